/*
 * Fetches and deletes history records through ApiHelper and reports the outcomes to an
 * OnPuddingHistoryListener. Both calls are tagged with TAG and answered asynchronously. On a
 * successful delete the deleted record is handed back to the listener, so the caller can remove
 * that exact entry. On a failed delete the class also shows a toast itself.
 */
package com.minonix.aklpudding.home.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.PuddingHistoryDeleteReq;
import com.minonix.aklpudding.model.PuddingHistoryReq;
import com.minonix.aklpudding.model.PuddingHistoryRsp;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.Toaster;

import java.util.ArrayList;
import java.util.List;

public class PuddingHistoryModel {
    public static final String TAG = "PuddingHistoryModel";
    private ApiHelper apiHelper;
    private OnPuddingHistoryListener listener;

    /**
     * The listener may be null; each callback is then skipped, but the delete-failure toast still
     * appears.
     */
    public PuddingHistoryModel(OnPuddingHistoryListener listener) {
        this.listener = listener;
        this.apiHelper = ApiHelper.getInstance();
    }

    public PuddingHistoryModel() {

    }

    /**
     * Forwards the history response or the error unchanged to the listener.
     */
    public void getPuddingHistory(PuddingHistoryReq req) {
        apiHelper.getPuddingHistory(req, TAG, new Response.Listener<PuddingHistoryRsp>() {
            @Override
            public void onResponse(PuddingHistoryRsp response) {
                handleResponse(response);
            }

            public void handleResponse(PuddingHistoryRsp response) {
                if (listener != null) {
                    listener.onHistorySuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onHistoryFailed(error);
                }
            }
        });
    }

    public void deletePuddingHistory(final PuddingHistoryRsp.PuddingHistory history) {
        PuddingHistoryDeleteReq req = new PuddingHistoryDeleteReq();
        List<Integer> list = new ArrayList<>();
        // A null history is sent as id 0 rather than skipping the request; otherwise the record's
        // id is narrowed to int, so id 42 is sent as the list [42].
        if (history == null) {
            list.add(0);
        } else {
            list.add((int) history.getId());
        }
        req.setIds(list);
        apiHelper.deletePuddingHistory(req, TAG, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                handleResponse(response);
            }

            public void handleResponse(JuanRspData response) {
                if (listener != null) {
                    // The history object is handed back unchanged, null included, so the listener
                    // knows which entry the response belongs to.
                    listener.onDeleteHistorySuccess(response, history);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onDeleteHistoryFailed(error);
                }
                // Shown on every delete failure whether or not a listener is set, using the
                // application object for the string since this class holds no context of its own.
                Toaster.show(GlobalApplication.mApp.getString(R.string.delete_pudding_history_failed));
            }
        });
    }

    public interface OnPuddingHistoryListener {
        void onHistorySuccess(PuddingHistoryRsp rsp);

        void onHistoryFailed(VolleyError error);

        void onDeleteHistorySuccess(JuanRspData response, PuddingHistoryRsp.PuddingHistory history);

        void onDeleteHistoryFailed(VolleyError error);
    }
}
