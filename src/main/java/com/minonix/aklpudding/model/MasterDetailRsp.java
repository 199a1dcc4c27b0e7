/*
 * Response model that reads the JSON key data into a MasterDetail on top of the JuanRspData
 * fields.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.MasterDetail;

/**
 * 设备详情
 *
 */
public class MasterDetailRsp extends JuanRspData {
	private static final long serialVersionUID = 1L;
	@SerializedName("data")
	private MasterDetail data;
	
	public MasterDetail getData() {
		return data;
	}

	public void setData(MasterDetail data) {
		this.data = data;
	}
}
