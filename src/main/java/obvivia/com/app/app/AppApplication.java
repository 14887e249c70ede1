/*
 * Application entry point that prepares process-wide services at startup: it installs MultiDex,
 * calls CYVELIXInitializer.init, creates the app folders, installs a Picasso singleton whose disk
 * cache lives in ApiConstants.CACHE_DIR, and starts JPush. When Session holds an empty device
 * serial it registers the device with the server in the background, and the reply's string becomes
 * the serial that later requests such as LoginReqData read. logout clears Session, finishes every
 * activity and opens the login screen.
 */
package obvivia.com.app.app;

import android.os.Build;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.base.common.base.BaseActivity;
import com.base.common.baseapp.AppManager;
import com.base.common.baseapp.BaseApplication;
import com.kf5.sdk.system.init.CYVELIXInitializer;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import obvivia.com.app.activity.LoginActivity_;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.ApiConstants;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.DeviceSignReqData;
import obvivia.com.app.bean.DeviceSignData;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;
import obvivia.com.app.utils.Utils;

import java.io.File;

import rx.schedulers.Schedulers;

public class AppApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        CYVELIXInitializer.init(getApplicationContext());
        // Runs before loadImageCache, so the cache folder handed to Picasso's downloader already
        // exists.
        oncreatFile();
        loadImageCache();
        JPushInterface.init(this);
        // An empty serial means no sign-in has stored one yet; a null from Session does not equal
        // "" and would skip sign-in.
        if ("".equals(Session.getDevicesn())){
            deviceSignIn();
        }
    }
    private void loadImageCache() {
        Picasso picasso=new Picasso.Builder(this)
                .downloader(new OkHttpDownloader(new File(ApiConstants.CACHE_DIR))).build();
        // Picasso rejects this call once its singleton exists, so it must run before any code
        // obtains Picasso through its static accessor.
        Picasso.setSingletonInstance(picasso);

    }
    private void oncreatFile() {
        File f = null;
        // ROOT_PATH is joined to the folder name without a separator, so it must end with one for
        // the folder to land inside it.
        f=new File(ApiConstants.ROOT_PATH+"obvivia");
        if (!f.exists()){
            // mkdirs also creates missing parents; its boolean result is ignored, so a failure
            // only shows when the folder is used.
            f.mkdirs();
        }
        f=new File(ApiConstants.CACHE_DIR);
        if (!f.exists()){
            f.mkdirs();
        }
        f=new File(ApiConstants.SAVEIMG_DIR);
        if (!f.exists()){
            f.mkdirs();
        }

    }


    // 设备登录接口
    public void deviceSignIn(){
        DeviceSignReqData deviceSignReqData = new DeviceSignReqData();
        deviceSignReqData.setClientType("Android");
        deviceSignReqData.setPhoneBrand(Build.BRAND);
        deviceSignReqData.setPhoneModel(Build.MODEL);
        deviceSignReqData.setClientUdid(Utils.getUniqueID(this));
        deviceSignReqData.setPhonePlatform(android.os.Build.VERSION.RELEASE);
        // Both the call and its callbacks run on the io scheduler, so Next writes Session off the
        // main thread; Error ignores failures, leaving the serial empty so the next launch tries
        // again.
        Api.getDefault(1).deviceSignIn(new BaseRequest<>(deviceSignReqData)).subscribeOn(Schedulers.io()).
                observeOn(Schedulers.io()).subscribe(new RxResquest<DeviceSignData>(null, false) {
            @Override
            protected void Error(String message) {

            }

            @Override
            protected void Next(DeviceSignData response) {
                Session.setDevicesn(response.getStr());
            }
        }.rxSubscriber);
    }

    public void logout(BaseActivity baseActivity) {
        // Session is cleared and all tracked activities finished before the login screen starts,
        // and the calling activity is finished last.
        super.logout(baseActivity);
        Session.Logout();
        AppManager.getAppManager().finishAllActivity();
        baseActivity.startActivity(LoginActivity_.class);
        baseActivity.finish();
    }
}
