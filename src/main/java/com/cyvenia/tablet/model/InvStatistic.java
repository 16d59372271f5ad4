/*
 * Serializable stock quantity for one inventory location, with an availability flag and a
 * warehouse type.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

public class InvStatistic implements Serializable {

    private static final long serialVersionUID = 3884920370732474032L;

    public String invLocationCode;

    public String invLocationName;

    public Double qty;

    public boolean countAsAvailable;

    public int warehouseType;

}
