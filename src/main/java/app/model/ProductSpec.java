package app.model;

/**
 * Plain data holder; nothing here checks that minQuantity is not above maxQuantity.
 */
public class ProductSpec {
	public String productName, productCode;
	public float unitPrice;
	public int minQuantity, maxQuantity, weightGrams, deliveryDays; 
	
}
