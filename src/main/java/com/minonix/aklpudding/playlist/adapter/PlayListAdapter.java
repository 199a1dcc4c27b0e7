/*
 * Supplies rows for a play list view from the list passed to setData, showing each entry's
 * one-based number and title. The entry that PlayUtil reports as playing shows a looping animated
 * icon in place of its number. updateItem copies a new favorite id onto the matching "leaf" entry
 * and redraws. Rows are recycled through a ViewHolder kept in each view's tag. setData does not
 * call notifyDataSetChanged, so new data shows only once something else triggers a redraw.
 */
package com.minonix.aklpudding.playlist.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.collection.dao.CollectionPlayMusicManager;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.playlist.util.PlayUtil;

import java.util.List;

public class PlayListAdapter extends BaseAdapter {

    private Context context;
    private CollectionPlayMusicManager musicManager;

    /**
     * setData stores the caller's list reference without copying it. getItems returns that same
     * list, so changes made through either side appear on the next redraw.
     */
    private List<HomePageCenterData> items;
    private HomePageCenterData parentHomeData;

    /**
     * Child views looked up once when a row is inflated, then reused whenever that row view is
     * recycled.
     */
    public static class ViewHolder {
        public ImageView mImageView1;
        public ImageView mImageView2;
        public TextView mTextView1;
        public TextView mTextView2;
    }

    private LayoutInflater inflater = null;

    public PlayListAdapter(Context context) {
        this.context = context;
        musicManager = CollectionPlayMusicManager.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<HomePageCenterData> list) {
        items = list;
    }

    public List<HomePageCenterData> getItems() {
        return items;
    }

    public void setParentHomedata(HomePageCenterData d) {
        parentHomeData = d;
    }

    public interface PlayListCallBack {
        public void onCollection(HomePageCenterData data);
    }

    private PlayListCallBack activityCallBack;

    public void setActivityCallBack(PlayListCallBack callBack) {
        activityCallBack = callBack;
    }

    /**
     * Finds the first item whose act is "leaf" and whose id and pid equal those of data, and
     * copies only the favorite id onto it. Every item scanned must have a non-null act, because
     * equals is called on it.
     */
    public void updateItem(final HomePageCenterData data) {
        // With no items or no data there is nothing to match, so it returns without redrawing.
        if (items == null || items.isEmpty() || data == null) return;
        HomePageCenterData retData = null;
        for (HomePageCenterData item : items) {
            if (item.getAct().equals("leaf") && item.getId() == data.getId() &&
                    item.getPid() == data.getPid()) {
                retData = item;
                break;
            }
        }
        // When no item matches, nothing changes and no redraw is requested.
        if (retData != null) {
            retData.setFavoriteId(data.getFavoriteId());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable when entries are inserted or
        // removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {

        ViewHolder holder = null;
        if (view == null) {
            // The row is inflated with a null parent, so it gets no layout params from its XML
            // root. On SDK versions below 19, full-width, wrap-content list params are set
            // explicitly.
            view = inflater.inflate(R.layout.item_playlist, null);
            if (Build.VERSION.SDK_INT < 19) {
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(param);
            }
            holder = new ViewHolder();
            holder.mImageView1 = (ImageView) view.findViewById(R.id.item_iv1);
            holder.mTextView1 = (TextView) view.findViewById(R.id.item_tv1);
            holder.mImageView2 = (ImageView) view.findViewById(R.id.item_iv2);
            holder.mTextView2 = (TextView) view.findViewById(R.id.item_tv2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final HomePageCenterData data = items.get(i);
        // Looked up by pid and id on every bind, so the indicator moves to a different row only
        // when the list is redrawn.
        if (PlayUtil.isPlaying(data.getPid(), data.getId())) {//正在播放
            holder.mImageView1.setVisibility(View.VISIBLE);
            // The image's drawable must be an AnimationDrawable or this cast fails. A null
            // drawable is skipped, and setOneShot(false) makes the animation loop.
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.mImageView1.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.setOneShot(false);
                animationDrawable.start();
            }
            holder.mTextView1.setVisibility(View.GONE);
        } else {//未播放
            holder.mImageView1.setVisibility(View.GONE);
            holder.mTextView1.setVisibility(View.VISIBLE);
        }

        // The number is set even when it is hidden, so a recycled row never keeps an old number.
        // For example, position 0 shows "1".
        holder.mTextView1.setText(i + 1 + "");
        holder.mTextView2.setText(data.getTitle());

        return view;
    }
}
