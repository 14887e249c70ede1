/*
 * Shows one video's detail screen: it reads a video id from the launching intent, fetches that
 * video's detail from the API and fills the player, text views and buttons from the response, then
 * lets the user like, collect, share or pay. The fetched detail is kept in videoDetail, and the
 * click handlers and most player callbacks read it, so they rely on a fetch having already
 * succeeded. The first fetch in init shows a loading indicator and closes the screen on failure;
 * later fetches from onResume and from the pay-success event run silently. The player reports
 * start, membership, payment and Wi-Fi prompts back through the IListener methods implemented
 * here.
 */
package obvivia.com.app.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.DisplayUtil;
import com.base.common.commonutils.MoneyUtil;
import com.base.common.commonutils.PicassoOperate;
import com.base.umshare.ShareData;
import com.base.umshare.ShareManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.api.ben.DeletePlayRecordReqData;
import obvivia.com.app.api.ben.GetCategryReqData;
import obvivia.com.app.api.ben.GetVideoDetailReqData;
import obvivia.com.app.bean.DeviceSignData;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.bean.VideoDetail;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;
import obvivia.com.app.utils.Utils;
import obvivia.com.app.view.PayDialog;
import obvivia.com.app.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * AndroidAnnotations builds a subclass of this activity, named VideoDetailActivity_, that binds
 * the ViewById fields and then calls init, so those fields are null before init runs.
 */
