/*
 * Adapter for CollectionPlayMusicModel.OnCollectionListener in which all nine callbacks do
 * nothing.
 */
package com.minonix.aklpudding.collection.ui;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.collection.dao.PlayMusicCollection;
import com.minonix.aklpudding.model.CollectionAlbumRsp;
import com.minonix.aklpudding.model.CollectionPlayAddRsp;
import com.minonix.aklpudding.model.data.CollectionResourceReq;

import java.util.List;

/**
 * Every method is an empty no-op, so a subclass can override only the callbacks it needs and still
 * be passed to CollectionPlayMusicModel.
 */
public class CollectionSimpleListener implements CollectionPlayMusicModel.OnCollectionListener {
	@Override
	public void onSingleMusicList(List<PlayMusicCollection> musics, int countTotalSong) {

	}

	@Override
	public void onAlbumMusicList(List<PlayMusicCollection> musics, int countTotalSong) {

	}

	@Override
	public void onCollectionsError(VolleyError error) {

	}

	@Override
	public void onAddCollectionSuccess(List<CollectionResourceReq> item, CollectionPlayAddRsp rsp) {

	}

	@Override
	public void onAddCollectionFailed(List<CollectionResourceReq> item) {

	}

	@Override
	public void onDeleteCollectioSuccess(List<Integer> item) {

	}

	@Override
	public void onDeleteCollectionFailed(List<Integer> item) {

	}

	@Override
	public void onCollectionAlbumSuccess(CollectionAlbumRsp rsp) {

	}

	@Override
	public void onCollectionAlbumFailed(VolleyError error) {

	}
}
