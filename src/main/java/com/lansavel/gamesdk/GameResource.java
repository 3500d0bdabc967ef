/*
 * Looks up resource ids by name at run time in the app's own package and reads string resources by
 * name; an unknown name gives id 0, which getString rejects.
 */
package com.lansavel.gamesdk;

import android.content.Context;

public class GameResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}

	public static String getStringResourceByName(Context context, String name) {
		return context.getString(getIdByName(context, "string", name));
	}
}
