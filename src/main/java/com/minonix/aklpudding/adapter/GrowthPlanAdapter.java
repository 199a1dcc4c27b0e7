/*
 * Builds a bar chart of growth-plan items. Each cell shows a name over a coloured bar whose height
 * follows the item's value, and all cells share one width that splits the screen evenly. setList
 * replaces the items and recomputes that width. setSelect checks one item, and its label then
 * takes the bar colour. Taps report the cell position to the listener given to setInterface. Bar
 * and background colours are picked by position from the activity's two palette arrays.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.GrowthPlanActivity;
import com.minonix.aklpudding.model.GrowthPlanRsp;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.List;

public class GrowthPlanAdapter extends BaseAdapter {
    private List<GrowthPlanRsp.GrowthPlanMod> items;
    private Context context;
    private int itemWidth;
    private AdapterCylinderClickListenner listener;
    public static class ViewHolder {
        public TextView headName;
        public View actualHeight;
        public View remainHeight;
        public RelativeLayout rlItem;

    }
    public GrowthPlanAdapter(Context context){
        this.context=context;
        this.items=new ArrayList<>();
    }
    public void setList(List<GrowthPlanRsp.GrowthPlanMod> list){
        // A null or empty list leaves the current items and width unchanged and keeps the divisor
        // below non-zero.
        if (list==null || list.isEmpty()){
            return;
        }
        this.items=list;
        // Width is the screen width minus 50dp, split by the item count. For example, a 1080px
        // screen at density 3 loses 150px, and the remaining 930px over 6 items gives 155px per
        // cell.
        itemWidth= (int) ((Util.getDisplayMetrics().widthPixels- Util.dip2px(context,50.0f))/items.size()*1.0f);
        notifyDataSetChanged();
    }
    public List<GrowthPlanRsp.GrowthPlanMod> getItem(){
        return items;
    }

    /**
     * Checks only the item at index item and unchecks every other one; an index outside the list
     * leaves all unchecked.
     */
    public void setSelect(int item){
        for (int i=0;i<items.size();i++){
            if (i==item){
                items.get(i).setChecked(true);
            }else {
                items.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up only when a cell is first inflated; every call binds the item at
        // this position, so a reused view shows its new content, colour and click position.
        if (view==null){
            viewHolder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.bar_chart_item,null);
            viewHolder.headName= (TextView) view.findViewById(R.id.head_name);
            viewHolder.actualHeight=view.findViewById(R.id.actual_height);
            viewHolder.remainHeight=view.findViewById(R.id.remain_Height);
            viewHolder.rlItem= (RelativeLayout) view.findViewById(R.id.rl_item);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        final GrowthPlanRsp.GrowthPlanMod mod=items.get(position);
        // Because position is below the count, the modulo leaves it unchanged, so both palette
        // arrays need at least one entry per item.
        int color=Color.parseColor(GrowthPlanActivity.Colors[position%getCount()]);
        viewHolder.headName.setText(mod.getName());
        viewHolder.actualHeight.setBackgroundColor(color);
        ViewGroup.LayoutParams lp=viewHolder.actualHeight.getLayoutParams();
        // The value is used as a height in dp, since multiplying by 100 and dividing by 100 cancel
        // out. For example, a value of 40 at density 3 gives a 120px bar.
        lp.height=dip2px(context,mod.getVal()*100f/100f);
        viewHolder.actualHeight.setLayoutParams(lp);
        viewHolder.remainHeight.setBackgroundColor(Color.parseColor(GrowthPlanActivity.alphaColor[position%getCount()]));
        // Only the checked item's label takes its bar colour; the others use the fixed grey.
        if (mod.isChecked()){
            viewHolder.headName.setTextColor(color);
        }else {
            viewHolder.headName.setTextColor(context.getResources().getColor(R.color.color_9b9b9b));
        }
        // The shared width from setList is applied on every bind, so recycled cells also take the
        // current width.
        LinearLayout.LayoutParams width=new LinearLayout.LayoutParams(itemWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.rlItem.setLayoutParams(width);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onCylinderAdapterOnClick(position);
                }
            }
        });
        return view;
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating. For
     * example, 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    public static int dip2px(Context context, float dip) {

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
    public interface AdapterCylinderClickListenner{
        void onCylinderAdapterOnClick(int position);
    }
    public void setInterface(AdapterCylinderClickListenner listener){
        this.listener=listener;
    }


}
