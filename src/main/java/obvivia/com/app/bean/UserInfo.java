package obvivia.com.app.bean;

/**
 * The logged-in user, kept in Session as JSON. sex 1 man, 0 woman; identify 0 other, 1 student, 2
 * teacher; age is the birth date as yyyy-MM-dd. ifMember 0 means never a member; memberTime is
 * the membership end in epoch ms. consumeMoney is the withdrawable balance, which must reach
 * aplayMoneyLimit (whole yuan) to withdraw.
 */
public class UserInfo {
    private long userId;
    private String token;
    private String mobile;
    private String realName;
    private String headImgUrl;
    private int sex;
    private String age;
    private int identify;
    private String school;
    private String grade;
    private String entranceAge;
    private String teachSubject;
    private String teachClass;
    private String wordYear;
    private int userLevel;
    private int ifMember;
    private long memberTime;
    private double consumeMoney;
    private int aplayMoneyLimit;
    private String shareUrl;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getEntranceAge() {
        return entranceAge;
    }

    public void setEntranceAge(String entranceAge) {
        this.entranceAge = entranceAge;
    }

    public String getTeachSubject() {
        return teachSubject;
    }

    public void setTeachSubject(String teachSubject) {
        this.teachSubject = teachSubject;
    }

    public String getTeachClass() {
        return teachClass;
    }

    public void setTeachClass(String teachClass) {
        this.teachClass = teachClass;
    }

    public String getWordYear() {
        return wordYear;
    }

    public void setWordYear(String wordYear) {
        this.wordYear = wordYear;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getIfMember() {
        return ifMember;
    }

    public long getMemberTime() {
        return memberTime;
    }

    public double getConsumeMoney() {
        return consumeMoney;
    }

    public int getAplayMoneyLimit() {
        return aplayMoneyLimit;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
