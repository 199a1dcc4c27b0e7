/*
 * Response model that wraps a CollectionReponseData on top of the JuanRspData fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

public class CollectionListResp extends JuanRspData {
	private CollectionReponseData data;

	public CollectionReponseData getData() {
		return data;
	}

	public void setData(CollectionReponseData data) {
		this.data = data;
	}
}
