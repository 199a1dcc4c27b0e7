/*
 * Parses server signalling JSON into typed messages and turns each one into a callback on the
 * parser's event listener. parse lets Gson pick the message class from the "type" field and the
 * body class from "bodyType", then calls msg.deal(this). Each subclass's deal picks the matching
 * dealMessage overload here. Most handlers map their message to a numeric event code with up to
 * three arguments, or to a status or flags callback. Failures are printed and dropped, and parse
 * returns null in every case.
 */
package com.minonix.video.internal.live.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.minonix.video.internal.live.model.call.AnswerBody;
import com.minonix.video.internal.live.model.call.AnswerMessage;
import com.minonix.video.internal.live.model.call.AnswerOpenMediaBody;
import com.minonix.video.internal.live.model.call.AnswerOpenMediaMessage;
import com.minonix.video.internal.live.model.call.CallBody;
import com.minonix.video.internal.live.model.call.CallMessage;
import com.minonix.video.internal.live.model.call.CallSession;
import com.minonix.video.internal.live.model.call.HangupMessage;
import com.minonix.video.internal.live.model.call.LeaveRoomAckMessage;
import com.minonix.video.internal.live.model.call.OpenMediaBody;
import com.minonix.video.internal.live.model.call.OpenMediaMessage;
import com.minonix.video.internal.live.model.call.OpenRoomAckMessage;
import com.minonix.video.internal.live.model.call.UdpSeekAckBody;
import com.minonix.video.internal.live.model.call.UdpSeekAckMessage;
import com.minonix.video.internal.live.model.notice.HangUpBody;
import com.minonix.video.internal.live.model.notice.NoticeMessage;
import com.minonix.video.internal.live.model.p2p.P2pMessage;
import com.minonix.video.internal.live.model.p2p.P2pPeerBody;
import com.minonix.video.internal.live.model.passthrough.MessageParser;
import com.minonix.video.internal.live.model.passthrough.PassthroughPayload;
import com.minonix.video.internal.live.model.pasv.PasvCallAckBody;
import com.minonix.video.internal.live.model.pasv.PasvCallBody;
import com.minonix.video.internal.live.model.pasv.PasvCallMessage;
import com.minonix.video.internal.live.model.pasv.PasvCheckAckBody;
import com.minonix.video.internal.live.model.pasv.PasvCheckBody;
import com.minonix.video.internal.live.model.pasv.PasvHangUpBody;
import com.minonix.video.internal.model.MessageBuilder;
import com.minonix.video.internal.model.RuntimeTypeAdapterFactory;
import com.minonix.video.internal.model.SignalParser;
import com.minonix.video.media.CallResponse;

import java.lang.reflect.Type;

public class ModelFactory extends SignalParser implements MessageHandler {

    /**
     * Built once by create in the constructor, before parse can be called.
     */
    private Gson mGSon;
    /**
     * Decodes the text carried inside passthrough messages.
     */
    private MessageParser mPassThroughBuilder;

    public ModelFactory(MessageBuilder builder) {
        super(builder);
        create();
    }

    @Override
    public String parse(String response) {

        // Any failure is caught here, including malformed JSON and exceptions thrown inside the
        // handlers. Empty input makes Gson return null, and the exception from calling deal on it
        // is caught the same way. No event is raised for that input.
        try {
            BaseMessage msg = mGSon.fromJson(response, BaseMessage.class);
            msg.deal(this);
        } catch (Throwable ignore){
            ignore.printStackTrace();
        }

        // Results leave only through the listener callbacks.
        return null;
    }

