/*
 * A server command message. deal routes it to the handler's CommandMessage overload, and getCmd
 * reads the command from its body, caching the cast body on first use.
 */
package com.minonix.video.internal.live.model;

public class CommandMessage extends BaseMessage {

    /**
     * reset command
     */
    public final static String COMMAND_RESET = "reset";

    /**
     * suicide command
     */
    public static final String COMMAND_SUICIDE = "suicide";

    /**
     * UDP broken
     */
    public static final String COMMAND_UDP_BROKEN = "udpbroken";

    /**
     * UDP Changed
     */
    public static final String COMMAND_UDP_CHANGED = "udpchanged";

    /**
     * Marked transient so Gson neither writes nor reads this cache. getCmd fills it lazily.
     */
    private transient CommandBody mCmdBody;

    public CommandMessage() {
        super("command", new CommandBody());
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }

    public String getCmd() {

        if (null == mCmdBody && getBody() instanceof CommandBody) {
            mCmdBody = (CommandBody) getBody();
        }

        // Gives an empty string when the body is not a CommandBody, but null when a CommandBody
        // has no command set.
        return null == mCmdBody ? "" : mCmdBody.getCmd();
    }

}
