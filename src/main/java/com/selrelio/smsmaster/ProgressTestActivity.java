/*
 * A test screen that turns a seek bar value into a brightness command and sends it to one fixed
 * device. Dragging updates mProgress and a status text. Releasing the bar builds a request from
 * getCommand, queues it in ConstData.REQUEST_SPECIAL_LIST and starts a request runner. The
 * runner's response is broadcast for the database update and then signalled to the handler.
 */
package com.selrelio.smsmaster;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.network.CommonRequestRunnerble;
import com.selrelio.smsmaster.network.NetworkBase;
import com.selrelio.smsmaster.network.NetworkManager;
import com.ws.wifi.plugo.R;

public class ProgressTestActivity extends BaseActivity {
    SeekBar mSeekBar = null;
    TextView mTextView = null;
    int mProgress;

    @Override
    public void initView() {
        log();
        setContentView(R.layout.progress_test);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar1_test);
        mTextView = (TextView) findViewById(R.id.textView1_seekbar);

        setTitle(getString(R.string.global_str_about));

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                log("xh" + "停止调节");
                mTextView.setText("xh" + "停止调节");
                sendLight();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                log("xh" + "正在调节");
                mTextView.setText("xh" + "正在调节");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                log("当前值:" + progress);
                mTextView.setText("当前值:" + progress);
                // Only the latest value is kept; the command is built from it once tracking stops.
                mProgress = progress;
            }
        });
    }

    @Override
    public void initListData() {

    }


    @Override
    public void initListEvent() {

    }

    @Override
    public void initDebugData() {

    }

    @Override
    public void updateDatabaseUI() {

    }

    private void sendLight() {
        log();
        NetworkManager mNetworkManager2 = new NetworkManager();
        mNetworkManager2.setCommand2(getCommand());
        // The device id, password, mcu and random fields are fixed values, so this screen always
        // addresses the same device.
        mNetworkManager2.setId("00000300");
        mNetworkManager2.setPwd("1111");
        mNetworkManager2.setMcu("00");
        mNetworkManager2.setRandom("02");
        ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
        new CommonRequestRunnerble(new NetworkBase.GetResponse() {

            @Override
            public void response(String value) {
                log("response data = " + value);
                Intent intent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
                intent.putExtra("data", value);
                sendBroadcast(intent); // update the database;
                mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);

            }
        }).start();
    }

    public String getCommand() {

        // brightness command is 0x70 plus the progress value, as hex
        int value = Integer.parseInt("70", 16);

        // For example, progress 5 gives 0x70 + 5 = 0x75, returned as "75", and progress 15 gives
        // "7f", in lower case with no padding.
        value += mProgress;
        log("mProgress = " + mProgress + ",command + " + Integer.toHexString(value));

        // This overwrites the stop-tracking text that onStopTrackingTouch set just before
        // sendLight called here.
        mTextView.setText("mProgress = " + mProgress + ",command + " + Integer.toHexString(value));

        return Integer.toHexString(value);
    }

}
