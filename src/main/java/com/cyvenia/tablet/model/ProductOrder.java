/*
 * Carries a product order's code with its ordered and remaining quantities as doubles, so
 * fractional quantities are kept.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

public class ProductOrder implements Serializable {

    private static final long serialVersionUID = -547313277947609034L;

    public String code;

    public double orderQty;

    public double remainingQty;

}
