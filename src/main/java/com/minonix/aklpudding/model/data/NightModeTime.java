/*
 * Holds one night-mode window as two text times; nothing here checks their format or that end
 * comes after start.
 */
package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * One night-mode period, start and end as "HH:mm".
 */
public class NightModeTime implements Serializable {

    private static final long serialVersionUID = 1L;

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
