/*
 * One result: an integer code, a text description and typed extra data.
 */
package com.baidu.platformsdk;

public interface ICallback<T> {
    void onCallback(int resultCode, String resultDesc, T extraData);
}
