/*
 * Sends one-to-one call signalling for a user. Each method builds a message string with a
 * DefaultMessageBuilder and passes it to a CometSession from CometSession.create, whose
 * CometMessageHandler wraps the same builder. Construction therefore opens the connection and
 * replaces any live session already registered for the same userId and url. Most sends go out only
 * while the session is logged in and are otherwise dropped; sendOfferOrQueue and sendReset also
 * work on the queue. close releases the session.
 */
package com.minonix.video.internal.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.minonix.video.internal.callback.StatusListener;
import com.minonix.video.internal.model.CometMessageHandler;
import com.minonix.video.internal.model.DefaultMessageBuilder;
import com.minonix.video.internal.report.ReportListener;
import com.minonix.video.media.CallResponse;
import com.minonix.video.media.UserType;

import org.webrtc.IceCandidate;

public class CallSession implements SessionControl, ReportListener {

    private DefaultMessageBuilder model;
    private CometSession connection;

    public CallSession(Context context, String url, String userId, String clientId, String from, UserType type,
            StatusListener listener) {
        // Fallback used when the package lookup fails; otherwise this holds versionCode as text,
        // so 42 becomes "42".
        String buildNumber = "00001";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            buildNumber = new Integer(pInfo.versionCode).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // ROBOT users are tagged "mc", and every other type is tagged "user".
        String from_kind = type == UserType.ROBOT ? "mc" : "user";
        model = new DefaultMessageBuilder(userId, clientId, from_kind, buildNumber, from);
        connection = CometSession.create(context, url, userId, new CometMessageHandler(model), listener);
    }

    public void sendOfferOrQueue(com.minonix.video.internal.session2.CallSession session, String sdp) {
        String msg = model.buildIncomingCall(session, sdp);
        boolean sent = connection.sendMessage(msg);

        // When not logged in, the queue is emptied first so this offer is the only queued message.
        // CometSession sends it after the next successful login status.
        if (!sent) {
            connection.clearQueue();
            connection.queueMessage(msg);
        }
    }

    public void sendStatus(com.minonix.video.internal.session2.CallSession session, boolean hangup) {
        String mute = model.buildMute(session, true, hangup);
        connection.sendMessage(mute);
    }

    public void sendReset(com.minonix.video.internal.session2.CallSession session) {
        String bye = model.buildBye(session);
        // Clears queued messages before sending, so an offer queued earlier is not flushed after
        // the bye.
        connection.resetAndSend(bye);
    }

    public void sendAnswer(com.minonix.video.internal.session2.CallSession session, String sdp) {
        String msg = model.buildOffer(session, sdp);
        connection.sendMessage(msg);
    }

    public void sendOffer(com.minonix.video.internal.session2.CallSession session, String sdp) {
        String msg = model.buildAnswer(session, sdp);
        connection.sendMessage(msg);
    }

    public void sendIceCandidate(com.minonix.video.internal.session2.CallSession session, IceCandidate candidate) {
        String msg = model.buildCandidate(session, candidate);
        connection.sendMessage(msg);
    }

    public void sendCallResponse(com.minonix.video.internal.session2.CallSession session, CallResponse action) {
        String msg = model.buildCallAck(session, action);
        connection.sendMessage(msg);
    }

    @Override
    public void onReport(String report) {
        String statistic = model.buildStatistic(report);
        connection.sendMessage(statistic);
    }

    @Override
    public void setEventListener(StatusListener eventListener) {
        connection.setEventListener(eventListener);
    }

    @Override
    public void close() {
        // Removes the session from the shared registry and shuts it down; afterwards sendMessage
        // refuses every message.
        connection.release();
    }
}
