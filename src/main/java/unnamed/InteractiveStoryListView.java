/*
 * Callbacks that drive the interactive-story list screen: pages replaced or appended, the last
 * item or the whole list redrawn, a network error reported, and a loading indicator shown and
 * hidden.
 */
package unnamed;

import com.minonix.aklpudding.newstructure.http.resultmodel.InteractiveStoryModel;

import java.util.List;

/**
 * 互动故事列表界面（InteractiveStoryListActivity 实现，InteractiveStoryListBiz 调用）
 */
public interface InteractiveStoryListView {

    /**
     * 第一页数据
     */
    void setItems(List<InteractiveStoryModel.ListEntity> list);

    /**
     * 追加下一页数据
     */
    void addItems(List<InteractiveStoryModel.ListEntity> list);

    void httpError();

    /**
     * 刷新最后一项（加载更多的提示项）
     */
    void updateLastItem();

    void openLoadng();

    void closeLoadng();

    /**
     * 播放状态变化后刷新整个列表
     */
    void updateData();
}
