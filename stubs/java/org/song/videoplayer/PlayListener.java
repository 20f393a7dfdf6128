// Stand-in for the QSVideoPlayer library's player listener (org.song.videoplayer.PlayListener).
package org.song.videoplayer;

public interface PlayListener {
    void onStatus(int status);

    void onMode(int mode);

    void onEvent(int what, Integer... extra);
}
