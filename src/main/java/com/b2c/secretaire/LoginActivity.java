/*
 * Runs a two-step phone login. The first page of a view flipper takes a country code and mobile
 * number and requests an OTP; the second page takes the OTP and posts it with the number to a
 * login service. The fields mobileNumber and countryCode are captured when Proceed passes
 * validation, and both the OTP request and the login request reuse them. A successful login stores
 * the result in shared preferences and in the SessionModel singleton, then replaces this screen
 * with ViewMessageActivity. When launched from sign-up with extras, the screen opens straight on
 * the OTP page with the number and code already filled in.
 */
package com.b2c.secretaire;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.b2c.secretaire.databinding.ActivityLoginBinding;
import com.b2c.secretaire.model.LoginModel;
import com.b2c.secretaire.model.OTPModel;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.CommonProgressDialog;
import com.b2c.secretaire.util.CommonSharedPreferences;
import com.b2c.secretaire.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by doValidation from the OTP box. callLoginWS reads it, so it stays null until
     * doValidation has run once.
     */
    private EditText OTP;
    private SharedPreferences preferences;
    private String mobileNumber = "", countryCode = "";
    /**
     * isGetFromSMS becomes true only when a number is submitted from this screen. changeView uses
     * it to decide whether to show the resend prompt and the countdown.
     */
    private boolean isGetFromSMS = false, isComeFromSignUpScreen = false;
    /**
     * Starts as the sign-up extra and is replaced by each OTP response body, which may be null.
     */
    private OTPModel otpModel;
    /**
     * Holds the most recent countdown so cancelCountDownTimer can stop it; it is null until the
     * first countdown starts.
     */
    private CountDownTimer downTimer;
    private Context context;
    private SessionModel sessionModel;
    private CommonProgressDialog commonProgressDialog;
    ActivityLoginBinding loginBinding;

    public LoginActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        if (getIntent() != null) {
            // When an extra is absent, getStringExtra returns null, which overwrites the
            // empty-string defaults of these fields.
            otpModel = getIntent().getParcelableExtra("otpModel");
            countryCode = getIntent().getStringExtra("countryCode");
            mobileNumber = getIntent().getStringExtra("mobileNumber");
            isComeFromSignUpScreen = getIntent().getBooleanExtra("isComeFromSignUp", false);
        }

        preferences = getSharedPreferences("SessionData", MODE_PRIVATE);
        preferences.getString("token", "");

        sessionModel = SessionModel.getInstance();
        loginBinding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        commonProgressDialog = new CommonProgressDialog(context);
        loginBinding.btnProceed.setOnClickListener(this);
        loginBinding.btnotp.setOnClickListener(this);
        loginBinding.txtViewMobileNumber.setOnClickListener(this);
        loginBinding.imgBack.setOnClickListener(this);
        loginBinding.btnsignup.setOnClickListener(this);
        loginBinding.appintroduction.setOnClickListener(this);
        loginBinding.edtCountryCode.addTextChangedListener(new CustomTextWatcher(loginBinding.edtCountryCode));

        // The sign-up path skips the number page. isGetFromSMS is still false here, so changeView
        // starts no countdown, and the OTP carried in the model is prefilled.
        if (isComeFromSignUpScreen) {
            changeView();
            loginBinding.edtEmailAddress.setText(mobileNumber);
            loginBinding.edtCountryCode.setText(countryCode);
            if (otpModel != null) {
                if (!isGetFromSMS) {
                    loginBinding.edtOTP.setText(otpModel.resultData.OTP);
                }
            }
        }

        // The keyboard's Next action on the number box submits the same way as Proceed. Returning
        // true consumes the action so focus does not move.
        loginBinding.edtEmailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    validationMobileNumber();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // The keyboard's Done action on the OTP box submits the same way as the OTP button.
        loginBinding.edtOTP.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doValidation();
                    return true;
                } else {
                    return false;
                }
            }
        });
        loginBinding.copyRight.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a "Login" analytics screen event on every resume, not only on first creation.
        Util.setAnalyticsEvent(this, FirebaseAnalytics.getInstance(this), "Login");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProceed:
                validationMobileNumber();
                break;
            case R.id.btnotp:
                doValidation();
                break;
            // The back arrow and a tap on the shown number both undo changeView. They return to
            // the number page, clear the OTP and bring back the sign-up controls.
            case R.id.img_back:
                loginBinding.flipperView.showPrevious();
                loginBinding.edtOTP.setText("");
                loginBinding.signup.setVisibility(View.VISIBLE);
                loginBinding.btnsignup.setVisibility(View.VISIBLE);
                loginBinding.imgBack.setVisibility(View.GONE);
                break;
            case R.id.txt_view_mobile_number:
                loginBinding.flipperView.showPrevious();
                loginBinding.edtOTP.setText("");
                loginBinding.signup.setVisibility(View.VISIBLE);
                loginBinding.btnsignup.setVisibility(View.VISIBLE);
                loginBinding.imgBack.setVisibility(View.GONE);
                break;
            case R.id.txt_resend_otp:
                // Requests a new code without changing page, then redraws the resend prompt and
                // restarts the 60-second lock.
                callGetOTPWS(false);
                decorText();
                setCountDownTimer();
                break;
            case R.id.btnsignup:
                Intent signUp = new Intent(this, SignUpActivity.class);
                startActivity(signUp);
                break;
            case R.id.copy_right:
                // Opens the site URL from string resources in whatever app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_b2c)));
                startActivity(intent);
                break;
            case R.id.appintroduction:
                Intent inIntent = new Intent(this, IntroActivity.class);
                // The extra tells IntroActivity it was opened from the login screen.
                inIntent.putExtra(getString(R.string.key_is_come_from_login), true);
                startActivity(inIntent);
                break;
        }
    }

    /**
     * Returns false only when the trimmed OTP is empty. It still returns true when the device is
     * offline or the login request later fails.
     */
    private boolean doValidation() {
        boolean isValid = true;
        // The looked-up view is stored in OTP because callLoginWS reads the code from that field.
        OTP = findViewById(R.id.edtOTP);
        Util.hideSoftKeyboard(this);

        if (TextUtils.isEmpty(OTP.getText().toString().trim())) {
            isValid = false;
            Util.displayDialog(context, getString(R.string.error_login_otp_empty), false, true);
            loginBinding.edtOTP.requestFocus();
        } else {
            Util.hideSoftKeyboard(this);

            if (Util.isNetworkAvailable(context)) {
                callLoginWS();
            } else {
                Util.displayDialog(this, getString(R.string.common_no_internet), false, true);
            }
        }
        return isValid;
    }

    /**
     * Checks run in order: country code, then number, then a minimum of 10 trimmed characters. The
     * first failure shows a dialog, focuses the offending box and stops. For example, "98765"
     * fails the length check, while "9876543210" passes.
     */
    private boolean validationMobileNumber() {
        Util.hideSoftKeyboard(this);

        if (TextUtils.isEmpty(loginBinding.edtCountryCode.getText().toString().trim())) {
            Util.displayDialog(context, getString(R.string.error_signup_country_empty), false, true);
            loginBinding.edtCountryCode.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(loginBinding.edtEmailAddress.getText().toString().trim())) {
            Util.displayDialog(context, getString(R.string.error_login_email_empty), false, true);
            loginBinding.edtEmailAddress.requestFocus();
            return false;
        }

        if (loginBinding.edtEmailAddress.getText().toString().trim().length() < 10) {
            Util.displayDialog(context, getString(R.string.error_login_mobile), false, true);
            loginBinding.edtEmailAddress.requestFocus();
            return false;
        } else {
            if (Util.isNetworkAvailable(this)) {
                // Proceed is disabled while the OTP request is in flight so repeated taps don't
                // send duplicates. The response and failure callbacks re-enable it.
                loginBinding.btnProceed.setEnabled(false);
                mobileNumber = loginBinding.edtEmailAddress.getText().toString().trim();
                countryCode = loginBinding.edtCountryCode.getText().toString().trim();
                // The OTP comes by SMS, so the OTP page offers a resend after the countdown.
                isGetFromSMS = true;
                callGetOTPWS(true);
            } else {
                Util.displayDialog(this, getString(R.string.common_no_internet), false, true);
                loginBinding.btnProceed.setEnabled(true);
                return false;
            }
        }
        return true;
    }

    /**
     * Requires doValidation to have set OTP, and mobileNumber and countryCode to have come from
     * Proceed or the intent extras. Mobile_No_Text is the MD5 of the captured number. The FCM
     * token is read from common preferences and is empty if it was never saved.
     */
    private void callLoginWS() {
        SharedPreferences sharedPreference = new CommonSharedPreferences(getBaseContext()).getSharedPreference();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Mobile_No", mobileNumber);
        hashMap.put("OTP", OTP.getText().toString().trim());
        hashMap.put("Country_Code", countryCode);
        hashMap.put("Mobile_No_Text", Util.generateMD5(mobileNumber));
        hashMap.put("FCMToken", sharedPreference.getString("fcm_token", ""));
        commonProgressDialog.showDialog();

        PushPop.getApiClient().getWebServices().callLoginWs(hashMap).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                // The body is null on a non-2xx reply or an empty body, which falls through to the
                // generic error message.
                LoginModel loginModel = response.body();
                commonProgressDialog.hideDialog();

                if (loginModel != null && loginModel.statusCode == 200) {
                    CommonSharedPreferences commonPrefs = new CommonSharedPreferences(getBaseContext());
                    commonPrefs.setSharedPreferences(loginModel);

                    // Fills the process-wide session so later screens can read the user ID, token
                    // and parent flag without reloading preferences.
                    SessionModel instance = SessionModel.getInstance();
                    instance.userID = loginModel.resultData.userID;
                    instance.token = loginModel.resultData.token;
                    instance.isParent = loginModel.resultData.isParent;

                    Intent inIntent = null;

                    // Parent accounts also get their alarm reset through BootReceiver. Both
                    // branches open ViewMessageActivity.
                    if (instance.isParent) {
                        new BootReceiver().resetAlarm(LoginActivity.this);
                        inIntent = new Intent(LoginActivity.this, ViewMessageActivity.class);
                    } else {
                        inIntent = new Intent(LoginActivity.this, ViewMessageActivity.class);
                    }
                    // NEW_TASK with CLEAR_TOP, plus finish(), keeps Back from the message screen
                    // from returning to login.
                    inIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    inIntent.putExtra(getString(R.string.key_login_model), loginModel.resultData);
                    startActivity(inIntent);
                    finish();
                } else {
                    // Uses the server's own description when a body exists, otherwise a generic
                    // message.
                    String message = loginModel != null ? loginModel.statusDescription
                            : getString(R.string.common_something_wrong);
                    Util.displayDialog(LoginActivity.this, message, false, true);
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                commonProgressDialog.hideDialog();
                Util.displayDialog(LoginActivity.this, getString(R.string.common_something_wrong), false, true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back calls showAppCloseDialog instead of the default finish, because super.onBackPressed
        // is not called.
        showAppCloseDialog();
    }

    private void changeView() {
        Util.hideSoftKeyboard(this);
        // With countryCode "91" and number "9876543210", the label reads "+91 - 9876543210".
        loginBinding.txtViewMobileNumber.setText("+" + countryCode + " - " + mobileNumber);

        if (isGetFromSMS) {
            decorText();
            setCountDownTimer();
        }
        loginBinding.signup.setVisibility(View.GONE);
        loginBinding.btnsignup.setVisibility(View.GONE);
        loginBinding.imgBack.setVisibility(View.VISIBLE);
        // Moves the flipper one page forward, so it assumes the number page is showing. The back
        // handlers reverse this with showPrevious.
        loginBinding.flipperView.showNext();
    }

    /**
     * openOtpPage is true from Proceed, which flips to the OTP page on success, and false from
     * resend, which stays on the current page. Mobile_No comes from the captured field, while the
     * hash is taken from the box's current text.
     */
    private void callGetOTPWS(final boolean openOtpPage) {
        String mobileNumberText = Util.generateMD5(loginBinding.edtEmailAddress.getText().toString().trim());

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Mobile_No", mobileNumber);
        hashMap.put("Country_Code", countryCode);
        hashMap.put("Mobile_No_Text", mobileNumberText);

        if (Util.isNetworkAvailable(this)) {
            commonProgressDialog.showDialog();
            PushPop.getApiClient().getWebServices().callGetOTP(hashMap).enqueue(new Callback<OTPModel>() {
                @Override
                public void onResponse(Call<OTPModel> call, Response<OTPModel> response) {
                    commonProgressDialog.hideDialog();
                    // otpModel is overwritten even on error, so a failed response replaces the
                    // sign-up model.
                    otpModel = response.body();

                    if (otpModel != null && otpModel.StatusCode == 200) {
                        if (openOtpPage) {
                            changeView();
                        }
                        loginBinding.btnProceed.setEnabled(true);
                    } else {
                        String message = otpModel != null ? otpModel.StatusDescription
                                : getString(R.string.common_something_wrong);
                        Util.displayDialog(LoginActivity.this, message, false, true);
                        loginBinding.btnProceed.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<OTPModel> call, Throwable t) {
                    commonProgressDialog.hideDialog();
                    // On a network failure the OTP box is cleared, so an old code isn't submitted
                    // by mistake.
                    loginBinding.edtOTP.setText("");
                    loginBinding.btnProceed.setEnabled(true);
                    Util.displayDialog(LoginActivity.this, getString(R.string.common_something_wrong), false, true);
                }
            });
        } else {
            Util.displayDialog(this, getString(R.string.common_no_internet), false, true);
        }
    }

    // Returns the last six-digit number found in the message, or an empty string.
    private String parseCode(String message) {
        String otpNumber = "";
        Pattern p = Pattern.compile("\\b\\d{6}\\b");
        Matcher m = p.matcher(message);

        // Each match overwrites the previous one, so the last match wins. For "Code 123456 ref
        // 654321" the result is "654321". A 7-digit run such as "1234567" does not match because
        // of the word boundaries.
        while (m.find()) {
            otpNumber = m.group(0);
        }
        return otpNumber;
    }

    /**
     * Builds the resend label followed by the "resend" word, coloured colorPrimary across its full
     * length, and sets it as spannable text.
     */
    private void decorText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString str1 = new SpannableString(getString(R.string.label_resend_otp));
        builder.append(str1);

        int color = getResources().getColor(R.color.colorPrimary);

        SpannableString str2 = new SpannableString(getString(R.string.label_resend));
        str2.setSpan(new ForegroundColorSpan(color), 0, str2.length(), 0);
        builder.append(str2);

        loginBinding.txtResendOtp.setText(builder, TextView.BufferType.SPANNABLE);
    }

    private void setCountDownTimer() {
        // Runs for 60 s with 1 s ticks. Integer division shows whole seconds, so 45 300 ms left
        // displays "Wait 45".
        downTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Each tick detaches the back, number and resend listeners. During the countdown
                // the user cannot leave the OTP page or request another code.
                loginBinding.txtViewMobileNumber.setOnClickListener(null);
                loginBinding.imgBack.setOnClickListener(null);
                loginBinding.txtResendOtp.setOnClickListener(null);
                loginBinding.txtResendOtp.setVisibility(View.GONE);
                loginBinding.txtOtpCountdown.setVisibility(View.VISIBLE);
                loginBinding.txtOtpCountdown.setText("Wait " + millisUntilFinished / 1000);
            }
            public void onFinish() {
                loginBinding.txtOtpCountdown.setVisibility(View.GONE);
                loginBinding.txtResendOtp.setVisibility(View.VISIBLE);
                // When the countdown ends it restores every listener removed during the ticks and
                // shows the resend link again.
                loginBinding.btnotp.setOnClickListener(LoginActivity.this);
                loginBinding.txtResendOtp.setOnClickListener(LoginActivity.this);
                loginBinding.txtViewMobileNumber.setOnClickListener(LoginActivity.this);
                loginBinding.imgBack.setOnClickListener(LoginActivity.this);
            }
        };
        downTimer.start();
    }

    /**
     * Does nothing if no countdown was ever started. Otherwise it stops the timer and restores the
     * same state as onFinish.
     */
    private void cancelCountDownTimer() {
        if (downTimer != null) {
            downTimer.cancel();
            loginBinding.txtOtpCountdown.setVisibility(View.GONE);
            loginBinding.txtResendOtp.setVisibility(View.VISIBLE);
            loginBinding.btnotp.setOnClickListener(LoginActivity.this);
            loginBinding.txtResendOtp.setOnClickListener(LoginActivity.this);
            loginBinding.txtViewMobileNumber.setOnClickListener(LoginActivity.this);
            loginBinding.imgBack.setOnClickListener(LoginActivity.this);
        }
    }

    /**
     * Wraps text in an HTML font tag. For example, ("Resend", "#FF0000") gives "<font
     * color=#FF0000>Resend</font>".
     */
    private String getColoredSpanned(String text, String color) {
        return "<font color=" + color + ">" + text + "</font>";
    }

    private class CustomTextWatcher implements TextWatcher {

        private TextInputEditText customWatcherEditText;

        public CustomTextWatcher(TextInputEditText customWatcherEditText) {
            this.customWatcherEditText = customWatcherEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The country-code hint label is visible only while the country-code box is empty.
            if (s.length() == 0) {
                loginBinding.txtCountryCode.setVisibility(View.VISIBLE);
            } else {
                loginBinding.txtCountryCode.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
