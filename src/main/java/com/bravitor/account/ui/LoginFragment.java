/*
 * Builds the account login screen. On view creation it first tries a silent login from the saved
 * current account, then inflates the layout, fills in the most recently used user name with a
 * placeholder password, and wires the buttons. Login, auto-login and quick registration all hand
 * JSON strings to LoginSDKActivity.mServiceProxy, while the register, phone-register and
 * retrieve-password links ask the host listener to show another fragment. Saved accounts come from
 * the "account_password" preference, a JSON object keyed by uid whose entries carry userName,
 * passwd and loginTime; updateUserList turns it into the static userList shown by the drop-down
 * popup. The host must call setOnLoginFragmentListener before onCreate, otherwise onCreate throws.
 */
package com.bravitor.account.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.listener.OnLoginFragmentListener;
import com.bravitor.account.util.AppUtils;
import com.bravitor.account.util.DimenUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.YDLogger;
import com.bravitor.account.util.security.MD5Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
    // UI
    private View rootView;
    /**
     * Drop-down list of remembered user names. It is inflated from its own layout in onCreateView
     * rather than found in rootView, and it becomes the popup's content.
     */
    private ListView listview;
    private CheckBox autologinBox;
    private ImageView iv_close;
    private ImageView recoreded_username;
    /**
     * Recreated on every tap of the recorded-user icon; the list item handler dismisses whichever
     * instance was created last.
     */
    private PopupWindow popupWindow;

    // 账号密码输入框
    private EditText userNameEdit;
    private EditText passwordEdit;

    // 账号登陆模块 相关按钮
    private Button login;              // 登陆
    private Button quick_login;        // 快速登陆
    private TextView regist;           // 注册
    private Button verifi_regist;      // 手机注册
    private TextView retrieve_password;// 找回密码

    /**
     * Read from the "orientation" argument that newInstance sets; it stays 0 when the fragment has
     * no arguments.
     */
    private int orientation;//横竖屏

    // 记忆用户列表数据
    private static List<String> userList = new ArrayList<>();

    /**
     * Backed directly by the static userList, so it shows whatever updateUserList last filled in,
     * and every LoginFragment instance shares the same contents.
     */
    private BaseAdapter myBaseAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh TextView is built for each row and convertView is never reused; text size
            // and padding are converted from dp by DimenUtils using WebViewJsFunction.mContext.
            TextView tv = new TextView(getActivity());
            tv.setTextSize(DimenUtils.dp2px(WebViewJsFunction.mContext, 5));
            tv.setTextColor(Color.BLACK);
            tv.setText(userList.get(position));
            tv.setPadding(DimenUtils.dp2px(WebViewJsFunction.mContext, 15), 0, 0, DimenUtils.dp2px(WebViewJsFunction.mContext, 5));
            return tv;
        }
    };

    /**
     * Must be called before the fragment is created, because onCreate rejects a missing listener
     * and the register links use it to switch fragments.
     */
    public void setOnLoginFragmentListener(OnLoginFragmentListener onLoginFragmentListener) {
        this.onLoginFragmentListener = onLoginFragmentListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails at creation with a RuntimeException rather than leaving a later link click to hit
        // a null listener.
        if (null == onLoginFragmentListener) {
            throw new RuntimeException("onLoginFragmentListener can not null");
        }
    }

    /**
     * 尝试自动登陆
     */
    private void tryAutoLogin() {
        // Runs only when "auto_logined" was saved earlier, and sets "auto_logining" before the
        // request, the same flag the login button sets when the auto-login box is checked.
        boolean isAutoLogin = PreferenceUtils.getPrefBoolean("auto_logined", false);
        if (isAutoLogin) {
            PreferenceUtils.setPrefBoolean("auto_logining", true);
            // The "{}" default makes a missing account parse as an empty object, so optString
            // returns empty strings and no request is sent.
            String curUserInfo = PreferenceUtils.getPrefString("cur_account", "{}");
            try {
                JSONObject userJson = new JSONObject(curUserInfo);
                String userName = userJson.optString("userName");
                String password = userJson.optString("passwd");

                // Both fields must be non-empty; the saved passwd is forwarded unchanged, without
                // the MD5 step the login button applies to typed passwords.
                if (userName != null && !userName.equals("")
                        && password != null && !password.equals("")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userName", userName);
                    jsonObject.put("passwd", password);

                    // Same request shape as a manual login: {"userName":..., "passwd":...} with
                    // the action "login".
                    LoginSDKActivity.mServiceProxy.login(jsonObject.toString(), "login");
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 尝试自动登陆
        tryAutoLogin();               // 载入登陆sdk页面时尝试自动登陆

        getActivity().setFinishOnTouchOutside(false);  // 设置点击页面外部不能退出
        mYDAccountCallback = LoginSDKActivity.getLoginCallback();

        if (null != getArguments()) {
            Bundle data = getArguments();
            orientation = data.getInt("orientation");
        }

        // The layout and view ids are resolved by name through ResUtils rather than through
        // generated R constants.
        rootView = inflater.inflate(ResUtils.getLayout("yd_login"), container, false);

        login = (Button) rootView.findViewById(ResUtils.getId("login"));      //登录
        quick_login = (Button) rootView.findViewById(ResUtils.getId("quick_register"));//快速登录
        regist = (TextView) rootView.findViewById(ResUtils.getId("register"));            //注册
        verifi_regist = (Button) rootView.findViewById(ResUtils.getId("verifi_register"));//手机注册
        retrieve_password = (TextView) rootView.findViewById(ResUtils.getId("retrieve_password"));//找回密码
        //自动登陆
        autologinBox = (CheckBox) rootView.findViewById(ResUtils.getId("autologin"));
        userNameEdit = (EditText) rootView.findViewById(ResUtils.getId("username"));
        passwordEdit = (EditText) rootView.findViewById(ResUtils.getId("password"));

        recoreded_username = (ImageView) rootView.findViewById(ResUtils.getId("recoreded_username"));

        // 获取输入的用户名密码
        String account = PreferenceUtils.getPrefString("account_password", "");   // 获取存储的 账号、密码
        // 默认显示最近登陆的用户
        if (!TextUtils.isEmpty(account)) {
            // Picks the saved entry with the largest loginTime, skipping values that are not JSON
            // objects; on a tie the entry iterated first wins because of the strict comparison.
            // Example: {"a":{"userName":"u1","loginTime":5},"b":{"userName":"u2","loginTime":9}}
            // yields u2.
            try {
                JSONObject jsObject = new JSONObject(account);
                Iterator userNameIter = jsObject.keys();
                String defaultUser = "";
                // Starting at 0 means an entry with no loginTime (optLong gives 0) never becomes
                // the default.
                long loginTime = 0;
                while (userNameIter.hasNext()) {
                    String tmpUid = (String) userNameIter.next();
                    JSONObject tmpUserJson = jsObject.optJSONObject(tmpUid);
                    if (tmpUserJson != null) {
                        long tmpTime = tmpUserJson.optLong("loginTime");
                        if (tmpTime > loginTime) {
                            loginTime = tmpTime;
                            defaultUser = tmpUserJson.optString("userName");
                        }
                    }
                }

                userNameEdit.setText(defaultUser);
                // The password field gets the placeholder from GlobalUtils.genSePassword() instead
                // of a real password; the login button recognises this value and substitutes the
                // stored password.
                if (!TextUtils.isEmpty(defaultUser)) {
                    String passwd = GlobalUtils.genSePassword();
                    passwordEdit.setText(passwd);
                }
            } catch (Exception e) {
                // A parse failure only prints the stack trace and leaves the fields as they were.
                e.printStackTrace();
            }
        }

        // 初始化自动登录标志位
        boolean isAutoLogin = PreferenceUtils.getPrefBoolean("auto_logined", false);
        // The box shows the saved "auto_logined" flag; at login time a checked box only writes
        // "auto_logining".
        autologinBox.setChecked(isAutoLogin);

        // The cast means the root of the pop-up layout has to be a WrapListView. It is inflated
        // before initEvent, which attaches the item click listener to it.
        listview = (WrapListView) LayoutInflater.from(getActivity()).inflate(ResUtils.getLayout("yd_pop_view"), null);

        initEvent();

        return rootView;
    }

    // 激活快速登陆 enableQuickLogin
    public void enableQuickLogin() {
        // The null check covers calls made before onCreateView has bound the button; this
        // re-enables what the quick-register click disabled.
        if (null != quick_login) {
            quick_login.setEnabled(true);
        }
    }

    /**
     * description:
     * 1 登陆模块添加 快速注册，手机注册，找回密码 点击事件
     * 2 给登陆按钮添加账号密码检测功能
     */
    private void initEvent() {
        // 登陆
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                AppUtils.hideKeyWord(getActivity(), v);

                String user = userNameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // Matching the placeholder decides whether the password comes from a saved account
                // or was typed. The checks below run in order: empty name, empty password, name
                // format, password format. Only the first failure is shown, with the error set on
                // that field and focus moved to it.
                boolean isDefaultPasswd = password.equals(GlobalUtils.genSePassword());

                // 检验账号
                if (TextUtils.isEmpty(user)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_account"));
                    userNameEdit.setError(error);
                    userNameEdit.requestFocus();
                } else if (TextUtils.isEmpty(password)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_please_input_psw"));
                    passwordEdit.setError(error);
                    passwordEdit.requestFocus();
                } else if (!GlobalUtils.checkLoginUserName(user)) {
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_account_input_error_tip"));
                    userNameEdit.setError(error);
                    userNameEdit.requestFocus();
                } else if (!isDefaultPasswd && !GlobalUtils.checkPasswd(password)) {
                    // The format check is skipped for the placeholder, since it is not a password
                    // the user typed.
                    String error = getActivity().getApplicationContext().getResources().getString(ResUtils.getString("yd_login_psw_input_error_tip"));
                    passwordEdit.setError(error);
                    passwordEdit.requestFocus();
                } else {
                    // This only sets "auto_logining"; leaving the box unchecked does not clear a
                    // flag set earlier.
                    if (autologinBox.isChecked()) {
                        PreferenceUtils.setPrefBoolean("auto_logining", true);
                    }

                    try {
                        if (isDefaultPasswd) {   // 默认占位密码时，采用本地记录中的密码
                            // 提取本地记录中 password
                            String account = PreferenceUtils.getPrefString("account_password", "");

                            // Sends the stored passwd of the first saved entry whose userName
                            // equals the typed name; if none matches, the placeholder itself is
                            // sent. An empty preference string, or an entry without userName,
                            // throws a JSONException, which is caught below so no request is sent.
                            JSONObject accountListObject = new JSONObject(account);
                            Iterator<String> iterator = accountListObject.keys();

                            while (iterator.hasNext()) {
                                String uid = iterator.next();
                                JSONObject userInfo = accountListObject.optJSONObject(uid);
                                if (userInfo != null && userInfo.get("userName") != null && userInfo.get("userName").equals(user)) {
                                    password = userInfo.getString("passwd");
                                    break;
                                }
                            }
                        } else {
                            // Typed passwords are sent as their MD5Utils.md5 hash, while stored
                            // passwords are sent unchanged.
                            password = MD5Utils.md5(password);
                        }

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userName", user);
                        jsonObject.put("passwd", password);

                        LoginSDKActivity.mServiceProxy.login(jsonObject.toString(), "login");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 点击记录用户名图片，弹出用户列表
        recoreded_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 每次点击都要检测是否有变动的用户
                updateUserList();
                // The adapter is set again after updateUserList refills the shared list, so the
                // popup shows the fresh contents.
                listview.setAdapter(myBaseAdapter);  // 设置ListView数据连接
                listview.setBackgroundColor(Color.TRANSPARENT);
                listview.setVisibility(View.VISIBLE);
                listview.setVerticalScrollBarEnabled(true);

                // A new popup is made on each tap, as wide as the user name field and 80dp high,
                // and placed directly below that field.
                popupWindow = new PopupWindow(getActivity());
                popupWindow.setWidth(userNameEdit.getWidth());
                popupWindow.setHeight(DimenUtils.dp2px(WebViewJsFunction.mContext, 80));
                popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtils.getDrawable("yd_bt_in_edt_whi_hz")));
                popupWindow.setContentView(listview); //设置内容
                popupWindow.setOutsideTouchable(true); //设置外部点击关闭ppw
                popupWindow.update();
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAsDropDown(userNameEdit, 0, 0);
                }
            }
        });

        // 记录用户名 ListView 点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a non-empty name fills in the placeholder password, so the login button
                // will look up that account's stored password.
                String userName = listview.getAdapter().getItem(position).toString();
                userNameEdit.setText(userName);

                if (!TextUtils.isEmpty(userName)) {
                    passwordEdit.setText(GlobalUtils.genSePassword());
                } else {
                    passwordEdit.setText("");
                }
                popupWindow.dismiss();
            }
        });

        // 快速注册
        quick_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // enableQuickLogin is the only code here that turns the button back on.
                quick_login.setEnabled(false);

                // Once "is_quick_register" is set, the button acts like the register link and
                // opens RegistFragment, and it stays disabled; otherwise it sends an empty JSON
                // object to quickRegister.
                boolean isQuickRegistered = PreferenceUtils.getPrefBoolean("is_quick_register", false);
                if (isQuickRegistered) {
                    regist.performClick();
                } else {
                    LoginSDKActivity.mServiceProxy.quickRegister("{}");
                }
            }
        });

        // 账号注册
        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link builds a new fragment and lets the host listener show it; this
                // fragment keeps no reference to it.
                onLoginFragmentListener.startFragment(new RegistFragment());
            }

        });

        // 手机注册
        verifi_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginFragmentListener.startFragment(new VerificationFragment());
            }

        });

        // 找回密码
        retrieve_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginFragmentListener.startFragment(new RetrieveFragment());
            }
        });
    }

    /**
     * description:
     * 从本地记录读取登陆过的用户，按登陆时间降序刷新列表
     */
    public void updateUserList() {
        // 清空旧数据
        userList.clear();
        // Builds userList from the saved accounts, newest loginTime first, leaving out the name
        // currently typed. Example: entries u1 at 5, u2 at 9 and u3 at 7 with u3 typed give [u2,
        // u1].
        String userJsonString = PreferenceUtils.getPrefString("account_password", ""); // 获取存储的 账号、密码
        String userNameEditText = userNameEdit.getText().toString();
        List<Long> timeList = new ArrayList<>();
        // Login times are sorted on their own and then mapped back to names through this map.
        Map<Long, String> timeToName = new HashMap<>();
        if (!userJsonString.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(userJsonString);
                for (Iterator it = jsonObject.keys(); it.hasNext(); ) {
                    String key = (String) it.next();
                    // getJSONObject, getString and getLong throw on a malformed entry, which ends
                    // the whole scan. userList then stays empty, because it is filled only after
                    // sorting.
                    JSONObject userInfoJsonObject = jsonObject.getJSONObject(key);
                    String userName = userInfoJsonObject.getString("userName");
                    long userLoginTime = userInfoJsonObject.getLong("loginTime");
                    if (TextUtils.isEmpty(userNameEditText) || !userName.equals(userNameEditText)) {
                        timeList.add(userLoginTime);
                        timeToName.put(userLoginTime, userName);
                    }
                }
                // 根据时间排序
                Collections.sort(timeList, new Comparator<Long>() {
                    // Returns 1 when time2 is larger, which puts the newest time first.
                    @Override
                    public int compare(Long time1, Long time2) {
                        // 根据时间戳，降序
                        return time2 > time1 ? 1 : (time2.longValue() == time1 ? 0 : -1);
                    }
                });
                // 取出排好序对应的用户名
                for (Long key : timeList) {
                    userList.add(timeToName.get(key));
                }
            } catch (JSONException je) {
                // The error is logged through YDLogger, and userList is left empty.
                YDLogger.user("JSONException :" + je.getMessage());
            }
        }
    }

    /**
     * Stores the orientation in the arguments bundle, which onCreateView reads back; the listener
     * still has to be set before creation.
     */
    public static LoginFragment newInstance(int orientation) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", orientation);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }
}
