/*
 * Runs one live audio/video call on top of a native media client. It creates and configures that
 * client, turns signaling control events and native callbacks into call-state changes, and reports
 * the results to a VideoController listener. Most call state is read and written on the serial
 * executor: public methods queue their work there, and observer callbacks re-post onto it. View
 * creation and removal are posted to the Android main looper. A call runs through startLiveEngine
 * and ends through stopLiveEngine and reset, and notifyError sends a bye and then resets. Blocking
 * queries queue a FutureTask, wait a few seconds for it, and fall back to a direct read.
 */
package com.minonix.video.internal.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.minonix.live.player.LiveClient;
import com.minonix.live.player.MinonixMedia;
import com.minonix.live.player.view.LiveRenderView;
import com.minonix.live.player.voiceengine.AudioHwSetting;
import com.minonix.video.internal.callback.ResultListener;
import com.minonix.video.internal.callback.StateListener;
import com.minonix.video.internal.callback.VideoController;
import com.minonix.video.internal.config.ConfigStore;
import com.minonix.video.internal.live.call.CallNetworkHelper;
import com.minonix.video.internal.live.call.CallSessionState;
import com.minonix.video.internal.live.call.VideoRendererProxy;
import com.minonix.video.internal.live.model.CallTicket;
import com.minonix.video.internal.live.model.MediaFlags;
import com.minonix.video.internal.live.model.SessionState;
import com.minonix.video.internal.live.model.call.CallSession;
import com.minonix.video.internal.live.model.call.UdpAddress;
import com.minonix.video.internal.report.CallReport;
import com.minonix.video.internal.session.LiveSession;
import com.minonix.video.internal.util.SerialExecutor;
import com.minonix.video.media.CallResponse;
import com.minonix.video.media.LiveDelegate;
import com.minonix.video.media.VideoAddress;
import com.minonix.video.media.VideoCredential;
import com.minonix.video.media.VideoPeer;
import com.minonix.video.media.VideoRenderer;
import com.minonix.video.util.Logger;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import unnamed.VolumeController;

public class LiveEngine implements LiveDelegate {

	/**
	 * Written by bind on the executor. listen does nothing while it is empty, so bind has to be
	 * queued first.
	 */
	private String userId;
	private LiveSession signaling;
	private ConfigStore configStore;
	/**
	 * Volatile because createClient replaces it on the executor while native callbacks read it
	 * from their own threads.
	 */
	private volatile LiveClient client;
	private Logger logger = Logger.getLogger("LiveEngine");
	/**
	 * Single serial queue. Tasks run one at a time, so fields touched only here need no locks.
	 * Delayed tasks can be scheduled and later removed before they run.
	 */
	final SerialExecutor executor = new SerialExecutor("LiveEngine");
	private CallNetworkHelper videoStreamHandler = new CallNetworkHelper();
	private CallSessionState callController = new CallSessionState();
	private VideoRendererProxy renderer = new VideoRendererProxy();
	/**
	 * Remote render views keyed by stream id. Entries are added when a stream is seen and removed
	 * when it goes away or by clearRemoteSurfaces, always inside main-looper runnables.
	 */
	private ConcurrentHashMap<Long, LiveRenderView> renderViews = new ConcurrentHashMap<Long, LiveRenderView>();
	/**
	 * Remote surfaces remembered on the executor, so createClient can attach them again to a newly
	 * built client.
	 */
	private HashMap<Long, Surface> surfaces = new HashMap<Long, Surface>();
	private LiveRenderView previewView;
	/**
	 * Cached because the surface can be created before startPreview; whichever happens second
	 * attaches it.
	 */
	private Surface previewSurface = null;
	private Context context;
	private SessionState config;
	private SurfaceView remoteView;
	private boolean listening;
	private boolean previewing = false;
	/**
	 * Peer of the current call. stopLiveEngine sets it back to null.
	 */
	private String callPeerId = null;
	/**
	 * Both audio flags are written on the caller's thread and applied on the executor. They are
	 * applied again on every new client and on each engine start.
	 */
	private boolean audioPlayEnabled = true;
	private boolean audioSendEnabled = true;
	/**
	 * Set only when a call is accepted (event 105) or media flags arrive (event 106). It gates
	 * turning on video send when the remote side asks for a stream.
	 */
	private boolean videoSendAllowed = false;
	/**
	 * Makes the one-time start and stop work in startLiveEngine and stopLiveEngine happen once per
	 * call.
	 */
	private boolean engineStarted = false;
	/**
	 * Limits the "audio data is null" info to one report. stopLiveEngine and setLocalAudioEnable
	 * clear it.
	 */
	private boolean audioNullReported = false;
	private String encryptionKey = null;
	private String streamCipher = "aes";
	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private final SecureRandom keyRandom = new SecureRandom();
	/**
	 * Counts status-1 device errors. OnDeviceError returns true for the first 100 and false from
	 * the 101st on. reset and a fresh start set it back to zero.
	 */
	private int deviceErrorCount = 0;
	/**
	 * Drives reconnectUdp: the first five calls schedule a retry, and the next one sends a
	 * heartbeat instead.
	 */
	private int udpReconnectCount = 0;
	/**
	 * Incremented on each fresh engine start. Once it exceeds 30, reset frees the native client
	 * and builds a new one.
	 */
	private int restartCount = 0;
	private VideoController stateListener;
	private ResultListener captureListener;
	private StateListener recordListener;
	private VolumeController volumeController;
	private CallReport callReport;
	/**
	 * Weak, so the engine does not keep a caller's container alive.
	 */
	private WeakReference<ViewGroup> remoteViewParent = new WeakReference<ViewGroup>(null);

