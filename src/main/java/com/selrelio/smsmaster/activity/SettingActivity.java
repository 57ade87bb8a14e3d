/*
 * Settings screen that shows the app version, switches the shake feature on or off, and opens the
 * device and area management screens. The toggle starts from the saved "SHAKE_ENABLE_TAG"
 * preference. Each change writes that preference back and broadcasts a device-data update carrying
 * the last saved area name. onCreate must call initView before initData, because initData attaches
 * its listener to the button that initView looks up.
 */
package com.selrelio.smsmaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.db.dao.DeviceDataDao;
import com.selrelio.smsmaster.protocol.BusinessOperate;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.ws.wifi.plugo.R;

public class SettingActivity extends BaseActivity implements OnClickListener{
	private ToggleButton mSharkToggleBtn;
	private DeviceDataDao mDeviceDataDao;
	private TextView mVersionTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		mDeviceDataDao = new DeviceDataDao(this);
		initView();
		initData();
	}

	/**
	 * The listener is attached only after initView has called setChecked, so restoring the saved
	 * state on open does not write the preference or send a broadcast. Only user changes do.
	 */
	private void initData() {
		mSharkToggleBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				PreferencesUtil.setPreferenceBooleanData(SettingActivity.this, "SHAKE_ENABLE_TAG",
	    				isChecked);
				Intent intent = new Intent(BaseVolume.DEVICE_DATA_UPDATA);
				// The localized default_area string is the fallback passed to the preference
				// lookup, used when no area name has been saved yet.
				String defaultArea =  (String) getResources().getText(R.string.default_area);
				String currentArea = PreferencesUtil.getPreferenceStringData(SettingActivity.this,
						BaseVolume.LAST_AREA_NAME_SAVE,defaultArea);
				intent.putExtra(BaseVolume.CURRENT_AREA_NAME, currentArea);
	    		sendBroadcast(intent);
			}
		});
		
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.areaManager).setOnClickListener(this);
		findViewById(R.id.deviceManager).setOnClickListener(this);
		mSharkToggleBtn = (ToggleButton) findViewById(R.id.btn_shark_enable);
		// The default is true, so shake stays enabled until the user turns it off.
		mSharkToggleBtn.setChecked(PreferencesUtil.getPreferenceBoolenData(this, "SHAKE_ENABLE_TAG",true));
		mVersionTv = (TextView) findViewById(R.id.versionNumber);
		String version = BusinessOperate.getVersion(this);
		mVersionTv.setText(version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// Leaving slides the screen to the right, mirroring the left slide used when opening
			// the management screens below.
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.deviceManager:{
			Intent intent = new Intent(SettingActivity.this,DeviceManagerActivity.class);
			// With FLAG_ACTIVITY_SINGLE_TOP, a target screen already at the top of the stack is
			// reused instead of stacked a second time.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
			break;
		}
		case R.id.areaManager:{
			Intent intent = new Intent(SettingActivity.this,AreaManageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
			break;
		}
		default:
			break;
		}
	}
	
	
}
