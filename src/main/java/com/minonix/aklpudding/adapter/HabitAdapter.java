/*
 * Adapter for a swipe list of habits. Each row shows the habit's text, a collect control that
 * appears only on collected habits, and a bottom line on the last row. Collected habits cannot be
 * swiped. Tapping the collect control uncollects the habit, re-sorts the shared list by
 * HabitData's natural order, redraws, and then notifies the cancel listener. Tapping the row
 * passes the habit to the edit listener. clearCollection resets the checked map, the current
 * content and the edit flag together.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.HabitData;
import com.minonix.aklpudding.swipelist.BaseSwipListAdapter;
import com.minonix.aklpudding.util.Holders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HabitAdapter extends BaseSwipListAdapter {
    private OnEditModelListener editModelListener;
    private OnClickCancelCollection cancelCollectionListener;
    private List<HabitData> data;
    private final LayoutInflater inflater;
    private Map<Integer, Boolean> checkedMap;
    private boolean editMode;
    private String currentContent;
    private List<HabitData> selectedItems;
    public HabitAdapter(Context context, List<HabitData> data) {
        this.data=data;
        checkedMap = new HashMap<>();
        selectedItems = new ArrayList<>();
        // The inflater comes from the context's system service, so rows inflate with that
        // context's theme.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public int getCount() {
        return data.size();
    }
    public int getCheckSize(){
        return checkedMap.size();
    }

    /**
     * Resets the edit state and then redraws every row.
     */
    public void cancelEditModel() {
        clearCollection();
        notifyDataSetChanged();
    }

    public void clearCollection() {
        // The reset runs only when the map has entries. With an empty map, currentContent and
        // editMode keep their values.
        if (checkedMap != null && !checkedMap.isEmpty()) {
            checkedMap.clear();
            currentContent = null;
            editMode = false;
        }
    }

    public Object getItem(int i) {
        return data.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final HabitData habit = data.get(i);
        Holders.HabitHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_habit, null);
            holder = new Holders.HabitHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (Holders.HabitHolder) convertView.getTag();
        holder.habitCustomContent.setText(habit.getContent());
        // Swipe is enabled only for uncollected habits, so the collect control is visible exactly
        // on the rows that cannot be swiped.
        if (getSwipEnableByPosition(i)){
            holder.collect.setVisibility(View.GONE);
        }else {
            holder.collect.setVisibility(View.VISIBLE);
        }
        holder.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This habit is the same object held in data, so the sort below sees the change.
                habit.setCollection(false);
                //while the collection is canceled, sort the list to refresh UI;
                Collections.sort(data);
                notifyDataSetChanged();
                // The listener is told only after the list has been re-sorted and redrawn.
                if (cancelCollectionListener != null) {
                    cancelCollectionListener.click(habit);
                }
            }
        });
        holder.HabitLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editModelListener != null) {
                    editModelListener.editModel(habit);
                }
            }
        });
        // Only the last row shows the bottom line, and every bind sets its visibility so a
        // recycled row does not keep it.
        if (i == getCount() - 1)
            holder.viewBootmLine.setVisibility(View.VISIBLE);
        else
            holder.viewBootmLine.setVisibility(View.GONE);

        return convertView;
    }

    public String getCurrentContent() {
        return currentContent;
    }

    public boolean isEditModel() {
        return editMode;
    }



    public interface OnEditModelListener {
        void editModel(HabitData habitData);
    }

    /**
     * Replaces the backing list without notifying, so rows stay as they were until
     * notifyDataSetChanged is called.
     */
    public void setShowDatas(List<HabitData> showDatas) {
        this.data = showDatas;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        return !data.get(position).isCollection();
    }

    public void setOnEditModelListener(OnEditModelListener listener) {
        this.editModelListener = listener;
    }
    public void setOnClickCancelCollection(OnClickCancelCollection listener){
        this.cancelCollectionListener=listener;
    }
    public interface OnClickCancelCollection {
        void click(HabitData habitData);
    }


}
