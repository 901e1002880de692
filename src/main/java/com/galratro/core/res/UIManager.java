/*
 * Resolves resource ids at run time by name and type, always in the app's own package, so lookups
 * work without compiled R constants.
 */
package com.galratro.core.res;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so the SDK code needs no R class.
 */
public class UIManager {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists, so a
        // missing name gives 0, not an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
