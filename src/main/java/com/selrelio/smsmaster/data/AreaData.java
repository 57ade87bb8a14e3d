package com.selrelio.smsmaster.data;

/**
 * One row of the areasInf table: an area's id and its name.
 */
public class AreaData {
	private String areaID;
	private String areaName;

	public AreaData(String areaID, String areaName) {
		this.areaID = areaID;
		this.areaName = areaName;
	}

	public String getAreaID() {
		return areaID;
	}

	public String getAreaName() {
		return areaName;
	}
}
