/*
 * Finds a resource id by reflection: it loads the class packageName + ".R$" + className and reads
 * the static int field called name. Any failure, such as a missing class or field, is logged and
 * gives 0.
 */
package org.cocos2dx.plugin;

import android.util.Log;

/**
 * Looks up resource ids by name in the app's generated R class, so plug-in code needs no import of
 * the game's R.
 */
public class ResUtil {
	private static final String LOG_TAG = "ResUtil";

	public static int getResourseIdByName(String packageName, String className, String name) {
		int id = 0;
		try {
			Class<?> r = Class.forName(packageName + ".R$" + className);
			id = r.getField(name).getInt(null);
		} catch (Exception e) {
			Log.e(LOG_TAG, "no resource " + className + "/" + name, e);
		}
		return id;
	}
}
