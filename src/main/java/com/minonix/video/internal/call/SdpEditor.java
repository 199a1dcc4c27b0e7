/*
 * Rewrites SDP text line by line: each helper splits on CRLF, edits the line array and joins it
 * back with a CRLF after every line. applyOptions chains the edits. It first reorders payload
 * types so the requested audio or video codec comes first. It then adds bitrate parameters to the
 * fmtp line of the codec in use. Codecs are located by their a=rtpmap lines, and when a codec or
 * m-line is missing, an edit returns its input unchanged.
 */
package com.minonix.video.internal.call;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edits SDP text before it is set: codec preference and start bitrates.
 */
class SdpEditor {

    private static final String VIDEO_CODEC_VP8 = "VP8";
    private static final String VIDEO_CODEC_H264 = "H264";
    private static final String AUDIO_CODEC_OPUS = "opus";
    private static final String AUDIO_CODEC_ISAC = "ISAC";
    private static final String VIDEO_START_BITRATE = "x-google-start-bitrate";
    private static final String AUDIO_MAX_BITRATE = "maxaveragebitrate";

    /**
     * Prefers ISAC / H264 as asked, then sets the start bitrates (kbps, 0 = leave as is).
     */
    static String applyOptions(String sdp, boolean useIsac, boolean useH264,
                               int videoStartBitrate, int audioStartBitrate) {
        if (sdp == null) {
            return null;
        }
        String result = sdp;
        if (useIsac) {
            result = preferCodec(result, AUDIO_CODEC_ISAC, true);
        }
        if (useH264) {
            result = preferCodec(result, VIDEO_CODEC_H264, false);
        }
        if (videoStartBitrate > 0) {
            // The bitrate goes to the video codec in use, H264 when preferred and VP8 otherwise;
            // 1700 adds x-google-start-bitrate=1700.
            result = setParam(result, useH264 ? VIDEO_CODEC_H264 : VIDEO_CODEC_VP8,
                    VIDEO_START_BITRATE + "=" + videoStartBitrate);
        }
        if (audioStartBitrate > 0) {
            // The audio value is given in kbps, but maxaveragebitrate takes bits per second, hence
            // the factor of 1000: 32 becomes 32000.
            result = setParam(result, useIsac ? AUDIO_CODEC_ISAC : AUDIO_CODEC_OPUS,
                    AUDIO_MAX_BITRATE + "=" + (audioStartBitrate * 1000));
        }
        return result;
    }

    /**
     * Moves the payload types of codec to the front of the audio or video m-line.
     */
    static String preferCodec(String sdp, String codec, boolean isAudio) {
        if (sdp == null) {
            return null;
        }
        String[] lines = sdp.split("\r\n");
        String mediaPrefix = isAudio ? "m=audio " : "m=video ";
        // If there are several m-lines of this kind, the loop keeps the last one.
        int mLineIndex = -1;
        List<String> codecTypes = new ArrayList<String>();
        // Matches lines of the form a=rtpmap:<pt> <codec>/<clock>[/<channels>] and captures the
        // payload type. The codec name is quoted, so it is matched literally and case-sensitively.
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec)
                + "(/\\d+)+[\r]?$");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(mediaPrefix)) {
                mLineIndex = i;
                continue;
            }
            Matcher matcher = codecPattern.matcher(lines[i]);
            if (matcher.matches()) {
                // Payload types are collected from the whole SDP, not only from the chosen
                // m-line's section.
                codecTypes.add(matcher.group(1));
            }
        }
        if (mLineIndex == -1 || codecTypes.isEmpty()) {
            return sdp;
        }
        // m=<media> <port> <proto> <fmt> ...
        String[] parts = lines[mLineIndex].split(" ");
        // The m-line needs at least one format after the media, port and protocol fields before
        // there is anything to reorder.
        if (parts.length <= 3) {
            return sdp;
        }
        StringBuilder mLine = new StringBuilder();
        mLine.append(parts[0]).append(' ').append(parts[1]).append(' ').append(parts[2]);
        // Example: m=video 9 UDP/TLS/RTP/SAVPF 96 98 100 with H264 on 100 becomes m=video 9
        // UDP/TLS/RTP/SAVPF 100 96 98.
        for (String type : codecTypes) {
            mLine.append(' ').append(type);
        }
        for (int i = 3; i < parts.length; i++) {
            // Types already written at the front are skipped, so none is listed twice.
            if (!codecTypes.contains(parts[i])) {
                mLine.append(' ').append(parts[i]);
            }
        }
        lines[mLineIndex] = mLine.toString();
        return join(lines);
    }

    /**
     * Adds param to the fmtp line of codec's first payload type, or adds such a line.
     */
    private static String setParam(String sdp, String codec, String param) {
        String[] lines = sdp.split("\r\n");
        Pattern codecPattern = Pattern.compile("^a=rtpmap:(\\d+) " + Pattern.quote(codec)
                + "(/\\d+)+[\r]?$");
        int rtpmapIndex = -1;
        String type = null;
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = codecPattern.matcher(lines[i]);
            // Only the codec's first payload type gets the parameter.
            if (matcher.matches()) {
                type = matcher.group(1);
                rtpmapIndex = i;
                break;
            }
        }
        if (type == null) {
            return sdp;
        }
        List<String> out = new ArrayList<String>();
        boolean done = false;
        for (int i = 0; i < lines.length; i++) {
            if (!done && lines[i].startsWith("a=fmtp:" + type + " ")) {
                // Appends to the existing fmtp line with "; " as the separator: a=fmtp:111
                // minptime=10 becomes a=fmtp:111 minptime=10; maxaveragebitrate=32000.
                out.add(lines[i] + "; " + param);
                done = true;
            } else {
                out.add(lines[i]);
            }
            // When the type has no fmtp line anywhere, a new one is inserted directly after its
            // rtpmap line.
            if (i == rtpmapIndex && !sdpHasFmtp(lines, type)) {
                out.add("a=fmtp:" + type + " " + param);
                done = true;
            }
        }
        return join(out.toArray(new String[out.size()]));
    }

    private static boolean sdpHasFmtp(String[] lines, String type) {
        for (String line : lines) {
            if (line.startsWith("a=fmtp:" + type + " ")) {
                return true;
            }
        }
        return false;
    }

    private static String join(String[] lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            // Every line gets a CRLF, including the last, so input without a trailing CRLF gains
            // one.
            sb.append(line).append("\r\n");
        }
        return sb.toString();
    }
}
