/*
 * Collects a withdrawal amount and hands it to the code-verification screen. On start it loads the
 * withdrawal step from the session user, pre-fills it, and asks the server for the bound bank's
 * name and the available total; if that request fails the screen closes. Amounts must be positive
 * multiples of the step and not above the total. A valid amount moves on with type 8, and this
 * screen closes when that flow broadcasts "apply_moeny_success".
 */
package obvivia.com.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.common.base.BaseActivity;
import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.MoneyUtil;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.bean.AplayMoenyBefore;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_apply_moeny)
public class ApplyMoenyActivity extends BaseActivity {
    @ViewById(R.id.bankname)
    TextView bankname;
    @ViewById(R.id.input_moeny)
    EditText input_moeny;
    @ViewById(R.id.tip_apply)
    TextView tip_apply;
    @ViewById(R.id.totle_apply)
    TextView totle_apply;

    /**
     * Withdrawal step from the session user; amounts are checked and stepped in multiples of it.
     */
    int limt;
    /**
     * Available total from the server; it stays 0 until the response arrives, so before then every
     * positive amount is rejected as too large.
     */
    double consumeMoney;
    @AfterViews
    public void init(){

        limt = Session.getUserinfo().getAplayMoneyLimit();
        input_moeny.setText(""+limt);
        // Places the cursor after the pre-filled digits.
        input_moeny.setSelection((""+limt).length());
        tip_apply.setText("(满"+limt+"元才能提现)");
        Api.getDefault(1).aplayMoneyBefore(new BaseRequest<BaseReq>(new BaseReq()))
                .compose(RxSchedulers.io_main())
                .subscribe(new RxResquest<AplayMoenyBefore>(this) {
                    @Override
                    protected void Error(String message) {
                        showLongToast(message);
                        // Without the bank name and total the amount cannot be validated, so the
                        // screen closes.
                        finish();
                    }

                    @Override
                    protected void Next(AplayMoenyBefore response) {
                        bankname.setText(response.getBankName());
                        consumeMoney=response.getConsumeMoney();
                        totle_apply.setText("总金额:   ￥"+ MoneyUtil.MoneyFomatWithTwoPoint(consumeMoney));
                    }

                }.rxSubscriber);
        mRxManager.on("apply_moeny_success", new Action1<String>() {
            @Override
            public void call(String s) {
                finish();
            }
        });
    }

    @Click({R.id.back,R.id.sure, R.id.add_moeny})
    public void submit(View view) {
        switch (view.getId()) {

            case R.id.back: {
                finish();
            }
            break;
            case R.id.add_moeny: {

                // step up to the next multiple of the limit, capped by the available amount
                String smoeny = input_moeny.getText().toString().trim();
                int  money = 0;
                if (smoeny.length() != 0) {
                    money = Integer.parseInt(smoeny);
                }
                // Example with limt 100: input 250 gives 250/100 = 2, then 3 × 100 = 300; input
                // 300 gives 400, so an exact multiple always moves up one step.
                money=(money/limt+1)*limt;
                if(consumeMoney>= money){
                    input_moeny.setText(""+money);
                }else{
                    // If the next step exceeds the total, the previous step is shown; with limt
                    // 100, input 250 and a total of 280 the field shows 200.
                    input_moeny.setText(""+(money-limt));
                }
            }
            break;
            case R.id.sure: {

                String smoen = input_moeny.getText().toString().trim();
                if (smoen.length() != 0) {
                    int money = Integer.parseInt(smoen);
                  // The integer amount is compared with the double total, so for example 300
                  // against 299.5 is refused here.
                  if(money>consumeMoney){
                      showLongToast("提现金额不能大于总金额");
                  }else{
                      // With limt 100, the values 0 and 150 are refused here, while 200 passes.
                      if (money>0 && money%limt==0){
                          Bundle bundle=new Bundle();
                          bundle.putInt("data",money);
                          // Type 8 is not 7, so the next screen takes its withdrawal branch and
                          // reads this amount from "data".
                          bundle.putInt("type",8);
                          startActivity(AddBankCardSendcodeActivity_.class,bundle);
                      }else{
                          showLongToast("提现金额必须为"+limt+"的整数倍");
                      }
                  }
                }else{
                    showLongToast("请输入提现金额");
                }
            }
            break;
        }
    }

}
