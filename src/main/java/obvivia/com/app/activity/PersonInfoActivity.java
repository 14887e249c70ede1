/*
 * Edits the signed-in user's profile. init loads the cached UserInfo from Session into the form.
 * The user then changes name, gender, birth date, identity and that identity's detail fields, and
 * submit sends them to the server. Values picked on screen live in fields and in one shared
 * UpuserInfoData request object, which the photo upload also updates with the new head image URL.
 * init must run before any click, because it creates the menu dialog and fills the option lists
 * the pickers use. A successful submit writes the same values back into the Session copy and
 * closes the screen.
 */
package obvivia.com.app.activity;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.PicassoOperate;
import com.base.common.commonwidget.MenuDialog;
import com.jph.takephoto.app.TakePhotoActivity;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.ApiConstants;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.UpImageReqData;
import obvivia.com.app.api.ben.UpuserInfoData;
import obvivia.com.app.bean.DeviceSignData;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;
import obvivia.com.app.utils.Utils;
import obvivia.com.app.view.PickerChooseDialog;
import obvivia.com.app.view.PickerDateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as its own listener for the date picker and the photo menu, so SureListener(years, mouth,
 * day) and selMenu arrive here; the five list pickers get separate listener fields instead.
 */
public class PersonInfoActivity extends TakePhotoActivity implements PickerDateDialog.DateListener, MenuDialog.SelMenu {
    ImageView   user_img;
    TextView    user_phone;
    EditText    inputName;
    TextView    genderMan;
    TextView    genderWoman;
    TextView    chooseDate;
    TextView    other;
    TextView    studenter;
    TextView    teacher;
    TextView    input_userpass_s;
    LinearLayout studenter_deatail;
    LinearLayout teacher_deatail;
    EditText  choose_school;
    EditText    teacher_school;
    TextView    choose_nf;
    TextView    choose_nj;
    TextView    teacher_xk;
    TextView    teacher_nj;
    TextView    teacher_nf;
    /**
     * Defaults shown when the cached profile has no value; init repeats the same fallbacks, and
     * the picker listeners overwrite them.
     */
    String date = "1990-01-01";
    String nj = "高一";
    String nf = "2016年";
    String t_xk = "高中语文";
    String t_nj = "高一";
    String t_nf = "6年";
    /**
     * Gender as picked on screen; only Choose changes it, and submit turns true into sex 1 and
     * false into 0.
     */
    boolean isman = false;
    /**
     * Identity code: 0 other, 1 student, 2 teacher. It decides which detail panel is visible,
     * which school box is read and which detail fields are sent.
     */
    int type = 0;
    /**
     * File name for camera captures, appended directly to ApiConstants.SAVEIMG_DIR in selMenu, so
     * any path separator has to come from that constant.
     */
    String userimg = "user.jpg";
    PickerDateDialog pickerDateDialog;
    MenuDialog menuDialog;
    /**
     * Option lists passed to the pickers, filled by initDate during init.
     */
    List<String> yearlist = new ArrayList<>();
    List<String> xklist = new ArrayList<>();
    List<String> teacheryearlist = new ArrayList<>();
    List<String> njlist = new ArrayList<>();
    /**
     * The order matters: initDate fills the lists before any picker can be opened, and choosesf
     * runs last, once type holds the stored identity. Calling init again appends every option a
     * second time.
     */
    public void init() {
        menuDialog = new MenuDialog(PersonInfoActivity.this, PersonInfoActivity.this);
        UserInfo userInfo = Session.getUserinfo();
        PicassoOperate.displayuser(PersonInfoActivity.this, user_img, userInfo.getHeadImgUrl());
        // The profile's age field carries the birth-date text; null or empty keeps the default.
        if (userInfo.getAge() != null && userInfo.getAge().length() > 0) date = userInfo.getAge();
        chooseDate.setText(date);
        inputName.setText(userInfo.getRealName());
        if (userInfo.getRealName()!=null && userInfo.getRealName().length()>0){
            inputName.setSelection(userInfo.getRealName().length());
        }
        // Seeds the request with the current image and name, so a submit without a new photo still
        // carries the existing head image URL.
        upuserInfoData.setHeadImgUrl(userInfo.getHeadImgUrl());
        upuserInfoData.setRealName(userInfo.getRealName());
        user_phone.setText(( userInfo.getMobile()!=null && !"".equals(userInfo.getMobile()))?userInfo.getMobile():"");
        // Any sex value other than 1 is shown as woman.
        if (userInfo.getSex() == 1) {
            Choose(true);
        } else {
            Choose(false);
        }
        initDate();
        // Identity values outside 0 to 2 fill no school box, and choosesf then changes no
        // selection or panel.
        type = userInfo.getIdentify();
        switch (type) {
            case 1:
                choose_school.setText((userInfo.getSchool()!=null && !"".equals(userInfo.getSchool()))?userInfo.getSchool():"");
                break;
            case 2:
                teacher_school.setText((userInfo.getSchool()!=null && !"".equals(userInfo.getSchool()))?userInfo.getSchool():"");
                break;
        }

        // Both the student and the teacher fields are loaded whatever the identity, so switching
        // identity on screen shows stored or default values instead of blanks.
        nj = (userInfo.getGrade()!=null && !"".equals(userInfo.getGrade()))?userInfo.getGrade():"高一";
        nf = (userInfo.getEntranceAge()!= null && !"".equals(userInfo.getEntranceAge()))?userInfo.getEntranceAge():"2016年";
        choose_nj.setText(nj);
        choose_nf.setText(nf);

        t_xk = (userInfo.getTeachSubject()!=null && !"".equals(userInfo.getTeachSubject()))?userInfo.getTeachSubject():"高中语文";
        t_nj =(userInfo.getTeachClass()!=null && !"".equals(userInfo.getTeachClass()))?userInfo.getTeachClass():"高一";
        t_nf = (userInfo.getWordYear()!=null && !"".equals(userInfo.getWordYear()))?userInfo.getWordYear():"6年";

        teacher_nf.setText(t_nf);
        teacher_nj.setText(t_nj);
        teacher_xk.setText(t_xk);
        choosesf();
    }

