package jc.sky.view.common;

/**
 * 实现这个接口，可以替换默认的加载中、空列表、网络错误的布局
 */
public interface SKYIViewCommon {

    /**
     * Layout resource id shown when a list has no items.
     */
    int layoutEmpty();

    int layoutHttpError();

    int layoutLoading();

    /**
     * 获取业务错误的布局
     *
     * @return layout int 布局
     */
    int layoutBizError();
}
