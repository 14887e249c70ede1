/*
 * Unchecked exception that carries a message together with the exception that caused it.
 */
package obvivia.com.app.utils.exception;

/**
 * 自定义异常
 */

public class CustomizeException extends RuntimeException {
    public CustomizeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
