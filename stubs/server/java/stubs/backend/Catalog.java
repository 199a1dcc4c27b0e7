// Stand-in for the app's backend (the server that holds accounts and commands the robot), which is not served.
// The content library the home page lists: modules -> categories -> resources, numbered, built on start.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class Catalog {

    static final String[] MODULES = {"Stories", "Songs", "English", "Science"};
    static final int CATEGORIES_PER_MODULE = 4;
    static final int RESOURCES_PER_CATEGORY = 6;

    private Catalog() {
    }

    /** Category ids are module*10+n (11..44); resource ids are category*100+n. */
    static int categoryId(int module, int n) {
        return module * 10 + n;
    }

    static boolean isCategory(int cid) {
        int module = cid / 10;
        int n = cid % 10;
        return module >= 1 && module <= MODULES.length && n >= 1 && n <= CATEGORIES_PER_MODULE;
    }

    static String categoryTitle(int cid) {
        return MODULES[cid / 10 - 1] + " " + (cid % 10);
    }

    static JsonObject module(String base, int module) {
        JsonArray cats = new JsonArray();
        for (int n = 1; n <= CATEGORIES_PER_MODULE; n++) {
            cats.add(category(base, categoryId(module, n)));
        }
        return Json.obj("id", module, "title", MODULES[module - 1], "description", MODULES[module - 1] + " for children",
                "icon", base + "/img/module" + module + ".png", "growthPlan", false, "categories", cats);
    }

    /**
     * The daily module after the content modules: its items are shortcuts that do something else than
     * open a category (play on the robot, morning call, bedtime, interactive stories, one resource).
     */
    static JsonObject shortcuts(String base) {
        int module = MODULES.length + 1;
        JsonArray items = new JsonArray();
        items.add(shortcut(base, categoryId(2, 1), module, "play", "Play " + categoryTitle(categoryId(2, 1))));
        items.add(shortcut(base, 0, module, "morningcall", "Morning call"));
        items.add(shortcut(base, 0, module, "bedtime", "Bedtime"));
        items.add(shortcut(base, STORY_CATEGORY, module, "inter_story", "Interactive stories"));
        items.add(shortcut(base, categoryId(4, 1), module, "tag", "Science topics"));
        int rid = categoryId(1, 2) * 100 + 1;
        JsonObject one = shortcut(base, rid, rid / 100, "leaf", resource(base, rid).get("title").getAsString());
        one.addProperty("length", resource(base, rid).get("length").getAsLong());
        items.add(one);
        return Json.obj("id", module, "title", "Daily", "description", "Daily shortcuts",
                "icon", base + "/img/module" + module + ".png", "growthPlan", false, "categories", items);
    }

    private static JsonObject shortcut(String base, int id, int pid, String act, String title) {
        return Json.obj("id", id, "pid", pid, "act", act, "title", title, "description", title,
                "thumb", base + "/img/" + act + ".png", "hots", false, "news", false, "total", 0);
    }

    /** The growth plan module: its title leads to the growth plan, it has no categories of its own. */
    static JsonObject growthPlan(String base) {
        int module = MODULES.length + 2;
        return Json.obj("id", module, "title", "Growth plan", "description", "What the baby learns",
                "icon", base + "/img/module" + module + ".png", "growth_plan", true, "categories", new JsonArray());
    }

    /** The id of the category with this title, 0 when there is none. */
    static int categoryByTitle(String title) {
        for (int m = 1; m <= MODULES.length; m++) {
            for (int n = 1; n <= CATEGORIES_PER_MODULE; n++) {
                if (categoryTitle(categoryId(m, n)).equals(title)) {
                    return categoryId(m, n);
                }
            }
        }
        return 0;
    }

    static JsonObject category(String base, int cid) {
        return Json.obj("id", cid, "pid", cid / 10, "moudleId", cid / 10, "act", "cate", "title", categoryTitle(cid),
                "description", categoryTitle(cid), "thumb", base + "/img/cate" + cid + ".png", "hots", cid % 10 == 1,
                "news", cid % 10 == 2, "resource", false, "total", RESOURCES_PER_CATEGORY);
    }

    static JsonObject resource(String base, int rid) {
        int cid = rid / 100;
        return Json.obj("id", rid, "catid", cid, "cid", cid, "name", categoryTitle(cid) + "-" + (rid % 100),
                "title", categoryTitle(cid) + "-" + (rid % 100), "content", "Episode " + (rid % 100) + " of " + categoryTitle(cid),
                "length", 60 + rid % 100 * 30, "url", base + "/media/" + rid + ".mp3", "src", "stub",
                "thumb", base + "/img/cate" + cid + ".png", "pic", base + "/img/cate" + cid + ".png", "cname", categoryTitle(cid));
    }

    static boolean isResource(int rid) {
        return isCategory(rid / 100) && rid % 100 >= 1 && rid % 100 <= RESOURCES_PER_CATEGORY || isStory(rid);
    }

    /** The interactive stories are a category of their own, longer than one page of a list. */
    static final int STORY_CATEGORY = 50;
    static final int STORY_COUNT = 25;

    static boolean isStory(int rid) {
        return rid / 100 == STORY_CATEGORY && rid % 100 >= 1 && rid % 100 <= STORY_COUNT;
    }

    /** How many resources the category (or the stories) holds. */
    static int resourceCount(int cid) {
        return cid == STORY_CATEGORY ? STORY_COUNT : isCategory(cid) ? RESOURCES_PER_CATEGORY : 0;
    }

    static JsonObject story(String base, int rid) {
        int n = rid % 100;
        JsonArray types = new JsonArray();
        types.add("Questions");
        types.add("Choices");
        JsonObject detail = Json.obj("story_img", base + "/img/story" + rid + ".png", "inter_type", types,
                "inter_degree", 50 + n, "min_age", n % 2 == 0 ? 3 : 5, "max_age", 6, "duration", 120 + n * 10);
        return Json.obj("id", rid, "catid", STORY_CATEGORY, "cid", STORY_CATEGORY, "name", "Story " + n,
                "title", "Story " + n, "content", base + "/media/" + rid + ".mp3", "length", 120 + n * 10,
                "url", base + "/media/" + rid + ".mp3", "src", "stub", "thumb", base + "/img/story" + rid + ".png",
                "pic", base + "/img/story" + rid + ".png", "cname", "Interactive stories", "detail", detail);
    }
}
