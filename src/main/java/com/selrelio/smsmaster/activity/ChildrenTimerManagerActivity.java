/*
 * Shows the timers stored for one device and one of its child entries, and keeps them in step with
 * the device through SocketService's 12PIN hex commands. The timer list is loaded from
 * ChildrenTimerDeviceDao and shared by the adapter, the click handlers and the broadcast receiver.
 * Once the service binds, each timer is queried in turn, and entries the device reports as
 * disabled are deleted. A tap re-queries one timer, and a long press deletes it locally and sends
 * a disabling command. The popup menu opens the timer editor or pushes the current clock to the
 * device. Each outgoing query records its action in myAction; replies arrive as
 * ACTION_12PIN_COMMAND_RESPONSE broadcasts, are matched against it, and then clear it.
 */
package com.selrelio.smsmaster.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selrelio.smsmaster.Adapter.DeviceTimingAdapter;
import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.ChildenDeviceInfo;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceTimingData;
import com.selrelio.smsmaster.db.dao.ChildrenTimerDeviceDao;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.socket.Const;
import com.selrelio.smsmaster.socket.SocketService;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.view.LoadingDialog;
import com.ws.wifi.plugo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the back button and for both popup menu items, dispatching on
 * the view ID in onClick.
 */
public class ChildrenTimerManagerActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView m_imgMore;
    /**
     * Created on the first tap of the more button and reused afterwards.
     */
    private PopupWindow mPopupWindow;

    /**
     * Created in initData; every path that replaces list calls setList on it so the view follows.
     */
    private DeviceTimingAdapter adapter;
    private ListView m_lvDeviceTiming;
    private DeviceData nowDevice;// 当前的设备
    /**
     * Holds only nowDevice and is passed whole to SettingTimingActivity as the timer device extra.
     */
    private ArrayList<DeviceData> selectDevice = new ArrayList<DeviceData>();
    /**
     * Its ID, together with nowDevice's device ID, selects which timers are loaded from the
     * database.
     */
    private ChildenDeviceInfo childenDevice;

    /**
     * Timers for this device and child entry; reloads replace this reference with a fresh query
     * result instead of refilling it.
     */
    private List<DeviceTimingData> list = new ArrayList<DeviceTimingData>();
    /**
     * Action of the timer whose 12PIN reply is awaited; the reply handler matches entries against
     * it and clears it after each reply.
     */
    private String myAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_manager);
        // Both extras are dereferenced without checks in initData, so the caller must supply them.
        nowDevice = (DeviceData) getIntent().getSerializableExtra(
                "DEVICE_TAG");
        childenDevice = (ChildenDeviceInfo) getIntent().getSerializableExtra(
                "DEVICE_CHILDREN");
        selectDevice.add(nowDevice);

        // The receiver handles timer reloads, clock sync progress and 12PIN replies; it stays
        // registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATA_TIMER_DEVICE");
        intentFilter.addAction("DEVICE_SET_TIMES_SUCCEED");
        intentFilter.addAction("DEVICE_SET_TIMER_ERROR");
        intentFilter.addAction("DEVICE_QUERY_TIMER_SUCCEED");
        intentFilter.addAction("DEVICE_QUERY_TIMER_SUCCEED");
        intentFilter.addAction("ACTION_12PIN_COMMAND_RESPONSE");
        this.registerReceiver(receiver, intentFilter);
        // Binding is asynchronous: socketService stays null until onServiceConnected, which also
        // starts the timer sweep, so list must already be loaded by initData below.
        Intent intent = new Intent(this, SocketService.class);
        this.bindService(intent, conn, Context.BIND_AUTO_CREATE);

        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        this.findViewById(R.id.back).setOnClickListener(this);
        loading = new LoadingDialog(ChildrenTimerManagerActivity.this,
                R.style.LoadingDialogStyle);

        m_imgMore = (ImageView) this.findViewById(R.id.more_showpop);
        m_lvDeviceTiming = (ListView) this.findViewById(R.id.lvDeviceTiming);
        m_lvDeviceTiming
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // When Const.SOCKET_SERVER is empty, a network error is shown and no
                        // command is sent.
                        if (Const.SOCKET_SERVER.equals("")) {
                            showMsg((String) getResources().getText(
                                    R.string.net_error));
                            return;
                        }
                        Log.e("ChildrenTimerManagerActivity", "刷新定时！！！");

                        // The query is "3" plus the timer's number plus fourteen zeros; for number
                        // 2 it is 3200000000000000, eight bytes in hex. myAction is set first so
                        // the reply can be matched to this timer's action.
                        DeviceTimingData childen = list.get(position);
                        myAction = childen.getM_sAction();
                        String byte0 = "3" + childen.getM_sNumber();
                        String data = byte0 + "00000000000000";

                        Intent intents = new Intent();
                        intents.putExtra("DEVICE_TAG", nowDevice);
                        intents.putExtra("ACTION", "ACTION_12PIN_COMMAND");
                        intents.putExtra("DEVICE_DATA", data);
                        // The command goes straight to the bound service instance, and the
                        // device's answer comes back later as a broadcast.
                        socketService.onStartCommand(intents, 0, 0);
                        // 下发命令
                    }
                });


        m_lvDeviceTiming
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        initDialog(position);
                        // Returning true consumes the long press, so no item click follows it.
                        return true;
                    }
                });
        m_imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
                // The popup drops below the more button, shifted 300 pixels to the left.
                mPopupWindow.showAsDropDown(m_imgMore, -300, 0);
            }
        });
    }


    /**
     * Loads the timers of nowDevice and this child entry, closes the DAO right after the query,
     * and attaches a new adapter over the result.
     */
    private void initData() {
        ChildrenTimerDeviceDao dataDao = new ChildrenTimerDeviceDao(this);
        list = dataDao.queryAllDevice(nowDevice.getDeviceID(), childenDevice.getId() + "");
        dataDao.closeDb();
        adapter = new DeviceTimingAdapter(list, this);
        m_lvDeviceTiming.setAdapter(adapter);
    }

    // 初始化popupWindow
    private void initPopupWindow() {
        if (mPopupWindow == null) {
            View myview = LayoutInflater.from(this).inflate(
                    R.layout.title_pop, null);
            // The inflated view has not been laid out, so its width and height are zero here; the
            // WRAP_CONTENT layout mode set below is what sizes the window.
            mPopupWindow = new PopupWindow(myview, myview.getWidth(),
                    myview.getHeight());

            myview.findViewById(R.id.addTimer).setOnClickListener(this);
            myview.findViewById(R.id.correctTime).setOnClickListener(this);

            // 设置好参数之后再show
            mPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable together let a touch outside the popup or the back
            // key dismiss it.
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
            mPopupWindow.setTouchable(true);
        }

    }

    /**
     * Holds the most recent delete confirmation dialog.
     */
    private Dialog dialog = null;

    /**
     * 初始化删除定时的Dialog
     */
    private void initDialog(final int num) {
        // num must still point at the same entry when the delete button is pressed, because the
        // click handler reads list.get(num) again.
        String sAction;
        if ("On".equals(list.get(num).getM_sAction()))
            sAction = "" + getResources().getText(R.string.timer_action_on);
        else
            sAction = "" + getResources().getText(R.string.timer_action_off);

        dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getText(R.string.title_alert))
                .setMessage(
                        getResources().getText(R.string.delete_timer) + " "
                                + getResources().getText(R.string.item_str_device)
                                + list.get(num).getM_sName()
                                + ","
                                + getResources().getText(
                                R.string.item_str_num)
                                + list.get(num).getM_sId()
                                + ","
                                + sAction
                                + " "
                                + getResources().getText(R.string.is_timer))
                .setPositiveButton(
                        getResources().getText(R.string.str_list_del),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 删除定时
                                ChildrenTimerDeviceDao childrenDao = new ChildrenTimerDeviceDao(ChildrenTimerManagerActivity.this);
                                // A return value of 1 from deleteData counts as success; only then
                                // is the device told to disable the timer and the entry removed
                                // from the list.
                                if (childrenDao
                                        .deleteData(list.get(num)) == 1) {
                                    // Must run before list.remove(num), since it builds the
                                    // command from the entry being deleted.
                                    CloseEnAbled(list.get(num));

                                    list.remove(num);
                                    Toast.makeText(
                                            ChildrenTimerManagerActivity.this,
                                            getResources()
                                                    .getText(
                                                            R.string.device_delete_sucess),
                                            Toast.LENGTH_SHORT).show();
                                    adapter.setList(list);// 更新适配器
                                } else {
                                    Toast.makeText(
                                            ChildrenTimerManagerActivity.this,
                                            getResources()
                                                    .getText(
                                                            R.string.device_delete_failed),
                                            Toast.LENGTH_SHORT).show();
                                }
                                // The DAO is closed in both branches.
                                childrenDao.closeDb();
                            }
                        })

                .setNegativeButton(getResources().getText(R.string.cancel), null)
                .create();
        dialog.show();
    }

    // 关闭使能
    private void CloseEnAbled(DeviceTimingData timing) {
        String command = "";
        if ("On".equals(timing.getM_sAction())) {
            String byte0 = "3" + timing.getM_sNumber();
            String byte1 = NetworkUtils.binaryString2hexString(timing
                    .getM_sRepet());
            String[] s = timing.getM_sTime().split(":");
            String hour = s[0];
            String minute = s[1];
            // The hour byte is 100 followed by the five-bit hour, and its second bit is the enable
            // flag that statueAnalysis reads, so it is sent as 0. For hour 7: 111 is padded to
            // 00111, giving 10000111, hex 87.
            String binaryHour = Integer.toBinaryString(Integer.valueOf(hour));
            binaryHour = getBinaryValue(binaryHour);
            String byte2 = NetworkUtils.binaryString2hexString("100"
                    + binaryHour);

            // The minute becomes two lowercase hex digits, so 30 is 1e.
            String byte3 = String.format("%02x", Integer.valueOf(minute));

            // With number 2, a repeat that converts to 7f and time 07:30, the command is 327f871e
            // followed by eight zeros.
            String sOpen = byte0 + byte1 + byte2 + byte3;
            String sClose = "00000000";
            command = sOpen + sClose;

            Log.e("TimerManagerActivity", "删除定时：12PIN，动作为开的！！！");
        } else {
            String byte0 = "3" + timing.getM_sNumber();
            String byte1 = NetworkUtils.binaryString2hexString(timing
                    .getM_sRepet());
            String[] s = timing.getM_sTime().split(":");
            String hour = s[0];
            String minute = s[1];
            String binaryHour = Integer.toBinaryString(Integer.valueOf(hour));
            binaryHour = getBinaryValue(binaryHour);
            String byte2 = NetworkUtils.binaryString2hexString("100"
                    + binaryHour);

            String byte3 = String.format("%02x", Integer.valueOf(minute));

            // For the same values on an Off timer the command is 32000000 followed by 007f871e.
            String sClose = "00" + byte1 + byte2 + byte3;
            String sOpen = byte0 + "000000";
            command = sOpen + sClose;
            Log.e("TimerManagerActivity", "删除定时：12PIN，动作为关的！！！");
        }
        // Passes the action along so the device's reply is matched to timers of this action.
        updateEnable(command, timing.getM_sAction());
    }

    // 二进制字符串左侧补零至5位,如011变成00011
    private String getBinaryValue(String value) {
        // Lengths 1 to 4 gain leading zeros up to five. Any other length passes through unchanged,
        // including the five-bit hours 16 to 23.
        switch (value.length()) {
            case 1:
                value = "0000" + value;
                break;
            case 2:
                value = "000" + value;
                break;
            case 3:
                value = "00" + value;
                break;
            case 4:
                value = "0" + value;
                break;
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // The exit animation is applied right after finish.
                overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                break;
            case R.id.addTimer:
                // 　点击后窗口消失
                mPopupWindow.dismiss();
                // The editor gets the one-device list and the child entry, so a new timer is tied
                // to the same pair this screen loads.
                Intent intent1 = new Intent(this, SettingTimingActivity.class);
                intent1.putExtra(BaseVolume.TIMER_DEVICE, selectDevice);
                intent1.putExtra("DEVICE_CHILDREN", childenDevice);
                startActivity(intent1);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.correctTime:
                // 　点击后窗口消失
                mPopupWindow.dismiss();
                // 开始校准时间
                listID.clear();
                // listID ends with one entry per distinct timer ID, first occurrences kept in
                // order: IDs A, B, A give A, B. count then walks it, one set-time command per
                // entry, and each DEVICE_SET_TIMES_SUCCEED advances it.
                for (DeviceTimingData tim : list) {
                    listID.add(tim.getM_sId());
                }
                for (int i = 0; i < listID.size() - 1; i++)
                    for (int n = listID.size() - 1; n > i; n--) {
                        if (listID.get(i).equals(listID.get(n))) {
                            listID.remove(n);
                        }
                    }
                Log.e("校准时间", "设备ID集合：" + listID);
                // Nothing is sent when there are no timers.
                if (listID.size() > 0) {
                    count = 0;
                    setTimeCommandMsg(listID.get(count));
                }
                break;
        }
    }

    /**
     * IDs for the clock sync sequence, indexed by count.
     */
    List<String> listID = new ArrayList<String>();

    /**
     * 校准时间
     */
    private void setTimeCommandMsg(String deviceId) {
        // Does nothing when nowDevice is null or offline, in which case no loading dialog appears
        // and the sequence stops.
        if (nowDevice != null)
            if (nowDevice.isOnLine()) {
                // Only the first call of a sequence shows the dialog and starts the five-second
                // timeout. Later calls find it showing, so the whole sequence shares that one
                // timeout.
                if (!loading.isShowing()) {
                    loading.show();
                    loading.updateStatusText("" + getResources().getText(R.string.is_sending));
                    // A cancelled Timer cannot schedule again, so any pending timeout is cancelled
                    // and the Timer replaced.
                    timers.cancel();
                    timers = new Timer();
                    timers.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the Timer thread, so it posts to handler to touch
                            // the UI.
                            handler.sendEmptyMessage(0);
                        }
                    }, 5000);
                }
                // Sends ACTION_SET_TIME for nowDevice with the hex clock string from getTime.
                Intent intent = new Intent();
                intent.putExtra("DEVICE_TAG", nowDevice);
                intent.putExtra("ACTION", "ACTION_SET_TIME");
                String time = getTime();
                Log.e("校准时间", "时间：" + time);
                intent.putExtra("DEVICE_TIME", time);
                socketService.onStartCommand(intent, 0, 0);
            }
    }

    /**
     * 获取时间
     */
    private String getTime() {
        // Builds the clock command in hex: 80, then year, month, day, hour, minute and second as
        // one byte each, then a weekday byte.
        String byte0 = "80";

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String formatted = formatter.format(curDate);
        // The substring offsets follow the pattern above: year digits at 0 to 3, month at 5, day
        // at 8, hour at 11, minute at 14 and second at 17, with the date characters and colons
        // between them. Only the year's last two digits are kept.
        String year = formatted.substring(2, 4);
        String byte1 = String.format("%02x", Integer.valueOf(year));
        String month = formatted.substring(5, 7);
        // Each part becomes one hex byte, so month 12 is 0c and hour 23 is 17.
        String byte2 = String.format("%02x", Integer.valueOf(month));
        String day = formatted.substring(8, 10);
        String byte3 = String.format("%02x", Integer.valueOf(day));
        String hour = formatted.substring(11, 13);
        String byte4 = String.format("%02x", Integer.valueOf(hour));
        String minute = formatted.substring(14, 16);
        String byte5 = String.format("%02x", Integer.valueOf(minute));
        String second = formatted.substring(17, formatted.length());
        String byte6 = String.format("%02x", Integer.valueOf(second));
        // 得到星期
        Calendar c = Calendar.getInstance();
        // The weekday is read from a Calendar set to GMT+8.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Log.e("周期", "星期编码为：" + c.get(Calendar.DAY_OF_WEEK));
        String byte7 = fatchWeakByCalendar(c.get(Calendar.DAY_OF_WEEK));
        return byte0 + byte1 + byte2 + byte3 + byte4 + byte5 + byte6
                + byte7;
    }

    /**
     * Maps Calendar's weekday, Sunday 1 to Saturday 7, to the device numbering Monday 01 to Sunday
     * 07; any other value yields an empty string.
     */
    String fatchWeakByCalendar(int dayOfWeek) {
        String weak = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                weak = "07";
                break;
            case Calendar.MONDAY:
                weak = "01";
                break;
            case Calendar.TUESDAY:
                weak = "02";
                break;
            case Calendar.WEDNESDAY:
                weak = "03";
                break;
            case Calendar.THURSDAY:
                weak = "04";
                break;
            case Calendar.FRIDAY:
                weak = "05";
                break;
            case Calendar.SATURDAY:
                weak = "06";
                break;
        }
        return weak;
    }

    /**
     * Timeout timer for the clock sync, replaced for each new sequence and cancelled in onDestroy.
     */
    Timer timers = new Timer();

    /**
     * 校准时间的消息接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("")) ;
            else if (action.equals("UPDATA_TIMER_DEVICE")) {
                // Another screen changed the stored timers, so the list is queried again and
                // handed to the adapter.
                list.clear();
                ChildrenTimerDeviceDao dataDao = new ChildrenTimerDeviceDao(ChildrenTimerManagerActivity.this);
                list = dataDao.queryAllDevice(nowDevice.getDeviceID(), childenDevice.getId() + "");
                dataDao.closeDb();
                adapter.setList(list);
            } else if (action.equals("ACTION_12PIN_COMMAND_RESPONSE")) {
                String deviceID = intent.getStringExtra(BaseVolume.DEVICE_ID);
                String data = intent.getStringExtra("DEVICE_DATA");
                // Replies that are missing, shorter than one byte or not pure hex are dropped, and
                // myAction is cleared so no later reply is matched to this request.
                if (data == null || data.length() < 2
                        || !data.matches("[0-9a-fA-F]+")) {
                    myAction = "";
                    return;
                }
                // The first byte is split into bits: the top four, 0011, mark a query reply and
                // the rest give the timer number. When the first byte reads 00110010 (hex 32),
                // leftBinary is 0011 and rightBinary is 2.
                String binary = NetworkUtils.hexString2binaryString(data
                        .substring(0, 2));
                if (binary == null || binary.length() < 5) {
                    myAction = "";
                    return;
                }
                String leftBinary = binary.substring(0, 4);// 判断是否为查询动作
                int rightBinary = Integer.valueOf(binary.substring(4), 2);
                // Only entries whose ID equals the reply's device ID and whose action equals
                // myAction are updated.
                for (DeviceTimingData temp : list) {
                    if (temp.getM_sId().equals(deviceID)
                            && temp.getM_sAction().equals(myAction)) {
                        if (leftBinary.equals("0011")) {// 为查询动作
                            String tagStr;// m_sAction
                            // An On timer's settings are the three bytes after the first (hex
                            // characters 2 to 8). An Off timer's are the last three bytes (hex
                            // characters 10 onward), matching the layout CloseEnAbled builds.
                            if (myAction.equals("On")) {
                                if (data.length() < 8) {
                                    continue;
                                }
                                tagStr = data.substring(2, 8);
                            } else {
                                if (data.length() < 14) {
                                    continue;
                                }
                                tagStr = data.substring(10);
                            }
                            // During the startup sweep, replies go to changeStatueAnalysisBy12PIN,
                            // which also sends the next query; afterwards they go to
                            // statueAnalysis.
                            if (IsUpdateTimerInfo) {
                                changeStatueAnalysisBy12PIN(tagStr, rightBinary, temp);
                            } else {
                                statueAnalysis(tagStr, rightBinary); // 更新数据
                            }
                        }
                    }
                }
                // Cleared after every reply, so an unsolicited reply later finds nothing to match.
                myAction = "";
            } else if (intent.getAction().equals(
                    "DEVICE_SET_TIMES_SUCCEED")) {
                // Each success advances count and sends the next set-time command. After the last
                // one the list is cleared, the dialog closes and success is shown.
                Log.e("校准时间", "校准时间：成功！");
                int length = listID.size();
                count++;
                if (count < length) {
                    setTimeCommandMsg(listID.get(count));
                } else {
                    listID.clear();
                    loading.dismiss();
                    Toast.makeText(ChildrenTimerManagerActivity.this,
                            getResources().getText(R.string.times_success),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals(
                    "DEVICE_SET_TIMER_ERROR")) {
            }
        }
    };

    /**
     * Set once the binding completes; null before that and after a disconnect.
     */
    private SocketService socketService;
    /**
     * Progress dialog for the clock sync; handler also reads it to detect a timeout.
     */
    private LoadingDialog loading;

    /**
     * 服务的连接接口
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Binding starts the timer sweep at index 0.
            socketService = (((SocketService.ServiceBinder) service)
                    .getService());
            NowNumber = 0;
            CheckTimerInTimeOut();
            Log.e("socket通信", "服务绑定成功！");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            socketService = null;
        }
    };
    /**
     * Position in listID of the set-time command in flight.
     */
    private int count = 0;

    /**
     * Created on the main thread, so the timeout message sent from the Timer thread is handled
     * there. If the dialog is still showing when the five seconds pass, the sync is reported as
     * failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loading.isShowing()) {
                loading.dismiss();
                Toast.makeText(ChildrenTimerManagerActivity.this, getResources().getText(R.string.times_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Index of the timer being checked by the startup sweep: -1 before binding, 0 when it starts,
     * 9999 once it has finished.
     */
    private int NowNumber = -1;
    /**
     * True while the sweep runs; routes query replies to changeStatueAnalysisBy12PIN.
     */
    private boolean IsUpdateTimerInfo = false;// 更新数据

    // 逐个查询定时状态，判断定时是否仍有效
    private void CheckTimerInTimeOut() {
        // Queries the list entry at NowNumber. With an empty list no query goes out and the sweep
        // flag stays false. Only the matching reply triggers the next step, so the sweep advances
        // one timer per reply.
        if (list.size() > 0) {
            IsUpdateTimerInfo = true;
            DeviceTimingData childen = list.get(NowNumber);
            myAction = childen.getM_sAction();
            String byte0 = "3" + childen.getM_sNumber();
            String data = byte0 + "00000000000000";

            Intent intents = new Intent();
            intents.putExtra("DEVICE_TAG", nowDevice);
            intents.putExtra("ACTION", "ACTION_12PIN_COMMAND");
            intents.putExtra("DEVICE_DATA", data);
            socketService.onStartCommand(intents, 0, 0);
        }

    }

    //12PIN动作完成之后解析意义
    private void changeStatueAnalysisBy12PIN(String data, int number,
                                             DeviceTimingData deviceTime) {// 状态分析
        // Reads the repeat byte into a bit string and takes the enable flag from the second bit of
        // the hour byte. A timer whose flag is not 1 is deleted from the database.
        String repet = NetworkUtils.hexString2binaryString(data.substring(0, 2));
        repet = repet.replace(",", "");
        deviceTime.setM_sRepet(repet);
        String hourBits = NetworkUtils.hexString2binaryString(data.substring(2, 4));
        deviceTime.setM_iEnabled(hourBits.substring(1, 2));
        if (!deviceTime.getM_iEnabled().equals("1")) {// 定时过期自动删除
            Log.e("更新数据",
                    deviceTime.getM_sId() + "，" + deviceTime.getM_sAction() + "，"
                            + deviceTime.getM_iEnabled() + "，"
                            + deviceTime.getM_sRepet() + "，"
                            + deviceTime.getM_sTime() + "定时已过期，自动删除！");
            ChildrenTimerDeviceDao dataDao = new ChildrenTimerDeviceDao(this);
            dataDao.deleteData(deviceTime);
            dataDao.closeDb();
        }
        // Moves to the next index. After the last one, the sweep flag is cleared, the last handled
        // timer is written back, and the list is reloaded so that deleted entries disappear.
        NowNumber++;
        if (NowNumber < list.size()) {
            CheckTimerInTimeOut();
            // 循环操作
        } else {
            NowNumber = 9999;
            IsUpdateTimerInfo = false;
            ChildrenTimerDeviceDao dataDao = new ChildrenTimerDeviceDao(this);
            dataDao.updateData(deviceTime);
            list = dataDao.queryAllDevice(nowDevice.getDeviceID(), childenDevice.getId() + "");
            dataDao.closeDb();
            if (adapter != null)
                adapter.setList(list);
        }

    }

    /**
     * 客户端12PIN更新，设备上报之后，根据编号刷新当前的操作。
     */
    private void statueAnalysis(String data, int number) {// 状态分析
        // Updates entries whose number equals the reply's timer number and whose action matches
        // myAction.
        for (DeviceTimingData device : list) {
            if (device.getM_sNumber() == number
                    && device.getM_sAction().equals(myAction)) {
                String repet = NetworkUtils.hexString2binaryString(data
                        .substring(0, 2));// 周期
                repet = repet.replace(",", "");
                device.setM_sRepet(repet);
                String sShi = NetworkUtils.hexString2binaryString(data
                        .substring(2, 4));// 时
                // The enable flag is the second bit of the hour byte, the same bit CloseEnAbled
                // clears.
                device.setM_iEnabled(sShi.substring(1, 2));
                if (device.getM_iEnabled().equals("1")) {
                    // Drops the three flag bits and keeps the five-bit hour. For an hour byte of
                    // 11000111, 00111 is padded to 00000111, giving 7, stored as "07".
                    sShi = sShi.substring(3);
                    sShi = "000" + sShi;
                    String hour = Integer.valueOf(sShi, 2) + "";
                    if (hour.length() < 2)
                        hour = "0" + hour;
                    // The minute is the byte at hex characters 4 to 6. For example, "1e"
                    // gives 30.
                    String minute = String.valueOf(Integer.parseInt(data
                            .substring(4, 6), 16));
                    if (minute.length() < 2)
                        minute = "0" + minute;
                    device.setM_sTime(hour + ":" + minute);
                    Log.e("更新数据",
                            device.getM_sId() + "，" + device.getM_sAction() + "，"
                                    + device.getM_iEnabled() + "，"
                                    + device.getM_sRepet() + "，"
                                    + device.getM_sTime());
                    // The decoded timer is written back, and the list is reloaded from the
                    // database.
                    ChildrenTimerDeviceDao dataDao = new ChildrenTimerDeviceDao(this);
                    dataDao.updateData(device);
                    list = dataDao.queryAllDevice(nowDevice.getDeviceID(), childenDevice.getId() + "");
                    dataDao.closeDb();
                } else {
                    Log.e("更新数据",
                            device.getM_sId() + "，" + device.getM_sAction() + "，"
                                    + device.getM_iEnabled() + "，"
                                    + device.getM_sRepet() + "，"
                                    + device.getM_sTime() + "定时已过期，自动删除！");
                    // A disabled timer is removed from the database, and the list is reloaded
                    // without it.
                    ChildrenTimerDeviceDao dataDao = new ChildrenTimerDeviceDao(this);
                    dataDao.deleteData(device);
                    list = dataDao.queryAllDevice(nowDevice.getDeviceID(), childenDevice.getId() + "");
                    dataDao.closeDb();
                }
                if (adapter != null)
                    adapter.setList(list);
            }
        }
    }

    /**
     * 修改使能
     */
    public void updateEnable(String data, String action) {
        // Sends a 12PIN command for nowDevice. Storing the action in myAction lets the reply be
        // matched to timers of that action.
        Intent intents = new Intent();
        myAction = action;
        intents.putExtra("DEVICE_TAG", nowDevice);
        intents.putExtra("ACTION", "ACTION_12PIN_COMMAND");
        Log.e("改变使能", "使能：" + data);
        intents.putExtra("DEVICE_DATA", data);
        socketService.onStartCommand(intents, 0, 0);
    }


    @Override
    protected void onDestroy() {
        // Releases what onCreate and the clock sync set up: the service binding, the receiver and
        // any pending timeout.
        super.onDestroy();
        this.unbindService(conn);
        this.unregisterReceiver(receiver);
        timers.cancel();
    }
}
