// Stand-in for the app's backend (the server that holds accounts and commands the robot), which is not served.
// A small HTTP server on 127.0.0.1 answering each path + action the app posts, from in-memory state.
// Start: java -cp <classes>:gson.jar stubs.backend.BackendStub [port]   (default port 8099)
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendStub {

    public static final int DEFAULT_PORT = 8099;

    /** One request: path, action, body and the account / robot it is for. */
    static final class Req {
        String base;
        String path;
        String action;
        JsonObject body;
        JsonObject data;
        Store.Account user;
        Store.Robot robot;
        byte[] file;
        String fileType;
        String token;
    }

    final Store store = new Store();
    private final AccountApi accounts = new AccountApi(store);
    private final RobotApi robots = new RobotApi(store);
    private final ContentApi contents = new ContentApi(store, this);
    private HttpServer server;
    private volatile boolean answering = true;
    volatile boolean promoting = false;
    private final Map<String, Integer> repliesWithoutData = new HashMap<String, Integer>();

    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub();
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", new Handler(stub));
        stub.server.setExecutor(Executors.newFixedThreadPool(4));
        stub.server.start();
        System.out.println("[backend] listening on http://127.0.0.1:" + stub.getPort());
        return stub;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
    }

    // ---- for tests ----

    /** While false, every request the app posts fails with HTTP 503, as when the backend is down. */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /** Runs the promotion (two pages on the home page) or none (the default). */
    public void setPromotion(boolean on) {
        this.promoting = on;
    }

    /** The next n replies to the action are a bare success without data, as a server with nothing to send yet gives. */
    public synchronized void answerWithoutData(String action, int n) {
        repliesWithoutData.put(action, n);
    }

    /** How many of those bare replies to the action are still to come. */
    public synchronized int getRepliesWithoutData(String action) {
        Integer n = repliesWithoutData.get(action);
        return n == null ? 0 : n;
    }

    private synchronized boolean takeReplyWithoutData(String action) {
        int n = getRepliesWithoutData(action);
        if (n > 0) {
            repliesWithoutData.put(action, n - 1);
        }
        return n > 0;
    }

    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String getLastSmsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    /** Adds an account as a finished registration would (passwd as the app sends it); returns its user id. */
    public synchronized String addAccount(String phone, String passwd) {
        return store.addAccount(phone, passwd, null).userId;
    }

    public synchronized boolean hasAccount(String phone) {
        return store.byPhone(phone) != null;
    }

    /** The user id of the account with this phone, or null. */
    public synchronized String getUserId(String phone) {
        Store.Account a = store.byPhone(phone);
        return a == null ? null : a.userId;
    }

    public synchronized String getUserName(String phone) {
        Store.Account a = store.byPhone(phone);
        return a == null ? null : a.name;
    }

    /** Ids of the robots bound to the account with this phone. */
    public synchronized List<String> getRobotIds(String phone) {
        Store.Account a = store.byPhone(phone);
        return a == null ? new ArrayList<String>() : new ArrayList<String>(a.robots);
    }

    /** Binds a new robot to the account with this phone (as the Wi-Fi setup poll does); returns its id. */
    public synchronized String bindRobot(String phone) {
        Store.Account a = store.byPhone(phone);
        return a == null ? null : store.bindNewRobot(a).id;
    }

    /** The robot's detail as the app gets it (settings, members, ...), or null. */
    public synchronized JsonObject getRobotDetail(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null ? null : RobotApi.detailOf(store, r);
    }

    /** The account with this phone joins the robot as a member (as an accepted invitation does). */
    public synchronized void addMember(String robotId, String phone) {
        Store.Robot r = store.robots.get(robotId);
        Store.Account a = store.byPhone(phone);
        if (r != null && a != null && !r.users.contains(a.userId)) {
            r.users.add(a.userId);
            a.robots.add(r.id);
        }
    }

    /** The robot goes off or back on line. */
    public synchronized void setRobotOnline(String robotId, boolean online) {
        Store.Robot r = store.robots.get(robotId);
        if (r != null) {
            r.online = online;
        }
    }

    /** A software update for this robot is published (forced or not); the robot installs it when told to update. */
    public synchronized void offerRobotUpdate(String robotId, String version, String feature, boolean force) {
        Store.Robot r = store.robots.get(robotId);
        if (r != null) {
            r.newVersion = version;
            r.newFeature = feature;
            r.newForce = force;
        }
    }

    /** The version the robot runs. */
    public synchronized String getRobotVersion(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null ? null : r.version;
    }

    /**
     * A robot heard the app's sound wave (its text, "v1#ssid#pwd#userid#..."): a new robot when
     * robotId is null, else that robot. The app's next Wi-Fi setup poll gets the report. Returns the robot id.
     */
    public synchronized String robotHeard(String soundwave, String robotId) {
        return robots.heard(soundwave, robotId);
    }

    /** The Wi-Fi name a robot was last set up with. */
    public synchronized String getRobotWifi(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null ? null : r.wifissid;
    }

    /** A field of the baby profile kept for a robot (nickname, birthday, sex, img ...), or null. */
    public synchronized String getBabyField(String robotId, String field) {
        Store.Robot r = store.robots.get(robotId);
        return r == null || r.baby == null ? null : Json.str(r.baby, field);
    }

    /** The commands sent to a robot, oldest first, each as "action {data json}". */
    public synchronized List<String> getRobotCommands(String robotId) {
        List<String> out = new ArrayList<String>();
        Store.Robot r = store.robots.get(robotId);
        if (r != null) {
            for (JsonObject c : r.commands) {
                out.add(c.get("action").getAsString() + " " + c.get("data"));
            }
        }
        return out;
    }

    /** The actions of the commands sent to a robot, oldest first. */
    public synchronized List<String> getRobotCommandActions(String robotId) {
        List<String> out = new ArrayList<String>();
        Store.Robot r = store.robots.get(robotId);
        if (r != null) {
            for (JsonObject c : r.commands) {
                out.add(c.get("action").getAsString());
            }
        }
        return out;
    }

    /** Voice messages (AMR files) sent for the robot to play, oldest first. */
    public synchronized List<byte[]> getVoices(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null ? new ArrayList<byte[]>() : new ArrayList<byte[]>(r.voices);
    }

    /** The push id the account with this phone has bound, or null. */
    public synchronized String getPushId(String phone) {
        Store.Account a = store.byPhone(phone);
        return a == null ? null : a.pushid;
    }

    /** Texts the robot was told to speak. */
    public synchronized List<String> getTtsTexts(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null ? new ArrayList<String>() : new ArrayList<String>(r.ttsTexts);
    }

    /** "start" or "stop". */
    public synchronized String getPlayStatus(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null ? null : r.playStatus;
    }

    /** Turns the robot's night mode on for the time from start to end ("HH:mm"; the same time for all day). */
    public synchronized void setNightMode(String robotId, String start, String end) {
        Store.Robot r = store.robots.get(robotId);
        r.nightState = "1";
        r.nightTimes = new JsonArray();
        r.nightTimes.add(Json.obj("start", start, "end", end));
    }

    /** The id of the resource the robot plays or played last, 0 for none. */
    public synchronized int getPlayingResourceId(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null || r.playing == null ? 0 : r.playing.get("id").getAsInt();
    }

    /** The robot starts playing a resource of the catalogue by itself (e.g. asked by voice). */
    public synchronized void playOnRobot(String robotId, int resourceId) {
        Store.Robot r = store.robots.get(robotId);
        r.playing = Catalog.resource("http://127.0.0.1:" + getPort(), resourceId);
        r.playStatus = "start";
    }

    /** The robot reports a family moment (type: 0 picture, 1 video, 3 voice) now; returns its id. */
    public synchronized int addMoment(String robotId, int type, String content) {
        return addMoment(robotId, type, content, System.currentTimeMillis());
    }

    /** The same, taken at the given time (milliseconds). */
    public synchronized int addMoment(String robotId, int type, String content, long time) {
        return robots.addMoment(store.robots.get(robotId), type, content, time);
    }

    /** The robot reports a message for the family; returns its id. */
    public synchronized int addMessage(String robotId, String content) {
        Store.Robot r = store.robots.get(robotId);
        int id = store.newId();
        r.messages.add(Json.obj("id", id, "content", content, "category", "system",
                "time", System.currentTimeMillis() / 1000, "mainctl", robotId, "unread", true));
        return id;
    }

    /**
     * The robot reports a message of a category (9 picture, 1030 article, 1031 video, 1032 link ...) with its
     * extra fields given as a JSON object ({"images":[..]}, {"articles":[..]} ...); returns its id.
     */
    public synchronized int addMessage(String robotId, int category, String content, String extraJson) {
        int id = addMessage(robotId, content);
        Store.Robot r = store.robots.get(robotId);
        JsonObject msg = r.messages.get(r.messages.size() - 1);
        msg.addProperty("category", category);
        if (extraJson != null) {
            for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(extraJson).getAsJsonObject().entrySet()) {
                msg.add(e.getKey(), e.getValue());
            }
        }
        return id;
    }

    /** The robot played a track for one of its reminders (type 1 morning call, 2 bedtime), as when an alarm rings. */
    public synchronized void addRemindHistory(String robotId, int type, int resourceId) {
        store.robots.get(robotId).remindHistory.add(Json.obj("type", type, "srcid", resourceId, "pid", resourceId / 100,
                "title", Catalog.categoryTitle(resourceId / 100) + "-" + (resourceId % 100)));
    }

    /** The robot's moments settings: face tracking ("0" off, "1"/"2" modes) and moment pushes ("1" on). */
    public synchronized String getFaceTrack(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null ? null : r.faceTrack;
    }

    public synchronized String getUserPush(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null ? null : r.userPush;
    }

    /** Gives the robot software that predates moments (or back the current one). */
    public synchronized void setMomentsSupported(String robotId, boolean supported) {
        store.robots.get(robotId).momentsSupported = supported;
    }

    public synchronized int getMomentCount(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null ? 0 : r.moments.size();
    }

    public synchronized int getMessageCount(String robotId) {
        Store.Robot r = store.robots.get(robotId);
        return r == null ? 0 : r.messages.size();
    }

    /** Resource ids in the favourites of the account with this phone. */
    public synchronized List<Integer> getFavoriteResourceIds(String phone) {
        List<Integer> out = new ArrayList<Integer>();
        Store.Account a = store.byPhone(phone);
        if (a != null) {
            for (JsonObject f : a.favorites.values()) {
                out.add(f.get("rid").getAsInt());
            }
        }
        return out;
    }

    /** A picture or video (type 0/1) in the cloud album of the account with this phone, taken at time (ms); returns its id. */
    public synchronized int addCloudItem(String phone, int type, String content, long time) {
        int id = store.newId();
        store.byPhone(phone).cloud.add(Json.obj("id", id, "time", time, "type", type,
                "length", type == 0 ? 0 : 10, "content", content, "thumb", type == 1 ? content + ".jpg" : content));
        return id;
    }

    /** Count of pictures and videos in the cloud album of the account with this phone. */
    public synchronized int getCloudCount(String phone) {
        Store.Account a = store.byPhone(phone);
        return a == null ? 0 : a.cloud.size();
    }

    /** Count of multipart uploads received (avatars, statistics, crash logs ...). */
    public synchronized int getUploadCount() {
        return store.uploads.size();
    }

    public synchronized int getFeedbackCount() {
        return store.feedback.size();
    }

    /** The network probe reports received (GET /server/network), each as its query parameters. */
    public synchronized List<JsonObject> getNetworkReports() {
        return new ArrayList<JsonObject>(store.networkReports);
    }

    /** The session of the account with this phone expires: the app's token is answered with -602 from now on. */
    public synchronized void expireSession(String phone) {
        Store.Account a = store.byPhone(phone);
        store.endedSessions.put(a.token, -602);
        a.token = null;
    }

    /**
     * Publishes an app update on the update host: apk is served for download, md5 is what the check answers
     * (normally md5(apk)); the check offers it to an app whose version code is lower than vcode.
     */
    public synchronized void publishAppUpdate(String version, int vcode, boolean force, byte[] apk, String md5) {
        String name = "app-" + vcode + ".apk";
        store.files.put(name, apk);
        store.appUpdate = Json.obj("version", version, "vcode", vcode, "force", force, "md5", md5,
                "feature", "Version " + version, "fileName", name);
    }

    /** Withdraws the published app update: the check answers that the app is up to date. */
    public synchronized void withdrawAppUpdate() {
        store.appUpdate = null;
    }

    /** The MD5 of the bytes, as hex, as the update host publishes it. */
    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- request handling ----

    synchronized JsonObject dispatch(Req r) {
        String key = r.path + " " + r.action;
        // a token that is no session now (ended, or never issued) is refused; a login starts a session and needs none
        if (r.token != null && r.user == null && !"/users/login login".equals(key)) {
            Integer ended = store.endedSessions.get(r.token);
            return ended != null && ended == -602 ? Json.err(-602, "token expired") : Json.err(-102, "logged in on another phone");
        }
        switch (key) {
            // account (/users/*)
            case "/users/authcode newcode": return accounts.newCode(r);
            case "/users/regist quickregist": return accounts.register(r);
            case "/users/regist user/isregist": return accounts.isRegist(r);
            case "/users/login login": return accounts.login(r);
            case "/users/logout logout": return accounts.logout(r);
            case "/users/password resetpasswd": return accounts.resetPasswd(r);
            case "/users/password setpasswd": return accounts.setPasswd(r);
            case "/users/info resetphone": return accounts.resetPhone(r);
            case "/users/info username": return accounts.userName(r);
            case "/users/info users/modifyheadimg": return accounts.modifyHeadImg(r);
            case "/users/info resetpushid": return accounts.resetPushId(r);
            case "/users/info users/modifyremark": return accounts.modifyRemark(r);
            case "/users/upload uploadimg": return accounts.uploadImg(r);
            case "/users/getbindmcs getmclist": return robots.list(r);
            case "/users/share share/make": return accounts.share(r);
            case "/users/enterleave wifichange": return accounts.wifiChange(r);
            case "/feedback report": return accounts.feedback(r);
            // update host
            case "/check common/updateinfo": return accounts.updateInfo(r);
            case "/check common/association": return accounts.association(r);
            case "/check null": return Json.ok(); // network probe (a POST without a body)
            case "/version common/max_version": return robots.maxVersion(r);
            case "/update update/forcedev": return robots.forceUpdate(r);
            case "/update update/updatedmodules": return robots.updatedModules(r);
            // robot binding and settings
            case "/users/custom mc/getWifiResult": return robots.wifiResult(r);
            case "/mainctrls/mctlgetter detail": return robots.detail(r);
            case "/mainctrls/mctlgetter status": return robots.status(r);
            case "/mainctrls/mctlgetter puddinfo": return robots.info(r);
            case "/mainctrls/mctlgetter ttslist": return contents.ttsList(r);
            case "/mainctrls/version mc/verlist": return robots.verList(r);
            case "/mainctrls/mcbind delmctl": return robots.unbind(r);
            case "/mainctrls/mcbind transmgr": return robots.transManager(r);
            case "/mainctrls/mcbind invite": return robots.invite(r);
            case "/mainctrls/mcbind deluser": return robots.delUser(r);
            case "/mainctrls/mctlinfo mctlname": return robots.rename(r);
            case "/mainctrls/defense autodefense": return robots.autoDefense(r);
            case "/mainctrls/defense securitytime": return robots.securityTime(r);
            case "/users/nightmode nightmode/set": return robots.nightMode(r);
            case "/users/mctlcmd mctlcmd/timbre": return robots.timbre(r);
            case "/users/mctlcmd user/shortcut": return contents.shortcut(r);
            case "/users/info users/getbaby": return robots.getBaby(r);
            case "/users/info users/bindbaby": return robots.bindBaby(r);
            case "/users/info baby/upimg": return robots.babyImg(r);
            case "/users/baby baby/plans": return contents.growthPlans(r);
            // moments and photos
            case "/mainctrls/moment moment/list": return robots.momentList(r);
            case "/mainctrls/moment moment/del": return robots.momentDel(r);
            case "/mainctrls/moment moment/setup": return robots.momentSetup(r);
            case "/users/favorites favorites/madd": return robots.cloudAdd(r);
            case "/users/favorites favorites/mlist": return robots.cloudList(r);
            case "/users/favorites favorites/mdel": return robots.cloudDel(r);
            // messages
            case "/messages/msglist msg/gethistorybytime": return robots.msgList(r);
            case "/messages/msglist msg/deletemsg": return robots.msgDel(r);
            // home and content
            case "/home/screen index/screen": return contents.screen(r);
            case "/home/index index/modules": return contents.modules(r);
            case "/home/index index/categorys": return contents.categories(r);
            case "/home/index index/menu": return contents.menu(r);
            case "/home/index resouces/video": return contents.categories(r);
            case "/home/guide index/guide": return contents.guide(r);
            case "/users/resource resource/list": return contents.resourceList(r);
            case "/users/resource resource/play": return contents.play(r);
            case "/users/resource resource/stop": return contents.stop(r);
            case "/mainctrls/interstory interstory/demo": return contents.storyDemo(r);
            case "/users/favorites favorites/radd": return contents.favAdd(r);
            case "/users/favorites favorites/rdel": return contents.favDel(r);
            case "/users/favorites favorites/rlist": return contents.favList(r);
            case "/users/favorites favorites/album": return contents.favAlbum(r);
            case "/users/history history/get": return contents.historyGet(r);
            case "/users/history history/del": return contents.historyDel(r);
            case "/users/remind alarm/clockshow": return contents.clockShow(r);
            case "/users/remind alarm/set": return contents.alarmSet(r);
            case "/users/remind alarm/delclock": return contents.alarmDel(r);
            case "/users/remind remind/history": return contents.remindHistory(r);
            case "/users/remind habit_list": return contents.habitTrainList(r);
            case "/users/custom custom/list": return contents.habitList(r);
            case "/users/custom custom/save": return contents.habitSave(r);
            case "/users/custom response/list": return contents.responseList(r);
            case "/users/custom response/save": return contents.responseSave(r);
            case "/users/custom response/del": return contents.responseDel(r);
            case "/users/custom voice/fun": return contents.voiceFun(r);
            case "/mainctrls/response getchatresponse": return contents.chatResponse(r);
            default:
                break;
        }
        if ("/mainctrls/mctlcmd".equals(r.path)) {
            return robots.command(r);
        }
        if ("uplogger".equals(r.action) || "upcrash".equals(r.action)) {
            return accounts.uploadLog(r);
        }
        System.out.println("[backend] no handler for " + key);
        return Json.err(-12, "unknown action " + r.action);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            if ("GET".equals(ex.getRequestMethod())) {
                handleGet(ex, path, base);
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            if (!answering) {
                send(ex, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            r.base = base;
            r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String json;
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart parts = Multipart.parse(raw, type);
                json = parts.text("json");
                r.file = parts.bytes("file");
                r.fileType = parts.type("file");
            } else {
                json = new String(raw, StandardCharsets.UTF_8);
            }
            JsonElement parsed = json == null || json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json);
            r.body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            r.action = Json.str(r.body, "action");
            JsonElement data = r.body.get("data");
            r.data = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
            resolveCaller(r);
            System.out.println("[backend] " + r.path + " " + r.action + " " + r.data);
            JsonObject reply = takeReplyWithoutData(r.action) ? Json.ok(null) : dispatch(r);
            send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=utf-8",
                    Json.err(-2, "server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The caller is found by token (in data, then in the body), or by myid when the request has no token;
     * the robot by mainctl (in data, then in the body), else the caller's first robot.
     */
    private synchronized void resolveCaller(Req r) {
        r.token = Json.str(r.data, "token") != null ? Json.str(r.data, "token") : Json.str(r.body, "token");
        String myid = Json.str(r.data, "myid") != null ? Json.str(r.data, "myid") : Json.str(r.body, "myid");
        r.user = r.token != null ? store.byToken(r.token) : store.byUserId(myid);
        String mc = Json.str(r.data, "mainctl", "mcid");
        if (mc == null) {
            mc = Json.str(r.body, "mainctl");
        }
        r.robot = mc == null ? null : store.robots.get(mc);
        if (r.robot == null && r.user != null && !r.user.robots.isEmpty()) {
            r.robot = store.robots.get(r.user.robots.get(0));
        }
    }

    private void handleGet(HttpExchange ex, String path, String base) throws IOException {
        if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", Png.make(path));
            return;
        }
        if (path.startsWith("/files/")) {
            byte[] bytes;
            synchronized (this) {
                bytes = store.files.get(path.substring("/files/".length()));
            }
            if (bytes != null) {
                send(ex, 200, "image/jpeg", bytes);
                return;
            }
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // network probes and push statistics (/check, /server/network, /apppush) get an ok; probe reports are kept
        System.out.println("[backend] GET " + ex.getRequestURI());
        if ("/server/network".equals(path)) {
            JsonObject report = new JsonObject();
            for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                report.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            synchronized (this) {
                store.networkReports.add(report);
            }
        }
        send(ex, 200, "application/json;charset=utf-8", Json.ok().toString().getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Passes each exchange to its server instance. */
    static final class Handler implements HttpHandler {
        private final BackendStub stub;

        Handler(BackendStub stub) {
            this.stub = stub;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            stub.handle(exchange);
        }
    }

    static JsonArray page(List<JsonObject> items, int from, int count) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < items.size() && i < from + count; i++) {
            out.add(items.get(i));
        }
        return out;
    }
}
