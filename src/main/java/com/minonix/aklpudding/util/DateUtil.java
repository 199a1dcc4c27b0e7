/*
 * Formats and parses dates and times for display. Most methods build a fresh SimpleDateFormat per
 * call, either from the pattern constants or from the getDateFormat type codes, so no formatter
 * instance is shared between calls. Relative labels such as 刚刚, minutes or hours ago, 今天 and 昨天
 * come from comparing a value with System.currentTimeMillis(), either as elapsed milliseconds or
 * as equal formatted day strings. A second group parses and rebuilds daily windows written as
 * "HH:mm~HH:mm", where 次日 marks an end on the next day; getStartHour, getStartMin, getEndHour and
 * getEndMin feed getSecTime and the start and end getters. isInNightMode reads the current
 * master's night-mode window through AccountUtil and tests the clock against it.
 */
package com.minonix.aklpudding.util;

import android.content.Context;
import android.text.TextUtils;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.model.data.NightMode;
import com.minonix.aklpudding.model.data.NightModeTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * All members are static, and the class keeps no state besides the public pattern strings.
 */
public class DateUtil {

    /**
     * Index 0 is the Monday label, unlike Calendar.DAY_OF_WEEK, which numbers Sunday as 1.
     */
    public static final String[] WEEK = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    public static final String[] WEEK_SIMPLE = new String[]{"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Type codes read by getDateFormat and getTime(long, int). The values are not in declaration
     * order (YEAR_3 is 6 and MON_1 is 8), so a new code must avoid every existing number, and any
     * unknown code falls back to "HH:mm:ss".
     */
    public static final int DATE_TYPE_YEAR_1 = 1;
    public static final int DATE_TYPE_YEAR_2 = 2;
    public static final int DATE_TYPE_YEAR_3 = 6;
    public static final int DATE_TYPE_YEAR_4 = 7;
    public static final int DATE_TYPE_MON = 3;
    public static final int DATE_TYPE_MON_1 = 8;
    public static final int DATE_TYPE_DAY = 4;
    public static final int DATE_TYPE_TIME = 5;
    /**
     * These patterns are public and not final. Reassigning one changes every method that reads it;
     * for example, getDatetime and parseDatetimeToTime both use DEFAULT_DATETIME_FORMAT.
     */
    public static String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Uses dots instead of colons and adds milliseconds, so two stamps taken within the same
     * second can still differ.
     */
    public static String DEFAULT_DATETIME_FORMAT_FILE = "yyyy-MM-dd_HH.mm.ss.SSS";
    public static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    public static String DEFAULT_SIMPLE_DATE_FORMAT = "MM-dd";
    public static String DEFAULT_SIMPLE_TIME_FORMAT = "HH:mm";
    public static String DEFAULT_SIMPLE_HOUR_FORMAT = "HH";

    public static String getDatetime() {
        return getDatetime(new Date());
    }

    /**
     * The Date and no-argument overloads both end here; the epoch milliseconds are formatted in
     * the default time zone of SimpleDateFormat.
     */
    public static String getDatetime(long time) {
        return new SimpleDateFormat(DEFAULT_DATETIME_FORMAT).format(new Date(time));
    }

    /**
     * 以"yyyy-MM-dd HH:mm:ss"格式返回特定date的字符串形式
     */
    public static String getDatetime(Date date) {
        return getDatetime(date.getTime());
    }

    /**
     * 以"MM-dd"格式返回特定date的字符串形式
     */
    public static String getSimpleDate(Date date) {
        return new SimpleDateFormat(DEFAULT_SIMPLE_DATE_FORMAT).format(date);
    }

    public static String getSimpleDateFile() {
        return new SimpleDateFormat(DEFAULT_DATETIME_FORMAT_FILE).format(new Date());
    }

    /**
     * 当前日期
     */
    public static String getDate() {
        return new SimpleDateFormat(DEFAULT_DATE_FORMAT).format(new Date());
    }

    /**
     * 以"yyyy-MM-dd"格式返回特定date的字符串形式
     */
    public static String getDate(Date date) {
        return new SimpleDateFormat(DEFAULT_DATE_FORMAT).format(date);
    }

    public static String getSimpleTime(String makeTime) {
        // Empty input gives an empty string. Otherwise the text must be a full "yyyy-MM-dd
        // HH:mm:ss" datetime, and only its HH:mm part is returned.
        return TextUtils.isEmpty(makeTime) ? "" : new SimpleDateFormat(DEFAULT_SIMPLE_TIME_FORMAT).format(parseDatetimeToDate(makeTime));
    }

    public static String getSimpleTime(long makeTime) {
        String timeStr = "";
        // Zero and negative timestamps count as missing and give "" rather than a time near the
        // epoch.
        if (makeTime <= 0) {
            return timeStr;
        }

        Date date = new Date();
        date.setTime(makeTime);
        return new SimpleDateFormat(DEFAULT_SIMPLE_TIME_FORMAT).format(date);
    }

    /**
     * Same zero and negative guard as getSimpleTime(long), but the pattern is chosen by the
     * caller.
     */
    public static String parseDate(long makeTime, String formatStr) {
        String timeStr = "";
        if (makeTime <= 0) {
            return timeStr;
        }

        Date date = new Date();
        date.setTime(makeTime);
        return new SimpleDateFormat(formatStr).format(date);
    }

    /**
     * 按照特定的格式将date字符串转成date类型
     */
    public static Date parseDate(String date) {
        // Returns null when the text does not start with a "yyyy-MM-dd" date.
        // DateFormat.parse(String) may stop before the end of the text, so a full datetime parses
        // to midnight of its day; getCommonFormatTime relies on this to compare whole days.
        Date d = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
            d = formatter.parse(date);
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return d;
    }

    /**
     * 获取时间date的小时
     */
    public static int getHour(Date date) {
        int hour = 0;
        try {
            // Gives an hour from 0 to 23. Any failure yields 0, which cannot be told apart from
            // midnight.
            SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_SIMPLE_HOUR_FORMAT);
            hour = Integer.parseInt(formatter.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * 将DATETIME_FORMAT格式的时间转换为long类型
     */
    public static long parseDatetimeToTime(String datetime) {
        // Gives 0 on a parse failure, so callers such as isIn treat an unparseable bound as the
        // epoch.
        long time = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATETIME_FORMAT);
            time = formatter.parse(datetime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static Date parseDatetimeToDate(String datetime) {
        // Gives null on failure, and getSimpleTime(String) and getCommonFormatTime pass that
        // result on.
        Date date = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_DATETIME_FORMAT);
            date = formatter.parse(datetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 按指定字段增加或减少时间
     */
    public static Date add(Date date, int field, int value) {
        // field is a Calendar constant such as Calendar.DAY_OF_MONTH, and value may be negative.
        // The result is a new Date, and any exception leaves it null.
        Date result = null;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(field, value);
            result = new Date(calendar.getTime().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 计算两个日期之间相差的天数 d1-d2
     */
    public static int diffDate(Date d1, Date d2) throws ParseException {
        if (d1 == null || d2 == null) {
            return 0;
        }

        int ret = 0;
        // Truncating division counts only whole 24-hour spans, and a negative difference (d1
        // before d2) gives 0. For example, d1 47 hours after d2 gives 1.
        long diff = d1.getTime() - d2.getTime();
        if (diff > 0) {
            ret = (int) (diff / 1000 / 60 / 60 / 24);
        }
        return ret;
    }

    /**
     * 计算两个日期之间相差的小时 d1-d2
     */
    public static int diffHour(Date d1, Date d2) throws ParseException {
        if (d1 == null || d2 == null) {
            return 0;
        }

        int ret = 0;
        // Same rule in hours: 119 minutes apart gives 1, and d1 earlier than d2 gives 0.
        long diff = d1.getTime() - d2.getTime();
        if (diff > 0) {
            ret = (int) (diff / 1000 / 60 / 60);
        }
        return ret;
    }

    /**
     * 计算两个日期之间相差的分钟 d1-d2
     */
    public static int diffMinute(Date d1, Date d2) throws ParseException {
        if (d1 == null || d2 == null) {
            return 0;
        }

        int ret = 0;
        // Same rule in minutes: 59 seconds apart gives 0, which getCommonFormatTime shows as
        // time_format_just.
        long diff = d1.getTime() - d2.getTime();
        if (diff > 0) {
            ret = (int) (diff / 1000 / 60);
        }
        return ret;
    }

    /**
     * 将指定的时间转换成相对当前时间的显示格式
     * <p/>
     * 刚刚、*分钟前、*小时前、昨天、前天，更早的显示为日期
     */
    public static String getCommonFormatTime(String dateTimeStr) {
        // The labels are string resources read from GlobalApplication.mApp.
        Context appContext = GlobalApplication.mApp;
        String formatTime = dateTimeStr;
        if (TextUtils.isEmpty(dateTimeStr)) {
            formatTime = appContext.getString(R.string.time_format_just);
        } else {
            try {
                // parseDate cuts both values to midnight, including the current datetime string,
                // so diffDate counts calendar days rather than 24-hour spans. An entry from late
                // yesterday gives 1 even if it is only an hour old.
                Date date = parseDate(dateTimeStr);

                Date yesterdate = parseDate(DateUtil.getDatetime());
                int diffDate = diffDate(yesterdate, date);
                // Zero or negative means today or a future day. The label then uses elapsed hours,
                // and minutes below one hour. For example, 3 h 20 min earlier today gives
                // time_format_hour with 3, and under one minute gives time_format_just.
                if (diffDate <= 0) {
                    int diffHour = diffHour(new Date(), DateUtil.parseDatetimeToDate(dateTimeStr));
                    if (diffHour <= 0) {
                        int min = diffMinute(new Date(), DateUtil.parseDatetimeToDate(dateTimeStr));
                        if (min <= 0) {
                            formatTime = appContext.getString(R.string.time_format_just);
                        } else {
                            formatTime = appContext.getString(R.string.time_format_minute, min);
                        }
                    } else {
                        formatTime = appContext.getString(R.string.time_format_hour, diffHour);
                    }
                } else if (diffDate == 1) {
                    formatTime = appContext.getString(R.string.time_format_yesterday);
                } else if (diffDate == 2) {
                    formatTime = appContext.getString(R.string.time_format_before_yesterday);
                } else {
                    // Three or more calendar days back shows the plain yyyy-MM-dd date. Any
                    // exception leaves formatTime as the original input text.
                    formatTime = DateUtil.getDate(DateUtil.parseDate(dateTimeStr));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return formatTime;
    }

    /**
     * 判断当前时间是否在给定的时间区间内
     */
    public static boolean isIn(String circleStartTime, String circleEndTime) {
        // Both bounds are strict, so the current time equal to either end is outside. Unparseable
        // text becomes 0, so a bad end bound always gives false.
        long startTime = parseDatetimeToTime(circleStartTime);
        long endTime = parseDatetimeToTime(circleEndTime);
        long currTime = System.currentTimeMillis();

        if (currTime > startTime && currTime < endTime) {
            return true;
        }
        return false;
    }

    public static String formatDateTime(long timeStampSec) {
        // The argument is handled as epoch milliseconds. The buckets are 24-hour spans of elapsed
        // time, not calendar days, so an item from 23 hours ago shows only HH:mm even if it was
        // yesterday; a future time also lands in the first bucket.
        long curTimeStampSec = System.currentTimeMillis() - timeStampSec;
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat yearFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        if (curTimeStampSec < 24 * 60 * 60 * 1000) {
            return timeFormat.format(new Date(timeStampSec));
        } else if (curTimeStampSec < 24 * 60 * 60 * 2000) {
            return "昨天 " + timeFormat.format(new Date(timeStampSec));
        } else if (curTimeStampSec < 24L * 60 * 60 * 30000) {
            return yearFormat.format(new Date(timeStampSec));
        } else {
            return yearFormat.format(new Date(timeStampSec));
        }
    }

    public static String formatTime(long timeStampSec) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        // The argument is treated as epoch milliseconds.
        return timeFormat.format(new Date(timeStampSec));
    }

    /**
     * 得到当前日期的昨天
     */
    public static String getLastday(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar rolls the month and year, so the day before a month's first day is the last day
        // of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return formatter.format(calendar.getTime());
    }

    /**
     * 得到当前月的最后一天
     */
    public static String getLastdayMonth(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding the month first keeps the result inside the original month. From the 31st of a
        // 31-day month followed by a 30-day month, the add clamps to the 30th, setting the day
        // gives the 1st, and subtracting one day returns the 31st.
        calendar.add(Calendar.MONTH, 1);// 月份加1
        calendar.set(Calendar.DAY_OF_MONTH, 1);// 设置为该月第一天
        calendar.add(Calendar.DAY_OF_MONTH, -1);// 再减一天即为上个月最后一天
        return formatter.format(calendar.getTime());
    }

    /**
     * 格式化时间，主要用判断今天昨天 如果既不是今天也不是昨天则显示正常的时间（日月）
     */
    public static String formatDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        // The input must already be in "MM月dd日" form, because matching is exact string equality.
        // The form has no year, so the same month and day from any year counts as today. Yesterday
        // is taken as now minus 24 hours.
        SimpleDateFormat simpleDateFormat = getDateFormat(DATE_TYPE_MON);
        String today = simpleDateFormat.format(System.currentTimeMillis());
        String lastDay = simpleDateFormat.format(System.currentTimeMillis()
                - (24 * 60 * 60 * 1000));
        if (dateStr.equals(today)) {
            dateStr = "今天";
        } else if (lastDay.equals(dateStr)) {
            dateStr = "昨天";
        }
        return dateStr;
    }

    /**
     * 格式化时间，主要用判断今天 如果不是今天则显示正常的时间（日月）
     */
    public static String formatDate2(long dateTime) {
        // The timestamp is reduced to "MM月dd日" before it is compared with today, so its year is
        // ignored.
        SimpleDateFormat simpleDateFormat = getDateFormat(DATE_TYPE_MON);
        String date = simpleDateFormat.format(dateTime);
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String today = simpleDateFormat.format(System.currentTimeMillis());
        MLog.logi("DateUtil", "formatDate2 date:" + date + "    timestamp:" + dateTime);
        if (date.equals(today)) {
            date = "今天";
        }
        return date;
    }

    /**
     * 格式化时间，主要用判断今天 （显示 刚刚， 或者 12:30）
     */
    public static String formatDate3(long dateTime) {

        long currentTime = System.currentTimeMillis();
        MLog.logi("DateUtil", "formatDate3 currentTime:" + currentTime + "    timestamp:" + dateTime + "  Math.abs(currentTime - timestamp):" + Math.abs(currentTime - dateTime));
        MLog.logi("DateUtil", "formatDate3 nowStr:" + getTime(currentTime) + "    timeStr:" + getTime(dateTime));

        // The check uses the absolute difference, so a timestamp up to two minutes in the future
        // also shows 刚刚. Otherwise the result is HH:mm with no date, and getTime returns "" for
        // zero or negative input.
        if (Math.abs(currentTime - dateTime) < 2 * 60 * 1000) {
            return "刚刚";
        }

        return getTime(dateTime);
    }

    /**
     * 格式化时间，主要用判断今天昨天 如果既不是今天也不是昨天则显示正常的时间（年月日）
     */
    public static String formatDate4(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        // Works like formatDate, but in "yyyy年MM月dd日" form, so the year must also match.
        SimpleDateFormat formate = getDateFormat(DATE_TYPE_YEAR_1);
        String today = formate.format(System.currentTimeMillis());
        String lastDay = formate.format(System.currentTimeMillis() - (24 * 60 * 60 * 1000));
        if (date.equals(today)) {
            date = "今天";
        } else if (lastDay.equals(date)) {
            date = "昨天";
        }
        return date;
    }


    /**
     * 格式化时间，主要用判断今天昨天 如果既不是今天也不是昨天则显示正常的时间
     */
    public static String formatDateLocalAlbum(long dateTime) {
        String format = getDate2(dateTime);

        // Counts elapsed whole seconds. Now or a future time returns the full yyyy年MM月dd日 date.
        // Under 86,400 s gives 今天 and under 172,800 s gives 昨天, again by elapsed time rather than
        // calendar day.
        long date = (System.currentTimeMillis() - dateTime) / 1000;
        if (date <= 0)
            return format;
        if (date < 24 * 60 * 60) {
            return "今天";
        } else if (date < 48 * 60 * 60) {
            return "昨天";
        } else {
            Calendar calendar = Calendar.getInstance();
            // The current year is read before setTimeInMillis reuses the same Calendar. Swapping
            // the two lines would compare the item's year with itself.
            int currentYear = calendar.get(Calendar.YEAR);
            calendar.setTimeInMillis(dateTime);
            int year = calendar.get(Calendar.YEAR);
            if (currentYear == year) {
                SimpleDateFormat dateFormat = getDateFormat(DATE_TYPE_MON);
                return dateFormat.format(dateTime);
            } else {
                return getDate2(dateTime);
            }
        }
    }

    public static int currTime() {
        // Gives the current hour from 0 to 23.
        String sd = new SimpleDateFormat("HH").format(System.currentTimeMillis());
        return Integer.valueOf(sd);
    }

    public static SimpleDateFormat getDateFormat(int dateType) {

        if (DATE_TYPE_YEAR_1 == dateType) {
            return createDateFormat("yyyy年MM月dd日");
        } else if (DATE_TYPE_YEAR_2 == dateType) {
            return createDateFormat("yyyy-MM-dd HH:mm");
        } else if (DATE_TYPE_YEAR_3 == dateType) {
            return createDateFormat("yyyy/MM/dd");
        } else if (DATE_TYPE_YEAR_4 == dateType) {
            return createDateFormat("yyyy");
        } else if (DATE_TYPE_MON == dateType) {
            return createDateFormat("MM月dd日");
        } else if (DATE_TYPE_MON_1 == dateType) {
            return createDateFormat("/MM/dd");
        } else if (DATE_TYPE_DAY == dateType) {
            return createDateFormat("dd日 HH:mm:ss");
        } else if (DATE_TYPE_TIME == dateType) {
            return createDateFormat("HH:mm");
        } else {
            return createDateFormat("HH:mm:ss");
        }
    }

    /**
     * Each call returns a new formatter, so a caller may keep or change its instance without
     * affecting others.
     */
    private static SimpleDateFormat createDateFormat(String formae) {
        return new SimpleDateFormat(formae);
    }

    /**
     * The argument is used as epoch milliseconds, and the result is month and day without a year.
     * Zero or negative gives "".
     */
    public static String getDate(long timeStampSec) {
        if (timeStampSec <= 0) {
            return "";
        }
        SimpleDateFormat mSimpleDateFormat = getDateFormat(DATE_TYPE_MON);
        String date = mSimpleDateFormat.format(new Date(timeStampSec));
        return date;
    }

    public static String getDate2(long timeStampSec) {
        if (timeStampSec <= 0) {
            return "";
        }
        SimpleDateFormat mSimpleDateFormat = getDateFormat(DATE_TYPE_YEAR_1);
        String date = mSimpleDateFormat.format(new Date(timeStampSec));
        return date;
    }

    public static String getTime(long timeStampSec) {
        if (timeStampSec <= 0) {
            return "";
        }
        SimpleDateFormat mSimpleDateFormat = getDateFormat(DATE_TYPE_TIME);
        String time = mSimpleDateFormat.format(new Date(timeStampSec));
        return time;
    }

    /**
     * type is one of the DATE_TYPE_* codes; an unknown code falls back to HH:mm:ss.
     */
    public static String getTime(long timeStampSec, int type) {
        if (timeStampSec <= 0) {
            return "";
        }
        SimpleDateFormat mSimpleDateFormat = getDateFormat(type);
        String time = mSimpleDateFormat.format(new Date(timeStampSec));
        return time;
    }

    public static String getTime(long timeStampSec, String formate) {
        if (timeStampSec <= 0) {
            return "";
        }
        SimpleDateFormat dateFormat = createDateFormat(formate);
        String time = dateFormat.format(new Date(timeStampSec));
        return time;
    }

    public static String getSecTime(int startHour, int startMinute, int endHour,
                                    int endMinute) {
        String startHourStr = Util.processTimeNumer(startHour);
        String startMinuteStr = Util.processTimeNumer(startMinute);
        String endHourStr = Util.processTimeNumer(endHour);
        String endMinuteStr = Util.processTimeNumer(endMinute);
        // An end hour before the start hour means the window crosses midnight and gets 次日, except
        // when the end hour is 0. For example, (22,0,6,0) gives "~次日", and (22,0,0,0) gets no
        // marker. Equal hours return only the start time, and minutes are never compared in this
        // overload.
        if (endHour < startHour && endHour == 0)
            return startHourStr + ":" + startMinuteStr + "~" + endHourStr + ":" + endMinuteStr;
        if (endHour < startHour && endHour != 0)
            return startHourStr + ":" + startMinuteStr + "~次日" + endHourStr + ":" + endMinuteStr;
        if (startHour < endHour)
            return startHourStr + ":" + startMinuteStr + "~" + endHourStr + ":" + endMinuteStr;
        return startHourStr + ":" + startMinuteStr;
    }

    public static String getSecTime(String startTime, String endTime) {
        // Each parsed part is -1 when its text is empty or malformed, and the comparisons below
        // then run on -1.
        int startHour = getStartHour(startTime);
        int startMinute = getStartMin(startTime);
        int endHour = getEndHour(endTime);
        int endMinute = getEndMin(endTime);
        if (endHour < startHour && endHour == 0)
            return Util.processTimeNumer(startHour) + ":" + Util.processTimeNumer(startMinute) + "~" + Util.processTimeNumer(endHour) + ":" + Util.processTimeNumer(endMinute);
        if (endHour < startHour && endHour != 0)
            return Util.processTimeNumer(startHour) + ":" + Util.processTimeNumer(startMinute) + "~次日" + Util.processTimeNumer(endHour) + ":" + Util.processTimeNumer(endMinute);
        if (startHour < endHour)
            return Util.processTimeNumer(startHour) + ":" + Util.processTimeNumer(startMinute) + "~" + Util.processTimeNumer(endHour) + ":" + Util.processTimeNumer(endMinute);
        // With equal hours the minutes decide. A later start minute, or identical times, count as
        // a full wrap into the next day and get 次日; for example, "08:30" to "08:10".
        if (startHour == endHour) {
            if (startMinute > endMinute)
                return Util.processTimeNumer(startHour) + ":" + Util.processTimeNumer(startMinute) + "~次日" + Util.processTimeNumer(endHour) + ":" + Util.processTimeNumer(endMinute);
            else if (startMinute < endMinute)
                return Util.processTimeNumer(startHour) + ":" + Util.processTimeNumer(startMinute) + "~" + Util.processTimeNumer(endHour) + ":" + Util.processTimeNumer(endMinute);
            else
                return Util.processTimeNumer(startHour) + ":" + Util.processTimeNumer(startMinute) + "~次日" + Util.processTimeNumer(endHour) + ":" + Util.processTimeNumer(endMinute);
        }
        return Util.processTimeNumer(startHour) + ":" + Util.processTimeNumer(startMinute) + "~" + Util.processTimeNumer(endHour) + ":" + Util.processTimeNumer(endMinute);
    }

    public static String getDefaultTime(int startHour, int endHour) {
        return startHour + "~" + endHour;
    }

    public static String getStartTime(String time) {
        // time must not be null. For a "~" range the start text is returned as written; otherwise
        // a single time is rebuilt from its parsed hour and minute through Util.
        if (time.contains("~")) {
            return time.split("~")[0];
        }
        return Util.processTimeNumer(getStartHour(time)) + ":" + Util.processMinNumer(getStartMin(time));
    }

    public static String getEndTime(String time) {
        if (time.contains("~")) {
            // The part after "~" keeps any 次日 prefix; getDefEndTime is the variant that strips it.
            return time.split("~")[1];
        }
        return Util.processTimeNumer(getEndHour(time)) + ":" + Util.processMinNumer(getEndMin(time));
    }

    public static String getDefEndTime(String time) {
        String endTime = "";
        if (time.contains("~")) {
            endTime = time.split("~")[1];
            if (endTime.contains("次日")) {
                endTime = endTime.replace("次日", "");
            }
            return endTime;
        }
        endTime = Util.processTimeNumer(getEndHour(time)) + ":" + Util.processMinNumer(getEndMin(time));
        if (endTime.contains("次日")) {
            endTime = endTime.replace("次日", "");
        }
        return endTime;
    }

    /**
     * The inner test is true exactly when the text contains "~", because the outer test already
     * requires "~" or ":". Ranges take the part before "~" and then split on ":", and single times
     * split directly. Empty text, text with neither separator, or a number that fails to parse
     * gives -1; "22:30~次日06:00" gives 22.
     */
    public static int getStartHour(String time) {
        int r = -1;
        try {
            if (!TextUtils.isEmpty(time)) {
                if (time.contains("~") || time.contains(":")) {
                    if (time.contains("~") || !time.contains(":")) {
                        String hour = time.split("~")[0].split(":")[0];
                        r = Integer.parseInt(hour);
                    } else {
                        String hour = time.split(":")[0];
                        r = Integer.parseInt(hour);
                    }
                }
            }
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * For "22:30~次日06:00" this gives 30. "9:" splits into just ["9"], so index 1 throws, the
     * exception is caught, and the result is -1.
     */
    public static int getStartMin(String time) {
        int r = -1;
        try {
            if (!TextUtils.isEmpty(time)) {
                if (time.contains("~") || time.contains(":")) {
                    if (time.contains("~") || !time.contains(":")) {
                        String min = time.split("~")[0].split(":")[1];
                        r = Integer.parseInt(min);
                    } else {
                        String min = time.split(":")[1];
                        r = Integer.parseInt(min);
                    }
                }
            }
        } catch (Exception e) {
        }
        return r;
    }

    public static int getEndHour(String time) {
        int r = -1;
        try {
            if (!TextUtils.isEmpty(time)) {
                if (time.contains("~") || time.contains(":")) {
                    if (time.contains("~") || !time.contains(":")) {
                        // The end part of "22:30~次日06:00" is "次日06:00". Its hour piece "次日06" is
                        // stripped to "06", giving 6, so the next-day marker does not stop
                        // parsing.
                        String hour = time.split("~")[1].split(":")[0];
                        if (hour.contains("次日")) {
                            hour = hour.replace("次日", "");
                        }
                        r = Integer.parseInt(hour);
                    } else {
                        String hourString = time;
                        if (hourString.contains("次日")) {
                            hourString = hourString.replace("次日", "");
                        }
                        String hour = hourString.split(":")[0];
                        r = Integer.parseInt(hour);
                    }
                }
            }
        } catch (Exception e) {
        }
        return r;
    }

    public static int getEndMin(String time) {
        int r = -1;
        try {
            if (!TextUtils.isEmpty(time)) {
                if (time.contains("~") || time.contains(":")) {
                    if (time.contains("~") || !time.contains(":")) {
                        // No 次日 stripping is needed here, since the marker sits before the hour;
                        // "次日06:00" gives 0.
                        r = Integer
                                .parseInt(time.split("~")[1].split(":")[1]);
                    } else {
                        String min = time.split(":")[1];
                        r = Integer.parseInt(min);
                    }
                }
            }
        } catch (Exception e) {
        }
        return r;
    }

    public static String currDate() {
        return getDateFormat(DATE_TYPE_YEAR_3).format(
                new Date(System.currentTimeMillis()));
    }

    /**
     * The arguments are epoch seconds. They are widened to long before startDateForSecond and
     * endDateForSecond multiply by 1000, so a value above 2,147,483 seconds does not overflow int.
     */
    public static String getOneYearQun(int startTime, int endTime) {
        return startDateForSecond(startTime) + " - " + endDateForSecond(endTime);
    }

    public static String startDateForSecond(long time) {
        return getDateFormat(DATE_TYPE_YEAR_3).format(
                new Date(time * 1000));
    }

    public static String endDateForSecond(long time) {
        return getDateFormat(DATE_TYPE_YEAR_3).format(
                new Date(time * 1000));
    }

    public static String getOneYearQun() {
        // The next year is joined to the "/MM/dd" pattern, which starts with a slash, so the end
        // matches the yyyy/MM/dd form of currDate. On a leap day it names the same month and day
        // next year.
        return currDate() + " - " + getNextYear() + getMonthDay();
    }

    public static String getHundredDate() {
        SimpleDateFormat dateFormat = getDateFormat(DATE_TYPE_YEAR_3);
        Calendar currCal = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls into the next year when needed.
        currCal.add(Calendar.DAY_OF_YEAR, 100);
        long timeInMillis = currCal.getTimeInMillis();
        return dateFormat.format(new Date(timeInMillis));
    }

    private static String getMonthDay() {
        return getDateFormat(DATE_TYPE_MON_1).format(
                new Date(System.currentTimeMillis()));
    }

    private static String getNextYear() {
        // Parses the four-digit "yyyy" text and adds one.
        return String.valueOf(Integer.valueOf(getCurrentYear()) + 1);
    }

    private static String getCurrentYear() {
        return getDateFormat(DATE_TYPE_YEAR_4).format(
                new Date(System.currentTimeMillis()));
    }

    /**
     * 获取当前时间
     *
     * @return 当前时间，格式（HH:mm）
     */
    public static final String getCurrentTime() {
        // Gives HH:mm; isInNightMode parses this text back with the same pattern.
        SimpleDateFormat formate = getDateFormat(DATE_TYPE_TIME);
        return formate.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 从时间中获取hour 格式如：08:10:00
     */
    public static final String getHour(String time) {
        // Empty text throws. For "08:10:00" the result is "08", and text with no ":" is returned
        // whole.
        if (TextUtils.isEmpty(time)) {
            throw new IllegalArgumentException("argument error, time is null");
        }
        if (time.contains(":")) {
            return time.split(":")[0];
        } else {
            return time;
        }

    }

    /**
     * 从时间中获取分钟
     */
    public static final String getMin(String time) {
        // For "08:10:00" the result is "10", the middle piece. Text with no ":" is returned whole,
        // which is then the hour text, not a minute.
        if (TextUtils.isEmpty(time)) {
            throw new IllegalArgumentException("argument error, time is null");
        }
        if (time.contains(":")) {
            return time.split(":")[1];
        } else {
            return time;
        }

    }

    /**
     * 去掉时间中的时区标识"+08"
     */
    public static final String subTimeZone(String time) {

        // Empty or null text is returned unchanged. Otherwise every occurrence of the literal
        // offset marker is removed; no other offset is handled.
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        if (time.contains("+08")) {
            time = time.replace("+08", "");
        }

        return time;
    }

    /**
     * 判断当前时间是否春节
     */
    public static final boolean isNewYear() {
        // True only when today's yyyy-MM-dd string equals one of eleven fixed literal dates; on
        // any other day the result is false.
        String date = DateUtil.getDate();
        MLog.logd("date:" + date);
        if ("2016-02-05".equals(date) || "2016-02-06".equals(date)
                || "2016-02-07".equals(date) || "2016-02-08".equals(date)
                || "2016-02-09".equals(date) || "2016-02-10".equals(date)
                || "2016-02-11".equals(date) || "2016-02-12".equals(date)
                || "2016-02-13".equals(date) || "2016-02-14".equals(date)
                || "2016-02-15".equals(date)) {
            return true;
        }

        return false;
    }

    public static String getDurationStr(long duration) {
        // Input is in milliseconds and truncates to whole seconds. For example, 3,725,000 gives
        // "01:02:05" and 59,999 gives "00:59". Hours are padded only below 10, so 100 hours prints
        // as "100".
        long second = duration / 1000;
        long minute = 0;
        long hour = 0;
        if (second >= 60) {
            minute += second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour += minute / 60;
            minute = minute % 60;
        }
        String hourStr, minuteStr, secondStr;
        if (hour < 10) {
            hourStr = "0" + String.valueOf(hour);
        } else {
            hourStr = String.valueOf(hour);
        }
        if (minute < 10) {
            minuteStr = "0" + String.valueOf(minute);
        } else {
            minuteStr = String.valueOf(minute);
        }
        if (second < 10) {
            secondStr = "0" + String.valueOf(second);
        } else {
            secondStr = String.valueOf(second);
        }
        // The hour field is dropped only when it is zero.
        if ("00".equals(hourStr)) {
            return minuteStr + ":" + secondStr;
        }
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    /**
     * 判断当前时间是否是夜间模式时间
     */
    public static boolean isInNightMode() {
        boolean isInTime = false;

        try {
            // A null master, a missing night mode, a state other than "1", or an empty list all
            // give false. Only the first window in the list is tested.
            MasterDetail masterDetail = AccountUtil.getCurrentMaster();
            if (masterDetail != null) {
                NightMode nightMode = masterDetail.getNightMode();
                if (nightMode == null) {
                    return false;
                }
                String nightModeState = nightMode.getState();
                boolean nightModeEnable = "1".equals(nightModeState);
                if (!nightModeEnable) {
                    return false;
                }
                ArrayList<NightModeTime> nightModeTimes = nightMode.getNightModeTimes();
                if (nightModeTimes == null || nightModeTimes.size() <= 0) {
                    return false;
                }
                NightModeTime nightModeTime = nightModeTimes.get(0);
                String currTime = DateUtil.getCurrentTime();
                String start = nightModeTime.getStart();
                String end = nightModeTime.getEnd();
                // All three values are parsed with HH:mm onto the same base day, so the
                // comparisons use clock time only, at minute precision.
                SimpleDateFormat timeFormat = DateUtil.getDateFormat(DateUtil.DATE_TYPE_TIME);
                Date currDate = timeFormat.parse(currTime);
                Date startDate = timeFormat.parse(start);
                Date endDate = timeFormat.parse(end);
                // Equal start and end count as all day, and the current minute equal to either
                // bound counts as inside.
                if (startDate.equals(endDate) || startDate.equals(currDate)
                        || endDate.equals(currDate)) { // 时间一样处理方式
                    isInTime = true;
                } else if (startDate.after(endDate)) { // start晚于end，时间段跨天
                    if (startDate.after(currDate) && endDate.before(currDate)) {
                        isInTime = false;
                    } else {
                        isInTime = true;
                    }
                } else {
                    // A same-day window uses strict bounds here, because equal endpoints were
                    // already handled above.
                    if (startDate.before(currDate) && endDate.after(currDate)) {
                        isInTime = true;
                    } else {
                        isInTime = false;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as an unparseable start or end, leaves the result false.
            e.printStackTrace();
        }

        return isInTime;

    }

    public static String formatPlayTotalTime(long totalTime) {
        // The input is in seconds; minutes are not capped at an hour. For example, 125 gives
        // "2:05" and 3700 gives "61:40", and exactly 0 gives "".
        if (totalTime == 0) {
            return "";
        }
        StringBuilder contentBulder = new StringBuilder();
        int totalPlayTime = (int) (totalTime / 60);
        int currPlayTimeSeconds = (int) (totalTime % 60);
        contentBulder.append(totalPlayTime).append(":");
        if (currPlayTimeSeconds < 10) {
            contentBulder.append("0").append(currPlayTimeSeconds);
        } else {
            contentBulder.append(currPlayTimeSeconds);
        }
        return contentBulder.toString();
    }

    /**
     * Gives a fixed literal date at local midnight in epoch milliseconds, or 0 if the parse fails.
     */
    public static long parse2016DatetimeToTime() {
        long time = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            time = formatter.parse("2016-01-01").getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
}
