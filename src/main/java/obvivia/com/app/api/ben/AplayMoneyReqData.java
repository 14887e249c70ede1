/*
 * Request body holding an integer amount and a code string, both set once by the constructor
 * through the setters; like most request types here it extends BaseReq.
 */
package obvivia.com.app.api.ben;

public class AplayMoneyReqData extends BaseReq{
        private int aplayMoney;
    private String code;


    public AplayMoneyReqData(int aplayMoney , String code) {
        setAplayMoney(aplayMoney);
        setCode(code);

    }

    public int getAplayMoney() {
        return aplayMoney;
    }

    public void setAplayMoney(int aplayMoney) {
        this.aplayMoney = aplayMoney;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
