/*
 * Response model that adds only a WifiResultData, stored in data, to the JuanRspData fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.WifiResultData;

/**
 * 配置wifi信息回复结果
 *
 */
public class GetConfigWifiResultRsp extends JuanRspData {

	private static final long serialVersionUID = 1L;
	private WifiResultData data;

	public WifiResultData getData() {
		return data;
	}

	public void setData(WifiResultData data) {
		this.data = data;
	}

}
