package com.dev.apk.dga;

/**
 * One offer of the banner: the title it shows and the link it opens.
 */
public class AdObject {
	private String title;
	private String link;

	public AdObject(String title, String link){
		this.title=title;
		this.link=link;
	}

	public String getTitle(){
		return title;
	}

	public String getLink(){
		return link;
	}
}
