/*
 * Sends room-based live signalling for one session id. Each method builds a string with a
 * MessageFactory and hands it to a CometSession created for the session id and url, with a
 * ModelFactory wrapping the same factory as parser. Construction opens the connection and replaces
 * any live session under the same key. Messages go out only while logged in. sendOrQueue,
 * sendKeyedOrQueue, sendKeyedMessage and sendAck queue refused messages for the next login flush,
 * and setPendingMessage makes the open-room message resend after each flush.
 */
package com.minonix.video.internal.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.minonix.video.internal.callback.StatusListener;
import com.minonix.video.internal.live.model.MessageFactory;
import com.minonix.video.internal.live.model.ModelFactory;
import com.minonix.video.internal.report.CallReport;
import com.minonix.video.internal.report.ReportListener;
import com.minonix.video.media.CallResponse;
import com.minonix.video.media.UserType;

public class LiveSession implements SessionControl, ReportListener {

    private MessageFactory model;
    private CometSession connection;

    public LiveSession(Context context, String url, String sessionId, UserType type, String roomId,
            String appkey, StatusListener listener) {
        // Build number falls back to "0" when the package lookup fails.
        String buildNumber = "0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            buildNumber = new Integer(pInfo.versionCode).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        model = new MessageFactory(context, sessionId, type, appkey, roomId, buildNumber);
        // sessionId serves as the registry user key, so a second LiveSession or CallSession with
        // the same id and url shuts this connection down.
        connection = CometSession.create(context, url, sessionId, new ModelFactory(model), listener);
    }

    public void setPendingMessage(String roomId) {
        String msg = model.buildOpenRoom(roomId);
        // Becomes the session's pending message: it is sent now if logged in, and again after each
        // queue flush or a flags reply with a false value.
        connection.setPendingMessage(msg);
    }

    public void sendMessage(String msg) {
        sendRawMessage(msg);
    }

    public void sendOrQueue(String roomId) {
        String msg = model.buildOpenRoom(roomId);
        // Queued only when sendMessage refuses it; queued messages go out when a successful login
        // status flushes the queue.
        if (!connection.sendMessage(msg)) {
            connection.queueMessage(msg);
        }
    }

    public void sendKeyedMessage(String userId, String mcId) {
        String msg = model.buildCall(userId, mcId);
        if (!connection.sendMessage(msg)) {
            connection.queueMessage(msg);
        }
    }

    public void sendCallResponse(CallResponse action, String callId, String mcId, String fromId, String toId) {
        String msg = model.buildAnswer(action, callId, mcId, fromId, toId);
        connection.sendMessage(msg);
    }

    public void sendRawMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            String leaveRoom = model.buildLeaveRoom(msg);
            connection.sendMessage(leaveRoom);
        }
    }

    public void sendFlag(String userId, boolean flag) {
        String flags = model.buildPasvCheckAck(userId, flag);
        connection.sendMessage(flags);
    }

    public void sendFlags(String userId, String mcId, boolean audio, boolean intercom) {
        String openMedia = model.buildOpenMedia(userId, mcId, audio, intercom);
        connection.sendMessage(openMedia);
    }

    public void sendEvent(CallReport.ConnType connType, long costTime) {
        // The connection type is sent as its enum constant name in lower case.
        String p2p = model.buildP2p(connType.name().toLowerCase(), costTime);
        connection.sendMessage(p2p);
    }

    @Override
    public void onReport(String report) {
        String statistic = model.buildStatistic(report);
        connection.sendMessage(statistic);
    }

    public void sendHeartbeat() {

        String udpSeek = model.buildUdpSeek();
        connection.sendMessage(udpSeek);
    }

    public void start() {
        model.deactivate();
    }

    public void stop() {
        model.activate();
    }

    @Override
    public void setEventListener(StatusListener eventListener) {
        connection.setEventListener(eventListener);
    }

    @Override
    public void close() {
        // Releases the shared connection; sends after this are refused.
        connection.release();
    }

    public void sendData(String keyId, String data) {
        Log.d("Comet", "data " + data);
        String passthrough = model.buildPassthrough(keyId, data);
        connection.sendMessage(passthrough);
    }

    public void sendCallReply(CallResponse action, String callId, String mcId, String fromId, String toId) {
        String answerOpenMedia = model.buildAnswerOpenMedia(action, callId, mcId, fromId, toId);
        connection.sendMessage(answerOpenMedia);
    }

    public void sendFrame(String keyId) {
        // An empty keyId sends nothing.
        if (!TextUtils.isEmpty(keyId)) {
            String close_pasv = model.buildPasvHangUp(keyId);
            connection.sendMessage(close_pasv);
        }
    }

    public void sendSync(String keyId) {
        String pasv = model.buildPasvCall(keyId);
        connection.sendMessage(pasv);
    }

    public void sendKeyedOrQueue(String keyId, String ver) {
        String pasvCallAck = model.buildPasvCallAck(keyId, ver);
        if (!connection.sendMessage(pasvCallAck)) {
            connection.queueMessage(pasvCallAck);
        }
    }

    public void sendAck(String keyId) {
        String check = model.buildPasvCheck(keyId);
        if (!connection.sendMessage(check)) {
            connection.queueMessage(check);
        }
    }

    public void endCall(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            // Clears queued messages first so nothing queued earlier follows the leave-room
            // message; an empty roomId sends nothing.
            connection.resetAndSend(model.buildLeaveRoom(roomId));
        }
    }
}
