/*
 * A draggable floating button drawn in the current activity's window. getInstance creates one
 * shared instance, adds its layout through the activity's WindowManager and starts a hide timer.
 * onTouch moves the window with the finger, snaps it to the nearer screen edge on release and
 * restarts the timer. The timer fires on a Timer thread and posts to mTimerHandler, which, when
 * the user is logged in, docks the icon against its edge at 70% opacity. A tap that was not a drag
 * sends a user-center URL to the handler given at creation, and destroy removes the view and
 * clears the instance so the next getInstance builds a new one.
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮球：可拖动、松手贴边，登录状态下定时收起并半透明，点击打开用户中心
 */

public class FloatView implements View.OnTouchListener {
    /**
     * Last raw touch position, reset after each move so every move adds only the delta since the
     * previous event.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private float mTouchCurrentX;
    private float mTouchCurrentY;
    /**
     * Press and release positions, compared on release to tell a drag from a tap.
     */
    private float mStartX;
    private float mStartY;
    private float mStopX;
    private float mStopY;
    private TimerTask mTimerTask;
    private boolean mIsRight;
    private Timer mTimer;
    /**
     * handleMessage docks the icon for any message code; HIDE_LOGO only adds a log line.
     */
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    private final int HANDLER_TYPE_HIDE_LOGO = 100;

    private LinearLayout mContentLayout;
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    /**
     * Static and replaced on each getInstance call; init reads it once for the WindowManager and
     * the inflater.
     */
    private static Activity mCurActivity = null;
    // 屏幕宽
    private int mScreenWidth;
    // 屏幕高
    private int mScreenHeight;
    /**
     * Cleared on ACTION_DOWN and set on ACTION_UP when the finger moved 3 px or more; the click
     * listener reads it to skip opening the user center after a drag.
     */
    private boolean mDraging;
    private boolean mCanHide = true;
    private boolean isClick = false;
    /**
     * Set only after the view is added; the timer handler and removeFloatView check it.
     */
    private boolean isInitSuccess = false;

    private static FloatView mFloatViewInstance = null;
    private Handler mainHandler;
    private ImageView mIvFloatLogo;

