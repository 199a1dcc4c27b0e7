/*
 * Pairs a question with the master's answer; id has no setter, while question and response can be
 * changed through theirs.
 */
package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * One custom question and the answer the master gives to it.
 */
public class ResponseListData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, so it stays 0 when never filled.
     */
    private int id;

    private String question;

    private String response;

    public int getId() {
        return id;
    }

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
}
