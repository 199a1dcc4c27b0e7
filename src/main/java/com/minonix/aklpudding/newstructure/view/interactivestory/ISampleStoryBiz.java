/*
 * Contract for the sample story logic, bound to SampleStoryBiz through @Impl. Loading, play, stop
 * and master-state reads are all marked for the HTTP background pool, while getResId is not.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import jc.sky.core.Impl;
import jc.sky.core.SKYIBiz;
import jc.sky.modules.methodProxy.Background;
import jc.sky.modules.threadpool.BackgroundType;

@Impl(SampleStoryBiz.class)
public interface ISampleStoryBiz extends SKYIBiz {
    @Background(BackgroundType.HTTP)
    void loadSampleData();

    @Background(BackgroundType.HTTP)
    void playRes();

    @Background(BackgroundType.HTTP)
    void stopRes();
    @Background(BackgroundType.HTTP)
    void readMasterState();
int getResId();
}
