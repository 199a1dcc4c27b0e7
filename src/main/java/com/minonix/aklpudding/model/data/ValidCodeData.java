/*
 * Gson target carrying a code string and an int validtm; the code field is filled from the JSON
 * key "newcode", not "code".
 */
package com.minonix.aklpudding.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidCodeData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int validtm;
	@SerializedName("newcode")
	private String code;

	public int getValidtm() {
		return validtm;
	}

	public void setValidtm(int validtm) {
		this.validtm = validtm;
	}


	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
