/*
 * Collects a device number, name, area and optional password from a form, stores the device in the
 * local database, then queries the device over the network. With a password, addForDataBase
 * inserts the row at once, fires a get_status request, writes the shared global device list back
 * to the database and reloads that list. Without a password, it sends add_new_device with a fixed
 * password and parks the row in pendingRow. The response callback fills in that row and posts to
 * mHandler2, which does the insert and the same refresh. Callbacks share returnValue, password and
 * pendingRow with the rest of the class.
 */
package com.selrelio.smsmaster;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelio.smsmaster.constdata.ConstData;
import com.selrelio.smsmaster.network.CommonRequestRunnerble;
import com.selrelio.smsmaster.network.NetworkBase;
import com.selrelio.smsmaster.network.NetworkManager;
import com.ws.wifi.plugo.R;

import java.util.HashMap;
import java.util.List;

/**
 * Both the area row and the finish button report clicks here, and onClick dispatches on the view
 * id.
 */
public class AddNewDeviceActivity extends BaseActivity implements View.OnClickListener{

	EditText mEditTextNum;
	EditText mEditTextName;
	EditText mEditTextPassword;
	TextView mTextViewArea;
	LinearLayout mLinearLayout;
	
	Button mButtonAdd;
	
	/**
	 * Raw text of the latest add_new_device reply, read through getSubString.
	 */
	String returnValue;
	/**
	 * Password for the follow-up get_status query. The typed-password path takes it from the form;
	 * the empty-password path takes it from the device's response status.
	 */
	String password;
	
	boolean AddDefaultDevice = true; 

	@Override
	public void initView() {
		log();
		setContentView(R.layout.add_new_device_page);
		setTitle(getString(R.string.global_manager_device));
		mEditTextNum = (EditText) findViewById(R.id.edit_add_num);
		mEditTextName = (EditText) findViewById(R.id.edit_add_name);
		mEditTextPassword = (EditText) findViewById(R.id.edit_add_password);
		mTextViewArea = (TextView) findViewById(R.id.txt_add_device_are);
		mLinearLayout = (LinearLayout) findViewById(R.id.linear_add_device_area);
		
		mButtonAdd = (Button) findViewById(R.id.bnt_global_finish);
		mButtonAdd.setOnClickListener(this);
		mButtonAdd.setVisibility(View.VISIBLE);
		
		mLinearLayout.setOnClickListener(this);

	}
	
