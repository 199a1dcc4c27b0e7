/*
 * Shows emotions in a grid, each cell being an icon above the emotion's name, and passes taps on a
 * cell to one listener. A cell's child views are found only once, when it is inflated, and kept in
 * a ViewHolder stored as the view's tag. Recycled cells are then rebound from that holder.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.EmotionData;

import java.util.List;

/**
 * 表情选择界面表情适配类
 */
public class EmoticonsGridAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so later changes to it show after the grid is refreshed.
     */
    private List<EmotionData> emotions;
    private LayoutInflater inflater;
    private OnEmotionClickListener listener;

    public EmoticonsGridAdapter(Context context,List<EmotionData> emotions){
        this.emotions=emotions;
        this.inflater=LayoutInflater.from(context);
    }
    public static class ViewHolder{
        public ImageView imExpression;
        public TextView tvExpDec;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null){
            view=inflater.inflate(R.layout.item_expression,null);
            holder=new ViewHolder();
            holder.imExpression= (ImageView) view.findViewById(R.id.expression);
            holder.tvExpDec= (TextView) view.findViewById(R.id.exp_dec);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }
        final EmotionData emotion=getItem(i);
        holder.imExpression.setImageResource(emotion.getIconResourceId());
        holder.tvExpDec.setText(emotion.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before setOnEmotionClickListener is called are ignored.
                if (listener!=null){
                    listener.clickItem(emotion);
                }
            }
        });
        return view;
    }


    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid draws nothing.
        return emotions==null?0:emotions.size();
    }

    @Override
    public EmotionData getItem(int i) {
        return emotions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return i;
    }

    public interface OnEmotionClickListener{
        void clickItem(EmotionData emotionData);
    }
    public void setOnEmotionClickListener(OnEmotionClickListener listener){
        this.listener=listener;
    }
}
