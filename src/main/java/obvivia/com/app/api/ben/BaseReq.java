/*
 * Base of the logged-in request bodies. Each subclass constructor runs this constructor first, so
 * the token is captured once per object, and a later login or logout leaves already-built objects
 * unchanged unless setToken is called. userId stays 0 unless setUserId is called.
 */
package obvivia.com.app.api.ben;

import obvivia.com.app.utils.Session;
import java.io.Serializable;

/**
 * Common part of the request bodies: the login token stored in Session when the object is built
 * ("" before login), which names the user to the server. userId is set only where a request is
 * about another user (a team member). Serializable, so subclasses can go through Intent extras.
 */
public class BaseReq implements Serializable {
    private long userId;
    private String token;

    public BaseReq() {
        setToken(Session.getUserToken());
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