	/**
	 * Scheduled 15000 ms after event 109 and cancelled by event 112. When it runs, it reports
	 * error 9, which queues a bye and a reset. It also drops any pending UDP retry and
	 * disconnects.
	 */
	private Runnable connectionLostTask = new Runnable() {
		@Override
		public void run() {
			notifyError(9, "connection is lost.");
			executor.remove(connectUdpTask);
			if (client != null) {
				client.disConnect();
			}
		}
	};

	/**
	 * Armed by call() and by startLiveEngine with the controller's timeout. It is removed when
	 * connection event type 4 arrives or by stopLiveEngine.
	 */
	private Runnable connectTimeoutTask = new Runnable() {
		@Override
		public void run() {
			logger.d("connect timeout.");
			notifyError(7,
					"connection timeout");
		}
	};

	/**
	 * Delayed UDP retry. It reconnects only while the call controller still reports an active
	 * call.
	 */
	private Runnable connectUdpTask = new Runnable() {
		@Override
		public void run() {
			if (client != null) {
				logger.d("mConnectUdp run");
				if (isConnected()) {
					logger.d("do udp connect.");
					client.connect();
				}
			}
		}
	};

	/**
	 * Native callbacks arrive on the client's threads. Each handler except OnDeviceError and
	 * OnClientStoped re-posts its work to the executor or to the main looper.
	 */
	private LiveClient.LiveClientObserver observer = new LiveClient.LiveClientObserver() {

		// Answers synchronously on the native thread. Status 1 is tolerated up to the count limit.
		// Status -2 or 2 reports info 2 once, only while audio send is on, and returns true. Any
		// other status returns false.
		@Override
		public boolean OnDeviceError(int status) {
			if (status == 1) {
				deviceErrorCount += 1;
				return deviceErrorCount <= 100;
			} else if (status == -2 || status == 2) {
				if (audioSendEnabled && !audioNullReported) {
					logger.e("audio data is null.");
					audioNullReported = true;
					notifyInfo(2);
				}
				return true;
			}
			return false;
		}

		@Override
		public void OnClientStart(final int type, final int code) {
			logger.d("OnClientStart, status " + type + "; error" + code);
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// Only type 2 is handled. Code -1 schedules a UDP retry and reports error 9,
					// code -3 reports error 8, and every other code reports error 11.
					if (type == 2) {
						if (code == -1) {
							reconnectUdp();
							notifyError(9,
									"failed to connect udp port.");
						} else if (code  == -3) {
							notifyError(8,
									"Failed to open camera");
						}else {
							notifyError(11,
									"failed to init audio device or video codec.");
						}
					}
				}
			});
		}

		@Override
		public void OnConnectionEvent(final int type, final int code1,
				final long code2) {
			logger.d("OnConnectionEvent, type = " + type + ", code1 = " + code1
					+ ", code2 = " + code2);
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// Type 1 with a nonzero code1 schedules a retry, and type 2 always does.
					if (type == 1) {
						if (code1 != 0) {
							reconnectUdp();
						}
					} else if (type == 4) {
						// Type 4 means the call connected: the timeout is cancelled, the report is
						// marked connected, and the listener gets addSession.
						executor.remove(connectTimeoutTask);
						callReport.markConnected();
						notifyConnected();
					} else if (type == 5) {
						notifyError(12,
								"receive data broken.");
					} else if (type == 2) {
						reconnectUdp();
					} else if (type == 3) {
						// Ignored outside a call. Code1 1 is forwarded as RELAY and code1 2 as
						// P2P, with code2 passed through unchanged.
						if (!isConnected()) {
							return;
						}
						if (code1 == 1) {
							logger.i("connection switch to relay " + code2);
							videoStreamHandler.dispatchCallEvent(signaling,
									callReport, CallReport.ConnType.RELAY, code2);
						} else if (code1 == 2) {
							logger.i("connection switch to p2p " + code2);
							videoStreamHandler.dispatchCallEvent(signaling,
									callReport, CallReport.ConnType.P2P, code2);
						}

					} else if (type == 8
							|| type == 9) {
						// Type 8 becomes state 0 and type 9 becomes state 1. Only state 0 adds to
						// the buffering count; for example, type 8 increments it and then sends
						// setState(0).
						final int state = type == 8 ? 0
								: 1;
						if (state == 0 && callReport != null) {
							callReport.incrementBuffering();
						}
						logger.w("video buffering : " + state);
						if (stateListener != null)
							stateListener.setState(state);
					}
				}
			});
		}

		@Override
		public void OnVideoStreamNeeded(final long sid, final int needed) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					logger.i("OnVideoStreamNeeded " + sid + ", status "
							+ needed);
					if (!isConnected()) {
						return;
					}
					// Needed values 1 and 0 go to handleRemoteStop with a flag for 1, value 3 goes
					// to handleTimeout, and any other value is ignored.
					if (needed == 1
							|| needed == 0) {
						if (needed == 1) {
							// Video send is turned on only when streaming is active and a call
							// accept or media flags have allowed it.
							if (callController.isStreaming() && videoSendAllowed) {
								client.setEnableVideoSend(true);
							}
						}
						callController.handleRemoteStop(sid,
								needed == 1, client,
								stateListener);
					} else if (needed == 3) {
						callController.handleTimeout(sid, client,
								stateListener);
					}
				}
			});
		}

		@Override
		public void OnVideoStreamSeen(final long sid) {
			// Views must be built on the main looper. Event 103 also calls this handler directly,
			// passing the ticket timestamp as the stream id.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					logger.i("OnVideoStreamSeen " + sid);
					if (!renderViews.containsKey(sid)) {
						LiveRenderView renderView = createRenderView(sid);
						renderViews.put(sid, renderView);
						// A size of one means this is the first remote stream, so the placeholder
						// SurfaceView from setRemoteRenderer is removed.
						if (renderViews.size() == 1)
							removeEmptySurface();
						VideoController listener = stateListener;
						if (listener != null)
							listener.attachView(sid, renderView);

						callController.resumeStreaming(sid, listener);
					}
				}
			});
			// Queued separately on the executor, so its order relative to the main-looper task
			// above is not fixed.
			executor.execute(new Runnable() {

				@Override
				public void run() {
					client.setEnableVideoPlay(true);
				}
			});

		}

		@Override
		public void OnVideoStreamGone(final long sid) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					logger.i("OnVideoStreamGone " + sid);
					if (renderViews.containsKey(sid)) {
						SurfaceView surfaceView = renderViews.get(sid);
						renderViews.remove(sid);
						VideoController listener = stateListener;
						if (listener != null)
							listener.detachView(sid, surfaceView);

						// Removing the last remote view pauses streaming through the call
						// controller.
						if (renderViews.size() == 0) {
							logger.i("ready to exit call model ");
							callController.pauseStreaming(listener);
						}
					}
				}
			});
		}

		@Override
		public void OnCaptureFrameDone(final int code, final String path) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					if (captureListener != null) {
						logger.d("OnCaptureFrameDone " + code);
						// Code 0 is reported as success, and the path is passed on as given.
						captureListener.onResult(code == 0, path);
					}
				}
			});
		}

		@Override
		public void OnVideoSizeUpdate(final long sid, final int p1, final int p2) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					LiveRenderView renderView = renderViews.get(sid);
					// A size update for a stream with no view is dropped.
					if (renderView != null)
						renderView.setVideoSize(p1, p2);
				}
			});
		}

		@Override
		public void OnFileRecorderEvent(final int type, final int p2) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					if (recordListener != null) {
						// Types 1 to 3 are forwarded as the same state values. Other types and
						// updates with no listener are dropped.
						if (type == 1) {
							recordListener
									.onStateChanged(1);
						} else if (type == 2) {
							recordListener
									.onStateChanged(2);
						} else if (type == 3) {
							recordListener
									.onStateChanged(3);
						}
					}
				}
			});
		}

		@Override
		public void OnClientStoped() {
			logger.d("OnClientStoped");
		}

	};

	/**
	 * 初始化
	 * @param context
	 * @param signaling
	 * @param configStore
	 */
	public LiveEngine(Context context, LiveSession signaling,
			ConfigStore configStore) {
		// The application context is stored so the engine does not hold an activity. The report
		// and the volume controller are created before initEngine because initEngine applies the
		// volume config.
		this.signaling = signaling;
		this.configStore = configStore;
		this.context = context.getApplicationContext();
		this.callReport = new CallReport(this.context, "live");
		this.volumeController = new VolumeController(this.context, executor);
		initEngine();
	}



	/**
	 * Native init and the global options run on the calling thread. createClient is queued after
	 * them, so every client is built with those options already set. The preview view is created
	 * on the main looper.
	 */
	private void initEngine() {
		//初始化音视频so
		MinonixMedia.nativeInit(context);
		//设置日志等级
		MinonixMedia.nativeSetLogLevel(0);
		//初始化预览窗口
		setupPreview();
		// 设置全局选项，启用p2p
		LiveClient.setGlobalOptions("enableP2P=true;netAdaptation=false");
		//初始化音量控制
		volumeController.applyConfig(configStore);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				//初始化视频采集
				LiveClient.initVideoCapture(context, null, 0);
				//创建音视频连接
				createClient();
			}
		});
	}

	/**
	 * 绑定用户ID
	 *
	 * @param address
	 * @param credential
	 */
	@Override
	public void bind(VideoAddress address, final VideoCredential credential) {
		// Applied on the executor, so tasks queued after this one see the new id.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				userId = credential.getUserId();
			}
		});
	}

	/**
	 * 开启消息监听
	 */
	@Override
	public void listen() {
		// Queued behind bind. It does nothing if no user id has been bound yet.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(userId)) {
					signaling.setPendingMessage(userId);
					listening = true;
				}
			}
		});
	}

	@Override
	public void openRoom(String sessionId) {
		// Goes straight to signaling without using the executor.
		signaling.sendOrQueue(sessionId);
	}

	/**
	 * Returns early if an incoming call is active or if the same peer is already being called.
	 * Otherwise it sends a raw message to the previous peer, stops any running call, starts the
	 * outgoing call and arms the connection timeout.
	 */
	@Override
	public void call(final VideoPeer peer) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				logger.d("startCall " + peer.getUserId());
				if (!TextUtils.isEmpty(callPeerId)) {
					if (callController.isIncoming()) {
						return;
					} else if (callPeerId.equals(peer.getUserId())) {
						return;
					}
					signaling.sendRawMessage(callPeerId);
				}
				if (isConnected()) {
					stopLiveEngine();
				}
				callController.startOutgoingCall(userId, peer.getUserId(),
						signaling, callReport);
				callPeerId = peer.getUserId();
				executor.remove(connectTimeoutTask);
				executor.schedule(connectTimeoutTask,
						callController.getTimeoutMs());
			}
		});
	}

	/**
	 * 挂断会话
	 */
	@Override
	public void sendBye() {
		// Reports the current call and replaces the report, so the next call starts with a fresh
		// one. If the ended call was with the local user id while listening, listening is queued
		// again.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				callReport.report(signaling);
				callReport = new CallReport(context, "live");
				if (!TextUtils.isEmpty(callPeerId)) {
					signaling.endCall(callPeerId);
					//如果点击的是自己的主动监听和挂断
					if (listening && callPeerId.equals(userId)) {
						listen();
					}
				}
			}
		});
	}

	/**
	 * 重置连接
	 */
	@Override
	public void reset() {
		// Always stops the engine and clears device errors. For example, when restartCount is 31
		// it is reset to 0 and the native client is freed and recreated.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				deviceErrorCount = 0;
				stopLiveEngine();
				if (restartCount > 30) {
					restartCount = 0;
					releaseClient();
					createClient();
				}
			}
		});
	}

	/**
	 * 销毁实体类
	 */
	@Override
	public void release() {
		// The listener is cleared first, so the teardown below sends no callbacks to it. The
		// executor is shut down last, from inside its own task.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				logger.d("release");
				stateListener = null;
				if (listening) {
					signaling.sendMessage(userId);
				}
				listening = false;
				stopLiveEngine();
				releaseClient();
				executor.shutdown();
			}
		});
	}

	/**
	 * 切换前后摄像头
	 */
	@Override
	public void switchCamera() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (client != null)
					client.switchCamera();
			}
		});
	}

	@Override
	public void captureImage(final String path) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (client != null) {
					logger.d("captureImage");
					client.captureFrame(path);
				}
			}
		});
	}

	@Override
	public void setCaptureListener(final ResultListener captureListener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LiveEngine.this.captureListener = captureListener;
			}
		});
	}

	/**
	 * Returns true at once because the work is only queued, even when no client exists.
	 */
	@Override
	public boolean recordVideo(final String path) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (client != null) {
					client.startRecordFile(path,
							3);
				}
			}
		});
		return true;
	}

	@Override
	public void setRecordListener(final StateListener recordListener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LiveEngine.this.recordListener = recordListener;
			}
		});
	}

	@Override
	public void stopRecord() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (client != null) {
					client.stopRecordFile();
				}
			}
		});
	}

	/**
	 * A null streamId marks the local preview surface, and any other value a remote stream.
	 * Surface events are moved onto the executor.
	 */
	class RenderSurfaceCallback implements LiveRenderView.SurfaceCallback {
		private Long streamId = null;

		public RenderSurfaceCallback() {
		}

		public RenderSurfaceCallback(long streamId) {
			this.streamId = streamId;
		}

		@Override
		public void onSurfaceCreated(final Surface surface) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					if (streamId == null) {
						// The preview surface is attached now only if previewing. Otherwise
						// startPreview attaches it later.
						previewSurface = surface;
						if (previewing)
							LiveClient.setPreviewSurface(surface);
					} else {
						// Remembered so createClient can attach it again after the client is
						// rebuilt.
						surfaces.put(streamId, surface);
						client.setRemoteSurface(streamId, surface);
					}
				}
			});
		}

		@Override
		public void onSurfaceDestroyed(final Surface surface) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					if (streamId == null) {
						previewSurface = null;
						LiveClient.setPreviewSurface(null);
					} else {
						surfaces.remove(streamId);
						client.setRemoteSurface(streamId, null);
					}
				}
			});
		}

	}

	@Override
	public SurfaceView getPreviewView() {
		SurfaceView result;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			result = previewView;
		} else {
			FutureTask<SurfaceView> future = new FutureTask<SurfaceView>(
					new Callable<SurfaceView>() {
						@Override
						public SurfaceView call() throws Exception {
							return previewView;
						}
					});
			new Handler(Looper.getMainLooper()).post(future);
			try {
				result = future.get(3000, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				result = previewView;
			}
		}
		return result;
	}

	@Override
	public void startPreview() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				previewing = true;
				if (previewSurface != null)
					LiveClient.setPreviewSurface(previewSurface);
			}
		});
	}

	@Override
	public void stopPreview() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				previewing = false;
				LiveClient.setPreviewSurface(null);
			}
		});
	}

	@Override
	public void setStateListener(final VideoController listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				stateListener = listener;
			}
		});
	}

	/**
	 * src is cast on the caller's thread before anything is queued, so it must be a CallSession or
	 * null. The switch itself runs on the executor.
	 */
	@Override
	public void onVideoControlEvent(final int eventType, Object src,
			final Object data, final Object data2) {
		final CallSession session = (CallSession) src;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				switch (eventType) {
				case 108:
					hangup();
					break;
				// Event 103 needs a CallTicket and a matching session. It starts the ring timer
				// and the engine, sets decryption, and opens a receive channel using the ticket
				// timestamp as the stream id.
				case 103:
					if (data instanceof CallTicket) {
						if (isCallAllowed(session.getSid())) {
							long timestamp = ((CallTicket) data).timestamp;
							callController.startRingTimer(timestamp, signaling,
									callReport);
							startLiveEngine();
							initDecryption((CallTicket) data);
							client.addVideoReceiveChannel(timestamp);
							observer.OnVideoStreamSeen((timestamp));
						}
					}
					break;
				// Event 104 rejects the call for a matching session and then queues a bye and a
				// reset.
				case 104:
					if (isCallAllowed(session.getSid())) {
						callController.rejectCall((String) data2, signaling,
								callReport);
						sendBye();
						reset();
					}
					break;
				case 105:
					// Event 105 generates the key before acceptIncomingCall, so the accept carries
					// it. The initEncryption inside startLiveEngine then finds the key already
					// set.
					callPeerId = userId;
					videoSendAllowed = true;
					initEncryption();
					callController.acceptIncomingCall(session, userId,
							streamCipher, encryptionKey, signaling, callReport);
					client.setEnableVideoSend(true);
					if (audioSendEnabled)
						client.setEnableAudioSend(true);
					signaling
							.sendFlags(
									callPeerId,
									session.getUserId(),
									true,
									configStore.getBooleanOrDefault(
											"requestRemoteVideo",
											true));
					startLiveEngine();
					break;
				// Event 106 is honoured only during a call. Otherwise it is logged and dropped.
				case 106:
					if (data instanceof MediaFlags) {
						if (isConnected()) {
							videoSendAllowed = true;
							MediaFlags f = (MediaFlags) data;
							if (f.isSendEnabled() && audioSendEnabled)
								client.setEnableAudioSend(true);
							if (f.isRecvEnabled()) {
								if (callController.isStreaming()) {
									client.setEnableVideoSend(true);
								} else if (callController.isIdle()) {
									callController.enableVideoSend(client,
											stateListener);
								}
							}
							// The key is created if missing before the reply, so the ACCEPT reply
							// always carries the cipher and a key.
							initEncryption();
							signaling.sendCallReply(
									CallResponse.ACCEPT,
									callPeerId, session.getUserId(),
									streamCipher, encryptionKey);
						} else {
							logger.e("empty calling room, ignore");
						}
					}
					break;
				case 107:
					if (data instanceof CallTicket) {
						initDecryption((CallTicket) data);
					}
					break;
				case 109:
					handleDisconnection();
					break;
				case 110:
					if (data instanceof String)
						handleCommand((String) data);
					break;
				case 111:
					// The new address is also written into the stored config, so a later
					// applyConfig uses it. The client reconnects only during a call.
					if (data instanceof UdpAddress && client != null) {
						UdpAddress addr = (UdpAddress) data;
						logger.d("set new udp server: " + addr.getIp() + ":"
								+ addr.getPort());
						if (config != null) {
							config.setRoomId(addr.getIp());
							config.setCode(addr.getPort());
						}
						client.setServerAddress(addr.getIp(), addr.getPort());
						if (isConnected()) {
							client.connect();
						}
					}
					break;
				case 112:
					cancelDisconnect();
					break;
				case 114:
					// Remote addresses are applied only after startLiveEngine has run.
					if (engineStarted) {
						videoStreamHandler.applyRemoteAddresses(
								client, data2);
					}
					break;
				case 102:
					// Replaces the session config and applies it at once. createClient was queued
					// in the constructor, so it has already run on this serial queue.
					config = (SessionState) data;
					applyConfig();
					break;
				case 120:
					// Only data2 is used as the stream id, but data must also be a String.
					if (data instanceof String && data2 instanceof Long) {
						observer.OnVideoStreamGone((Long) data2);
					}
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Runs on the executor, and unknown commands are ignored. "udpbroken" disconnects during a
	 * call and retries after 100 ms. "suicide" ends the whole process.
	 */
	private void handleCommand(String command) {
		if ("reset".equals(command)) {
			sendBye();
			reset();
		} else if ("udpbroken".equals(command)) {
			if (isConnected()) {
				client.disConnect();
				executor.remove(connectUdpTask);
				executor.schedule(connectUdpTask, 100);
			}
		} else if ("udpchanged".equals(command)) {
			signaling.sendHeartbeat();
		} else if ("suicide".equals(command)) {
			System.exit(0);
		}
	}

	@Override
	public void enterVideoCall() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				logger.i("enterCall ");
				// If the remote stream is already full, the listener is only told to start.
				// Otherwise video send is turned on through the controller.
				if (client.remoteClientVPStreamFull()) {
					if (stateListener != null) {
						stateListener.start();
					}
				} else {
					callController.enableVideoSend(client, stateListener);
				}
			}
		});

	}

	@Override
	public void enterVideoMonitor() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				logger.i("exitCall ");
				callController.disableVideoSend(client, stateListener);
			}
		});
	}



	@Override
	public boolean isInMonitorMode(final String userId) {
		boolean result;
		// On the executor thread it reads directly, because waiting on a task queued behind the
		// current one would block. Other threads wait up to 3000 ms and then read directly.
		if (executor.isCurrentThread()) {
			result = callController.isStoppedWith(userId);
		} else {
			FutureTask<Boolean> task = new FutureTask<Boolean>(
					new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							return callController.isStoppedWith(userId);
						}
					});
			executor.execute(task);
			try {
				result = task.get(3000, TimeUnit.MILLISECONDS).booleanValue();
			} catch (Exception e) {
				result = callController.isStoppedWith(userId);
			}
		}
		return result;
	}

	@Override
	public boolean isInCallMode(final String userId) {
		boolean result;
		if (executor.isCurrentThread()) {
			result = callController.isStreamingWith(userId);
		} else {
			FutureTask<Boolean> task = new FutureTask<Boolean>(
					new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							return callController.isStreamingWith(userId);
						}
					});
			executor.execute(task);
			try {
				result = task.get(3000, TimeUnit.MILLISECONDS).booleanValue();
			} catch (Exception e) {
				result = callController.isStreamingWith(userId);
			}
		}

		return result;
	}

	@Override
	public boolean isInCallMode() {
		boolean result;
		if (executor.isCurrentThread()) {
			result = callController.isStreaming();
		} else {
			FutureTask<Boolean> task = new FutureTask<Boolean>(
					new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							return callController.isStreaming();
						}
					});
			executor.execute(task);
			try {
				result = task.get(3000, TimeUnit.MILLISECONDS).booleanValue();
			} catch (Exception e) {
				result = callController.isStreaming();
			}
		}

		return result;
	}

	@Override
	public void setMute(boolean mute) {
		// The executor applies whatever value the field holds when its task runs, so several quick
		// calls all apply the latest value.
		audioPlayEnabled = !mute;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				client.setEnableAudioPlay(audioPlayEnabled);
			}
		});
	}

	@Override
	public boolean isMute() {
		return !audioPlayEnabled;
	}

	@Override
	public void setLocalAudioEnable(boolean mute) {
		// A true argument turns sending on. Clearing audioNullReported lets the null-audio info be
		// reported again.
		audioSendEnabled = mute;
		audioNullReported = false;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				client.setEnableAudioSend(audioSendEnabled);
			}
		});
	}

	@Override
	public boolean getLocalAudioEnable() {
		return audioSendEnabled;
	}

	@Override
	public boolean isBusy() {
		// Queues the check even when called from the executor, waits up to 3000 ms, and falls back
		// to a direct read.
		FutureTask<Boolean> task = new FutureTask<Boolean>(
				new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						return callController.isInCall();
					}
				});
		executor.execute(task);
		boolean result;
		try {
			result = task.get(3000, TimeUnit.MILLISECONDS).booleanValue();
		} catch (Exception e) {
			result = callController.isInCall();
		}
		return result;
	}

	@Override
	public boolean isCalling() {
		// Same pattern as isBusy, but with a 2000 ms wait.
		FutureTask<Boolean> task = new FutureTask<Boolean>(
				new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						return callController.isOutgoing();
					}
				});
		executor.execute(task);
		boolean result;
		try {
			result = task.get(2000, TimeUnit.MILLISECONDS).booleanValue();
		} catch (Exception e) {
			result = callController.isOutgoing();
		}
		return result;
	}

	@Override
	public boolean isAnswering() {
		FutureTask<Boolean> task = new FutureTask<Boolean>(
				new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {
						return callController.isIncoming();
					}
				});
		executor.execute(task);
		boolean result;
		try {
			result = task.get(2000, TimeUnit.MILLISECONDS).booleanValue();
		} catch (Exception e) {
			result = callController.isIncoming();
		}
		return result;
	}

	@Override
	public void setDebug(boolean debug) {
		// Switches the native log level between 1 and 0.
		MinonixMedia.nativeSetLogLevel(debug ? 1 : 0);
	}

	@Override
	public void setRemoteRenderer(final ViewGroup container) {
		// Passing the same container does nothing. A new container moves the placeholder
		// SurfaceView to child index 0, creating it if needed. A null container only detaches it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ViewGroup parent = remoteViewParent.get();
				if (container != parent) {
					if (parent != null && remoteView != null) {
						parent.removeView(remoteView);
					}
					remoteViewParent = new WeakReference<ViewGroup>(container);
					if (container != null) {
						remoteView = remoteView == null ? new SurfaceView(
								context) : remoteView;
						container.addView(remoteView, 0);
						remoteView.setZOrderMediaOverlay(true);
					}
				}
			}
		});
	}

	@Override
	public void setRemoteRenderer(final VideoRenderer renderer) {
		// The proxy wraps the given renderer and is itself registered with the client for stream
		// id 0. A null renderer unregisters it.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				LiveEngine.this.renderer.setRenderer(renderer);
				if (renderer != null) {
					client.setRemoteVideoRenderer(0L,
							LiveEngine.this.renderer);
				} else {
					client.setRemoteVideoRenderer(0L, null);
				}
			}
		});
	}

	private void removeEmptySurface() {
		// The placeholder is set to null even when it has no parent, so the next setRemoteRenderer
		// creates a new one.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ViewGroup parent = remoteViewParent.get();
				if (parent != null && remoteView != null) {
					logger.d("removeEmptySurface");
					parent.removeView(remoteView);
				}
				remoteView = null;
			}
		});
	}

	private void cancelDisconnect() {
		executor.remove(connectionLostTask);
	}

	/**
	 * Gives a 15000 ms grace period, restarted on each call, before connectionLostTask runs. Event
	 * 112 cancels it.
	 */
	private void handleDisconnection() {
		logger.d("handleDisconnection.");
		if (isConnected()) {
			executor.remove(connectionLostTask);
			executor.schedule(connectionLostTask, 15000);
		}
	}

	/**
	 * Reflects the call controller's in-call state, not the socket state.
	 */
	private boolean isConnected() {
		return callController.isInCall();
	}

	private boolean isCallAllowed(String sid) {
		return callController.matchesSession(sid);
	}

	/**
	 * Hardware encode is on if hwEncoder or hwCodec is set; for example, hwCodec true with
	 * hwEncoder false turns on both encode and decode. The defaults are orientation -1, 20 fps and
	 * 1280x720. Video send starts off.
	 */
	private void createClient() {
		LiveClient mClient = new LiveClient();
		mClient.setObserver(observer);
		boolean hwCodec = configStore.getBooleanOrDefault(
				"hwEncoder", false)
				|| configStore
						.getBooleanOrDefault("hwCodec", false);
		mClient.setEnableHwEncode(hwCodec);
		hwCodec = configStore.getBooleanOrDefault("hwDecoder", false)
				|| configStore.getBooleanOrDefault("hwCodec", false);
		mClient.setEnableHwDecode(hwCodec);
		LiveClient.setForceCaptureOrientation(configStore
				.getIntegerOrDefault("orientation", -1));
		final int videoFPS = configStore.getIntegerOrDefault(
				"maxFps", 20);
		mClient.setSendVideoFormat(configStore.getIntegerOrDefault(
				"maxWidth", 1280), configStore.getIntegerOrDefault(
				"maxHeight", 720), videoFPS);
		mClient.setEnableAudioPlay(audioPlayEnabled);
		mClient.setEnableAudioSend(audioSendEnabled);
		mClient.setEnableVideoPlay(configStore.getBooleanOrDefault(
				"requestRemoteVideo", true));
		mClient.setEnableVideoSend(false);
		for (Long sid : surfaces.keySet()) {
			Surface surface = surfaces.get(sid);
			if (surface == null)
				continue;
			mClient.setRemoteSurface(sid, surface);
		}
		// The client is published only after it is fully configured. applyConfig then needs it to
		// be set.
		client = mClient;
		volumeController.setClient(client);
		applyConfig();
	}

	/**
	 * Does nothing until event 102 supplies a config. An empty room id sends a heartbeat instead
	 * of setting an address. The hardware AEC and NS flags are the inverse of the config's audio
	 * and video switches.
	 */
	private void applyConfig() {
		if (config != null) {
			if (!TextUtils.isEmpty(config.getRoomId())) {
				client.setServerAddress(config.getRoomId(), config.getCode());
			} else {
				signaling.sendHeartbeat();
			}
			videoStreamHandler.applyLocalAddress(client, context);
			client.setClientId(config.getSessionId());
			AudioHwSetting.setHarwareAecEnable(!config.isAudioOn());
			AudioHwSetting.setHarwareNsEnable(!config.isVideoOn());
		}
	}

	private void clearRemoteSurfaces() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// The map is cleared even when there is no listener to detach views from.
				VideoController listener = stateListener;
				if (listener != null) {
					Set<Long> sids = renderViews.keySet();
					for (Long sid : sids) {
						SurfaceView surfaceView = renderViews.get(sid);
						listener.detachView(sid.longValue(), surfaceView);
					}
				}
				renderViews.clear();
			}
		});
	}

	/**
	 * The key is made only once per call: 16 alphanumeric characters drawn from a secure random
	 * source. stopLiveEngine clears it, so the next call gets a new key.
	 */
	private void initEncryption() {
		if (TextUtils.isEmpty(encryptionKey)) {
			StringBuilder keyBuilder = new StringBuilder(16);
			for (int i = 0; i < 16; i++)
				keyBuilder.append(KEY_CHARS.charAt(keyRandom.nextInt(KEY_CHARS.length())));
			encryptionKey = keyBuilder.toString();
			if (encryptionKey.length() >= 16)
				encryptionKey = encryptionKey.substring(0, 16);
			if (client != null) {
				logger.d("init encrytpion.");
				client.setStreamEncryption(streamCipher, encryptionKey);
			}
		}
	}

	/**
	 * Skipped without notice unless the ticket has a token and a user id and a client exists.
	 */
	private void initDecryption(CallTicket ticket) {
		if (ticket != null && !TextUtils.isEmpty(ticket.token)
				&& !TextUtils.isEmpty(ticket.userId) && client != null) {
			logger.d("init decryption.");
			client.setStreamDecryption(ticket.userId, ticket.token,
					ticket.timestamp);
		}
	}

	/**
	 * start and connect run on every call. Only the first start of a call resets device errors,
	 * counts the restart, reapplies audio, arms the timeout and starts volume handling.
	 */
	private void startLiveEngine() {
		logger.d("startLiveEngine");
		initEncryption();
		signaling.start();
		client.start();
		client.connect();
		if (!engineStarted) {
			deviceErrorCount = 0;
			restartCount++;
			client.setEnableAudioSend(audioSendEnabled);
			client.setEnableAudioPlay(audioPlayEnabled);
			executor.remove(connectTimeoutTask);
			executor.schedule(connectTimeoutTask,
					callController.getTimeoutMs());
			volumeController.start();
			volumeController.adjustVolume(client);
			volumeController.register();
		}
		engineStarted = true;

	}

	/**
	 * Call fields are cleared every time. The native client and volume handling are shut down only
	 * if the engine was started, and video play then returns to its configured default.
	 */
	private void stopLiveEngine() {
		logger.d("stopLiveEngine");
		removeEmptySurface();
		executor.remove(connectTimeoutTask);
		callPeerId = null;
		callController.reset();
		audioNullReported = false;
		videoSendAllowed = false;
		encryptionKey = null;
		if (engineStarted) {
			signaling.stop();
			client.disConnect();
			client.stop();
			volumeController.unregister();
			volumeController.stop();
			client.setEnableVideoPlay(configStore.getBooleanOrDefault(
					"requestRemoteVideo", true));
			client.setEnableVideoSend(false);
			clearRemoteSurfaces();
		}
		engineStarted = false;
	}

	private void releaseClient() {
		// Both audio flags are set back to true, so the next createClient starts unmuted and
		// sending.
		audioPlayEnabled = audioSendEnabled = true;
		executor.remove(connectUdpTask);
		client.disConnect();
		client.free();
	}

	/**
	 * Tells the listener the session is gone, closes the report with a "hangup" error, starts a
	 * fresh report and queues a reset.
	 */
	private void hangup() {
		if (stateListener != null) {
			stateListener.removeSession(null);
		}
		callReport.setError("hangup");
		callReport.report(signaling);
		callReport = new CallReport(context, "live");
		reset();
	}

	private void notifyConnected() {
		if (stateListener != null) {
			stateListener.addSession(null);
		}
	}

	private void notifyInfo(final int info) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				logger.w("onInfo : " + info);
				if (stateListener != null) {
					stateListener.setState(info);
				}
			}
		});
	}

	/**
	 * Always queued, even from the executor, and always ends with a bye and a reset after the
	 * listener is told.
	 */
	private void notifyError(final int type, final String message) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				logger.w("error : " + message);
				callReport.setError(message);
				if (stateListener != null) {
					stateListener.notifyError(null, type, message);
				}
				sendBye();
				reset();
			}
		});
	}

	private void reconnectUdp() {
		logger.d("reconnect udp");
		// Counts 0 to 4 each schedule a retry in 2000 ms. At count 5 the count goes back to 0 and
		// a heartbeat is sent instead.
		if (udpReconnectCount++ < 5) {
			executor.remove(connectUdpTask);
			executor.schedule(connectUdpTask, 2000);
		} else {
			udpReconnectCount = 0;
			logger.d("seek udp");
			signaling.sendHeartbeat();
		}
	}

	private void setupPreview() {
		// The preview view is always created on the main looper, inline if already on it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			createPreviewView();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					createPreviewView();
				}
			});
		}
	}

	private void createPreviewView() {
		previewView = new LiveRenderView(context);
		previewView.setSurfaceCallback(new RenderSurfaceCallback());
		previewView.setScaleXY(configStore.getBooleanOrDefault(
				"scaleXY", false));
	}

	/**
	 * Each remote view gets a callback bound to its stream id, so its surface events reach the
	 * right remote surface.
	 */
	private LiveRenderView createRenderView(long sid) {
		LiveRenderView view = new LiveRenderView(context);
		view.setSurfaceCallback(new RenderSurfaceCallback(sid));
		view.setScaleXY(configStore.getBooleanOrDefault(
				"scaleXY", false));
		return view;
	}
}
