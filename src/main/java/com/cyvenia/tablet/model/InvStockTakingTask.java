/*
 * Serializable stock-taking task for one product at one location, holding the current and counted
 * quantities plus any discard location and quantity.
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvStockTakingTask implements Serializable {
    
    private static final long serialVersionUID = -2131647252765969741L;

    /**
     * Filled from the JSON "id" key.
     */
    @SerializedName("id")
    public long serverId;
    
    public String batchCode;
        
    public InvLocation location;
        
    public Product product;
    
    public Double currentStockQty;
    
    public String createdNote;
    
    public Double stockQty;
    
    public InvLocation discardLocation;
    
    public Double discardQty;
    
    public String recordedNote;
        
    public String createdDate;
    
}
