/*
 * Holds one shop point as fields that only the constructor sets, with a getter for each field
 * except the id. Coordinates are plain doubles, and any string may be null.
 */
package com.dev.apk.dga;

/**
 * One shop point from the web service.
 */
public class Dga {
	/**
	 * The id is stored but has no getter, so no caller outside this class can read it.
	 */
	private int id;
	private String title;
	private String desc;
	/**
	 * getCategoryCode reads this field; it is the one getter whose name differs from its field.
	 */
	private String category_code;
	private String content;
	private double latitude;
	private double longitude;
	private String photoUrl;

	public Dga(int id, String title, String desc, String category_code, String content, double latitude, double longitude, String photoUrl){
		this.id=id;
		this.title=title;
		this.desc=desc;
		this.category_code=category_code;
		this.content=content;
		this.latitude=latitude;
		this.longitude=longitude;
		this.photoUrl=photoUrl;
	}

	public String getTitle(){
		return title;
	}

	public String getDesc(){
		return desc;
	}

	public String getCategoryCode(){
		return category_code;
	}

	public String getContent(){
		return content;
	}

	public double getLatitude(){
		return latitude;
	}

	public double getLongitude(){
		return longitude;
	}

	public String getPhotoUrl(){
		return photoUrl;
	}
}
