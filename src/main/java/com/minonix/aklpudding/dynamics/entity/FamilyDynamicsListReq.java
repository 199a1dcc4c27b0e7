/*
 * Request data that adds an int maxid to the fields inherited from JuanReqData.
 */
package com.minonix.aklpudding.dynamics.entity;

import com.minonix.aklpudding.model.data.JuanReqData;

public class FamilyDynamicsListReq extends JuanReqData {

	private int maxid;

	public int getMaxid() {
		return this.maxid;
	}

	public void setMaxid(int maxid) {
		this.maxid = maxid;
	}

}
