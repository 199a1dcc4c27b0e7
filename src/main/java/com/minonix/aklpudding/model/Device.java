/*
 * Device identified by id alone: equals and hashCode both use only id, so devices with equal ids,
 * or both null, match in sets and maps.
 */
package com.minonix.aklpudding.model;

import java.io.Serializable;

/**
 * 布丁绑定的设备，随MasterDetail一起序列化保存；两个设备的id相同即视为同一设备
 */
public class Device implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Device)) {
            return false;
        }
        Device other = (Device) o;
        // Two null ids are equal; a null id never equals a non-null one.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
