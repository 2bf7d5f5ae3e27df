/*
 * Starts the app only once location and Google Play services are available, then loads the offers
 * before opening the menu screen. When myGPS can get a location and Play services report SUCCESS,
 * GetDashboadData fetches the offers JSON off the UI thread. It stores the raw text in
 * MyApplicationVariables for SearchResult and parses it into adds_list. On success MenuList opens
 * and this screen finishes; on failure a connection dialog is shown and the splash stays.
 */
package com.dev.apk.dga;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dev.apk.dgahelper.ConnectionDetector;
import com.dev.apk.dgahelper.JSONParser;
import com.dev.apk.dganew.MenuList;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends Activity {
	InternetConnectionH icH = new InternetConnectionH();
	final ArrayList<AdObject> adds_list=new ArrayList<AdObject>();
	JSONArray adds = null;
	boolean load_failed=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.spash_screen);
		GeoLocationH myGPS;
		myGPS = new GeoLocationH(SplashScreen.this);
		// Without location the settings alert is shown and no fetch starts.
		if (myGPS.canGetLocation()) {
			// GPS Enabled
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getBaseContext());
			if (status == ConnectionResult.SUCCESS) {
				new GetDashboadData().execute("http://offers-service.example/Services/GetOffers.ashx?bid=dga");
			} else {
				// The request code goes with the Play services error dialog, so any resolution it
				// starts reports back under 10.
				int requestCode = 10;
				Dialog dialog = GooglePlayServicesUtil
						.getErrorDialog(status, this, requestCode);
				dialog.show();
			}
		} else {
			myGPS.showSettingsAlert();
		}

	}
	
	private class GetDashboadData extends AsyncTask<String, Void, ArrayList<AdObject>> {
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
		  @SuppressLint({ "DefaultLocale", "NewApi" })
		@Override
		  protected ArrayList<AdObject> doInBackground(String... URL) {
	        JSONParser jParser = new JSONParser();
	        
	      // Getting JSON from URL
	        adds = jParser.getJSONFromUrl("http://offers-service.example/Services/GetOffers.ashx?bid=dga");
	        try{
                ((MyApplicationVariables) SplashScreen.this.getApplication()).setOffersArray(adds.toString());
				for(int i = 0; i < adds.length(); i++){
					JSONObject c = adds.getJSONObject(i);
					// Storing JSON item in a Variable
					String title;
					String link;
					title=c.getString("Title");
					// Capitalises the first letter; an empty title throws and marks the load as
					// failed.
					title=title.substring(0, 1).toUpperCase()+title.substring(1);
					link=c.getString("Link");
					adds_list.add(new AdObject(title,link));
				}
	        }catch (Exception e) {
                load_failed = true;
            }
		return  adds_list;
	    }
	    @Override
	    protected void onPostExecute(ArrayList<AdObject> offers){
        	      
	    	 if(load_failed==true){

			        ConnectionDetector cd=new ConnectionDetector(SplashScreen.this);
			        cd.displayDialog(SplashScreen.this);
			        load_failed=false;
			        
			    }else{
			    		// finish() removes the splash, so Back from the menu does not return here.
			    		Intent menu=new Intent(SplashScreen.this,MenuList.class);
			        	startActivity(menu);
			        	finish();
			        	
			    }
	    	 }
	}
}
