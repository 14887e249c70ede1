/*
 * Answer for the membership purchase page: the buyer's name, avatar, current expiry and the plans
 * on sale. memberTime and buyInfoList have getters only, so only parsing fills them, and the plan
 * list is null when the answer lacks it.
 */
package obvivia.com.app.bean;

import java.util.List;

/**
 * Membership purchase page: the buyer's name, avatar and member expiry (epoch ms), and the plans
 * on sale.
 */
public class BuyMembers {
    private String realName;
    private String headImgUrl;
    private long memberTime;
    private List<BuyInfoListBean> buyInfoList;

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

    public long getMemberTime() {
        return memberTime;
    }

    public List<BuyInfoListBean> getBuyInfoList() {
        return buyInfoList;
    }

    /**
     * One membership plan. money is the price text as the server formats it. issel is the
     * screen's own selection mark.
     */
    public static class BuyInfoListBean {
        private long id;
        private String remark;
        private String money;
        /**
         * An int flag from the server; its values are not interpreted in this class.
         */
        private int ifRecommended;
        /**
         * Starts false unless the answer sets it; after parsing, only setIssel changes it.
         */
        private boolean issel;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getRemark() {
            return remark;
        }

        public String getMoney() {
            return money;
        }

        public int getIfRecommended() {
            return ifRecommended;
        }

        public boolean issel() {
            return issel;
        }

        public void setIssel(boolean issel) {
            this.issel = issel;
        }
    }
}
