/*
 * Plays the logo animation and shows the app version, then routes after a delay of 4000 ms. If the
 * tour flag is not set, it opens the intro. If no session token is stored, it opens login.
 * Otherwise it opens ViewMessageActivity. The splash then finishes. The token and isParent values
 * are read from the "SessionData" preferences loaded in initComponent, which must run before
 * routeTask.
 */
package com.b2c.secretaire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class SplashScreen extends AppCompatActivity {

    private AppCompatImageView imageView;
    private Animation anim;
    private AppCompatTextView tv_versionName;
    private SharedPreferences preferences;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        initComponent();
        addComponent();
    }

    public void initToolbar() {
    }

    public void initComponent() {
        tv_versionName = findViewById(R.id.tv_versionName);
        imageView = findViewById(R.id.appLogo);
        preferences = getSharedPreferences("SessionData", MODE_PRIVATE);
        // The animation is reset and any running one cleared before starting, so it always plays
        // from the beginning.
        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        imageView.clearAnimation();
        imageView.startAnimation(anim);
        setThread();
    }

    /**
     * If the package lookup fails, the error is only printed and the label keeps its layout text.
     */
    public void addComponent() {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            tv_versionName.setText(getString(R.string.version)+" "+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setThread() {
        // Routing runs 4000 ms after onCreate, on the thread's Handler, unless the screen is
        // closed first.
        handler.postDelayed(routeTask, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a pending task could start an activity and call finish() after the splash
        // is gone.
        handler.removeCallbacks(routeTask);
    }

    Runnable routeTask = new Runnable() {
        @Override
        public void run() {
            // The tour flag lives in its own preference file. A missing key means false, so a
            // first launch goes to the intro with key_is_come_from_login set to false.
            boolean isShow = getSharedPreferences(getString(R.string.pref_name_user_guide_help), MODE_PRIVATE).getBoolean(getString(R.string.prf_key_is_show_tour), false);
            if (!isShow) {

                Intent intent = new Intent(SplashScreen.this, IntroActivity.class);
                intent.putExtra(getString(R.string.key_is_come_from_login), false);
                startActivity(intent);
            } else {
                String accessToken = preferences.getString("token", "");
                boolean isParent = preferences.getBoolean("isParent", false);
                if (TextUtils.isEmpty(accessToken)) {
                    Intent i = new Intent(SplashScreen.this, LoginActivity.class);
                    startActivity(i);
                } else if (!TextUtils.isEmpty(accessToken) && isParent) {
                    Intent i = new Intent(SplashScreen.this, ViewMessageActivity.class);
                    startActivity(i);

                } else if (!TextUtils.isEmpty(accessToken) && !isParent) {
                    Intent i = new Intent(SplashScreen.this, ViewMessageActivity.class);
                    startActivity(i);
                }
            }

            // Runs on every route, so the splash is never left on the back stack.
            finish();
        }
    };

}
