/*
 * Feeds a list view with history entries, each row showing either a cover image or, for the entry
 * now playing, an animated play icon, plus the entry name and a favorite icon. The list is filled
 * by setItems or addAllItems and changed in place by removeItem and updateItem, which call
 * notifyDataSetChanged so rows redraw. Taps on the favorite icon go to the ActivityCallBack given
 * to setActivityCallBack, and with no callback set those taps do nothing.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.PuddingHistoryRsp;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.view.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PuddingHistoryAdapter extends BaseAdapter {

    /**
     * May be null until setItems or addAllItems runs, and the null checks in the other methods
     * guard that state.
     */
    private List<PuddingHistoryRsp.PuddingHistory> items;
    private final LayoutInflater inflater;
    private ActivityCallBack callBack;
    private Context context;

    public PuddingHistoryAdapter(Context context) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so later edits made through this adapter also change
     * the caller's list.
     */
    public void setItems(List<PuddingHistoryRsp.PuddingHistory> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<PuddingHistoryRsp.PuddingHistory> getItems() {
        return items;
    }

    /**
     * Empties the list in place but does not notify, so the rows on screen stay until the next
     * notifyDataSetChanged.
     */
    public void clear() {
        if (null != this.items) {
            this.items.clear();
        }
    }

    /**
     * Creates the backing list on first use, so adding works even when setItems was never called.
     */
    public void addAllItems(List<PuddingHistoryRsp.PuddingHistory> items) {
        if (null == this.items) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the last entry, or null when the list is null or empty.
     */
    public PuddingHistoryRsp.PuddingHistory getLasterItem() {
        if (hasItems()) {
            return items.get(items.size() - 1);
        }
        return null;
    }

    /**
     * Redraws only when the item is really in the list, so a null or absent item changes nothing.
     */
    public void removeItem(PuddingHistoryRsp.PuddingHistory item) {
        if (null != item && hasItems()) {
            if (items.contains(item)) {
                items.remove(item);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks for the history entry that matches a home page item and copies its favorite id across,
     * stopping at the first match.
     */
    public void updateItem(HomePageCenterData item) {
        if (null == items || items.isEmpty() || null == item) return;
        for (PuddingHistoryRsp.PuddingHistory mine : items) {
            // Both ids must match: the entry's resource id against the item's id, and its album id
            // against the item's pid.
            if (mine.getResId() == item.getId() &&
                    mine.getAlbumId() == item.getPid()) {
                mine.setFid(item.getFavoriteId());
                notifyDataSetChanged();
                break;
            }
        }
    }

    private boolean hasItems() {
        return (null != items) && (!items.isEmpty());
    }

    public void setActivityCallBack(ActivityCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }

    /**
     * Returns position as the id, so ids are not stable when items are removed or moved.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectioViewHolder holder = null;
        // Inflates and caches the child views only for new rows, and recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pudding_history, null);
            holder = new CollectioViewHolder();
            holder.cover = (CircleImageView) convertView.findViewById(R.id.iv_cover);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.collectionIcon = (ImageView) convertView.findViewById(R.id.im_collection);
            convertView.setTag(holder);
        } else {
            holder = (CollectioViewHolder) convertView.getTag();
        }

        final PuddingHistoryRsp.PuddingHistory item = (PuddingHistoryRsp.PuddingHistory) getItem(position);

        // A playing entry swaps the cover for the play icon, and any other entry shows the cover
        // again, so a recycled row never keeps the wrong state.
        if (PlayUtil.isPlaying(item.getAlbumId(), item.getResId())) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.GONE);
            AnimationDrawable drawable =
                    (AnimationDrawable) holder.playIcon.getDrawable();
            if (null != drawable) {
                // Forces looping so the play animation keeps running for as long as the row shows
                // the playing entry.
                drawable.setOneShot(false);
                drawable.start();
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.cover.setVisibility(View.VISIBLE);
            // The placeholder shows until Glide has loaded and center-cropped the album image into
            // the round view.
            Glide.with(context)
                    .load(item.getAlbumImage())
                    .asBitmap()
                    .placeholder(R.drawable.icon_collection_default).centerCrop()
                    .into(holder.cover);
        }
        // The icon is hidden for entries that cannot be favorited, and its selected state shows
        // whether the entry is already a favorite.
        if (item.isFavAble()) {
            holder.collectionIcon.setVisibility(View.VISIBLE);
            if (item.isFavoride()) {
                holder.collectionIcon.setSelected(true);
            } else {
                holder.collectionIcon.setSelected(false);
            }
        } else {
            holder.collectionIcon.setVisibility(View.GONE);
        }

        holder.content.setText(item.getName());
        // The listener is set again on every bind, so a recycled row reports the item it shows now
        // and not the one it showed before.
        holder.collectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callBack) {
                    callBack.onCollection(item);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the looked-up child views of one row so that getView does not search the layout again.
     */
    static class CollectioViewHolder {
        public CircleImageView cover;
        public TextView content;
        public ImageView playIcon;
        public ImageView collectionIcon;
    }

    /**
     * Implemented by the host screen to handle a tap on an entry's favorite icon.
     */
    public interface ActivityCallBack {
        void onCollection(PuddingHistoryRsp.PuddingHistory item);
    }
}
