/*
 * Serializable note posted on one sheet entry, carrying its state, author, time, text and
 * confirmation flags.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

import org.joda.time.DateTime;

public class InvSheetFlowEntryStateNote implements Serializable {

	private static final long serialVersionUID = 1438085979359670436L;

	public String state;
	public int sheetEntrySeq;
	public String account;
	public DateTime postDate;
	public String note;
	/**
	 * Boxed, so it can be null as well as true or false.
	 */
	public Boolean confirmed;

	public boolean dirty;
}
