/*
 * Shows the user's collections as two pager pages, single tracks first and albums second, each a
 * CollectionPlayMusicFragment. Clicking a tab header moves the pager and recolours the headers.
 * Each fragment reports its total through onSingle or onAlbum, and the total fills the count label
 * under that tab. After a pause, the next resume reloads both fragments from page one. A local
 * broadcast sent by sendRreshCollectionStatusBroadCast only makes each fragment redraw the rows it
 * already holds. The receiver for that broadcast is registered in onCreate and removed in
 * onDestroy.
 */
package com.minonix.aklpudding.collection.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.PuddingHistoryActivity;
import com.minonix.aklpudding.adapter.FragmentAdapter;
import com.minonix.aklpudding.silding.IntentUtils;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.view.MyViewPage;

/**
 *我的收藏界面
 */
public class CollectionPlayMusicActivity extends BaseActivity  implements CollectionPlayMusicFragment.OnTotalCountInterface{

    /**
     * The sender method and the receiver registration share this action. It goes through
     * LocalBroadcastManager, so only receivers in this app process see it.
     */
    public final static String ACTION_REFRESH_COLLECTION_STATUS = "ACTION_REFRESH_COLLECTION_STATUS";
    private TextView tvAlbum;
    private TextView tvSingleMusic;
    private TextView tvAlbumCount;
    private TextView tvSingleCount;

    private View lineRight;
    private View lineLeft;

    private MyViewPage viewPager;
    /**
     * Set in onPause and cleared in onResume. The first resume after onCreate therefore does not
     * reload, since each fragment already loads when its view is created.
     */
    private boolean needsRefresh;
    private FragmentAdapter adapter;

    private CollectionStatusReceiver statusReceiver;

