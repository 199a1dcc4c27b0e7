/*
 * Shows TTS topics, one row per topic with a title, a title image and a flow layout of clickable
 * item chips. setItems swaps the topic list and refreshes, and onBindViewHolder reuses the chips
 * already in a row's flow layout, inflating more only when a topic has more items than that row
 * held before. Tapping a chip hands its item to the registered callback, while tapping the row
 * itself only calls the hide listener.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.TtsNewResponseRsp;
import com.minonix.aklpudding.util.GlideRoundTransform;
import com.minonix.aklpudding.view.FlowLayout;

import java.util.Collections;
import java.util.List;

public class TtsNewResponseAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<TtsNewResponseRsp.TtsNewResponseTopic> topics;

    private LayoutInflater inflater;

    private GlideRoundTransform roundTransform;

    private TtsNewResponseAdapterCalBack callBack;

    /**
     * Read at click time by each row's listener, so a listener set after rows exist still takes
     * effect; null means row clicks do nothing.
     */
    OnHideViewListener hideViewListener;

    /**
     * One listener shared by every chip; it finds the item through the view's tag, which
     * onBindViewHolder sets to the chip's TtsNewResponseItem, and ignores views tagged with
     * anything else.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof TtsNewResponseRsp.TtsNewResponseItem) {
                TtsNewResponseRsp.TtsNewResponseItem item = (TtsNewResponseRsp.TtsNewResponseItem)obj;

                if (callBack != null) {
                    callBack.penetrateSendTtsText(item);
                }
            }
        }
    };

    public TtsNewResponseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        roundTransform = new GlideRoundTransform(this.context, 10);
    }

    public void setOnHideViewListener(TtsNewResponseAdapter.OnHideViewListener listener){
        hideViewListener = listener;
    }

    public void setAdapterCallBack(TtsNewResponseAdapterCalBack calBack) {
        this.callBack = calBack;
    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it reach the
     * RecyclerView only through another notify call.
     */
    public void setItems(List<TtsNewResponseRsp.TtsNewResponseTopic> topics){
        this.topics = topics;
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for a null list or an out-of-range position, because any
     * exception from get is swallowed; onBindViewHolder then leaves that row unchanged.
     */
    public TtsNewResponseRsp.TtsNewResponseTopic getItem(int position) {
        TtsNewResponseRsp.TtsNewResponseTopic topic = null;
        try {
            topic = this.topics.get(position);
        } catch (Exception e) {}
        return topic;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_tts_new_response, parent, false);
        TtsNewResponseViewHolder holder = new TtsNewResponseViewHolder(view);
        // Clicking the row itself notifies the hide listener; chip text views get their own
        // listener in onBindViewHolder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (hideViewListener != null){
                   hideViewListener.onHideClick();
               }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TtsNewResponseViewHolder newResponseHolder = (TtsNewResponseViewHolder)holder;
        TtsNewResponseRsp.TtsNewResponseTopic topic = getItem(position);
        if (topic != null) {
            newResponseHolder.tvTitle.setText(topic.getName());

            Glide.with(context)
                    .load(topic.getTitimg())
                    .asBitmap()
                    .placeholder(R.drawable.tts_new_response_title_icon)
                    .into(newResponseHolder.imTitle);
            // A null item list is treated as empty, which hides every chip left over from an
            // earlier bind.
            List<TtsNewResponseRsp.TtsNewResponseItem> items = topic.getList();
            if (items == null) {
                items = Collections.emptyList();
            }
            if (items != null) {
                try {
                    int count = items.size();
                    // Chip i reuses the flow layout's child i when present, reading its
                    // TtsItemViewHolder from the tag; otherwise a chip is inflated, tagged and
                    // appended. For example, a row first bound with 3 items and then with 5 reuses
                    // 3 children and adds 2.
                    for (int i=0; i<count; i++) {
                        View child = newResponseHolder.flowLayout.getChildAt(i);
                        TtsItemViewHolder itemHolder;
                        if (child != null) {
                            Object obj = child.getTag();
                            itemHolder = (TtsItemViewHolder)obj;
                        } else {
                            child = inflater.inflate(R.layout.item_tts_new_response_flow_layout, null);
                            itemHolder = new TtsItemViewHolder(child);
                            child.setTag(itemHolder);
                            newResponseHolder.flowLayout.addView(child);
                        }

                        TtsNewResponseRsp.TtsNewResponseItem item = items.get(i);
                        itemHolder.tvContent.setText(item.getName());
                        // The item is stored on the text view because itemClickListener reads it
                        // back from the tag.
                        itemHolder.tvContent.setTag(item);
                        itemHolder.tvContent.setOnClickListener(itemClickListener);

                        Glide.with(context)
                                .load(item.getIcon())
                                .asBitmap()
                                .placeholder(R.drawable.playpudding_default)
                                .into(itemHolder.imVoiceFlag);

                    }
                    // Children past the current item count stay in the layout for reuse but are
                    // set GONE: with 5 children and 3 items, children 0 to 2 are shown and 3 and 4
                    // are hidden.
                    int total = newResponseHolder.flowLayout.getChildCount();
                    for (int i = 0; i< total; i++) {
                        if (i < count) {
                            newResponseHolder.flowLayout.getChildAt(i).setVisibility(View.VISIBLE);
                        } else {
                            newResponseHolder.flowLayout.getChildAt(i).setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return topics == null ? 0 :topics.size();
    }

    public static class TtsNewResponseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.flow_layout)
        FlowLayout flowLayout;
        @BindView(R.id.im_title)
        ImageView imTitle;

        public TtsNewResponseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Plain holder for one chip, not a RecyclerView holder; it lives in the chip view's tag so
     * later binds can find its views.
     */
    public static class TtsItemViewHolder {
        @BindView(R.id.im_voice_flag)
        ImageView imVoiceFlag;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public TtsItemViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the item whose chip text was tapped.
     */
    public static interface TtsNewResponseAdapterCalBack {
        void penetrateSendTtsText(TtsNewResponseRsp.TtsNewResponseItem item);
    }

    /**
     * Called when a topic row itself is tapped.
     */
    public interface OnHideViewListener {
        void onHideClick();
    }
}
