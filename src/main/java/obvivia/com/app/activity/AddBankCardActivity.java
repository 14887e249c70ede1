/*
 * Validates a bank card form and passes it to AddBankCardSendcodeActivity_ without calling the
 * server itself. The form travels as a Serializable extra, so AddMyCardReqData must stay
 * serializable. This screen stays beneath the code screen and closes itself when the
 * "bind_bankcard_success" event arrives through mRxManager.
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.common.base.BaseActivity;

import obvivia.com.app.R;
import obvivia.com.app.api.ben.AddMyCardReqData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

/**
 * Collects the card holder, card number and bank, then opens the code screen with type 7 and the
 * filled AddMyCardReqData under "data".
 */
@EActivity(R.layout.activity_add_bank_card)
public class AddBankCardActivity extends BaseActivity {

    @ViewById(R.id.input_name)
    EditText input_name;
    @ViewById(R.id.input_card)
    EditText input_card;
    @ViewById(R.id.input_bank)
    EditText input_bank;
    @ViewById(R.id.input_city)
    EditText input_city;
    @ViewById(R.id.input_address)
    EditText input_address;

    @AfterViews
    public void init() {
        // Once the code screen has bound the card, this screen closes too.
        mRxManager.on("bind_bankcard_success", new Action1<String>() {
            @Override
            public void call(String s) {
                finish();
            }
        });
    }

    @Click({R.id.back, R.id.sure})
    public void submit(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure: {
                // Fields are trimmed, so input of only spaces counts as empty.
                String name = input_name.getText().toString().trim();
                String cardNo = input_card.getText().toString().trim();
                String bankName = input_bank.getText().toString().trim();
                // Checks run in form order and stop at the first empty field, so only one toast
                // shows at a time.
                if (name.length() == 0) {
                    showLongToast("请输入持卡人姓名");
                    return;
                }
                if (cardNo.length() == 0) {
                    showLongToast("请输入银行卡号");
                    return;
                }
                if (bankName.length() == 0) {
                    showLongToast("请输入开户银行");
                    return;
                }
                AddMyCardReqData addMyCardReqData = new AddMyCardReqData();
                addMyCardReqData.setName(name);
                addMyCardReqData.setCardNo(cardNo);
                addMyCardReqData.setBankName(bankName);
                // City and address are optional and may be sent as empty strings.
                addMyCardReqData.setCardCity(input_city.getText().toString().trim());
                addMyCardReqData.setBankAddress(input_address.getText().toString().trim());
                Bundle bundle = new Bundle();
                bundle.putInt("type", 7);
                bundle.putSerializable("data", addMyCardReqData);
                // There is no finish() here: the screen must remain open so that the event
                // registered in init can close it after the binding succeeds.
                startActivity(AddBankCardSendcodeActivity_.class, bundle);
            }
            break;
        }
    }
}
