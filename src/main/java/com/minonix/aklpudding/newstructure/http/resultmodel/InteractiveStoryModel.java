/*
 * Gson target for a paged story-list response. Beside the inherited result and msg, data carries a
 * total, a page count, a hasInterStory flag and a list of entries. Each entry holds its id, name,
 * content and text fields, and may hold a nested detail block with image, duration, age range and
 * interaction fields.
 */
package com.minonix.aklpudding.newstructure.http.resultmodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InteractiveStoryModel extends BaseModel {

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("total")
        public int total;
        @SerializedName("pages")
        public int pages;
        @SerializedName("hasInterStory")
        public boolean hasInterStory;
        @SerializedName("list")
        public List<ListEntity> list  = new ArrayList<>() ;
    }

    public static class ListEntity {

        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("content")
        public String content;
        @SerializedName("fid")
        public int fid;
        @SerializedName("keywords")
        public String keywords;
        /**
         * score and size arrive as strings, unlike the numeric id, fid and length, so any
         * arithmetic on them needs parsing first.
         */
        @SerializedName("score")
        public String score;
        @SerializedName("type")
        public String type;
        @SerializedName("source")
        public String source;
        @SerializedName("size")
        public String size;
        @SerializedName("length")
        public long length;
        /**
         * Left null when the response omits detail, so readers of the nested fields must check it.
         */
        @SerializedName("detail")
        public DetailEntity detail;

        public static class DetailEntity {

            @SerializedName("story_img")
            public String story_img;
            @SerializedName("duration")
            public int duration;
            @SerializedName("max_age")
            public int max_age;
            @SerializedName("min_age")
            public int min_age;
            @SerializedName("inter_degree")
            public int inter_degree;
            @SerializedName("inter_type")
            public List<String> inter_type;
        }
    }
}
