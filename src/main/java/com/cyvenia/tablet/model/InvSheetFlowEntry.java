/*
 * Serializable line of an inventory sheet flow, holding product, quantity and source and
 * destination location fields, plus state notes keyed by string.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class InvSheetFlowEntry implements Serializable {

	private static final long serialVersionUID = -8551132314733454794L;

	public int sheetEntrySeq;

	public String productCode;
	public String productName;
	public String productSpec;
	public String productUnit;
	public double stockCount;
	public double invOhQty;

	// 备注
	public String entryNote;

	// 从仓库
	public String locationCode;
	public String locationName;

	// 到仓库
	public String destLocationCode;
	public String destLocationName;

	/**
	 * Starts as an empty map, so notes can be added without a null check unless deserialization
	 * replaces it.
	 */
	public Map<String, InvSheetFlowEntryStateNote> notes = new HashMap<>();
}
