/*
 * Parses a message JSON string in its constructor and keeps the action and filter values of the
 * first message only. The path is data, then messages[0], then its data, then action, and inside
 * action an optional filter object. parseJson walks to the action, parseAction copies its strings
 * and then calls parseFilter. Any exception along the way is printed and swallowed, so fields that
 * were not reached stay null.
 */
package com.minonix.aklpudding.model.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgAction implements Serializable{
	private static final long serialVersionUID = 1L;

	public MsgAction(String msgData){
		parseJson(msgData);
	}
	
	private void parseJson(String msgJsonObj){
		// Null or empty input skips parsing entirely and leaves every field null.
		if(!TextUtils.isEmpty(msgJsonObj)){
			try {
				JSONObject jsonObj = new JSONObject(msgJsonObj);
				JSONObject dataObj = jsonObj.optJSONObject("data");
				JSONArray messageArr = dataObj.optJSONArray("messages");
				// An absent or empty messages array leaves all fields null; only index 0 is read,
				// and later messages are ignored.
				if(messageArr!=null && messageArr.length()>0){
					JSONObject msgObj = (JSONObject) messageArr.get(0);
					dataObj = msgObj.optJSONObject("data");
					JSONObject actionObj = dataObj.optJSONObject("action");
					parseAction(actionObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private String actionType;
	private String actionAddress;
	private String actionStartpos;
	private String actionEndpos;
	private String filterCategory;
	private String filterLocation;
	
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getActionAddress() {
		return actionAddress;
	}
	public void setActionAddress(String actionAddress) {
		this.actionAddress = actionAddress;
	}
	public String getActionStartpos() {
		return actionStartpos;
	}
	public void setActionStartpos(String actionStartpos) {
		this.actionStartpos = actionStartpos;
	}
	public String getActionEndpos() {
		return actionEndpos;
	}
	public void setActionEndpos(String actionEndpos) {
		this.actionEndpos = actionEndpos;
	}
	public String getFilterCategory() {
		return filterCategory;
	}
	public void setFilterCategory(String filterCategory) {
		this.filterCategory = filterCategory;
	}
	public String getFilterLocation() {
		return filterLocation;
	}
	public void setFilterLocation(String filterLocation) {
		this.filterLocation = filterLocation;
	}
	
	private void parseAction(JSONObject actionObj){
		if(actionObj!=null){
			try {
				// optString yields an empty string rather than null for a missing key, so once an
				// action object exists these four fields are non-null.
				this.actionType =  actionObj.optString("type");
				this.actionAddress = actionObj.optString("address");
				this.actionStartpos = actionObj.optString("startpos");
				this.actionEndpos = actionObj.optString("endpos");
				JSONObject filterObj = actionObj.optJSONObject("filter");
				parseFilter(filterObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Without a filter object the two filter fields stay null even though the action fields are
	 * set.
	 */
	private void parseFilter(JSONObject filterObj){
		if(filterObj!=null){
			try {
				this.filterCategory = filterObj.optString("category");
				this.filterLocation = filterObj.optString("location");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
