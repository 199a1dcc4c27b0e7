/*
 * Binds each MorningCallData item to an item_mornig_call view as a numbered step with an icon, a
 * wake-up description and a try button. The constructor loads parallel arrays indexed by position,
 * and getView reads them only for positions within range. The try button passes its position to
 * the callback set through setOnCallBack. Its icon shows stop while PlayUtil reports this item's
 * source id as playing.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.MorningCallRsp;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.statistics.EventAgent;

public class MorningCallPageAdapter extends BasePagerAdapter<MorningCallRsp.MorningCallData> {
    private Context context;
    private LayoutInflater inflater;
    private boolean showPlayIcon;
    private OnMorningCallActiviCallback callback;

    /**
     * A position past the end leaves whatever icon a recycled view already showed.
     */
    private int[] iconResIds = {R.drawable.children_music, R.drawable.children_talk,
            R.drawable.children_song};

    private String[] playToasts = null;

    private String[] wakeUpDescriptions = null;

    private String[] eventIds = null;

    public MorningCallPageAdapter(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        // wakeUpDescriptions, playToasts and eventIds are parallel: index 0 belongs to the first
        // step, and so on.
        wakeUpDescriptions = new String[]{
                this.context.getString(R.string.step1_wake_up_des_start),
                this.context.getString(R.string.step2_wake_up_des_start),
                this.context.getString(R.string.step3_wake_up_des_start)};

        playToasts = new String[]{this.context.getString(R.string.step1_wake_up_play_toast),
                this.context.getString(R.string.step2_wake_up_play_toast),
                this.context.getString(R.string.step3_wake_up_play_toast)};

        eventIds = new String[]{"154", "155", "156"};
    }

    public void setShowPlayIcon(boolean showPlayIcon) {
        this.showPlayIcon = showPlayIcon;
    }

    public void setOnCallBack(OnMorningCallActiviCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the adapter's own array, so changes by the caller show up here.
     */
    public String[] getPlaTip() {
        return this.playToasts;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A new view caches its child lookups in a ViewHolder under the default tag, and a
        // recycled view reuses that holder.
        if (view == null) {
            view = inflater.inflate(R.layout.item_mornig_call, null);
            holder = new ViewHolder();
            holder.imIcon = (ImageView) view.findViewById(R.id.imageview);
            holder.llTry = (LinearLayout) view.findViewById(R.id.ll_try);
            holder.imTry = (ImageView) view.findViewById(R.id.im_try);
            holder.tvStep = (TextView) view.findViewById(R.id.tv_step);
            holder.tvDes = (TextView) view.findViewById(R.id.tv_des);
            holder.tvTry = (TextView) view.findViewById(R.id.tv_try);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (position < iconResIds.length) {
            holder.imIcon.setImageResource(iconResIds[position]);
        }

        MorningCallRsp.MorningCallData data = getItem(position);

        // For position 0 this formats the step string with 1, then appends a space and the item
        // title.
        holder.tvStep.setText(context.getString(R.string.step, (position + 1)) + " " + data
                .getTitle());

        String tryStr = "";

        // Positions 3 and above keep tryStr empty and leave tvTry with any text from a recycled
        // view.
        if (position < wakeUpDescriptions.length) {
            tryStr = wakeUpDescriptions[position];
            holder.tvTry.setText(context.getString(R.string.step_try) + tryStr);
        }

        // Rendered as HTML, with the step's wake-up text in a colored prefix before the item's
        // description.
        holder.tvDes.setText(Html.fromHtml("<font color=#26bef5>" + tryStr + " </font>" + data
                .getDescription()));

        // Each bind attaches a new listener capturing the current position. While no callback is
        // set, a click neither reports nor sends an event.
        holder.llTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onTry(position);

                    if (position < eventIds.length) {
                        EventAgent.onEvent(eventIds[position]);
                    }
                }
            }
        });

        // Only a matching playing id shows the stop icon; every other case shows the play icon.
        if (PlayUtil.getPlayingResId() == data.getSrcid()) {
            holder.imTry.setImageResource(R.drawable.morning_children_stop);
        } else if (PlayUtil.getStopedResId() == data.getSrcid()) {
            holder.imTry.setImageResource(R.drawable.morning_children_play);
        } else {
            holder.imTry.setImageResource(R.drawable.morning_children_play);
        }

        if (showPlayIcon) {
            holder.llTry.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the try area's layout space, so item height does not change with
            // showPlayIcon.
            holder.llTry.setVisibility(View.INVISIBLE);
        }

        // Stores the bound item under a separate tag key, leaving the default tag for the
        // ViewHolder.
        view.setTag(R.id.tag_second, data);
        return view;
    }

    public static class ViewHolder {
        public ImageView imIcon;
        public LinearLayout llTry;
        public ImageView imTry;

        public TextView tvStep;
        public TextView tvDes;
        public TextView tvTry;
    }

    public interface OnMorningCallActiviCallback {
        void onTry(int position);
    }
}
