/*
 * Callback delivering a typed success value or an error code and message.
 */
package com.obnetra.push.sdk.base.listener

import org.json.JSONException

interface IMOValueCallBack<T> {
    /**
     * Success handlers may throw JSONException to the caller.
     */
    @Throws(JSONException::class)
    fun onSuss(t: T)
    fun onFail(code: Int, error: String)
}
