/*
 * Links a work order to one material product with its count, pick and requirement quantities.
 * count and countBase default to 1 rather than 0.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

public class WorkOrderMaterialEntry implements Serializable {

    private static final long serialVersionUID = -2639078189930421585L;

    public WorkOrder workOrder;

    public double count = 1;

    public double pickCount;

    public Product product;

    public int countBase = 1;

    public String replaceGroup;

    public Byte materialRequisitionLimitation;

    public double requirementCount;
}
