// Stand-in for the Tencent map search SDK's SuggestionResultObject: only the fields this app reads.
package com.tencent.lbssearch.object.result;

public class SuggestionResultObject {
	public static class SuggestionData {
		public String title;
		public String city;
		public String district;
		public int type;
		public Location object;
	}

	public static class Location {
		public double lat;
		public double lng;
	}
}
