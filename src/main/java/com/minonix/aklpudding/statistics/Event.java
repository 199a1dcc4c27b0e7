/*
 * Holds one statistics event (a type, a key, a creation time in epoch milliseconds and an optional
 * description) and makes it Parcelable so EventAgent can attach it to a broadcast Intent. The
 * receiving side rebuilds it through CREATOR, which calls the Parcel constructor, so that
 * constructor and writeToParcel must agree field for field.
 */
package com.minonix.aklpudding.statistics;

import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable{
	/**
	 * EventAgent uses TYPE_FUNC for events sent without parameters and TYPE_STATISTICS for events
	 * whose parameter map is flattened into desc.
	 */
	public static final int TYPE_FUNC=0;
	public static final int TYPE_STATISTICS=1;

	private String key;
	private int type;
	private long date;
	private String desc;

	public Event(int type,String eventId){
		this.type=type;
		this.key=eventId;
		this.date=System.currentTimeMillis();
	}

	/**
	 * desc stays null when the two-argument constructor is used; writeString and readString carry
	 * that null across the Parcel.
	 */
	public Event(int type,String eventId,String desc){
		this.type=type;
		this.key=eventId;
		this.date=System.currentTimeMillis();
		this.desc=desc;
	}

	/**
	 * Reads in the same order writeToParcel writes (int, String, long, String); changing one side
	 * alone shifts every later field.
	 */
	protected Event(Parcel in) {
		type=in.readInt();
		key= in.readString();
		date = in.readLong();
		desc=in.readString();
	}


	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(key);
		dest.writeLong(date);
		dest.writeString(desc);
	}

	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
		@Override
		public Event createFromParcel(Parcel in) {
			return parseEvent(in);
		}

		@Override
		public Event[] newArray(int size) {
			return newEventArray(size);
		}

		public Event parseEvent(Parcel in)
		{
			Event cardObject = new Event(in);
			return cardObject;
		}
		public Event[] newEventArray(int size)
		{
			return new Event[size];
		}

	};
}
