/*
 * Holds the habit list payload: a Banners header with a title and description, and a list of
 * HabitTrain items. Each HabitTrain pairs display text and two images with the settings of its
 * alarm. The state and week values are stored as raw ints, but they are read back in converted
 * forms: isState turns state into a boolean, and getWeekArray turns the week mask into a list
 * through Util.getWeekArrayFromInteger. The getters return the stored references themselves, so a
 * caller that edits the list edits this bean.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.util.Util;

import java.util.List;

/**
 * 习惯养成列表（habit_list）的数据：顶部说明和各项习惯训练
 */
public class HabitTrainingBean {

    /**
     * Null until set; neither field gets a default value.
     */
    private Banners banners;

    /**
     * May be null if the data has no list. getList returns this same list object, not a copy.
     */
    private List<HabitTrain> list;

    public Banners getBanners() {
        return banners;
    }

    public void setBanners(Banners banners) {
        this.banners = banners;
    }

    public List<HabitTrain> getList() {
        return list;
    }

    public void setList(List<HabitTrain> list) {
        this.list = list;
    }


    /**
     * 顶部说明
     */
    public static class Banners {
        private String title;
        private String description;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return "Banners{" +
                    "title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }

    /**
     * 一项习惯训练及其闹钟：type与闹钟的type对应，state 1为打开，
     * week为星期的位掩码，timer为时间（秒）
     */
    public static class HabitTrain {
        private int type;
        private String title;
        private String description;
        /**
         * The images for the on and off looks are kept as plain strings. isState is the only value
         * here that tells which one applies.
         */
        private String on_img;
        private String off_img;
        private int state;
        /**
         * No range is enforced, so a value of a day or more is stored as given.
         */
        private long timer;
        /**
         * Set this as the raw mask int. getWeekArray decodes it again on every call, so the list
         * always follows the latest setWeek.
         */
        private int week;
        /**
         * This is the Java default of 0 when the data carries no alarm id.
         */
        private int alarm_id;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getOn_img() {
            return on_img;
        }

        public void setOn_img(String on_img) {
            this.on_img = on_img;
        }

        public String getOff_img() {
            return off_img;
        }

        public void setOff_img(String off_img) {
            this.off_img = off_img;
        }

        /**
         * state为1时是打开状态
         */
        public boolean isState() {
            // Only exactly 1 reads as on, so 0, 2 or any other value gives false.
            return state == 1;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getTimer() {
            return timer;
        }

        public void setTimer(long timer) {
            this.timer = timer;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        /**
         * The list is rebuilt from the current week value on each call. Its order and contents
         * come from Util.
         */
        public List<Integer> getWeekArray() {
            return Util.getWeekArrayFromInteger(week);
        }

        public int getAlarm_id() {
            return alarm_id;
        }

        public void setAlarm_id(int alarm_id) {
            this.alarm_id = alarm_id;
        }

        /**
         * Description and both image strings are left out, so log lines show only type, title,
         * state, timer, week and alarm_id.
         */
        @Override
        public String toString() {
            return "HabitTrain{" +
                    "type=" + type +
                    ", title='" + title + '\'' +
                    ", state=" + state +
                    ", timer=" + timer +
                    ", week=" + week +
                    ", alarm_id=" + alarm_id +
                    '}';
        }
    }
}
