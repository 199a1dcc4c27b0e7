/*
 * Lists question-and-answer entries and has an edit mode in which rows can be checked. The
 * selection is kept twice: checkedMap holds the checked positions and checkedList the matching
 * data objects, and toggleCheck updates both when either the checkbox or the row is tapped. A
 * listener set with setOnCheckChangeListener hears only when the selection goes from empty to
 * non-empty or back to empty. Outside edit mode a row tap opens the entry's detail screen. Calls
 * to notifyDataSetChanged made off the main thread are logged and dropped.
 */
package com.minonix.aklpudding.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.ResponseListData;
import com.minonix.aklpudding.util.Holders;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueAndAnsAdapter extends BaseAdapter {

    /**
     * Must not be null, because getCount and getView read it directly.
     */
    private List<ResponseListData> dataList;
    private final LayoutInflater inflater;
    private boolean editMode = false;

    //check 管理
    private OnCheckChangeListener checkChangeListener;
    /**
     * Only checked positions are stored, always with true, and unchecking removes the key, so the
     * map size is the number of checked rows.
     */
    private Map<Integer, Boolean> checkedMap;
    /**
     * Holds the data of checked rows in the order they were checked, and getMsgDataList returns
     * it.
     */
    private List<ResponseListData> checkedList;
    private Context context;

    public QueAndAnsAdapter(Context context, List<ResponseListData> list) {
        dataList = list;
        this.context = context;
        checkedMap = new HashMap<>();
        checkedList = new ArrayList<>();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public int getCount() {
        return dataList.size();
    }

    /**
     * Counts the checked positions from the map, not from checkedList.
     */
    public int getCheckSize() {
        return checkedMap.size();
    }

    /**
     * Clears only the position map and then redraws, and checkedList is emptied separately by
     * clearCheckList.
     */
    public void cancelCheckItem() {
        clearCollection();
        notifyDataSetChanged();
    }

    public void clearCollection() {
        if (checkedMap != null && !checkedMap.isEmpty()) {
            checkedMap.clear();
        }
    }

    /**
     * An unchecked position has no key, so get returns null and unboxing it throws, which is
     * caught so the result stays false.
     */
    private boolean isChecked(int position) {
        boolean checked = false;
        try {
            checked = checkedMap.get(position);
        } catch (Exception e) {

        }
        return checked;
    }

    @Override public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        Holders.QueAndAnsHolder holder;
        final ResponseListData msgData = dataList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_que_and_ans, null);
            holder = new Holders.QueAndAnsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holders.QueAndAnsHolder) convertView.getTag();
        }
        holder.question.setText(msgData.getQuestion());
        holder.answer.setText(msgData.getResponse());
        // The checkbox state is set only in edit mode, because the box is hidden otherwise.
        if (editMode) {
            holder.checkItem.setVisibility(View.VISIBLE);
            holder.checkItem.setChecked(isChecked(position));
        } else {
            holder.checkItem.setVisibility(View.GONE);
        }
        // Both click handlers are bound again on every call, so a recycled row toggles the
        // position and data it shows now.
        bindCheckClick(holder.checkItem, msgData, position);
        bindRowClick(holder.layoutContent, holder.checkItem, msgData, position);
        return convertView;
    }

    private void bindRowClick(View view, final CheckBox checkBox, final ResponseListData msgData,
            final int position) {
        if (view != null && msgData != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // In edit mode the box is flipped by hand before toggleCheck, because a row
                    // tap does not reach the CheckBox's own click.
                    if (editMode) {
                        boolean checked = isChecked(position);
                        checkBox.setChecked(!checked);
                        toggleCheck(position, msgData);
                    } else {
                        // Casts the stored context to Activity, and any failure, such as a
                        // ClassCastException for a context that is not an Activity, is printed and
                        // the tap is dropped.
                        try {
                            IntentUtil.startQueAndAnsActivity((Activity) context, msgData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void bindCheckClick(CheckBox checkBox, final ResponseListData msgData,
            final int position) {
        if (checkBox != null) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    toggleCheck(position, msgData);
                }
            });
        }
    }

    /**
     * Flips one row and keeps the map and the list in step: checking adds to both, unchecking
     * removes from both.
     */
    private void toggleCheck(int position, ResponseListData msgData) {
        boolean checked = isChecked(position);
        if (checked) {
            checkedList.remove(msgData);
            checkedMap.remove(position);
        } else {
            // Here checked is false, so !checked stores true.
            checkedMap.put(position, !checked);
            checkedList.add(msgData);
        }
        notifyCheckChange(!checked);
    }

    public List<ResponseListData> getMsgDataList() {
        return checkedList;
    }

    public void clearCheckList() {
        if (checkedList != null) {
            checkedList.clear();
        }
    }

    /**
     * Fires only on a change of state: checking the first row makes the size 1 and sends true,
     * checking a second makes it 2 and sends nothing, and unchecking both sends false only when
     * the size reaches 0.
     */
    private void notifyCheckChange(boolean isChecked) {
        int size = checkedMap.size();
        if (isChecked && size == 1 && checkChangeListener != null) {
            checkChangeListener.onChang(true);
        } else if (!isChecked && size == 0 && checkChangeListener != null) {
            checkChangeListener.onChang(false);
        }
    }

    /**
     * Swaps the data without notifying, so the rows change on the next notifyDataSetChanged.
     */
    public void setShowDatas(List<ResponseListData> showDatas) {
        this.dataList = showDatas;
    }

    /**
     * Entering or leaving edit mode clears the checked positions and redraws, so every box starts
     * unchecked.
     */
    public void setEditModle(boolean isEdit) {
        editMode = isEdit;
        cancelCheckItem();
    }

    public interface OnCheckChangeListener {
        void onChang(boolean hasItemClick);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener callback) {
        this.checkChangeListener = callback;
    }

    /**
     * Off the main thread the refresh is logged and skipped rather than passed to the list view.
     */
    @Override public void notifyDataSetChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MLog.loge("call notifyDataSetChanged() in not main thread,break");
        } else {
            super.notifyDataSetChanged();
        }
    }
}
