/*
 * Base pager adapter that holds a list of items and reuses page views through a RecycleBin. When a
 * page is destroyed, its view is stored in the bin under its position and view type.
 * instantiateItem asks the bin for a view, preferring one saved for the same position, and hands
 * it to the subclass's getView as convertView. Edits to the list are synchronized on a private
 * lock but do not notify the pager, so callers must call notifyDataSetChanged, which first moves
 * active views to scrap.
 */
package com.minonix.aklpudding.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter基类
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

	protected LayoutInflater mInflater;
	protected Context mContext;
	/** 数据结构 */
	protected List<T> data;
	/** 同步数据使用的锁 */
	private final Object lock = new Object();
	/** 回收机制 */
	private final RecycleBin recycleBin;

	/**
	 * getViewTypeCount is called here, during construction, so an override must not rely on
	 * subclass fields, which are not yet set; a count below 1 makes the bin throw.
	 */
	BasePagerAdapter(Context context, RecycleBin recycleBin) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.recycleBin = recycleBin;
		this.recycleBin.setViewTypeCount(getViewTypeCount());
	}

	public BasePagerAdapter(Context context) {
		this(context, new RecycleBin());
	}

	@Override
	public void notifyDataSetChanged() {
		recycleBin.moveActiveViewsToScrap();// 将当前视图回收
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a new adapter shows no pages.
		return data != null ? data.size() : 0;
	}

	/** 获得指定位置的数据 */
	public T getItem(int position) {
		return data.get(position);
	}

	/**
	 * 向数据缓冲池中增加变量
	 */
	public void add(T object) {
		synchronized (lock) {
			// The list is created lazily by each add method; remove, clear and sort do nothing
			// while it is still null.
			if (data == null) {
				data = new ArrayList<T>();
			}
			data.add(object);
		}
	}

	/** 批量向缓冲池中增加数据 */
	public void addAll(List<T> objects) {
		synchronized (lock) {
			if (data == null) {
				data = new ArrayList<T>();
			}
			data.addAll(objects);
		}
	}

	/** 变长参数，批量向缓冲池中增加数据 */
	public void addAll(T... items) {
		synchronized (lock) {
			if (data == null) {
				data = new ArrayList<T>();
			}
			Collections.addAll(data, items);
		}
	}

	/** 在指定位置插入数据 */
	public void insert(T object, int index) {
		synchronized (lock) {
			if (data == null) {
				data = new ArrayList<T>();
			}
			// The index must lie between 0 and the current size, otherwise the list throws.
			data.add(index, object);
		}
	}

	public void remove(T object) {
		synchronized (lock) {
			if (data != null) {
				data.remove(object);
			}
		}
	}

	public List<T> getData() {
		return data;
	}

	public void clear() {
		synchronized (lock) {
			if (data != null) {
				data.clear();
			}
		}
	}

	// 对数据排序
	public void sort(Comparator<? super T> comparator) {
		synchronized (lock) {
			if (data != null) {
				Collections.sort(data, comparator);
			}
		}
	};

	/** 如果使用同一种视图，则返回为1，使用多中视图，则重载此函数返回对应的数值. */
	public int getViewTypeCount() {
		return 1;
	}

	/** 用于多视图，如果遇到不回收的视图，返回为-1 */
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		int itemViewType = getItemViewType(position);// 视图类型
		View child = null;
		// Type -1 opts the position out of recycling: getView always gets null and destroyItem
		// does not keep the view.
		if (itemViewType != -1) {
			// May return a view saved for another position of the same type, so getView must
			// rebind all of its contents.
			View scrap = recycleBin.getScrapView(position, itemViewType);// 获取回收池中的数据.
			child = getView(
					position,
					scrap != null ? scrap : null,
					container);
		} else {
			child = getView(position, null, container);
		}
		// The same object is added and returned, because isViewFromObject later matches page and
		// view by identity.
		container.addView(child);
		return child;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		int itemViewType = getItemViewType(position);
		if (itemViewType != -1) {
			// Stored under its position, replacing any view already kept for that position and
			// type.
			recycleBin.addScrapView(view, position, itemViewType);
		}
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** 根据子类需求返回控件. */
	public abstract View getView(int position, View convertView,
			ViewGroup container);

	/** 视图回收类. */
	public static class RecycleBin {

		/** 此数组用于存储当前显示的视图，当adapter中的数据集发生变化时，该数组里面的对象将被移入废弃数组中 */
		private View[] activeViews = new View[0];
		private int[] activePositions = new int[0];
		/** 根据defaultViewTypeCount定义的类型个数来存储废弃的视图，其中废弃再利用的视图是从废弃视图中取得的 */
		private SparseArray<View> singleTypeViews;
		/** 可重用视图缓存 */
		private SparseArray<View>[] viewTypeArrays;
		/** 多视图种类的个数 */
		private int viewTypeCount;

		public RecycleBin() {

		}

		/**
		 * 设置不同类型视图的存储队列
		 */
		public void setViewTypeCount(int viewTypeCount) {
			// Every call builds fresh scrap arrays, dropping any views already kept.
			if (viewTypeCount < 1) {
				throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
			}
			@SuppressWarnings("unchecked")
			SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
			for (int i = 0; i < viewTypeCount; i++) {
				scrapViews[i] = new SparseArray<View>();
			}
			this.viewTypeCount = viewTypeCount;
			singleTypeViews = scrapViews[0];
			viewTypeArrays = scrapViews;
		}

		/** 判断一个类型的视图能否直接进入缓冲池中. */
		protected boolean shouldRecycleViewType(int viewType) {
			return viewType >= 0;
		}

		View getScrapView(int position, int type) {
			// With one type the type argument is ignored; with several, an out-of-range type
			// yields null instead of a lookup.
			if (viewTypeCount == 1) {
				return retrieveFromScrap(singleTypeViews, position);
			} else {
				return (type >= 0 && type < viewTypeArrays.length) ? retrieveFromScrap(viewTypeArrays[type], position)
						: null;
			}
		}

		/**
		 * 将暂时不想显示的view放入缓冲池中
		 * @param scrap
		 */
		@SuppressLint("NewApi")
		void addScrapView(View scrap, int position, int viewType) {
			if (viewTypeCount == 1) {
				singleTypeViews.put(position, scrap);// SparseArray 对应 Map<Iteger,Obj>放入数据
			} else {
				viewTypeArrays[viewType].put(position, scrap);
			}
			// The accessibility delegate is cleared on API 14 and later before the view is reused.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				scrap.setAccessibilityDelegate(null);
			}
		}

		/** 移动到回收池 */
		@SuppressLint("NewApi")
		void moveActiveViewsToScrap() {
			final int activeViewCount = activeViews.length;
			final View[] activeViews = this.activeViews;
			final int[] activePositions = this.activePositions;
			final boolean multipleTypes = viewTypeCount > 1;
			SparseArray<View> scrapViews = singleTypeViews;
			// Walks the active slots from the end, clearing each slot and marking it -1. The value
			// taken from activePositions decides whether the view is kept and, with several types,
			// which scrap array gets it, keyed by slot index.
			for (int i = activeViewCount - 1; i >= 0; i--) {
				final View victim = activeViews[i];// 要移动走的视图
				if (victim != null) {
					final int whichScrap = activePositions[i];// 暂存书记 来源位置
					activeViews[i] = null;// 当前的数据置空
					activePositions[i] = -1;// 来源置为 -1
					if (shouldRecycleViewType(whichScrap)) {
						if (multipleTypes) {
							scrapViews = viewTypeArrays[whichScrap];
						}
						scrapViews.put(i, victim);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							victim.setAccessibilityDelegate(null);
						}
					}
				}
			}
			trimScrapViews();
		}

		/**
		 * 裁剪废弃视图，使每种类型的废弃视图个数不超过活跃视图个数
		 */
		private void trimScrapViews() {
			// Keeps at most as many scrap views per type as there are active slots, dropping the
			// highest keys first. Example: 5 scrap views and 3 active slots give scrapExtras 2, so
			// j runs 4 then 3. When scrapExtras is zero or negative the loop does not run.
			final int viewCount = activeViews.length;// 活跃的ViewPager项
			final int size = this.viewTypeCount;
			final SparseArray<View>[] scrapViews = viewTypeArrays;
			for (int i = 0; i < size; i++) {
				final SparseArray<View> scrap = scrapViews[i];
				final int scrapCount = scrap.size();
				final int scrapExtras = scrapCount - viewCount;
				int j = scrapCount - 1;

				for (int endAt = j - scrapExtras; j > endAt; j--) {
					scrap.remove(scrap.keyAt(j));
				}
			}
		}

		/** 从回收池中依次取出View来使用. */
		static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
			// scrapViews.size() 池中view个数
			int size = scrapViews.size();
			// An exact position match wins; otherwise the entry with the highest key is taken,
			// since SparseArray keeps keys in ascending order. Example: with keys 1 and 4,
			// position 2 returns the view at key 4. An empty array gives null.
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					int fromPosition = scrapViews.keyAt(i);
					View view = scrapViews.get(fromPosition);
					if (fromPosition == position) {
						scrapViews.remove(fromPosition);
						return view;
					}
				}
				int index = size - 1;// 没有获得具体的就取 最后一项返回
				View r = scrapViews.valueAt(index);
				scrapViews.remove(scrapViews.keyAt(index));
				return r;
			} else {
				return null;
			}
		}
	}
}
