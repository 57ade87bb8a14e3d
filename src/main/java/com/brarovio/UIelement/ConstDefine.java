/*
 * Preference keys and the preference file name shared by GetUpdateData, plus a switch that makes
 * it match a fixed package name instead of the app's own.
 */
package com.brarovio.UIelement;

public class ConstDefine {

	// 更新相关的
	public static final String CUR_SHAREN_APP_UPDATE_README = "update_readme";
	public static final String CUR_SHAREN_APP_UPDATE_URL = "update_url";
	public static final String CUR_SHAREN_APP_VERSTION = "cur_app_versio";
	public static final String SHAREFRENCE_SETTING = "brarovio_private_setting";

	// 测试URL的参数设置
	public static boolean OPEN_TEST_PACK_NAME = false;// 增加测试的标志位
	public static String TEST_PACKAGE_NAME = "com.brarovio.dreamdictionary";// 包名
}
