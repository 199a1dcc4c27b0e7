/*
 * Response for the home-page modules. It nests as data, then a list of modules, then each module's
 * list of category items. All three nested types implement Serializable, so the whole tree can be
 * written to a cache and read back. HomePageCateItem mixes fields from the server with two layout
 * fields set by the client. It turns itself into a HomePageCenterData through
 * buildHomePageCenterData, copying ten of its fields. isResource compares act with
 * HomePageCenterData.ACT_LEAF.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

/**
 * 首页模块数据（index/modules）的回复
 */
public class HomePageRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no data object.
     */
    private HomePageData data;

    public HomePageData getData() {
        return data;
    }

    public void setData(HomePageData data) {
        this.data = data;
    }

    /**
     * 首页数据：模块列表，会被序列化缓存
     */
    public static class HomePageData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Modules stay in the order they were received; nothing in this class sorts or filters
         * them.
         */
        private List<HomePageMoudles> modules;

        public List<HomePageMoudles> getModules() {
            return modules;
        }

        public void setModules(List<HomePageMoudles> modules) {
            this.modules = modules;
        }
    }

    /**
     * 首页的一个模块（一级菜单）及其分类
     */
    public static class HomePageMoudles implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * A module id of 0 means the id was missing.
         */
        private int id;
        private String title;
        private String description;
        private String icon;
        /**
         * 是否为成长计划模块
         */
        @SerializedName("growth_plan")
        private boolean growthPlan;
        /**
         * May be null for a module that has no categories key. Check it before iterating.
         */
        private List<HomePageCateItem> categories;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isGrowthPlan() {
            return growthPlan;
        }

        public void setGrowthPlan(boolean growthPlan) {
            this.growthPlan = growthPlan;
        }

        public List<HomePageCateItem> getCategories() {
            return categories;
        }

        public void setCategories(List<HomePageCateItem> categories) {
            this.categories = categories;
        }
    }

    /**
     * 模块下的一个分类或资源。act为"leaf"时是单个资源，点击进入播放页；
     * 其它act（cate、tag、play、morningcall……）交给Util.startPlayStatus处理
     */
    public static class HomePageCateItem implements Serializable {
        private static final long serialVersionUID = 1L;

        private int id;
        /**
         * pid, act, description, url, src, length and favoriteId have no getters or setters here.
         * They get their values only through deserialization, and are read only by isResource and
         * buildHomePageCenterData.
         */
        private int pid;
        private String act;
        private String title;
        private String description;
        private String thumb;
        private String url;
        private String src;
        /**
         * The unit is not shown here; the value goes to setLength unchanged.
         */
        private long length;
        /**
         * Read from the favorite_id key; it is 0 when the key is missing.
         */
        @SerializedName("favorite_id")
        private int favoriteId;
        /**
         * 分类下的资源总数
         */
        private int total;
        /**
         * 热门标记
         */
        private boolean hots;
        /**
         * 新品标记
         */
        private boolean news;

        /**
         * 以下两项由客户端在组装首页列表时设置：是否为一行的最后一个，所属模块id
         */
        private boolean lineLast;
        /**
         * lineLast and moudleId are not transient, so Gson output and Java serialization both
         * include them whenever this item is cached or written back out.
         */
        private int moudleId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public boolean isHots() {
            return hots;
        }

        public void setHots(boolean hots) {
            this.hots = hots;
        }

        public boolean isNews() {
            return news;
        }

        public void setNews(boolean news) {
            this.news = news;
        }

        public boolean isLineLast() {
            return lineLast;
        }

        public void setLineLast(boolean lineLast) {
            this.lineLast = lineLast;
        }

        public int getMoudleId() {
            return moudleId;
        }

        public void setMoudleId(int moudleId) {
            this.moudleId = moudleId;
        }

        /**
         * 单个资源（act为leaf）
         */
        public boolean isResource() {
            // The match ignores case, so "LEAF" and "leaf" both count. A null act gives false,
            // because ACT_LEAF is the receiver of the call.
            return HomePageCenterData.ACT_LEAF.equalsIgnoreCase(act);
        }

        /**
         * 转换为播放和播放列表页面使用的节点
         */
        public HomePageCenterData buildHomePageCenterData() {
            // Each call builds a new node, so changes made to it never reach this item.
            HomePageCenterData data = new HomePageCenterData();
            // total, hots, news, lineLast and moudleId are not copied, so the node has no count,
            // no badge flags and no layout data.
            data.setId(id);
            data.setPid(pid);
            data.setAct(act);
            data.setTitle(title);
            data.setDescription(description);
            data.setThumb(thumb);
            data.setUrl(url);
            data.setSrc(src);
            data.setLength(length);
            data.setFavoriteId(favoriteId);
            return data;
        }
    }
}
