/*
 * Backs a message list with eight row types chosen from each message's category, and tracks which
 * rows the user has checked while an edit mode is on. getView picks a layout per type, fills a
 * view holder stored as a keyed tag on the row view, and binds click listeners whose behavior
 * depends on editMode: in edit mode clicks toggle selection, otherwise they open an image review,
 * a web page or a video detail screen. Selection is held twice, as checked positions in
 * checkedItems and as the matching MsgData objects in selectedDatas, and toggleItem, selectAll and
 * the clear methods keep the two in step and report through OnCheckChangeListener. Thumbnails are
 * looked up in an in-memory bitmap cache before falling back to the image loader, and refreshes
 * are ignored unless called on the main thread.
 */
package com.minonix.aklpudding.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.gallery.helper.MinonixGalleryHepler;
import com.minonix.aklpudding.model.data.Msg;
import com.minonix.aklpudding.model.data.MsgArticle;
import com.minonix.aklpudding.model.data.MsgData;
import com.minonix.aklpudding.model.data.MsgVideo;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.Holders;
import com.minonix.aklpudding.util.ImageLoaderUtils;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.web.ui.MinonixWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows whose category is -1 use the time layout and are never checked by selectAll, so counts of
 * selectable rows subtract getTimeItemCount from getCount.
 */
public class MsgAdapter extends BaseAdapter {
    private static final String TAG = "MsgAdapter";
    private List<MsgData> showDatas; // 显示的仓库
    /**
     * Keys are list positions; a checked row maps to true and an unchecked row has no entry, so
     * size() is the number of checked rows. Positions are not remapped when the list is replaced.
     */
    private Map<Integer, Boolean> checkedItems;// 记录选中条目的位置
    /**
     * Holds the same rows as checkedItems, in the order they were checked; getMsgDataList hands
     * out this very list.
     */
    private List<MsgData> selectedDatas;// 保存用户选中的数据
    private OnCheckChangeListener checkChangeListener;
    /**
     * Read both when a row is bound and when its click listener fires; change it through
     * setEditModle so the selection is cleared and rows are redrawn.
     */
    private boolean editMode = false;
    private Context context;
    private final LayoutInflater inflater;

