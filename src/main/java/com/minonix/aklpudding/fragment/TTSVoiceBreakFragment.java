/*
 * Records a short voice clip while the user holds a button, lets the user pick one of four
 * voice-change presets, previews the altered clip, and uploads it. A touch down posts message 0 to
 * the handler, delayed 100 ms when the host video activity has a call running; the handler then
 * calls startRecording. A touch up either cancels that pending message or calls stopRecording,
 * which keeps the clip only when the dialog reports at least 1000 ms and then switches to the
 * preview state. recordPath is the shared state: it is set by a VoiceChangeManager result callback
 * and cleared by most transitions. The chosen preset is loaded from shared preferences in onCreate
 * and saved in onDestroy.
 */
package com.minonix.aklpudding.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseFragment;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.NearTTSActivity;
import com.minonix.aklpudding.activity.MinonixVideoActivity;
import com.minonix.aklpudding.dialog.RecordeChangeVoiceDialog;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.TTSMenu;
import com.minonix.pudding.lib.voicechange.VoiceChangeManager;

import java.util.HashMap;
import java.util.Map;

public class TTSVoiceBreakFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "TTSVoiceBreakFragment";
	/**
	 * Shared-preferences key under which voiceType is kept between fragment instances.
	 */
	private static final String keyvalue_voice_change = "VOICE_CHANGE_TYPE";
	
	/**
	 * Preset ids run 1 to 4; sendVoice reports voiceType - 1, so loli is sent as index 0 and
	 * native as index 3.
	 */
	private static final int voiceChangeLoli = 1;
	private static final int voiceChangeMonster = 2;
	private static final int voiceChangeUncle = 3;
	private static final int voiceChangeNative = 4;
	
	/**
	 * Each triple is passed, in order, as the first three arguments to getChangeVoicePath and
	 * startPlayChangeVoice for the matching preset; the native preset passes all zeros.
	 */
	private static final int[] loliParams = {0, 8, 22};
	private static final int[] monsterParams = {-20, 0, 30};
	private static final int[] uncleParams = {0, -5, 0};
	private static final int[] nativeParams = {0, 0, 0};
	
	private View recordContainer;
	private View breakContainer;
	
	private RecordeChangeVoiceDialog recordDialog;
	
	private ImageView loliImage, monsterImage, uncleImage, nativeImage;
	
	/**
	 * Drawables of the avatar that most recently got the layered animation; layer 1 of that layer
	 * list is cast to AnimationDrawable, so the resource must keep an animation at that index.
	 */
	private LayerDrawable layerDrawable;
	private AnimationDrawable animDrawable;
	
	private VoiceChangeManager voiceChangeManager;
	
	/**
	 * Selected preset; the default here is replaced by the stored preference in initComponents.
	 */
	private int voiceType = voiceChangeNative;
	/**
	 * Preset whose preview is playing, or -1 when none is. setVoiceType compares against it so
	 * that a second tap on the same avatar stops the preview instead of restarting it.
	 */
	private int playingType = -1;
	private boolean fromNearTts;
	/**
	 * Path of the last accepted recording. It is set only when stopRecording accepts a clip of at
	 * least 1000 ms, and set to null by showSelectState, handleBack and several stop callbacks;
	 * previews and sends read it.
	 */
	private String recordPath;
	
	/**
	 * Set by the recorder error callback so stopRecording does not also show the too-short toast
	 * after a failure.
	 */
	private boolean recordFailed = false;
	private TextView tipsText;
	private TTSMenu menu;
	/**
	 * Non-null only when the host activity is a MinonixVideoActivity; it is used for the
	 * call-animation delay and for refreshing after an upload.
	 */
	private MinonixVideoActivity videoActivity;
	
	private TextView loliTag, monsterTag, uncleTag, nativeTag;
	
	public interface OnBackPressedListener {
		void onBackPressed();
	}
	
	/**
	 * Notified by handleBack only when breakContainer is not visible.
	 */
	private OnBackPressedListener backPressedListener;
	
	public void setOnBackPressedListener(OnBackPressedListener backPressedListener) {
		this.backPressedListener = backPressedListener;
	}
	
	/**
	 * Stops any recording, discarding its path through the callback, and any preview playback. It
	 * always returns false.
	 */
	@Override public boolean onBackPressed() {
		if (null != voiceChangeManager) {
			voiceChangeManager.stopRecordVoice(new VoiceChangeManager.ResultCallback() {
				@Override public void onResult(String path) {
					recordPath = null;
				}
			});
			voiceChangeManager.stopPlayChangeVoice();
		}
		return false;
	}
	
	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists; bindViews later relies on the voiceType restored here to
		// highlight the right tag.
		initComponents();
	}
	
	@Override public void onResume() {
		super.onResume();
		// Dismisses the recording dialog if it is still up when the fragment becomes active again.
		if (recordDialog != null) {
			recordDialog.dimissDialog();
		}
	}
	
	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, so no container layout params are applied to the root view.
		View view = inflater.inflate(R.layout.fragment_voice_break, null);
		return view;
	}
	
	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}
	
	private void initComponents() {
		voiceChangeManager = new VoiceChangeManager();
		recordDialog = new RecordeChangeVoiceDialog(getActivity());
		voiceType = SharedPreferencesUtil.getIntValue(keyvalue_voice_change, voiceChangeNative);
		if (null != getActivity() && getActivity() instanceof MinonixVideoActivity) {
			videoActivity = (MinonixVideoActivity) getActivity();
		}
		// Cached once; it decides which event id sendVoice reports.
		fromNearTts = this.isFromNearTts();
	}
	
	
	private void bindViews(View view) {
		tipsText = (TextView) view.findViewById(R.id.voice_break_tips);
		
		loliTag = (TextView) view.findViewById(R.id.btn_voice_loli_tag);
		loliTag.setOnClickListener(this);
		monsterTag = (TextView) view.findViewById(R.id.btn_voice_monster_tag);
		monsterTag.setOnClickListener(this);
		uncleTag = (TextView) view.findViewById(R.id.btn_voice_uncle_tag);
		uncleTag.setOnClickListener(this);
		nativeTag = (TextView) view.findViewById(R.id.btn_voice_native_tag);
		nativeTag.setOnClickListener(this);
		
		view.findViewById(R.id.btn_voice_monster_tag).setOnClickListener(this);
		view.findViewById(R.id.btn_voice_uncle_tag).setOnClickListener(this);
		view.findViewById(R.id.btn_voice_native_tag).setOnClickListener(this);
		
		loliImage = (ImageView) view.findViewById(R.id.btn_voice_loli);
		loliImage.setOnClickListener(this);
		monsterImage = (ImageView) view.findViewById(R.id.btn_voice_monster);
		monsterImage.setOnClickListener(this);
		uncleImage = (ImageView) view.findViewById(R.id.btn_voice_uncle);
		uncleImage.setOnClickListener(this);
		nativeImage = (ImageView) view.findViewById(R.id.btn_voice_native);
		nativeImage.setOnClickListener(this);
		
		recordContainer = view.findViewById(R.id.record_container);
		breakContainer = view.findViewById(R.id.voice_break_container);
		menu = (TTSMenu) view.findViewById(R.id.tts_menu);
		
		// Draws the restored preset highlight and starts in the select state, which also clears
		// recordPath.
		this.updateTagStyles();
		this.showSelectState();
		
		menu.setBackClick(new View.OnClickListener() {
			@Override public void onClick(View view) {
				MLog.logi(TAG, "back");
				handleBack();
			}
		});
		menu.setBtnsendClick(new View.OnClickListener() {
			@Override public void onClick(View view) {
				MLog.logi(TAG, "send");
				sendVoice();
			}
		});
		
		// The listener returns false, so the touch still passes on to normal handling. It only
		// acts when the touched view is a LinearLayout.
		recordContainer.setLongClickable(true);
		recordContainer.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (v instanceof LinearLayout) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Recording is scheduled rather than started here, so a short delay
							// can let the call animation stop first.
							scheduleRecordStart();
							break;
						case MotionEvent.ACTION_UP:
							// A pending message means the finger lifted before recording began.
							// For example, with a call active and a 100 ms delay, a 60 ms tap
							// cancels the start, and stopRecording is not called for a recording
							// that never began.
							if (handler.hasMessages(0)) {
								handler.removeMessages(0);
							} else {
								stopRecording();
							}
							break;
						default:
							break;
					}
				}
				return false;
			}
		});
		
	}
	
	/**
	 * Gives the selected tag the "_p" background with white text and the other three the "_n"
	 * background with voice_txt_color. Any voiceType other than 1 to 3 is styled as native.
	 */
	private void updateTagStyles() {
		if (this.voiceType == voiceChangeLoli) {
			this.loliTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_p);
			this.monsterTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			this.uncleTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			this.nativeTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			
			this.loliTag.setTextColor(getResources().getColor(R.color.white));
			this.monsterTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
			this.uncleTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
			this.nativeTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
		} else if (this.voiceType == voiceChangeMonster) {
			this.loliTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			this.monsterTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_p);
			this.uncleTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			this.nativeTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			
			this.loliTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
			this.monsterTag.setTextColor(getResources().getColor(R.color.white));
			this.uncleTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
			this.nativeTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
		} else if (this.voiceType == voiceChangeUncle) {
			this.loliTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			this.monsterTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			this.uncleTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_p);
			this.nativeTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			
			this.loliTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
			this.monsterTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
			this.uncleTag.setTextColor(getResources().getColor(R.color.white));
			this.nativeTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
		} else {
			this.loliTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			this.monsterTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			this.uncleTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_n);
			this.nativeTag.setBackgroundResource(R.drawable.bg_voice_txt_oval_p);
			
			this.loliTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
			this.monsterTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
			this.uncleTag.setTextColor(getResources().getColor(R.color.voice_txt_color));
			this.nativeTag.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	/**
	 * Puts the layered drawable on the selected avatar, starts its animation, and clears the other
	 * three avatars. As in updateTagStyles, unknown types fall through to native.
	 */
	private void showRecordingAnim() {
		if (voiceType == voiceChangeLoli) {
			loliImage.setImageResource(R.drawable.layer_voice_recording_replay);
			this.layerDrawable = (LayerDrawable) loliImage.getDrawable();
			this.animDrawable = (AnimationDrawable) this.layerDrawable.getDrawable(1);
			this.animDrawable.start();
			monsterImage.setImageResource(0);
			uncleImage.setImageResource(0);
			nativeImage.setImageResource(0);
		} else if (voiceType == voiceChangeMonster) {
			loliImage.setImageResource(0);
			monsterImage.setImageResource(R.drawable.layer_voice_recording_replay);
			this.layerDrawable = (LayerDrawable) monsterImage.getDrawable();
			this.animDrawable = (AnimationDrawable) this.layerDrawable.getDrawable(1);
			this.animDrawable.start();
			uncleImage.setImageResource(0);
			nativeImage.setImageResource(0);
		} else if (voiceType == voiceChangeUncle) {
			loliImage.setImageResource(0);
			monsterImage.setImageResource(0);
			uncleImage.setImageResource(R.drawable.layer_voice_recording_replay);
			this.layerDrawable = (LayerDrawable) uncleImage.getDrawable();
			this.animDrawable = (AnimationDrawable) this.layerDrawable.getDrawable(1);
			this.animDrawable.start();
			nativeImage.setImageResource(0);
		} else {
			loliImage.setImageResource(0);
			monsterImage.setImageResource(0);
			uncleImage.setImageResource(0);
			nativeImage.setImageResource(R.drawable.layer_voice_recording_replay);
			this.layerDrawable = (LayerDrawable) nativeImage.getDrawable();
			this.animDrawable = (AnimationDrawable) this.layerDrawable.getDrawable(1);
			this.animDrawable.start();
		}
	}
	
	/**
	 * Clearing the image resource also takes any running animation drawable off screen.
	 */
	private void clearVoiceImages() {
		this.loliImage.setImageResource(0);
		this.monsterImage.setImageResource(0);
		this.uncleImage.setImageResource(0);
		this.nativeImage.setImageResource(0);
	}
	
	/**
	 * Always discards the recording and avatar images. While breakContainer is visible it only
	 * stops audio and returns to the select state; otherwise it hands the back action to the
	 * listener.
	 */
	private void handleBack() {
		this.recordPath = null;
		this.clearVoiceImages();
		if (breakContainer.getVisibility() == View.VISIBLE) {
			if (voiceChangeManager != null) {
				voiceChangeManager.stopRecordVoice(null);
				voiceChangeManager.stopPlayChangeVoice();
			}
			this.showSelectState();
		} else {
			if (null != this.backPressedListener) {
				this.backPressedListener.onBackPressed();
			}
		}
	}
	
	/**
	 * Stops recording and playback, logs the send event, then asks the manager for the altered
	 * file built from recordPath with the selected preset's triple. The upload runs in the result
	 * callback.
	 */
	private void sendVoice() {
		if (voiceChangeManager != null) {
			voiceChangeManager.stopRecordVoice(null);
			voiceChangeManager.stopPlayChangeVoice();
		}
		Map<String, String> params = new HashMap<String, String>();
		// Example: the uncle preset (3) is reported as "2".
		params.put("index", (voiceType - 1) + "");
		if (fromNearTts) {
			EventAgent.onEvent("17", params);
		} else {
			EventAgent.onEvent("32", params);
		}
		if (voiceChangeManager != null) {
			if (this.voiceType == voiceChangeLoli) {
				voiceChangeManager.getChangeVoicePath(loliParams[0], loliParams[1], loliParams[2],
						new VoiceChangeManager.ResultCallback() {
							@Override public void onResult(String path) {
								MLog.logi(TAG, "onResult: " + path);
								uploadVoice(path);
							}
						}, recordPath);
			} else if (this.voiceType == voiceChangeMonster) {
				voiceChangeManager.getChangeVoicePath(monsterParams[0], monsterParams[1], monsterParams[2],
						new VoiceChangeManager.ResultCallback() {
							@Override public void onResult(String path) {
								MLog.logi(TAG, "onResult: " + path);
								uploadVoice(path);
							}
						}, recordPath);
			} else if (this.voiceType == voiceChangeUncle) {
				voiceChangeManager.getChangeVoicePath(uncleParams[0], uncleParams[1], uncleParams[2],
						new VoiceChangeManager.ResultCallback() {
							@Override public void onResult(String path) {
								MLog.logi(TAG, "onResult: " + path);
								uploadVoice(path);
							}
						}, recordPath);
			} else {
				voiceChangeManager.getChangeVoicePath(nativeParams[0], nativeParams[1], nativeParams[2],
						new VoiceChangeManager.ResultCallback() {
							@Override public void onResult(String path) {
								MLog.logi(TAG, "onResult: " + path);
								uploadVoice(path);
							}
						}, recordPath);
			}
			// recordPath was already passed as an argument above, so clearing the field here does
			// not affect the pending conversion.
			this.showSelectState();
		}
	}
	
	/**
	 * Uploads the file at path with TAG as the request tag. On success it shows a toast and
	 * refreshes the video activity, but only while the fragment is still attached and hosted by
	 * one.
	 */
	private void uploadVoice(String path) {
		ApiHelper.getInstance().uploadVoiceFun(path, TAG, new Response.Listener<JuanRspData>() {
			@Override public void onResponse(JuanRspData rspData) {
				Toaster.show(R.string.send_success);
				if (null != getActivity() && null != videoActivity) {
					videoActivity.refreshMasterStatus();
				}
			}
		}, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError error) {
				// A server error code is mapped to a message through ErrorCodeData. When there is
				// no ApiException or the mapped message is empty, the generic send_fail text is
				// shown instead.
				ApiException apiEx = Util.getApiException(error);
				if (null != apiEx) {
					String errorMsg = ErrorCodeData.getErrorMsg(apiEx.getErrorCode());
					if (TextUtils.isEmpty(errorMsg)) {
						Toaster.show(R.string.send_fail);
					} else {
						Toaster.show(errorMsg);
					}
				} else {
					Toaster.show(R.string.send_fail);
				}
			}
		});
	}
	
	
	/**
	 * The delay is 0 normally and 100 ms when the video activity reports an active call, after its
	 * animation is stopped. Any earlier pending start is removed, so only one message 0 is ever
	 * queued.
	 */
	private void scheduleRecordStart() {
		int delayTime = 0;
		if (null != this.videoActivity && this.videoActivity.isCallEnabled()) {
			this.videoActivity.stopCallAnim();
			delayTime = 100;
		}
		if (this.handler.hasMessages(0)) {
			this.handler.removeMessages(0);
		}
		this.handler.sendEmptyMessageDelayed(0, delayTime);
	}
	
	
	/**
	 * Tells the listener that recording began, marks the button pressed, and stops any preview or
	 * earlier recording before starting a new one. The dialog's maximum-duration callback ends the
	 * recording the same way a touch up does.
	 */
	private void startRecording() {
		MLog.logi(TAG, "按下");
		if (recorderListener != null) {
			recorderListener.recorderChanged(true);
		}
		this.recordContainer.setBackgroundResource(R.drawable.bg_recording_p);
		this.clearVoiceImages();
		// When playback ends by itself, the avatars are cleared and playingType is reset, so the
		// next tap on the same avatar plays again. Stops caused by the user leave that state to
		// setVoiceType.
		this.voiceChangeManager.setOnPlayCompleteCallback(new VoiceChangeManager.PlayCompleteCallback() {
			@Override public void onPlayComplete(boolean isStopByUser) {
				MLog.logi(TAG, "--------------onPlayComplete---------------" + "isStopByUser:" + isStopByUser);
				if (!isStopByUser) {
					clearVoiceImages();
					playingType = -1;
				}
			}
		});
		this.voiceChangeManager.stopPlayChangeVoice();
		// Any earlier recording is stopped and its path dropped before the new one starts.
		this.voiceChangeManager.stopRecordVoice(new VoiceChangeManager.ResultCallback() {
			@Override public void onResult(String path) {
				recordPath = null;
			}
		});
		// Reset before each start so that an earlier failure does not hide the too-short toast for
		// this attempt.
		recordFailed = false;
		this.voiceChangeManager.startRecordVoice(new VoiceChangeManager.ErrorCallback() {
			@Override public void onError(Throwable e) {
				if (getActivity() != null) {
					// The error may arrive off the UI thread, so the flag, toast and view changes
					// are posted to it; nothing happens if the fragment is already detached.
					getActivity().runOnUiThread(new Runnable() {
						@Override public void run() {
							recordFailed = true;
							Toaster.show(R.string.recorder_failed_for_exception);
							stopRecording();
						}
					});
				}
			}
		});
		recordDialog.setMaxRecordeDurationCallback(new RecordeChangeVoiceDialog.MaxRecordeDurationCallback() {
			@Override public void onResult() {
				Toaster.show(R.string.recorder_duration_toolong);
				stopRecording();
			}
		});
		recordDialog.showRecordingDialog();
	}
	
	
	/**
	 * Reverses the startRecording steps. Whether the clip is kept depends on the duration the
	 * dialog measured.
	 */
	private void stopRecording() {
		MLog.logi(TAG, "松开");
		if (recorderListener != null) {
			recorderListener.recorderChanged(false);
		}
		this.recordContainer.setBackgroundResource(R.drawable.bg_recording_n);
		this.voiceChangeManager.stopPlayChangeVoice();
		recordDialog.dimissDialog();
		// Example: an 800 ms hold shows the too-short toast, drops the path, and stays in the
		// select state. A 2500 ms hold keeps the path through the callback and switches to the
		// preview state.
		if (recordDialog.getRecordeDuration() >= 1 * 1000) {
			voiceChangeManager.stopRecordVoice(new VoiceChangeManager.ResultCallback() {
				@Override public void onResult(String path) {
					recordPath = path;
				}
			});
			this.showPreviewState();
		} else {
			if (!recordFailed) {
				Toaster.show(R.string.recorder_duration_tooshort);
			}
			voiceChangeManager.stopRecordVoice(new VoiceChangeManager.ResultCallback() {
				@Override public void onResult(String path) {
					recordPath = null;
				}
			});
		}
	}
	
	/**
	 * The record button is shown and the menu hidden. recordPath is cleared, so any previous clip
	 * can no longer be previewed or sent.
	 */
	private void showSelectState() {
		this.clearVoiceImages();
		this.recordPath = null;
		this.recordContainer.setVisibility(View.VISIBLE);
		this.menu.setVisibility(View.GONE);
		this.menu.setSendVisibility(View.GONE);
		this.menu.setBackVisibility(View.GONE);
		this.tipsText.setText("选择变声效果");
	}
	
	/**
	 * The record button is hidden and the menu with back and send is shown. recordPath is left as
	 * it is for previews and sending.
	 */
	private void showPreviewState() {
		this.recordContainer.setVisibility(View.GONE);
		this.menu.setVisibility(View.VISIBLE);
		this.menu.setSendVisibility(View.VISIBLE);
		this.menu.setBackVisibility(View.VISIBLE);
		this.tipsText.setText("点击头像进行试听");
	}
	
	/**
	 * voiceType is updated even when there is no recording, so the choice is still saved in
	 * onDestroy. Playback starts only for a new preset when a clip exists; otherwise playingType
	 * becomes -1, which acts as a stop.
	 */
	private void setVoiceType(int type) {
		this.voiceChangeManager.stopRecordVoice(null);
		this.voiceChangeManager.stopPlayChangeVoice();
		this.clearVoiceImages();
		MLog.logi(TAG, "---:" + playingType + "  voiceChangeType:" + type);
		this.voiceType = type;
		this.updateTagStyles();
		// TextUtils.isEmpty treats a null path as empty, so nothing plays before a clip has been
		// accepted.
		if (this.playingType != type && !TextUtils.isEmpty(this.recordPath)) {
			if (type == voiceChangeLoli) {
				voiceChangeManager.startPlayChangeVoice(loliParams[0], loliParams[1], loliParams[2], recordPath);
			} else if (type == voiceChangeMonster) {
				voiceChangeManager.startPlayChangeVoice(monsterParams[0], monsterParams[1], monsterParams[2],
																												recordPath);
			} else if (type == voiceChangeUncle) {
				voiceChangeManager.startPlayChangeVoice(uncleParams[0], uncleParams[1], uncleParams[2], recordPath);
			} else if (type == voiceChangeNative) {
				this.voiceChangeManager.startPlayChangeVoice(nativeParams[0], nativeParams[1], nativeParams[2],
																														 recordPath);
			}
			this.playingType = type;
			this.showRecordingAnim();
		} else {
			this.playingType = -1;
		}
	}
	
	/**
	 * The four avatar images map to presets 1 to 4. Other ids only log or do nothing.
	 */
	public void onClick(View v) {
		MLog.logi(TAG, "onClick: " + v.getId());
		switch (v.getId()) {
			case R.id.btn_voice_loli:
				this.setVoiceType(voiceChangeLoli);
				break;
			case R.id.btn_voice_monster:
				this.setVoiceType(voiceChangeMonster);
				break;
			case R.id.btn_voice_uncle:
				this.setVoiceType(voiceChangeUncle);
				break;
			case R.id.btn_voice_native:
				this.setVoiceType(voiceChangeNative);
				break;
			case R.id.voice_break_record:
				MLog.logi(TAG, "voice_break_record pressed");
				break;
			case R.id.voice_break_action:
				MLog.logi(TAG, "voice_break_action pressed");
				break;
			default:
				break;
		}
	}
	
	@Override public void onDestroy() {
		super.onDestroy();
		if (voiceChangeManager != null) {
			voiceChangeManager.stopRecordVoice(new VoiceChangeManager.ResultCallback() {
				@Override public void onResult(String path) {
					recordPath = null;
				}
			});
			voiceChangeManager.stopPlayChangeVoice();
		}
		// Saves the selected preset so the next instance starts with it.
		SharedPreferencesUtil.setIntValue(keyvalue_voice_change, this.voiceType);
	}
	
	/**
	 * Receives true when a recording starts and false when it stops, whether by touch up, error or
	 * maximum duration.
	 */
	public interface RecorderListener {
		void recorderChanged(boolean isRecording);
	}
	
	private RecorderListener recorderListener;
	
	public void setRecorderListener(RecorderListener listener) {
		recorderListener = listener;
		MLog.logd(TAG, "------------------setRecorderListener------------------");
	}
	
	private boolean isFromNearTts() {
		// False while the fragment is not attached, since getActivity() is then null.
		return null != this.getActivity() && (this.getActivity() instanceof NearTTSActivity);
	}
	
	// Message 0 starts recording, possibly delayed until the call animation stops
	private Handler handler = new Handler() {
		// Message 0 is the only message sent. The no-argument Handler uses the looper of the
		// thread that creates the fragment, so startRecording runs on that thread.
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					startRecording();
					break;
				default:
					break;
			}
		}
	};
}
