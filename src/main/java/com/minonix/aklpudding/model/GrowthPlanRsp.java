/*
 * Reply nested as data, then mods, then resources. Each mod is one growth dimension with a name, a
 * bar height and its recommended resources. Each resource has a title, a description, an image and
 * keywords. The checked flag sits on the mod itself, so the current selection can be kept in the
 * parsed objects.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

/**
 * 一键获取成长方案（baby/plans）的回复：各成长维度（柱状图）及每个维度推荐的资源
 */
public class GrowthPlanRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private GrowthPlanData data;

    public GrowthPlanData getData() {
        return data;
    }

    public void setData(GrowthPlanData data) {
        this.data = data;
    }

    public static class GrowthPlanData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Null when the reply has no mods key.
         */
        private List<GrowthPlanMod> mods;

        public List<GrowthPlanMod> getMods() {
            return mods;
        }

        public void setMods(List<GrowthPlanMod> mods) {
            this.mods = mods;
        }
    }

    /**
     * 一个成长维度：name为名称，val为柱高（0-100），checked为当前是否选中
     */
    public static class GrowthPlanMod implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        /**
         * Read as a percentage: with a full bar of 200px, val 35 gives 70px; nothing here clamps
         * values outside 0–100.
         */
        private int val;
        private List<GrowthPlanResource> resources;
        /**
         * False when the JSON lacks the key, so no dimension is selected until setChecked is
         * called.
         */
        private boolean checked;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getVal() {
            return val;
        }

        public void setVal(int val) {
            this.val = val;
        }

        public List<GrowthPlanResource> getResources() {
            return resources;
        }

        public void setResources(List<GrowthPlanResource> resources) {
            this.resources = resources;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * 推荐的一个资源
     */
    public static class GrowthPlanResource implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String des;
        private String img;
        /**
         * Null when the JSON has no keywords key, not an empty list.
         */
        private List<String> keywords;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }
    }
}
