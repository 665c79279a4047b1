/*
 * Sends API requests as HTTP POSTs and feeds the status and body back into the request object,
 * which then notifies the caller's callback. send runs on the main thread and hands the work to a
 * cached thread pool, first running a session check with retries and a network check on a second
 * executor when needed. doRequest does the blocking connection work and must run off the main
 * thread. A cancel flag on each instance is checked before writing and after reading, so a
 * cancelled request reports cancellation instead of a result. Result codes are -1 for connectivity
 * and HTTP failures and Integer.MIN_VALUE for encoding and unexpected errors.
 */
package com.baidu.platformsdk.request;

import android.content.Context;
import android.os.Looper;

import com.baidu.platformsdk.CallbackWrapper;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.base.Cancelable;
import com.baidu.platformsdk.login.StatsReporter;
import com.baidu.platformsdk.login.request.NetworkChecker;
import com.baidu.platformsdk.utils.Logger;
import com.baidu.platformsdk.utils.NetworkUtils;
import com.baidu.platformsdk.utils.ThreadPools;

import org.apache.commons.lang3.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpRequester implements Cancelable {

    /**
     * Cached pool that runs every doRequest started by executeAsync.
     */
    private static ExecutorService threadPool;
    /**
     * Set by cancel and never cleared, so once cancelled an instance stays cancelled for every
     * later request it handles.
     */
    private boolean stopped = false;
    public static ICallback noopCallback = new ICallback<Object>() {
        @Override
        public void onCallback(int resultCode, String resultDesc, Object extraData) {
        }
    };
    private static ExecutorService executor;

    private HttpRequester() {
    }

    /**
     * Used for unexpected exceptions; cause may be null when the exception carries no message.
     */
    private <T> void fail(ApiRequest<T> request, ICallback<T> callback, String cause) {
        request.setResult(Integer.MIN_VALUE, cause);
        request.notifyCallback(callback);
    }

    private void disconnect(HttpURLConnection con) {
        if (con != null) {
            con.disconnect();
        }
    }

    /**
     * Returns false without sending anything when there is no session id. Otherwise it sends the
     * session request at most four times: each failure increments retryCount, and after the fourth
     * failure ++retryCount reaches 4 > 3, so the last error goes to the callback. The noTime flag
     * from each result is passed into the next NetResult.create.
     */
    public static <T> boolean sendWithRetry(Context context, ICallback<T> callback) {
        if (StringUtils.isEmpty(SdkSession.getInstance().getSessionId())) {
            callback.onCallback(Integer.MIN_VALUE, "no session", null);
            return false;
        }

        boolean needRetry = true;
        int retryCount = 0;
        boolean noTime = false;
        while (needRetry) {
            if (retryCount > 3) break;

            NetResult netResult = NetResult.create(context, noTime);
            // A fresh requester and a null callback mean the outcome is read back from netResult
            // rather than delivered to a callback.
            HttpRequester.getInstance().doRequest(netResult, null);

            noTime = netResult.isNoTime();
            int errcode = netResult.getResultCode();

            if (errcode == 0) {
                return true;
            }
            needRetry = netResult.needRetry();
            // no retry allowed, or retries used up: report the last failure
            if (!needRetry) {
                callback.onCallback(errcode, netResult.getResultMessage(), null);
                return false;
            }
            if (++retryCount > 3) {
                callback.onCallback(errcode, netResult.getResultMessage(), null);
                return false;
            }
        }
        return true;
    }

    static {
        threadPool = Executors.newCachedThreadPool();
    }


    public static ExecutorService getThreadPool() {
        return threadPool;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    static {
        executor = ThreadPools.createExecutor();
    }


    public static HttpRequester newInstance() {
        return new HttpRequester();
    }

    /**
     * Each call builds a new requester, so its stopped flag is separate from every other
     * instance's.
     */
    private static synchronized HttpRequester getInstance() {
        return newInstance();
    }

    private <T> void executeAsync(final ApiRequest<T> request, final ICallback<T> callback) {
        // Only the task run on the pool gets the wrapped callback; if submit throws, the exception
        // is printed and the callback is never called.
        final ICallback<T> wrapped = CallbackWrapper.wrap(callback);
        try {
            threadPool.submit(new Runnable() {
                @Override
                public void run() {
                    doRequest(request, wrapped);
                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private <T> void failConnect(ApiRequest<T> request, ICallback<T> callback) {
        request.setResult(-1, request.formatMessage("connect error"));
        request.notifyCallback(callback);
    }

    @Override
    public void cancel() {
        stopped = true;
    }

    public <T> void send(final ApiRequest<T> request, final ICallback<T> callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("This thread(non_ui) forbids invoke.");
        }
        // Type 4 requests wait for the checks only while SdkSession reports that a check is
        // required, and that state is read again on the executor thread.
        boolean needCheckNetwork = (request.getRequestType() == 4 && SdkSession.getInstance().isCheckRequired());
        if (needCheckNetwork) {
            getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    // Short-circuit order matters: requestOnce runs only after sendWithRetry
                    // succeeds, and each one has already reported its own failure to the unwrapped
                    // callback, so in that case no request is sent.
                    if (!SdkSession.getInstance().isCheckRequired() || sendWithRetry(request.getContext(), callback) && requestOnce(request.getContext(), callback)) {
                        executeAsync(request, callback);
                        return;
                    }
                }
            });
        } else {
            executeAsync(request, callback);
        }
    }

    /**
     * The checker is sent twice on the same object, and only the result code read after the second
     * run decides the outcome; 0 means success.
     */
    public static <T> boolean requestOnce(Context context, ICallback<T> callback) {
        HttpRequester requester = getInstance();
        NetworkChecker networkChecker = NetworkChecker.create(context);
        requester.doRequest(networkChecker, null);
        requester.doRequest(networkChecker, null);
        int errorCode = networkChecker.getResultCode();
        if (errorCode == 0) {
            return true;
        }
        String errorMsg = networkChecker.getResultMessage();
        callback.onCallback(errorCode, errorMsg, null);
        return false;
    }

    public <T> void doRequest(ApiRequest<T> request, ICallback<T> callback) {
        // Blocking network I/O must not run on the main thread, so this throws there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("This thread(ui) forbids invoke.");
        }
        request.setCallback(callback);

        Logger.debug("GamePlatformSDK", "REQUEST URL: " + request.getUrl() + "  REQUEST ACT: " + request.getAct() + " START");

        // With no connectivity no connection is opened and the result is -1.
        if (!NetworkUtils.isNetworkAvailable(request.getContext())) {
            Logger.warn("GamePlatformSDK", "REQUEST ACT: " + request.getAct() + " Network Not Avaliable");
            request.setResult(-1, request.formatMessage("Net not connected."));
            request.notifyCallback(callback);
            return;
        }

        HttpURLConnection con = null;
        try {
            con = NetworkUtils.openConnection(request.getContext(), new URL(request
                    .getUrl()));
            con.setRequestMethod("POST");

            byte[] datas = request.getRequestBody();
            // A null body means the request could not be encoded, so nothing is sent.
            if (datas == null) {
                request.setResult(Integer.MIN_VALUE, request.buildMessage("encode error"));
                request.notifyCallback(callback);
                return;
            }
            request.setupConnection(con);

            // First cancel check, after the connection is set up but before any bytes go out.
            if (stopped) {
                request.notifyCancel(callback);
                return;
            }

            BufferedOutputStream outputStream = new BufferedOutputStream(con
                    .getOutputStream());

            outputStream.write(datas);
            outputStream.flush();
            outputStream.close();
            int responseCode = con.getResponseCode();

            if (responseCode >= 200 && responseCode < 300) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads the whole response in 512-byte chunks until read returns -1.
                byte[] buff = new byte[512];
                InputStream is = con.getInputStream();
                int l;
                while ((l = is.read(buff)) != -1) {
                    baos.write(buff, 0, l);
                }
                byte[] body = baos.toByteArray();
                baos.flush();
                baos.close();

                // Second cancel check: a cancel that arrives during the transfer discards the body
                // and reports cancellation instead.
                if (stopped) {
                    request.notifyCancel(callback);
                    return;
                }
                request.handleResponse(body);
                // When callbackDeferred is set, the request is left to notify the callback itself
                // later.
                if (!request.callbackDeferred) {
                    request.notifyCallback(callback);
                }
            } else {
                Logger.warn("GamePlatformSDK", "REQUEST ACT: " + request.getAct() + " HTTP ERR: " + responseCode);
                request.setResult(-1, request.formatMessage("http %d",
                        responseCode));
                request.notifyCallback(callback);
            }
        } catch (IOException e) {
            // IOException covers connect, write and read failures; timeouts are also reported to
            // StatsReporter with the act and URL.
            Logger.debug(HttpRequester.class.getSimpleName(), e.toString());
            failConnect(request, callback);
            e.printStackTrace();
            if (e instanceof SocketTimeoutException) {
                StatsReporter.getInstance().reportTimeout(request.getAct(), request.getUrl());
            }
        } catch (Exception exp) {
            Logger.debug(HttpRequester.class.getSimpleName(), exp.toString());
            fail(request, callback, exp.getMessage());
            exp.printStackTrace();
        } finally {
            // Runs on every path, including the early returns inside the try.
            disconnect(con);
        }
    }

    /**
     * Same flow as doRequest but without the thread check, setCallback or cancel checks. On any
     * HTTP response, 2xx or not, the result is only stored in the request and the callback is not
     * called; the no-network, encode and exception paths still notify it.
     */
    public <T> void doRequestSimple(ApiRequest<T> request, ICallback<T> callback) {
        Logger.debug("GamePlatformSDK", "REQUEST URL: " + request.getUrl() + "  REQUEST ACT: " + request.getAct() + " START");

        if (!NetworkUtils.isNetworkAvailable(request.getContext())) {
            Logger.warn("GamePlatformSDK", "REQUEST ACT: " + request.getAct() + " Network Not Avaliable");
            request.setResult(-1, request.formatMessage("Net not connected."));
            request.notifyCallback(callback);
            return;
        }

        HttpURLConnection con = null;
        try {
            con = NetworkUtils.openConnection(
                    request.getContext(), new URL(request.getUrl()));
            con.setRequestMethod("POST");

            byte[] datas = request.getRequestBody();
            if (datas == null) {
                request.setResult(Integer.MIN_VALUE,
                        request.buildMessage("encode error"));
                request.notifyCallback(callback);
                return;
            }
            request.setupConnection(con);

            BufferedOutputStream outputStream = new BufferedOutputStream(
                    con.getOutputStream());

            outputStream.write(datas);
            outputStream.flush();
            outputStream.close();
            int responseCode = con.getResponseCode();

            if (responseCode >= 200 && responseCode < 300) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buff = new byte[512];
                InputStream is = con.getInputStream();
                int l;
                while ((l = is.read(buff)) != -1) {
                    baos.write(buff, 0, l);
                }
                byte[] body = baos.toByteArray();
                baos.flush();
                baos.close();

                request.handleResponse(body);
            } else {
                Logger.warn("GamePlatformSDK", "REQUEST ACT: " + request.getAct() + " HTTP ERR: " + responseCode);
                request.setResult(-1, request.formatMessage("http %d",
                        responseCode));
            }
        } catch (IOException e) {
            Logger.debug(HttpRequester.class.getSimpleName(), e.toString());
            failConnect(request, callback);
            e.printStackTrace();
            if (e instanceof SocketTimeoutException) {
                StatsReporter.getInstance().reportTimeout(request.getAct(), request.getUrl());
            }
        } catch (Exception exp) {
            Logger.debug(HttpRequester.class.getSimpleName(), exp.toString());
            fail(request, callback, exp.getMessage());
            exp.printStackTrace();
        } finally {
            disconnect(con);
        }
    }

}
