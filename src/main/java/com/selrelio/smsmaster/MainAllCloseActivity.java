/*
 * Shows every stored device in a list, which is rebuilt from the database on each onResume by
 * initListData2. initListData2 clears and refills mListData, switches between the list and an
 * empty-state text, and notifies mListAdapter. initListEvent creates that adapter and wires the
 * listeners. Its row callbacks only log. A long press deletes one or all records through
 * DeviceOnLongListListen and then reloads. Tapping the title area offers the room names and sets
 * the title to the chosen one. The reload button shows progress for two seconds; back asks for
 * confirmation before finishing; add opens AddNewDeviceActivity.
 */
package com.selrelio.smsmaster;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelio.smsmaster.Adapter.DeviceListAdapter;
import com.selrelio.smsmaster.device.model.DeviceInfoModel;
import com.ws.wifi.plugo.R;

import java.util.HashMap;
import java.util.List;

public class MainAllCloseActivity extends BaseActivity implements
		View.OnClickListener {

	Button BntBack, BntAdd;
	Button BntReload;
	TextView mTextView;
	ImageView mImageView;
	RelativeLayout mRelativeLayout;

	@Override
	public void initView() {
		log();
		setContentView(R.layout.main_page_close_all);
		mListView = (ListView) findViewById(R.id.listview_close);
		BntReload = (Button) findViewById(R.id.reloadbtn_close);
		mTextView = (TextView) findViewById(R.id.reloadTxt_close);
		BntBack = (Button) findViewById(R.id.bnt_global_back);
		BntAdd = (Button) findViewById(R.id.bnt_global_add);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.title_more_type);
		mImageView = (ImageView) findViewById(R.id.title_more_type2);
		BntBack.setOnClickListener(this);
		BntAdd.setOnClickListener(this);
		BntReload.setOnClickListener(this);
		BntAdd.setVisibility(View.VISIBLE);
		BntBack.setVisibility(View.VISIBLE);
		mImageView.setVisibility(View.VISIBLE);
		registerGlobalBack(false);
	}

	@Override
	public void initListData() {
	}

	/**
	 * Each database row becomes a map under DeviceInfoModel keys, plus "syn" and "type" taken from
	 * pro_syn and pro_type.
	 */
	public void initListData2() {
		log();
		mListData.clear();
		List<HashMap<String, String>> mListDataBase = mDataBaseManager
				.QueryAllData();
		for (int i = 0; i < mListDataBase.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(DeviceInfoModel.ID, mListDataBase.get(i).get("_id"));
			map.put(DeviceInfoModel.NUM, mListDataBase.get(i).get("pro_num"));
			map.put(DeviceInfoModel.NAME, mListDataBase.get(i).get("pro_name"));
			map.put(DeviceInfoModel.AREA, mListDataBase.get(i).get("pro_area"));
			map.put(DeviceInfoModel.PASSWORD,
					mListDataBase.get(i).get("pro_password"));
			map.put(DeviceInfoModel.CON, mListDataBase.get(i).get("pro_con"));
			map.put("syn", mListDataBase.get(i).get("pro_syn"));
			map.put("type", mListDataBase.get(i).get("pro_type"));
			if (i % 2 == 0) {
				map.put(DeviceInfoModel.ONOFF,
						mListDataBase.get(i).get("pro_onoff"));
				map.put(DeviceInfoModel.SIGN,
						mListDataBase.get(i).get("pro_sign"));
				map.put(DeviceInfoModel.ADJUST,
						mListDataBase.get(i).get("pro_adjust"));
				map.put(DeviceInfoModel.LEVEL,
						mListDataBase.get(i).get("pro_level"));
			} else {
				map.put(DeviceInfoModel.ONOFF,
						mListDataBase.get(i).get("pro_onoff"));
				map.put(DeviceInfoModel.SIGN,
						mListDataBase.get(i).get("pro_sign"));
				map.put(DeviceInfoModel.ADJUST,
						mListDataBase.get(i).get("pro_adjust"));
				map.put(DeviceInfoModel.LEVEL,
						mListDataBase.get(i).get("pro_level"));
			}
			// mListData keeps the query order, which is how a long-press position later finds its
			// database id in delete.
			mListData.add(map);
		}
		log("mListDataBase.size() = " + mListDataBase.size()
				+ " mListData.size()= " + mListData.size());
		// With no rows, the list and reload button are hidden and the text view is shown;
		// otherwise the reverse.
		if (mListData.size() == 0) {
			BntReload.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			mTextView.setVisibility(View.VISIBLE);
		} else {
			BntReload.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.GONE);
		}
		// mListAdapter is assigned in initListEvent, so this needs initListEvent to have run
		// first.
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		log();
		initListData2();
	}

	@Override
	public void initListEvent() {
		log();
		// These row callbacks only log, so delete, switch and brightness actions from the adapter
		// change no data on this screen.
		mListAdapter = new DeviceListAdapter(this, mListData,
				new DeviceListAdapter.OperatingLisenter() {
					@Override
					public void delete(int id) {
						log("id = " + id);
					}

					@Override
					public void switchLight(int id, boolean ison) {
						log("id = " + id + ", ison = " + ison);
					}

					@Override
					public void adjustBrightness(String num, int value) {
						log("num = " + num + ", value = " + value);
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				log(" arg2 = " + position);
			}
		});
		mListView.setOnItemLongClickListener(new DeviceOnLongListListen(this,
				new DeviceOnLongListListen.CallBack() {

					@Override
					public void deleteAll() {
						// Removes every record and then reloads, so the list and empty-state views
						// match the database.
						mDataBaseManager.delItemAll();
						initListData2();
					}

					@Override
					public void delete(int index) {
						log("index = " + index);
						// The position indexes mListData, whose ID entry is the database _id.
						// Reloading afterwards realigns positions with the new rows.
						String id = mListData.get(index).get(
								DeviceInfoModel.ID);
						log("_ID =" + id);
						mDataBaseManager.delItem(id);
						initListData2();
					}
				}));
		mListView.setAdapter(mListAdapter);
		mListAdapter.isEmpty();
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<HashMap<String, String>> mListDataBase2 = mDataBaseManager
						.QueryAllData2();
				// The first room is always preselected. A choice only changes the title text.
				final String[] temp = new String[mListDataBase2.size()];
				for (int i = 0; i < temp.length; i++) {
					temp[i] = mListDataBase2.get(i).get("room_name");
				}
				new AlertDialog.Builder(MainAllCloseActivity.this)
						.setTitle("选择区域")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(temp, 0,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										log("which = " + which);
										dialog.dismiss();
										setTitleEx(temp[which]);
									}
								}

						).setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadbtn_close:
			// From a background thread, mHandler shows the loading dialog and closes it two seconds
			// later.
			new Thread(new Runnable() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_DISPLAY_PROGRESS);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(MSG_DISS_PROGRESS);
				}
			}).start();
			break;
		case R.id.bnt_global_back: {
			// Finish runs only from the dialog's confirm listener.
			showDialog("是否要退出程序?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, null);
		}
			break;
		case R.id.bnt_global_add:
			Intent intent = new Intent(this,AddNewDeviceActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void initDebugData() {
		// Adds ten placeholder rows only when the list is empty. Even indexes are on and odd
		// indexes are off, and every row gets level "20". For example, i = 3 gives ONOFF "false".
		if (mListData.size() == 0) {
			for (int i = 0; i < 10; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(DeviceInfoModel.NUM, "测试数据" + i);
				map.put(DeviceInfoModel.NAME, "测试灯" + i);
				map.put(DeviceInfoModel.AREA, "全部");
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
		}
	}

	@Override
	public void updateDatabaseUI() {
	}
}
