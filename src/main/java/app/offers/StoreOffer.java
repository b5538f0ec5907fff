/*
 * Turns server JSON for vouchers, deals, coupons, products and store offers into StoreOffer
 * objects that extend Offer. parseVoucher, parseDeal, parseCoupon and parseStoreOffer first fill a
 * plain Offer with the shared fields. They then pass it, with the kind-specific text, to the
 * copying constructor, which also parses the creation date. parseProduct fills a StoreOffer
 * directly. The kinds differ in the keys they read: deals take their image from dealImage, and
 * deals, coupons and products take voucherId from productId.
 */
package app.offers;

import app.model.Offer;
import app.util.CommonUtils;

import org.json.JSONObject;

public class StoreOffer extends Offer {

    public String discountType2;
    public String trackingLink;
    public String couponCode;
    public String productPrice;
    public String productOldPrice;
    public String storeImage;
    public String productName;
    /**
     * Only voucher and store-offer parsing pass the server's activeDealsCount; deals and coupons
     * pass 0.
     */
    public int activeDealsCount;
    public int showToMembers2 = 0;
    public String description;
    /**
     * Holds the expiry date, as mapped by the constructor.
     */
    public String details3;
    /**
     * Copied from Offer.rating in the constructor; parseVoucher overwrites it afterwards with the
     * rating key.
     */
    public float rating6;



    /**
     * Used by parseProduct, which sets fields one by one; nothing is copied and no date is parsed.
     */
    public StoreOffer() {

    }

    /**
     * Reads the voucher keys, including isSocial, voucherType and voucherId, into a plain Offer
     * first. rating is read separately and set after construction, because offer.rating is not
     * filled here and the constructor's copy would not carry it.
     */
    public static StoreOffer parseVoucher(JSONObject e) {

        Offer offer = new Offer();
        offer.cashBack = CommonUtils.parseJsonFloat(e, "cashBack");
        offer.cashbackType = CommonUtils.getJsonString(e, "cashbackType");
        offer.currencySymbol = CommonUtils.getJsonString(e, "currencySymbol");
        offer.imageUrl = CommonUtils.getJsonString(e, "imageUrl");
        offer.name = CommonUtils.getJsonString(e, "name");
        offer.referenceId = CommonUtils.parseJsonInt(e, "storeId");
        offer.storeLink = CommonUtils.getJsonString(e, "storeLinkUser");
        offer.dateCreated = CommonUtils.getJsonString(e, "dateCreated");
        offer.label = CommonUtils.getJsonString(e, "urlKey");
        offer.isSocial = CommonUtils.parseJsonInt(e, "isSocial");
        offer.voucherType = CommonUtils.getJsonString(e, "voucherType");
        offer.voucherId  = CommonUtils.parseJsonInt(e, "voucherId");
        offer.discountType = CommonUtils.getJsonString(e, "discountType");
        offer.showToMembers = CommonUtils.parseJsonInt(e, "showToMembers");
        // activeDealsCount is passed to the constructor instead of being stored on offer.
        Integer activeDealsCount = CommonUtils.parseJsonInt(e, "activeDealsCount");
        String expiryDate = CommonUtils.getJsonString(e, "expiryDate");
        String title = CommonUtils.getJsonString(e, "title");
        String details = CommonUtils.getJsonString(e, "details");
        String code = CommonUtils.getJsonString(e, "code");
        String newPrice = CommonUtils.getJsonString(e, "newPrice");
        String oldPrice = CommonUtils.getJsonString(e, "oldPrice");
        float rating = CommonUtils.parseJsonFloat(e, "rating");
        StoreOffer storeOffer = new StoreOffer(offer, title, details, code, expiryDate,
                newPrice, oldPrice, activeDealsCount);

        // The constructor does not copy showToMembers, so the factories read it again into
        // showToMembers2.
        storeOffer.showToMembers2 = CommonUtils.parseJsonInt(e,"showToMembers");
        storeOffer.rating6 = rating;
        return storeOffer;
    }

