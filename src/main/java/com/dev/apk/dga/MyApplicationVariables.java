/*
 * Application subclass that keeps one offers string for the whole process. SplashScreen stores it
 * and SearchResult reads it back.
 */
package com.dev.apk.dga;

import android.app.Application;

public class MyApplicationVariables extends Application {
 
    private String offersArray;
 
    public String getOffersArray() {
        return offersArray;
    }
 
    public void setOffersArray(String offersArray){
        this.offersArray = offersArray;
    }
 
}
