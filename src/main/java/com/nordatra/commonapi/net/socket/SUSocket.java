/*
 * Sends text commands to a service listening on loopback port 6788 and reads its line-based
 * replies. Each exchange opens a new socket, writes the command without a trailing newline, reads
 * lines until a blank line or end of stream, and then closes everything through release. The
 * socket, reader and writer are instance fields shared by both send methods and release, so one
 * instance must not be used by two threads at once.
 */
package com.nordatra.commonapi.net.socket;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;

public class SUSocket {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 6788;
    /**
     * Read timeout in milliseconds. If the reply stays silent for ten seconds, readLine throws and
     * the exchange ends.
     */
    public static final int TIMEOUT = 10 * 1000;
    private List<String> commands;
    private OnExecuteListener listener;
    // socket
    private Socket socket = null;
    private BufferedReader reader = null;
    private PrintWriter writer = null;

    public SUSocket() {
    }

    public SUSocket(List<String> commandList, OnExecuteListener listener) {
        this.commands = commandList;
        this.listener = listener;
    }

    /**
     * Returns null only for a null command. Otherwise it returns the reply lines joined with no
     * separator, which is empty if connecting or reading fails, because exceptions are printed and
     * swallowed.
     */
    public String send(String command) {
        StringBuffer response = new StringBuffer();
        if (command == null) {
            release();
            return null;
        } else {
            try {
                socket = new Socket(HOST, PORT);
                socket.setSoTimeout(TIMEOUT);
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                writer = new PrintWriter(socket.getOutputStream());
                writer.write(command);
                writer.flush();
                String answer = "";
                // The loop stops at the first empty line, so any text after a blank line is not
                // read.
                while ((answer = reader.readLine()) != null) {
                    if (TextUtils.isEmpty(answer)) {
                        break;
                    } else {
                        response.append(answer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
            return response.toString();
        }
    }

    /**
     * Every non-empty reply line goes to onProcess. A line equal to "processisover", in any case,
     * triggers onSucceed and returns true. When commands is null, false is returned with no
     * callback. An exception during a command's exchange is printed and the loop moves on to the
     * next command; if every command throws, onFailed fires and false is returned.
     */
    public boolean send() {
        try {
            if (commands == null)
                return false;
            for (int i = 0; i < commands.size(); i++) {
                try {
                    socket = new Socket(HOST, PORT);
                    socket.setSoTimeout(TIMEOUT);
                    reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    writer = new PrintWriter(socket.getOutputStream());
                    writer.write(commands.get(i));
                    writer.flush();
                    String str = "";
                    while ((str = reader.readLine()) != null) {
                        if (TextUtils.isEmpty(str))
                            break;
                        else {
                            if (listener != null) {
                                listener.onProcess(str);
                            }
                            if (str.equalsIgnoreCase("processisover")) {
                                if (listener != null) {
                                    listener.onSucceed();
                                }
                                return true;
                            }
                        }
                    }
                    // an empty line or end of stream stops without notifying the listener
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onFailed();
        }
        return false;
    }

    /**
     * Closes the reader, then the writer, then the socket, and nulls each field so a repeat call
     * does nothing. An exception from one close skips the closes after it.
     */
    public void release() {
        try {
            if (reader != null) {
                reader.close();
                reader = null;
            }
            if (writer != null) {
                writer.close();
                writer = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the listener that send() reports to. Passing null silences all callbacks.
     */
    public void setOnInstalledListener(OnExecuteListener listener) {
        this.listener = listener;
    }

    public interface OnExecuteListener {

        void onProcess(String msg);

        void onSucceed();

        void onFailed();
    }
}
