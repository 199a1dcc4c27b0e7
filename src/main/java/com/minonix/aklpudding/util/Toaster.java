package com.minonix.aklpudding.util;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;

/**
 * A single shared Toast is reused, so a new message replaces the text of the one on screen instead
 * of queueing behind it.
 */
public class Toaster
{
    private static Toast toast;
    
    public static void show(int resid)
    {
        show(GlobalApplication.mApp.getString(resid));
    }
    
    public static void show(CharSequence content)
    {
        if (!TextUtils.isEmpty(content))
        {
            showMessage(content);
        }
    }
    
    private static void showMessage(CharSequence content)
    {
        boolean isCurrent = true;
        if(toast != null)
        {
            toast.setText(content);
        }
        else
        {
            toast = Toast.makeText(GlobalApplication.mApp, content, Toast.LENGTH_SHORT);
            isCurrent = false;
        }
        // Styling is applied only when the Toast is first created. Later calls just swap the text,
        // so a style change here affects only new instances.
        // A text toast has no view of its own on hosts that draw text toasts themselves (Android 11+).
        if(!isCurrent && toast.getView() != null)
        {
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Assumes the default toast view is a LinearLayout containing android.R.id.message.
            // The null check covers the case where the text view is missing.
            LinearLayout toastView = (LinearLayout) toast.getView();
            toastView.setBackgroundResource(R.drawable.toast);
            TextView text = (TextView) toastView.findViewById(android.R.id.message);
            if(text != null)
            {
                text.setTextColor(GlobalApplication.mApp.getResources().getColor(R.color.white));
            }
        }
        toast.show();
    }
}
