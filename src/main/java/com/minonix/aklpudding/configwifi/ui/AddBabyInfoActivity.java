/*
 * Collects a baby's nickname, birthday and sex for a master id, shows a growth advice text for the
 * baby's age in months, and saves the data to the server and to a local cache. onCreate reads the
 * intent, binds views and fills the form from the AccountUtil cache. Outside first setup it then
 * refreshes the form from getBabyInfo; each fill records the shown values so isInfoChanged can
 * later tell whether the user edited them. The finish button runs submitBabyInfo, which validates,
 * posts addBabyInfo and on success caches the values, schedules a delayed finish and opens the
 * home page. Avatar changes run through UploadAvatarDialog, a camera or gallery activity,
 * onActivityResult and uploadAvatar, with photoFile shared between the launch and the result.
 * initFlag switches the first-setup behaviour: skip instead of back, no server fetch, a success
 * page on open, and different error text.
 */
package com.minonix.aklpudding.configwifi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.configwifi.data.BabyInfoData;
import com.minonix.aklpudding.configwifi.entity.AddBabyInfoReq;
import com.minonix.aklpudding.configwifi.entity.GetBabyInfoRsp;
import com.minonix.aklpudding.configwifi.helper.ConfigWifiHelper;
import com.minonix.aklpudding.dialog.BirthdayPickerDialog;
import com.minonix.aklpudding.dialog.UploadAvatarDialog;
import com.minonix.aklpudding.model.UploadBabyAvatarRsp;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.CamearUtil;
import com.minonix.aklpudding.util.DateUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.CircleImageView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddBabyInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 1, the default when the intent carries no EXTRA_INIT_FLAG, selects first-setup mode; any
     * other value selects edit mode, with a back button and a server refresh.
     */
    private int initFlag = 1;

    private EditText babyNameEdit;
    private EditText birthdayEdit;
    private LinearLayout boyLayout;
    private LinearLayout girlLayout;
    private TextView finishButton;
    private TextView skipButton;
    private View skipLine;
    private ImageView adviceFlag;
    @BindView(R.id.age_title)
    TextView ageTitle;

    /**
     * Today's date, set in fillBabyInfo; currentMonth is 1-based, so it can be compared directly
     * with the month part of a birthday string in isBirthdayAfterToday.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Selected sex; written only by setSexSelection and read by submitBabyInfo, setAgeTitle and
     * isInfoChanged.
     */
    private boolean isBoy = true;

    public InputMethodManager mInputMethodManager = null;

    /**
     * Master id whose baby info is edited: the intent's EXTRA_MASTER_ID, or
     * AccountUtil.getCurrentMasterId() when that is missing or empty.
     */
    private String masterId;
    /**
     * Form values recorded at the end of each fillBabyInfo call; isInfoChanged compares the
     * current form against them.
     */
    private String originalBirthday;
    private String originalNickname;
    private boolean originalIsBoy;

    private TextView nameView;
    private CircleImageView profileImage;
    /**
     * Target file created just before the camera or gallery opens; onActivityResult hands it to
     * CamearUtil, so it must keep its value until the result arrives.
     */
    private File photoFile;
    @BindView(R.id.tv_advice)
    TextView tvAdvice;
    @BindView(R.id.im_boy)
    ImageView imBoy;
    @BindView(R.id.tv_boy)
    TextView tvBoy;
    @BindView(R.id.im_girl)
    ImageView imGirl;
    @BindView(R.id.tv_gril)
    TextView tvGril;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_add_babyinfo);
        // Binding must come before fillBabyInfo, whose setSexSelection and setAgeTitle use the
        // @BindView fields.
        ButterKnife.bind(this);
        // get the passed extra intent
        handlePassIntent();
        // set listener and so on
        initViews();
        // init title
        initTitleBar();
        // load cached avatar
        loadCurrentAvatar();
        // fill baby info
        fillBabyInfo();
        // request && update baby info
        if (initFlag != 1) {
            // Edit mode only; the response refills the form asynchronously after the cached values
            // are already shown.
            requestBabyInfo();
        }
        // show success page when initFlag is 1
        showSuccessIfFirstSetup();
    }

    private void fillBabyInfo() {
        // Today's date is read again on each call, so a later call from applyBabyInfoRsp also
        // refreshes it.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // fill baby info
        BabyInfoData babyInfoData = AccountUtil.getCurrentBabyInfoData(masterId);
        if (babyInfoData != null) {
            String babyName = babyInfoData.getNickname();
            // remove the space char in front and back
            if (!TextUtils.isEmpty(babyName)) {
                // Setting the text fires nameTextWatcher, and the selection puts the cursor after
                // the trimmed name.
                babyNameEdit.setText(babyName.trim());
                if (!TextUtils.isEmpty(babyName.trim())) {
                    babyNameEdit.setSelection(babyName.trim().length());
                }
            } else {
                babyNameEdit.setText("");
            }
            String birthday = babyInfoData.getBirthday();
            birthday = TextUtils.isEmpty(birthday) ? "" : birthday;
            birthdayEdit.setText(birthday);
            String sex = babyInfoData.getSex();
            // An empty sex defaults to boy; any value other than "boy", in any letter case, counts
            // as girl.
            boolean isBoy = TextUtils.isEmpty(sex) ? true : "boy".equalsIgnoreCase
                    (sex);
            setSexSelection(isBoy);

            // An empty or unparsable birthday gives null and the advice for month 0; otherwise
            // Calendar's 0-based month goes to setBabyAdvice.
            Date currentDate = DateUtil.parseDate(birthday);
            Calendar currentCalendar = Calendar.getInstance(Locale.CHINA);
            if (currentDate != null) {
                currentCalendar.setTimeInMillis(currentDate.getTime());
                setBabyAdvice(currentCalendar.get(Calendar.YEAR),currentCalendar.get(Calendar.MONTH));
            }else {
                tvAdvice.setText(Util.getBabyAdvice(getApplicationContext(), 0));
            }
        } else {
            setSexSelection(true);
            birthdayEdit.setText("");
            // With no cached info, setAgeTitle gets the boy suffix itself, so the title shows only
            // that suffix.
            String age = getString(R.string.baby_boy);
            setAgeTitle(age);
            tvAdvice.setText(Util.getBabyAdvice(getApplicationContext(), 0));
        }


        // Read back from the widgets, so the trimmed name and empty-string defaults are what
        // isInfoChanged compares. isBoy here is the field, already set by setSexSelection, because
        // the local isBoy ended with its block.
        originalBirthday = birthdayEdit.getText().toString();
        originalNickname = babyNameEdit.getText().toString();
        originalIsBoy = isBoy;
        // Needed because the birthday field has no watcher; only the name change triggers
        // updateFinishButton on its own.
        updateFinishButton();
    }

    /**
     * receive the passed intent
     */
    private void handlePassIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            initFlag = intent.getIntExtra("EXTRA_INIT_FLAG", 1);
            masterId = intent.getStringExtra("EXTRA_MASTER_ID");
        }
        MLog.logi("ConfigWifiThirdStepActivity", "handlePassIntent mCurrentMasterId:" + masterId);
        if (TextUtils.isEmpty(masterId)) {
            masterId = AccountUtil.getCurrentMasterId();
        }
    }

    /**
     * additional initialization
     */
    private void initViews() {

        babyNameEdit = (EditText) findViewById(R.id.baby_name);
        birthdayEdit = (EditText) findViewById(R.id.baby_birthday);
        boyLayout = (LinearLayout) findViewById(R.id.ll_boy);
        girlLayout = (LinearLayout) findViewById(R.id.ll_girl);
        finishButton = (TextView) findViewById(R.id.butn_finish);
        skipButton = (TextView) findViewById(R.id.butn_skip);
        skipLine = findViewById(R.id.tv_skip_line);
        adviceFlag = (ImageView) findViewById(R.id.im_advice_flag);
        // TYPE_NULL keeps the soft keyboard closed, so the birthday is entered only through the
        // picker.
        birthdayEdit.setInputType(InputType.TYPE_NULL);
        birthdayEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens on finger lift; returning false leaves the event to the
                // EditText's own handling, such as taking focus.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // focus on editText
                        Util.getFocus(birthdayEdit);
                        // Hides the keyboard that may still be open for the name field before the
                        // dialog appears.
                        Util.hideInputMethod(getApplicationContext(), babyNameEdit);
                        showBirthdayPicker();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Re-evaluates the finish button on every name edit.
        babyNameEdit.addTextChangedListener(nameTextWatcher);

        profileImage = (CircleImageView) findViewById(R.id.profile_image);
        profileImage.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setOnClickListener(this);
        boyLayout.setOnClickListener(this);
        girlLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // Used by onTouchEvent to hide the keyboard.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    /**
     * init title bar and listener
     */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText(R.string.baby_growth_advice);
        title.setVisibility(View.VISIBLE);

        ImageView backBtn = (ImageView) findViewById(R.id.im_back);
        // initFlag 1 shows skip instead of back
        if (initFlag == 1) {
            backBtn.setVisibility(View.GONE);
            skipButton.setVisibility(View.VISIBLE);
            skipLine.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
            skipLine.setVisibility(View.INVISIBLE);
        }
        // Back goes through finishDelayed, as do the skip button and the hardware back key.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDelayed();
            }
        });
    }

    /**
     * submit baby info to cloud server
     */
    private void submitBabyInfo() {
        // The name is checked as typed while the birthday is trimmed for its checks; the request
        // carries both as typed.
        final String babyName = babyNameEdit.getText().toString();
        final String birthday = birthdayEdit.getText().toString();
        final String sex = isBoy ? "boy" :
                "girl";
        // check if required info is filled
        // check name
        if (TextUtils.isEmpty(babyName)) {
            Toaster.show(getString(R.string.baby_name_is_not_empty));
        } else if(TextUtils.isEmpty(birthday.trim())){
            Toaster.show(R.string.baby_birthday_is_not_empty);
        }else if (isBirthdayAfterToday(birthday.trim())) {
            Toaster.show(R.string.baby_birthday_can_not_larger_totay);
        }else{
            AddBabyInfoReq request = new AddBabyInfoReq();
            request.setNickname(babyName);
            request.setBirthday(birthday);


            request.setSex(sex);
            // The controller id is sent only when masterId is non-empty.
            if (!TextUtils.isEmpty(masterId)) {
                request.setMainctl(masterId);
            }
            // Every delivered response is treated as success; its body is not read.
            ApiHelper.getInstance().addBabyInfo(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // add success
                    handleAddSuccess((JuanRspData) response);
                }

                public void handleAddSuccess(JuanRspData rsp) {
                    // The network service is started after saving only in edit mode.
                    if (initFlag != 1) {
                        IntentUtil.startNetworkService(GlobalApplication.mApp);
                    }
                    // cache baby info
                    cacheBabyInfo(babyName, birthday, sex);
                    // delay finish
                    finishDelayed();
                    showHomePageIfChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The failure text depends on the mode: add in first setup, modify otherwise.
                    if (initFlag == 1) {
                        Toaster.show(R.string.baby_info_add_failed);
                    } else {
                        Toaster.show(R.string.baby_info_modify_failed);
                    }
                }
            });
        }

    }

    /**
     * Returns true for a birthday later than today, and also for any string that does not split
     * into exactly three '-' separated parts, so submitBabyInfo rejects such input. Parts are
     * compared as year, 1-based month and day against the fields set in fillBabyInfo; a
     * non-numeric part makes Integer.parseInt throw NumberFormatException. Example: with
     * currentDay 10 in the current year and month, day 10 returns false and day 11 returns true.
     */
    private boolean isBirthdayAfterToday(String birthday) {
        String[] values = birthday.split("-");
        if (values == null || values.length != 3) {
            return true;
        }
        if (Integer.parseInt(values[0]) < currentYear) {
            return false;
        } else if (Integer.parseInt(values[0]) > currentYear) {
            return true;
        } else if (Integer.parseInt(values[0]) == currentYear) {
            if (Integer.parseInt(values[1]) < currentMonth) {
                return false;
            } else if (Integer.parseInt(values[1]) > currentMonth) {
                return true;
            } else if (Integer.parseInt(values[1]) == currentMonth) {
                if (Integer.parseInt(values[2]) <= currentDay) {
                    return false;
                }
            }
        }
        // Reached only when year and month equal today's and the day is later.
        return true;
    }

    /**
     * request baby info
     */
    private void requestBabyInfo() {
        // Sends an empty JuanReqData; masterId is not attached.
        JuanReqData reqData = new JuanReqData();
        ApiHelper.getInstance().getBabyInfo(reqData, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleBabyInfoRsp((GetBabyInfoRsp) response);
            }

            public void handleBabyInfoRsp(GetBabyInfoRsp rsp) {
                // The response is applied only when Util.activity returns false for this activity.
                if (!Util.activity(AddBabyInfoActivity.this)) {
                    applyBabyInfoRsp(rsp);
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, which leaves the cached values on screen.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * update local saved info from server
     */
    private void applyBabyInfoRsp(GetBabyInfoRsp rsp) {
        // Only the first entry of the returned list is used; a null response or an empty or
        // missing list changes nothing.
        if (rsp != null) {
            List<BabyInfoData> list = rsp.getData();
            if (list != null && list.size() > 0) {
                BabyInfoData babyInfoData = list.get(0);
                // The cache is updated before fillBabyInfo, so the refill reads the server values
                // and resets the recorded originals to them.
                updateCurrentBabyInfo(babyInfoData);
                fillBabyInfo();
                String imageUrl = babyInfoData.getImg();
                // The avatar URL from the response is shown but not written to the cache here.
                loadAvatar(imageUrl);
            }
        }
    }

    /**
     * cache baby info
     */
    private void cacheBabyInfo(String name, String birthday, String sex) {
        BabyInfoData babyInfoData = new BabyInfoData();
        babyInfoData.setNickname(name);
        babyInfoData.setBirthday(birthday);
        babyInfoData.setSex(sex);
        updateCurrentBabyInfo(babyInfoData);
    }

    /**
     * update local info
     */
    private void updateCurrentBabyInfo(BabyInfoData babyInfoData) {
        if (babyInfoData != null) {
            BabyInfoData localBabyInfo = AccountUtil.getCurrentBabyInfoData(AccountUtil
                    .getCurrentMasterId());
            if (localBabyInfo == null) {
                localBabyInfo = new BabyInfoData();
            }
            localBabyInfo.setMcid(masterId);
            localBabyInfo.setNickname(babyInfoData.getNickname());
            localBabyInfo.setBirthday(babyInfoData.getBirthday());
            localBabyInfo.setSex(babyInfoData.getSex());
            AccountUtil.setCurrentBabyInfoData(masterId, localBabyInfo);
        }
    }

    /**
     * save uploaded image url to local info
     */
    private void saveBabyImage(String img) {
        try {
            if (!TextUtils.isEmpty(img)) {
                BabyInfoData localBabyInfo = AccountUtil.getCurrentBabyInfoData(AccountUtil
                        .getCurrentMasterId());
                if (localBabyInfo != null) {
                    localBabyInfo.setImg(img);
                    AccountUtil.setCurrentBabyInfoData(masterId, localBabyInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * load local avatar
     */
    private void loadCurrentAvatar() {
        // Shows the cached avatar before any server response; nothing is loaded when there is no
        // entry or no image.
        BabyInfoData localBabyInfo = AccountUtil.getCurrentBabyInfoData(AccountUtil
                .getCurrentMasterId());
        if (localBabyInfo != null) {
            String imageUrl = localBabyInfo.getImg();
            loadAvatar(imageUrl);
        }
    }

    /**
     * load avatar from a local file or a url
     */
    private void loadAvatar(String avatarPath) {
        try {
            if (!TextUtils.isEmpty(avatarPath)) {
                File avatarFile = new File(avatarPath);
                if (avatarFile.exists()) {
                    Glide.with(this)
                            .load(avatarFile)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(profileImage.getDrawable())
                            .into(profileImage);
                }else{
                    Glide.with(this)
                            .load(avatarPath)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(profileImage.getDrawable())
                            .into(profileImage);
                    MLog.logi("test","addbabyinfo image = "+avatarPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * change sex layout seletion
     */
    private void setSexSelection(boolean isBoySelected) {
        if (isBoySelected) {
            isBoy = true;
            boyLayout.setBackgroundResource(R.drawable.bg_sex_boy);
            girlLayout.setBackgroundResource(R.drawable.bg_sex_unselected);
            adviceFlag.setImageResource(R.drawable.bookmarks_boy);
            imBoy.setImageResource(R.drawable.growadvice_icon_boy);
            tvBoy.setTextColor(getResources().getColor(R.color.color_29c6ff));
            imGirl.setImageResource(R.drawable.growadvice_icon_girl_unselect);
            tvGril.setTextColor(getResources().getColor(R.color.color_d6d9dc));

        } else {
            isBoy = false;
            girlLayout.setBackgroundResource(R.drawable.bg_sex_girl);
            boyLayout.setBackgroundResource(R.drawable.bg_sex_unselected);
            adviceFlag.setImageResource(R.drawable.bookmarks_girl);
            imBoy.setImageResource(R.drawable.growadvice_icon_boy_unselect);
            tvBoy.setTextColor(getResources().getColor(R.color.color_d6d9dc));
            imGirl.setImageResource(R.drawable.growadvice_icon_girl);
            tvGril.setTextColor(getResources().getColor(R.color.color_ff8c99));

        }
        String name = babyNameEdit.getText().toString();
        setAgeTitle(name);
    }

    /**
     * baby birthday picker
     */

    private void showBirthdayPicker() {

        try {
            String timeAndDate = birthdayEdit.getText().toString();
            final BirthdayPickerDialog picker = new BirthdayPickerDialog(this);
            picker.setDefault(timeAndDate);
            picker.setConfirm(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String birthday = picker.getSectionTime();
                    birthdayEdit.setText(birthday);
                    int year = picker.getYear();
                    int month = picker.getMonth();
                    setBabyAdvice(year, month);
                    updateFinishButton();
                }
            });
            picker.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the name label and the avatar open the avatar dialog.
            case R.id.tv_name:
            case R.id.profile_image:
                showAvatarDialog();
                break;
            case R.id.baby_birthday:
                showBirthdayPicker();
                break;
            case R.id.ll_boy:
                setSexSelection(true);
                break;
            case R.id.ll_girl:
                setSexSelection(false);
                break;
            case R.id.butn_finish:
                submitBabyInfo();
                break;
            case R.id.butn_skip:
                finishDelayed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CamearUtil gets the photoFile set in showAvatarDialog and reports a chosen path through
        // filePathListener, which uploads it.
        CamearUtil.onActivity(this, photoFile, filePathListener, requestCode, resultCode, data);
    }

    private void showAvatarDialog() {
        EventAgent.onEvent("66");
        UploadAvatarDialog dialog = new UploadAvatarDialog(this);
        dialog.setFromGalleryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A fresh file is created for each choice; for the gallery it is not given to the
                // launched activity, only to onActivityResult.
                photoFile = FileUtil.getNewPhotoFile();
                IntentUtil.startToMediaActivity(AddBabyInfoActivity.this);

            }
        });
        dialog.setFromCameraListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                photoFile = FileUtil.getNewPhotoFile();
                IntentUtil.startToCameraActivity(AddBabyInfoActivity.this, photoFile);
            }
        });
        dialog.show();
    }

    private CamearUtil.OnSelectFilePath filePathListener = new CamearUtil.OnSelectFilePath() {
        @Override
        public void onFilePath(String filePath) {
            uploadAvatar(filePath);
        }
    };

    /**
     * On success the server's image URL goes into the cache while the view shows the local file at
     * filePath; a null response changes nothing.
     */
    private void uploadAvatar(final String filePath) {
        String tag = "AddBabyInfoActivity";
        ApiHelper.getInstance().uploadBabyImage(filePath, tag, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleUploadRsp((UploadBabyAvatarRsp) response);
            }

            public void handleUploadRsp(UploadBabyAvatarRsp rsp) {
                if (rsp != null) {
                    String img = rsp.getData().getImgurl();
                    saveBabyImage(img);
                    MLog.logi("AddBabyInfoActivity", " iamge = "+img);
                    loadAvatar(filePath);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.show(getString(R.string.upload_avatar_failed));
            }
        });
    }

    /**
     * True when any form value differs from those recorded by the last fillBabyInfo call; the name
     * is compared against the trimmed cached name.
     */
    private boolean isInfoChanged() {
        return !originalNickname.equals(babyNameEdit.getText().toString()) ||
                !originalBirthday.equals(birthdayEdit.getText().toString()) ||
                originalIsBoy != isBoy;
    }

    public String getBabyAdviceByMonth(int BabyAge) {

        return Util.getBabyAdvice(getApplicationContext(), BabyAge);
    }

    /**
     * Age in whole months from the given year and 0-based month to now, ignoring days and never
     * below 1. Example: with current month index 2 and a birth one year earlier at index 5,
     * current becomes 2 + 12 = 14 and the result is 14 - 5 = 9. A birth in this month or later
     * gives 1.
     */
    public int getMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int differYear = currentYear - year;
        int differMonth = differYear * 12;

        int current = calendar.get(Calendar.MONTH);
        current += differMonth;
        int age = current - month ;
        return Math.max(age, 1);
    }

    /**
     * fillBabyInfo passes Calendar's 0-based month; the confirm handler passes picker.getMonth().
     */
    public void setBabyAdvice(int year, int month) {
        int month1 = getMonth(year, month);
        String advice = getBabyAdviceByMonth(month1);

        tvAdvice.setText(advice);
    }

    /**
     * Removes every occurrence of the sex suffix string from name, appends it once, and formats
     * the result into mong_mong_da. Example: a name N gives N plus the suffix, and a name already
     * ending in the suffix keeps a single copy.
     */
    public void setAgeTitle(String name) {
        String age = "";
        if (isBoy) {
            age = name.replace(getString(R.string.baby_boy), "") + getString(R.string.baby_boy);
        } else {
            age = name.replace(getString(R.string.baby_girgle), "") + getString(R.string.baby_girgle);
        }
        ageTitle.setText(getString(R.string.mong_mong_da, age));
    }

    /**
     * Runs last in onCreate, after this activity's form is filled; it closes the config activities
     * through ConfigWifiHelper and starts the add-success activity.
     */
    private void showSuccessIfFirstSetup() {
        // when initFlag is 1, close the config activities and show the success page
        if (initFlag == 1) {
            ConfigWifiHelper.getInstance().closeAllConfigNetworkActivity(this);
            IntentUtil.showAddSuccessActivity(this);
        }
    }

    /**
     * Passes whether the user edited the form, as judged by isInfoChanged; it runs only when
     * Util.activity(this) returns false.
     */
    private void showHomePageIfChanged() {
        if (!Util.activity(this)) {
            IntentUtil.showHomePageActivityBabyInfoChanged(this, isInfoChanged());
        }
    }

    /**
     * finish the activity after a short delay
     */
    private void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 200);
    }

    /**
     * update finish button status according to current baby info
     */
    private void updateFinishButton() {
        if (!TextUtils.isEmpty(babyNameEdit.getText().toString())
                && !TextUtils.isEmpty(birthdayEdit.getText().toString())) {
            Util.enableBtn(finishButton, R.drawable.sel_btn_solid);
            String name = babyNameEdit.getText().toString();
            setAgeTitle(name);
            ageTitle.setVisibility(View.VISIBLE);
        } else {
            Util.disableBtn(finishButton);
            ageTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Only onTextChanged acts, and it runs for every edit, including setText calls from
     * fillBabyInfo.
     */
    private TextWatcher nameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateFinishButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hide the keyboard when touching out area
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * back finishes the activity after a short delay
     */
    @Override
    public void onBackPressed() {
        finishDelayed();
    }
}
