/*
 * Keeps the play-state caches in step with play events. On play it clears the stopped cache, then
 * stores the master play type, a playing id built from category id and content id, and the title.
 * On stop it clears the playing cache and stores a stopped id from the same two ids instead. It
 * also deletes a stored TTS entry by key, and forwards a play-state refresh to the interactive
 * story list logic when PDHelper reports that logic exists.
 */
package com.minonix.aklpudding.newstructure.view;

import com.minonix.aklpudding.home.entity.PlayInfoContent;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.home.entity.PlayInfoExtras;
import com.minonix.aklpudding.newstructure.helper.PDHelper;
import com.minonix.aklpudding.newstructure.view.interactivestory.IInteractiveStoryListBiz;
import com.minonix.aklpudding.playlist.util.PlayUtil;

import jc.sky.core.SKYCommonBiz;

class Common extends SKYCommonBiz implements ICommon {

    @Override
    public void deleteTTSContent(Long id) {
        // A null id is ignored rather than passed to the DAO.
        if (id != null) {
            PDHelper.pudingDB().getDaoSession().getTTSContentDao().deleteByKey(id);
        }
    }
    /**
     * 更新播放专辑或故事
     *
     * @param playInfoData 播放信息
     */
    @Override
    public void cacheSuccessPlay(PlayInfoData playInfoData) {
        // 清空暂停缓存
        PlayUtil.setStopedCache("");

        // playInfoData itself is dereferenced unchecked; when extras or content is missing, only
        // the stopped cache ends up cleared.
        PlayInfoExtras extras = playInfoData.getExtras();
        if (extras != null) {
            PlayInfoContent content = extras.getContent();
            if (content != null) {
                int catId = content.getCatid();
                int id = content.getId();
                PlayUtil.setMasterPlay(playInfoData.getType());
                PlayUtil.setPlayingCache(PlayUtil.getPlayingOnlyId(catId, id));
                PlayUtil.setPlayingContentCache(content.getTitle());
            }
        }
    }

    /**
     * 专辑或故事停止播放，更新状态缓存
     */
    @Override
    public void cacheSuccessStop(PlayInfoData playInfoData) {
        // Cleared before the null checks, so a stop without content still marks nothing as playing
        // but records no stopped id.
        PlayUtil.setPlayingCache("");

        PlayInfoExtras extras = playInfoData.getExtras();
        if (extras != null) {
            PlayInfoContent content = extras.getContent();
            if (content != null) {
                PlayUtil.setStopedCache(PlayUtil.getStopedOnlyId(content.getCatid(), content.getId()));
            }
        }
    }

    @Override
    public void updatePlayState() {
        // Skips the call when PDHelper.isExist reports no IInteractiveStoryListBiz, so the biz
        // lookup below runs only in that case.
        if (PDHelper.isExist(IInteractiveStoryListBiz.class)) {
            biz(IInteractiveStoryListBiz.class).updatePlayState();
        }
    }
}
