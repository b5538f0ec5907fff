/*
 * Holds one store listing read from a JSON object. fromJson reads each value by key through the
 * CommonUtils helpers and passes them to the all-fields constructor, which copies them unchanged.
 */
package app.model;

import app.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StoreListing2 implements Serializable
{
	/**
	 * cashBack is kept as the raw JSON text, not as a number as in the Offer-based models.
	 */
	public String title, storeImage, imageUrl, urlKey,cashbackType, shortDescription, linkUrl, storeName, cashBack;
	public int storeId, listingId;
	
	public StoreListing2()
	{
	}
	
	public static StoreListing2 fromJson(JSONObject jsonObj)
	{
		String title = CommonUtils.getJsonString(jsonObj,  "title");
		String storeImage = CommonUtils.getJsonString(jsonObj,  "storeImage");
		String imageUrl = CommonUtils.getJsonString(jsonObj,  "imageUrl");
		int storeId = CommonUtils.parseJsonInt(jsonObj,  "storeId");
		String urlKey = CommonUtils.getJsonString(jsonObj,  "urlKey");
		String shortDesc = CommonUtils.getJsonString(jsonObj,  "shortDesc");
		String linkUrl = CommonUtils.getJsonString(jsonObj,  "linkUrl");
		// Keys that differ from the fields: name fills storeName, shortDesc fills shortDescription
		// and id fills listingId.
		String storeName = CommonUtils.getJsonString(jsonObj,  "name");
		String cashback = CommonUtils.getJsonString(jsonObj,  "cashBack");
		String cashbackType = CommonUtils.getJsonString(jsonObj,  "cashbackType");
		int listingId = CommonUtils.parseJsonInt(jsonObj,  "id");
		
		// listingId sits between linkUrl and storeName in the parameter list; keep this argument
		// order in step with the constructor.
		StoreListing2 storeListing = new StoreListing2(title, storeImage, imageUrl, storeId, urlKey, shortDesc, linkUrl, listingId, storeName, cashback, cashbackType);
		return storeListing;
	}
	
	public StoreListing2(String title, String storeImage, String imageUrl, int storeId, String urlKey, String shortDescription,
			String linkUrl, int listingId, String storeName, String cashback, String cashbackType)
	{
		this.title = title;
		this.storeImage = storeImage;
		this.imageUrl = imageUrl;
		this.storeId = storeId;
		this.urlKey = urlKey;
		this.shortDescription = shortDescription;
		this.linkUrl = linkUrl;
		this.listingId = listingId;
		this.storeName = storeName;
		this.cashBack = cashback;
		this.cashbackType = cashbackType;
	}
}
