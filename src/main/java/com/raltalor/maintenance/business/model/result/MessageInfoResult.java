/*
 * Response whose data holds a list of MessageInfo entries, next to the inherited code and message.
 */
package com.raltalor.maintenance.business.model.result;

import com.raltalor.maintenance.business.model.MessageInfo;

import java.util.List;

public class MessageInfoResult extends BaseResult {
	private static final long serialVersionUID = -3454077025954512613L;

	public List<MessageInfo>  data;
}
