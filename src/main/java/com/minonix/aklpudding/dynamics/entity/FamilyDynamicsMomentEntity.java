/*
 * Serializable holder for a single int maxid, which is 0 until set.
 */
package com.minonix.aklpudding.dynamics.entity;

import java.io.Serializable;

public class FamilyDynamicsMomentEntity implements Serializable{

	private int maxid;

	
	public int getMaxid() {
		return maxid;
	}

	public void setMaxid(int maxid) {
		this.maxid = maxid;
	}
}
