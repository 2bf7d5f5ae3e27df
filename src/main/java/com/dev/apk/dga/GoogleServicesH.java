/*
 * Checks whether the Google Maps app is installed by asking the PackageManager for its application
 * info. It treats NameNotFoundException as "not installed". The Context given to the constructor
 * is used for this lookup.
 */
package com.dev.apk.dga;

import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleServicesH {
	Context cnx;
	    public GoogleServicesH(Context context) {
	        this.cnx = context;  
	}
		public boolean isGoogleMapsInstalled(){
			 boolean installed = false;
		        try{
		            cnx.getPackageManager()
		                        .getApplicationInfo("com.google.android.apps.maps", 0 );
		            installed = true;
		        }catch (PackageManager.NameNotFoundException e){
		            installed = false;            
		        }
		        return installed;
		    }
	
}