    /**
     * Reads the deal keys: the image comes from dealImage, the description key (not details) fills
     * the description field, and activeDealsCount is 0.
     */
    public static StoreOffer parseDeal(JSONObject e) {
        Offer offer = new Offer();
        offer.cashBack = CommonUtils.parseJsonFloat(e, "cashBack");
        offer.cashbackType = CommonUtils.getJsonString(e, "cashbackType");
        offer.currencySymbol = CommonUtils.getJsonString(e, "currencySymbol");
        offer.imageUrl = CommonUtils.getJsonString(e, "dealImage");
        offer.name = CommonUtils.getJsonString(e, "name");
        offer.referenceId = CommonUtils.parseJsonInt(e, "storeId");
        offer.storeLink = CommonUtils.getJsonString(e, "storeLinkUser");
        offer.dateCreated = CommonUtils.getJsonString(e, "dateCreated");
        offer.label = CommonUtils.getJsonString(e, "urlKey");
        offer.discountType = CommonUtils.getJsonString(e, "discountType");
        String expiryDate = CommonUtils.getJsonString(e, "expiryDate");
        String title = CommonUtils.getJsonString(e, "title");
        String description = CommonUtils.getJsonString(e, "description");
        String newPrice = CommonUtils.getJsonString(e, "newPrice");
        String oldPrice = CommonUtils.getJsonString(e, "oldPrice");
        String code = CommonUtils.getJsonString(e, "code");

        try {
            // A failure reading productId is printed, and voucherId keeps the value the new Offer
            // started with.
            offer.voucherId  = CommonUtils.parseJsonInt(e, "productId");
        } catch (Exception q) {
            q.printStackTrace();
        }


        StoreOffer storeOffer = new StoreOffer(offer, title, description, code, expiryDate,
                newPrice, oldPrice, 0);
        // storeImage is set after construction, because the constructor does not take it.
        storeOffer.storeImage = CommonUtils.getJsonString(e, "storeImage");
        storeOffer.showToMembers2 = CommonUtils.parseJsonInt(e,"showToMembers");
        return storeOffer;

    }

    /**
     * Reads the same keys as parseDeal, except that the image comes from imageUrl.
     */
    public static StoreOffer parseCoupon(JSONObject e) {
        Offer offer = new Offer();
        offer.cashBack = CommonUtils.parseJsonFloat(e, "cashBack");
        offer.cashbackType = CommonUtils.getJsonString(e, "cashbackType");
        offer.currencySymbol = CommonUtils.getJsonString(e, "currencySymbol");
        offer.imageUrl = CommonUtils.getJsonString(e, "imageUrl");
        offer.name = CommonUtils.getJsonString(e, "name");
        offer.referenceId  = CommonUtils.parseJsonInt(e, "storeId");
        offer.storeLink = CommonUtils.getJsonString(e, "storeLinkUser");
        offer.dateCreated = CommonUtils.getJsonString(e, "dateCreated");
        offer.label = CommonUtils.getJsonString(e, "urlKey");
        offer.discountType  = CommonUtils.getJsonString(e, "discountType");
        String newPrice = CommonUtils.getJsonString(e, "newPrice");
        String expiryDate = CommonUtils.getJsonString(e, "expiryDate");
        String title = CommonUtils.getJsonString(e, "title");
        String description = CommonUtils.getJsonString(e, "description");
        String oldPrice = CommonUtils.getJsonString(e, "oldPrice");
        String code = CommonUtils.getJsonString(e, "code");

        try {
            offer.voucherId  = CommonUtils.parseJsonInt(e, "productId");
        } catch (Exception q) {
            q.printStackTrace();
        }

        StoreOffer storeOffer = new StoreOffer(offer, title, description, code, expiryDate,
                newPrice, oldPrice, 0);
        storeOffer.storeImage = CommonUtils.getJsonString(e, "storeImage");
        storeOffer.showToMembers2 = CommonUtils.parseJsonInt(e,"showToMembers");
        return storeOffer;
    }

    /**
     * Fills a new StoreOffer directly, without the copying constructor, so cashBack, dateCreated
     * and date are not set here. Prices, name and description come from the product-specific keys.
     */
    public static StoreOffer parseProduct(JSONObject e) {
        StoreOffer product = new StoreOffer();
        product.showToMembers2  = CommonUtils.parseJsonInt(e, "showToMembers");
        CommonUtils.getJsonString(e, "collectionCatName");
        product.isSocial = CommonUtils.parseJsonInt(e, "isSocial");
        product.description = CommonUtils.getJsonString(e, "productDescription");
        product.productPrice = CommonUtils.getJsonString(e, "productPrice");
        product.productName = CommonUtils.getJsonString(e, "productName");
        product.imageUrl = CommonUtils.getJsonString(e, "imageUrl");
        product.referenceId = CommonUtils.parseJsonInt(e, "storeId");
        product.trackingLink = CommonUtils.getJsonString(e, "productTrackingLink");
        product.label = CommonUtils.getJsonString(e, "urlKey");
        product.name = CommonUtils.getJsonString(e, "name");
        product.productOldPrice = CommonUtils.getJsonString(e, "productOldPrice");
        CommonUtils.getJsonString(e, "smallImage");
        CommonUtils.parseJsonInt(e, "collectionCategoryID");
        product.cashbackType = CommonUtils.getJsonString(e, "cashbackType");
        CommonUtils.parseJsonInt(e, "lpPoints");
        CommonUtils.getJsonString(e, "storeLinkUser");
        // For products, discountType is kept only in discountType2.
        product.discountType2 = CommonUtils.getJsonString(e, "discountType");
        try {
            product.voucherId = CommonUtils.parseJsonInt(e, "productId");
        } catch (Exception q) {
            q.printStackTrace();
        }
        return product;
    }

