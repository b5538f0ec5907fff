/*
 * Builds a product from a JSON object. fromJson reads the general offer values into a temporary
 * Offer and the product values into locals, then the full constructor copies both onto a new
 * Product. Both constructors start quantity at one.
 */
package app.model;

import app.util.CommonUtils;

import java.util.Locale;

import org.json.JSONObject;

public class Product extends Offer
{
	/**
	 * Price is a double; every other monetary field is a float.
	 */
	public double 			price;
	public float			purchasePrice, bonusPrice, packageValue, shippingCost, shippingPrice, seasonalPrice;
	public int deliveryDays, stock, quantity, weight;
	public String productType, status;
	public boolean available;
	
	public Product()
	{
		super();
		quantity = 1;
	}
	
	public static Product fromJson(JSONObject jsonObj)
	{
		// A temporary Offer collects the shared fields. The constructor copies only details,
		// name, referenceId and imageUrl from it.
		Offer offer = new Offer();
		offer.imageUrl = CommonUtils.getJsonString(jsonObj,  "imageUrl");
		offer.name = CommonUtils.getJsonString(jsonObj,  "title");
		offer.referenceId = CommonUtils.parseJsonInt(jsonObj,  "id");
		// details holds the "beschrijving" value from the JSON.
		offer.details = CommonUtils.getJsonString(jsonObj,  "beschrijving");
		
		//product specific details
		double price = CommonUtils.parseJsonDouble(jsonObj, "prijs");
		float purchasePrice = CommonUtils.parseJsonFloat(jsonObj, "pprice");
		// Keys differ from the field names: Oranje fills bonusPrice, pakketwaarde packageValue,
		// Zomer seasonalPrice, levertijd deliveryDays, gewicht weight, verzending shippingCost,
		// prijs price and pprice purchasePrice.
		float bonusPrice = CommonUtils.parseJsonFloat(jsonObj, "Oranje");
		int stock = CommonUtils.parseJsonInt(jsonObj, "stock");
		int deliveryDays = CommonUtils.parseJsonInt(jsonObj, "levertijd");
		float packageAmount = CommonUtils.parseJsonFloat(jsonObj, "pakketwaarde");
		float shippingCost = CommonUtils.parseJsonFloat(jsonObj, "verzending");
		float seasonalPrice = CommonUtils.parseJsonFloat(jsonObj, "Zomer");
		int weight = CommonUtils.parseJsonInt(jsonObj, "gewicht");
		String status = CommonUtils.getJsonString(jsonObj,  "status");
		float shippingPrice = CommonUtils.parseJsonFloat(jsonObj, "shippingPrice");
		String productType = CommonUtils.getJsonString(jsonObj,  "type");
		
		// seasonalPrice is passed before bonusPrice to match the constructor's parameter order,
		// which differs from the order the fields are declared in.
		Product product = new Product(offer, status, price, purchasePrice,
				seasonalPrice, bonusPrice, packageAmount, deliveryDays, stock, weight, shippingCost, shippingPrice, productType);
		return product;
	}
	
	private void roundPrice() {
		// fixed locale so the decimal separator is always a dot and parses back
		String formatted = String.format(Locale.US, "%.2f", this.price);
		Float f = Float.valueOf(formatted).floatValue();
	}
	
	/**
	 * Inherited fields other than the four copied from offer keep whatever values the Offer
	 * constructor gives them.
	 */
	public Product(Offer offer, String status, double price, float purchasePrice, 
			float seasonalPrice, float bonusPrice, float packageValue, int deliveryDays, 
			int stock, int weight, float shippingCost, float shippingPrice, String productType) 
	{
		super();
		this.details = offer.details;
		this.name = offer.name;
		this.referenceId = offer.referenceId;
		this.status = status;
		this.price = price;
		this.purchasePrice = purchasePrice;
		this.bonusPrice = bonusPrice;
		this.packageValue = packageValue;
		this.imageUrl = offer.imageUrl;
		this.shippingCost = shippingCost;
		this.stock = stock;
		this.deliveryDays = deliveryDays;
		this.seasonalPrice = seasonalPrice;
		this.weight = weight;
		this.shippingPrice = shippingPrice;
		// This constructor does not chain to Product(), so it sets the quantity itself; without
		// this line the field would stay 0.
		quantity = 1;
		this.productType = productType;
		roundPrice();
	}
}
