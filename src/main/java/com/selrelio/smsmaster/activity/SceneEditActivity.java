/*
 * Edits one scene passed in the "SceneMode" extra: its name and the devices bound to it. Every
 * database step opens a fresh DAO and closes it straight after. Deleting or toggling a binding
 * changes the database first and then refreshes the adapter. Clearing removes all bindings and
 * resets the name. Renaming goes through an AreaAddWindow dialog, and adding opens
 * AddSceneBindDevice. Changes to the scene name are announced with an UPDATA_SCENE_MODEL
 * broadcast, and this screen reloads its bindings when an UPDATA_BIND_DEVICE broadcast arrives.
 */
package com.selrelio.smsmaster.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrelio.smsmaster.Adapter.BindDeviceAdapter;
import com.selrelio.smsmaster.base.BaseActivity;
import com.selrelio.smsmaster.data.BindDevice;
import com.selrelio.smsmaster.data.SceneModelInfo;
import com.selrelio.smsmaster.db.dao.SceneBindDeviceDataDao;
import com.selrelio.smsmaster.db.dao.SceneModelDataDao;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;
import java.util.List;

public class SceneEditActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Scene being edited, taken from the intent. initUI and initData both dereference it, so the
     * extra must be present.
     */
    private SceneModelInfo sceneModelInfo = null;
    private TextView m_tvName = null;
    private ListView m_lvBindDevice;
    private List<BindDevice> list = new ArrayList<BindDevice>();
    private BindDeviceAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_edit);
        sceneModelInfo = (SceneModelInfo) getIntent().getSerializableExtra("SceneMode");
        initUI();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATA_BIND_DEVICE");
        // Registered after initData so the adapter exists before any reload broadcast is handled.
        // onDestroy unregisters it.
        registerReceiver(receiver, intentFilter);
    }

    private void initUI()
    {
        m_tvName = (TextView) findViewById(R.id.tvName);
        m_lvBindDevice = (ListView) findViewById(R.id.lvDeviceTiming);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tvClear).setOnClickListener(this);
        findViewById(R.id.rlUpdateName).setOnClickListener(this);
        findViewById(R.id.tvAddScene).setOnClickListener(this);
        m_tvName.setText(sceneModelInfo.getName());
    }

    private void initData()
    {
        SceneBindDeviceDataDao bindDao = new SceneBindDeviceDataDao(this);
        // Bindings for this scene ID. The DAO is closed right away, and the list is what the
        // adapter shows.
        list = bindDao.querySceneModeData(sceneModelInfo.getId());
        bindDao.closeDb();
        adapter = new BindDeviceAdapter(this, list);
        m_lvBindDevice.setAdapter(adapter);
    }

    /**
     * Deletes the database row for this scene and device ID. It then removes only the first
     * matching entry from the in-memory list instead of querying again.
     */
    public void deleteBindDevice(BindDevice bindD)
    {
        SceneBindDeviceDataDao bindDao = new SceneBindDeviceDataDao(this);
        bindDao.deleteData(bindD.getSceneID(), bindD.getDeviceID());
        bindDao.closeDb();
        for (int i = 0; i < list.size(); i++)
        {
            if (bindD.getSceneID() == list.get(i).getSceneID() && bindD.getDeviceID().equals(list.get(i).getDeviceID()))
            {
                list.remove(i);
                break;
            }
        }

        adapter.updateList(list);
    }

    /**
     * Toggles action: "1" becomes "0", and any other value becomes "1"; for example "0" or "" both
     * end as "1". After saving, the list is queried again so the adapter shows what was stored.
     */
    public void changeSwitch(BindDevice bindD)
    {
        if (bindD.getAction().equals("1"))
        {
            bindD.setAction("0");
        }
        else
        {
            bindD.setAction("1");
        }

        SceneBindDeviceDataDao bindDao = new SceneBindDeviceDataDao(this);
        bindDao.updateData(bindD);
        list = bindDao.querySceneModeData(sceneModelInfo.getId());
        bindDao.closeDb();
        adapter.updateList(list);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back:
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            break;
        // Deletes every binding of the scene and empties the list. The name is then reset: mode
        // type "11" becomes zi_ding_yi plus "1", "22" becomes zi_ding_yi plus "2", and any other
        // type keeps its current name, which is still saved and broadcast.
        case R.id.tvClear:
            SceneBindDeviceDataDao bindDao = new SceneBindDeviceDataDao(this);
            bindDao.deleteBindBySceneID(sceneModelInfo.getId());
            bindDao.closeDb();
            list.clear();
            adapter.updateList(list);
            String defaultName = sceneModelInfo.getName();
            if (sceneModelInfo.getModeType().equals("11"))
            {
                defaultName = getResources().getString(R.string.zi_ding_yi) + "1";
            }
            else if (sceneModelInfo.getModeType().equals("22"))
            {
                defaultName = getResources().getString(R.string.zi_ding_yi) + "2";
            }
            m_tvName.setText(defaultName);
            sceneModelInfo.setName(defaultName);
            SceneModelDataDao sceneModel = new SceneModelDataDao(this);
            sceneModel.updateName(sceneModelInfo);
            sceneModel.closeDb();
            Intent intent = new Intent("UPDATA_SCENE_MODEL");
            sendBroadcast(intent);
            break;
        case R.id.rlUpdateName:
            // Mode types "1" to "6" cannot be renamed; returning here skips the dialog.
            if (sceneModelInfo.getModeType().equals("1") || sceneModelInfo.getModeType().equals("2")
                    || sceneModelInfo.getModeType().equals("3") || sceneModelInfo.getModeType().equals("4")
                    || sceneModelInfo.getModeType().equals("5") || sceneModelInfo.getModeType().equals("6"))
            {
                return;
            }
            UpdateName(m_tvName.getText().toString());
            break;
        case R.id.tvAddScene:

            // The new screen gets the same "SceneMode" extra. This list refreshes only through the
            // UPDATA_BIND_DEVICE receiver.
            startActivity(new Intent(this, AddSceneBindDevice.class).putExtra("SceneMode", sceneModelInfo));
            break;
        default:
            break;
        }
    }

    /**
     * Opens the name dialog with the current name. An empty result shows name_not_null and saves
     * nothing. Otherwise the view, the model and the database are updated and UPDATA_SCENE_MODEL
     * is broadcast.
     */
    private void UpdateName(String oldName)
    {
        AreaAddWindow areaAddDialog = new AreaAddWindow(this, R.style.Dialogstyle, getResources().getString(
                R.string.update_name), new AreaAddWindow.PeriodListener()
        {

            @Override
            public void refreshListener(String name)
            {
                if (name.equals(""))
                {
                    Toast.makeText(SceneEditActivity.this, getResources().getString(R.string.name_not_null),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                m_tvName.setText(name);
                sceneModelInfo.setName(name);
                SceneModelDataDao sceneModel = new SceneModelDataDao(SceneEditActivity.this);
                sceneModel.updateName(sceneModelInfo);
                sceneModel.closeDb();
                Intent intent = new Intent("UPDATA_SCENE_MODEL");
                sendBroadcast(intent);
            }
        }, oldName);
        areaAddDialog.show();
    }

    /**
     * On UPDATA_BIND_DEVICE, reloads this scene's bindings from the database and replaces the
     * adapter data.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("UPDATA_BIND_DEVICE"))
            {
                SceneBindDeviceDataDao bindDao = new SceneBindDeviceDataDao(SceneEditActivity.this);
                list = bindDao.querySceneModeData(sceneModelInfo.getId());
                bindDao.closeDb();
                adapter.updateList(list);
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }
}
