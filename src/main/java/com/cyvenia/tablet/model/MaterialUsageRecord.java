/*
 * Serializable record of material used in one craft step, with constants for the usage type and
 * source codes. toString builds a one-line consumption label, and getProducedSummary builds a
 * label for the produced quantities.
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

import org.joda.time.DateTime;

public class MaterialUsageRecord implements Serializable {

    private static final long serialVersionUID = 4057293269757467751L;

    // 基础物料消耗类型
    public static final int MATERIAL_USAGE_TYPE_RM_RECYCLE = -1;
    public static final int MATERIAL_USAGE_TYPE_PRODUCING = 1;
    public static final int MATERIAL_USAGE_TYPE_MACHINE_SWITCH = 2;
    public static final int MATERIAL_USAGE_TYPE_MOLD_SWITCH = 3;
    public static final int MATERIAL_USAGE_TYPE_COLOR_SWITCH = 4;
    public static final int MATERIAL_USAGE_TYPE_SAMPLING = 5;

    // 物料使用来源
    public static final int MATERIAL_USAGE_SOURCE_PRODUCTION = 1;
    public static final int MATERIAL_USAGE_SOURCE_OTHER = 2;

    @SerializedName("id")
    public long serverId;

    public Integer usageType;

    public Integer source;
    
    public String procedureDuty;
    
    public int craft;
    
    public NGDetailLeague materialFeature;
    
    public NGDetailLeague consumedRMFeature;
    
    public Double materialQty;
    
    public Double consumedRMQty;
    
    public NGDetailLeague producedRMFeature;
    
    public Double producedRMQty;
    
    public Double producedWasteQty;
    
    public DateTime completionDate;
    
    /**
     * Defaults to true on construction.
     */
    public boolean checked = true;
    
    /**
     * Each new instance gets its own random UUID string.
     */
    public String uid = UUID.randomUUID().toString();

    @Override
    public String toString() {
        // The label starts with the dictValue of the MATERIAL_USAGE_TYPE entry whose key is
        // usageType as text, so usageType must be set.
        StringBuilder str = new StringBuilder();
        str.append(Dictionary.findByGroupAndKey(
                "MATERIAL_USAGE_TYPE", Integer.toString(usageType)).dictValue);
        str.append(": ");
        String mlName = "";
        // Takes the first case that applies. A positive materialQty gives, for example,
        // "PP(2.5kg)"; otherwise a positive consumedRMQty gives the consumed feature name followed
        // by "水口(...kg)"; otherwise the result is the material feature name alone, or nothing if
        // that is null.
        if (materialQty != null && materialQty > 0) {
            mlName = materialFeature.leagueValue + "(" + String.valueOf(materialQty) + "kg)";
        } else if (consumedRMQty != null && consumedRMQty > 0) {
            mlName = consumedRMFeature.leagueValue + "水口(" + String.valueOf(consumedRMQty) + "kg)";
        } else if (materialFeature != null) {
            mlName = materialFeature.leagueValue;
        }
        str.append(mlName);
        
        return str.toString();
    }

    /**
     * A missing quantity shows as "无", so producedRMQty 1.2 with no waste quantity gives
     * "产出水口(1.2kg), 废料(无)".
     */
    public String getProducedSummary(){
        StringBuilder str = new StringBuilder();
        str.append("产出水口(");
        if(this.producedRMQty != null){
            str.append(this.producedRMQty + "kg");
        } else {
            str.append("无");
        }
        str.append("), 废料(");
        if(this.producedWasteQty != null){
            str.append(this.producedWasteQty + "kg");
        } else {
            str.append("无");
        }
        str.append(")");
        return str.toString();
    }
}
