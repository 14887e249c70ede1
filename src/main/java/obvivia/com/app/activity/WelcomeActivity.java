package obvivia.com.app.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.base.common.base.BaseActivity;

import obvivia.com.app.R;
import obvivia.com.app.utils.Session;

import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {


    /**
     * The window features must be set before the layout is applied, so this runs before
     * super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initWindows();
        super.onCreate(savedInstanceState);

    }

    private void initWindows() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
    }

    public @AfterViews
    void init() {
        // After a 2 second delay, it routes once and finishes. The order is guide not yet seen,
        // then not logged in, then mobile missing or not 11 characters (bind it with type 1), then
        // the main screen. The timer is held by mRxManager, so leaving the splash cancels it.
        mRxManager.add(Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(Long aLong) {
                        if (Session.IsGuide()) {
                            if (Session.Islogin()) {
                                if (Session.getUserinfo().getMobile() == null || Session.getUserinfo().getMobile().length() != 11) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 1);
                                    startActivity(BindMobileActivity_.class, bundle);
                                } else {
                                    startActivity(MainActivity_.class);
                                }
                            } else {
                                startActivity(LoginActivity_.class);
                            }
                        } else {
                            startActivity(GuideActivity.class);
                        }

                        // Finishing removes the splash screen from the back stack.
                        finish();
                    }
                }));
    }


}
