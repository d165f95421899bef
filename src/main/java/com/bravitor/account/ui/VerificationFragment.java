/*
 * Phone-and-SMS-code login screen: the user enters a phone number, asks for a code, then submits
 * the number and the code. Both requests put their fields in a map and sign the map's string form
 * with the open key through SignUtils. They append the URL-encoded signature as a sign parameter
 * and hand the query string to LoginSDKActivity.mServiceProxy. A 60-second CountDownTimer disables
 * the request button and shows the seconds left. setOnLoginFragmentListener must be called before
 * the fragment is created, or onCreate throws.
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
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.net.JsonResult;
import com.bravitor.account.net.SignUtils;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.MResource;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.RegularUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;

public class VerificationFragment extends BaseFragment {
	private String TAG="VerificationFragment";


	private View rootView;
	private TextView tv_header_back;

	private EditText tel_num;
	private EditText verifi_number;
	private Button btn_get_verifi;
	private Button btn_login;
	private String mtel;
	private String mVerifi;

	public void setOnLoginFragmentListener(OnLoginFragmentListener l) {
		onLoginFragmentListener = l;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fails here rather than later, since the header back button calls this inherited
		// listener.
		if (onLoginFragmentListener == null) {
			throw new RuntimeException("onLoginFragmentListener can not null");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mYDAccountCallback= LoginSDKActivity.getLoginCallback();
		// Touching outside the dialog-style host activity does not finish it.
		getActivity().setFinishOnTouchOutside(false);
		getArguments();
		// The layout is resolved by name through MResource, while view ids use ResUtils.
		rootView=inflater.inflate(MResource.getIdByName(getActivity().getApplication(), "layout", "yd_verification"), container,false);
		initView();
		initEvent();
		return rootView;
	}


	public void initView(){
		tv_header_back = (TextView) rootView.findViewById(ResUtils.getId("tv_header_back"));
		tel_num = (EditText) rootView.findViewById(ResUtils.getId("tel_num"));
		verifi_number = (EditText) rootView.findViewById(ResUtils.getId("verifi_number"));
		btn_get_verifi = (Button) rootView.findViewById(ResUtils.getId("btn_get_verifi"));
		btn_login = (Button) rootView.findViewById(ResUtils.getId("btn_login"));

	}

	public  void initEvent(){
		tv_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                onLoginFragmentListener.exit(false);
			}
		});
		// 60000 ms in total with a 1000 ms interval, so the button counts down from 59 seconds to
		// zero.
		timeCount =new TimeCount(60000,1000);
		btn_get_verifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mtel = tel_num.getText().toString();
				// An empty number, or one that RegularUtils.isMobile rejects, sets an error on the
				// field, focuses it and stops before any request is sent.
				if (TextUtils.isEmpty(mtel)) {
					String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_phone_num_can_not_be_null"));
					tel_num.setError(error);
					tel_num.requestFocus();
					return;
				}
				if (!(TextUtils.isEmpty(mtel))) {
					if (!RegularUtils.isMobile(mtel)) {
						String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_phone_format_is_illegal"));
						tel_num.setError(error);
						tel_num.requestFocus();
						return;
					}
				}
				// The countdown starts before the request is sent, so the button is disabled
				// whatever the server answers.
				timeCount.start();
				toGetVerifyCode(mtel);
				if(timeCount != null) {
					timeCount.start();
				}
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mtel = tel_num.getText().toString();
				mVerifi = verifi_number.getText().toString();
				// The number's format is checked before the code is checked for emptiness; the
				// login request is sent only when both checks pass.
				if (!RegularUtils.isMobile(mtel)) {
					String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_legal_phone_number"));
					tel_num.setError(error);
					tel_num.requestFocus();
					return;
				}
				if (TextUtils.isEmpty(mVerifi)) {
					String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_please_input_psw"));
					verifi_number.setError(error);
					verifi_number.requestFocus();
					return;
				}
				toRigist(mVerifi,mtel);
			}
		});
	}

	/**
	 * Orientation goes into the arguments Bundle under "orientation", which the framework keeps
	 * when it re-creates the fragment.
	 */
	public static VerificationFragment newInstance(int orientation) {
		VerificationFragment newFragment = new VerificationFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("orientation",orientation);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	private CountDownTimer timeCount;

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为从起始值到终止值，然后是间隔时间
		}

		@Override
		public void onFinish() {//计时完毕时触发
			String sendCodeText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_send_business_code"));
			btn_get_verifi.setText(sendCodeText);
			btn_get_verifi.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			// Example: with 12400 ms left, integer division gives 12, so the button reads 12
			// followed by the localized seconds unit.
			btn_get_verifi.setEnabled(false);
			String secondUnit = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_str_second"));
			btn_get_verifi.setText(millisUntilFinished / 1000 + secondUnit);
		}
	}
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks once the fragment is destroyed, because getActivity() in the timer
        // callbacks could then return null.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

	private void toGetVerifyCode(String tel) {
		// If building or signing throws, content stays empty and that empty string is still passed
		// to the service proxy.
		String content = "";
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("appID", AccountUtils.getAPPID());
			params.put("tel", tel);
			params.put("codeType", 4);
			String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), AccountUtils.getOpenKey()));
			content = PackageUtils.mapToString(params) + "&sign=" + sign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoginSDKActivity.mServiceProxy.getVerifi(content);
	}

	private void toRigist(String  code ,String tel) {
		String content = "";
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("appID", AccountUtils.getAPPID());
			params.put("verifyCode", code);
			params.put("tel", tel);
			// The registration request also sends ext, built from the activity, and the SDK
			// channel id; the signature covers every field in the map.
			params.put("ext", PackageUtils.buildExt(getActivity()));
			params.put("channelId", YdPay.sdkChannelId);

			String sign = URLEncoder.encode(SignUtils.getSign16(PackageUtils.mapToString(params), AccountUtils.getOpenKey()));
			content = PackageUtils.mapToString(params) + "&sign=" + sign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoginSDKActivity.mServiceProxy.telRigist(content);
	}

	/**
	 * On a successful JsonResult the countdown is restarted. On failure, a toast shows the fail
	 * text joined to the server message. Messages whose obj is not a JsonResult are ignored.
	 */
	private Handler codeTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof JsonResult) {
				JsonResult jsonResult = (JsonResult) msg.obj;
				if (jsonResult.isSuccess()) {
					if (timeCount != null) {
						timeCount.start();
					}
				} else {
					String failText = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_retrieve_fail_to_get_business_code"));
					ToastUtils.showShort(getActivity(),failText+"："+ jsonResult.getMessage());
				}
			}
		}
	};
}
