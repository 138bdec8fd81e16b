/*
 * Request body for checking service photos: the order id, a barcode and the list of photo items
 * for that order.
 */
package com.raltalor.maintenance.business.model.request;

import com.raltalor.maintenance.business.model.WashPhotoItem;

import java.io.Serializable;
import java.util.List;

public class CheckPhotosRequest implements Serializable {
	private static final long serialVersionUID = -3032795558842183665L;

	public List<WashPhotoItem> orderServiceExpand;

	public int orderId;

	public String barcode;

}
