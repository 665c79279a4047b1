/*
 * A request with act 3, type 0 and no fields of its own; the private constructor leaves create as
 * the only way to build one.
 */
package com.baidu.platformsdk.login.request;

import android.content.Context;

import com.baidu.platformsdk.request.ApiRequest;

/**
 * Asks whether the game server answers.
 */
public class NetworkChecker extends ApiRequest<Object> {
    public static final short ACT = 3;

    private NetworkChecker(Context context) {
        super(context, ACT, 0);
    }

    public static NetworkChecker create(Context context) {
        return new NetworkChecker(context);
    }
}
