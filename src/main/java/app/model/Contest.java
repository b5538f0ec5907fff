/*
 * Models a contest read from JSON and turns a JSON array of contests into a paged list.
 * parseContests walks the array in order and keeps only contests whose status is 1. It splits them
 * by expiry: ongoing 0 keeps contests that expire after now, and ongoing 1 keeps those already
 * past expiry. Both kinds read prizes, but only completed ones read winners. Results are appended
 * to the caller's PagedList, which is also returned, and the first failure ends the walk.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.ui.PagedList;
import app.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contest implements Serializable {

    public int status;
    public String expireDate;
    public String mode;

    public int typeId;
    public String startDate;
    public float joinFee;
    public int compId;
    public String imageUrl;
    public String title;
    public String urlKey;
    public String rewardType;
    public String joinType;
    public String shortDesc;
    public String thumbPath;
    public String answered;
    public String fullDesc;
    public float cashBack;
    public int userCount;
    public String type;
    public int isUpload;
    public int typeIdRef;
    public String tacs;
    public String productTitle;
    public String cashmailDetail;

    public String cashbackOther;

    /**
     * These two start empty and are only ever set back to empty below; parsed winners go into the
     * winners list instead.
     */
    public String winnerName = "";
    public String winnerAvatar = "";
    public int productId;

    /**
     * Prizes and winners start as empty lists, so callers can loop over them even when the feed
     * has none.
     */
    public ArrayList<Prize> prizes = new ArrayList<>();
    public ArrayList<PairHolder> winners = new ArrayList<>();
    public String staticImagePath = "";


    /**
     * The into list is changed in place and returned, so items it already held stay ahead of the
     * new ones. Any ongoing value other than 0 or 1 matches neither branch, so nothing is added
     * and into comes back as it was.
     */
    public static PagedList<Contest> parseContests(int ongoing, JSONArray contests, PagedList<Contest> into) {
        //ongoing = 0, completed = 1

        Date today = new Date();
        // The expiry string is parsed as day-month-year with no time, giving midnight at the start
        // of that day in the default time zone. SimpleDateFormat is lenient by default, so
        // out-of-range parts roll over instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        // any failure stops parsing and returns what was collected so far
        for (int x = 0; ; x++) {
            try {
                // Because the bound is checked inside the try, a null array also lands in the
                // catch and returns into unchanged.
                if (x >= contests.length()) {
                    return into;
                }
                JSONObject json = contests.getJSONObject(x);

                Contest contest = new Contest();
                contest.status = CommonUtils.parseJsonInt(json, "status");
                contest.expireDate = CommonUtils.getJsonString(json, "expireDate");

                // An expireDate that does not parse throws here, and the outer catch then stops
                // the whole loop, so later contests in the array are dropped too.
                Date expireDate = sdf.parse(contest.expireDate);

                // Since expiry means midnight at the start of that day, a contest counts as
                // ongoing only until its expiry day begins; on that day it already falls into the
                // completed branch.
                if (ongoing == 0 && (contest.status == 1 && today.before(expireDate))) {
                    contest.mode = "NORMAL";
                    contest.typeId = CommonUtils.parseJsonInt(json, "typeId");
                    contest.startDate = CommonUtils.getJsonString(json, "startDate");
                    contest.joinFee = CommonUtils.parseJsonFloat(json, "joinFee");
                    contest.compId = CommonUtils.parseJsonInt(json, "compId");
                    contest.imageUrl = CommonUtils.getJsonString(json, "imageUrl");
                    contest.title = CommonUtils.getJsonString(json, "title");
                    contest.urlKey = CommonUtils.getJsonString(json, "urlKey");
                    contest.rewardType = CommonUtils.getJsonString(json, "rewardType");
                    contest.joinType = CommonUtils.getJsonString(json, "joinType");
                    contest.shortDesc = CommonUtils.getJsonString(json, "shortDesc");
                    contest.thumbPath = CommonUtils.getJsonString(json, "thumbPath");
                    contest.answered = CommonUtils.getJsonString(json, "is_answered");
                    contest.fullDesc = CommonUtils.getJsonString(json, "fullDesc");
                    contest.cashBack = CommonUtils.parseJsonFloat(json, "cashBack");
                    contest.userCount = CommonUtils.parseJsonInt(json, "userCount");
                    contest.type = CommonUtils.getJsonString(json, "type");
                    contest.isUpload = CommonUtils.parseJsonInt(json, "isUpload");
                    // This reads the same typeId key as above, so typeIdRef and typeId always hold
                    // the same value.
                    contest.typeIdRef = CommonUtils.parseJsonInt(json, "typeId");
                    contest.tacs = CommonUtils.getJsonString(json, "tacs");
                    contest.productTitle = CommonUtils.getJsonString(json, "productTitle");
                    contest.cashbackOther = CommonUtils.getJsonString(json, "cashbackOther");
                    contest.staticImagePath = CommonUtils.getJsonString(json, "staticImage_path");

                    // cashmailDetail is read only when type matches Cashmail ignoring case; every
                    // other ongoing contest gets an empty string.
                    if (contest.type.equalsIgnoreCase("Cashmail")) {
                        contest.cashmailDetail = CommonUtils.getJsonString(json, "cashmailDetail");
                    } else {
                        contest.cashmailDetail = "";
                    }

                    contest.productId = CommonUtils.parseJsonInt(json, "productId");

                    // The contest is added before its prizes are read. The list holds this same
                    // object, so prizes added below still appear in the returned list. If prize
                    // reading throws, this contest stays in the list while the loop ends.
                    into.add(contest);

                    /* get prizes */
                    JSONArray prizes = null;

                    // A prizes key that is absent or not an array only leaves prizes null, so the
                    // contest is kept with an empty prize list.
                    try {
                        if (json.has("prizes")) {
                            prizes = json.getJSONArray("prizes");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (prizes != null) {
                        for (int p = 0; p < prizes.length(); p++) {
                            Prize prize = new Prize();

                            JSONObject jsonPrize = null;
                            try {
                                jsonPrize = prizes.getJSONObject(p);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            prize.reward = CommonUtils.getJsonString(jsonPrize, "reward");
                            prize.rewardType = CommonUtils.getJsonString(jsonPrize, "rewardType");

                            contest.prizes.add(prize);
                        }
                    }
                } else if (ongoing == 1 && contest.status == 1 && !today.before(expireDate)) {

                    // Completed contests get the same fields as ongoing ones, except that
                    // cashmailDetail is always empty here.
                    contest.mode = "NORMAL";
                    contest.typeId = CommonUtils.parseJsonInt(json, "typeId");
                    contest.startDate = CommonUtils.getJsonString(json, "startDate");
                    contest.joinFee = CommonUtils.parseJsonFloat(json, "joinFee");
                    contest.compId = CommonUtils.parseJsonInt(json, "compId");
                    contest.imageUrl = CommonUtils.getJsonString(json, "imageUrl");
                    contest.title = CommonUtils.getJsonString(json, "title");
                    contest.urlKey = CommonUtils.getJsonString(json, "urlKey");
                    contest.rewardType = CommonUtils.getJsonString(json, "rewardType");
                    contest.joinType = CommonUtils.getJsonString(json, "joinType");
                    contest.shortDesc = CommonUtils.getJsonString(json, "shortDesc");
                    contest.thumbPath = CommonUtils.getJsonString(json, "thumbPath");
                    contest.answered = CommonUtils.getJsonString(json, "is_answered");
                    contest.fullDesc = CommonUtils.getJsonString(json, "fullDesc");
                    contest.cashBack = CommonUtils.parseJsonFloat(json, "cashBack");
                    contest.userCount = CommonUtils.parseJsonInt(json, "userCount");
                    contest.type = CommonUtils.getJsonString(json, "type");
                    contest.tacs = CommonUtils.getJsonString(json, "tacs");
                    contest.productTitle = CommonUtils.getJsonString(json, "productTitle");
                    contest.cashmailDetail = "";
                    contest.cashbackOther = CommonUtils.getJsonString(json, "cashbackOther");
                    contest.productId = CommonUtils.parseJsonInt(json, "productId");
                    contest.isUpload = CommonUtils.parseJsonInt(json, "isUpload");
                    contest.typeIdRef = CommonUtils.parseJsonInt(json, "typeId");
                    contest.staticImagePath = CommonUtils.getJsonString(json, "staticImage_path");

                    // The winner value is first read as a string only to test for the text null;
                    // the winner data itself is read again below as an array.
                    String winner = CommonUtils.getJsonString(json, "winner");

                    /* get prizes */
                    JSONArray prizes = null;

                    try {
                        if (json.has("prizes")) {
                            prizes = json.getJSONArray("prizes");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    if (prizes != null) {
                        for (int p = 0; p < prizes.length(); p++) {
                            Prize prize = new Prize();
                            JSONObject jsonPrize = null;
                            try {
                                jsonPrize = prizes.getJSONObject(p);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            prize.reward = CommonUtils.getJsonString(jsonPrize, "reward");
                            prize.rewardType = CommonUtils.getJsonString(jsonPrize, "rewardType");
                            contest.prizes.add(prize);
                        }
                    }

                    /* Get winners */
                    if (winner.equals("null")) {
                        contest.winnerName = "";
                        contest.winnerAvatar = "";
                    } else {
                        // Any winner value other than the text null must be an array of objects;
                        // otherwise getJSONArray or getJSONObject throws, the outer catch returns,
                        // and this contest is never added. Each entry becomes a pair of its name
                        // and Avatar values, kept in array order.
                        JSONArray array = json.getJSONArray("winner");
                        for (int w = 0; w < array.length(); w++) {
                            PairHolder winnerHolder = new PairHolder();
                            winnerHolder.setFirst(CommonUtils.getJsonString(array.getJSONObject(w), "name"));
                            winnerHolder.setSecond(CommonUtils.getJsonString(array.getJSONObject(w), "Avatar"));
                            contest.winners.add(winnerHolder);
                        }
                    }

                    // Completed contests are added only after prizes and winners are read, so a
                    // failure in either leaves this contest out.
                    into.add(contest);
                }

            } catch (Exception e) {
                // Any exception, such as a bad date or a malformed winner array, is logged and
                // ends parsing; contests already added stay in into.
                e.printStackTrace();
                return into;
            }
        }
    }

}
