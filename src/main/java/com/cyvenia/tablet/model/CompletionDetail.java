/*
 * Serializable value holder tying a scheduling order, an employee and a machine to a completed
 * count.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

public class CompletionDetail implements Serializable {

    private static final long serialVersionUID = 7704086761224476077L;

    public SchedulingOrder    schedulingOrder;

    public Employee           employee;

    public Machine            machine;

    public int                completionCount;
}
