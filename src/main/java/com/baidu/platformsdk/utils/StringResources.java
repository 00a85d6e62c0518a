/*
 * Finds a string by resource name and fills its format placeholders from args, as
 * Context.getString does.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.res.ResourceUtil;

/**
 * Strings by resource name.
 */
public class StringResources {

    public static String getString(Context context, String name, Object... args) {
        return context.getString(ResourceUtil.getStringId(context, name), args);
    }
}