@EActivity(R.layout.activity_video_detail)
public class VideoDetailActivity extends BaseActivity implements JCVideoPlayerStandard.IListener
        , ShareManager.ShareResult {

    @ViewById(R.id.video_play)
    JCVideoPlayerStandard video_play;

    @ViewById(R.id.video_name)
    TextView video_name;
    @ViewById(R.id.video_type)
    TextView video_type;

    @ViewById(R.id.video_des)
    TextView video_des;

    @ViewById(R.id.play_count)
    TextView play_count;
    @ViewById(R.id.video_time)
    TextView video_time;

    @ViewById(R.id.video_money)
    TextView video_money;

    @ViewById(R.id.collection)
    ImageView collection;
    @ViewById(R.id.zang)
    ImageView zang;
    @ViewById(R.id.share)
    ImageView share;

    @ViewById(R.id.activity_video_detail)
    LinearLayout activity_video_detail;

    @ViewById(R.id.go_buy)
    Button go_buy;


    //体感监听
    JCVideoPlayer.JCAutoFullscreenListener mSensorEventListener;
    /**
     * The sensor manager and the auto-fullscreen listener are both created in init, and onResume
     * registers the listener for the accelerometer while onPause unregisters it, so the two calls
     * stay paired.
     */
    SensorManager mSensorManager;

    /**
     * Null until the first successful fetch reaches initView; each later fetch replaces it, and
     * the like and collect handlers update its ifLike and ifCollect flags so the local copy agrees
     * with the views until then.
     */
    VideoDetail videoDetail;

    /**
     * Created lazily and shared by the buy button and the player's PayVip callback, so both
     * pay-event handlers in init can dismiss the same instance.
     */
    PayDialog payDialog;

    ShareDialog shareDialog;

    /**
     * Set only when AddPlayRecord succeeds, so after a failed request the next startPlay tries
     * again; it is never reset, and later refreshes do not record a new play.
     */
    boolean isplay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so the window setup comes
        // before super.onCreate.
        initWindows();
        super.onCreate(savedInstanceState);

    }

    /**
     * Sends the same detail request as init, but its subscriber gets null and ignores errors, so a
     * failed refresh leaves the current views unchanged. It relies on id having been set by init.
     */
    private void getDetail() {
        Api.getDefault(1).GetVideoDetail(new BaseRequest<>(new GetVideoDetailReqData(id)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<VideoDetail>(null) {
                    @Override
                    protected void Error(String message) {

                    }

                    @Override
                    protected void Next(VideoDetail response) {
                        initView(response);
                    }
                }.rxSubscriber);
    }

    private void initWindows() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
    }

    /**
     * Remains 0 until init reads the "videoid" extra, and 0 is also the value used when that extra
     * is absent.
     */
    long id = 0;

    /**
     * Runs once the views are bound. It creates the sensor objects, reads the id, starts the first
     * detail fetch, subscribes to the two payment events and refreshes the session's user info.
     */
    @AfterViews
    public void init() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new JCVideoPlayer.JCAutoFullscreenListener();//监听体感旋转
        id = getIntent().getExtras().getLong("videoid", 0);
        Api.getDefault(1).GetVideoDetail(new BaseRequest<>(new GetVideoDetailReqData(id)))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<VideoDetail>(this, "正在加载", true) {
                    @Override
                    protected void Error(String message) {
                        // A failed first load shows the message and closes the screen, so the rest
                        // of the activity never has to run with a null videoDetail from this path.
                        Toast.makeText(VideoDetailActivity.this, message, Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    protected void Next(VideoDetail response) {
                        initView(response);
                    }
                }.rxSubscriber);
        // The "pay_success" event can still carry the text "pay_fail", and then it only dismisses
        // the dialog. Any other payload refetches the detail, so the new lookPerm is applied to
        // the buy button and the player.
        mRxManager.on("pay_success", new Action1<String>() {
            @Override
            public void call(String s) {
                if ("pay_fail".equals(s)) {
                    if (payDialog != null) payDialog.dismiss();
                } else {
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    getDetail();
                }
            }
        });
        // On a payment failure the dialog is closed and the event's payload string is shown to the
        // user as a long toast.
        mRxManager.on("pay_fail", new Action1<String>() {
            @Override
            public void call(String s) {
                if (payDialog != null) payDialog.dismiss();
                showLongToast(s);
            }
        });

        // Stores the latest user info in Session, and the share button later reads the share URL
        // from it. Errors are ignored, so whatever Session held before stays.
        Api.getDefault(1).getUserInfo(new BaseRequest<>(new BaseReq()))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<UserInfo>(this) {
                    @Override
                    protected void Error(String message) {

                    }

                    @Override
                    protected void Next(UserInfo response) {
                        Session.setUserinfo(response);
                    }
                }.rxSubscriber);


    }

    /**
     * Formats a number of seconds as zero-padded HH:MM:SS. For example, 3725 gives h=1, m=125/60=2
     * and s=5, which is "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
     */
    private String covert(int totalSeconds) {
        String t = "";
        int h = totalSeconds / 3600;
        if (h > 9) {
            t = t + h + ":";
        } else {
            t = t + "0" + h + ":";
        }
        int m = totalSeconds % 3600 / 60;
        if (m > 9) {
            t = t + m + ":";
        } else {
            t = t + "0" + m + ":";
        }
        // Taking % 3600 and then % 60 gives the same result as totalSeconds % 60.
        int s = totalSeconds % 3600 % 60;
        if (s > 9) {
            t = t + s;
        } else {
            t = t + "0" + s;
        }
        return t;
    }

    /**
     * Sizes the player to 16:9 of the screen width before filling the views. For example, a width
     * of 1080 gives 1080*9/16 = 607 with integer division.
     */
    public void initView(VideoDetail item) {
        int width = DisplayUtil.getScreenWidth(this);
        int height = width * 9 / 16;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) video_play.getLayoutParams();
        layoutParams.height = height;
        video_play.setLayoutParams(layoutParams);


        this.videoDetail = item;
        play_count.setText(Utils.NumberCovert(videoDetail.getPlayNum()));
        // These selected states are what submit checks to choose between adding and deleting a
        // like or a collection, so they must match the server's ifCollect and ifLike flags.
        collection.setSelected(item.getIfCollect() == 1);
        zang.setSelected(item.getIfLike() == 1);
        video_name.setText(item.getVideoName());
        video_time.setText(covert(item.getVideoTime()));
        video_des.setText(videoDetail.getRemark());
        PicassoOperate.displaybig(this, videoDetail.getImageUrl(), video_play.thumbImageView);
        video_play.setUp(videoDetail.getUrl(), 0, item.getVideoName());
        // Registering this activity as the listener routes startPlay, joinmemer, PayVip, back and
        // showWifi to the methods below.
        video_play.setListener(this);

        video_play.looping = true;//循环播放
        // Each call resets this static flag from Session, so a true value set by SureListener is
        // replaced on the next refresh.
        JCVideoPlayerStandard.setWifiTipDialogShowed(Session.Is3GLook());//判断是否进行过3G观看

        // Payment types 0, 1 and 2 are handled. Any other value leaves the type, price and buy
        // button as the layout or an earlier fetch left them.
        switch (videoDetail.getPayType()) {
            case 0:
                video_type.setText("免费");
                //支付按钮
                go_buy.setVisibility(View.GONE);
                video_money.setText("");
                break;
            case 1:
                video_type.setText("vip");
                //支付按钮
                go_buy.setVisibility(View.GONE);
                video_money.setText("");
                video_play.setIsshowMember(videoDetail.getLookPerm() == 1);//判断用户vip 显示加入vip按钮
                break;
            // For paid videos, lookPerm 0 hides the buy button and the price. Any other value
            // shows the charge formatted by MoneyFomatWithTwoPoint after "￥" and turns on the
            // player's pay prompt.
            case 2:
                video_type.setText("收费");
                //支付按钮
                if (videoDetail.getLookPerm() == 0) {
                    go_buy.setVisibility(View.GONE);
                    video_money.setText("");
                    video_play.setIsshowvip(false);
                } else {
                    go_buy.setVisibility(View.VISIBLE);
                    video_money.setText("￥" + MoneyUtil.MoneyFomatWithTwoPoint(videoDetail.getCharge()));
                    video_play.setIsshowvip(true);
                }
                break;
        }
    }

    /**
     * One handler serves all four views. Like and collect turn off the tapped view while a request
     * is in flight, so repeated taps cannot send a second request, and they turn it back on in
     * both Error and Next. The selected state and the videoDetail flag change only on success.
     */
    @Click({R.id.share, R.id.zang, R.id.collection, R.id.go_buy})
    public void submit(View view) {
        switch (view.getId()) {
            case R.id.share:

                if (shareDialog == null) {
                    // The dialog is built once with this activity as its ShareResult. The share
                    // data is rebuilt on every tap from the current detail and the session's share
                    // URL.
                    shareDialog = new ShareDialog(this, this);
                }
                ShareData shareData = new ShareData();
                shareData.setTitle(videoDetail.getVideoName());
                shareData.setContent(videoDetail.getRemark());
                shareData.setImageUrl(videoDetail.getImageUrl());
                shareData.setUrl(Session.getUserinfo().getShareUrl());
                shareDialog.show(shareData);
                break;
            case R.id.zang:
                // A selected view means the video is already liked, so the tap deletes the like;
                // otherwise it adds one.
                if (zang.isSelected()) {
                    zang.setEnabled(false);
                    Api.getDefault(1).DeleteOnePraiseRecord(new BaseRequest<>(new GetCategryReqData(videoDetail.getId())))
                            .compose(RxSchedulers.io_main())
                            .subscribe(new RxResquest<DeviceSignData>(this) {
                                @Override
                                protected void Error(String message) {
                                    zang.setEnabled(true);
                                    Toast.makeText(VideoDetailActivity.this, "取消点赞失败", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                protected void Next(DeviceSignData response) {
                                    zang.setEnabled(true);
                                    zang.setSelected(false);
                                    videoDetail.setIfLike(0);
                                    Toast.makeText(VideoDetailActivity.this, "取消点赞成功", Toast.LENGTH_LONG).show();
                                }
                            }.rxSubscriber);
                } else {
                    zang.setEnabled(false);
                    Api.getDefault(1).AddPraiseRecord(new BaseRequest<>(new GetCategryReqData(videoDetail.getId())))
                            .compose(RxSchedulers.io_main())
                            .subscribe(new RxResquest<DeviceSignData>(this) {
                                @Override
                                protected void Error(String message) {
                                    zang.setEnabled(true);
                                    Toast.makeText(VideoDetailActivity.this, "点赞失败", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                protected void Next(DeviceSignData response) {
                                    zang.setEnabled(true);
                                    zang.setSelected(true);
                                    videoDetail.setIfLike(1);
                                    Toast.makeText(VideoDetailActivity.this, "点赞成功", Toast.LENGTH_LONG).show();
                                }
                            }.rxSubscriber);
                }


                break;
            case R.id.collection:
                if (collection.isSelected()) {
                    collection.setEnabled(false);
                    // Deleting a collection takes a list of ids, so the single id is wrapped in a
                    // list, while adding takes the single id.
                    List<Long> videoIds = new ArrayList<>();
                    videoIds.add(videoDetail.getId());
                    Api.getDefault(1).DeleteCollectionRecord(new BaseRequest<>(new DeletePlayRecordReqData(videoIds)))
                            .compose(RxSchedulers.io_main())
                            .subscribe(new RxResquest<DeviceSignData>(this) {
                                @Override
                                protected void Error(String message) {
                                    collection.setEnabled(true);
                                    Toast.makeText(VideoDetailActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                protected void Next(DeviceSignData response) {
                                    collection.setEnabled(true);
                                    collection.setSelected(false);
                                    videoDetail.setIfCollect(0);
                                    Toast.makeText(VideoDetailActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
                                }
                            }.rxSubscriber);
                } else {
                    collection.setEnabled(false);
                    Api.getDefault(1).AddCollectionRecord(new BaseRequest<>(new GetCategryReqData(videoDetail.getId())))
                            .compose(RxSchedulers.io_main())
                            .subscribe(new RxResquest<DeviceSignData>(this) {
                                @Override
                                protected void Error(String message) {
                                    collection.setEnabled(true);
                                    Toast.makeText(VideoDetailActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                protected void Next(DeviceSignData response) {
                                    collection.setEnabled(true);
                                    collection.setSelected(true);
                                    videoDetail.setIfCollect(1);
                                    Toast.makeText(VideoDetailActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                                }
                            }.rxSubscriber);
                }
                break;
            case R.id.go_buy:
                if (payDialog == null) {
                    payDialog = new PayDialog(this);
                }
                // The dialog receives the current detail on every show, so it uses the data from
                // the latest refresh.
                payDialog.show(videoDetail);

                break;
        }
    }

    /**
     * Used only in onActivityResult, where it hands results to the matching single sign-on
     * handler.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    public void shareSuccess(int type) {
        // Only a successful share closes the dialog; a failed or cancelled share leaves it open
        // for another try.
        if (shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void shareFail(int type) {

    }

    @Override
    public void shareCancel(int type) {

    }

    @Override
    public void startPlay() {
        // The check happens before the request is sent, so taps that come before the first
        // response can each send a request.
        if (!isplay) {
            Api.getDefault(1).AddPlayRecord(new BaseRequest<>(new GetCategryReqData(videoDetail.getId())))
                    .compose(RxSchedulers.io_main())
                    .subscribe(new RxResquest<DeviceSignData>(this) {
                        @Override
                        protected void Error(String message) {

                        }

                        @Override
                        protected void Next(DeviceSignData response) {
                            isplay = true;
                        }
                    }.rxSubscriber);
        }

    }

    @Override
    public void joinmemer() {
        // Opens the membership payment screen.
        startActivity(PayMemberActivity_.class);
    }

    @Override
    public void PayVip() {
        // Opens the same lazily created dialog as the buy button, with the current detail.
        if (payDialog == null) {
            payDialog = new PayDialog(this);
        }
        payDialog.show(videoDetail);
    }

    @Override
    public void back() {
        finish();
    }

    @Override
    public void showWifi() {
        // Asks before playing on a non-Wi-Fi network. SureListener below starts playback once the
        // user confirms.
        showdialog("提示", "当前网络为非Wifi环境，是否继续观看", new String[]{"返回", "继续"});
    }


    @Override
    public void SureListener() {
        // Starts the playback that the Wi-Fi prompt held back, then marks the tip as shown in the
        // player's static state.
        super.SureListener();
        video_play.startPlayLogic();
        JCVideoPlayerStandard.setWifiTipDialogShowed(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after init, so opening the screen
        // sends the detail request twice.
        getDetail();
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
        // Releasing all videos stops playback whenever the screen leaves the foreground, and that
        // goes along with unregistering the rotation sensor.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The activity only closes when the player does not handle the back press itself.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code selects the single sign-on handler, if there is one, that should
        // receive this result.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
