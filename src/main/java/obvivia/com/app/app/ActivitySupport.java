/*
 * Base activity giving subclasses a shared ShowDialog and resources pinned to the default
 * configuration. onCreate builds the dialog with this activity as both context and listener, the
 * two showdialog overloads forward to it, and the empty SureListener and ProListener callbacks are
 * left for subclasses to override.
 */
package obvivia.com.app.app;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.base.common.base.BaseActivity;
import com.base.common.base.BaseModel;
import com.base.common.base.BasePresenter;
import com.base.common.commonwidget.ShowDialog;

public class ActivitySupport <T extends BasePresenter, E extends BaseModel> extends BaseActivity implements ShowDialog.ViewListener {
    private ShowDialog mShowDialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowDialog = new ShowDialog(this,this);

    }

    @Override
    public void SureListener() {

    }

    @Override
    public void ProListener() {

    }

    public void showdialog(String title, String content, String[] menus){
        // The null check makes a call made before onCreate do nothing instead of throwing.
        if (mShowDialog != null)
            mShowDialog.show( title,content,menus);
    }
    public  void showdialog(String title, String content, String[] menus,boolean isleft){
        if (mShowDialog != null)
            mShowDialog.show( title,content,menus,isleft);
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        try {
            // A fresh default Configuration replaces the current one on every call, resetting
            // values such as font scale; any exception is swallowed and the resources are returned
            // anyway.
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }catch (Exception e){

        }
        return res;
    }
}
