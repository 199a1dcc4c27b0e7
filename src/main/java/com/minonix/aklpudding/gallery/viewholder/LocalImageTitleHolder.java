/*
 * Looks up the header's TextView once when the holder is created, so binding a date row only sets
 * text on the cached view.
 */
package com.minonix.aklpudding.gallery.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minonix.aklpudding.R;

/**
 * Date header row of the album grid (item_local_image_select_title).
 */
public class LocalImageTitleHolder extends RecyclerView.ViewHolder {
    public TextView title;

    public LocalImageTitleHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
    }
}
