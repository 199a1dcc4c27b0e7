/*
 * Command payload that picks an expression by its int index, on top of the JuanReqMasterCmdData
 * base. type stays 0 until it is set.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqMasterCmdData;

/**
 * 让布丁显示表情的命令data包（LedControl/showExpression），type为表情序号
 */
public class MasterExpression extends JuanReqMasterCmdData {
    private static final long serialVersionUID = 1L;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
