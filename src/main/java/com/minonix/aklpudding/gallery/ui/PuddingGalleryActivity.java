/*
 * Hosts two gallery pages in a pager, a local snapshot album and the family cloud album, under a
 * title bar with select, select-all and delete controls. galleryInterface points at the page
 * currently shown; every edit action goes through it, and showPage switches it only after
 * cancelling edit mode on the old page. Both fragments report check changes to one shared listener
 * that updates the delete button and the select-all label. The editing flag and localHasItems
 * decide the title-bar buttons' text and visibility.
 */
package com.minonix.aklpudding.gallery.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.FragmentAdapter;
import com.minonix.aklpudding.gallery.adapter.PuddingGalleryAdapter;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.view.MyViewPage;

public class PuddingGalleryActivity extends BaseActivity {

    private MyViewPage viewPager;

    private FragmentAdapter pagerAdapter;

    private PuddingSnapshotFragment snapshotFragment;

    private PuddingCloudFragment cloudFragment;

    private PuddingGalleryInterface galleryInterface;

    private TextView rightButton, deleteText, selectAllText;

    private ImageView leftButton;

    private View deleteLayout;

    /**
     * True between enterEditMode and cancelEdit; the right title button reads it to choose between
     * the two.
     */
    private boolean editing = false;

    /**
     * Whether the local album has items to edit, as the snapshot fragment last reported; the
     * family tab always offers editing.
     */
    private boolean localHasItems = true;

    /**
     * Shared by the select-all label, the delete bar and both tabs. Each action except select-all
     * first logs an event through EventAgent.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_select:
                    onSelectAllClicked();
                    break;
                case R.id.layout_delete_msg:
                    EventAgent.onEvent("151");
                    galleryInterface.deleteMsg();
                    break;
                case R.id.tab_local:
                    EventAgent.onEvent("147");
                    showPage(0, snapshotFragment);
                    break;
                case R.id.tab_family:
                    EventAgent.onEvent("146");
                    showPage(1, cloudFragment);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pudding_gallery);
        initViews();
    }

    private void initTitleBar() {
        TextView titleTx = (TextView) findViewById(R.id.title);
        titleTx.setText(R.string.pudding_gallery_title);
        titleTx.setVisibility(View.VISIBLE);

        rightButton = (TextView) findViewById(R.id.butn_right);
        rightButton.setText(R.string.select);
        rightButton.setVisibility(View.VISIBLE);

        leftButton = (ImageView) findViewById(R.id.butn_left);
        leftButton.setImageResource(R.drawable.sel_butn_back);
        leftButton.setVisibility(View.VISIBLE);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button toggles edit mode, and the select-all label is reset to its
                // default text either way.
                if (editing) {
                    EventAgent.onEvent("150");
                    cancelEdit();
                } else {
                    enterEditMode();
                }
                selectAllText.setText(getString(R.string.select_all));
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PuddingGalleryActivity.this.finish();
            }
        });

        deleteText = (TextView) findViewById(R.id.layout_delete_msg_tv);
        deleteLayout = findViewById(R.id.layout_delete_msg);
        deleteLayout.setOnClickListener(clickListener);

        selectAllText = (TextView) findViewById(R.id.tv_select);
        selectAllText.setOnClickListener(clickListener);
        findViewById(R.id.tab_local).setOnClickListener(clickListener);
        findViewById(R.id.tab_family).setOnClickListener(clickListener);
    }

    private void initViews() {
        initTitleBar();
        viewPager = (MyViewPage) findViewById(R.id.viewpage);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        initPages();

        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The snapshot fragment (local tab) and the cloud fragment (family tab) are added. All select
     * and delete actions in this activity go through the shown one as galleryInterface.
     */
    private void initPages() {
        snapshotFragment = PuddingSnapshotFragment.newInstance();
        pagerAdapter.addFragment(snapshotFragment);

        cloudFragment = PuddingCloudFragment.newInstance();
        pagerAdapter.addFragment(cloudFragment);

        // The local page is the pager's first item, so the interface and the tab selection start
        // on it.
        galleryInterface = snapshotFragment;
        findViewById(R.id.tab_local).setSelected(true);
        PuddingGalleryAdapter.OnCheckChangeListener checkChangeListener = new PuddingGalleryAdapter.OnCheckChangeListener() {
            @Override
            public void onChang(boolean isCanClick) {
                // Enables or disables the delete bar as the page reports, then makes the label
                // match the page's select-all state.
                changeDelBtnState(isCanClick);
                updateSelectAllText();
            }
        };
        snapshotFragment.setOnCheckChangeListener(checkChangeListener);
        cloudFragment.setOnCheckChangeListener(checkChangeListener);
    }

