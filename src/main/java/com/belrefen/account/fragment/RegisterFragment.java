/*
 * Registration screen where the user requests a phone verification code, then submits phone, code,
 * username and password. requestVerifyCode disables the send button, starts a 60-second countdown
 * and starts a code task with id 7. That task's callback stores the returned token, or on failure
 * re-enables the button and stops the countdown. Register checks the fields and starts a task with
 * id 8 that carries the stored token. On success the returned account is saved and the account
 * activity is opened. onClose cancels both tasks and the countdown.
 */
package com.belrefen.account.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.task.RegisterTask;
import com.belrefen.account.task.SendCodeTask;
import com.belrefen.account.manager.AccountManager;
import com.belrefen.common.util.AppConfig;
import com.belrefen.common.util.Analytics;
import com.belrefen.common.util.StringUtils;
import com.belrefen.common.framework.BaseFragment;
import com.belrefen.common.framework.TitleBarHelper;
import com.belrefen.util.task.TaskListener;
import com.belrefen.util.ui.view.ErasableEditText;
import com.ixberix.tiku.zcsws.AccountActivity;
import com.ixberix.tiku.zcsws.R;

/**
 * 注册
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, TaskListener {

    private ErasableEditText phoneEdit, usernameEdit, passwordEdit;
    private TextView sendCodeView;
    private ErasableEditText codeEdit;
    private Button registerButton;
    /**
     * Countdown shown on the send-code button, created anew each time a code is requested.
     */
    private SendCodeTimer countDownTimer;
    /**
     * 获取注册所需验证码任务
     */
    private SendCodeTask sendCodeTask;
    /**
     * 注册任务
     */
    private RegisterTask registerTask;
    /**
     * 验证码Token
     */
    private String verifyToken;

    @Override
    protected int getBody() {
        return R.layout.ac_fragment_register;
    }

    // 标题栏
    @Override
    public void onInit() {
        super.onInit();
        RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.titleLayout);
        TextView titleText = (TextView) layout.findViewById(R.id.titleText);
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        layout.setPadding(0, getStatusBarHeight(), 0, 0);
        titleText.setText(R.string.ac_register);
        // onClick handles these title-bar views under the ids gen_btn_topright and
        // gen_btn_topleft.
        TitleBarHelper.addRightText(mActivity, layout, R.string.ac_login).setOnClickListener(this);
        TitleBarHelper.addLeftImage(mActivity, layout, R.drawable.back).setOnClickListener(this);

        sendCodeView = (TextView) root.findViewById(R.id.sendCodeBtn);
        sendCodeView.setOnClickListener(this);
        // 获取验证码
        StateListDrawable codeBg = new StateListDrawable();
        // When pressed, the send-code background fills with the app main colour; otherwise it is
        // only outlined in white. Both states use a 12dp corner radius scaled by density.
        GradientDrawable normal = new GradientDrawable();
        normal.setStroke(1, getResources().getColor(R.color.white));
        normal.setCornerRadius(12 * AppConfig.density);
        GradientDrawable press = new GradientDrawable();
        press.setColor(getResources().getColor(R.color.app_main_color));
        press.setStroke(1, getResources().getColor(R.color.white));
        press.setCornerRadius(12 * AppConfig.density);
        // The pressed state must be added before the empty state set. StateListDrawable uses the
        // first matching entry, and an empty set matches every state.
        codeBg.addState(new int[]{android.R.attr.state_pressed}, press);
        codeBg.addState(new int[]{}, normal);
        sendCodeView.setBackgroundDrawable(codeBg);
        // 注册
        registerButton = (Button) root.findViewById(R.id.registerBtn);
        registerButton.setOnClickListener(this);

        // 查看协议
        root.findViewById(R.id.tv_agree_btn).setOnClickListener(this);
        // Same pattern for the register button, with 20dp corners and a white fill when pressed.
        StateListDrawable btnBg = new StateListDrawable();
        GradientDrawable normal_btn = new GradientDrawable();
        normal_btn.setStroke(1, getResources().getColor(R.color.white));
        normal_btn.setCornerRadius(20 * AppConfig.density);
        GradientDrawable press_btn = new GradientDrawable();
        press_btn.setColor(getResources().getColor(R.color.white));
        press_btn.setStroke(1, getResources().getColor(R.color.white));
        press_btn.setCornerRadius(20 * AppConfig.density);
        btnBg.addState(new int[]{android.R.attr.state_pressed}, press_btn);
        btnBg.addState(new int[]{}, normal_btn);
        registerButton.setBackgroundDrawable(btnBg);
        phoneEdit = (ErasableEditText) root.findViewById(R.id.phoneEditText);
        codeEdit = (ErasableEditText) root.findViewById(R.id.codeEditText);
        usernameEdit = (ErasableEditText) root.findViewById(R.id.usernameEditText);
        passwordEdit = (ErasableEditText) root.findViewById(R.id.passwdEditText);
    }

    @Override
    public void onClick(View v) {
        String phone, username, password, code;
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                StringUtils.hideKeyboard(mActivity);
                finish();
                break;
            case R.id.gen_btn_topright:
                // Switches to AccountActivity with code 1 and closes this screen.
                AccountActivity.start(mActivity, (short) 1);
                finish();
                break;
            case R.id.sendCodeBtn:
                // An invalid phone number only shows a toast; no code is requested and no
                // countdown starts.
                phone = phoneEdit.getText().toString().trim();
                if (!StringUtils.isMobile(phone)) {
                    toast(R.string.ac_err_phone);
                    break;
                }
                requestVerifyCode(phone);
                break;
            case R.id.registerBtn:
                phone = phoneEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();
                username = usernameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                // Checks run in this order, and the first failure shows a toast and stops. The
                // trimmed password must be 6 to 12 characters, the phone must be valid, the code
                // non-empty and the username longer than 3 characters. So "abc" fails as a
                // username and "abcd" passes.
                if (password.length() < 6 || password.length() > 12) {
                    toast(R.string.ac_err_passwd);
                    break;
                }
                if (!StringUtils.isMobile(phone)) {
                    toast(R.string.ac_err_phone);
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    toast(R.string.ac_err_code);
                    break;
                }
                if (TextUtils.isEmpty(username) || username.length() <= 3) {
                    toast(R.string.ac_err_username);
                    break;
                }
                // The event is recorded only after every check has passed.
                trackEvent("register");
                doRegister(phone, code, username, password);
                break;

            case R.id.tv_agree_btn:
                AccountActivity.start(mActivity, (short) 0x14);
                break;
        }
    }

    private void trackEvent(String text) {
        Analytics.onEvent(mActivity, text);
    }

    /**
     * 注册
     */
    private void doRegister(final String phone, final String code, final String username, final String password) {
        // The dialog is hidden in the callback for id 8.
        showProgressDialog();
        // verifyToken is still null if no code request has succeeded; it is passed on unchanged.
        registerTask = new RegisterTask(phone, code, username, password, verifyToken, this, (short) 8);
        registerTask.start();
    }

    @Override
    public void onTaskBack(short code) {
        // The account-changed flag is set on every callback, whether or not registration
        // succeeded.
        AccountManager.getInstance().accountChanged = true;
        switch (code) {
            case 8:
                hideProgressDialog();
                if (registerTask == null) {
                    break;
                }
                // Status 100 is treated as success; any other status shows the task's message.
                if (registerTask.status == 100) {
                    AccountManager account = registerTask.getUser();
                    if (account != null) {
                        // Saves the returned account, starts AccountActivity with KEY 0x0010 and
                        // from_regist, then calls AccountActivity.start with code 18 before
                        // closing this fragment.
                        AccountManager.getInstance().save(mActivity, account);
                        Intent intent = new Intent();
                        intent.putExtra("KEY", (short) 0x0010); // 注册成功
                        intent.putExtra("from_regist", true);
                        intent.setClass(mActivity, AccountActivity.class);
                        startActivity(intent);
                        AccountActivity.start(mActivity, (short) 18);
                        finish();
                        break;
                    }
                    // A successful status without a returned account still counts as an error.
                    toast(R.string.ac_err_no_id);
                } else {
                    toast(registerTask.message);
                }
                break;
            case 7:
                toast(sendCodeTask.message);
                if (sendCodeTask == null) {
                    break;
                }
                // Success keeps the token for doRegister. Failure restores the button text,
                // re-enables it and stops the countdown so the user can retry at once.
                if (sendCodeTask.status == 100) {
                    verifyToken = sendCodeTask.getToken();
                } else {
                    sendCodeView.setText(R.string.ac_send_code);
                    sendCodeView.setEnabled(true);
                    cancelCountDown();
                }
                break;
        }
    }

    @Override
    public void onClose() {
        // Stops the pending registration, code request and countdown so none touches views after
        // close.
        StringUtils.cancelTasks(registerTask, sendCodeTask);
        cancelCountDown();
    }

    /**
     * 发送手机验证码
     */
    private void requestVerifyCode(final String phone) {
        // The button stays disabled until the countdown finishes or the code request fails.
        sendCodeView.setEnabled(false);
        // Runs for 60000 ms with a tick every 1000 ms; the label shows the remaining seconds.
        countDownTimer = new SendCodeTimer(60 * 1000, 1000);
        countDownTimer.start();
        sendCodeTask = new SendCodeTask(phone, 1, this, (short) 7);
        sendCodeTask.start();
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        // Does nothing before the first code request, when no timer exists yet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Updates the send-code label on each tick and re-enables it at the end. It touches
     * sendCodeView, which is why onClose cancels it.
     */
    private class SendCodeTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeView.setText(R.string.ac_send_code);
            sendCodeView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42700 ms left shows 42.
            int seconds = (int) (millisUntilFinished / 1000);
            sendCodeView.setText(getString(R.string.ac_send_code_count, seconds));
        }

    }

}
