/*
 * Checks how SearchDataInfo is built from a map suggestion: the address joins city, district and
 * title, and the other fields are copied. Coordinates are taken only when the suggestion carries a
 * location object.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;

import com.raltalor.maintenance.business.model.map.SearchDataInfo;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

import org.junit.Test;

public class SearchDataInfoTest {

	@Test
	public void buildsFromAPlaceSuggestion() {
		SuggestionResultObject.SuggestionData place = new SuggestionResultObject.SuggestionData();
		place.title = "维多利广场";
		place.city = "广州市";
		place.district = "天河区";
		place.type = 2;
		SearchDataInfo info = new SearchDataInfo(place);
		assertEquals("广州市天河区维多利广场", info.address);
		assertEquals("维多利广场", info.title);
		assertEquals("天河区", info.district);
		assertEquals(2, info.type);
		// no location: the point stays 0,0
		assertEquals(0, info.lat + info.lng, 0);

		// The delta of 0 requires the coordinates to come through unchanged.
		place.object = new SuggestionResultObject.Location();
		place.object.lat = 23.1375;
		place.object.lng = 113.3218;
		info = new SearchDataInfo(place);
		assertEquals(23.1375, info.lat, 0);
		assertEquals(113.3218, info.lng, 0);
	}
}
