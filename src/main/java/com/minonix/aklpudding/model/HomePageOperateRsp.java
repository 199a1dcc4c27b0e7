/*
 * Response for the home-page operation images: the JuanRspData base plus a data wrapper that holds
 * a list of images. Both nested types implement Serializable with a fixed serialVersionUID, so
 * copies that were written earlier can still be read back as long as the fields stay compatible.
 * Each image carries text, a picture, a url, a pixel size and an optional OperationType, which
 * Gson reads from the native_page key.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

/**
 * 首页运营信息（index/guide）的回复：一组运营图
 */
public class HomePageOperateRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no data object.
     */
    private HomePageOperateData data;

    public HomePageOperateData getData() {
        return data;
    }

    public void setData(HomePageOperateData data) {
        this.data = data;
    }

    /**
     * 运营数据，会被序列化缓存，也会放入Fragment的参数中
     */
    public static class HomePageOperateData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The getter hands back this same list, so edits made by callers change the cached or
         * serialized data.
         */
        private List<HomePageOperateImg> imgs;

        public List<HomePageOperateImg> getImgs() {
            return imgs;
        }

        public void setImgs(List<HomePageOperateImg> imgs) {
            this.imgs = imgs;
        }
    }

    /**
     * 一张运营图：点击时有本地页面则打开本地页面，否则打开url
     */
    public static class HomePageOperateImg implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String desc;
        private String pic;
        private String url;
        /**
         * Width and height are ints that default to 0 when they are missing. Check both before
         * dividing one by the other to get an aspect ratio.
         */
        private int width;
        private int height;
        /**
         * Null when the native_page key is missing. In that case only url is available.
         */
        @SerializedName("native_page")
        private OperationType nativePage;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public OperationType getNativePage() {
            return nativePage;
        }

        public void setNativePage(OperationType nativePage) {
            this.nativePage = nativePage;
        }
    }
}
