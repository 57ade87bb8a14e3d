/*
 * Pairs an integer device-type code with a Chinese display name for each kind of device.
 * getDeviceTypeName turns a code back into a name, but only through a fixed switch, not through
 * the constants' own codes.
 */
package com.selrelio.smsmaster.data;

public enum DeviceType {

    DEVICE_LIGHT(1, "开关"),
    DEVICE_LIGHT_adjust(2, "球泡灯"),
    DEVICE_CURTAIN(3, "窗帘"),
    DEVICE_LOCK(4, "门锁"),
    DEVICE_Five_In_One_Switch(5, "五合一开关"),
    DEVICE_Five_In_One_Adjust(6, "五合一可调光"),
    DEVICE_Five_In_One_Rolling(7, "卷闸门"),
    DEVICE_Five_In_One_Retractable(8, "伸缩门"),
	DEVICE_Water_Switch(9, "水阀");
    private int deviceType;
    private String deviceName;

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Changes the code on the constant itself, so every user of that constant sees the new value.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    DeviceType(int deviceType, String deviceName) {
        this.deviceType = deviceType;
        this.deviceName = deviceName;
    }

    /**
     * Only codes 1, 2 and 3 are resolved, through the matching constants. Any other code,
     * including 4 to 9, falls to the default string. For example, type 5 returns the fallback
     * name, not the five-in-one switch name.
     */
    public static String getDeviceTypeName(int type) {
        String deviceTypeName;
        switch (type) {
            case 1:
                deviceTypeName = DEVICE_LIGHT.getDeviceName();
                break;
            case 2:
                deviceTypeName = DEVICE_LIGHT_adjust.getDeviceName();
                break;
            case 3:
                deviceTypeName = DEVICE_CURTAIN.getDeviceName();
                break;
            default:
                deviceTypeName = "缺省";
                break;
        }
        return deviceTypeName;

    }

}
