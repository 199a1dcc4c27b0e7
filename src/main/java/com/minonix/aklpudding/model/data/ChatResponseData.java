package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * One quick reply offered for the master to say ("getchatresponse"): an icon url and the text.
 */
public class ChatResponseData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no setter, so icon is only ever filled by deserialization.
     */
    private String icon;

    private String name;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