    /**
     * set up the Gson parser for messages and bodies
     */
    private void create(){

        GsonBuilder builder = new GsonBuilder();

        // The "type" field selects the message subclass; each tag below maps to exactly one class.
        RuntimeTypeAdapterFactory<BaseMessage> messages =
                RuntimeTypeAdapterFactory.of(BaseMessage.class, "type");

        messages.registerSubtype(LoginAckMessage.class, "login_ack");
        messages.registerSubtype(LeaveRoomAckMessage.class, "checkout_ack");
        messages.registerSubtype(HeartBeatAckMessage.class, "hb_ack");
        messages.registerSubtype(OpenRoomAckMessage.class, "open_ack");
        messages.registerSubtype(HangupMessage.class, "hangup");
        messages.registerSubtype(CallMessage.class, "call");
        messages.registerSubtype(AnswerMessage.class, "call_ack");
        messages.registerSubtype(OpenMediaMessage.class, "open_media");
        messages.registerSubtype(AnswerOpenMediaMessage.class, "open_media_ack");
        messages.registerSubtype(UdpSeekAckMessage.class, "udp_seek_ack");
        messages.registerSubtype(PassthroughMessage.class, "passthrough");
        messages.registerSubtype(CommandMessage.class, "command");
        messages.registerSubtype(P2pMessage.class, "p2p");
        messages.registerSubtype(PasvCallMessage.class, "mc_call");
        messages.registerSubtype(NoticeMessage.class, "notice");
        builder.registerTypeAdapterFactory(messages);


        // Bodies are typed by their own "bodyType" field, independent of the message type. A
        // message's handler can therefore branch on the body class, as the PasvCallMessage handler
        // does for its five kinds.
        RuntimeTypeAdapterFactory<MessageBody> bodys = RuntimeTypeAdapterFactory.of(MessageBody.class, "bodyType");
        bodys.registerSubtype(ServerAckBody.class, "ack");
        bodys.registerSubtype(LoginAckBody.class, "login_ack_body");
        // Some body tags, such as "call_ack" and "hb_ack", match message tags. They are read from
        // a separate field, so they do not collide.
        bodys.registerSubtype(AnswerBody.class, "call_ack");
        bodys.registerSubtype(OpenMediaBody.class, "open_media");
        bodys.registerSubtype(AnswerOpenMediaBody.class, "open_media_ack");
        bodys.registerSubtype(HeartBeatAckBody.class, "hb_ack");
        bodys.registerSubtype(CallBody.class, "call");
        bodys.registerSubtype(HangUpBody.class, "hangup");
        bodys.registerSubtype(UdpSeekAckBody.class, "udp_seek_ack");
        bodys.registerSubtype(PassthroughBody.class, "passthrough");
        bodys.registerSubtype(CommandBody.class, "command");
        bodys.registerSubtype(P2pPeerBody.class, "peer");
        bodys.registerSubtype(PasvCallBody.class, "mc_call");
        bodys.registerSubtype(PasvCallAckBody.class, "mc_call_ack");
        bodys.registerSubtype(PasvCheckBody.class, "mc_check");
        bodys.registerSubtype(PasvCheckAckBody.class, "mc_check_ack");
        bodys.registerSubtype(PasvHangUpBody.class, "mc_hangup");
        builder.registerTypeAdapterFactory(bodys);

        // Registered for both boxed and primitive booleans, so every boolean field in messages and
        // bodies goes through the lenient parser below.
        BooleanDeserializer deserializer =  new BooleanDeserializer();
        builder.registerTypeAdapter(Boolean.class, deserializer);
        builder.registerTypeAdapter(Boolean.TYPE, deserializer);
        mGSon = builder.create();

        mPassThroughBuilder = new MessageParser();
    }

    /**
     * Receives messages routed to the base overload; they raise no event.
     */
    @Override
    public void dealMessage(BaseMessage message) {

    }

    @Override
    public void dealMessage(CallMessage call) {
        CallSession session = call.getCallSession();
        // Event 105 carries the incoming call's session.
        mCometEvent.onEvent(105, session, null, null);
    }

    @Override
    public void dealMessage(AnswerMessage answer) {

        // An accepted answer raises 103 with the session and encryption. A rejection raises 104
        // with a numeric code and the raw reason text.
        if (answer.isCallAccepted()) {
            mCometEvent.onEvent(103, answer.getCallSession(), answer.getEncryption(), null);
        } else {
            String rejectReason = answer.getRejectReason();
            int code = 0;
            // Matching ignores case. For example, "busy" gives 6, "error" gives 100,
            // "callee_offline" gives 1, and an unknown or null reason gives 4.
            if (CallResponse.BUSY.name().equalsIgnoreCase(rejectReason)) {
                code = 6;
            } else if (CallResponse.HALL_STATE_OPEN.name().equalsIgnoreCase(rejectReason)) {
                code = 5;
            } else if (CallResponse.ERROR.name().equalsIgnoreCase(rejectReason)) {
                code = 100;
            } else if ("callee_offline".equalsIgnoreCase(rejectReason) ||
                    "room_offline".equalsIgnoreCase(rejectReason) ||
                    "different_room".equalsIgnoreCase(rejectReason)) {
                code = 1;
            } else if ("illegal_binding".equalsIgnoreCase(rejectReason)) {
                code = 3;
            } else {
                code = 4;
            }
            mCometEvent.onEvent(104, answer.getCallSession(), code, rejectReason);
        }
    }

    @Override
    public void dealMessage(LoginAckMessage login) {
        // The status is reported on both success and failure. Event 102 follows only on success
        // with a LoginAckBody, and since getRegistration caches, the check and the argument are
        // the same object.
        mCometEvent.onStatus(login.isSuccess(), login.getStatus());
        if (login.isSuccess() && null != login.getRegistration()) {
            mCometEvent.onEvent(102, null, login.getRegistration(), null);
        }
    }

