/*
 * Collects contract, title, description and type of a feedback entry through setters alone;
 * nothing here reads them back, so they only leave with JuanReqData's fields.
 */
package com.minonix.aklpudding.model.data;

/**
 * Feedback sent from the opinion screen.
 */
public class SuggestReqData extends JuanReqData {

    private static final long serialVersionUID = 1L;

    /**
     * 联系方式
     */
    private String contract;

    private String title;

    private String description;

    private int type;

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }
}
