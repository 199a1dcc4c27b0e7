/*
 * Defines the calls the local and cloud gallery fragments offer their host activity: edit mode,
 * selection, deleting checked items and check-state callbacks.
 */
package com.minonix.aklpudding.gallery.ui;

import com.minonix.aklpudding.gallery.adapter.PuddingGalleryAdapter;

/**
 * 本地相册和云相册提供给activity的接口
 */
public interface PuddingGalleryInterface {

    void deleteMsg();

    void selectAll();

    boolean isSelectAll();

    void setEditMode(boolean isEdit);

    void clearDataList();

    void setOnCheckChangeListener(PuddingGalleryAdapter.OnCheckChangeListener checkChangeListener);

}
