/*
 * Holds one completion stock-in receipt as a serializable record that the pull task fills through
 * Gson from the server's rows. The integer status field takes one of the constants declared here,
 * and serverId is read from the JSON key "id".
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

public class CompletionStockInReceipt implements Serializable {

    /**
     * Status codes for the status field. The pull task also sends them as filter values, sending
     * UNFILLED together with QA_RECEIVED.
     */
    public final static int UNFILLED = 0;
    public final static int QA_RECEIVED = 1;
    public final static int QA_REJECTED = 2;
    public final static int STOCKING = 3;
    public final static int CONFIRM = 4;
    public final static int RECHECK_NEEDED = 5;
    public final static int NORMAL_CLOSE = 6;
    public final static int RECHECK_CLOSE = 7;
    public final static int REJECT_CLOSE = 8;
    private static final long serialVersionUID = -2050140884071157322L;
    /**
     * Maps the JSON key id onto a field name that differs from the one used on the wire.
     */
    @SerializedName("id")
    public long serverId;
    public String formNumber;
    public String procedureDuty;
    public String processNode;
    public int craft;
    public String wareHouse;
    public String productCode;
    public String productName;
    public String productSpec;
    public String productUnit;
    public int completionCount;
    public int stockCount;
    public int status;
    public List<String> completedBy;
    public String submitter;
    public DateTime completionDate;
    public String memo;
}
