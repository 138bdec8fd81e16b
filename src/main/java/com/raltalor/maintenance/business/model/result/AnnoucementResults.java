/*
 * Response whose data is a single integer, next to the inherited code and message.
 */
package com.raltalor.maintenance.business.model.result;

public class AnnoucementResults extends BaseResult {
	
	public int data;
}
