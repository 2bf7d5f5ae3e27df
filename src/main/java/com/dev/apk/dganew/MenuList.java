/*
 * Main menu screen. onCreate builds five fixed entries and binds them to a ListView. Each tap is
 * routed by the entry's code to another screen or, for one code, to an external web page. Above
 * the list runs the same ad banner as the point list: offers are parsed from the application's
 * offers string, and a Handler runnable shows one every five seconds, starting only when at least
 * one offer parsed. onDestroy removes the pending runnable so it stops rescheduling itself.
 */
package com.dev.apk.dganew;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import com.dev.apk.dga.MyApplicationVariables;
import com.dev.apk.dga.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuList extends Activity {
	ListView list;
	private MenuItemAdapter adapter;
	
	/**
	 * Positions in this list are the ListView's row positions; the click handler reads codes from
	 * it by index.
	 */
	final ArrayList<MenuItemList> menu_data = new ArrayList<MenuItemList>();
	
	private TextView add_text;
    private Handler mHandler;
    String pre_part_text = "<a href = \"";
	String middle_part_text = "\" style=\"text-decoration:none\">";
	String last_part_text = "</a>";
	final ArrayList<AdObject> adds_list = new ArrayList<AdObject>();
	/**
	 * Advances once per banner update; modulo the ad count it cycles through the ads, so 2 ads
	 * give indices 0,1,0,1.
	 */
	private int add_loop;
	JSONArray adds = null;
	/**
	 * Shows one ad and reposts itself after 5000 ms, repeating until onDestroy removes it.
	 */
	private Runnable mUpdate = new Runnable() {
		public void run() {
            add_text.setMovementMethod(LinkMovementMethod.getInstance());
            
            int total_ads=adds_list.size();
            // Encoding link and title keeps quotes and brackets from breaking the anchor markup.
            String text = pre_part_text+TextUtils.htmlEncode(adds_list.get(add_loop%total_ads).getLink())+middle_part_text+TextUtils.htmlEncode(adds_list.get(add_loop%total_ads).getTitle())+last_part_text;

            Spannable spannable = (Spannable) Html.fromHtml(text);
            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

            // Overlays each link with a span that draws white text without underline while leaving
            // the link tappable.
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
            add_text.startAnimation(AnimationUtils.loadAnimation(MenuList.this, R.anim.slide_in_right));
            add_loop++;
            mHandler.postDelayed(this, 5000);			
		}
	};
	JSONArray array_add = null;	
    // The banner stops with the screen
    @Override
    protected void onDestroy() {
        if(mHandler != null){
            // Without this the runnable would keep reposting itself and touching views after the
            // activity is gone.
            mHandler.removeCallbacks(mUpdate);
        }
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);
   		// menu from actionbar
        ActionBar actionBar = getActionBar();
    	actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));  
    	add_text = (TextView) findViewById(R.id.ad_text);
    	String adds=((MyApplicationVariables) this.getApplication()).getOffersArray();
		// Any failure stops parsing, for example an empty title where substring(0, 1) throws. Ads
		// parsed before it are kept, and with none the banner never starts.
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
		    // The handler is created only here, which is why onDestroy checks it for null.
		    mHandler = new Handler();
		    mHandler.post(mUpdate);
	    }
        list=(ListView)findViewById(R.id.list);
        
        //add object
        menu_data.add(new MenuItemList(R.drawable.near_me_icon,"Prane Meje", "NEARME"));
        menu_data.add(new MenuItemList(R.drawable.list_icon,"Lista e Dyqaneve", "LIST"));
        menu_data.add(new MenuItemList(R.drawable.search_icon,"Kerko Dyqane", "KERKO"));
        menu_data.add(new MenuItemList(R.drawable.map_icon,"Harta e Dyqaneve", "MAP"));
        menu_data.add(new MenuItemList(R.drawable.buy_icon,"Bli Tani", "BLI"));
        
        adapter = new MenuItemAdapter(this, menu_data);
    	list.setAdapter(adapter);
		
    	
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	 
            @SuppressWarnings("rawtypes")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            			// The code, not the display name, chooses the action.
            			String code=menu_data.get(position).getCode();
            			switch (code) {
            			case "NEARME":
            				Intent near = new Intent(MenuList.this,NearMeMap.class);
            	        	startActivity(near);
            	        break;
            			case "LIST":
            				Intent list = new Intent(MenuList.this,ListPointsAll.class);
            	        	startActivity(list);
            	        break;
            			case "KERKO":
            				Intent search = new Intent(MenuList.this,SearchActivity.class);
            	        	startActivity(search);
            	        break;
            			case "MAP":
            				Intent map = new Intent(MenuList.this,AlbaniaMapPoints.class);
            	        	startActivity(map);
            	        break;
            			case "BLI":
            				// An implicit view intent hands the shop page to whatever app handles
            				// web links.
            				Intent webIntent = new Intent(Intent.ACTION_VIEW);
            			    webIntent.setData(Uri.parse("https://shop.example/Mobile/MobileDefault.aspx"));           			    
            			    startActivity(webIntent);                            
            	        break;
            	        
            			}
                   }
             
        });
    } 
}
