/*
 * Shows a device list for one room and sends on, off, brightness and status requests to those
 * devices over the network. Device records are read from the database into the shared ConstData
 * store, copied into mListData (all rows or one room's rows), and shown through the adapter. Each
 * action builds request strings with a NetworkManager and adds them to
 * ConstData.REQUEST_SPECIAL_LIST, then starts a CommonRequestRunnerble. Its callback broadcasts
 * the reply as UPDATE_DATABASE_ACITON and posts MSG_UPDATE_DATABASE_UI, and updateDatabaseUI
 * rebuilds the list from the store. A shake gesture, WiFi state changes and a raw socket reader
 * add side paths that share the same static flags.
 */
package com.selrelio.smsmaster;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.selrelio.smsmaster.Adapter.DeviceListAdapter;
import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.device.model.DeviceInfoModel;
import com.selrelio.smsmaster.network.CommonRequestRunnerble;
import com.selrelio.smsmaster.network.NetworkBase;
import com.selrelio.smsmaster.network.NetworkManager;
import com.selrelio.smsmaster.network.NetworkUtils;
import com.selrelio.smsmaster.service.LocalService;
import com.selrelio.smsmaster.service.LocalServiceAllMesage;
import com.selrelio.smsmaster.service.ShakeListener;
import com.selrelio.smsmaster.timer.AlarmServiceBroadcastReciever;
import com.selrelio.smsmaster.utils.LogFile;
import com.ws.wifi.plugo.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;

/**
 * The list, adapter, handler and database manager used throughout are inherited fields, since none
 * of them are declared here; onClick from View.OnClickListener is left empty.
 */
public class MainAllOpenActivity extends BaseActivity implements View.OnClickListener {
	Button BntReload;
	Button BntBack;
	Button BntAdd;
	LinearLayout ImageViewHome;
	LinearLayout ImageViewCat;
	LinearLayout ImageViewBrand;
	LinearLayout ImageViewShopCar;
	TextView mTitlView;
	ImageView mImageView;
	TextView mTextView;
	RelativeLayout mRelativeLayout;

	/**
	 * Stays null until share() runs, which is why onDestroy checks it before stopping.
	 */
	ShakeListener mShakeListener = null;
	/**
	 * One request builder shared by most methods here: each caller runs the setters and then reads
	 * getRequstString at once, so a request must be fully built before another caller reuses it. A
	 * setter that a caller skips keeps the previous caller's value; getDevieNum, for example, sets
	 * neither mcu nor random.
	 */
	private NetworkManager mNetworkManager = new NetworkManager();
	Vibrator mVibrator;

