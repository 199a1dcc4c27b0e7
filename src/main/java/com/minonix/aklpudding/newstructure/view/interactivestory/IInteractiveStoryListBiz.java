/*
 * Contract for the interactive story list logic, bound to InteractiveStoryListBiz through @Impl.
 * The activity calls initBundle before loadStory; loadStory, loadMoreStory and readMasterState are
 * marked for the HTTP background pool.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import android.os.Bundle;

import jc.sky.core.Impl;
import jc.sky.core.SKYIBiz;
import jc.sky.modules.methodProxy.Background;
import jc.sky.modules.threadpool.BackgroundType;

@Impl(InteractiveStoryListBiz.class)
public interface IInteractiveStoryListBiz extends SKYIBiz {


    void initBundle(Bundle bundle);
     int getCategoryId();
     String getTitle();
    @Background(BackgroundType.HTTP)
     void loadStory();
    @Background(BackgroundType.HTTP)
    void loadMoreStory();

    @Background(BackgroundType.HTTP)
    void readMasterState();

    void updatePlayState();
}
