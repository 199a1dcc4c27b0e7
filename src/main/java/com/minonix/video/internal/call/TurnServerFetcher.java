/*
 * Requests TURN credentials from the call server over HTTP and turns them into WebRTC ICE servers.
 * The constructor derives the request URL once from the signaling address; fetchServers then
 * blocks on the network, so it runs off the main thread through Preparing's scheduled task, and it
 * reports any failure as an empty list.
 */
package com.minonix.video.internal.call;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

public class TurnServerFetcher
{
    public static final String TAG = "TurnServer";

    private final Context appContext;
    private String url;

    public TurnServerFetcher(Context context, String url)
    {
        this.appContext = context.getApplicationContext();
        this.url = buildUrl(url);
    }

    private String buildUrl(String serverAddress)
    {
        String address = "";
        if (!TextUtils.isEmpty(serverAddress)) {
            if (serverAddress.startsWith("wss"))
                address = serverAddress.replaceFirst("wss", "https");
            else if (serverAddress.startsWith("ws"))
                address = serverAddress.replaceFirst("ws", "http");
            else
                address = serverAddress;

            // Only the scheme is mapped; the host and path are kept as given.
            address = address
                            .concat("turn?username=androidwebrtc&key=TURN_API_KEY");
        }
        return address;
    }

    public List<PeerConnection.IceServer> fetchServers()
    {
        LinkedList<PeerConnection.IceServer> servers = new LinkedList<>();
        try {
            HttpURLConnection connection;
            // log the address without its query, which carries the key
            Log.d(TAG, "Request TURN from: " + url.replaceAll("\\?.*$", ""));

            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each phase gives up after 5000 ms, and the resulting exception becomes an empty
            // result.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int responseCode = connection.getResponseCode();
            // Thrown only to be caught below, so a non-200 response also yields an empty list.
            if (responseCode != 200) {
                throw new IOException("Non-200 response when requesting TURN server from " + url
                        + " : " + connection.getHeaderField(null));
            }
            String response = readStream(connection.getInputStream());
            connection.disconnect();
            Log.d(TAG, "TURN response received.");

            // Expects an object with username, password and a uris array; each uri becomes one
            // IceServer sharing those credentials.
            JSONObject json = new JSONObject(response);
            String username = json.getString("username");
            String password = json.getString("password");
            JSONArray uris = json.getJSONArray("uris");
            for (int i = 0; i < uris.length(); i++) {
                String uri = uris.getString(i);
                servers.add(new PeerConnection.IceServer(uri, username, password));
            }
        } catch (Exception e) {
        }
        // A failure inside the uris loop returns the servers added before it; Preparing treats
        // only an empty list as failure.
        return servers;
    }

    private static String readStream(InputStream stream)
    {
        // The \A delimiter matches only at the start of input, so the whole stream is read as one
        // token; an empty stream gives an empty string.
        Scanner scanner = new Scanner(stream).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
