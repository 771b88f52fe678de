/*
 * Collects a username, country code and mobile number, plus a boss or secretary choice, and
 * registers them through the web service. initComponents must find the views before addComponents
 * wires the click and text listeners and prefills the country code from the SIM. A Sign Up tap
 * runs doValidation, then a network check, then callWSRegistration. A status-200 reply opens
 * LoginActivity with the OTP response and the entered number. isParent stays false (secretary)
 * until one of the two images is tapped.
 */
package com.b2c.secretaire;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.b2c.secretaire.common.CountryToPhonePrefix;
import com.b2c.secretaire.model.OTPModel;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.CommonProgressDialog;
import com.b2c.secretaire.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtMobileNumber, edtUserName, edtCountryCode;
    private AppCompatButton btnSignUp;
    private AppCompatTextView txtB2cSite, txtTermsPage, txtCountryCode;
    private AppCompatImageView imgBoss, imgSecretary, imgBackArrow;
    private boolean isParent = false;
    private SessionModel sessionModel;
    private SharedPreferences preferences;
    private Context context;
    private CommonProgressDialog commonProgressDialog;
    private String countryCode;
    private String mobileNumber;
    private TextInputLayout txtUserName;

    public SignUpActivity() {super(false);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        context = this;
        initToolbar();
        initComponents();
        addComponents();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.setAnalyticsEvent(this, FirebaseAnalytics.getInstance(this), "Signup");
    }

    private void initToolbar(){
    }

    private void initComponents(){
        edtMobileNumber = findViewById(R.id.edt_mobile_number);
        edtUserName = findViewById(R.id.edt_user_name);
        txtUserName = findViewById(R.id.label_user_name);
        edtCountryCode = findViewById(R.id.edt_country_code);
        btnSignUp = findViewById(R.id.btn_singup);
        txtB2cSite = findViewById(R.id.copy_right);
        txtTermsPage = findViewById(R.id.terms_condition);
        txtCountryCode = findViewById(R.id.txt_country_code);
        imgBoss = findViewById(R.id.txt_boss);
        imgSecretary = findViewById(R.id.txt_secretary);
        imgBackArrow = findViewById(R.id.img_back);
    }

    private void addComponents(){
        btnSignUp.setOnClickListener(this);
        txtB2cSite.setOnClickListener(this);
        imgBoss.setOnClickListener(this);
        imgSecretary.setOnClickListener(this);
        txtTermsPage.setOnClickListener(this);
        imgBackArrow.setOnClickListener(this);

        // The username watcher clears the inline error on any edit. The country-code watcher hides
        // or shows the txtCountryCode label depending on whether the field is empty.
        edtUserName.addTextChangedListener(new CustomTextWatcher(txtUserName));
        edtCountryCode.addTextChangedListener(new CountryCodeTextWatcher(edtCountryCode));

        // The SIM country code is upper-cased (whatever the device's language) before the prefix
        // lookup. If it is empty, the field is left blank and the country code label stays visible.
        String simCountry = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase(Locale.US);
        CountryToPhonePrefix countryToPhonePrefix = new CountryToPhonePrefix();

        if (!TextUtils.isEmpty(simCountry)) {
            // This value can be edited by the user; callWSRegistration re-reads the field instead
            // of trusting this field.
            countryCode = countryToPhonePrefix.prefixFor(simCountry);
            edtCountryCode.setText(countryCode);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one message appears. A
     * blank username shows an inline error on its TextInputLayout. The other failures show a
     * dialog and move focus to the field. Only the trimmed length of the mobile number is checked:
     * 9 characters fails, 10 or more passes.
     */
    private boolean doValidation() {

        Util.hideSoftKeyboard(SignUpActivity.this);
        if (TextUtils.isEmpty(edtUserName.getText().toString().trim())) {
            txtUserName.setErrorEnabled(true);
            txtUserName.setError(getString(R.string.error_signup_username_empty));
            return false;
        } else if (TextUtils.isEmpty(edtCountryCode.getText().toString().trim())) {
            Util.displayDialog(context, getString(R.string.error_signup_country_empty), false, true);
            edtCountryCode.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(edtMobileNumber.getText().toString().trim())) {
            Util.displayDialog(context, getString(R.string.error_signup_mobile_empty), false, true);
            edtMobileNumber.requestFocus();
            return false;
        } else if (edtMobileNumber.getText().toString().trim().length() < 10) {
            Util.displayDialog(context, getString(R.string.error_login_mobile), false, true);
            edtMobileNumber.requestFocus();
            return false;
        }
        return true;

    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by id against each wired view. A view not listed here does
        // nothing.
        if (v.getId() == btnSignUp.getId()) {
            if (doValidation()) {
                if (Util.isNetworkAvailable(context)) {
                    callWSRegistration();
                } else {
                    Util.displayDialog(context, getString(R.string.common_no_internet), false, true);
                }
            }
        } else if (v.getId() == imgBoss.getId()) {
            selectUserType(true);
        } else if (v.getId() == imgSecretary.getId()) {
            selectUserType(false);
        } else if (v.getId() == txtB2cSite.getId()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_b2c)));
            startActivity(intent);
        } else if (v.getId() == txtTermsPage.getId()) {
            if (Util.isNetworkAvailable(context)) {
                Intent intent = new Intent(context,TermsPageActivity.class);
                startActivity(intent);
            } else {
                Util.displayDialog(context, getString(R.string.common_no_internet), false, true);
            }
        } else if (v.getId() == imgBackArrow.getId()) {
            onBackPressed();
        }
    }

    /**
     * Only the highlight changes: the selected role gets the coloured image and the other gets the
     * gray one. The flag is sent later as Is_Parent.
     */
    private void selectUserType(boolean isParent){

        this.isParent = isParent;
        if (isParent){
            imgBoss.setImageResource(R.drawable.manager);
            imgSecretary.setImageResource(R.drawable.secretary_gray);
        } else {
            imgBoss.setImageResource(R.drawable.manager_gray);
            imgSecretary.setImageResource(R.drawable.secretary);
        }
    }

    /**
     * Both fields are re-read and trimmed at send time, so edits made after prefilling are used.
     * Is_Parent is sent as "true" or "false". MD5_Mobile_No is the digest of the trimmed number.
     * OS is always "1".
     */
    private void callWSRegistration() {
        mobileNumber = edtMobileNumber.getText().toString().trim();
        countryCode = edtCountryCode.getText().toString().trim();
        HashMap<String, String> prmRegistration = new HashMap<>();
        prmRegistration.put("Mobile_No", mobileNumber);
        prmRegistration.put("Country_Code", countryCode);
        prmRegistration.put("Username", edtUserName.getText().toString().trim());
        prmRegistration.put("MD5_Mobile_No", Util.generateMD5(mobileNumber));
        prmRegistration.put("Is_Parent", String.valueOf(isParent));
        prmRegistration.put("OS", "1");

        // A new progress dialog is made per request, and each callback path hides it before doing
        // anything else.
        commonProgressDialog = new CommonProgressDialog(context);
        commonProgressDialog.showDialog();
        Call<OTPModel> otpModelCall = PushPop.getApiClient()
                .getWebServices().callRegistration(prmRegistration);
        otpModelCall.enqueue(new Callback<OTPModel>() {
            @Override
            public void onResponse(Call<OTPModel> call, Response<OTPModel> response) {
                commonProgressDialog.hideDialog();
                // Retrofit gives a null body for an unsuccessful HTTP response. In that case only
                // the progress dialog closes and no message is shown.
                OTPModel otpModel = response.body();
                if (otpModel != null) {
                    if (otpModel.StatusCode == 200) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("otpModel", otpModel);
                        intent.putExtra("isComeFromSignUp",true);
                        intent.putExtra("countryCode",countryCode);
                        intent.putExtra("mobileNumber",edtMobileNumber.getText().toString().trim());
                        // CLEAR_TOP removes activities above an existing LoginActivity in the
                        // task, and finish() drops this screen, so Back does not return to
                        // sign-up.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        finish();
                    } else {
                        Util.displayDialog(context, otpModel.StatusDescription, false, true);
                    }
                }
            }

            @Override
            public void onFailure(Call<OTPModel> call, Throwable t) {
                commonProgressDialog.hideDialog();
                // Network or parsing failures all show the same generic message.
                Util.displayDialog(context, getString(R.string.common_something_wrong), false, true);
            }
        });

    }

    /**
     * Bound to the username layout. Typing removes the error that doValidation set.
     */
    private class CustomTextWatcher implements TextWatcher{

        private TextInputLayout customWatcherInputLayout;

        public CustomTextWatcher(TextInputLayout customWatcherInputLayout) {
            this.customWatcherInputLayout = customWatcherInputLayout;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            customWatcherInputLayout.setErrorEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Toggles the separate txtCountryCode label, which acts as a hint while the country-code field
     * is empty.
     */
    private class CountryCodeTextWatcher implements TextWatcher{

        private EditText customWatcherEditText;

        public CountryCodeTextWatcher(EditText customWatcherEditText) {
            this.customWatcherEditText = customWatcherEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Length 0, e.g. after deleting the prefilled prefix, shows the label again. Any
            // character hides it.
            if (charSequence.length()==0){
                txtCountryCode.setVisibility(View.VISIBLE);
            } else {
                txtCountryCode.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
