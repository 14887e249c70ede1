/*
 * Team member entry from the server. It is shown in a list and also passed on to open that
 * member's own team. The spending amount and join time arrive as ready-formatted strings with
 * getters only. id is a long, the same type BaseReq.setUserId takes for requests about a team
 * member.
 */
package obvivia.com.app.bean;

import java.io.Serializable;

/**
 * One member of a team. Serializable, since a tap passes it under "date" to show that member's
 * own team with title as the header.
 */
public class MyTeamResq implements Serializable {
    private long id;
    private String title;
    private String realName;
    private String headImgUrl;
    private String consumeMoneyStr;
    private String createTimeStr;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getConsumeMoneyStr() {
        return consumeMoneyStr;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }
}
