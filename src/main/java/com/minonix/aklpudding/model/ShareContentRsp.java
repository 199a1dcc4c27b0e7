/*
 * Response for making share content. It pairs the JuanRspData base with a data object that holds a
 * link, a title and a description.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;

/**
 * 分享内容（share/make）的回复：分享链接、标题和描述
 */
public class ShareContentRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private ShareContentData data;

    public ShareContentData getData() {
        return data;
    }

    public void setData(ShareContentData data) {
        this.data = data;
    }

    /**
     * Serializable payload of the share reply. Any of its three strings is null when the reply
     * leaves it out, so check each one before building a share message.
     */
    public static class ShareContentData implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String title;
        private String desc;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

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
    }
}
