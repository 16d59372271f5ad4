/*
 * Represents a tree node with an id, label text and a free-form data map. Nodes link both through
 * parentId and through a children list, so either form can describe the tree.
 */
package com.cyvenia.tablet.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TreeData implements Serializable {

    private static final long serialVersionUID = -4314622795413663641L;
    public long id;
    public String text;
    public Map<String, Object> data;

    public long parentId;

    public List<TreeData> children;
}
