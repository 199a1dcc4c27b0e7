/*
 * Base of top-level signalling models: a fixed type tag serialized as "type", and the handler that
 * dealMessage notifies.
 */
package com.minonix.video.internal.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class ModelBase implements Serializable {
    /**
     * transient keeps the handler out of both Java and Gson serialization.
     */
    public transient CallMessageHandler mModeDeal;
    @SerializedName("type")
    public final String type;

    ModelBase(String Type) {
        this.type = Type;
    }

    ModelBase() {
        this.type = "modelbase";
    }

    public String dealMessage() {
        return null;
    }

}
