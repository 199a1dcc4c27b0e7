// Stand-in for the app's backend (the server that holds accounts and commands the robot), which is not served.
// Robot endpoints: Wi-Fi setup poll, list, detail, status, settings, members, baby, moments, album, messages, commands.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class RobotApi {

    static final String ROBOT_VERSION = "1.0.0";

    private final Store store;

    RobotApi(Store store) {
        this.store = store;
    }

    static JsonObject detailOf(Store store, Store.Robot r) {
        JsonArray users = new JsonArray();
        for (String uid : r.users) {
            Store.Account a = store.byUserId(uid);
            if (a != null) {
                users.add(Json.obj("userid", a.userId, "name", a.name, "avatar", a.avatar, "phone", a.phone,
                        "manager", uid.equals(r.manager)));
            }
        }
        JsonArray guard = new JsonArray();
        guard.add(Json.obj("start", r.guardStart, "end", r.guardEnd));
        JsonObject d = Json.obj("id", r.id, "name", r.name, "enabled", true, "online", r.online, "users", users,
                "devices", new JsonArray(), "defense", r.defense, "autoDenfense", r.autoDefense, "guardTimes", guard,
                "battery", r.battery, "power", r.power, "powerSupply", r.power, "volume", r.volume, "timbre", r.timbre,
                "nightMode", Json.obj("state", r.nightState, "nightModeTimes", r.nightTimes.deepCopy()),
                "moveDetection", r.moveDetection, "userEnterRemind", r.userEnterRemind,
                "faceTrack", Json.obj("faceTrack", r.faceTrack, "userPush", r.userPush),
                "playinfo", playInfo(r), "msginfo", msgInfo(r), "moment", momentInfo(r), "wifissid", r.wifissid);
        if (r.baby != null) {
            d.add("babyinfo", r.baby.deepCopy());
            d.add("age", r.baby.get("age"));
            d.add("tips", r.baby.get("tips"));
        }
        return d;
    }

    static JsonObject playInfo(Store.Robot r) {
        JsonObject info = Json.obj("status", r.playStatus, "type", "resource");
        if (r.playing != null) {
            info.add("extras", Json.obj("content", r.playing.deepCopy()));
        }
        return info;
    }

    static JsonObject momentInfo(Store.Robot r) {
        int max = 0;
        for (JsonObject m : r.moments) {
            max = Math.max(max, m.get("id").getAsInt());
        }
        return Json.obj("maxid", max);
    }

    static JsonObject msgInfo(Store.Robot r) {
        int max = 0;
        for (JsonObject m : r.messages) {
            max = Math.max(max, m.get("id").getAsInt());
        }
        return Json.obj("maxid", max);
    }

    private static JsonObject noUser() {
        return Json.err(-602, "token invalid");
    }

    private static JsonObject noRobot() {
        return Json.err(-312, "user not bound with this robot");
    }

    /** The caller must be a member of the robot named in the request. */
    private static boolean member(BackendStub.Req r) {
        return r.user != null && r.robot != null && r.robot.users.contains(r.user.userId);
    }

    private static JsonObject check(BackendStub.Req r) {
        if (r.user == null) {
            return noUser();
        }
        return member(r) ? null : noRobot();
    }

    JsonObject list(BackendStub.Req r) {
        if (r.user == null) {
            return noUser();
        }
        JsonArray masters = new JsonArray();
        for (String id : r.user.robots) {
            masters.add(detailOf(store, store.robots.get(id)));
        }
        return Json.ok(Json.obj("mcids", masters));
    }

    /**
     * Wi-Fi setup poll: answers with what a robot reported after hearing the caller's sound wave
     * (once); until one has, "no data yet", which the app polls again.
     */
    JsonObject wifiResult(BackendStub.Req r) {
        Store.Account a = r.user != null ? r.user : store.byUserId(Json.str(r.data, "from"));
        if (a == null) {
            return noUser();
        }
        JsonObject report = store.wifiReports.remove(a.userId);
        return report == null ? Json.err(-5, "no robot has reported yet") : Json.ok(report);
    }

    /**
     * A robot heard the sound wave "v1#ssid#pwd#userid#..." and got online on that Wi-Fi: a new
     * robot (robotId null) is bound to the user; a robot of the user keeps its binding; a robot
     * bound to someone else stays theirs and the report names their phone.
     */
    String heard(String soundwave, String robotId) {
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        for (int i = 0; i < soundwave.length(); i++) {
            char c = soundwave.charAt(i);
            if (c == '\\' && i + 1 < soundwave.length()) {
                field.append(soundwave.charAt(++i));
            } else if (c == '#') {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        fields.add(field.toString());
        Store.Account a = fields.size() > 3 ? store.byUserId(fields.get(3)) : null;
        if (a == null) {
            return null;
        }
        Store.Robot robot = robotId == null ? store.bindNewRobot(a) : store.robots.get(robotId);
        if (robot == null) {
            return null;
        }
        robot.online = true;
        boolean binded = robot.users.contains(a.userId);
        if (binded) {
            robot.wifissid = fields.get(1);
        }
        Store.Account owner = binded ? a : store.byUserId(robot.manager);
        store.wifiReports.put(a.userId, Json.obj("result", "success", "binded", binded, "mainctl", robot.id,
                "bindtel", owner == null ? "" : owner.phone));
        return robot.id;
    }

    JsonObject detail(BackendStub.Req r) {
        JsonObject e = check(r);
        return e != null ? e : Json.ok(detailOf(store, r.robot));
    }

    JsonObject status(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        return Json.ok(Json.obj("online", r.robot.online, "playinfo", playInfo(r.robot), "msginfo", msgInfo(r.robot)));
    }

    JsonObject info(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        JsonArray items = new JsonArray();
        items.add(Json.obj("name", "id", "value", r.robot.id));
        items.add(Json.obj("name", "name", "value", r.robot.name));
        items.add(Json.obj("name", "version", "value", r.robot.version));
        items.add(Json.obj("name", "wifi", "value", r.robot.wifissid));
        items.add(Json.obj("name", "battery", "value", r.robot.battery + "%"));
        return Json.ok(items);
    }

    JsonObject verList(BackendStub.Req r) {
        JsonObject e = check(r);
        return e != null ? e : Json.ok(Json.obj("system", r.robot.version, "coreserver", r.robot.version));
    }

    /** The newest version for the robot named by clientId, with the modules to update when it has one waiting. */
    JsonObject maxVersion(BackendStub.Req r) {
        Store.Robot robot = store.robots.get(Json.str(r.data, "clientId"));
        JsonArray modules = new JsonArray();
        if (robot == null || robot.newVersion == null) {
            return Json.ok(Json.obj("version", robot == null ? ROBOT_VERSION : robot.version, "modules", modules));
        }
        modules.add(Json.obj("name", "coreserver", "version", robot.newVersion, "feature", robot.newFeature));
        return Json.ok(Json.obj("version", robot.newVersion, "modules", modules));
    }

    JsonObject forceUpdate(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        record(r.robot, r.action, r.data);
        if (r.robot.newVersion != null) {
            r.robot.version = r.robot.newVersion;
            r.robot.newVersion = null;
            r.robot.updatedFeature = r.robot.newFeature;
        }
        return Json.ok();
    }

    /** The modules the robot's last update installed, with what each brings. */
    JsonObject updatedModules(BackendStub.Req r) {
        JsonArray modules = new JsonArray();
        if (check(r) == null && r.robot.updatedFeature != null) {
            modules.add(Json.obj("name", "coreserver", "to_vname", r.robot.version, "feature", r.robot.updatedFeature));
        }
        return Json.ok(Json.obj("modules", modules));
    }

    JsonObject unbind(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        Store.Robot robot = r.robot;
        robot.users.remove(r.user.userId);
        r.user.robots.remove(robot.id);
        if (Json.bool(r.data, false, "clear_moment")) {
            robot.moments.clear();
        }
        if (robot.users.isEmpty()) {
            store.robots.remove(robot.id);
        } else if (r.user.userId.equals(robot.manager)) {
            robot.manager = robot.users.get(0);
        }
        return Json.ok();
    }

    JsonObject transManager(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        String other = Json.str(r.data, "otherid");
        if (!r.user.userId.equals(r.robot.manager)) {
            return Json.err(-211, "only the manager can do this");
        }
        if (!r.robot.users.contains(other)) {
            return Json.err(-210, "that user is not bound to this robot");
        }
        r.robot.manager = other;
        return Json.ok();
    }

    JsonObject invite(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        Store.Account other = store.byPhone(Json.str(r.data, "phonenum", "phone"));
        if (other == null) {
            return Json.ok(Json.obj("registed", false));
        }
        if (r.robot.users.contains(other.userId)) {
            return Json.err(-214, "user already bound");
        }
        r.robot.users.add(other.userId);
        other.robots.add(r.robot.id);
        return Json.ok(Json.obj("registed", true));
    }

    JsonObject delUser(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        if (!r.user.userId.equals(r.robot.manager)) {
            return Json.err(-211, "only the manager can do this");
        }
        String uid = Json.str(r.data, "userid");
        Store.Account other = store.byUserId(uid);
        if (other == null || !r.robot.users.remove(uid)) {
            return Json.err(-210, "that user is not bound to this robot");
        }
        other.robots.remove(r.robot.id);
        return Json.ok();
    }

    JsonObject rename(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        String name = Json.str(r.data, "newname");
        if (name == null || name.length() < 2) {
            return Json.err(-302, "name needs at least two characters");
        }
        r.robot.name = name;
        return Json.ok();
    }

    JsonObject autoDefense(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        r.robot.autoDefense = Json.bool(r.data, false, "enable");
        return Json.ok();
    }

    JsonObject securityTime(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        r.robot.guardStart = Json.str(r.data, "start");
        r.robot.guardEnd = Json.str(r.data, "end");
        return Json.ok();
    }

    JsonObject nightMode(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        if (Json.str(r.data, "state") != null) {
            r.robot.nightState = Json.str(r.data, "state");
        }
        JsonElement times = r.data.get("nightModeTimes");
        if ("settime".equals(Json.str(r.data, "type")) && times != null && times.isJsonArray()) {
            r.robot.nightTimes = times.getAsJsonArray().deepCopy();
        }
        return Json.ok();
    }

    JsonObject timbre(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        r.robot.timbre = Json.str(r.data, "role");
        record(r.robot, r.action, r.data);
        return Json.ok();
    }

    JsonObject getBaby(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        JsonArray list = new JsonArray();
        if (r.robot.baby != null) {
            list.add(r.robot.baby.deepCopy());
        }
        return Json.ok(list);
    }

    JsonObject bindBaby(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        String birthday = Json.str(r.data, "birthday");
        int age = 0;
        if (birthday != null && birthday.length() >= 4) {
            try {
                age = Math.max(0, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
                        - Integer.parseInt(birthday.substring(0, 4)));
            } catch (NumberFormatException ignored) {
            }
        }
        r.robot.baby = Json.obj("nickname", Json.str(r.data, "nickname"), "birthday", birthday,
                "sex", Json.str(r.data, "sex"), "img", r.robot.babyImg, "mcid", r.robot.id, "age", age,
                "tips", "Age " + age, "tags", new JsonArray());
        return Json.ok();
    }

    JsonObject babyImg(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        if (r.file == null) {
            return Json.err(-12, "file missing");
        }
        String name = store.newId() + ".jpg";
        store.files.put(name, r.file);
        store.uploads.add(Json.obj("what", r.action, "name", name, "size", r.file.length));
        r.robot.babyImg = r.base + "/files/" + name;
        if (r.robot.baby != null) {
            r.robot.baby.addProperty("img", r.robot.babyImg);
        }
        return Json.ok(Json.obj("imgurl", r.robot.babyImg));
    }

    // ---- moments, cloud album, messages ----

    int addMoment(Store.Robot r, int type, String content, long time) {
        int id = store.newId();
        r.moments.add(Json.obj("id", id, "time", time, "type", type,
                "length", type == 0 ? 0 : 10, "content", content, "thumb", type == 1 ? content + ".jpg" : content));
        return id;
    }

    /** Newest first, 20 at a time, below maxid when it is given. */
    JsonObject momentList(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        int maxid = Json.num(r.data, 0, "maxid");
        JsonArray out = new JsonArray();
        for (int i = r.robot.moments.size() - 1; i >= 0 && out.size() < 20; i--) {
            JsonObject m = r.robot.moments.get(i);
            if (maxid <= 0 || m.get("id").getAsInt() < maxid) {
                out.add(m);
            }
        }
        return Json.ok(Json.obj("messages", out));
    }

    JsonObject momentDel(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        JsonArray ids = Json.ids(r.data, "ids");
        if (ids.size() > 100) {
            return Json.err(-12, "at most 100 ids a request");
        }
        removeIds(r.robot.moments, ids);
        return Json.ok();
    }

    JsonObject momentSetup(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        if (!r.robot.momentsSupported) {
            return Json.err(-558, "the robot needs an update for family moments");
        }
        String state = Json.str(r.data, "state");
        if ("ap".equals(Json.str(r.data, "type"))) {
            r.robot.userPush = state;
        } else {
            r.robot.faceTrack = state;
        }
        return Json.ok();
    }

    /** Copies moments into the caller's cloud album. */
    JsonObject cloudAdd(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        JsonArray ids = Json.ids(r.data, "ids");
        for (JsonObject m : r.robot.moments) {
            if (Json.contains(ids, m.get("id").getAsInt())) {
                JsonObject copy = m.deepCopy();
                copy.addProperty("id", store.newId());
                r.user.cloud.add(copy);
            }
        }
        return Json.ok();
    }

    JsonObject cloudList(BackendStub.Req r) {
        if (r.user == null) {
            return noUser();
        }
        int page = Math.max(1, Json.num(r.data, 1, "page"));
        List<JsonObject> newest = new ArrayList<JsonObject>(r.user.cloud);
        java.util.Collections.reverse(newest);
        return Json.ok(Json.obj("messages", BackendStub.page(newest, (page - 1) * 20, 20)));
    }

    JsonObject cloudDel(BackendStub.Req r) {
        if (r.user == null) {
            return noUser();
        }
        removeIds(r.user.cloud, Json.ids(r.data, "ids"));
        return Json.ok();
    }

    /** start/count over the messages, newest first unless reverse is false. */
    JsonObject msgList(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        boolean reverse = Json.bool(r.data, true, "reverse");
        List<JsonObject> ordered = new ArrayList<JsonObject>();
        // start is the id of the last message the app holds (-1 for the first page): newer or older ones follow
        int start = Json.num(r.data, -1, "start");
        for (JsonObject m : r.robot.messages) {
            int id = m.get("id").getAsInt();
            if (start <= 0 || (reverse ? id < start : id > start)) {
                ordered.add(m);
            }
        }
        if (reverse) {
            java.util.Collections.reverse(ordered);
        }
        JsonArray out = new JsonArray();
        for (JsonElement m : BackendStub.page(ordered, 0, Json.num(r.data, 20, "count"))) {
            JsonObject msg = m.getAsJsonObject();
            long time = msg.get("time").getAsLong();
            JsonObject data = Json.obj("category", Json.num(msg, 1, "category"), "content", msg.get("content"),
                    "time", new java.text.SimpleDateFormat("HH:mm").format(time * 1000),
                    "date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(time * 1000),
                    "unread", msg.get("unread").getAsBoolean() ? 1 : 0, "mcid", r.robot.id);
            for (String key : new String[]{"images", "articles", "videos", "urls", "data"}) {
                if (msg.has(key)) {
                    data.add(key, msg.get(key).deepCopy());
                }
            }
            out.add(Json.obj("id", msg.get("id"), "data", data));
            msg.addProperty("unread", false);
        }
        return Json.ok(Json.obj("messages", out));
    }

    JsonObject msgDel(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        JsonArray ids = Json.ids(r.data, "midList");
        if (ids.size() > 100) {
            return Json.err(-12, "at most 100 messages at a time");
        }
        removeIds(r.robot.messages, ids);
        return Json.ok();
    }

    // ---- commands to the robot ----

    static void record(Store.Robot r, String action, JsonObject data) {
        r.commands.add(Json.obj("action", action, "data", data.deepCopy(), "time", System.currentTimeMillis()));
        System.out.println("[backend] robot " + r.id + " <- " + action + " " + data);
    }

    /** /mainctrls/mctlcmd: recorded; the ones that change a setting change it. */
    JsonObject command(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        Store.Robot robot = r.robot;
        if (!robot.online) {
            return Json.err(-321, "robot is offline");
        }
        record(robot, r.action, r.data);
        if ("VoiceServer/textToSpeech".equals(r.action) && Json.str(r.data, "text") != null) {
            robot.ttsTexts.add(Json.str(r.data, "text"));
        } else if ("VoiceServer/changeMasterVolume".equals(r.action)) {
            robot.volume = Double.parseDouble(Json.str(r.data, "volume") != null ? Json.str(r.data, "volume") : "0.5");
        } else if ("VideoMaster/moveDetection".equals(r.action)) {
            robot.moveDetection = Json.num(r.data, 0, "status");
        } else if ("VideoMaster/userEnterRemind".equals(r.action)) {
            robot.userEnterRemind = Json.num(r.data, 0, "status");
        }
        return Json.ok();
    }

    static void removeIds(List<JsonObject> items, JsonArray ids) {
        Iterator<JsonObject> it = items.iterator();
        while (it.hasNext()) {
            if (Json.contains(ids, it.next().get("id").getAsInt())) {
                it.remove();
            }
        }
    }
}
