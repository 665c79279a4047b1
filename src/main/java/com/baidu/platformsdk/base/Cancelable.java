/*
 * A task that a caller can stop by calling cancel.
 */
package com.baidu.platformsdk.base;

public interface Cancelable {
    void cancel();
}
