/*
 * Edits one stored device, identified by the "id" intent extra. initListData reads that row
 * through QueryById and fills the name, password, area and sync fields, so it depends on the views
 * assigned in initView. Tapping the area row offers the stored room names; the choice only changes
 * the label. The finish button asks for confirmation, then checks the passwords and calls
 * updateData. updateData writes the database row and rebuilds the global in-memory entry. If the
 * password text changed, it also sends a key change request on a background thread.
 */
package com.selrelio.smsmaster;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.network.NetworkBase;
import com.ws.wifi.plugo.R;

import java.util.HashMap;
import java.util.List;

public class EditDeviceInfoActivity extends BaseActivity implements
		View.OnClickListener {

	TextView mTxtNum;
	EditText mEditName, mEditPassword, mEditPasswordConfirm;
	Button mButtonAdd;
	CheckBox mCheckBox;
	TextView mTxtArea;
	LinearLayout mLinearLayout;
	/**
	 * curId is the key for both the database row and the global entry. oldPwd holds the password
	 * as loaded. newPwd is refreshed by getCondition.
	 */
	String curId, oldPwd, newPwd;
	/**
	 * Mirrors the checkbox and is saved as the string "true" or "false" in pro_syn.
	 */
	boolean selectFlag = false;

	@Override
	public void initView() {
		setContentView(R.layout.edit_device_info);
		setTitle(getString(R.string.str_main_edit));
		curId = getIntent().getStringExtra("id");
		log("curId = " +curId);
		mTxtNum = (TextView) findViewById(R.id.edit_device_num);
		mTxtArea = (TextView) findViewById(R.id.txt_edit_device_are);

		mEditName = (EditText) findViewById(R.id.edit_device_name);
		mEditPassword = (EditText) findViewById(R.id.edit_device_password1);
		mEditPasswordConfirm = (EditText) findViewById(R.id.edit_device_password2);

		mLinearLayout = (LinearLayout) findViewById(R.id.linear_edit_device_area);
		mCheckBox = (CheckBox) findViewById(R.id.edit_checkbox_syn);
		mButtonAdd = (Button) findViewById(R.id.bnt_global_finish);
		mButtonAdd.setOnClickListener(this);
		mButtonAdd.setVisibility(View.VISIBLE);
		mLinearLayout.setOnClickListener(this);
	}

	@Override
	public void initListData() {

		HashMap<String, String> mapSource = mDataBaseManager
				.QueryById(curId);
		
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

		mTxtNum.setText(getString(R.string.device_manager_num) + " "
				+ mapSource.get("pro_num"));
		mEditName.setText(mapSource.get("pro_name"));
		mEditPassword.setText(mapSource.get("pro_password"));
		mEditPasswordConfirm.setText(mapSource.get("pro_password"));
		mTxtArea.setText(mapSource.get("pro_area"));
		// Kept so that updateData can tell whether the password was edited.
		oldPwd = mapSource.get("pro_password");
		// Only the exact string "true" checks the box. If the row has no pro_syn value, get
		// returns null and this call throws.
		if (mapSource.get("pro_syn").equals("true")) {
			selectFlag = true;
			mCheckBox.setChecked(true);
		} else {
			selectFlag = false;
			mCheckBox.setChecked(false);
		}
		// The listener is registered after the initial setChecked, so only later toggles reach it.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				log("isChecked = " + isChecked);
				selectFlag = isChecked;
			}
		});
	}

	@Override
	public void initDebugData() {

	}

	@Override
	public void initListEvent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Preselects the room whose name equals the current area label. Example: with rooms [A, B,
		// C] and area "B", index becomes 1. If nothing matches, index stays 0 and the first room
		// is preselected. If names repeat, the last match wins.
		case R.id.linear_edit_device_area:
			List<HashMap<String, String>> mListDataBase2 = mDataBaseManager
					.QueryAllData2();
			final String[] temp = new String[mListDataBase2.size()];
			int index = 0;
			for (int i = 0; i < temp.length; i++) {
				temp[i] = mListDataBase2.get(i).get("room_name");
				if (mTxtArea.getText().toString().equals(temp[i])) {
					index = i;
				}
			}
			new AlertDialog.Builder(this)
					.setTitle("选择区域")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(temp, index,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									log("which = " + which);
									dialog.dismiss();
									// Only the label changes here. The area is stored when the
									// finish button is confirmed.
									mTxtArea.setText(temp[which]);
								}
							}

					).setNegativeButton("取消", null).show();
			break;
		case R.id.bnt_global_finish:
			// Saving happens only after confirmation; when the passwords differ nothing is saved
			// and the screen stays open with the edits.
			showDialog("是否保存修改信息？", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (getCondition()) {
						updateData();
						finish();
					}

				}
			}, null);

			break;

		default:
			break;
		}

	}

	/**
	 * Checks that both password fields match.
	 */
	public boolean getCondition() {
		// The comparison is exact, so two empty fields pass. The check also stores the first field
		// as newPwd for updateData.
		boolean returnvalue = true;
		newPwd = mEditPassword.getText().toString();
		if (!mEditPassword.getText().toString()
				.equals(mEditPasswordConfirm.getText().toString())) {
			returnvalue = false;
			showDialog("密码不一致，请确认！");
		}
		return returnvalue;
	}

	@Override
	public void updateDatabaseUI() {
	}

	/**
	 * Saves the edited device, updates the global list and sends a key
	 * change request when the password changed.
	 */
	public void updateData() {
		if (getCondition()) {
			newPwd = mEditPassword.getText().toString();
			ContentValues value = new ContentValues();
			value.put("pro_name", mEditName.getText().toString());
			value.put("pro_password", mEditPassword.getText().toString());
			value.put("pro_area", mTxtArea.getText().toString());
			if (selectFlag) {
				value.put("pro_syn", "true");
			} else {
				value.put("pro_syn", "false");
			}
			mDataBaseManager.updateData(curId, value);
			// Editable fields come from the form. All other fields are copied from the current
			// global entry, so map2 must exist for curId or the first map2.get throws.
			HashMap<String, String> map = new HashMap<String, String>();
			HashMap<String, String> map2 = ConstData.GET_GLOBAL_DATA_ITEM_BY_ID(curId);
			map.put("pro_name", mEditName.getText().toString());
			map.put("pro_area", mTxtArea.getText().toString());
			map.put("pro_password", mEditPassword.getText().toString());
			map.put("_id", curId);
			map.put("pro_num", map2.get("pro_num"));
			map.put("pro_onoff", map2.get("pro_onoff"));
			map.put("pro_con", map2.get("pro_con"));
			map.put("pro_sign", map2.get("pro_sign"));
			map.put("pro_adjust", map2.get("pro_adjust"));
			map.put("pro_level", map2.get("pro_level"));
			map.put("pro_type", map2.get("pro_type"));
			
			if (selectFlag) {
				map.put("pro_syn","true");
			} else {
				map.put("pro_syn","false");
			}
			ConstData.UPDATE_GLOBAL_DATA_ITEM(map);
			// The parts are joined with no separator. Example: num "1234", old "0000", new "1111"
			// gives "51fe123400001111".
			String request = "51fe" + map2.get("pro_num") + oldPwd + newPwd;
			// The request is sent only when the password text differs from the loaded one.
			if (!oldPwd.equals(newPwd)) {
				updatePwd(request);
			}

		}
	}
	
	
	public void updatePwd(final String request){
	// The request runs off the UI thread. Its reply is only logged, and the connection is closed
	// once requestChangeKey returns.
	new Thread(new Runnable() {
		
		@Override
		public void run() {
		NetworkBase mNetworkBase = new NetworkBase(new NetworkBase.GetResponse() {
			
			@Override
			public void response(String data) {
				log("response data = " + data);
			}
		});
		mNetworkBase.requestChangeKey(request);
		mNetworkBase.close();
		}
	}).start();
	}
}