    private void initDate() {
        // If the current year is Y, yearlist runs from Y年 down to (Y-49)年, newest first, while
        // teacheryearlist runs 1年 to 50年.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 50; i++) {
            yearlist.add((year - i) + "年");
            teacheryearlist.add((i+1) + "年");
        }
        njlist.add("初一");
        njlist.add("初二");
        njlist.add("初三");
        njlist.add("高一");
        njlist.add("高二");
        njlist.add("高三");
        njlist.add("高考");

        xklist.add("高中语文");
        xklist.add("高中数学");
        xklist.add("高中历史");
        xklist.add("高中英语");
        xklist.add("高中物理");
        xklist.add("高中化学");
        xklist.add("高中生物");
        xklist.add("高中地理");
        xklist.add("高中政治");
    }

    // 0: other, 1: student, 2: teacher
    private void choosesf() {
        // Keeps one identity label selected and at most one detail panel visible. Hidden school
        // boxes keep their text, so switching back shows what was typed.
        switch (type) {
            case 0:
                teacher.setSelected(false);
                studenter.setSelected(false);
                other.setSelected(true);

                studenter_deatail.setVisibility(View.GONE);
                teacher_deatail.setVisibility(View.GONE);

                break;
            case 1:
                other.setSelected(false);
                teacher.setSelected(false);
                studenter.setSelected(true);

                studenter_deatail.setVisibility(View.VISIBLE);
                teacher_deatail.setVisibility(View.GONE);
                break;
            case 2:
                other.setSelected(false);
                teacher.setSelected(true);
                studenter.setSelected(false);// 老师

                studenter_deatail.setVisibility(View.GONE);
                teacher_deatail.setVisibility(View.VISIBLE);// 老师
                break;
        }
    }

    String name;
    UpuserInfoData upuserInfoData = new UpuserInfoData();
    /**
     * Single click handler for every control, dispatched on view id; picker buttons only change
     * fields, and only sure sends a request.
     */
    public void submit(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // next and user_img both open the photo menu; selMenu starts a camera capture for
            // index 0 and a gallery pick for any other index.
            case R.id.next:
            case R.id.user_img:
                menuDialog.show(new String[]{"拍照", "相册"});
                break;
            case R.id.sure:
                // 确认
                name = inputName.getText().toString().trim();
                // The name is trimmed first, so a name of spaces only is rejected and nothing is
                // sent.
                if (name.length() == 0) {
                    Toast.makeText(PersonInfoActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
                    break;
                }
                // For type 0 no school is checked and no school, grade or teaching fields are set
                // in this call; whatever the request object already holds is sent.
                if (type != 0) {
                    String school;
                    if (type == 2) {  //老师
                        school = teacher_school.getText().toString();
                    } else {
                        school = choose_school.getText().toString();
                    }
                    // Only an empty box is rejected; the school text is not trimmed, so spaces
                    // alone pass.
                    if (school == null || school.length() < 1) {
                        Toast.makeText(PersonInfoActivity.this, "请填写学校", Toast.LENGTH_LONG).show();
                        break;
                    }
                    upuserInfoData.setSchool(school);
                    switch (type){
                        case 1:
                            upuserInfoData.setEntranceAge(nf);
                            upuserInfoData.setGrade(nj);
                            break;
                        case 2:

                            upuserInfoData.setTeachClass(t_nj);
                            upuserInfoData.setTeachSubject(t_xk);
                            upuserInfoData.setWordYear(t_nf);
                            break;
                    }

                }
                // For example, isman false sends sex 0, and init later reads anything but 1 as
                // woman.
                int sex = 1;
                if (!isman) sex = 0;
                upuserInfoData.setRealName(name);
                upuserInfoData.setIdentify(type);
                upuserInfoData.setAge(date);
                upuserInfoData.setSex(sex);

                // Sends the whole shared request object, including the head image URL set by init
                // or by the last upload.
                Api.getDefault(1).upUserInfo(new BaseRequest<UpuserInfoData>(upuserInfoData))
                        .compose(RxSchedulers.<String>io_main())
                        .subscribe(new RxResquest<String>(this, "正在提交", true) {
                            @Override
                            protected void Error(String message) {
                                Toast.makeText(PersonInfoActivity.this, message, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            protected void Next(String result) {
                                // Copies from the request object rather than the widgets, so the
                                // cache holds exactly what was sent. The head image URL is not
                                // copied here because takeSuccess already stores it.
                                UserInfo userInfo = Session.getUserinfo();
                                userInfo.setEntranceAge(upuserInfoData.getEntranceAge());
                                userInfo.setRealName(name);
                                userInfo.setSex(upuserInfoData.getSex());
                                userInfo.setIdentify(upuserInfoData.getIdentify());
                                userInfo.setAge(upuserInfoData.getAge());
                                userInfo.setGrade(upuserInfoData.getGrade());
                                userInfo.setWordYear(upuserInfoData.getWordYear());
                                userInfo.setTeachSubject(upuserInfoData.getTeachSubject());
                                userInfo.setTeachClass(upuserInfoData.getTeachClass());
                                userInfo.setSchool(upuserInfoData.getSchool());
                                Session.setUserinfo(userInfo);

                                Toast.makeText(PersonInfoActivity.this, "更新成功", Toast.LENGTH_LONG).show();

                                finish();
                            }
                        }.rxSubscriber);
                break;
            case R.id.choose_date:
                // 选择日期
                if (pickerDateDialog == null) {
                    pickerDateDialog = new PickerDateDialog(PersonInfoActivity.this, PersonInfoActivity.this);
                }
                pickerDateDialog.show(date);
                break;
            case R.id.gender_woman:
                Choose(false);
                break;
            case R.id.gender_man:
                Choose(true);
                break;
            case R.id.other:
                type = 0;
                choosesf();
                break;
            case R.id.studenter:
                type = 1;
                choosesf();
                break;
            case R.id.teacher:
                type = 2;
                choosesf();
                break;
            case R.id.teacher_nf:
                // Each list picker is built lazily once with its own listener and option list,
                // then opened with the field's current value.
                if (t_nf_chooseDiaolog == null)
                    t_nf_chooseDiaolog = new PickerChooseDialog(PersonInfoActivity.this, t_nflis, teacheryearlist);
                t_nf_chooseDiaolog.show(t_nf);
                break;
            case R.id.teacher_nj:
                if (t_nj_chooseDiaolog == null)
                    t_nj_chooseDiaolog = new PickerChooseDialog(PersonInfoActivity.this, t_njlis, njlist);
                t_nj_chooseDiaolog.show(t_nj);
                break;
            case R.id.teacher_xk:
                if (t_xk_chooseDiaolog == null)
                    t_xk_chooseDiaolog = new PickerChooseDialog(PersonInfoActivity.this, t_xklis, xklist);
                t_xk_chooseDiaolog.show(t_xk);
                break;
            case R.id.choose_nj:
                if (nj_chooseDiaolog == null)
                    nj_chooseDiaolog = new PickerChooseDialog(PersonInfoActivity.this, njlis, njlist);
                nj_chooseDiaolog.show(nj);
                break;
            case R.id.choose_nf:
                if (nf_chooseDiaolog == null)
                    nf_chooseDiaolog = new PickerChooseDialog(PersonInfoActivity.this, nflis, yearlist);
                nf_chooseDiaolog.show(nf);
                break;
        }
    }
     /**
      * Each picker listener updates both the field and its label, so submit sends what the screen
      * shows.
      */
     PickerChooseDialog.DateListener nflis = new PickerChooseDialog.DateListener() {
         @Override
         public void SureListener(String choose) {
             nf = choose;
             choose_nf.setText(nf);
         }
     };
    PickerChooseDialog.DateListener njlis = new PickerChooseDialog.DateListener() {
        @Override
        public void SureListener(String choose) {
            nj = choose;
            choose_nj.setText(nj);
        }
    };
    PickerChooseDialog.DateListener t_nflis = new PickerChooseDialog.DateListener() {
        @Override
        public void SureListener(String choose) {
            t_nf = choose;
            teacher_nf.setText(t_nf);
        }
    };
    PickerChooseDialog.DateListener t_njlis = new PickerChooseDialog.DateListener() {
        @Override
        public void SureListener(String choose) {
            t_nj = choose;
            teacher_nj.setText(t_nj);
        }
    };
    PickerChooseDialog.DateListener t_xklis = new PickerChooseDialog.DateListener() {
        @Override
        public void SureListener(String choose) {
            t_xk = choose;
            teacher_xk.setText(t_xk);
        }
    };
    PickerChooseDialog nj_chooseDiaolog;
    PickerChooseDialog nf_chooseDiaolog;
    PickerChooseDialog t_nj_chooseDiaolog;
    PickerChooseDialog t_nf_chooseDiaolog;
    PickerChooseDialog t_xk_chooseDiaolog;
    /**
     * Sets isman and selects exactly one of the two gender labels.
     */
    private void Choose(boolean choose) {
        isman = choose;
        genderMan.setSelected(isman);
        genderWoman.setSelected(!isman);
    }

    @Override
    public void SureListener(String years, String mouth, String day) {
        // For years "Y年", mouth "3月" and day "7日": the year's 年 becomes "-", and 月 and 日 are
        // removed and padded, giving "Y-03-07".
        date = years.replace("年", "-") + exChange(mouth.replace("月", "")) + "-" + exChange(day.replace("日", ""));
        chooseDate.setText(date);
    }

    // Pads a single digit with a leading zero
    private String exChange(String d) {
        // "3" becomes "03"; "12", or any other string that is not one character long, is returned
        // unchanged.
        if (d.length() == 1) {
            return "0" + d;
        }
        return d;
    }


    @Override
    public void selMenu(int index) {
        // The camera writes to a fixed file, so each capture replaces the previous one at that
        // path.
        if (index == 0) {
            getTakePhoto().onPickFromCapture(Uri.fromFile(new File(ApiConstants.SAVEIMG_DIR+userimg)));
        } else {
            getTakePhoto().onPickFromGallery();
        }
    }

    @Override
    public void takeSuccess(String imagePath) {
        // Without a dot, lastIndexOf gives -1 and the whole path is used.
        String extension = imagePath.substring(imagePath.lastIndexOf(".")+1,imagePath.length());
        // The image is sent as Utils.base64 of the file path together with the extension; for a
        // path ending in "y.png" the extension is "png".
        Api.getDefault(1).upImage(new BaseRequest<UpImageReqData>(new UpImageReqData(Utils.base64(imagePath), extension)))
                .compose(RxSchedulers.<DeviceSignData>io_main())
                .subscribe(new RxResquest<DeviceSignData>(this, "正在提交", true) {
                    @Override
                    protected void Error(String message) {
                        Toast.makeText(PersonInfoActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void Next(DeviceSignData response) {
                        Toast.makeText(PersonInfoActivity.this,"上传成功",Toast.LENGTH_LONG).show();
                        UserInfo userInfo = Session.getUserinfo();
                        // The returned string becomes the new head image URL. It is saved in
                        // Session at once, put into the request object so a later submit sends it,
                        // and shown in user_img.
                        userInfo.setHeadImgUrl(response.getStr());
                        Session.setUserinfo(userInfo);
                        upuserInfoData.setHeadImgUrl(userInfo.getHeadImgUrl());
                        PicassoOperate.displayuser(PersonInfoActivity.this, user_img, userInfo.getHeadImgUrl());
                    }
                }.rxSubscriber);
    }

    @Override
    public void takeFail(String msg) {

    }

    @Override
    public void takeCancel() {

    }
}
