/*
 * Collects a new device's fields on one form and stores it through DeviceDataDao. The area starts
 * from the CURRENT_AREA_NAME extra and the curtain run time from controlTime. Each can be replaced
 * through a picker dialog whose callback writes the new value back to the label or field.
 * saveDevice checks the fields in a fixed order and shows only the first failure. On success it
 * inserts the DeviceData, broadcasts it and closes.
 */
package com.selrelio.smsmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.DeviceData;
import com.selrelio.smsmaster.data.DeviceType;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.view.BlindTimerSelectWindow;
import com.ws.wifi.plugo.R;

/**
 * Form for a new device: id (8 hex digits), name, password (4 hex digits), type, area (the one it
 * was opened from unless another is chosen), curtain run time and shake flag. The stored device
 * reaches the main list through a DEVICE_ADD broadcast.
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Spinner rows in the order of DeviceType, so row i is DeviceType.values()[i].
	 */
	private static final int[] TYPE_NAMES = { R.string.common_light, R.string.dimmable,
			R.string.curtain, R.string.lock, R.string.five_in_one_switch,
			R.string.five_in_one_adjustable_light, R.string.shang_xia_juan,
			R.string.zuo_you_shen, R.string.shui_fa };
	private EditText mIdEt;
	private EditText mNameEt;
	private EditText mPswdEt;
	private TextView mAreaTv;
	private Spinner mTypeSp;
	private TextView mControlTimeTv;
	private View mControlTimeLayout;
	private ToggleButton mSharkToggleBtn;
	/**
	 * Curtain run time as the value BlindTimerSelectWindow works with; it is saved for every type,
	 * even when its row is hidden.
	 */
	private int controlTime = 15;
	private DeviceDataDao mDeviceDataDao;
	private AreaDataDao mAreaDataDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_add);
		mDeviceDataDao = new DeviceDataDao(this);
		mAreaDataDao = new AreaDataDao(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tvSave).setOnClickListener(this);
		mIdEt = (EditText) findViewById(R.id.deviceID);
		mNameEt = (EditText) findViewById(R.id.deviceName);
		mPswdEt = (EditText) findViewById(R.id.devicePswd);
		mAreaTv = (TextView) findViewById(R.id.areaName);
		mAreaTv.setOnClickListener(this);
		mControlTimeTv = (TextView) findViewById(R.id.controlTimerValue);
		mControlTimeLayout = findViewById(R.id.controlTimeLayout);
		mControlTimeLayout.setOnClickListener(this);
		mSharkToggleBtn = (ToggleButton) findViewById(R.id.sharkEnable);
		// Shake starts enabled for a new device.
		mSharkToggleBtn.setChecked(true);

		String area = getIntent().getStringExtra(BaseVolume.CURRENT_AREA_NAME);
		// Without the extra, the area is the default area's string.
		if (area == null) {
			area = (String) getResources().getText(R.string.default_area);
		}
		mAreaTv.setText(area);
		showControlTime();

		// Labels are built from TYPE_NAMES in order, so spinner position i stays
		// DeviceType.values()[i].
		String[] names = new String[TYPE_NAMES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = getString(TYPE_NAMES[i]);
		}
		mTypeSp = (Spinner) findViewById(R.id.deviceType);
		mTypeSp.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, names));
		// Only a curtain has a run time to set.
		mTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mControlTimeLayout.setVisibility(getDeviceType() == DeviceType.DEVICE_CURTAIN
						.getDeviceType() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private int getDeviceType() {
		// Indexes DeviceType.values() by spinner position; TYPE_NAMES must have one label per
		// constant in the same order, or the wrong type is stored.
		return DeviceType.values()[mTypeSp.getSelectedItemPosition()].getDeviceType();
	}

	private void showControlTime() {
		// Quotient and remainder by 60, each followed by its unit string: the default 15 shows 0
		// and 15, and 75 shows 1 and 15.
		mControlTimeTv.setText(controlTime / 60 + getString(R.string.str_fen) + controlTime % 60
				+ getString(R.string.str_miao));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// Applied right after finish so the closing uses the slide animation.
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.areaName:
			// The picker gets the current label text so it can tick that area; its callback only
			// changes the label, and saveDevice reads the area back from the label.
			new PeriodDialog(this, mAreaDataDao.queryAreasData(), mAreaTv.getText().toString(),
					R.style.Dialogstyle, new PeriodDialog.PeriodListener() {
						@Override
						public void refreshListener(String area) {
							mAreaTv.setText(area);
						}
					}).show();
			break;
		case R.id.controlTimeLayout:
			// The chosen value replaces controlTime, and the label is redrawn from it.
			new BlindTimerSelectWindow(this, controlTime, R.style.Dialogstyle,
					new BlindTimerSelectWindow.PeriodListener() {
						@Override
						public void refreshListener(int currentSelect) {
							controlTime = currentSelect;
							showControlTime();
						}
					}).show();
			break;
		case R.id.tvSave:
			saveDevice();
			break;
		default:
			break;
		}
	}

	/**
	 * Ids and passwords are kept as lowercase hex text, the form in which replies are matched.
	 */
	private void saveDevice() {
		String id = mIdEt.getText().toString().trim().toLowerCase();
		String name = mNameEt.getText().toString().trim();
		String pswd = mPswdEt.getText().toString().trim().toLowerCase();
		// e.g. " 0A1B2C3D " becomes "0a1b2c3d" and passes, while seven digits or a "g" fail.
		if (!id.matches("[0-9a-f]{8}")) {
			showMsg(getString(R.string.add_device_hint_num));
		} else if (name.length() == 0) {
			showMsg(getString(R.string.name_not_null));
		} else if (!pswd.matches("[0-9a-f]{4}")) {
			showMsg(getString(R.string.add_device_hint_password));
		} else if (mDeviceDataDao.isDeviceExist(id)) {
			showMsg(getString(R.string.device_add_Existing));
		} else {
			int shake = mSharkToggleBtn.isChecked() ? BaseVolume.SHAKE_ENABLE_YES
					: BaseVolume.SHAKE_ENABLE_NO;
			DeviceData device = new DeviceData(id, name, pswd, mAreaTv.getText().toString(),
					getDeviceType(), shake, controlTime, 0);
			// Stored first; the broadcast then carries this same DeviceData as its DEVICE_DATA
			// extra.
			mDeviceDataDao.insertSingleData(device);
			Intent intent = new Intent(BaseVolume.DEVICE_ADD);
			intent.putExtra("DEVICE_DATA", device);
			sendBroadcast(intent);
			showMsg(getString(R.string.save_success));
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		}
	}
}
