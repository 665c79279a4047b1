/*
 * Implemented by the game: the SDK gets the game's screen from it, and shows or hides one loading
 * indicator through it.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.Context;

/**
 * What the game hands to the SDK's login views: its screen and its loading indicator.
 */
public interface LoginHost {
    Activity getActivity();

    Context getContext();

    void showLoading(String message);

    void showLoadingMessage(int resId);

    void hideLoading();
}
