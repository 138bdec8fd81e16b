/*
 * One photo-check item: the goods it checks and the server's images string, plus device-only check
 * state and a local image list.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 检验拍照项
 */
public class OrderServiceExpandInfo implements Serializable {
	private static final long serialVersionUID = -1031467479514816763L;
	public int id;
	public Goods expandGoods;
	public String images;
	// 以下仅本地
	public boolean isChecked;
	public ArrayList<String> localImages;
}
