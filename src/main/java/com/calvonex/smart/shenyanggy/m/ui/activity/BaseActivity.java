package com.calvonex.smart.shenyanggy.m.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's activities: sets the layout, binds the views, then runs initView and initData.
 * Subscriptions added to getCompositeDisposable() are disposed when the activity is destroyed.
 */
public abstract class BaseActivity extends FragmentActivity {
    private CompositeDisposable mCompositeDisposable;

    public abstract int getContentLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        ButterKnife.bind(this);
        initView(savedInstanceState);
        initData();
    }

    /**
     * Subclasses that need the saved state override this one; by default it calls initView().
     */
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public CompositeDisposable getCompositeDisposable() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }
}
