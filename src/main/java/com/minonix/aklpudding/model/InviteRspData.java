/*
 * Response model that reads the JSON key data into a Registed object.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.Registed;

/**
 * 邀请接口的回复
 * 
 */
public class InviteRspData extends JuanRspData {
	private static final long serialVersionUID = 1L;
	/**
	 * The field name differs from the key, so the annotation maps data onto regist.
	 */
	@SerializedName("data")
	private Registed regist;

	public Registed getRegist() {
		return regist;
	}

	public void setRegist(Registed regist) {
		this.regist = regist;
	}

	
}
