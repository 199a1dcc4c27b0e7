/*
 * Filters the scan list in the constructor and keeps its own copy, so list indexes match ListView
 * rows. initViews shows the SSIDs as a single-choice list and pre-checks the first row whose SSID
 * equals ssid. Each tap records its row in checkedIndex, which getCheckedWifiScanResult maps back
 * to a ScanResult. Confirm closes the dialog and then calls the listener with BUTTON_POSITIVE;
 * cancel and backdrop taps only close it.
 */
package com.minonix.aklpudding.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.minonix.aklpudding.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of the scanned networks. The network named ssid starts checked;
 * confirm closes the dialog and the listener reads the choice with getCheckedWifiScanResult().
 */
public class ChoiceWifiDialog extends BaseDialog {
    /**
     * Row position i in the ListView is scanResults.get(i).
     */
    private final List<ScanResult> scanResults = new ArrayList<ScanResult>();
    private final String ssid;
    private ListView listView;
    /**
     * -1 means no row is checked.
     */
    private int checkedIndex = -1;
    private DialogInterface.OnClickListener confirmListener;

    public ChoiceWifiDialog(Activity activity, List<ScanResult> list, String ssid) {
        super(activity);
        if (list != null) {
            for (ScanResult result : list) {
                // Null entries and entries with an empty SSID are dropped, so every row has a
                // name.
                if (result != null && !TextUtils.isEmpty(result.SSID)) {
                    scanResults.add(result);
                }
            }
        }
        this.ssid = ssid;
        setCancelable(true);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_choice_wifi;
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < scanResults.size(); i++) {
            String name = scanResults.get(i).SSID;
            names.add(name);
            // Only the first match is checked when several results share the SSID; a null or empty
            // ssid checks nothing.
            if (checkedIndex < 0 && !TextUtils.isEmpty(ssid) && ssid.equals(name)) {
                checkedIndex = i;
            }
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, names));
        if (checkedIndex >= 0) {
            listView.setItemChecked(checkedIndex, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes scanResults directly, because the adapter's names were added in
                // the same order.
                checkedIndex = position;
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not reset checkedIndex, so the listener can still call
                // getCheckedWifiScanResult.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(ChoiceWifiDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener consumes taps on the panel, so they do not close the dialog.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setConfirm(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    /** The checked network, or null when none is checked. */
    public ScanResult getCheckedWifiScanResult() {
        // Covers -1 and any stale index beyond the list, returning null for both.
        if (checkedIndex >= 0 && checkedIndex < scanResults.size()) {
            return scanResults.get(checkedIndex);
        }
        return null;
    }
}
