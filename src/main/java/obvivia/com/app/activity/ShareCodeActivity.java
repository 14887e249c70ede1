/*
 * Shows the signed-in user's referral card with their name, referral id and a QR code for their
 * share URL, and draws their avatar into the code once it loads. After layout the card is sized
 * from its own height in a fixed 750:1334 proportion. A description fetched from the server sits
 * in a WebView that slides open and shut, and while it is open any handled tap or back press
 * closes it instead of acting. The card can be shared as a snapshot through a share dialog, or
 * saved on long press as a PNG that is registered with the media store. The header image can be
 * replaced from the camera or the gallery.
 */
package obvivia.com.app.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.baserx.RxSchedulers;
import com.base.common.commonutils.DisplayUtil;
import com.base.common.commonwidget.MenuDialog;
import com.base.common.compressorutils.QRCodeUtil;
import com.base.umshare.ShareData;
import com.base.umshare.ShareManager;
import com.jph.takephoto.app.TakePhotoActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import obvivia.com.app.R;
import obvivia.com.app.api.Api;
import obvivia.com.app.api.ApiConstants;
import obvivia.com.app.api.BaseRequest;
import obvivia.com.app.api.ben.BaseReq;
import obvivia.com.app.bean.ShareDes;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.RxResquest;
import obvivia.com.app.utils.Session;
import obvivia.com.app.utils.Utils;
import obvivia.com.app.view.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

/**
 * 分享二维码
 */
@EActivity(R.layout.activity_share_code)
public class ShareCodeActivity extends TakePhotoActivity {

    @ViewById(R.id.img_lin)
    LinearLayout lin_img;

    @ViewById(R.id.img_lin2)
    LinearLayout lin_img2;

    @ViewById(R.id.img_lin1)
    LinearLayout lin_img1;

    @ViewById(R.id.user_id)
    TextView user_id;

    @ViewById(R.id.user_name)
    TextView user_name;
    @ViewById(R.id.code)
    ImageView code;
    @ViewById(R.id.webview)
    WebView webview;
    @ViewById(R.id.code_arrow)
    TextView code_arrow;

    /**
     * Stays empty until a description fetch succeeds; the code_des click uses this to decide
     * between fetching again and opening at once.
     */
    String desHtml = "";
    /**
     * True from the moment showDes begins until dissDes begins; every handled click and back press
     * checks it first.
     */
    boolean isShowdes = false;
    /**
     * True only while an open or close animation runs; both showDes and dissDes do nothing then,
     * so a tap mid-animation is dropped.
     */
    boolean isShowing = false;

    /**
     * File name under ApiConstants.SAVEIMG_DIR that the camera pick writes into.
     */
    String userimg = "share.jpg";
    /**
     * Picasso holds its targets weakly; this keeps the avatar's until it has loaded.
     */
    Target avatarTarget;

    /**
     * Both menus are built on first use and reused afterwards; this one backs the long-press save
     * menu and photomenuDialog backs the header image source menu.
     */
    MenuDialog menuDialog;
    MenuDialog photomenuDialog;
    ShareDialog shareDialog;

    @ViewById(R.id.imageView)
    ImageView imageView;

