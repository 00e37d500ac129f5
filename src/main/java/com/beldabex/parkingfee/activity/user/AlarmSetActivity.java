/*
 * Edits the alarm settings, which are stored through `ConfigInfo`'s `SharedPreferences` editor
 * under the `notifition_*` keys. `initView` loads the saved text values and switch states, then
 * attaches listeners that write every change back with `commit()` and refresh the visible text.
 * The bell row launches the system ringtone picker, and `onActivityResult` sets the chosen sound
 * as the device's default notification ringtone and stores its title. The notification manager
 * fetched in `onCreate` is used by `showNotification` and `cancelNotification`.
 */
package com.beldabex.parkingfee.activity.user;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.view.SwitchButton;

import java.util.Arrays;

public class AlarmSetActivity extends BaseActivity implements View.OnClickListener {

    private TextView NotifitionBellText;
    private TextView NotifitionRemindTimeText;
    private TextView NotifitionRepickText;

    private SwitchButton BoolClock;
    private SwitchButton BoolShack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_set_layout);
        ParkApplication.getInstance().addActivity(this);
        // Kept in a field for `showNotification` and `cancelNotification`; `initView` does not use
        // it.
        m_NotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initView();

    }

    private void initView() {
        TextView titileView = (TextView) findViewById(R.id.head_title);
        titileView.setText("闹钟设置");
        Button back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        findViewById(R.id.EnableClock).setOnClickListener(this);
        findViewById(R.id.RemindTime).setOnClickListener(this);
        findViewById(R.id.Bell).setOnClickListener(this);
        findViewById(R.id.Vibration).setOnClickListener(this);
        findViewById(R.id.Repert).setOnClickListener(this);
        NotifitionRemindTimeText = (TextView) findViewById(R.id.ReodeTimeTextView);
        NotifitionRepickText = (TextView) findViewById(R.id.RepertTillTextView);

        String notificationTitleName = ConfigInfo.getBellText(this);

        NotifitionBellText = (TextView) findViewById(R.id.bellDisplayTextView);
        NotifitionBellText.setText(notificationTitleName);
        NotifitionRemindTimeText.setText(ConfigInfo.getRemindText(this));
        NotifitionRepickText.setText(ConfigInfo.getRepickText(this));

        BoolClock = (SwitchButton) findViewById(R.id.ClockSwitch);
        BoolShack = (SwitchButton) findViewById(R.id.ShockSwitch);
        // The saved states are applied before the listeners are attached, so loading them neither
        // writes to preferences nor starts a vibration preview.
        BoolClock.setChecked(ConfigInfo.getBoolClock(this));
        BoolShack.setChecked(ConfigInfo.getBoolShack(this));

        BoolClock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SharedPreferences.Editor editor = ConfigInfo
                        .getEditor(AlarmSetActivity.this);
                // Both branches store the new switch state under "notifition_clock"; `commit()`
                // writes it synchronously.
                if (isChecked) {
                    editor.putBoolean("notifition_clock", true);
                    editor.commit();
                } else {
                    editor.putBoolean("notifition_clock", false);
                    editor.commit();
                }

            }
        });

        BoolShack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                SharedPreferences.Editor editor = ConfigInfo.getEditor(AlarmSetActivity.this);
                // Fetched from the application context on every toggle.
                final Vibrator mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);

                if (isChecked) {
                    //设置独有的情景震动的模式
                    mVibrator.vibrate(new long[]{100, 100, 100, 1000}, 0);
                    editor.putBoolean("notifition_shack", true);
                    editor.commit();
                    // The pattern is 100 ms off, 100 on, 100 off, 1000 on, and repeat index 0
                    // loops it without end. The delayed cancel stops it after 2000 ms: one 1300 ms
                    // cycle plus 700 ms of the next. The delayed cancel is posted on the switch
                    // view.
                    buttonView.postDelayed(new Runnable() { public void run() { mVibrator.cancel(); } }, 2000);
                } else {
                    // Turning the switch off also stops a preview that is still running.
                    mVibrator.cancel();
                    editor.putBoolean("notifition_shack", false);
                    editor.commit();
                }

            }
        });

    }

    /**
     * Assigned in `onCreate` from the system notification service.
     */
    NotificationManager m_NotificationManager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.Bell:
                // Opens the system picker limited to notification sounds. The result returns to
                // `onActivityResult`, which does not check request code 0.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置通知铃声");
                startActivityForResult(intent, 0);
                break;
            case R.id.RemindTime:
                // The current choice is pre-selected by looking up the stored text in
                // `REMINDTIME`. If the text is not in the array, `indexOf` gives -1 and no item is
                // checked. Picking an item stores that exact string, shows it and closes the
                // dialog; "取消" just closes it.
                new AlertDialog.Builder(this)
                        .setTitle("提醒时间")
                        .setSingleChoiceItems(ConfigInfo.REMINDTIME,
                                Arrays.asList(ConfigInfo.REMINDTIME).indexOf(ConfigInfo.getRemindText(this)), new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        SharedPreferences.Editor editor = ConfigInfo
                                                .getEditor(AlarmSetActivity.this);
                                        editor.putString(
                                                "notifition_remindtime",
                                                ConfigInfo.REMINDTIME[which]);
                                        editor.commit();
                                        NotifitionRemindTimeText
                                                .setText(ConfigInfo.REMINDTIME[which]);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();
                break;
            case R.id.Repert:
                // Works like the remind-time dialog, but over `REPICK` and the "notifition_repick"
                // key.
                new AlertDialog.Builder(this)
                        .setTitle("重复时间")
                        .setSingleChoiceItems(ConfigInfo.REPICK,
                                Arrays.asList(ConfigInfo.REPICK).indexOf(ConfigInfo.getRepickText(this)), new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        SharedPreferences.Editor editor = ConfigInfo
                                                .getEditor(AlarmSetActivity.this);
                                        editor.putString(
                                                "notifition_repick",
                                                ConfigInfo.REPICK[which]);
                                        editor.commit();
                                        NotifitionRepickText
                                                .setText(ConfigInfo.REPICK[which]);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns without `RESULT_OK` and leaves everything unchanged.
        if (resultCode == RESULT_OK) {
            try {
                Uri pickedUri = data
                        .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // When the picker returns no URI, nothing is changed.
                if (pickedUri != null) {
                    // Changes the device-wide default notification sound, not just this app's
                    // setting. Any exception here, or from a null `data`, is caught and printed,
                    // and it skips storing the title.
                    RingtoneManager.setActualDefaultRingtoneUri(this,
                            RingtoneManager.TYPE_NOTIFICATION, pickedUri);
                    Ringtone ringtone = RingtoneManager.getRingtone(this,
                            pickedUri);
                    // The stored title is what `initView` shows next time through
                    // `ConfigInfo.getBellText`.
                    String strRingtone = ringtone.getTitle(this);
                    SharedPreferences.Editor editor = ConfigInfo
                            .getEditor(this);
                    editor.putString("notifition_bell", strRingtone);
                    editor.commit();
                    NotifitionBellText.setText(strRingtone);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts a notification with the default sound that opens `SetActivity` when tapped and removes
     * itself (`setAutoCancel`). The `PendingIntent` uses request code 0 and no flags.
     */
    private void showNotification() {
        Intent intent = new Intent(this, SetActivity.class);
        intent.addCategory("window");
        PendingIntent m_PendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setTicker("\u901a\u77e5\u680f\u8c03\u8bd5\u4e2d...")
                .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
                .setContentTitle("MyIMSYS").setContentText("\u901a\u77e5")
                .setContentIntent(m_PendingIntent);

        // Always id 0, so each call replaces the previous notification instead of adding one.
        m_NotificationManager.notify(0, builder.build());
    }

    /**
     * `cancelAll` removes every notification this app has posted, not only id 0.
     */
    private void cancelNotification() {
        m_NotificationManager.cancelAll();
    }

}
