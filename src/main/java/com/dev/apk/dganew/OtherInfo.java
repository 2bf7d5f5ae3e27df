package com.dev.apk.dganew;

/**
 * A search category: the name the spinner shows and the code the search sends.
 */
public class OtherInfo {
	private String name;
	private String code;

	public OtherInfo(String name, String code){
		this.name=name;
		this.code=code;
	}

	public String getName(){
		return name;
	}

	public String getCode(){
		return code;
	}
}
