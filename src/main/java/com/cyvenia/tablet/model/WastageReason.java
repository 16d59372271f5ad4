/*
 * Records a wastage count with its reason and craft for one procedure node, which JSON names
 * "processLine".
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WastageReason implements Serializable {

    private static final long serialVersionUID = -3089817513250967152L;

    @SerializedName("processLine")
    public ProcedureNode procedureNode;
    public String reason;
    public int count;
    public String craft;
}
