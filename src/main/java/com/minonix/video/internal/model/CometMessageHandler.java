/*
 * Turns incoming comet signalling JSON into ModelBase message objects and routes them into status,
 * flag and event callbacks on mCometEvent. The Gson instance is built once in the constructor. It
 * handles polymorphic message envelopes, polymorphic call bodies and lenient boolean fields.
 * Before calling dealMessage, parse gives each decoded model this handler through mModeDeal, then
 * returns dealMessage's string result. Call handlers wrap the sender id and the body's sid in a
 * new CallSession, and turn WebRTC payloads into SessionDescription or IceCandidate objects.
 */
package com.minonix.video.internal.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.minonix.video.internal.session2.CallSession;
import com.minonix.video.media.CallResponse;

import java.lang.reflect.Type;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class CometMessageHandler extends SignalParser implements CallMessageHandler {
	private Gson gson;

	public CometMessageHandler(MessageBuilder builder) {
		super(builder);
		initGson();
	}

	private void initGson() {
		// 注册 ModelBase 多态
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Each registered label selects the concrete ModelBase subclass that a message is decoded
		// into.
		RuntimeTypeAdapterFactory<ModelBase> typeFactory = RuntimeTypeAdapterFactory.of(ModelBase.class);
		typeFactory.registerSubtype(LoginAckModel.class, "login_ack");
		typeFactory.registerSubtype(CallMsgModel.class, "msg");
		typeFactory.registerSubtype(HeartbeatModel.class, "hb");
		typeFactory.registerSubtype(HeatbeatAckModel.class, "hb_ack");
		typeFactory.registerSubtype(CallMsgServAckModel.class, "ack");
		gsonBuilder.registerTypeAdapterFactory(typeFactory);

		// 注册 CallBody 多态
		RuntimeTypeAdapterFactory<CallBody> typeAdapter = RuntimeTypeAdapterFactory.of(CallBody.class);
		typeAdapter.registerSubtype(CallAckBody.class, "ack_call");
		typeAdapter.registerSubtype(IncomingCallBody.class, "call");
		typeAdapter.registerSubtype(AnswerBody.class, "answer");
		typeAdapter.registerSubtype(CandidateBody.class, "candidate");
		typeAdapter.registerSubtype(OfferBody.class, "offer");
		typeAdapter.registerSubtype(MuteBody.class, "mute");
		typeAdapter.registerSubtype(ByeBody.class, "bye");
		gsonBuilder.registerTypeAdapterFactory(typeAdapter);
		// One instance covers both boxed and primitive boolean fields, so either declaration
		// accepts strings such as "1" or "0".
		BooleanDeserializer booleanDeserializer = new BooleanDeserializer();
		gsonBuilder.registerTypeAdapter(Boolean.class, booleanDeserializer);
		gsonBuilder.registerTypeAdapter(boolean.class, booleanDeserializer);
		gson = gsonBuilder.create();
	}
	
	@Override
	public String parse(String data) {
		try {
			// Gson returns null for empty input, so the null check below makes parse return null.
			ModelBase mb = gson.fromJson(data, ModelBase.class);
			if (mb != null) {
				mb.mModeDeal = this;
				return mb.dealMessage();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return null;
	}
	@Override
	public void onHeartbeat(HeartbeatModel hb) {
				
	}
	@Override
	public void onHeartbeatAck(HeatbeatAckModel hbAck) {
		// The first flag is true only for the status "online", in any case; any other status,
		// including null, gives false.
		mCometEvent.onFlags("online".equalsIgnoreCase(hbAck.status), true);
	}
	@Override
	public void onLoginAck(LoginAckModel data) {
		boolean status = false; String reason = null;
		// "ok" reports success with a null reason. "invalid" reports "token invalid". Any other
		// status passes the server's reason through, which may be null.
		if ("ok".equalsIgnoreCase(data.status))
			status = true;
		else
			reason = ("invalid".equalsIgnoreCase(data.status)) ? "token invalid" : data.reason;
		mCometEvent.onStatus(status, reason);
	}
	@Override
	public void onServAck(CallMsgServAckModel data) {		
		if ("ok".equalsIgnoreCase(data.status))
			return;
		// "ok" returns early with no event. Otherwise "offline" gives 1, "invalid" gives 3, and
		// anything else gives 4; for example, "busy" leads to onEvent(4, null, 4, "busy").
		int err = 1;
		if ("offline".equalsIgnoreCase(data.status))
			err = 1;
		else if ("invalid".equalsIgnoreCase(data.status))
			err = 3;
		else 
			err = 4;
		
		mCometEvent.onEvent(4, null, err, data.status);
	}
	@Override
	public void onIncomingCall(String id, IncomingCallBody body) {
		CallSession callSession = new CallSession(id, body.sid);
		mCometEvent.onEvent(0, callSession, null, null);
	}
	@Override
	public void onCallAck(String id, CallAckBody data) {
		CallSession callSession = new CallSession(id, data.sid);	
		 
		// Only "accept" gives state 3; any other status gives 4. The error code defaults to 100
		// and becomes 6 for BUSY or 5 for HALL_STATE_OPEN, matched against the enum names ignoring
		// case. For example, "busy" yields state 4 with errcode 6.
		int state = 4;// status=reject
		if ("accept".equalsIgnoreCase(data.status))
			state = 3;
		int errcode = 100;
		if(CallResponse.BUSY.name().equalsIgnoreCase(data.status)){
			errcode = 6;// 对方占线中
		}else if(CallResponse.HALL_STATE_OPEN.name().equalsIgnoreCase(data.status)){
			errcode = 5;
		}
		mCometEvent.onEvent(state,callSession, errcode, data.status);
	}
	@Override
	public void onAnswer(String id, AnswerBody data) {
		SessionDescription sd = new SessionDescription(
				SessionDescription.Type.fromCanonicalForm(data.type),
				data.sdp);
		CallSession callSession = new CallSession(id, data.sid);
		mCometEvent.onEvent(8, callSession, sd, null);
	}
	@Override
	public void onOffer(String id, OfferBody data) {
		SessionDescription sd = new SessionDescription(
				SessionDescription.Type.fromCanonicalForm(data.type),
				data.sdp);
		CallSession callSession = new CallSession(id, data.sid);
		// Offers and answers share event code 8; the description's type tells them apart.
		mCometEvent.onEvent(8, callSession, sd, null);
	}
	@Override
	public void onMute(String id, MuteBody data) {
		// Mute events carry no session; the video and audio fields fill the two value slots.
		mCometEvent.onEvent(7, null, data.video, data.audio);
	}
	@Override
	public void onCandidate(String id, CandidateBody data) {
		// This follows WebRTC's IceCandidate argument order: data.id is the sdpMid, and data.lable
		// is the m-line index.
		IceCandidate candi = new IceCandidate(data.id,data.lable,data.candidate);
		CallSession callSession = new CallSession(id, data.sid);
		mCometEvent.onEvent(9, callSession, candi, null);
	}
	@Override
	public void onBye(String id, ByeBody data) {
		CallSession callSession = new CallSession(id, data.sid);
		mCometEvent.onEvent(1, callSession, null, null);
	}
	
    public class BooleanDeserializer implements JsonDeserializer<Object> {

        @Override
        public Object deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return parseBoolean(json, typeOfT, context);
        }

        // accepts "1"/"true" and "0"/"false"; anything else yields false
        public Boolean parseBoolean(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
            boolean result = false;
            try {
                String temp = json.getAsJsonPrimitive().getAsString();
                // JSON true yields "true" and the number 1 yields "1", so both become true, but
                // 1.0 yields "1.0" and stays false. Non-primitive elements make getAsJsonPrimitive
                // throw, which is caught and gives false.
                if ("1".equalsIgnoreCase(temp.toLowerCase()) || "true".equalsIgnoreCase(temp.toLowerCase())) {
                    result = true;
                } else if ("0".equalsIgnoreCase(temp.toLowerCase()) || "false".equalsIgnoreCase(temp.toLowerCase())) {
                    result = false;
                }
            } catch (Exception ex) {
                result = false;
            }

            return result;
        }

    }


}
