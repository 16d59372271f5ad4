/*
 * Serializable colour record whose JSON id Gson maps onto serverId, carrying codes, byte craft and
 * status, two dictionary-typed attributes and its list of formulas.
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Colour implements Serializable {

    private static final long serialVersionUID = 9039441413346972637L;

    @SerializedName("id")
    public long               serverId;

    public String             code;

    public String             name;

    public String             pantonCode;

    public String             identifiedPantonCode;

    public byte               craft;

    public String             memo;

    public NGGeneralDictionary colourCombination;

    public NGGeneralDictionary transparency;

    public List<ColourFormula> formulas;

    public byte               status;
}
