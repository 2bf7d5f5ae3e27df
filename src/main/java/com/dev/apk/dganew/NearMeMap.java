/*
 * Shows a map of points near the user and rotates a banner of offer links under it. onCreate first
 * reads the offers that the application object holds and starts a five-second banner loop. It then
 * takes the GPS position when it can get one, centres the map there, and starts a background
 * download of points within a radius of the same coordinates. When the download ends, displayMap
 * draws one marker per point, with an icon chosen by category. Tapping a marker's info window
 * opens PointDetails with that point's fields and icon. The list of points and the marker map are
 * shared, and both use a point's position in the list as its key.
 */
package com.dev.apk.dganew;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dev.apk.dga.AdObject;
import com.dev.apk.dga.Dga;
import com.dev.apk.dga.GeoLocationH;
import com.dev.apk.dga.MyApplicationVariables;
import com.dev.apk.dga.MyLocationH;
import com.dev.apk.dga.R;
import com.dev.apk.dgahelper.ConnectionDetector;
import com.dev.apk.dgahelper.DGAUtils;
import com.dev.apk.dgahelper.JSONParser;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearMeMap extends FragmentActivity {
	
	private GoogleMap googleMap;
	
	ListView listView;
	ProgressDialog mProgressDialog;
	/**
	 * Kept so that onDestroy can cancel the download if the screen closes before it finishes.
	 */
	AsyncTask<String, Void, ArrayList<Dga>> points_task;
	
	ImageButton sugested_buss, all_buss;
	
	/**
	 * Set by the background parse when the point data can't be read, and cleared again once the
	 * connection dialog has been shown.
	 */
	boolean load_failed =false;
	/**
	 * Filled by GetDgaPoints off the main thread and then read on the main thread by displayMap
	 * and the info window listener. A point's position in this list is its key in markerMap.
	 */
	final ArrayList<Dga> dga_points = new ArrayList<Dga>();
	JSONArray dga_items = null;
	
	 private LatLng sourcePosition  = new LatLng(DGAUtils.DEFAULT_SOURCE_LAT,DGAUtils.DEFAULT_SOURCE_LNG); // Latitude and longitude of source marker
 
	 Geocoder geocoder;
	 /**
	  * Set by the info window listener to the list position of the tapped marker. If no marker
	  * matches, it keeps its last value, starting from 0.
	  */
	 Integer index = 0;
	 Marker markerLocation =null;
	 LocationListener locationListener;
   
    @SuppressLint("UseSparseArrays")
	private HashMap < Integer, Marker > markerMap = new HashMap < Integer, Marker > ();
 
    
    private double latitude = DGAUtils.DEFAULT_SOURCE_LAT; // Latitude of map center point, for Tirana
    private double longitude = DGAUtils.DEFAULT_SOURCE_LNG;  // Longitude of map center point, for Tirana

    /**
     * These three parts wrap a link and its title into one anchor element for Html.fromHtml,
     * giving the form <a href="link" style=...>title</a>.
     */
    String pre_part_text = "<a href = \"";
	String middle_part_text = "\" style=\"text-decoration:none\">";
	String last_part_text ="</a>";
	
	//-------------------- Adds PART start ------------------------------
	Location location;
	final ArrayList<AdObject> adds_list = new ArrayList<AdObject>();
	JSONArray adds = null;

	private TextView add_text;
	
	private Handler mHandler;
	private int add_loop;
	
	/**
	 * Shows one offer per run and posts itself again after 5000 ms, so the banner loops until
	 * onDestroy removes the callback. The run counter modulo the offer count picks the offer: with
	 * 3 offers, add_loop 4 gives offer 1. It only starts when the list is non-empty, so the modulo
	 * never divides by zero.
	 */
	private Runnable mUpdate = new Runnable() {
	      public void run() {
	    	  
	    	  add_text.setMovementMethod(LinkMovementMethod.getInstance()); 
	    	  
	    	  int total_ads = adds_list.size();
	    	
	    	  // The link and title are HTML-encoded so that quotes or angle brackets in them can't
	    	  // break the markup. For example, a title "A&B" becomes "A&amp;B", and fromHtml shows
	    	  // it as "A&B" again.
	    	  String text = pre_part_text + TextUtils.htmlEncode(adds_list.get(add_loop % total_ads).getLink()) + middle_part_text + TextUtils.htmlEncode(adds_list.get(add_loop % total_ads).getTitle()) + last_part_text;
	    	  
	    	  Spannable s = (Spannable) Html.fromHtml(text);
	    	  for (URLSpan u: s.getSpans(0, s.length(), URLSpan.class)) {
	    	       // Each link span gets a span that turns off the underline and draws the text
	    	       // white, because the default link style would be underlined.
	    	       s.setSpan(new UnderlineSpan() {
						public void updateDrawState(TextPaint tp) {
	    	                  tp.setUnderlineText(false);
	    	                  tp.setColor(getResources().getColor(R.color.white));
	    	              }
	    	       },  s.getSpanStart(u),  s.getSpanEnd(u), 0);
	    	   }
	    	  add_text.setText(s);
	    	  add_text.startAnimation(AnimationUtils.loadAnimation(NearMeMap.this, R.anim.slide_in_right));
	    	  add_loop++;
	    	    mHandler.postDelayed(this, 5000);
	      }
	};
	JSONArray array_add = null;
	//-------------------- Adds PART end --------------------------------



	
	@SuppressLint({ "NewApi", "DefaultLocale" })
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albania_map_points);
        
        android.app.ActionBar bar = getActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        
        //------------------------- Adds PART start --------------------------
      		add_text = (TextView) findViewById(R.id.ad_text);	

      		// The offers come as a JSON string held by the application object, so this screen does
      		// no network request for them.
      		String adds = ((MyApplicationVariables)this.getApplication()).getOffersArray();
      		try {
  					array_add = new JSONArray(adds);

      			for (int i = 0; i < array_add.length(); i++) {
      			 	          	
      				JSONObject c = array_add.getJSONObject(i);
  					String title = c.getString("Title");
  				    // Upper-cases the first letter of the title. An empty title throws here, which
  				    // ends the loop, but offers parsed before it stay in the list.
  				    title =  title.substring(0, 1).toUpperCase() + title.substring(1);
      				String link = c.getString("Link");
      				adds_list.add(new AdObject(title,link));
      			}	
      				
      		} catch (Exception e) {}
      		
      		if(adds_list.size()>0){
    			// The Handler is created on the main thread, so mUpdate runs there and can change
    			// the TextView.
    			mHandler = new Handler();
    			mHandler.post(mUpdate);
      		}
      		
      	  //------------------------ Adds PART end ---------------------------
      		
      		
      	//------------------------ ----GET GPS Places part --------------------	
      		GeoLocationH myGPS = new GeoLocationH(this);
      		
      		// Without a fix, the default coordinates stay in latitude and longitude, and the
      		// settings alert invites the user to turn on location.
      		if (myGPS.canGetLocation()){
      			myGPS.getLocation();
      			myGPS.UpdateMyLocation();
      			latitude = MyLocationH.getMyLatitude();
      			longitude = MyLocationH.getMyLongitude();
      		}else{
      			myGPS.showSettingsAlert();
      		}
      		 
      //------------------------ ----GET GPS Places part END ----------------	
      		
      		
      //------------------ GET DGA JSON part start ------------------------------
    			String JsonURL = "http://maps.example/Services/JsonHandler.ashx?Lat=" + latitude + "&Lng=" + longitude + "&Radius=" + DGAUtils.DGA_SEARCH_RADIOUS;
           
			// Runs after the location step because it centres the camera on latitude and
			// longitude.
			setMapFeatures();
			
        	points_task = new GetDgaPoints().execute(JsonURL);
       }

       // The banner and the loading stop with the screen, and the loading dialog goes with it
       @Override
       protected void onDestroy() {
    	   if(mHandler != null){
    		   mHandler.removeCallbacks(mUpdate);
    	   }
    	   points_task.cancel(true);
    	   mProgressDialog.dismiss();
    	   super.onDestroy();
       }

       
       private void initilizeMap() {
       	   	
       	if (googleMap == null) {
       		// Looks the map up only once; later calls reuse the map already found.
       		googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById( R.id.map_list)).getMap(); // Gets the map from the XML file
           	
           	// check if map is created successfully or not
           	if (googleMap == null) {
           		Toast.makeText(getApplicationContext(),
                           "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                           .show();
           	}
       		}
       }
      
      
       @Override
       public boolean onCreateOptionsMenu(Menu menu) {
       	
       	// Inflate the menu; this adds items to the action bar if it is present.
       	getMenuInflater().inflate(R.menu.albania_menu, menu);
       	return super.onCreateOptionsMenu(menu);
       }
       
       
       @Override
       public boolean onOptionsItemSelected(MenuItem item) {
           boolean handledItem = true;
           switch (item.getItemId()) {
              case R.id.onSatelite:
            		// The map type is set only when it differs from the one chosen, so choosing
            		// the current type does nothing.
            		if(googleMap != null && googleMap.getMapType()!=GoogleMap.MAP_TYPE_HYBRID){
            			googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            		}
                 break;
              case R.id.onStreet:
            	  if(googleMap != null && googleMap.getMapType()!=GoogleMap.MAP_TYPE_NORMAL){
            		  googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
                 break;
              case R.id.onExit:
              	finish();	
                         break;
              default:
                 // Items not handled here go to the default handling, which sets the return value.
                 handledItem = super.onOptionsItemSelected(item);
                 break;
           }
           return handledItem;
       }
       
       
       public void toggleView() {
    	   // Switches between NORMAL and SATELLITE. Any type other than NORMAL, such as HYBRID
    	   // from the menu, goes to NORMAL.
    	   googleMap.setMapType(googleMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
        }
       
       
       // Method to configure map features
	    private void setMapFeatures() {
			
	    	initilizeMap();
	    	// Without a map there is nothing to set up
	    	if(googleMap == null){
	    		// Returning here leaves googleMap null.
	    		return;
	    	}
	    	
			 googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL); // Set the map type to NORMAL
			 googleMap.setMyLocationEnabled(true);  // Enable the my location layer
			 
			 googleMap.getUiSettings().setZoomControlsEnabled(true);  //Enabled the zoom controls for the map

			 googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			 googleMap.getUiSettings().setCompassEnabled(true);
			 googleMap.getUiSettings().setRotateGesturesEnabled(true);  // Enable rotate gestures
			 googleMap.getUiSettings().setZoomGesturesEnabled(true); // Enable zoom gestures
			   
			 // Stores the centre chosen in onCreate, either the device position or the default
			 // coordinates.
			 sourcePosition = new LatLng(latitude,longitude);
			 
			 // Instantiates a new CameraPosition object
			 CameraPosition cameraPosition = new CameraPosition.Builder().target(sourcePosition).zoom(13).build();   
			 // Zoom level 13 frames an area of a few kilometres around the centre.
			 googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			
	    }

	    
		 // Method to display the location on UI
	    private void displayMap(ArrayList < Dga > dga_points) {
			
			// An exception anywhere in the loop stops marker drawing, and any markers already
			// added stay on the map.
			try{

				//-------------------------------- Points part START-----------------------------------------------
					for (int i = 0; i<dga_points.size(); i ++ ){
						Marker marker = null;
						
						// The category code picks the marker icon. A code with no case adds no
						// marker, and null is stored for its key.
						switch(dga_points.get(i).getCategoryCode())
		              	{
		              	   case "DGA_UNIT" :
		              		   
		              		   	marker = googleMap.addMarker(new MarkerOptions()
			                              	.position(new LatLng(dga_points.get(i).getLatitude(), dga_points.get(i).getLongitude()))
			                               .title(dga_points.get(i).getTitle())
			                               .snippet(dga_points.get(i).getDesc())
			                               .icon(BitmapDescriptorFactory.fromResource(R.drawable.unit)));
		                      markerMap.put(i, marker);
		              		 break;
		              		 
		                  	case "DGA_SALE_POINT" :
		                  		
		                  		marker = googleMap.addMarker(new MarkerOptions()
			                          	.position(new LatLng(dga_points.get(i).getLatitude(), dga_points.get(i).getLongitude()))
			                           
			                           .title(dga_points.get(i).getTitle())
			                           .snippet(dga_points.get(i).getDesc())
			                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.sale_point)));
		                  		
		                  		break;
		                  		
	                    	case "DGA_SHOP_IN_SHOP" :
	                    		
	                    		marker = googleMap.addMarker(new MarkerOptions()
			                          	.position(new LatLng(dga_points.get(i).getLatitude(), dga_points.get(i).getLongitude()))
			                           
			                           .title(dga_points.get(i).getTitle())
			                           .snippet(dga_points.get(i).getDesc())
			                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.shop_in_shop)));
	                    		
	                    		break;
	                    		
		                  	case    "DGA_AUTH_DISTRIBUTOR" :
		                  		
		                  		marker = googleMap.addMarker(new MarkerOptions()
			                          	.position(new LatLng(dga_points.get(i).getLatitude(), dga_points.get(i).getLongitude()))
			                           
			                           .title(dga_points.get(i).getTitle())
			                           .snippet(dga_points.get(i).getDesc())
			                           .icon(BitmapDescriptorFactory.fromResource(R.drawable.distributor)));
		                  		
		                  		break;
	                 
		              	}	
						
						// The key is i, so a marker can be traced back to dga_points.get(i) when
						// its info window is tapped.
						markerMap.put(i, marker);

						// The listener is set again for each point, and each new one replaces the
						// last. They all do the same work, so only the last one stays in effect.
						googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
							 
							@Override
							public void onInfoWindowClick(Marker marker) {
								
								// Finds the tapped marker's list position by comparing it with
								// each stored marker. Null entries never match.
								for (Map.Entry<Integer,Marker> entry : markerMap.entrySet()) { 
				            
			            			       if(marker.equals(entry.getValue())){
			            	             		index  =  entry.getKey();
			            			       }
			            	            
				                }
								
								if(index != -1){
									
									Intent intent = new Intent(NearMeMap.this, PointDetails.class);
									
					            	// Passes the point's fields to PointDetails as extras under
					            	// the keys that it reads.
					            	Bundle basket_point_info = new Bundle();
					            
					            	basket_point_info.putDouble("Lat", dga_points.get(index).getLatitude());  
					            	basket_point_info.putDouble("Lng", dga_points.get(index).getLongitude());  
					            	basket_point_info.putString("Title", dga_points.get(index).getTitle());
					            	basket_point_info.putString("ShortDesc", dga_points.get(index).getDesc());
					            	basket_point_info.putString("Content", dga_points.get(index).getContent());
					            	basket_point_info.putString("PhotoUrl", dga_points.get(index).getPhotoUrl());
					            	
						        	intent.putExtras(basket_point_info);
						        	
						        	Bitmap icon = null;
									
									// Decodes the same drawable that the marker uses, so the
									// details screen shows the category icon. An unknown category
									// sends a null icon.
									switch(dga_points.get(index).getCategoryCode())
	                				{
	                					case "DGA_UNIT": 		 icon = BitmapFactory.decodeResource(getResources(),R.drawable.unit); 	  	break;
	                					case "DGA_SALE_POINT": 	 icon = BitmapFactory.decodeResource(getResources(),R.drawable.sale_point); break;
	                					case "DGA_SHOP_IN_SHOP": icon = BitmapFactory.decodeResource(getResources(),R.drawable.shop_in_shop);break;
	                					case "DGA_AUTH_DISTRIBUTOR": icon = BitmapFactory.decodeResource(getResources(),R.drawable.distributor);break;
						
	                					default:				break;
	                				}
						        	 
						        	intent.putExtra("IKONA", icon);
						        	
									startActivity(intent);
								}
								
							}
						});
					}	
					
			//-------------------------------- Points part END-----------------------------------------------
					
			} catch (Exception e) {}

		}

	
	    /**
	     * Downloads and parses the point list off the main thread. The progress dialog opens
	     * before the download and closes in onPostExecute.
	     */
	    private class GetDgaPoints extends AsyncTask<String, Void, ArrayList<Dga>> {
		 		
	    	@Override
			protected void onPreExecute() {
				super.onPreExecute();

			// Create a progressdialog START
				mProgressDialog = new ProgressDialog(NearMeMap.this);
	            // Set progressdialog message
	            mProgressDialog.setMessage("Loading...");
	            mProgressDialog.setIndeterminate(false);
	            // Show progressdialog
	            mProgressDialog.show();
			}
	    	
	    	
            @Override
            protected ArrayList<Dga> doInBackground(String... URL)
            {
            	String bussiness_url = URL[0];
        	
	        	//----------------------------- Get tabel content start ----------------------
	        	// getting JSON string from URL
		    	JSONParser jParser = new JSONParser();
		    	
		    	// If this returns null, calling length() below throws, and the catch marks the
		    	// load as failed.
		    	dga_items = jParser.getJSONFromUrl(bussiness_url);
		    	
		    	try{
		    		// Each element must have Id, Title, ShortDesc, CategoryCode, Content and
		    		// PhotoUrl. A missing field ends the loop, but points added before it stay in
		    		// the list.
		    		for (int i = 0; i < dga_items.length(); i++) {
		        		JSONObject c = dga_items.getJSONObject(i);
		         	
		        		int id = c.getInt("Id");
		        		String title = c.getString("Title");
		        		// Double line breaks in the short description become a newline so that it
		        		// shows as plain text in the marker snippet.
		        		String desc = c.getString("ShortDesc").replace("<br/><br/>","\n");
		        		String category_code = c.getString("CategoryCode");
		        		String content = c.getString("Content");
		        		String photoUrl = c.getString("PhotoUrl");
		        		
		        		double latitude = 0;
		        		double longitude = 0;
                	
                	// A missing or non-numeric Lat or Lng doesn't drop the point. If Lat reads but
                	// Lng fails, latitude is reset to 0 and longitude keeps its starting 0, so the
                	// point is placed at (0,0).
                	try{
                		latitude = c.getDouble("Lat");
                		longitude = c.getDouble("Lng");
                	} catch (Exception e) {
                		latitude = 0;
                	}
		       
                	// Adds to the shared field list, and that same list object is returned to
                	// onPostExecute.
                	dga_points.add(new Dga(id, title, desc, category_code, content,latitude,longitude, photoUrl));
            	
                   }
         
		    	} catch (Exception e) {
					load_failed = true;
				}
	        	 
	        	//---------------------------- Get tabel content end ----------------------
            	
                return  dga_points;
              
            }
 
            
            @Override
            protected void onPostExecute( ArrayList < Dga > dga_points)
            {
            	// Markers are drawn before the dialog closes, so the dialog stays up while the
            	// markers are added.
            	displayMap(dga_points);
            	mProgressDialog.dismiss();

            	if(load_failed){
    				
    				// Check if Internet present
    				ConnectionDetector con = new ConnectionDetector(NearMeMap.this);
    				// The dialog is shown only after a parse failure.
    				con.displayDialog(NearMeMap.this);
    				load_failed = false;
    			 }
			}
        }

}
