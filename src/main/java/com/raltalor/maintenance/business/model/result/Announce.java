/*
 * One announcement with its id, title, content and a numeric creation time.
 */
package com.raltalor.maintenance.business.model.result;

import java.io.Serializable;

public class Announce implements Serializable{
		
	public int id;
	
	public String title;
	
	public String content;
	
	public long creatTime;
}
