/*
 * Holds the chosen date in the year, month and day fields. These start at today and are pushed
 * into the DatePicker when initViews runs, so setDefault works before or after the dialog is
 * shown. readPicker copies the picker back into the fields; confirm and getSectionTime both call
 * it. Confirm reads the picker, closes the dialog and then calls the listener with
 * BUTTON_POSITIVE. Cancel and backdrop taps only close the dialog, and taps on the panel are
 * swallowed.
 */
package com.minonix.aklpudding.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.minonix.aklpudding.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for the baby's birthday. setDefault takes "yyyy-MM-dd" (an empty or bad value
 * starts at today); getSectionTime gives the picked date in the same form. getMonth is 0-based,
 * like Calendar.MONTH. Dates after today cannot be picked.
 */
public class BirthdayPickerDialog extends BaseDialog {
    private DatePicker datePicker;
    private int year;
    private int month;
    private int day;
    private DialogInterface.OnClickListener confirmListener;

    public BirthdayPickerDialog(Activity activity) {
        super(activity);
        // Today's date in the device time zone; Calendar.MONTH is 0-based, so month ranges 0 to
        // 11.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        setCancelable(true);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_birthday_picker;
    }

    @Override
    public void initViews() {
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        datePicker.setMaxDate(System.currentTimeMillis());
        // No change listener is given, so picker changes reach the fields only through readPicker.
        datePicker.init(year, month, day, null);

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before closing, so the listener already sees the picked date through
                // getYear, getMonth or getSectionTime.
                readPicker();
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(BirthdayPickerDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        findViewById(R.id.cancel).setOnClickListener(close);
        findViewById(R.id.window).setOnClickListener(close);
        // The empty listener makes the panel consume its own taps, so only taps outside it reach
        // the backdrop's close listener.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void readPicker() {
        if (datePicker != null) {
            // Clearing focus commits a value still being typed into the picker's text field before
            // it is read.
            datePicker.clearFocus();
            year = datePicker.getYear();
            month = datePicker.getMonth();
            day = datePicker.getDayOfMonth();
        }
    }

    public void setDefault(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        // A month part "03" becomes 2. The fields change only after all three parts parse, so a
        // bad part keeps the earlier date; the numbers are not range-checked.
        String[] values = date.trim().split("-");
        if (values.length != 3) {
            return;
        }
        try {
            int y = Integer.parseInt(values[0]);
            int m = Integer.parseInt(values[1]) - 1;
            int d = Integer.parseInt(values[2]);
            year = y;
            month = m;
            day = d;
            if (datePicker != null) {
                datePicker.updateDate(year, month, day);
            }
        } catch (NumberFormatException e) {
            // 格式不对时保持当天
        }
    }

    public void setConfirm(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    public String getSectionTime() {
        readPicker();
        // Month 2 is written back as "03", and the year is padded to four digits.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