    /**
     * Only its length is used: getViewTypeCount returns 8, so getItemViewType must stay within 0
     * to 7 for ListView recycling to work.
     */
    private static final int[] viewTypes = {0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show after the next
     * notifyDataSetChanged. The context is also used to start activities and, for video rows, is
     * cast to Activity.
     */
    public MsgAdapter(Context context, List<MsgData> datas) {
        this.showDatas = datas;
        this.context = context;
        checkedItems = new HashMap<Integer, Boolean>();
        selectedDatas = new ArrayList<MsgData>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return showDatas == null ? 0 : showDatas.size();
    }

    /**
     * 获取选中条目的个数
     */
    public int getCheckSize() {
        // Counts checked positions; it matches the size of selectedDatas as long as selection only
        // changes through toggleItem, selectAll and the clear methods.
        return checkedItems.size();
    }

    /**
     * 清空选中的条目和数据
     */
    public void cancelCheckItem() {
        // Both collections are cleared before the refresh so every rebound row reads as unchecked;
        // the check listener is not called here.
        clearCollection();
        clearDataList();
        notifyDataSetChanged();
    }

    /**
     * 清空点击后集合中的数据
     */
    public void clearCollection() {
        if (checkedItems != null && !checkedItems.isEmpty()) {
            checkedItems.clear();
        }
    }

    /**
     * 判断当前位置的item是否被选中
     */
    private boolean isItemChecked(int location) {
        boolean b = false;
        // checkedItems.get returns null for an unchecked position, and unboxing that null into a
        // boolean throws NullPointerException, which the catch turns into false.
        try {
            b = checkedItems.get(location);
        } catch (Exception e) {
        }
        return b;
    }

    @Override
    public Object getItem(int position) {
        // Throws for a position outside the list or when the list is null; ListView only asks for
        // positions below getCount.
        return showDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a row's id changes when rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // mData and msg are final because the anonymous click listeners created below capture
        // them.
        final MsgData mData = showDatas.get(position);
        final Msg msg = mData.getMsg();
        int viewType = getItemViewType(position);
        // A null convertView means no recycled row is available: the first switch inflates a
        // layout, builds its holder and stores it under a type-specific tag key; the second switch
        // reuses the holder found under that key.
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    // Time rows show only msg.getContent() as their text and get no click or
                    // checkbox listeners.
                    convertView = inflater.inflate(R.layout.item_msg_time, null);
                    Holders.MsgCenterTimeHolder monthHolder = new Holders.MsgCenterTimeHolder(
                            convertView);
                    monthHolder.msgTime.setText(msg.getContent());
                    convertView.setTag(R.string.msg_type_time_tip_text, monthHolder);
                    break;
                // Types 1, 3, 4 and 7 share the default layout and differ only in where the text
                // comes from and what a click does.
                case 1: // 默认
                case 3:
                case 7:
                case 4: // 视频提醒
                    convertView = inflater.inflate(R.layout.item_msg_default, null);
                    final Holders.MsgCenterDefaultHolder noImageHolder = new Holders.MsgCenterDefaultHolder(
                            convertView);
                    noImageHolder.msgTime.setText(msg.getTime());
                    String content = msg.getContent();
                    // Text source by type: type 4 uses the nested data's content when present,
                    // type 7 uses the first URL entry's content when the list has a non-null first
                    // entry, and every other case uses msg.getContent(). For example a type 7
                    // message with an empty URL list shows msg.getContent().
                    if ((viewType == 4) && (msg.getData() != null)) {
                        content = msg.getData().getContent();
                    } else if ((viewType == 7) && (msg.getUrls() != null
                            && !msg.getUrls().isEmpty() && msg.getUrls().get(0) != null)) {
                        content = msg.getUrls().get(0).getContent();
                    }
                    noImageHolder.msgContent.setText(content);
                    noImageHolder.lineTop.setVisibility(mData.isShowTopLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    noImageHolder.lineBottom.setVisibility(mData.isShowBottomLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    // The checkbox state is restored from checkedItems on every bind, since the
                    // list is redrawn after each toggle.
                    noImageHolder.checkMsg.setChecked(isItemChecked(position));
                    if (editMode) {
                        noImageHolder.checkMsg.setVisibility(View.VISIBLE);
                    } else {
                        noImageHolder.checkMsg.setVisibility(View.GONE);
                    }
                    // 设置一个空的监听器
                    setEmptyClickListener(noImageHolder.layoutItem);
                    setIconForCategory(noImageHolder.iconType, msg);

                    // checkbox 监听器
                    bindCheckBox(noImageHolder.checkMsg, mData, position);
                    // 条目监听器
                    if (editMode) {
                        // Every branch here sets a new listener on layoutItem, replacing the empty
                        // one set above; with showImage false, a click outside edit mode does
                        // nothing.
                        bindItemClick(noImageHolder.layoutItem, noImageHolder.checkMsg, position,
                                false);
                    } else if (viewType == 7 && (msg.getUrls() != null
                            && !msg.getUrls().isEmpty() && msg.getUrls().get(0) != null)) {
                        // A type 7 row with a usable first URL entry opens that entry's URL in the
                        // web view; the entry is read again from msg at click time.
                        noImageHolder.layoutItem.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MinonixWebViewActivity.startActivity(context,
                                        msg.getUrls().get(0).getUrl());
                            }
                        });
                    } else {
                        bindItemClick(noImageHolder.layoutItem, noImageHolder.checkMsg, position,
                                false);
                    }
                    convertView.setTag(R.string.msg_type_default_tip_text, noImageHolder);
                    break;
                case 2: // 图片
                    // Type 2 rows show the first entry of msg.getImages() as a thumbnail.
                    convertView = inflater.inflate(R.layout.item_msg_have_pic, null);
                    Holders.MsgCenterHavePicHolder haveImageHolder = new Holders.MsgCenterHavePicHolder(
                            convertView);
                    haveImageHolder.msgTime.setText(msg.getTime());
                    haveImageHolder.msgContent.setText(msg.getContent());
                    haveImageHolder.lineTop.setVisibility(mData.isShowTopLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    haveImageHolder.lineBottom.setVisibility(mData.isShowBottomLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    haveImageHolder.checkMsg.setChecked(isItemChecked(position));
                    // In edit mode the whole row toggles selection; otherwise only the thumbnail
                    // is clickable, opening the image review, and the row-wide listener is
                    // cleared.
                    if (editMode) {
                        haveImageHolder.checkMsg.setVisibility(View.VISIBLE);
                        bindItemClick(haveImageHolder.layoutItem, haveImageHolder.checkMsg,
                                position, true);
                    } else {
                        haveImageHolder.checkMsg.setVisibility(View.GONE);
                        bindItemClick(haveImageHolder.showImageOne, haveImageHolder.checkMsg,
                                position, true);
                        haveImageHolder.layoutItem.setOnClickListener(null);
                    }
                    // 显示图片列表中第一个图片，为缩略图
                    showFirstImage(msg.getImages(), haveImageHolder);
                    setIconForCategory(haveImageHolder.iconType, msg);

                    bindCheckBox(haveImageHolder.checkMsg, mData, position);
                    convertView.setTag(R.string.msg_type_have_pic, haveImageHolder);
                    break;
                case 5: // 微信分享
                    convertView = inflater.inflate(R.layout.item_msg_wecha, null);
                    Holders.MsgWeCha msgWeCha = new Holders.MsgWeCha(convertView);
                    msgWeCha.msgTime.setText(msg.getTime());
                    msgWeCha.lineTop.setVisibility(mData.isShowTopLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    msgWeCha.lineBottom.setVisibility(mData.isShowBottomLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    msgWeCha.checkMsg.setChecked(isItemChecked(position));
                    // Only the first article is shown and linked; with no articles the title, text
                    // and image stay as inflated and a click does nothing.
                    List<MsgArticle> articles = msg.getArticles();
                    String link = null;
                    if (articles != null && !articles.isEmpty()) {
                        MsgArticle article = articles.get(0);
                        link = article.getUrl();
                        // The article's single image URL is wrapped in a list so showFirstImage
                        // can be reused; Holders.MsgWeCha is accepted there, so it is of the
                        // holder type that method takes.
                        ArrayList<String> url = new ArrayList<String>();
                        url.add(article.getImgurl());
                        showFirstImage(url, msgWeCha);
                        msgWeCha.msgContent.setText(article.getContent());
                        msgWeCha.msgTitle.setText(article.getTitle());
                    }
                    if (editMode) {
                        msgWeCha.checkMsg.setVisibility(View.VISIBLE);
                        bindItemClick(msgWeCha.layoutItem, msgWeCha.checkMsg, position, true);
                    } else {
                        msgWeCha.checkMsg.setVisibility(View.GONE);
                        // link is copied into a final local so the anonymous listener can capture
                        // it; a null or empty link makes the click do nothing.
                        final String url = link;
                        msgWeCha.layoutItem.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    MinonixWebViewActivity.startActivity(context, url);
                                }
                            }
                        });
                    }
                    setIconForCategory(msgWeCha.iconType, msg);
                    bindCheckBox(msgWeCha.checkMsg, mData, position);
                    convertView.setTag(R.string.msg_type_wecha, msgWeCha);
                    break;
                case 6: // 视频
                    convertView = inflater.inflate(R.layout.item_msg_have_video, null);
                    Holders.MsgCenterHavePicHolder haveVideo = new Holders.MsgCenterHavePicHolder(
                            convertView);
                    haveVideo.msgTime.setText(msg.getTime());
                    // The entity is created for every video row so the click listener always has
                    // an object to pass; it is filled only from the first video.
                    final MinonixImageEntity entity = new MinonixImageEntity();
                    List<MsgVideo> videos = msg.getVideos();
                    if (videos != null && !videos.isEmpty()) {
                        MsgVideo video = videos.get(0);
                        ArrayList<String> imgs = new ArrayList<String>();
                        imgs.add(video.getImg());
                        showFirstImage(imgs, haveVideo);
                        haveVideo.msgContent.setText(video.getContent());
                        if (video != null) {
                            // The entity carries the message id, the first video's image as
                            // thumbnail and its video field as content, with category 3 and the
                            // video flag set; openVideoDetail passes it on as is.
                            entity.setId(mData.getMsgId());
                            entity.setThumb(video.getImg());
                            entity.setContent(video.getVideo());
                            entity.setIsVideo(true);
                            entity.setCategory(3);
                        }
                    }

                    haveVideo.lineTop.setVisibility(mData.isShowTopLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    haveVideo.lineBottom.setVisibility(mData.isShowBottomLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    haveVideo.checkMsg.setChecked(isItemChecked(position));
                    if (editMode) {
                        haveVideo.checkMsg.setVisibility(View.VISIBLE);
                        bindItemClick(haveVideo.layoutItem, haveVideo.checkMsg, position, true);
                    } else {
                        haveVideo.checkMsg.setVisibility(View.GONE);
                        haveVideo.layoutItem.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openVideoDetail(entity);
                            }
                        });
                    }
                    setIconForCategory(haveVideo.iconType, msg);

