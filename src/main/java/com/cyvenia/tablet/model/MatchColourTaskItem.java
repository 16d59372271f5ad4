/*
 * Serializable colour-matching task line for one product structure, holding colour, mold slot,
 * weight and work time values.
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MatchColourTaskItem implements Serializable {

    private static final long serialVersionUID = -8565896825135917336L;
    
    /**
     * Filled from the JSON "id" key.
     */
    @SerializedName("id")
    public long serverId;
    
    public String productOrderCode;
    
    public String productCode;
    
    public String productName;
    
    public String productSpec;
    
    public String structureCode;
    
    public String structureName;
    
    public String structureSpec;
    
    public String memo;
    
    public String pantonCode;
    
    public String materialRequirement;
    
    public String craftRequirement;
    
    public String colourCode;
    
    public String moldSlot;
    
    public String colourName;
    
    /**
     * Weights and times are boxed, so each one may be null when absent.
     */
    public Double grossWeight;
    
    public Double netWeight;
    
    public Double machineWorkTime;
    
    public Double manWorkTime;
}
