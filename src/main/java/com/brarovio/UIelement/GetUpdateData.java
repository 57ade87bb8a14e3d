/*
 * Downloads an XML list of app entries from dataCtrol.UPDATE_APP_URL and parses it with
 * MainControlItemHandler into MainControlItemModel objects. It then looks for the entry whose
 * package name matches this app, or the test name when ConstDefine's flag is set. The matching
 * entry's readme and URL are saved to private preferences. If that entry's versionCode is above
 * the stored version, DownLoadManager shows the update prompt. Everything runs from the
 * constructor, so building one performs network I/O; that is why AppUpdateTask creates it in
 * doInBackground.
 */
package com.brarovio.UIelement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.syviro.team.ctrol.dataCtrol;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GetUpdateData {

	private int curVersion;
	private boolean OPEN_DEBUG_LOG = false;
	private Context mContext = null;
	private SharedPreferences mSettings = null;
	private SharedPreferences.Editor mEditor = null;

	public GetUpdateData(Context context) {
		mContext = context;
		mSettings = mContext.getSharedPreferences(
				ConstDefine.SHAREFRENCE_SETTING, Context.MODE_PRIVATE);
		mEditor = mSettings.edit();
		this.initDataFromWeb();
	}

	public void initCurVersion() {
	}

	public boolean initDataFromWeb() {

		boolean find_data_flag = false;// 找到数据
		String curPackageName = mContext.getPackageName();
		// The stored version string falls back to dataCtrol.CUR_VERSION. A non-numeric value makes
		// parseInt throw, and nothing here catches it.
		curVersion = Integer.parseInt(mSettings.getString(
				ConstDefine.CUR_SHAREN_APP_VERSTION, dataCtrol.CUR_VERSION));
		if (OPEN_DEBUG_LOG) {
			Log.i("GetUpdateData", "curPackageName = " + curPackageName);
		}

		// After a network or parse failure this list is empty or holds only the entries parsed
		// before the error, so the loop may match nothing.
		List<MainControlItemModel> items = getTotalAppUrl();
		Iterator<MainControlItemModel> iter = items.iterator();

		while (iter.hasNext()) {
			MainControlItemModel item = iter.next();
			if (OPEN_DEBUG_LOG) {
				Log.i("GetUpdateData", item.getPackageName() + " "
						+ item.getPackageUrl());
			}
			// The test flag only chooses which package name is matched; both branches then do the
			// same work.
			if (ConstDefine.OPEN_TEST_PACK_NAME) {
				// 测试模式下按测试包名匹配
				if (item.getPackageName().equals(
						ConstDefine.TEST_PACKAGE_NAME)) {
					find_data_flag = true;
					mEditor.putString(ConstDefine.CUR_SHAREN_APP_UPDATE_README,
							item.getUpdateReadMe());
					mEditor.putString(ConstDefine.CUR_SHAREN_APP_UPDATE_URL,
							item.getUpdateUrl());
					mEditor.commit();
					// For example, with a stored version of 5, an entry with versionCode 6 shows
					// the prompt, while 5 does not. The readme and URL are saved either way, and
					// every matching entry repeats both steps.
					if (Integer.parseInt(item.getCurVersion()) > curVersion) {
						DownLoadManager downloadManager = new DownLoadManager();
						downloadManager.DownLoadUpdate(mContext,
								item.getUpdateUrl(),
								item.getUpdateReadMe(),
								Integer.parseInt(item.getCurVersion()));
					}
				}
			} else {
				if (item.getPackageName().equals(curPackageName)) {
					find_data_flag = true;
					mEditor.putString(ConstDefine.CUR_SHAREN_APP_UPDATE_README,
							item.getUpdateReadMe());
					mEditor.putString(ConstDefine.CUR_SHAREN_APP_UPDATE_URL,
							item.getUpdateUrl());
					mEditor.commit();
					if (Integer.parseInt(item.getCurVersion()) > curVersion) {
						DownLoadManager downloadManager = new DownLoadManager();
						downloadManager.DownLoadUpdate(mContext,
								item.getUpdateUrl(),
								item.getUpdateReadMe(),
								Integer.parseInt(item.getCurVersion()));
					}
				}
			}
			if (OPEN_DEBUG_LOG) {
				Log.i("GetUpdateData",
						"cur_app_versio = " + item.getCurVersion());
				Log.i("GetUpdateData",
						"update_readme = " + item.getUpdateReadMe());
				Log.i("GetUpdateData", "update_url = " + item.getUpdateUrl());
			}
		}
		// True once any entry matched, even when no newer version was found.
		return find_data_flag;
	}

	private List<MainControlItemModel> getTotalAppUrl() {
		if (OPEN_DEBUG_LOG) {
			Log.i("GetUpdateData", "GetUpdateData=>getTotalAppUrl(): entry");
		}
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		List<MainControlItemModel> items = new ArrayList<MainControlItemModel>();
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(dataCtrol.UPDATE_APP_URL);
			HttpParams httpParameters = client.getParams();
			// Connecting and each read wait at most 3 seconds before throwing into the catch
			// below.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			InputStream instream = entity.getContent();
			// The body is decoded as GBK whatever charset the server declares.
			InputStreamReader isr = new InputStreamReader(instream, "GBK");
			// SAX解析XML
			SAXParser sp = spf.newSAXParser();
			XMLReader xmlreader = sp.getXMLReader();
			// 不解析外部实体
			xmlreader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			xmlreader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			// 引入自定义事件处理
			MainControlItemHandler handler = new MainControlItemHandler(
					items);
			xmlreader.setContentHandler(handler);
			InputSource is = new InputSource(isr);
			xmlreader.parse(is);

		} catch (Exception ex) {
			// Any failure, from the network or the parser, is only logged, and the list gathered
			// so far is still returned.
			Log.e("GetUpdateData", "GetUpdateData=>getTotalAppUrl():"
					+ "exception = " + ex.getMessage());
		} finally {
			// 关闭连接，释放响应流
			client.getConnectionManager().shutdown();
		}
		return items;
	}

}
