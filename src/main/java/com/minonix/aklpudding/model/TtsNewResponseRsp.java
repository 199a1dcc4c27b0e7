/*
 * Models a TTS response as three levels: data holds topics, and each topic has a name, images and
 * a list of items. Each item has a name, an int type, content and an icon. Gson maps the fields by
 * name, except the topic background, which comes from bgimg.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.util.List;

public class TtsNewResponseRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private TtsNewResponseData data;

    public TtsNewResponseData getData() {
        return data;
    }

    public void setData(TtsNewResponseData data) {
        this.data = data;
    }

    /**
     * Null when the response has no topic key.
     */
    public static class TtsNewResponseData {
        private List<TtsNewResponseTopic> topic;

        public List<TtsNewResponseTopic> getTopic() {
            return topic;
        }

        public void setTopic(List<TtsNewResponseTopic> topic) {
            this.topic = topic;
        }

    }

    /**
     * One topic group. titimg and bgimg are separate image strings for the title and the item
     * background.
     */
    public static class TtsNewResponseTopic {
        private String name;
        /**
         * Read from the JSON key bgimg.
         */
        @SerializedName("bgimg")
        private String itemBg;
        private String titimg;
        private List<TtsNewResponseItem> list;
        
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getItemBg() {
            return itemBg;
        }
        public void setItemBg(String itemBg) {
            this.itemBg = itemBg;
        }
        public List<TtsNewResponseItem> getList() {
            return list;
        }
        public void setList(List<TtsNewResponseItem> list) {
            this.list = list;
        }
        public String getTitimg() {
            return titimg;
        }
        public void setTitimg(String titimg) {
            this.titimg = titimg;
        }

    }

    /**
     * Leaf entry of a topic. Its type is a plain int whose meaning the code here does not define.
     */
    public static class TtsNewResponseItem {
        private String name;
        private int type;
        private String content;
        private String icon;
        
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getType() {
            return type;
        }
        public void setType(int type) {
            this.type = type;
        }
        public String getIcon() {
            return icon;
        }
        public void setIcon(String icon) {
            this.icon = icon;
        }
        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }
    
    }

}
