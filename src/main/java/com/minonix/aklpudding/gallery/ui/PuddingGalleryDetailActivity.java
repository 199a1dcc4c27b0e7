/*
 * Shows a full-screen pager over a list of gallery items passed in the launching Intent. It adds
 * an "n / total" label, share buttons, and a menu (from a button or a long press) for adding to
 * family dynamics, saving or deleting. The Intent's list, start position and launch source are
 * read once in initData; the launch source then decides whether the index label shows and which
 * backend a delete goes to. currentPosition, kept 1-based by updateIndex, is the shared cursor
 * that every menu and share action uses to pick the item. A delete removes the item from
 * imageList, then refreshPager broadcasts a gallery refresh, rebuilds the adapter and finishes the
 * activity when nothing is left.
 */
package com.minonix.aklpudding.gallery.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.dialog.PuddingGalleryMenuDialog;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsAddReq;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsDeleteReq;
import com.minonix.aklpudding.gallery.adapter.PuddingGalleryDetailPagerAdapter;
import com.minonix.aklpudding.gallery.entity.PuddingImageDeleteReq;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.gallery.helper.MinonixGalleryHepler;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.view.gallerywidget.GalleryViewPager;
import com.minonix.aklpudding.view.touchview.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PuddingGalleryDetailActivity extends BaseActivity {

    private ImageView           downloadButton;
    private TextView            indexText;
    private GalleryViewPager    viewPager;

    private PuddingGalleryDetailPagerAdapter     pagerAdapter;
    /**
     * Replaced by the Intent's list in initData; the pager adapter, the index label and all delete
     * paths share this same list object.
     */
    private List<MinonixImageEntity>               imageList = new ArrayList<>(); // 图片列表

    private ProgressView        progressView;
    private PuddingGalleryMenuDialog     menuDialog;

    private ApiHelper apiHelper;
    /**
     * Number of items that updateIndex clamps the label against; set from imageList.size() in
     * initData and again after each delete.
     */
    private int     totalCount = 1;
    /**
     * 1-based position of the shown item, so imageList.get(currentPosition - 1) is the current
     * entity; only updateIndex writes it.
     */
    private int    currentPosition = 1;
    /**
     * Launch source from EXTRA_LAUNCHER_FROM, compared case-insensitively to choose index
     * visibility, delete target and share tracking; it is also handed to the menu dialog.
     */
    private String  launchFrom;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_minonix_gallery_detail);
        apiHelper = ApiHelper.getInstance();
        // Views must be looked up before initData, which uses viewPager and indexText.
        initTitleBar();
        initViews();
        initData();
    }

    private void initData() {
        if(getIntent() != null) {
            imageList = getIntent().getParcelableArrayListExtra("EXTRA_LIST");
            // An empty or missing list ends the activity, but finish() does not return from this
            // method, so a non-null empty list still falls through to the setup below.
            if(imageList == null || imageList.size() == 0) {
                finish();
                if(imageList == null) {
                    return;
                }
            }
        }

        pagerAdapter = new PuddingGalleryDetailPagerAdapter(this, imageList);
        viewPager.setAdapter(pagerAdapter);
        if(getIntent() != null) {
            // This first jump happens before the page listener is attached, so it does not update
            // the label; updateIndex is called directly further down.
            viewPager.setCurrentItem(getIntent().getIntExtra("EXTRA_POSITION", 0));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    updateIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            int     position = getIntent().getIntExtra("EXTRA_POSITION", 0);

            MLog.logi("PuddingGalleryDetailActivity", "position:" + position);
            viewPager.setCurrentItem(position);
            // totalCount must be set before updateIndex, which clamps against it; for example, 3
            // items and position 1 give "2 / 3".
            totalCount = imageList.size();
            launchFrom = getIntent().getStringExtra("EXTRA_LAUNCHER_FROM");
            // Launches from the message center hide the counter; every other source shows it.
            if("EXTRA_FROM_MSGCENTER".equalsIgnoreCase(launchFrom)) {
                indexText.setVisibility(View.INVISIBLE);
            } else {
                indexText.setVisibility(View.VISIBLE);
            }
            updateIndex(position);
            // Long-pressing an image opens the same menu as the download button.
            pagerAdapter.setOnTapLongClickListener(new TouchImageView.OnTapLongClickListener() {
                @Override
                public void onTapLongClick(View view) {
                    showMenu();
                }
            });
        }

    }

    private void initTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("查看照片");
        titleTv.setVisibility(View.INVISIBLE);
        ImageView     backButton = (ImageView)  findViewById(R.id.butn_left);
        backButton.setImageResource(R.drawable.sel_butn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        indexText = (TextView) findViewById(R.id.index_tv);
        downloadButton = (ImageView) findViewById(R.id.download_iv);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        findViewById(R.id.iv_share_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(2); // 分享到朋友圈
            }
        });
        findViewById(R.id.im_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage(3); // 分享给好友
            }
        });
        viewPager = (GalleryViewPager) findViewById(R.id.minonix_gallery_detail_viewer);
    }


    /**
     * Converts the pager's 0-based position to the 1-based counter and clamps it to totalCount;
     * for example, position 4 with 3 items gives 5, clamped to 3, showing "3 / 3".
     */
    private void updateIndex(int position) {
        currentPosition = position+1;
        if(currentPosition > totalCount) {
            currentPosition = totalCount;
        }
        indexText.setText( currentPosition +" / " + totalCount);
    }

    private void showMenu() {
        // The dialog is built once with the launch source; its listeners are reassigned on every
        // show, and each acts on the item at currentPosition when tapped.
        if(menuDialog == null) {
            menuDialog = new PuddingGalleryMenuDialog(this, launchFrom);
        }
        menuDialog.setMenuItem1Listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addToFamilyDynamics();
            }
        });
        menuDialog.setMenuItem2Listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveImage();
            }
        });
        menuDialog.setMenuItem3Listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCurrent();
            }
        });
        // The fourth menu item has no action here.
        menuDialog.setMenuItem4Listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ;
            }
        });
        menuDialog.show();
    }

    /**
     * 删除
     */
    private void deleteCurrent() {
        // Picks the shown item through the 1-based cursor; a launch source not matched below, such
        // as the message center, makes the delete do nothing.
        MinonixImageEntity entity = imageList.get(currentPosition - 1);
        if(entity != null) {
            if("EXTRA_FROM_FAMILYDYNAMICS".equalsIgnoreCase(launchFrom)) { // 从家庭动态中删除
                deleteFamilyDynamic(entity);
            } else if("EXTRA_FROM_CLOUD_GALLERY".equalsIgnoreCase(launchFrom)) { // 从云相册删除
                deleteCloudImage(entity);
            } else if("EXTRA_FROM_VIDEO_SNAPSHOT".equalsIgnoreCase(launchFrom)) { // 从本地图库删除
                deleteLocalImage(entity);
            }
        }
    }

    private void deleteLocalImage(MinonixImageEntity entity) {
        // For videos the entity's image path is the thumbnail; the helper maps it to the video
        // file, which is deleted first, and that result is ignored.
        if(entity.isVideo()) { // 录像：imagePath 是缩略图，先删除视频文件
            FileUtil.deleteFile(new File(MinonixGalleryHepler.getInstance().getVideoPath(entity.getImagePath())));
        }
        // Success is judged only on the image file; the entity leaves the list before refreshPager
        // so the counts are rebuilt without it.
        if(FileUtil.deleteFile(new File(entity.getImagePath()))) {
            Toaster.show("删除成功");
            imageList.remove(entity);
            refreshPager();
        } else {
            Toaster.show("删除失败");
        }
    }

    private void deleteCloudImage(final MinonixImageEntity entity) {

        // The cloud delete takes a list of ids; here it holds just this entity's id.
        List<Integer> ids = new ArrayList<>();
        ids.add(entity.getId());
        PuddingImageDeleteReq   deleteReq = new PuddingImageDeleteReq();
        deleteReq.setIds(ids);
        showProgress();
        // entity is captured, so the removed item is the one shown when delete was chosen, even if
        // the user has paged on since; on error the list is left unchanged.
        apiHelper.deletePuddingCloudGallery(deleteReq, "PuddingGalleryDetailActivity", new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // Any response delivered to this listener is cast to JuanRspData and treated as a
                // successful delete; its contents are not read.
                handleDeleteSuccess((JuanRspData) o);
            }
            public void handleDeleteSuccess(JuanRspData data) {
                imageList.remove(entity);
                hideProgress();
                refreshPager();
                Toaster.show("删除成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                Toaster.show("删除失败");
            }
        });
    }

    private void deleteFamilyDynamic(final MinonixImageEntity entity) {
        // The tracking event code differs for video and photo deletes.
        if(entity.isVideo()) { // 视频
            EventAgent.onEvent("141"); // 在动态视屏删除
        } else {
            EventAgent.onEvent("144");  // 在动态照片中删除
        }
        FamilyDynamicsDeleteReq     deleteReq = new FamilyDynamicsDeleteReq();
        // Family dynamics deletes send the id as a string rather than a list.
        deleteReq.setIds(entity.getId()+"");
        showProgress();
        // Success and error handling match deleteCloudImage: remove the captured entity, hide
        // progress, rebuild the pager.
        apiHelper.deleteFamilyDynamics(deleteReq, "PuddingGalleryDetailActivity", new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleDeleteSuccess((JuanRspData) o);
            }
            public void handleDeleteSuccess(JuanRspData data) {
                imageList.remove(entity);
                hideProgress();
                refreshPager();
                Toaster.show("删除成功");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                Toaster.show("删除失败");
            }
        });
    }

    /**
     * 刷新PAGER
     */
    private void refreshPager() {
        // The broadcast is sent first on every delete path; PuddingSnapshotFragment's
        // RefreshReceiver starts a new load on this action.
        LocalBroadcastManager.getInstance(GlobalApplication.mApp).sendBroadcast(new Intent("BROADCAST_REFRESH_MINONIX_GALLERY_DATA"));
        if(imageList == null || imageList.size() == 0) { // 该张图片已经没法显示
            finish();
        } else {
            totalCount = imageList.size();
            // A new adapter is set rather than notifying the old one, then the pager returns to
            // the old cursor.
            pagerAdapter = new PuddingGalleryDetailPagerAdapter(this, imageList);
            viewPager.setAdapter(pagerAdapter);
            // currentPosition still holds the pre-delete value; deleting the last of 3 leaves
            // index 2 with 2 items, and updateIndex clamps the label to "2 / 2".
            int index = (currentPosition - 1);
            index = index<0?0:index;
            viewPager.setCurrentItem(index);
            updateIndex(index);
        }
    }

    /**
     * Only one progress dialog exists at a time; a call while one is shown does nothing.
     */
    private void showProgress() {
        if(progressView == null) {
            progressView = new ProgressView(this, R.string.del_msging);
            progressView.show();
        }
    }
    private void hideProgress() {
        if(progressView != null) {
            // Clearing the field lets the next showProgress create a new dialog.
            progressView.hide();
            progressView = null;
        }
    }

    /** 添加到家庭动态 */
    private void addToFamilyDynamics() {
        // Adds only the current entity, by id, to family dynamics; the local list is not changed
        // on success.
        MinonixImageEntity entity = imageList.get(currentPosition - 1);
        if(entity != null) {
            if(entity.isVideo()) {
                EventAgent.onEvent("140");
            } else {
                EventAgent.onEvent("143");
            }
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(entity.getId());
            FamilyDynamicsAddReq    addReq = new FamilyDynamicsAddReq();
            addReq.setIds(ids);
            showProgress();
            apiHelper.addFamilyDynamics(addReq, "PuddingGalleryDetailActivity", new Response.Listener() {
                @Override
                public void onResponse(Object res) {
                    handleAddSuccess((JuanRspData) res);
                }

                public void handleAddSuccess(JuanRspData res) {
                    hideProgress();
                    Toaster.show("添加成功");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgress();
                    Toaster.show("添加失败");
                }
            });
        }
    }

    /**
     * Saving is left entirely to the gallery helper; no progress or result is shown here.
     */
    private void saveImage() {
        MinonixImageEntity entity = imageList.get(currentPosition - 1);
        MinonixGalleryHepler.getInstance().save(entity);
    }


    /**
     * shareType comes from the two share buttons in initViews: 2 for the circle button, 3 for the
     * friend button.
     */
    private void shareImage(int shareType) {
        MinonixImageEntity entity = imageList.get(currentPosition - 1);
        if(entity != null) {
            String path = "";
            String thumb = "";
            int length = -1;
            // typeId encodes kind and source: local image 1, local video 2, remote image 3, remote
            // video 4; length stays -1 except for remote video.
            int typeId = 1;
            if(entity.isVideo()) {
                // Category 1 marks local files (PuddingSnapshotFragment sets it on every entry it
                // lists); a local video shares the video file mapped from its thumbnail path.
                if(1 == entity.getCategory()) { //本地
                    path = MinonixGalleryHepler.getInstance().getVideoPath(entity.getImagePath());
                    thumb = entity.getImagePath();
                    typeId = 2;
                } else {
                    // Remote items share their content and thumb values, and remote videos also
                    // pass the entity's length.
                    path = entity.getContent();
                    thumb = entity.getThumb();
                    length = entity.getLength();
                    typeId = 4;
                }
            } else {
                if(1 == entity.getCategory()) { //本地
                    path = entity.getImagePath();
                    thumb = entity.getImagePath();
                } else {
                    path = entity.getContent();
                    thumb = entity.getThumb();
                    typeId = 3;
                }
            }

            // Tracking events fire only for remote items shared from family dynamics; local types
            // 1 and 2 send none.
            if("EXTRA_FROM_FAMILYDYNAMICS".equalsIgnoreCase(launchFrom)) { // 从家庭动态中分享
                if(typeId == 3) { // 图片
                    EventAgent.onEvent("167");
                } else if(typeId == 4) {
                    EventAgent.onEvent("166");
                }
            }

            IntentUtil.showShareEntryActivity(this, shareType, null, null, path, thumb, typeId, length);
        }
    }
}
