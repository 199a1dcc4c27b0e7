/*
 * Loads single-track and album favourites, either from the local CollectionPlayMusicManager store
 * or from the server through ApiHelper, and adds or removes favourites on the server. Each network
 * call builds a request object and sends it with the tag "CollectionModel". The Volley success or
 * error callback is then passed to the one OnCollectionListener given at construction, or dropped
 * when that listener is null. Server entries are wrapped as PlayMusicCollection with act "leaf"
 * for singles or "tag" for albums. uploadOldData uses those same two act values to re-post locally
 * stored old favourites through addCollection.
 */
package com.minonix.aklpudding.collection.ui;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.collection.dao.CollectionPlayMusicManager;
import com.minonix.aklpudding.collection.dao.PlayMusicCollection;
import com.minonix.aklpudding.model.CollectionAlbumReq;
import com.minonix.aklpudding.model.CollectionAlbumRsp;
import com.minonix.aklpudding.model.CollectionListReq;
import com.minonix.aklpudding.model.CollectionListResp;
import com.minonix.aklpudding.model.CollectionPlayAddRsp;
import com.minonix.aklpudding.model.CollectionResponse;
import com.minonix.aklpudding.model.data.CollectionAdd;
import com.minonix.aklpudding.model.data.CollectionDeleteReq;
import com.minonix.aklpudding.model.data.CollectionResourceReq;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收藏列表的Model
 *
 */
public class CollectionPlayMusicModel {

    /**
     * Receives every result of this model and may be null, in which case results are dropped, but
     * the add and delete toasts are still shown.
     */
    private OnCollectionListener listener;


    public CollectionPlayMusicModel(OnCollectionListener listener) {
        this.listener = listener;
    }

    /**
     * 从add接口的返回值中获取当前收藏（单曲/专辑）的act对应的id
     *
     * @param resId 收藏资源的资源id（leaf/tag）
     */
    public static int getCollectionFromAddCollectionRsp(int resId, CollectionPlayAddRsp addCollectionRsp) {
        // Only the first map in the response list is read, looked up by the resource id as a
        // string. For example, resId 42 with a first entry {"42": 7} returns 7. A null response,
        // null data, a null or empty list, or a missing key all give 0, so 0 means no id was
        // found.
        int retId = 0;
        if (addCollectionRsp != null) {
            CollectionPlayAddRsp.CollectionPlayAddRspData data = addCollectionRsp.getData();
            if (data != null) {
                List<Map<String, Integer>> list = data.getList();
                if (list != null && !list.isEmpty()) {
                    Map<String, Integer> item = list.get(0);
                    if (item.containsKey(String.valueOf(resId))) {
                        retId = item.get(String.valueOf(resId));
                    }
                }
            }
        }
        return retId;
    }

    /**
     * Type codes sent in the list request; TYPE_SINGLE results are tagged act "leaf" and
     * TYPE_ALBUM results act "tag".
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_ALBUM = 2;

    /**
     * 获取单曲收藏列表
     */
    public void loadSingleMusic(int page) {
        getCollectionList(TYPE_SINGLE, page);
    }

    /**
     * 获取专辑收藏列表
     */
    public void loadAlbumMusic(int page) {
        getCollectionList(TYPE_ALBUM, page);
    }

    /**
     * 加载单曲列表(本地)
     */
    public void loadSingleMusicLocal() {
        // A local load returns the whole stored set at once, so the list size is passed as the
        // total, whereas server loads report the server's own count.
        List<PlayMusicCollection> musics = CollectionPlayMusicManager.getInstance(
                GlobalApplication.mApp).getSingleMusics();
        notifySingleMusicList(musics, musics.size());
    }

    /**
     * 加载专辑列表
     */
    public void loadAlbumMusicLocal() {
        List<PlayMusicCollection> musics = CollectionPlayMusicManager.getInstance(
                GlobalApplication.mApp).getAlbumMusics();
        notifyAlbumMusicList(musics, musics.size());
    }

    /**
     * 获取收藏列表
     */
    public void getCollectionList(final int type, int page) {
        // Asynchronous: this returns at once and the listener is told later through
        // onSingleMusicList, onAlbumMusicList or onCollectionsError.
        CollectionListReq req = new CollectionListReq();
        req.setType(type);
        req.setPage(page);
        ApiHelper.getInstance().getCollectionList(req, "CollectionModel", new com.android.volley.Response
                .Listener<CollectionListResp>() {
            @Override
            public void onResponse(CollectionListResp response) {
                handleCollectionList(response);
            }

            public void handleCollectionList(CollectionListResp resp) {
                if (resp != null && resp.getData() != null) {
                    // type is captured as final so the callback knows which notify method to use;
                    // a type other than the two constants, or a response with null data, produces
                    // no callback at all.
                    switch (type) {
                        case TYPE_SINGLE:
                            // The count passed on is the server's total for this type, not the
                            // size of the current page.
                            notifySingleMusicList(toMusicCollections("leaf",
                                    resp.getData().getList()), resp.getData().getCount());
                            break;
                        case TYPE_ALBUM:
                            notifyAlbumMusicList(toMusicCollections("tag",
                                    resp.getData().getList()), resp.getData().getCount());
                            break;
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onCollectionsError(error);
                }
            }
        });
    }

    /**
     * 解析返回值，返回列表
     */
    private List<PlayMusicCollection> toMusicCollections(String act, List<CollectionResponse> responseList) {
        // Always returns a non-null list, empty when the server list is null, so listeners need no
        // null check.
        List<PlayMusicCollection> list = new ArrayList<PlayMusicCollection>();
        if (responseList != null) {
            for (CollectionResponse response : responseList) {
                PlayMusicCollection collection = new PlayMusicCollection(response);
                collection.setAct(act);
                list.add(collection);
            }
        }
        return list;
    }

    /**
     * 将单曲或者专辑添加到收藏列表
     *
     * @param req ID
     */
    public void addCollection(final ArrayList<CollectionResourceReq> req) {
        // The same req list instance is handed back in both the success and the failure callback,
        // so the caller can match the outcome to what it sent.
        CollectionAdd addReq = new CollectionAdd();
        addReq.setIds(req);
        ApiHelper.getInstance().collectionAdd(addReq, "CollectionModel", new com.android.volley.Response.Listener<CollectionPlayAddRsp>() {
            @Override
            public void onResponse(CollectionPlayAddRsp response) {
                handleAddCollectionRsp(response);
            }

            public void handleAddCollectionRsp(CollectionPlayAddRsp rsp) {
                // Any delivered response counts as success without its contents being checked;
                // getCollectionFromAddCollectionRsp can read the assigned id from rsp.
                if (listener != null) {
                    listener.onAddCollectionSuccess(req, rsp);
                }
                Toaster.show(GlobalApplication.mApp.getString(R.string.collection_success));
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onAddCollectionFailed(req);
                }
                Toaster.show(GlobalApplication.mApp.getString(R.string.collection_add_failed));
            }
        });
    }

