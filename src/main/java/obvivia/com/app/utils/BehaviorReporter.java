/*
 * Builds one behaviour event for each call about a video or document being viewed, fills it with
 * device, app and network details, and sends it through the API. reportVideo and reportDocument
 * each return early unless a context, a target and a logged-in session are present. They then fill
 * a fresh UserBehaviorReqData and subscribe to reportBehavior with empty callbacks, so no result
 * or error reaches the caller. getNetworkType is shared by both to label the connection, and the
 * class keeps no state between calls.
 */
package obvivia.com.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.UserBehaviorReqData;
import obvivia.com.app.bean.DeviceSignData;
import obvivia.com.app.bean.VideoDetail;

import java.util.UUID;

public final class BehaviorReporter {
    /**
     * Event type strings for callers to pass as eventType; neither method checks which one it
     * receives, and any string is sent as given.
     */
    public static final String VIDEO_PLAY = "VIDEO_PLAY";
    public static final String VIDEO_PAUSE = "VIDEO_PAUSE";
    public static final String VIDEO_PROGRESS = "VIDEO_PROGRESS";
    public static final String VIDEO_COMPLETE = "VIDEO_COMPLETE";
    public static final String VIDEO_CLICK = "VIDEO_CLICK";
    public static final String VIDEO_ERROR = "VIDEO_ERROR";
    public static final String DOCUMENT_OPEN = "DOCUMENT_OPEN";
    public static final String DOCUMENT_READ = "DOCUMENT_READ";
    public static final String DOCUMENT_COMPLETE = "DOCUMENT_COMPLETE";

    private BehaviorReporter() {
    }

    public static void reportVideo(Context context,
                                   VideoDetail detail,
                                   String eventType,
                                   int durationSeconds,
                                   int progressSeconds,
                                   int totalSeconds,
                                   boolean completed) {
        // Returns without sending anything when there is no context, no video or no logged-in
        // session.
        if (context == null || detail == null || !Session.Islogin()) {
            return;
        }

        UserBehaviorReqData reqData = new UserBehaviorReqData();
        reqData.setEventType(eventType);
        // A random UUID with its four hyphens removed gives a 32-character hex id that is new for
        // every call, so each event can be told apart.
        reqData.setClientEventId(UUID.randomUUID().toString().replace("-", ""));
        reqData.setTargetType("VIDEO");
        reqData.setTargetId(detail.getId());
        reqData.setVideoName(detail.getVideoName());
        // The video's two category names are sent as course and chapter.
        reqData.setCourseName(detail.getCategoryName1());
        reqData.setChapterName(detail.getCategoryName2());
        reqData.setSourcePage("video_detail");
        reqData.setEventTime(System.currentTimeMillis());
        reqData.setDurationSeconds(durationSeconds);
        reqData.setProgressSeconds(progressSeconds);
        reqData.setVideoDurationSeconds(totalSeconds);
        reqData.setCompleted(completed);
        reqData.setDeviceId(Session.getDevicesn());
        reqData.setDeviceModel(android.os.Build.MODEL);
        reqData.setOsVersion(Build.VERSION.RELEASE);
        // Version and network type both read from the context, which the guard above has checked
        // is not null.
        reqData.setAppVersion(Utils.getVersion(context));
        reqData.setNetworkType(getNetworkType(context));

        // Both callbacks are empty, and any exception thrown while setting up the call is caught
        // and discarded, so a failed report never reaches the caller.
        try {
            Api.getDefault(1)
                    .reportBehavior(new BaseRequest<>(reqData))
                    .compose(RxSchedulers.io_main())
                    .subscribe(new RxResquest<DeviceSignData>(null) {
                        @Override
                        protected void Next(DeviceSignData info) {
                        }

                        @Override
                        protected void Error(String msg) {
                        }
                    }.rxSubscriber);
        } catch (Exception ignored) {
        }
    }

    public static void reportDocument(Context context,
                                      String docName,
                                      long docId,
                                      String courseName,
                                      String chapterName,
                                      int durationSeconds,
                                      boolean completed,
                                      String eventType) {
        // Same guard as reportVideo, with docName standing in for the video; courseName and
        // chapterName may be null and are sent as given.
        if (context == null || docName == null || !Session.Islogin()) {
            return;
        }

        UserBehaviorReqData reqData = new UserBehaviorReqData();
        reqData.setEventType(eventType);
        reqData.setClientEventId(UUID.randomUUID().toString().replace("-", ""));
        reqData.setTargetType("DOCUMENT");
        reqData.setTargetId(docId);
        // The document name is carried in the video-name field.
        reqData.setVideoName(docName);
        reqData.setCourseName(courseName);
        reqData.setChapterName(chapterName);
        reqData.setSourcePage("document_detail");
        reqData.setEventTime(System.currentTimeMillis());
        reqData.setDurationSeconds(durationSeconds);
        // Documents have no playback position or length, so both are sent as zero.
        reqData.setProgressSeconds(0);
        reqData.setVideoDurationSeconds(0);
        reqData.setCompleted(completed);
        reqData.setDeviceId(Session.getDevicesn());
        reqData.setDeviceModel(android.os.Build.MODEL);
        reqData.setOsVersion(Build.VERSION.RELEASE);
        reqData.setAppVersion(Utils.getVersion(context));
        reqData.setNetworkType(getNetworkType(context));

        // Sent, and its result and failures ignored, exactly as in reportVideo.
        try {
            Api.getDefault(1)
                    .reportBehavior(new BaseRequest<>(reqData))
                    .compose(RxSchedulers.io_main())
                    .subscribe(new RxResquest<DeviceSignData>(null) {
                        @Override
                        protected void Next(DeviceSignData info) {
                        }

                        @Override
                        protected void Error(String msg) {
                        }
                    }.rxSubscriber);
        } catch (Exception ignored) {
        }
    }

    /**
     * Maps the active network to OFFLINE, WIFI, MOBILE or OTHER; any exception, including one from
     * a null connectivity service, gives UNKNOWN.
     */
    private static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, counts as OFFLINE.
            if (info == null || !info.isConnected()) {
                return "OFFLINE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
            return "OTHER";
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }
}
