/*
 * Describes a product as received from the server; spec and warehouse each accept two JSON
 * spellings. getAttachments merges the attachments sent by the server with those
 * Attachment.findProductAttachments returns for serverId. getMainAttachmentStorage takes the first
 * entry of that merged list. getLeague and getLeagueValue search detailLeagues by group.
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;
import com.mirovio.lib.cache.storage.CacheStorage;
import com.mirovio.lib.util.Checker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Serializable {

    private static final long serialVersionUID = 5393816754477434985L;

    @SerializedName("id")
    public Long serverId;
    public String code;
    public String name;
    public ProductType productType;
    /**
     * Accepts either "spec" or "standard" from JSON; the wareHouse field below likewise accepts
     * "wareHouse" or "warehouse".
     */
    @SerializedName(value = "spec", alternate = "standard")
    public String spec;
    @SerializedName(value = "wareHouse", alternate = "warehouse")
    public String wareHouse;
    public String unit;
    public String description;
    public Double grossWeight;
    public Double netWeight;
    public double occupiedQty;
    public Double salesPrice;
    public Double unitCost;
    public Double woCost;
    public List<NGDetailLeague> detailLeagues;
    public Double afterSaleUnitCostFactor;
    public String helpCode;
    public List<Attachment> attachments;
    public String orderCode;
    public double inTransitQty;
    public List<InvStatistic> invStatistics;

    public Boolean hasUploadingAttachment;

    /**
     * Creates the list if it is null, then appends stored attachments not already present by
     * equals. The field is mutated in place, and each call queries the store again.
     */
    public List<Attachment> getAttachments() {
        if (attachments == null)
            attachments = new ArrayList<>();

        for (Attachment attachment : Attachment.findProductAttachments(serverId))
            if (!attachments.contains(attachment))
                attachments.add(attachment);

        return attachments;
    }

    /**
     * Calls getAttachments twice, so the query and merge run twice. Returns null when there are no
     * attachments.
     */
    public CacheStorage getMainAttachmentStorage() {
        if (!Checker.isEmpty(getAttachments()))
            return getAttachments().get(0).getCacheStorage();
        else
            return null;
    }

    /**
     * Returns the first league whose leagueGroup equals the argument. Returns null for a null or
     * empty list, or when nothing matches.
     */
    public NGDetailLeague getLeague(String leagueGroup) {
        if (Checker.isEmpty(detailLeagues))
            return null;
        for (NGDetailLeague league : detailLeagues)
            if (league.leagueGroup.equals(leagueGroup))
                return league;
        return null;
    }

    public String getLeagueValue(String leagueGroup) {
        NGDetailLeague league = getLeague(leagueGroup);
        if (league != null) {
            // Formats as value(key), e.g. value "Red" and key "R" give "Red(R)".
            return league.leagueValue + "(" + league.leagueKey + ")";
        } else
            return null;
    }


}
