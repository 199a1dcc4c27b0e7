/*
 * Shows one level of the music list in a list view and reacts to clicks. A "tag" page loads
 * resources page by page through ApiHelper.getPlayList as the list scrolls to its end. Any other
 * page shows its child items, or, when it has none, the root categories from HomePageDataManager.
 * Clicking a leaf plays it through PlayModel, clicking a category or tag goes to the host
 * listener, and any other act goes to Util.startPlayStatus. The root instance keeps a stack of
 * child pages in childFragments, which addFragment pushes and backBeforeFragment pops. PlayModel
 * status callbacks redraw the list.
 */
package com.minonix.aklpudding.playlist.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseFragment;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.entity.GetPlayListReq;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.home.entity.PlayListResp;
import com.minonix.aklpudding.home.entity.PlayResourceData;
import com.minonix.aklpudding.home.entity.PlayResourceEntity;
import com.minonix.aklpudding.home.manager.HomePageDataManager;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.playlist.adapter.PlayListFragmentAdapter;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.PuddingHandleView;

import java.util.ArrayList;
import java.util.List;

/**
 * PuddingHandleView 中的音乐面板：act 为 "cate" 时列出分类（根为首页的全部分类），
 * 为 "tag" 时分页列出该标签的资源（resource/list），点击资源在布丁上播放。
 * 根 Fragment 保存一个子页面栈，子页面用 newInstance(data, true) 创建，带返回行。
 */