    /**
     * 从收藏列表中删除
     *
     * @param req ID
     */
    public void deleteCollection(final ArrayList<Integer> req) {
        // req holds the ids to remove and is returned unchanged to the success or failure
        // callback.
        CollectionDeleteReq del = new CollectionDeleteReq();
        del.setIds(req);
        ApiHelper.getInstance().collectionDelete(del, "CollectionModel", new com.android.volley.Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                handleDeleteRsp(response);
            }

            public void handleDeleteRsp(JuanRspData data) {
                if (listener != null) {
                    // The response body is not examined; any delivered response is reported as a
                    // successful delete.
                    listener.onDeleteCollectioSuccess(req);
                }
                // 取消收藏成功提示
                Toaster.show(GlobalApplication.mApp.getString(R.string.collection_canceled_success));
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onDeleteCollectionFailed(req);
                }
                // 取消收藏失败提示
                Toaster.show(GlobalApplication.mApp.getString(R.string.collection_canceled_failed));
            }
        });
    }


    /**
     * Merges old single and album entries into one batch and posts it with a single addCollection
     * call; nothing is sent when there are none. addAll is called on the list the manager returns,
     * so that list must be mutable.
     */
    public void uploadOldData() {
        CollectionPlayMusicManager playMusicManager = CollectionPlayMusicManager.getInstance(
                GlobalApplication.mApp);
        List<PlayMusicCollection> musics = playMusicManager.getSingleMusicsOlds();
        musics.addAll(playMusicManager.getAlbumMusicsOlds());

        ArrayList<CollectionResourceReq> list = new ArrayList<CollectionResourceReq>();
        CollectionResourceReq item = null;
        for (PlayMusicCollection collection : musics) {
            // Singles pass pid then id, while albums pass their own id and 0.
            if (collection.getAct().equals("leaf")) {
                item = new CollectionResourceReq(collection.getPid(), collection.getId());
            } else if (collection.getAct().equals("tag")) {
                item = new CollectionResourceReq(collection.getId(), 0);
            }
            list.add(item);
        }
        if (!list.isEmpty()) {
            addCollection(list);
        }
    }

    /**
     * 获取专辑类收藏列表
     *
     * @param albumId
     */
    public void getAlbumCollection(final int albumId) {
        // Queries by album category id and hands the raw response to onCollectionAlbumSuccess
        // without parsing it.
        CollectionAlbumReq req = new CollectionAlbumReq();
        req.setCatid(albumId);
        ApiHelper.getInstance().getCollectionAlbum(req, "CollectionModel", new com.android.volley.Response.Listener<CollectionAlbumRsp>() {
            @Override
            public void onResponse(CollectionAlbumRsp response) {
                handleAlbumRsp(response);
            }

            public void handleAlbumRsp(CollectionAlbumRsp rsp) {
                if (listener != null) {
                    listener.onCollectionAlbumSuccess(rsp);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onCollectionAlbumFailed(error);
                }
            }
        });
    }

    /**
     * 通知单曲列表
     */
    private void notifySingleMusicList(List<PlayMusicCollection> songs, int total) {
        // Both notify helpers are shared by the local and server load paths, so each kind of list
        // reaches the listener through a single callback.
        if (listener != null) {
            listener.onSingleMusicList(songs, total);
        }
    }

    /**
     * 通知专辑列表
     */
    private void notifyAlbumMusicList(List<PlayMusicCollection> albums, int total) {
        if (listener != null) {
            listener.onAlbumMusicList(albums, total);
        }
    }

    /**
     * Each operation has a success and failure pair; the single and album list loads share
     * onCollectionsError as their failure path.
     */
    public interface OnCollectionListener {
        void onSingleMusicList(List<PlayMusicCollection> musics, int countTotalSong);

        void onAlbumMusicList(List<PlayMusicCollection> musics, int countTotalSong);

        void onCollectionsError(VolleyError error);

        void onAddCollectionSuccess(List<CollectionResourceReq> item, CollectionPlayAddRsp rsp);

        void onAddCollectionFailed(List<CollectionResourceReq> item);

        void onDeleteCollectioSuccess(List<Integer> item);

        void onDeleteCollectionFailed(List<Integer> item);

        void onCollectionAlbumSuccess(CollectionAlbumRsp rsp);

        void onCollectionAlbumFailed(VolleyError error);
    }
}
