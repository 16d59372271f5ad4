/*
 * Serializable form data for reporting a completion of one product: duty, date, machine, batch,
 * count, warehouse, memo and form number, plus wastage and swallowed wastage counts with their
 * wastage reasons.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class CompletionForm implements Serializable {

    private static final long serialVersionUID = -6573351011541759061L;

    public Product            product;

    public String             procedureDuty;

    public DateTime           completionDate;

    public Machine            machine;

    public String             batch;

    public int                completionCount;

    public String             wareHouse;

    public String             memo;

    public String             formNumber;

    public int                wastageCount;

    public int                swallowWastageCount;

    public List<WastageReason> wastageReasons;
}
