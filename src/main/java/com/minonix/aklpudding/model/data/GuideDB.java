package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * Row of the "guide.db" table (GuideDBUtils): one guide already shown, keyed by its name.
 */
public class GuideDB implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The name alone identifies the row. Two guides with the same name share one row.
     */
    private String guideName;

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }
}
