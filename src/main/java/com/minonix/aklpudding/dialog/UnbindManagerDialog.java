/*
 * Shows a full-screen dialog that hands the current master's users, minus the current user, to a
 * ViewPager adapter and draws a row of page-indicator dots below it. onCreate binds the views and
 * applies any title and button texts stored before creation. It then loads the users and builds
 * the pager and dots; the pager and the dot count both read the loaded list. Closing goes through
 * dismissWithResult, which the dismissed flag limits to one run per showing. show and dismiss do
 * nothing when the owning Activity is finishing or the dialog is already in the wanted state, and
 * they drop any Throwable.
 */
package com.minonix.aklpudding.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.ChangeManagerPagerAdapter;
import com.minonix.aklpudding.model.data.User;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class UnbindManagerDialog extends Dialog {
    /**
     * Guards dismissWithResult so a listener fires at most once, even when several paths close the
     * dialog. It is reset each time show() actually shows the dialog.
     */
    boolean dismissed = false;
    /**
     * Kept from the constructor and used by createDot to inflate each dot view.
     */
    private Context context;
    private View contentLayout;
    private TextView titleView;
    private Button confirmButton;
    private Button cancelButton;
    private ChangeManagerPagerAdapter adapter;
    private ViewPager pager;
    private LinearLayout dotsLayout;
    /**
     * Set once by computeDotCount in onCreate and read by updateDots on every page change.
     */
    private int dotCount;

    /**
     * These text and listener fields hold values set before onCreate, when the view fields are
     * still null, so initViews can apply them later.
     */
    private String title;
    private String confirmText;
    private String cancelText;
    private String message;
    private String input;
    private String hint;

    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    private ArrayList<User> users;

    /**
     * Uses the NewDialog style. The back key and taps on the window view are also handled in code,
     * and both close the dialog without calling a listener.
     */
    public UnbindManagerDialog(Context context) {
        super(context, R.style.NewDialog);
        this.context = context;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unbind_manager);
        // Views must be bound first, because initPager and updateDots use pager and dotsLayout.
        initViews();
        // Users are loaded before initPager and computeDotCount, which both read this list;
        // calling them earlier would hit a null list.
        users = loadUsers();
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Filling the whole screen lets the R.id.window view catch taps around the content, which
        // close the dialog.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);

        initPager();
        computeDotCount();
        // The pager starts on page 0, so the first dot is drawn selected.
        updateDots(0);
    }

    private void initViews() {
        contentLayout = findViewById(R.id.layout);
        titleView = (TextView) findViewById(R.id.title);
        confirmButton = (Button) findViewById(R.id.confirm);
        cancelButton = (Button) findViewById(R.id.cancel);
        pager = (ViewPager) findViewById(R.id.change_manager);
        dotsLayout = (LinearLayout) findViewById(R.id.layout_dots);

        // Before this point the setters could only store values, since the view fields were null;
        // calling them again pushes the stored values into the views.
        setTitle(title);
        setConfirm(confirmText, confirmListener);
        setCancel(cancelText, cancelListener);

        // Taps on the window view close with result 3, which calls no listener.
        findViewById(R.id.window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWithResult(3);
            }
        });
        // A no-op listener makes the content view clickable, so a tap on it is consumed there and
        // does not reach an enclosing view's click handler, such as the window view's close.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing here
            }
        });
    }

    @Override
    public void onBackPressed() {
        dismissWithResult(3);
    }

    // 1 = confirm, 2 = cancel, anything else = plain dismiss
    private void dismissWithResult(int result) {
        if (!dismissed) {
            dismissed = true;
            dismiss();
            if (result == 1) {
                if (confirmListener != null) {
                    confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
            } else if (result == 2) {
                if (cancelListener != null) {
                    cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        }
    }

    /**
     * Each int overload resolves the string resource and delegates to the String overload;
     * getString throws for an unknown id.
     */
    public void setConfirm(int stringId, DialogInterface.OnClickListener listener) {
        setConfirm(getContext().getString(stringId), listener);
    }

    public void setCancel(int stringId, DialogInterface.OnClickListener listener) {
        setCancel(getContext().getString(stringId), listener);
    }

    @Override
    public void setTitle(int stringId) {
        setTitle(getContext().getString(stringId));
    }

    public void setMessage(int stringId) {
        setMessage(getContext().getString(stringId));
    }

    public void setInput(int stringId) {
        setInput(getContext().getString(stringId));
    }

    public void setHint(int stringId) {
        setHint(getContext().getString(stringId));
    }

    @Override
    public void setTitle(CharSequence text) {
        // Null or empty text is ignored here and the previous title stays, whereas
        // setTitle(String) with empty text hides the title view.
        if (!TextUtils.isEmpty(text)) {
            setTitle(text.toString());
        }
    }

    /**
     * The CharSequence overloads of setMessage, setInput and setHint delegate to private String
     * overloads that only store the text, since this dialog has no view for it.
     */
    public void setMessage(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            setMessage(text.toString());
        }
    }

    public void setInput(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            setInput(text.toString());
        }
    }

    public void setHint(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            setHint(text.toString());
        }
    }

    private void setMessage(String text) {
        message = text;
    }

    private void setInput(String text) {
        input = text;
    }

    private void setHint(String text) {
        hint = text;
    }

    /**
     * Before onCreate only the field is set. Afterwards the title is shown, or the view is hidden
     * when the title is empty.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            if (TextUtils.isEmpty(this.title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(this.title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empty text drops the listener and hides the button. A confirm click calls confirmListener
     * directly rather than through dismissWithResult, so the dialog stays open and dismissed is
     * not set. The field is read at click time, so a later setConfirm changes which listener runs.
     */
    public void setConfirm(String text, final DialogInterface.OnClickListener listener) {
        confirmText = text;
        confirmListener = listener;
        if (confirmButton != null) {
            if (TextUtils.isEmpty(confirmText)) {
                confirmListener = null;
                confirmButton.setOnClickListener(null);
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setText(confirmText);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (confirmListener != null) {
                            confirmListener.onClick(UnbindManagerDialog.this, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike confirm, a cancel click goes through dismissWithResult(2), so the dialog closes first
     * and cancelListener then runs at most once per showing.
     */
    public void setCancel(String text, final DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        if (cancelButton != null) {
            if (TextUtils.isEmpty(cancelText)) {
                cancelListener = null;
                cancelButton.setOnClickListener(null);
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setText(cancelText);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissWithResult(2);
                    }
                });
                cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Only page selection is used: each newly selected page redraws the dots with that index
     * highlighted.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            updateDots(arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Needs both pager and users to be set, which is why onCreate calls it after initViews and
     * loadUsers.
     */
    private void initPager() {
        adapter = new ChangeManagerPagerAdapter(getContext(), users);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageListener);
    }

    /**
     * Returns null until onCreate has created the adapter; after that it forwards to the adapter.
     */
    public User getTranUser() {
        return (adapter == null ? null : adapter.getTranUser());
    }

    /**
     * Must run after loadUsers, since it reads users.size(); the count comes from Util.getCeilNum
     * applied to that size and 2.
     */
    private void computeDotCount() {

        int userCount;
        userCount = users.size();
        dotCount = Util.getCeilNum(userCount, 2);
    }

    /**
     * Rebuilds the whole row on each call instead of swapping images. Example: dotCount 3 and
     * curPage 1 give unselected, selected, unselected; a curPage outside 0 to dotCount-1 leaves
     * every dot unselected.
     */
    private void updateDots(int curPage) {
        dotsLayout.removeAllViews();
        for (int i = 0; i < dotCount; i++) {
            View tmpDot;
            if (curPage == i) {
                tmpDot = createDot(true);
            } else {
                tmpDot = createDot(false);
            }
            dotsLayout.addView(tmpDot);
        }
    }

    private View createDot(boolean hasSelect) {
        // Inflating with a null parent means the layout_ attributes on item_dot's root are not
        // applied, so addView gives the dot the parent's default layout parameters.
        View dot = LayoutInflater.from(context).inflate(R.layout.item_dot, null);
        ImageView dotImageView = (ImageView) dot.findViewById(R.id.dot);
        if (hasSelect) {
            dotImageView.setImageResource(R.drawable.dot_selected);
        } else {
            dotImageView.setImageResource(R.drawable.dot_unselected);
        }
        return dot;
    }

    /**
     * The master's list is copied into a new ArrayList so that removing the current user leaves
     * the list returned by getUsers unchanged. remove(Object) matches by equals and removes only
     * the first match, so a duplicate entry for the current user would stay.
     */
    private ArrayList<User> loadUsers() {
        User user = AccountUtil.getCurrentUser();
        ArrayList<User> tmpUsers = AccountUtil.getCurrentMaster().getUsers();
        ArrayList<User> retUsers = new ArrayList<>();
        retUsers.addAll(tmpUsers);
        if (retUsers.contains(user)) {
            retUsers.remove(user);
        }
        return retUsers;
    }

    @Override
    public void show() {
        // Showing is skipped when the context is a finishing Activity or when the dialog is
        // already visible, and only an actual show resets dismissed. Any Throwable is caught and
        // dropped, so a failed show returns silently.
        try {
            Context context = getContext();
            if (context != null && context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    if (isShowing()) {
                        return;
                    } else {
                        dismissed = false;
                        super.show();
                    }
                } else {
                    return;
                }
            } else {
                if (isShowing()) {
                    return;
                } else {
                    dismissed = false;
                    super.show();
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void dismiss() {
        // Follows the same checks as show: nothing happens when the Activity is finishing or the
        // dialog is not visible, and any Throwable is dropped. dismissWithResult still sets
        // dismissed and calls its listener in those cases.
        try {
            Context context = getContext();
            if (context != null && context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    if (isShowing()) {
                        super.dismiss();
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                if (isShowing()) {
                    super.dismiss();
                } else {
                    return;
                }
            }
        } catch (Throwable e) {
        }
    }
}
