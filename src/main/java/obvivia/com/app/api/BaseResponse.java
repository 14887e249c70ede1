/*
 * Fields have only getters, so their values come from parsing the server's answer, and the caller
 * chooses the payload type T. Primitive fields keep Java defaults (false, 0) when the answer omits
 * them.
 */
package obvivia.com.app.api;

/**
 * Envelope of every server answer. result tells success; on failure code and message say why.
 * timestamp is the server time of the answer.
 */
public class BaseResponse<T> {
    private boolean result;
    private int code;
    private String message;
    private T data;
    private long timestamp;

    public boolean getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
