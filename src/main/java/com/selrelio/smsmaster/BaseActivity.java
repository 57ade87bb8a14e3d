/*
 * Base for the app's device screens. onCreate runs the subclass hooks initView, initListData and
 * initListEvent in that order around a new DataBaseManager, registers a receiver for
 * ConstData.UPDATE_DATABASE_ACITON, and shows a back button unless GlobalBackFlag was cleared
 * first. The receiver decodes each broadcast response through NetworkManager, writes device state
 * into the global list kept by ConstData, and posts messages to mHandler. mHandler runs progress
 * dialogs, the subclass's updateDatabaseUI and the disconnect dialog on the main thread. Some
 * responses start follow-up requests whose replies are rebroadcast on the same action, so they
 * come back into the receiver.
 */
package com.selrelio.smsmaster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.database.DataBaseManager;
import com.selrelio.smsmaster.network.CommonRequestRunnerble;
import com.selrelio.smsmaster.network.NetworkBase;
import com.selrelio.smsmaster.network.NetworkManager;
import com.selrelio.smsmaster.service.LocalService;
import com.selrelio.smsmaster.service.LocalServiceAllMesage;
import com.selrelio.smsmaster.utils.LogFile;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.ws.wifi.plugo.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends Activity {
    /**
     * Message codes for mHandler; background threads such as the retry probe and the request
     * callbacks post these instead of touching views directly.
     */
    public final static int MSG_DISPLAY_PROGRESS = 1;
    public final static int MSG_DISS_PROGRESS = 2;
    public final static int MSG_UPDATE_DATABASE_UI = 3;
    public final static int MSG_WIFI_DIS_CONNECT = 4;

    public LogFile mLog = new LogFile();
    public ListView mListView = null;
    public BaseAdapter mListAdapter = null;
    public List<HashMap<String, String>> mListData = new ArrayList<HashMap<String, String>>();
    /**
     * Built in onCreate after initView and before initListData, so subclasses can query it from
     * initListData onward but not inside initView.
     */
    public DataBaseManager mDataBaseManager = null;
    public Button GlobalBntBack;
    /**
     * Read in onCreate after the three init hooks, so a subclass must call
     * registerGlobalBack(false) no later than initListEvent; false also turns the back key into
     * the quit prompt in onKeyDown.
     */
    public boolean GlobalBackFlag = true;// 显示返回按钮标志

    public abstract void initView();
    public abstract void initListData();
    public abstract void initListEvent();
    public abstract void initDebugData();
    public abstract void updateDatabaseUI();

    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * the main looper and every case below runs on the UI thread, whichever thread sent the
     * message.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_DISPLAY_PROGRESS:
                LoadingProgress();
                break;
            case MSG_DISS_PROGRESS:
                LoadingProgressClose();
                break;
            case MSG_UPDATE_DATABASE_UI:
                updateDatabaseUI();
                break;
            case MSG_WIFI_DIS_CONNECT:
                wifiDisConnect();
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on each screen creation; the quit confirmation and wifiDisConnect clear it again.
        LocalService.requestCircleFlag = true;

        // initView must come first because it sets the content view that subclass view lookups and
        // setGlobalBack's findViewById rely on.
        initView();
        mDataBaseManager = new DataBaseManager(BaseActivity.this);
        initListData();
        initListEvent();
        registerDataChangeReciver();

        // The layout must contain bnt_global_back, otherwise setGlobalBack fails on a null button.
        if (GlobalBackFlag) {
            setGlobalBack();
        }

    }

    public void registerGlobalBack(boolean value) {
        GlobalBackFlag = value;
    }

    /**
     * Writes tab under the key "tab" in preferences named after the package; onKeyDown's quit path
     * overwrites it with "0".
     */
    public void requestShowQuitDialog(Boolean value, String tab) {
        SharedPreferences settings = getSharedPreferences(
                this.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("tab", tab);
        editor.commit();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only screens without the back button prompt on the back key; true is returned right
        // after showing the dialog, so the key is consumed even if the user answers no.
        if (!GlobalBackFlag && keyCode == KeyEvent.KEYCODE_BACK) {
            showDialogxx("是否退出本程序？", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Flushes the in-memory list to the database before the services are stopped
                    // and the activity finishes.
                    saveData();
                    SharedPreferences settings = getSharedPreferences(
                            BaseActivity.this.getPackageName(),
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("tab", "0");
                    editor.commit();

                    stopService(new Intent(BaseActivity.this, LocalService.class));
                    stopService(new Intent(BaseActivity.this, LocalServiceAllMesage.class));

                    LocalService.requestCircleFlag = false;
                    finish();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies eleven columns of each entry in ConstData's global list into a ContentValues and
     * updates the database row whose id is that entry's _id value; an empty list writes nothing.
     */
    public void saveData() {

        for (int i = 0; i < ConstData.GET_GLOBAL_DATA().size(); i++) {
            ContentValues map = new ContentValues();
            map.put("pro_num", ConstData.GET_GLOBAL_DATA().get(i)
                    .get("pro_num"));
            map.put("pro_name", ConstData.GET_GLOBAL_DATA().get(i)
                    .get("pro_name"));
            map.put("pro_area", ConstData.GET_GLOBAL_DATA().get(i)
                    .get("pro_area"));
            map.put("pro_password", ConstData.GET_GLOBAL_DATA()
                    .get(i).get("pro_password"));
            map.put("pro_onoff", ConstData.GET_GLOBAL_DATA().get(i)
                    .get("pro_onoff"));
            map.put("pro_con", ConstData.GET_GLOBAL_DATA().get(i)
                    .get("pro_con"));
            map.put("pro_sign", ConstData.GET_GLOBAL_DATA().get(i)
                    .get("pro_sign"));
            map.put("pro_adjust", ConstData.GET_GLOBAL_DATA().get(i)
                    .get("pro_adjust"));
            map.put("pro_level", ConstData.GET_GLOBAL_DATA().get(i)
                    .get("pro_level"));
            map.put("pro_syn", ConstData.GET_GLOBAL_DATA().get(i)
                    .get("pro_syn"));
            map.put("pro_type", ConstData.GET_GLOBAL_DATA().get(i)
                    .get("pro_type"));
            mDataBaseManager.updateData(ConstData.GET_GLOBAL_DATA().get(i)
                    .get("_id"), map);
        }
    }

    /**
     * Yes/no prompt: the no button has an empty listener, so it only dismisses the dialog, and
     * okLis runs on yes.
     */
    public void showDialogxx(String title, DialogInterface.OnClickListener okLis) {
        new AlertDialog.Builder(this)
                .setTitle("提示！")
                .setIcon(android.R.drawable.alert_dark_frame)
                .setMessage(title)
                .setNegativeButton("否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("是", okLis).show();
    }

    /**
     * The back button just finishes this activity, returning to whatever screen lies below it.
     */
    public void setGlobalBack() {
        GlobalBntBack = (Button) findViewById(R.id.bnt_global_back);
        GlobalBntBack.setVisibility(View.VISIBLE);
        GlobalBntBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to the foreground, so initDebugData can run many
        // times per instance.
        initDebugData();
    }

    public void setTitleEx(String title) {
        TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(title);
    }

    public ProgressDialog mDialog = null;

    /**
     * Reuses one ProgressDialog: a second show request dismisses it and shows it again, so
     * repeated MSG_DISPLAY_PROGRESS messages never stack dialogs.
     */
    public void LoadingProgress() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        } else {
            mDialog.dismiss();
        }
        mDialog.setMessage(getString(R.string.global_str_loading));
        mDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created.
     */
    public void LoadingProgressClose() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Single-button notices: okLis, when given, runs on confirm; with a null listener the button
     * only dismisses.
     */
    public void showDialog(String title) {
        new AlertDialog.Builder(BaseActivity.this).setTitle("提示！")
                .setIcon(android.R.drawable.alert_dark_frame)
                .setMessage(title)
                .setPositiveButton("确定", null).show();
    }

    public void showDialog(String title, DialogInterface.OnClickListener okLis,
            DialogInterface.OnClickListener canLis) {
        new AlertDialog.Builder(BaseActivity.this).setTitle("提示！")
                .setIcon(android.R.drawable.alert_dark_frame)
                .setMessage(title)
                .setNegativeButton("取消", canLis).setPositiveButton("确定", okLis)
                .show();
    }

    public void showDialog(String title, DialogInterface.OnClickListener okLis) {
        new AlertDialog.Builder(BaseActivity.this).setTitle("提示！")
                .setIcon(android.R.drawable.alert_dark_frame)
                .setMessage(title)
                .setPositiveButton("确定", okLis).show();
    }

    /**
     * Prefixes the text with the file, line and method of frame 3 of the current stack, which is
     * taken as log's caller; calling log through another helper would shift which frame that is.
     */
    public void log(String str) {
        mLog.writeToFile(getFileLineMethod(Thread.currentThread()
                .getStackTrace()[3])
                + ":" + str);
    }

    public void log(StackTraceElement traceElement) {
        mLog.writeToFile(getFileLineMethod(traceElement));
    }

    public void log() {
        mLog.writeToFile(getFileLineMethod(Thread.currentThread()
                .getStackTrace()[3]));
    }

    public String getFileLineMethod(StackTraceElement traceElement) {
        StringBuffer toStringBuffer = new StringBuffer("[").append(
                traceElement.getFileName()).append(" | ").append(
                traceElement.getLineNumber()).append(" | ").append(
                traceElement.getMethodName()).append("]");
        return toStringBuffer.toString();
    }

    BroadcastReceiverHelper dataChangeReceiver;

    /**
     * Only UPDATE_DATABASE_ACITON is registered here; the request callbacks in onReceive broadcast
     * that same action, which is how their replies reach the receiver.
     */
    public void registerDataChangeReciver() {
        dataChangeReceiver = new BroadcastReceiverHelper(this);
        // 初始化过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConstData.UPDATE_DATABASE_ACITON);
        // 注册接收器
        registerAppReceiver(this, dataChangeReceiver, intentFilter);
    }

    /**
     * From Android 13 (TIRAMISU) a receiver registered at runtime must declare whether it is
     * exported; here it is not exported, and before that it requires the app's own signature
     * permission, so only this app's broadcasts reach it.
     */
    private static void registerAppReceiver(Context context,
            BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, BaseVolume.APP_BROADCAST_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Assumes registerDataChangeReciver ran in onCreate. If dataChangeReceiver is null,
        // unregisterReceiver throws.
        unregisterReceiver(dataChangeReceiver);
        super.onDestroy();
    }

    /**
     * Handles every response broadcast for the activity that created it, using the outer class's
     * mHandler, onReciveResponse and log.
     */
    public class BroadcastReceiverHelper extends BroadcastReceiver {

        NotificationManager mn = null;
        Notification notification = null;
        Context ct = null;
        BroadcastReceiverHelper receiver;

        public BroadcastReceiverHelper(Context c) {
            ct = c;
            receiver = this;
        }

        /**
         * Adds one more action by registering this same receiver again, with its own filter,
         * through registerAppReceiver.
         */
        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            registerAppReceiver(ct, receiver, filter);
        }

        public void onReceive(Context context, Intent intent) {

            // msg is the raw response string carried in the "data" extra; null data is ignored.
            String msg = intent.getStringExtra("data");
            try {
                if (msg != null && msg != "") {
                    // A data value equal to this fixed string of zeros is not decoded: it posts
                    // MSG_WIFI_DIS_CONNECT, which opens the disconnect dialog on the main thread.
                    if (msg.equals("00000000000000000000000000000000000000000000")) {
                        mHandler.sendEmptyMessage(BaseActivity.MSG_WIFI_DIS_CONNECT);
                    } else {
                        if (intent.getAction().equals(
                                ConstData.UPDATE_DATABASE_ACITON)) {
                            log("onReceive respond data = " + msg);
                            // Stored before the getSubString calls below, which read from this
                            // field; an exception raised anywhere in this block, such as substring
                            // failing on data shorter than 256 characters, is caught at the end
                            // and the broadcast is dropped without updating anything.
                            onReciveResponse = msg;
                            NetworkManager mNetworkManager = new NetworkManager();
                            mNetworkManager.setResponseString(msg);
                            // sub covers characters 128 to 255 and sub2 characters 0 to 127 of the
                            // response.
                            String sub = getSubString(128, 256);// 获取待返回mcu的域值
                            final String sub2 = getSubString(0, 128);
                            log("sub onReceive respond data = " + sub);
                            log("sub2 onReceive respond data = " + sub2);
                            // Example: a 256-character response starting "13" whose last 128
                            // characters are all '0' is handled as a request: its first half is
                            // queued on REQUEST_SPECIAL_LIST and a request runner is started, and
                            // the reply is rebroadcast and followed by a UI refresh. The global
                            // list is not touched in this branch.
                            if (sub.matches("0*") && getSubString(0,2).equals("13")) {
                                ConstData.REQUEST_SPECIAL_LIST.add(sub2);
                                new CommonRequestRunnerble(new NetworkBase.GetResponse() {
                                    @Override
                                    public void response(String value) {
                                        log("response data = " + value);
                                        Intent intent = new Intent(
                                                ConstData.UPDATE_DATABASE_ACITON);
                                        intent.putExtra("data", value);
                                        sendBroadcast(intent);
                                        mHandler.sendEmptyMessage(BaseActivity.MSG_UPDATE_DATABASE_UI);
                                    }
                                }, true).start();

                            } else {
                                // Every other response is decoded by NetworkManager; the device
                                // number selects the entry in ConstData's global list that the
                                // branches below change in place.
                                String number = mNetworkManager
                                .getResponseNum();// 获取相应mcu的设备编号
                                HashMap<String, String> map = ConstData
                                .GET_GLOBAL_DATA_ITEM_BY_NUM(number);
                                // On/off replies change state only when the status is "01":
                                // off_response sets pro_onoff false, on_response sets it true, and
                                // both mark pro_con true.
                                if (mNetworkManager.getResponseCommand().equals(
                                        "off_response")) {
                                    if ("01".equals(mNetworkManager
                                            .getResponseStatus())) {
                                        log("turn off success, update database num = "
                                                + number);
                                        map.put("pro_onoff",
                                                "false");
                                        map.put("pro_con",
                                                "true");
                                    }
                                } else if (mNetworkManager.getResponseCommand()
                                        .equals("on_response")) {
                                    log(mNetworkManager.getResponseStatus());
                                    if ("01".equals(mNetworkManager
                                            .getResponseStatus())) {
                                        log("turn off success, update database num = "
                                                + number);
                                        map.put("pro_onoff",
                                                "true");
                                        map.put("pro_con",
                                                "true");
                                    }
                                } else if (mNetworkManager.getResponseCommand()
                                        .equals("get_status_response")) {
                                    log("mNetworkManager.getResponseNum = "
                                            + mNetworkManager.getResponseNum()
                                            + ",mNetworkManager.getResponseStatus = "
                                            + mNetworkManager
                                            .getResponseStatus());
                                    // Status mapping for get_status_response: "01" gives pro_onoff
                                    // false and "00" gives true, both as type onoff; "02" clears
                                    // pro_onoff, pro_con and pro_adjust; "80" and "81" mark a
                                    // connected adjustable light with pro_onoff true or false and
                                    // copy the reported level into pro_level. Any other status
                                    // leaves the entry unchanged.
                                    if ("01".equals(mNetworkManager
                                            .getResponseStatus())) {
                                        log("turn off success, update database num = "
                                                + number);
                                        log("num = " + number
                                                + "status = 01(open)");
                                        map.put("pro_onoff",
                                                "false");
                                        map.put("pro_con",
                                                "true");
                                        map.put("pro_type", "onoff");
                                    } else if ("00".equals(mNetworkManager
                                            .getResponseStatus())) {
                                        log("num = " + number
                                                + "status = 00(close)");
                                        map.put("pro_onoff",
                                                "true");
                                        map.put("pro_con",
                                                "true");
                                        map.put("pro_type", "onoff");
                                    } else if ("02".equals(mNetworkManager
                                            .getResponseStatus())) {// 设备断开
                                        log("device disconnect");
                                        map.put("pro_onoff",
                                                "false");
                                        map.put("pro_con",
                                                "false");
                                        map.put("pro_adjust",
                                                "false");
                                    } else if ("80".equals(mNetworkManager
                                            .getResponseStatus())) {
                                        log("device disconnect");
                                        map.put("pro_onoff",
                                                "true");
                                        map.put("pro_con",
                                                "true");
                                        map.put("pro_adjust",
                                                "true");
                                        map.put("pro_type", "light");
                                        map.put("pro_level",
                                                mNetworkManager
                                                .getResponseLight());
                                    } else if ("81".equals(mNetworkManager
                                            .getResponseStatus())) {
                                        log("device disconnect");
                                        map.put("pro_onoff",
                                                "false");
                                        map.put("pro_con",
                                                "true");
                                        map.put("pro_adjust",
                                                "true");
                                        map.put("pro_type", "light");
                                        map.put("pro_level",
                                                mNetworkManager
                                                .getResponseLight());
                                    }
                                } else if (mNetworkManager.getResponseCommand()
                                        .equals("add_new_device_response")) {
                                    // A newly added device is followed by a get_status request for
                                    // its number, built with fixed pwd, mcu and random fields;
                                    // queuing it and starting a runner makes its reply come back
                                    // here as a get_status_response.
                                    mNetworkManager.setCommand("get_status");
                                    mNetworkManager.setId(mNetworkManager
                                            .getResponseNum());
                                    mNetworkManager.setPwd("1111");
                                    mNetworkManager.setMcu("00");
                                    mNetworkManager.setRandom("02");
                                    ConstData.REQUEST_SPECIAL_LIST
                                    .add(mNetworkManager.getRequstString());
                                    new CommonRequestRunnerble(
                                            new NetworkBase.GetResponse() {
                                                @Override
                                                public void response(
                                                        String value) {
                                                    log("response data = "
                                                            + value);
                                                    Intent intent = new Intent(
                                                            ConstData.UPDATE_DATABASE_ACITON);
                                                    intent.putExtra("data",
                                                            value);
                                                    sendBroadcast(intent);
                                                    mHandler.sendEmptyMessage(BaseActivity.MSG_UPDATE_DATABASE_UI);
                                                }
                                            }).start();
                                } else if (mNetworkManager.getResponseCommand()
                                        .equals("get_device_num_response")) {
                                    // get_device_num_response changes no device entry; it only
                                    // records the MCU id.
                                    ConstData.MCU_STRING = mNetworkManager
                                    .getResponseMcuId();
                                }

                                // Reached for every non-request response, whatever its command or
                                // status, so the entry is written back and a refresh is posted
                                // even when no branch changed it.
                                ConstData.UPDATE_GLOBAL_DATA_ITEM(map);
                                mHandler.sendEmptyMessage(BaseActivity.MSG_UPDATE_DATABASE_UI);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Last response text seen by the receiver; getSubString throws if it is still null.
     */
    String onReciveResponse = null;

    public String getSubString(int start, int end) {
        return onReciveResponse.substring(start, end);
    }


    /**
     * Runs on the main thread via mHandler. The dialog is shown and, without waiting for an
     * answer, both local services are stopped and requestCircleFlag is cleared; Ignore leaves them
     * stopped, and Retry only probes the connection.
     */
    public void wifiDisConnect() {

        new AlertDialog.Builder(this).setTitle("提示！")
        .setIcon(android.R.drawable.alert_dark_frame)
        .setMessage("连接中断 !")
        .setNegativeButton("忽略", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
        .setPositiveButton("再试", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                wifiDisConnectRetry();
            }
        }).show();

        stopService(new Intent(this, LocalService.class));
        stopService(new Intent(this, LocalServiceAllMesage.class));

        LocalService.requestCircleFlag = false;
    }

    /**
     * Opens a socket to ConstData.IP and PORT with a 2500 ms timeout. A failed connect posts
     * MSG_WIFI_DIS_CONNECT again, so the dialog returns and the user can retry as often as they
     * like; a success is only logged and does not restart the services.
     */
    public void wifiDisConnectRetry() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket mSocketx = new Socket();
                // Looper.prepare and loop give this thread a message loop. Nothing is posted to
                // it: it is quit after the check, so loop returns and the thread ends.
                Looper.prepare();
                try {
                    InetAddress ia = InetAddress.getByName(ConstData.IP);
                    InetSocketAddress remoteAddr = new InetSocketAddress(
                            ia, ConstData.PORT);
                    mSocketx.connect(remoteAddr, 2500);
                } catch (Exception e) {
                    log("LocalServiceAllMesage " + e.getMessage());
                }

                // isConnected stays false when connect threw, so a timeout or an unknown host
                // lands here too.
                if (mSocketx.isConnected() == false) {
                    log("mSocketx.isConnected() = false");
                    mHandler.sendEmptyMessage(BaseActivity.MSG_WIFI_DIS_CONNECT);
                } else {
                    log("mSocketx.isConnected() = true");
                }
                try {
                    // Closed in both cases; the socket serves only as a reachability check.
                    mSocketx.close();
                } catch (Exception e) {
                    log("LocalServiceAllMesage " + e.getMessage());
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

}
