/*
 * ActiveAndroid rows for image attachments tied to a product, an inspection record or an error
 * report. A serverId of 0 marks a row not yet synced, which the finders use to select pending
 * uploads, while a non-empty handle marks a file stored on the server. getCacheKey picks the
 * server preview URL when a handle exists and the local image path otherwise. getCacheStorage and
 * getCacheStorages then look up cached files under that key.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.cyvenia.tablet.ServerInfo;
import com.google.gson.annotations.SerializedName;
import com.mirovio.lib.cache.storage.CacheStorage;
import com.mirovio.lib.cache.storage.CacheStorageManager;
import com.mirovio.lib.util.Checker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Attachment extends Model implements Serializable {

    private static final long serialVersionUID = 5670340709503099326L;

    @SerializedName("id")
    @Column
    public long               serverId;

    @Column
    public String             handle;

    @Column
    public Long               productId;

    @Column
    public Long               inspectRecordId;

    @Column
    public Long               inspectRecordServerId;

    @Column
    public Long               errorReportId;

    @Column
    public String             propertyFieldName;

    @Column
    public String             propertyCode;

    @Column
    public String             localImagePath;

    @Column
    public boolean            attached;

    public static List<Attachment> findNotUploadedQcAttachments() {

        // Rows whose inspectRecordServerId is null are left out as well, because a SQL comparison
        // with NULL is never true.
        return new Select().from(Attachment.class).where("serverId = 0 and inspectRecordServerId != 0").execute();
    }

    /**
     * Returns each productId once among rows with serverId 0. Only productId is selected, so other
     * fields of the fetched rows are unset; rows without a productId (QC photos) are left out.
     */
    public static List<Long> findNotUploadedAttachmentProductIds() {

        // @formatter:off
        List<Attachment> attachments = new Select("productId")
                .from(Attachment.class)
                .where("serverId = 0")
                .groupBy("productId")
                .execute();

        List<Long> ids = new ArrayList<>();

        for(Attachment attachment : attachments) {
            if (attachment.productId != null) ids.add(attachment.productId);
        }

        return ids;
        // @formatter:on
    }

    public static List<Attachment> findProductAttachments(long productId) {

        // attached is stored as an integer, so 0 selects rows not yet marked attached.
        return new Select().from(Attachment.class).where("productId = ? AND attached = 0", productId).execute();
    }

    public static List<Attachment> findByInspectRecordId(long inspectRecordId) {

        return new Select().from(Attachment.class).where("inspectRecordId = ?", inspectRecordId).execute();
    }

    public static Attachment findByLocalImagePath(String localPath) {

        return new Select().from(Attachment.class).where("localImagePath = ?", localPath).executeSingle();
    }

    public boolean isUploaded() {

        return !Checker.isEmpty(handle);
    }

    public String getUrl() {

        // Example: handle "abc" yields the path /api/attachment/abc/preview, which
        // ServerInfo.buildReqUrl turns into the request URL.
        return ServerInfo.buildReqUrl("/api/attachment/%s/preview", handle);
    }

    public String getCacheKey() {

        // Before upload the key is the local path; once a handle is set the preview URL is used,
        // so the key changes at that point.
        return !Checker.isEmpty(handle) ? getUrl() : localImagePath;
    }

    public CacheStorage getCacheStorage() {

        return CacheStorageManager.getInstance().getCache(getCacheKey(), localImagePath);
    }

    public static ArrayList<CacheStorage> getCacheStorages(List<Attachment> attachments) {

        ArrayList<CacheStorage> storages = new ArrayList<CacheStorage>();

        // When Checker.isEmpty reports the input empty, an empty list is returned; the result is
        // never null.
        if( !Checker.isEmpty(attachments) ) {

            for(Attachment attachment : attachments) {
                storages.add(attachment.getCacheStorage());
            }
        }

        return storages;
    }

    public static Attachment build(CacheStorage cache) {

        Attachment attachment = new Attachment();
        // Only localImagePath is set; serverId stays 0 and handle null, so once saved the row
        // counts as not uploaded.
        attachment.localImagePath = cache.getFile().getAbsolutePath();

        return attachment;
    }
}
