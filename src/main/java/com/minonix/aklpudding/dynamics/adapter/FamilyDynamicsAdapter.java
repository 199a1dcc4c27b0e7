/*
 * Feeds a ListView with a family activity timeline made of three kinds of rows: date separators,
 * picture or video thumbnails, and voice clips. getView picks the layout from each entry's
 * category, through getItemViewType, and either inflates a new row or reuses a recycled one, then
 * binds text, visibility, sizes and click handlers from the entity. Selection in edit mode is held
 * in two parallel structures, a position-to-flag map and a list of entities, which every toggle
 * path updates together and then reports through OnCheckChangeListener. Voice playback is tracked
 * by the content path of the playing clip, and each redraw compares rows against it to start or
 * stop their animation. Picture taps rebuild a gallery list from the data and open a detail screen
 * at the tapped item.
 */
package com.minonix.aklpudding.dynamics.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsEntity;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.gallery.helper.MinonixGalleryHepler;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.DateUtil;
import com.minonix.aklpudding.util.DownloadUtil;
import com.minonix.aklpudding.util.Holders;
import com.minonix.aklpudding.util.ImageLoaderUtils;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.util.VoicePlayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyDynamicsAdapter extends BaseAdapter {
    private final static String TAG = "FamilyDynamicsAdapter";
    private final LayoutInflater inflater;
    /**
     * Voice length at which a bubble reaches voiceMaxWidth; longer clips are capped at that width.
     */
    public static final int MAX_VOICE_LENGTH = 10;
    private List<FamilyDynamicsEntity> dataList;
    private boolean editMode = false;
    /**
     * Keys are adapter positions and only true is ever stored, because unchecking removes the key,
     * so the map's size equals the number of checked rows.
     */
    private Map<Integer, Boolean> checkedMap;
    private OnCheckChangeListener checkChangeListener;
    /**
     * Kept in step with checkedMap by toggleEntityChecked and selectAll, so it holds the entities
     * of the checked rows and is what callers get from getFamilyDynamicsDataList.
     */
    private List<FamilyDynamicsEntity> selectedEntities;
    private Context context;
    /**
     * Rebuilt by findImageIndex on each picture tap and handed to the gallery detail screen.
     */
    private ArrayList<MinonixImageEntity> imageEntities;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Content path of the clip now playing, or null; getView animates the one voice row whose
     * content equals it.
     */
    private String playingVoiceContent = null;

    private int voiceMaxWidth;
    private int voiceMinWidth;

    public FamilyDynamicsAdapter(Context c, List<FamilyDynamicsEntity> dataList) {
        this.dataList = dataList;
        this.context = c;
        checkedMap = new HashMap<Integer, Boolean>();
        selectedEntities = new ArrayList<FamilyDynamicsEntity>();
        imageEntities = new ArrayList<MinonixImageEntity>();

        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Widest voice bubble is the screen width minus 146dp of surrounding layout; the narrowest
        // is 55dp, so even a zero-length clip gets a tappable bubble.
        voiceMaxWidth = Util.getDisplayMetrics().widthPixels - Util.dip2px(context, 146.0F);
        voiceMinWidth = Util.dip2px(context, 55.0F);
    }

    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 获取选择项目的个数
     */
    public int getCheckSize() {
        // Counts checked rows, since checkedMap holds no false entries.
        return checkedMap.size();
    }

    /**
     * 取消选中item
     */
    public void cancelCheckItem() {
        // Clears both the position map and the entity list so the two selection records stay in
        // step, then redraws so every checkbox shows unchecked.
        clearCollection();
        clearDataList();
        notifyDataSetChanged();
    }

    public void clearCollection() {
        if (checkedMap != null && !checkedMap.isEmpty()) {
            checkedMap.clear();
        }
    }

    public void releaseVoice() {
        // Clearing the marker and redrawing makes the playing row stop its animation and show the
        // idle icon again; this also runs from the playback completion callback.
        VoicePlayHelper.getInstance().releaseMediaPlayer();
        playingVoiceContent = null;
        notifyDataSetChanged();
    }

    /**
     * An unchecked position has no key, so get returns null and unboxing it throws; the catch
     * leaves checked false, which is how absent keys read as unchecked.
     */
    private boolean isItemChecked(int position) {
        boolean checked = false;
        try {
            checked = checkedMap.get(position);
        } catch (Exception e) {
        }

        return checked;
    }

    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or rebinds one row: a null convertView gets a fresh layout and a holder stored under
     * a tag key chosen by view type, while a recycled view has its holder read back under the same
     * key and every field rebound, because the view may have shown a different entity before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int index = position;
        View view = convertView;
        final FamilyDynamicsEntity entity = dataList.get(position);
        int type = getItemViewType(position);

        // Each view type stores its holder under its own tag key, so a recycled view is read back
        // with the key matching the type being drawn.
        if (null == convertView) {
            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.item_family_dynamics_time, null);
                    Holders.FamilyDynamicsTimeHolder timeHolder = new Holders.FamilyDynamicsTimeHolder(view);
                    long msgtime = entity.getTime();
                    String dataStr = DateUtil.formatDate2(msgtime);
                    MLog.logi(TAG, "dataTime:" + msgtime + "   dataStr:" + dataStr);
                    timeHolder.msgTime.setText(dataStr);
                    // INVISIBLE keeps the checkbox's space in edit mode so separator text lines up
                    // with rows that show a box; GONE drops that space outside edit mode.
                    if (editMode) {
                        timeHolder.checkMsg.setVisibility(View.INVISIBLE);
                    } else {
                        timeHolder.checkMsg.setVisibility(View.GONE);
                    }
                    view.setTag(R.string.msg_type_time_tip_text, timeHolder);
                    break;

                case 1:
                    view = inflater.inflate(R.layout.item_family_dynamics_pic, null);
                    Holders.FamilyDynamicsPicHolder holder = new Holders.FamilyDynamicsPicHolder(view);

                    holder.msgTime.setText(DateUtil.formatDate3(entity.getTime()));
                    bindPicHolder(entity, holder);
                    bindVideoClick(holder.viewVideo);
                    bindImageClick(holder.showImageOne, holder.checkMsg, entity, index, true);
                    bindItemClick(holder.layoutItem, holder.checkMsg, entity, index, true);
                    bindLongClick(holder.layoutItem, holder.checkMsg, entity, index, true);
                    bindLongClickWithBox(holder.showImageOne, holder.checkMsg, entity, index, true);

                    holder.lineTop.setVisibility(entity.isShowTopLine() ? View.VISIBLE : View.INVISIBLE);
                    holder.lineBottom.setVisibility(entity.isShowBottomLine() ? View.VISIBLE : View.INVISIBLE);

                    holder.checkMsg.setChecked(isItemChecked(position));

                    // In edit mode the real checkbox shows and its placeholder is removed; outside
                    // it the checkbox goes and the placeholder stays INVISIBLE, so the row keeps
                    // the same left offset in both modes.
                    if (editMode) {
                        holder.checkMsg.setVisibility(View.VISIBLE);
                        holder.checkMsgFalse.setVisibility(View.GONE);
                    } else {
                        holder.checkMsg.setVisibility(View.GONE);
                        holder.checkMsgFalse.setVisibility(View.INVISIBLE);
                    }

                    // Only the row at adapter position 1 shows the video entry view, with a
                    // half-rounded frame; every other picture row gets the fully rounded frame.
                    if (position == 1) {
                        holder.viewVideo.setVisibility(View.VISIBLE);
                        holder.imageRoundView.setBackgroundResource(R.drawable.icon_family_halfroundcornew);
                    } else {
                        holder.viewVideo.setVisibility(View.GONE);
                        holder.imageRoundView.setBackgroundResource(R.drawable.icon_family_roundcornew);
                    }

                    // Shows the connector line under a picture when the next row is a date
                    // separator.
                    if (hasTrailingTimeItem(position)) {
                        holder.showImageLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.showImageLine.setVisibility(View.GONE);
                    }

                    if (entity.isVideo()) {
                        holder.iconVideo.setVisibility(View.VISIBLE);
                    } else {
                        holder.iconVideo.setVisibility(View.GONE);
                    }

                    setTypeIcon(holder.iconType, entity);
                    bindCheckBoxClick(holder.checkMsg, entity, index);

                    view.setTag(R.string.msg_type_have_pic, holder);
                    break;

                case 2:
                    view = inflater.inflate(R.layout.item_family_dynamics_voice, null);
                    Holders.FamilyDynamicsVoiceHolder voiceHolder = new Holders.FamilyDynamicsVoiceHolder(view);

                    voiceHolder.msgTime.setText(context.getString(R.string.baby_voice, DateUtil.formatDate3(entity.getTime())));

                    voiceHolder.lineTop.setVisibility(entity.isShowTopLine() ? View.VISIBLE : View.INVISIBLE);
                    voiceHolder.lineBottom.setVisibility(entity.isShowBottomLine() ? View.VISIBLE : View.INVISIBLE);

                    voiceHolder.checkMsg.setChecked(isItemChecked(position));
                    if (editMode) {
                        voiceHolder.checkMsg.setVisibility(View.VISIBLE);
                        voiceHolder.checkMsgFalse.setVisibility(View.GONE);
                    } else {
                        voiceHolder.checkMsg.setVisibility(View.GONE);
                        voiceHolder.checkMsgFalse.setVisibility(View.INVISIBLE);
                    }

                    setTypeIcon(voiceHolder.iconType, entity);

                    bindItemClick(voiceHolder.layoutItem, voiceHolder.checkMsg, entity, index, true);
                    bindLongClick(voiceHolder.layoutItem, voiceHolder.checkMsg, entity, index, true);
                    view.setTag(R.string.msg_type_have_voice, voiceHolder);

                    // Bubble width grows linearly with length up to the cap and then is raised to
                    // the minimum; for example with voiceMaxWidth 600 and voiceMinWidth 110,
                    // length 4 gives 4/10*600 = 240, length 15 gives 900 capped to 600, and length
                    // 0 gives 0 raised to 110.
                    int voiceWidth = Math.min((int) (((float) entity.getLength() / MAX_VOICE_LENGTH) * voiceMaxWidth), voiceMaxWidth);
                    voiceWidth = Math.max(voiceMinWidth, voiceWidth);
                    RelativeLayout.LayoutParams lpVoice = (RelativeLayout.LayoutParams) voiceHolder.rlVoice.getLayoutParams();
                    lpVoice.width = voiceWidth;
                    voiceHolder.rlVoice.setLayoutParams(lpVoice);
                    // The shown length is at least 1, so a clip reporting 0 still displays as 1.
                    voiceHolder.tvTime.setText(context.getString(R.string.family_voice_length, Math.max(entity.getLength(), 1)));

                    // voiceClickListener is shared by all rows and finds the clip to play through
                    // this tag.
                    voiceHolder.rlVoice.setTag(R.id.tag_first, entity);
                    // In edit mode a tap on the bubble toggles selection rather than playing; the
                    // shared play listener is bound only outside edit mode.
                    if (editMode) {
                        bindItemClick(voiceHolder.rlVoice, voiceHolder.checkMsg, entity, index, false);
                    } else {
                        voiceHolder.rlVoice.setOnClickListener(voiceClickListener);
                    }
                    bindLongClick(voiceHolder.rlVoice, voiceHolder.checkMsg, entity, index, true);

                    AnimationDrawable animVoiceDrawable = (AnimationDrawable) voiceHolder.imPlayVoice.getDrawable();
                    // TextUtils.equals treats two nulls as equal, so a row whose content is null
                    // would match while nothing is playing; otherwise only the row holding the
                    // playing path animates.
                    if (TextUtils.equals(playingVoiceContent, entity.getContent())) {
                        if (null != animVoiceDrawable) {
                            // Turning off one-shot makes the drawable loop until the row is
                            // redrawn with a different playing path.
                            animVoiceDrawable.setOneShot(false);
                            animVoiceDrawable.start();
                        }
                        voiceHolder.imPlayVoice.setVisibility(View.VISIBLE);
                        voiceHolder.imPlayVoiceNormal.setVisibility(View.GONE);
                    } else {
                        if (null != animVoiceDrawable) {
                            animVoiceDrawable.stop();
                        }
                        voiceHolder.imPlayVoice.setVisibility(View.GONE);
                        voiceHolder.imPlayVoiceNormal.setVisibility(View.VISIBLE);
                    }
                    // A missing local file starts a download and greys the bubble;
                    // downloadCallback redraws on success, which lets this check pass and restores
                    // the normal background.
                    if (!VoicePlayHelper.getInstance().voiceFileIsExist(entity.getContent())) {
                        VoicePlayHelper.getInstance().downLoadVoice(entity.getContent(), downloadCallback);
                        voiceHolder.rlVoice.setBackgroundResource(R.drawable
                                .shape_famaly_voice_bg_grey);
                    } else {
                        voiceHolder.rlVoice.setBackgroundResource(R.drawable
                                .shape_famaly_voice_bg);
                    }
                    break;
            }
        } else {
            // Recycled rows: every property is set again, because the view may still carry the
            // previous entity's text, visibility, checkbox state and listeners.
            switch (type) {
                case 0:
                    Holders.FamilyDynamicsTimeHolder timeHolder = (Holders.FamilyDynamicsTimeHolder) view.getTag(R.string.msg_type_time_tip_text);
                    if (null == timeHolder) {
                        view = inflater.inflate(R.layout.item_family_dynamics_time, null);
                        timeHolder = new Holders.FamilyDynamicsTimeHolder(view);
                    }
                    if (editMode) {
                        timeHolder.checkMsg.setVisibility(View.INVISIBLE);
                    } else {
                        timeHolder.checkMsg.setVisibility(View.GONE);
                    }
                    long msgtime = entity.getTime();
                    String dataStr = DateUtil.formatDate2(msgtime);
                    MLog.logi(TAG, "dataTime:" + msgtime + "   dataStr:" + dataStr);
                    timeHolder.msgTime.setText(dataStr);
                    break;

                case 1:
                    Holders.FamilyDynamicsPicHolder picHolder = (Holders.FamilyDynamicsPicHolder) view.getTag(R.string.msg_type_have_pic);

                    if (null == picHolder) {
                        view = inflater.inflate(R.layout.item_family_dynamics_pic, null);
                        picHolder = new Holders.FamilyDynamicsPicHolder(view);
                    }

                    picHolder.msgTime.setText(DateUtil.formatDate3(entity.getTime()));
                    picHolder.lineTop.setVisibility(entity.isShowTopLine() ? View.VISIBLE : View.INVISIBLE);
                    picHolder.lineBottom.setVisibility(entity.isShowBottomLine() ? View.VISIBLE : View.INVISIBLE);

                    // Checkbox state comes from checkedMap on every bind, so a recycled row does
                    // not keep the previous row's tick.
                    picHolder.checkMsg.setChecked(isItemChecked(position));

                    if (editMode) {
                        picHolder.checkMsgFalse.setVisibility(View.GONE);
                        picHolder.checkMsg.setVisibility(View.VISIBLE);
                    } else {
                        picHolder.checkMsg.setVisibility(View.GONE);
                        picHolder.checkMsgFalse.setVisibility(View.INVISIBLE);
                    }
                    if (position == 1) {
                        picHolder.viewVideo.setVisibility(View.VISIBLE);
                        picHolder.imageRoundView.setBackgroundResource(R.drawable.icon_family_halfroundcornew);
                    } else {
                        picHolder.viewVideo.setVisibility(View.GONE);
                        picHolder.imageRoundView.setBackgroundResource(R.drawable.icon_family_roundcornew);
                    }

                    if (hasTrailingTimeItem(position)) {
                        picHolder.showImageLine.setVisibility(View.VISIBLE);
                    } else {
                        picHolder.showImageLine.setVisibility(View.GONE);
                    }

                    if (entity.isVideo()) {
                        picHolder.iconVideo.setVisibility(View.VISIBLE);
                    } else {
                        picHolder.iconVideo.setVisibility(View.GONE);
                    }
                    // Listeners are rebound on each bind because the closures capture the entity
                    // and position, which change as views are recycled.
                    bindPicHolder(entity, picHolder);
                    bindVideoClick(picHolder.viewVideo);
                    bindImageClick(picHolder.showImageOne, picHolder.checkMsg, entity, index, true);
                    bindItemClick(picHolder.layoutItem, picHolder.checkMsg, entity, index, true);
                    bindLongClick(picHolder.layoutItem, picHolder.checkMsg, entity, index, true);
                    bindLongClickWithBox(picHolder.showImageOne, picHolder.checkMsg, entity, index, true);

                    setTypeIcon(picHolder.iconType, entity);
                    bindCheckBoxClick(picHolder.checkMsg, entity, index);

                    break;

                case 2:
                    Holders.FamilyDynamicsVoiceHolder voiceHolder = (Holders.FamilyDynamicsVoiceHolder) view.getTag(R.string.msg_type_have_voice);

                    // Same binding as the fresh voice row: text, lines, checkbox, width, tag,
                    // click and long-press handlers, animation state and download state are all
                    // reapplied.
                    voiceHolder.msgTime.setText(context.getString(R.string.baby_voice, DateUtil.formatDate3(entity.getTime())));
                    voiceHolder.lineTop.setVisibility(entity.isShowTopLine() ? View.VISIBLE : View.INVISIBLE);
                    voiceHolder.lineBottom.setVisibility(entity.isShowBottomLine() ? View.VISIBLE : View.INVISIBLE);

                    voiceHolder.checkMsg.setChecked(isItemChecked(position));
                    if (editMode) {
                        voiceHolder.checkMsg.setVisibility(View.VISIBLE);
                        voiceHolder.checkMsgFalse.setVisibility(View.GONE);
                    } else {
                        voiceHolder.checkMsg.setVisibility(View.GONE);
                        voiceHolder.checkMsgFalse.setVisibility(View.INVISIBLE);
                    }

                    setTypeIcon(voiceHolder.iconType, entity);

                    bindItemClick(voiceHolder.layoutItem, voiceHolder.checkMsg, entity, index, true);
                    bindLongClick(voiceHolder.layoutItem, voiceHolder.checkMsg, entity, index, true);

                    int voiceWidth = Math.min((int) (((float) entity.getLength() / MAX_VOICE_LENGTH) * voiceMaxWidth), voiceMaxWidth);
                    voiceWidth = Math.max(voiceMinWidth, voiceWidth);
                    RelativeLayout.LayoutParams lpVoice = (RelativeLayout.LayoutParams) voiceHolder.rlVoice.getLayoutParams();
                    lpVoice.width = voiceWidth;
                    voiceHolder.rlVoice.setLayoutParams(lpVoice);
                    voiceHolder.tvTime.setText(context.getString(R.string.family_voice_length, Math.max(entity.getLength(), 1)));

                    voiceHolder.rlVoice.setTag(R.id.tag_first, entity);
                    if (editMode) {
                        bindItemClick(voiceHolder.rlVoice, voiceHolder.checkMsg, entity, index, false);
                    } else {
                        voiceHolder.rlVoice.setOnClickListener(voiceClickListener);
                    }
                    bindLongClick(voiceHolder.rlVoice, voiceHolder.checkMsg, entity, index, true);

                    AnimationDrawable animVoiceDrawable = (AnimationDrawable) voiceHolder.imPlayVoice.getDrawable();
                    if (TextUtils.equals(playingVoiceContent, entity.getContent())) {
                        if (null != animVoiceDrawable) {
                            animVoiceDrawable.setOneShot(false);
                            animVoiceDrawable.start();
                        }
                        voiceHolder.imPlayVoice.setVisibility(View.VISIBLE);
                        voiceHolder.imPlayVoiceNormal.setVisibility(View.GONE);
                    } else {
                        if (null != animVoiceDrawable) {
                            animVoiceDrawable.stop();
                        }
                        voiceHolder.imPlayVoice.setVisibility(View.GONE);
                        voiceHolder.imPlayVoiceNormal.setVisibility(View.VISIBLE);
                    }
                    if (!VoicePlayHelper.getInstance().voiceFileIsExist(entity.getContent())) {
                        VoicePlayHelper.getInstance().downLoadVoice(entity.getContent(), downloadCallback);
                        voiceHolder.rlVoice.setBackgroundResource(R.drawable
                                .shape_famaly_voice_bg_grey);
                    } else {
                        voiceHolder.rlVoice.setBackgroundResource(R.drawable
                                .shape_famaly_voice_bg);
                    }
                    break;
            }
        }

        return view;
    }

    /**
     * By the time onClick runs the CheckBox has already flipped its own tick, so only the
     * selection records are toggled before the redraw.
     */
    private void bindCheckBoxClick(CheckBox checkBox, final FamilyDynamicsEntity entity, final int position) {
        if (null != checkBox) {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEntityChecked(position, entity);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Reads the old state first, then either removes the position and entity or adds them, so the
     * map and the list gain or lose a row together; the listener is told the new any-selected
     * state afterwards.
     */
    private void toggleEntityChecked(int position, FamilyDynamicsEntity entity) {
        final boolean oldChecked = isItemChecked(position);
        if (oldChecked) {
            selectedEntities.remove(entity);
            checkedMap.remove(position);
        } else {
            checkedMap.put(position, !oldChecked);
            selectedEntities.add(entity);
        }
        updateCheckState();
    }

    /**
     * Acts as a toggle: if every non-separator row is already checked, it clears the selection;
     * otherwise it clears and then checks each row whose view type is not 0. For example, rows
     * [time, pic, voice, time, pic] give 5 - 2 = 3 selectable rows, so positions 1, 2 and 4 get
     * checked.
     */
    public void selectAll() {
        if (null != dataList) {
            // Comparing counts works because checkedMap holds only checked positions, at most one
            // entry each.
            if (checkedMap.size() == getCount() - getTimeItemCount()) {
                checkedMap.clear();
                selectedEntities.clear();
            } else {
                checkedMap.clear();
                selectedEntities.clear();

                int i = 0;
                for (FamilyDynamicsEntity e : dataList) {
                    if (getItemViewType(i) != 0) {
                        checkedMap.put(i, true);
                        selectedEntities.add(e);
                    }
                    i++;
                }
            }

            updateCheckState();
            notifyDataSetChanged();
        }
    }

    /**
     * True when the number of checked rows equals the number of rows that are not category -1
     * separators; an empty or all-separator list gives 0 == 0, which reads as all selected.
     */
    public boolean isSelectAll() {
        if (checkedMap.size() == getCount() - getTimeItemCount()) {
            return true;
        }
        return false;
    }

    /**
     * Counts entries whose category is -1, the separators that cannot be selected.
     */
    public int getTimeItemCount() {
        int size = 0;
        if (null != dataList) {
            for (FamilyDynamicsEntity e : dataList) {
                size = e.getCategory() == -1 ? ++size : size;
            }
        }
        return size;
    }

    /**
     * Returns the adapter's own list rather than a copy, so later selection changes show up in it.
     */
    public List<FamilyDynamicsEntity> getFamilyDynamicsDataList() {
        return selectedEntities;
    }

    public void clearDataList() {
        if (selectedEntities != null) {
            selectedEntities.clear();
        }
    }

    public interface OnCheckChangeListener {
        /**
         * Receives true when at least one row is checked and false when none are.
         */
        void onChang(boolean checked);
    }

    /**
     * Fires after every toggle or select-all, reporting whether any row is checked and not which
     * one changed.
     */
    private void updateCheckState() {
        if (checkChangeListener != null) {
            if (checkedMap.size() > 0) {
                checkChangeListener.onChang(true);
            } else {
                checkChangeListener.onChang(false);
            }
        }
    }

    /**
     * Outside edit mode a tap on the row body does nothing here; in edit mode it toggles both the
     * checkbox and the selection records.
     */
    private void bindItemClick(final View view, final CheckBox checkBox, final FamilyDynamicsEntity entity, final int position, boolean clickEnabled) {
        if (view == null || entity == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    toggleItemWithBox(position, checkBox, entity);
                }
            }
        });
    }

    /**
     * In edit mode a tap on the thumbnail toggles selection; outside it, and only when the context
     * is an Activity, the tap reports a statistics event, with different ids for video and photo,
     * and opens the gallery detail screen at the tapped item.
     */
    private void bindImageClick(
            View view,
            final CheckBox checkBox,
            final FamilyDynamicsEntity entity,
            final int position,
            final boolean clickEnabled) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    toggleItemWithBox(position, checkBox, entity);
                } else {
                    if (clickEnabled && null != context && context instanceof Activity) {
                        if (entity.isVideo()) {
                            EventAgent.onEvent("137");
                        } else {
                            EventAgent.onEvent("120");
                        }
                        // Must run before the size check below, because findImageIndex is what
                        // fills imageEntities for this tap.
                        int index = findImageIndex(entity.getThumb());

                        if (imageEntities != null && imageEntities.size() > 0) {
                            IntentUtil.showPuddingGalleryDetailActivity((Activity) context, index, imageEntities, "EXTRA_FROM_FAMILYDYNAMICS");
                        }
                    }
                }
            }
        });
    }

    /**
     * In edit mode a long press toggles the row like a tap; outside it the press is passed to
     * itemLongClickListener with a Runnable that selects this row once the listener has entered
     * edit mode.
     */
    private void bindLongClick(
            View view,
            final CheckBox checkBox,
            final FamilyDynamicsEntity entity,
            final int position,
            boolean flag) {
        if (view == null || entity == null) {
            return;
        }

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (editMode) {
                    toggleItemWithBox(position, checkBox, entity);
                } else if (itemLongClickListener != null) {
                    // The Runnable lets the listener select this row after it has switched into
                    // edit mode. A handled long press is consumed, so no click follows on
                    // release.
                    itemLongClickListener.onItemLongClick(entity, new Runnable() {
                        @Override
                        public void run() {
                            toggleItemWithBox(position, checkBox, entity);
                        }
                    });
                }
                // When neither case applies it returns false, so the press is not consumed and the
                // view's normal click handling still follows.
                return editMode || itemLongClickListener != null;
            }
        });
    }

    /**
     * Gives the thumbnail the same long-press behaviour as the row body, so a long press on the
     * image is not lost to the image's own click handler.
     */
    private void bindLongClickWithBox(
            View image,
            final CheckBox checkBox,
            final FamilyDynamicsEntity entity,
            final int position,
            boolean flag) {
        bindLongClick(image, checkBox, entity, position, flag);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    /**
     * Starts the video screen from the video entry view shown on the row at position 1, but only
     * outside edit mode and when the context is an Activity.
     */
    private void bindVideoClick(
            View view) {
        if (view == null) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode && null != context && context instanceof Activity) {
                    EventAgent.onEvent("119");
                    IntentUtil.startMinonixVideoActivity((Activity) context, "LAUNCHER_FROM_FAMILY_DYNAMICS");
                }
            }
        });
    }

    /**
     * Plays the clip tagged on the tapped bubble when its file is present, marking it as playing
     * and redrawing first so its row animates during playback; a missing file starts a download
     * instead, and the user taps again once it is done.
     */
    private View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (editMode) {
                return;
            }
            FamilyDynamicsEntity entity = (FamilyDynamicsEntity) v.getTag(R.id.tag_first);

            if (entity != null) {
                String path = entity.getContent();

                if (VoicePlayHelper.getInstance().voiceFileIsExist(path)) {
                    // An empty path is not recorded as playing, so no row is marked for it.
                    if (!TextUtils.isEmpty(path)) {
                        playingVoiceContent = path;
                        notifyDataSetChanged();
                    }
                    VoicePlayHelper.getInstance().playVoice(path, new MediaPlayer.OnCompletionListener() {
                        // Completion releases the player and clears the marker, which stops the
                        // row's animation on the next redraw.
                        public void onCompletion(MediaPlayer mp) {
                            releaseVoice();
                        }
                    });
                } else {
                    VoicePlayHelper.getInstance().downLoadVoice(path, downloadCallback);
                }
            }
        }
    };

    /**
     * Shared by bind-time and tap-time downloads; success only redraws, so rows re-check their
     * file and switch from the grey background to the normal one.
     */
    private DownloadUtil.DownloadCallback downloadCallback = new DownloadUtil.DownloadCallback() {

        @Override
        public void success() {
            notifyDataSetChanged();
        }

        @Override
        public void fail(HttpException arg0, String arg1) {
        }


        @Override
        public void downloading(long total, long current, boolean isUploading) {

        }
    };
    public void dealVoiceData() {
        if (dataList != null) {
            for (FamilyDynamicsEntity entity : dataList) {
                if (entity.isVoice()) {

                }
            }
        }
    }

    /**
     * Replaces the list without redrawing; the caller needs to call notifyDataSetChanged
     * afterwards for the ListView to show the new rows.
     */
    public void setShowDatas(List<FamilyDynamicsEntity> dataList) {
        this.dataList = dataList;
    }

    /**
     * Changing mode also drops any selection and redraws, so each row rebinds its checkbox
     * visibility and click handlers for the new mode.
     */
    public void setEditModle(boolean isEdit) {
        editMode = isEdit;
        cancelCheckItem();
    }

    private void bindPicHolder(FamilyDynamicsEntity entity, Holders.FamilyDynamicsPicHolder picHolder) {
        loadThumb(entity, picHolder.showImageOne);
    }

    /**
     * Checks the in-memory bitmap cache first: a hit cancels any pending loader task for this
     * ImageView, so a load started for an earlier row cannot overwrite it, and then sets the
     * cached bitmap directly. A miss hands the URL to the image loader, which shows a placeholder
     * on start and stores the result in the memory cache on completion, so later binds of the same
     * URL hit the cache.
     */
    private void loadThumb(FamilyDynamicsEntity entity, final ImageView imageView) {
        if (null != entity) {
            String url = entity.getThumb();
            // An empty URL or missing view leaves the ImageView as it was, including any image
            // left over from a recycled row.
            if (TextUtils.isEmpty(url) || imageView == null) {
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            Bitmap thumb = MinonixGalleryHepler.getInstance().getBitmapFromMemCache(url);
            final String finalUrl = url;
            final FamilyDynamicsEntity finalEntity = entity;
            if (thumb == null) {
                MLog.logi(TAG, "FamilyDynamicsAdapter memory cache not hit...");
                ImageLoaderUtils.displayAvatar(
                        url,
                        imageView,
                        new ImageLoadingListener() {
                            public void onLoadingStarted(String s, View view) {
                                // The placeholder depends on the entity, so video and photo rows
                                // show different default images while loading.
                                imageView.setImageResource(getPlaceholderRes(finalEntity));
                            }

                            public void onLoadingFailed(
                                    String s,
                                    View view,
                                    FailReason failReason) {
                            }

                            public void onLoadingComplete(
                                    String s,
                                    View view,
                                    Bitmap bitmap) {
                                MinonixGalleryHepler.getInstance().addBitmapToMemoryCache(finalUrl, bitmap);
                            }

                            public void onLoadingCancelled(String s, View view) {
                            }
                        },
                        ImageLoaderUtils.getFamilyDynamicsImageOptions(getPlaceholderRes(entity)));

            } else {
                MLog.logi(TAG, "FamilyDynamicsAdapter memory cache hit...");
                ImageLoader.getInstance().cancelDisplayTask(imageView);
            }
            if (thumb != null) {
                imageView.setImageBitmap(thumb);
            }
        }

    }

    /**
     * Picks the default image for loading thumbnails: a video placeholder for video entries and a
     * photo placeholder for everything else.
     */
    private int getPlaceholderRes(FamilyDynamicsEntity entity) {
        if (entity.isVideo()) {
            return R.drawable.fd_video_fig_default;
        } else {
            return R.drawable.fd_photo_fig_default;
        }
    }

    /**
     * Sets the small type badge: type 0 and any unlisted type show the camera icon, 1 the video
     * icon and 3 the voice icon.
     */
    private void setTypeIcon(ImageView iconType, FamilyDynamicsEntity entity) {
        if (iconType != null && entity != null) {
            try {
                int type = entity.getType();
                if (0 == type) {
                    iconType.setImageResource(R.drawable.camera);
                } else if (1 == type) {
                    iconType.setImageResource(R.drawable.icon_message_video);
                } else if (3 == type) {
                    iconType.setImageResource(R.drawable.icon_family_voice_baby);
                } else {
                    iconType.setImageResource(R.drawable.camera);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps an item's category (-1 time, -2 picture, -3 voice) to its view type.
     */
    @Override
    public int getItemViewType(int position) {
        // Any category other than -1, -2 or -3 falls back to type 0, and so does any exception
        // such as a null list or an out-of-range position, so the row is drawn as a separator.
        try {
            switch (dataList.get(position).getCategory()) {
                case -1:
                    return 0;
                case -2:
                    return 1;
                case -3:
                    return 2;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType can return, 0 to 2, so the ListView keeps
        // separate recycling pools for each layout.
        return 3;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        checkChangeListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Ignores calls made off the main thread.
     */
    @Override
    public void notifyDataSetChanged() {
        // Calls from any thread other than the main one are logged and dropped without redrawing,
        // so background callbacks cannot touch the ListView; the change only appears at the next
        // redraw made from the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MLog.loge("call notifyDataSetChanged() in not main thread,break");
            return;
        }
        super.notifyDataSetChanged();
    }

    /**
     * Rebuilds imageEntities from every non-null entry that is neither a separator (-1) nor a
     * voice clip (-3), each marked with category 2, and returns the index of the first one whose
     * thumb matches case-insensitively. For example, rows [time, picA, voice, picB] give [picA,
     * picB], and picB's thumb returns 1. No match gives 0, and an empty list or empty thumb
     * returns 0 before rebuilding, leaving imageEntities as it was.
     */
    private int findImageIndex(String thumb) {
        int index = 0;
        if (dataList == null || dataList.size() == 0 || TextUtils.isEmpty(thumb))
            return index;
        imageEntities.clear();
        for (FamilyDynamicsEntity FamilyDynamicsEntity : dataList) {
            if(FamilyDynamicsEntity == null){
                continue;
            }
            if (FamilyDynamicsEntity.getCategory() != -1 && FamilyDynamicsEntity.getCategory() != -3) {
                MinonixImageEntity entity = new MinonixImageEntity();
                entity.setId(FamilyDynamicsEntity.getId());
                entity.setThumb(FamilyDynamicsEntity.getThumb());
                entity.setContent(FamilyDynamicsEntity.getContent());
                entity.setIsVideo(FamilyDynamicsEntity.isVideo());
                entity.setLength(FamilyDynamicsEntity.getLength());
                entity.setCategory(2);
                imageEntities.add(entity);
            }
        }
        if (imageEntities != null && imageEntities.size() != 0) {
            for (int i = 0; i < imageEntities.size(); i++) {
                if (thumb.equalsIgnoreCase(imageEntities.get(i).getThumb())) {
                    return i;
                }
            }
            return index;
        } else {
            return index;
        }
    }

    /**
     * True only when a next row exists and is drawn as a separator; for rows [time, pic, time]
     * position 1 gives true, while the last row always gives false.
     */
    private boolean hasTrailingTimeItem(int imagePosition) {
        return imagePosition + 1 < dataList.size() && getItemViewType(imagePosition + 1) == 0;
    }

    /**
     * Reads the old state before toggleEntityChecked changes it, so the box is set to the opposite
     * of the current selection and stays in step with the map and the list.
     */
    private void toggleItemWithBox(int position, CheckBox checkBox, FamilyDynamicsEntity entity) {
        checkBox.setChecked(!isItemChecked(position));
        toggleEntityChecked(position, entity);
        notifyDataSetChanged();
    }

    /**
     * The Runnable passed along selects the long-pressed row when run, so an implementation can
     * enter edit mode first and then run it to start with that row checked.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(FamilyDynamicsEntity entity, Runnable editModeRunnable);
    }
}
