/*
 * Serializable completion record with int status codes 0 to 8, two byte stock-in types and a list
 * of entries. getFirstEntry gives callers a non-null entry even when the list is empty.
 * isLimitLocationNeeded decides, from a status and the logged-in user's permissions, whether
 * location choices must be limited.
 */
package com.cyvenia.tablet.model;

import com.cyvenia.tablet.LoginState;
import com.google.gson.annotations.SerializedName;
import com.mirovio.lib.util.Checker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class CompletionFlow implements Serializable {

    private static final long      serialVersionUID   = -2050140884071157322L;

    public static final int        UNFILLED           = 0;
    public static final int        QA_RECEIVED        = 1;
    public static final int        QA_REJECTED        = 2;

    public static final int        STOCKING           = 3;
    public static final int        CONFIRM            = 4;

    public static final int        RECHECK_NEEDED     = 5;
    public static final int        NORMAL_CLOSE       = 6;
    public static final int        RECHECK_CLOSE      = 7;
    public static final int        REJECT_CLOSE       = 8;

    public static final byte       STOCK_IN_TYPE_BY_QTY           = 0;
    public static final byte       STOCK_IN_TYPE_BY_CONTAINER     = 1;

    @SerializedName("id")
    public long                    serverId;

    public String                  code;

    public String                  category;

    public String                  formNumber;

    public String                  memo;

    public DateTime                createdDate;

    public String                  completedBy;

    public String                  productOrderCode;

    public String                  customerCode;

    public int                     completionCount;

    public DateTime                completionDate;

    public byte                    stockInType;

    public int                     stockCount;

    public int                     status;

    public String                  wareHouse;

    public int                     priority;

    public int                     craft;

    public List<CompletionFlowEntry> entries            = new ArrayList<>();

    public CompletionFlowEntry getFirstEntry() {

        // An empty entries list yields a new blank entry that is not added to the list, so changes
        // made to it are not kept on this record.
        return !Checker.isEmpty(entries) ? entries.get(0) : new CompletionFlowEntry();
    }

    public static boolean isLimitLocationNeeded(int status) {

        // True only for status 3 or 5 when the user holds neither location permission; for example
        // status 3 with neither permission gives true, status 3 with either one gives false, and
        // status 4 always gives false.
        return (status == CompletionFlow.STOCKING || status == CompletionFlow.RECHECK_NEEDED)
                && !LoginState.getInstance().isPermissionGranted("AppInventory_Completion_All_Location")
                && !LoginState.getInstance().isPermissionGranted("AppInventory_Completion_View_All_Location");
    }
}
