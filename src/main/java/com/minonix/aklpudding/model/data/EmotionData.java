package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * One expression the master can show: its name, the type sent with "LedControl/showExpression"
 * and the icon shown in the grid.
 */
public class EmotionData implements Serializable {

    /**
     * Fixed version id; changing it makes earlier serialized copies of this class unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    private int type;

    private int iconResourceId;

    /**
     * Values are set only here, and there are no setters.
     */
    public EmotionData(String name, int type, int iconResourceId) {
        this.name = name;
        this.type = type;
        this.iconResourceId = iconResourceId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }
}
