/*
 * Serializable value holder for an employee's name and department, with the JSON id mapped by Gson
 * onto serverId.
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Employee implements Serializable {

    private static final long serialVersionUID = -5660718580310578424L;

    @SerializedName("id")
    public long               serverId;

    public String             name;

    public String             department;
}
