/*
 * Serializable record of one stock movement on a sheet, with optional sheet details held in
 * InvExtraInfo; getSourceSummary turns those details into a one-line source label.
 */
package com.cyvenia.tablet.model;

import com.mirovio.lib.util.Checker;

import java.io.Serializable;

public class InvMovement implements Serializable {

	private static final long serialVersionUID = -6250885620065280973L;

	public int sheetType;

	public String sheetCategoryCode;

	public String sheetCode;

	public String itemCode;

	public String note;

	public double count;

	public InvLocation location;

	public String createdBy;

	public InvExtraInfo extraInfo;

	/**
	 * Holds optional sheet details; getSourceSummary reads the supplier and customer fields, and
	 * the rest are plain values.
	 */
	public static class InvExtraInfo {

		public String sheetCategoryName;

		// 供应商
		public String supplierCode;
		public String supplierName;

		// 客户
		public String customerCode;
		public String customerName;

		// 生产单
		public String productOrderCode;

		// 工单
		public String workOrderCode;

		// 区域内余量
		public Double surplusLocationCount;
	}

	/**
	 * A supplier takes priority over a customer. A non-empty supplierCode gives "供应商:name(code)",
	 * otherwise a non-empty customerCode gives "客户:name(code)", otherwise the result is an empty
	 * string. extraInfo must be set before calling.
	 */
	public String getSourceSummary() {
	    if (!Checker.isEmpty(extraInfo.supplierCode)) {
	        return "供应商:" + extraInfo.supplierName + "(" + extraInfo.supplierCode + ")";
        } else if (!Checker.isEmpty(extraInfo.customerCode)) {
	        return "客户:" + extraInfo.customerName + "(" + extraInfo.customerCode + ")";
        } else {
	        return "";
        }
    }
}
