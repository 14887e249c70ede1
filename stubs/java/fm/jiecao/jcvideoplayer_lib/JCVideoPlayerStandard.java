/*
 * Stand-in for the app's modified JieCao video player (fm.jiecao.jcvideoplayer_lib.*), whose
 * members exist in no published version. A small working replacement: the standard player screen
 * (cover image, start button, title bar, and the member and paid-video overlays), built in code.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The player with its controls. Pressing start plays the video, asking the listener first when the
 * network is not Wi-Fi and that was not accepted yet; the member and paid-video overlays cover the
 * player and lead to joining or buying instead.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    /**
     * What the player asks its screen to do.
     */
    public interface IListener {
        /** Playback of the video was started. */
        void startPlay();

        /** The user wants to join membership to watch. */
        void joinmemer();

        /** The user wants to buy the video to watch. */
        void PayVip();

        /** The back button of the title bar was pressed. */
        void back();

        /** Playback waits for the user to accept watching without Wi-Fi. */
        void showWifi();
    }

    /** Whether watching without Wi-Fi was accepted, for every player. */
    private static boolean wifiTipDialogShowed;

    public static void setWifiTipDialogShowed(boolean showed) {
        wifiTipDialogShowed = showed;
    }

    public ImageView thumbImageView;
    public ImageView startButton;
    private final ProgressBar loadingProgressBar;
    private final TextView titleTextView;
    private final TextView messageTextView;
    private final LinearLayout memberLayout;
    private final LinearLayout vipLayout;

    private IListener listener;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        loadingProgressBar = new ProgressBar(context);
        addView(loadingProgressBar, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        messageTextView = text(context, 14);
        addView(messageTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView backButton = text(context, 22);
        backButton.setText("‹");
        backButton.setPadding(dp(12), 0, dp(12), 0);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreen) {
                    exitFullscreen();
                } else if (listener != null) {
                    listener.back();
                }
            }
        });
        titleBar.addView(backButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(44)));
        titleTextView = text(context, 16);
        titleTextView.setSingleLine(true);
        titleBar.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        memberLayout = overlay(context, "该视频为会员专享", "加入会员", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.joinmemer();
                }
            }
        });
        vipLayout = overlay(context, "该视频需付费观看", "立即购买", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.PayVip();
                }
            }
        });
        // The title bar stays above the overlays, so back still works.
        titleBar.bringToFront();

        onStateChanged();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView text(Context context, int sp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return textView;
    }

    /**
     * A hidden layer over the player with a message and a button.
     */
    private LinearLayout overlay(Context context, String message, String action, OnClickListener onAction) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xCC000000);
        // Takes the touches, so the player below cannot be started.
        layout.setClickable(true);
        TextView messageView = text(context, 15);
        messageView.setText(message);
        layout.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView button = text(context, 15);
        button.setText(action);
        button.setTextColor(0xFFFFD27A);
        button.setPadding(dp(16), dp(8), dp(16), dp(8));
        button.setOnClickListener(onAction);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(12);
        layout.addView(button, params);
        layout.setVisibility(GONE);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean setUp(String url, int screen, Object... objects) {
        boolean set = super.setUp(url, screen, objects);
        if (objects != null && objects.length > 0 && objects[0] != null) {
            titleTextView.setText(objects[0].toString());
        }
        return set;
    }

    /**
     * Shows or hides the layer asking to join membership; showing it stops this player.
     */
    public void setIsshowMember(boolean show) {
        showOverlay(memberLayout, show);
    }

    /**
     * Shows or hides the layer asking to buy the video; showing it stops this player.
     */
    public void setIsshowvip(boolean show) {
        showOverlay(vipLayout, show);
    }

    private void showOverlay(LinearLayout layout, boolean show) {
        layout.setVisibility(show ? VISIBLE : GONE);
        if (show && state != STATE_NORMAL && state != STATE_ERROR) {
            releaseAllVideos();
        }
    }

    private void onStartClick() {
        switch (state) {
            case STATE_PLAYING:
                pausePlay();
                break;
            case STATE_PAUSE:
                resumePlay();
                break;
            case STATE_PREPARING:
                break;
            default:
                if (!wifiTipDialogShowed && !isWifi() && listener != null) {
                    listener.showWifi();
                } else {
                    startPlayLogic();
                }
                break;
        }
    }

    private boolean isWifi() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void startPlayLogic() {
        super.startPlayLogic();
        if (state == STATE_PREPARING && listener != null) {
            listener.startPlay();
        }
    }

    @Override
    protected void onStateChanged() {
        if (startButton == null) {
            // Still being built.
            return;
        }
        thumbImageView.setVisibility(state == STATE_PLAYING || state == STATE_PAUSE ? GONE : VISIBLE);
        startButton.setVisibility(state == STATE_PREPARING ? GONE : VISIBLE);
        startButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
        loadingProgressBar.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        messageTextView.setText(state == STATE_ERROR ? "播放失败，点击重试" : "");
    }
}
