/*
 * Shows the settings screen: a list of entries read from a string array, a checkbox whose state is
 * kept in shared preferences, and a back button. Tapping an entry opens the device manager or the
 * area manager when its text matches one of two string resources. Toggling the checkbox writes the
 * flag at once, and the next opening of the screen reads it back. initListData fills mListData and
 * initListEvent binds it, so the adapter shows whatever mListData holds when initListEvent runs.
 */
package com.selrelio.smsmaster;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ws.wifi.plugo.R;

import java.util.HashMap;

public class MainSettingActivity extends BaseActivity implements
        View.OnClickListener {

    Button BntBack;
    private CheckBox mCheckBox = null;

    @Override
    public void initView() {
        log();
        setContentView(R.layout.main_page_setting);
        mListView = (ListView) findViewById(R.id.list_view_setting);
        mCheckBox = (CheckBox) findViewById(R.id.setting_checkbox_syn);
        setTitle(getString(R.string.menu_settings));

        // Runs only after mCheckBox has been looked up, since it sets the box's state and listener
        // straight away.
        CheckCtrolEvent();

        BntBack = (Button) findViewById(R.id.bnt_global_back);
        BntBack.setVisibility(View.VISIBLE);
        BntBack.setOnClickListener(this);

    }

    @Override
    public void initListData() {
        log();
        String[] items = getResources().getStringArray(R.array.product_cat_list);
        // Appends one map per array item without clearing mListData, so a second call would list
        // every entry twice.
        for (int i = 0; i < items.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("settingText", items[i]);
            mListData.add(map);
        }
    }

    @Override
    public void initListEvent() {
        log();
        mListAdapter = new SimpleAdapter(this, mListData,
                R.layout.setting_list_item, new String[]{"settingText"},
                new int[]{R.id.setting_text_item});
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Items are matched by their text rather than their position, so reordering the
                // array keeps the routing; an item equal to neither string does nothing.
                Resources res = MainSettingActivity.this.getResources();
                String[] items = res.getStringArray(R.array.product_cat_list);
                if (items[position]
                        .equals(res.getString(R.string.global_manager_device))) {

                    Intent intent = new Intent(MainSettingActivity.this,
                            ManagerDeviceActivity.class);
                    startActivity(intent);

                } else if (items[position]
                        .equals(res.getString(R.string.global_manager_area))) {

                    Intent intent = new Intent(MainSettingActivity.this,
                            ManagerAreaActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Reads the flag from the preferences file named after the package, which is the same file and
     * key the checkbox listener writes; it returns false until the flag has been written once.
     */
    private Boolean getStatus() {
        SharedPreferences settings = this.getSharedPreferences(
                this.getPackageName(), Context.MODE_PRIVATE);

        return settings.getBoolean("sysCheck", false);

    }

    private void CheckCtrolEvent() {

        // The saved state is applied before the listener is attached, so restoring it does not
        // write the preference back.
        mCheckBox.setChecked(getStatus());

        mCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        log("isChecked = " + isChecked);
                        SharedPreferences settings = MainSettingActivity.this
                                .getSharedPreferences(
                                        MainSettingActivity.this
                                                .getPackageName(),
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("sysCheck", isChecked);
                        // commit writes synchronously, so the stored flag matches the box before
                        // the callback returns.
                        editor.commit();
                    }
                });
    }

    @Override
    public void updateDatabaseUI() {
    }

    @Override
    public void initDebugData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_global_back:
                // Only the back button is handled here: the dialog asks whether to exit, its
                // listener finishes this screen, and no second listener is passed.
                showDialog("是否要退出程序?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null);
                break;
            default:
                break;
        }
    }

}
