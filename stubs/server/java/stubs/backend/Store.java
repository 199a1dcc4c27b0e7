// Stand-in for the app's backend (the server that holds accounts and commands the robot), which is not served.
// In-memory state: accounts, SMS codes, robots and what each robot holds; lives as long as the server runs.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    static final class Account {
        String userId;
        String phone;
        String passwd;
        String name;
        String avatar = "";
        String token;
        String pushid;
        final List<String> robots = new ArrayList<String>();
        /** favourites: favourite id -> {rid, cid, ...} */
        final Map<Integer, JsonObject> favorites = new LinkedHashMap<Integer, JsonObject>();
        /** cloud album: picture ids added from moments */
        final List<JsonObject> cloud = new ArrayList<JsonObject>();
    }

    static final class Robot {
        String id;
        String name;
        String wifissid = "";
        String manager;
        final List<String> users = new ArrayList<String>();
        boolean online = true;
        boolean defense;
        boolean autoDefense;
        String guardStart = "22:00";
        String guardEnd = "07:00";
        int battery = 80;
        boolean power;
        double volume = 0.5;
        String timbre = "";
        String version = RobotApi.ROBOT_VERSION;
        /** a robot software update waiting to be installed, what it brings, and whether the app must have it installed */
        String newVersion;
        String newFeature;
        boolean newForce;
        /** what the last installed update brought (update/updatedmodules) */
        String updatedFeature;
        int moveDetection;
        int userEnterRemind;
        String nightState = "0";
        JsonArray nightTimes = new JsonArray();
        String faceTrack = "0";
        String userPush = "1";
        /** false for a robot whose software predates moments: setting them up asks for an update */
        boolean momentsSupported = true;
        JsonObject baby;
        String babyImg = "";
        /** "start" or "stop"; set by play / stop commands */
        String playStatus = "stop";
        JsonObject playing;
        final List<JsonObject> commands = new ArrayList<JsonObject>();
        final List<JsonObject> moments = new ArrayList<JsonObject>();
        final List<JsonObject> messages = new ArrayList<JsonObject>();
        final List<JsonObject> habits = new ArrayList<JsonObject>();
        final List<JsonObject> responses = new ArrayList<JsonObject>();
        final List<JsonObject> alarms = new ArrayList<JsonObject>();
        final List<JsonObject> remindHistory = new ArrayList<JsonObject>();
        final List<JsonObject> playHistory = new ArrayList<JsonObject>();
        final List<String> ttsTexts = new ArrayList<String>();
        /** Voice messages (AMR files) sent for the robot to play. */
        final List<byte[]> voices = new ArrayList<byte[]>();
    }

    final Map<String, Account> accountsByPhone = new LinkedHashMap<String, Account>();
    final Map<String, Robot> robots = new LinkedHashMap<String, Robot>();
    /** phone -> last SMS code sent */
    final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    final List<JsonObject> uploads = new ArrayList<JsonObject>();
    final List<JsonObject> feedback = new ArrayList<JsonObject>();
    /** network probe reports (GET /server/network), each as its query parameters */
    final List<JsonObject> networkReports = new ArrayList<JsonObject>();
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** tokens of sessions that ended on the server side -> the code they are answered with (-602 expired, -102 logged in elsewhere) */
    final Map<String, Integer> endedSessions = new LinkedHashMap<String, Integer>();
    /** the app update published on the update host ({version, vcode, force, md5, feature, fileName}), or null */
    JsonObject appUpdate;
    /** user id -> what a robot reported after hearing that user's sound wave, until the app polls it */
    final Map<String, JsonObject> wifiReports = new LinkedHashMap<String, JsonObject>();

    private int nextUser = 10001;
    private int nextRobot = 1;
    private int nextId = 1;

    synchronized int newId() {
        return nextId++;
    }

    synchronized Account addAccount(String phone, String passwd, String name) {
        Account a = new Account();
        a.userId = String.valueOf(nextUser++);
        a.phone = phone;
        a.passwd = passwd;
        a.name = name == null ? phone : name;
        a.token = UUID.randomUUID().toString().replace("-", "");
        accountsByPhone.put(phone, a);
        return a;
    }

    Account byPhone(String phone) {
        return phone == null ? null : accountsByPhone.get(phone);
    }

    Account byToken(String token) {
        if (token == null) {
            return null;
        }
        for (Account a : accountsByPhone.values()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    Account byUserId(String userId) {
        if (userId == null) {
            return null;
        }
        for (Account a : accountsByPhone.values()) {
            if (userId.equals(a.userId)) {
                return a;
            }
        }
        return null;
    }

    /**
     * A new robot joins the network and is bound to the account; the first user is its manager.
     */
    synchronized Robot bindNewRobot(Account a) {
        Robot r = new Robot();
        r.id = String.format("mc%06d", nextRobot++);
        r.name = r.id;
        r.manager = a.userId;
        r.users.add(a.userId);
        robots.put(r.id, r);
        a.robots.add(r.id);
        r.messages.add(Json.obj("id", newId(), "content", "The robot joined your family", "category", "system",
                "time", System.currentTimeMillis() / 1000, "mainctl", r.id, "unread", true));
        return r;
    }
}