                    bindCheckBox(haveVideo.checkMsg, mData, position);
                    convertView.setTag(R.string.msg_type_have_video, haveVideo);
                    break;
            }
        } else {
            switch (viewType) {
                case 0: // 时间提醒
                    Holders.MsgCenterTimeHolder monthHolder = (Holders.MsgCenterTimeHolder) convertView
                            .getTag(R.string.msg_type_time_tip_text);
                    // If the recycled view has no holder under this key, a new view is inflated
                    // and returned in its place.
                    if (monthHolder == null) {
                        convertView = inflater.inflate(R.layout.item_msg_time, null);
                        monthHolder = new Holders.MsgCenterTimeHolder(convertView);
                    }
                    // Only the text needs rebinding for time rows.
                    monthHolder.msgTime.setText(msg.getContent());
                    break;
                case 1: // 默认
                case 3: // 闹钟提醒
                case 7:
                case 4: // 视频提醒
                    Holders.MsgCenterDefaultHolder noImageHolder = (Holders.MsgCenterDefaultHolder) convertView
                            .getTag(R.string.msg_type_default_tip_text);
                    if (noImageHolder == null) {
                        convertView = inflater.inflate(R.layout.item_msg_default, null);
                        noImageHolder = new Holders.MsgCenterDefaultHolder(convertView);
                    }
                    noImageHolder.msgTime.setText(msg.getTime());
                    String content = msg.getContent();
                    if ((viewType == 4) && (msg.getData() != null)) {
                        content = msg.getData().getContent();
                    } else if ((viewType == 7) && (msg.getUrls() != null
                            && !msg.getUrls().isEmpty() && msg.getUrls().get(0) != null)) {
                        content = msg.getUrls().get(0).getContent();
                    }
                    noImageHolder.msgContent.setText(content);
                    noImageHolder.lineTop.setVisibility(mData.isShowTopLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    noImageHolder.lineBottom.setVisibility(mData.isShowBottomLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    noImageHolder.checkMsg.setChecked(isItemChecked(position));
                    if (editMode) {
                        noImageHolder.checkMsg.setVisibility(View.VISIBLE);
                    } else {
                        noImageHolder.checkMsg.setVisibility(View.GONE);
                    }

                    // 设置一个空的监听器
                    setEmptyClickListener(noImageHolder.layoutItem);
                    // checkbox 监听器
                    bindCheckBox(noImageHolder.checkMsg, mData, position);
                    // 条目监听器
                    if (editMode) {
                        // Same listener choice as when the row is first built: edit mode toggles
                        // selection, a type 7 row with a usable first URL opens it, and other rows
                        // get a listener that acts only in edit mode.
                        bindItemClick(noImageHolder.layoutItem, noImageHolder.checkMsg, position,
                                false);
                    } else if (viewType == 7 && (msg.getUrls() != null
                            && !msg.getUrls().isEmpty() && msg.getUrls().get(0) != null)) {
                        noImageHolder.layoutItem.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MinonixWebViewActivity.startActivity(context,
                                        msg.getUrls().get(0).getUrl());
                            }
                        });
                    } else {
                        bindItemClick(noImageHolder.layoutItem, noImageHolder.checkMsg, position,
                                false);
                    }
                    setIconForCategory(noImageHolder.iconType, msg);
                    break;
                case 2:
                    Holders.MsgCenterHavePicHolder haveImageHolder = (Holders.MsgCenterHavePicHolder) convertView
                            .getTag(R.string.msg_type_have_pic);
                    if (haveImageHolder == null) {
                        convertView = inflater.inflate(R.layout.item_msg_have_pic, null);
                        haveImageHolder = new Holders.MsgCenterHavePicHolder(convertView);
                    }
                    haveImageHolder.msgTime.setText(msg.getTime());
                    haveImageHolder.msgContent.setText(msg.getContent());
                    haveImageHolder.lineTop.setVisibility(mData.isShowTopLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    haveImageHolder.lineBottom.setVisibility(mData.isShowBottomLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    haveImageHolder.checkMsg.setChecked(isItemChecked(position));
                    if (editMode) {
                        haveImageHolder.checkMsg.setVisibility(View.VISIBLE);
                        bindItemClick(haveImageHolder.layoutItem, haveImageHolder.checkMsg,
                                position, true);
                    } else {
                        haveImageHolder.checkMsg.setVisibility(View.GONE);
                        bindItemClick(haveImageHolder.showImageOne, haveImageHolder.checkMsg,
                                position, true);
                        // Clears a row-wide listener left over from edit mode, so in normal mode
                        // only the thumbnail responds.
                        haveImageHolder.layoutItem.setOnClickListener(null);
                    }

                    // 显示图片列表中第一个图片，为缩略图
                    showFirstImage(msg.getImages(), haveImageHolder);
                    setIconForCategory(haveImageHolder.iconType, msg);
                    bindCheckBox(haveImageHolder.checkMsg, mData, position);
                    break;
                case 5:// 微信分享
                    Holders.MsgWeCha msgWeCha = (Holders.MsgWeCha) convertView
                            .getTag(R.string.msg_type_wecha);
                    if (msgWeCha == null) {
                        convertView = inflater.inflate(R.layout.item_msg_have_pic, null);
                        msgWeCha = new Holders.MsgWeCha(convertView);
                    }
                    // The first article supplies title, text, image and link; without one the link
                    // stays null and clicking does nothing.
                    List<MsgArticle> articles = msg.getArticles();
                    MsgArticle article = null;
                    if (articles != null && !articles.isEmpty()) {
                        article = articles.get(0);
                    }
                    String link = null;
                    if (article != null) {
                        msgWeCha.msgContent.setText(article.getContent());
                        msgWeCha.msgTitle.setText(article.getTitle());
                        ArrayList<String> url = new ArrayList<String>();
                        url.add(article.getImgurl());
                        showFirstImage(url, msgWeCha);
                        link = article.getUrl();
                    }
                    msgWeCha.msgTime.setText(msg.getTime());
                    msgWeCha.lineTop.setVisibility(mData.isShowTopLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    msgWeCha.lineBottom
                            .setVisibility(mData.isShowBottomLine() ? View.VISIBLE : View.INVISIBLE);
                    msgWeCha.checkMsg.setChecked(isItemChecked(position));

                    if (editMode) {
                        msgWeCha.checkMsg.setVisibility(View.VISIBLE);
                        bindItemClick(msgWeCha.layoutItem, msgWeCha.checkMsg, position, true);
                    } else {
                        msgWeCha.checkMsg.setVisibility(View.GONE);
                        final String url = link;
                        msgWeCha.layoutItem.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(url)) {
                                    MinonixWebViewActivity.startActivity(context, url);
                                }
                            }
                        });
                    }
                    setIconForCategory(msgWeCha.iconType, msg);
                    bindCheckBox(msgWeCha.checkMsg, mData, position);
                    break;
                case 6:
                    Holders.MsgCenterHavePicHolder haveVideo = (Holders.MsgCenterHavePicHolder) convertView
                            .getTag(R.string.msg_type_have_video);
                    if (haveVideo == null) {
                        convertView = inflater.inflate(R.layout.item_msg_have_video, null);
                        haveVideo = new Holders.MsgCenterHavePicHolder(convertView);
                    }
                    haveVideo.msgTime.setText(msg.getTime());
                    // A fresh entity per bind, so the listener never opens the video of the row
                    // this view showed before.
                    final MinonixImageEntity entity = new MinonixImageEntity();
                    List<MsgVideo> videos = msg.getVideos();
                    if (videos != null && !videos.isEmpty()) {
                        MsgVideo video = videos.get(0);
                        ArrayList<String> imgs = new ArrayList<String>();
                        imgs.add(video.getImg());
                        showFirstImage(imgs, haveVideo);
                        haveVideo.msgContent.setText(video.getContent());
                        if (video != null) {
                            entity.setId(mData.getMsgId());
                            entity.setThumb(video.getImg());
                            entity.setContent(video.getVideo());
                            entity.setIsVideo(true);
                            entity.setCategory(3);
                        }
                    }
                    haveVideo.lineTop.setVisibility(mData.isShowTopLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    haveVideo.lineBottom.setVisibility(mData.isShowBottomLine() ? View.VISIBLE
                            : View.INVISIBLE);
                    haveVideo.checkMsg.setChecked(isItemChecked(position));
                    if (editMode) {
                        haveVideo.checkMsg.setVisibility(View.VISIBLE);
                        bindItemClick(haveVideo.layoutItem, haveVideo.checkMsg, position, true);
                    } else {
                        haveVideo.checkMsg.setVisibility(View.GONE);
                        haveVideo.layoutItem.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                openVideoDetail(entity);
                            }
                        });
                    }
                    setIconForCategory(haveVideo.iconType, msg);
                    bindCheckBox(haveVideo.checkMsg, mData, position);
                    convertView.setTag(R.string.msg_type_have_video, haveVideo);
                    break;
            }
        }
        return convertView;
    }

    /**
     * When onClick runs the CheckBox has already flipped its own state; toggleItem records the
     * change and the refresh redraws every row from checkedItems. A null checkbox gets no
     * listener.
     */
    private void bindCheckBox(CheckBox checkBox, final MsgData mData, final int position) {
        if (checkBox == null) {
            return;
        }
        checkBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleItem(position, mData);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Flips one row between checked and unchecked in both collections, then tells the listener; it
     * does not refresh the list, so callers call notifyDataSetChanged. Unchecking removes the
     * first element equal to mData, and checking stores !false, that is true, so a position holds
     * true or nothing.
     */
    private void toggleItem(int position, MsgData mData) {
        boolean checked = isItemChecked(position);
        if (checked) {
            selectedDatas.remove(mData);
            checkedItems.remove(position);
        } else {
            checkedItems.put(position, !checked);
            selectedDatas.add(mData);
        }
        notifyCheckChanged();
    }

    /**
     * 全选或者取消全选
     */
    public void selectAll() {
        // Works as a toggle: when every selectable row is already checked it clears the selection,
        // otherwise it rebuilds it from scratch. For example with 10 rows, 2 of category -1, 8
        // checked rows clear to none, while 5 checked rows become all 8. Nothing happens with a
        // null list.
        if (showDatas != null) {
            if (checkedItems.size() == getCount() - getTimeItemCount()) {
                checkedItems.clear();
                selectedDatas.clear();
            } else {
                checkedItems.clear();
                selectedDatas.clear();
                int position = 0;
                for (MsgData mData : showDatas) {
                    // Rows are picked by view type rather than category, so a row whose type
                    // lookup falls back to 0 is skipped as well.
                    int viewType = getItemViewType(position);
                    if (viewType != 0) {
                        checkedItems.put(position, true);
                        selectedDatas.add(mData);
                    }
                    position++;
                }
            }
            notifyCheckChanged();
            notifyDataSetChanged();
        }
    }

    public boolean isSelectAll() {
        // True when the checked count equals the selectable count; for an empty list, or one
        // holding only time rows, 0 equals 0 and this returns true with nothing checked.
        return checkedItems.size() == getCount() - getTimeItemCount();
    }

    public int getTimeItemCount() {
        // Counts rows whose message category is -1, which getItemViewType maps to the time layout;
        // this is the part of getCount that selectAll never checks.
        int count = 0;
        if (showDatas != null) {
            for (MsgData data : showDatas) {
                Msg msg = data.getMsg();
                // Each MsgData must hold a message here, since unlike getItemViewType no exception
                // is caught.
                if (msg.getCategory() == -1) {
                    count++;
                }
            }
        }
        return count;
    }

    public List<MsgData> getMsgDataList() {
        // Returns the adapter's own selection list, not a copy; clearDataList, selectAll and
        // toggleItem change it in place.
        return selectedDatas;
    }

    public void clearDataList() {
        if (selectedDatas != null) {
            selectedDatas.clear();
        }
    }

    private void notifyCheckChanged() {
        // Reports true while at least one row is checked and false once none is; nothing is
        // reported without a listener.
        if (checkChangeListener != null) {
            if (checkedItems.size() > 0) {
                checkChangeListener.onChang(true);
            } else {
                checkChangeListener.onChang(false);
            }
        }
    }

    private void setEmptyClickListener(View view) {
        // Puts a no-op listener on the view; a View keeps one OnClickListener, so any later
        // setOnClickListener replaces it.
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * The position and checkbox are fixed when the row is bound, but the row's data and editMode
     * are read at click time. The bounds check drops clicks whose position no longer exists in
     * showDatas, for instance after setShowDatas swapped in a shorter list before a refresh.
     */
    private void bindItemClick(View layoutItem, final CheckBox checkBox, final int position,
            final boolean showImage) {
        layoutItem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (showDatas == null || position < 0 || position >= showDatas.size()) {
                    return;
                }
                MsgData msgData = showDatas.get(position);
                if (v == null || msgData == null) {
                    return;
                }
                Msg msg = msgData.getMsg();
                if (editMode) {
                    boolean selected = isItemChecked(position);
                    // The checkbox is set by hand because the click landed on the row, not on the
                    // checkbox; then the selection is recorded and all rows redrawn.
                    checkBox.setChecked(!selected);
                    toggleItem(position, msgData);
                    notifyDataSetChanged();
                } else {
                    // Outside edit mode only image rows act: the review opens when every image URL
                    // is non-empty, and a toast is shown otherwise. For example the list ["a", ""]
                    // counts as empty and shows the toast.
                    if (showImage) {
                        ArrayList<String> images = msg.getImages();
                        if (!isImageListEmpty(images)) {
                            EventAgent.onEvent("41");
                            IntentUtil.showPicReviewActivity(context, images);
                        } else {
                            Toaster.show(R.string.picture_null);
                        }
                    }
                }
            }
        });
    }

    /**
     * 列表为空或者其中有空的图片地址时返回 true
     */
    private boolean isImageListEmpty(List<String> images) {
        // One blank entry is enough to return true, so the review screen only gets lists where
        // every URL is set.
        if (images == null || images.isEmpty()) {
            return true;
        }
        for (String img : images) {
            if (TextUtils.isEmpty(img)) {
                return true;
            }
        }
        return false;
    }

    public void setShowDatas(List<MsgData> showDatas) {
        // Replaces the list without refreshing and without touching the selection, whose positions
        // then index into the new list.
        this.showDatas = showDatas;
    }

    public void setEditModle(boolean editModle) {
        // Any mode switch clears the selection and redraws, so rows show or hide their checkboxes
        // and rebind their listeners.
        this.editMode = editModle;
        cancelCheckItem();
    }

    /**
     * 加载展示带图的第一个，为缩略图
     */
    private void showFirstImage(ArrayList<String> images, Holders.MsgCenterHavePicHolder holder) {
        // Only the first URL is loaded; a null or empty list leaves the thumbnail view unchanged.
        if (null != images && !images.isEmpty()) {
            String loadUrl = images.get(0);
            loadThumbnail(loadUrl, holder.showImageOne);
        }
    }

    private void loadThumbnail(final String url, final ImageView imageView) {
        // Empty URLs and null views return before the view is made visible, so the row keeps
        // whatever its layout showed.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        // The memory cache is keyed by URL, and the loader's completion callback fills it, so the
        // next bind of the same URL is a hit.
        Bitmap bitmap = MinonixGalleryHepler.getInstance().getBitmapFromMemCache(url);
        if (bitmap == null) {
            MLog.logi(TAG, "MsgAdapter memory cache not hit...");
            ImageLoaderUtils.displayAvatar(url, imageView, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                    // The placeholder replaces whatever a recycled view was showing while the new
                    // image loads.
                    imageView.setImageResource(R.drawable.img_message_pic);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                    MinonixGalleryHepler.getInstance().addBitmapToMemoryCache(url, bitmap);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }

            }, ImageLoaderUtils.getFamilyDynamicsImageOptions(R.drawable.img_message_pic));
        } else {
            MLog.logi(TAG, "MsgAdapter memory cache hit...");
            // On a hit, any pending loader task for this view is cancelled so it cannot later
            // overwrite the cached bitmap set below.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        }
        // bitmap is non-null only on a cache hit; on a miss the image loader sets the image
        // itself.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Picks the row icon from the message category; category 78 has two icons, chosen by whether
     * getUnread() is 0. Category 1032 and any unlisted value both get the default icon.
     */
    private void setIconForCategory(ImageView iconType, Msg msg) {
        if (iconType == null || msg == null) {
            return;
        }
        try {
            switch (msg.getCategory()) {
                case 78:
                    if (msg.getUnread() == 0) {
                        iconType.setImageResource(R.drawable.icon_message_clock);
                    } else {
                        iconType.setImageResource(R.drawable.icon_message_clock_disable);
                    }
                    break;
                case 2003: // 视频提醒
                    iconType.setImageResource(R.drawable.icon_message_video);
                    break;
                case 9:// 动作提醒
                    iconType.setImageResource(R.drawable.icon_message_motion);
                    break;
                case 89:
                    iconType.setImageResource(R.drawable.icon_message_battery);
                    break;
                case 1032:
                    iconType.setImageResource(R.drawable.icon_message_default);
                    break;
                case 1030:
                    iconType.setImageResource(R.drawable.icon_message_wecha);
                    break;
                case 1031:
                    iconType.setImageResource(R.drawable.icon_message_baby_video);
                    break;
                default:
                    iconType.setImageResource(R.drawable.icon_message_default);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps message category to one of the eight layouts: -1 to 0, 89 and any unlisted value to 1,
     * 9 to 2, 78 to 3, 2003 to 4, 1030 to 5, 1031 to 6 and 1032 to 7. Any exception while reading
     * the row, such as a null list or message, yields 0, the time layout.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        try {
            Msg msg = showDatas.get(position).getMsg();
            switch (msg.getCategory()) {
                case -1: // 日期
                    type = 0;
                    break;
                case 78:
                    type = 3;
                    break;
                case 1030:
                    type = 5;
                    break;
                case 1031:
                    type = 6;
                    break;
                case 2003: // 视频提醒
                    type = 4;
                    break;
                case 9:// 动作提醒
                    type = 2;
                    break;
                case 89:
                    type = 1;
                    break;
                case 1032:
                    type = 7;
                    break;
                default:
                    type = 1;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Must be at least one more than the highest value getItemViewType can return, which is 7.
     */
    @Override
    public int getViewTypeCount() {
        return viewTypes.length;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    /**
     * onChang receives true while any row is checked and false when none is; it is called after
     * each toggle and after selectAll.
     */
    public interface OnCheckChangeListener {
        void onChang(boolean hasChecked);
    }

    /**
     * Refreshes only on the main thread; from another thread the call is logged and dropped, so
     * the list keeps its old rows until a main-thread refresh.
     */
    @Override
    public void notifyDataSetChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MLog.loge("call notifyDataSetChanged() in not main thread,break");
            return;
        }
        super.notifyDataSetChanged();
    }

    /**
     * Wraps the one entity in a list and opens the gallery detail at index 0; context must be an
     * Activity here, or the cast throws ClassCastException.
     */
    private void openVideoDetail(MinonixImageEntity entity) {
        ArrayList<MinonixImageEntity> list = new ArrayList<MinonixImageEntity>();
        list.add(entity);
        IntentUtil.showPuddingGalleryDetailActivity((Activity) context, 0, list,
                "EXTRA_FROM_MSGCENTER");
    }
}
