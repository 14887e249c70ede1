/*
 * Dialog that shows the current user's name and id beside a QR code of their share URL, built
 * around their avatar. Four buttons share the given ShareData through ShareManager, and a
 * successful share closes the dialog. A long press on the code saves the QR bitmap as a JPEG at a
 * fixed path and adds it to the MediaStore. show(ShareData) must be used to open it, since it sets
 * the share data, creates the ShareManager and starts the avatar load that produces the QR bitmap.
 */
package obvivia.com.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.common.commonutils.DisplayUtil;
import com.base.common.compressorutils.QRCodeUtil;
import com.base.umshare.ShareData;
import com.base.umshare.ShareManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import obvivia.com.app.R;
import obvivia.com.app.api.ApiConstants;
import obvivia.com.app.bean.UserInfo;
import obvivia.com.app.utils.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class CodeDialog extends Dialog {
    View view;
    TextView user_name;
    TextView user_id;
    ImageView code;

    /**
     * Replaced on every show call and passed to each share button.
     */
    ShareData sd;
    ShareManager shareManager;
    /**
     * Only success dismisses the dialog; failure and cancel leave it open.
     */
    ShareManager.ShareResult result = new ShareManager.ShareResult() {


        @Override
        public void shareSuccess(int type) {

            dismiss();
        }

        @Override
        public void shareFail(int type) {


        }

        @Override
        public void shareCancel(int type) {


        }
    };

    /**
     * Set only when the avatar loads; while it is null, a long press fails inside saveERCode and
     * shows the failure toast.
     */
    Bitmap bitmap;
    /**
     * Picasso holds its targets weakly; this keeps the head image's until it has loaded.
     */
    Target headTarget;

    public CodeDialog(Context context) {
        super(context, R.style.show_menu_Dialog);
        // Inflated with no parent, so its size comes only from the layout params given to
        // setContentView.
        view = LayoutInflater.from(context).inflate(R.layout.view_code, null, false);
        user_id = view.findViewById(R.id.user_id);
        user_name = view.findViewById(R.id.user_name);
        code = view.findViewById(R.id.code);

        view.findViewById(R.id.qq).setOnClickListener(onclick);
        view.findViewById(R.id.colse).setOnClickListener(onclick);
        view.findViewById(R.id.wb).setOnClickListener(onclick);
        view.findViewById(R.id.wx).setOnClickListener(onclick);
        view.findViewById(R.id.friend).setOnClickListener(onclick);

        // Width is the screen width minus 30dp, and height is fixed at 300dp.
        setContentView(view, new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(view.getContext()) - DisplayUtil.dip2px(30), DisplayUtil.dip2px(300)));
        // Back and outside touches do not close it; only the close button or a successful share
        // does.
        setCancelable(false);


        code.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                try {

                    // Exceptions from saving are swallowed here; saveERCode already reports its
                    // own failures by toast.
                    saveERCode(bitmap);

                } catch (Exception e) {

                }

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches by view id, and ids not listed are ignored.
            int i = view.getId();
            if (i == R.id.colse) {
                dismiss();
            } else if (i == R.id.qq) {
                shareManager.startShare(ShareManager.SHARE_TYPE_QQ, sd);
            } else if (i == R.id.wx) {
                shareManager.startShare(ShareManager.SHARE_TYPE_WEIXIN, sd);
            } else if (i == R.id.wb) {
                shareManager.startShare(ShareManager.SHARE_TYPE_WEIBO, sd);
            } else if (i == R.id.friend) {
                shareManager.startShare(ShareManager.SHARE_TYPE_FRIENDCIRCLE, sd);
            }
        }
    };

    /**
     * 保存圖片
     *
     * @param bitmap
     */

    private void saveERCode(Bitmap bitmap) {

        // Saving is attempted only when external storage is mounted; otherwise a toast is shown.
        if (android.os.Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED)) {


            try {

                // Any previous image at the fixed path is removed, so each save replaces the last
                // one.
                File file = new File(ApiConstants.CODE_IMG);
                if (file.exists()) {

                    file.delete();
                }

                file = new File(ApiConstants.CODE_IMG);
                if (!file.exists()) {
                    file.createNewFile();
                }


                // Written as JPEG, as the file name and the media store row say; the stream is
                // closed even when writing fails.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }

                // The initial capacity matches the seven columns put below.
                ContentValues values = new ContentValues(7);
                values.put(MediaStore.Images.ImageColumns.TITLE, "code.jpg");
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "code.jpg");
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
                        new Date().getTime());
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                // The bucket id comes from the hashCode of SAVEIMG_DIR, so every save uses the
                // same bucket.
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID,
                        ApiConstants.SAVEIMG_DIR.hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        ApiConstants.CODE_IMG);
                values.put(MediaStore.Images.Media.DATA, ApiConstants.CODE_IMG);

                // Each save inserts a new MediaStore row pointing at the file, so gallery apps can
                // find it.
                view.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Toast.makeText(view.getContext(), "保存图片成功", Toast.LENGTH_LONG).show();


            } catch (Exception e) {

                Toast.makeText(view.getContext(), "保存图片失败", Toast.LENGTH_LONG).show();
            }

        } else {

            Toast.makeText(view.getContext(), "没有SD卡", Toast.LENGTH_LONG).show();
        }


    }

    public void show(ShareData sd) {
        this.sd = sd;

        // Created once on the first show and reused; it needs the dialog's context to be an
        // Activity.
        if (shareManager == null) {
            shareManager = new ShareManager((Activity) view.getContext());
            shareManager.setResult(result);
        }

        // Assumes Session holds a user; the name and id are refreshed on every show.
        UserInfo userInfo = Session.getUserinfo();
        user_name.setText(userInfo.getRealName());
        user_id.setText("推荐编码:" + userInfo.getUserId());

        // Each show creates a new Target and stores it in headTarget, replacing the one from the
        // previous show.
        Picasso.with(view.getContext()).load(userInfo.getHeadImgUrl()).resize(100, 100).centerCrop().into(headTarget = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(Bitmap head, Picasso.LoadedFrom from) {
                // Builds a 130dp square QR of the share URL and passes the avatar to QRCodeUtil
                // along with it.
                bitmap = QRCodeUtil.createQRImage(userInfo.getShareUrl(), DisplayUtil.dip2px(130), DisplayUtil.dip2px(130), head);
                code.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        });

        // Calling show(ShareData) again while the dialog is open only refreshes its content.
        if (!isShowing())
            show();

    }
}
