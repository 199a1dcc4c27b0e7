/*
 * Login request model whose fields Gson writes out alongside those of JuanReqData.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;

public class LoginReq extends JuanReqData {

	private static final long serialVersionUID = 1L;
	/**
	 * Sent under the key phonenum; the other fields go out under their own names: passwd, tm,
	 * wifimac and pushid.
	 */
	@SerializedName("phonenum")
	private String phone;
	private String passwd;
	private String tm;
	private String wifimac;
	private String pushid;
	
	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getWifimac() {
		return wifimac;
	}

	public void setWifimac(String wifimac) {
		this.wifimac = wifimac;
	}
}
