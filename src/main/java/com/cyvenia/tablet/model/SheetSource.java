/*
 * Carries only the product order code that a work order's sheet comes from.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

public class SheetSource implements Serializable {

    private static final long serialVersionUID = 1232259436751824657L;

    public String productOrderCode;
}
