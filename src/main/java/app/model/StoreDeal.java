/*
 * Builds a store deal from a JSON object. fromJson gathers the shared offer values in a temporary
 * Offer, plus the deal's rating and short description. The constructor then copies them onto a new
 * StoreDeal and parses the creation date.
 */
package app.model;

import android.annotation.SuppressLint;

import app.util.CommonUtils;

import org.json.JSONObject;

public class StoreDeal extends Offer {
	public float rating4;
	public String shortDescription;

	public StoreDeal() {
	}

	public static StoreDeal fromJson(JSONObject jsonObj) {
		Offer offer = new Offer();
		// offer specific details
		offer.cashBack = CommonUtils.parseJsonFloat(jsonObj, "cashBack");
		offer.cashbackType = CommonUtils.getJsonString(jsonObj, "cashbackType");
		offer.currencySymbol = CommonUtils.getJsonString(jsonObj, "currencySymbol");
		offer.imageUrl = CommonUtils.getJsonString(jsonObj, "imageUrl");
		offer.name = CommonUtils.getJsonString(jsonObj, "name");
		// The storeId key fills referenceId, and storeLinkUser fills storeLink.
		offer.referenceId = CommonUtils.parseJsonInt(jsonObj, "storeId");
		offer.storeLink = CommonUtils.getJsonString(jsonObj, "storeLinkUser");
		offer.dateCreated = CommonUtils.getJsonString(jsonObj, "dateCreated");

		// store deal specific details
		float rating = CommonUtils.parseJsonFloat(jsonObj, "rating");
		String shortDescription = CommonUtils.getJsonString(jsonObj, "shortDesc");

		float imageHeight = 0, imageWidth = 0;

		StoreDeal deal = new StoreDeal(offer, imageHeight, shortDescription, rating, imageWidth);
		deal.rating4 = rating;
		return deal;
	}

	@SuppressLint("SimpleDateFormat")
	public StoreDeal(Offer offer, float imageHeight, String shortDescription, float rating, float imageWidth) {
		super();
		this.cashBack = offer.cashBack;
		this.cashbackType = offer.cashbackType;
		this.currencySymbol = offer.currencySymbol;
		this.imageUrl = offer.imageUrl;
		this.name = offer.name;
		// label and sortOrder are copied too, but fromJson never sets them, so deals built from
		// JSON hold a fresh Offer's defaults for both.
		this.label = offer.label;
		this.referenceId = offer.referenceId;
		this.storeLink = offer.storeLink;
		this.dateCreated = offer.dateCreated;

		// A date that fails to parse, or any other exception here, is swallowed silently, and date
		// keeps its default.
		try {
			super.date = (dateFormat.parse(offer.dateCreated));
		} catch (Exception e) {
		}

		this.rating4 = rating;
		this.shortDescription = shortDescription;
		this.sortOrder = offer.sortOrder;
	}

}
