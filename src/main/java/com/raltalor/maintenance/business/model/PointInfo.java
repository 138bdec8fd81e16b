/*
 * A map coordinate in latitude and longitude with its address text.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;

/**
 * 地图坐标点
 */
public class PointInfo implements Serializable {
	private static final long serialVersionUID = 1753750437016966427L;
	public double lat;
	public double lng;
	public String address;
}
