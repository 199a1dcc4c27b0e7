/*
 * Lets the user pick a start time and an end time on cyclic wheels: hours 0 to 23 and minutes in
 * steps of 10, six positions. setDefault parses a time string into start and end hour and minute
 * fields, and initViews uses those fields to position the wheels, so defaults need to be set
 * before the views are built. showTimeSection picks the item layout, and with it whether items
 * show a day/night icon or a unit label. The getters read the wheels' current positions. Each
 * close path goes through dismissWithResult, which delivers at most one callback per show.
 */
package com.minonix.aklpudding.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.spinnerwheel.AbstractWheel;
import com.minonix.aklpudding.spinnerwheel.OnWheelScrollListener;
import com.minonix.aklpudding.spinnerwheel.adapters.AbstractWheelTextAdapter;
import com.minonix.aklpudding.util.DateUtil;
import com.minonix.aklpudding.util.Util;

public class TimePickerDialog extends BaseDialog {
    public static final int DIALOG_CLICK_CHANGE_MANAGER = 101;
    public static final int DIALOG_CLICK_CHANGE_NAME = 102;
    public static final int DIALOG_CLICK_DEL_MEMBER = 103;
    private View windowView;
    private View layoutView;
    private DialogInterface.OnClickListener cancelListener;
    private AbstractWheel startTimeWheel;
    private AbstractWheel endTimeWheel;
    private AbstractWheel startMinWheel;
    private AbstractWheel endMinWheel;
    private AbstractWheel startBakWheel;
    private AbstractWheel endBakWheel;

    private TimeWheelAdapter startTimeAdapter;
    private TimeWheelAdapter endTimeAdapter;
    private TimeWheelAdapter startMinAdapter;
    private TimeWheelAdapter endMinAdapter;
    private TimeWheelAdapter startBakAdapter;
    private TimeWheelAdapter endBakAdapter;
    private DialogInterface.OnClickListener confirmListener;
    private int startHour;
    private int startMin;
    private int endHour;
    private int endMin;
    /**
     * Set by the first dismissWithResult call and cleared in show, so repeated taps or back
     * presses deliver at most one callback.
     */
    private boolean dismissed = false;

    /**
     * Read in initViews to pick the item layout and in every getItem call to choose between icon
     * and label views, so it has to be set before initViews.
     */
    private boolean showTimeSection = false;
    private int itemLayoutId;
    private View confirmTimeView;
    private String defaultTime;

    public TimePickerDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setIsShowTimeSection(boolean showTimeSection) {
        this.showTimeSection = showTimeSection;
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_time_picker;
    }

