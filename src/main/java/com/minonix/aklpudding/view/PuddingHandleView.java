/*
 * A bottom input panel for sending text that a device reads aloud: an input box, a row of icon
 * buttons and a fold-out container that hosts one fragment at a time in place of the soft
 * keyboard. Button clicks pick the fragment, highlight the matching icon and reveal the container,
 * while the input box, phrase taps and history picks all go through sendText, which posts a
 * textToSpeech command and records successes in a local history table. The container's height
 * follows the measured keyboard height, which is also saved in preferences. setFragmentManager
 * must be called before any button switches fragments, since every switch goes through that
 * manager.
 */
package com.minonix.aklpudding.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.NearTTSActivity;
import com.minonix.aklpudding.activity.MinonixVideoActivity;
import com.minonix.aklpudding.dao.DaoMaster;
import com.minonix.aklpudding.dao.DaoSession;
import com.minonix.aklpudding.dao.TTSContentDao;
import com.minonix.aklpudding.fragment.EmotionFragment;
import com.minonix.aklpudding.fragment.HabitFragment;
import com.minonix.aklpudding.fragment.ResponseFragment;
import com.minonix.aklpudding.fragment.TTSHistoryFragment;
import com.minonix.aklpudding.fragment.TTSVoiceBreakFragment;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.SendTTSTextData;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanHttpMasterCmd;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.TTSContent;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.playlist.ui.PlayListFragment;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;

/**
 * <p>
 * 介绍：
 * 人机对话底部页面View
 * </p>
 */
