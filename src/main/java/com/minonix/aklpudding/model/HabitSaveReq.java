/*
 * Request body for saving a custom habit, adding a boxed id and the habit text to the JuanReqData
 * base fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 保存自定义习惯的请求（custom/save）
 */
public class HabitSaveReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /** 习惯的id，新建时为空 */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The habit text is stored as given; nothing here checks it for null or length.
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
