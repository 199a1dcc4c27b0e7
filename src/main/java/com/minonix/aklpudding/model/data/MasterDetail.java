/*
 * Gathers one master's identity, bound users and devices, power and connection state, and its
 * guard, night-mode and detection settings as plain fields with getters and setters. Identity
 * rests on id alone: equals and hashCode read nothing else. So list searches and hash-based
 * collections treat two copies with the same id as one master, even when their state differs.
 * Because the class is Serializable, an instance and the objects it refers to are written together
 * when the account holding it is stored.
 */
package com.minonix.aklpudding.model.data;

import com.minonix.aklpudding.configwifi.data.BabyInfoData;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsMomentEntity;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsTrackEntity;
import com.minonix.aklpudding.home.entity.MsgInfoData;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.model.Device;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A master (robot) bound to the account, with its state and settings as the server reports them.
 * Kept inside LoginData; two entries are the same master when their ids are equal.
 */
public class MasterDetail implements Serializable {

    /**
     * Keeping this at 1 lets copies stored before fields were added or removed still load, with
     * new fields at their defaults; changing it makes every stored copy fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    /**
     * The master currently chosen in the app (kept locally).
     */
    private boolean used;

    private boolean enabled;

    private ArrayList<User> users;

    private ArrayList<Device> devices;

    private BabyInfoData babyinfo;

    /**
     * Age group of the baby, used to pick the home page content.
     */
    private int age;

    private String tips;

    private boolean defense;

    private int battery;

    private boolean power;

    private boolean powerSupply;

    private boolean online;

    private double volume;

    private String timbre;

    private NightMode nightMode;

    private ArrayList<GuardTime> guardTimes;

    /**
     * 1 on, 0 off.
     */
    private int moveDetection;

    /**
     * 1 on, 0 off.
     */
    private int userEnterRemind;

    private boolean autoDenfense;

    private FamilyDynamicsTrackEntity faceTrack;

    private FamilyDynamicsMomentEntity moment;

    private PlayInfoData playinfo;

    private MsgInfoData msginfo;

    private String wifissid;

    /**
     * Name of the home page configuration package made for this master.
     */
    private String homepageConfigFileName;

    /**
     * Same master when the ids are equal (AccountUtil finds and replaces stored masters this way).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Also rejects null, since instanceof is false for null; a subclass instance with the same
        // id still counts as equal.
        if (!(o instanceof MasterDetail)) {
            return false;
        }
        String otherId = ((MasterDetail) o).id;
        // Two masters whose ids are both null are equal; ids "a1" and "a1" match, while "a1" and
        // null do not.
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Built from id alone so that equal masters share a hash; every null-id master hashes to
        // 0, which keeps HashSet and HashMap lookups in line with equals.
        return id == null ? 0 : id.hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the list itself, not a copy, so edits by the caller change this master directly; it
     * stays null until set or filled.
     */
    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public ArrayList<Device> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<Device> devices) {
        this.devices = devices;
    }

    /**
     * babyinfo, tips, moment, playinfo and msginfo have getters but no setters here, so they are
     * only filled when the object is built from data.
     */
    public BabyInfoData getBabyinfo() {
        return babyinfo;
    }

    public int getAaeAge() {
        return age;
    }

    public String getTips() {
        return tips;
    }

    public boolean isDefense() {
        return defense;
    }

    public void setDefense(boolean defense) {
        this.defense = defense;
    }

    public int getBattery() {
        return battery;
    }

    /**
     * Stores the value as given; no range is checked.
     */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public boolean isPowerSupply() {
        return powerSupply;
    }

    public void setPowerSupply(boolean powerSupply) {
        this.powerSupply = powerSupply;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public String getTimbre() {
        return timbre;
    }

    public NightMode getNightMode() {
        return nightMode;
    }

    public void setNightMode(NightMode nightMode) {
        this.nightMode = nightMode;
    }

    /**
     * Null when no periods were sent or set; each GuardTime keeps its times as text.
     */
    public ArrayList<GuardTime> getGuardTimes() {
        return guardTimes;
    }

    public void setGuardTimes(ArrayList<GuardTime> guardTimes) {
        this.guardTimes = guardTimes;
    }

    public int getMoveDetection() {
        return moveDetection;
    }

    public void setMoveDetection(int moveDetection) {
        this.moveDetection = moveDetection;
    }

    public int getUserEnterRemind() {
        return userEnterRemind;
    }

    public void setUserEnterRemind(int userEnterRemind) {
        this.userEnterRemind = userEnterRemind;
    }

    public boolean isAutoDenfense() {
        return autoDenfense;
    }

    public void setAutoDenfense(boolean autoDenfense) {
        this.autoDenfense = autoDenfense;
    }

    public FamilyDynamicsTrackEntity getFaceTrack() {
        return faceTrack;
    }

    public void setFaceTrack(FamilyDynamicsTrackEntity faceTrack) {
        this.faceTrack = faceTrack;
    }

    public FamilyDynamicsMomentEntity getMoment() {
        return moment;
    }

    public PlayInfoData getPlayinfo() {
        return playinfo;
    }

    public MsgInfoData getMsginfo() {
        return msginfo;
    }

    public String getWifissid() {
        return wifissid;
    }

    public void setWifissid(String wifissid) {
        this.wifissid = wifissid;
    }

    public String getHomepageConfigFileName() {
        return homepageConfigFileName;
    }
}
