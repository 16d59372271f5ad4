/*
 * Serializable view of one inventory sheet's approval flow, with nested supplier, customer, note
 * and audit types. Helper methods turn its fields into display text: a sheet code label, a source
 * label chosen by invSheetBizDomain, and a quantity column title chosen by sheetType. isMyTask
 * compares the assignee with the logged-in user.
 */
package com.cyvenia.tablet.model;

import com.cyvenia.tablet.LoginState;
import com.google.gson.annotations.SerializedName;
import com.mirovio.lib.java8.Optional;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class InvSheetFlow implements Serializable {

	private static final long serialVersionUID = -9095125675947393396L;

	/**
	 * Starts as an empty map, so it is non-null unless it is replaced.
	 */
	public Map<Integer, Double> actualQtyMap = new HashMap<>();

	// 业务方案号
	public String invSheetBizDomain;

    public double totalQty;

	// 单据备注
	public String note;

	// 流程备注列表
	public List<FlowNote> flowNotes;

	public boolean requiresAllNoteChecked;

	// 申请信息
	public Audit audit;

	// 指定信息
	public String state;
	public DateTime assignedDate;
	public AccountInfo assignee;

    // 单据类型
    public Byte sheetType;

	public boolean allowAdjustQty;

	public boolean goingToApproval;

	public long invSheetId;

	public String invSheetCategoryCode;

	public String invSheetCategoryName;

	public String invSheetCode;

	/**
	 * Filled from the JSON "id" key.
	 */
	@SerializedName("id")
	public long serverId;

	public List<String> availableEvents;

	public Map<String, Object> causeNote;

	public String invLocations;

	public boolean supervisor;

	public Supplier supplier;

	public Customer customer;

	public String productOrderCodes;

	/**
	 * True only when the logged-in username equals assignee.username; assignee must be set.
	 */
	public boolean isMyTask() {
		return LoginState.getInstance().getUsername().equals(assignee.username);

	}

	/**
	 * For example, category name "X", category code "C1" and sheet code "S001" give "X(C1) S001".
	 */
	public String formatSheetCode() {
		return invSheetCategoryName + "(" + invSheetCategoryCode + ") " + invSheetCode;
	}

	public String getSourceSummary() {
		// invSheetBizDomain must be non-null, because switching on a null String throws
		// NullPointerException. Codes in the first group give the supplier label and codes in the
		// second group give productOrderCodes. The listed third group falls through to default
		// together with every unknown code and gives "".
		switch (invSheetBizDomain) {

			case "2_4":
			case "2_7":
			case "2_5":
			case "2_9":
			case "2_10":
				// A null supplier name becomes "", so the label reads "供应商:". supplier itself must
				// be non-null.
				return "供应商:" + Optional.ofNullable(supplier.name).orElse("");

			case "1_3":
			case "1_4":
			case "1_5":
			case "1_6":
			case "4_3":
			case "4_4":
			case "4_5":
			case "4_6":
				return "订单号:" + Optional.ofNullable(productOrderCodes).orElse("");

			case "0_1":
			case "101_1":
			case "101_2":
			case "101_3":
			case "101_4":
			case "102_1":
			case "102_2":
			default: return "";
		}
	}

	public String getStockCountFieldName() {
		// sheetType is a Byte, so it is unboxed here and must not be null. Values outside 1 to 4
		// give an empty title.
		switch (sheetType) {
			// 1: Incoming, 2: Outgoing, 3: Allocation, 4: Adjust
			case 1: return "入库数量";
			case 2: return "出库数量";
			case 3: return "调拨数量";
			case 4: return "调整数量";
			default: return "";
		}
	}

	public static class Supplier implements Serializable {
		private static final long serialVersionUID = -1782935722618897003L;
		public String code;
		public String name;
	}

	public static class Customer implements Serializable {
		private static final long serialVersionUID = 8954079986689352277L;
		public String code;
		public String fullName;
		public String name;
	}

	public static class FlowNote implements Serializable {

		private static final long serialVersionUID = 1720699799265366232L;

		public String account;
		public String note;
		public DateTime postDate;
	}

	public static class Audit implements Serializable {
		private static final long serialVersionUID = 5461812117224795204L;
		public String applicant;
		public String applicantEmployeeName;
		public DateTime appliedDate;
	}
}
