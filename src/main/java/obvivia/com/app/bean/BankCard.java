/*
 * Bound bank card as returned by the server: the holder's name and the card number. Fields the
 * answer omits stay null.
 */
package obvivia.com.app.bean;

/**
 * The user's bound bank card.
 */
public class BankCard {
    private String name;
    private String cardNo;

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
}
