// Stand-in for the app's backend (the server that holds accounts and commands the robot), which is not served.
// Account endpoints: SMS codes, register, login, password, phone, name, avatar, update checks, uploads.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class AccountApi {

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountApi(Store store) {
        this.store = store;
    }

    static JsonObject loginData(Store store, Store.Account a) {
        JsonArray masters = new JsonArray();
        for (String id : a.robots) {
            masters.add(RobotApi.detailOf(store, store.robots.get(id)));
        }
        return Json.obj("userid", a.userId, "token", a.token, "name", a.name, "phone", a.phone,
                "avatar", a.avatar, "mcids", masters);
    }

    /** "Sends" a code by SMS: it is printed on the console and kept for the check. */
    JsonObject newCode(BackendStub.Req r) {
        String phone = Json.str(r.data, "phonenum", "phone");
        String usage = Json.str(r.data, "usage");
        if (phone == null) {
            return Json.err(-12, "phone number missing");
        }
        boolean registered = store.byPhone(phone) != null;
        if (("regist-phone".equals(usage) || "modify-phone".equals(usage)) && registered) {
            return Json.err(-115, "phone already registered");
        }
        if ("password".equals(usage) && !registered) {
            return Json.err(-110, "phone not registered");
        }
        String code = String.format("%04d", random.nextInt(10000));
        store.smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + " (" + usage + "): code " + code);
        return Json.ok(Json.obj("validtm", 60));
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(store.smsCodes.get(phone));
    }

    JsonObject register(BackendStub.Req r) {
        String phone = Json.str(r.data, "phonenum", "phone");
        String passwd = Json.str(r.data, "passwd");
        if (phone == null || passwd == null) {
            return Json.err(-12, "phone or password missing");
        }
        if (store.byPhone(phone) != null) {
            return Json.err(-115, "phone already registered");
        }
        if (!codeMatches(phone, Json.str(r.data, "validcode", "validCode"))) {
            return Json.err(-30, "code timed out or wrong");
        }
        store.smsCodes.remove(phone);
        Store.Account a = store.addAccount(phone, passwd, Json.str(r.data, "name"));
        a.pushid = Json.str(r.data, "pushid");
        return Json.ok(loginData(store, a));
    }

    JsonObject isRegist(BackendStub.Req r) {
        String phone = Json.str(r.data, "phonenum", "phone");
        return store.byPhone(phone) != null ? Json.ok() : Json.err(-110, "phone not registered");
    }

    JsonObject login(BackendStub.Req r) {
        Store.Account a = store.byPhone(Json.str(r.data, "phonenum", "phone"));
        if (a == null) {
            return Json.err(-110, "phone not registered");
        }
        if (!a.passwd.equals(Json.str(r.data, "passwd"))) {
            return Json.err(-111, "phone and password do not match");
        }
        if (a.token != null) {
            store.endedSessions.put(a.token, -102);
        }
        a.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        if (Json.str(r.data, "pushid") != null) {
            a.pushid = Json.str(r.data, "pushid");
        }
        return Json.ok(loginData(store, a));
    }

    JsonObject logout(BackendStub.Req r) {
        if (r.user != null) {
            r.user.token = null;
        }
        return Json.ok();
    }

    JsonObject resetPasswd(BackendStub.Req r) {
        String phone = Json.str(r.data, "phonenum", "phone");
        Store.Account a = store.byPhone(phone);
        if (a == null) {
            return Json.err(-110, "phone not registered");
        }
        if (!codeMatches(phone, Json.str(r.data, "validcode"))) {
            return Json.err(-30, "code timed out or wrong");
        }
        store.smsCodes.remove(phone);
        a.passwd = Json.str(r.data, "newpasswd");
        return Json.ok();
    }

    JsonObject setPasswd(BackendStub.Req r) {
        if (r.user == null) {
            return Json.err(-602, "token invalid");
        }
        if (!r.user.passwd.equals(Json.str(r.data, "oldpasswd"))) {
            return Json.err(-111, "old password is wrong");
        }
        r.user.passwd = Json.str(r.data, "newpasswd");
        return Json.ok();
    }

    JsonObject resetPhone(BackendStub.Req r) {
        if (r.user == null) {
            return Json.err(-602, "token invalid");
        }
        String phone = Json.str(r.data, "phonenum");
        if (phone == null) {
            return Json.err(-12, "phone number missing");
        }
        if (phone.equals(r.user.phone)) {
            return Json.err(-136, "phone not changed");
        }
        if (store.byPhone(phone) != null) {
            return Json.err(-115, "phone already registered");
        }
        if (!r.user.passwd.equals(Json.str(r.data, "passwd"))) {
            return Json.err(-111, "password is wrong");
        }
        if (!codeMatches(phone, Json.str(r.data, "validcode"))) {
            return Json.err(-30, "code timed out or wrong");
        }
        store.smsCodes.remove(phone);
        store.accountsByPhone.remove(r.user.phone);
        r.user.phone = phone;
        store.accountsByPhone.put(phone, r.user);
        return Json.ok();
    }

    JsonObject userName(BackendStub.Req r) {
        if (r.user == null) {
            return Json.err(-602, "token invalid");
        }
        String name = Json.str(r.data, "name");
        if (name == null) {
            return Json.err(-302, "name too short");
        }
        r.user.name = name;
        return Json.ok();
    }

    JsonObject modifyHeadImg(BackendStub.Req r) {
        if (r.user == null) {
            return Json.err(-602, "token invalid");
        }
        r.user.avatar = Json.str(r.data, "imgPath", "img");
        return Json.ok();
    }

    JsonObject resetPushId(BackendStub.Req r) {
        if (r.user == null) {
            return Json.err(-602, "token invalid");
        }
        r.user.pushid = Json.str(r.data, "pushid");
        return Json.ok();
    }

    /** Another family member's remark, shown as that member's name. */
    JsonObject modifyRemark(BackendStub.Req r) {
        Store.Account other = store.byUserId(Json.str(r.data, "userid"));
        if (other == null) {
            return Json.err(-110, "user not found");
        }
        other.name = Json.str(r.data, "remark");
        return Json.ok();
    }

    /** Keeps an uploaded file and answers the address it is served from. */
    String keepFile(BackendStub.Req r, String what) {
        if (r.file == null) {
            return null;
        }
        String name = store.newId() + (r.fileType != null && r.fileType.contains("amr") ? ".amr" : ".jpg");
        store.files.put(name, r.file);
        store.uploads.add(Json.obj("what", what, "name", name, "size", r.file.length));
        return r.base + "/files/" + name;
    }

    JsonObject uploadImg(BackendStub.Req r) {
        String url = keepFile(r, "uploadimg");
        return url == null ? Json.err(-12, "file missing") : Json.ok(Json.obj("img", url));
    }

    /** Statistics, diagnosis ("uplogger") and crash ("upcrash") uploads. */
    JsonObject uploadLog(BackendStub.Req r) {
        store.uploads.add(Json.obj("what", r.action, "file", Json.str(r.data, "file"),
                "size", r.file == null ? 0 : r.file.length));
        return Json.ok();
    }

    JsonObject share(BackendStub.Req r) {
        String type = Json.str(r.data, "type");
        int id = store.newId();
        return Json.ok(Json.obj("url", r.base + "/share/" + id, "title", "Shared from the robot",
                "desc", Json.str(r.data, "content") != null ? Json.str(r.data, "content") : type));
    }

    JsonObject wifiChange(BackendStub.Req r) {
        return r.user == null ? Json.err(-602, "token invalid") : Json.ok();
    }

    JsonObject feedback(BackendStub.Req r) {
        store.feedback.add(r.data);
        return Json.ok();
    }

    /** The published app update, for each module asked about whose version code is lower; none when nothing is published. */
    JsonObject updateInfo(BackendStub.Req r) {
        JsonArray out = new JsonArray();
        JsonObject update = store.appUpdate;
        if (update != null && r.data.get("modules") != null && r.data.get("modules").isJsonArray()) {
            for (com.google.gson.JsonElement m : r.data.getAsJsonArray("modules")) {
                JsonObject module = m.getAsJsonObject();
                if (Json.num(module, 0, "vcode") < update.get("vcode").getAsInt()) {
                    JsonObject answer = update.deepCopy();
                    answer.addProperty("packname", Json.str(module, "name"));
                    JsonArray url = new JsonArray();
                    url.add(r.base + "/files/" + Json.str(update, "fileName"));
                    answer.add("url", url);
                    out.add(answer);
                }
            }
        }
        return Json.ok(out);
    }

    /** The robot named by mId: each module asked about is due, as forced or not as offered, while the robot has an update offered. */
    JsonObject association(BackendStub.Req r) {
        Store.Robot robot = store.robots.get(Json.str(r.data, "mId"));
        JsonArray due = new JsonArray();
        if (robot != null && robot.newVersion != null && r.data.get("modules") != null && r.data.get("modules").isJsonArray()) {
            for (com.google.gson.JsonElement m : r.data.getAsJsonArray("modules")) {
                due.add(Json.str(m.getAsJsonObject(), "module"));
            }
        }
        boolean force = robot != null && robot.newForce;
        return Json.ok(Json.obj("force", Json.obj("pudding", Json.obj("pudding1s.android", force ? due : new JsonArray())),
                "unforce", Json.obj("pudding", Json.obj("pudding1s.android", force ? new JsonArray() : due))));
    }
}
