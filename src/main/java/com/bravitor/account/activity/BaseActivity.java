package com.bravitor.account.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A screen built in three steps when it is created: its views, its data, then its events.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();
}
