/*
 * Keeps the area list in memory from AreaDataDao and shows it through the inner adapter. Add and
 * rename open AreaAddWindow and check the typed name with isNameFree; delete asks for confirmation
 * first. Every successful change goes through areaUpdate. It reloads the list, moves the saved
 * last area off a renamed or deleted one, and broadcasts the area the main list should show.
 */
package com.selrelio.smsmaster.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.AreaData;
import com.selrelio.smsmaster.db.dao.AreaDataDao;
import com.selrelio.smsmaster.utl.BaseVolume;
import com.selrelio.smsmaster.utl.DBIdUtil;
import com.selrelio.smsmaster.utl.PreferencesUtil;
import com.ws.wifi.plugo.R;

import java.util.List;

/**
 * Lists the areas; adds one, renames one (its devices follow) and deletes one (its devices go).
 * After each change the main list is told through DEVICE_DATA_UPDATA.
 */
public class AreaManageActivity extends BaseActivity implements View.OnClickListener {
	private List<AreaData> areas;
	private AreaDataDao mAreaDataDao;
	/**
	 * Created with the field, but it reads areas only when the list asks, and areas is loaded
	 * before setAdapter.
	 */
	private AreaAdapter mAdapter = new AreaAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_manage);
		mAreaDataDao = new AreaDataDao(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.addLayout).setOnClickListener(this);
		areas = mAreaDataDao.queryAreasData();
		((ListView) findViewById(R.id.areaList)).setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
			break;
		case R.id.addLayout:
			new AreaAddWindow(this, R.style.Dialogstyle, getString(R.string.area_new_add),
					new AreaAddWindow.PeriodListener() {
						@Override
						public void refreshListener(String value) {
							String name = value.trim();
							// isNameFree shows its own message when it refuses, so nothing more is
							// done here.
							if (isNameFree(name)) {
								mAreaDataDao.insertSingleData(new AreaData(DBIdUtil
										.getDbPrimaryKey(), name));
								// With no old name, areaUpdate leaves the saved area alone and
								// only reloads and broadcasts.
								areaUpdate(null, null);
							}
						}
					}, "").show();
			break;
		default:
			break;
		}
	}

	/**
	 * An area needs a name that no other area has.
	 */
	private boolean isNameFree(String name) {
		if (name.length() == 0) {
			showMsg(getString(R.string.name_not_null));
			return false;
		}
		if (mAreaDataDao.isAreaExistByName(name)) {
			showMsg(getString(R.string.global_str_add_warning));
			return false;
		}
		return true;
	}

	private void renameArea(final String oldName) {
		new AreaAddWindow(this, R.style.Dialogstyle, getString(R.string.update_name),
				new AreaAddWindow.PeriodListener() {
					@Override
					public void refreshListener(String value) {
						String name = value.trim();
						// An unchanged name closes the dialog with nothing saved and no message,
						// instead of the duplicate warning isNameFree would give.
						if (!name.equals(oldName) && isNameFree(name)) {
							mAreaDataDao.updateName(oldName, name);
							areaUpdate(oldName, name);
						}
					}
				}, oldName).show();
	}

	private void deleteArea(final String name) {
		new AlertDialog.Builder(this).setTitle(R.string.title_alert).setMessage(name)
				.setPositiveButton(R.string.global_manager_del,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mAreaDataDao.deleteDataByName(name);
								areaUpdate(name, null);
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Reloads the list and sends the main list's area: the new name if that area was renamed, the
	 * default area if it was deleted.
	 */
	private void areaUpdate(String oldName, String newName) {
		// Reloaded from the database rather than patched, so the list matches whatever the DAO
		// call left.
		areas = mAreaDataDao.queryAreasData();
		mAdapter.notifyDataSetChanged();
		String defaultArea = getString(R.string.default_area);
		String currentArea = PreferencesUtil.getPreferenceStringData(this,
				BaseVolume.LAST_AREA_NAME_SAVE, defaultArea);
		// equals(null) is false, so an add never matches. If the saved area is "Garden" and is
		// renamed "Yard", "Yard" is saved and sent; if it is deleted, the default area is.
		if (currentArea.equals(oldName)) {
			currentArea = newName != null ? newName : defaultArea;
			PreferencesUtil.setPreferenceStringData(this, BaseVolume.LAST_AREA_NAME_SAVE,
					currentArea);
		}
		Intent intent = new Intent(BaseVolume.DEVICE_DATA_UPDATA);
		intent.putExtra(BaseVolume.CURRENT_AREA_NAME, currentArea);
		sendBroadcast(intent);
	}

	private class AreaAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public AreaData getItem(int position) {
			return areas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when none is recycled; its text and both listeners are
				// set again on every call, so a reused row acts on its current area's name.
				convertView = getLayoutInflater().inflate(R.layout.item_area_manmge, parent, false);
			}
			final String name = areas.get(position).getAreaName();
			TextView nameTv = (TextView) convertView.findViewById(R.id.areaNameLab);
			nameTv.setText(name);
			nameTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					renameArea(name);
				}
			});
			convertView.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteArea(name);
				}
			});
			return convertView;
		}
	}
}
