package com.raltalor.maintenance.business.model;

/**
 * order.schedule 的一行，与 StatisticsdetailInfo 相同，可直接交给 OrderListAdapter
 */
public class OrderScheduleInfo extends StatisticsdetailInfo {
	/**
	 * Own UID, since serialization checks each class in the hierarchy separately.
	 */
	private static final long serialVersionUID = -3469734447250058601L;
}
