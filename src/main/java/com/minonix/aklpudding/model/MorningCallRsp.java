/*
 * Holds the alarm list returned for morning calls, with each alarm carrying its id, state, type,
 * weekdays, timer and a list of resource entries. Gson fills fields by their Java names, except
 * alarm_id, which is mapped by annotation. MorningCall and MorningCallData can be passed between
 * Android components as Parcelables. Each writeToParcel writes its fields in a fixed order, and
 * the matching Parcel constructor must read them back in exactly that order. An alarm keeps its
 * weekdays both as the int week and as the list weekArray, and builds the list from the int the
 * first time it is read if nothing has set it.
 */
package com.minonix.aklpudding.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MorningCallRsp extends JuanRspData {
    /**
     * Response payload, null when the body has no data object.
     */
    private MorningCallAlarm data;

    public MorningCallAlarm getData() {
        return data;
    }

    public void setData(MorningCallAlarm data) {
        this.data = data;
    }

    public static class MorningCall implements Parcelable {
        /**
         * Filled from the JSON key resources but exposed through getList and setList.
         */
        private List<MorningCallData> resources;
        @SerializedName("alarm_id")
        private int alarmId;
        private int state;
        private int type;
        /**
         * Weekdays packed into one int. getWeekArray turns it into a list through Util when
         * weekArray is unset.
         */
        private int week;
        private long timer;

        /**
         * Cached or explicitly set form of week; it can disagree with week once set, because the
         * two fields are never synced.
         */
        private List<Integer> weekArray;

        /**
         * Copies a settings request into this alarm and ignores a null argument. The request's
         * week list goes straight into weekArray while the int week is left unchanged, so later
         * getWeekArray calls return that list.
         */
        public void copySettingAlarmReq(ChildrenSettingAlarmReq child){
            if(child != null){
                this.setAlarmId(child.getId());
                this.setWeekArray(child.getWeek());
                this.setTimer(child.getTimer());
                this.setType(child.getType());
                this.setState(child.getState());
            }
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<MorningCallData> getList() {
            return resources;
        }

        public void setList(List<MorningCallData> resources) {
            this.resources = resources;
        }

        public int getAlarmId() {
            return alarmId;
        }

        public void setAlarmId(int alarmId) {
            this.alarmId = alarmId;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public long getTimer() {
            return timer;
        }

        public void setTimer(long timer) {
            this.timer = timer;
        }

        /**
         * Derives the list only while weekArray is null and caches it, so a later setWeek does not
         * change what this returns.
         */
        public List<Integer> getWeekArray() {
            if (weekArray == null) {
                weekArray = Util.getWeekArrayFromInteger(week);
            }
            return weekArray;
        }

        public void setWeekArray(List<Integer> weekArray) {
            this.weekArray = weekArray;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here (resources, alarmId, state, type, week, weekArray, timer) is the
            // contract with MorningCall(Parcel); adding or moving a field means changing both
            // methods together.
            dest.writeTypedList(resources);
            dest.writeInt(this.alarmId);
            dest.writeInt(this.state);
            dest.writeInt(this.type);
            dest.writeInt(this.week);
            dest.writeList(weekArray);
            dest.writeLong(this.timer);
        }

        public MorningCall() {
        }

        /**
         * Reads fields in the order writeToParcel wrote them. weekArray is null here when a null
         * list was written, so it can still be derived from week.
         */
        protected MorningCall(Parcel in) {
            // Reads back the typed list written first; a null list written with writeTypedList
            // comes back as null.
            resources = in.createTypedArrayList(MorningCallData.CREATOR);
            this.alarmId = in.readInt();
            this.state = in.readInt();
            this.type = in.readInt();
            this.week = in.readInt();
            this.weekArray = in.readArrayList(Integer.class.getClassLoader());
            this.timer = in.readLong();
        }

        /**
         * Required by Parcelable so Android can rebuild MorningCall objects and arrays from a
         * Parcel.
         */
        public static final Creator<MorningCall> CREATOR = new Creator<MorningCall>() {
            @Override
            public MorningCall createFromParcel(Parcel source) {
                return new MorningCall(source);
            }

            @Override
            public MorningCall[] newArray(int size) {
                return new MorningCall[size];
            }
        };
    }

    public static class MorningCallData implements Parcelable {
        private int order;
        private String title;
        private String description;
        private long length;
        private int srcid;
        private String desStart;

        private String playToastTip;

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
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

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public int getSrcid() {
            return srcid;
        }

        public void setSrcid(int srcid) {
            this.srcid = srcid;
        }

        public String getDesStart() {
            return desStart;
        }

        public void setDesStart(String desStart) {
            this.desStart = desStart;
        }

        public String getPlayToastTip() {
            return playToastTip;
        }

        public void setPlayToastTip(String playToastTip) {
            this.playToastTip = playToastTip;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes order, title, description, length, srcid and desStart;
            // MorningCallData(Parcel) reads them in this same sequence.
            dest.writeInt(this.order);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeLong(this.length);
            dest.writeInt(this.srcid);
            dest.writeString(this.desStart);
        }

        public MorningCallData() {
        }

        protected MorningCallData(Parcel in) {
            this.order = in.readInt();
            this.title = in.readString();
            this.description = in.readString();
            this.length = in.readLong();
            this.srcid = in.readInt();
            this.desStart = in.readString();
        }

        public static final Creator<MorningCallData> CREATOR = new Creator<MorningCallData>() {
            @Override
            public MorningCallData createFromParcel(Parcel source) {
                return new MorningCallData(source);
            }

            @Override
            public MorningCallData[] newArray(int size) {
                return new MorningCallData[size];
            }
        };
    }

    /**
     * Shape of the data object, which wraps the alarms list under the key alarms.
     */
    public static class MorningCallAlarm {
        private List<MorningCall> alarms;

        public List<MorningCall> getAlarms() {
            return alarms;
        }

        public void setAlarms(List<MorningCall> alarms) {
            this.alarms = alarms;
        }
    }
}
