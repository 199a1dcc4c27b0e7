/*
 * Shows the master's information as plain text rows. The rows come first from the copy AccountUtil
 * returns for the master, then from a fresh server response, which also replaces that copy. Both
 * go through showInfo, so the list swaps its contents when the response arrives. A failed refresh
 * keeps whatever is shown and only shows a toast.
 */
package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.InfoRsp;
import com.minonix.aklpudding.model.data.InfoItem;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 布丁信息页面：先显示缓存的信息，再从服务器（puddinfo）刷新并缓存
 */
public class InfoActivity extends BaseActivity {

    private static final String TAG = "InfoActivity";

    private ArrayAdapter<String> adapter;
    /**
     * Read once in onCreate, so both the request and the stored copy use the master that was
     * current when the page opened, even if it changes later.
     */
    private String masterId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_info);
        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.title_master_info);

        ListView listView = (ListView) findViewById(R.id.info_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);

        masterId = AccountUtil.getCurrentMasterId();
        showInfo(AccountUtil.getMasterInfo(masterId));
        loadInfo();
    }

    private void loadInfo() {
        JuanReqData reqData = new JuanReqData();
        reqData.setMainctl(masterId);
        ApiHelper.getInstance().getMasterInfo(reqData, TAG, new Response.Listener<InfoRsp>() {
            @Override
            public void onResponse(InfoRsp response) {
                if (response != null && response.getData() != null) {
                    AccountUtil.setMasterInfo(masterId, response.getData());
                    showInfo(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.show(VolleyErrorHelper.getMessage(InfoActivity.this, error,
                        getString(R.string.master_info_failed)));
            }
        });
    }

    private void showInfo(List<InfoItem> items) {
        // A null list returns early and leaves the current rows untouched; an empty list clears
        // them.
        if (items == null) {
            return;
        }
        adapter.clear();
        for (InfoItem item : items) {
            // Each row is the name and the value joined by two spaces, e.g. name "Model" and value
            // "X1" give "Model  X1".
            adapter.add(item.getName() + "  " + item.getValue());
        }
        adapter.notifyDataSetChanged();
    }
}
