// Stand-in for the QSVideoPlayer library's player view (org.song.videoplayer.DemoQSVideoView): a
// FrameLayout that plays through the platform's VideoView and lays the layout of getLayoutId() (if
// any) over it, then calls initView(). The listener hears status 5 when playback completes.
package org.song.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class DemoQSVideoView extends FrameLayout {
    /** The status the callers read as "playback completed". */
    private static final int STATUS_COMPLETED = 5;
    private final VideoView videoView;
    private PlayListener playListener;

    public DemoQSVideoView(Context context) {
        this(context, null);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(mp -> {
            if (playListener != null) {
                playListener.onStatus(STATUS_COMPLETED);
            }
        });
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            inflate(context, layoutId, this);
        }
        initView();
    }

    /** The controls' layout laid over the video; none by default. */
    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setUp(String url, Object... objects) {
        videoView.setVideoURI(Uri.parse(url));
    }

    public void play() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** The playback position in milliseconds. */
    public int getPosition() {
        return videoView.getCurrentPosition();
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    /** There is no floating window here. */
    public boolean isSystemFloatMode() {
        return false;
    }

    public void quitWindowFloat() {
    }

    public void release() {
        videoView.stopPlayback();
    }
}
