/*
 * Plain JUnit check, without Robolectric, that UrlConfig.reset puts unionGameUrl back to its
 * starting value and clears accessToken and loggedIn after all three were changed.
 */
package com.baidu.platformsdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlConfigTest {
    @Test
    public void resetRestoresTheOnlineSettings() {
        String online = UrlConfig.unionGameUrl;
        UrlConfig.setUnionGameUrl("http://127.0.0.1:1/call");
        UrlConfig.accessToken = "token";
        UrlConfig.loggedIn = true;
        UrlConfig.reset();
        assertEquals(online, UrlConfig.unionGameUrl);
        assertNull(UrlConfig.accessToken);
        assertFalse(UrlConfig.loggedIn);
    }
}
