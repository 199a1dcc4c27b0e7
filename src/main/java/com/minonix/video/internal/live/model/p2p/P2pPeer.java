/*
 * Mutable record of one peer: numeric id, ip and port, nickname, level and an online flag, all set
 * at construction and changeable through setters.
 */
package com.minonix.video.internal.live.model.p2p;

public class P2pPeer {

    private long id;

    private String ip;

    private int port;

    private String nickname;

    private int level;

    private boolean online;

    /**
     * Argument order differs from field order: nickname is second and ip is fourth. Both are
     * String, so swapping them at a call site compiles and goes unnoticed.
     */
    public P2pPeer(long id, String nickname, int port, String ip, int level, boolean online) {
        this.id = id;
        this.nickname = nickname;
        this.port = port;
        this.ip = ip;
        this.level = level;
        this.online = online;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