public class PlayListFragment extends BaseFragment implements PlayListFragmentAdapter.PlayListFragmentCallBack,
        PlayModel.OnPlayInterface {

    /**
     * Bundle keys written by newInstance and read back in getData.
     */
    private static final String KEY_DATA = "KEY_DATA";
    private static final String KEY_SHOW_BACK = "KEY_SHOW_BACK";

    /**
     * Filled lazily from the arguments by getData; stays null until that first call.
     */
    private HomePageCenterData data;
    /**
     * Only set inside getData, together with data, so it is only valid after getData has run.
     */
    private boolean showBack;
    private PuddingHandleView puddingHandleView;
    /**
     * Handed on to every child page by addFragment, so clicks on any level reach the same host.
     */
    private OnPlayListFragmentInteractionListener listener;
    /**
     * 根 Fragment 上打开的子页面，最后一个为当前显示的
     */
    private final List<Fragment> childFragments = new ArrayList<>();

    /**
     * Created in onCreateView; items are appended, never replaced, in this class.
     */
    private PlayListFragmentAdapter adapter;
    private PlayModel playModel;
    /**
     * Number of tag pages loaded so far; the next request asks for currentPage + 1, so the first
     * request asks for page 1.
     */
    private int currentPage;
    /**
     * Page count from the last usable response; it stays 0 until then, so the scroll check
     * currentPage < totalPages blocks further loads until the first page arrives.
     */
    private int totalPages;
    /**
     * True while a tag request is in flight; stops repeated onScroll calls at the bottom from
     * sending duplicate requests.
     */
    private boolean loading;

    public interface OnPlayListFragmentInteractionListener {
        void onPlayListFramentItemClick(HomePageCenterData data);

        void onBackBeforeFreament();
    }

    public static PlayListFragment newInstance(HomePageCenterData data) {
        return newInstance(data, false);
    }

    /**
     * Data goes into the arguments Bundle so it survives fragment recreation; getData reads it
     * back.
     */
    public static PlayListFragment newInstance(HomePageCenterData data, boolean showBack) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_DATA, data);
        args.putBoolean(KEY_SHOW_BACK, showBack);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPuddingHandleView(PuddingHandleView view) {
        this.puddingHandleView = view;
    }

    public void setOnPlayListFragmentInteractionListener(OnPlayListFragmentInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * 打开一个子页面，并交给 PuddingHandleView 显示
     */
    public void addFragment(PlayListFragment fragment) {
        // The child gets the same view and listener before it is pushed and shown, so its own
        // clicks and back row work like the root's.
        fragment.setPuddingHandleView(puddingHandleView);
        fragment.setOnPlayListFragmentInteractionListener(listener);
        childFragments.add(fragment);
        // Without a PuddingHandleView the child is still pushed onto the stack but is not
        // displayed.
        if (puddingHandleView != null) {
            puddingHandleView.switchFromPlayListFragment(fragment);
        }
    }

    /**
     * 关闭当前子页面，回到上一页
     */
    public void backBeforeFragment() {
        // With no child open the root stays shown and nothing happens.
        if (childFragments.isEmpty()) {
            return;
        }
        // Pop first so getCrurntFragment already returns the new top, or this when the stack is
        // now empty. Then show that page and remove the popped one. For example, with stack [A,
        // B], B is removed, A is shown and B is taken off the view.
        Fragment top = childFragments.remove(childFragments.size() - 1);
        if (puddingHandleView != null) {
            puddingHandleView.switchFromPlayListFragment(getCrurntFragment());
            puddingHandleView.remoeFragmentFromPlayListFragmet(top);
        }
    }

    /**
     * Top of the child stack, or this root when no child is open.
     */
    public Fragment getCrurntFragment() {
        if (childFragments.isEmpty()) {
            return this;
        }
        return childFragments.get(childFragments.size() - 1);
    }

    public int getCategoryId() {
        // Never throws on missing arguments, because getData falls back to an empty
        // HomePageCenterData.
        return getData().getId();
    }

    /**
     * The first call reads both data and showBack from the arguments; later calls return the
     * cached object.
     */
    private HomePageCenterData getData() {
        if (data == null) {
            Bundle args = getArguments();
            if (args != null) {
                data = args.getParcelable(KEY_DATA);
                showBack = args.getBoolean(KEY_SHOW_BACK, false);
            }
            if (data == null) {
                // Empty fallback so callers can call getters without null checks.
                data = new HomePageCenterData();
            }
        }
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_list, container, false);
        // Must run before showBack is read, because showBack is only set inside getData.
        getData();
        TextView backView = (TextView) view.findViewById(R.id.play_list_back);
        if (showBack) {
            backView.setVisibility(View.VISIBLE);
            // The back row shows this page's own title.
            backView.setText(data.getTitle());
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Going back is handled by the host through the listener, not by this
                        // fragment.
                        listener.onBackBeforeFreament();
                    }
                }
            });
        } else {
            backView.setVisibility(View.GONE);
        }

        ListView listView = (ListView) view.findViewById(R.id.play_list_view);
        adapter = new PlayListFragmentAdapter(getActivity());
        adapter.setCanLoadImage(true);
        adapter.setOnPlayListFragentListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Relies on the adapter holding HomePageCenterData items.
                onItemClicked((HomePageCenterData) adapter.getItem(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到底部时加载标签的下一页
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && HomePageCenterData.ACT_TAG.equals(data.getAct()) && !loading
                        && currentPage < totalPages) {
                    // For example, with 10 rows, firstVisibleItem 4 and visibleItemCount 6, 4 + 6
                    // >= 10 triggers the next page, but only on tag pages, with no load running
                    // and pages still left.
                    loadTagPlayList();
                }
            }
        });

        // A new PlayModel is created for each view and cleared in onDestroyView, so play and
        // status results arriving after the view is gone are dropped.
        playModel = new PlayModel(this);
        loadData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards the case where onCreateView never created a model.
        if (playModel != null) {
            playModel.clear();
        }
    }

    private void loadData() {
        // Tag pages come from the network; every other act uses data already in memory.
        if (HomePageCenterData.ACT_TAG.equals(data.getAct())) {
            loadTagPlayList();
        } else {
            List<HomePageCenterData> items = data.getChilds();
            if (items == null || items.isEmpty()) {
                // 根页面：首页的全部分类
                items = HomePageDataManager.getInstance().getRootHomePageCenterDatas();
                if (items == null || items.isEmpty()) {
                    // When the manager holds no root list in memory, it falls back to the
                    // manager's file loader.
                    items = HomePageDataManager.getInstance().loadAllHomePageCenterDatasFromFile(null);
                }
            }
            adapter.addAll(items);
        }
    }

    private void loadTagPlayList() {
        // Set before the request so onScroll cannot start a second one.
        loading = true;
        GetPlayListReq req = new GetPlayListReq();
        req.setMainctl(AccountUtil.getCurrentMasterId());
        req.setCid(data.getId());
        req.setName(data.getTitle());
        req.setPage(currentPage + 1);
        ApiHelper.getInstance().getPlayList(req, new Response.Listener<PlayListResp>() {
            @Override
            public void onResponse(PlayListResp response) {
                // Reset on both success and error, so the next scroll to the bottom can try again.
                loading = false;
                PlayResourceData resourceData = response == null ? null : response.getData();
                if (resourceData == null || resourceData.getList() == null) {
                    // On an empty or malformed response currentPage is left unchanged, so the same
                    // page is requested again on the next scroll.
                    return;
                }
                // Counters change only after a usable page, keeping currentPage equal to the
                // number of pages actually appended.
                currentPage++;
                totalPages = resourceData.getPages();
                List<HomePageCenterData> items = new ArrayList<>();
                for (PlayResourceEntity entity : resourceData.getList()) {
                    HomePageCenterData item = new HomePageCenterData();
                    item.setId(entity.getId());
                    // pid is this tag's id, so PlayModel sends it as the category id and
                    // PlayUtil.isPlaying can match the row by "pid_id".
                    item.setPid(data.getId());
                    item.setTitle(entity.getName());
                    // Marked as a leaf so a click plays it instead of opening another level.
                    item.setAct(HomePageCenterData.ACT_LEAF);
                    item.setUrl(entity.getContent());
                    item.setLength(entity.getLength());
                    item.setFavoriteId(entity.getFavoriteId());
                    items.add(item);
                }
                // Appended after the earlier pages, so the list grows page by page.
                adapter.addAll(items);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                // getActivity is null once the fragment is detached; the toast and getString are
                // skipped then.
                if (getActivity() != null) {
                    Toaster.show(VolleyErrorHelper.getMessage(getActivity(), error,
                            getString(R.string.get_failed, data.getTitle())));
                }
            }
        });
    }

    private void onItemClicked(HomePageCenterData item) {
        if (item == null) {
            return;
        }
        // Act matching here ignores case.
        if (HomePageCenterData.ACT_LEAF.equalsIgnoreCase(item.getAct())) {
            playModel.playResource(item);
        } else if (HomePageCenterData.ACT_CATE.equalsIgnoreCase(item.getAct())
                || HomePageCenterData.ACT_TAG.equalsIgnoreCase(item.getAct())) {
            if (listener != null) {
                // The host decides what to open for a category or tag.
                listener.onPlayListFramentItemClick(item);
            }
        } else {
            // 首页的其它条目（如 "play" 快捷播放）和首页一样处理
            Util.startPlayStatus(getActivity(), item);
        }
    }

    @Override
    public void onStop(HomePageCenterData item) {
        // Called from the adapter's stop action; the result arrives through onStopSuccess or
        // onStopFailed and a later status callback.
        playModel.stopResource(item);
    }

    @Override
    public void onPlaySuccess() {
    }

    @Override
    public void onPlayFailed(int errorCode) {
        Toaster.show(R.string.play_failed);
    }

    @Override
    public void onStopSuccess() {
    }

    @Override
    public void onStopFailed(int errorCode) {
        Toaster.show(R.string.stop_failed);
    }

    @Override
    public void onStatusPlay(PlayInfoData info) {
        // PlayModel updates the PlayUtil caches before calling this, so rows redrawn now see the
        // new playing state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusStop(PlayInfoData info) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusFailed() {
    }
}
