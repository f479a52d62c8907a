/*
 * Stand-in for OSETVideoContentFragmentListener of the kc openset ad SDK (com.kc.openset.listener):
 * the video content fragment, or why there is none, and its playback events.
 */
package com.kc.openset.listener;

import androidx.fragment.app.Fragment;

public interface OSETVideoContentFragmentListener {
    void loadSuccess(Fragment fragment);

    void onError(String errorCode, String errorMessage);

    void startVideo(int position, boolean isAd);

    void pauseVideo(int position, boolean isAd);

    void resumeVideo(int position, boolean isAd);

    void endVideo(int position, boolean isAd);
}
