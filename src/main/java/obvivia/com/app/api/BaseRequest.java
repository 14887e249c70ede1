/*
 * Generic holder whose payload is set once in the constructor; the class offers no getter or
 * setter.
 */
package obvivia.com.app.api;

/**
 * Envelope of every request body: the payload goes under "data".
 */
public class BaseRequest<T> {
    private T data;

    public BaseRequest(T data) {
        this.data = data;
    }
}
