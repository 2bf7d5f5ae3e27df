/*
 * Shows all points in a list. A background task fetches a JSON array and turns each entry into a
 * Dga in the shared dga_points list. When it finishes, the list is bound to the ListView and the
 * progress dialog closes. Tapping a row packs that point's fields and a category icon into an
 * Intent for PointDetails. Meanwhile a Handler-driven runnable shows offer links, parsed in
 * onCreate from the application's offers string, in a banner that changes every five seconds;
 * onDestroy stops the banner, cancels the task and dismisses the dialog.
 */
package com.dev.apk.dganew;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.apk.dga.AdObject;
import com.dev.apk.dga.Dga;
import com.dev.apk.dga.MyApplicationVariables;
import com.dev.apk.dga.R;
import com.dev.apk.dgahelper.ConnectionDetector;
import com.dev.apk.dgahelper.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListPointsAll extends Activity {
	ListView list;
    ProgressDialog mProgressDialog;
    /**
     * Kept so onDestroy can cancel the download.
     */
    AsyncTask<String, Void, ArrayList<Dga>> points_task;
    private ListPointAllAdapter adapter;
    /**
     * Set by the background task on any parse or connection failure, then read and cleared on the
     * UI thread in onPostExecute.
     */
    boolean load_failed = false;
    /**
     * Filled on the background thread and then handed to the adapter; row positions index straight
     * into it, so both must remain the same list.
     */
    final ArrayList<Dga> dga_points = new ArrayList<Dga>();
    JSONArray dga_items = null;
    private TextView add_text;
    private Handler mHandler;
    /**
     * These three pieces wrap an encoded link and title into one anchor tag for the banner.
     */
    String pre_part_text = "<a href = \"";
	String middle_part_text = "\" style=\"text-decoration:none\">";
	String last_part_text = "</a>";
	final ArrayList<AdObject> adds_list = new ArrayList<AdObject>();
	/**
	 * Counts banner updates; taken modulo the ad count to pick the next ad.
	 */
	private int add_loop;
	JSONArray adds = null;
	/**
	 * Shows one ad and reposts itself every 5000 ms. It is only posted when adds_list is
	 * non-empty, so the modulo never divides by zero. With 3 ads, add_loop values 0,1,2,3,4 select
	 * ads 0,1,2,0,1.
	 */
	private Runnable mUpdate = new Runnable() {
		public void run() {
            // Needed so taps on the link span actually open it.
            add_text.setMovementMethod(LinkMovementMethod.getInstance());
            
            int total_ads=adds_list.size();
            // Both values are HTML-encoded so quotes or angle brackets in them cannot break out of
            // the href attribute or the tag.
            String text = pre_part_text+TextUtils.htmlEncode(adds_list.get(add_loop%total_ads).getLink())+middle_part_text+TextUtils.htmlEncode(adds_list.get(add_loop%total_ads).getTitle())+last_part_text;

            Spannable spannable = (Spannable) Html.fromHtml(text);
            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

            // Each link span gets an overlay span that draws it white and without underline, so
            // the banner looks like plain text yet stays clickable.
            for (URLSpan span : spans)
            {
                spannable.setSpan(new UnderlineSpan()
                {
                    public void updateDrawState(TextPaint tp) {
                        tp.setUnderlineText(false);
                        tp.setColor(getResources().getColor(R.color.white));
                    }

                }, spannable.getSpanStart(span), spannable.getSpanEnd(span), 0);
            }
            add_text.setText(spannable);
            add_text.startAnimation(AnimationUtils.loadAnimation(ListPointsAll.this, R.anim.slide_in_right));
            add_loop++;
            // Rescheduling from inside run keeps the rotation going until onDestroy removes the
            // callback.
            mHandler.postDelayed(this, 5000);			
		}
	};
	JSONArray array_add = null;	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_points_all);
   		// menu from actionbar
        list=(ListView)findViewById(R.id.list);
		ActionBar actionBar = getActionBar();
    	actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));  
    	add_text = (TextView) findViewById(R.id.ad_text);
	    //adds array
    	
    	String adds=((MyApplicationVariables) this.getApplication()).getOffersArray();
		// Each offer becomes an AdObject with its title's first letter upper-cased. Any failure
		// ends the loop but keeps ads already added, for example an empty title where substring(0,
		// 1) throws. An unparsable string leaves the list empty and the banner never starts.
		try {
			array_add = new JSONArray(adds);	
			for(int i = 0; i < array_add.length(); i++){
				JSONObject c = array_add.getJSONObject(i);
				String title = c.getString("Title");
				String first_letter = title.substring(0, 1).toUpperCase();
        		title = first_letter + title.substring(1);
				String link = c.getString("Link");
				adds_list.add(new AdObject(title, link));
			}
		} catch (Exception e) {
		}
		
	    // Start rotating the ads
	    if(adds_list.size()>0){
		    mHandler = new Handler();
		    mHandler.post(mUpdate);
	    }
        // Rows map one-to-one to dga_points by position.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	 
            @SuppressWarnings("rawtypes")
            public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
 
                	Bitmap icon = null;
                	Intent intent = new Intent(ListPointsAll.this, PointDetails.class);
                	Bundle basket_point_info = new Bundle();                
                	basket_point_info.putDouble("Lat", dga_points.get(position).getLatitude());
                	basket_point_info.putDouble("Lng", dga_points.get(position).getLongitude());
                	basket_point_info.putString("Title", dga_points.get(position).getTitle());
                	basket_point_info.putString("ShortDesc", dga_points.get(position).getDesc());
                	basket_point_info.putString("Content", dga_points.get(position).getContent());
		    		basket_point_info.putString("PhotoUrl", dga_points.get(position).getPhotoUrl());
                	
                	intent.putExtras(basket_point_info);
                	// Picks an icon by category code; any other code leaves icon null, and the
                	// extra is then put as null.
                	switch(dga_points.get(position).getCategoryCode()) {
            			case "DGA_UNIT":
            				icon = BitmapFactory.decodeResource(getResources(), R.drawable.unit);
            		        break;
            			case "DGA_SALE_POINT":
            				icon = BitmapFactory.decodeResource(getResources(), R.drawable.sale_point);
            		        break;
            			case "DGA_SHOP_IN_SHOP":
            				icon = BitmapFactory.decodeResource(getResources(), R.drawable.shop_in_shop);
            		        break;
            			case "DGA_AUTH_DISTRIBUTOR":
            				icon = BitmapFactory.decodeResource(getResources(), R.drawable.distributor);
            		        break;
                	}
                	intent.putExtra("IKONA", icon);
                	startActivity(intent);
                }
             
        });
        
        // execute runs onPreExecute on this thread before returning, so mProgressDialog exists
        // from here on.
        points_task = new GetDgaPoints().execute("http://points.example/Services/JsonHandler.ashx?");
        
    } 
    // The banner and the loading stop with the screen, and the loading dialog goes with it
    @Override
    protected void onDestroy() {
        if(mHandler != null){
            mHandler.removeCallbacks(mUpdate);
        }
        // cancel(true) interrupts the worker, and after cancellation AsyncTask calls onCancelled
        // instead of onPostExecute, so the adapter is not set on a destroyed screen.
        points_task.cancel(true);
        // Dismissing here keeps the dialog from outliving its window.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
    // Loads the points in the background while a progress dialog is shown
    private class GetDgaPoints extends AsyncTask<String, Void, ArrayList<Dga>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(ListPointsAll.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected ArrayList<Dga> doInBackground(String... URL) {
        	// Only the first URL argument is used.
        	String bussiness_url = URL[0];
     	    // Connect to the url
     	    JSONParser jParser = new JSONParser();
     	    dga_items = jParser.getJSONFromUrl(bussiness_url);

			// Any failure stops the loop and keeps the points already added. It also sets
			// load_failed.
			try{   				
				// A null result from the parser fails here at length() and lands in the catch
				// below, leaving the list empty.
				for(int i = 0; i < dga_items.length(); i++){
					JSONObject c = dga_items.getJSONObject(i);
				    
				    int id = c.getInt("Id");
				    String title = c.getString("Title");
				    String desc = c.getString("ShortDesc"); 
				    // Paired line breaks in the short description become one newline.
				    desc=desc.replace("<br/><br/>","\n");
				    String category_code = c.getString("CategoryCode");
				    String content = c.getString("Content"); 
				    double lat=0;
				    double longit=0;
				    
				    String photoUrl = c.getString("PhotoUrl");
				    
				    // Coordinates are optional. If Lat or Lng is missing or not numeric, both end
				    // up 0, since longit is never assigned on that path and lat is reset.
				    try{
				    lat = c.getDouble("Lat");
				    longit = c.getDouble("Lng");
				    }catch (Exception e){
				    	lat = 0;
				    }
				    dga_points.add(new Dga(id, title, desc, category_code, content, lat, longit,photoUrl));
				}				

			} catch (Exception e){
				// Internet issue connection
				load_failed=true;
				
			}
			// The field object itself is returned, so onPostExecute receives dga_points and the
			// click handler indexes the same list.
			return dga_points;
        }

        @Override
        protected void onPostExecute(final ArrayList<Dga> dga_points) {
			// Runs on the UI thread, so binding the adapter here is allowed.
			adapter = new ListPointAllAdapter(ListPointsAll.this, dga_points);
	    	list.setAdapter(adapter);
            // Close the progressdialog
            mProgressDialog.dismiss();
            
            // The connection dialog shows once per failed load; clearing the flag keeps a stale
            // failure from showing again.
            if(load_failed){
            		ConnectionDetector cd = new ConnectionDetector(ListPointsAll.this);
            		cd.displayDialog(ListPointsAll.this);
            		load_failed = false;
            }

        }
    }    
}