	/**
	 * Checks run in order: number non-empty, number exactly 8 characters, name non-empty. The
	 * first failing check shows a dialog and returns false. Only the typed-password path returns
	 * true. In the empty-password path the activity stays open until the success dialog from
	 * mHandler2 is confirmed.
	 */
	private boolean addForDataBase(){
		boolean flag = false;
		ContentValues value = new ContentValues();
		log("mEditTextNum = "+ mEditTextNum.getText().toString()
				+",mEditTextName = "+ mEditTextName.getText().toString()
				+",mEditTextPassword = "+ mEditTextPassword.getText().toString());
		
		// Area and type are put before validation, so the row carries them on either password
		// path.
		value.put("pro_area", mTextViewArea.getText().toString());
		value.put("pro_type", "onoff");
		if(mEditTextNum.getText().toString().equals("")||mEditTextNum.getText().toString() == null){
			showDialog("设备编号不能为空！");
		}else{
			// Only the length is tested, so "1234567" is rejected while any 8 characters pass.
			if(mEditTextNum.getText().toString().length()!=8){
				showDialog("设备编号要求为8位数字！");
			}else{
				value.put("pro_num", mEditTextNum.getText().toString());
				if(mEditTextName.getText().toString().equals("")||mEditTextName.getText().toString() == null){
					showDialog("设备名称不能为空！");
				}else{
					value.put("pro_name", mEditTextName.getText().toString());
					
					// An empty password does not insert anything here. The row is parked in pendingRow
					// and inserted later by mHandler2, once the device confirms it.
					if(mEditTextPassword.getText().toString().equals("")||mEditTextPassword.getText().toString() == null){
						pendingRow = value;
						showDialog("密码为空！是否为新设备？", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								requestNewDeviceByDefault1();
							}
						}, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
					}else{
						value.put("pro_password", mEditTextPassword.getText().toString());
						password = mEditTextPassword.getText().toString();
						// Order matters here. The row is inserted first, and saveData then writes
						// the in-memory list, which does not yet hold it, back by _id.
						// updateDataForUI then reloads from the database so the new device appears
						// in the global list.
						mDataBaseManager.insertItem(value); 

						requestNewDevice();
						saveData();
						updateDataForUI();
						flag = true;
					}
					
				}
			}
		}
		return flag;
	}
	
	
	/**
	 * Row awaiting the device's add_new_device answer. It is written by addForDataBase and the
	 * network callback, then read by mHandler2.
	 */
	ContentValues pendingRow = null;

	/**
	 * The request string goes into ConstData.REQUEST_SPECIAL_LIST before the runner starts, and a
	 * progress message goes to mHandler first. The reply callback clears that progress message
	 * before anything else.
	 */
	public void requestNewDeviceByDefault1(){
		NetworkManager mNetworkManager = new NetworkManager();
		mNetworkManager.setCommand("add_new_device");
		mNetworkManager.setId(mEditTextNum.getText().toString());
		mNetworkManager.setPwd("1234");
		mNetworkManager.setMcu("00");
		mNetworkManager.setRandom("02");
		ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());
		mHandler.sendEmptyMessage(MSG_DISPLAY_PROGRESS);
		new CommonRequestRunnerble(new NetworkBase.GetResponse() {
			@Override
			public void response(String value) {
				mHandler.sendEmptyMessage(MSG_DISS_PROGRESS);
				returnValue = value;
				
				// Characters 128 to 255 of the reply are compared with a constant, and a match is
				// treated as failure without further parsing.
				if(getSubString(128, 256).equals("0000000000000000000000")){
					mHandler2.sendEmptyMessage(MSG_ADD_FAIL);
				}else{
				
					NetworkManager mNetworkManager = new NetworkManager();
					mNetworkManager.setResponseString(returnValue);
					// Success needs both the command add_new_device_response and an MCU id of "01"
					// or "81". Any other combination posts MSG_ADD_FAIL.
					if(mNetworkManager.getResponseCommand().equals("add_new_device_response")
							&&(mNetworkManager.getResponseMcuId().equals("01")||mNetworkManager.getResponseMcuId().equals("81"))){//成功
						log("return success");
						// The device's response status becomes the stored password and the
						// password for the later get_status query.
						password = mNetworkManager.getResponseStatus();
						pendingRow.put("pro_password", mNetworkManager.getResponseStatus());
						pendingRow.put("pro_con", "true");
						// The callback only fills pendingRow; the database insert and the UI work
						// happen when mHandler2 handles this message.
						mHandler2.sendEmptyMessage(MSG_ADD_SUCCESS);
					}else{//失败
						log("return fail");
						mHandler2.sendEmptyMessage(MSG_ADD_FAIL);
					}
				}
			}
		},true).start();

	
	}

	/**
	 * Returns characters beginIndx to endIndx - 1 of returnValue.
	 */
	public String getSubString(int beginIndx, int endIndx) {
		return returnValue.substring(beginIndx, endIndx);
	}
	/**
	 * Follow-up status query after a successful default add, using the password the device
	 * returned. The same request string is queued four times before one runner starts. Its reply
	 * is broadcast under UPDATE_DATABASE_ACITON with the raw text as the "data" extra, then
	 * MSG_UPDATE_DATABASE_UI goes to mHandler.
	 */
	public void requestNewDeviceByDefault(){
		NetworkManager mNetworkManager2 = new NetworkManager();
		mNetworkManager2.setCommand("get_status");
		mNetworkManager2.setId(mEditTextNum.getText().toString());
		mNetworkManager2.setPwd(password);
		mNetworkManager2.setMcu("00");
		mNetworkManager2.setRandom("02");
		
		ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
		ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
		ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
		ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
		new CommonRequestRunnerble(new NetworkBase.GetResponse() {
			@Override
			public void response(String value) {
				log("response data = " + value);
				Intent i = new Intent(ConstData.UPDATE_DATABASE_ACITON);
				i.putExtra("data", value);
				sendBroadcast(i);//发送广播
				
				mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);
			}
		}).start();
	}
	
	/**
	 * Queues add_new_device with "1234" and get_status with "2222" back to back for one runner. It
	 * then runs the same sequence as the typed-password path: requestNewDevice, saveData,
	 * updateDataForUI.
	 */
	public void requestNewDeviceByDefault3(){
		//request add new
				NetworkManager mNetworkManager = new NetworkManager();
				mNetworkManager.setCommand("add_new_device");
				mNetworkManager.setId(mEditTextNum.getText().toString());
				mNetworkManager.setPwd("1234");
				mNetworkManager.setMcu("00");
				mNetworkManager.setRandom("02");
				
				
				NetworkManager mNetworkManager2 = new NetworkManager();
				mNetworkManager2.setCommand("get_status");
				mNetworkManager2.setId(mEditTextNum.getText().toString());
				mNetworkManager2.setPwd("2222");
				mNetworkManager2.setMcu("00");
				mNetworkManager2.setRandom("02");
				
				ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());
				ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager2.getRequstString());
				new CommonRequestRunnerble(new NetworkBase.GetResponse() {
					@Override
					public void response(String value) {
						log("response data = " + value);
						Intent i = new Intent(ConstData.UPDATE_DATABASE_ACITON);
						i.putExtra("data", value);
						sendBroadcast(i);//发送广播
						
						mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);
					}
				}).start();
	
		requestNewDevice();
		saveData();
		updateDataForUI();
	
	}
	

	
	/**
	 * Status query using the password typed in the form. The reply is handled exactly as in
	 * requestNewDeviceByDefault.
	 */
	public void requestNewDevice(){
		NetworkManager mNetworkManager = new NetworkManager();
		mNetworkManager.setCommand("get_status");
		mNetworkManager.setId(mEditTextNum.getText().toString());
		mNetworkManager.setPwd(mEditTextPassword.getText().toString());
		mNetworkManager.setMcu("00");
		mNetworkManager.setRandom("02");
					
		ConstData.REQUEST_SPECIAL_LIST.add(mNetworkManager.getRequstString());
		
		new CommonRequestRunnerble(new NetworkBase.GetResponse() {
			@Override
			public void response(String value) {
				log("response data = " + value);
				Intent i = new Intent(ConstData.UPDATE_DATABASE_ACITON);
				i.putExtra("data", value);
				sendBroadcast(i);//发送广播
				
				mHandler.sendEmptyMessage(MSG_UPDATE_DATABASE_UI);
			}
		}).start();
	}
	
	/**
	 * Clears the global list first so that repeated calls don't duplicate entries, then refills it
	 * from QueryAllDataEx.
	 */
	public void updateDataForUI(){
		ConstData.CLEAR_GLOBAL_DATA();
		List<HashMap<String, String>> mListDataBase = mDataBaseManager.QueryAllDataEx();
		for (int i = 0; i < mListDataBase.size(); i++) {
			ConstData.ADD_GLOBAL_DATA(mListDataBase.get(i));
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_add_device_area:
			
			// Room names from QueryAllData2 fill a single-choice list with the first item
			// preselected. The picked name goes into mTextViewArea, which addForDataBase stores as
			// pro_area. With no rooms, the list is empty.
			final List<HashMap<String, String>> mListDataBase2 = mDataBaseManager.QueryAllData2();
			
			final String temp[] = new String[mListDataBase2.size()];
			
			for (int i = 0; i < temp.length; i++) {
				temp[i] = mListDataBase2.get(i).get("room_name");
			}
				
			new AlertDialog.Builder(this).setTitle("选择区域").setIcon(
					android.R.drawable.ic_dialog_info).setSingleChoiceItems(
							temp, 0,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									log("which = " + which);
									dialog.dismiss();
									
									mTextViewArea.setText(temp[which]);
								}
	
							}
							).setNegativeButton("取消", null).show();

			break;
		case R.id.bnt_global_finish:
			log("mEditTextNum = " + mEditTextNum.getText().toString() + ", mEditTextName = "
					+ mEditTextName.getText().toString() + ", mEditTextPassword = "+mEditTextPassword.getText().toString()
					+ ", mTextViewArea = " + mTextViewArea.getText().toString());
			// The positive button runs addForDataBase and closes the activity only when it returns
			// true. The negative button does nothing.
			showDialog("请确认是否要添加新设备？",new DialogInterface.OnClickListener() {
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

	
	 /**
	  * Message codes for mHandler2; the network callbacks post them.
	  */
	 public static final int MSG_ADD_SUCCESS = 1;
	 public static final int MSG_ADD_FAIL = 2;

	/**
	 * Created on the thread that builds the activity, so the response callbacks hand their results
	 * back to that thread through this handler.
	 */
	public Handler mHandler2 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_ADD_SUCCESS:
						// pendingRow was filled in by the response callback before this message was
						// sent, so the row already has its password and connection state.
						mDataBaseManager.insertItem(pendingRow);
						// Same refresh as the typed-password path. Then the status query runs with
						// the password taken from the response.
						saveData();
						updateDataForUI();
						requestNewDeviceByDefault();
						showDialog("添加成功",new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						break;
					case MSG_ADD_FAIL:
						showDialog("失败");
						break;
				}
			}

	};
	
	
	
    /**
     * Writes each global-list entry back to its database row by _id, copying eleven pro_* columns.
     * A key missing from an entry is put as null for that column.
     */
    public void saveData(){
    	//存储数据
				for (int i = 0; i < ConstData.GET_GLOBAL_DATA().size(); i++) {
					ContentValues map = new ContentValues();
					map.put("pro_num", ConstData.GET_GLOBAL_DATA().get(i).get("pro_num"));
					map.put("pro_name", ConstData.GET_GLOBAL_DATA().get(i).get("pro_name"));
					map.put("pro_area", ConstData.GET_GLOBAL_DATA().get(i).get("pro_area"));
					map.put("pro_password", ConstData.GET_GLOBAL_DATA().get(i).get("pro_password"));
					map.put("pro_onoff", ConstData.GET_GLOBAL_DATA().get(i).get("pro_onoff"));
					map.put("pro_con", ConstData.GET_GLOBAL_DATA().get(i).get("pro_con"));
					map.put("pro_sign", ConstData.GET_GLOBAL_DATA().get(i).get("pro_sign"));
					map.put("pro_adjust", ConstData.GET_GLOBAL_DATA().get(i).get("pro_adjust"));
					map.put("pro_level", ConstData.GET_GLOBAL_DATA().get(i).get("pro_level"));
					map.put("pro_syn", ConstData.GET_GLOBAL_DATA().get(i).get("pro_syn"));
					map.put("pro_type", ConstData.GET_GLOBAL_DATA().get(i).get("pro_type"));
					mDataBaseManager.updateData(ConstData.GET_GLOBAL_DATA().get(i).get("_id"), map);
				}
    }
	
	/**
	 * These overrides are left empty here.
	 */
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
