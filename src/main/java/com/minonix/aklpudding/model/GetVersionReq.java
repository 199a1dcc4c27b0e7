/*
 * Request with no fields of its own; everything sent comes from UpdateReqBaseData.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.update.entity.UpdateReqBaseData;

/**
 * 获取版本信息的请求（common/version）
 */
public class GetVersionReq extends UpdateReqBaseData {
    private static final long serialVersionUID = 1L;
}
