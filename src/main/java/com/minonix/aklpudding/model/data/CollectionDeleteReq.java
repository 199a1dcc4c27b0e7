package com.minonix.aklpudding.model.data;

import java.util.ArrayList;

/**
 * Removes favourites ("favorites/rdel"); ids are the favourite ids.
 */
public class CollectionDeleteReq extends JuanReqData {

    private static final long serialVersionUID = 1L;

    /**
     * Typed as ArrayList, so callers must pass that class and not just any List.
     */
    private ArrayList<Integer> ids;

    public void setIds(ArrayList<Integer> ids) {
        this.ids = ids;
    }
}
