/*
 * Gson target for a sample story response. Beside the inherited result and msg, data holds a demo
 * entity with id, cid, name, image, duration, age range and interaction fields. It also holds the
 * story as one string and a list of question and answer pairs.
 */
package com.minonix.aklpudding.newstructure.http.resultmodel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SampleStoryModel extends BaseModel {

    @SerializedName("data")
    public Data data;

    public static class Data {

        @SerializedName("demo")
        public DemoEntity demo;
        @SerializedName("story")
        public String story;
        /**
         * Unlike the list in InteractiveStoryModel this has no initializer, so it is null when the
         * key is missing.
         */
        @SerializedName("questions")
        public List<QuestionsEntity> questions;

        public static class DemoEntity {

            @SerializedName("duration")
            public int duration;
            @SerializedName("cid")
            public int cid;
            @SerializedName("min_age")
            public int min_age;
            @SerializedName("story_img")
            public String story_img;
            @SerializedName("inter_degree")
            public int inter_degree;
            @SerializedName("id")
            public int id;
            @SerializedName("name")
            public String name;
            @SerializedName("max_age")
            public int max_age;
            @SerializedName("inter_type")
            public List<String> inter_type;
        }

        public static class QuestionsEntity {

            @SerializedName("question")
            public String question;
            @SerializedName("answer")
            public String answer;
        }
    }
}
