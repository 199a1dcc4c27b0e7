/*
 * A polling task that starts the network service through IntentUtil with the application context,
 * once per minute.
 */
package com.minonix.aklpudding.home.other;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.task.IPollingQueryTask;
import com.minonix.aklpudding.util.IntentUtil;

/**
 * 轮询启动网络服务
 */
public class MasterDetailPollingQueryTask extends IPollingQueryTask {

    //轮询一次的间隔时间为1分钟
    @Override
    public int getPollingQueryTimeSpace() {
        // 60 * 1000 = 60,000 ms between runs.
        return 60 * 1000;
    }

    @Override
    public void execute() {
        IntentUtil.startNetworkService(GlobalApplication.mApp);
    }
}
