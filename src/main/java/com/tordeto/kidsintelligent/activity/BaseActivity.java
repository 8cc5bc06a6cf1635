package com.tordeto.kidsintelligent.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tordeto.kidsintelligent.manager.UserManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: sets the layout, binds views, registers with UserManager, calls
 * init() and, when openEventBus() is true, registers for EventBus after init(). onDestroy undoes
 * all of it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder mUnbinder;
    private ProgressDialog mProgressDialog;

    protected abstract int getContentViewId();

    protected abstract void init();

    protected boolean openEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        mUnbinder = ButterKnife.bind(this);
        UserManager.getInstance().addActivity(this);
        init();
        // After init(): sticky events are delivered during register and may touch what init built.
        if (openEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    public void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void showProgress(int resId) {
        showProgress(getString(resId));
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        UserManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
