/*
 * Resets a password by phone number in two steps that share one countdown timer. The code button
 * checks the phone number and asks the service proxy for a verification code, passing
 * codeTimerHandler to receive the reply. When that handler gets a successful JsonResult, it starts
 * a 60-second TimeCount, which keeps the code button disabled and shows the seconds left, then
 * restores the button when time runs out. The confirm button checks the phone number, the code and
 * both password entries, hashes the passwords with MD5, and sends everything to retrieve. As with
 * registration, the listener must be set before onCreate, and onDestroy cancels the timer.
 */
package com.bravitor.account.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.RegularUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;
import com.bravitor.account.util.YDLogger;
import com.bravitor.account.util.security.MD5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveFragment extends BaseFragment {

    private View rootView;
    private EditText phone;
    private EditText verifyCode;
    private EditText password;
    private EditText password_temp;
    private Button btn_code;
    private TextView tv_header_back;
    private Button btn_confirm;
    /**
     * Built in onCreateView and started only by codeTimerHandler after a successful code request;
     * onDestroy cancels it and sets it to null.
     */
    private CountDownTimer timeCount;

    private String token = "";

    /**
     * Must be called before onCreate, which throws if the listener inherited from BaseFragment is
     * still null.
     */
    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onLoginFragmentListener == null) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The callback is taken from LoginSDKActivity's static getter each time a view is created.
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();
        getActivity().setFinishOnTouchOutside(false);
        getArguments();
        rootView = inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_retrieve"), container, false);
        // Total time 60000 ms with a tick every 1000 ms, so the button shows a countdown from
        // about 59 seconds. The timer is created here but does not run yet.
        timeCount = new TimeCount(60000, 1000);
        // initView must run before initEvent, because initEvent attaches listeners to the fields
        // that initView sets.
        initView();
        initEvent();
        return rootView;
    }

    public void initView() {
        tv_header_back = (TextView) rootView.findViewById(ResUtils.getId("tv_header_back"));
        btn_code = (Button) rootView.findViewById(ResUtils.getId("btn_code"));
        phone = (EditText) rootView.findViewById(ResUtils.getId("phone"));
        verifyCode = (EditText) rootView.findViewById(ResUtils.getId("verifyCode"));
        password = (EditText) rootView.findViewById(ResUtils.getId("password"));
        password_temp = (EditText) rootView.findViewById(ResUtils.getId("password_temp"));
        btn_confirm = (Button) rootView.findViewById(ResUtils.getId("btn_confirm"));
    }

    public void initEvent() {
        tv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginFragmentListener.exit(false);
            }
        });

        // Sends a code request. It only checks the phone field, so a code can be requested before
        // any password is typed.
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneStr = phone.getText().toString();
                // An empty number and a badly formatted number get different messages. Both return
                // before any request is sent.
                if (TextUtils.isEmpty(phoneStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_phone_num_can_not_be_null"));
                    phone.setError(error);
                    phone.requestFocus();
                    return;
                } else if (!TextUtils.isEmpty(phoneStr) && !RegularUtils.isMobile(phoneStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_phone_format_is_illegal"));
                    phone.setError(error);
                    phone.requestFocus();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    if (!TextUtils.isEmpty(phoneStr)) {
                        jsonObject.put("tel", phoneStr);
                    }
                    jsonObject.put("codeType", 1);
                    YDLogger.self("onClick jsonObject : " + jsonObject.toString());
                    // The reply arrives through codeTimerHandler, and the countdown starts only if
                    // that reply succeeds. A failed request leaves the button enabled so the user
                    // can try again.
                    LoginSDKActivity.mServiceProxy.getCode(jsonObject.toString(), codeTimerHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, so an error shown on a field stays visible.
                AppUtils.hideKeyWord(getActivity(), v);
                String phoneStr = phone.getText().toString();
                String verifyCodeStr = verifyCode.getText().toString();
                String passwordStr = password.getText().toString();
                String passwordTempStr = password_temp.getText().toString();
                // Only isMobile is checked here, so an empty phone field also falls into this
                // branch and gets the legal-number message.
                if (!RegularUtils.isMobile(phoneStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_legal_phone_number"));
                    phone.setError(error);
                    phone.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(verifyCodeStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_code"));
                    verifyCode.setError(error);
                    verifyCode.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(passwordStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_psw"));
                    password.setError(error);
                    password.requestFocus();
                    return;
                } else if (!GlobalUtils.checkPasswd(passwordStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_psw_input_error_tip"));
                    password.setError(error);
                    password.requestFocus();
                    return;
                } else if (TextUtils.isEmpty(passwordTempStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_psw_input_again"));
                    password_temp.setError(error);
                    password_temp.requestFocus();
                    return;
                } else if (!GlobalUtils.checkPasswd(passwordTempStr)) {
                    // Uses the same format message as the first password field, so the user sees
                    // the same rule for both entries.
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_psw_input_error_tip"));
                    password_temp.setError(error);
                    password_temp.requestFocus();
                    return;
                } else if (!passwordStr.equals(passwordTempStr)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_psw_input_different_from_pre"));
                    password_temp.setError(error);
                    password_temp.requestFocus();
                    return;
                }

                // Only the passwords are hashed; the phone number and the verification code are
                // sent exactly as typed.
                passwordStr = MD5Utils.md5(passwordStr);
                passwordTempStr = MD5Utils.md5(passwordTempStr);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("tel", phoneStr);
                    jsonObject.put("passwd", passwordStr);
                    jsonObject.put("verifyCode", verifyCodeStr);
                    jsonObject.put("checkPass", passwordTempStr);
                    LoginSDKActivity.mServiceProxy.retrieve(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An inner, non-static class, so its callbacks can reach btn_code and getActivity on the
     * enclosing fragment. CountDownTimer calls onTick once per interval and then calls onFinish.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,时间单位的间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button gets back its send-code text and is enabled
            // again for a new request.
            String sendCodeText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_send_business_code"));
            btn_code.setText(sendCodeText);
            btn_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // The button is disabled again on every tick, so taps during the countdown are
            // ignored. For example, 59400 ms left gives 59400 / 1000 = 59 under integer division,
            // followed by the seconds unit text.
            btn_code.setEnabled(false);
            String secondUnit = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_str_second"));
            btn_code.setText(millisUntilFinished / 1000 + secondUnit);
        }
    }

    /**
     * 获取验证码
     */
    private Handler codeTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Handles only messages whose obj is a JsonResult; any other message is ignored.
            // Handler() with no argument binds to the looper of the thread that builds the
            // fragment, and handleMessage runs on that thread.
            if (msg.obj instanceof JsonResult) {
                JsonResult jsonResult = (JsonResult) msg.obj;
                if (jsonResult.isSuccess()) {
                    // timeCount is null after onDestroy, so a reply that arrives late does not
                    // start a timer.
                    if(timeCount !=null) {
                        timeCount.start();
                    }
                } else if (getActivity() != null) {
                    String failText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_fail_to_get_business_code"));
                    ToastUtils.showShort(getActivity(), failText + "："+ jsonResult.getMessage());
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the fragment is destroyed.
        // Setting the field to null makes the handler skip starting a timer for replies that come
        // in later.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * Factory method that stores the orientation under the "orientation" key in the arguments; the
     * listener still has to be set on the returned instance before it is created.
     */
    public static RetrieveFragment newInstance(int orientation) {
        RetrieveFragment retrieveFragment = new RetrieveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        retrieveFragment.setArguments(bundle);
        return retrieveFragment;
    }
}
