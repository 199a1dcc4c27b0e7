/*
 * Serializable type with no fields of its own.
 */
package com.minonix.aklpudding.model;

import java.io.Serializable;

/**
 * 动画下载列表中的一项，随列表序列化保存
 */
public class Folder implements Serializable {
    private static final long serialVersionUID = 1L;
}