    @Override
    public void initViews() {

        // Has to run before any TimeWheelAdapter is created, because the adapter constructor
        // passes itemLayoutId to its superclass.
        if (showTimeSection) {
            itemLayoutId = R.layout.item_time_picker;
        } else {
            itemLayoutId = R.layout.item_time_picker1;
        }
        windowView = findViewById(R.id.window);
        layoutView = findViewById(R.id.layout);
        layoutView = findViewById(R.id.layout);
        startTimeWheel = (AbstractWheel) findViewById(R.id.start_time);
        startMinWheel = (AbstractWheel) findViewById(R.id.start_min);
        endTimeWheel = (AbstractWheel) findViewById(R.id.end_time);
        endMinWheel = (AbstractWheel) findViewById(R.id.end_min);

        startBakWheel = (AbstractWheel) findViewById(R.id.start_bak);
        endBakWheel = (AbstractWheel) findViewById(R.id.end_bak);

        confirmTimeView = findViewById(R.id.confirm_time);

        // Attaches the confirm click handler now that confirmTimeView exists. A listener passed to
        // setConfirm earlier was only stored.
        setConfirm(confirmListener);

        // Unit type 1 gives 24 items, so item index equals the hour and setCurrentItem(startHour)
        // selects that hour directly.
        startTimeAdapter = new TimeWheelAdapter(mContext, startTimeWheel);
        startTimeAdapter.setUnitType(1);
        startTimeWheel.setCyclic(true);
        startTimeWheel.setViewAdapter(startTimeAdapter);
        // The scroll callbacks toggle the adapter's scrolling flag, so the current-item styling is
        // dropped while the wheel moves and restored when it stops.
        startTimeWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                startTimeAdapter.startScrolling();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                startTimeAdapter.stopScrolling();
            }
        });
        startTimeWheel.setCurrentItem(startHour);

        startMinAdapter = new TimeWheelAdapter(mContext, startMinWheel);
        startMinAdapter.setUnitType(2);
        startMinWheel.setCyclic(true);
        startMinWheel.setViewAdapter(startMinAdapter);
        startMinWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                startMinAdapter.startScrolling();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                startMinAdapter.stopScrolling();
            }
        });
        // Minutes map to items in steps of 10, and integer division rounds down. A default minute
        // of 35 selects item 3, which shows 30.
        startMinWheel.setCurrentItem(startMin / 10);

        endTimeAdapter = new TimeWheelAdapter(mContext, endTimeWheel);
        endTimeAdapter.setUnitType(1);
        endTimeWheel.setCyclic(true);
        endTimeWheel.setViewAdapter(endTimeAdapter);
        endTimeWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                endTimeAdapter.startScrolling();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                endTimeAdapter.stopScrolling();
            }
        });
        // Without a prior setDefault, the hour and minute fields are 0, so all four wheels start
        // at item 0.
        endTimeWheel.setCurrentItem(endHour);

        endMinAdapter = new TimeWheelAdapter(mContext, endMinWheel);
        endMinAdapter.setUnitType(2);
        endMinWheel.setCyclic(true);
        endMinWheel.setViewAdapter(endMinAdapter);
        endMinWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                endMinAdapter.startScrolling();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                endMinAdapter.stopScrolling();
            }
        });
        endMinWheel.setCurrentItem(endMin / 10);

        // The two bak wheels are given highlight mode and minute units but no starting item. In
        // highlight mode getItem paints every item in the transparent color.
        startBakAdapter = new TimeWheelAdapter(mContext, startBakWheel);
        startBakAdapter.setHighlightEnabled(true);
        startBakAdapter.setUnitType(2);
        startBakWheel.setCyclic(true);

        startBakWheel.setViewAdapter(startBakAdapter);
        startBakWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                startBakAdapter.startScrolling();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                startBakAdapter.stopScrolling();
            }
        });

        endBakAdapter = new TimeWheelAdapter(mContext, endBakWheel);
        endBakAdapter.setHighlightEnabled(true);
        endBakAdapter.setUnitType(2);
        endBakWheel.setCyclic(true);

        endBakWheel.setViewAdapter(endBakAdapter);
        endBakWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                endBakAdapter.startScrolling();
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                endBakAdapter.stopScrolling();
            }
        });

        // windowView is the same view found again. The later setOnClickListener call on it
        // replaces this one, and both close with code 3.
        findViewById(R.id.window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(3);
            }
        });
        // This empty listener is replaced by the one set on layoutView further down, so taps on
        // the panel also close the dialog with code 3.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(3);
            }
        });

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(3);
            }
        });
        // The cancel view uses code 2, which calls cancelListener whatever mDismissIsCancel holds.
        findViewById(R.id.cancel_time).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissWithResult(2);
                    }
                });
    }

    public void setDefault(String defaultTime) {
        try {
            // Null or empty input leaves the previous values in place. Any exception is swallowed,
            // so fields set before the failing DateUtil call keep their new values while the rest
            // keep their old ones. The result takes effect only if initViews runs afterwards.
            if (!TextUtils.isEmpty(defaultTime)) {
                this.defaultTime = defaultTime;
                startHour = DateUtil.getStartHour(this.defaultTime);
                startMin = DateUtil.getStartMin(this.defaultTime);

                endHour = DateUtil.getEndHour(this.defaultTime);
                endMin = DateUtil.getEndMin(this.defaultTime);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        dismissWithResult(3);
    }

    @Override
    public void show() {
        dismissed = false;
        super.show();
    }

    // result: 1 = confirm, 2 = cancel, anything else = plain dismiss
    private void dismissWithResult(int result) {
        // Mirrors the other dialogs: guard, dismiss, then the listener. Code 1 gives
        // BUTTON_POSITIVE, code 2 gives BUTTON_NEGATIVE, and other codes call cancelListener only
        // if mDismissIsCancel is set.
        if (dismissed) {
            return;
        }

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
        } else {
            if (mDismissIsCancel && cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    public void setCancel(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    public String getSectionTime() {
        // Reads the wheels, so initViews must have run first. Hours are joined as
        // processTimeNumer(start) + ":" + processTimeNumer(end), for example items 8 and 20 give
        // processTimeNumer(8) + ":" + processTimeNumer(20), and minutes are left out.
        int startHour = startTimeWheel.getCurrentItem();
        int endHour = endTimeWheel.getCurrentItem();
        String returnTime = Util.processTimeNumer(startHour) + ":"
                + Util.processTimeNumer(endHour);
        return returnTime;
    }

    public String getSectionTimeArea() {
        int startHour = startTimeWheel.getCurrentItem();
        // Minute items are multiplied back by 10. Items 9, 3, 17 and 0 pass "9:30" and "17:0" to
        // DateUtil.getSecTime, with no zero padding added here.
        int startMin = startMinWheel.getCurrentItem() * 10;

        int endHour = endTimeWheel.getCurrentItem();
        int endMin = endMinWheel.getCurrentItem() * 10;
        String returnTime = DateUtil.getSecTime(startHour + ":" + startMin,
                endHour + ":" + endMin);
        return returnTime;
    }

    public void setConfirm(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
        // If the view does not exist yet, only the listener is stored. initViews calls this again
        // to attach the handler.
        if (confirmTimeView != null) {
            confirmTimeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissWithResult(1);
                }
            });
        }
    }

    /**
     * An inner, non-static class, so each adapter reads the dialog's showTimeSection, itemLayoutId
     * and mContext. The wheel reference lets getItem compare each index with the wheel's current
     * item.
     */
    class TimeWheelAdapter extends AbstractWheelTextAdapter {
        private int unitType = 0;
        private boolean scrolling = false;
        private boolean highlightEnabled = false;
        private AbstractWheel wheel;

        protected TimeWheelAdapter(Context context, AbstractWheel wheel) {
            // Uses itemLayoutId as it is at construction time, so it depends on initViews having
            // chosen it first.
            super(context, itemLayoutId, 0);
            this.wheel = wheel;
        }

        /**
         * Stops scrolling
         */
        public void stopScrolling() {
            scrolling = false;
            // The data-changed event makes the wheel redraw its items, so getItem reapplies
            // styling using the new scrolling value.
            notifyDataChangedEvent();
        }

        /**
         * Starts scrolling
         */
        public void startScrolling() {
            scrolling = true;
            notifyDataChangedEvent();
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            // The displayed number is the index for hour wheels and index times 10 for minute
            // wheels. Item 4 of a minute wheel shows 40.
            int newHours = 0;
            if (unitType == 2) {
                newHours = index * 10;
            } else {
                newHours = index;
            }
            TextView textView = (TextView) view.findViewById(R.id.text);
            ImageView imageView = null;
            TextView descView = null;
            // Only one of imageView and descView is looked up and the other stays null. Each later
            // use is guarded by the same showTimeSection test.
            if (showTimeSection) {
                imageView = (ImageView) view.findViewById(R.id.icon);
            } else {
                descView = (TextView) view.findViewById(R.id.desc);
            }
            // 日间 7 18
            //夜间 19至6
            
            if (showTimeSection) {
                textView.setText(Util.processTimeNumer(newHours));
            } else {
                textView.setText(Util.processTimeNumer(newHours));
                if (unitType == 1) {
                    descView.setText(R.string.format_hour);
                } else if (unitType == 2) {
                    descView.setText(R.string.format_minute);
                }
            }
            textView.setText(Util.processTimeNumer(newHours));
            
            // Highlight mode draws all text in the transparent color. Only the settled current
            // item grows to 18 and hides its icon or label.
            if (highlightEnabled) {
                if (!scrolling && index == wheel.getCurrentItem()) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.transparent));
                    textView.setTextSize(18);
                    if (showTimeSection) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        descView.setVisibility(View.GONE);
                    }
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.transparent));
                }
            } else {
                // The settled current item is drawn blue at size 18. With showTimeSection, values
                // 7 through 18 get the day icon and others the night icon. Hour 18 shows day and
                // 19 shows night, and on a minute wheel 10 shows day while 0 and 20 show night.
                if (!scrolling && index == wheel.getCurrentItem()) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.blue));
                    textView.setTextSize(18);

                    if (showTimeSection) {
                        if (newHours <= 18 && newHours >= 7) {
                            imageView.setImageResource(R.drawable.icon_dialog_day);
                        } else {
                            imageView.setImageResource(R.drawable.icon_dialog_night);
                        }
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        descView.setTextColor(mContext.getResources().getColor(R.color.blue));
                        descView.setTextSize(18);
                        descView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Other items, and every item while scrolling, are drawn in the hint color at
                    // size 14. The icon or label is set INVISIBLE, so it still takes up space and
                    // the rows keep their alignment.
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.input_hint_color));
                    textView.setTextSize(14);
                    if (showTimeSection) {
                        imageView.setVisibility(View.INVISIBLE);
                    } else {
                        descView.setTextColor(mContext.getResources().getColor(
                                R.color.input_hint_color));
                        descView.setTextSize(14);
                        descView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            return view;
        }

        @Override
        public int getItemsCount() {
            // 24 items for hours and 6 for ten-minute steps. An adapter whose unit type was never
            // set reports 0 items.
            if (unitType == 1) {
                return 24;
            } else if (unitType == 2) {
                return 6;
            }
            return 0;
        }

        public void setUnitType(int unitType) {
            this.unitType = unitType;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns an empty string because getItem writes each item's text itself.
            return "";
        }

        public void setHighlightEnabled(boolean highlightEnabled) {
            this.highlightEnabled = highlightEnabled;
        }
    }

}
