/*
 * Holds one place picked from a map suggestion search, copied out of a SuggestionData result so it
 * can travel as a Serializable value.
 */
package com.raltalor.maintenance.business.model.map;

import com.tencent.lbssearch.object.result.SuggestionResultObject;

import java.io.Serializable;

public class SearchDataInfo implements Serializable {

	private static final long serialVersionUID = 4351056563934582255L;
	public String title;
	public String province;
	public String city;
	public String district;
	public String address;
	public double lat;
	public double lng;
	public long id;
	public int type;

	public SearchDataInfo() {

	}

	public SearchDataInfo(SuggestionResultObject.SuggestionData suggestionData) {

		title = suggestionData.title;
		// Plain concatenation with no separator, so city "A", district "B" and title "C" give
		// "ABC"; province, city and id keep their defaults.
		address = suggestionData.city + suggestionData.district
				+ suggestionData.title;
		type = suggestionData.type;
		district = suggestionData.district;

		// Without a location object, lat and lng stay at 0.0.
		if (suggestionData.object != null) {
			lat = suggestionData.object.lat;
			lng = suggestionData.object.lng;
		}
	}

}
