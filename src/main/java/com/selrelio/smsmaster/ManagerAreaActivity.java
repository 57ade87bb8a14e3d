/*
 * Lists areas from the database and lets the user add or delete them. Each row map carries the
 * room name under settingText for display and the row's _id for deletion. onResume rebuilds the
 * list each time the screen returns, so an area added in AddNewRoomActivity shows up on return.
 * Long presses go through DeviceOnLongListListen, whose callbacks delete one area or all areas and
 * then reload the list.
 */
package com.selrelio.smsmaster;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ws.wifi.plugo.R;

import java.util.HashMap;
import java.util.List;

public class ManagerAreaActivity extends BaseActivity {

    Button BntAdd, mButton;

    @Override
    public void initView() {
        log();
        setContentView(R.layout.manager_area_page);
        mListView = (ListView) findViewById(R.id.list_view_manager_area);
        setTitle(getString(R.string.global_manager_area));

        BntAdd = (Button) findViewById(R.id.bnt_global_add);
        BntAdd.setVisibility(View.VISIBLE);
        BntAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(ManagerAreaActivity.this,
                        AddNewRoomActivity.class);
                startActivity(it);

            }
        });

        // The index handed to delete is looked up in mListData, so it must match the list position
        // that initListData built.
        mListView.setOnItemLongClickListener(new DeviceOnLongListListen(this,
                new DeviceOnLongListListen.CallBack() {

                    @Override
                    public void deleteAll() {
                        mDataBaseManager.delItemAll2();
                        initListData();
                    }

                    @Override
                    public void delete(int index) {
                        log("index = " + index);
                        // Ids are compared as strings, so only the exact text "1" is protected; a
                        // value such as "01" would be deleted.
                        String id = mListData.get(index).get("_id");
                        log("_ID =" + id);
                        // the area with id 1 must not be deleted
                        if (id.equals("1")) {
                            showDialog("该区域不能删除");
                        } else {
                            mDataBaseManager.delItem2(id);
                            initListData();
                        }
                    }

                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initListData();
    }

    @Override
    public void initListData() {
        // Clearing first means reloads from onResume and from the delete callbacks replace the
        // rows instead of appending to them.
        mListData.clear();

        List<HashMap<String, String>> mListDataBase = mDataBaseManager
                .QueryAllData2();

        for (int i = 0; i < mListDataBase.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("settingText", mListDataBase.get(i).get("room_name"));
            map.put("_id", mListDataBase.get(i).get("_id"));

            mListData.add(map);
        }

        // A new adapter is set on each reload, while the long-click listener set in initView stays
        // attached to the same list view.
        mListAdapter = new SimpleAdapter(this, mListData,
                R.layout.area_manager_list_item, new String[]{"settingText"},
                new int[]{R.id.are_text_item});

        mListView.setAdapter(mListAdapter);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void initListEvent() {
        log();
    }

    @Override
    public void updateDatabaseUI() {
    }

    @Override
    public void initDebugData() {
    }
}
