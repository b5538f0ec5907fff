package app.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import app.callback.ApiUrls;
import app.callback.HttpMethod2;
import app.callback.RequestSender;
import app.callback.ResponseCallback;
import app.callback.ResultListener;
import app.accountinfo.AccountDetails;
import app.accountinfo.Question;
import app.action.AccountAction;
import app.balance.BalanceItem;
import app.labels.AppLabels;
import app.model.Contest;
import app.model.DataHolder;
import app.model.Detail;
import app.model.LotteryDraw;
import app.model.Offer;
import app.model.Record;
import app.model.Result;
import app.model.Testimonial;
import app.model.TextRecord;
import app.model.UserProfile;
import app.model.WinnerEntry;
import app.model2.HomeItems;
import app.model.CashbackTransaction;
import app.model.Group;
import app.model.Product;
import app.model.TextBundle;
import app.model.WeightBracket;
import app.ui.PagedList;
import app.util.AppGlobals;
import app.util.AppState;
import app.util.CommonUtils;
import com.velderen.general.ResultStatus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's server calls. Each sends one request through RequestSender, with the staging key and
 * an Authorization header, and reports through listener.onResult: the raw JSON body where the
 * caller parses it, else the parsed model.
 */
public class ApiService {

    Context context;

    public ApiService(Context context) {
        this.context = context;
        ApiUrls.initUrls();
    }

    /** Sends to serviceUrl + path: a form POST when params are given, else a GET. */
    void send(String path, String authorization, ArrayList<BasicNameValuePair> params, ResponseCallback callback) {
        sendTo(ApiUrls.serviceUrl + path, authorization, params, callback);
    }

    /** Sends to the full url, as send does. */
    void sendTo(String url, String authorization, ArrayList<BasicNameValuePair> params, ResponseCallback callback) {
        ArrayList<BasicNameValuePair> headers = new ArrayList<>();
        headers.add(new BasicNameValuePair("Key", AppState.stagingKey));
        headers.add(new BasicNameValuePair("Authorization", authorization));
        RequestSender sender = new RequestSender(context, params == null ? HttpMethod2.GET : HttpMethod2.POST,
                url, headers, params);
        sender.setCallback(callback);
        sender.send();
    }

