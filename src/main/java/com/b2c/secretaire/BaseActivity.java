/*
 * Common base for the app's screens. onCreate loads the stored session into the shared
 * SessionModel singleton, keeps the screen on for parent users, and, when a session is required
 * but no userID is stored, restarts at the launcher activity. Subclasses can call
 * startJobDispatcher to schedule the recurring message sync job. They call loginAgain to undo it
 * and wipe the session. The static isServiceRunning flag ties these two calls together across all
 * screens of the process. Sound playback, toolbar setup and a close-confirmation dialog are shared
 * helpers.
 */
package com.b2c.secretaire;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.b2c.secretaire.fcm.MessageSyncService;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.CommonSharedPreferences;
import com.b2c.secretaire.util.Util;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class BaseActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Set by playSound and released and cleared by onCompletion.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Subclasses for screens reachable without a login pass false through the second constructor.
     */
    private boolean checkSession = true;
    public FirebaseJobDispatcher jobDispatcher;
    /**
     * Static, so it is shared by every activity in the process rather than per screen.
     */
    public static boolean isServiceRunning = false;
    private SessionModel sessionModel;

    public BaseActivity() {
        this.checkSession = true;
    }

    public BaseActivity(boolean checkSession) {
        this.checkSession = checkSession;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before avoidApplicationLock and the session check, since both read the
        // SessionModel fields filled here.
        getSessionData();

        avoidApplicationLock();

        // An empty userID means no login is stored, either because the key is absent or because
        // the preferences were cleared. The launcher activity is started in a cleared task and
        // this screen finishes, so it cannot be reached with Back.
        if (checkSession && TextUtils.isEmpty(sessionModel.userID)) {
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * This overwrites the singleton from preferences on every onCreate, so the singleton matches
     * what was stored when the screen was created. Missing keys become "" or false.
     */
    private void getSessionData() {
        CommonSharedPreferences mPref = new CommonSharedPreferences(getBaseContext());
        SharedPreferences pref = mPref.getSharedPreference();
        sessionModel = SessionModel.getInstance();
        sessionModel.userID = pref.getString("userID", "");
        sessionModel.token = pref.getString("token", "");
        sessionModel.isParent = pref.getBoolean("isParent", false);
        sessionModel.fcmToken = pref.getString("fcm_token", "");
        sessionModel.isSubscribe = pref.getBoolean(getString(R.string.prf_key_is_subscribe), false);
    }

    /**
     * The "sync_messages" job and parent alarms are cancelled, then the stored session is wiped at
     * once. The dialog only controls when the app restarts. The next session schedules the job
     * again.
     */
    public void loginAgain(String message) {
        new FirebaseJobDispatcher(new GooglePlayDriver(this)).cancel("sync_messages");
        isServiceRunning = false;

        // isParent is read before the preferences are cleared below. sessionModel still holds the
        // values loaded in onCreate.
        if (sessionModel.isParent) {
            SettingScreen settingScreen = new SettingScreen();
            settingScreen.cancelAllAlarm(getApplicationContext(), sessionModel.userID);
        }

        CommonSharedPreferences mPref = new CommonSharedPreferences(getBaseContext());
        mPref.clearSharedPreferences();

        Util.openConfirmationDialog(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                // deleteInstanceId blocks on network I/O, so it runs off the UI thread. The
                // restart below does not wait for it, and its failures are only printed.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            FirebaseInstanceId.getInstance().deleteInstanceId();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();


                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * getSupportActionBar is used without a null check, so the calling screen's theme must provide
     * an action bar. Passing null to setHomeAsUpIndicator restores the theme's default up arrow.
     */
    public void setToolBar(String title) {
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(null);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle(title);
    }

    public void showAppCloseDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("");
        alert.setMessage("Are you sure you want to close application?");
        // OK finishes only this activity, not the whole task.
        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * isServiceRunning is static, so the job is scheduled at most once per process (until
     * loginAgain resets it), whichever screen calls this. setReplaceCurrent(false) leaves an
     * already scheduled "sync_messages" job in place.
     */
    public void startJobDispatcher() {
        if (!isServiceRunning) {
            jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
            // Recurring job with a FOREVER lifetime, run by MessageSyncService. Each run may start
            // 0 to 60 seconds after its trigger, needs any network, and backs off exponentially on
            // retry.
            Job.Builder jobBuilder = jobDispatcher
                    .newJobBuilder()
                    .setTag("sync_messages")
                    .setRecurring(true)
                    .setLifetime(Lifetime.FOREVER)
                    .setService(MessageSyncService.class)
                    .setTrigger(Trigger.executionWindow(0, 60))
                    .setReplaceCurrent(false)
                    .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                    .setConstraints(Constraint.ON_ANY_NETWORK);

            // mustSchedule throws instead of returning a failure code. If it does, the flag below
            // stays false and a later call tries again.
            jobDispatcher.mustSchedule(jobBuilder.build());

            isServiceRunning = true;
        }
    }

    private void avoidApplicationLock() {
        // This reads the singleton that getSessionData has just filled, so isParent reflects the
        // stored preference.
        SessionModel sessionModel = SessionModel.getInstance();
        if (sessionModel != null && sessionModel.isParent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void playSound() {
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared, and then
            // nothing plays. Any exception is swallowed below.
            mediaPlayer = MediaPlayer.create(this, R.raw.windows);
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(100, 100);
                mediaPlayer.start();
                // The listener is registered only after start, and it releases the player when
                // playback ends.
                mediaPlayer.setOnCompletionListener(this);
            }
        } catch (Exception e) {
            // Failures to play the sound are ignored
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is released and the field cleared, so a finished player is not reused. A
        // later playSound creates a new one.
        if (mp != null) {
            mp.release();
        }
        mediaPlayer = null;
    }

}
