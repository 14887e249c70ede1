/*
 * Status-only answer. If payStatus is absent it reads as 0, which is outside the listed states.
 */
package obvivia.com.app.bean;

/**
 * Status of a payment order: -1 waiting, 1 paid, 2 failed.
 */
public class PayResult {
    private int payStatus;

    public int getPayStatus() {
        return payStatus;
    }
}
