/*
 * Reads a "name=value" setting from a text file in the app's assets, and checks through the
 * PackageManager whether a package is installed. Both are static helpers that share no state.
 */
package com.youai.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class YouaiSdkUtil {

    /**
     * The value of the line "name=value" in the asset file, or null when the file or the key is
     * missing.
     */
    public static String getConfigValueByName(Context context, String name, String fileName) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            try {
                // Lines are read in file order and the first match wins. eq > 0 skips lines that
                // have no '=' or an empty key. For example, "APP_KEY = abc" yields "abc" for the
                // name "APP_KEY".
                for (String line; (line = reader.readLine()) != null; ) {
                    int eq = line.indexOf('=');
                    if (eq > 0 && line.substring(0, eq).trim().equals(name)) {
                        return line.substring(eq + 1).trim();
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // An absent or unreadable file falls through to null, the same answer as a missing
            // key.
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
