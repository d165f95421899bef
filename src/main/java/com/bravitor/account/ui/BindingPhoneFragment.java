/*
 * Shows a choice to bind a phone number or skip it, and each choice posts a message to mainHandler
 * and then finishes the host activity. The listener must be set through setOnLoginFragmentListener
 * after newInstance and before the fragment is created, because onCreate throws otherwise.
 * onCreateView fetches the login callback, inflates the layout by name, then runs initView before
 * initEvent, since initEvent wires clicks on the views that initView looked up.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneFragment extends BaseFragment {
    private String TAG = "BindingPhoneFragment";

    private   View rootView;
    private TextView tv_header_back;
    private Button btn_unbinding, btn_binding;

    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听回调
        if (onLoginFragmentListener == null) {
            // A fragment the system recreates uses the no-argument constructor without the setter
            // being called, so it throws here.
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        getArguments();
        // The layout id is resolved at runtime from its type and name through the application
        // context instead of through R.
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_binding_phone"), container, false);
        initView();
        initEvent();
        return rootView;
    }

    public void initView() {
        tv_header_back = (TextView) rootView.findViewById(ResUtils.getId("tv_header_back"));
        btn_unbinding = (Button) rootView.findViewById(ResUtils.getId("btn_unbinding"));
        btn_binding = (Button) rootView.findViewById(ResUtils.getId("btn_binding"));
    }

    public void initEvent() {
        tv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_unbinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Message code 0 marks the skip choice, apart from code 1 with a url used for
                    // the binding page; it is posted before finish().
                    mainHandler.sendEmptyMessage(0);
                    getActivity().finish();
                }
            }
        });
        btn_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 //调用绑定手机号码界面
                try {
                    Message activityMsg = new Message();
                    Bundle b = new Bundle();
                    // The saved account defaults to an empty JSON object, so with no saved account
                    // optString gives an empty userName instead of throwing. A JSONException comes
                    // only from malformed stored JSON, and then nothing is sent and the activity
                    // stays open.
                    String userInfoJson = PreferenceUtils.getPrefString("cur_account", "{}");
                    String userName = new JSONObject(userInfoJson).optString("userName");



                    boolean isAutoLogin = PreferenceUtils.getPrefBoolean("auto_logined", false);
                    // autoLogin becomes 1 or 0 from the stored flag; the URL matches the one
                    // FloatView builds except for the added page parameter.
                    String url = String.format("https://user.account-center.example/center/v4/index.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s&page=Bindtel",
                            userName, AccountUtils.getAPPID(), isAutoLogin ? 1 : 0, AccountUtils.getOpenKey());


                    b.putString("url", url);
                    activityMsg.setData(b);
                    activityMsg.what = 1;
                    mainHandler.sendMessage(activityMsg);
                    getActivity().finish();
                } catch (JSONException je) {
                    je.printStackTrace();
                }

            }
        });
    }

    public static BindingPhoneFragment newInstance(int orientation) {
        BindingPhoneFragment bindingPhoneFragment = new BindingPhoneFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle so it survives fragment recreation.
        bundle.putInt("orientation", orientation);
        bindingPhoneFragment.setArguments(bundle);
        return bindingPhoneFragment;
    }
}