    /**
     * Reads lin_img's measured height, so the sizing is posted to run later instead of inline,
     * when layout has given the card a height.
     */
    @AfterViews
    public void init() {

        lin_img.postDelayed(new Runnable() {
            @Override
            public void run() {

                int h = lin_img.getHeight();

                // Integer math truncates at each step: h=1334 gives w=750, uh=651, topMargin=250,
                // codeW=280, while h=1000 gives w=562, uh=487, topMargin=187, codeW=209.
                int w = h * 750 / 1334;
                int uh = w * 651 / 750;
                int topMargin = h * 250 / 1334;
                // Stored in a field because the Picasso callback builds the QR image later and
                // needs the same size.
                codeW = w * 280 / 750;
                LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) lin_img.getLayoutParams();
                ps.width = w;
                lin_img.setLayoutParams(ps);

                ps = (LinearLayout.LayoutParams) lin_img2.getLayoutParams();
                ps.height = uh;
                lin_img2.setLayoutParams(ps);

                ps = (LinearLayout.LayoutParams) code.getLayoutParams();
                ps.height = codeW;
                ps.width = codeW;
                ps.topMargin = topMargin;
                code.setLayoutParams(ps);

                final UserInfo userinfo = Session.getUserinfo();

                user_name.setText(userinfo.getRealName());

                user_id.setText("推荐编码:" + userinfo.getUserId());

                // The QR image is built only once the avatar has loaded, because the avatar is
                // drawn into it; without an avatar URL it is drawn at once without one.
                // onBitmapFailed sets nothing, so the code view stays empty in that case.
                if (TextUtils.isEmpty(userinfo.getHeadImgUrl())) {
                    code.setImageBitmap(QRCodeUtil.createQRImage(userinfo.getShareUrl(), codeW, codeW, null));
                    return;
                }
                // The avatar is cropped to 100x100 before QRCodeUtil draws it into the code, and
                // the target is kept in avatarTarget so it stays referenced.
                Picasso.with(ShareCodeActivity.this).load(userinfo.getHeadImgUrl()).resize(100, 100).centerCrop().into(avatarTarget = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap loadedBitmap, Picasso.LoadedFrom from) {

                        code.setImageBitmap(QRCodeUtil.createQRImage(userinfo.getShareUrl(), codeW, codeW, loadedBitmap));
                    }

                });
            }
        }, 10);

        // Loaded eagerly so the description is ready when first opened; errors are ignored here,
        // and the code_des click retries while desHtml is still empty.
        Api.getDefault(1).getCodeDes(new BaseRequest<BaseReq>(new BaseReq())).compose(RxSchedulers.io_main()).subscribe(new RxResquest<ShareDes>(this) {

            // Silent on purpose; a failed eager load leaves desHtml empty, so the next code_des
            // tap fetches again.
            @Override
            protected void Error(String message) {

            }

            @Override
            protected void Next(ShareDes response) {

                desHtml = response.getStr();
                webview.getSettings().setDefaultTextEncodingName("UTF-8");
                // The HTML is passed as it is, not as a data URL, so a "#" in it does not end the
                // page.
                webview.loadDataWithBaseURL(null, desHtml, "text/html", "UTF-8", null);
            }
        }.rxSubscriber);

    }

    /**
     * Every handled view first closes the description if it is open, so with the panel open a tap
     * anywhere here only closes it.
     */
    @Click({R.id.back, R.id.more, R.id.code_des, R.id.activity_my_card, R.id.imageView})
    public void submit(View view) {

        switch (view.getId()) {

            case R.id.back:

                if (isShowdes) {
                    dissDes();
                } else {
                    this.finish();
                }
                break;

            case R.id.more:

                if (isShowdes) {
                    dissDes();
                } else {
                    // Built once with the result listener, so a successful share can dismiss this
                    // same dialog.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(this,result);
                    }

                    // Snapshots the whole card, QR code included, as it is drawn now, so the
                    // shared image matches the screen.
                    lin_img.buildDrawingCache();
                    lin_img.setDrawingCacheEnabled(true);

                    ShareData shareData=new ShareData();
                    shareData.setImage(lin_img.getDrawingCache());

                    shareDialog.show(shareData);
                }
                break;

            // Tapping the card's background does nothing except close an open description.
            case R.id.activity_my_card:

                if (isShowdes) {
                    dissDes();
                }
                break;

            /**
             * 设置头像
             */
            case R.id.imageView:

                if (isShowdes) {
                    dissDes();
                } else {

                    if (photomenuDialog == null) {
                        photomenuDialog = new MenuDialog(this, new MenuDialog.SelMenu() {
                            @Override
                            public void selMenu(int index) {

                                switch (index) {

                                    case 0:

                                        // Menu index 0 captures into the fixed file; any other
                                        // index opens the gallery. Both report back through
                                        // takeSuccess.
                                        getTakePhoto().onPickFromCapture(Uri.fromFile(new File(ApiConstants.SAVEIMG_DIR + userimg)));
                                        break;
                                    default:
                                        getTakePhoto().onPickFromGallery();
                                        break;
                                }
                            }
                        });
                    }
                    photomenuDialog.show(new String[]{"拍照", "相册"});
                }

                break;
            // Opens the description, fetching it first if no earlier fetch succeeded; unlike the
            // eager load, a failure here shows the server message.
            case R.id.code_des:
                if (isShowdes) {
                    dissDes();
                } else if (TextUtils.isEmpty(desHtml)) {

                    Api.getDefault(1).getCodeDes(new BaseRequest<BaseReq>(new BaseReq())).compose(RxSchedulers.io_main()).subscribe(new RxResquest<ShareDes>(this) {

                        @Override
                        protected void Error(String message) {

                            Toast.makeText(ShareCodeActivity.this, message, Toast.LENGTH_LONG).show();

                        }

                        @Override
                        protected void Next(ShareDes response) {

                            desHtml = response.getStr();
                            webview.getSettings().setDefaultTextEncodingName("UTF-8");
                            webview.loadDataWithBaseURL(null, desHtml, "text/html", "UTF-8", null);

                            // Opened only after the HTML is loaded, so the panel never slides open
                            // blank.
                            showDes();

                        }
                    }.rxSubscriber);

                } else {
                    showDes();
                }
                break;
        }
    }

    /**
     * The system back key follows the same rule as the back button: close an open description
     * first, leave only when it is closed.
     */
    @Override
    public void onBackPressed() {

        if (isShowdes) {
            dissDes();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Grows the WebView from 0 to 60% of screen height over 500 ms by rewriting its height each
     * frame; on a 1920-pixel screen it ends at 1152. isShowdes is set before the animation starts.
     */
    private void showDes() {

        if (!isShowing) {

            isShowdes = true;

            int h = DisplayUtil.getScreenHeight(this) * 6 / 10;

            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, h);
            valueAnimator.setDuration(500);

            final RelativeLayout.LayoutParams layoutparam = (RelativeLayout.LayoutParams) webview.getLayoutParams();

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    isShowing = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    isShowing = false;

                    // The arrow turns down only once the panel is fully open.
                    code_arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareCodeActivity.this.getResources().getDrawable(R.mipmap.icon_arrow_down), null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    layoutparam.height = (int) animation.getAnimatedValue();
                    webview.setLayoutParams(layoutparam);

                }
            });

            valueAnimator.start();
        }


    }

    /**
     * Mirrors showDes: always shrinks from the full 60% height to 0, then turns the arrow up.
     */
    private void dissDes() {

        if (!isShowing) {

            isShowdes = false;

            int h = DisplayUtil.getScreenHeight(this) * 6 / 10;

            ValueAnimator valueAnimator = ValueAnimator.ofInt(h, 0);
            valueAnimator.setDuration(500);

            final RelativeLayout.LayoutParams layoutparam = (RelativeLayout.LayoutParams) webview.getLayoutParams();

            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                    isShowing = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    isShowing = false;

                    code_arrow.setCompoundDrawablesWithIntrinsicBounds(null, null, ShareCodeActivity.this.getResources().getDrawable(R.mipmap.icon_arrow_up), null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    layoutparam.height = (int) animation.getAnimatedValue();
                    webview.setLayoutParams(layoutparam);

                }
            });

            valueAnimator.start();
        }
    }

    /**
     * Long press on the card offers save or cancel; only index 0 acts, and cancel falls through
     * with nothing to do.
     */
    @LongClick({R.id.img_lin})
    public void submitlong(View view) {

        switch (view.getId()) {

            case R.id.img_lin:

                if (menuDialog == null) {
                    menuDialog = new MenuDialog(this, new MenuDialog.SelMenu() {
                        @Override
                        public void selMenu(int index) {

                            switch (index) {

                                case 0:

                                    // Saves the same drawing-cache snapshot of the card that
                                    // sharing uses.
                                    lin_img.buildDrawingCache();
                                    lin_img.setDrawingCacheEnabled(true);
                                    saveERCode(lin_img.getDrawingCache());
                                    break;
                            }
                        }
                    });
                }

                menuDialog.show(new String[]{"保存到相册", "取消"});

                break;
        }


    }

    /**
     * issave blocks a second save while one is running; codeW is the QR code's side in pixels, set
     * during the posted layout step.
     */
    boolean issave;
    int codeW = 0;

    /**
     * Writes the bitmap to a new file named by the current time in milliseconds, then adds a media
     * store row that points at that file so gallery apps list it.
     */
    private void saveERCode(Bitmap bitmap) {

        if (issave == false) {
            issave = true;
        } else {
            return;
        }

        // Without mounted external storage nothing is written and only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            try {

                String path = ApiConstants.ROOT_PATH + "Pictures/";
                // Millisecond names keep separate saves from overwriting each other.
                String fileName = System.currentTimeMillis() + ".png";
                String filePathString = path + fileName;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(filePathString);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fout = new FileOutputStream(file);
                if (fout != null) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.flush();
                    fout.close();
                }

                // The capacity of 7 matches the seven columns put below.
                ContentValues values = new ContentValues(7);
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, new Date().getTime());
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                // The bucket is the folder, so all saved pictures share one album.
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, dir.getName());
                // DATA is the file's absolute path, tying this row to the file just written.
                values.put(MediaStore.Images.ImageColumns.DATA, filePathString);
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Toast.makeText(this, "成功保存图片至" + filePathString, Toast.LENGTH_LONG).show();

                issave = true;

            } catch (Exception e) {

                // Any exception, from creating the folder through the media store insert, ends
                // with this single failure toast.
                Toast.makeText(this, "保存图片失败", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "没有SD卡", Toast.LENGTH_LONG).show();
        }

        // Reached on success, failure and missing storage alike, so the guard never stays stuck
        // and later saves still run.
        issave = false;

    }

    /**
     * Called by the photo library after a camera or gallery pick; the downscaled image replaces
     * only the header image, not the avatar inside the QR code.
     */
    @Override
    public void takeSuccess(String imagePath) {

        imageView.setImageBitmap(Utils.getSmallBitmap(imagePath));
    }

    /**
     * Passed to ShareDialog when it is first built; only success closes the dialog, while failure
     * or cancel leaves it open for another try.
     */
    ShareManager.ShareResult result=new ShareManager.ShareResult() {
        @Override
        public void shareSuccess(int type) {

            if (shareDialog!=null&&shareDialog.isShowing()){
                shareDialog.dismiss();
            }
        }

        @Override
        public void shareFail(int type) {

        }

        @Override
        public void shareCancel(int type) {

        }
    };

}
