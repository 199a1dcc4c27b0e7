/*
 * List adapter for song listening-history rows. Each row shows a cover, or an animated play icon
 * when PlayUtil reports that item's pid and srcid as playing. It also shows the title and a
 * favourite toggle whose clicks are passed to an ActivityCallBack. Items are set wholesale with
 * setItems or appended with addAllItems, and both refresh the list.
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

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.ChildrenMusicHistoryRsp;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿歌收听历史
 */
public class ChildrenWakeUpHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ChildrenMusicHistoryRsp.ChildrenMusicHistoryData> items;
    private ActivityCallBack callBack;

    public ChildrenWakeUpHistoryAdapter(Context contextct) {
        inflater = (LayoutInflater) contextct
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(
            List<ChildrenMusicHistoryRsp.ChildrenMusicHistoryData> items) {
        // Keeps the caller's list itself, so later clear or addAllItems calls also change that
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<ChildrenMusicHistoryRsp.ChildrenMusicHistoryData> getItems() {
        return items;
    }

    public void clear() {
        // Empties the list without notifying, so the view updates only on the next refresh.
        if (items != null) {
            items.clear();
        }
    }

    public void addAllItems(List<ChildrenMusicHistoryRsp.ChildrenMusicHistoryData> itemsList) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(itemsList);
        notifyDataSetChanged();
    }

    public void setActivityCallBack(ActivityCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // Null items count as no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the row id.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        CollectioViewHolder holder = null;
        // Views are inflated once and reused through the holder kept in the tag; every field is
        // reset below because a recycled row keeps the previous item's state.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_children_music_history, null);
            holder = new CollectioViewHolder();
            holder.cover = (CircleImageView) convertView.findViewById(R.id.iv_cover);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.title = (TextView) convertView.findViewById(R.id.tv_content);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.im_collection);
            convertView.setTag(holder);
        } else {
            holder = (CollectioViewHolder) convertView.getTag();
        }
        final ChildrenMusicHistoryRsp.ChildrenMusicHistoryData item = (ChildrenMusicHistoryRsp.ChildrenMusicHistoryData) getItem(position);
        if (PlayUtil.isPlaying(item.getPid(), item.getSrcid())) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.cover.setVisibility(View.GONE);
            // The play icon's drawable is cast to an AnimationDrawable, set to loop and started
            // each time the row is bound as playing.
            AnimationDrawable anim = (AnimationDrawable) holder.playIcon.getDrawable();
            if (anim != null) {
                anim.setOneShot(false);
                anim.start();
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.cover.setVisibility(View.VISIBLE);
        }
        if (item.isFavoride()) {
            holder.collectIcon.setSelected(true);
        } else {
            holder.collectIcon.setSelected(false);
        }
        holder.title.setText(item.getTitle());

        // A new listener is set on each bind so that a recycled row reports its current item;
        // clicks are dropped when no callback is set.
        holder.collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onCollection(item);
                }
            }
        });
        return convertView;
    }

    /**
     * Implemented by the hosting screen to handle favouriting of a history item.
     */
    public interface ActivityCallBack {
        void onCollection(ChildrenMusicHistoryRsp.ChildrenMusicHistoryData item);
    }


    static class CollectioViewHolder {
        public CircleImageView cover;
        public ImageView playIcon;
        public TextView title;
        public ImageView collectIcon;
    }
}
