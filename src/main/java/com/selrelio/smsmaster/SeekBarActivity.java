/*
 * A full-screen dimmer for one device, opened with the device id and its current level as intent
 * extras. initView sets the bar from the hex level. initListData loads the device row by id,
 * titles the screen with the device's name and attaches a listener. When the user lets go of the
 * bar, that listener passes the device number and final value to sendLight. sendLight stores the
 * new level in the global device data, queues a brightness request and starts a runner; it clears
 * LocalService.recevieResult before sending and sets it again when a response arrives.
 */
package com.selrelio.smsmaster;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.selrelio.smsmaster.Adapter.DeviceListAdapter;
import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.network.CommonRequestRunnerble;
import com.selrelio.smsmaster.network.NetworkBase;
import com.selrelio.smsmaster.network.NetworkManager;
import com.selrelio.smsmaster.service.LocalService;
import com.ws.wifi.plugo.R;

import java.util.HashMap;

public class SeekBarActivity extends BaseActivity {

    String progress;
    String curId;
    SeekBar mSeekBar;

    @Override
    public void initView() {
        log();
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.seekbar);
        setTitleEx("调光");

        // Both extras are read as they stand: progrss is parsed as hex below, so a missing or
        // non-hex value throws, while "1a", for example, sets the bar to 26.
        curId = getIntent().getStringExtra("id");
        progress = getIntent().getStringExtra("progrss");
        log("curId = " + curId);

        mSeekBar = (SeekBar) findViewById(R.id.seekBar1_special);
        mSeekBar.setProgress(Integer.parseInt(progress, 16));
    }

    @Override
    public void initListData() {

        // The row fetched by curId supplies the title and the pro_num that the listener sends
        // with; the log line only prints its fields.
        HashMap<String, String> mapSource = mDataBaseManager.QueryById(curId);
        log(" mapSource.get(DeviceInfoModel.NUM = "
                + mapSource.get("pro_num")
                + " mapSource.get(DeviceInfoModel.NAME = "
                + mapSource.get("pro_name")
                + " mapSource.get(DeviceInfoModel.AREA = "
                + mapSource.get("pro_area")
                + " mapSource.get(DeviceInfoModel.ONOFF = "
                + mapSource.get("pro_onoff")
                + " mapSource.get(DeviceInfoModel.SIGN = "
                + mapSource.get("pro_sign")
                + " mapSource.get(DeviceInfoModel.ADJUST = "
                + mapSource.get("pro_adjust")
                + " mapSource.get(DeviceInfoModel.LEVEL = "
                + mapSource.get("pro_level"));
        setTitle(mapSource.get("pro_name"));
        mSeekBar.setOnSeekBarChangeListener(new MyOnSeekBarChangeListener(
                mapSource.get("pro_num"), new DeviceListAdapter.OperatingLisenter() {

            @Override
            public void switchLight(int id, boolean isOn) {

            }

            @Override
            public void delete(int id) {

            }

            @Override
            public void adjustBrightness(String num, int progress) {
                sendLight(num, progress);

            }

        }));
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

    private void sendLight(String num, int progress) {
        log();
        // The flag is cleared before the request and set again only in the response callback, so
        // it reads false while a reply is outstanding.
        LocalService.recevieResult = false;
        HashMap<String, String> map = ConstData
                .GET_GLOBAL_DATA_ITEM_BY_NUM(num);
        // The level is stored as the plain hex of the bar value, not as the command: a value of 26
        // is saved as "1a", the same form initView parses back.
        map.put("pro_level", Integer.toHexString(progress)); // update the data
        ConstData.UPDATE_GLOBAL_DATA_ITEM(map);

        NetworkManager mNetworkManager2 = new NetworkManager();
        mNetworkManager2.setCommand2(getCommand(progress));
        mNetworkManager2.setId(num);
        // The password comes from the global data item for this number, not from the database row
        // read in initListData.
        mNetworkManager2.setPwd(map.get("pro_password"));
        mNetworkManager2.setMcu("00");
        mNetworkManager2.setRandom("02");
        ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
        new CommonRequestRunnerble(new NetworkBase.GetResponse() {

            @Override
            public void response(String value) {
                LocalService.recevieResult = true;
                log("response data = " + value);
                Intent intent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
                intent.putExtra("data", value);
                sendBroadcast(intent); // update the database;
                mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);
            }
        }).start();
    }

    public String getCommand(int progress) {
        // brightness command is 0x70 plus the progress value, as hex
        int value = Integer.parseInt("70", 16);

        // For example, progress 26 gives 0x70 + 0x1a = 0x8a, returned as "8a", in lower case with
        // no leading zero.
        value += progress;

        log("mProgress = " + progress + ",command + "
                + Integer.toHexString(value));

        return Integer.toHexString(value);
    }

    /**
     * Keeps the last value reported while dragging and sends only on release, so one drag produces
     * one request.
     */
    class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        String number;
        int progress;
        DeviceListAdapter.OperatingLisenter mOperatingLisenter;

        public MyOnSeekBarChangeListener() {
        }

        public MyOnSeekBarChangeListener(String num,
                                         DeviceListAdapter.OperatingLisenter mOperatingLisenter) {
            this.number = num;
            this.mOperatingLisenter = mOperatingLisenter;
            this.progress = 0;

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            this.progress = progress;

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mOperatingLisenter.adjustBrightness(number, progress);
        }

    }


    /**
     * Routes a click by view id: the switch button calls switchLight with the stored index and
     * true, the delete button calls delete with that index, and any other view is ignored.
     */
    class BntClickEvent implements View.OnClickListener {

        int index;
        DeviceListAdapter.OperatingLisenter mOperatingLisenter;

        public BntClickEvent() {

        }

        public BntClickEvent(int index, DeviceListAdapter.OperatingLisenter mOperatingLisenter) {
            this.index = index;
            this.mOperatingLisenter = mOperatingLisenter;

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.switchbtn:
                    mOperatingLisenter.switchLight(index, true);
                    break;

                case R.id.delbtn:
                    mOperatingLisenter.delete(index);
                    break;

                default:
                    break;
            }

        }
    }
}
