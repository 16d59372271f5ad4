/*
 * Describes a work order with its product, count, pick and produce quantities, source sheet and
 * region. WorkOrderMaterialEntry points back to one.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

public class WorkOrder implements Serializable {

    private static final long serialVersionUID = -2639078189930421585L;


    public String code;
    public String status;
    public String type;
    public byte mergeCategory;
    public boolean outsourcing;
    public String comment;

    public SheetSource sheetSource;

    public double count;

    public double pickCount;

    public NGGeneralDictionary region;


    public Product product;

    public double produceCount;
}
