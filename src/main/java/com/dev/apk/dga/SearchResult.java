/*
 * Shows the points returned by a search service, both as a list and as map markers, with a
 * rotating one-line ad banner above them. onCreate reads the search code, keyword, radius and
 * coordinates from the intent, builds the request URL, centres the map on those coordinates and
 * starts GetDgaPoints. That task fetches and parses the points off the UI thread, then fills the
 * adapter and the markers. dga_points is the one list behind the adapter, the markers and both
 * click handlers, so a list position or a marker key indexes straight into it. The banner
 * re-parses the offers text kept in MyApplicationVariables and cycles through it with mUpdate on a
 * Handler until onDestroy.
 */
package com.dev.apk.dga;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dev.apk.dgahelper.ConnectionDetector;
import com.dev.apk.dgahelper.DGAUtils;
import com.dev.apk.dgahelper.JSONParser;
import com.dev.apk.dganew.ListPointAllAdapter;
import com.dev.apk.dganew.PointDetails;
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

public class SearchResult extends FragmentActivity {
	/*----- Initializim të variablave ------- */
	ListView list;
	/**
	 * True while the list is shown and the map is hidden; onOptionsItemSelected flips it together
	 * with the two views' visibility.
	 */
	private boolean list_visible=true;
	private String code;
	private String keyword;
	private String url;
	private double lat;
	private double lng;
	private int radius;
	/**
	 * setMapFeatures replaces this with the intent's coordinates; the default only remains if no
	 * map could be obtained.
	 */
	private LatLng sourcePosition=new LatLng(DGAUtils.DEFAULT_SOURCE_LAT, DGAUtils.DEFAULT_SOURCE_LNG);
	private GoogleMap googleMap;
	private RelativeLayout map_layout;
	private ListPointAllAdapter adapter;
	private Menu menu;
	/**
	 * Set by doInBackground on any exception during parsing, and cleared again once onPostExecute
	 * has shown the connection dialog.
	 */
	boolean load_failed=false;
	/**
	 * Number of banner updates so far; mUpdate takes it modulo the ad count to pick the ad to
	 * show.
	 */
	private int add_loop;
	private TextView add_text;
	/**
	 * Filled by the background task, then read on the UI thread by the adapter, the markers and
	 * both click handlers.
	 */
	final ArrayList<Dga> dga_points=new ArrayList<Dga>();
	JSONArray dga_items = null;
	ProgressDialog mProgressDialog;
	AsyncTask<String, Void, ArrayList<Dga>> points_task;
	/**
	 * These three pieces wrap an encoded link and title into one anchor tag, which mUpdate passes
	 * to Html.fromHtml.
	 */
	String pre_part_text="<a href = \"";
	String middle_part_text="\" style=\"text-decoration:none\">";
	String last_part_text="</a>";
	final ArrayList<AdObject> adds_list=new ArrayList<AdObject>();
	JSONArray adds = null;
	private Handler mHandler;
	/**
	 * Last marker key found by the info-window handler; it keeps its earlier value when no entry
	 * matches.
	 */
	Integer index=0;
	Marker markerLocation=null;
	/**
	 * Maps each point's index in dga_points to its marker, so a clicked marker can be traced back
	 * to its point.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Marker> markerMap = new HashMap<Integer, Marker>();
	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		
		// ------ Merren variablat per kodin , fjaline, lat, long dhe radius -----

		Bundle basket=getIntent().getExtras();
		// The extras must be present and must hold CODE, because getExtras() and code are used
		// without a check.
		code=basket.getString("CODE");
		keyword=basket.getString("KEY");
		radius=basket.getInt("RADIUS");
		lat=basket.getDouble("LAT");
		lng=basket.getDouble("LNG");
		
		// The code picks the filter. ALL, in any case, sends no service filter; ONTIME adds
		// DgaOntime=1; any other code goes out as the Service parameter. For example, code "x",
		// lat 41.3, lng 19.8 and radius 5 give the query
		// Lat=41.3&Lng=19.8&Radius=5&Service=x&Text= followed by the keyword.
		if(code.equalsIgnoreCase("ALL")){
			url="http://points-service.example/Services/JsonHandler.ashx?Lat="+lat+"&Lng="+lng+"&Radius="+radius+"&Text="+keyword;
		}else if(code.equalsIgnoreCase("ONTIME")){
			url="http://points-service.example/Services/JsonHandler.ashx?Lat="+lat+"&Lng="+lng+"&Radius="+radius+"&DgaOntime=1&Text="+keyword;
		}else{
			url="http://points-service.example/Services/JsonHandler.ashx?Lat="+lat+"&Lng="+lng+"&Radius="+radius+"&Service="+code+"&Text="+keyword;
		}
		Log.e("SearchResult",url);
		list = (ListView) findViewById(R.id.list);
		
		map_layout=(RelativeLayout) findViewById(R.id.map_layout);
		// Must run after lat and lng are read, since setMapFeatures centres the camera on them.
		setMapFeatures();
		
		// The list is shown first; the map only appears after the menu toggle.
		map_layout.setVisibility(View.GONE);
		
	    ActionBar actionBar = getActionBar();
	    actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
	    
//	    --------- Shfaqet Rekalamimë ---------------
	    
		add_text=(TextView) findViewById(R.id.ad_text);
		// Raw JSON text stored by SplashScreen, parsed again here into adds_list.
		String adds_text=((MyApplicationVariables) this.getApplication()).getOffersArray();
		
		// Any failure in parsing ends the loop, and the ads added before it are kept; if none were
		// added, the banner never starts.
		try {
			array_add = new JSONArray(adds_text);
			for(int i = 0; i < array_add.length(); i++){
				JSONObject c = array_add.getJSONObject(i);

				String title=c.getString("Title");
				// Upper-cases the first character of the title; an empty title throws here and
				// ends the loop.
				title=title.substring(0, 1).toUpperCase()+title.substring(1);
				String link=c.getString("Link");
				adds_list.add(new AdObject(title,link));
			}
			
		} catch (Exception e) {
		}
		// The banner starts only when there is at least one ad, which also keeps the modulo in
		// mUpdate from dividing by zero.
		if(adds_list.size()>0){
			mHandler=new Handler();
			mHandler.post(mUpdate);
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The clicked position matches dga_points because the adapter is built from that
				// same list.
				Intent intent = new Intent(SearchResult.this, PointDetails.class);
				// Pass all data
				Bundle basket_point_info=new Bundle();
				basket_point_info.putDouble("Lat", dga_points.get(position).getLatitude());
				basket_point_info.putDouble("Lng", dga_points.get(position).getLongitude());
				basket_point_info.putString("Title", dga_points.get(position).getTitle());
				basket_point_info.putString("ShortDesc", dga_points.get(position).getDesc());
				basket_point_info.putString("Content", dga_points.get(position).getContent());
				basket_point_info.putString("PhotoUrl", dga_points.get(position).getPhotoUrl());
				intent.putExtras(basket_point_info);
				Bitmap icon=null;
				// Picks the category icon to pass along; a category outside these four leaves the
				// icon null, and null is put as the extra.
				switch (dga_points.get(position).getCategoryCode()) {
				case "DGA_UNIT":
					icon = BitmapFactory.decodeResource(getResources(),
							R.drawable.unit);
					break;
				case "DGA_SALE_POINT":
					icon = BitmapFactory.decodeResource(getResources(),
							R.drawable.sale_point);
					break;
				case "DGA_SHOP_IN_SHOP":
					icon = BitmapFactory.decodeResource(getResources(),
							R.drawable.shop_in_shop);
					break;
				case "DGA_AUTH_DISTRIBUTOR":
					icon = BitmapFactory.decodeResource(getResources(),
							R.drawable.distributor);
					break;
				}
				intent.putExtra("IKONA", icon);
			
				startActivity(intent);
			}

		});
		// Fillojme marrjen e te dhënavet
		points_task = new GetDgaPoints().execute(url);
	}
	
	// The banner and the loading stop with the screen, and the loading dialog goes with it
	@Override
	protected void onDestroy() {
		// Stops the banner loop; without this the runnable would keep posting itself again after
		// the screen is gone.
		if(mHandler!=null){
			mHandler.removeCallbacks(mUpdate);
		}
		// With cancel(true) the task may be interrupted, and onPostExecute is then not called for
		// it.
		points_task.cancel(true);
		mProgressDialog.dismiss();
		super.onDestroy();
	}
	
	private Runnable mUpdate = new Runnable() {
		public void run() {
			add_text.setMovementMethod(LinkMovementMethod.getInstance());
			int total_ads=adds_list.size();
			// Each tick shows ad add_loop % total_ads, so with 3 ads the ticks 0, 1, 2, 3 and 4
			// show ads 0, 1, 2, 0 and 1. Link and title are HTML-encoded so their characters
			// cannot break the anchor markup.
			String text=pre_part_text+TextUtils.htmlEncode(adds_list.get(add_loop%total_ads).getLink())+middle_part_text+TextUtils.htmlEncode(adds_list.get(add_loop%total_ads).getTitle())+last_part_text;
			// Html.fromHtml returns a Spanned; the cast lets more spans be laid over the link.
			Spannable s = (Spannable)Html.fromHtml(text);   

			// Over each link an UnderlineSpan subclass is laid that turns the underline off and
			// paints the text white, while the URLSpan still handles taps through
			// LinkMovementMethod.
			for(URLSpan u: s.getSpans(0, s.length(), URLSpan.class)) {        
			    s.setSpan(new UnderlineSpan() {
			    // Links are drawn without underline and in white
			        public void updateDrawState(TextPaint tp) {
			            tp.setUnderlineText(false);
			            tp.setColor(getResources().getColor(R.color.white));
			        }
			    }, s.getSpanStart(u), s.getSpanEnd(u), 0);
			}
			add_text.setText(s);
			add_text.startAnimation(AnimationUtils.loadAnimation(SearchResult.this, R.anim.slide_in_right));
			add_loop++;
			// Posts itself again every 5000 ms, so the banner keeps running until onDestroy
			// removes the callback.
			mHandler.postDelayed(mUpdate,5000);
		}
	};
	// Marrja e json element aderisa
	JSONArray array_add = null;

	
	private void initilizeMap() {
		// The map is fetched once, and later calls reuse googleMap.
		if (googleMap == null) {
			// getMap() returns null when the map is not available; in that case a toast is shown
			// and googleMap stays null.
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map_list)).getMap();

			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
	    // Keeps the menu so onOptionsItemSelected can change the icon of item 0; that handler
	    // relies on this having run first.
	    getMenuInflater().inflate(R.menu.search_menu, menu);
	    this.menu=menu;
	    return super.onCreateOptionsMenu(menu);
	}
	@Override
	  public boolean onOptionsItemSelected(android.view.MenuItem item) {
	    switch (item.getItemId()) {
	       // Hides one view and shows the other, then sets the icon to the view that the next tap
	       // would show.
	       case R.id.list:
	         if(list_visible==true){
	        	list.setVisibility(View.GONE);
	        	map_layout.setVisibility(View.VISIBLE);
	        	list_visible=false;
        		menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.list));
	         }else{
	        	map_layout.setVisibility(View.GONE);
		        list.setVisibility(View.VISIBLE);
		        list_visible=true;
	        	menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.map_switch));
	         }
	         return true;
	      default:
	         return super.onOptionsItemSelected(item);
	    }
	  }
	
	private void setMapFeatures() {
		initilizeMap();
		// Without a map there is nothing to set up, and the list still works on its own.
		if (googleMap == null) {
			return;
		}
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.setMyLocationEnabled(true);
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		googleMap.getUiSettings().setCompassEnabled(true);
		googleMap.getUiSettings().setRotateGesturesEnabled(true);
		googleMap.getUiSettings().setZoomGesturesEnabled(true);
		// Zoom level 13 is centred on the search coordinates.
		sourcePosition = new LatLng(lat, lng);
		// Center the map to the source location.
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(sourcePosition).zoom(13f).build();
		googleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
	}
	
	// Metode per shfaqjen e hartes
	private void displayMap(ArrayList<Dga> dga_points) {
		// Any exception, a null googleMap among them, ends marker creation and leaves the markers
		// already added in place.
		try{
			// Adds one marker per point, keyed by its index i; a category outside the four cases
			// gets no marker, and null is stored for that key.
			for (int i=0;i<dga_points.size();i++) {
				Marker marker = null;
				switch (dga_points.get(i).getCategoryCode()) {
				case "DGA_UNIT": {
					
					marker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(dga_points.get(i).getLatitude(), dga_points.get(i)
											.getLongitude()))
							.title(dga_points.get(i).getTitle())
							.snippet(dga_points.get(i).getDesc())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.unit)));
					markerMap.put(i, marker);
					break;
				}
				case "DGA_SALE_POINT":
							
					marker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(dga_points.get(i).getLatitude(), dga_points.get(i)
											.getLongitude()))
							.title(dga_points.get(i).getTitle())
							.snippet(dga_points.get(i).getDesc())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.sale_point)));
					break;
				case "DGA_SHOP_IN_SHOP":
						
					marker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(dga_points.get(i).getLatitude(), dga_points.get(i)
											.getLongitude()))
							.title(dga_points.get(i).getTitle())
							.snippet(dga_points.get(i).getDesc())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.shop_in_shop)));
					break;
				case "DGA_AUTH_DISTRIBUTOR":
					
					marker = googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(dga_points.get(i).getLatitude(), dga_points.get(i)
											.getLongitude()))
							.title(dga_points.get(i).getTitle())
							.snippet(dga_points.get(i).getDesc())
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.distributor)));
					break;
				}
				markerMap.put(i, marker);
				// The listener is set again on every pass; only the last one set stays in effect,
				// and all of them behave the same.
				googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				
					@Override
					public void onInfoWindowClick(Marker marker) {
				        // Reverse lookup: every entry is scanned for the clicked marker, and its
				        // key is taken as the point index.
				        for (Map.Entry<Integer, Marker> entry : markerMap.entrySet()) {
				            if (marker.equals(entry.getValue())) {
				            	index=entry.getKey();
				            }
				        }
				        if(!index.equals(-1)){
							Intent intent = new Intent(SearchResult.this, PointDetails.class);
							// Pass all data
							Bundle basket_point_info=new Bundle();
							// Builds the same bundle and icon as the list click, so PointDetails
							// gets identical extras either way.
							basket_point_info.putDouble("Lat", dga_points.get(index).getLatitude());
							basket_point_info.putDouble("Lng", dga_points.get(index).getLongitude());
							basket_point_info.putString("Title", dga_points.get(index).getTitle());
							basket_point_info.putString("ShortDesc", dga_points.get(index).getDesc());
							basket_point_info.putString("Content", dga_points.get(index).getContent());
							basket_point_info.putString("PhotoUrl", dga_points.get(index).getPhotoUrl());
							intent.putExtras(basket_point_info);
							Bitmap icon=null;
							switch (dga_points.get(index).getCategoryCode()) {
							case "DGA_UNIT":
								icon = BitmapFactory.decodeResource(getResources(),
										R.drawable.unit);
								break;
							case "DGA_SALE_POINT":
								icon = BitmapFactory.decodeResource(getResources(),
										R.drawable.sale_point);
								break;
							case "DGA_SHOP_IN_SHOP":
								icon = BitmapFactory.decodeResource(getResources(),
										R.drawable.shop_in_shop);
								break;
							case "DGA_AUTH_DISTRIBUTOR":
								icon = BitmapFactory.decodeResource(getResources(),
										R.drawable.distributor);
								break;
							}
							intent.putExtra("IKONA", icon);
						
							startActivity(intent);
				        }						
					}
				});
			}
		}catch(Exception e){
			
		}
	}
	
	// Metode per marrjen e te dhenave nga servisi 
	private class GetDgaPoints extends AsyncTask<String, Void, ArrayList<Dga>> {
		/**
		 * Runs on the UI thread before the fetch and shows the loading dialog that onPostExecute
		 * and onDestroy dismiss.
		 */
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Create a progressdialog
	        mProgressDialog = new ProgressDialog(SearchResult.this);
	        // Set progressdialog message
	        mProgressDialog.setMessage("Loading...");
	        mProgressDialog.setIndeterminate(false);
	        // Show progressdialog
	        mProgressDialog.show();
	    }
		
		
	    @Override
	    // Metode per marrjen e te dhenave
	    protected ArrayList<Dga> doInBackground(String... URL) {

	        JSONParser jParser = new JSONParser();
	        
	        // Only the first URL argument is used.
	        String bussiness_url=URL[0];
	        // Getting JSON from URL
	        dga_items = jParser.getJSONFromUrl(bussiness_url);
	        try{
	        	// Each item must have Id, Title, ShortDesc, CategoryCode, Content and PhotoUrl. A
	        	// missing field throws, ends the loop and sets load_failed, while the points added
	        	// so far are kept.
	        	for (int i=0;i<dga_items.length();i++) {
					JSONObject c = dga_items.getJSONObject(i);
					// Storing JSON item in a Variable
					String title;
					String desc;
					String category_code;
					double lat = 0.0;
					double lng = 0.0;
					String photoUrl;
					int id = c.getInt("Id");
					title = c.getString("Title");
					// A double line break becomes one newline, so "A<br/><br/>B" becomes "A\nB".
					desc = c.getString("ShortDesc").replace("<br/><br/>", "\n");
					category_code = c.getString("CategoryCode");
					String content = c.getString("Content");
					photoUrl = c.getString("PhotoUrl");
						
					// Coordinates are optional. If either one fails to read, both end up 0.0 (lat
					// is reset and lng was never assigned), and the point is still added.
					try{
						lat = c.getDouble("Lat");
						lng = c.getDouble("Lng");
					}catch(Exception e){
						lat = 0.0;
					}
					// Të dhënat i fusim në listë
					dga_points.add(new Dga(id, title, desc,category_code, content, lat, lng, photoUrl));
				
	        	}
	        }catch (Exception e) {
                load_failed=true;
        	}
        // Returns the shared field list itself, so onPostExecute works on the same object.
        return  dga_points;
	    }
	    @Override
	    protected void onPostExecute(ArrayList<Dga> dga_points){
				// Runs on the UI thread; the list and the markers are built even after a failure,
				// from whatever was parsed.
				adapter = new ListPointAllAdapter(SearchResult.this, dga_points);	      
				list.setAdapter(adapter);
				displayMap(dga_points);
				mProgressDialog.dismiss();
				// After a failure, ConnectionDetector shows its dialog and the flag is reset, so a
				// later run starts clean.
				if(load_failed==true){
			        ConnectionDetector cd=new ConnectionDetector(SearchResult.this);
			        cd.displayDialog(SearchResult.this);
			        load_failed=false;
				}
				 
	    	 }
	}
}
