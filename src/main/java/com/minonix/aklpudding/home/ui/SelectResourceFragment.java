/*
 * Shows a vertical list of category items from the data passed to newInstance and pages through
 * them with the host. When the list cannot scroll further down and fewer items are loaded than the
 * reported total, it asks the host for more through onLoadMore. The host then passes the next data
 * to refreshAdapter, which appends it or, with refresh set, replaces the list. Tapping an item
 * starts playback through Util.startPlayStatus.
 */
package com.minonix.aklpudding.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.adapter.SelectRelourceBaseAdapter;
import com.minonix.aklpudding.model.HomePageCatModluesRsp;
import com.minonix.aklpudding.model.HomePageRsp;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;

import java.util.List;

public class SelectResourceFragment extends Fragment
		implements SelectRelourceBaseAdapter.SelectRelourceCallBack {
	public final static String TAG = "SelectResourceFragment";
	private static final String KEY_DATA = "key_data";
	@BindView(R.id.recycle_view) RecyclerView recycleView;
	private HomePageCatModluesRsp.HomeCatModluesData data = null;
	private OnFragmentSelectSourceInteractionListener listener;
	/**
	 * Item count reported with the data; more is requested only while it exceeds the number of
	 * items the adapter holds.
	 */
	private int total = 0;
	private SelectRelourceBaseAdapter adapter;

	public SelectResourceFragment() {
		// Required empty public constructor
	}

	public static SelectResourceFragment newInstance(HomePageCatModluesRsp.HomeCatModluesData
			                                                 data) {
		SelectResourceFragment fragment = new SelectResourceFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_DATA, data);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			data = (HomePageCatModluesRsp.HomeCatModluesData) getArguments().getSerializable
					(KEY_DATA);
			if (data != null) {
				setTotal(data.getTotal());
			}
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_select_resource, container, false);
		ButterKnife.bind(this, rootView);
		initView(rootView);
		return rootView;
	}


	private void initView(View rootView) {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycleView.setLayoutManager(mLayoutManager);
		// The adapter field outlives the view, so when the view is recreated the loaded items
		// carry over into the new adapter instead of being rebuilt from data.
		List<HomePageRsp.HomePageCateItem> previous = adapter != null ? adapter.getItems() : null;
		adapter = new SelectRelourceBaseAdapter(getActivity(), this);
		recycleView.setAdapter(adapter);
		if (previous != null) {
			adapter.setItems(previous);
		} else {
			// First build: the list is filled from data, which must then be non-null.
			updateItems();
		}

		recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				checkLoadMore(recyclerView);
			}
		});
	}

	private void setTotal(int total) {
		this.total = total;
	}

	/**
	 * 判断是否滑动到底部
	 */
	private void checkLoadMore(RecyclerView recyclerView) {
		// canScrollVertically(1) is false when the list is at its bottom; e.g. total 50 with 20
		// loaded asks for more there, while 50 of 50 does not.
		if (total > adapter.getItemCount() && !recyclerView.canScrollVertically(1)) {
			MLog.logi(TAG, "is scrolled bootom");
			notifyLoadMore();
		}
	}

	/**
	 * 与外层沟通
	 * Notify the host to load more data
	 */
	private void notifyLoadMore() {
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void updateItems() {
		// Appends to the adapter's current list in place, so each new page adds to the earlier
		// ones; with no list yet, the categories become the list.
		List<HomePageRsp.HomePageCateItem> items = adapter.getItems();
		if (items != null) {
			items.addAll(data.getCategories());
			adapter.setItems(items);
		} else {
			adapter.setItems(data.getCategories());
		}
	}

	/**
	 * Refresh cat module data
	 */
	public void refreshAdapter(@NonNull HomePageCatModluesRsp.HomeCatModluesData d,
	                           boolean refresh) {
		// Skipped when Util.activity reports true for the host activity.
		if (Util.activity(getActivity()) == false) {
			this.data = d;
			setTotal(data.getTotal());
			// refresh clears the list first so the new categories replace the old: 20 loaded plus
			// 20 new gives 40 without refresh and 20 with it.
			if (refresh) {
				adapter.setItems(null);
			}
			updateItems();
		}
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// Unlike the operation panel's listener, this one is required: a host that does not
		// implement it fails at attach.
		if (context instanceof OnFragmentSelectSourceInteractionListener) {
			listener = (OnFragmentSelectSourceInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnFragmentSelectSourceInteractionListener {
		void onLoadMore();
	}

	/**
	 * Called by the adapter on an item tap; the item is turned into centre data and passed to
	 * Util.startPlayStatus.
	 */
	@Override public void onItemClickLisntener(HomePageRsp.HomePageCateItem item) {
		if (!Util.activity(getActivity())) {
			Util.startPlayStatus(getActivity(), item.buildHomePageCenterData());
		}
	}
}
