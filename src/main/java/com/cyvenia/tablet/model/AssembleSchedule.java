/*
 * Serializable value holder for an assembly schedule of one product, with remaining and processing
 * counts and its processing tasks; Gson maps the JSON key department onto workGroup.
 */
package com.cyvenia.tablet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AssembleSchedule implements Serializable {

    private static final long     serialVersionUID = 3101979930803232688L;

    public Product                product;

    @SerializedName("department")
    public WorkGroup                workGroup;

    public byte                   craft;

    public byte                   additionCraft;

    public String                 note;

    public boolean                isPrintTask;

    public int                    remainingCount;

    public int                    processingCount;

    public List<ProcessingTask>   processingTasks;
}
