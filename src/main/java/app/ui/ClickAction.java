/*
 * Abstract click listener that carries the display data for one action. Subclasses supply onClick.
 */
package app.ui;

import android.view.View;

public abstract class ClickAction implements View.OnClickListener{
	
	public String title, subtitle, buttonLabel, iconUrl, url;

	public int actionId;
	
	/**
	 * This shorter constructor leaves subtitle, iconUrl and buttonLabel null.
	 */
	public ClickAction(String title, int actionId, String url){
		this.title = title;
		this.actionId = actionId;
		this.url = url;
	}
	
	public ClickAction(String title, int actionId, String url, String subtitle, String iconUrl, String buttonLabel){
		this.title = title;
		this.actionId = actionId;
		this.url = url;
		this.subtitle = subtitle;
		this.iconUrl = iconUrl;
		this.buttonLabel = buttonLabel;
	}

}
