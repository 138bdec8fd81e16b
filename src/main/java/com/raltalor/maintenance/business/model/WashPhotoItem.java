/*
 * An uploaded photo-check item: its id and its list of image strings.
 */
package com.raltalor.maintenance.business.model;

import java.io.Serializable;
import java.util.List;

/**
 * 检验拍照上传的一项
 */
public class WashPhotoItem implements Serializable {
	private static final long serialVersionUID = 922434693346851855L;
	public int id;
	public List<String> Img;
}
