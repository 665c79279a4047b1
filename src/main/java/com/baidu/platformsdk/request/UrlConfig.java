/*
 * Process-wide static settings for the request layer: service URLs, the app key and login state,
 * all read and written directly as public fields. reset restores the domain mode, the login fields
 * and the two game URLs to their defaults. appKey, unionActionUrl and the password, security and
 * pay-reset URLs are left unchanged by reset.
 */
package com.baidu.platformsdk.request;

import com.baidu.platformsdk.DomainMode;

import java.util.Locale;

public final class UrlConfig {

    public static final Locale locale = Locale.US;
    public static DomainMode.Domain domainMode = DomainMode.Domain.DOMAIN_ONLINE;

    public static boolean loggedIn = false;
    public static int errorCode = 0;
    public static String accessToken = null;
    public static String userName = null;
    public static String sessionToken = null;

    public static String appKey = "<APP_KEY>";


    public static String unionActionUrl = "https://mg.gameplatform.example/member-union/useraction/call";

    /**
     * volatile so that a URL replaced by setUnionGameUrl or resetUrls on one thread is seen by
     * request threads.
     */
    public static volatile String unionGameUrl = "https://mg.gameplatform.example/member-union/game/call";
    public static volatile String cashGameUrl = "https://mg.gameplatform.example/member-cash/game/call";
    public static String passwordUrl = "https://wappass.gameplatform.example/wp/wappassword?adapter=3&skin=";
    public static String securityUrl = "https://wappass.gameplatform.example/wp/security?adapter=3&skin=";
    public static String payPasswordResetUrl = "https://mpay.paycenter.example/storemobile/SDKV3/PayPwd/reSet.shtml?AccessToken=";

    public static void setUnionGameUrl(String unionGameUrl) {
        UrlConfig.unionGameUrl = unionGameUrl;
    }

    /**
     * Assigns the same fixed URL whatever isDev is.
     */
    public static void setCashGameUrl(boolean isDev) {
        cashGameUrl = "https://mg.gameplatform.example/member-cash/game/call";
    }

    public static void reset() {
        domainMode = DomainMode.Domain.DOMAIN_ONLINE;
        loggedIn = false;
        errorCode = 0;
        accessToken = null;
        userName = null;
        sessionToken = null;
        resetUrls();
    }

    public static void resetUrls() {
        unionGameUrl = "https://mg.gameplatform.example/member-union/game/call";
        cashGameUrl = "https://mg.gameplatform.example/member-cash/game/call";
    }

}
