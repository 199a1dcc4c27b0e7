/*
 * Lists app and device information as key/value rows: the app version name, the current master id,
 * and every field of a version JSON object. The list is first drawn from the version string
 * already held by AccountUtil. A network request then fetches a fresh copy, stores it back and
 * rebuilds the rows. Setup errors are printed and sent to the analytics error report instead of
 * crashing the screen.
 */
package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.SimpleDataAdapter;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.Value;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAboutActivity extends BaseActivity {

    /**
     * Row data kept across rebuilds; once created it is cleared and refilled rather than replaced.
     */
    private List<Value> values;
    private ListView listView;
    private SimpleDataAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.act_setting_about);
            initListView();
            initTitleBar();
            // Showing the stored version first gives the screen content before the request
            // returns; a null stored value still yields the two fixed rows.
            populateList(AccountUtil.getCurrentMasterVersion());
            requestMasterVersion();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.list);
    }

    private void populateList(String data) {
        // Rows are rebuilt on the first call and whenever version data is passed. Later calls with
        // null data only refresh the adapter.
        if (values == null || adapter == null || data != null) {
            if (values == null) {
                values = new ArrayList<>();
            } else {
                values.clear();
            }

            Value versionValue = new Value();
            versionValue.setKey(getString(R.string.app_version));
            versionValue.setValue(Util.getVersionName(getApplicationContext()));
            values.add(versionValue);

            Value droidSer = new Value();
            droidSer.setKey(getString(R.string.rom_sn));
            droidSer.setValue(AccountUtil.getCurrentMasterId());
            values.add(droidSer);

            // Each top-level key becomes one row after the two fixed ones, in the order the JSON
            // object iterates its keys. For example, {"rom":"1.0","hw":"2"} gives four rows. Text
            // that fails to parse as a JSON object is printed and leaves only the fixed rows.
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jsonObject.getString(key);
                        Value vv = new Value();
                        vv.setKey(key);
                        vv.setValue(value);
                        values.add(vv);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The adapter is created once with the values list; later rebuilds set the same
            // adapter on the list view again so it redraws the refreshed rows.
            if (adapter == null) {
                adapter = new SimpleDataAdapter(values, this);
            }
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the screen title and shows the back button, which simply finishes the activity.
     */
    private void initTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(R.string.master_about);
        ImageView backIv = (ImageView) findViewById(R.id.butn_left);
        backIv.setImageResource(R.drawable.sel_butn_back);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends an empty request object. On success, the response's "data" string is stored through
     * AccountUtil and the rows are rebuilt from it. On failure, a toast appears and the rows
     * already shown are kept.
     */
    private void requestMasterVersion() {
        try {
            JuanReqData juanReqData = new JuanReqData();
            ApiHelper.getInstance()
                .masterVersion(juanReqData, "SettingAboutActivity", new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleVersionResponse((JSONObject) response);
                    }

                    public void handleVersionResponse(JSONObject response) {
                        if (null != response) {
                            // optString returns an empty string when "data" is missing, so the
                            // version is then stored as empty and the rows fall back to the two
                            // fixed entries.
                            String data = response.optString("data");
                            MLog.logd("SettingAboutActivity", data);
                            if (null != data) {
                                AccountUtil.setMasterVersion(data);
                                populateList(data);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toaster.show(R.string.get_data_fail);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(),e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
