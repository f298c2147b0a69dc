/*
 * Signs the user in with a mobile number and password. The saved-user check is whether the TOKEN
 * key exists in UserDefaultData; when it does, MainActivity opens and this screen finishes without
 * building its form. login validates the input, checks connectivity, disables the button and shows
 * a progress dialog, then asks LoginBS to run the request. A 200 reply saves the user data and
 * opens MainActivity. Any other reply or error closes the dialog, shows a toast and enables the
 * button again.
 */
package com.valsaza.midolo.controllers.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.helpers.IntentHelper;
import com.valsaza.core.helpers.ProgressHelper;
import com.valsaza.core.networks.Network;
import com.valsaza.core.userdatas.UserDefaultData;
import com.valsaza.core.utils.NSError;
import com.valsaza.core.utils.StringUtils;
import com.valsaza.core.utils.ToastMessageUtils;
import com.valsaza.midolo.MainActivity;
import com.valsaza.midolo.R;
import com.valsaza.midolo.globaldefine.GlobalDefine;
import com.valsaza.midolo.models.ModelRequestType;
import com.valsaza.midolo.models.bos.responses.LoginMessageResponses;
import com.valsaza.midolo.models.business.LoginBS;

/**
 * Sign-in screen, the launcher. A user whose data is already saved goes straight on to
 * MainActivity.
 */
public class LoginActivity extends BaseActivity {
    private EditText inputMobile, inputPassword;
    private AppCompatButton btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserDefaultData.getInstance(this).isExists(GlobalDefine.TOKEN)) {
            IntentHelper.startActivity(this, MainActivity.class, null, true);
            // Returning here skips setContentView, so the view fields stay null on this path.
            return;
        }
        setContentView(R.layout.activity_login);
        inputMobile = (EditText) findViewById(R.id.input_mobile);
        inputPassword = (EditText) findViewById(R.id.input_password);
        btnLogin = (AppCompatButton) findViewById(R.id.btn_login);
        // The activity itself is the click listener, and onClick routes each click by view id.
        btnLogin.setOnClickListener(this);
        ((TextView) findViewById(R.id.link_signUp)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the id is checked.
        hideSoftKeyboard();
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.link_signUp:
                IntentHelper.startActivity(this, RegisterActivity.class, null, false);
                // The animation applies to the RegisterActivity transition just started; this
                // screen stays open because finish is false.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                // Any other id goes to the parent class handler.
                super.onClick(v);
        }
    }

    private void login() {
        final String mobile = inputMobile.getText().toString();
        final String password = inputPassword.getText().toString();
        // Input checks come first, so a bad form never reaches the network check or changes the
        // button state.
        if (!validateMobileAndPassword(inputMobile, mobile, inputPassword, password)) {
            return;
        }
        if (!Network.isNetworkAvaiable(this)) {
            // The previous toast is cancelled so repeated taps while offline replace the message
            // rather than stack up.
            ToastMessageUtils.cancelAllToast();
            ToastMessageUtils.showToastShort(this, getString(R.string.toast_lost_network));
            return;
        }
        // Disabled before the request so a second tap can't start another login. Each failure path
        // below enables it again, and success leaves this screen.
        btnLogin.setEnabled(false);
        ProgressHelper.show(this, R.style.AppTheme_Dark_Dialog, getString(R.string.user_onLogin));
        LoginBS.getInstance(this).excuteInBackground(ModelRequestType.RequestType.LOGIN_REQUEST, new CallBackBlock() {
            @Override
            public void onSuccess(Object object) {
                ProgressHelper.close(LoginActivity.this);
                LoginMessageResponses responses = (LoginMessageResponses) object;
                if (responses.getStatus() == 200) {
                    // The user data is saved before MainActivity opens, and finish true removes
                    // this screen.
                    LoginBS.getInstance(LoginActivity.this).savePreferenceUserData(responses);
                    IntentHelper.startActivity(LoginActivity.this, MainActivity.class, null, true);
                } else {
                    ToastMessageUtils.showToastShort(LoginActivity.this, responses.getMessage());
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void onError(NSError error) {
                ProgressHelper.close(LoginActivity.this);
                // Transport failures and error statuses both show the lost-network message, unlike
                // a non-200 reply, which shows the server's own message.
                ToastMessageUtils.showToastShort(LoginActivity.this, StringUtils.getString(LoginActivity.this, R.string.toast_lost_network));
                btnLogin.setEnabled(true);
            }
        }, mobile, password);
    }
}
