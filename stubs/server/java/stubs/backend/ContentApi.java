// Stand-in for the app's backend (the server that holds accounts and commands the robot), which is not served.
// Content endpoints: splash ad, home modules, resource lists, play/stop, favourites, history, reminders,
// habits, Q&A, talk topics, growth plan.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ContentApi {

    private static final int PAGE = 20;

    private final Store store;
    private final BackendStub stub;

    ContentApi(Store store, BackendStub stub) {
        this.store = store;
        this.stub = stub;
    }

    private static JsonObject check(BackendStub.Req r) {
        if (r.user == null) {
            return Json.err(-602, "token invalid");
        }
        if (r.robot == null || !r.robot.users.contains(r.user.userId)) {
            return Json.err(-312, "user not bound with this robot");
        }
        return null;
    }

    /** The caller's favourite id for a resource, 0 when it is not a favourite. */
    private static int favoriteId(Store.Account a, int rid) {
        if (a != null) {
            for (Map.Entry<Integer, JsonObject> f : a.favorites.entrySet()) {
                if (f.getValue().get("rid").getAsInt() == rid) {
                    return f.getKey();
                }
            }
        }
        return 0;
    }

    private static JsonObject resourceFor(BackendStub.Req r, int rid) {
        JsonObject res = Catalog.isStory(rid) ? Catalog.story(r.base, rid) : Catalog.resource(r.base, rid);
        int fid = favoriteId(r.user, rid);
        res.addProperty("fid", fid);
        res.addProperty("favoriteId", fid);
        return res;
    }

    /** One splash ad, valid from an hour ago to a day ahead, with the stand-in's own picture. */
    JsonObject screen(BackendStub.Req r) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray imgs = new JsonArray();
        imgs.add(Json.obj("url", r.base + "/img/splash1.png", "width", 360, "height", 640));
        JsonArray pictures = new JsonArray();
        pictures.add(Json.obj("id", 1, "start", now - 3600, "end", now + 86400, "duration", 3, "imgs", imgs,
                "weburl", r.base + "/ad/1"));
        return Json.ok(Json.obj("pictures", pictures));
    }

    JsonObject modules(BackendStub.Req r) {
        JsonArray modules = new JsonArray();
        for (int m = 1; m <= Catalog.MODULES.length; m++) {
            modules.add(Catalog.module(r.base, m));
        }
        modules.add(Catalog.shortcuts(r.base));
        modules.add(Catalog.growthPlan(r.base));
        return Json.ok(Json.obj("modules", modules));
    }

    /** The categories of a module ("mod"), or the one category asked for. */
    JsonObject categories(BackendStub.Req r) {
        int id = Json.num(r.data, 1, "id");
        JsonArray cats = new JsonArray();
        if (Catalog.isCategory(id) && "cat".equals(Json.str(r.data, "type"))) {
            // a category's play list: its resources, as leaves
            for (int n = 1; n <= Catalog.RESOURCES_PER_CATEGORY; n++) {
                JsonObject res = resourceFor(r, id * 100 + n);
                cats.add(Json.obj("id", res.get("id"), "pid", id, "act", "leaf", "title", res.get("title"),
                        "description", res.get("content"), "thumb", res.get("thumb"), "url", res.get("url"),
                        "src", res.get("src"), "length", res.get("length"), "favorite_id", res.get("fid")));
            }
        } else if (Catalog.isCategory(id)) {
            cats.add(Catalog.category(r.base, id));
        } else if (id >= 1 && id <= Catalog.MODULES.length) {
            cats = Catalog.module(r.base, id).getAsJsonArray("categories");
        }
        int page = Math.max(1, Json.num(r.data, 1, "page"));
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement c : cats) {
            all.add(c.getAsJsonObject());
        }
        return Json.ok(Json.obj("categories", BackendStub.page(all, (page - 1) * PAGE, PAGE), "total", all.size()));
    }

    /** The filter menu: one entry per age (a whole number of years), each with the modules for that age. */
    JsonObject menu(BackendStub.Req r) {
        JsonArray ages = new JsonArray();
        String[] agesFrom = {"0", "3", "6"};
        String[] titles = {"0-3", "3-6", "6+"};
        for (int i = 0; i < agesFrom.length; i++) {
            JsonArray modules = new JsonArray();
            // the youngest listen to stories and songs only
            for (int m = 1; m <= (i == 0 ? 2 : Catalog.MODULES.length); m++) {
                modules.add(Catalog.module(r.base, m));
            }
            ages.add(Json.obj("age", agesFrom[i], "title", titles[i], "modules", modules));
        }
        return Json.ok(Json.obj("list", ages));
    }

    /** The promotion, when one runs: a page that opens the growth plan and a page that opens a web page. */
    JsonObject guide(BackendStub.Req r) {
        JsonArray imgs = new JsonArray();
        if (stub.promoting) {
            imgs.add(Json.obj("title", "Your baby's growth plan", "desc", "See what your baby learns", "pic",
                    r.base + "/img/promo1.png", "url", "", "width", 600, "height", 400, "native_page", Json.obj("type", "6")));
            imgs.add(Json.obj("title", "New stories every week", "desc", "Read more on our page", "pic",
                    r.base + "/img/promo2.png", "url", r.base + "/news/stories", "width", 600, "height", 600));
        }
        return Json.ok(Json.obj("imgs", imgs));
    }

    /** Resources of a category, 20 a page (both the Volley play list and the Retrofit story list). */
    JsonObject resourceList(BackendStub.Req r) {
        int cid = Json.num(r.data, 11, "cid");
        if (Catalog.resourceCount(cid) == 0 && Json.str(r.data, "name") != null) {
            // a tag asked for by its name
            cid = Catalog.categoryByTitle(Json.str(r.data, "name"));
        }
        int page = Math.max(1, Json.num(r.data, 1, "page"));
        JsonArray list = new JsonArray();
        int count = Catalog.resourceCount(cid);
        for (int n = (page - 1) * PAGE + 1; n <= count && list.size() < PAGE; n++) {
            list.add(resourceFor(r, cid * 100 + n));
        }
        int pages = (count + PAGE - 1) / PAGE;
        int albumFav = 0;
        if (r.user != null) {
            for (Map.Entry<Integer, JsonObject> f : r.user.favorites.entrySet()) {
                if (f.getValue().get("rid").getAsInt() == cid) {
                    albumFav = f.getKey();
                }
            }
        }
        return Json.ok(Json.obj("fid", albumFav, "count", count, "total", count, "pages", pages,
                "hasInterStory", false, "list", list));
    }

    /** Plays a resource on the robot: recorded, and the status poll then reports it. */
    JsonObject play(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        int rid = Json.num(r.data, 0, "id");
        int act = Json.num(r.data, 0, "act");
        if ((act == 3 || act == 4) && r.robot.playing != null) {
            // previous / next of what the robot plays
            rid = r.robot.playing.get("id").getAsInt();
        }
        if (act >= 1 && act <= 4 && Catalog.isResource(rid)) {
            // previous / next track of the same category, round the end
            int count = Catalog.resourceCount(rid / 100);
            int n = rid % 100 - 1 + (act == 1 || act == 3 ? -1 : 1) + count;
            rid = rid / 100 * 100 + n % count + 1;
        }
        if (!Catalog.isResource(rid)) {
            return Json.err(-535, "nothing to play");
        }
        RobotApi.record(r.robot, r.action, r.data);
        JsonObject content = resourceFor(r, rid);
        if (act == 12 && r.data.has("catid")) {
            // an interactive story plays in the place it was chosen from (the story list, or 0 for the sample)
            content.addProperty("catid", Json.num(r.data, 0, "catid"));
        }
        content.addProperty("act", act);
        r.robot.playing = content;
        r.robot.playStatus = "start";
        r.robot.playHistory.add(Json.obj("id", store.newId(), "name", content.get("title"), "res_id", rid,
                "album_id", rid / 100, "album_img", content.get("thumb"), "favorite_id", content.get("fid"),
                "fav_able", true, "time", System.currentTimeMillis() / 1000, "length", content.get("length"),
                "current_length", 0, "res_db", "stub", "available", 1));
        if (act == 9 || act == 10) {
            r.robot.remindHistory.add(Json.obj("type", act == 9 ? 1 : 2, "srcid", rid, "pid", rid / 100,
                    "title", content.get("title")));
        }
        return Json.ok();
    }

    JsonObject stop(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        RobotApi.record(r.robot, r.action, r.data);
        r.robot.playStatus = "stop";
        return Json.ok();
    }

    /** A home shortcut ("play" item): the robot plays the first resource of that category. */
    JsonObject shortcut(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        RobotApi.record(r.robot, r.action, r.data);
        int actid = Json.num(r.data, 0, "actid");
        if (Catalog.isCategory(actid)) {
            r.robot.playing = resourceFor(r, actid * 100 + 1);
            r.robot.playStatus = "start";
        }
        return Json.ok();
    }

    /** The sample story: the first interactive story, outside the story list (category 0), with two questions. */
    JsonObject storyDemo(BackendStub.Req r) {
        int rid = Catalog.STORY_CATEGORY * 100 + 1;
        JsonObject story = Catalog.story(r.base, rid);
        JsonObject detail = story.getAsJsonObject("detail");
        JsonObject demo = Json.obj("id", rid, "cid", 0, "name", story.get("name"), "duration", detail.get("duration"),
                "min_age", detail.get("min_age"), "max_age", detail.get("max_age"), "inter_degree", detail.get("inter_degree"),
                "story_img", detail.get("story_img"), "inter_type", detail.get("inter_type"));
        JsonArray questions = new JsonArray();
        questions.add(Json.obj("question", "Where did the rabbit go?", "answer", "Into the forest"));
        questions.add(Json.obj("question", "Who helped the rabbit?", "answer", "The owl"));
        return Json.ok(Json.obj("demo", demo, "story", r.base + "/img/story" + rid + "_text.png", "questions", questions));
    }

    // ---- favourites ----

    JsonObject favAdd(BackendStub.Req r) {
        if (r.user == null) {
            return Json.err(-602, "token invalid");
        }
        JsonObject added = new JsonObject();
        JsonElement ids = r.data.get("ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement item : ids.getAsJsonArray()) {
                JsonObject req = item.getAsJsonObject();
                int rid = Json.num(req, 0, "rid");
                if (rid == 0) {
                    // an album (category or tag) is kept under its own id
                    rid = Json.num(req, 0, "cid");
                }
                int fid = favoriteId(r.user, rid);
                if (fid == 0) {
                    fid = store.newId();
                    r.user.favorites.put(fid, Json.obj("rid", rid, "cid", Json.num(req, rid / 100, "cid"),
                            "rdb", Json.str(req, "rdb")));
                }
                added.addProperty(String.valueOf(rid), fid);
            }
        }
        JsonArray list = new JsonArray();
        list.add(added);
        return Json.ok(Json.obj("list", list));
    }

    /** Removes favourites by favourite id. */
    JsonObject favDel(BackendStub.Req r) {
        if (r.user == null) {
            return Json.err(-602, "token invalid");
        }
        for (JsonElement id : Json.ids(r.data, "ids")) {
            r.user.favorites.remove((int) Double.parseDouble(id.getAsString()));
        }
        return Json.ok();
    }

    /** type 1: single resources, type 2: albums (categories); 20 a page, newest first. */
    JsonObject favList(BackendStub.Req r) {
        if (r.user == null) {
            return Json.err(-602, "token invalid");
        }
        boolean albums = Json.num(r.data, 1, "type") == 2;
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Map.Entry<Integer, JsonObject> f : r.user.favorites.entrySet()) {
            int rid = f.getValue().get("rid").getAsInt();
            boolean isAlbum = Catalog.isCategory(rid);
            if (albums != isAlbum) {
                continue;
            }
            int cid = isAlbum ? rid : rid / 100;
            JsonObject res = isAlbum ? null : resourceFor(r, rid);
            items.add(Json.obj("id", f.getKey(), "rid", rid, "cid", cid, "pic", r.base + "/img/cate" + cid + ".png",
                    "title", isAlbum ? Catalog.categoryTitle(rid) : res.get("title").getAsString(),
                    "length", isAlbum ? 0 : res.get("length").getAsLong(),
                    "cate_name", isAlbum ? Catalog.categoryTitle(cid) : res.get("cname").getAsString(), "available", 1,
                    "res_db", f.getValue().get("rdb")));
        }
        Collections.reverse(items);
        int page = Math.max(1, Json.num(r.data, 1, "page"));
        return Json.ok(Json.obj("list", BackendStub.page(items, (page - 1) * PAGE, PAGE), "count", items.size()));
    }

    /** The caller's favourites inside one album (category): resource id and favourite id. */
    JsonObject favAlbum(BackendStub.Req r) {
        if (r.user == null) {
            return Json.err(-602, "token invalid");
        }
        int catid = Json.num(r.data, 0, "catid");
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonObject> f : r.user.favorites.entrySet()) {
            int rid = f.getValue().get("rid").getAsInt();
            if (rid / 100 == catid) {
                list.add(Json.obj("id", rid, "fid", f.getKey()));
            }
        }
        return Json.ok(Json.obj("list", list));
    }

    // ---- play history ----

    /** Newest first, 20 entries older than "from" (the id of the last entry shown; 0 for the newest). */
    JsonObject historyGet(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        long from = Json.num(r.data, 0, "from");
        JsonArray list = new JsonArray();
        boolean more = false;
        for (int i = r.robot.playHistory.size() - 1; i >= 0; i--) {
            JsonObject h = r.robot.playHistory.get(i);
            if (from > 0 && h.get("id").getAsLong() >= from) {
                continue;
            }
            if (list.size() == PAGE) {
                more = true;
                break;
            }
            JsonObject copy = h.deepCopy();
            copy.addProperty("favorite_id", favoriteId(r.user, h.get("res_id").getAsInt()));
            list.add(copy);
        }
        return Json.ok(Json.obj("is_more", more, "list", list));
    }

    JsonObject historyDel(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        RobotApi.removeIds(r.robot.playHistory, Json.ids(r.data, "ids"));
        return Json.ok();
    }

    // ---- morning call / bedtime reminders ----

    JsonObject clockShow(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        int type = Json.num(r.data, 1, "type");
        JsonArray alarms = new JsonArray();
        for (JsonObject a : r.robot.alarms) {
            if (a.get("type").getAsInt() == type) {
                JsonObject copy = a.deepCopy();
                copy.add("resources", resources(r, type));
                alarms.add(copy);
            }
        }
        if (alarms.size() == 0) {
            // no alarm set yet: the call's tracks with alarm_id 0
            alarms.add(Json.obj("alarm_id", 0, "type", type, "state", 0, "timer", 0, "week", 0,
                    "resources", resources(r, type)));
        }
        return Json.ok(Json.obj("alarms", alarms));
    }

    /** The tracks of a morning (type 1, first Songs category) or bedtime (type 2, first Stories category) call. */
    private static JsonArray resources(BackendStub.Req r, int type) {
        int cid = Catalog.categoryId(type == 1 ? 2 : 1, 1);
        JsonArray list = new JsonArray();
        for (int n = 1; n <= 3; n++) {
            JsonObject res = Catalog.resource(r.base, cid * 100 + n);
            list.add(Json.obj("order", n, "title", res.get("title"), "description", res.get("content"),
                    "length", res.get("length"), "srcid", cid * 100 + n));
        }
        return list;
    }

    JsonObject alarmSet(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        int id = Json.num(r.data, 0, "id");
        JsonObject alarm = null;
        for (JsonObject a : r.robot.alarms) {
            if (a.get("alarm_id").getAsInt() == id) {
                alarm = a;
            }
        }
        if (alarm == null) {
            id = store.newId();
            alarm = Json.obj("alarm_id", id);
            r.robot.alarms.add(alarm);
        }
        JsonArray week = r.data.has("week") && r.data.get("week").isJsonArray()
                ? r.data.getAsJsonArray("week") : new JsonArray();
        int mask = 0;
        for (JsonElement d : week) {
            mask |= 1 << (d.getAsInt() - 1);
        }
        alarm.addProperty("type", Json.num(r.data, 1, "type"));
        alarm.addProperty("state", Json.num(r.data, 1, "state"));
        alarm.addProperty("timer", Json.num(r.data, 0, "timer"));
        alarm.addProperty("week", mask);
        alarm.add("weekArray", week.deepCopy());
        RobotApi.record(r.robot, r.action, r.data);
        return Json.ok(Json.obj("alarm_id", id));
    }

    JsonObject alarmDel(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        int id = Json.num(r.data, 0, "id");
        for (int i = r.robot.alarms.size() - 1; i >= 0; i--) {
            if (r.robot.alarms.get(i).get("alarm_id").getAsInt() == id) {
                r.robot.alarms.remove(i);
            }
        }
        RobotApi.record(r.robot, r.action, r.data);
        return Json.ok();
    }

    /** Tracks played by morning (type 1) or bedtime (type 2) calls, newest first. */
    JsonObject remindHistory(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        int type = Json.num(r.data, 1, "type");
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject h : r.robot.remindHistory) {
            if (h.get("type").getAsInt() == type) {
                JsonObject copy = h.deepCopy();
                copy.addProperty("favorite_id", favoriteId(r.user, h.get("srcid").getAsInt()));
                items.add(copy);
            }
        }
        Collections.reverse(items);
        int page = Math.max(1, Json.num(r.data, 1, "page"));
        return Json.ok(Json.obj("resources", BackendStub.page(items, (page - 1) * PAGE, PAGE), "count", items.size()));
    }

    /** The habits a robot can train, reminder types 3 and up. */
    static final String[] HABITS = {"Get up on time", "Brush teeth", "Tidy up toys"};

    /** Habit training: each habit with the robot's reminder of its type, if one is set. */
    JsonObject habitTrainList(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        JsonArray trains = new JsonArray();
        for (int i = 0; i < HABITS.length; i++) {
            int type = i + 3;
            JsonObject alarm = Json.obj("state", 0, "timer", 0, "week", 0, "alarm_id", 0);
            for (JsonObject a : r.robot.alarms) {
                if (a.get("type").getAsInt() == type) {
                    alarm = a;
                }
            }
            trains.add(Json.obj("type", type, "title", HABITS[i], "description", "The robot reminds: " + HABITS[i],
                    "on_img", r.base + "/img/habit_on.png", "off_img", r.base + "/img/habit_off.png",
                    "state", alarm.get("state"), "timer", alarm.get("timer"), "week", alarm.get("week"),
                    "alarm_id", alarm.get("alarm_id")));
        }
        return Json.ok(Json.obj("banners", Json.obj("title", "Habits", "description", "Daily habits"), "list", trains));
    }

    // ---- talk: habits (custom phrases), Q&A, quick replies, topics ----

    JsonObject habitList(BackendStub.Req r) {
        JsonObject e = check(r);
        return e != null ? e : Json.ok(Json.obj("list", Json.array(r.robot.habits)));
    }

    JsonObject habitSave(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        int id = Json.num(r.data, 0, "id");
        for (JsonObject h : r.robot.habits) {
            if (id > 0 && h.get("id").getAsInt() == id) {
                h.addProperty("content", Json.str(r.data, "content"));
                return Json.ok(Json.obj("id", id));
            }
        }
        id = store.newId();
        r.robot.habits.add(Json.obj("id", id, "content", Json.str(r.data, "content"), "collection", false));
        return Json.ok(Json.obj("id", id));
    }

    JsonObject responseList(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        JsonArray list = BackendStub.page(r.robot.responses, Json.num(r.data, 0, "start"), Json.num(r.data, PAGE, "count"));
        return Json.ok(Json.obj("list", list));
    }

    /** Adds a question (id 0) or edits one; the same question twice is refused. */
    JsonObject responseSave(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        int id = Json.num(r.data, 0, "id");
        String question = Json.str(r.data, "question");
        String response = Json.str(r.data, "response");
        if (question == null || response == null) {
            return Json.err(-12, "question or answer missing");
        }
        JsonObject target = null;
        for (JsonObject q : r.robot.responses) {
            if (q.get("id").getAsInt() == id) {
                target = q;
            } else if (question.equals(q.get("question").getAsString())) {
                return Json.err(-345, "the same question already exists");
            }
        }
        if (target == null) {
            target = Json.obj("id", store.newId());
            r.robot.responses.add(target);
        }
        target.addProperty("question", question);
        target.addProperty("response", response);
        return Json.ok(Json.obj("id", target.get("id")));
    }

    JsonObject responseDel(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        RobotApi.removeIds(r.robot.responses, Json.ids(r.data, "id"));
        return Json.ok();
    }

    /** A recorded voice for the robot to play with a funny effect. */
    JsonObject voiceFun(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        if (r.file == null) {
            return Json.err(-12, "file missing");
        }
        if (!new String(r.file, 0, Math.min(6, r.file.length), java.nio.charset.StandardCharsets.ISO_8859_1).equals("#!AMR\n")) {
            return Json.err(-12, "not an AMR voice");
        }
        store.uploads.add(Json.obj("what", r.action, "size", r.file.length));
        r.robot.voices.add(r.file);
        RobotApi.record(r.robot, r.action, Json.obj("size", r.file.length));
        return Json.ok();
    }

    /** Replies the server offers to every robot. */
    static final String[] REPLIES = {"Good job!", "Time to eat", "Let's sleep", "I love you", "Well done",
            "Say hello", "Wash your hands", "Let's play", "See you soon", "Great idea", "Be careful", "Thank you"};

    /** Quick replies: the answers of the robot's own Q&A, then the server's, "count" at most. */
    JsonObject chatResponse(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        int count = Json.num(r.data, 10, "count");
        JsonArray list = new JsonArray();
        for (JsonObject q : r.robot.responses) {
            if (list.size() < count) {
                list.add(Json.obj("name", q.get("response"), "icon", r.base + "/img/chat.png"));
            }
        }
        for (String reply : REPLIES) {
            if (list.size() < count) {
                list.add(Json.obj("name", reply, "icon", r.base + "/img/chat.png"));
            }
        }
        JsonObject rsp = Json.ok(list);
        rsp.addProperty("desc", list.size() + " replies");
        return rsp;
    }

    /** What the robot can act out when asked ("VoiceServer/aiActions"). */
    static final String[][] ACTIONS = {{"Dance", "dance"}, {"Nod", "nod"}, {"Wave", "wave"}};

    /**
     * Talk topics for the caller's robot: one per module, its category names as phrases to speak, and one of
     * actions (type 1).
     */
    JsonObject ttsList(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        JsonArray topics = new JsonArray();
        for (int m = 1; m <= Catalog.MODULES.length; m++) {
            JsonArray items = new JsonArray();
            for (int n = 1; n <= Catalog.CATEGORIES_PER_MODULE; n++) {
                String title = Catalog.categoryTitle(Catalog.categoryId(m, n));
                items.add(Json.obj("name", title, "type", 0, "content", "Let's listen to " + title,
                        "icon", r.base + "/img/cate" + Catalog.categoryId(m, n) + ".png"));
            }
            topics.add(Json.obj("name", Catalog.MODULES[m - 1], "bgimg", r.base + "/img/module" + m + ".png",
                    "titimg", r.base + "/img/module" + m + ".png", "list", items));
        }
        JsonArray actions = new JsonArray();
        for (String[] action : ACTIONS) {
            actions.add(Json.obj("name", action[0], "type", 1, "content", action[1], "icon", r.base + "/img/action.png"));
        }
        topics.add(Json.obj("name", "Actions", "bgimg", r.base + "/img/actions.png", "titimg", r.base + "/img/actions.png",
                "list", actions));
        return Json.ok(Json.obj("topic", topics));
    }

    /** Growth plan: one mod per module, valued by how many of its resources the robot played. */
    JsonObject growthPlans(BackendStub.Req r) {
        JsonObject e = check(r);
        if (e != null) {
            return e;
        }
        JsonArray mods = new JsonArray();
        for (int m = 1; m <= Catalog.MODULES.length; m++) {
            int played = 0;
            for (JsonObject h : r.robot.playHistory) {
                if (h.get("res_id").getAsInt() / 1000 == m) {
                    played++;
                }
            }
            // recommended albums: the first two categories of the module
            JsonArray resources = new JsonArray();
            for (int n = 1; n <= 2; n++) {
                int cid = Catalog.categoryId(m, n);
                JsonArray keywords = new JsonArray();
                keywords.add(Catalog.MODULES[m - 1]);
                resources.add(Json.obj("title", Catalog.categoryTitle(cid), "des", Catalog.categoryTitle(cid) + " for "
                        + Catalog.MODULES[m - 1].toLowerCase(), "img", r.base + "/img/cate" + cid + ".png",
                        "keywords", keywords));
            }
            mods.add(Json.obj("name", Catalog.MODULES[m - 1], "val", played, "resources", resources, "checked", m == 1));
        }
        return Json.ok(Json.obj("mods", mods));
    }
}
