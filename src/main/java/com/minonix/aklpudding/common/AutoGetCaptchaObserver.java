/*
 * Reads a verification code from incoming SMS. On each change notification it takes the newest
 * unread inbox message, and if the body contains the configured keyword, passes the first
 * substring matching the configured regex to the callback. lastSmsId holds the highest message id
 * already handled, so repeated notifications for one message fire the callback at most once. Only
 * the four-argument constructor sets the fields; an instance made with the Handler constructor
 * returns early from every onChange.
 */
package com.minonix.aklpudding.common;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取短信验证码Observer
 *
 */
public class AutoGetCaptchaObserver extends ContentObserver {
    public static final String SMS_URI = "content://sms/";
    private Context context = null;
    private String keyword = null;
    private String regex = null;
    private AutoCaptchaCallback callback = null;
    /**
     * Starts at -1 so the first unread message with any non-negative id is processed.
     */
    private int lastSmsId = -1;

    public interface AutoCaptchaCallback {
        void onReturnCaptcha(String captcha);
    }

    public AutoGetCaptchaObserver(Context context, String keyword, String regex,
            AutoCaptchaCallback callback) {
        // new Handler() binds to the constructing thread's Looper, so this constructor must run on
        // a thread that has one.
        super(new Handler());
        this.context = context;
        this.keyword = keyword;
        this.regex = regex;
        this.callback = callback;
    }

    public AutoGetCaptchaObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (context == null || TextUtils.isEmpty(keyword) || TextUtils.isEmpty(regex)
                || callback == null) {
            return;
        }

        Cursor cursor = null;
        Uri uri = Uri.parse("content://sms/inbox");
        try {
            // Unread messages sorted newest first, so moveToFirst lands on the latest one.
            cursor = context.getContentResolver().query(uri, new String[] {
                            BaseColumns._ID, "body",
                            "read", "date", "address"
                    }, "read=?", new String[] {
                            "0"
                    }, "date desc"
            );

            if (cursor != null && cursor.moveToFirst()) {
                int smsId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                // Only a strictly newer id passes. For example, with lastSmsId 10, a notification
                // whose newest unread message is still id 10 returns without a callback.
                if (lastSmsId < smsId) {
                    lastSmsId = smsId;
                } else {
                    return;
                }

                String body = cursor.getString(cursor.getColumnIndex("body"));
                String address = cursor.getString(cursor.getColumnIndex("address"));

                if (!TextUtils.isEmpty(body) && body.contains(keyword)) {
                    // The regex is compiled on every matching message, and group() returns the
                    // whole first match, not a capture group.
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(body);
                    if (matcher.find()) {
                        String captcha = matcher.group();
                        if (captcha != null) {
                            callback.onReturnCaptcha(captcha);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.loge("AutoGetCaptchaObserver","AutoGetCaptchaObserver Exception:" + e);
        } finally {
            Util.closeCursor(cursor);
        }
    }
}
