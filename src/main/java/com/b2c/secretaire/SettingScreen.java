/*
 * Shows a reminder on/off switch and a reminder-interval seek bar, restoring both from shared
 * preferences and writing each change back to them. The seek bar is only made visible when
 * reminders are on. Turning the switch off asks for confirmation; on confirm, the alarms and
 * notifications of the user's uncompleted messages are cancelled. After every switch change the
 * reminder_enable flag is saved, then BootReceiver.resetAlarm is called.
 */
package com.b2c.secretaire;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.b2c.secretaire.common.Constants;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.CommonSharedPreferences;
import com.b2c.secretaire.util.CustomSeekBar;
import com.b2c.secretaire.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

public class SettingScreen extends BaseActivity {
    private SwitchCompat switchReminder;
    private CustomSeekBar seekBar;
    private SessionModel sessionModel;
    private List<String> rangeList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_screen);
        setToolBar(getString(R.string.toolbar_setting));
        sessionModel = SessionModel.getInstance();
        initializeComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.setAnalyticsEvent(this, FirebaseAnalytics.getInstance(this), sessionModel.isParent, "Setting",
                "SettingActivity");
    }

    /**
     * The single editor is captured by both listeners below, so switch and seek bar changes go
     * through the same SharedPreferences.Editor.
     */
    private void initializeComponents(){
        switchReminder = findViewById(R.id.switchReminder);
        seekBar = findViewById(R.id.seekBarSetTime);
        CommonSharedPreferences preferences = new CommonSharedPreferences(this);
        final SharedPreferences sharedPreferences = preferences.getSharedPreference();
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        rangeList = Arrays.asList(Constants.REMINDER_SEEKBAR_VALUES);
        seekBar.setIntervals(rangeList);

        // A missing key counts as disabled. A missing position defaults to 0, the first entry of
        // rangeList.
        if (sharedPreferences.getBoolean("reminder_enable",false)){
            switchReminder.setChecked(true);
            seekBar.setVisibility(View.VISIBLE);
            int selectedIndex = sharedPreferences.getInt("reminder_seekbar_value",0);
            // The seek bar listener is attached only after this restore, so setting the saved
            // position here does not write it back.
            seekBar.setProgress(selectedIndex);
        } else {
            switchReminder.setChecked(false);
        }
        switchReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    seekBar.setVisibility(View.VISIBLE);
                } else{
                    // The dialog does not wait for an answer: the seek bar is hidden and false is
                    // saved at once. Cancel re-checks the switch, which fires this listener again
                    // with true, showing the seek bar and saving true. Confirm calls
                    // setChecked(false) on a switch that is already off; no state change means no
                    // second callback.
                    Util.openDialogWithTwoButtons(SettingScreen.this, "It will erase all reminder. Continue?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switchReminder.setChecked(false);
                                    cancelAllAlarm(SettingScreen.this, sessionModel.userID);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switchReminder.setChecked(true);
                                }
                            });
                    seekBar.setVisibility(View.GONE);
                }
                editor.putBoolean("reminder_enable",isChecked);
                editor.apply();
                editor.commit();
                // Runs after the flag is saved, on both the on and off paths.
                BootReceiver receiver = new BootReceiver();
                receiver.resetAlarm(SettingScreen.this);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int position, boolean b) {
                // The position is saved on every change, whether from the user or from code, since
                // the fromUser flag is ignored.
                editor.putInt("reminder_seekbar_value",position);
                editor.apply();
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Cancels alarms for uncompleted messages only (IsCompleted = "0") of the given user, ordered
     * by SelectedDateTime. For each one it rebuilds the AlarmReceiver PendingIntent under the
     * message's request code, then cancels the alarm, the notification with that id, and the
     * PendingIntent itself. An empty result does nothing.
     */
    public void cancelAllAlarm(Context context,String userID){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(context,AlarmReceiver.class);

        List<MessageDataModel> messageList = MessageDataModel.find(MessageDataModel.class, "userID = ? AND IsCompleted = ?",
                new String[]{userID,"0"},null,"SelectedDateTime",null);
        if(messageList.size() > 0) {
            for (MessageDataModel model : messageList) {
                // The id is the digits of messageID followed by those of userID, e.g. 12 and 7
                // give "127", so 127. A value beyond int range keeps its low 32 bits; a non-digit
                // throws NumberFormatException.
                int messageID = new BigInteger(model.messageID + model.userID).intValue();
                // PendingIntent matching ignores extras, so this bare intent finds one made for
                // AlarmReceiver with the same request code.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, messageID, intent, 0);
                alarmManager.cancel(pendingIntent);
                manager.cancel(messageID);
                pendingIntent.cancel();
            }
        }
    }
}
