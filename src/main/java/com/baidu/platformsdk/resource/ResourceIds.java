/*
 * Each getter resolves a resource name of one type (string, layout or id) against the context's
 * own package.
 */
package com.baidu.platformsdk.resource;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app that the SDK is built into.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }
}
