/*
 * Holds one coupon read from a JSON object. fromJson reads each value by key through the
 * CommonUtils helpers and passes them, in a fixed order, to the all-fields constructor. The
 * constructor stores them through the setters, so any work a setter does, such as turning the
 * expiry text into a Date, also happens at construction. Apart from the public social flag, state
 * is reached only through the getters and setters.
 */
package app.model;

import android.annotation.SuppressLint;

import app.util.CommonUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Coupon implements Serializable
{
	/**
	 * Read from the isSocial key. It is the only field assigned without a setter and read without
	 * a getter.
	 */
	public int social;
	private int storeId, cashbackPercentage, voucherId;
	private Float value, cashBack, lpPoints;
	private String cashbackType, code, currencySymbol, title, urlKey,imageUrl, details, extraInfo, voucherType, upload, name, vMode;
	/**
	 * Parsed from day-month-year text by setExpiryDate; the raw text is not kept.
	 */
	private Date expiryDate;
	
	public Coupon()
	{
	}
	
	public static Coupon fromJson(JSONObject jsonObj)
	{
		// Keys match the field names except Verdien for value, isUpload for upload and isSocial
		// for social.
		Float value = CommonUtils.parseJsonFloat(jsonObj, "Verdien");
		Float cashBack = CommonUtils.parseJsonFloat(jsonObj, "cashBack");
		int cashbackPercentage = CommonUtils.parseJsonInt(jsonObj, "cashbackPercentage");
		String cashbackType = CommonUtils.getJsonString(jsonObj,  "cashbackType");
				
		String code = CommonUtils.getJsonString(jsonObj,  "code");
		String currencySymbol = CommonUtils.getJsonString(jsonObj,  "currencySymbol");
		String details = CommonUtils.getJsonString(jsonObj,  "details");
		String expiryDate = CommonUtils.getJsonString(jsonObj,  "expiryDate");
		String extraInfo = CommonUtils.getJsonString(jsonObj,  "extraInfo");
		String imageUrl = CommonUtils.getJsonString(jsonObj,  "imageUrl");
		String isUpload= CommonUtils.getJsonString(jsonObj,  "isUpload");
		
		Float lpPoints = CommonUtils.parseJsonFloat(jsonObj, "lpPoints");
		String name = CommonUtils.getJsonString(jsonObj,  "name");
		int storeId = CommonUtils.parseJsonInt(jsonObj,  "storeId");
		String title = CommonUtils.getJsonString(jsonObj,  "title");
		String urlKey = CommonUtils.getJsonString(jsonObj,  "urlKey");
		String vMode = CommonUtils.getJsonString(jsonObj,  "vMode");
		int voucherId = CommonUtils.parseJsonInt(jsonObj,  "voucherId");
		String voucherType = CommonUtils.getJsonString(jsonObj,  "voucherType");
		int social = CommonUtils.parseJsonInt(jsonObj,  "isSocial");
		
		// Arguments must follow the constructor's parameter order. Several neighbouring parameters
		// share a type, so a swap still compiles.
		Coupon voucher = new Coupon(value, cashBack, cashbackPercentage, cashbackType,
				code, currencySymbol, details, expiryDate,extraInfo, imageUrl, isUpload,
				lpPoints, name, storeId, title, urlKey, vMode, voucherId, voucherType, social);
		return voucher;
	}
	
	public void setCode(String code)
	{
		this.code = code;
	}
	
	public void setCurrencySymbol(String symbol)
	{
		this.currencySymbol = symbol;
	}
	
	@SuppressLint("SimpleDateFormat")
	public void setExpiryDate(String expiryDate)
	{
		// The pattern expects a two-digit day, a two-digit month and a four-digit year joined by
		// dashes. SimpleDateFormat is lenient by default, so out-of-range parts roll over; for
		// example, day 32 moves into the following month.
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		// Fallback: when parse throws ParseException, the coupon keeps the current moment as its
		// expiry instead of null.
		Date formatted = new Date();
		try {
			formatted = format.parse(expiryDate);
		} catch (ParseException e) {
		}
		
		this.expiryDate = formatted;
	}
	
	public void setDetails(String details)
	{
		this.details = details;
	}
	
	public void setExtraInfo(String extraInfo)
	{
		this.extraInfo = extraInfo;
	}
	
	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}
	
	public void setUpload(String upload)
	{
		this.upload = upload;
	}
	
	public void setLpPoints(Float lpPoints)
	{
		this.lpPoints = lpPoints;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setStoreId(int storeId)
	{
		this.storeId = storeId;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setUrlKey(String urlKey)
	{
		this.urlKey = urlKey;
	}
	
	public void setValue(Float value)
	{
		this.value = value;
	}
	
	public void setVoucherId(int voucherId)
	{
		this.voucherId = voucherId;
	}
	
	public void setVoucherType(String voucherType)
	{
		this.voucherType = voucherType;
	}
	
	public void setVMode(String vMode)
	{
		this.vMode = vMode;
	}
	
	public Float getCashBack()
	{
		return cashBack;
	}
	
	public int getCashbackPercentage()
	{
		return cashbackPercentage;
	}
	
	public String getCashbackType()
	{
		return cashbackType;
	}
	
	public String getCode()
	{
		return code;
	}
	
	public String getCurrencySymbol()
	{
		return currencySymbol;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getDetails()
	{
		return details;
	}
	
	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes this coupon.
	 */
	public Date getExpiryDate()
	{
		return expiryDate;
	}
	
	public String getExtraInfo()
	{
		return extraInfo;
	}
	
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	public String getUpload()
	{
		return upload;
	}
	
	public Float getLpPoints()
	{
		return lpPoints;
	}
	
	public int getStoreId()
	{
		return storeId;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getUrlKey()
	{
		return urlKey;
	}
	
	public Float getValue()
	{
		return value;
	}
	
	public int getVoucherId()
	{
		return voucherId;
	}
	
	public String getVoucherType()
	{
		return voucherType;
	}
	
	public String getVMode()
	{
		return vMode;
	}
	
	public void setCashBack(Float cashBack)
	{
		this.cashBack = cashBack;
	}
	
	public void setCashbackPercentage(int cashbackPercentage)
	{
		this.cashbackPercentage = cashbackPercentage;
	}
	
	public void setCashbackType(String cashbackType)
	{
		this.cashbackType = cashbackType;
	}
	
	/**
	 * Fills every field through the setters, so expiryDate goes through the same parsing as
	 * setExpiryDate. social has no setter and is assigned directly.
	 */
	public Coupon(Float value, Float cashBack, int cashbackPercentage,String cashbackType, String code, String currencySymbol,  
			String details, String expiryDate, String extraInfo, String imageUrl, String upload, Float lpPoints, String name, 
			int storeId, String title, String urlKey, String vMode, int voucherId, String voucherType, int social)
	{
		super();
		
		setValue(value);
		setCashBack(cashBack);
		setCashbackPercentage(cashbackPercentage);
		setCashbackType(cashbackType);
		setCode(code);
		setCurrencySymbol(currencySymbol);
		setDetails(details);
		// Date parsing runs during construction. A subclass that overrides setExpiryDate would
		// have its version run here, before the subclass's own fields are initialised.
		setExpiryDate(expiryDate);
		setExtraInfo(extraInfo);
		setImageUrl(imageUrl);
		setUpload(upload);
		setLpPoints(lpPoints);
		setName(name);
		setStoreId(storeId);
		setTitle(title);
		setUrlKey(urlKey);
		setVMode(vMode);
		setVoucherId(voucherId);
		setVoucherType(voucherType);
		this.social = social;
	}
}
