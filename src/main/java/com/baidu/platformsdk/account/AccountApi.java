/*
 * Builds ApiRequests and sends them through HttpRequester. ensureReady signs the visitor in with
 * act 1 and stores the session it gets back. bindVisitorAccount sends act 4 with the signed-in
 * account's fields. Every request body reads the session from SdkSession, so requests built after
 * a sign-in carry that session.
 */
package com.baidu.platformsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.request.ApiRequest;
import com.baidu.platformsdk.request.HttpRequester;
import com.baidu.platformsdk.request.SdkSession;

import org.json.JSONObject;

/**
 * The visitor's account requests to the game server.
 */
public final class AccountApi {
    public static final short ACT_VISITOR_LOGIN = 1;
    public static final short ACT_BIND_VISITOR = 4;

    private AccountApi() {
    }

    /**
     * Calls onReady at once when the visitor has a session; otherwise signs the visitor in with the
     * game server first.
     */
    public static void ensureReady(Context context, final ActionCallback callback) {
        // With a session already present, the callback runs at once on the caller's thread and no
        // request is sent.
        if (!TextUtils.isEmpty(SdkSession.getInstance().getSessionId())) {
            callback.onCallback(0, "", null);
            return;
        }
        ApiRequest<Object> request = new ApiRequest<>(context, ACT_VISITOR_LOGIN, 1);
        HttpRequester.newInstance().send(request, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object content) {
                if (resultCode == 0) {
                    // optString gives an empty string when content has no session, so the next
                    // ensureReady signs in again; setting the id also marks the check as required.
                    SdkSession.getInstance().setSessionId(((JSONObject) content).optString("session"));
                }
                // Forwarded on success and failure alike, so the ActionCallback chooses between
                // onReady and onError.
                callback.onCallback(resultCode, resultDesc, content);
            }
        });
    }

    /**
     * Binds the visitor to the account that just signed in. The request is of type 4, so the
     * session is checked first.
     */
    public static void bindVisitorAccount(Context context, String username, String bduss, String uid,
                                          ICallback<Object> callback) {
        ApiRequest<Object> request = new ApiRequest<>(context, ACT_BIND_VISITOR, 4,
                "username", username, "bduss", bduss, "uid", uid);
        HttpRequester.newInstance().send(request, callback);
    }
}
