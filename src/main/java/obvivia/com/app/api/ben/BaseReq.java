package obvivia.com.app.api.ben;

import obvivia.com.app.utils.Session;
import java.io.Serializable;

/**
 * Common part of the request bodies: the user id and token stored in Session when the object is
 * built (0 and "" before login). Serializable, so subclasses can go through Intent extras.
 */
public class BaseReq implements Serializable {
    private long userId;
    private String token;

    public BaseReq() {
        setUserId(Session.getUserId());
        setToken(Session.getUserToken());
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
