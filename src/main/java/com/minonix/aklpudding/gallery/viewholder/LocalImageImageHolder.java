package com.minonix.aklpudding.gallery.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.R;

/**
 * Picture cell of the album grid (item_local_image_select_image): the thumbnail, the edit-mode
 * check box and the video badge (itemRl with its icon itemIv1 and duration itemTv1).
 */
public class LocalImageImageHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public CheckBox checkMsg;
    public View itemRl;
    public ImageView itemIv1;
    public TextView itemTv1;

    public LocalImageImageHolder(View itemView) {
        super(itemView);
        // Every id looked up here must exist in item_local_image_select_image; findViewById
        // returns null for a missing one.
        image = (ImageView) itemView.findViewById(R.id.image);
        checkMsg = (CheckBox) itemView.findViewById(R.id.check_msg);
        // rl_item is kept as a plain View, so the whole video badge can be shown or hidden for
        // picture cells.
        itemRl = itemView.findViewById(R.id.rl_item);
        itemIv1 = (ImageView) itemView.findViewById(R.id.item_iv1);
        itemTv1 = (TextView) itemView.findViewById(R.id.item_tv1);
    }
}
