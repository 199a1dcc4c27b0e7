/*
 * Pages through the master's users two per page so that one can be picked as the new manager. Each
 * page inflates a row and adds a member view per user. Clicking a member records it as
 * selectedUser, hides every flag created so far and shows its own flag, and getTranUser returns
 * that choice. The first user is selected by default.
 */
package com.minonix.aklpudding.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.User;
import com.minonix.aklpudding.util.ImageLoaderUtils;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 主控管理员切换ViewPager
 */

public class ChangeManagerPagerAdapter extends PagerAdapter {

    private List<User> users;
    private LayoutInflater inflater;
    private User selectedUser;
    private List<View> chooseFlags;


    public ChangeManagerPagerAdapter(Context context, List<User> users) {
        this.users = users;
        this.inflater = LayoutInflater.from(context);
        chooseFlags = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // Each page holds two users; the count comes from Util.getCeilNum of the user count and 2.
        // Example: 5 users give pages with indexes 0–1, 2–3 and 4 alone.
        return Util.getCeilNum(users.size(), 2);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View item = inflater.inflate(R.layout.item_member_pager, null);
        LinearLayout layout = (LinearLayout) item.findViewById(R.id.layout_member);
        int start = position * 2;
        // The size check ends the last page at the final user when the count is odd.
        for (int i = start; i < start + 2 && i < users.size(); i++) {
            addMemberView(layout, users.get(i), i);
        }
        ((ViewPager) container).addView(item);
        return item;
    }

    private void addMemberView(final LinearLayout layout, final User user, int index) {
        if (layout == null || user == null) {
            return;
        }
        final View memberView = inflater.inflate(R.layout.item_change_member, null);
        View layoutUserView = memberView.findViewById(R.id.change_manager_user);
        final ImageView chooseFlag = (ImageView) memberView.findViewById(R.id.choose_flag);
        // Flags from every page ever built stay in this list, so a click hides them all, not only
        // those on the current page.
        chooseFlags.add(chooseFlag);
        ImageView avatar = (ImageView) memberView.findViewById(R.id.avatar);
        TextView name = (TextView) memberView.findViewById(R.id.name);
        TextView phone = (TextView) memberView.findViewById(R.id.phone);
        ImageLoaderUtils.displayAvatar(user.getAvatar(), avatar);
        name.setText(user.getName());
        phone.setText(user.getPhone());
        layoutUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUser = user;
                hideAllChooseFlags();
                chooseFlag.setVisibility(View.VISIBLE);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        memberView.setLayoutParams(params);
        // If nothing is selected yet, the user at index 0 becomes the default, which getTranUser
        // returns before any click.
        if (index == 0 && selectedUser == null) {
            selectedUser = user;
        }
        // Compared by reference, so a page rebuilt later shows the flag again for the same
        // selected User object.
        if (user == selectedUser) {
            chooseFlag.setVisibility(View.VISIBLE);
        }
        layout.addView(memberView);
    }

    /**
     * 获得选中的用户
     *
     * @return
     */
    public User getTranUser() {
        return selectedUser;
    }

    /**
     * 隐藏所有选中标志位
     */
    private void hideAllChooseFlags() {
        if (chooseFlags == null || chooseFlags.isEmpty()) {
            return;
        }
        for (View flag : chooseFlags) {
            flag.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