    /** Sends as the signed-in user and hands the raw body on. */
    void sendRaw(String path, ArrayList<BasicNameValuePair> params, final ResultListener listener) {
        send(path, AppGlobals.authorization, params, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                listener.onResult(response);
            }
        });
    }

    /** Uploads the image as a JPEG file part "file" with the signed-in user's id; the listener gets the raw body. */
    void uploadJpeg(String path, Bitmap image, final ResultListener listener) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        RequestSender sender = new RequestSender(context, HttpMethod2.POST, ApiUrls.serviceUrl + path,
                params("userid", "" + AppGlobals.selectedTab));
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                listener.onResult(response);
            }
        });
        sender.uploadImage(jpeg.toByteArray(), "file");
    }

    static ArrayList<BasicNameValuePair> params(String... namesAndValues) {
        ArrayList<BasicNameValuePair> list = new ArrayList<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            list.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        return list;
    }

    /** The first element of "data" when it is an array, else "data" itself; null without it. */
    static JSONObject firstData(JSONObject json) {
        JSONArray array = json.optJSONArray("data");
        return array != null ? array.optJSONObject(0) : json.optJSONObject("data");
    }

    // ---- Start and sign-in ----

    /** Fetches the labels named by quotedKeys into AppGlobals.settings; the listener gets them. */
    public void fetchLabels(final ResultListener listener, String quotedKeys) {
        send("labels", AppGlobals.authorization, params("keys", quotedKeys), new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data != null) {
                        AppGlobals.settings = AppLabels.fromJson(data.toString());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                listener.onResult(AppGlobals.settings);
            }
        });
    }

    /** Signs in with the login and its basic-auth header; the listener gets the raw body. */
    public void signIn(final ResultListener listener, String login, String basicAuth, String ipAddress) {
        send("user/login", basicAuth, params("login", login, "ip_address", ipAddress), new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                listener.onResult(response);
            }
        });
    }

    /** Registers the account whose e-mail and password make up basicAuth. */
    public void register(final ResultListener listener, String basicAuth, ArrayList<BasicNameValuePair> fields) {
        send("user/register", basicAuth, fields, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                listener.onResult(response);
            }
        });
    }

    /** Asks for a password reset mail for the "email" field. */
    public void requestPasswordReset(ResultListener listener, ArrayList<BasicNameValuePair> fields) {
        sendRaw("user/password/forgot", fields, listener);
    }

    /** Loads the named content pages of the signed-in user. */
    public void fetchPageObject(ResultListener listener, ArrayList<String> pageNames) {
        sendRaw("content/pages", params("pages", android.text.TextUtils.join(",", pageNames)), listener);
    }

    /** The signed-in user's profile, or null when the server has none. */
    public void fetchUserProfile(final ResultListener listener) {
        sendRaw("user/profile/" + AppGlobals.selectedTab, null, new ResultListener() {
            @Override
            public void onResult(Object response) {
                UserProfile profile = null;
                try {
                    JSONObject json = new JSONObject((String) response);
                    if (json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        profile = UserProfile.fromJson(firstData(json));
                        profile.errorStatus = ResultStatus.SUCCESS;
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                listener.onResult(profile);
            }
        });
    }

    public void loadUserProfile(ResultListener listener) {
        fetchUserProfile(listener);
    }

    /** Whether the registered account is confirmed: errorStatus SUCCESS, else FAILURE and note. */
    public void checkConfirmation(final ResultListener listener) {
        sendRaw("user/confirmation/" + AppGlobals.selectedTab, null, new ResultListener() {
            @Override
            public void onResult(Object response) {
                UserProfile profile = new UserProfile();
                try {
                    JSONObject json = new JSONObject((String) response);
                    if (json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        profile = UserProfile.fromJson(firstData(json));
                        profile.errorStatus = ResultStatus.SUCCESS;
                    } else if (json.getString("status").equalsIgnoreCase("FAILURE")) {
                        profile.errorStatus = ResultStatus.FAILURE;
                        profile.note = json.optString("message");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                listener.onResult(profile);
            }
        });
    }

    // ---- Shops ----

    /** Loads the exit popup's labels into PopupContentStore; the listener gets the raw body. */
    public void loadExitPopup(final ResultListener listener) {
        sendRaw("settings/exitPopup", null, new ResultListener() {
            @Override
            public void onResult(Object response) {
                try {
                    JSONObject json = new JSONObject((String) response);
                    if (json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        new helper.PopupContentStore(context).saveLabels(json.getJSONObject("data").toString());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                listener.onResult(response);
            }
        });
    }

    // ---- Deals ----

    // ---- Account and cash-out ----

    /** The balance rows; the last two are the summary rows (total, and paid out so far). */
    public void loadBalance(ResultListener listener) {
        loadPagedList("account/balance/" + AppGlobals.selectedTab, new ItemParser() {
            @Override
            public Object parse(JSONObject json) {
                return BalanceItem.fromJson(json);
            }
        }, listener);
    }

    /** The cash-back transactions behind one balance row, or null when the server has none. */
    public void loadCashbackTransactions(final ResultListener listener, String value, String identifier) {
        sendRaw("account/cashback/" + AppGlobals.selectedTab, params("value", value, "identifier", identifier), new ResultListener() {
            @Override
            public void onResult(Object response) {
                ArrayList<CashbackTransaction> transactions = null;
                try {
                    JSONObject json = new JSONObject((String) response);
                    if (json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        transactions = new ArrayList<>();
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            transactions.add(CashbackTransaction.fromJson(data.getJSONObject(i)));
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                listener.onResult(transactions);
            }
        });
    }

    /** Uploads the new avatar as a JPEG; the listener gets the raw JSON {status,path,resource_path}. */
    public void uploadProfileImage(final ResultListener listener, Bitmap image) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        RequestSender sender = new RequestSender(context, HttpMethod2.POST, ApiUrls.serviceUrl + "user/avatar",
                params("userid", "" + AppGlobals.selectedTab));
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                listener.onResult(response);
            }
        });
        sender.uploadImage(jpeg.toByteArray(), "avatar");
    }

    /** The page the parameter names (identifiername=cashout, page=userMailList) as raw JSON. */
    public void requestWithParam(ResultListener listener, String name, String value) {
        sendRaw("account/page", params(name, value), listener);
    }

    /**
     * Asks for a payout: first the account holder, second the IBAN or card number, third the
     * city, fourth the amount, fifth the payout method, sixth the card type. Raw JSON back.
     */
    public void requestPayout(ResultListener listener, TextBundle request) {
        sendRaw("cashout/payout", params("name", request.first, "account", request.second, "city", request.third,
                "amount", request.fourth, "method", request.fifth, "cardtype", request.sixth), listener);
    }

    /** The gifts (CADEAUS) that can be ordered with the balance. */
    public void loadGiftCardItems(ResultListener listener) {
        loadPagedList("cashout/products/cadeaus", new ItemParser() {
            @Override
            public Object parse(JSONObject json) {
                return Product.fromJson(json);
            }
        }, listener);
    }

    /** The gift cards (KAARTEN) that can be ordered with the balance. */
    public void loadGiftItems(ResultListener listener) {
        loadPagedList("cashout/products/kaarten", new ItemParser() {
            @Override
            public Object parse(JSONObject json) {
                return Product.fromJson(json);
            }
        }, listener);
    }

    /** The shipping cost per weight range of a gift order. */
    public void loadShippingCosts(ResultListener listener) {
        loadPagedList("cashout/shipping", new ItemParser() {
            @Override
            public Object parse(JSONObject json) {
                return WeightBracket.fromJson(json);
            }
        }, listener);
    }

    /** Orders the cart's products ("id:quantity" each) with the balance; raw JSON back. */
    public void submitOrder(ResultListener listener, double total, int quantity, float count, int userId,
                            ArrayList<Product> products, Context context, double shipping, String type) {
        StringBuilder items = new StringBuilder();
        for (Product product : products) {
            items.append(items.length() == 0 ? "" : ",").append(product.referenceId).append(":").append(product.quantity);
        }
        sendRaw("cashout/order", params("userid", "" + userId, "total", "" + total, "quantity", "" + quantity,
                "count", "" + count, "shipping", "" + shipping, "type", type, "items", items.toString()), listener);
    }

    /** The profile with its Mastercard name and number. */
    public void loadCardDetails(ResultListener listener) {
        fetchUserProfile(listener);
    }

    /** Stores the number of the user's Mastercard. */
    public void submitMastercard(ResultListener listener, String cardNumber) {
        sendForResult("account/mastercard", params("number", cardNumber), listener);
    }

    /** Changes the profile part named by the "info_type" field; raw JSON back. */
    public void postUserPayload(ResultListener listener, ArrayList<BasicNameValuePair> fields) {
        sendRaw("user/update", fields, listener);
    }

    public void postUserList(ResultListener listener, ArrayList<BasicNameValuePair> fields) {
        postUserPayload(listener, fields);
    }

    public void postUserRecord(final ResultListener listener, String authorization, ArrayList<BasicNameValuePair> fields) {
        send("user/update", authorization, fields, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                listener.onResult(response);
            }
        });
    }

    /** Whether the user's profile is complete now. */
    public void checkProfileComplete(ResultListener listener, int userId) {
        sendForResult("user/complete/" + userId, null, listener);
    }

    /** Orders a Mastercard with the form's fields; raw JSON back. */
    public void orderMastercard(final ResultListener listener, String authorization, ArrayList<NameValuePair> fields) {
        ArrayList<BasicNameValuePair> form = new ArrayList<>();
        for (NameValuePair field : fields) {
            form.add(new BasicNameValuePair(field.getName(), field.getValue()));
        }
        send("account/mastercard/order", authorization, form, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                listener.onResult(response);
            }
        });
    }

    /** The Mastercard terms as raw JSON {status,data:[{title,content}]}. */
    public void loadMastercardTerms(ResultListener listener) {
        sendRaw("content/mastercard-terms", null, listener);
    }

    /**
     * The questionnaire: each Group is a question (name), its options (items), the answer given
     * (description) and that answer's position among the options (answerIndex).
     */
    public void loadQuestions(ResultListener listener) {
        loadPagedList("account/questions/" + AppGlobals.selectedTab, new ItemParser() {
            @Override
            public Object parse(JSONObject json) throws Exception {
                Group question = new Group();
                question.name = json.getString("question");
                question.description = json.optString("answer");
                question.items = new ArrayList<>();
                JSONArray options = json.getJSONArray("options");
                for (int i = 0; i < options.length(); i++) {
                    question.items.add(options.getString(i));
                }
                question.answerIndex = Math.max(0, question.items.indexOf(question.description));
                return question;
            }
        }, listener);
    }

    /** Sends the answers as JSON {"1":answer,...} in question order. */
    public void submitAnswer(ResultListener listener, String answers) {
        sendForResult("account/questions/" + AppGlobals.selectedTab, params("answers", answers), listener);
    }

    /** Subscribes to the mailing lists whose ids are joined by '-', all others off. */
    public void updateMailList(ResultListener listener, String listIds) {
        sendForResult("account/maillist", params("lists", listIds), listener);
    }

    /** Pauses the notifications from one date to the other ("M-d-yyyy"). */
    public void pauseNotifications(ResultListener listener, String to, String from, String login) {
        sendForResult("account/pause", params("to", to, "from", from, "login", login), listener);
    }

    /** The reasons to close the account with, and the reward offered for staying. */
    public void loadAccountDetail(final ResultListener listener) {
        sendRaw("account/close/" + AppGlobals.selectedTab, null, new ResultListener() {
            @Override
            public void onResult(Object response) {
                AccountDetails details = new AccountDetails();
                try {
                    JSONObject json = new JSONObject((String) response);
                    details.message = json.optString("message");
                    if (json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        JSONObject data = json.getJSONObject("data");
                        details.setReward(data.optString("reward"));
                        details.setNeedsAnswer(data.optString("needs_answer"));
                        JSONArray options = data.getJSONArray("options");
                        for (int i = 0; i < options.length(); i++) {
                            details.options.add(Question.fromJson(options.getJSONObject(i)));
                        }
                        details.status = ResultStatus.SUCCESS;
                    } else if (json.getString("status").equalsIgnoreCase("FAILURE")) {
                        details.status = ResultStatus.FAILURE;
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                listener.onResult(details);
            }
        });
    }

    /** Closes the account for the chosen reason (with the user's answer), or stays after all. */
    public void submitAccountAction(ResultListener listener, AccountAction action, int questionId, String answer) {
        sendForResult("account/close/" + AppGlobals.selectedTab, params("action", action.name().toLowerCase(),
                "question", "" + questionId, "answer", answer), listener);
    }

    /** Sets the date of birth ("d-M-yyyy"). */
    public void updateDateOfBirth(ResultListener listener, String dateOfBirth) {
        sendForResult("account/dob", params("dob", dateOfBirth), listener);
    }

    // ---- Games and community ----

    /** The auction page: HTML. */
    public void loadAuctionPage(ResultListener listener) {
        sendRaw("content/mobile/auction", null, listener);
    }

    /** The named general setting (e.g. "jackpot"): the raw body, whose "data" holds its labels and texts. */
    public void fetchGeneralSetting(ResultListener listener, String name) {
        sendRaw("settings/" + name, null, listener);
    }

    /** The bingo web page: HTML. */
    public void loadBingoPage(ResultListener listener) {
        sendRaw("content/mobile/bingo", null, listener);
    }

    /** The open lottery draw with the user's lots: resultCode SUCCESS, else DATABASE_EMPTY and the message. */
    public void loadLotteryDraw(final ResultListener listener) {
        sendRaw("lottery/active/" + AppGlobals.selectedTab, null, new ResultListener() {
            @Override
            public void onResult(Object response) {
                LotteryDraw draw = new LotteryDraw();
                draw.resultCode = ResultStatus.SOME_THING_WENT_WRONG;
                try {
                    JSONObject json = new JSONObject((String) response);
                    if (json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        draw = LotteryDraw.fromJson(firstData(json));
                        draw.resultCode = ResultStatus.SUCCESS;
                    } else if (json.getString("status").equalsIgnoreCase("FAILURE")) {
                        draw.resultCode = ResultStatus.DATABASE_EMPTY;
                        draw.message = json.optString("message");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                listener.onResult(draw);
            }
        });
    }

    /** The finished draws, each with its winners. */
    public void loadLotteryResults(ResultListener listener) {
        loadPagedList("lottery/results", new ItemParser() {
            @Override
            public Object parse(JSONObject json) throws Exception {
                LotteryDraw draw = LotteryDraw.fromJson(json);
                JSONArray winners = json.getJSONArray("winners");
                for (int i = 0; i < winners.length(); i++) {
                    draw.winners.add(WinnerEntry.fromJson(winners.getJSONObject(i)));
                }
                return draw;
            }
        }, listener);
    }

    /** Joins the lottery with the number of lots; the listener gets a Result. */
    public void submitLotteryEntry(ResultListener listener, int lotteryId, int lots) {
        sendForResult("lottery/join", params("userid", "" + AppGlobals.selectedTab, "lotteryid", "" + lotteryId,
                "lots", "" + lots), listener);
    }

    /** The testimonials, newest first. */
    public void loadTestimonials(ResultListener listener) {
        loadPagedList("testimonials", new ItemParser() {
            @Override
            public Object parse(JSONObject json) {
                return Testimonial.parseTestimonial(json);
            }
        }, listener);
    }

    /** Uploads a testimonial's photo; the listener gets the raw JSON {status,path,message}. */
    public void uploadTestimonialImage(ResultListener listener, Bitmap image) {
        uploadJpeg("testimonials/upload", image, listener);
    }

    /** Posts a testimonial's fields; the listener gets a Result. */
    public void submitTestimonial(ResultListener listener, ArrayList<BasicNameValuePair> fields) {
        sendForResult("testimonials/add", fields, listener);
    }

    /** The competitions for the signed-in user: the running ones, then the finished ones. */
    public void loadContests(final ResultListener listener) {
        sendRaw("contests/" + AppGlobals.selectedTab, null, new ResultListener() {
            @Override
            public void onResult(Object response) {
                PagedList<Contest> contests = new PagedList<>();
                contests.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                try {
                    JSONObject json = new JSONObject((String) response);
                    if (json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        Contest.parseContests(0, json.getJSONArray("data"), contests);
                        Contest.parseContests(1, json.getJSONArray("data"), contests);
                        contests.pagination = ResultStatus.SUCCESS;
                    } else if (json.getString("status").equalsIgnoreCase("FAILURE")) {
                        contests.pagination = ResultStatus.FAILURE;
                        contests.errorMessage = json.optString("message");
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                listener.onResult(contests);
            }
        });
    }

    /** Whether the user shopped at the competition's store since the date; the listener gets the raw JSON. */
    public void postDateRequest(ResultListener listener, String date, String typeId) {
        sendRaw("contests/transactions", params("userid", "" + AppGlobals.selectedTab, "date", date, "typeid", typeId), listener);
    }

    /** Uploads a competition's PDF proof; the listener gets the raw JSON {status,path}. */
    public void uploadCompetitionProof(final ResultListener listener, String fileName, byte[] pdf, int compId) {
        RequestSender sender = new RequestSender(context, HttpMethod2.POST, ApiUrls.serviceUrl + "contests/proof",
                params("userid", "" + AppGlobals.selectedTab, "compid", "" + compId, "file_name", fileName));
        sender.setCallback(new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                listener.onResult(response);
            }
        });
        sender.uploadPdf(pdf, fileName, pdf.length);
    }

    // ---- Help, news and content ----

    /** Makes one list element of a "data" entry. */
    interface ItemParser {
        Object parse(JSONObject json) throws Exception;
    }

    /**
     * GETs path as the signed-in user and hands the listener a PagedList: on SUCCESS every "data"
     * entry through the parser, on FAILURE the server's message, else SOME_THING_WENT_WRONG.
     */
    @SuppressWarnings("unchecked")
    void loadPagedList(String path, final ItemParser parser, final ResultListener listener) {
        sendRaw(path, null, new ResultListener() {
            @Override
            public void onResult(Object response) {
                PagedList list = new PagedList();
                list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                try {
                    JSONObject json = new JSONObject((String) response);
                    if (json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        JSONArray data = json.optJSONArray("data");
                        for (int i = 0; data != null && i < data.length(); i++) {
                            list.add(parser.parse(data.getJSONObject(i)));
                        }
                        list.pagination = ResultStatus.SUCCESS;
                    } else if (json.getString("status").equalsIgnoreCase("FAILURE")) {
                        list.pagination = ResultStatus.FAILURE;
                        list.errorMessage = json.optString("message");
                    }
                } catch (Exception e) {
                    list.clear();
                    list.pagination = ResultStatus.SOME_THING_WENT_WRONG;
                    CommonUtils.logException(e);
                }
                listener.onResult(list);
            }
        });
    }

    /** Sends as the signed-in user; the listener gets a Result with the server's status and message. */
    void sendForResult(String path, ArrayList<BasicNameValuePair> params, final ResultListener listener) {
        sendRaw(path, params, new ResultListener() {
            @Override
            public void onResult(Object response) {
                Result result = new Result();
                try {
                    JSONObject json = new JSONObject((String) response);
                    if (json.getString("status").equalsIgnoreCase("SUCCESS")) {
                        result.status = ResultStatus.SUCCESS;
                    } else if (json.getString("status").equalsIgnoreCase("FAILURE")) {
                        result.status = ResultStatus.FAILURE;
                    }
                    result.message = json.optString("message");
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                listener.onResult(result);
            }
        });
    }

    /** A FAQ question: label is the question, note its HTML answer. */
    static Detail faqQuestion(JSONObject json) {
        Detail detail = new Detail();
        detail.label = json.optString("question");
        detail.note = json.optString("answer");
        return detail;
    }

    /** One page of the most asked questions. */
    public void loadFaqPage(ResultListener listener, int offset, int limit) {
        loadPagedList("faq/top/" + offset + "/" + limit, ApiService::faqQuestion, listener);
    }

    /** The FAQ categories: code is the category id, text its name. */
    public void loadFaqCategories(ResultListener listener) {
        loadPagedList("faq/categories", json -> {
            Detail detail = new Detail();
            detail.code = json.getInt("categoryId");
            detail.text = json.optString("name");
            return detail;
        }, listener);
    }

    public void loadFaqsByCategory(ResultListener listener, int categoryId) {
        loadPagedList("faq/category/" + categoryId, ApiService::faqQuestion, listener);
    }

    /** The help topics ("natures") as raw JSON {status,data:[{page,natureId,name}],message}. */
    public void loadHelpTopics(ResultListener listener) {
        sendRaw("help/natures", null, listener);
    }

    /** The signed-in user's help tickets: first the status, second the topic, third the date, fourth the shop. */
    public void loadTicketList(ResultListener listener) {
        loadPagedList("help/tickets/" + AppGlobals.selectedTab, json -> {
            DataHolder ticket = new DataHolder();
            ticket.first = json.optString("status");
            ticket.second = json.optString("topic");
            ticket.third = json.optString("date");
            ticket.fourth = json.optString("shop");
            return ticket;
        }, listener);
    }

    /** Sends the contact form as a help ticket. */
    public void submitFeedback(ResultListener listener, int userId, String fullName, String text, String topicId, String email, String appName) {
        sendForResult("help/contact", params("userid", "" + userId, "name", fullName, "message", text,
                "natureId", topicId, "email", email, "site", appName), listener);
    }

    /** The shops the user went to on the date ("y-m-d"): name and referenceId (the shop id). */
    public void loadStoresByDate(ResultListener listener, String date) {
        loadPagedList("help/stores/" + AppGlobals.selectedTab + "/" + date, json -> {
            Offer shop = new Offer();
            shop.name = json.optString("name");
            shop.referenceId = json.getInt("storeId");
            return shop;
        }, listener);
    }

    /** Uploads the proof as a JPEG; the listener gets the raw JSON {status,path}. */
    public void uploadTicketFile(ResultListener listener, Bitmap image) {
        uploadJpeg("help/upload", image, listener);
    }

    /** Sends a missed check-in claim with the uploaded proof's path. */
    public void sendSupportMessage(ResultListener listener, int natureId, int userId, String email, int storeId, String clickDate,
                                   String imagePath, String purchaseDate, String shop, String orderNumber, String amount, String remarks) {
        sendForResult("help/ticket", params("natureId", "" + natureId, "userid", "" + userId, "email", email,
                "storeid", "" + storeId, "clickdate", clickDate, "image", imagePath, "purchasedate", purchaseDate,
                "shop", shop, "ordernumber", orderNumber, "amount", amount, "remarks", remarks), listener);
    }

    /** The news articles: first the HTML body, second the date (dd-MM-yyyy), third the id, fourth the title. */
    public void loadBlogs(ResultListener listener) {
        loadPagedList("news", json -> {
            Record article = new Record();
            article.first = json.optString("content");
            article.second = json.optString("date");
            article.third = json.getInt("newsId");
            article.fourth = json.optString("title");
            return article;
        }, listener);
    }

    /**
     * An article's comments, newest first: first the date, second the name, third the text,
     * fourth and fifth the admin's name and reply ("null" when none).
     */
    public void loadComments(ResultListener listener, int newsId) {
        loadPagedList("news/comments/" + newsId, json -> {
            TextRecord comment = new TextRecord();
            comment.first = json.optString("date");
            comment.second = json.optString("name");
            comment.third = json.optString("comment");
            comment.fourth = json.optString("adminName");
            comment.fifth = json.optString("adminReply");
            return comment;
        }, listener);
    }

    public void postNewsComment(ResultListener listener, int newsId, String text) {
        sendForResult("news/comment", params("newsid", "" + newsId, "userid", "" + AppGlobals.selectedTab, "comment", text), listener);
    }

    /** GETs a content page's full url as the signed-in user; the listener gets the raw JSON. */
    public void getRaw(ResultListener listener, String url) {
        sendTo(url, AppGlobals.authorization, null, listener::onResult);
    }

    /** The signed-in user's notifications, newest first: title and date-time. */
    public void loadNotifications(ResultListener listener) {
        loadPagedList("notifications/user/" + AppGlobals.selectedTab,
                json -> new HomeItems(json.optString("title"), json.optString("dateTime")), listener);
    }

    /** A theme page with its shops, vouchers, deals and banners, as raw JSON. */
    public void loadTheme(ResultListener listener, String themeId) {
        sendRaw("themes/" + themeId, null, listener);
    }

    /**
     * The app reward: "check" answers the raw JSON offer {status,data:{title,description}},
     * "add" gives it to the user and answers the text to show.
     */
    public void checkAppReward(ResultListener listener, String action) {
        sendRaw("reward/app", params("userid", "" + AppGlobals.selectedTab, "action", action), listener);
    }

    // ---- Sign-in extras and social ----

    /** Signs in with a social account (fields "source" and "sourceid"); the first sign-in creates it. */
    public void signInWithSocial(final ResultListener listener, String basicAuth, ArrayList<BasicNameValuePair> fields) {
        send("user/social", basicAuth, fields, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                listener.onResult(response);
            }
        });
    }

    /** The Google sign-in: the same social sign-in. */
    public void signInWithGoogle(ResultListener listener, String basicAuth, ArrayList<BasicNameValuePair> fields) {
        signInWithSocial(listener, basicAuth, fields);
    }
}
