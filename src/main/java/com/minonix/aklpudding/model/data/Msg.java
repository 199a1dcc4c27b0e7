package com.minonix.aklpudding.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A message of the message centre, or a pushed message. category -1 marks a date row, whose
 * content is the date.
 */
public class Msg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A value of -1 marks a date row. Such a row holds the date in content rather than a message.
     */
    private int category;

    /**
     * For a pushed message this is the whole JSON the push carried.
     */
    private String content;

    private String time;

    private String date;

    private int unread;

    @SerializedName("mcid")
    private String masterId;

    private ArrayList<String> images;

    private ArrayList<MsgArticle> articles;

    private ArrayList<MsgVideo> videos;

    private ArrayList<MsgOperate> urls;

    /**
     * A single link under "data", kept apart from the list in urls.
     */
    private MsgOperate data;

    /**
     * The action carried by the message JSON in content (address, start and end of a trip ...).
     */
    public MsgAction getMsgAction() {
        // A new MsgAction is built from content on each call. Later changes to content show in the
        // next call.
        return new MsgAction(content);
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public int getUnread() {
        return unread;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<MsgArticle> getArticles() {
        return articles;
    }

    public ArrayList<MsgVideo> getVideos() {
        return videos;
    }

    public ArrayList<MsgOperate> getUrls() {
        return urls;
    }

    public MsgOperate getData() {
        return data;
    }
}
