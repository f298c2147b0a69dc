/*
 * Collects the registration form, checks it field by field, then sends a register request through
 * LoginBS in the background while a progress dialog is shown. A response with status 200 saves the
 * user data and opens MainActivity; any other status shows the server's message, and a failed
 * request shows the lost-network toast. In both failure cases the button is enabled again. The
 * sign-in link opens LoginActivity with a slide animation. Click handling depends on init, which
 * binds the views and sets the listeners after the layout is set.
 */
package com.valsaza.midolo.controllers.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.helpers.IntentHelper;
import com.valsaza.core.networks.Network;
import com.valsaza.core.utils.NSError;
import com.valsaza.core.utils.StringUtils;
import com.valsaza.core.utils.ToastMessageUtils;
import com.valsaza.midolo.MainActivity;
import com.valsaza.midolo.R;
import com.valsaza.midolo.models.ModelRequestType;
import com.valsaza.midolo.models.bos.responses.LoginMessageResponses;
import com.valsaza.midolo.models.business.LoginBS;

public class RegisterActivity extends BaseActivity {
    private static final String TAG = "RegisterActivity";
    /**
     * Bound in init; they stay null until onCreate has run.
     */
    private EditText inputFullName, inputEmail, inputMobile, inputPassword, inputRePassword;
    private AppCompatButton btnRegister;
    private TextView link_signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    @Override
    public void onClick(View v) {
        // Runs before either branch, so the keyboard is hidden for every click this activity
        // receives.
        hideSoftKeyboard();
        switch (v.getId()) {
            case R.id.btn_register:
                register();
                break;
            case R.id.link_signIn:
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing this screen, so the
        // user never returns to an earlier activity from here.
        moveTaskToBack(true);
    }

    /**
     * Must run after setContentView; before it, findViewById finds none of these views.
     */
    private void init() {
        //Init views
        inputFullName = (EditText) findViewById(R.id.input_fullName);
        inputEmail = (EditText) findViewById(R.id.input_email);
        inputMobile = (EditText) findViewById(R.id.input_mobile);
        inputPassword = (EditText) findViewById(R.id.input_password);
        inputRePassword = (EditText) findViewById(R.id.input_rePassword);
        btnRegister = (AppCompatButton) findViewById(R.id.btn_register);
        link_signIn = (TextView) findViewById(R.id.link_signIn);

        //Add event click
        btnRegister.setOnClickListener(this);
        link_signIn.setOnClickListener(this);
    }

    private void register() {
        final String name = inputFullName.getText().toString();
        final String email = inputEmail.getText().toString();
        final String mobile = inputMobile.getText().toString();
        final String password = inputPassword.getText().toString();

        // The repeated password is read only to compare it here and is never sent.
        if (validate(name, email, mobile, password, inputRePassword.getText().toString())) {
            if (!Network.isNetworkAvaiable(this)) {
                // Pending toasts are cancelled first so repeated taps show one message rather than
                // a queue.
                ToastMessageUtils.cancelAllToast();
                ToastMessageUtils.showToastShort(RegisterActivity.this, getString(R.string.toast_lost_network));
            } else {
                // Disabled to block a second request while one is pending; every outcome that
                // stays on this screen enables it again.
                btnRegister.setEnabled(false);
                final ProgressDialog progressDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.user_onRegister));
                progressDialog.show();
                // The values follow the request type in the order name, mobile, password, email,
                // which is not the form's order.
                LoginBS.getInstance(this).excuteInBackground(ModelRequestType.RequestType.REGISTER_REQUEST, new CallBackBlock() {
                    @Override
                    public void onSuccess(Object object) {
                        progressDialog.dismiss();
                        // The cast assumes the callback delivers a LoginMessageResponses for
                        // REGISTER_REQUEST.
                        LoginMessageResponses responses = (LoginMessageResponses) object;
                        // Only status 200 counts as success; for any other status the server's
                        // message text is shown.
                        if (responses.getStatus() == 200) {
                            setResult(RESULT_OK, null);
                            LoginBS.getInstance(RegisterActivity.this).savePreferenceUserData(responses);
                            IntentHelper.startActivity(RegisterActivity.this, MainActivity.class, null, true);
                        } else {
                            ToastMessageUtils.showToastShort(RegisterActivity.this, responses.getMessage());
                            btnRegister.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(NSError error) {
                        progressDialog.dismiss();
                        // Any error shows the same lost-network text, whatever the NSError holds.
                        ToastMessageUtils.showToastShort(RegisterActivity.this, StringUtils.getString(RegisterActivity.this, R.string.toast_lost_network));
                        btnRegister.setEnabled(true);
                    }
                }, name, mobile, password, email);
            }
        } else {
            btnRegister.setEnabled(true);
        }
    }

    /**
     * Fields are checked in the order name, email, mobile, password, repeated password. Checking
     * stops at the first failing field, which gets the error and the focus. Fields after it keep
     * any error from an earlier attempt.
     */
    private boolean validate(String name, String email, String mobile, String password, String rePassword) {
        boolean valid = false;

        if (name.isEmpty()) {
            inputFullName.setError(getString(R.string.validate_empty_fullName));
            inputFullName.requestFocus();
        } else {
            inputFullName.setError(null);
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                inputEmail.setError(getString(R.string.validate_email));
                inputEmail.requestFocus();
            } else {
                inputEmail.setError(null);
                // The mobile and password checks are delegated, with their views passed along;
                // when that returns false the repeated password is not checked.
                if (validateMobileAndPassword(inputMobile, mobile, inputPassword, password)) {
                    // The comparison is exact and case-sensitive.
                    if (!rePassword.equals(password)) {
                        inputRePassword.setError(getString(R.string.validate_rePassword));
                        inputRePassword.requestFocus();
                    } else {
                        inputRePassword.setError(null);
                        valid = true;
                    }
                }
            }
        }

        return valid;
    }
}
