/*
 * Serializable value holder for a task record with int importancy, priority and status, assignee
 * and closedBy accounts, and Joda DateTime stamps for assignment, closing and eta.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

import org.joda.time.DateTime;

public class AffairTask implements Serializable {

    private static final long serialVersionUID = -4176565963652200045L;

    public String             moduleKey;
    public String             title;
    public int                importancy;
    public int                priority;
    public int                status;
    public AccountInfo        assignee;
    public AccountInfo        closedBy;
    public DateTime           assignedDate;
    public DateTime           closedDate;
    public DateTime           eta;

    public String             redirectParam;
}
