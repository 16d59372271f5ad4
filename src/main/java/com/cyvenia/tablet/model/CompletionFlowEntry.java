/*
 * Serializable value holder for one product line of a completion record: product name, code, unit
 * and spec, who completed it, count, date and process node.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

import org.joda.time.DateTime;

public class CompletionFlowEntry implements Serializable {

    public String productName;

    public String productCode;

    public String productUnit;

    public String productSpec;

    public String completedBy;

    public String procedureDuty;

    public int    completionCount;

    public DateTime completionDate;

    public String processNode;
}
