/*
 * Holds one parsed entry as five strings, each null until MainControlItemHandler sets it. The
 * version stays text and is converted with parseInt by GetUpdateData.
 */
package com.brarovio.UIelement;

public class MainControlItemModel {

	/**
	 * The fields are package-private, so classes in this package can also read them directly.
	 */
	String CurVersion;
	String UpdateUrl;
	String UpdateReadMe;
	String PackageName;
	String PackageUrl;

	public MainControlItemModel() {
	}

	public String getCurVersion() {
		return CurVersion;
	}

	public void setCurVersion(String curVersion) {
		CurVersion = curVersion;
	}

	public String getUpdateUrl() {
		return UpdateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		UpdateUrl = updateUrl;
	}

	public String getUpdateReadMe() {
		return UpdateReadMe;
	}

	public void setUpdateReadMe(String updateReadMe) {
		UpdateReadMe = updateReadMe;
	}

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		PackageName = packageName;
	}

	public String getPackageUrl() {
		return PackageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		PackageUrl = packageUrl;
	}
}
