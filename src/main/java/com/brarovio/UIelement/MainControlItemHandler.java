/*
 * A SAX handler that turns each contain_items element into a MainControlItemModel and appends it
 * to the caller's list. Fields are filled from the text of the child tags contain_package,
 * contain_uri, versionCode, url and ReadMe. The current tag name is held in preTAG and its text in
 * a buffer, because the parser may deliver one tag's text across several characters() calls. Tags
 * are compared by localName, which the namespace-aware parser in GetUpdateData supplies.
 */
package com.brarovio.UIelement;

import android.util.Log;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MainControlItemHandler extends DefaultHandler {

	private boolean OUTPUT_LOG = false;
	private static final String ITEM_BEGIN = "contain_items";
	private static final String LABLE_PACKAGE_NAME = "contain_package";
	private static final String LABLE_PACKAGE_URL = "contain_uri";
	private static final String LABLE_CUR_VERSION = "versionCode";
	private static final String LABLE_UPDATE_URL = "url";
	private static final String LABLE_UPDATE_README = "ReadMe";
	private List<MainControlItemModel> itemList;
	private MainControlItemModel item; // 实体类对象
	private String preTAG;// 用来标记前一个标签名
	private StringBuilder text = new StringBuilder();// 当前标签已读到的文本，可分多次送达

	/**
	 * This constructor leaves itemList null, so closing a contain_items element would throw; the
	 * list constructor is the one GetUpdateData uses.
	 */
	public MainControlItemHandler() {

	}

	public MainControlItemHandler(List<MainControlItemModel> itemList) {
		this.itemList = itemList;
	}

	@Override
	public void startDocument() throws SAXException {
		if (OUTPUT_LOG) {
			Log.i("MainControlItemHandler",
					"MainControlItemHandler=>startDocument(): 文档开始");
		}
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (OUTPUT_LOG) {
			Log.i("MainControlItemHandler",
					"MainControlItemHandler=>startElement(): localName = "
							+ localName);
		}
		preTAG = localName;
		// The buffer is cleared at every opening tag, so text from an earlier tag never runs into
		// the next one.
		text.setLength(0);

		if (ITEM_BEGIN.equals(localName)) {// 一个条目开始
			item = new MainControlItemModel();
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endDocument() throws SAXException {
		if (OUTPUT_LOG) {
			Log.i("MainControlItemHandler",
					"MainControlItemHandler=>endDocument(): 文档结束");
		}
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing the tag at the close means whitespace between elements reaches no field.
		preTAG = "";

		if (ITEM_BEGIN.equals(localName)) {
			// The object is added when its closing tag arrives, so an entry cut off mid-document
			// is never listed.
			itemList.add(item);// 将实体类加入列表
			if (OUTPUT_LOG) {
				Log.i("MainControlItemHandler",
						"MainControlItemHandler=>endElement(): 一个元素解析完成");
			}
		}
		super.endElement(uri, localName, qName);

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Each call re-sets the field to all text so far: "com.app" delivered as "com." then "app"
		// first sets "com." and then "com.app".
		String dateString = text.append(ch, start, length).toString();
		if (OUTPUT_LOG) {
			Log.i("MainControlItemHandler",
					"MainControlItemHandler=>characters(): dateString  = "
							+ dateString);
		}
		if (LABLE_PACKAGE_NAME.equals(preTAG)) {
			item.setPackageName(dateString);
			if (OUTPUT_LOG) {
				Log.i("MainControlItemHandler",
						"MainControlItemHandler=>characters(): setPakageName = "
								+ item.getPackageName());
			}
		} else if (LABLE_PACKAGE_URL.equals(preTAG)) {
			item.setPackageUrl(dateString);
			if (OUTPUT_LOG) {
				Log.i("MainControlItemHandler",
						"MainControlItemHandler=>characters(): setPakageUrl = "
								+ item.getPackageUrl());
			}
		} else if (LABLE_CUR_VERSION.equals(preTAG)) {
			item.setCurVersion(dateString);
			if (OUTPUT_LOG) {
				Log.i("MainControlItemHandler",
						"MainControlItemHandler=>characters(): setCurVersion = "
								+ item.getCurVersion());
			}
		} else if (LABLE_UPDATE_README.equals(preTAG)) {
			item.setUpdateReadMe(dateString);
			if (OUTPUT_LOG) {
				Log.i("MainControlItemHandler",
						"MainControlItemHandler=>characters(): setUpdateReadMe = "
								+ item.getUpdateReadMe());
			}
		} else if (LABLE_UPDATE_URL.equals(preTAG)) {
			item.setUpdateUrl(dateString);
			if (OUTPUT_LOG) {
				Log.i("MainControlItemHandler",
						"MainControlItemHandler=>characters(): setUpdateUrl = "
								+ item.getUpdateUrl());
			}
		}
		super.characters(ch, start, length);
	}

	/**
	 * Returns the same list passed to the constructor, which is already filled during parsing.
	 */
	public List<MainControlItemModel> getItemList() {
		return itemList;
	}
}
