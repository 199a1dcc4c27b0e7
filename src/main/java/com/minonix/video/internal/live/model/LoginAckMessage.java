/*
 * A login acknowledgement that succeeds only when the status is exactly "ok", case-sensitive
 * unlike the heartbeat ack. Its LoginAckBody is turned into a SessionState on demand.
 */
package com.minonix.video.internal.live.model;

public class LoginAckMessage extends AckMessage {

    /**
     * Cached after the first successful build. It stays null, and the build is retried on each
     * call, while the body is not a LoginAckBody.
     */
    private SessionState mRegistration = null;

    public LoginAckMessage() {
        super("login_ack");
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }

    public boolean isSuccess() {
        return "ok".equals(getStatus());
    }


    public SessionState getRegistration() {
        if (null != mRegistration) {
            return mRegistration;
        }

        if (getBody() instanceof LoginAckBody) {
            LoginAckBody body = (LoginAckBody) getBody();
            mRegistration = new SessionState(body.getRegisterId(),
                    body.getIp(), body.getUport(),
                    body.isDisableHwEcho(),
                    body.isDisableHwNs(),
                    body.isDisableHwEncoder(),
                    body.isDisableHwDecoder());
        }
        return mRegistration;
    }
}