    /**
     * The default Handler constructor binds to the looper of the thread constructing the
     * FloatView, so that thread needs one; this moves the timer's view work off the Timer thread.
     */
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isInitSuccess || mContentLayout == null) {
                return;
            }
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                Log.e("hz", "HANDLER_TYPE_HIDE_LOGO");
            }
            // 已登录时收起到靠近的一侧并半透明
            if (mCanHide && isLogined()) {
                // With a 1080 px wide screen, an x of 540 or more docks right and a smaller x
                // docks left.
                mIsRight = mWmParams.x >= mScreenWidth / 2;
                FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
                if (!mIsRight) {
                    mIvFloatLogo.setImageResource(ResUtils.getDrawable("yd_float_view_left"));
                    layout.gravity = Gravity.LEFT;
                } else {
                    mIvFloatLogo.setImageResource(ResUtils.getDrawable("yd_float_view_right"));
                    layout.gravity = Gravity.RIGHT;
                }

                mIvFloatLogo.setLayoutParams(layout);
                // Dims the whole window; ACTION_UP restores 1.0.
                mWmParams.alpha = 0.7f;
                // Skips the update once the view is detached, where updateViewLayout would fail.
                if (mContentLayout.isAttachedToWindow()) {
                    mWindowManager.updateViewLayout(mContentLayout, mWmParams);
                }
            }

        }
    };


    private FloatView(Context context, Handler handler) {
        this.mContext = context;
        this.mainHandler = handler;
        mScreenHeight = GlobalUtils.getScreenHight(context);
        // Screen size is read once, so later rotation does not change these values.
        mScreenWidth = GlobalUtils.getScreenWidth(context);
        mTimer = new Timer();

    }

    /**
     * 获取单例，首次调用时创建并显示浮窗
     */
    public synchronized static FloatView getInstance(Context cxt, Activity activity, Handler handler) {
        // Stored before the null check so init can use it on first creation; later calls only
        // replace this reference, and their context and handler are ignored.
        mCurActivity = activity;
        if (mFloatViewInstance == null) {
            mFloatViewInstance = new FloatView(cxt, handler);
            mFloatViewInstance.init(cxt);
        }
        return mFloatViewInstance;
    }

    /**
     * 初始化
     */
    private void init(final Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mCurActivity.getSystemService(Context.WINDOW_SERVICE); // 创建浮窗控制器
        mWmParams = new WindowManager.LayoutParams();
        // An application window tied to the activity; FLAG_NOT_FOCUSABLE leaves key input and
        // focus with the activity beneath.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;// 设置图片格式，效果为背景透明
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗显示的停靠位置为左侧置顶
        mWmParams.width = LinearLayout.LayoutParams.WRAP_CONTENT; // 设置悬浮窗宽高
        mWmParams.height = LinearLayout.LayoutParams.WRAP_CONTENT; // 设置悬浮窗宽高
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Starts at the left edge a third of the way down: a 1920 px tall display gives y = 640.
        mWmParams.y = screenHeight / 3;
        mContentLayout = new LinearLayout(mContext);
        LayoutInflater inflater = LayoutInflater.from(mCurActivity);
        mContentLayout = (LinearLayout) inflater.inflate(ResUtils.getLayout("yd_floatball_menu_view"), null);
        mIvFloatLogo = (ImageView) mContentLayout.findViewById(ResUtils.getId("iv_float"));
        mContentLayout.setOnTouchListener(this);
        mContentLayout.setOnClickListener(mClickListener);
        // The view is added before isInitSuccess is set and the timer starts, since the hide
        // handler updates this attached view.
        mWindowManager.addView(mContentLayout, mWmParams);// 显示浮窗
        if (mTimer == null) {
            mTimer = new Timer();
        }
        isInitSuccess = true;
        timerForHide();
    }

    /**
     * 检查是否处于已登录状态
     *
     * @return 是否处于已登录状态
     */
    private boolean isLogined() {
        return PreferenceUtils.getPrefBoolean("login_status", false);

    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        // 图像控件点击
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Opens only when the clicked view's id matches the name yd_float and the last gesture
            // was not a drag.
            if (viewId == ResUtils.getId("yd_float") && !mDraging) {
                openUserCenter();
            }
        }
    };

    //打开用户中心
    private void openUserCenter() {
        try {
            Message activityMsg = new Message();
            Bundle b = new Bundle();
            // As in the binding fragment, a missing account gives an empty userName, and malformed
            // JSON sends nothing.
            String userInfoJson = PreferenceUtils.getPrefString("cur_account", "{}");
            String userName = new JSONObject(userInfoJson).optString("userName");


            boolean isAutoLogin = PreferenceUtils.getPrefBoolean("auto_logined", false);
            String url = String.format("https://user.account-center.example/center/v4/index.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s",
                    userName, AccountUtils.getAPPID(), isAutoLogin ? 1 : 0, AccountUtils.getOpenKey());


            b.putString("url", url);
            activityMsg.setData(b);
            activityMsg.what = 1;
            mainHandler.sendMessage(activityMsg);


        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    private void removeTimerTask() {
        if (mTimerTask != null) {
            // Cancelling the pending task stops a queued hide while the ball is being touched.
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 浮标隐藏逻辑
     */
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        try {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = mTimerHandler.obtainMessage();
                    msg.what = HANDLER_TYPE_HIDE_LOGO;
                    mTimerHandler.sendMessage(msg);
                    // The task posts one message and then cancels itself, so despite the 3000 ms
                    // period it fires once, 6 seconds after scheduling.
                    cancel();
                }
            };
            if (mCanHide) {
                mTimer.schedule(mTimerTask, 6000, 3000);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Every touch event cancels the pending hide, so the ball stays expanded while it is
        // handled.
        removeTimerTask();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDraging = false;

                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();
                mStartX = (int) event.getRawX();
                mStartY = (int) event.getRawY();
                isClick = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                mTouchCurrentX = (int) event.getRawX();
                mTouchCurrentY = (int) event.getRawY();
                // If the finger moves from x=100 to 112 in one event, the window shifts 12 px
                // right and the start resets to 112 for the next event.
                mWmParams.x += mTouchCurrentX - mTouchStartX;
                mWmParams.y += mTouchCurrentY - mTouchStartY;
                // Shows the full ball image while dragging, in place of a docked half image.
                mIvFloatLogo.setImageResource(ResUtils.getDrawable("yd_float_view_ball"));
                mWindowManager.updateViewLayout(mContentLayout, mWmParams);// 刷新显示
                mTouchStartX = mTouchCurrentX;
                mTouchStartY = mTouchCurrentY;
                isClick = true;
                break;
            case MotionEvent.ACTION_UP:
                // Restarts the 6 second hide countdown from the release.
                timerForHide();
                mStopX = event.getRawX();
                mStopY = event.getRawY();
                // Snaps to the nearer edge by comparing the window's x with half the screen width,
                // then restores full opacity.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(mContentLayout, mWmParams);// 刷新显示
                // The drag test uses screen positions with a 3 px threshold, so movement under
                // 3 px still counts as a click.
                if (Math.abs(mStartX - mStopX) >= 3 || Math.abs(mStartY - mStopY) >= 3) {
                    // 拖动了，不是点击
                    mDraging = true;
                }
                break;
            default:
                break;
        }
        // Returning false lets the view's own handling go on, so the click listener still runs
        // after ACTION_UP, with mDraging already set.
        return false;
    }


    /**
     * 移除浮窗并释放单例
     */
    public void destroy() {
        removeFloatView();
        // A cancelled Timer cannot be reused, so a fresh instance with its own Timer is needed
        // after this.
        mTimer.cancel();
        mFloatViewInstance = null;
        mCurActivity = null;
    }

    /**
     * 移除浮窗
     */
    private void removeFloatView() {
        // A null or GONE layout means it was already removed, so repeated calls return here.
        if (mContentLayout == null || mContentLayout.getVisibility() == View.GONE) {
            return;
        }
        try {
            if (!isInitSuccess || !isLogined()) {
                Log.e("hz", "isInitSuccess = " + isInitSuccess);
            }
            mContentLayout.setVisibility(View.GONE);
            mWindowManager.removeView(mContentLayout);
            // With the layout null, the timer handler returns early for any message still queued.
            mContentLayout = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
