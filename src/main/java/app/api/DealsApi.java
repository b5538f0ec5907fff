package app.api;

import android.content.Context;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import app.callback.ResultListener;
import app.util.AppGlobals;

import java.util.ArrayList;

/**
 * The bingo and jackpot calls, sent as the signed-in user through ApiService. Listeners get the
 * raw JSON body, except claimJackpot and buyJackpotTicket, which hand on a parsed Result.
 */
public class DealsApi {

    private final ApiService api;

    public DealsApi(Context context) {
        api = new ApiService(context);
    }

    // ---- Bingo ----

    /** The running game: price, prize, game and iteration ids, a numeric status. */
    public void loadGame(ResultListener listener) {
        api.sendRaw("bingo/game", null, listener);
    }

    /** The bingo labels, {status, data:{lbl_bingo_*}}. */
    public void loadLabels(ResultListener listener) {
        api.sendRaw("bingo/labels", null, listener);
    }

    /** The iteration's drawn numbers, winner and timers. */
    public void loadIteration(ResultListener listener, int iterationId) {
        api.sendRaw("bingo/iteration/" + iterationId, null, listener);
    }

    /** The user's cards in the iteration, or "0" when the user has none. */
    public void loadCards(ResultListener listener, int iterationId) {
        api.sendRaw("bingo/cards/" + iterationId, null, listener);
    }

    public void fetchWinner(ResultListener listener, int iterationId) {
        api.sendRaw("bingo/winner/" + iterationId, null, listener);
    }

    /** Claims the drawn number on the card cell labelled "c<card>n<cell>". */
    public void claimNumber(ResultListener listener, int number, String cellLabel, int iterationId) {
        api.sendRaw("bingo/claim", ApiService.params("number", "" + number, "label", cellLabel,
                "iterationid", "" + iterationId), listener);
    }

    /** Calls bingo for the user and iteration in the fields. */
    public void callBingo(ResultListener listener, ArrayList<NameValuePair> fields) {
        api.sendRaw("bingo/call", copy(fields), listener);
    }

    /** Buys a card for the user and iteration in the fields. */
    public void buyCard(ResultListener listener, ArrayList<NameValuePair> fields) {
        api.sendRaw("bingo/cards/buy", copy(fields), listener);
    }

    // ---- Jackpot ----

    /** Today's jackpot value and winner, every winner and the jackpot settings. */
    public void loadJackpot(ResultListener listener) {
        api.sendRaw("jackpot/" + AppGlobals.selectedTab, null, listener);
    }

    /** Claims today's jackpot for the signed-in user. */
    public void claimJackpot(ResultListener listener) {
        api.sendForResult("jackpot/claim", ApiService.params("userid", "" + AppGlobals.selectedTab), listener);
    }

    /** Buys a jackpot ticket for the "userid" field. */
    public void buyJackpotTicket(ResultListener listener, ArrayList<NameValuePair> fields) {
        api.sendForResult("jackpot/ticket", copy(fields), listener);
    }

    private static ArrayList<BasicNameValuePair> copy(ArrayList<NameValuePair> fields) {
        ArrayList<BasicNameValuePair> list = new ArrayList<>();
        for (NameValuePair field : fields) {
            list.add(new BasicNameValuePair(field.getName(), field.getValue()));
        }
        return list;
    }
}
