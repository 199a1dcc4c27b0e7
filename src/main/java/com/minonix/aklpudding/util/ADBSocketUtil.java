/*
 * Runs a one-port TCP listener on a background thread and writes text lines to the most recently
 * accepted connection. All state is static and shared between callers and the server thread.
 * startServerSocket calls stopServerSocket first, then starts a ServerThread that opens the socket
 * and keeps replacing clientSocket with each new connection. send writes to whatever clientSocket
 * holds at that moment.
 */
package com.minonix.aklpudding.util;

import android.text.TextUtils;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * ADB Socket Util
 */

public class ADBSocketUtil {
    public static final String TAG = ADBSocketUtil.class.getSimpleName();

    private static ServerSocket serverSocket;
    private static ServerThread serverThread;

    /**
     * Written both by callers of stopServerSocket and by the server thread; it ends the accept
     * loop.
     */
    private static boolean running = false;
    private static Socket clientSocket;// 最近接入的连接

    //启动SocketServer
    public static void startServerSocket() {
        try {
            MLog.logd(TAG, "startServerSocket");

            // Closes any earlier listener first so the fixed port is free for the new thread.
            stopServerSocket();

            serverThread = new ServerThread();
            serverThread.start();

        } catch (Exception e) {
            e.printStackTrace();
            MLog.loge(TAG, e);
        }
    }

    //关闭SocketServer
    public static void stopServerSocket() {
        try {
            MLog.logd(TAG, "stopServerSocket");
            // Clearing running and then closing serverSocket ends the loop, because a closed
            // ServerSocket makes a pending accept throw.
            running = false;
            if (serverThread != null) {
                serverThread.interrupt();
            }
            if (clientSocket != null) {
                clientSocket.close();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.loge(TAG, e);
        }
    }

    static class ServerThread extends Thread {
        @Override
        public void run() {
            MLog.logd(TAG, "ServerThread run");
            running = true;

            try {
                // Fixed listening port; opening fails if another listener still holds it.
                serverSocket = new ServerSocket(28459);
                while (running) {
                    //wait here
                    clientSocket = serverSocket.accept();
                    MLog.logd(TAG, "mServerSocket.accept()");
                }

            } catch (Exception e) {
                e.printStackTrace();
                MLog.loge(TAG, e
                        + "set Appconfig.masterId=null");

                // Only the current thread resets running, so a stopped thread failing after close
                // can't clear the flag a newer thread has set.
                if (serverThread == this) {
                    running = false;
                }
            }
        }
    }

    public static boolean isPudingConnectedByAdb() {

        // True only means the probe line was written; no reply is read.
        return send("isPudingConnectedByAdb");

    }

    public static boolean send(String content) {
        boolean result = false;
        String message = "";
        try {
            if (clientSocket == null) {
                MLog.logd(TAG, "mSocket is null");
            } else if (TextUtils.isEmpty(content)) {
                MLog.logd(TAG, "content is null");
            } else {
                // Each message is one CRLF-terminated line, e.g. "ab" goes out as "ab\r\n";
                // getBytes uses the platform default charset.
                message += content + "\r\n";// 以"\r\n"结束一行
                OutputStream os = clientSocket.getOutputStream();
                byte[] b = message.getBytes();
                os.write(b);
                os.flush();

                MLog.logd(TAG, "adb send success");

                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.loge(TAG, e);
        }

        // False when there is no connection, the content is empty, or the write throws.
        return result;
    }

}
