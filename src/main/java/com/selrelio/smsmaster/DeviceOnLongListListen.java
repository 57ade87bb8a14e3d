/*
 * Handles a long press on a list row by showing a menu with three choices: delete, delete all and
 * about. Delete and delete all each ask for confirmation through the host's showDialog. When
 * confirmed, they call the host's CallBack, and delete passes the row position saved at press
 * time. About starts AboutActivity. The Context passed in must be a BaseActivity, because the
 * delete paths cast it to one.
 */
package com.selrelio.smsmaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.selrelio.smsmaster.utils.LogFile;
import com.ws.wifi.plugo.R;

public class DeviceOnLongListListen implements AdapterView.OnItemLongClickListener {

	String mType;
	LogFile mLogFile;
	Context mContext;
	CallBack mCallBack;
	BaseAdapter mBaseAdapter;
	/**
	 * Position of the most recent long-pressed row. It is read only when the delete confirmation
	 * is accepted, so it must still refer to the same row at that moment.
	 */
	int pressIndex;
	int index;

	public DeviceOnLongListListen(Context context, CallBack callback) {
		mLogFile = new LogFile();
		mLogFile.writeToFile("DeviceOnLongListListen init");
		mContext = context;
		mCallBack = callback;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		pressIndex = position;
		CharSequence[] mCharSequence = { mContext.getString(R.string.list_item_delete),
				mContext.getString(R.string.list_item_delete_all), mContext.getString(R.string.list_item_about) };
		pressIndex = position;
		final AlertDialog mAlertDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.list_option)
				.setItems(mCharSequence, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same labels in the same order as the menu, so the clicked index maps
						// back to its label. optionLongPress then matches on label text, not on
						// the index.
						CharSequence[] mCharSequence = {
								mContext.getString(R.string.list_item_delete),
								mContext.getString(R.string.list_item_delete_all),
								mContext.getString(R.string.list_item_about) };
						optionLongPress(mCharSequence[which]);

					}

				}).create();
		mAlertDialog.show();
		// Returning true consumes the long press.
		return true;
	}

	/**
	 * Dispatches by comparing the label with each string resource. A label that matches none of
	 * them does nothing.
	 */
	private void optionLongPress(CharSequence value) {
		if (value.equals(mContext.getString(R.string.list_item_delete))) {
			((BaseActivity)mContext).showDialog("是否要删除？",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Passes the list position, not a database id. The host has to map it to its
					// own record.
					mCallBack.delete(pressIndex);
				}
			},null);
		} else if (value.equals(mContext.getString(R.string.list_item_delete_all))) {
			((BaseActivity)mContext).showDialog("是否要全部删除？",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mCallBack.deleteAll();
				}
			},null);
		} else if (value.equals(mContext.getString(R.string.list_item_about))) {
			Intent intent = new Intent(mContext,
					AboutActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Implemented by the host screen. delete receives the row position captured at long-press
	 * time.
	 */
	public interface CallBack {
		public void delete(int index);

		public void deleteAll();
	}
}
