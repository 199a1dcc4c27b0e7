/*
 * Binds a mixed list of date-title rows (type 0) and image rows (type 1) into a RecyclerView grid,
 * sizes every image cell to a quarter of the window width, and loads bitmaps from a memory cache
 * before falling back to the image loader. In normal mode, tapping an image gathers every type-1
 * entry into imageItems and opens the detail screen at that entry's index within them. In edit
 * mode, taps toggle selection instead. Selection lives in two structures that must stay in step:
 * checkedMap, keyed by adapter position, and checkedEntities, which holds the entities.
 * toggleItem, selectAll and clearCollection update both, and the first two report the result to
 * the OnCheckChangeListener.
 */
package com.minonix.aklpudding.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.gallery.helper.MinonixGalleryHepler;
import com.minonix.aklpudding.gallery.viewholder.LocalImageImageHolder;
import com.minonix.aklpudding.gallery.viewholder.LocalImageTitleHolder;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.ImageLoaderUtils;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册图片适配器，支持选择和取消操作
 */
public class PuddingGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "PuddingGalleryAdapter";

    /**
     * Mixed list of title and image entries; the positions stored in checkedMap are indices into
     * this list. setData does not touch the selection.
     */
    private List<MinonixImageEntity> data;
    // 缓存图片集合，打开详情页时传递
    private ArrayList<MinonixImageEntity> imageItems = new ArrayList<>();

    /* 选择、取消操作部分 */
    public static final int IMAGE_PADDING = 2;
    private Context context;
    private boolean editMode = false; // 编辑模式标记
    /**
     * Holds only true values, because toggleItem removes a position instead of storing false, so
     * its size is the number of selected items.
     */
    private Map<Integer, Boolean> checkedMap; // 用于保存选中项目的项目位置和选中状态
    private List<MinonixImageEntity> checkedEntities; // 用于保存选中项目
    private LayoutInflater inflater;
    private int imageSize; // 每个item的高=宽

    public PuddingGalleryAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // When the window width has not been recorded yet, ViewUtil.initSize is called before the
        // width is read below.
        if (AppConfig.WINDOW_WIDTH <= 0) {
            ViewUtil.initSize();
        }
        int num = 4;
        int width = AppConfig.WINDOW_WIDTH;

        // Integer division by the 4 columns, e.g. a 1080 px width gives 270 px cells and 1081 px
        // also gives 270.
        imageSize = width / num * 1;

        checkedMap = new HashMap<>();
        checkedEntities = new ArrayList<>();
    }

    public void setData(List<MinonixImageEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<MinonixImageEntity> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // The view type comes from getItemViewType, which returns the entity's own type, so 0
        // builds a title holder and 1 builds an image holder.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_local_image_select_title, parent, false);
                holder = new LocalImageTitleHolder(view);
                break;
            case 1:
                view = inflater.inflate(R.layout.item_local_image_select_image, parent, false);
                holder = new LocalImageImageHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MinonixImageEntity localImage = data.get(position);
        // The cast in each branch matches the holder that onCreateViewHolder built, because both
        // switch on the same getType value.
        switch (localImage.getType()) {
            case 0:// 日期标题
                LocalImageTitleHolder titleHolder = (LocalImageTitleHolder) holder;
                titleHolder.title.setText(localImage.getDateTitle());
                break;

            case 1:// 图片文件
                LocalImageImageHolder imageHolder = (LocalImageImageHolder) holder;

                // 调整imageview的高宽
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
                // New params are applied on every bind so a recycled holder always gets the square
                // imageSize cell.
                imageHolder.image.setLayoutParams(params);

                // The check state is read from checkedMap by position on each bind, so a recycled
                // checkbox never keeps the state of the row it showed before.
                imageHolder.checkMsg.setChecked(isItemChecked(position));
                if (editMode) {
                    imageHolder.checkMsg.setVisibility(View.VISIBLE);
                } else {
                    imageHolder.checkMsg.setVisibility(View.GONE);
                }

                // Category 1 loads from the image path and shows the video duration. Category 0
                // loads the thumbnail and shows the video icon without a duration.
                if (1 == localImage.getCategory()) { // 视频截图，视频显示时长
                    if (localImage.isVideo()) {
                        imageHolder.itemRl.setVisibility(View.VISIBLE);
                        imageHolder.itemIv1.setVisibility(View.VISIBLE);
                        imageHolder.itemTv1.setVisibility(View.VISIBLE);
                        imageHolder.itemTv1.setText(localImage.getVideoDuration());
                    } else {
                        imageHolder.itemRl.setVisibility(View.GONE);
                    }

                    loadImage(localImage.getImagePath(), imageHolder.image);
                } else if (localImage.getCategory() == 0) { // 云相册，视频不显示时长
                    if (localImage.isVideo()) {
                        imageHolder.itemRl.setVisibility(View.VISIBLE);
                        imageHolder.itemIv1.setVisibility(View.VISIBLE);
                        imageHolder.itemTv1.setVisibility(View.GONE);
                    } else {
                        imageHolder.itemRl.setVisibility(View.GONE);
                    }
                    loadImage(localImage.getThumb(), imageHolder.image);
                }

                // Listeners are rebound on every bind so that they capture this row's current
                // position and entity.
                bindCheckClick(imageHolder.checkMsg, localImage, position);
                bindItemClick(imageHolder.image, localImage, imageHolder.checkMsg, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    private void bindItemClick(View view, final MinonixImageEntity entity, final CheckBox checkBox, final int position) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen launch casts context to Activity, so clicks are ignored
                    // for any other context.
                    if (null == context || !(context instanceof Activity)) {
                        return;
                    }

                    if (editMode) { // 编辑模式
                        boolean isChecked = isItemChecked(position); // 是否已经选中（用于判断操作）
                        // The checkbox is flipped at once for feedback, then toggleItem updates
                        // both selection structures and the full redraw re-reads them.
                        checkBox.setChecked(!isChecked);
                        toggleItem(position, entity);
                        notifyDataSetChanged();
                    } else { // 查看图片模式
                        // 启动照相详细页，传递条目在列表中的索引及集合
                        int index = indexOfImage(entity);
                        // Only category 1 takes the video-snapshot branch; every other category
                        // opens the detail page as cloud gallery.
                        if (1 == entity.getCategory()) { // 视频截图
                            EventAgent.onEvent("149");
                            IntentUtil.showPuddingGalleryDetailActivity((Activity) context, index, imageItems, "EXTRA_FROM_VIDEO_SNAPSHOT");
                        } else { // 云相册
                            EventAgent.onEvent("148");
                            IntentUtil.showPuddingGalleryDetailActivity((Activity) context, index, imageItems, "EXTRA_FROM_CLOUD_GALLERY");
                        }
                    }
                }
            });
        }
    }

    /**
     * 在所有图片类型的集合中，找出当前条目的索引
     *
     * @param entity 当前项目的RooboImageEntity对象
     * @return 项目的位置信息
     */
    private int indexOfImage(MinonixImageEntity entity) {
        // Stays 0 when data or entity is null. If the entity is not among the image rows, indexOf
        // makes it -1.
        int index = 0;
        if (data != null && entity != null) {
            // 清空缓存的图片集合
            imageItems.clear();
            // 缓存图片类型的条目
            for (MinonixImageEntity localImage : data) {
                if (localImage != null && localImage.getType() == 1) {
                    // imageItems is rebuilt on every call, so the list handed to the detail page
                    // matches the current data and contains no title rows. For example, with
                    // [title, A, B, title, C], C sits at adapter position 4 but gets index 2.
                    imageItems.add(localImage);
                }
            }

            // 从缓存集合中找到当前条目的索引
            index = imageItems.indexOf(entity);
        }

        return index;
    }

    private void loadImage(final String url, final ImageView imageView) {
        // An empty URL or null view does nothing, so the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(url) && imageView != null) {
            imageView.setVisibility(View.VISIBLE);

            // The helper's memory cache is keyed by the same URL that onLoadingComplete stores
            // under, so a second bind of the same image hits it.
            Bitmap bm = MinonixGalleryHepler.getInstance().getBitmapFromMemCache(url);
            if (bm == null) {
                MLog.logi(TAG, "PuddingGalleryAdapter memory cache not hit...");

                ImageLoaderUtils.displayAvatar(url, imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {// 开始下载
                        imageView.setImageResource(R.drawable.fig_placeholder);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // 设置内存缓存
                        MinonixGalleryHepler.getInstance().addBitmapToMemoryCache(url, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }, ImageLoaderUtils.getFamilyDynamicsImageOptions(R.drawable.fig_placeholder));
            } else {
                MLog.logi(TAG, "PuddingGalleryAdapter memory cache hit...");
                // A recycled ImageView may still have a pending loader task from its previous row.
                // Cancelling it keeps that load from overwriting the cached bitmap set below.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
            }

            if (bm != null) { // 内存缓存命中
                imageView.setImageBitmap(bm);
            }
        }
    }

    // -------------------------------------多选操作-------------------------------------

    /**
     * 设置是否启用编辑模式
     *
     * @param editMode 编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Changing the mode always clears the selection and redraws the list.
        cancelCheckItem();
    }

    /**
     * 清空选中数据并刷新View
     */
    public void cancelCheckItem() {
        clearCollection();
        notifyDataSetChanged();
    }

    /**
     * 清空选中状态
     */
    public void clearCollection() {
        // Empties both selection structures but neither redraws nor calls notifyCheckChanged;
        // cancelCheckItem adds the redraw.
        if (checkedMap != null && !checkedMap.isEmpty()) {
            checkedMap.clear();
        }
        clearDataList();
    }

    private void bindCheckClick(CheckBox checkBox, final MinonixImageEntity localImage, final int position) {
        if (checkBox != null) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The CheckBox has already changed its own visual state; toggleItem brings the
                    // maps in line and the redraw re-reads them.
                    toggleItem(position, localImage);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 获得指定位置的item选定状态
     */
    private boolean isItemChecked(int position) {
        boolean isChecked;
        try {
            // A position with no entry makes get return null, and unboxing it throws, so the catch
            // treats missing positions as unchecked.
            isChecked = checkedMap.get(position);
        } catch (Exception e) {
            isChecked = false;
        }
        return isChecked;
    }

    private void toggleItem(int position, MinonixImageEntity localImage) {
        boolean isChecked = isItemChecked(position);

        // Removal from checkedEntities relies on the entity's equals. In the else branch,
        // !isChecked is always true, so the map stores only true.
        if (isChecked) {
            checkedEntities.remove(localImage);
            checkedMap.remove(position);
        } else {
            checkedMap.put(position, !isChecked);
            checkedEntities.add(localImage);
        }

        notifyCheckChanged();
    }

    /**
     * 全选、取消全选
     */
    public void selectAll() {
        if (data != null) {
            // Compares the selected count with the number of non-title rows. For example, 6 rows
            // with 2 titles give 4 images: 4 selected clears everything, while 3 selected selects
            // all 4.
            if (checkedMap.size() == getItemCount() - getTimeItemCount()) { // 当前已经全选
                checkedMap.clear();
                checkedEntities.clear();
            } else { // 当前未全选
                checkedMap.clear();
                checkedEntities.clear();

                int index = 0;
                for (MinonixImageEntity localImage : data) {
                    // Any type other than 0 counts as selectable here, and entities are added in
                    // list order.
                    if (getItemViewType(index) != 0) {
                        checkedMap.put(index, true);
                        checkedEntities.add(localImage);
                    }

                    index++;
                }
            }

            notifyCheckChanged();
            notifyDataSetChanged();
        }
    }

    private void notifyCheckChanged() {
        if (checkChangeListener != null) {
            // Reports only whether anything is selected, not how many items.
            if (checkedMap.size() > 0) { // 已经有选中条目
                checkChangeListener.onChang(true); // 返回true表示已经有条目被选中
            } else {
                checkChangeListener.onChang(false);
            }
        }
    }

    /**
     * 是否已全选
     */
    public boolean isSelectAll() {
        // With no image rows (an empty list or only titles), this is 0 == 0 and returns true.
        return checkedMap.size() == (getItemCount() - getTimeItemCount()) ? true : false;
    }

    /**
     * 获取数据中的时间条目个数
     */
    public int getTimeItemCount() {
        int count = 0;
        if (data != null) {
            for (MinonixImageEntity localImage : data) {
                // Null entries are skipped, so they count as neither titles nor images here.
                if (localImage != null && localImage.getType() == 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取选中的条目集合
     */
    public List<MinonixImageEntity> getMsgDataList() {
        // Returns the same list the adapter mutates, so later selection changes show through it.
        // Toggles add in click order and selectAll adds in list order.
        return checkedEntities;
    }

    public void clearDataList() {
        if (checkedEntities != null) {
            checkedEntities.clear();
        }

    }

    /* 页面逻辑控制事件 */
    private OnCheckChangeListener checkChangeListener;

    public void setOnCheckChangeListener(OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    /**
     * onChang receives true when at least one item is selected and false when none are.
     */
    public interface OnCheckChangeListener {
        public void onChang(boolean isDocheck);
    }
}
