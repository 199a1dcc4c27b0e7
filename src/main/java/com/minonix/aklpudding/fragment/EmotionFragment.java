/*
 * Shows a fixed grid of emoji and, when one is tapped, sends its numeric type code to the current
 * master device as a "LedControl/showExpression" command through ApiHelper. The host activity is
 * checked once in onCreate, and the result picks which analytics event id is logged for each send.
 * A toast reports success, a server error message, or a generic failure.
 */
package com.minonix.aklpudding.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseFragment;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.NearTTSActivity;
import com.minonix.aklpudding.adapter.EmoticonsGridAdapter;
import com.minonix.aklpudding.model.MasterExpression;
import com.minonix.aklpudding.model.data.EmotionData;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanHttpMasterCmd;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set once in onCreate and read on every send to choose between analytics event ids "15" and
     * "30".
     */
    private boolean nearTTSMode;
    /**
     * Kept across view recreation, so the emoji list is built only the first time a view is
     * created.
     */
    private EmoticonsGridAdapter adapter;
    private ApiHelper apiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is already attached when onCreate runs, so the host check is valid here;
        // it is not re-evaluated if the fragment later moves to another activity.
        nearTTSMode = isInNearTTSActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        apiHelper = ApiHelper.getInstance();
        return inflater.inflate(R.layout.item_expression_grid, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = (GridView) view.findViewById(R.id.expression_grid);
        // Only the first view creation builds the adapter; later recreations reuse it and just
        // re-attach the click listener below.
        if (null == adapter) {
            adapter = new EmoticonsGridAdapter(getActivity().getApplicationContext(), createEmotionList());
        }
        adapter.setOnEmotionClickListener(new EmoticonsGridAdapter.OnEmotionClickListener() {
            @Override
            public void clickItem(EmotionData data) {
                // Taps that deliver no data are ignored instead of sending a command.
                if (null != data) {
                    sendExpression(data.getType());
                }
            }
        });
        gridView.setAdapter(adapter);
    }

    /**
     * List order sets grid order, while the middle constructor argument is the type code that is
     * sent. For example, the first cell shows the amazed emoji but sends 7, not 0.
     */
    private List<EmotionData> createEmotionList() {
        List<EmotionData> list = new ArrayList<>();
        String name;
        name = getString(R.string.emoji_amazed);
        int amazed = R.drawable.emoji_amazed;
        list.add(new EmotionData(name, 7, amazed));
        name = getString(R.string.emoji_love);
        int love = R.drawable.emoji_love;
        list.add(new EmotionData(name, 13, love));
        name = getString(R.string.emoji_query);
        int query = R.drawable.emoji_query;
        list.add(new EmotionData(name, 14, query));
        name = getString(R.string.emoji_cry);
        int cry = R.drawable.emoji_cry;
        list.add(new EmotionData(name, 10, cry));
        name = getString(R.string.emoji_wink);
        int wink = R.drawable.emoji_wink;
        list.add(new EmotionData(name, 6, wink));
        name = getString(R.string.emoji_yun);
        int yun = R.drawable.emoji_yun;
        list.add(new EmotionData(name, 15, yun));
        name = getString(R.string.emoji_meng);
        int meng = R.drawable.emoji_meng;
        list.add(new EmotionData(name, 2, meng));
        name = getString(R.string.emoji_angry);
        int angry = R.drawable.emoji_angry;
        list.add(new EmotionData(name, 3, angry));
        name = getString(R.string.emoji_fear);
        int fear = R.drawable.emoji_fear;
        list.add(new EmotionData(name, 9, fear));
        name = getString(R.string.emoji_happy);
        int happy = R.drawable.emoji_happy;
        list.add(new EmotionData(name, 8, happy));
        name = getString(R.string.emoji_sleep);
        int sleep = R.drawable.emoji_sleep;
        list.add(new EmotionData(name, 12, sleep));
        name = getString(R.string.emoji_sweat);
        int sweat = R.drawable.emoji_sweat;
        list.add(new EmotionData(name, 5, sweat));
        return list;
    }

    /**
     * No view ids are handled, so every click falls through the empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void sendExpression(int key) {
        Map<String, String> params = new HashMap<>();
        // The key is sent as a string parameter, for example key 13 becomes "13".
        params.put("index", "" + key);
        if (nearTTSMode) {
            EventAgent.onEvent("15", params);
        } else {
            EventAgent.onEvent("30", params);
        }
        MasterExpression masterExpression = new MasterExpression();
        // The command targets the master id taken from AccountUtil at send time, so switching
        // accounts changes the target of later sends.
        masterExpression.setMainctl(AccountUtil.getCurrentMasterId());
        masterExpression.setType(key);
        JuanHttpMasterCmd data = new JuanHttpMasterCmd();
        data.setAction("LedControl/showExpression");
        data.setData(masterExpression);
        apiHelper.sendMasterCmd(data, "EmotionFragment", new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                onSuccess(response);
            }

            void onSuccess(JuanRspData response) {
                Toaster.show(R.string.send_exp_succ);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error codes are mapped through ErrorCodeData. If there is no ApiException, or
                // the mapped message is empty, the generic failure string is shown instead.
                ApiException apiException = Util.getApiException(error);
                if (apiException != null) {
                    String msg = ErrorCodeData.getErrorMsg(apiException.getErrorCode());
                    if (TextUtils.isEmpty(msg)) {
                        Toaster.show(R.string.send_exp_failed);
                    } else {
                        Toaster.show(msg);
                    }
                } else {
                    Toaster.show(R.string.send_exp_failed);
                }
            }
        });
    }

    private boolean isInNearTTSActivity() {
        // Returns false while the fragment is detached, since getActivity() is then null.
        return null != getActivity() && getActivity() instanceof NearTTSActivity;
    }

}
