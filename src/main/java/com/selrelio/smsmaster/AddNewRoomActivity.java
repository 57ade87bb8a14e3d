/*
 * Takes a single room name and stores it with insertItem2 after the user confirms. onClick shows a
 * confirm dialog whose positive button calls addForDataBase. The activity finishes only when that
 * call reports an insert. An empty name shows an error dialog and leaves the form open.
 */
package com.selrelio.smsmaster;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ws.wifi.plugo.R;

public class AddNewRoomActivity extends BaseActivity implements View.OnClickListener{

	EditText mEditTextName;
	
	Button mButtonAdd;
	
	@Override
	public void initView() {
		log();
		setContentView(R.layout.add_new_room_page);
		setTitle(getString(R.string.global_manager_device));
		// The name field is looked up by the id edit_add_num.
		mEditTextName = (EditText) findViewById(R.id.edit_add_num);
		
		mButtonAdd = (Button) findViewById(R.id.bnt_global_finish);
		mButtonAdd.setOnClickListener(this);
		mButtonAdd.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Returns true only after insertItem2 runs with room_name set. The name is not trimmed, so a
	 * name made only of spaces is accepted.
	 */
	private boolean addForDataBase(){
		boolean flag = false;
		ContentValues value = new ContentValues();
		
		if(mEditTextName.getText().toString().equals("")||mEditTextName.getText().toString() == null){
			showDialog("房间名称不能为空！");
		}else{
				value.put("room_name", mEditTextName.getText().toString());
				mDataBaseManager.insertItem2(value);
				flag = true;
			}
		
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_global_finish:
			log("mEditTextNum = " + mEditTextName.getText().toString());
			// The negative button does nothing and keeps the form open.
			showDialog("请确认是否要添加新房间？",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(addForDataBase()){
						finish();
					}
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			break;
		default:
			break;
		}
	}
	
	
    
	@Override
	public void initDebugData() {

	}

	@Override
	public void initListData() {

	}

	@Override
	public void initListEvent() {

	}

	@Override
	public void updateDatabaseUI() {

	}
}
