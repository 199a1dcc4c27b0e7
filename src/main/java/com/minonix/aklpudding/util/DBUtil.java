/*
 * Records which one-time guides the user has seen by saving a GuideDB row keyed by the guide's
 * name, and answers whether a given name has such a row. Database errors are printed and swallowed
 * in both directions.
 */
package com.minonix.aklpudding.util;

import com.minonix.aklpudding.model.data.GuideDB;

/**
 * 引导页标记：看过的引导以名字存入 guide.db。
 */
public class DBUtil {
    public static final String NIGHT_CALL_GUIDE_FLAG = "NIGHT_CALL_GUIDE_FLAG";

    /**
     * 记录某个引导已看过
     */
    public static void saveGuideToDB(String guideName) {
        try {
            GuideDB guide = new GuideDB();
            guide.setGuideName(guideName);
            GuideDBUtils.getInstance().save(guide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isGuided(String guideName) {
        try {
            // A row found with the name as its id means the guide was seen. Any failure reads as
            // not seen, so that guide would be shown again.
            return GuideDBUtils.getInstance().findById(GuideDB.class, guideName) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 晚安电话的引导是否已看过
     */
    public static boolean isNightCallGuided() {
        return isGuided(NIGHT_CALL_GUIDE_FLAG);
    }
}
