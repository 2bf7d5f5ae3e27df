/*
 * Immutable menu entry holding an image resource id, a display name and the code MenuList switches
 * on to pick an action.
 */
package com.dev.apk.dganew;

public class MenuItemList {
	private int image_id;
	private String name;
	private String code;
	
	public MenuItemList(int image_id, String name, String code){
		this.image_id=image_id;
		this.name=name;
		this.code=code;
	}
	
	public int getImageId(){
		return image_id;
	}
	
	public String getName(){
		return name;
	}
	
	public String getCode(){
		return code;
	}
}
