/*
 * Checks that IMOValueCallBack.onSuss declares JSONException, so a Java implementation may throw
 * it and callers must handle it. Compiling the anonymous class is part of the check, and the catch
 * shows that the exception reaches the caller with its message intact.
 */
package com.obnetra.push.sdk.base.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;

public class IMOValueCallBackTest {
    @Test
    public void javaImplementationMayThrowJSONException() {
        IMOValueCallBack<String> callBack = new IMOValueCallBack<String>() {
            @Override
            public void onSuss(String value) throws JSONException {
                throw new JSONException(value);
            }

            @Override
            public void onFail(int code, String error) {
            }
        };
        try {
            callBack.onSuss("bad json");
            fail();
        } catch (JSONException e) {
            assertEquals("bad json", e.getMessage());
        }
    }
}
