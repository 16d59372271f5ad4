/*
 * Describes one scheduling order merged into a ProducingRecord, whose totals add up its orderQty
 * and completionQty. serverId, the two quantities and sortOrder are the only fields without the
 * SkipJson marker.
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;
import com.mirovio.skeleton.util.GsonUtil;

import java.io.Serializable;

public class SchedulingOrder implements Serializable {

    private static final long serialVersionUID = -3665671341180989876L;

    @SerializedName("id")
    public long serverId;

    @GsonUtil.SkipJson(serialize = false)
    public String code;

    public int orderQty;

    public int completionQty;

    /**
     * ProducingRecord.getRemainingQty skips orders whose sortOrder is negative.
     */
    public int sortOrder;

    @GsonUtil.SkipJson(serialize = false)
    public String memo;

    @GsonUtil.SkipJson(serialize = false)
    public String completionInvLocationCode;

    @GsonUtil.SkipJson(serialize = false)
    public String schedulingPattern;

    @GsonUtil.SkipJson(serialize = false)
    public String workOrderCode;

    @GsonUtil.SkipJson(serialize = false)
    public String mergeCategory;

    @GsonUtil.SkipJson(serialize = false)
    public Byte source;

    @GsonUtil.SkipJson(serialize = false)
    public Machine machine;

    /**
     * Unlike ProducingRecord's total, this ignores sortOrder. It goes negative when completion
     * exceeds the order, e.g. 100 ordered and 120 completed give -20.
     */
    public int getRemainingQty() {
        return orderQty - completionQty;
    }

}