    /**
     * One listener serves the back button, both tab headers and the history icon. Header order
     * between selectTab and updateTabColors does not matter, because updateTabColors reads only
     * the clicked id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.butn_left: finish(); break;
                // The single-track tab is page 0 because addFragments adds that fragment first.
                case R.id.rl_single: selectTab(0); updateTabColors(v.getId()); EventAgent.onEvent("115"); break;
                case R.id.rl_album: updateTabColors(v.getId());  selectTab(1); EventAgent.onEvent("116"); break;
                case R.id.im_right: PuddingHistoryActivity.lauch(CollectionPlayMusicActivity.this); break;
                default:break;
            }
        }
    };

    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_play_music);
        initViews();
        registerStatusReceiver();
    }

    public static void launch(Context context){
        Intent intent = new Intent(context, CollectionPlayMusicActivity.class);
        IntentUtils.getInstance().startActivity(context, intent, true);
    }

    /**
     * Any screen holding a Context can call this after changing a collection. The receiver below
     * only redraws the current lists and does not fetch new data.
     */
    public static void sendRreshCollectionStatusBroadCast(Context context){
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH_COLLECTION_STATUS));
    }

    private void initViews(){
        findViewById(R.id.butn_left).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.my_collection));

        ImageView imRight = (ImageView) findViewById(R.id.im_right);
        imRight.setImageResource(R.drawable.english_icon_history);
        imRight.setVisibility(View.VISIBLE);
        imRight.setOnClickListener(clickListener);

        tvSingleMusic = (TextView) findViewById(R.id.tv_single_music);
        tvSingleCount = (TextView) findViewById(R.id.tv_single_music_count);
        tvAlbum = (TextView) findViewById(R.id.tv_album);
        tvAlbumCount = (TextView) findViewById(R.id.tv_album_music_count);

        lineLeft = findViewById(R.id.line_left);
        lineRight = findViewById(R.id.line_right);

        RelativeLayout rlSingleMusic = (RelativeLayout) findViewById(R.id.rl_single);
        rlSingleMusic.setOnClickListener(clickListener);

        RelativeLayout rlAlbum = (RelativeLayout) findViewById(R.id.rl_album);
        rlAlbum.setOnClickListener(clickListener);

        viewPager = (MyViewPage) findViewById(R.id.viewpage);
        adapter = new FragmentAdapter(getSupportFragmentManager());
        // Both pages are added before setAdapter, so the pager starts with two pages and
        // selectTab's count check passes.
        addFragments();
        viewPager.setAdapter(adapter);
    }

    @Override protected void onResume(){
        super.onResume();
        // Reloads only when returning from a pause, for example after opening a track from the
        // list and coming back.
        if(needsRefresh){
            refreshFragments();
            needsRefresh = false;
        }
    }

    @Override protected void onPause(){
        super.onPause();
        needsRefresh = true;
    }

    @Override public void onDestroy(){
        super.onDestroy();
        unregisterStatusReceiver();
    }

    private void registerStatusReceiver(){
        // Registration and unregistration both go through getApplication(), so they reach the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
        IntentFilter intentFilter = new IntentFilter(ACTION_REFRESH_COLLECTION_STATUS);
        statusReceiver = new CollectionStatusReceiver();
        localBroadcastManager.registerReceiver(statusReceiver, intentFilter);
    }

    private void unregisterStatusReceiver(){
        if(statusReceiver != null){
            LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(statusReceiver);
        }
    }

    /**
     * Every page added in addFragments is a CollectionPlayMusicFragment, which makes the cast
     * hold. refreshData resets each page to page 1 and requests it again.
     */
    private void refreshFragments(){
        int size = adapter.getCount();
        for(int i = 0; i < size; i++) {
            ((CollectionPlayMusicFragment)adapter.getItem(i)).refreshData();
        }
    }

    /**
     * Unlike refreshFragments, this only redraws each fragment's current adapter without any
     * request.
     */
    private void notifyFragmentsDataChanged(){
        int size = adapter.getCount();
        for(int i = 0; i < size; i++) {
            ((CollectionPlayMusicFragment)adapter.getItem(i)).notifyDataSetchange();
        }
    }

    private void addFragments(){
        adapter.addFragment(CollectionPlayMusicFragment.newInstance(CollectionPlayMusicFragment.TYPE_SINGLE_MUSIC));
        adapter.addFragment(CollectionPlayMusicFragment.newInstance(CollectionPlayMusicFragment.TYPE_ALBUM));
    }

    /**
     * The clicked tab's title and underline take the selected colour. The other title gets the
     * normal colour and its underline gets R.color.translate. For example, with btnId = rl_album
     * the album title and lineRight turn selected, and lineLeft turns translate. The count labels
     * copy their title's colour, so they must be set after the titles.
     */
    private void updateTabColors(int btnId){
        int selectedColor = getResources().getColor(R.color.collection_selected_color);
        int normalColor = getResources().getColor(R.color.collection_text_normal_color);
        int indicatorColor = getResources().getColor(R.color.translate);

        tvSingleMusic.setTextColor(btnId == R.id.rl_single ? selectedColor : normalColor);
        tvAlbum.setTextColor(btnId == R.id.rl_album ? selectedColor : normalColor);

        tvSingleCount.setTextColor(tvSingleMusic.getCurrentTextColor());
        tvAlbumCount.setTextColor(tvAlbum.getCurrentTextColor());

        lineLeft.setBackgroundColor(btnId == R.id.rl_single ? selectedColor : indicatorColor);
        lineRight.setBackgroundColor(btnId == R.id.rl_album ? selectedColor : indicatorColor);
    }

    private void selectTab(int index){
        // Pages are moved only when both exist. Index 0 is single tracks and 1 is albums.
        if(adapter.getCount() == 2){
            viewPager.setCurrentItem(index);
        }
    }

   @Override
    public void onSingle(int totalCount) {
        tvSingleCount.setText(getString(R.string.collection_total_count, totalCount));
        // A zero total hides the label. The fragment raises negative totals to zero before
        // calling.
        tvSingleCount.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
    }

    @Override public void onAlbum(int totalCount) {
        tvAlbumCount.setText(getString(R.string.collection_total_count, totalCount));
        tvAlbumCount.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Inner and non-static, so onReceive can reach this activity's adapter through
     * notifyFragmentsDataChanged.
     */
    class CollectionStatusReceiver extends BroadcastReceiver{
        private CollectionStatusReceiver() {}

        @Override public void onReceive(Context context, Intent intent) {
            notifyFragmentsDataChanged();
        }
    }

}
