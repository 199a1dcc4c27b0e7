/*
 * One entry of MasterDetail's users list; userId and phone have only getters, while name, avatar
 * and manager can be changed locally.
 */
package com.minonix.aklpudding.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user bound to a master.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson maps the JSON key userid onto this field, the same key LoginData uses for the account's
     * own id.
     */
    @SerializedName("userid")
    private String userId;

    private String name;

    private String avatar;

    private String phone;

    /**
     * False unless set or sent as true.
     */
    private boolean manager;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }
}
