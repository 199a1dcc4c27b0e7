/*
 * Offers a choice between gallery and camera and reports it through one of two DialogInterface
 * listeners, passing 101 or 102 as the which argument. Every button tap, the outside window view
 * and the back key go through onDismiss, which closes the dialog and calls at most one listener
 * per showing. Cancel, outside taps and back pass 3, which calls none. The listeners are read when
 * onDismiss runs, so they may be set or replaced any time before a tap.
 */
package com.minonix.aklpudding.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.minonix.aklpudding.R;

@SuppressLint("NewApi")
public class UploadAvatarDialog extends BaseDialog {
    /**
     * Makes onDismiss act only on the first close, so a listener is never called twice. It is
     * reset on each show.
     */
    boolean dismissed = false;

    @Override
    public void show() {
        dismissed = false;
        super.show();
    }
    /**
     * Passed as the which argument to the listeners, so one listener used for both can tell the
     * choices apart.
     */
    public final static int DIALOG_CLICK_FROM_GALLERY = 101;
    public final static int DIALOG_CLICK_FROM_CAMERA = 102;
    DialogInterface.OnClickListener fromGalleryListener;
    DialogInterface.OnClickListener fromCameraListener;
    View windowView;
    private View galleryButton;
    private View cameraButton;
    private View cancelButton;

    public UploadAvatarDialog(Context mContext) {
        super(mContext);
        // Sets the mContext field inherited from BaseDialog.
        this.mContext = mContext;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_upload_avatar;
    }

    @Override
    public void initViews() {

        windowView = findViewById(R.id.window);
        galleryButton = findViewById(R.id.butn_from_gallery);
        cameraButton = findViewById(R.id.butn_from_camera);
        cancelButton = findViewById(R.id.cancel);

        // Each tap target closes the dialog through onDismiss, and only gallery and camera lead to
        // a listener call.
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(3);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(3);
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(DIALOG_CLICK_FROM_GALLERY);
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss(DIALOG_CLICK_FROM_CAMERA);
            }
        });

    }

    @Override
    public void onBackPressed() {
        onDismiss(3);
    }

    /**
     * Example: a gallery tap sets dismissed, closes the dialog, then calls
     * fromGalleryListener.onClick(this, 101); a second tap in the same showing does nothing.
     * Result 3 closes without any listener.
     */
    public void onDismiss(int result) {
        if (!dismissed) {
            dismissed = true;

            dismiss();
            if (result == DIALOG_CLICK_FROM_GALLERY) {
                if (fromGalleryListener != null) {
                    fromGalleryListener.onClick(this, DIALOG_CLICK_FROM_GALLERY);
                }
            } else if (result == DIALOG_CLICK_FROM_CAMERA) {
                if (fromCameraListener != null) {
                    fromCameraListener.onClick(this, DIALOG_CLICK_FROM_CAMERA);
                }
            }
        }
    }

    public DialogInterface.OnClickListener getFromGalleryListener() {
        return fromGalleryListener;
    }

    public void setFromGalleryListener(DialogInterface.OnClickListener fromGalleryListener) {
        this.fromGalleryListener = fromGalleryListener;
    }


    public DialogInterface.OnClickListener getFromCameraListener() {
        return fromCameraListener;
    }

    public void setFromCameraListener(DialogInterface.OnClickListener fromCameraListener) {
        this.fromCameraListener = fromCameraListener;
    }


}
