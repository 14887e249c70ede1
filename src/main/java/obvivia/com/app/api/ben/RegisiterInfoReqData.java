/*
 * Request body for the profile step after registration: name, birth date and sex, with the login
 * token from BaseReq. Values are stored as given, and the date string is not parsed or checked, so
 * keeping its format is the caller's job.
 */
package obvivia.com.app.api.ben;

/**
 * Profile filled in right after registration. age is the birth date as yyyy-MM-dd; sex 1 is man,
 * 0 woman.
 */
public class RegisiterInfoReqData extends BaseReq {
    private String realName;
    private String age;
    private int sex;

    public RegisiterInfoReqData(String realName, String age, int sex) {
        setRealName(realName);
        setAge(age);
        setSex(sex);
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
