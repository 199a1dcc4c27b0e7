/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.modules.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 在主线程显示短提示，可从任意线程调用。
 */
public class SKYToast {

    private final Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SKYToast(Context context) {
        this.context = context;
    }

    public void show(final String text) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
