/*
 * Contract for TTS cleanup and play-state cache work, bound to Common through @Impl. Only
 * deleteTTSContent carries a background mark, for the SINGLEWORK pool.
 */
package com.minonix.aklpudding.newstructure.view;

import com.minonix.aklpudding.home.entity.PlayInfoData;

import jc.sky.core.Impl;
import jc.sky.core.SKYICommonBiz;
import jc.sky.modules.methodProxy.Background;
import jc.sky.modules.threadpool.BackgroundType;

@Impl(Common.class)
public interface ICommon extends SKYICommonBiz {

    @Background(BackgroundType.SINGLEWORK)
    void deleteTTSContent(Long id);

    void cacheSuccessPlay(PlayInfoData playInfoData);

    void cacheSuccessStop(PlayInfoData playInfoData);

    void updatePlayState();
}
