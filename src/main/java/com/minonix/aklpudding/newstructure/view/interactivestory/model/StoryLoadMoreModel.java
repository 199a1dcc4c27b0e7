/*
 * A list entry that marks the footer state of a paged story list: loading, no more data, or a
 * network error, held in type.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory.model;

import com.minonix.aklpudding.newstructure.http.resultmodel.InteractiveStoryModel;

public class StoryLoadMoreModel extends InteractiveStoryModel.ListEntity {

    /** 正在加载 */
    public static final int TYPE_LOADING = 1;
    /** 没有更多数据 */
    public static final int TYPE_NOMORE = 2;
    /** 网络获取出错 */
    public static final int TYPE_HTTP_ERROR = 3;
    public int type;
}
