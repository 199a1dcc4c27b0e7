/*
 * Hosts a slide-in promotion panel built from the data passed to newInstance: a pager of operation
 * images, each with a title and description, above a row of dot indicators. showOperation and
 * hideOperation slide root down or up by its own height over 400 ms. They share the moving flag,
 * so a new slide is ignored while one is running, and they report start and end to an optional
 * host listener. Tapping an image opens a native screen chosen by the item's native page type, or
 * otherwise the item's web URL.
 */
package com.minonix.aklpudding.home.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.minonix.aklpudding.BaseFragment;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.GrowthPlanActivity;
import com.minonix.aklpudding.adapter.BasePagerAdapter;
import com.minonix.aklpudding.home.manager.HomePageStateManager;
import com.minonix.aklpudding.home.model.StateListData;
import com.minonix.aklpudding.model.HomePageOperateRsp;
import com.minonix.aklpudding.model.OperationType;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.WrapContentViewPage;
import com.minonix.aklpudding.web.ui.MinonixWebViewActivity;

import java.util.List;

public class OperaitonFragment extends BaseFragment {
	public final static String TAG = "OperaitonFragment";
	private static final String FIRST_IN_IS_SHOW = "FIRST_IN_IS_SHOW";
	private static final String KEY_OPERATION_DATA = "KEY_OPERATION_DATA";
	/**
	 * When false, initViews hides the panel instantly once it is laid out, so the fragment starts
	 * collapsed.
	 */
	private boolean firstInShow;
	/**
	 * True from the start to the end of a show or hide slide; showOrHideOperation, showOperation
	 * and animateHide all return early while it is set.
	 */
	private boolean moving;


	@BindView(R.id.viewpage) WrapContentViewPage viewpage;
	@BindView(R.id.ll_iamge) LinearLayout llIamge;
	@BindView(R.id.root) RelativeLayout root;
	@BindView(R.id.home_operate_index) LinearLayout mLayoutIndex;



	MyViewPageAdapter adapter;
	private OnOperaitonFragmentInteractionListener interactionListener;
	/**
	 * Read from the arguments in onCreate; it stays null when no arguments were given, and the
	 * pager is then empty.
	 */
	private HomePageOperateRsp.HomePageOperateData operateData = null;

	public OperaitonFragment() {
		// Required empty public constructor
	}

