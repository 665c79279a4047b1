/* Stand-in for the Passport sign-in service (not rebuilt): just enough for the SDK's login code to run. */
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    volatile SapiAccount session;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public SapiAccount getSession() {
        return session;
    }

    public void logout() {
        session = null;
    }
}
