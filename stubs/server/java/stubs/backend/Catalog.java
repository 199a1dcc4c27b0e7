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
        return isCategory(rid / 100) && rid % 100 >= 1 && rid % 100 <= RESOURCES_PER_CATEGORY;
    }
}
