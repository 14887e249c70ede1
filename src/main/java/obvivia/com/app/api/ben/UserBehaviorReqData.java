/*
 * Request body describing one user action on a video or document, plus the device and app context
 * it happened in. The event fields say what happened and the device fields say where. Most fields
 * have setters only, because the object is built and sent rather than read back. Unset numeric
 * fields stay 0 and completed stays false.
 */
package obvivia.com.app.api.ben;

/**
 * One user-behaviour event (video or document) as built by BehaviorReporter. Times are in
 * seconds, eventTime in epoch milliseconds.
 */
public class UserBehaviorReqData extends BaseReq {
    private String eventType;
    /**
     * An id chosen on the client for this single event.
     */
    private String clientEventId;
    private String targetType;
    private long targetId;
    private String videoName;
    private String courseName;
    private String chapterName;
    private String sourcePage;
    private long eventTime;
    /**
     * The three second counts are int, unlike eventTime, which is a long because epoch
     * milliseconds exceed the int range of about 2.1 billion.
     */
    private int durationSeconds;
    private int progressSeconds;
    private int videoDurationSeconds;
    /**
     * Set by the caller; nothing here compares progressSeconds with videoDurationSeconds to derive
     * it.
     */
    private boolean completed;
    /**
     * The device fields are filled for every event, so each event carries its own device and app
     * context.
     */
    private String deviceId;
    private String deviceModel;
    private String osVersion;
    private String appVersion;
    private String networkType;

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setSourcePage(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public void setProgressSeconds(int progressSeconds) {
        this.progressSeconds = progressSeconds;
    }

    public void setVideoDurationSeconds(int videoDurationSeconds) {
        this.videoDurationSeconds = videoDurationSeconds;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
