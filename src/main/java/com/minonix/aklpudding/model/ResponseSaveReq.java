/*
 * Request that saves one custom question with its answer text on top of the JuanReqData base.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 保存自定义问答的请求（response/save），编辑时带上id
 */
public class ResponseSaveReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String question;
    private String response;
    /**
     * A primitive int, so a new entry that never calls setId still sends 0. Gson writes primitives
     * even when they were not set.
     */
    private int id;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
