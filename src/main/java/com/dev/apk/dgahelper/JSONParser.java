package com.dev.apk.dgahelper;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fetches a URL with an HTTP POST and returns the body only when its top level is a JSON array;
 * otherwise it returns null.
 */
public class JSONParser {

    /**
     * These fields are static, so every instance shares them.
     */
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
 
    // constructor
    public JSONParser() {
 
    }
    /**
     * This stays null unless the response is a top-level array.
     */
    JSONArray jArr = null;
     
    public JSONArray getJSONFromUrl(String url) {
        // Making HTTP request  
    	Log.e("JSON Parser", "U futem tek Jason ");
        // json and is are cleared so that the text or stream of an earlier answer can't stand in
        // for this one.
        json = "";
        is = null;
        // Network errors are swallowed here. is then stays null, and the read below fails and is
        // logged.
        try {
            // defaultHttpClient
            DefaultHttpClient httpClient = new DefaultHttpClient();   
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
            Log.e("JSON Parser", "vajti ");
        } catch (UnsupportedEncodingException e) {
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
  
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Each line gets a newline added, so the text always ends with one when the body
                // is not empty.
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
            Log.e("JSON Parser", json);
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
 
        // try parse the string to a JSON object
        try {
			// The first value is peeked to choose between an object and an array, and then the
			// whole text is parsed again.
			JSONTokener jt = new JSONTokener(json);
	    	Object obj;
			obj = jt.nextValue();
			
			// An object result is stored in jObj but not returned, so the caller gets null.
			if (obj instanceof JSONObject){
	            jObj = new JSONObject(json);
	    	}
	        else if (obj instanceof JSONArray){
          	  
	        	jArr = new JSONArray(json);
	    		Log.e("JSON Parser", "erdhi");
	        }
            
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
 
        // return the parsed JSON array
        return jArr;

    }
}
