/*
 * Shows a list of key and value pairs, each row putting a Value's key in the title view and its
 * value in the content view of the setting row layout.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.Value;
import com.minonix.aklpudding.util.Holders;

import java.util.List;

public class SimpleDataAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor, and getCount calls size on it directly, so the list
     * passed in must not be null.
     */
    private List<Value> values;
    private final LayoutInflater inflater;

    public SimpleDataAdapter(List<Value> list, Context context) {
        values = list;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public int getCount() {
        return values.size();
    }

    @Override public Object getItem(int position) {
        return values.get(position);
    }

    /**
     * Uses the position as the id, so ids follow the list order.
     */
    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        Holders.SettingHolder holder;
        Value value = values.get(position);
        // Inflates and wraps a new row only when no recycled view is given, and a recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting, null);
            holder = new Holders.SettingHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holders.SettingHolder) convertView.getTag();
        }
        holder.title.setText(value.getKey());
        holder.content.setText(value.getValue());
        return convertView;
    }
}
