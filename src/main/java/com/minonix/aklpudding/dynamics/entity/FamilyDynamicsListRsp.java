/*
 * Response data that Gson fills from JSON: the "data" key maps to a nested holder whose messages
 * field carries the list of FamilyDynamicsEntity items. When a key is absent from the JSON, Gson
 * leaves the matching field null.
 */
package com.minonix.aklpudding.dynamics.entity;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

public class FamilyDynamicsListRsp extends JuanRspData {

	private static final long serialVersionUID = 1L;
	@SerializedName("data")
	private FamilyDynamicsDataRsp data;

	public FamilyDynamicsDataRsp getData() {
		return data;
	}

	public void setData(FamilyDynamicsDataRsp data) {
		this.data = data;
	}

	public static class FamilyDynamicsDataRsp implements Serializable {
		private static final long serialVersionUID = 1L;

		private List<FamilyDynamicsEntity> messages;

		public List<FamilyDynamicsEntity> getMessages() {
			return messages;
		}

		public void setMessages(List<FamilyDynamicsEntity> messages) {
			this.messages = messages;
		}
	}
}
