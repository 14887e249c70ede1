/*
 * Request body for editing the user's profile. One object carries every field, and which school
 * fields matter depends on identify; the token comes from BaseReq's constructor. Strings the
 * caller leaves unset stay null and ints stay 0. Because 0 is also a real choice for sex (woman)
 * and identify (other), an unset int cannot be told apart from that choice.
 */
package obvivia.com.app.api.ben;

/**
 * Profile edit. identify 0 other, 1 student (school, grade, entranceAge), 2 teacher (school,
 * teachClass, teachSubject, wordYear); sex 1 man, 0 woman; age is the birth date as yyyy-MM-dd.
 */
public class UpuserInfoData extends BaseReq {
    private String realName;
    private String headImgUrl;
    private int sex;
    private String age;
    private int identify;
    /**
     * Shared by the student and teacher identities; each of the other school fields belongs to
     * only one identity.
     */
    private String school;
    private String grade;
    private String entranceAge;
    private String teachClass;
    private String teachSubject;
    /**
     * Teaching-years field for identity 2, kept under the name wordYear.
     */
    private String wordYear;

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

    public String getTeachClass() {
        return teachClass;
    }

    public void setTeachClass(String teachClass) {
        this.teachClass = teachClass;
    }

    public String getTeachSubject() {
        return teachSubject;
    }

    public void setTeachSubject(String teachSubject) {
        this.teachSubject = teachSubject;
    }

    public String getWordYear() {
        return wordYear;
    }

    public void setWordYear(String wordYear) {
        this.wordYear = wordYear;
    }
}
