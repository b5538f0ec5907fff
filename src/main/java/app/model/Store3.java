/*
 * Builds a store entry from a JSON object by filling a default-constructed Store3 field by field.
 * It then tries to parse the dateCreated text into the inherited date.
 */
package app.model;

import app.util.CommonUtils;

import org.json.JSONObject;

public class Store3 extends Offer
{
	/**
	 * fromJson writes the cashBack key to cashBack2, not to the inherited cashBack field, which
	 * keeps its Offer default.
	 */
	public float rating5, cashBack2;
	public int activeDealsCount;
	
	public String storeLinkUser, storeName, shortDescription, logoUrl, storeCashbackType;
	
	public int storeId;
	
	public static Store3 fromJson(JSONObject jsonObj)
	{
		Store3 item = new Store3();
		item.rating5 = CommonUtils.parseJsonFloat(jsonObj, "rating");
		item.storeLinkUser = CommonUtils.getJsonString(jsonObj, "storeLinkUser" );
		item.storeName = CommonUtils.getJsonString(jsonObj, "name");
		int currencyId = CommonUtils.parseJsonInt(jsonObj, "currencyid");
		// The imageUrl key becomes logoUrl, and the name key becomes storeName.
		item.logoUrl = CommonUtils.getJsonString(jsonObj, "imageUrl");
		item.storeId = CommonUtils.parseJsonInt(jsonObj, "storeId");
		int cultureId = CommonUtils.parseJsonInt(jsonObj, "cultureId");
		String urlKey = CommonUtils.getJsonString(jsonObj, "urlKey"); 
		item.storeCashbackType = CommonUtils.getJsonString(jsonObj, "cashbackType");
		item.activeDealsCount = CommonUtils.parseJsonInt(jsonObj, "activeDealsCount");
		item.cashBack2 = CommonUtils.parseJsonFloat(jsonObj, "cashBack");
		
		String cashbackPercentage = CommonUtils.getJsonString(jsonObj, "cashbackPercentage");
		String currencySymbol = CommonUtils.getJsonString(jsonObj, "currencySymbol");
		item.shortDescription = CommonUtils.getJsonString(jsonObj, "shortDesc");
		int lpPoints = CommonUtils.parseJsonInt(jsonObj, "lpPoints");
		int isUpload = CommonUtils.parseJsonInt(jsonObj, "isUpload");
		
		
		String webShopInfo = CommonUtils.getJsonString(jsonObj,  "WebShopInfo");
		String storeLink = CommonUtils.getJsonString(jsonObj,  "storeLink");
		
			// Parsed with the inherited dateFormat. On any failure the stack trace is printed and
			// date keeps its Offer default, so the entry is still returned.
			try
			{
				item.date = item.dateFormat.parse(CommonUtils.getJsonString(jsonObj, "dateCreated"));
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		
		
		
		return item;
	}
}
