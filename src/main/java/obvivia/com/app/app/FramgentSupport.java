/*
 * Fragment counterpart of ActivitySupport: it creates its ShowDialog in onAttach with the host
 * activity as context and itself as listener, leaves initPresenter empty, and forwards both
 * showdialog overloads to the dialog.
 */
package obvivia.com.app.app;

import android.app.Activity;

import com.base.common.base.BaseFragment;
import com.base.common.commonwidget.ShowDialog;

public class FramgentSupport extends BaseFragment implements ShowDialog.ViewListener{

    private ShowDialog mShowDialog = null;
    @Override
    public void initPresenter() {

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mShowDialog = new ShowDialog(activity,this);

    }
    @Override
    public void SureListener() {

    }

    @Override
    public void ProListener() {

    }

    public void showdialog(String title, String content, String[] menus){
        // Before onAttach the dialog is null, so a call then does nothing.
        if (mShowDialog != null)
            mShowDialog.show( title,content,menus);
    }
    public  void showdialog(String title, String content, String[] menus,boolean isleft){
        if (mShowDialog != null)
            mShowDialog.show( title,content,menus,isleft);
    }


}