    /**
     * Reads the voucher keys plus rating on the Offer, so the constructor carries the rating into
     * rating6; both prices are passed as empty strings, and storeImage is set afterwards.
     */
    public static StoreOffer parseStoreOffer(JSONObject e) {
        Offer offer = new Offer();
        offer.label = CommonUtils.getJsonString(e, "urlKey");
        offer.showToMembers  = CommonUtils.parseJsonInt(e, "showToMembers");
        offer.cashbackType = CommonUtils.getJsonString(e, "cashbackType");
        offer.storeLink = CommonUtils.getJsonString(e, "storeLinkUser");
        offer.cashBack = CommonUtils.parseJsonFloat(e, "cashBack");
        offer.imageUrl = CommonUtils.getJsonString(e, "imageUrl");
        offer.currencySymbol = CommonUtils.getJsonString(e, "currencySymbol");
        offer.name = CommonUtils.getJsonString(e, "name");
        offer.referenceId = CommonUtils.parseJsonInt(e, "storeId");
        offer.rating = CommonUtils.parseJsonFloat(e, "rating");
        offer.isSocial = CommonUtils.parseJsonInt(e, "isSocial");
        offer.dateCreated = CommonUtils.getJsonString(e, "dateCreated");
        offer.discountType = CommonUtils.getJsonString(e, "discountType");
        offer.voucherType = CommonUtils.getJsonString(e, "voucherType");
        offer.voucherId  = CommonUtils.parseJsonInt(e, "voucherId");
        Integer activeDealsCount = CommonUtils.parseJsonInt(e, "activeDealsCount");
        String expiryDate = CommonUtils.getJsonString(e, "expiryDate");
        String title = CommonUtils.getJsonString(e, "title");
        String details = CommonUtils.getJsonString(e, "details");
        String code = CommonUtils.getJsonString(e, "code");

        StoreOffer storeOffer = new StoreOffer(offer, title, details, code, expiryDate,
                "", "", activeDealsCount);
        storeOffer.storeImage = CommonUtils.getJsonString(e, "storeImage");
        return storeOffer;
    }

    /**
     * Copies the shared Offer fields onto this object and maps the other arguments. expiryDate
     * goes to details3, title to productName, details to description and code to couponCode;
     * newPrice and oldPrice go to the two price fields. activeCount is unboxed into
     * activeDealsCount.
     */
    public StoreOffer(Offer offer, String title, String details, String code, String expiryDate, String newPrice,
                      String oldPrice, Integer activeCount) {

        this.cashBack = offer.cashBack;
        this.cashbackType = offer.cashbackType;
        this.currencySymbol = offer.currencySymbol;
        this.imageUrl = offer.imageUrl;
        this.name = offer.name;
        this.referenceId = offer.referenceId;
        this.storeLink = offer.storeLink;
        this.dateCreated = offer.dateCreated;
        this.label = offer.label;
        this.isSocial = offer.isSocial;
        this.voucherType = offer.voucherType;
        this.voucherId = offer.voucherId;
        // rating6 and discountType2 take Offer's rating and discountType; showToMembers is not
        // copied here.
        this.rating6 = offer.rating;
        this.discountType2 = offer.discountType;
        this.activeDealsCount = activeCount;

        this.details3 = expiryDate;
        this.productName = title;
        this.description = details;
        this.couponCode = code;
        this.productPrice = newPrice;
        this.productOldPrice = oldPrice;
        try {
            // dateFormat and date come from Offer; if dateCreated does not parse, the error is
            // printed, date keeps its previous value, and construction carries on.
            date = dateFormat.parse(offer.dateCreated);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
