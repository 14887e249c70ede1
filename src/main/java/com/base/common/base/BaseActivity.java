/*
 * onCreate registers the activity with the shared AppManager stack, creates its RxManager, and
 * makes a ShowDialog that calls back into SureListener and ProListener; onDestroy undoes the first
 * two. Subclasses must call super.onCreate before using mRxManager or showdialog. They must also
 * call super.onDestroy, so that their subscriptions and event listeners are released and the stack
 * drops the finished activity.
 */
package com.base.common.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.base.common.baseapp.AppManager;
import com.base.common.baseapp.BaseApplication;
import com.base.common.baserx.RxManager;
import com.base.common.commonwidget.ShowDialog;

/**
 * Activity base: registers with AppManager, holds the screen's RxManager, and gives the start,
 * toast and logout helpers.
 */
public class BaseActivity extends FragmentActivity implements ShowDialog.ViewListener {
    public RxManager mRxManager;
    public BaseActivity mContext;
    private ShowDialog mShowDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mRxManager = new RxManager();
        AppManager.getAppManager().addActivity(this);
        mShowDialog = new ShowDialog(this, this);
    }

    /** A prompt with up to two buttons: menus[0] answers ProListener, menus[1] SureListener. */
    public void showdialog(String title, String content, String[] menus) {
        // Before onCreate the dialog is null and the call does nothing.
        if (mShowDialog != null) mShowDialog.show(title, content, menus);
    }

    /**
     * Empty by default; subclasses override these two callbacks to act on the dialog's buttons.
     */
    @Override
    public void SureListener() {
    }

    @Override
    public void ProListener() {
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // Extras are copied only when a bundle is given; the one-argument form passes null.
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /** The server refused the login (code 410006): tell the user and log out. */
    public void ShowLogout() {
        // The dialog can't be cancelled, so the button is the only way out, and it hands this
        // activity to the application's logout. getApplication() must be a BaseApplication or the
        // cast fails, and BaseApplication's own logout does nothing.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("登录已失效，请重新登录")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> ((BaseApplication) getApplication()).logout(this))
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here stops pending requests and takes this screen's listeners off the shared
        // event map, so no callback reaches a destroyed activity.
        mRxManager.clear();
        AppManager.getAppManager().removeActivity(this);
    }
}
