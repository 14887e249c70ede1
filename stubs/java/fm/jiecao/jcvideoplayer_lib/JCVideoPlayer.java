/*
 * Stand-in for the app's modified JieCao video player (fm.jiecao.jcvideoplayer_lib.*), whose
 * members exist in no published version. A small working replacement: a FrameLayout that plays the
 * address it was set up with through Android's MediaPlayer onto a TextureView.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Plays one video address. Only one player plays at a time: starting one releases the other.
 */
public class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PLAYING = 2;
    protected static final int STATE_PAUSE = 3;
    protected static final int STATE_ERROR = 4;

    /** The player that holds the MediaPlayer, if any. */
    private static JCVideoPlayer current;

    /** Plays the video again from the start when it ends. */
    public boolean looping;

    protected String url;
    protected int state = STATE_NORMAL;
    protected boolean fullscreen;

    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer mediaPlayer;

    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the address to play; screen is the screen mode and objects[0], if given, the title. The
     * same address again keeps what is playing and returns false.
     */
    public boolean setUp(String url, int screen, Object... objects) {
        // The screen argument is not used here, whereas the JieCao player keeps it as its current
        // screen mode.
        if (this.url != null && this.url.equals(url)) {
            return false;
        }
        if (current == this) {
            releaseAllVideos();
        }
        this.url = url;
        setState(STATE_NORMAL);
        return true;
    }

    /**
     * Starts loading and playing the address, in place of whatever played before.
     */
    public void startPlayLogic() {
        releaseAllVideos();
        current = this;
        // Each start makes a new MediaPlayer owned by this view, whereas the JieCao library shares
        // one player through its media manager.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setLooping(looping);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
            setState(STATE_ERROR);
            return;
        }
        setState(STATE_PREPARING);
    }

    protected void pausePlay() {
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSE);
        }
    }

    protected void resumePlay() {
        if (mediaPlayer != null && state == STATE_PAUSE) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (current == this) {
            current = null;
        }
    }

    private void setState(int state) {
        this.state = state;
        onStateChanged();
    }

    /**
     * Called after every change of state, for subclasses to show it.
     */
    protected void onStateChanged() {
    }

    /**
     * Stops and releases the playing video, leaving fullscreen first.
     */
    public static void releaseAllVideos() {
        JCVideoPlayer player = current;
        if (player == null) {
            return;
        }
        if (player.fullscreen) {
            player.exitFullscreen();
        }
        player.release();
        player.setState(STATE_NORMAL);
    }

    /**
     * Handles a back press: leaves fullscreen and returns true, or returns false when not in
     * fullscreen.
     */
    public static boolean backPress() {
        JCVideoPlayer player = current;
        if (player != null && player.fullscreen) {
            player.exitFullscreen();
            return true;
        }
        return false;
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Moves the player over the whole window in landscape; orientation is one of
     * ActivityInfo.SCREEN_ORIENTATION_*LANDSCAPE.
     */
    protected void enterFullscreen(int orientation) {
        Activity activity = getActivity();
        if (fullscreen || activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(orientation);
        fullscreen = true;
        onStateChanged();
    }

    /**
     * Puts the player back where it was, in portrait.
     */
    protected void exitFullscreen() {
        if (!fullscreen) {
            return;
        }
        fullscreen = false;
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        normalParent = null;
        normalParams = null;
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        onStateChanged();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (fullscreen) {
            exitFullscreen();
        }
        release();
        setState(STATE_NORMAL);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (fullscreen) {
            exitFullscreen();
        }
        release();
        setState(STATE_ERROR);
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Turns fullscreen on when the device is held sideways while a video plays, and off when it is
     * held upright again. Register it for the accelerometer.
     */
    public static class JCAutoFullscreenListener implements SensorEventListener {

        /** Gravity along an axis, in m/s², above which the device counts as held along it. */
        private static final float HELD = 7f;
        private static final long MIN_INTERVAL_MS = 1500;

        private long lastChange;

        @Override
        public void onSensorChanged(SensorEvent event) {
            JCVideoPlayer player = current;
            if (player == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now - lastChange < MIN_INTERVAL_MS) {
                return;
            }
            float x = event.values[0];
            float y = event.values[1];
            if (!player.fullscreen && player.state == STATE_PLAYING && Math.abs(x) > HELD && Math.abs(y) < HELD) {
                lastChange = now;
                player.enterFullscreen(x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (player.fullscreen && Math.abs(y) > HELD && Math.abs(x) < HELD) {
                lastChange = now;
                player.exitFullscreen();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
