/*
 * Collects a name, birth date and gender after registration, prefilled from the session's
 * UserInfo, and sends them to the server. init loads the stored values into the form, and submit
 * branches on the clicked view id. The date dialog reports back through SureListener, which
 * rewrites the date field. After a successful submit, the same values are copied into the cached
 * UserInfo and saved before moving on to the main screen.
 */
package obvivia.com.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.RegisiterInfoReqData;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;
import obvivia.com.app.view.PickerDateDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_registe_info)
public class RegisteInfoActivity extends BaseActivity implements PickerDateDialog.DateListener {

    @ViewById(R.id.back)
    ImageView back;
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.input_name)
    EditText inputName;
    @ViewById(R.id.choose_date)
    TextView chooseDate;
    @ViewById(R.id.gender_woman)
    TextView genderWoman;
    @ViewById(R.id.gender_man)
    TextView genderMan;
    @ViewById(R.id.go)
    TextView go;
    @ViewById(R.id.sure)
    Button sure;
    /**
     * Default shown when the stored user has no date. Otherwise init replaces it, and SureListener
     * overwrites it with a zero-padded year-month-day string.
     */
    String date = "1990-01-01";

    PickerDateDialog pickerDateDialog;

    /**
     * Starts false so the first Choose(true) in init is not skipped by Choose's early return and
     * actually marks a button as selected.
     */
    boolean isman = false;

    UserInfo userInfo;

    @AfterViews
    public void init() {
        back.setVisibility(View.GONE);
        Choose(true);
        userInfo = Session.getUserinfo();
        // The age field of UserInfo holds the date string shown in chooseDate. A null or empty
        // value keeps the default.
        if (userInfo.getAge() != null && userInfo.getAge().length() > 0) date = userInfo.getAge();
        chooseDate.setText(date);
        inputName.setText(userInfo.getRealName());
        // sex 1 means man, matching sex = isman ? 1 : 0 in submit. Any other stored value selects
        // woman.
        if (userInfo.getSex() == 1) {
            Choose(true);
        } else {
            Choose(false);
        }
    }

    @Click({R.id.back, R.id.sure, R.id.choose_date, R.id.gender_woman, R.id.gender_man, R.id.go})
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:
                name = inputName.getText().toString().trim();
                if (name.length() == 0) {
                    showShortToast("请输入名称");
                    return;
                }
                sex = isman ? 1 : 0;
                Api.getDefault(1)
                        .RegisiterInfo(new BaseRequest<>(new RegisiterInfoReqData(name, date, sex)))
                        .compose(RxSchedulers.<String>io_main())
                        .subscribe(new RxResquest<String>(this, "正在提交", true) {
                            @Override
                            protected void Error(String message) {
                                showLongToast(message);
                            }

                            @Override
                            protected void Next(String result) {
                                // The cached UserInfo is updated and saved only after the server
                                // accepts the request, so a failed submit leaves the session
                                // unchanged.
                                userInfo.setAge(date);
                                userInfo.setRealName(name);
                                userInfo.setSex(sex);
                                Session.setUserinfo(userInfo);
                                startActivity(MainActivity_.class);
                                finish();
                            }
                        }.rxSubscriber);
                break;
            case R.id.choose_date:
                // The dialog is created on first use and reused afterwards; show opens it at the
                // currently held date.
                if (pickerDateDialog == null) {
                    pickerDateDialog = new PickerDateDialog(this, this);
                }
                pickerDateDialog.show(date);
                break;
            case R.id.gender_woman:
                Choose(false);
                break;
            case R.id.gender_man:
                Choose(true);
                break;
            // Leaves the form without sending anything.
            case R.id.go:
                startActivity(MainActivity_.class);
                finish();
                break;
        }
    }

    /**
     * Kept as fields rather than locals so the Next callback writes back exactly the values that
     * were submitted.
     */
    String name;
    int sex;

    private void Choose(boolean man) {
        // Returns early when nothing changes, so calling Choose with the current value never
        // refreshes the selection state of the two buttons.
        if (isman == man) {
            return;
        }
        isman = man;
        genderMan.setSelected(isman);
        genderWoman.setSelected(!isman);
    }

    @Override
    public void SureListener(String years, String mouth, String day) {
        // Example: years "1995年", mouth "3月" and day "7日" give "1995-" + "03" + "-" + "07" =
        // "1995-03-07". The year supplies its own dash through the replaced 年.
        date = years.replace("年", "-") + exChange(mouth.replace("月", "")) + "-" + exChange(day.replace("日", ""));
        chooseDate.setText(date);
    }

    /**
     * Left-pads a one-digit value with a zero: "3" becomes "03", while "12" and an empty string
     * are returned unchanged.
     */
    private String exChange(String d) {
        if (d.length() == 1) {
            return "0" + d;
        }
        return d;
    }
}
