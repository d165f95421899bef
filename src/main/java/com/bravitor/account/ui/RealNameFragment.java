/*
 * Shows a real-name form for a name and an identity number and submits them, with the current
 * account's uid, through LoginSDKActivity.mServiceProxy.submit. onCreateView inflates the layout,
 * then initView binds the views and initEvent attaches the click handlers, so initView has to run
 * first. The host must set the listener before onCreate, which throws otherwise. Both the close
 * and exit buttons finish the hosting activity.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameFragment extends BaseFragment {
    private String TAG = "RealNameFragment";

    // 绑定UI
    private View rootView;
    private EditText real_name;
    private EditText realname_number;
    private Button btn_binding;
    private Button btn_close;
    private Button btn_exit;

    /**
     * Required before onCreate, which throws a RuntimeException when it is missing.
     */
    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == onLoginFragmentListener) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        getActivity().setFinishOnTouchOutside(false);

        getArguments();

        // The layout id comes from MResource by type and name, while the view ids in initView go
        // through ResUtils.
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_realname"), container, false);

        initView();
        initEvent();

        return rootView;
    }

    /**
     * Must run after rootView is inflated, since every lookup is made inside it.
     */
    public void initView() {
        real_name = (EditText) rootView.findViewById(ResUtils.getId("real_name"));              //真实姓名
        realname_number = (EditText) rootView.findViewById(ResUtils.getId("realname_number"));  //身份证号
        btn_binding = (Button) rootView.findViewById(ResUtils.getId("btn_binding"));            //真实姓名验证
        btn_close = (Button) rootView.findViewById(ResUtils.getId("btn_close"));                //关闭真实姓名
        btn_exit = (Button) rootView.findViewById(ResUtils.getId("btn_exit")); //退出
    }

    public void initEvent() {
        //验证真实姓名
        btn_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = real_name.getText().toString();
                String realNameNo = realname_number.getText().toString();
                String uid = "";
                // The uid comes from the "cur_account" preference; the "{}" default or a parse
                // failure leaves it empty, which is later reported as not logged in.
                String userInfoJson = PreferenceUtils.getPrefString("cur_account", "{}");
                try {
                    JSONObject userInfo = new JSONObject(userInfoJson);
                    uid = userInfo.optString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The checks run in order: empty name, empty number, a length other than 15 or 18,
                // missing uid. Only the first failure is shown. Example: a 16-character number
                // fails the length check even when the uid is also missing.
                if (TextUtils.isEmpty(realName)) {
                    real_name.setError("请输入名字");
                    real_name.requestFocus();
                } else if (TextUtils.isEmpty(realNameNo)) {
                    realname_number.setError("请输入身份证号");
                    realname_number.requestFocus();
                } else if (realNameNo.length() != 15 & realNameNo.length() != 18) {
                    realname_number.setError("身份证号位数不正确");
                    realname_number.requestFocus();
                } else if (TextUtils.isEmpty(uid)) {
                    real_name.setError("未登陆，需重新登陆");
                    real_name.requestFocus();
                } else {
                    try {
                        // The request is {"uid":..., "realName":..., "identityNo":...}; the number
                        // is sent as typed, with only its length checked.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", uid);
                        jsonObject.put("realName", realName);
                        jsonObject.put("identityNo", realNameNo);
                        LoginSDKActivity.mServiceProxy.submit(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        // Close and exit both finish the whole hosting activity, not only this fragment.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();  //点击关闭绑定界面
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish(); //点击关闭绑定界面
            }
        });
    }

    /**
     * Puts the orientation into the arguments the same way LoginFragment.newInstance does.
     */
    public static RealNameFragment newInstance(int orientation) {
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        realNameFragment.setArguments(bundle);
        return realNameFragment;
    }
}
