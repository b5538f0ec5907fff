/*
 * Models one advertisement read from a JSON object. fromJson pulls every value by key through the
 * CommonUtils helpers, then passes them to the all-fields constructor, which copies them into
 * public fields with no checks. The optional voucher and external values get defaults first, so a
 * failed read still yields a complete object.
 */
package app.model;

import android.annotation.SuppressLint;

import app.util.CommonUtils;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Advertisement implements Serializable {
	public int clicks, offerId, maxClicks, storeId, poolFlag, voucherId;
	public Float commission;
	public String title, linkUrl, imageUrl;
	public boolean external;

	public Advertisement() {
	}

	public static Advertisement fromJson(JSONObject jsonObj) {
		Float commission = CommonUtils.parseJsonFloat(jsonObj, "vergoeding");
		int clicks = CommonUtils.parseJsonInt(jsonObj, "clicks");
		String imageUrl = CommonUtils.getJsonString(jsonObj, "imageUrl");
		String linkUrl = CommonUtils.getJsonString(jsonObj, "linkUrl");
		String title = CommonUtils.getJsonString(jsonObj, "title");
		int offerId = CommonUtils.parseJsonInt(jsonObj, "id");
		int maxClicks = CommonUtils.parseJsonInt(jsonObj, "maxClicks");
		int storeId = CommonUtils.parseJsonInt(jsonObj, "storeId");
		int poolFlag = CommonUtils.parseJsonInt(jsonObj, "isPool");
		// These are the defaults used when the reads below throw: no voucher (0), and external set
		// to true.
		int voucherId = 0;
		boolean external = true;
		try {
			voucherId = CommonUtils.parseJsonInt(jsonObj, "voucher_id");
			// Only the text NO, in any letter case, makes the ad internal; any other value keeps
			// it external. If the voucher read throws, this line is skipped and external stays
			// true.
			external = CommonUtils.getJsonString(jsonObj, "external").equalsIgnoreCase("NO") ? false : true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new Advertisement(commission, clicks, imageUrl, maxClicks, offerId, linkUrl, title, storeId, poolFlag,
				external, voucherId);
	}

	public Advertisement(Float commission, int clicks, String imageUrl, int maxClicks, int offerId, String linkUrl,
			String title, int storeId, int poolFlag, boolean external, int voucherId) {
		this.clicks = clicks;
		this.commission = commission;
		this.offerId = offerId;
		this.maxClicks = maxClicks;
		this.title = title;
		this.linkUrl = linkUrl;
		this.storeId = storeId;
		this.imageUrl = imageUrl;
		this.poolFlag = poolFlag;
		this.voucherId = voucherId;
		this.external = external;
	}
}
