/*
 * A "command" message body that carries a single command string, which is null until set.
 */
package com.minonix.video.internal.live.model;

public class CommandBody extends MessageBody {

    private String cmd;

    public CommandBody() {
        super("command");
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
