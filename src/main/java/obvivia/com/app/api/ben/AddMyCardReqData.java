/*
 * Request body for binding a bank card: the owner's name, card number, bank, city and branch
 * address, plus the SMS code, with the login token from BaseReq. No constructor fills the code, so
 * it stays null until setCode runs. cardCity and bankAddress have setters but no getters here.
 */
package obvivia.com.app.api.ben;

/**
 * Bank card to bind. The add-card screen fills the card fields and passes it on under "data"; the
 * code screen sets the SMS code before sending.
 */
public class AddMyCardReqData extends BaseReq {
    private String name;
    private String cardNo;
    private String bankName;
    private String cardCity;
    private String bankAddress;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardCity(String cardCity) {
        this.cardCity = cardCity;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
