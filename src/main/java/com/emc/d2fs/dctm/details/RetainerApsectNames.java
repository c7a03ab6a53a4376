/*
 * Maps each of three object kinds, folder, document and lightweight object, to the name of its
 * markup-coordinator aspect.
 */
package com.emc.d2fs.dctm.details;

public enum RetainerApsectNames {
	FOLDER ("dmc_folder_markup_coordinator"),
	DOCUMENT ("dmc_markup_coordinator"),
	LWOBJECTS ("dmc_lso_markup_coordinator");
	
	private String aspectName;

	private RetainerApsectNames(String aspectName) {
		this.aspectName=aspectName;
	}

	public String getAspectName() {
		return aspectName;
	}
}
