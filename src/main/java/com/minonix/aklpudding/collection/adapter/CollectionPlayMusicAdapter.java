/*
 * Lists the user's collected music entries, each with a cover image or, for the entry currently
 * playing, an animated playing icon. The list is set by reference with setItems and then edited in
 * place by addAllItems, the removeItem overloads and clear, which all work on that same list, so
 * addAllItems needs setItems to have been called first. getView asks PlayUtil for the playing
 * state of each entry, by parent id and id for leaf entries and by category id for tag entries.
 */
package com.minonix.aklpudding.collection.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.collection.dao.PlayMusicCollection;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.imageloader.PicLoader;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.view.CircleImageView;

import java.util.Iterator;
import java.util.List;

public class CollectionPlayMusicAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PlayMusicCollection> items;

    public CollectionPlayMusicAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<PlayMusicCollection> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Removes the first leaf entry whose id and pid match playDat, after copying playDat's
     * favorite id onto it, and returns whether one was removed; a null or empty list or a null
     * playDat returns false straight away.
     */
    public boolean removeItem(HomePageCenterData playDat) {
        if (items == null || items.isEmpty() || playDat == null) {
            return false;
        }

        Iterator<PlayMusicCollection> iterator = items.iterator();
        while (iterator.hasNext()) {
            PlayMusicCollection next = iterator.next();
            if (next.getAct().equals("leaf")) {
                if (next.getId().intValue() == playDat.getId() && next.getPid().intValue() == playDat.getPid()) {
                    next.setFavoriteid(playDat.getFavoriteId());
                    // Returning right after this removal means the iterator is never advanced over
                    // the changed list.
                    items.remove(next);
                    notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }

    public List<PlayMusicCollection> getItems() {
        return items;
    }

    static class CollectioViewHolder {
        public CircleImageView coverImage;
        public ImageView playImage;
        public TextView contentText;
    }

    /**
     * Empties the list in place without notifying the view, so the caller's list passed to
     * setItems is emptied too.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void addAllItems(List<PlayMusicCollection> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Matching uses the list's contains and remove, so it follows PlayMusicCollection's equals.
     */
    public void removeItem(PlayMusicCollection item) {
        if (item != null && items.contains(item)) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the entry at getCount() - 1, for example index 2 of 3 entries, or null when the list
     * is empty or unset.
     */
    public PlayMusicCollection getLastCollection() {
        if (getCount() - 1 >= 0) {
            return (PlayMusicCollection) getItem(getCount() - 1);
        }

        return null;
    }

    @Override
    public int getCount() {
        return (null == items) ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CollectioViewHolder holder = null;
        // A recycled row brings its holder in the tag, so views are looked up only when a row is
        // first inflated.
        if (null == view) {
            view = inflater.inflate(R.layout.item_collection_play_music, null);
            holder = new CollectioViewHolder();
            holder.coverImage = (CircleImageView) view.findViewById(R.id.iv_cover);
            holder.playImage = (ImageView) view.findViewById(R.id.iv_play);
            holder.contentText = (TextView) view.findViewById(R.id.tv_content);

            view.setTag(holder);
        } else {
            holder = (CollectioViewHolder) view.getTag();
        }

        PlayMusicCollection musicItem = (PlayMusicCollection) getItem(i);
        // Entries whose act is neither leaf nor tag keep whatever icon visibility the recycled row
        // last had.
        if ("leaf".equals(musicItem.getAct())) {
            if (PlayUtil.isPlaying(musicItem.getPid(), musicItem.getId())) {
                holder.playImage.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.GONE);
                AnimationDrawable pdAnimation = (AnimationDrawable) holder.playImage.getDrawable();
                if (pdAnimation != null) {
                    // The animation is forced to loop and is restarted on every bind of a playing
                    // row.
                    pdAnimation.setOneShot(false);
                    pdAnimation.start();
                }
            } else {
                holder.playImage.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.VISIBLE);
            }
        } else if ("tag".equals(musicItem.getAct())) {
            if (PlayUtil.getPlayingCategoryId() == musicItem.getId().intValue()) {
                holder.playImage.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.GONE);
                AnimationDrawable pdAnimation = (AnimationDrawable) holder.playImage.getDrawable();
                if (pdAnimation != null) {
                    pdAnimation.setOneShot(false);
                    pdAnimation.start();
                }
            } else {
                holder.playImage.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.VISIBLE);
            }
        }

        holder.contentText.setText(musicItem.getTitle());

        // The cover is loaded whether or not it is hidden behind the playing icon.
        PicLoader.getInstance().loadImage(holder.coverImage, musicItem.getThumb(), R.drawable.icon_collection_default);

        return view;
    }
}
