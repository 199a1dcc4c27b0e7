/*
 * Stand-in for the jc.sky MVP framework (com.jincanshen:sky), which is not served: a small
 * working replacement holding only what the app's callers use.
 */
package jc.sky.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jc.sky.SKYHelper;

/**
 * 显示类的基类：从当前界面（没有时从 Application）打开界面。
 */
public class SKYDisplay implements SKYIDisplay {

    /**
     * 当前在最上面的 Activity，没有时为 null。
     */
    protected Activity activity() {
        return SKYHelper.screenHelper().current();
    }

    @Override
    public void intent(Class<?> clazz) {
        intent(clazz, null);
    }

    @Override
    public void intent(Class<?> clazz, Bundle bundle) {
        Activity activity = activity();
        Context context = activity != null ? activity : SKYHelper.getInstance();
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
