/*
 * A subclass or caller fixes the act, the request type and the fields at construction.
 * getRequestBody and setupConnection prepare the POST, handleResponse stores the decoded code,
 * message and content, and notifyCallback passes those three to a callback. setResult is the one
 * place a result is written, so a cancel or a decode error reaches callbacks in the same form as
 * the server's answers.
 */
package com.baidu.platformsdk.request;

import android.content.Context;

import com.baidu.platformsdk.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The base of every request to the game server. One plain JSON protocol: the POST body is an
 * object with "act", "session" (the visitor's session id) and the request's own fields; the
 * answer is an object with "code", "msg" and "content".
 */
public class ApiRequest<T> {
    public static final int CODE_CANCELED = -2;

    private final Context context;
    private final short act;
    private final int requestType;
    private final String url;
    private final Object[] fields;
    private ICallback<T> callback;
    private int resultCode;
    private String resultMessage;
    private T content;
    /** True while the request reports to its callback by itself, after handleResponse. */
    public boolean callbackDeferred;

    /**
     * fields: the request's own name/value pairs, in turn.
     */
    public ApiRequest(Context context, short act, int requestType, Object... fields) {
        this.context = context;
        this.act = act;
        this.requestType = requestType;
        // The URL is read only once, here, so a later change to UrlConfig leaves requests that
        // were already built pointing at the old one.
        this.url = UrlConfig.unionGameUrl;
        this.fields = fields;
    }

    public Context getContext() {
        return context;
    }

    public short getAct() {
        return act;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    public void setCallback(ICallback<T> callback) {
        this.callback = callback;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /** The encoded body, or null when a field can't be encoded. */
    public byte[] getRequestBody() {
        try {
            JSONObject body = new JSONObject();
            // Fields go in pairs: ("username", u, "bduss", b) puts two keys, and an odd last value
            // with no partner is left out.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                body.put((String) fields[i], fields[i + 1]);
            }
            // Put after the fields, so act and session win over fields of the same name; with no
            // session id, org.json's put with a null value drops the session key.
            body.put("act", act);
            body.put("session", SdkSession.getInstance().getSessionId());
            return body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setupConnection(HttpURLConnection con) {
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
    }

    @SuppressWarnings("unchecked")
    public void handleResponse(byte[] body) {
        try {
            JSONObject answer = new JSONObject(new String(body, StandardCharsets.UTF_8));
            // opt gives null when content is absent, and getInt then throws when code is missing,
            // which counts as a decode error.
            content = (T) answer.opt("content");
            setResult(answer.getInt("code"), answer.optString("msg"));
        } catch (JSONException e) {
            // For act 2 the message reads "decode error (act 2)"; Integer.MIN_VALUE is negative,
            // so NetResult treats this result as retryable.
            setResult(Integer.MIN_VALUE, buildMessage("decode error"));
        }
    }

    public void notifyCallback(ICallback<T> callback) {
        if (callback != null) {
            callback.onCallback(resultCode, resultMessage, content);
        }
    }

    public void notifyCancel(ICallback<T> callback) {
        // A cancel reuses the normal path: code -2, then the same notifyCallback.
        setResult(CODE_CANCELED, formatMessage("canceled"));
        notifyCallback(callback);
    }

    public void setResult(int code, String message) {
        resultCode = code;
        resultMessage = message;
    }

    public String formatMessage(String format, Object... args) {
        return String.format(UrlConfig.locale, format, args);
    }

    /** A message naming this request's act. */
    public String buildMessage(String message) {
        return formatMessage("%s (act %d)", message, act);
    }
}
