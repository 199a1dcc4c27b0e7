/*
 * Shows the gallery menu built from R.layout.dialog_gallery_menu and hands each tap to a listener
 * the caller registered with one of the four setters. launchFrom decides which entries are
 * visible; it is compared, ignoring case, with two fixed strings. The listener array is read at
 * tap time, so the setters may be called before or after show.
 */
package com.minonix.aklpudding.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.minonix.aklpudding.R;

/**
 * Bottom menu of the photo viewer: add a family moment to the cloud album (item 1, only for
 * moments), save (item 2), delete (item 3, not for message pictures) and cancel (item 4). An item
 * closes the menu and then calls its listener.
 */
public class PuddingGalleryMenuDialog extends BaseDialog {
    private final String launchFrom;
    /**
     * Slot n-1 holds the listener for item n; an unset slot stays null and its item only closes
     * the menu.
     */
    private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[4];

    public PuddingGalleryMenuDialog(Activity activity, String launchFrom) {
        super(activity);
        this.launchFrom = launchFrom;
        setCancelable(true);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_gallery_menu;
    }

    @Override
    public void initViews() {
        View item1 = findViewById(R.id.menu_item1);
        View item3 = findViewById(R.id.menu_item3);
        // Example: launchFrom "extra_from_familydynamics" matches ignoring case and shows item 1.
        // A null launchFrom hides item 1 and shows item 3, since equalsIgnoreCase returns false
        // for null.
        item1.setVisibility("EXTRA_FROM_FAMILYDYNAMICS".equalsIgnoreCase(launchFrom) ? View.VISIBLE : View.GONE);
        item3.setVisibility("EXTRA_FROM_MSGCENTER".equalsIgnoreCase(launchFrom) ? View.GONE : View.VISIBLE);
        bindItem(item1, 1);
        bindItem(findViewById(R.id.menu_item2), 2);
        bindItem(item3, 3);
        bindItem(findViewById(R.id.cancel), 4);
        findViewById(R.id.window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindItem(View view, final int item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                DialogInterface.OnClickListener listener = listeners[item - 1];
                if (listener != null) {
                    // The item number, 1 to 4, is passed as which, not a DialogInterface button
                    // constant.
                    listener.onClick(PuddingGalleryMenuDialog.this, item);
                }
            }
        });
    }

    public void setMenuItem1Listener(DialogInterface.OnClickListener listener) {
        listeners[0] = listener;
    }

    public void setMenuItem2Listener(DialogInterface.OnClickListener listener) {
        listeners[1] = listener;
    }

    public void setMenuItem3Listener(DialogInterface.OnClickListener listener) {
        listeners[2] = listener;
    }

    public void setMenuItem4Listener(DialogInterface.OnClickListener listener) {
        listeners[3] = listener;
    }
}
