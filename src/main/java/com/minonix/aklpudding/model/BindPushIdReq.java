/*
 * Request model that adds one pushid string to the fields inherited from JuanReqData.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

public class BindPushIdReq extends JuanReqData {
	private static final long serialVersionUID = 1L;
	private String pushid;

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}
}
