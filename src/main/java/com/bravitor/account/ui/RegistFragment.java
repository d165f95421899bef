/*
 * Shows a sign-up form, checks the user name and both password entries on the device, and then
 * sends a JSON request with MD5-hashed passwords through the static service proxy on
 * LoginSDKActivity. The host must call setOnLoginFragmentListener before the fragment is created,
 * because onCreate throws otherwise; the back action goes to that listener. onCreateView inflates
 * the layout, initView looks up the views, and then initEvent attaches the click handlers. The
 * fragment reads no reply to the registration request: the handler calls regist and returns.
 */
package com.bravitor.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdWebPayActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.security.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistFragment extends BaseFragment {

    /**
     * Request code for the agreement page. Because the activity, not the fragment, calls
     * startActivityForResult, the result is delivered to the host activity's onActivityResult.
     */
    private static final int REQ_AGREE = 2;

    private View rootView;
    private EditText user;
    private EditText password;
    private EditText password_temp;
    private TextView tv_login;
    private TextView tv_header_back;
    private Button btn_regist;

    private String token = "";

    /**
     * Must be called before onCreate runs, since onCreate rejects a null listener; the field is
     * inherited from BaseFragment.
     */
    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onLoginFragmentListener == null) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The callback is read from LoginSDKActivity's static getter each time a view is created,
        // not passed in through arguments.
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        // Keeps the host activity open when the user touches outside its window, so a stray tap
        // cannot dismiss the form.
        getActivity().setFinishOnTouchOutside(false);
        getArguments();
        // The layout is resolved by its resource name at runtime through MResource rather than
        // through a compiled R constant.
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_regist"), container, false);
        // initView must run first, because initEvent sets listeners on the view fields that
        // initView assigns.
        initView();
        initEvent();
        return rootView;
    }

    /**
     * Each view id is looked up by name through ResUtils, so these names must match the ids in the
     * yd_regist layout.
     */
    public void initView() {
        tv_header_back = (TextView) rootView.findViewById(ResUtils.getId("tv_header_back"));
        tv_login = (TextView) rootView.findViewById(ResUtils.getId("goto_login"));
        user = (EditText) rootView.findViewById(ResUtils.getId("user"));
        password = (EditText) rootView.findViewById(ResUtils.getId("password"));
        password_temp = (EditText) rootView.findViewById(ResUtils.getId("password_temp"));
        btn_regist = (Button) rootView.findViewById(ResUtils.getId("btn_regist"));
    }

    public void initEvent() {
        tv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginFragmentListener.exit(false);
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens YdWebPayActivity in agreement mode on the user agreement page.
                Intent i = new Intent(getActivity(), YdWebPayActivity.class);
                i.putExtra("action", "agreement");
                i.putExtra("url", "https://accounts.example/help/user-agreement.html");
                getActivity().startActivityForResult(i, REQ_AGREE);
            }
        });

        btn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before validating, so any error shown on a field is not
                // covered by the keyboard.
                AppUtils.hideKeyWord(getActivity(), v);
                String userStr = user.getText().toString();
                String passwordStr = password.getText().toString();
                String passwordTempStr = password_temp.getText().toString();
                // The checks run in order and stop at the first failure, which gets the error text
                // and the focus. For example, a valid name with an empty password marks only the
                // password field, and the confirmation field is never checked.
                if (TextUtils.isEmpty(userStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_account"));
                    user.setError(error);
                    user.requestFocus();
                    return;
                } else if (!GlobalUtils.checkRegisterUserName(userStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_regist_account_input_error_tip"));
                    user.setError(error);
                    user.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(passwordStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_regist_please_input_psw"));
                    password.setError(error);
                    password.requestFocus();
                    return;
                } else if (!GlobalUtils.checkPasswd(passwordStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_regist_psw_input_error_tip"));
                    password.setError(error);
                    password.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(passwordTempStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_regist_psw_input_again"));
                    password_temp.setError(error);
                    password_temp.requestFocus();
                    return;
                } else if (!GlobalUtils.checkPasswd(passwordTempStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_regist_psw_input_error_tip2"));
                    password_temp.setError(error);
                    password_temp.requestFocus();
                    return;
                } else if (!passwordStr.equals(passwordTempStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_regist_psw_input_different_from_pre"));
                    password_temp.setError(error);
                    password_temp.requestFocus();
                    return;
                }
                // Both values are hashed only after validation. Since they are equal at this
                // point, checkPass carries the same hash as passwd.
                passwordStr = MD5Utils.md5(passwordStr);
                passwordTempStr = MD5Utils.md5(passwordTempStr);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userName", userStr);
                    jsonObject.put("passwd", passwordStr);
                    jsonObject.put("checkPass", passwordTempStr);
                    // The static mServiceProxy on LoginSDKActivity must already be set up by the
                    // time the button is pressed.
                    LoginSDKActivity.mServiceProxy.regist(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        super.onStop();
    }

    /**
     * Factory method that stores the given value under the "orientation" key in the arguments; the
     * listener still has to be set on the returned instance before it is created.
     */
    public static RegistFragment newInstance(int oriention) {
        RegistFragment registFragment = new RegistFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", oriention);
        registFragment.setArguments(bundle);
        return registFragment;
    }
}
