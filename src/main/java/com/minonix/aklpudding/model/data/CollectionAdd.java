/*
 * Request body holding a list of CollectionResourceReq entries on top of the fields JuanReqData
 * fills in its constructor; the no-argument constructor leaves the list null until setIds is
 * called.
 */
package com.minonix.aklpudding.model.data;

import java.util.ArrayList;

public class CollectionAdd extends JuanReqData {
	private ArrayList<CollectionResourceReq> ids;

	public CollectionAdd() {
		super();
	}

	public CollectionAdd(ArrayList<CollectionResourceReq> ids) {
		super();
		this.ids = ids;
	}

	public ArrayList<CollectionResourceReq> getIds() {
		return ids;
	}

	public void setIds(ArrayList<CollectionResourceReq> ids) {
		this.ids = ids;
	}
}
