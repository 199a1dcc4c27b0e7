/*
 * Shows TTS history entries as inflated rows inside this LinearLayout. Rows are either rebuilt
 * from a whole list or appended one at a time. Each row is built by createItemView, which sends a
 * tap to the OnClickListenerView and turns a long press into a copy-or-delete choice dialog.
 * Deleting a row removes its stored record through the common helper, drops the row and notifies
 * the ITTSHisView listener. Both listeners are held in fields set through setters and shared by
 * every row built before or after they are set.
 */
package com.minonix.aklpudding.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.TTSContent;
import com.minonix.aklpudding.newstructure.display.DialogIDisplay;
import com.minonix.aklpudding.newstructure.helper.PDHelper;
import com.minonix.aklpudding.newstructure.view.ICommon;
import com.minonix.aklpudding.util.MLog;

import java.util.List;

import jc.sky.SKYHelper;

/**
 * TTS历史记录view
 */
public class TTSHisView extends LinearLayout {

    /**
     * Shared by every row. Set it before any row can be tapped, since a row tap calls it directly.
     */
    OnClickListenerView clickListener;
    /**
     * Optional: a deletion skips the callback when this is null.
     */
    ITTSHisView         listener;

    public TTSHisView(Context context) {
        super(context);
    }

    public TTSHisView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TTSHisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnClickListenerView(OnClickListenerView view) {
        clickListener = view;
    }

    /**
     * Replaces the current rows only when data has entries. On null or empty input the existing
     * rows stay and an error is logged. Entries for which createItemView returns null (a null
     * entry or empty text) are skipped. No row limit is applied here; the trim runs only from
     * buildSingle.
     */
    public void buildTTSContents(List<TTSContent> data) {
        View item;
        if (null != data && !data.isEmpty()) {
            removeAllViews();
            for (TTSContent ttsContent : data) {
                item = createItemView(ttsContent);
                if (null == item) {
                    MLog.logd("TTSHisView", "build view is null,continue");
                    continue;
                }
                addView(item);
            }
        } else {
            MLog.loge("TTSHisView", "build tts content data is null");
        }
    }

    /**
     * Appends one row, first clearing all rows when isAdHis is true, then trims through
     * removeFirst. The trim runs even when no row was added because the entry was null or empty.
     */
    public void buildSingle(TTSContent data, boolean isAdHis) {
        if (isAdHis) {
            MLog.loge("TTSHisView", "build single view with clear other all views");
            removeAllViews();
        }
        View item = createItemView(data);
        if (null != item) {
            addView(item);
        }
        // For example, 11 rows after the add lose the oldest at index 0, leaving 10.
        removeFirst();
    }

    /**
     * Returns null for a null entry or empty text so callers can skip it. The row is inflated
     * without a parent, so its layout params come from the later addView call.
     */
    private View createItemView(final TTSContent content) {
        if (null == content || TextUtils.isEmpty(content.getContent())) {
            return null;
        } else {
            final View itemView = View.inflate(getContext(), R.layout.item_tts_his, null);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onClick();
                }
            });
            // The dialog index matches the order of itemStrings, so reordering that array changes
            // which action runs for each choice.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    String[] itemStrings = new String[] { "复制", "删除" };
                    SKYHelper.display(DialogIDisplay.class).dialogSingleChoice(itemStrings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            switch (i) {
                                case 0:
                                    // Copies the row's text to the clipboard as plain text with no
                                    // label.
                                    ClipboardManager cmb =
                                            (ClipboardManager) SKYHelper.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setPrimaryClip(ClipData.newPlainText(null, content.getContent()));
                                    break;
                                case 1:
                                    // Deleting needs a stored id; without one this choice does
                                    // nothing. The record is deleted and the row removed before
                                    // the listener runs, so the listener sees the view without
                                    // this row.
                                    if (null != content && null != content.getId()) {
                                        PDHelper.common(ICommon.class).deleteTTSContent(content.getId());
                                        removeView(itemView);
                                        if (null != listener) {
                                            listener.onDeleteItem();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    return true;
                }
            });
            TextView tvContent = (TextView) itemView.findViewById(R.id.tts_content_history);
            tvContent.setText(content.getContent());
            return itemView;
        }

    }

    /**
     * Removes at most one row, the oldest, and only when more than 10 rows exist. For example, a
     * count of 12 drops to 11, not 10.
     */
    public void removeFirst() {
        if (getChildCount() > 10) {
            removeViewAt(0);
        }
    }

    public void setIttsHisView(ITTSHisView listener) {
        this.listener = listener;
    }

    public interface OnClickListenerView {
        void onClick();
    }

    public interface ITTSHisView {
        void onDeleteItem();
    }

}
