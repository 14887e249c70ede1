/*
 * Plain data holder for a bank card's number, holder name, bank name, branch address and city,
 * together with a money amount stored as a double. The class holds no logic: each field is written
 * by its setter and read back unchanged by its getter.
 */
package obvivia.com.app.bean;

public class AplayMoenyBefore {

    /**
     * All string fields stay null until their setters run, and none of the setters checks the
     * value it is given.
     */
    private String cardNo;
    private String name;
    private String bankAddress;
    private String cardCity;
    private String bankName;

    /**
     * This is the only numeric field; it reads 0.0 until setConsumeMoney is called.
     */
    private double consumeMoney;


    public double getConsumeMoney() {
        return consumeMoney;
    }

    public void setConsumeMoney(double consumeMoney) {
        this.consumeMoney = consumeMoney;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankAddress() {
        return bankAddress;
    }

    public void setBankAddress(String bankAddress) {
        this.bankAddress = bankAddress;
    }

    public String getCardCity() {
        return cardCity;
    }

    public void setCardCity(String cardCity) {
        this.cardCity = cardCity;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
