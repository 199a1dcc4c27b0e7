/*
 * Builds the row of buttons shown behind a swiped list row, with one child LinearLayout per
 * SwipeMenuItem holding an optional icon and an optional title. Each child's view id is its menu
 * index. Every child uses this view as its click listener, so onClick passes that id to the
 * OnSwipeItemClickListener. The icon and title views are also kept in their own lists so callers
 * can reach them after construction.
 */
package com.minonix.aklpudding.swipelist;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.aklpudding.R;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {
    private SwipeMenu menu;
    private SwipeMenuListView listView;
    private OnSwipeItemClickListener onItemClickListener;
    /**
     * Row index of the list item this menu belongs to; here it is only stored and returned.
     */
    private int position;
    private SwipeMenuLayout menuLayout;
    /**
     * Only items with an icon add an entry, so an index here matches the menu index only when
     * every earlier item also has an icon; titleViews follows the same rule for non-empty titles.
     */
    private List<ImageView> iconViews;
    private List<TextView> titleViews;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.listView = listView;

        this.menu = menu;

        iconViews = new ArrayList<ImageView>();
        titleViews = new ArrayList<TextView>();
        // Ids count from 0 in menu order, so the first item's child gets id 0, and that number is
        // what onClick reports as the index.
        int id = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            addItemView(item, id++);
        }
    }

    private void addItemView(SwipeMenuItem item, int id) {
        LayoutParams params = new LayoutParams(item.getWidth(),
                LayoutParams.MATCH_PARENT);
        LinearLayout parent = new LinearLayout(getContext());
        parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setLayoutParams(params);
        // setBackground exists from Jelly Bean on; older platforms take the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            parent.setBackground(item.getBackground());
        } else {
            parent.setBackgroundDrawable(item.getBackground());
        }
        parent.setOnClickListener(this);
        addView(parent);
        if (item.getIcon() != null) {
            ImageView img = createIconView(item);
            iconViews.add(img);
            parent.addView(img);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView txt = createTitleView(item);
            titleViews.add(txt);
            parent.addView(txt);
        }
    }

    public ImageView getShowIconImageViewForIndex(int index) {
        // Returns null when the list is empty or the index is out of range, because the
        // IndexOutOfBoundsException from get is caught and printed.
        try {
            if (null != iconViews && !iconViews.isEmpty()) {
                return iconViews.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public TextView getShowTextViewViewForIndex(int index) {
        try {
            if (null != titleViews && !titleViews.isEmpty()) {
                return titleViews.get(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private ImageView createIconView(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private TextView createTitleView(SwipeMenuItem item) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = item.getTitleLeftMargin();
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(params);
        tv.setText(item.getTitle());
        // getTitleSize is read as a dimension resource id, and its pixel size is applied with
        // COMPLEX_UNIT_PX so the text is not scaled a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(item.getTitleSize()));
        tv.setTextColor(getResources().getColor(R.color.white));
        return tv;
    }

    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            // view is one of the children created in addItemView, so its id is the menu index;
            // with no listener set, the click is dropped.
            onItemClickListener.onItemClick(this, menu, view.getId());
        }
    }

    public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onItemClickListener;
    }

    public void setOnSwipeItemClickListener(
            OnSwipeItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setLayout(SwipeMenuLayout mLayout) {
        this.menuLayout = mLayout;
    }

    public static interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

}
