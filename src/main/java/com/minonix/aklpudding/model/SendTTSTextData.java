package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqMasterCmdData;

/**
 * 发送TTS文本的data包数据
 */
public class SendTTSTextData extends JuanReqMasterCmdData {
    private static final long serialVersionUID = 1L;

    private String text;

    private String todo;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTodo() {
        return todo;
    }

    public void setTodo(String todo) {
        this.todo = todo;
    }

}
