/* Stand-in for the Passport sign-in service (not rebuilt): just enough for the SDK's login code to run. */
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.shell.result.WebAuthResult;

public interface WebAuthListener {
    void beforeSuccess(SapiAccount session);

    void onSuccess(WebAuthResult result);

    void onFailure(WebAuthResult result);
}
