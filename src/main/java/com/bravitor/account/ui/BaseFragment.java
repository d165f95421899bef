package com.bravitor.account.ui;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.listener.YDAccountCallback;

import java.io.Serializable;

/**
 * A page of the login screen. It rides in the bundle of each request's answer (as the page that
 * asked), hence Serializable.
 */
public class BaseFragment extends Fragment implements Serializable {
    protected transient OnLoginFragmentListener onLoginFragmentListener;
    protected transient YDAccountCallback mYDAccountCallback;
    protected transient Handler mainHandler;

    public void setMainHandler(Handler handler) {
        this.mainHandler = handler;
    }
}
