/*
 * Serializable holder for one email campaign whose fields are public and mutable. fromJson reads
 * each value from a JSONObject through CommonUtils helpers and collects the image and link arrays
 * only when the campaign type is multiple_image. It then passes everything by position to the long
 * constructor, which assigns each argument to its field. The no-argument constructor leaves all
 * fields at Java defaults.
 */
package app.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.CommonUtils;

@SuppressLint("SimpleDateFormat")
public class
EmailCampaign implements Serializable {

    	/**
    	 * adCode and verg are boxed Float, so unlike the int fields they can be null; all date and
    	 * time values stay as the raw strings from the JSON.
    	 */
    	public Float adCode;  public Float verg;  public int clicks;  public String bannerKlik;  public String campName;  public String cashmailType;  public String displaySwitch;  public String emailStatus;  public int endPostcode;  public int endAge;  public String expiryDateTime;  public String gender;  public int id;   public String header;   public String image;
    	public String htmlContent;   public String linkUrl;   public String name;   public String notes;   public String postCodeType;   public String sendDatetime;  public String status;  public String uitleg;  public int opens;  public int totalSent;  public int startPostcode;
    	/**
    	 * The constructor stores the list objects passed to it rather than copies, so later
    	 * changes to those lists show through these fields.
    	 */
    	public int startAge;   public ArrayList<String> multiImages;   

	public ArrayList<String> multiLinks;

	public EmailCampaign() {
		super();
	}

	public static EmailCampaign fromJson(JSONObject jsonObject){
		
		// Both lists are created before the type check, so fromJson always supplies non-null
		// lists, empty unless the multiple_image branch adds items.
		ArrayList<String> multiImagesArrayList = new ArrayList<>();

		ArrayList<String> multiLinksArrayList = new ArrayList<>();

		Float adCode = CommonUtils.parseJsonFloat(jsonObject, "adCode");
		Float verg = CommonUtils.parseJsonFloat(jsonObject, "verg");
		int clicks = CommonUtils.parseJsonInt(jsonObject, "clicks");
		String bannerKlik = CommonUtils.getJsonString(jsonObject, "bannerKlik");
		String campName = CommonUtils.getJsonString(jsonObject, "campName");
		String cashmailType = CommonUtils.getJsonString(jsonObject, "cashmailType");

		// The comparison ignores case, so MULTIPLE_IMAGE or Multiple_Image also reads the arrays.
		if(cashmailType.equalsIgnoreCase("multiple_image")){
			// One try covers both arrays: if multiImages is missing, getJSONArray throws before
			// multiLinks is read, leaving both lists empty; if only multiLinks is missing, for
			// example images [a, b] with no links, the result keeps two images and no links.
			try {
				JSONArray multi_images = jsonObject.getJSONArray("multiImages");
				for (int i = 0; i < multi_images.length(); i++) {
					multiImagesArrayList.add(multi_images.getString(i));
				}
				JSONArray multi_links = jsonObject.getJSONArray("multiLinks");
				for (int i = 0; i < multi_links.length(); i++) {
					multiLinksArrayList.add(multi_links.getString(i));
				}
			}
			catch (JSONException e){
				e.printStackTrace();
			}
		}
		String htmlContent = CommonUtils.getJsonString(jsonObject, "htmlContent");
		String displaySwitch = CommonUtils.getJsonString(jsonObject, "displaySwitch");
		String emailStatus = CommonUtils.getJsonString(jsonObject, "emailStatus");
		int endPostcode = CommonUtils.parseJsonInt(jsonObject, "endPostcode");
		// The endAge key reaches the endAge field through end_age, just as startPostcode and
		// startAge below go through the begin_ locals.
		int end_age = CommonUtils.parseJsonInt(jsonObject, "endAge");
		String expiryDateTime = CommonUtils.getJsonString(jsonObject, "expiryDateTime");
		String gender = CommonUtils.getJsonString(jsonObject, "gender");
		int id = CommonUtils.parseJsonInt(jsonObject, "id");
		String header = CommonUtils.getJsonString(jsonObject, "header");
		String image = CommonUtils.getJsonString(jsonObject, "image");
		String linkUrl = CommonUtils.getJsonString(jsonObject, "linkUrl");
		String name = CommonUtils.getJsonString(jsonObject, "name");
		String notes = CommonUtils.getJsonString(jsonObject, "notes");
		String postCodeType = CommonUtils.getJsonString(jsonObject, "postCodeType");
		String sendDatetime = CommonUtils.getJsonString(jsonObject, "sendDatetime");		
		String status = CommonUtils.getJsonString(jsonObject, "status");
		String uitleg = CommonUtils.getJsonString(jsonObject, "uitleg");
		int opens = CommonUtils.parseJsonInt(jsonObject, "opens");
		int totalSent = CommonUtils.parseJsonInt(jsonObject, "totalSent");
		int begin_postcode = CommonUtils.parseJsonInt(jsonObject, "startPostcode");
		int begin_age = CommonUtils.parseJsonInt(jsonObject, "startAge");
		
		// Arguments are matched by position and many are Strings, so a swap such as name and notes
		// still compiles; htmlContent comes last even though it is read earlier.
		EmailCampaign profile = new EmailCampaign(adCode, verg, clicks, bannerKlik, campName, cashmailType,
				displaySwitch, emailStatus, endPostcode, end_age, expiryDateTime, gender, id, header, image,
				linkUrl, name, notes, postCodeType, sendDatetime, status, uitleg, opens, totalSent, begin_postcode, begin_age, multiImagesArrayList, multiLinksArrayList, htmlContent);
		return profile;
	}

	/**
	 * Parameter order differs from field declaration order, so callers must follow this list, not
	 * the field list.
	 */
	public EmailCampaign(Float adCode, Float verg, int clicks, String bannerKlik, String campName,
						 String cashmailType, String displaySwitch, String emailStatus, int endPostcode, int end_age,
						 String expiryDateTime, String gender, int id, String header, String image,
						 String linkUrl, String name, String notes, String postCodeType, String sendDatetime,
						 String status, String uitleg, int opens, int totalSent, int begin_postcode,
						 int begin_age, ArrayList<String> multi_images, ArrayList<String> multi_links, String htmlContent) {
		super();

		this.adCode = adCode;
		this.verg = verg;
		this.clicks = clicks;
		this.bannerKlik = bannerKlik;
		this.campName = campName;
		this.cashmailType = cashmailType;
		this.displaySwitch = displaySwitch;
		this.emailStatus = emailStatus;
		this.endPostcode = endPostcode;
		this.endAge = end_age;
		this.expiryDateTime = expiryDateTime;
		this.gender = gender;
		this.id = id;
		this.header = header;
		this.image = image;
		this.linkUrl = linkUrl;
		this.name = name;
		this.notes = notes;
		this.postCodeType = postCodeType;
		this.sendDatetime = sendDatetime;
		this.status = status;
		this.uitleg = uitleg;
		this.opens = opens;
		this.totalSent = totalSent;
		this.startPostcode = begin_postcode;
		this.startAge = begin_age;
		this.multiImages = multi_images;
		this.multiLinks = multi_links;
		this.htmlContent = htmlContent;
	}


}
