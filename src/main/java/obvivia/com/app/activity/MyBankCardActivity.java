/*
 * Shows the user's bound bank card, or an empty state with an add button, and lets the user add a
 * card or unbind one. getBankCard fetches the card and toggles card_lin, kong and more, so the
 * screen shows either the card or the empty text with the add button. The card is fetched again
 * whenever a "bind_bankcard_success" event arrives through mRxManager. Clicks open a confirm
 * dialog, and the choice is stored in showtype and acted on in SureListener: 1 unbinds the card,
 * and 2 opens phone binding.
 */
package obvivia.com.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.bean.BankCard;
import obvivia.com.app.bean.DeviceSignData;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_my_bank_card)
public class MyBankCardActivity extends BaseActivity {

    @ViewById(R.id.card_lin)
    LinearLayout card_lin;
    @ViewById(R.id.kong)
    TextView kong;
    @ViewById(R.id.card_name)
    TextView card_name;
    @ViewById(R.id.card_num)
    TextView card_num;
    @ViewById(R.id.more)
    TextView more;

    /**
     * Holds the last card fetched; it is set back to null after a successful unbind.
     */
    BankCard bankCard = null;

    @AfterViews
    public void init() {
        // The screen starts in the empty state until the fetch answers.
        card_lin.setVisibility(View.INVISIBLE);
        kong.setVisibility(View.VISIBLE);
        more.setVisibility(View.VISIBLE);
        getBankCard();
        // Fetches the card again when another screen posts this event, so a newly added card
        // appears when the user returns.
        mRxManager.on("bind_bankcard_success", new Action1<String>() {
            @Override
            public void call(String i) {
                getBankCard();
            }
        });
    }

    private void getBankCard() {
        Api.getDefault(1)
                .myCardInfo(new BaseRequest<>(new BaseReq()))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<BankCard>(MyBankCardActivity.this) {
                    @Override
                    protected void Error(String message) {
                        // A failed fetch is shown the same way as having no card, with no message.
                        card_lin.setVisibility(View.INVISIBLE);
                        kong.setVisibility(View.VISIBLE);
                        more.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void Next(BankCard response) {
                        if (response == null) {
                            card_lin.setVisibility(View.INVISIBLE);
                            kong.setVisibility(View.VISIBLE);
                            more.setVisibility(View.VISIBLE);
                        } else {
                            more.setVisibility(View.INVISIBLE);
                            bankCard = response;
                            card_lin.setVisibility(View.VISIBLE);
                            kong.setVisibility(View.INVISIBLE);
                            card_name.setText(bankCard.getName());
                            // Only the masked form of the number is displayed.
                            card_num.setText(reChangeNum(bankCard.getCardNo()));
                        }
                    }
                }.rxSubscriber);
    }

    // Masks all but the trailing digits of the card number, grouping the masked part by four
    private String reChangeNum(String num) {
        String re = "";
        int l = num.length();
        // size counts the leading four-digit groups to mask, and num must be non-null. For 16
        // digits, size = 18/4 - 1 = 3, so the first 12 become "**** **** **** " and the last 4
        // stay; for 19 digits size = 4, so 16 are masked and 3 stay. For 2 or fewer digits size is
        // at most 0 and nothing is masked.
        int size = (l + 2) / 4 - 1;
        for (int i = 0; i < l; i++) {
            if (i < size * 4) {
                // A space follows every fourth star, so the visible digits come after a trailing
                // space.
                if (i % 4 == 3) re += "* ";
                else re += "*";
            } else {
                re += num.substring(i, i + 1);
            }
        }
        return re;
    }

    @Click({R.id.back, R.id.more, R.id.card_lin})
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.more:
                // Accounts whose log type is not 0 need a mobile number before adding a card; all
                // other accounts go straight to the add screen.
                if (Session.getLogType() != 0) {
                    if (Session.getUserinfo().getMobile() == null ||
                            Session.getUserinfo().getMobile().isEmpty()) {
                        // Tells SureListener that confirming this dialog opens phone binding
                        // rather than unbinding.
                        showtype = 2;
                        showdialog("", "你还没绑定手机，马上去绑定？", new String[]{"取消", "确认"});
                        break;
                    }
                }
                startActivity(AddBankCardActivity_.class);
                break;
            case R.id.card_lin:
                showtype = 1;
                showdialog("", "解除绑定？", new String[]{"取消", "确认"});
                break;
        }
    }

    /**
     * Chooses what the dialog's confirm button does; it is set just before each showdialog call.
     */
    int showtype = 1;

    @Override
    public void SureListener() {
        // Runs when the user confirms the dialog shown by submit.
        super.SureListener();
        if (showtype == 1) {
            Api.getDefault(1)
                    .deleteMyCard(new BaseRequest<>(new BaseReq()))
                    .compose(RxSchedulers.io_main())
                    .subscribe(new RxResquest<DeviceSignData>(MyBankCardActivity.this) {
                        @Override
                        protected void Error(String message) {
                            // On failure the card stays on screen.
                            showLongToast("解除绑定失败");
                        }

                        @Override
                        protected void Next(DeviceSignData response) {
                            // On success the screen switches to the empty state locally instead of
                            // fetching the card again.
                            bankCard = null;
                            card_lin.setVisibility(View.INVISIBLE);
                            kong.setVisibility(View.VISIBLE);
                            more.setVisibility(View.VISIBLE);
                        }
                    }.rxSubscriber);
        } else {
            startActivity(BindMobileActivity_.class);
        }
    }

}
