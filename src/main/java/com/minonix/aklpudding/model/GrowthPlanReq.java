/*
 * Request model with no fields of its own, so only the JuanReqData fields are sent.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 一键获取成长方案请求
 *
 */
public class GrowthPlanReq extends JuanReqData {
    private static final long serialVersionUID = 1L;
}
