/*
 * Callbacks for the sample-story screen: a loading dialog, the story data, a network error, and
 * the robot starting or stopping the sample.
 */
package unnamed;

import com.minonix.aklpudding.newstructure.http.resultmodel.SampleStoryModel;

/**
 * 互动故事试听界面（SampleStoryActivity 实现，SampleStoryBiz 调用）
 */
public interface SampleStoryView {

    void showDialog();

    void hideDialog();

    void setData(SampleStoryModel.Data data);

    void showErrorHttp();

    /**
     * 主控开始播放试听故事
     */
    void successPlay();

    /**
     * 主控停止播放试听故事
     */
    void successStop();
}
