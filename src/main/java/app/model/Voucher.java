/*
 * Builds a voucher from a JSON object. fromJson gathers the shared offer values in a temporary
 * Offer and the voucher's own title, details, code, expiry and rating in locals. The constructor
 * then copies both onto a new Voucher and parses the creation date.
 */
package app.model;

import app.util.CommonUtils;

import org.json.JSONObject;

public class Voucher extends Offer{
	public String voucherTitle;
	/**
	 * The voucher code, details and expiry are kept as raw text; the expiry is not parsed into a
	 * Date.
	 */
	public String code2, details2, expiryDate2;
	public float rating3;
	
	public Voucher() {
	}
	
	public static Voucher fromJson(JSONObject jsonObj)
	{
		Offer offer = new Offer();
		//offer specific details
		offer.cashBack = CommonUtils.parseJsonFloat(jsonObj, "cashBack");
		offer.cashbackType = CommonUtils.getJsonString(jsonObj,  "cashbackType");
		offer.currencySymbol = CommonUtils.getJsonString(jsonObj,  "currencySymbol");
		offer.imageUrl = CommonUtils.getJsonString(jsonObj,  "imageUrl");
		offer.name = CommonUtils.getJsonString(jsonObj,  "name");
		// The storeId key fills referenceId, and storeLinkUser fills storeLink.
		offer.referenceId = CommonUtils.parseJsonInt(jsonObj,  "storeId");
		offer.storeLink = CommonUtils.getJsonString(jsonObj,  "storeLinkUser");
		offer.dateCreated = CommonUtils.getJsonString(jsonObj,  "dateCreated");
		offer.voucherType = CommonUtils.getJsonString(jsonObj,  "voucherType");
		offer.voucherId = CommonUtils.parseJsonInt(jsonObj,  "voucherId");
		
		//voucher specific details
		String voucherTitle = CommonUtils.getJsonString(jsonObj,  "title");
		String details = CommonUtils.getJsonString(jsonObj,  "details");
		String expiryDate = CommonUtils.getJsonString(jsonObj,  "expiryDate");
		float rating = CommonUtils.parseJsonFloat(jsonObj, "rating");
		String code = CommonUtils.getJsonString(jsonObj,  "code");
		
		Voucher voucher = new Voucher(offer, voucherTitle, details, code, expiryDate, "", "");
		// The constructor takes no rating, so it is set on the finished object.
		voucher.rating3 = rating;
		return voucher;
	}
	
	public Voucher(Offer offer, String title, String details, String code, String expiryDate, String dateCreated, String voucherType) 
	{
		super();
		this.cashBack = offer.cashBack;
		this.cashbackType = offer.cashbackType;
		this.currencySymbol = offer.currencySymbol;
		this.imageUrl = offer.imageUrl;
		this.name = offer.name;
		this.label = offer.label;
		this.referenceId = offer.referenceId;
		this.storeLink = offer.storeLink;
		
		this.voucherTitle = title;
		this.code2 = code;
		this.dateCreated = offer.dateCreated;
		// A creation date that fails to parse has its stack trace printed, and date keeps its
		// Offer default; the voucher is still returned.
		try {
			this.date = dateFormat.parse(offer.dateCreated);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.voucherId = offer.voucherId;
		this.voucherType = offer.voucherType;
		this.expiryDate2 = expiryDate;
		this.details2 = details;
	}

}
