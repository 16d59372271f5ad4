/*
 * Identifies a work group by its code and name.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;

public class WorkGroup implements Serializable {

    private static final long serialVersionUID = 2793616212863557805L;

    public String code;
    public String name;
}
