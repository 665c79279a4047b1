/*
 * Looks a string resource up by name through ResourceIds, then reads its text.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;

import com.baidu.platformsdk.resource.ResourceIds;

public final class StringResUtils {
    private StringResUtils() {
    }

    public static String getString(Context context, String name) {
        return context.getString(ResourceIds.getStringId(context, name));
    }
}
