/*
 * Serializable processing task for one procedure node on a scheduled machine, tracking planned,
 * done, wastage and completion counts.
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;
import com.mirovio.skeleton.util.GsonUtil;

import java.io.Serializable;
import java.util.List;

public class ProcessingTask implements Serializable {

	private static final long serialVersionUID = -5721513278929292262L;

	@SerializedName("id")
	public long serverId;
	
	/**
	 * The JSON keys "ver" and "taskNumber" fill serverVer and code.
	 */
	@SerializedName("ver")
	public long serverVer;
	
	@SerializedName("taskNumber")
	public String code;
	
	public int craft;
	
	public ProcedureNode procedureNode;
	
	public String workStageDesc = "";
	
	public Machine scheduledMachine;
	
	public int processingCount;
	
	public int doneCount;
	
	public int wastageCount;

    public int completionCount;
	
	@GsonUtil.SkipJson(serialize = false)
	public String completionInvLocationCode;

	public Product product;
	
	public byte isPrintTask;
	
	public String sourceDuty;
	
	public List<SchedulingOrder> mergedSchedulingOrders;
	
	public int taskType;

    /**
     * For example, 100 planned and 40 done give 60; the result is negative if doneCount exceeds
     * processingCount.
     */
    public int getRemainingQty() {
	    return processingCount - doneCount;
    }
}
