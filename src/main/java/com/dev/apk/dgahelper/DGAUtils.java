/*
 * Shared constants: two service URLs, a default map centre, two zoom levels, two travel mode
 * strings, JSON keys for offers and points, a search radius and four point category codes.
 */
package com.dev.apk.dgahelper;

public class DGAUtils {
	public static final String DGA_URL_OFFERS = "http://offers.example/Services/GetOffers.ashx?bid=dga";
	public static final String DGA_URL = "http://points.example/Services/JsonHandler.ashx?";

	// Default source location
	public static final double DEFAULT_SOURCE_LAT = 41.3279832536076;
	public static final double DEFAULT_SOURCE_LNG = 19.81825143164893;
	/**
	 * The map of all points opens at this zoom.
	 */
	public static final double CAMERA_ZOOMING = 7.5;
	/**
	 * DirectionsMap casts this to float and zooms to it on a route's start, closer than the
	 * all-points view.
	 */
	public static final double CAMERA_ZOOMING_DIR = 13.0;
	public static final String MODE_WALKING = "walking";
	public static final String MODE_DRIVING = "driving";
	
	// JSON Node of Offer
	public static final String TAG_TITLE_OFFER = "Title";	
	// JSON Node Tags of Points
	public static final String TAG_ID = "Id";
	/**
	 * Same key as TAG_TITLE_OFFER, so one "Title" field name serves both offers and points;
	 * AlbaniaMapPoints also reuses these tags as Bundle keys.
	 */
	public static final String TAG_TITLE = "Title";
	public static final String TAG_DESC = "ShortDesc";
	public static final String TAG_CONTET = "Content";
	public static final String TAG_LAT = "Lat";
	public static final String TAG_LNG = "Lng";
	public static final String TAG_PHOTOURL = "PhotoUrl";
	public static final String TAG_LINK = "Link";
	public static final String TAG_CATEGORY = "CategoryCode";
	
	
	public static final int DGA_SEARCH_RADIOUS = 1000;
	/**
	 * AlbaniaMapPoints and ListPointAllAdapter switch on these four codes; a code matching none
	 * gets no marker icon or row image.
	 */
	public static final String DGA_UNIT = "DGA_UNIT";
	public static final String DGA_SHOP = "DGA_SHOP_IN_SHOP";
	public static final String DGA_DISTRIBUTOR = "DGA_AUTH_DISTRIBUTOR";
	public static final String DGA_SALE = "DGA_SALE_POINT";
}