    /**
     * The tabs switch between the local album (page 0) and the family cloud album (page 1); edit
     * mode of the page left behind is cancelled.
     */
    private void showPage(int page, PuddingGalleryInterface fragment) {
        // Edit mode is cancelled before galleryInterface changes, so it is the page being left
        // that exits edit mode.
        cancelEdit();
        galleryInterface = fragment;
        viewPager.setCurrentItem(page);
        findViewById(R.id.tab_local).setSelected(page == 0);
        findViewById(R.id.tab_family).setSelected(page == 1);
        // The select button is always shown on the family tab, and on the local tab only when the
        // snapshot fragment last reported items.
        rightButton.setVisibility(page == 1 || localHasItems ? View.VISIBLE : View.GONE);
    }

    private void onSelectAllClicked() {
        // The label flips by comparing its text with the select_all string, then the page toggles
        // its own selection. Example: showing select_all, it becomes select_not_all and selectAll
        // is called once.
        if (getString(R.string.select_all).equals(selectAllText.getText().toString())) {
            selectAllText.setText(getString(R.string.select_not_all));
        } else {
            selectAllText.setText(getString(R.string.select_all));
        }
        galleryInterface.selectAll();
    }

    private void updateSelectAllText() {
        if (galleryInterface.isSelectAll()) {
            selectAllText.setText(getString(R.string.select_not_all));
        } else {
            selectAllText.setText(getString(R.string.select_all));
        }
    }

    /**
     * A disabled delete bar ignores clicks and turns grey; an enabled one takes clicks and uses
     * the red colour.
     */
    public void changeDelBtnState(boolean isCanClick) {
        if (isCanClick) {
            deleteLayout.setClickable(true);
            deleteText.setTextColor(getResources().getColor(R.color.red_diy));
        } else {
            deleteLayout.setClickable(false);
            deleteText.setTextColor(getResources().getColor(R.color.gray_disable));
        }
    }

    /**
     * Shows the delete bar and the select-all label and hides the back button; INVISIBLE keeps its
     * space in the title bar.
     */
    private void enterEditMode() {
        if (galleryInterface != null) {
            editing = true;
            deleteLayout.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.butn_cancel);
            galleryInterface.setEditMode(true);
            leftButton.setVisibility(View.INVISIBLE);
            selectAllText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public so that a page can end edit mode, as the cloud fragment does when its list is empty.
     * It also clears the page's data list and disables the delete bar.
     */
    public void cancelEdit() {
        if (galleryInterface != null) {
            editing = false;
            deleteLayout.setVisibility(View.GONE);
            rightButton.setText(R.string.select);
            galleryInterface.setEditMode(false);
            galleryInterface.clearDataList();
            changeDelBtnState(false);
            leftButton.setVisibility(View.VISIBLE);
            selectAllText.setVisibility(View.GONE);
        }
    }

    /**
     * Records whether the local album has items. On the family tab the select button stays visible
     * whatever the value is.
     */
    public void showEditText(boolean show) {
        localHasItems = show;
        rightButton.setVisibility(show || galleryInterface == cloudFragment ? View.VISIBLE : View.GONE);
    }

}
