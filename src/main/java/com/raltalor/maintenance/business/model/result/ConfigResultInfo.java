/*
 * Response to the app initialisation call; O2OService stores its data, including serviceTel, in
 * preferences.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.ConfigInfo;

public class ConfigResultInfo extends BaseResult {
	private static final long serialVersionUID = 4089453063810540343L;

	public ConfigInfo data;
}
