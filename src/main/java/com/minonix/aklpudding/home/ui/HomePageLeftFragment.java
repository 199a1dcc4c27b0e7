/*
 * Side panel that lists the logged-in account's masters and menu entries and opens account
 * screens. onCreateView binds the views, loads login data, fills the list adapter and registers a
 * broadcast receiver, which onDestroyView unregisters. Choosing a master makes it current, clears
 * the playing caches, switches the host activity, reloads home page data, and 350 ms later shows
 * content and refreshes the list. Login data is reloaded on each later resume and whenever the
 * master broadcast arrives.
 */
package com.minonix.aklpudding.home.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.MyAccountActivity;
import com.minonix.aklpudding.home.adapter.HomePageLeftAdapter;
import com.minonix.aklpudding.home.manager.HomePageDataManager;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.CircleImageView;

import java.util.ArrayList;

public class HomePageLeftFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "HomePageLeftFragment";
    private HomePageLeftAdapter adapter;
    /**
     * Taken from the login data on each load; the adapter is fed from this list.
     */
    private ArrayList<MasterDetail> masters;
    private View addPuddingView;
    private LinearLayout accountLayout;
    private CircleImageView avatarView;
    private TextView accountText;
    /**
     * Bound to the main looper, so the delayed switch work runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ListView listView;
    /**
     * Lets onResume skip its first run, because onCreateView has just loaded the account data.
     */
    private boolean firstResume = true;

    public HomePageLeftFragment() {
        // Required empty public constructor
    }

    /**
     * Row type 0 holds a MasterDetail and type 1 holds a menu entry; any other type does nothing.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int type = adapter.getItemViewType(position);
            switch (type) {
                case 0:
                    MasterDetail master = (MasterDetail) adapter.getItem(position).getData();
                    String id1 = master.getId();
                    // A master that AccountUtil no longer knows is ignored, and the current master
                    // stays unchanged.
                    if (AccountUtil.getMasterById(id1) == null) {
                        break;
                    }
                    AccountUtil.setCurrentMasterId(id1);
                    // The switch sequence runs only when the host is a HomePageActivity; otherwise
                    // only the current master id changes.
                    if(getActivity() != null){
                        if (getActivity() instanceof HomePageActivity) {
                            final HomePageActivity activity = (HomePageActivity) getActivity();
                            // The playing caches and the loaded flag are cleared before
                            // switchMaster, so the new master starts without the previous one's
                            // state.
                            PlayUtil.setPlayingCache("");
                            PlayUtil.setPlayingContentCache("");
                            SharedPreferencesUtil.setMasterDetailLolded(false);
                            activity.switchMaster(false);
                            adapter.setCurrentMasterId(id1);
                            adapter.setData(masters);
                            HomePageDataManager.getInstance().loadAllHomePageCenterData();
                            // Showing the content, refreshing the list and starting the network
                            // service wait 350 ms after the data reload is requested.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.showContent();
                                    adapter.notifyDataSetChanged();
                                    IntentUtil.startNetworkService(GlobalApplication.mApp);
                                }
                            }, 350);
                        }
                    }
                    break;
                case 1:
                    HomePageLeftAdapter.MasterInfoItem mInfo = (HomePageLeftAdapter.MasterInfoItem) adapter
                            .getItem(position).getData();
                    // Menu type 1 opens the message center, 2 member management and 3 settings;
                    // other types are ignored.
                    switch (mInfo.getType()) {
                        case 1:
                            IntentUtil.showMsgCenterActivity(getActivity());
                            break;
                        case 2:
                            IntentUtil.startMemberManagerActivity(getActivity());
                            break;
                        case 3:
                            IntentUtil.startSettingNomalActivity(getActivity());
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_homepage_left, container, false);
        bindViews(view);
        loadAccountData();
        setupAdapter();
        registerMasterReceiver();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes refresh the account name, avatar and master list, but do not push the list
        // into the adapter.
        if (!firstResume) {
            loadAccountData();
        }
        firstResume = false;
    }

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.homepage_left_lv);
        addPuddingView = view.findViewById(R.id.ll_add_pudding);
        accountLayout = (LinearLayout) view.findViewById(R.id.ll_my_account);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar);
        accountText = (TextView) view.findViewById(R.id.tv_account);
        addPuddingView.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Creates and attaches the adapter once; later calls only feed it data and notify. With no
     * masters, setData is skipped and the adapter keeps what it had.
     */
    private synchronized  void setupAdapter() {
        if (adapter == null) {
            adapter = new HomePageLeftAdapter(getActivity());
            if (masters != null && masters.size() > 0) {
                adapter.setData(masters);
                MLog.logi(TAG, "homepageleft master name:" + masters.get(0).getName());
            }
            listView.setAdapter(adapter);
        }else {
            if (masters != null && masters.size() > 0) {
                adapter.setData(masters);
                MLog.logi(TAG, "homepageleft master name:" + masters.get(0).getName());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Without login data, the name, avatar and masters keep their previous values.
     */
    private synchronized void loadAccountData() {
        LoginData loginData = AccountUtil.getLoginData();
        if (loginData != null) {
            masters = loginData.getMasters();
            accountText.setText(loginData.getName());
            Glide.with(getActivity())
                    .load(loginData.getAvatar())
                    .asBitmap()
                    .placeholder(R.drawable.avatar_default)
                    .into(avatarView);
        }
    }


    /**
     * Ignored when the activity is gone or finishing, so a late broadcast does not touch a dead
     * screen.
     */
    public void updateMasterData() {
        if (!isActivityAlive()) return;
        loadAccountData();
        setupAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_account:
                MyAccountActivity.launch(getActivity());
                break;
            case R.id.ll_add_pudding:
                EventAgent.onEvent("63");
                // Opens the first Wi-Fi setup screen with the value 1, after logging event 63.
                IntentUtil.startConfigWifiFirstActivity(getActivity(), 1);
                break;
        }
    }

    private boolean isActivityAlive(){
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Registers on the host activity with a filter for the MasterUpdated action; any exception is
     * printed and registration is skipped.
     */
    private void registerMasterReceiver() {
        try {
            if (!Util.activity(getActivity())) {
                IntentFilter filter = new IntentFilter(".action.MasterUpdated");
                getActivity().registerReceiver(masterReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered; that case is caught and
     * printed here.
     */
    private void unregisterMasterReceiver() {
        try {
            if (!Util.activity(getActivity())) {
                getActivity().unregisterReceiver(masterReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver masterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MLog.logi(TAG, "mHomePageLeftReceiver onReceive action:" + action);
            // Either action, compared ignoring case, triggers a reload of the account data and the
            // adapter.
            if (".action.MasterUpdated".equalsIgnoreCase(action)
                    || ".action.receiver.updateMasterDetail".equalsIgnoreCase(action)) {
                updateMasterData();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView.
        unregisterMasterReceiver();
    }
}
