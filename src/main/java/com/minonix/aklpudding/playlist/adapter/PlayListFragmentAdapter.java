/*
 * Supplies rows for a play list that mixes category and tag entries with playable "leaf" entries.
 * For each row it picks which of the icon, number, play animation, pause button and arrow are
 * shown. Entries are only ever appended to an internal list: setData appends without notifying,
 * while addAll appends and then notifies. Category and tag rows load a thumbnail with Glide only
 * when canLoadImage is set; otherwise they look like plain numbered rows. Tapping a row's pause
 * button passes that row's entry to the PlayListFragmentCallBack, if one is set.
 */
package com.minonix.aklpudding.playlist.adapter;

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
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.List;

public class PlayListFragmentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Created empty in the constructor and only grows; nothing in this adapter removes or replaces
     * entries.
     */
    private List<HomePageCenterData> items;

    public static class ViewHolder {
        public ImageView mImageViewIcon;
        public ImageView mImageViewPlay;
        public ImageView mImageViewPause;
        public TextView mTextViewNumber;
        public ImageView mImageViewArrow;
        public TextView mTextViewContent;
    }

    private LayoutInflater inflater = null;
    /**
     * False by default, so category and tag rows show numbers until setCanLoadImage(true) is
     * called and the list is redrawn.
     */
    private boolean canLoadImage;

    public PlayListFragmentAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<HomePageCenterData>();
    }

    /**
     * Appends rather than replaces, so passing the same list twice duplicates every entry. It does
     * not notify the list view.
     */
    public void setData(List<HomePageCenterData> list) {
        if (list != null) {
            this.items.addAll(list);
        }
    }

    private PlayListFragmentCallBack callBack;

    public void setOnPlayListFragentListener(final PlayListFragmentCallBack listener) {
        callBack = listener;
    }

    public interface PlayListFragmentCallBack {
        public void onStop(HomePageCenterData data);
    }

    public List<HomePageCenterData> getItems() {
        if (items == null) {
            items = new ArrayList<HomePageCenterData>();
        }
        return items;
    }

    /**
     * Same append as setData, but it also calls notifyDataSetChanged so the new rows appear at
     * once. A null list does nothing.
     */
    public void addAll(List<HomePageCenterData> list) {
        if (list != null) {
            getItems().addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Triggers no redraw; the flag is read in getView the next time each row is bound.
     */
    public void setCanLoadImage(boolean b) {
        this.canLoadImage = b;
    }

    public int getmItemHeight() {
        // 50 dp converted to pixels for this context by Util.dip2px.
        return Util.dip2px(context, 50.0F);
    }

    /**
     * Placeholder icons rotate by position using i % 3. For example, position 4 uses index 1, the
     * second icon.
     */
    private static final int[] defaultIcons = new int[]{
            R.drawable.icon_home_default_01,
            R.drawable.icon_home_default_02,
            R.drawable.icon_home_default_03,
    };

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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {

        ViewHolder holder = null;
        // Each branch below sets the visibility of all five indicator views, because a recycled
        // row would otherwise keep the previous row's state.
        if (view == null) {
            view = inflater.inflate(R.layout.item_playlist_fragment, null);
            holder = new ViewHolder();
            holder.mImageViewIcon = (ImageView) view.findViewById(R.id.item_iv_icon);
            holder.mImageViewPlay = (ImageView) view.findViewById(R.id.item_iv_play);
            holder.mTextViewNumber = (TextView) view.findViewById(R.id.item_tv_number);
            holder.mImageViewArrow = (ImageView) view.findViewById(R.id.item_iv_arrow);
            holder.mTextViewContent = (TextView) view.findViewById(R.id.item_tv_content);
            holder.mImageViewPause = (ImageView) view.findViewById(R.id.item_iv_pause);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final HomePageCenterData item = items.get(i);
        // "cate" and "tag" are matched case-sensitively, but "leaf" ignores case. A null act
        // matches no literal and falls through to the plain branch.
        if ("cate".equals(item.getAct()) || "tag".equals(item.getAct())) {
            if (canLoadImage) {
                // Loaded as a bitmap, with the rotating default icon shown until the thumbnail
                // arrives.
                Glide.with(context).load(item.getThumb())
                        .asBitmap()
                        .placeholder(defaultIcons[i % defaultIcons.length])
                        .into(holder.mImageViewIcon);
                holder.mImageViewIcon.setVisibility(View.VISIBLE);
                holder.mTextViewNumber.setVisibility(View.GONE);
                holder.mImageViewPlay.setVisibility(View.GONE);
                holder.mImageViewPause.setVisibility(View.GONE);
                holder.mImageViewArrow.setVisibility(View.VISIBLE);
            } else {
                holder.mImageViewIcon.setVisibility(View.GONE);
                holder.mTextViewNumber.setVisibility(View.VISIBLE);
                holder.mImageViewPlay.setVisibility(View.GONE);
                holder.mImageViewPause.setVisibility(View.GONE);
                holder.mImageViewArrow.setVisibility(View.GONE);
                holder.mTextViewContent.setTextColor(context.getResources().getColor(R.color.text_color_habit));
            }
        } else if ("leaf".equalsIgnoreCase(item.getAct())) {
            // A playing leaf row shows the looping play animation and the pause button in place of
            // its number, with its title in the play color.
            if (PlayUtil.isPlaying(item.getPid(), item.getId())) {//正在播放
                // The play image's drawable must be an AnimationDrawable for this cast to succeed.
                // A null drawable is simply not animated.
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.mImageViewPlay.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.setOneShot(false);
                    animationDrawable.start();
                }
                holder.mImageViewPlay.setVisibility(View.VISIBLE);
                holder.mTextViewNumber.setVisibility(View.GONE);
                holder.mImageViewPause.setVisibility(View.VISIBLE);
                holder.mTextViewContent.setTextColor(context.getResources().getColor(R.color.text_play_list_play_color));
            } else {//未播放
                holder.mImageViewPlay.setVisibility(View.GONE);
                holder.mTextViewNumber.setVisibility(View.VISIBLE);
                holder.mImageViewPause.setVisibility(View.GONE);
                holder.mTextViewContent.setTextColor(context.getResources().getColor(R.color.text_color_habit));
            }
            holder.mImageViewIcon.setVisibility(View.GONE);
            holder.mImageViewArrow.setVisibility(View.GONE);
        } else {
            // Any other act is shown as a plain numbered row.
            holder.mImageViewIcon.setVisibility(View.GONE);
            holder.mTextViewNumber.setVisibility(View.VISIBLE);
            holder.mImageViewPlay.setVisibility(View.GONE);
            holder.mImageViewPause.setVisibility(View.GONE);
            holder.mImageViewArrow.setVisibility(View.GONE);
            holder.mTextViewContent.setTextColor(context.getResources().getColor(R.color.text_color_habit));
        }

        // One-based numbering: position 0 shows "1".
        holder.mTextViewNumber.setText(i + 1 + "");
        holder.mTextViewContent.setText(item.getTitle());

        // A new listener is set on every bind and captures this position's item, so a recycled
        // view always reports the entry it currently shows. The pause button is visible only on a
        // playing leaf row, so only that row can fire onStop.
        holder.mImageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onStop(item);
                }
            }
        });

        return view;
    }
}
