/*
 * Stores quality inspection records locally through ActiveAndroid; serverId 0 marks a record not
 * yet uploaded. findSubmittingRecords returns those pending rows, and isUploaded tests the same
 * condition. findByServerId looks up an uploaded record. failedItems has the same map shape that
 * QcCheckItem.getFailedValues builds and prepareCheckItems reads.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class QcInspectRecord extends Model implements Serializable {

    private static final long serialVersionUID = -428257951415584614L;

    /**
     * Values for decision; NG is 1 and OK is 0.
     */
    public static final byte DECISION_NG = 1;
    public static final byte DECISION_OK = 0;

    /**
     * Joins check-item code and field name in failure keys; a key without it is treated as a
     * custom item's field.
     */
    public static final String FAILURE_ITEM_SEPARATOR = "\u2206";

    @SerializedName("id")
    @Column
    public long serverId;

    @Column
    public long producingRecordId;

    @Column
    public DateTime machineStartTime;

    @Column
    public String machineCode;

    @Column
    public String processLineName;

    @Column
    public String productCode;

    @Column
    public String productName;

    @Column
    public String productSpec;

    @Column
    public String productUnit;

    @Column
    public String orderCode;

    @Column
    public Double netWeight;

    @Column
    public Double grossWeight;

    @Column
    public double repairedCount;

    @Column
    public double defectCountLv0;

    @Column
    public double defectCountLv1;

    @Column
    public double spotCheckCount;

    @Column
    public double inspectCount;

    @Column
    public int inspectType;

    @Column
    public int decision;

    @Column
    public Map<String, Map<String, Object>> failedItems;

    @Column
    public String comment;

    @Column
    public String solution;

    @Column
    public long assigneeId;

    @Column
    public String assigneeName;

    @Column
    public String reDisposeComment;

    @Column
    public String disposeComment;

    @Column
    public int disposeResult;

    /**
     * Disposal states for status; new records start at INSPECT_STATUS_NO_NEED_DISPOSING, which is
     * -1.
     */
    public static final int INSPECT_STATUS_NO_NEED_DISPOSING = -1;
    public static final int INSPECT_STATUS_NG_DISPOSE = 0;
    public static final int INSPECT_STATUS_DISPOSED = 1;
    public static final int INSPECT_STATUS_FINISH = 2;

    @Column
    public int status = INSPECT_STATUS_NO_NEED_DISPOSING;

    @Column
    public DateTime inspectDate;

    @Column
    public String procedureDuty;

    /**
     * These three fields are not columns, so affairTask, attachments and createdBy are not
     * restored when a record is reloaded from the table.
     */
    public AffairTask affairTask;

    public List<Attachment> attachments;

    public String createdBy;

    /**
     * SQLite accepts == as equality, so this finds every row with no server id yet.
     */
    public static List<QcInspectRecord> findSubmittingRecords() {
        return new Select().from(QcInspectRecord.class).where("serverId == 0").execute();
    }

    public static QcInspectRecord findByServerId(long serverId) {
        // Returns the one matching row, or null when none exists.
        return new Select().from(QcInspectRecord.class).where("serverId = ?", serverId).executeSingle();
    }

    public boolean isUploaded() {
        return serverId != 0;
    }
}
