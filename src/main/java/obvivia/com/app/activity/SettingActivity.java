/*
 * Settings screen covering mobile-network viewing, password or phone binding, info pages,
 * feedback, cache clearing and logout. init reads Session to set the network toggle and the
 * password row label, then measures the cache directory. Two actions ask for confirmation first:
 * each sets showtype before showdialog, and the SureListener override reads it to turn mobile
 * viewing on or to run the cache-deleting observable. Logout calls the server or removes
 * third-party authorization, depending on Session.getLogType, then clears the session and restarts
 * at the login screen.
 */
package obvivia.com.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baseapp.AppManager;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.CacheFileManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.ApiConstants;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewById(R.id.cachecount)
    TextView cachecount;
    /**
     * Bytes measured in the cache directory. Zero makes the clear-cache row toast instead of
     * asking, and it is reset to 0 after a successful clear.
     */
    long totalCache=0;
    @ViewById(R.id.sel_network)
    ImageView sel_network;
    @ViewById(R.id.txt_password)
    TextView txt_password;

    /**
     * 1 means the open dialog is the network toggle and 0 means cache clearing; it must be set
     * before showdialog because SureListener has only this field to tell them apart.
     */
    long showtype=0;

    @AfterViews
    public void init(){
        sel_network.setSelected(Session.Is3GLook());
        // Log type 0 gets the change-password label, and any other type gets bind-phone, matching
        // the set_password branch below.
        if(Session.getLogType()==0){
            txt_password.setText("修改密码");
        }else{
            txt_password.setText("绑定手机");
        }
        caluteCashData();
    }

    @Click({R.id.back,R.id.about,R.id.sel_network,R.id.set_contion,R.id.set_bqsm,R.id.set_fk,R.id.set_cache,R.id.set_password,R.id.logout})
    public void submit(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.about:
                Bundle bundle=new Bundle();
                bundle.putInt("type",0);
                startActivity(AboutActivity_.class,bundle);
                break;
            case R.id.sel_network:
                // Turning mobile viewing off takes effect at once; turning it on waits for the
                // dialog and is applied in SureListener with showtype 1.
                if(sel_network.isSelected()) {
                    sel_network.setSelected(false);
                    Session.set3GLook(sel_network.isSelected());
                }else{
                    showtype=1;
                    showdialog("","运营商网络下载可能会导致超额流量。确认开启？",new String[]{"取消","开启"});
                }
                break;
            case R.id.set_contion:
                startActivity(CallusActivity_.class);
                break;
            case R.id.set_bqsm:
                Bundle bundle1=new Bundle();
                bundle1.putInt("type",3);
                startActivity(AboutActivity_.class,bundle1);
                break;
            case R.id.set_fk:
                startActivity(FeedBackActivity_.class);
                break;

            case R.id.set_cache:
                // When storage permission was denied, caluteCashData never sets totalCache, so it
                // stays 0 and this toast is shown.
                if (totalCache==0){
                    showLongToast("您没有缓存文件");
                    return;
                }
                showtype=0;
                showdialog("","您确定要清除所有缓存吗",new String[]{"取消","确定"});

                break;
            case R.id.set_password:
                if(Session.getLogType()==0) {
                    startActivity(ChangePassActivity_.class);
                }else{
                    startActivity(BindMobileActivity_.class);
                }
                break;
            case R.id.logout:
                // Type 0 sends a Loginout request whose result is ignored, types 1 and 2 remove
                // third-party authorization, and other values do neither. The local logout below
                // runs without waiting for any of them.
                switch (Session.getLogType()){
                    case 0:
                        Api.getDefault(1).Loginout(new BaseRequest<>(new BaseReq())).compose(RxSchedulers.<String>io_main()).subscribe(
                                new RxResquest<String>(this) {
                                    @Override
                                    protected void Error(String message) {
                                    }

                                    @Override
                                    protected void Next(String response) {
                                    }
                                }.rxSubscriber
                        );
                        break;
                    case 1:
                        thirdLoginLogout(1);
                        break;
                    case 2:
                        thirdLoginLogout(2);
                        break;
                }

                //清除登出
                Session.Logout();
                // All activities are finished before LoginActivity_ is started, so the login
                // screen is the only one left.
                AppManager.getAppManager().finishAllActivity();
                startActivity(LoginActivity_.class);
                finish();
                break;
        }
    }

     /**
      * Counts the cache only when write-storage permission is granted; otherwise it shows 0B and
      * leaves totalCache unchanged.
      */
     private void caluteCashData(){
         if (ContextCompat.checkSelfPermission(this,
                 Manifest.permission.WRITE_EXTERNAL_STORAGE)
                 == PackageManager.PERMISSION_GRANTED) {

             totalCache = 0;

             File picassoCacheFile = new File(ApiConstants.CACHE_DIR);
             if (picassoCacheFile != null && picassoCacheFile.isDirectory()) {
                 totalCache += CacheFileManager.getFileSize(picassoCacheFile);
             }

             String totalCacheStr = "";

             // Units are decimal and use integer division: 999 gives "999B", 1,500 gives "1K" and
             // 2,500,000 gives "2M".
             if (totalCache >= 0 && totalCache < 1000) {
                 totalCacheStr = totalCache + "B";
             } else if (totalCache >= 1000 && totalCache < 1000 * 1000) {
                 totalCacheStr = totalCache / (1000) + "K";
             } else if (totalCache >= 1000 * 1000 && totalCache < 1000 * 1000 * 1000) {
                 totalCacheStr = totalCache / (1000) / (1000) + "M";
             } else {
                 totalCacheStr = totalCache / (1000) / (1000) / (1000) + "G";
             }
             cachecount.setText(totalCacheStr);
         }else{
             cachecount.setText("0B");
         }
     }

    /**
     * Removes the stored third-party authorization. Log type 1 maps to QQ and 2 to WEIXIN; any
     * other value leaves type null and nothing is deleted. The listener ignores the outcome.
     */
    private void thirdLoginLogout(int thirdLoginType) {
        UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
        if (controller != null )  {
            SHARE_MEDIA type = null;
            switch (thirdLoginType){
                case 1:
                    type = SHARE_MEDIA.QQ;
                    break;
                case 2:
                    type = SHARE_MEDIA.WEIXIN;
                    break;
            }
            if (type!=null){
                //删除第三方授权信息
                controller.deleteOauth(getApplicationContext(), type, new SocializeListeners.SocializeClientListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onComplete(int status, SocializeEntity entity) {
                    }
                });
            }

        }

    }
    /**
     * Runs when the confirmation dialog is accepted, and branches on the showtype set by the
     * action that opened it.
     */
    @Override
    public void SureListener() {
        super.SureListener();
        if(showtype==1){
            sel_network.setSelected(true);
            Session.set3GLook(sel_network.isSelected());
        }else{
            // Subscribing starts the deletion; onCompleted then resets the count and label on the
            // main thread, while onError does nothing, so a failure leaves the old size shown.
            observable.subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    totalCache=0;
                    cachecount.setText("0B");
                    showLongToast("清除缓存成功！");
                }
                @Override
                public void onError(Throwable e) {
                }
                @Override
                public void onNext(String s) {
                }
            });
        }
    }
    //清除缓存的
    Observable<String> observable=Observable.create(new Observable.OnSubscribe<String>() {
        @Override
        public void call(Subscriber<? super String> subscriber) {
            // Nothing runs until SureListener subscribes; the delete then happens on an IO thread,
            // and completion is signalled even when the directory does not exist.
            File picassoCacheFile = new File(ApiConstants.CACHE_DIR);
            if (picassoCacheFile != null && picassoCacheFile.isDirectory()) {
                CacheFileManager.deleteFile(picassoCacheFile);
            }
            subscriber.onCompleted();
        }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
}
