/*
 * Holds the current app version number and the address checked for updates.
 */
package com.syviro.team.ctrol;

public class dataCtrol {
// 当前版本
public static String CUR_VERSION = "1";// 当前版本号
public static String UPDATE_APP_URL = "http://updates.example/update/main_updatex.xml"; // 应用版本检测地址
}
