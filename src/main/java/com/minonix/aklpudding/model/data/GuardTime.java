package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * One defence period of the master, start and end as "HH:mm".
 */
public class GuardTime implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as text. Nothing here checks the "HH:mm" form, so any string set is stored and sent as
     * is.
     */
    private String start;

    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
