/*
 * Shows the filter panel as one flat list whose item type picks the view: title, option or
 * divider, each a plain TextView built in code. The host fills the list through setItems and may
 * preselect an age and a category with the setDefault methods. The selection is kept as two
 * references, one per content type, and is matched by id. Clicking an age only records it and
 * reports onAgeItemClick. Clicking any other option records it and reports onOk with the current
 * age and that option.
 */
package com.minonix.aklpudding.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源筛选面板：按年龄和按类型两组选项，平铺在一个网格列表里。
 * 条目类型：0 分组标题，1 选项（年龄 contentType 4 / 类型 contentType 5），2 分隔。
 * 点年龄只切换年龄（由宿主重新给出该年龄的类型），点类型即确定筛选。
 */
public class FilterResourceBaseAdapter extends RecyclerView.Adapter<FilterResourceBaseAdapter.ItemHolder> {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_DIVIDER = 2;

    public static final int CONTENT_TYPE_AGE = 4;
    public static final int CONTENT_TYPE_MODULE = 5;

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_SELECTED = Color.parseColor("#27B6F4");

    private final Context context;
    private final OnFilterResoutceFrmgmentListener listener;
    private final List<FilterResourceItem> items = new ArrayList<FilterResourceItem>();
    /**
     * Compared by id in isSelected, so it may be a different object from the one in the list; null
     * highlights no age.
     */
    private FilterContentItem selectedAge;
    private FilterContentItem selectedContent;

    public FilterResourceBaseAdapter(Context context, OnFilterResoutceFrmgmentListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show; null gives an empty panel.
     */
    public void setItems(List<FilterResourceItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * No bounds check: a position outside 0 to getItemCount()-1 throws from the list.
     */
    public FilterResourceItem getItem(int position) {
        return items.get(position);
    }

    public void setDefaultAgeItem(FilterContentItem item) {
        selectedAge = item;
        notifyDataSetChanged();
    }

    public void setDefaultContentItem(FilterContentItem item) {
        selectedContent = item;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The item type doubles as the view type; onCreateViewHolder builds an option-style cell for
     * any value other than divider or title.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Converts 8 dp to pixels for the screen density, e.g. 8 px at 1.0 or 24 px at 3.0;
        // options use half of it, e.g. 12 px at 3.0.
        int padding = dp(8);
        RecyclerView.LayoutParams params;
        // A divider is an empty grey view 1 dp tall with 8 dp above and below.
        if (viewType == TYPE_DIVIDER) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
            params.setMargins(0, padding, 0, padding);
            view.setBackgroundColor(Color.parseColor("#E5E5E5"));
        } else if (viewType == TYPE_TITLE) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setPadding(padding, padding, padding, padding);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setTextColor(Color.parseColor("#333333"));
        } else {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Options get 4 dp margins on every side, so neighbouring cells keep a gap between
            // them.
            params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            view.setPadding(padding / 2, padding, padding / 2, padding);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        view.setLayoutParams(params);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final FilterResourceItem item = items.get(position);
        TextView view = (TextView) holder.itemView;
        // Dividers match neither branch and are left unbound.
        if (item.getType() == TYPE_TITLE) {
            view.setText(item.getTitle());
        } else if (item.getType() == TYPE_CONTENT) {
            final FilterContentItem content = item.getContentItem();
            view.setText(content.getContent());
            // The highlight is recomputed on every bind from the two stored references, so
            // notifyDataSetChanged is enough to move it.
            boolean selected = isSelected(content);
            view.setSelected(selected);
            view.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            // A new listener is set on each bind, replacing the one from whatever item the
            // recycled view showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContentClick(content);
                }
            });
        }
    }

    private boolean isSelected(FilterContentItem content) {
        // Any contentType other than 4 is matched against selectedContent; e.g. a selected age
        // with id 3 highlights the age option with id 3 but not a type option with id 3.
        FilterContentItem selected = content.getContentType() == CONTENT_TYPE_AGE ? selectedAge : selectedContent;
        return selected != null && selected.getId() == content.getId();
    }

    /**
     * The selection is stored and the list invalidated before the listener runs, so a listener
     * that then resets the defaults has the last word.
     */
    private void onContentClick(FilterContentItem content) {
        if (content.getContentType() == CONTENT_TYPE_AGE) {
            selectedAge = content;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onAgeItemClick(content);
            }
        } else {
            // Any non-age option ends the filtering at once; onOk gets the current age, which is
            // null if none was set or clicked.
            selectedContent = content;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onOk(selectedAge, content);
            }
        }
    }

    /**
     * The cast truncates toward zero, e.g. 1 dp at density 1.5 gives 1 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Keeps no view references; onBindViewHolder casts itemView to TextView, which holds because
     * onCreateViewHolder always builds a TextView.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnFilterResoutceFrmgmentListener {
        /**
         * 确定筛选
         *
         * @param aae  选中的年龄
         * @param cate 选中的类型
         */
        void onOk(FilterContentItem aae, FilterContentItem cate);

        void onAgeItemClick(FilterContentItem aaeItem);
    }

    /**
     * 列表中的一项：分组标题、选项或分隔
     */
    public static class FilterResourceItem {
        /**
         * The row kind is fixed at construction; each constructor sets either the title or the
         * content item, and the other stays null.
         */
        private final int type;
        private String title;
        private FilterContentItem contentItem;

        public FilterResourceItem(int type, String title) {
            this.type = type;
            this.title = title;
        }

        public FilterResourceItem(int type, FilterContentItem contentItem) {
            this.type = type;
            this.contentItem = contentItem;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public FilterContentItem getContentItem() {
            return contentItem;
        }
    }

    /**
     * 一个筛选选项（年龄或类型）
     */
    public static class FilterContentItem implements Parcelable {
        private int id;
        private String content;
        private int contentType;

        /**
         * contentType starts at 0, and isSelected and onContentClick treat it as a type option
         * until setContentType changes it.
         */
        public FilterContentItem(int id, String content) {
            this.id = id;
            this.content = content;
        }

        /**
         * Reads id, content and contentType in the same order writeToParcel writes them.
         */
        protected FilterContentItem(Parcel in) {
            id = in.readInt();
            content = in.readString();
            contentType = in.readInt();
        }

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(content);
            dest.writeInt(contentType);
        }

        public static final Creator<FilterContentItem> CREATOR = new Creator<FilterContentItem>() {
            @Override
            public FilterContentItem createFromParcel(Parcel in) {
                return new FilterContentItem(in);
            }

            @Override
            public FilterContentItem[] newArray(int size) {
                return new FilterContentItem[size];
            }
        };
    }
}
