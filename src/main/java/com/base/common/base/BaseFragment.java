/*
 * onCreate makes an RxManager and then calls initPresenter, where a subclass builds and wires
 * mPresenter (and mModel). onDestroy ends the presenter's subscriptions first and then the
 * fragment's own.
 */
package com.base.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.base.common.baserx.RxManager;

/**
 * Fragment base: builds its presenter in onCreate (initPresenter) and frees the subscriptions of
 * both on destroy.
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {
    public T mPresenter;
    public E mModel;
    public RxManager mRxManager;

    public abstract void initPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxManager = new RxManager();
        // Runs after mRxManager exists, so initPresenter may already subscribe through it.
        initPresenter();
    }

    public void startActivity(Class<?> cls) {
        // getActivity() is null when the fragment is not attached, so both start methods need an
        // attached fragment.
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A subclass that never set mPresenter is allowed; only the fragment's own RxManager is
        // cleared then.
        if (mPresenter != null) mPresenter.onDestroy();
        mRxManager.clear();
    }
}
