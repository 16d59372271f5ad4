/*
 * Serializable formula entry whose uid gets a fresh random UUID each time one is constructed,
 * while Java deserialization restores the stored uid, so copies keep their identity.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;
import java.util.UUID;

public class ColourFormula implements Serializable {

    private static final long serialVersionUID = -7749838631747564848L;

    public String             uid              = UUID.randomUUID().toString();

    public NGDetailLeague     supplier;               // 供应商

    public NGDetailLeague     applyMaterial;          // 适用材料

    public String             supplierItemCode;       // 供应代码

    public String             description;            // 描述

    public String             memo;
}
