/*
 * Holds the content-provider contract for four tables: devices, rooms, timers and clock devices.
 * Each nested class gives its table's authority, table name, content URI, default sort order and
 * column names. It also gives COLUMN_NAME_* aliases that resolve to the same strings.
 * DataBaseManager builds its projections, selections and per-row URIs from these constants. Every
 * column is stored as text except the timer days, which are a blob.
 */
package com.selrelio.smsmaster.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CommonTable {


    /**
     * MIME type for a multi-row result. DeviceInfo re-exports it below, so the value has to change
     * only here.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.note";

    /**
     * MIME type for a single-row result, re-exported by DeviceInfo.
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.note";

    /**
     * Mirrors only the device table's authority. The room, timer and clock tables each declare
     * their own different authority.
     */
    public static final String AUTHORITY = DeviceInfo.AUTHORITY;

    /**
     * The private constructor keeps this a holder of constants that is never instantiated.
     */
    private CommonTable() {
    }

    //设备表信息
    public static final class DeviceInfo implements BaseColumns {

        /**
         * The private constructor blocks instantiation. Callers use only the static members.
         */
        private DeviceInfo() {
        }

        /**
         * The same authority is written out again literally inside CONTENT_URI below, so changing
         * one without the other makes them disagree.
         */
        public static final String AUTHORITY = "com.skyworth.notepad.provider.NotePad2";
        /**
         * The table name offered by this provider
         * 设备表
         */
        public static final String TABLE_NAME = "notes";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.skyworth.notepad.provider.NotePad2/notes");
        /**
         * 设备默认排序方式
         * 通过id 降序排序
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        /**
         * 设备编号
         * 类型 : text
         */
        public static final String PRODUCT_NUM = "pro_num";

        /**
         * 设备名称
         * 类型 : text
         */
        public static final String PRODUCT_NAME = "pro_name";

        /**
         * 设备密码
         * 类型 : text
         */
        public static final String PRODUCT_PASSWORD = "pro_password";

        /**
         * 房间区域
         * 类型 : text
         */
        public static final String PRODUCT_AREA = "pro_area";

        /**
         * 开关状态
         * 类型 : text
         */
        public static final String PRODUCT_ONOFF = "pro_onoff";

        /**
         * 秘钥
         * 类型 : text
         */
        public static final String PRODUCT_SIGN = "pro_sign";

        /**
         * 光层级数
         * 类型 : text
         */
        public static final String PRODUCT_ADJUST = "pro_adjust";

        /**
         * 删除 : true为删除
         * 类型 : text
         */
        public static final String PRODUCT_DEL = "pro_del";

        /**
         * 同步信息 : true为同步
         * 类型 : text
         */
        public static final String PRODUCT_SYN = "pro_syn";

        /**
         * 设备类型
         * 类型 : text
         */
        public static final String PRODUCT_TYPE = "pro_type";

        /**
         * 联动设备
         * 类型 : text
         */
        public static final String PRODUCT_CONNECT = "pro_con";

        /**
         * 级别
         * 类型 : text
         */
        public static final String PRODUCT_LEVEL = "pro_level";

        /**
         * Each alias resolves to the same string as its PRODUCT_* constant, so either name
         * addresses the same column. _ID comes from BaseColumns and is "_id", which the per-row
         * URIs and the sort orders rely on.
         */
        public static final String NOTE_TABLE_NAME = TABLE_NAME;
        public static final String COLUMN_NAME__ID = _ID;
        public static final String COLUMN_NAME_DEVICE_NUM = PRODUCT_NUM;
        public static final String COLUMN_NAME_DEVICE_NAME = PRODUCT_NAME;
        public static final String COLUMN_NAME_DEVICE_PASSWORD = PRODUCT_PASSWORD;
        public static final String COLUMN_NAME_DEVICE_AREA = PRODUCT_AREA;
        public static final String COLUMN_NAME_DEVICE_ONOFF = PRODUCT_ONOFF;
        public static final String COLUMN_NAME_DEVICE_SIGN = PRODUCT_SIGN;
        public static final String COLUMN_NAME_DEVICE_ADJUST = PRODUCT_ADJUST;
        public static final String COLUMN_NAME_DEVICE_DEL = PRODUCT_DEL;
        public static final String COLUMN_NAME_DEVICE_SYN = PRODUCT_SYN;
        public static final String COLUMN_NAME_DEVICE_TYPE = PRODUCT_TYPE;
        public static final String COLUMN_NAME_DEVICE_CON = PRODUCT_CONNECT;
        /**
         * Alias of the level column, "pro_level", despite the NOTE in its name.
         */
        public static final String COLUMN_NAME_NOTE_LEVEL = PRODUCT_LEVEL;
        /**
         * Re-exported so code that holds only DeviceInfo can reach the shared MIME types.
         */
        public static final String CONTENT_TYPE = CommonTable.CONTENT_TYPE;
        public static final String CONTENT_ITEM_TYPE = CommonTable.CONTENT_ITEM_TYPE;

    }


    //房间表信息
    public static final class RoomInfo implements BaseColumns {

        /**
         * As with the device table, this authority is repeated literally in CONTENT_URI. The two
         * strings must be kept in step by hand.
         */
        public static final String AUTHORITY = "com.skyworth.notepad.provider.roominfo";
        /**
         * The table name offered by this provider
         * 房间表
         */
        public static final String TABLE_NAME = "roominfo";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.skyworth.notepad.provider.roominfo/roominfo");
        /**
         * 设备默认排序方式
         * 通过id 升序排序
         */
        public static final String DEFAULT_SORT_ORDER = "_id ASC";

        /**
         * 房间名称
         * 类型 : text
         */
        public static final String ROOM_NAME = "room_name";

        /**
         * The aliases resolve to "roominfo", "_id" and "room_name". They are the same strings as
         * the constants above.
         */
        public static final String NOTE_TABLE_NAME = TABLE_NAME;
        public static final String COLUMN_NAME__ID = _ID;
        public static final String COLUMN_NAME_ROOM_NAME = ROOM_NAME;

    }


    /**
     * One row per timer. DataBaseManager turns these rows into Alarm objects and stores the on/off
     * state as the text "true" or "false". TIMER_DAYS is the only blob column. It holds a
     * Java-serialized Alarm.Day array.
     */
    public static final class TimerInfo implements BaseColumns {

        /**
         * Repeated literally in CONTENT_URI below, so the two must change together.
         */
        public static final String AUTHORITY = "com.skyworth.notepad.provider.timerinfo";
        /**
         * The table name offered by this provider
         * 定时信息表
         */
        public static final String TABLE_NAME = "timerinfo";
        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.skyworth.notepad.provider.timerinfo/timerinfo");
        /**
         * 设备默认排序方式
         * 通过id 降序排序
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        /**
         * 定时器号
         * 类型 : text
         */
        public static final String TIMER_DEVICE = "timer_device";

        /**
         * 设备号
         * 类型 : text
         */
        public static final String TIMER_NUM = "timer_num";

        /**
         * 定时器状态
         * 类型 : text
         */
        public static final String TIMER_STATUS = "timer_status";

        /**
         * 定时 时间
         * 类型 : text
         */
        public static final String TIMER_TIME = "timer_time";

        /**
         * 重复
         * 类型 : blob
         */
        public static final String TIMER_DAYS = "timer_days";

        /**
         * 动作
         * 类型 : text
         */
        public static final String TIMER_MOVE = "timer_move";
        
        /**
         * 定时关闭和开启
         * 类型 : text
         */
        public static final String TIMER_ACTION = "timer_action";

        /**
         * Each alias holds the same column string as the constant it names, for example
         * COLUMN_NAME_TIMER_DAYS is "timer_days".
         */
        public static final String NOTE_TABLE_NAME = TABLE_NAME;
        public static final String COLUMN_NAME__ID = _ID;
        public static final String COLUMN_NAME_TIMER_DEVICE = TIMER_DEVICE;
        public static final String COLUMN_NAME_TIMER_NUM = TIMER_NUM;
        public static final String COLUMN_NAME_TIMER_STATUS = TIMER_STATUS;
        public static final String COLUMN_NAME_TIMER_TIME = TIMER_TIME;
        public static final String COLUMN_NAME_TIMER_DAYS = TIMER_DAYS;
        public static final String COLUMN_NAME_TIMER_MOVE = TIMER_MOVE;
        public static final String COLUMN_NAME_TIMER_ACTION = TIMER_ACTION;
    }

    /**
     * 时钟设备表信息
     */
    public static final class ClockInfo implements BaseColumns {


        public static final String AUTHORITY = "com.skyworth.notepad.provider.clockdevice";

        /**
         * The table name offered by this provider
         * 时钟设备表
         */
        public static final String TABLE_NAME = "clockdevice";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        /**
         * 设备默认排序方式
         * 通过id 降序排序
         */
        public static final String DEFAULT_SORT_ORDER = "_id DESC";

        /**
         * 设备名称
         * 类型 : text
         */
        public static final String NAME = "name";

        /**
         * 等级
         * 类型 : text
         */
        public static final String LEVEL = "repeat";

        /**
         * 时间
         * 类型 : text
         */
        public static final String TITLE = "time";

        /**
         * The column strings come from the values, not the Java names. COLUMN_NAME_CLOCK_DEVICE is
         * "name", COLUMN_NAME_CLOCK_TIME is TITLE's "time", and COLUMN_NAME_CLOCK_REPEAT is
         * LEVEL's "repeat".
         */
        public static final String NOTE_TABLE_NAME = TABLE_NAME;
        public static final String COLUMN_NAME__ID = _ID;
        public static final String COLUMN_NAME_CLOCK_DEVICE = NAME;
        public static final String COLUMN_NAME_CLOCK_TIME = TITLE;
        public static final String COLUMN_NAME_CLOCK_REPEAT = LEVEL;

    }


}
