/*
 * Detail screen for one stored device, identified by the database row id passed in the "id" extra.
 * BaseActivity.onCreate calls initView, which sets the layout, reads the id and binds the views
 * and buttons, and then initListData, which loads that row and fills the texts, so curId is set
 * before the query. The edit button opens EditDeviceInfoActivity on the same id, and the delete
 * button asks for confirmation first.
 */
package com.selrelio.smsmaster;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrelio.smsmaster.constdata.ConstData;
import com.ws.wifi.plugo.R;

import java.util.HashMap;

public class DeviceInfoDetailActivity extends BaseActivity implements
View.OnClickListener {

    TextView mTextViewNum, mTextViewName, mTextViewPassword, mTextViewArea,
    mTextViewType, mTextSyn;

    Button mDelBnt, mEditBnt;

    /**
     * curId holds the "id" extra for the lifetime of the screen and is used by the query, the edit
     * intent and the delete.
     */
    String curId, id;

    @Override
    public void initView() {
        log();
        setContentView(R.layout.detail_device_info);
        setTitle(getString(R.string.global_device_info));
        Intent intent = getIntent();
        curId = intent.getStringExtra("id");

        mTextViewNum = (TextView) findViewById(R.id.item_device_detail_num);
        mTextViewName = (TextView) findViewById(R.id.item_device_detail_name);
        mTextViewPassword = (TextView) findViewById(R.id.item_device_detail_password);
        mTextViewArea = (TextView) findViewById(R.id.item_device_detail_area);
        mTextViewType = (TextView) findViewById(R.id.item_device_detail_type);
        mTextSyn = (TextView) findViewById(R.id.item_device_manager_sys1);

        mDelBnt = (Button) findViewById(R.id.bnt_device_detail_del);
        mEditBnt = (Button) findViewById(R.id.bnt_device_detail_edit);

        mDelBnt.setOnClickListener(this);
        mEditBnt.setOnClickListener(this);
    }

    @Override
    public void initListData() {
        log();
        // Runs once, from onCreate; onResume calls only initDebugData, which is empty here, so the
        // texts are not reloaded when the screen returns to the foreground.
        HashMap<String, String> mapSource = mDataBaseManager.QueryById(curId);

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
        // Each line reads "<label>: <value>"; a column missing from the row shows as the text
        // null, since StringBuilder.append writes null for a null String.
        StringBuilder sbNum = new StringBuilder(
                getString(R.string.device_manager_num)).append(": ").append(
                mapSource.get("pro_num"));
        StringBuilder sbName = new StringBuilder(
                getString(R.string.device_manager_name)).append(": ").append(
                mapSource.get("pro_name"));
        StringBuilder sbPWD = new StringBuilder(
                getString(R.string.device_manager_password)).append(": ")
                .append(mapSource.get("pro_password"));
        StringBuilder sbArea = new StringBuilder(
                getString(R.string.device_manager_area)).append(": ").append(
                mapSource.get("pro_area"));
        StringBuilder sbType = null;
        // Only the exact string "true" selects the adjustable type label; "false", null or any
        // other value shows the other label. pro_syn below follows the same rule for the open and
        // close labels.
        if ("true".equals(mapSource.get("pro_adjust"))) {
            sbType = new StringBuilder(getString(R.string.device_manager_type))
            .append(": ").append(getString(R.string.global_type_adjust));
        } else {
            sbType = new StringBuilder(getString(R.string.device_manager_type))
            .append(": ").append(getString(R.string.global_type_comment));
        }
        StringBuilder sbSyn = null;
        if ("true".equals(mapSource.get("pro_syn"))) {
            sbSyn = new StringBuilder(getString(R.string.device_manager_syn))
            .append(": ").append(getString(R.string.global_str_open));
        } else {
            sbSyn = new StringBuilder(getString(R.string.device_manager_syn))
            .append(": ").append(getString(R.string.global_str_close));
        }

        mTextViewNum.setText(sbNum.toString());
        mTextViewName.setText(sbName.toString());
        mTextViewPassword.setText(sbPWD.toString());
        mTextViewArea.setText(sbArea.toString());
        mTextViewType.setText(sbType.toString());
        mTextSyn.setText(sbSyn.toString());
    }

    @Override
    public void initListEvent() {
        log();

    }

    @Override
    public void initDebugData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        // Passes the same row id on, so the edit screen works on the row shown here.
        case R.id.bnt_device_detail_edit:
            intent = new Intent(DeviceInfoDetailActivity.this,
                    EditDeviceInfoActivity.class);
            intent.putExtra("id", curId);
            startActivity(intent);
            break;
        case R.id.bnt_device_detail_del:
            // Nothing is deleted unless the user confirms; the cancel listener is empty and only
            // closes the dialog.
            showDialog("请确认是否要删除该设备？", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes by row id, from the table and the global list the device lists are
                    // drawn from, then closes so this screen never shows a removed row.
                    mDataBaseManager.delItem(curId);
                    ConstData.DELETE_GLOBAL_DATA_ITEM(curId);
                    finish();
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
     * Empty, so MSG_UPDATE_DATABASE_UI messages posted by the inherited receiver while this screen
     * is open do not redraw it.
     */
    @Override
    public void updateDatabaseUI() {

    }
}