public class PuddingHandleView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the fragments and has its height set to the keyboard height, so opening a panel takes
     * the keyboard's place without shifting the layout.
     */
    private FrameLayout contentContainer;
    private EditText inputText;
    private FragmentManager fragmentManager;
    /**
     * The fragment currently shown in the container; switchFragment hides this one and skips work
     * when asked to show it again.
     */
    private Fragment currentFragment;
    private EmotionFragment emotionFragment;
    private HabitFragment habitFragment;

    private TTSVoiceBreakFragment voiceBreakFragment;
    private TTSHistoryFragment historyFragment;

    /**
     * Last applied keyboard height in pixels; stays 0 until a value above SOFTKEYWORDDAYU has been
     * applied.
     */
    private int keyboardHeight;

    private ImageView habitButton;
    private ImageView emojiButton;
    private ImageView funnyButton;
    private ImageView musicButton;
    private ImageView changeVoiceButton;
    private ResponseFragment responseFragment;
    private ImageView historyButton;
    /**
     * Threshold of 200dp, worked out once at class load from the application context; smaller
     * visible-frame differences are not treated as a keyboard.
     */
    public static final int SOFTKEYWORDDAYU = Util.dip2px(GlobalApplication.mApp, 200);
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private TTSContentDao contentDao;
    private OnSendTTSListener sendListener;
    private ApiHelper apiHelper = ApiHelper.getInstance();

    private boolean hasText;
    private View clearButton;
    private View.OnClickListener clickListener;
    private TTSVoiceBreakFragment.RecorderListener recorderListener;

    private PlayListFragment playListFragment;
    private View inputLayout;
    /**
     * Computed once in initView; picks which statistics event ids sendText and showHistoryStatus
     * report.
     */
    private boolean isNearTts;

    public PuddingHandleView(Context context) {
        this(context, null);
    }

    public PuddingHandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PuddingHandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The database is opened before the views are built, so the DAO exists before any send can
        // complete.
        initDatabase();
        initView(context);
    }

    /**
     * Only collapses the container; unlike backInitStatus it leaves icons and keyboard as they
     * are.
     */
    public void hide() {
        if (contentContainer != null && contentContainer.getVisibility() == View.VISIBLE) {
            contentContainer.setVisibility(View.GONE);
        }
    }

    public void setViewEnable(boolean enable) {
        inputText.setEnabled(enable);
    }

    public boolean isShow() {
        return contentContainer.getVisibility() == View.VISIBLE;
    }

    public EditText getInputView() {
        return inputText;
    }

    public View getLayoutInput(){
        return inputLayout;
    }

    private void initView(Context context) {
        View layout = inflate(context, R.layout.item_pudding_handle, this);
        final View rootView = findViewById(R.id.root_container);

        contentContainer = (FrameLayout) layout.findViewById(R.id.content_container);
        // Starts the container at the saved height; values at or below the threshold are ignored,
        // so the layout height stays in force.
        applyKeyboardHeight(SharedPreferencesUtil.getKeyboardHeight());

        historyButton = (ImageView) layout.findViewById(R.id.btn_tts_history);
        historyButton.setOnClickListener(this);

        inputLayout = findViewById(R.id.layout_input);
        inputText = (EditText) layout.findViewById(R.id.btn_tts_input);
        // Input stays disabled until show or showSoftInput enables it.
        inputText.setEnabled(false);
        inputText.addTextChangedListener(inputTextWatcher);
        inputText.setOnTouchListener(inputTouchListener);

        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Util.dip2px(getContext(), 7);


        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);

        habitButton = (ImageView) findViewById(R.id.im_habit);
        habitButton.setOnClickListener(this);

        emojiButton = (ImageView) findViewById(R.id.im_enjoy);
        emojiButton.setOnClickListener(this);

        funnyButton = (ImageView) findViewById(R.id.im_funny);
        funnyButton.setOnClickListener(this);

        changeVoiceButton = (ImageView) findViewById(R.id.im_change_voice);
        changeVoiceButton.setOnClickListener(this);

        musicButton = (ImageView) findViewById(R.id.im_music);
        musicButton.setOnClickListener(this);

        // Registers a one-off height measurement only when the saved height looks unmeasured.
        watchKeyboardHeight(rootView);
        isNearTts = isNearTtsActivity();
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the keyboard's send key and on an unspecified action such as a plain
                // Enter; returning true consumes every action, so the editor performs no default
                // step.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    //打字回车键
                    String content = inputText.getText().toString();
                    sendText(content);
                }
                return true;
            }
        });
    }

    /**
     * Resets to the collapsed state: keyboard hidden, all icons unselected (id 0 matches none),
     * container gone.
     */
    public void backInitStatus() {
        hideSoftInput();
        updateIcons(0);
        hide();
    }

    /**
     * Keyboard-area height seen on the previous layout pass, used only to log a drop of more than
     * 50 pixels.
     */
    private int lastKeyboardHeight = 0;

    private void watchKeyboardHeight(@NonNull final View rootView) {
        int saveKeyboardHeight = SharedPreferencesUtil.getKeyboardHeight();
        // Measures only when the stored height equals 270dp or is at most the threshold; any other
        // stored value is taken as already measured and no listener is added.
        if(saveKeyboardHeight == Util.dip2px(getContext(), 270) || saveKeyboardHeight <= SOFTKEYWORDDAYU) {

            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    // The area under the visible frame is the keyboard height: for example a 1920
                    // px tall root with the visible frame ending at 1100 gives 820 px.
                    int screenHeight = rootView.getRootView().getHeight();
                    int heightDiffer = screenHeight - r.bottom;
                    if (lastKeyboardHeight - heightDiffer > 50) {
                        MLog.logd("PuddingHandleView","key board dismiss");
                    }

                    lastKeyboardHeight = heightDiffer;
                    // 超过阈值时，一般为显示虚拟键盘事件
                    if (heightDiffer > SOFTKEYWORDDAYU) {
                        applyKeyboardHeight(heightDiffer);
                        SharedPreferencesUtil.setKeyboardHeight(heightDiffer);
                        // removeOnGlobalLayoutListener exists only from Jelly Bean on; older
                        // releases need the older method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Sets the container to full width and exactly the keyboard height; values at or below the
     * threshold are dropped so a half-open or absent keyboard never shrinks the panel.
     */
    private void applyKeyboardHeight(int heightDiffer) {
        if (heightDiffer > SOFTKEYWORDDAYU) {
            keyboardHeight = heightDiffer;
            Log.d("TAG","keyboard height  is :"+keyboardHeight);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            contentContainer.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Must run before any panel switch, because it installs the habit fragment as the starting
     * currentFragment.
     */
    public void setFragmentManager(FragmentManager manager) {
        this.fragmentManager = manager;
        initCurrentFragment();
    }

    /**
     * Adds the target on first use and only shows it later, so each fragment keeps its state while
     * hidden; commitAllowingStateLoss lets switches happen even after state has been saved.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (currentFragment != to) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.content_container, to).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
            currentFragment = to;
        }
    }

    /**
     * Lets the playlist fragment swap in its own nested pages, hiding whatever is shown now.
     */
    public void switchFromPlayListFragment(Fragment to){
        switchFragment(currentFragment,to);
    }

    /**
     * Removal is skipped for null or not-yet-added fragments, which would otherwise make the
     * transaction invalid.
     */
    public void remoeFragmentFromPlayListFragmet(Fragment fragment){
        if(fragment!=null && fragment.isAdded()){
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void initCurrentFragment() {
        ensureHabitFragment();
    }

    /**
     * Uses replace rather than add, clearing anything already in the container, and runs only once
     * since later calls find the fragment present.
     */
    private void ensureHabitFragment() {
        if (habitFragment == null) {
            habitFragment = new HabitFragment();
            habitFragment.setInputView(inputText);
            fragmentManager.beginTransaction().replace(R.id.content_container, habitFragment).commitAllowingStateLoss();
            currentFragment = habitFragment;
        }
    }


    public void hideMusic(){
        musicButton.setVisibility(View.GONE);
    }

    /**
     * Playlist opens through the same three steps as the other panels: switch fragment, highlight
     * icon, reveal container.
     */
    private void showPlayList(int id){
        showPlayListFragment();
        updateIcons(id);
        show();
    }

    @Override
    public void onClick(View v) {
        // Inside the video screen no button works until the video connection is up; the click only
        // shows a waiting message.
        if(getContext() != null && getContext() instanceof MinonixVideoActivity)
        {
            MinonixVideoActivity minonixVideoActivity = (MinonixVideoActivity) getContext();
            if(minonixVideoActivity != null && !minonixVideoActivity.isVideoConnected()){
                Toaster.show(R.string.wait_for_video_connected);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.btn_clear:
                inputText.setText("");
                break;
            // Each panel button follows one pattern: switch fragment, highlight its own icon
            // (which also hides the keyboard), reveal the container, then tell the outside
            // listener.
            case R.id.im_habit:
                showHabitFragment();
                updateIcons(v.getId());
                show();
                notifyClickListener();
                break;
            case R.id.im_enjoy:
                showEmotionFragment();
                updateIcons(v.getId());
                show();
                notifyClickListener();
                break;
            case R.id.im_funny:
                showResponseFragment();
                updateIcons(v.getId());
                show();
                notifyClickListener();
                break;
            case R.id.im_change_voice:
                showVoiceBreakFragment();
                updateIcons(v.getId());
                show();
                notifyClickListener();
                break;
            case R.id.im_music:
                showPlayList(v.getId());
                notifyClickListener();
                break;
            case R.id.btn_tts_history:
                // History reveals the container before switching, and showHistoryStatus reports an
                // event only when the history panel is not already current.
                show();
                showHistoryStatus();
                updateIcons(v.getId());
                notifyClickListener();
                break;
        }
    }

    /**
     * 在主线程中进行
     */
    private void updateIcons(int id) {
        // Each icon shows its pressed drawable only when its id matches; passing 0 or any other id
        // turns all six off.
        habitButton.setImageResource(id == R.id.im_habit ? R.drawable.btn_habit_p : R.drawable.btn_habit_n);
        emojiButton.setImageResource(id == R.id.im_enjoy ? R.drawable.btn_emoji_p : R.drawable.btn_emoji_n);
        funnyButton.setImageResource(id == R.id.im_funny ? R.drawable.btn_funny_p : R.drawable.btn_funny_n);
        changeVoiceButton.setImageResource(id == R.id.im_change_voice ? R.drawable.btn_change_voice_p : R.drawable.btn_change_voice_n);
        musicButton.setImageResource(id == R.id.im_music ? R.drawable.btn_music_p : R.drawable.btn_music_n);
        historyButton.setImageResource(id == R.id.btn_tts_history ? R.drawable.btn_history_p : R.drawable.btn_history_n);
        // Selecting a panel always hides the keyboard, since the panel takes its space.
        hideSoftInput();

    }

    private void showHabitFragment() {
        ensureHabitFragment();
        // ensureHabitFragment may create the fragment first, so habitFragment is never null when
        // switched to.
        switchFragment(currentFragment, habitFragment);
    }

    private void showEmotionFragment() {
        if (emotionFragment == null) {
            emotionFragment = new EmotionFragment();
        }
        switchFragment(currentFragment, emotionFragment);
    }

    private void showResponseFragment() {
        if (responseFragment == null) {
            responseFragment = new ResponseFragment();
            responseFragment.setInputView(inputText);
        }

        switchFragment(currentFragment, responseFragment);

        // The tag callback is set again on every showing; a tapped tag is sent straight away as
        // speech text.
        responseFragment.setOnTagClick(new ResponseFragment.OnTagClick() {
            @Override
            public void onTag(String tag) {
                sendText(tag);
            }
        });

    }

    private void showVoiceBreakFragment() {
        if (voiceBreakFragment == null) {
            voiceBreakFragment = new TTSVoiceBreakFragment();
            // The recorder listener is read only when this fragment is first created, so
            // setRecorderListener must be called before the change-voice button is first pressed.
            voiceBreakFragment.setRecorderListener(recorderListener);
            voiceBreakFragment.setOnBackPressedListener(new TTSVoiceBreakFragment.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    if(voiceBreakFragment!=null) {
                        // Back from the voice panel pops the fragment manager's back stack.
                        fragmentManager.popBackStack();
                    }
                }
            });
        }
        switchFragment(currentFragment, voiceBreakFragment);
    }

    private void showPlayListFragment(){
        if(playListFragment==null){
            HomePageCenterData categoryBean = new HomePageCenterData();
            //需要展示分类
            categoryBean.setAct("cate");
            playListFragment = PlayListFragment.newInstance(categoryBean);
            playListFragment.setPuddingHandleView(this);
            playListFragment.setOnPlayListFragmentInteractionListener(new PlayListFragment.OnPlayListFragmentInteractionListener() {
                @Override
                public void onPlayListFramentItemClick(HomePageCenterData bean) {
                    playListFragment.addFragment(PlayListFragment.newInstance(bean, true));
                }

                @Override
                public void onBackBeforeFreament() {
                    playListFragment.backBeforeFragment();
                }
            });
        }
        // Switches to the playlist's currently visible nested page rather than the root, so
        // returning keeps the user where they left off.
        switchFragment(currentFragment,playListFragment.getCrurntFragment());
    }

    public void showCLickPlayStatus(){
        // Prefers the category now playing and falls back to the stopped one; -1 from both means
        // nothing to show and the method does nothing.
        int categoryId = PlayUtil.getPlayingCategoryId();
        if(categoryId==-1){
            categoryId = PlayUtil.getStopedCategoryId();
        }

        if(categoryId!=-1){
            showPlayList(R.id.im_music);

            HomePageCenterData categoryBean = new HomePageCenterData();
            categoryBean.setId(categoryId);
            categoryBean.setAct("tag");
            PlayListFragment localPlayListFragment = (PlayListFragment) playListFragment.getCrurntFragment();
            // Pushes a tag page only when the visible page shows another category: with stopped id
            // 12 and the visible page on 5, a page for 12 is added, while on 12 nothing is pushed.
            if(categoryBean!=null && localPlayListFragment.getCategoryId()!=categoryId){
                playListFragment.addFragment(PlayListFragment.newInstance(categoryBean, true));
            }
        }
    }

    private void sendText(final String content) {
        // Blank or whitespace-only text is rejected with a message and nothing is sent.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            if (sendListener != null)
                sendListener.preSend();
            Toaster.show(R.string.sending_tts);
            // The input is cleared before the request so the user sees the send at once; the error
            // handler puts the text back.
            inputText.setText("");

            if (isNearTts) {
                EventAgent.onEvent("14");
            }else{
                EventAgent.onEvent("28");
            }

            final JuanHttpMasterCmd mJuanHttpMasterCmd = new JuanHttpMasterCmd();
            SendTTSTextData sendTTSTextData = new SendTTSTextData();
            // The command targets the current main device id and carries the raw text to the
            // VoiceServer textToSpeech action.
            sendTTSTextData.setMainctl(AccountUtil.getCurrentMasterId());
            sendTTSTextData.setText(content);
            mJuanHttpMasterCmd.setAction("VoiceServer/textToSpeech");
            mJuanHttpMasterCmd.setData(sendTTSTextData);
            apiHelper.sendMasterCmd(mJuanHttpMasterCmd, "PuddingHandleView", false, new Response.Listener<JuanRspData>() {
                @Override
                public void onResponse(JuanRspData response) {
                    //保存数据
                    Toaster.show(R.string.send_success);
                    // History is written only after the server accepts the text, then an existing
                    // history list is refreshed to show it.
                    saveHistory(content);
                    if (historyFragment != null) historyFragment.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Restores the failed text with the cursor at its end, so the user can retry
                    // or edit it.
                    inputText.setText(content);
                    inputText.setSelection(content.length());
                    ApiException mApiException = Util.getApiException(error);
                    if (mApiException != null) {
                        // A known API error code shows its mapped message; an empty mapping or a
                        // non-API error falls back to the generic failure text.
                        String errorMsg = ErrorCodeData.getErrorMsg(mApiException.getErrorCode());
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toaster.show(errorMsg);
                        } else {
                            Toaster.show(R.string.send_fail);
                        }
                    }else {
                        Toaster.show(R.string.send_fail);
                    }

                }
            });
        } else {
            Toaster.show(R.string.content_can_not_null);
        }
    }

    public void showSoftInput() {
        // Input is enabled first because it starts disabled and a disabled view cannot take focus.
        inputText.setEnabled(true);
        inputText.requestFocus();
        Util.showInputMethod(getContext(), inputText);
    }

    public void hideSoftInput() {
        Util.hideInputMethod(getContext(), inputText);
    }

    public void showHistoryStatus() {
        // The switch event is reported only on a change of panel; choosing history while it is
        // already shown reports nothing.
        if(currentFragment!=historyFragment){
            //是一个切换效果
            if (isNearTts) {
                EventAgent.onEvent("18");
            }else{
                EventAgent.onEvent("33");
            }
        }
        showHistoryFragment();
    }

    private void showHistoryFragment() {
        if (historyFragment == null) {
            historyFragment = new TTSHistoryFragment();
            historyFragment.setOnItemSelectedListener(new TTSHistoryFragment.OnItemSelectedListener() {
                @Override
                public void onItemSelected(TTSContent tts) {
                    // Choosing a history entry sends its text again, which on success also moves
                    // it to the newest spot.
                    sendText(tts.getContent());
                }
            });
        }
        switchFragment(currentFragment, historyFragment);
    }

    public void show() {
        // Input is enabled only on the change from hidden to visible; calling this while already
        // visible changes nothing.
        if (contentContainer.getVisibility() != VISIBLE) {
            contentContainer.setVisibility(VISIBLE);
            inputText.setEnabled(true);
        }
    }

    public void initShow() {
        show();
        // Sets the habit icon directly without updateIcons, so the other icons and the keyboard
        // are left alone.
        habitButton.setImageResource(R.drawable.btn_habit_p);
    }


    private void setClearVisible(boolean show) {
        clearButton.setVisibility(show ? VISIBLE : GONE);
    }

    private SQLiteDatabase db;

    /**
     * Any failure is only logged, leaving contentDao null; saveHistory then fails inside its own
     * try and history is simply not saved.
     */
    private void initDatabase() {
        try {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getContext(), "tts_db", null);
            db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            contentDao = daoSession.getTTSContentDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * preSend fires before each request starts; sendSuccess fires only after the sent text has
     * been stored.
     */
    public interface OnSendTTSListener {
        void preSend();

        void sendSuccess(TTSContent tts);
    }

    private void saveHistory(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                // Runs deleteLast, then removes any row with the same text before inserting, so a
                // repeated phrase keeps a single, newest entry.
                deleteLastHistory();
                TTSContent cont = new TTSContent();
                cont.setContent(content);
                contentDao.deleteByContent(content);

                contentDao.insert(cont);
                // The listener gets the just-inserted object; any database error skips this call
                // and is only logged.
                if (sendListener != null) sendListener.sendSuccess(cont);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void deleteLastHistory() {
        contentDao.deleteLast();
    }

    public void setOnSendSuccessListener(OnSendTTSListener sendListener) {
        this.sendListener = sendListener;

    }
    public void setOnClickListenrer(View.OnClickListener listener) {
        clickListener = listener;
    }
    /**
     * The outside listener is called with a null view, so it must not rely on its argument.
     */
    private void notifyClickListener() {
        if (clickListener != null) {
            clickListener.onClick(null);
        }
    }


    private OnTouchListener inputTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // A press on the input opens the container and keyboard together so the panel area
                // is already sized when the keyboard appears.
                case MotionEvent.ACTION_DOWN:
                    contentContainer.setVisibility(VISIBLE);
                    showSoftInput();
                    notifyClickListener();
            }
            // Returning false lets the EditText still handle the touch, such as placing the
            // cursor.
            return false;
        }
    };

    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button is shown exactly when the input holds any text.
            if (TextUtils.isEmpty(s)) {
                hasText = false;
                setClearVisible(false);
            } else {
                hasText = true;
                setClearVisible(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    public void setRecorderListener(TTSVoiceBreakFragment.RecorderListener recorderListener) {
        this.recorderListener = recorderListener;
    }

    private boolean isNearTtsActivity() {
        return getContext() != null && getContext() instanceof NearTTSActivity;
    }

    /**
     * Returns 0 until a keyboard height above the threshold has been applied.
     */
    public int getContentViewHeight(){
        return  keyboardHeight;
    }

    public boolean isChangeVoiceShow(){
        // True only while the container is visible and the voice-change fragment is the current
        // one.
        if(isShow() && currentFragment!=null && currentFragment instanceof TTSVoiceBreakFragment){
            return true;
        }
        return false;
    }
}