    @Override
    public void dealMessage(OpenMediaMessage openMedia) {
        CallSession session = openMedia.getCallSession();
        // Event 106 carries the session and the requested media option.
        mCometEvent.onEvent(106, session, openMedia.getMediaOpt(), null);
    }

    @Override
    public void dealMessage(HangupMessage hangupMessage) {
        // A hang-up raises 108 with no detail taken from the message.
        mCometEvent.onEvent(108, null, null, null);
    }

    @Override
    public void dealMessage(HeartBeatAckMessage hbAck) {
        // Passes the online and open flags directly rather than through an event code.
        mCometEvent.onFlags(hbAck.isOnline(), hbAck.isOpen());
    }

    @Override
    public void dealMessage(AnswerOpenMediaMessage answerOpenMedia) {
        // A rejected open-media answer raises nothing.
        if (answerOpenMedia.isAccepted()) {
            mCometEvent.onEvent(107, null, answerOpenMedia.getEncryption(), null);
        }
    }

    @Override
    public void dealMessage(CommandMessage message) {
        // The command may be an empty string or null; see CommandMessage.getCmd.
        mCometEvent.onEvent(110, null, message.getCmd(), null);
    }

    @Override
    public void dealMessage(UdpSeekAckMessage message) {
        // Event 111 carries the UDP data from the seek acknowledgement.
        mCometEvent.onEvent(111, null, message.getUdp(), null);
    }

    @Override
    public void dealMessage(PassthroughMessage message) {
        String str = message.getMessage();
        // The embedded text is decoded before dispatch, so listeners receive the sender together
        // with a parsed payload.
        PassthroughPayload payload = this.mPassThroughBuilder.parse(str);
        mCometEvent.onEvent(113, null, message.getFrom(), payload);
    }

    @Override
    public void dealMessage(P2pMessage message) {
        // Only peer messages raise 114; other p2p messages are dropped.
        if (message.isPeerMessage()) {
            mCometEvent.onEvent(114, null, null, message.getPeer());
        }
    }

    @Override
    public void dealMessage(PasvCallMessage message) {

        // Messages without a user id are dropped. Codes 115 to 119 follow the body class: call,
        // call ack, check, check ack and hang-up. A body of any other class raises nothing.
        if (!TextUtils.isEmpty(message.getUserId())) {

            if (message.getBody() instanceof PasvCallBody) {
                mCometEvent.onEvent(115, null, message.getUserId(), message.getStatus());
            } else if (message.getBody() instanceof PasvCallAckBody) {
                mCometEvent.onEvent(116, null, message.getUserId(), message.getStatus());
            } else if (message.getBody() instanceof PasvCheckBody) {
                mCometEvent.onEvent(117, null, message.getUserId(), message.getStatus());
            } else if (message.getBody() instanceof PasvCheckAckBody) {
                mCometEvent.onEvent(118, null, message.getUserId(), message.getStatus());
            } else if (message.getBody() instanceof PasvHangUpBody) {
                mCometEvent.onEvent(119, null, message.getUserId(), message.getStatus());
            }
        }
    }

    @Override
    public void dealMessage(NoticeMessage message) {

        // Only hang-up notices are handled. The native id is passed as a Long next to the client
        // id.
        if (message.getBody() instanceof HangUpBody) {
            HangUpBody body = message.getHangUpBody();
            mCometEvent.onEvent(120, null, body.getClientId(), Long.valueOf(body.getNativeId()));
        }
    }


    // boolean deserializer
    public class BooleanDeserializer implements JsonDeserializer<Object> {
        @Override
        public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Declared for Object, so one instance serves both the Boolean and the boolean
            // registration.
            return parseBoolean(element, type, context);
        }

        /**
         * Accepts JSON true and false and the values 1 and 0 as numbers or strings, in any letter
         * case. "TRUE" and 1 give true and "0" gives false, while "yes", 2, 1.0 or an object or
         * array element give false.
         */
        public Boolean parseBoolean(JsonElement element, Type type, JsonDeserializationContext context) {
            try {

                String value = element.getAsJsonPrimitive().getAsString();

                if ("1".equalsIgnoreCase(value.toLowerCase()) ||
                        "true".equalsIgnoreCase(value.toLowerCase()) ) {
                    return true;
                } else if ( "0".equalsIgnoreCase(value.toLowerCase()) ||
                        "false".equalsIgnoreCase(value.toLowerCase())) {
                    return false;
                }
            } catch (Exception ignore) {
            }

            // Unrecognised values fall through to false instead of raising a parse error, so one
            // bad flag does not abort the whole message.
            return false;
        }
    }
}
