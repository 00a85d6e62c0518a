/*
 * Resolves resource ids by name at run time through Resources.getIdentifier in the context's own
 * package, so callers name resources by string.
 */
package com.baidu.platformsdk.res;

import android.content.Context;

/**
 * Looks resources up by name in the context's package.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, and callers get
        // that 0 unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
