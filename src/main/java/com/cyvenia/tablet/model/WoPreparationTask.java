/*
 * Describes a material preparation task for a product, linked to its work-order material entry and
 * source sheet. The nested WoPreparationPickRecord lists each pick's time, type and picker.
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 备料任务
 */
public class WoPreparationTask implements Serializable {

    private static final long serialVersionUID = -2639078189930421585L;

    @SerializedName("id")
    public long serverId;

    public String processInfoNames;

    public double preparationQty;

    public String sourceSheetCode;

    public String sourceSheetCategory;

    public List<WoPreparationPickRecord> pickRecords;

    public Product product;

    public WorkOrderMaterialEntry woEntry;

    /**
     * Static nested class, so pick records serialize without a reference to an enclosing task.
     */
    public static class WoPreparationPickRecord implements Serializable {

        private static final long serialVersionUID = -5840222592251792322L;

        public DateTime pickedAt;

        public byte pickType;

        public String pickedBy;
    }
}
