/*
 * Each menu item closes the dialog and then calls its listener. The item number 1, 2 or 3 is
 * passed as the which argument, not a DialogInterface button constant. Listeners are read at tap
 * time, so they can be set before or after show. setShowOnlyDeleteItem also works at any time: it
 * stores the flag, and updateItems applies it once the views exist.
 */
package com.minonix.aklpudding.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.minonix.aklpudding.R;

/**
 * Bottom menu for a family moment: save (item 1), select for deleting (item 2) and share
 * (item 3), plus cancel. With setShowOnlyDeleteItem(true) only item 2 is offered. An item closes
 * the menu and then calls its listener.
 */
public class CommonMenuDialog extends BaseDialog {
    private boolean showOnlyDeleteItem = false;
    private DialogInterface.OnClickListener item1Listener;
    private DialogInterface.OnClickListener item2Listener;
    private DialogInterface.OnClickListener item3Listener;
    /**
     * Only items 1 and 3 are kept, because they are the ones hidden; item 2 always stays visible.
     */
    private View item1View;
    private View item3View;

    public CommonMenuDialog(Activity activity) {
        super(activity);
        setCancelable(true);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_common_menu;
    }

    @Override
    public void initViews() {
        item1View = findViewById(R.id.menu_item1);
        item3View = findViewById(R.id.menu_item3);
        bindItem(item1View, 1);
        bindItem(findViewById(R.id.menu_item2), 2);
        bindItem(item3View, 3);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.cancel).setOnClickListener(close);
        findViewById(R.id.window).setOnClickListener(close);
        updateItems();
    }

    /**
     * item is captured per view, and the listener is chosen at click time from the current fields.
     */
    private void bindItem(View view, final int item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                DialogInterface.OnClickListener listener =
                        item == 1 ? item1Listener : item == 2 ? item2Listener : item3Listener;
                if (listener != null) {
                    listener.onClick(CommonMenuDialog.this, item);
                }
            }
        });
    }

    private void updateItems() {
        // Before initViews the views are null, so only the flag is stored; initViews calls this
        // method again to apply it. Both views are found together, so checking item1View covers
        // item3View.
        if (item1View != null) {
            item1View.setVisibility(showOnlyDeleteItem ? View.GONE : View.VISIBLE);
            item3View.setVisibility(showOnlyDeleteItem ? View.GONE : View.VISIBLE);
        }
    }

    public void setShowOnlyDeleteItem(boolean showOnlyDeleteItem) {
        this.showOnlyDeleteItem = showOnlyDeleteItem;
        updateItems();
    }

    public void setMenuItem1Listener(DialogInterface.OnClickListener listener) {
        item1Listener = listener;
    }

    public void setMenuItem2Listener(DialogInterface.OnClickListener listener) {
        item2Listener = listener;
    }

    public void setMenuItem3Listener(DialogInterface.OnClickListener listener) {
        item3Listener = listener;
    }
}
