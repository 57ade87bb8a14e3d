/*
 * Shows a list of scene modes, each row giving the scene's name and an icon chosen from its mode
 * type. Tapping a row's edit text opens SceneEditActivity with that scene passed as the
 * "SceneMode" extra. updateList swaps in a new list and redraws. Row views are reused through a
 * ViewHolder kept as the view's tag.
 */
package com.selrelio.smsmaster.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelio.smsmaster.activity.SceneEditActivity;
import com.selrelio.smsmaster.data.SceneModelInfo;
import com.ws.wifi.plugo.R;

import java.util.ArrayList;
import java.util.List;

public class SceneModeAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list as given.
     */
    private List<SceneModelInfo> list = new ArrayList<SceneModelInfo>();
    private Context con = null;
    private ViewHolder holder;
    private SceneModelInfo sceneMode = null;

    public SceneModeAdapter(Context con, List<SceneModelInfo> list) {
        this.con = con;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    public void updateList(List<SceneModelInfo> list) {
        this.list = list;
        // notifyDataSetChanged makes the list call getView again, so rows show the new list's
        // contents.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered, and its holder is then
            // stored as the tag for reuse.
            convertView = LayoutInflater.from(con).inflate(R.layout.item_scene_mode_info, null);
            holder = new ViewHolder();
            holder.m_tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.m_tvEdit = (TextView) convertView.findViewById(R.id.tvEdit);
            holder.m_imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        sceneMode = list.get(position);
        holder.m_tvName.setText(sceneMode.getName());
        // The edit listener reads list.get(position) at click time, so after updateList it sends
        // the scene now at that position.
        holder.m_tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                con.startActivity(new Intent(con, SceneEditActivity.class).putExtra("SceneMode", list.get(position)));
            }
        });
        // 按场景类型选择图标
        if (sceneMode.getModeType().equals("1")) {
            holder.m_imgIcon.setImageResource(R.drawable.img_scene_goouthome);
        } else if (sceneMode.getModeType().equals("2")) {
            holder.m_imgIcon.setImageResource(R.drawable.img_scene_gohome);
        } else if (sceneMode.getModeType().equals("3")) {
            holder.m_imgIcon.setImageResource(R.drawable.img_scene_qichuang);
        } else if (sceneMode.getModeType().equals("4")) {
            holder.m_imgIcon.setImageResource(R.drawable.img_scene_shuimian);
        } else if (sceneMode.getModeType().equals("5")) {
            holder.m_imgIcon.setImageResource(R.drawable.img_scene_guanying);
        } else if (sceneMode.getModeType().equals("6")) {
            holder.m_imgIcon.setImageResource(R.drawable.img_scene_canyin);
        } else {
            holder.m_imgIcon.setImageResource(R.drawable.img_scene_definal);
        }

        return convertView;
    }

    /**
     * Holds the row's name, edit and icon views so recycled rows skip findViewById.
     */
    private class ViewHolder {

        private TextView m_tvName;
        private TextView m_tvEdit;
        private ImageView m_imgIcon;
    }
}
