/*
 * Serializable group of scheduling orders merged for one product and machine, with source
 * materials, total and completed quantities, and a flag for whether a material usage record is
 * needed.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;
import java.util.List;

public class MergedSchedulingOrder implements Serializable {

    private static final long serialVersionUID = -7169703292306647586L;
    
    public String mergeCategory;
    
    public Product product;
    
    public String machineCode;
    
    public String note;
    
    public List<SchedulingOrder> schedulingOrders;
    
    public List<NGDetailLeague> sourceMaterials;
    
    public byte craft;
    
    public int totalQty;
    
    public int completionQty;
    
    public String schedulingPattern;
    
    public boolean materialUsageRecordNeeded;
}
