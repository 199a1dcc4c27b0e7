/*
 * Shows a set of quick-reply tags in a flow layout and passes the tapped reply's text to a
 * registered listener. The view starts with seven replies built from string resources. The update
 * button fetches up to ten replies from the server through ApiHelper and swaps them in.
 * displayedResponses is the list that both the adapter and the click handler index into, so it
 * must be replaced before the adapter is notified. fetchedResponses and pendingUpdate together let
 * a fetched batch be held back and shown on the next button press instead of sending a new
 * request.
 */
package com.minonix.aklpudding.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseFragment;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.ChatResponseRsp;
import com.minonix.aklpudding.model.GetChatResponseReq;
import com.minonix.aklpudding.model.data.ChatResponseData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.Holders;
import com.minonix.aklpudding.util.ImageLoaderUtils;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.FlowLayout;
import com.minonix.aklpudding.view.TagAdapter;
import com.minonix.aklpudding.view.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class ResponseFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Receives the name of the reply tag that was tapped.
     */
    public static interface OnTagClick{
        public void onTag(String tag);
    }

    private TagFlowLayout tagLayout;
    private TagAdapter<ChatResponseData> tagAdapter;
    private LayoutInflater inflater;
    private ApiHelper apiHelper;
    /**
     * Latest non-empty server batch that has not been shown yet; it is set to null once displayed,
     * so the next update press sends a new request.
     */
    private List<ChatResponseData> fetchedResponses;
    private List<ChatResponseData> displayedResponses;
    /**
     * True when a fetch made with force set is waiting in fetchedResponses to be shown on the next
     * update press.
     */
    private boolean pendingUpdate;
    private OnTagClick tagClickListener;
    private EditText inputView;

    /**
     * With no listener set, taps are only logged.
     */
    public void setOnTagClick(OnTagClick listener){
        this.tagClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the adapter, which inflates each tag view with it long after this call returns.
        this.inflater = inflater;
        apiHelper = ApiHelper.getInstance();
        return inflater.inflate(R.layout.item_emotions_text, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagLayout = (TagFlowLayout) view.findViewById(R.id.flow_layout);
        View withdraw = view.findViewById(R.id.update);
        withdraw.setOnClickListener(this);

        // Both calls return the same cached list, so displayedResponses and the adapter's data
        // start as one instance.
        displayedResponses = getDefaultResponses();
        setupTagFlow(getDefaultResponses());
    }

    private void setupTagFlow(List<ChatResponseData> datas){
        // Skipped when the layout is not bound yet or there is no data; the adapter then stays
        // null and updateTagList will refuse every update.
        if(tagLayout == null || datas == null){
            return;
        }

        tagAdapter = new TagAdapter<ChatResponseData>(datas) {
            @Override
            public View getView(FlowLayout parent, int position, ChatResponseData chatResponseData) {
                // The icon comes from displayedResponses at this position while the text comes
                // from the item the adapter passes in; the two match only while displayedResponses
                // is the list last given to the adapter.
                ChatResponseData data = displayedResponses.get(position);
                View view = inflater.inflate(R.layout.item_emotion, tagLayout, false);
                ImageView iconView = (ImageView) view.findViewById(R.id.voice_flag);
                showIcon(iconView, data.getIcon());
                Holders.EmojiTextHolder holder = new Holders.EmojiTextHolder(view);
                holder.voiceText.setText(chatResponseData.getName());
                // The animation overlay is sized to the measured size of the content area, so it
                // covers the tag's text box.
                int contentH = Util.getViewHeight(holder.layoutContent);
                int contentW = Util.getViewWidth(holder.layoutContent);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.emojiTextAnim.getLayoutParams();
                layoutParams.height = contentH;
                layoutParams.width = contentW;
                holder.emojiTextAnim.setLayoutParams(layoutParams);
                view.setTag(holder);
                return view;
            }
        };
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Any failure, such as an out-of-range position, is only printed, and the tap is
                // still reported as handled by returning true.
                try {
                    ChatResponseData data = displayedResponses.get(position);
                    MLog.logd("ResponseFragment","快速回复:"+data.getName());
                    if(tagClickListener != null){
                        tagClickListener.onTag(data.getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });


    }

    private void showIcon(ImageView iconView, String iconUrl) {
        // With no URL or no view, the icon keeps whatever visibility the layout gives it.
        if(!TextUtils.isEmpty(iconUrl) && iconView != null){
            iconView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayForNoDefault(iconUrl,iconView);
        }
    }
    /**
     * Built on first use and reused afterwards, so the string resources are read once per fragment
     * instance and every call returns the same list.
     */
    private ArrayList<ChatResponseData> cachedResponses;
    private List<ChatResponseData> getDefaultResponses() {
        ArrayList<ChatResponseData> itemList;
        if(cachedResponses != null){
            itemList = cachedResponses;
        }else{
            // Seven fixed replies with names only and no icon URL, so showIcon leaves their icons
            // as the layout sets them.
            cachedResponses = new ArrayList<>();
            ChatResponseData d1 = new ChatResponseData();
            d1.setName(getResources().getString(R.string.response_1));
            ChatResponseData d2 = new ChatResponseData();
            d2.setName(getResources().getString(R.string.response_2));
            ChatResponseData d3 = new ChatResponseData();
            d3.setName(getResources().getString(R.string.response_3));
            ChatResponseData d4 = new ChatResponseData();
            d4.setName(getResources().getString(R.string.response_4));
            ChatResponseData d5 = new ChatResponseData();
            d5.setName(getResources().getString(R.string.response_5));
            ChatResponseData d6 = new ChatResponseData();
            d6.setName(getResources().getString(R.string.response_6));
            ChatResponseData d7 = new ChatResponseData();
            d7.setName(getResources().getString(R.string.response_7));
            cachedResponses.add(d1);
            cachedResponses.add(d2);
            cachedResponses.add(d3);
            cachedResponses.add(d4);
            cachedResponses.add(d5);
            cachedResponses.add(d6);
            cachedResponses.add(d7);
            itemList = cachedResponses;
        }
        return itemList;
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()){
            case R.id.update:
                // A held-back batch with pendingUpdate set is shown without a request; a batch
                // without the flag, or no batch at all, leads to a new non-forced request whose
                // result replaces fetchedResponses.
                if(fetchedResponses != null && !fetchedResponses.isEmpty()){
                    if(pendingUpdate){
                        updateTagList(fetchedResponses);
                    }else{
                        requestResponses(false);
                    }
                }else{
                    requestResponses(false);
                }
                break;
        }
    }

    private void requestResponses(final boolean force){
        GetChatResponseReq req = new GetChatResponseReq();
        // Asks the server for ten replies; the fragment name is passed along with the request as
        // its tag.
        req.setCount(10);
        apiHelper.response(req,"ResponseFragment",
                new Response.Listener<ChatResponseRsp>() {
                    @Override
                    public void onResponse(ChatResponseRsp rsp) {
                        if(rsp != null){
                            // Overwrites any earlier batch even when the new one is empty or null,
                            // while a null response changes nothing at all.
                            fetchedResponses = rsp.getChatResponseDatas();
                            if(fetchedResponses != null && !fetchedResponses.isEmpty()){
                                // With force true the batch is only stored and flagged for the
                                // next update press; with false it is shown at once and the flag
                                // is cleared.
                                if(force){
                                    pendingUpdate = true;
                                }else{
                                    pendingUpdate = false;
                                    updateTagList(fetchedResponses);
                                }
                            }else{
                                //show toast
                                Toaster.show(R.string.load_tts_fail);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors show the same failure toast as an empty result, and the
                        // current tags stay on screen.
                        Toaster.show(R.string.load_tts_fail);
                    }
                });
    }

    private void updateTagList(List<ChatResponseData> datas){
        if(datas == null || datas.isEmpty()){
            MLog.logd("ResponseFragment","update emoji response data is null,break update");
            return;
        }
        if(tagAdapter == null){
            MLog.logd("ResponseFragment","update emoji response adapter is null,break update");
            return;
        }
        // Assigned before notifying because getView and the click handler read displayedResponses
        // by position.
        displayedResponses = datas;
        tagAdapter.notifyDataChanged(datas);
        tagLayout.onChanged();
        // Clearing the batch makes the next update press fetch fresh replies instead of showing
        // these again.
        fetchedResponses = null;
    }

    public void setInputView(EditText inputView) {
        this.inputView = inputView;
    }
}