	/**
	 * mListView must be bound here before initListEvent attaches the adapter and listeners to it;
	 * the shake listener is armed and both local services are started on each call.
	 */
	public void initView() {
		log();
		setContentView(R.layout.main_page_close_all);
		mListView = (ListView) findViewById(R.id.listview_close);
		mTextView = (TextView) findViewById(R.id.reloadTxt_close);
		mTitlView = (TextView) findViewById(R.id.title);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.title_more_type);
		share();
		// Calling startService on a service that is already running only delivers another start
		// command, so the repeat calls here and in the WiFi receiver do not create second
		// instances.
		startService(new Intent(this, LocalService.class));
		startService(new Intent(this, LocalServiceAllMesage.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			this.mShakeListener.stop();
		}
		// mSocket exists only after testRequestCircle has called connect; closing it keeps the
		// connection from outliving the activity, and a failure to close is only logged.
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				log(e.getMessage());
			}
		}
	}

	/**
	 * Reads the "sysCheck" switch from the package-named private preferences, defaulting to false,
	 * so shaking does nothing until that setting has been stored as true.
	 */
	private Boolean getStatus() {
		SharedPreferences settings = this.getSharedPreferences(this.getPackageName(),
				Context.MODE_PRIVATE);
		settings.getBoolean("sysCheck", false);
		return settings.getBoolean("sysCheck", false);
	}

	public void share() {
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);

		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {

			@Override
			public void onShake() {
				// The listener is stopped before anything else so that repeated shakes during the
				// 2000 ms window are ignored; afterwards the vibration is cancelled and listening
				// resumes.
				if (getStatus()) {
					mShakeListener.stop();
					startVibrato();
					shareCommand();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mVibrator.cancel();
							mShakeListener.start();
						}
					}, 2000);
				}

			}
		});
	}

	public void startVibrato() {// 定义震动
		// Android reads the array as alternating off and on times: wait 500 ms, vibrate 200, wait
		// 500, vibrate 200, about 1.4 s in all, which ends before the 2000 ms cancel in onShake.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数是重复次数，-1为不重复，0为一直震动

	}

	/**
	 * Each listed device gets the opposite of its stored ONOFF value: "true" builds "off" and
	 * anything else builds "on". Only devices whose "syn" value is "true" are queued, and a single
	 * runner is then started for the whole batch.
	 */
	public void shareCommand() {
		for (int i = 0; i < mListData.size(); i++) {

			if (mListData.get(i).get(DeviceInfoModel.ONOFF).equals("true")) {
				mNetworkManager.setCommand("off");
			} else {
				mNetworkManager.setCommand("on");
			}
			mNetworkManager.setId(mListData.get(i).get(DeviceInfoModel.NUM));
			mNetworkManager.setPwd(mListData.get(i).get(DeviceInfoModel.PASSWORD));
			mNetworkManager.setMcu("00");
			mNetworkManager.setRandom("02");
			if (mListData.get(i).get("syn").equals("true")) {
				ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());
			}

		}
		// This callback shape is repeated throughout: the raw reply goes out as the "data" extra
		// of an UPDATE_DATABASE_ACITON broadcast, then MSG_UPDATE_DATABASE_UI asks the handler to
		// refresh the list.
		new CommonRequestRunnerble(new NetworkBase.GetResponse() {

			@Override
			public void response(String value) {
				log("response data = " + value);
				Intent newIntent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
				newIntent.putExtra("data", value);
				sendBroadcast(newIntent);
				mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);

			}
		}).start();
	}

	/**
	 * The global store is cleared before refilling so rows from an earlier load are not
	 * duplicated; the device-count request is queued only after the store is rebuilt.
	 */
	public void initListData() {
		log();
		ConstData.CLEAR_GLOBAL_DATA();
		for (HashMap<String, String> map : mDataBaseManager.QueryAllDataEx()) {
			ConstData.ADD_GLOBAL_DATA(map);
		}
		getDevieNum();
	}

	/**
	 * Copies each global record into a row keyed by DeviceInfoModel names, renaming database
	 * columns such as pro_num and pro_onoff, and also adds "syn" and "type". When the title equals
	 * the fixed label in the first branch, every record is listed. Otherwise only records whose
	 * pro_area equals the title are listed: for three records with areas A, B, A and the title A,
	 * two rows appear.
	 */
	public void initListData2() {
		try {
			log("initListData2() begin");
			log("title txt = " + mTitlView.getText().toString());

			// Cleared in place because the adapter was constructed with this same list object;
			// notifyDataSetChanged below tells the view that its contents changed.
			mListData.clear();
			if ("\u022b\ufffd\ufffd".equals(mTitlView.getText().toString())) {
				for (int i = 0; i < ConstData.GET_GLOBAL_DATA().size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(DeviceInfoModel.ID, ConstData.GET_GLOBAL_DATA().get(i).get("_id"));
					map.put(DeviceInfoModel.NUM, ConstData.GET_GLOBAL_DATA().get(i).get("pro_num"));
					map.put(DeviceInfoModel.NAME, ConstData.GET_GLOBAL_DATA().get(i).get("pro_name"));
					map.put(DeviceInfoModel.AREA, ConstData.GET_GLOBAL_DATA().get(i).get("pro_area"));
					map.put(DeviceInfoModel.PASSWORD,
							ConstData.GET_GLOBAL_DATA().get(i).get("pro_password"));
					map.put(DeviceInfoModel.ONOFF, ConstData.GET_GLOBAL_DATA().get(i).get("pro_onoff"));
					map.put(DeviceInfoModel.CON, ConstData.GET_GLOBAL_DATA().get(i).get("pro_con"));
					map.put(DeviceInfoModel.SIGN, ConstData.GET_GLOBAL_DATA().get(i).get("pro_sign"));
					map.put(DeviceInfoModel.ADJUST, ConstData.GET_GLOBAL_DATA().get(i).get("pro_adjust"));
					map.put(DeviceInfoModel.LEVEL, ConstData.GET_GLOBAL_DATA().get(i).get("pro_level"));
					map.put("syn", ConstData.GET_GLOBAL_DATA().get(i).get("pro_syn"));
					map.put("type", ConstData.GET_GLOBAL_DATA().get(i).get("pro_type"));

					mListData.add(map);

				}
			} else {
				for (int i = 0; i < ConstData.GET_GLOBAL_DATA().size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(DeviceInfoModel.ID, ConstData.GET_GLOBAL_DATA().get(i).get("_id"));
					map.put(DeviceInfoModel.NUM, ConstData.GET_GLOBAL_DATA().get(i).get("pro_num"));
					map.put(DeviceInfoModel.NAME, ConstData.GET_GLOBAL_DATA().get(i).get("pro_name"));
					map.put(DeviceInfoModel.AREA, ConstData.GET_GLOBAL_DATA().get(i).get("pro_area"));
					map.put(DeviceInfoModel.PASSWORD,
							ConstData.GET_GLOBAL_DATA().get(i).get("pro_password"));
					map.put(DeviceInfoModel.ONOFF, ConstData.GET_GLOBAL_DATA().get(i).get("pro_onoff"));
					map.put(DeviceInfoModel.CON, ConstData.GET_GLOBAL_DATA().get(i).get("pro_con"));
					map.put(DeviceInfoModel.SIGN, ConstData.GET_GLOBAL_DATA().get(i).get("pro_sign"));
					map.put(DeviceInfoModel.ADJUST, ConstData.GET_GLOBAL_DATA().get(i).get("pro_adjust"));
					map.put(DeviceInfoModel.LEVEL, ConstData.GET_GLOBAL_DATA().get(i).get("pro_level"));
					map.put("syn", ConstData.GET_GLOBAL_DATA().get(i).get("pro_syn"));
					map.put("type", ConstData.GET_GLOBAL_DATA().get(i).get("pro_type"));

					if (mTitlView.getText().toString()
							.equals(ConstData.GET_GLOBAL_DATA().get(i).get("pro_area"))) {

						mListData.add(map);
					}

				}
			}

			log("mListDataBase.size() = " + ConstData.GET_GLOBAL_DATA().size()
					+ " mListData.size()= " + mListData.size());

			// With no matching rows the list is hidden and the text view is shown in its place,
			// and the reverse when rows exist.
			if (mListData.size() == 0) {
				mListView.setVisibility(View.GONE);
				mTextView.setVisibility(View.VISIBLE);

			} else {
				mListView.setVisibility(View.VISIBLE);
				mTextView.setVisibility(View.GONE);

			}
			mListAdapter.notifyDataSetChanged();

		} catch (Exception ex) {

		}

		// Runs after the try block even when building the list threw, so the status list is built
		// from whatever mListData held at that point.
		initCommonRequest();
	}

	/**
	 * Rebuilds REQUEST_COMMON_LIST from scratch with one get_status request per listed device
	 * whose CON is "true", so switching rooms replaces the earlier entries rather than adding to
	 * them. A row that has no CON value would throw a NullPointerException here.
	 */
	private void initCommonRequest() {
		ConstData.REQUEST_COMMON_LIST.clear();
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).get(DeviceInfoModel.CON).equals("true")) {
				mNetworkManager.setCommand("get_status");
				mNetworkManager.setId(mListData.get(i).get(DeviceInfoModel.NUM));
				mNetworkManager.setPwd(mListData.get(i).get(DeviceInfoModel.PASSWORD));
				mNetworkManager.setMcu("00");
				mNetworkManager.setRandom("02");
				ConstData.REQUEST_COMMON_LIST.add(mNetworkManager.getRequstString());
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		log();
		// Rebuilding on every resume makes the list match the global store each time the user
		// returns to this screen.
		initListData2();
		callMathAlarmScheduleService();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Sends an explicit broadcast to AlarmServiceBroadcastReciever with no required permission,
	 * once per resume.
	 */
	public void callMathAlarmScheduleService() {

		Intent mathAlarmServiceIntent = new Intent(MainAllOpenActivity.this,
				AlarmServiceBroadcastReciever.class);
		sendBroadcast(mathAlarmServiceIntent, null);

	}

	/**
	 * Sets MCU_STRING to "00" and queues a get_device_num request with a fixed id and password.
	 * Mcu and random are not set, so they keep whatever the shared builder last held.
	 */
	private void getDevieNum() {
		ConstData.MCU_STRING = "00";
		mNetworkManager.setCommand("get_device_num");
		mNetworkManager.setId("00000000");
		mNetworkManager.setPwd("0000");
		ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());
		new CommonRequestRunnerble(new NetworkBase.GetResponse() {

			@Override
			public void response(String value) {
				log("response data = " + value);
				Intent newIntent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
				newIntent.putExtra("data", value);
				sendBroadcast(newIntent);
				mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);

			}
		}).start();
	}

	public void initListEvent() {
		log();
		mListAdapter = new DeviceListAdapter(this, mListData, new DeviceListAdapter.OperatingLisenter() {

			@Override
			public void delete(int id) {
				log("id = " + id);

			}

			@Override
			public void switchLight(final int id, boolean ison) {
				log("id = " + id + ", ison = " + ison);

				log(" arg2 = " + id);
				log("onoff == " + mListData.get(id).get(DeviceInfoModel.ONOFF));
				if (mListData.get(id).get(DeviceInfoModel.ONOFF).equals("true")) {
					mNetworkManager.setCommand("off");
				} else {
					mNetworkManager.setCommand("on");
				}
				mNetworkManager.setId(mListData.get(id).get(DeviceInfoModel.NUM));
				mNetworkManager.setPwd(mListData.get(id).get(DeviceInfoModel.PASSWORD));
				mNetworkManager.setMcu("00");
				mNetworkManager.setRandom("02");
				ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());

				NetworkManager mNetworkManager2 = new NetworkManager();
				if (mListData.get(id).get(DeviceInfoModel.ONOFF).equals("true")) {
					mNetworkManager2.setCommand("off");
				} else {
					mNetworkManager2.setCommand("on");
				}
				mNetworkManager2.setCommand("get_status");
				mNetworkManager2.setId(mListData.get(id).get(DeviceInfoModel.NUM));
				mNetworkManager2.setPwd(mListData.get(id).get(DeviceInfoModel.PASSWORD));
				mNetworkManager2.setMcu("00");
				mNetworkManager2.setRandom("02");
				ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
				mHandler.sendEmptyMessage(MSG_DISPLAY_PROGRESS);
				new CommonRequestRunnerble(new NetworkBase.GetResponse() {

					@Override
					public void response(String value) {
						log("response data = " + value);
						Intent newIntent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
						newIntent.putExtra("data", value);
						sendBroadcast(newIntent);
						mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);

					}
				}).start();

			}

			@Override
			public void adjustBrightness(String num, int value) {
				log("num = " + num + ", value = " + value);
				sendLight(num, value);

			}

		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				log(" arg2 = " + position);

				final String curId = mListData.get(position).get(DeviceInfoModel.ID);
				if (mListData.get(position).get("type").equals("light")
						&& mListData.get(position).get(DeviceInfoModel.ONOFF).equals("true")) {
					Intent intent = new Intent(MainAllOpenActivity.this, SeekBarActivity.class);
					intent.putExtra("id", curId);
					intent.putExtra("progrss", mListData.get(position).get(DeviceInfoModel.LEVEL));
					startActivity(intent);
				} else {
					if (mListData.get(position).get(DeviceInfoModel.ONOFF).equals("true")) {
						mNetworkManager.setCommand("off");
					} else {
						mNetworkManager.setCommand("on");
					}
					mNetworkManager.setId(mListData.get(position).get(DeviceInfoModel.NUM));
					mNetworkManager.setPwd(mListData.get(position).get(DeviceInfoModel.PASSWORD));
					mNetworkManager.setMcu("00");
					mNetworkManager.setRandom("02");
					mHandler.sendEmptyMessage(MSG_DISPLAY_PROGRESS);
					ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());

					NetworkManager mNetworkManager2 = new NetworkManager();
					if (mListData.get(position).get(DeviceInfoModel.ONOFF).equals("true")) {
						mNetworkManager2.setCommand("off");
					} else {
						mNetworkManager2.setCommand("on");
					}
					mNetworkManager2.setCommand("get_status");
					mNetworkManager2.setId(mListData.get(position).get(DeviceInfoModel.NUM));
					mNetworkManager2.setPwd(mListData.get(position).get(DeviceInfoModel.PASSWORD));
					mNetworkManager2.setMcu("00");
					mNetworkManager2.setRandom("02");
					ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
					new CommonRequestRunnerble(new NetworkBase.GetResponse() {

						@Override
						public void response(String value) {
							log("response data = " + value);
							Intent newIntent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
							newIntent.putExtra("data", value);
							sendBroadcast(newIntent);
							mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);

						}
					}).start();

				}

			}
		});

		// Both delete paths change the database and the global store together, then call
		// initListData2 so the rows and REQUEST_COMMON_LIST follow. The single delete maps the
		// list position to the row's database _id before removing it.
		mListView.setOnItemLongClickListener(new DeviceOnLongListListen(MainAllOpenActivity.this,
				new DeviceOnLongListListen.CallBack() {

					@Override
					public void deleteAll() {
						MainAllOpenActivity.this.mDataBaseManager.delItemAllEx();
						ConstData.CLEAR_GLOBAL_DATA();
						initListData2();
					}

					@Override
					public void delete(int index) {

						log("index = " + index);
						String id = mListData.get(index).get(DeviceInfoModel.ID);
						log("_ID =" + id);

						MainAllOpenActivity.this.mDataBaseManager.delItemEx(id);
						ConstData.DELETE_GLOBAL_DATA_ITEM(id);
						initListData2();
					}
				}));
		mListView.setAdapter(mListAdapter);
		mListAdapter.isEmpty();

		// Offers every room_name from QueryAllData2 and preselects the entry equal to the current
		// title; if none matches, the first entry is preselected, and with duplicate names the
		// last match wins. Picking a room sets the title and rebuilds the list filtered to that
		// room.
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<HashMap<String, String>> mListDataBase2 = mDataBaseManager
						.QueryAllData2();
				final String[] temp = new String[mListDataBase2.size()];
				int index = 0;
				for (int i = 0; i < temp.length; i++) {
					temp[i] = mListDataBase2.get(i).get("room_name");
					if (mTitlView.getText().toString()
							.equals(mListDataBase2.get(i).get("room_name"))) {
						index = i;
					}
				}
				new AlertDialog.Builder(MainAllOpenActivity.this)

				.setTitle("\u0461\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd").setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(temp, index,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										log("which = " + which);
										dialog.dismiss();
										setTitleEx(temp[which]);
										initListData2();
									}
								}).setNegativeButton("\u0221\ufffd\ufffd", null).show();

			}
		});

	}

	/**
	 * LocalService.recevieResult is cleared before sending and set back to true only inside the
	 * reply callback. The level is stored in the global store as hex before any reply arrives:
	 * progress 20 is stored as "14".
	 */
	private void sendLight(final String num, int progress) {
		log();
		LocalService.recevieResult = false;
		HashMap<String, String> map = ConstData.GET_GLOBAL_DATA_ITEM_BY_NUM(num);
		map.put("pro_level", Integer.toHexString(progress));
		ConstData.UPDATE_GLOBAL_DATA_ITEM(map);

		NetworkManager mNetworkManager2 = new NetworkManager();
		// setCommand2 takes the hex code produced by getCommand instead of a named command such as
		// "on".
		mNetworkManager2.setCommand2(getCommand(progress));
		mNetworkManager2.setId(num);
		mNetworkManager2.setPwd("1111");
		mNetworkManager2.setMcu("00");
		mNetworkManager2.setRandom("02");
		ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());

		new CommonRequestRunnerble(new NetworkBase.GetResponse() {

			@Override
			public void response(String value) {
				LocalService.recevieResult = true;
				log("response data = " + value);
				Intent newIntent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
				newIntent.putExtra("data", value);
				sendBroadcast(newIntent);
				mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);

			}
		}).start();
	}

	/**
	 * Adds progress to 0x70 and returns the sum in hex. Progress 0 gives "70", progress 20 gives
	 * 132, which is "84", and progress 143 gives "ff"; progress 144 gives "100", which is three
	 * digits. The same text is also written into the empty-list text view.
	 */
	public String getCommand(int progress) {
		int value = Integer.parseInt("70", 16);// 112

		value += progress;

		log("mProgress = " + progress + ",command + " + Integer.toHexString(value));
		mTextView.setText("mProgress = " + progress + ",command + "
				+ Integer.toHexString(value));
		return Integer.toHexString(value);
	}

	/**
	 * Parses the reply through the shared builder. Only an "off_response" or "on_response" whose
	 * status is "01" changes the database, setting the on state to false or true and marking the
	 * device connected; any other command or status leaves the database unchanged.
	 */
	public void updateResponse(String value, String id) {
		mNetworkManager.setResponseString(value);
		logResponseStatus(mNetworkManager.getResponseStatus());
		log("response command = " + mNetworkManager.getResponseCommand());
		if (mNetworkManager.getResponseCommand().equals("off_response")) {
			if ("01".equals(mNetworkManager.getResponseStatus())) {
				log("turn off success, update database id = " + id);
				mDataBaseManager.update(id, false);
				mDataBaseManager.updateConnect(id, true);
			}
		} else if (mNetworkManager.getResponseCommand().equals(
				"on_response")) {
			log(mNetworkManager.getResponseStatus());
			if ("01".equals(mNetworkManager.getResponseStatus())) {
				log("turn on success, update database id = " + id);
				mDataBaseManager.update(id, true);
				mDataBaseManager.updateConnect(id, true);

			}
		}
	}

	/**
	 * The special queue is cleared first, dropping any requests still pending, and then each
	 * connected device adds "on" followed by get_status. For example, three connected devices
	 * produce six requests in that order.
	 */
	public void openAll() {
		ConstData.REQUEST_SPECIAL_LIST.clear();
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).get(DeviceInfoModel.CON).equals("true")) {
				mNetworkManager.setCommand("on");
				mNetworkManager.setId(mListData.get(i).get(DeviceInfoModel.NUM));
				mNetworkManager.setPwd(mListData.get(i).get(DeviceInfoModel.PASSWORD));
				mNetworkManager.setMcu("00");
				mNetworkManager.setRandom("02");
				ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());

				NetworkManager mNetworkManager2 = new NetworkManager();
				mNetworkManager2.setCommand("get_status");
				mNetworkManager2.setId(mListData.get(i).get(DeviceInfoModel.NUM));
				mNetworkManager2.setPwd(mListData.get(i).get(DeviceInfoModel.PASSWORD));
				mNetworkManager2.setMcu("00");
				mNetworkManager2.setRandom("02");
				ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
			}
		}
		mHandler.sendEmptyMessage(MSG_DISPLAY_PROGRESS);
		new CommonRequestRunnerble(new NetworkBase.GetResponse() {

			@Override
			public void response(String value) {
				log("response data = " + value);
				Intent newIntent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
				newIntent.putExtra("data", value);
				sendBroadcast(newIntent);
				mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);

			}
		}).start();
	}

	/**
	 * The mirror of openAll: the same clearing, filtering and request pairs, with "off" in place
	 * of "on".
	 */
	public void closeAll() {
		ConstData.REQUEST_SPECIAL_LIST.clear();
		for (int i = 0; i < mListData.size(); i++) {
			if (mListData.get(i).get(DeviceInfoModel.CON).equals("true")) {
				mNetworkManager.setCommand("off");
				mNetworkManager.setId(mListData.get(i).get(DeviceInfoModel.NUM));
				mNetworkManager.setPwd(mListData.get(i).get(DeviceInfoModel.PASSWORD));
				mNetworkManager.setMcu("00");
				mNetworkManager.setRandom("02");
				ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());

				NetworkManager mNetworkManager2 = new NetworkManager();
				mNetworkManager2.setCommand("get_status");
				mNetworkManager2.setId(mListData.get(i).get(DeviceInfoModel.NUM));
				mNetworkManager2.setPwd(mListData.get(i).get(DeviceInfoModel.PASSWORD));
				mNetworkManager2.setMcu("00");
				mNetworkManager2.setRandom("02");
				ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
			}
		}

		mHandler.sendEmptyMessage(MSG_DISPLAY_PROGRESS);
		new CommonRequestRunnerble(new NetworkBase.GetResponse() {

			@Override
			public void response(String value) {
				log("response data = " + value);
				Intent newIntent = new Intent(ConstData.UPDATE_DATABASE_ACITON);
				newIntent.putExtra("data", value);
				sendBroadcast(newIntent);
				mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);

			}
		}).start();
	}

	public void onClick(View view) {

	}

	/**
	 * Queues get_status for every listed device whether or not CON is "true", does not clear the
	 * queue first and starts no runner itself.
	 */
	public void reload() {
		for (int i = 0; i < mListData.size(); i++) {
			mNetworkManager.setCommand("get_status");
			mNetworkManager.setId(mListData.get(i).get(DeviceInfoModel.NUM));
			mNetworkManager.setPwd(mListData.get(i).get(DeviceInfoModel.PASSWORD));
			mNetworkManager.setMcu("00");
			mNetworkManager.setRandom("02");
			ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());
		}
	}

	/**
	 * Only fills an empty list, adding 10 sample rows: even indices are on and marked signed, odd
	 * ones are off, and all have level "20". Their area is the same fixed label that initListData2
	 * treats as showing every record; the rows carry no ID, CON, syn or type values.
	 */
	public void initDebugData() {

		if (mListData.size() == 0) {
			for (int i = 0; i < 10; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(DeviceInfoModel.NUM, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + i);
				map.put(DeviceInfoModel.NAME, "\ufffd\ufffd\ufffd\u0535\ufffd" + i);
				map.put(DeviceInfoModel.AREA, "\u022b\ufffd\ufffd");
				if (i % 2 == 0) {
					map.put(DeviceInfoModel.ONOFF, "true");
					map.put(DeviceInfoModel.SIGN, "true");
					map.put(DeviceInfoModel.ADJUST, "false");
					map.put(DeviceInfoModel.LEVEL, "20");
				} else {
					map.put(DeviceInfoModel.ONOFF, "false");
					map.put(DeviceInfoModel.SIGN, "false");
					map.put(DeviceInfoModel.ADJUST, "false");
					map.put(DeviceInfoModel.LEVEL, "20");
				}
				mListData.add(map);
			}
		} else {
			return;
		}

	}

	/**
	 * The header is copied into an array one byte longer, so the logged result is the header's hex
	 * followed by two more hex digits for the checksum byte.
	 */
	private void testRequestData() {
		String requestHead = "13FE0000020111110059";
		byte[] requestByte = NetworkUtils.hexStringToBytes(requestHead);

		// XOR checksum appended as the last byte
		byte tmp = NetworkUtils.GetXOR(NetworkUtils.hexStringToBytes(requestHead));

		byte[] temp = new byte[requestByte.length + 1];
		for (int i = 0; i < requestByte.length; i++) {
			temp[i] = requestByte[i];
		}
		temp[requestByte.length] = tmp;

		log(" testRequestData xx" + requestHead);

		String yyy = NetworkUtils.bytesToHexString(temp);
		log(" testRequestData yy" + yyy);
	}

	private void testMethod() {
		TestupdatePwd();
	}

	/**
	 * Only the first two characters are compared: a status of "01" followed by further characters
	 * logs RESPONSE_SUCCESS, and "81" logs RESPONSE_ADJUST_OPEN. A status shorter than two
	 * characters throws from substring.
	 */
	private void logResponseStatus(String status) {
		String value = status.substring(0, 2);
		if (value.equals("01")) {
			log("RESPONSE_SUCCESS");
		} else if (value.equals("02")) {
			log("RESPONSE_DISCONNECT");
		} else if (value.equals("00")) {
			log("RESPONSE_CLOSE");
		} else if (value.equals("81")) {
			log("RESPONSE_ADJUST_OPEN");
		} else if (value.equals("80")) {
			log("RESPONSE_ADJUST_CLOSE");
		} else if (value.equals("1111")) {
			log("RESPONSE_ADD_DEVICSE_PASSWORD");
		} else {
			log("error");
		}
	}

	/**
	 * Declared as an inner class so that it can refresh the activity's adapter and call the
	 * activity's startService. A disabled or disconnected WiFi state clears ConstData.WIFI_CONNECT
	 * and redraws the rows; a connected state sets the flag, restarts both services and sets
	 * LocalService.requestCircleFlag.
	 */
	public class WifiChangeReciverInner extends BroadcastReceiver {

		LogFile mLogFile = new LogFile("WifiChangeReciver");
		Context mContext;

		@Override
		public void onReceive(Context context, Intent intent) {
			log("onReceive");
			mContext = context;
			WifiManager mWifiMng = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			log("WIFI\u05f4\u032c = " + mWifiMng.getWifiState());
			switch (mWifiMng.getWifiState()) {
			case WifiManager.WIFI_STATE_DISABLING:
				log("WifiManager.WIFI_STATE_DISABLING");
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				log("WifiManager.WIFI_STATE_DISABLED");
				ConstData.WIFI_CONNECT = false;
				mListAdapter.notifyDataSetChanged();
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				log("WifiManager.WIFI_STATE_ENABLING");
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				log("WifiManager.WIFI_STATE_ENABLED");
				// When the intent carries no network info, the enabled case logs and changes
				// nothing.
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;// 当然，这边可以更精确的确定状态
					if (isConnected) {
						log("WifiManager is connect");
						ConstData.WIFI_CONNECT = true;
						startService(new Intent(mContext, LocalService.class));
						startService(new Intent(mContext, LocalServiceAllMesage.class));
						LocalService.requestCircleFlag = true;
					} else {
						ConstData.WIFI_CONNECT = false;
						mListAdapter.notifyDataSetChanged();
						log("WifiManager is not connect");
					}
				}

				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				log("WifiManager.WIFI_STATE_UNKNOWN");
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void updateDatabaseUI() {
		// The loading dialog is closed before the list is rebuilt from the global data.
		mHandler.sendEmptyMessage(MSG_DISS_PROGRESS);
		// initListData2 already notifies the adapter on its normal path; the call below also
		// covers the case where initListData2 threw before reaching its own notify.
		initListData2();
		mListAdapter.notifyDataSetChanged();

	}

	byte[] buf = { 49, -2, 0, 0, 1, 6, 18, 52, 0, 1 };
	String[] request = { "13fe0000010811110002e6", "13fe0000010911110002e7", "13fe0000011011110002fe",
			"13fe0000011111110002ff" };
	/**
	 * Starts at 10 and is decreased by one on each pass of the polling thread.
	 */
	int flag = 10;
	Socket mSocket;

	/**
	 * Resolves ConstData.IP and connects to port 8080 with a 2500 ms timeout. Any failure is only
	 * logged, which leaves mSocket non-null but unconnected, so getResponse then reports "is not
	 * connect".
	 */
	private void connect() {
		try {
			mSocket = new Socket();
			InetAddress ia = InetAddress.getByName(ConstData.IP);
			InetSocketAddress remoteAddr = new InetSocketAddress(ia, 8080);
			mSocket.connect(remoteAddr, 2500);
		} catch (Exception e) {
			log(e.getMessage());
		}
	}

	public void testRequestCircle() {

		// The flag is set before the thread starts so that the do-while loop keeps running after
		// its first pass.
		LocalService.requestCircleFlag = true;
		connect();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The loop ends only when LocalService.requestCircleFlag turns false elsewhere;
				// this method sets it true before starting, so the thread polls once a second
				// until then, and flag drops by one per pass with nothing reading it here.
				do {
					log();
					flag--;
					try {
						getResponse();
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						log(e.getMessage());
					}
				} while (LocalService.requestCircleFlag);
					
			}
		}).start();
		
	}

	/**
	 * Reads at most RESPONSE_LENGHT bytes into a fresh buffer and logs the whole buffer in hex, so
	 * positions that were not filled show as zero bytes. The read blocks until data, end of stream
	 * or an error arrives, and errors are only logged. Calling this before connect has run throws
	 * a NullPointerException.
	 */
	public void getResponse() {
		log();

		if (mSocket.isConnected()) {
			log("is connect");
			try {
				InputStream nis;
				nis = mSocket.getInputStream();
				byte[] buffer = new byte[ConstData.RESPONSE_LENGHT];
				int read = nis.read(buffer, 0, ConstData.RESPONSE_LENGHT);
				while (read < 0) {
					byte[] tempdata = new byte[read];
					System.arraycopy(buffer, 0, tempdata, 0, read);

					log("doInBackground: Got some data: " + tempdata.toString());

					read = nis.read(buffer, 0, ConstData.RESPONSE_LENGHT);
				}

				log("NetworkBase response data circle= "
						+ NetworkUtils.bytesToHexString(buffer));

			} catch (Exception e) {

				log(e.getMessage());
			}

		} else {

			log("is not connect");
		}

	}

	/**
	 * Constructs a NetworkBase on a new background thread with a callback that only logs the
	 * reply, so whatever the constructor does runs off the UI thread; testMethod is its only
	 * caller here.
	 */
	public void TestupdatePwd() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				new NetworkBase(new NetworkBase.GetResponse() {

					@Override
					public void response(String value) {
						log("response data = " + value);

					}
				});

			}
		}).start();

	}

}
