/*
 * A polling task that, on each run, asks the HomePageStateManager singleton to refresh the master
 * status for its current home page state.
 */
package com.minonix.aklpudding.home.other;

import com.minonix.aklpudding.home.manager.HomePageStateManager;
import com.minonix.aklpudding.task.IPollingQueryTask;

/**
 * 轮询的方式去请求HomePage主机状态
 */

public class HomePageStatePollingQueryTask extends IPollingQueryTask {

    //15s
    @Override
    public int getPollingQueryTimeSpace() {
        // 15 * 1000 = 15,000 ms between runs.
        return 15 * 1000;
    }

    /**
     * 执行轮询状态请求
     */
    @Override
    public void execute() {
        // Passes the manager's own current state back to it as the state to refresh.
        HomePageStateManager.getInstance().refreshMasterStatus(HomePageStateManager.getInstance().getCurrentHomePageState());
    }
}
