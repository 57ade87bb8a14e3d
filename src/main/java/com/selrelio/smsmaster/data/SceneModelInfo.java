package com.selrelio.smsmaster.data;

import java.io.Serializable;

/**
 * One scene of the SceneManageInfo table; passed between screens as the extra "SceneMode".
 */
public class SceneModelInfo implements Serializable {
	private int id;
	private String name;
	private String modeType;

	public SceneModelInfo(int id, String name, String modeType) {
		this.id = id;
		this.name = name;
		this.modeType = modeType;
	}

	/**
	 * A scene not stored yet: the table's AUTOINCREMENT gives its id.
	 */
	public SceneModelInfo(String name, String modeType) {
		this.name = name;
		this.modeType = modeType;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModeType() {
		return modeType;
	}
}