	/**
	 * Both values go into the arguments bundle rather than fields, so onCreate can read them back
	 * after the system recreates the fragment.
	 */
	public static OperaitonFragment newInstance(boolean isFirstInShowPop,
	                                            HomePageOperateRsp.HomePageOperateData data) {
		OperaitonFragment fragment = new OperaitonFragment();
		Bundle args = new Bundle();
		args.putBoolean(FIRST_IN_IS_SHOW, isFirstInShowPop);
		args.putSerializable(KEY_OPERATION_DATA, data);
		fragment.setArguments(args);
		return fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			firstInShow = bundle.getBoolean(FIRST_IN_IS_SHOW);
			operateData = (HomePageOperateRsp.HomePageOperateData) bundle
					.getSerializable(KEY_OPERATION_DATA);
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_operaiton, container, false);
		// Binding must come before initViews, which uses viewpage, root and mLayoutIndex.
		ButterKnife.bind(this, rootView);
		initViews();
		return rootView;
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
		// The listener is optional here: a host that does not implement it simply gets no
		// animation callbacks, which is why each callback checks for null.
		if (context instanceof OnOperaitonFragmentInteractionListener) {
			interactionListener = (OnOperaitonFragmentInteractionListener) context;
		}
	}

	@Override public void onDetach() {
		super.onDetach();
		interactionListener = null;
	}

	public void showOrHideOperation() {
		// Returns early when Util.activity reports true for the host activity, and while a slide
		// is in progress, so a tap during an animation is dropped rather than queued.
		if (Util.activity(getActivity())) {
			return;
		}
		if (ismIsMove()) {
			return;
		}
		// A visible panel is hidden; an INVISIBLE or GONE one is shown.
		if (root.getVisibility() == View.VISIBLE) {
			hideOperation();
		} else {
			showOperation();
		}
	}

	public void hideOperation() {
		animateHide(400);
	}

	/**
	 * initViews passes 0 to collapse the panel instantly; hideOperation passes 400 ms.
	 */
	private void animateHide(int duration) {
		if (Util.activity(getActivity())) {
			return;
		}
		if (ismIsMove()) {
			return;
		}
		if(root.getVisibility() == View.VISIBLE) {
			// Moves up by the full height, e.g. a 300 px panel goes from translationY 0 to -300,
			// and showOperation's +height slide brings it back to 0.
			root.animate().translationYBy(-root.getHeight()).setListener(new Animator.AnimatorListener() {
				@Override public void onAnimationStart(Animator animation) {
					setmIsMove(true);
					if (interactionListener != null) {
						interactionListener.onOperationAnimationStart();
					}
				}

				@Override public void onAnimationEnd(Animator animation) {
					// INVISIBLE rather than GONE keeps root's laid-out size, so the next
					// showOperation still reads the same getHeight() to slide back.
					root.setVisibility(View.INVISIBLE);
					setmIsMove(false);
					if (interactionListener != null) {
						interactionListener.onOperationAnimationHided();
					}
				}

				@Override public void onAnimationCancel(Animator animation) {

				}

				@Override public void onAnimationRepeat(Animator animation) {

				}
			}).setDuration(duration).start();
		}
	}

	public void showOperation() {
		if (Util.activity(getActivity())) {
			return;
		}
		if (ismIsMove()) {
			return;
		}
		if(root.getVisibility() == View.VISIBLE) {
			return;
		}
		// Made visible before the slide starts so the panel is seen moving down from its hidden
		// offset.
		root.setVisibility(View.VISIBLE);
		root.animate().translationYBy(root.getHeight()).setListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {
				setmIsMove(true);
				if (interactionListener != null) {
					interactionListener.onOperationAnimationStart();
				}
			}

			@Override public void onAnimationEnd(Animator animation) {
				setmIsMove(false);
				if (interactionListener != null) {
					interactionListener.onOperationAnimationShowed();
				}
			}

			@Override public void onAnimationCancel(Animator animation) {

			}

			@Override public void onAnimationRepeat(Animator animation) {

			}
		}).setDuration(400).start();
	}

	public boolean ismIsMove() {
		return moving;
	}

	public void setmIsMove(boolean moving) {
		this.moving = moving;
	}

	/**
	 * INVISIBLE counts as gone too, which is the state animateHide leaves behind.
	 */
	public boolean isGone() {
		return root.getVisibility() != View.VISIBLE;
	}


	private void initViews() {
		// getImageList may return null; the adapter then reports zero pages.
		adapter = new MyViewPageAdapter(getActivity(), getImageList());
		viewpage.setAdapter(adapter);
		if (!firstInShow) {
			// Queued on root so it runs after layout; before that getHeight() is 0 and the instant
			// slide would move nothing while still marking the panel INVISIBLE.
			root.post(new Runnable() {
				@Override
				public void run() {
					animateHide(0);
				}
			});
		}
		int showTimes = SharedPreferencesUtil.getOperationShowTimes();
		if (showTimes == 0) {
			Util.setOperationAnimationTiems(1);
		}
		// Dots depend on adapter.getCount(), so they are built after the adapter is set; the page
		// listener then keeps the highlighted dot in step with the current page.
		buildIndicators();
		viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int
					positionOffsetPixels) {
			}

			@Override public void onPageSelected(int position) {
				selectIndicator(position);
			}

			@Override public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private List<HomePageOperateRsp.HomePageOperateImg> getImageList() {
		return operateData != null ? operateData.getImgs() : null;
	}


	public HomePageOperateRsp.HomePageOperateData getHomePageOperateData() {
		return operateData;
	}

	/**
	 * 创建指示器
	 */
	private void buildIndicators() {
		// Clearing first leaves one dot per page with no leftovers; dot 0 starts selected to match
		// the pager's first page.
		mLayoutIndex.removeAllViews();
		if (mLayoutIndex.getChildCount() == 0) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				ImageView indicator = new ImageView(getActivity());
				if (i == 0) {
					indicator.setImageResource(R.drawable.dot_home_selected);
				} else {
					indicator.setImageResource(R.drawable.dot_home_unselected);
				}
				mLayoutIndex.addView(indicator);
			}
		}
	}

	/**
	 * 选中某个指示器
	 */
	private void selectIndicator(int cur) {
		// Only the dot at cur gets the selected image and all others are reset, so exactly one is
		// highlighted when cur is a valid page.
		int count = mLayoutIndex.getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView imageView = (ImageView) mLayoutIndex.getChildAt(i);
			if (cur == i) {
				imageView.setImageResource(R.drawable.dot_home_selected);
			} else {
				imageView.setImageResource(R.drawable.dot_home_unselected);
			}
		}
	}

	/**
	 * Caches the three child views of one page layout in its tag, so a reused page skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public TextView contentView;

		private ViewHolder() {
		}
	}

	public static class MyViewPageAdapter extends BasePagerAdapter<HomePageOperateRsp
			.HomePageOperateImg> {
		private LayoutInflater inflater;
		private List<HomePageOperateRsp.HomePageOperateImg> images;
		private Activity activity;
		private int itemWidth;
		private int maxHeight;

		public MyViewPageAdapter(Activity context, List<HomePageOperateRsp.HomePageOperateImg>
				list) {
			super(context);
			this.activity = context;
			this.inflater = LayoutInflater.from(context);
			this.images = list;
			// Page width is the screen width less Util.dip2px(context, 80); for example, a 1080 px
			// width and a result of 240 give 840. maxHeight likewise takes Util.dip2px(context,
			// 300) off the screen height to cap tall images.
			itemWidth = Util.getDisplayMetrics().widthPixels - Util.dip2px(context, 80);
			maxHeight = Util.getDisplayMetrics().heightPixels - Util.dip2px(context, 300);
		}

		@Override
		public int getCount() {
			return images == null ? 0 : images.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means a fresh page, which is inflated and given a new holder;
			// otherwise the holder stored in its tag is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_home_operate, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HomePageOperateRsp.HomePageOperateImg item = getItem(position);

			if (item != null) {
				holder.titleView.setText(item.getTitle());
				holder.contentView.setText(item.getDesc());

				int width = itemWidth;
				// Keeps the image's aspect ratio at the fixed width: with itemWidth 840 and a
				// 400x200 image, height is 840 * 200 / 400 = 420. A width of 0 gives a square
				// instead of dividing by zero, and the result is then capped at maxHeight.
				int height = item.getWidth() == 0 ? itemWidth : (int) (itemWidth * item
						.getHeight() * 1f / item.getWidth());
				height = Math.min(height, maxHeight);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder
						.imageView.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				Glide.with(activity).load(item.getPic()).asBitmap().placeholder(R.drawable
						.popupop_default).into(holder.imageView);
			}
			// The listener is set even when item is null; handleItemClick then returns without
			// acting.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleItemClick(item);
				}
			});
			return convertView;
		}

		@Override public HomePageOperateRsp.HomePageOperateImg getItem(int position) {
			return images.get(position);
		}


		/**
		 * 跳转到对应的原生页面，否则打开网页
		 */
		private void handleItemClick(final HomePageOperateRsp.HomePageOperateImg item) {
			// Any exception while starting a screen is printed and swallowed, so a failed launch
			// does not crash the pager.
			try {
				if (Util.activity(activity)) {
					return;
				}
				if (item == null) {
					return;
				}
				// Stays true unless a native case handles the tap; the item URL, if non-empty, is
				// then opened in the web view instead.
				boolean needJump = true;
				OperationType native_page = item.getNativePage();
				if (native_page != null) {
					switch (native_page.getType()) {
						case "1":
							IntentUtil.startNearTTSActivity(activity);
							needJump = false;
							break;
						case "2":
							// Below API 17 this case shows a message and returns, skipping the URL
							// fallback as well.
							if (Build.VERSION.SDK_INT < 17) {
								Toaster.show(R.string.video_low_version);
								return;
							}
							StateListData d = HomePageStateManager.getInstance()
									.getCurrentStateListData();
							// The video screen opens unless the current state data exists and
							// reports offline; with no state data at all it still opens.
							if (d != null && !d.isOnline()) {
								// offline
								Toaster.show(R.string.master_off_line);
							} else {
								IntentUtil.startMinonixVideoActivity(activity);
							}
							needJump = false;
							break;
						case "3":
							IntentUtil.showFamilyDynamicsActivity(activity);
							needJump = false;
							break;
						case "4":
							IntentUtil.showFamilyDynamicsSettingActivity(activity);
							needJump = false;
							break;
						case "5":
							IntentUtil.showPuddingGalleryActivity(activity,
									"EXTRA_FROM_VIDEO");
							needJump = false;
							break;
						case "6":
							GrowthPlanActivity.launch(activity);
							needJump = false;
							break;
					}
				}
				if (needJump) {
					String url = item.getUrl();
					if (!TextUtils.isEmpty(url)) {
						MinonixWebViewActivity.startActivity(activity, url);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Callbacks for the show and hide animations of the operation panel.
	 */
	public interface OnOperaitonFragmentInteractionListener {
		/**
		 * Called as either slide begins, just after moving is set.
		 */
		void onOperationAnimationStart();

		/**
		 * Called when a hide slide ends, after root is INVISIBLE and moving is cleared.
		 */
		void onOperationAnimationHided();

		/**
		 * Called when a show slide ends, after moving is cleared.
		 */
		void onOperationAnimationShowed();
	}
}
