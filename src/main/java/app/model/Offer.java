/*
 * Serializable record shared by several JSON shapes: cashouts, categories, deals and vouchers.
 * Each static factory fills its own subset of the public fields and leaves the rest at defaults.
 * Some fields carry unrelated data depending on the factory, so a reader must know which factory
 * built an object. showToMembers starts at -1 in both constructors, and only fromVoucher reads a
 * real value.
 */
package app.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import app.util.CommonUtils;

public class Offer implements Serializable{
public int sortOrder; public int pageSize; public int isSocial; public String code; public float rating; public String title;
public int voucherId; public String expiryDate; public String voucherDetails; public String voucherType; public String discountType; public String imageUrl;
/**
 * date is never assigned here, and dateFormat is created only by the no-argument constructor.
 */
public String label;public int parentId;public String dateCreated;public Date date;public int showToMembers;public DateFormat dateFormat;
public String name;  public String details;public String storeLink;public int referenceId; public float cashBack; public String cashbackType; public String currencySymbol;

    
    public Offer() {
		super();
		// -1 marks that no value came from JSON; fromVoucher overwrites it.
		showToMembers = -1;				
		dateFormat =  new SimpleDateFormat("dd-MM-yyyy");		
	}

	public static Offer fromCashout(JSONObject jsonObject) {
		Offer obj = new Offer();
		
		// Cashout data is stored in borrowed fields: status in name, cashoutid in referenceId,
		// paidAmount in currencySymbol and paymentDate in details.
		obj.name = CommonUtils.getJsonString(jsonObject, "status");
		obj.referenceId = CommonUtils.parseJsonInt(jsonObject, "cashoutid");		
		obj.currencySymbol = CommonUtils.getJsonString(jsonObject, "paidAmount");
		obj.details = CommonUtils.getJsonString(jsonObject, "paymentDate");
		
		obj.dateCreated = CommonUtils.getJsonString(jsonObject, "dateCreated");

        return obj;
	}
	
	public static Offer fromCategory(JSONObject jsonObject) {
		Offer obj = new Offer();
		// Here referenceId holds the category id. In fromVoucher it holds storeId, and voucherId is kept
		// separately.
		obj.referenceId = CommonUtils.parseJsonInt(jsonObject, "categoryId");
		obj.name = CommonUtils.getJsonString(jsonObject, "name");
		obj.parentId = CommonUtils.parseJsonInt(jsonObject, "parentId");	
		obj.imageUrl  = CommonUtils.getJsonString(jsonObject, "imageUrl");
		return obj;
	}
		

	public static Offer fromDeal(JSONObject jsonObject) {
		// The boxed Float is unboxed when passed to the float cashBack parameter.
		Float commisionValue = CommonUtils.parseJsonFloat(jsonObject, "commission");
		
		String dealDetails = CommonUtils.getJsonString(jsonObject, "details");
		int dealId = CommonUtils.parseJsonInt(jsonObject, "dealId");
		
		String currencySymbol = CommonUtils.getJsonString(jsonObject, "currencySymbol");
		
		String title = CommonUtils.getJsonString(jsonObject, "title");
		String type = CommonUtils.getJsonString(jsonObject, "type");
		String storeUrl = CommonUtils.getJsonString(jsonObject, "storeLink");
		
		// Mapping by position: title goes to name, details to details, commission to cashBack, and
		// type to cashbackType.
		Offer obj = new Offer(title, dealDetails, storeUrl, dealId, commisionValue, type, currencySymbol);		
		return obj;
	}
	
	
	/**
	 * Unlike the no-argument constructor this one leaves dateFormat null, so offers built by
	 * fromDeal have no formatter.
	 */
	public Offer(String name,  String details, String storeLink, int referenceId, float cashBack, String cashbackType, String currencySymbol) {
		super();
		this.name = name;
		this.details = details;
		this.storeLink = storeLink;
		this.referenceId = referenceId;
		this.cashBack = cashBack;
		this.cashbackType = cashbackType;
		this.currencySymbol = currencySymbol;
		
		showToMembers = -1;
		
	}
	
	public static Offer fromVoucher(JSONObject jsonObject){
		Offer obj = new Offer();
		
		obj.isSocial = CommonUtils.parseJsonInt(jsonObject, "isSocial");
		obj.code = CommonUtils.getJsonString(jsonObject, "code");
		
		// parseJsonInt yields an int that is widened to float, so rating holds only whole numbers.
		obj.rating = CommonUtils.parseJsonInt(jsonObject, "rating");
		obj.title = CommonUtils.getJsonString(jsonObject, "title");
		
		CommonUtils.parseJsonInt(jsonObject, "currencyid");
		obj.voucherType = CommonUtils.getJsonString(jsonObject, "voucherType");
		
		obj.imageUrl = CommonUtils.getJsonString(jsonObject, "imageUrl");
		
		obj.referenceId = CommonUtils.parseJsonInt(jsonObject, "storeId");	
		obj.expiryDate = CommonUtils.getJsonString(jsonObject, "expiryDate");
		obj.voucherId = CommonUtils.parseJsonInt(jsonObject, "voucherId");
		obj.name = CommonUtils.getJsonString(jsonObject, "name");	
		String cashBackStr = CommonUtils.getJsonString(jsonObject, "cashBack");
		// Float.parseFloat throws on text that is not a number. A missing or such a value gives
		// 0.
		try {
			// For example "7.5" gives 7.5, while "n/a" throws and takes the catch branch.
			obj.cashBack = Float.parseFloat(cashBackStr);
		} catch (NumberFormatException e) {
			obj.cashBack = 0;
		}
		obj.voucherDetails = CommonUtils.getJsonString(jsonObject, "details");

		CommonUtils.getJsonString(jsonObject, "storeLinkUser");
		obj.currencySymbol = CommonUtils.getJsonString(jsonObject, "currencySymbol");
		obj.cashbackType = CommonUtils.getJsonString(jsonObject, "cashbackType");
		CommonUtils.getJsonString(jsonObject, "direct_url");
		obj.storeLink  = CommonUtils.getJsonString(jsonObject, "storeLink");
		
		obj.discountType = CommonUtils.getJsonString(jsonObject, "discountType");
		// Replaces the -1 set by the constructor.
		obj.showToMembers = CommonUtils.parseJsonInt(jsonObject, "showToMembers");
		
		return obj;
	}

}
