package com.dev.apk.dga;

/**
 * SplashScreen creates one and calls nothing on it; ConnectionDetector tells of a failed load.
 */
public class InternetConnectionH {
}
