package com.minonix.aklpudding;

import android.support.v4.app.Fragment;

/**
 * Fragment 基类：宿主 Activity 实现 BackHandledInterface 时，显示的 Fragment 在 onStart
 * 把自己告诉宿主，返回键先交给它处理。
 */
public class BaseFragment extends Fragment {

    public interface BackHandledInterface {
        void setSelectedFragment(BaseFragment selectedFragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every onStart overwrites the host's choice, so the most recently started fragment gets
        // back presses.
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }

    /**
     * @return true 表示 Fragment 已处理返回键，宿主不再处理
     */
    public boolean onBackPressed() {
        // The default leaves back handling to the host.
        return false;
    }
}
