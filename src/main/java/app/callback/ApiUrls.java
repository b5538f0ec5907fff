/*
 * Builds every server address the app uses from one base URL. initUrls() reads the base from a
 * system property, sets serviceUrl to the base plus the "/ce_service/staging/" prefix, then sets
 * each endpoint field to serviceUrl plus a fixed path. All fields are static and stay null until
 * initUrls() runs, so it must be called before any address is read. With no property set,
 * categoriesUrl becomes DEFAULT_BASE_URL + "/ce_service/staging/categories/".
 */
package app.callback;

/**
 * The server's addresses. The base URL is a setting: the system property "api.base.url", by
 * default the app's own host. RequestSender drops "/staging" from every address it sends to.
 */
public class ApiUrls {

    /**
     * Used only when the "api.base.url" system property is absent; it has no trailing slash,
     * because "/ce_service/..." is appended with its own leading slash.
     */
    public static final String DEFAULT_BASE_URL = "http://api.shop.example";

    /**
     * Null until initUrls() runs; after that it holds either the property value or
     * DEFAULT_BASE_URL.
     */
    public static String baseUrl;
    /** Prefix of every service call; callers append the path. */
    public static String serviceUrl;

    /**
     * Each of these endpoint fields is serviceUrl plus a fixed path. Paths that end in "/" take a
     * further path segment with no separator added; the others are complete addresses as they
     * stand.
     */
    public static String actionsUrl, addBannerShareUrl, addCompetitionAnswerUrl, addDelenShareUrl;
    public static String addFavStoreUrl, removeFavStoreUrl, checkFavStoreUrl, favStoresUrl;
    public static String addStoreReviewUrl, userReviewUrl, topStoresReviewUrl;
    public static String bannersDealsUrl, bannersUserUrl, newBannerUrl;
    public static String campaignsUserUrl, cashmailsReadUrl, cashmailsUserUrl;
    public static String cashoutBankDetailUrl, cashoutCadeausDetailsUrl, cashoutSumByYearUrl;
    public static String categoriesUrl, citiesUrl, cityDealsUrl, holidayDealCategoriesUrl, holidayDealsUrl;
    public static String competitionQuestionsUrl, competitionUrl;
    public static String termsConditionsUrl, privacyUrl, disclaimerUrl, impressumUrl;
    public static String featuredDealsUrl, gratisUrl, topCampaignDealsUrl, topItemsUrl;
    public static String itemListByIdUrl, keywordSearchUrl, shopsStoresUrl, storeDealsUrl, storesUrl;
    public static String voucherStoreDetailsUrl, vouchersUrl;

    /**
     * Safe to call more than once: each call reads the property again and overwrites every field,
     * so a changed property takes effect only after another call.
     */
    public static void initUrls() {
        baseUrl = System.getProperty("api.base.url", DEFAULT_BASE_URL);
        // Must come before the endpoint assignments, since they all concatenate serviceUrl; if it
        // were still null, Java string concatenation would yield addresses starting with "null".
        serviceUrl = baseUrl + "/ce_service/staging/";
        actionsUrl = serviceUrl + "deals/actions";
        addBannerShareUrl = serviceUrl + "banners/share";
        addCompetitionAnswerUrl = serviceUrl + "competitions/answer";
        addDelenShareUrl = serviceUrl + "share/add";
        addFavStoreUrl = serviceUrl + "favourites/add/userid/";
        removeFavStoreUrl = serviceUrl + "favourites/remove/userid/";
        checkFavStoreUrl = serviceUrl + "favourites/check/userid/";
        favStoresUrl = serviceUrl + "favourites/userid/";
        addStoreReviewUrl = serviceUrl + "reviews/add";
        userReviewUrl = serviceUrl + "reviews/user/";
        topStoresReviewUrl = serviceUrl + "reviews/stores/";
        bannersDealsUrl = serviceUrl + "banners/deals";
        bannersUserUrl = serviceUrl + "banners/category/";
        newBannerUrl = serviceUrl + "banners/new";
        campaignsUserUrl = serviceUrl + "cashmails/campaigns/";
        cashmailsReadUrl = serviceUrl + "cashmails/read/";
        cashmailsUserUrl = serviceUrl + "cashmails/user/";
        cashoutBankDetailUrl = serviceUrl + "cashout/bank/";
        cashoutCadeausDetailsUrl = serviceUrl + "cashout/gifts/";
        cashoutSumByYearUrl = serviceUrl + "cashout/years/";
        categoriesUrl = serviceUrl + "categories/";
        citiesUrl = serviceUrl + "deals/cities";
        cityDealsUrl = serviceUrl + "deals/city";
        holidayDealCategoriesUrl = serviceUrl + "deals/holiday/categories";
        holidayDealsUrl = serviceUrl + "deals/holiday/";
        competitionQuestionsUrl = serviceUrl + "competitions/questions/";
        competitionUrl = serviceUrl + "competitions";
        termsConditionsUrl = serviceUrl + "content/terms";
        privacyUrl = serviceUrl + "content/privacy";
        disclaimerUrl = serviceUrl + "content/disclaimer";
        impressumUrl = serviceUrl + "content/impressum";
        featuredDealsUrl = serviceUrl + "deals/featured";
        gratisUrl = serviceUrl + "deals/gratis";
        topCampaignDealsUrl = serviceUrl + "campaigns/top";
        topItemsUrl = serviceUrl + "share/top";
        itemListByIdUrl = serviceUrl + "stores/items/";
        keywordSearchUrl = serviceUrl + "search/";
        shopsStoresUrl = serviceUrl + "stores";
        storeDealsUrl = serviceUrl + "stores/deals/";
        storesUrl = serviceUrl + "stores/detail/";
        voucherStoreDetailsUrl = serviceUrl + "stores/vouchers/";
        vouchersUrl = serviceUrl + "vouchers";
    }
}
