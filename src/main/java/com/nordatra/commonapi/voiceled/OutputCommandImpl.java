/*
 * Holds one output command, which may carry an event LED, a state LED, TTS text and either a media
 * URL or a resource key, along with id, type, priority, timing and audio focus. Each kind of
 * content present is one bit in mDataFlag. Builder sets fields and mirrors them into a Bundle;
 * build stamps the time, marks every present content bit as pending and hands the object out once.
 * createCommandFromBundle reads those same keys back. After that, four status masks record per
 * content bit whether it is pending, playing, cancelled or completed, and a lazily created map
 * holds execution data such as the events already sent.
 */
package com.nordatra.commonapi.voiceled;

import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OutputCommandImpl implements IOutputCommand {
	
	/**
	 * Set by build to the wall-clock time of building; in this class it is read only by toString.
	 */
	private long mTimeStamp;
	
	/**
	 * Bitwise OR of the DATA_FLAG_MASK_* bits for the content present, e.g. state LED plus TTS
	 * gives 2 | 4 = 6.
	 */
	private int mDataFlag;

	/**
	 * Each of these four masks holds the content bits currently in one SubTaskStatus; build fills
	 * only the pending mask, and setSubTaskStatus keeps each bit in at most one mask.
	 */
	private int mPendingFlag;
	private int mPlayingFlag;
	private int mCancelledFlag;
	private int mCompleteFlag;
	/**任务的权重值*/
	private int mPriority;
	/**灯事件*/
	private String mEventLedAction;
	/**灯事件长度*/
	private int mEventLedLength;
	/**状态灯事件*/
	private String mStateLEDAction;
	/**tts的文字*/
	private String mTTSText;
	/**媒体url*/
	private String mMediaURL;
	/**媒体本地资源key*/
	private String mMediaResourceKey;
	/**开始时间*/
	private long mStartTimeMillis;
	/**结束时间*/
	private long mExpiredTimeMillis;
	/**任务类型*/
	private int mType;
	/**id*/
	private Object mId;
	/**需要请求的音频焦点类型*/
	private int mAudioFocusType = AudioManager.AUDIOFOCUS_GAIN;
	/**
	 * 播报结束之后的callback
	 */
	private Runnable mOnTTSFinishedCallback;
	/**
	 * 执行时的额外信息
	 */
	private Map<String, Object> mExtraData;

	/**
	 * Reads each known key only if present, so absent keys keep the builder defaults. Any
	 * exception, such as a Bundle holding both a media URL and a resource key, is printed and null
	 * is returned instead of a command.
	 */
	public static IOutputCommand createCommandFromBundle(Bundle b) {
		IOutputCommand cmd = null;
		try {
			// With a null command the builder starts empty; its withId takes the id as whatever
			// Object the Bundle holds, with no type check.
			BundleBuilder builder = new BundleBuilder(null);
			if (b.containsKey(ID)) {
				builder.withId(b.get(ID));
			}
			if (b.containsKey(INT_TYPE)) {
				builder.withType(b.getInt(INT_TYPE));
			}
			if (b.containsKey(INT_PRIORITY)) {
				builder.withPriority(b.getInt(INT_PRIORITY));
			}
			if(b.containsKey(LONG_START_TIME)) {
				builder.withStartTime(b.getLong(LONG_START_TIME));
			}
			if (b.containsKey(LONG_EXPIRE_TIME)) {
				builder.withExpireTime(b.getLong(LONG_EXPIRE_TIME));
			}
			// When the action is present but its length is not, the length defaults to 3000 ms.
			if (b.containsKey(STRING_EVENT_LED_ACTION)) {
				builder.withEventLedAction(b.getString(STRING_EVENT_LED_ACTION),
						b.getInt(INT_EVENT_LED_LENGTH,3000));
			}
			if (b.containsKey(STRING_STATE_LED_ACTION)) {
				builder.withStateLedAction(b.getString(STRING_STATE_LED_ACTION));
			}
			if (b.containsKey(STRING_TTS_TEXT)) {
				builder.withTTSText(b.getString(STRING_TTS_TEXT));
			}
			if (b.containsKey(STRING_MEDIA_URL)) {
				builder.withURLMedia(b.getString(STRING_MEDIA_URL));
			}
			if (b.containsKey(STRING_MEDIA_RESOURCE_KEY)) {
				builder.withResourceKey(b.getString(STRING_MEDIA_RESOURCE_KEY));
			}
			if (b.containsKey(INT_AUDIO_FOCUS_TYPE)) {
				builder.withAudioFocusType(b.getInt(INT_AUDIO_FOCUS_TYPE));
			}
			cmd = builder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmd;
	}
	/* (non-Javadoc)
	 * @see com.nordatra.commonapi.voiceled.IOutputCommand#getExecutionData(java.lang.String)
	 */
	@Override
	public synchronized Object getExecutionData(String key) {
		// The map is created only by putExecutionData, so every key reads as null until the first
		// put.
		return mExtraData == null ? null : mExtraData.get(key);
	}

	/* (non-Javadoc)
	 * @see com.nordatra.commonapi.voiceled.IOutputCommand#putExecutionData(java.lang.String, java.lang.Object)
	 */
	@Override
	public synchronized void putExecutionData(String key, Object o) {
		if(mExtraData == null) {
			mExtraData = new HashMap<String, Object>();
		}
		mExtraData.put(key, o);
	}

	/* (non-Javadoc)
	 * @see com.nordatra.commonapi.voiceled.IOutputCommand#hasNotifyCmdSent(int)
	 */
	@Override
	public synchronized boolean hasNotifyCmdSent(int what) {
		// what is boxed to Integer for contains, matching the Integers added by setNotifyCmdSent;
		// a value under this key that is not an ArrayList counts as nothing sent.
		Object o = getExecutionData(EXECUTION_EXTRA_KEY_SENT_EVENTS);
		return (o instanceof ArrayList<?>) ? ((ArrayList<?>)o).contains(what) : false;
	}

	/* (non-Javadoc)
	 * @see com.nordatra.commonapi.voiceled.IOutputCommand#setNotifyCmdSent(int)
	 */
	@Override
	public synchronized void setNotifyCmdSent(int what) {
		// Any non-ArrayList value under this key is replaced by a new list; repeated values are
		// appended again, not filtered.
		Object o = getExecutionData(EXECUTION_EXTRA_KEY_SENT_EVENTS);
		if(!(o instanceof ArrayList<?>)) {
			o = new ArrayList<Integer>();
			putExecutionData(EXECUTION_EXTRA_KEY_SENT_EVENTS, o);
		}
		((ArrayList<Integer>)o).add(what);
	}

	/* (non-Javadoc)
	 * @see com.nordatra.commonapi.voiceled.IOutputCommand#getDataFlag()
	 */
	@Override
	public int getDataFlag() {
		return mDataFlag;
	}

	@Override
	public synchronized int getPendingFlag() {
		return mPendingFlag;
	}

	@Override
	public synchronized int getPlayingFlag() {
		return mPlayingFlag;
	}

	@Override
	public synchronized int getCancelledFlag() {
		return mCancelledFlag;
	}

	@Override
	public synchronized int getCompletedFlag() {
		return mCompleteFlag;
	}

	/* (non-Javadoc)
	 * @see com.nordatra.commonapi.voiceled.IOutputCommand#getSubTaskStatus(int)
	 */
	@Override
	public synchronized int getSubTaskStatus(int flag) {
		// Masks are checked in the order pending, playing, cancelled, completed and the first hit
		// wins. For a multi-bit flag such as 6, with bit 2 pending and bit 4 playing, the result
		// is PENDING; a flag in no mask gives INVALID.
		int status = SubTaskStatus.INVALID;
		if((mPendingFlag & flag) != 0) {
			status= SubTaskStatus.PENDING;
		} else if((mPlayingFlag & flag) != 0) {
			status= SubTaskStatus.PLAYING;
		} else if((mCancelledFlag & flag) != 0) {
			status= SubTaskStatus.CANCELLED;
		} else if((mCompleteFlag & flag) != 0) {
			status= SubTaskStatus.COMPLETED;
		}
		return status;
	}

	/* (non-Javadoc)
	 * @see com.nordatra.commonapi.voiceled.IOutputCommand#setSubTaskStatus(int, int)
	 */
	@Override
	public synchronized void setSubTaskStatus(int flag, int status) {
		// Clearing the bits from all four masks first keeps each bit in one status only, and makes
		// INVALID simply remove it from every mask.
		mPendingFlag &= ~flag;
		mPlayingFlag &= ~flag;
		mCancelledFlag &= ~flag;
		mCompleteFlag &= ~flag;
		switch (status) {
		case SubTaskStatus.INVALID:
			break;
		case SubTaskStatus.PENDING:
			mPendingFlag |= flag;
			break;
		case SubTaskStatus.PLAYING:
			mPlayingFlag |= flag;
			break;
		case SubTaskStatus.CANCELLED:
			mCancelledFlag |= flag;
			break;
		case SubTaskStatus.COMPLETED:
			mCompleteFlag |= flag;
			break;
		default:
			// An unknown status throws only after the bits were already cleared from every mask.
			throw new IllegalArgumentException("unkown status");
		}
	}

	public String getEventLEDAction() {
		return mEventLedAction;
	}

	public int getEventLEDLength() {
		return mEventLedLength;
	}

	public long getExpireTimeMillis() {
		return mExpiredTimeMillis;
	}
	
	public void setExpireTimeMillis(long time) {
		mExpiredTimeMillis = time;
	}

	public Object getId() {
		return mId;
	}

	public String getMediaResourceKey() {
		return mMediaResourceKey;
	}

	public String getMediaURL() {
		return mMediaURL;
	}

	public int getPriority() {
		return mPriority;
	}

	public long getStartTimeMillis() {
		return mStartTimeMillis;
	}

	public String getStateLEDAction() {
		return mStateLEDAction;
	}

	public String getTTSText() {
		return mTTSText;
	}

	public int getType() {
		return mType;
	}

	/**
	 * These checks read mDataFlag, so they report content added by the builder or a modify call,
	 * whatever its current status.
	 */
	public synchronized boolean hasEventLED() {
		return (mDataFlag & DATA_FLAG_MASK_EVENT_LED) != 0;
	}

	public synchronized boolean hasMediaResourceKey() {
		return (mDataFlag & DATA_FLAG_MASK_RESOURCE_ID) != 0;
	}

	public synchronized boolean hasMediaURL() {
		return (mDataFlag & DATA_FLAG_MASK_URL_MEDIA) != 0;
	}

	/**
	 * 命令是否包含状态灯事件
	 * @return
	 */
	public synchronized boolean hasStateLED() {
		return (mDataFlag & DATA_FLAG_MASK_STATE_LED) != 0;
	}

	/**
	 * 是否包含TTS
	 * @return
	 */
	public synchronized boolean hasTTS() {
		return (mDataFlag & DATA_FLAG_MASK_TTS) != 0;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "OutputCommandImpl [mTimeStamp=" + mTimeStamp + ", mDataFlag="
				+ mDataFlag + ", mPendingFlag=" + mPendingFlag
				+ ", mPlayingFlag=" + mPlayingFlag + ", mCancelledFlag="
				+ mCancelledFlag + ", mCompleteFlag=" + mCompleteFlag
				+ ", mPriority=" + mPriority + ", mEventLedAction="
				+ mEventLedAction + ", mEventLedLength=" + mEventLedLength
				+ ", mStateLEDAction=" + mStateLEDAction + ", mTTSText="
				+ mTTSText + ", mMediaURL=" + mMediaURL
				+ ", mMediaResourceKey=" + mMediaResourceKey
				+ ", mStartTimeMillis=" + mStartTimeMillis
				+ ", mExpiredTimeMillis=" + mExpiredTimeMillis + ", mType="
				+ mType + ", mId=" + mId + ", mAudioFocusType="
				+ mAudioFocusType + ", mOnTTSFinishedCallback="
				+ mOnTTSFinishedCallback + ", mExtraData=" + mExtraData + "]";
	}
	@Override
	public int getAudioFocusType() {
		return mAudioFocusType;
	}

	@Override
	public synchronized void modifyTTSText(String text) {
		// Rejects null or empty text; otherwise the TTS bit is set and returned to PENDING
		// whatever its previous status was.
		if(TextUtils.isEmpty(text)) {
			throw new IllegalArgumentException("new text is null");
		}
		mTTSText = text;
		mDataFlag |= DATA_FLAG_MASK_TTS;
		setSubTaskStatus(DATA_FLAG_MASK_TTS, SubTaskStatus.PENDING);
	}

	@Override
	public synchronized void modifyStateLEDAction(String newAction) {
		if(TextUtils.isEmpty(newAction)) {
			throw new IllegalArgumentException("newAction is null");
		}
		// Same pattern as modifyTTSText: the state LED bit is set and put back to PENDING.
		mStateLEDAction = newAction;
		mDataFlag |= DATA_FLAG_MASK_STATE_LED;
		setSubTaskStatus(DATA_FLAG_MASK_STATE_LED, SubTaskStatus.PENDING);
	}
	
	/**
	 * Used by createCommandFromBundle; withId stores an id of any type on the command but, unlike
	 * the public id setters, writes nothing into the builder's Bundle.
	 */
	static class BundleBuilder extends Builder {
		BundleBuilder(IOutputCommand cmd) {
			super(cmd);
		}

		Builder withId(Object id) {
			super.impl.mId = id;
			return this;
		}
	}

	public static class Builder {
		/**
		 * Set to null by build, so a second build throws and any later with* call dereferences
		 * null.
		 */
		private OutputCommandImpl impl;
		/**
		 * Mirrors each value set through the public with* methods under the IOutputCommand key
		 * names, for toBundle.
		 */
		private Bundle bundle;

		/**
		 * Starts from a new command and copies the given one into it; a null cmd leaves the
		 * builder empty.
		 */
		public Builder(IOutputCommand cmd) {
			this();
			withAllFrom(cmd);
		}

		public Builder() {
			impl = new OutputCommandImpl();
			bundle = new Bundle();
		}

		/**
		 * Stamps the build time and copies mDataFlag into mPendingFlag, so every content bit
		 * starts PENDING; e.g. a data flag of 5 (event LED and TTS) gives a pending flag of 5 and
		 * the other three masks 0.
		 */
		public OutputCommandImpl build() {
			if (impl == null) {
				throw new IllegalAccessError("build called twice");
			}
			impl.mTimeStamp = System.currentTimeMillis();
			impl.mPendingFlag = impl.mDataFlag;
			OutputCommandImpl cmd = impl;
			impl = null;
			return cmd;
		}

		public Bundle toBundle() {
			// Returns a new Bundle with the same mappings, so later with* calls do not alter one
			// already handed out.
			return new Bundle(bundle);
		}

		/**
		 * Ids are copied only when they are Long, String or Integer; a zero expire time, start
		 * time, priority or audio focus type counts as unset and is skipped. Content is copied
		 * according to its has* bit, not its status, and build decides the new status.
		 */
		public Builder withAllFrom(IOutputCommand cmd) {
			if (cmd != null) {
				Object id = cmd.getId();
				if (id instanceof Long) {
					withLongId((Long) id);
				} else if (id instanceof String) {
					withStringId((String) id);
				} else if (id instanceof Integer) {
					withIntId((Integer) id);
				}
				withType(cmd.getType());
				if (cmd.hasEventLED()) {
					withEventLedAction(cmd.getEventLEDAction(),
							cmd.getEventLEDLength());
				}

				if (cmd.getExpireTimeMillis() != 0) {
					withExpireTime(cmd.getExpireTimeMillis());
				}
				if (cmd.getPriority() != 0) {
					withPriority(cmd.getPriority());
				}
				if (cmd.hasMediaResourceKey()) {
					withResourceKey(cmd.getMediaResourceKey());
				}
				if (cmd.getStartTimeMillis() != 0) {
					withStartTime(cmd.getStartTimeMillis());
				}
				if (cmd.hasStateLED()) {
					withStateLedAction(cmd.getStateLEDAction());
				}
				if (cmd.hasTTS()) {
					withTTSText(cmd.getTTSText());
				}
				if (cmd.hasMediaURL()) {
					withURLMedia(cmd.getMediaURL());
				}
				if (cmd.getAudioFocusType() != 0) {
					withAudioFocusType(cmd.getAudioFocusType());
				}
			}
			return this;
		}

		/**
		 * Each content setter ORs its bit into mDataFlag, so calling it twice keeps one bit and
		 * the last value.
		 */
		public Builder withEventLedAction(String action, int length) {
			impl.mDataFlag |= DATA_FLAG_MASK_EVENT_LED;
			impl.mEventLedAction = action;
			impl.mEventLedLength = length;
			bundle.putString(STRING_EVENT_LED_ACTION, action);
			bundle.putInt(INT_EVENT_LED_LENGTH, length);
			return this;
		}

		public Builder withExpireTime(long expireTimeMillis) {
			impl.mExpiredTimeMillis = expireTimeMillis;
			bundle.putLong(LONG_EXPIRE_TIME, expireTimeMillis);
			return this;
		}

		public Builder withIntId(int id) {
			impl.mId = id;
			bundle.putInt(ID, id);
			return this;
		}

		public Builder withLongId(long id) {
			impl.mId = id;
			bundle.putLong(ID, id);
			return this;
		}

		public Builder withPriority(int priority) {
			impl.mPriority = priority;
			bundle.putInt(INT_PRIORITY, priority);
			return this;
		}

		public Builder withResourceKey(String resKey) {
			// A resource key and a media URL exclude each other: whichever is set second throws if
			// the first is non-empty, while a null or empty first value does not block it.
			if (!TextUtils.isEmpty(impl.mMediaURL)) {
				throw new UnsupportedOperationException(
						"already has url media");
			}
			impl.mDataFlag |= DATA_FLAG_MASK_RESOURCE_ID;
			impl.mMediaResourceKey = resKey;
			bundle.putString(STRING_MEDIA_RESOURCE_KEY, resKey);
			return this;
		}

		public Builder withStartTime(long startTimeMillis) {
			impl.mStartTimeMillis = startTimeMillis;
			bundle.putLong(LONG_START_TIME, startTimeMillis);
			return this;
		}

		/**
		 * 设置一个状态型的灯事件.
		 *
		 * @param action
		 * @return
		 */
		public Builder withStateLedAction(String action) {
			impl.mDataFlag |= DATA_FLAG_MASK_STATE_LED;
			impl.mStateLEDAction = action;
			bundle.putString(STRING_STATE_LED_ACTION, action);
			return this;
		}

		public Builder withStringId(String id) {
			impl.mId = id;
			bundle.putString(ID, id);
			return this;
		}

		public Builder withTTSText(String text) {
			impl.mDataFlag |= DATA_FLAG_MASK_TTS;
			impl.mTTSText = text;
			bundle.putString(STRING_TTS_TEXT, text);
			return this;
		}

		public Builder withType(int type) {
			impl.mType = type;
			bundle.putInt(INT_TYPE, type);
			return this;
		}

		public Builder withURLMedia(String url) {
			if (!TextUtils.isEmpty(impl.mMediaResourceKey)) {
				throw new UnsupportedOperationException("already has resouce media");
			}
			impl.mDataFlag |= DATA_FLAG_MASK_URL_MEDIA;
			impl.mMediaURL = url;
			bundle.putString(STRING_MEDIA_URL, url);
			return this;
		}

		public Builder withAudioFocusType(int audioFocusType) {
			impl.mAudioFocusType = audioFocusType;
			bundle.putInt(INT_AUDIO_FOCUS_TYPE, audioFocusType);
			return this;
		}
	}
}
