/*
 * Plain holder for one collection entry made of cid, rid and an optional rdb string, which stays
 * null when the two-argument constructor is used.
 */
package com.minonix.aklpudding.model.data;

public class CollectionResourceReq {
	
	private int cid;

	private int rid;

	private String rdb;

	public CollectionResourceReq() {
		super();
	}
	
	public CollectionResourceReq(int cid, int rid) {
		super();
		this.cid = cid;
		this.rid = rid;
	}

	public CollectionResourceReq(int cid, int rid, String rdb) {
		super();
		this.cid = cid;
		this.rid = rid;
		this.rdb = rdb;
	}

	/**
	 * The field is an int but the getter widens it to long, as getRid does; the setters accept
	 * only int, so no value outside int range can be stored.
	 */
	public long getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public long getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getRdb() {
		return rdb;
	}

	public void setRdb(String rdb) {
		this.rdb = rdb;
	}

}
