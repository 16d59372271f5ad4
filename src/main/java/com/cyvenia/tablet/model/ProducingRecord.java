/*
 * Holds one production run as exchanged with the server: the machine it ran on, the scheduling
 * orders merged into it, material usage, and first and last inspection state. The inspect-status
 * getters turn the shared INSPECT_STATUS codes into localized labels that include the matching
 * submit or pass time. getInspectStatusFontColor maps the same codes to color resources, so the
 * two must change together. The quantity getters loop over mergedSchedulingOrderVOs, so that list
 * has to be set before any of them is called.
 */
package com.cyvenia.tablet.model;

import com.cyvenia.tablet.R;
import com.google.gson.annotations.SerializedName;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.skeleton.util.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ProducingRecord implements Serializable {

    private static final long serialVersionUID = -8311550047692603860L;

    /**
     * Mapped to the JSON field "id".
     */
    @SerializedName("id")
    public long serverId;

    public String actualMachineCode;

    public String scheduledMachineCode;

    public String alterMachaneReason;

    public String procedureDuty;

    public List<SchedulingOrder> mergedSchedulingOrderVOs;

    public DateTime startDate;

    public boolean forceSubmit = false;

    /**
     * Boxed Boolean, so null is a third state alongside true and false; the same holds for
     * materialUsageRecordNeeded below.
     */
    @GsonUtil.SkipJson(serialize = false)
    public Boolean producingMaterialUsageRecordNeeded;

    @GsonUtil.SkipJson(serialize = false)
    public Boolean materialUsageRecordNeeded;

    public List<MaterialUsageRecord> materialUsageRecords = new ArrayList<>();

    /**
     * Status codes shared by firstInspectStatus and lastInspectStatus. Any other value falls to
     * the default branches, which give an empty label and black text.
     */
    public static final int INSPECT_STATUS_NEGATIVE = 0;
    public static final int INSPECT_STATUS_SUBMITTED = 1;
    public static final int INSPECT_STATUS_PASSED = 2;

    public int craft;

    public int firstInspectStatus;

    public DateTime firstInspectSubmitDate;

    public DateTime firstInspectPassDate;

    /**
     * Held as a byte while firstInspectStatus is an int; the switch below still matches the int
     * constants because the byte is widened.
     */
    public byte lastInspectStatus;

    public DateTime lastInspectSubmitDate;

    public DateTime lastInspectPassDate;

    public Product product;

    public String orderCode;

    @GsonUtil.SkipJson(serialize = false)
    public List<NGDetailLeague> sourceMaterials;

    /**
     * Returns the localized first-inspection label. The submitted and passed labels take a
     * formatted date argument, read from the submit or pass date field that matches the status.
     */
    public String getFirstInspectStatusText() {
        switch (firstInspectStatus) {
            case INSPECT_STATUS_NEGATIVE:
                return RuntimeContext.getString(R.string.label_first_inspect_negative);
            case INSPECT_STATUS_SUBMITTED:
                return RuntimeContext.getString(R.string.label_first_inspect_submitted_2, DateUtil.formatDateTime(firstInspectSubmitDate));
            case INSPECT_STATUS_PASSED:
                return RuntimeContext.getString(R.string.label_first_inspect_passed_2, DateUtil.formatDateTime(firstInspectPassDate));
            default:
                return "";
        }
    }

    public String getLastInspectStatusText() {
        switch (lastInspectStatus) {
            case INSPECT_STATUS_NEGATIVE:
                return RuntimeContext.getString(R.string.label_last_inspect_negative);
            case INSPECT_STATUS_SUBMITTED:
                return RuntimeContext.getString(R.string.label_last_inspect_submitted_2, DateUtil.formatDateTime(lastInspectSubmitDate));
            case INSPECT_STATUS_PASSED:
                return RuntimeContext.getString(R.string.label_last_inspect_passed_2, DateUtil.formatDateTime(lastInspectPassDate));
            default:
                return "";
        }
    }

    /**
     * Sums orderQty over every merged order, e.g. orders of 100 and 50 give 150.
     */
    public int getTotalQty() {
        int qty = 0;
        for (SchedulingOrder order : mergedSchedulingOrderVOs)
            qty += order.orderQty;
        return qty;
    }

    /**
     * Sums completionQty over every merged order, with no sortOrder filter.
     */
    public int getCompletionQty() {
        int qty = 0;
        for (SchedulingOrder order : mergedSchedulingOrderVOs)
            qty += order.completionQty;
        return qty;
    }

    /**
     * Adds orderQty minus completionQty for each order, skipping orders with a negative sortOrder.
     * E.g. (100 ordered, 40 done, sortOrder 0) plus (50 ordered, 0 done, sortOrder -1) gives 60,
     * while getTotalQty gives 150.
     */
    public int getRemainingQty() {
        int qty = 0;
        for (SchedulingOrder order : mergedSchedulingOrderVOs) {
            if (order.sortOrder < 0)
                continue;
            qty += order.orderQty - order.completionQty;
        }
        return qty;
    }

    /**
     * Static, so callers can color either inspection status. Returns a color resource id, not a
     * resolved color value.
     */
    public static int getInspectStatusFontColor(int status) {
        switch (status) {
            case INSPECT_STATUS_NEGATIVE:
                return R.color.dark_gray;
            case INSPECT_STATUS_SUBMITTED:
                return R.color.red;
            case INSPECT_STATUS_PASSED:
                return R.color.text_green;
            default:
                return R.color.black;
        }
    }

}
