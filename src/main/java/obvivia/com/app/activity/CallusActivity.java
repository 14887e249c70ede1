/*
 * Displays a fixed layout and has no logic beyond closing on back.
 */
package obvivia.com.app.activity;

import android.view.View;

import com.base.common.base.BaseActivity;

import obvivia.com.app.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 联系我们: the customer service contacts, as shipped with the app.
 */
@EActivity(R.layout.activity_callus)
public class CallusActivity extends BaseActivity {

    /**
     * Bound by annotation to the back button's click.
     */
    @Click(R.id.back)
    public void submit(View v) {
        finish();
    }
}
