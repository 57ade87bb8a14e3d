/*
 * A splash screen that shows its layout for one second, then opens MainActivity and closes itself.
 * The switch runs from a Timer task, and onDestroy cancels that timer.
 */
package com.selrelio.smsmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrelio.smsmaster.activity.MainActivity;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.ws.wifi.plugo.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen that opens the main activity after a short delay.
 */
public class Welcome extends Activity {
    ProgressBar progressBar;
    Handler handler;
    TextView txtView;

    private DeviceDataDao mDeviceDataDao;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.welcome);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        txtView = (TextView) findViewById(R.id.texitview2);

        mDeviceDataDao = new DeviceDataDao(this);

        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer's own thread; finish follows so that pressing back from the
                // main screen does not return to the splash.
                startActivity(new Intent(Welcome.this, MainActivity.class));
                Welcome.this.finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // A splash left within the second opens no main screen; the timer's thread ends.
        timer.cancel();
        super.onDestroy();
    }
}
