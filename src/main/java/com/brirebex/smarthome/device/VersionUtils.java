/*
 * isNewerVersion compares two dotted three-part version strings numerically, one part at a time,
 * from left to right. When either input is empty, not three parts, or has an empty part, it
 * answers true and treats the new version as newer.
 */
package com.brirebex.smarthome.device;

import android.text.TextUtils;

public final class VersionUtils {

    public static boolean isNewerVersion(String newVersion, String oldVersion) {
        if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(oldVersion)) {
            return true;
        }

        if (newVersion.equals(oldVersion)) {
            return false;
        }

        String[] newVers = newVersion.split("\\.");
        String[] oldVers = oldVersion.split("\\.");

        // A count other than three, such as "1.2" against "1.2.0", is treated as newer.
        if (newVers.length != 3 || oldVers.length != 3) {
            return true;
        }

        for (int i = 0; i < 3; i++) {
            //某一段为空时返回 true
            if (TextUtils.isEmpty(newVers[i]) || TextUtils.isEmpty(oldVers[i])) {
                return true;
            }
            // Parts that are equal as strings skip parsing. Differing parts compare as integers,
            // so "1.10.0" against "1.9.5" gives 10 > 9, which is true. A non-numeric part makes
            // parseInt throw NumberFormatException.
            if (!newVers[i].equals(oldVers[i])) {
                return Integer.parseInt(newVers[i]) > Integer.parseInt(oldVers[i]);
            }
        }

        // Reached when all three parts match. Because split drops trailing empty strings, "1.2.3."
        // against "1.2.3" arrives here and counts as not newer.
        return false;
    }
}
