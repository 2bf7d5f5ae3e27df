/*
 * Shows a search screen where the user picks a category, sets a radius with a seek bar and types a
 * keyword, over a map centred on the device location. While they search, it rotates a banner of
 * offer links. onCreate parses the offers JSON held by the application object and starts a
 * self-reposting Runnable that shows the next offer every five seconds. It then reads the
 * location, fills the category spinner, wires the seek bar to redraw a radius circle and sets up
 * the map. The fields radius_value, latitude and longitude are shared by the circle drawing and by
 * getResults, which packs them into the extras that open SearchResult.
 */
package com.dev.apk.dganew;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dev.apk.dga.AdObject;
import com.dev.apk.dga.GeoLocationH;
import com.dev.apk.dga.MyApplicationVariables;
import com.dev.apk.dga.MyLocationH;
import com.dev.apk.dga.R;
import com.dev.apk.dga.SearchResult;
import com.dev.apk.dgahelper.DGAUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends FragmentActivity
{
	
	
	/**
	 * Radius in metres, shown as the initial label and sent with the search until the seek bar
	 * changes it, since seek bar progress is copied here unscaled.
	 */
	private int radius_value=500;
	//my location
	private double latitude=DGAUtils.DEFAULT_SOURCE_LAT;
	/**
	 * The defaults stay in effect when no location can be read.
	 */
	private double longitude=DGAUtils.DEFAULT_SOURCE_LNG;
	
	/**
	 * Spinner rows in display order; getResults maps the selected position back to an entry here,
	 * so position 0 is always "ALL".
	 */
	ArrayList<OtherInfo> categories=new ArrayList<OtherInfo>();
	/**
	 * The three parts wrap an offer's link and title into an HTML anchor, e.g. link L and title T
	 * give <a href = "L" style="text-decoration:none">T</a>.
	 */
	String pre_part_text = "<a href = \"";
	String middle_part_text = "\" style=\"text-decoration:none\">";
	String last_part_text = "</a>";
	final ArrayList<AdObject> adds_list = new ArrayList<AdObject>();
	JSONArray adds = null;
	private Handler mHandler; 
    
    //controls
	  private GoogleMap googleMap;
	  private Spinner category_s;
	  private TextView radius_text;
	  private EditText search_edt;
	  private TextView add_text;
	  private SeekBar radiousControl;
	  CircleOptions mapCircle;
	  
	  
	/**
	 * Count of banner updates so far; taken modulo the offer count to pick the next offer.
	 */
	private int add_loop;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		
		add_text= (TextView) findViewById(R.id.ad_text);
		
		// This local string shadows the field of the same name and holds the offers as JSON text.
		String adds=((MyApplicationVariables) SearchActivity.this.getApplication()).getOffersArray();
		
		try
		{
			array_add= new JSONArray(adds);
			for(int i=0; i< array_add.length();i++)
			{
				JSONObject jObject = array_add.getJSONObject(i);
				String title=jObject.getString("Title");
				// Capitalises the first letter. An empty title throws here, and the catch below
				// ends parsing, so only offers before it are kept.
				title=title.substring(0, 1).toUpperCase() + title.substring(1);
				String link=jObject.getString("Link");
				
				adds_list.add(new AdObject(title, link));
				
			}
			
		}
		catch(Exception e)
		{
			
		}
		
		
		
		// The banner only starts when at least one offer was parsed, which keeps the modulo in
		// mUpdate from dividing by zero.
		if(adds_list.size()>0)
		{
			mHandler = new Handler(); 
	        mHandler.post(mUpdate);
		}
        
        
		GeoLocationH myGPS = new GeoLocationH(this);
		/*** Try to get My Location by GPS or Network Provider ***/
		  if(myGPS.canGetLocation())
		  {

		   myGPS.getLocation();

		   /*** Update My Location ***/
		   myGPS.UpdateMyLocation();

		   /*** my Latitude and my Longitude ***/
		   latitude = MyLocationH.getMyLatitude();
		   longitude = MyLocationH.getMyLongitude();
		   
		   

		  }
		  else
		  {
		   myGPS.showSettingsAlert();
		  }
		
		radiousControl = (SeekBar) findViewById(R.id.radius);
		// Layout lookup must happen before the adapter is set.
		category_s = (Spinner) findViewById(R.id.category_sp);
		
		//adapter for spinner
		 
		  categories.add(new OtherInfo("Te Gjitha","ALL"));
		
		 
		  categories.add(new OtherInfo("Digitalb Unit","DGA_UNIT"));
		  categories.add(new OtherInfo("Distributore te autorizuar","DGA_AUTH_DISTRIBUTOR"));
		  categories.add(new OtherInfo("Pika shitjeje","DGA_SALE_POINT"));
		  
		  categories.add(new OtherInfo("Shop in Shop","DGA_SHOP_IN_SHOP"));
		  categories.add(new OtherInfo("Digitalb ONTIME","ONTIME"));
		 
		  SpinnerAdapter dataAdapter = new SpinnerAdapter(this, android.R.layout.simple_list_item_1, categories);
		 
		  category_s.setAdapter(dataAdapter);
		  
		  radius_text=(TextView) findViewById(R.id.radius_text);
		  
		  radius_text.setText(Integer.toString(radius_value)+ " m ");
		
		radiousControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			int progressChanged = 0;
			
			@Override
			public void onStopTrackingTouch(SeekBar s) 
			  {
				
				// On release, a filled circle is added over the outline drawn during dragging,
				// using the latest radius_value.
				mapCircle = new CircleOptions()
						.center(new LatLng(latitude, longitude))
						.radius(radius_value)
						.strokeWidth(2)
						.strokeColor( Color.rgb(139,0,0))
						.fillColor(Color.argb(80, 255, 222, 191));
				
				if(googleMap!=null)
				{
					googleMap.addCircle(mapCircle);
				}
				
			}
			
			public void onStartTrackingTouch(SeekBar s) 
			{
			}
			
			public void onProgressChanged(SeekBar s, int progress, boolean fromUser)
			{
				progressChanged=progress;
				// Progress is used directly as metres, so a progress of 750 gives a 750 m circle
				// and the label "750 m ".
				radius_value=progress;
				radius_text.setText(Integer.toString(radius_value)+ " m ");
				
				try
				{
					// Clears the old circle first; the catch absorbs the NullPointerException when
					// the map could not be created.
					googleMap.clear();
				}
				catch(Exception e)
				{
					
				}
				
				 mapCircle = new CircleOptions()
						.center(new LatLng(latitude, longitude))
						.radius(radius_value)
						.strokeWidth(2)
						.strokeColor( Color.rgb(139,0,0));
				
				if(googleMap!=null)
				{
					googleMap.addCircle(mapCircle);
				}
				
			}
		});
		
		///maps
		  try 
		  {
	         // Loading map
	          initilizeMap();

			// If initilizeMap left googleMap null, this throws and the catch below skips the rest
			// of the map setup.
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		 
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			 googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			 googleMap.getUiSettings().setCompassEnabled(true);
			 googleMap.getUiSettings().setRotateGesturesEnabled(true);
			 googleMap.getUiSettings().setZoomGesturesEnabled(true);
			 
		 
			// Zoom level 13 centred on the current or default coordinates.
			CameraPosition cameraPosition = new CameraPosition.Builder()
			.target(new LatLng(latitude, longitude)).zoom(13).build();
		 
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		 
	      
	         
	      } 
		  catch (Exception e) 
	      {
			
			}
		  
		  
		  search_edt=(EditText) findViewById(R.id.user_edt);
		  search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		  {
			   @Override
			   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			   {
			     boolean handled = false;
			     // Only the keyboard's search action triggers a search; other actions return false
			     // so the default handling runs.
			     if (actionId == EditorInfo.IME_ACTION_SEARCH) 
			     {
			    	 getResults();
			         handled = true;
			     }
			     return handled;
			   }
		  });
		
		  
		 
		
		
	}
	
	/**
	 * function to load map If map is not created it will create it for you
	 */
	private void initilizeMap()
	{
	 // Lazy creation: a second call after success does nothing.
	 if (googleMap == null)
	 {
		 googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_list)).getMap();
	  // check if map is created successfully or not
	  if (googleMap == null) 
	  {
	   Toast.makeText(getApplicationContext(),"Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
	  }
	  
	  
	 }
	 
	}
	@Override
	protected void onDestroy()
	{
		// The banner stops with the screen
		if(mHandler!=null)
		{
			// Removes the pending post so the banner Runnable stops rescheduling itself once the
			// screen is gone.
			mHandler.removeCallbacks(mUpdate);
		}
		super.onDestroy();
	}
    /**
     * Click handler taking a View, so it can be bound to a button from the layout.
     */
    public void Search(View v)
    {
    	getResults();
    }
    
    public void getResults()
    {
    	String keyword=search_edt.getText().toString();
    	
    	try 
    	{
			// The keyword is URL-encoded here, the only time, so SearchResult receives the encoded
			// form and puts it into the query as it is. If encoding fails, the raw text is sent.
			keyword=URLEncoder.encode(keyword, "utf-8");
		} catch (UnsupportedEncodingException e) 
		{
			
		}
    	
    	//hide soft keyboard
    	
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	// Hides the keyboard, tied to the search field's window.
    	imm.hideSoftInputFromWindow(search_edt.getWindowToken(), 0);
    	
    	// Code of the chosen category, e.g. position 3 gives "DGA_SALE_POINT".
    	String code=categories.get(category_s.getSelectedItemPosition()).getCode();
    	Log.e("SearchActivity", code);
    	Intent result_search= new Intent(SearchActivity.this,SearchResult.class);
    	
    	// Extras keys KEY, CODE, RADIUS, LAT and LNG are what SearchResult reads the search
    	// parameters from.
    	Bundle basket=new Bundle();
    	basket.putString("KEY", keyword);
    	basket.putString("CODE", code);
    	basket.putInt("RADIUS", radius_value);
    	basket.putDouble("LAT", latitude);
    	basket.putDouble("LNG", longitude);
    	
    	result_search.putExtras(basket);
      	startActivity(result_search);
    }
    JSONArray array_add= null;
    private Runnable mUpdate = new Runnable() 
	{
        // Runs on the handler's thread and reposts itself, so each run shows one offer and
        // schedules the next.
        public void run()
        {
        	
        	 // Needed for the anchor in the banner text to respond to taps.
        	 add_text.setMovementMethod(LinkMovementMethod.getInstance());
        	 final int total_ads=adds_list.size();
     
     		
     		 // With three offers, add_loop values 0, 1, 2, 3 select offers 0, 1, 2, 0, cycling
     		 // forever.
     		 String text = pre_part_text+adds_list.get(add_loop%total_ads).getLink()+middle_part_text+adds_list.get(add_loop%total_ads).getTitle()+last_part_text;

     		// The text from fromHtml is cast to Spannable so extra spans can be attached.
     		Spannable s = (Spannable) Html.fromHtml(text);
     		for (URLSpan u: s.getSpans(0, s.length(),URLSpan.class))        
     		{
     			// Each link range gets a span that removes the underline and paints the text
     			// white, drawn over the default link styling.
     			s.setSpan(new UnderlineSpan() 
     			{
     				public void updateDrawState(TextPaint tp)
     			            {
     			    	
     			                tp.setUnderlineText(false);
     			                tp.setColor(getResources().getColor(R.color.white));
     			    
     			                
     			            }
     			        }, s.getSpanStart(u), s.getSpanEnd(u), 0);
     			    }
     		
     		
     		add_text.setText(s);
     		// The slide-in animation plays on every rotation, not just the first.
     		add_text.startAnimation(AnimationUtils.loadAnimation(SearchActivity.this, R.anim.slide_in_right));
     			add_loop++;
     			
     		// Five-second interval between offers; removed in onDestroy.
     		mHandler.postDelayed(mUpdate, 5000);
        		
        	
            
        }
    };
    
}
