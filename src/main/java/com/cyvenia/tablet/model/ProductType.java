/*
 * Identifies a product type by id, code and name; Product holds one in productType.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

public class ProductType implements Serializable {

    private static final long serialVersionUID = -7412121920860819830L;

    public long id;

    public String code;

    public String name;

}
