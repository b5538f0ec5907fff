/*
 * Drives a bingo game screen. onCreateView measures the display, binds views and click handlers,
 * then starts a request chain in which each result callback calls the next request: game info,
 * labels, iteration state, then the card set. The chain ends in onIterationLoaded, which turns up
 * to six card strings into 25-cell lists, marks the drawn numbers, attaches the grid adapters and
 * starts a clock. Tapping a card cell whose number is in the drawn list sends a claim, and
 * markCardCell flags that cell on success; the claim button runs checkBingo and submits a bingo
 * call when any card has a complete line. Buying a card reloads the cards through the same
 * onIterationLoaded, and every request shares lastResult, lastStatus and the progress dialogs with
 * its callback.
 */
package app.bingo;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.BingoCard;
import app.model.BingoIteration;
import app.model.BingoLabels;
import app.model.FlaggedText;
import app.model.ProductSpec;
import app.model.Result;
import app.model.UserProfile;

import app.util.AppGlobals;
import app.util.CommonUtils;

import scroll.ScrollUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.ui.adapters.BingoCardAdapter;
import app.ui.adapters.BingoNumberAdapter;
import app.ui.adapters.BingoNumberGridAdapter;
import app.ui.adapters.SelectedCardsAdapter;
import app.ui.adapters.BlankCardsAdapter;

import app.api.DealsApi;

import app.database.AppDatabase;

import app.callback.ResultListener;

import com.velderen.general.ResultStatus;

import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.async.http.NameValuePair;

import com.orangebuddies.iPay.NL.R;

public class BingoFragment extends Fragment {

    /**
     * Display size in pixels, written by initDisplay. The field is static, so the fragment that
     * last ran initDisplay sets it for every instance; bindViews compares it with 480 × 800 to
     * choose small-screen margins.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Shown for the whole startup request chain and dismissed in onIterationLoaded. Static, so a
     * new fragment replaces the reference held by an earlier one.
     */
    public static ProgressDialog requestDialog;
    /**
     * Created afresh for each purchase. It stays null until the first purchase, which is harmless
     * in onIterationLoaded because that method reads it only when requestDialog is no longer
     * showing.
     */
    public static ProgressDialog cardDialog;

    /**
     * Card strings from the last loadCards response, stored in a BingoCard. loadSelectedCards
     * replaces it with an empty BingoCard before sending the request, so a failed response leaves
     * that empty one for onIterationLoaded.
     */
    private BingoCard cardSet;
    /**
     * Set by populateCards to the position (0 to 6) of the highest card slot that holds more than
     * one entry. 0 sends setupNumbers into free mode, and 6 makes the purchase button refuse
     * further cards.
     */
    private int cardGroupCount;
    /**
     * Starts as an empty BingoLabels from initDisplay and is replaced only when loadLabels returns
     * "Success". Every user-facing message in this fragment is read from it at the moment it is
     * shown.
     */
    private BingoLabels gameDetails;

    /**
     * Sixty flags, where index n − 1 is true when number n appears in totalDrawn. setupNumbers
     * rebuilds it, and the same list instance is handed to BingoNumberAdapter.
     */
    private ArrayList<Boolean> numberSelections = new ArrayList<Boolean>();
    /**
     * The todayNumbers entries, split on commas. SelectedCardsAdapter shows them only when the
     * game is not in free mode.
     */
    private ArrayList<String> selectedCardNumbers;

    /**
     * Cells of the six cards in card order. populateCards pads each list to at least 25 entries,
     * so indices 0 to 24 exist for checkBingo and markCardCell. A cell whose text is "" is
     * padding, and the tap handlers ignore it.
     */
    private ArrayList<FlaggedText> firstCardCells;
    private ArrayList<FlaggedText> secondCardCells;
    private ArrayList<FlaggedText> thirdCardCells;
    private ArrayList<FlaggedText> fourthCardCells;
    private ArrayList<FlaggedText> fifthCardCells;
    private ArrayList<FlaggedText> sixthCardCells;

    /**
     * Marks which card the pending claim belongs to. Each grid tap handler sets its own flag and
     * clears the other five, and markCardCell tests the flags in card order to find the list to
     * update.
     */
    private boolean card1Picked;
    private boolean card2Picked;
    private boolean card3Picked;
    private boolean card4Picked;
    private boolean card5Picked;
    private boolean card6Picked;

    private GridView card2Grid;
    private GridView card3Grid;
    private GridView card4Grid;
    private GridView card5Grid;
    private GridView card6Grid;
    private GridView selectedGrid;
    private GridView card1Grid;
    private GridView numberGrid;

    /**
     * Built in setAdapters and rebuilt by markCardCell for the one card whose cell changed.
     */
    private BingoCardAdapter firstCardAdapter;
    private BingoCardAdapter secondCardAdapter;
    private BingoCardAdapter thirdCardAdapter;
    private BingoCardAdapter fourthCardAdapter;
    private BingoCardAdapter fifthCardAdapter;
    private BingoCardAdapter sixthCardAdapter;

    /**
     * Only one pair is assigned per setAdapters call. Free mode uses the blank-card and 60-number
     * adapters; otherwise the selected-cards and drawn-number adapters are built from the lists
     * that setupNumbers filled.
     */
    private BlankCardsAdapter selectedNumberAdapterBase;
    private BingoNumberGridAdapter selectedNumberAdapter;
    private BingoNumberAdapter numberAdapterForCards;
    private SelectedCardsAdapter selectedCardAdapter;

    /**
     * Both are created in initDisplay, so nothing may call the request methods before onCreateView
     * has run initDisplay.
     */
    private DealsApi apiClient;
    private AppDatabase database;

    private Context context;

    /**
     * Iteration state from loadIteration. Its totalDrawn feeds setupNumbers and every cell tap
     * check, and isCashed == 1 turns the purchase button, claim button and cell taps into no-ops.
     */
    private BingoIteration gameState = new BingoIteration();
    /**
     * Game data from loadGame. Its iterationId is sent with every later request, so a request made
     * before loadGameInfo succeeds carries whatever a new ProductSpec holds.
     */
    private ProductSpec iteration;

    HorizontalScrollView cardScroller;
    LinearLayout greenLine;
    ScrollView numberScroller;

    private TextView bingoNumberText;
    private TextView winAmountText;
    private TextView howItWorksText;

    ImageView previousButton;
    ImageView nextButton;
    ImageView winLoseImage;

    private TextView winnerBingoText;
    private TextView winnerText;
    private TextView durationText;

    RelativeLayout winLoseLayout;

    /**
     * Screen width in pixels from DisplayMetrics. bindViews sizes winnerText to 20% of it: 1080
     * gives 216.
     */
    private int screenWidthPixels;

    private Button purchaseButton;
    private Button claimButton;

    /**
     * Status and message of the most recent request. Every callback writes here, so a reader sees
     * only the result of the request that finished last.
     */
    private Result lastResult = new Result();

    /**
     * Static, so every instance sees the value written by the last setupNumbers call.
     */
    public static boolean isFreeMode;
    /**
     * Result of the last checkBingo run: true when any card has a complete line.
     */
    public boolean isWinner;

    /**
     * Winner id parsed by fetchWinnerState. It keeps its old value, starting at 0, when that
     * request fails, and updateWinnerView compares it with AppGlobals.selectedTab.
     */
    private int winnerId;

    /**
     * Created by showClaimDialog, and by submitBingo unless skipLoading is set. markCardCell and
     * onBingoCallResult dismiss it.
     */
    private ProgressDialog loadingDialog;
    /**
     * Label of the last tapped cell, built as "c" + card + "n" + (position + 1). Tapping the
     * fourth cell of card 2 gives "c2n4", the same format populateCards parses from selected_nums.
     */
    String selectedLabel = "";

    /**
     * "Success" after a successful purchase, claim or bingo call. Each of those requests resets it
     * to "" first, and the result handlers compare it to decide between the success path and an
     * error message.
     */
    String lastStatus = "";
    /**
     * Server message from the last bingo call that returned "Success" or "Failure". No request
     * clears it.
     */
    String lastMessage ="";

    /**
     * Set true only when loadGameInfo parses and saves the game successfully.
     */
    public boolean isGameLoaded;
    /**
     * When true, submitBingo sends the call without showing loadingDialog.
     */
    public boolean skipLoading;

    private TextView daysText;
    private TextView hoursText;
    private TextView minutesText;
    private TextView secondsText;

    /**
     * Only one of the two clock styles is active at a time, because startCountdown and
     * startElapsedTimer both call stopTimers before starting their own.
     */
    private Handler timerHandler;
    private Runnable timerTask;
    private CountDownTimer countDownTimer;
    private long startMillis;
    private long elapsedMillis;

    /**
     * Zero-based grid position of the claimed cell. It is copied from the claim parameters only on
     * a successful claim, and markCardCell uses it as the index into the picked card's list.
     */
    int pickedNumber;

    /**
     * The number printed on the tapped cell, parsed from its text. It is sent with the claim
     * request.
     */
    private int selectedNumber;
    /**
     * Reset to 1 for every loadCards response and set to 0 when the body is exactly "0";
     * onIterationLoaded then builds a set of blank cards.
     */
    int responseFlag = 1;

    /**
     * Last day/hour/minute/second split written by whichever clock is running. Each clock method
     * has an int parameter named seconds that hides the field, so the field is written through
     * BingoFragment.this.seconds.
     */
    private long days = 0;
    private long hours = 0;
    private long minutes = 0;
    private long seconds = 0;

    /**
     * Shows the time left, counting down from the given number of seconds and refreshing the four
     * text views about once per second. No caller passes a negative value; a value of 0 gives a
     * timer that has already expired.
     */
    private void startCountdown(int seconds) {

        stopTimers();
        countDownTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(seconds), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                    // Splits the remaining seconds into fields. Example: 93,784,000 ms gives
                    // 93,784 s, which is 1 day (86,400 s), 2 hours from the remaining 7,384 s, 3
                    // minutes from 184 s, and 4 seconds, shown as 01 02 03 04.
                    long secondsTicking = millisUntilFinished / 1000;
                    days = (int) (secondsTicking / (24 * 3600));
                    hours = (int) ((secondsTicking - days * (24 * 3600)) / 3600);
                    minutes = (int) ((secondsTicking - days * (24 * 3600) - hours * 3600) / 60);
                    BingoFragment.this.seconds = (int) (secondsTicking % 60);
                    // %02d pads to two digits only, so counts of 100 or more print wider.
                    String day = String.format("%02d", days);
                    String hour = String.format("%02d", hours);
                    String minute = String.format("%02d", minutes);
                    String second = String.format("%02d", BingoFragment.this.seconds);
                    daysText.setText(day);
                    hoursText.setText(hour);
                    minutesText.setText(minute);
                    secondsText.setText(second);

            }

            // Nothing runs at the end, so the views keep whatever the last onTick wrote.
            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Counts upward from an offset, refreshing the four text views every second until stopTimers
     * removes the task.
     */
    private void startElapsedTimer(int seconds) {
        stopTimers();
        // Backdates the start so the first reading already includes the offset: an argument of 90
        // first shows 00 00 01 30.
        startMillis = System.currentTimeMillis() - TimeUnit.SECONDS.toMillis(seconds);
        // The no-argument Handler posts to the looper of the thread that calls startElapsedTimer,
        // and the repeated task runs there.
        timerHandler = new Handler();
        timerTask = new Runnable() {
            @Override
            public void run() {

                    // Same split as the countdown, but applied to the time passed since the
                    // backdated start.
                    elapsedMillis = System.currentTimeMillis() - startMillis;
                    days = (int) (elapsedMillis / 1000 / (24 * 3600));
                    hours = (int) ((elapsedMillis / 1000 - days * (24 * 3600)) / 3600);
                    minutes = (int) ((elapsedMillis / 1000 - days * (24 * 3600) - hours * 3600) / 60);
                    BingoFragment.this.seconds = (int) (elapsedMillis / 1000 % 60);
                    String day = String.format("%02d", days);
                    String hour = String.format("%02d", hours);
                    String minute = String.format("%02d", minutes);
                    String second = String.format("%02d", BingoFragment.this.seconds);
                    daysText.setText(day);
                    hoursText.setText(hour);
                    minutesText.setText(minute);
                    secondsText.setText(second);
                    // Reschedules itself one second later. The chain stops only when stopTimers
                    // removes timerTask from this handler.
                    timerHandler.postDelayed(this, 1000);

            }
        };
        // The first run happens right away, so the display shows the offset at once instead of
        // after one second.
        timerTask.run();
    }

    /**
     * Must run before bindViews, which reads screenWidth, screenHeight, screenWidthPixels and
     * context, and before anything touches database or apiClient. screenWidth and screenHeight are
     * static and so shared across instances.
     */
    private void initDisplay() {
        // getActivity() must be non-null here. onCreateView calls this method while the fragment
        // is attached, so it is.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;

        // The activity is kept as the Context for dialogs, adapters, the database and the API
        // client.
        context = getActivity();
        iteration = new ProductSpec();
        // One database and one API client per view creation; every request method below uses these
        // two fields.
        database = AppDatabase.getInstance(context);
        apiClient = new DealsApi(context);
        gameDetails = new BingoLabels();

        DisplayMetrics metrics = new DisplayMetrics();
        // The display is asked again here for metrics; only widthPixels is kept.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidthPixels = metrics.widthPixels;
    }

    /**
     * Builds the six cell lists from the comma-separated card strings, pads each one, works out
     * cardGroupCount, then flags the cells named in selectedNums. A single try covers all of it:
     * if an exception is thrown part way, fields assigned before it keep their new values and the
     * later ones keep their old values.
     */
    private void populateCards(BingoCard cards) {
        try {

            // split(",") turns "" into one empty entry and drops trailing empty entries, so
            // "5,12," gives ["5","12"].
            ArrayList<String> card1Numbers = new ArrayList<String>(Arrays.asList(cards.card1.split(",")));
            ArrayList<String> card2Numbers = new ArrayList<String>(Arrays.asList(cards.card2.split(",")));
            ArrayList<String> card3Numbers = new ArrayList<String>(Arrays.asList(cards.card3.split(",")));
            ArrayList<String> card4Numbers = new ArrayList<String>(Arrays.asList(cards.card4.split(",")));
            ArrayList<String> card5Numbers = new ArrayList<String>(Arrays.asList(cards.card5.split(",")));
            ArrayList<String> card6Numbers = new ArrayList<String>(Arrays.asList(cards.card6.split(",")));

            firstCardCells = new ArrayList<FlaggedText>();
            secondCardCells = new ArrayList<FlaggedText>();
            thirdCardCells = new ArrayList<FlaggedText>();
            fourthCardCells = new ArrayList<FlaggedText>();
            fifthCardCells = new ArrayList<FlaggedText>();
            sixthCardCells = new ArrayList<FlaggedText>();

            // Each entry becomes an unselected cell holding the text exactly as received, with no
            // trimming or number check.
            for (String number : card1Numbers) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = number;
                cardCellObj.selected = false;
                firstCardCells.add(cardCellObj);
            }

            // Pads to 25 cells. An empty card string gives one blank cell plus 24 padding cells,
            // so a missing card still offers indices 0 to 24. A 24-number card gets one blank cell
            // at index 24.
            for (int idx = firstCardCells.size(); idx < 25; ++idx) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = "";
                cardCellObj.selected = false;
                firstCardCells.add(cardCellObj);
            }

            for (String number : card2Numbers) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = number;
                cardCellObj.selected = false;
                secondCardCells.add(cardCellObj);
            }

            for (int idx = secondCardCells.size(); idx < 25; ++idx) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = "";
                cardCellObj.selected = false;
                secondCardCells.add(cardCellObj);
            }

            for (String number : card3Numbers) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = number;
                cardCellObj.selected = false;
                thirdCardCells.add(cardCellObj);
            }

            for (int idx = thirdCardCells.size(); idx < 25; ++idx) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = "";
                cardCellObj.selected = false;
                thirdCardCells.add(cardCellObj);
            }

            for (String number : card4Numbers) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = number;
                cardCellObj.selected = false;
                fourthCardCells.add(cardCellObj);
            }

            for (int idx = fourthCardCells.size(); idx < 25; ++idx) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = "";
                cardCellObj.selected = false;
                fourthCardCells.add(cardCellObj);
            }

            for (String number : card5Numbers) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = number;
                cardCellObj.selected = false;
                fifthCardCells.add(cardCellObj);
            }

            for (int idx = fifthCardCells.size(); idx < 25; ++idx) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = "";
                cardCellObj.selected = false;
                fifthCardCells.add(cardCellObj);
            }

            for (String number : card6Numbers) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = number;
                cardCellObj.selected = false;
                sixthCardCells.add(cardCellObj);
            }

            for (int idx = sixthCardCells.size(); idx < 25; ++idx) {
                FlaggedText cardCellObj = new FlaggedText();
                cardCellObj.text = "";
                cardCellObj.selected = false;
                sixthCardCells.add(cardCellObj);
            }

            // Each later test overwrites the earlier one, so the result is the position of the
            // highest card that qualifies, not how many qualify. Cards 1 and 3 filled with card 2
            // empty gives 3.
            cardGroupCount = 0;

            // The test is > 1 because an empty card string still splits into one entry. A card
            // with a single number is therefore treated the same as an empty one.
            if (card1Numbers.size() > 1)
                cardGroupCount = 1;

            if (card2Numbers.size() > 1)
                cardGroupCount = 2;

            if (card3Numbers.size() > 1)
                cardGroupCount = 3;

            if (card4Numbers.size() > 1)
                cardGroupCount = 4;

            if (card5Numbers.size() > 1)
                cardGroupCount = 5;

            if (card6Numbers.size() > 1)
                cardGroupCount = 6;

            // Selection labels look like "c2n10" (card 2, cell 10). An empty selectedNums gives
            // one empty entry, which none of the branches below matches.
            ArrayList<String> selectedCells = new ArrayList<String>(Arrays.asList(cards.selectedNums.split(",")));

            // Example: "c2n10" contains "c2", so removing "c2n" leaves "10", and index 9 of
            // secondCardCells is flagged. A label with any other prefix is skipped; a non-numeric
            // or out-of-range position throws into the catch, and the labels after it are not
            // applied.
            for (int idx = 0; idx < selectedCells.size(); ++idx) {
                if (selectedCells.get(idx).contains("c1")) {
                    firstCardCells
                            .get(Integer.parseInt(selectedCells.get(idx).replace("c1n", "")) - 1)
                            .selected = true;
                } else if (selectedCells.get(idx).contains("c2")) {
                    secondCardCells
                            .get(Integer.parseInt(selectedCells.get(idx).replace("c2n", "")) - 1)
                            .selected = true;
                } else if (selectedCells.get(idx).contains("c3")) {
                    thirdCardCells
                            .get(Integer.parseInt(selectedCells.get(idx).replace("c3n", "")) - 1)
                            .selected = true;
                } else if (selectedCells.get(idx).contains("c4")) {
                    fourthCardCells
                            .get(Integer.parseInt(selectedCells.get(idx).replace("c4n", "")) - 1)
                            .selected = true;
                } else if (selectedCells.get(idx).contains("c5")) {
                    fifthCardCells
                            .get(Integer.parseInt(selectedCells.get(idx).replace("c5n", "")) - 1)
                            .selected = true;
                } else if (selectedCells.get(idx).contains("c6")) {
                    sixthCardCells
                            .get(Integer.parseInt(selectedCells.get(idx).replace("c6n", "")) - 1)
                            .selected = true;
                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Prepares the number panels from the iteration state when at least one card exists, and
     * otherwise switches to free mode. In free mode selectedCardNumbers and numberSelections keep
     * whatever they held before.
     */
    private void setupNumbers(BingoIteration iteration) {
        if (cardGroupCount > 0) {
            // todayNumbers is split as given; an empty value yields a single empty entry for the
            // adapter.
            selectedCardNumbers = new ArrayList<>(
                    Arrays.asList(iteration.todayNumbers.split(",")));

            ArrayList<String> drawnNumbers = new ArrayList<>(
                    Arrays.asList(iteration.totalDrawn.split(",")));

            // numberSelections is indexed by number − 1, so drawn "7" sets index 6. Empty entries
            // are skipped. Every other totalDrawn entry must be an integer from 1 to 60; anything
            // else throws out of this method, which has no catch.
            numberSelections.clear();
            // The list always has 60 slots, so a drawn number above 60 or below 1 makes set()
            // throw.
            for (int idx = 0; idx < 60; ++idx)
                numberSelections.add(false);

            for (String number : drawnNumbers)
                if (!number.isEmpty())
                    numberSelections.set(Integer.parseInt(number) - 1, true);

            // Written only here and in the else branch; setAdapters reads it to pick which adapter
            // pair to build.
            isFreeMode = false;
        } else {
            isFreeMode = true;
        }
    }

    /**
     * Looks up every view this fragment touches and attaches the info and card-navigation
     * handlers. It reads screenWidth, screenHeight and screenWidthPixels, so initDisplay must run
     * first.
     */
    private void bindViews(View root) {
        winLoseImage = (ImageView) root.findViewById(R.id.win_lose_image);

        winLoseLayout = (RelativeLayout) root.findViewById(R.id.win_lose_image_layout);

        bingoNumberText = (TextView) root.findViewById(R.id.bingo_number_bottom_text);

        daysText = (TextView) root.findViewById(R.id.days_text);
        hoursText = (TextView) root.findViewById(R.id.hours_text);
        secondsText = (TextView) root.findViewById(R.id.seconds_text);
        minutesText = (TextView) root.findViewById(R.id.minutes_text);

        winnerBingoText = (TextView) root.findViewById(R.id.txt_bingo_main_fragment_winnerbingo);
        winnerText = (TextView) root.findViewById(R.id.txt_bingo_main_fragment_winner);
        // 20% of the screen width, truncated to an int: 720 px gives 144.
        Double width2 = this.screenWidthPixels * .2;
        winnerText.setWidth(width2.intValue());

        winAmountText = (TextView) root.findViewById(R.id.txt_bingo_main_fragment_winar_ammount_label);
        durationText = (TextView) root.findViewById(R.id.txt_duration_text);

        numberScroller = (ScrollView) root.findViewById(R.id.bingo_scoll_layout);

        howItWorksText = (TextView) root.findViewById(R.id.txt_bingo_main_fragment_howitworks);

        purchaseButton = (Button) root.findViewById(R.id.purchase_card);
        claimButton = (Button) root.findViewById(R.id.bingo_claim_button);

        numberGrid = (GridView) root.findViewById(R.id.bingo_number_items);
        selectedGrid = (GridView) root.findViewById(R.id.bingo_selected_card_items);
        card1Grid = (GridView) root.findViewById(R.id.first_card_items);

        card2Grid = (GridView) root.findViewById(R.id.second_card_items);
        card3Grid = (GridView) root.findViewById(R.id.third_card_items);
        card4Grid = (GridView) root.findViewById(R.id.fourth_card_items);
        card5Grid = (GridView) root.findViewById(R.id.fifth_card_items);
        card6Grid = (GridView) root.findViewById(R.id.sixth_card_items);

        previousButton = (ImageView) root.findViewById(R.id.previous);
        nextButton = (ImageView) root.findViewById(R.id.next);
        cardScroller = (HorizontalScrollView) root.findViewById(R.id.horizontalScrollView1);

        final RelativeLayout card1Layout = (RelativeLayout) root.findViewById(R.id.bingo_card1_layout);
        final RelativeLayout card2Layout = (RelativeLayout) root.findViewById(R.id.bingo_card2_layout);
        final RelativeLayout card3Layout = (RelativeLayout) root.findViewById(R.id.bingo_card3_layout);
        final RelativeLayout card4Layout = (RelativeLayout) root.findViewById(R.id.bingo_card4_layout);
        final RelativeLayout card5Layout = (RelativeLayout) root.findViewById(R.id.bingo_card5_layout);
        final RelativeLayout card6Layout = (RelativeLayout) root.findViewById(R.id.bingo_card6_layout);

        greenLine = (LinearLayout) root.findViewById(R.id.green_line);

        // Both dimensions must be strictly below the limits, so a 480 × 800 screen is not small.
        // The non-short-circuit & gives the same result as && for these plain comparisons.
        boolean isSmallScreen = ((screenWidth < 480) & (screenHeight < 800));

        // Tighter card spacing on small screens.
        if (isSmallScreen) {
            // The casts require the card layouts' parent to hand out margin-capable layout params.
            // Card 1 keeps its margin; only cards 2 to 6 are moved closer.
            ViewGroup.MarginLayoutParams brd2 = (ViewGroup.MarginLayoutParams) card2Layout
                    .getLayoutParams();
            ViewGroup.MarginLayoutParams brd3 = (ViewGroup.MarginLayoutParams) card3Layout
                    .getLayoutParams();
            ViewGroup.MarginLayoutParams brd4 = (ViewGroup.MarginLayoutParams) card4Layout
                    .getLayoutParams();
            ViewGroup.MarginLayoutParams brd5 = (ViewGroup.MarginLayoutParams) card5Layout
                    .getLayoutParams();
            ViewGroup.MarginLayoutParams brd6 = (ViewGroup.MarginLayoutParams) card6Layout
                    .getLayoutParams();

            // Layout margins are in pixels, so this is 20 px on every density.
            brd2.leftMargin = 20;
            brd3.leftMargin = 20;
            brd4.leftMargin = 20;
            brd5.leftMargin = 20;
            brd6.leftMargin = 20;

            // requestLayout makes the changed margins take effect on the next layout pass.
            card2Layout.requestLayout();
            card3Layout.requestLayout();
            card4Layout.requestLayout();
            card5Layout.requestLayout();
            card6Layout.requestLayout();
        }

        // Tapping the info strip shows the card and game descriptions together, joined with "\n".
        // gameDetails is read at tap time, so before labels load this shows the empty BingoLabels
        // text.
        greenLine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CommonUtils.showHtmlDialog(
                        context,
                        gameDetails.getCardsDescription() + "\n"
                                + gameDetails.getSpelDescription());
            }
        });

        // Steps one card to the left. The cards are tested from the sixth down to the second, so
        // when two cards are partly visible the higher one decides which card to scroll to; when
        // only card 1 shows, no branch matches and nothing moves.
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Rect bounds = new Rect();

                // getHitRect fills bounds, and each getLocalVisibleRect call then overwrites
                // bounds with that card's own visible area. The boolean it returns is what selects
                // the branch.
                cardScroller.getHitRect(bounds);
                // HONEYCOMB is API 11. Newer devices go through ScrollUtils.smoothScrollTo; older
                // ones call scrollTo on the scroller directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    if (card6Layout.getLocalVisibleRect(bounds)) {

                        // The target is the card's left edge inside the scroller's content, which
                        // brings that card to the scroller's left edge.
                        ScrollUtils.smoothScrollTo(card5Layout.getLeft(),
                                card5Layout.getTop(), cardScroller);
                    } else if (card5Layout.getLocalVisibleRect(bounds)) {

                        ScrollUtils.smoothScrollTo(card4Layout.getLeft(),
                                card4Layout.getTop(), cardScroller);
                    } else if (card4Layout.getLocalVisibleRect(bounds)) {

                        ScrollUtils.smoothScrollTo(card3Layout.getLeft(),
                                card3Layout.getTop(), cardScroller);
                    } else if (card3Layout.getLocalVisibleRect(bounds)) {

                        ScrollUtils.smoothScrollTo(card2Layout.getLeft(),
                                card2Layout.getTop(), cardScroller);
                    } else if (card2Layout.getLocalVisibleRect(bounds)) {

                        ScrollUtils.smoothScrollTo(card1Layout.getLeft(),
                                card1Layout.getTop(), cardScroller);
                    }
                } else {
                    if (card6Layout.getLocalVisibleRect(bounds)) {

                        cardScroller.scrollTo(card5Layout.getLeft(),
                                card5Layout.getTop());
                    } else if (card5Layout.getLocalVisibleRect(bounds)) {

                        cardScroller.scrollTo(card4Layout.getLeft(),
                                card4Layout.getTop());
                    } else if (card4Layout.getLocalVisibleRect(bounds)) {

                        cardScroller.scrollTo(card3Layout.getLeft(),
                                card3Layout.getTop());
                    } else if (card3Layout.getLocalVisibleRect(bounds)) {

                        cardScroller.scrollTo(card2Layout.getLeft(),
                                card2Layout.getTop());
                    } else if (card2Layout.getLocalVisibleRect(bounds)) {

                        cardScroller.scrollTo(card1Layout.getLeft(),
                                card1Layout.getTop());
                    }
                }
            }
        });

        // Mirror of the previous handler: the cards are tested from the first up to the fifth, so
        // the lowest visible card decides, and when only card 6 shows nothing moves.
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Rect bounds = new Rect();

                cardScroller.getHitRect(bounds);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    if (card1Layout.getLocalVisibleRect(bounds)) {

                        ScrollUtils.smoothScrollTo(card2Layout.getLeft(),
                                card2Layout.getTop(), cardScroller);
                    } else if (card2Layout.getLocalVisibleRect(bounds)) {

                        ScrollUtils.smoothScrollTo(card3Layout.getLeft(),
                                card3Layout.getTop(), cardScroller);
                    } else if (card3Layout.getLocalVisibleRect(bounds)) {

                        ScrollUtils.smoothScrollTo(card4Layout.getLeft(),
                                card4Layout.getTop(), cardScroller);
                    } else if (card4Layout.getLocalVisibleRect(bounds)) {

                        ScrollUtils.smoothScrollTo(card5Layout.getLeft(),
                                card5Layout.getTop(), cardScroller);
                    } else if (card5Layout.getLocalVisibleRect(bounds)) {

                        ScrollUtils.smoothScrollTo(card6Layout.getLeft(),
                                card6Layout.getTop(), cardScroller);
                    }
                } else {
                    if (card1Layout.getLocalVisibleRect(bounds)) {

                        cardScroller.scrollTo(card2Layout.getLeft(),
                                card2Layout.getTop());
                    } else if (card2Layout.getLocalVisibleRect(bounds)) {

                        cardScroller.scrollTo(card3Layout.getLeft(),
                                card3Layout.getTop());
                    } else if (card3Layout.getLocalVisibleRect(bounds)) {

                        cardScroller.scrollTo(card4Layout.getLeft(),
                                card4Layout.getTop());
                    } else if (card4Layout.getLocalVisibleRect(bounds)) {

                        cardScroller.scrollTo(card5Layout.getLeft(),
                                card5Layout.getTop());
                    } else if (card5Layout.getLocalVisibleRect(bounds)) {

                        cardScroller.scrollTo(card6Layout.getLeft(),
                                card6Layout.getTop());
                    }
                }
            }
        });

    }

    /**
     * card1Grid shows the first card, card2Grid the second, and so on up to card6Grid for the
     * sixth, matching the layout ids bound in bindViews. The item click listeners in onCreateView and markCardCell follow the
     * same pairing, so any change here must be mirrored there.
     */
    private void setAdapters() {
        // Everything, including the clock parse, sits in one try. A non-numeric seconds or
        // nextIteration value therefore leaves the adapters attached but starts no clock.
        try {
            // Each adapter is built on the same list instance that markCardCell later updates.
            firstCardAdapter = new BingoCardAdapter(context, firstCardCells);
            card1Grid.setAdapter(firstCardAdapter);

            secondCardAdapter = new BingoCardAdapter(context, secondCardCells);
            card2Grid.setAdapter(secondCardAdapter);

            thirdCardAdapter = new BingoCardAdapter(context, thirdCardCells);
            card3Grid.setAdapter(thirdCardAdapter);

            fourthCardAdapter = new BingoCardAdapter(context, fourthCardCells);
            card4Grid.setAdapter(fourthCardAdapter);

            fifthCardAdapter = new BingoCardAdapter(context, fifthCardCells);
            card5Grid.setAdapter(fifthCardAdapter);


            sixthCardAdapter = new BingoCardAdapter(context, sixthCardCells);
            card6Grid.setAdapter(sixthCardAdapter);

            if (isFreeMode)
            {
                // Free mode shows six blank cards and a 60-cell number grid without drawn-number
                // marks.
                selectedNumberAdapterBase = new BlankCardsAdapter(context, 6);
                selectedGrid.setAdapter(selectedNumberAdapterBase);

                selectedNumberAdapter = new BingoNumberGridAdapter(context, 60);
                numberGrid.setAdapter(selectedNumberAdapter);

            }
            else
            {
                // Uses the lists that setupNumbers filled in the same onIterationLoaded pass.
                selectedCardAdapter = new SelectedCardsAdapter(context, selectedCardNumbers);
                selectedGrid.setAdapter(selectedCardAdapter);

                numberAdapterForCards = new BingoNumberAdapter(context, numberSelections);
                numberGrid.setAdapter(numberAdapterForCards);
            }

            // Picks the clock. winnerId 0 counts up from gameState.seconds; any other winnerId
            // counts down from nextIteration when it is non-null. Otherwise it counts up from
            // 100000 s, which displays as 01 03 46 40.
            if (gameState.winnerId == 0) {
                startElapsedTimer(Integer.parseInt(gameState.seconds));
            } else if (gameState.nextIteration != null) {
                startCountdown(Integer.parseInt(gameState.nextIteration));
            } else {
                startElapsedTimer(100000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a bingo claim for the signed-in round. The userid value is AppGlobals.selectedTab, the
     * same value updateWinnerView compares with winnerId.
     */
    protected void sendBingoCall() {

        // Clears the status first so that a failed or unparseable reply cannot leave an earlier
        // "Success" for onBingoCallResult. lastMessage is not cleared here.
        lastResult.message = "";
        lastStatus = "";

        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        nameValuePairs.add(new BasicNameValuePair("userid",
                "" + AppGlobals.selectedTab));

        nameValuePairs.add(new BasicNameValuePair("iterationid",
                "" + iteration.iterationId));

        // The key and subpartner values are fixed strings, sent identically by buyCard.
        nameValuePairs.add(new BasicNameValuePair("key",
                "YOUR_API_KEY"));

        nameValuePairs.add(new BasicNameValuePair("os",
                CommonUtils.getStringWithAppName(context, R.string.OS_STRING)));

        nameValuePairs.add(new BasicNameValuePair("subpartner",
                "38and"));


        // The callback always ends in onBingoCallResult, whatever the status. lastStatus starts
        // empty; lastMessage changes only on "Success" or "Failure", so any other status or a
        // parse error shows the message of an earlier request.
        apiClient.callBingo(new ResultListener() {

            @Override
            public void onResult(Object data) {

                try {
                    // The cast, the JSON parse and a missing "status" or "message" key all throw
                    // into the catch below.
                    String response = (String) data;

                    JSONObject respObj = new JSONObject(response);

                    // The comparison ignores case, but lastStatus stores the server's own
                    // spelling, so "SUCCESS" is kept as "SUCCESS". onBingoCallResult also compares
                    // ignoring case, so it still matches.
                    if (respObj.getString("status").equalsIgnoreCase("Success")) {
                        lastResult.message = respObj.getString("message");
                        lastStatus = respObj.getString("status");
                        lastMessage = respObj.getString("message");
                        lastResult.status = ResultStatus.SUCCESS;

                    } else if (respObj.getString("status").equalsIgnoreCase("Failure")) {
                        lastResult.status = ResultStatus.FAILURE;
                        lastResult.message = respObj.getString("message");
                        lastStatus = respObj.getString("status");
                        lastMessage = respObj.getString("message");
                    } else {
                        // Any other status records its message in lastResult only; lastStatus
                        // stays "" and lastMessage keeps its previous value.
                        lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                        lastResult.message = respObj.getString("message");
                    }

                } catch (Exception e) {

                    lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();
                }

                onBingoCallResult();
            }
        }, nameValuePairs);

    }

    /**
     * Sends a claim for the tapped cell. The request carries selectedNumber, selectedLabel and
     * iterationId, all set before this call; params only supplies the grid position that is saved
     * for markCardCell.
     */
    protected void claimNumbers(final int... params) {

        lastResult.message = "";
        lastStatus = "";

        apiClient.claimNumber(new ResultListener() {

            @Override
            public void onResult(Object data) {


                try {
                    String response = (String) data;

                    JSONObject respObj = new JSONObject(response);

                    if (respObj.getString("status").equalsIgnoreCase("Success")) {

                        lastResult.status = ResultStatus.SUCCESS;
                        // params[0] is the grid position forwarded by showClaimDialog from a tap
                        // handler. It is copied only on success.
                        pickedNumber = params[0];
                        // A literal "Success" is stored so that markCardCell's case-sensitive
                        // equals matches whatever case the server used.
                        lastStatus = "Success";

                    } else if (respObj.getString("status").equalsIgnoreCase("Failure")) {

                        lastResult.status = ResultStatus.FAILURE;
                    } else {

                        lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                } catch (Exception e) {

                    lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();
                }

                // Runs whatever the outcome, so loadingDialog is always dismissed after a claim.
                markCardCell();

            }
        }, selectedNumber, selectedLabel, iteration.iterationId);
    }

    /**
     * First link of the startup chain. It fills the game-level fields, saves them to the database,
     * and always moves on to loadGameDetails, even after an error.
     */
    protected void loadGameInfo() {

        lastResult.message = "";

        apiClient.loadGame(new ResultListener() {

            @Override
            public void onResult(Object data) {

                String resp = (String) data;

                JSONObject jsonData = null;

                try {

                    jsonData = new JSONObject(resp);

                    // A status of "failure" or "error", in any case, shows the generic alert;
                    // every other value is treated as success.
                    String status = CommonUtils.getJsonString(jsonData, "status");

                    if (status.equalsIgnoreCase("failure")
                            || status.equalsIgnoreCase("error")) {

                        CommonUtils.showAlertDialog(
                                context,
                                CommonUtils.getStringWithAppName(context,
                                        R.string.SOMETHING_WENT_WRONG_MSG));

                        lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;

                    } else {

                        lastResult.status = ResultStatus.SUCCESS;

                        // The fields are parsed one at a time. A non-numeric value throws part
                        // way, leaving the fields before it updated, nothing saved and
                        // isGameLoaded unchanged.
                        iteration.price = Float
                                .parseFloat(CommonUtils
                                        .getJsonString(jsonData, "price"));

                        iteration.prize = Integer
                                .parseInt(CommonUtils
                                        .getJsonString(jsonData, "prize"));

                        // iteration.status is parsed from the same "status" key tested above. This
                        // branch therefore completes only when that value is an integer string;
                        // any other text ends in the catch with price and prize already assigned.
                        iteration.status = Integer
                                .parseInt(CommonUtils
                                        .getJsonString(jsonData, "status"));

                        iteration.gameId = Integer
                                .parseInt(CommonUtils
                                        .getJsonString(jsonData, "gameid"));

                        iteration.iterationId = Integer
                                .parseInt(CommonUtils
                                        .getJsonString(jsonData, "iterationid"));

                        iteration.dateCreated = CommonUtils
                                .getJsonString(jsonData, "date_created");

                        iteration.dateUpdated = CommonUtils
                                .getJsonString(jsonData, "date_updated");

                        // Saved only after every parse has succeeded.
                        database.saveBingoInfo(iteration);

                        isGameLoaded = true;

                    }

                } catch (Exception e) {

                    lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();
                }

                // Called outside the try, so the chain continues after a failure.
                loadGameDetails();
            }

        });
    }

    /**
     * Second link of the chain. It loads the display labels and always moves on to
     * loadIterationInfo.
     */
    protected void loadGameDetails() {

        lastResult.message = "";

        apiClient.loadLabels(new ResultListener() {

            @Override
            public void onResult(Object data) {

                String resp = (String) data;

                JSONObject jsonData = null;

                try {

                    jsonData = new JSONObject(resp);

                    String status = CommonUtils.getJsonString(jsonData, "status");

                    if (status.equalsIgnoreCase("failure")
                            || status.equalsIgnoreCase("error")) {

                        CommonUtils.showAlertDialog(
                                context,
                                CommonUtils.getStringWithAppName(context,
                                        R.string.SOMETHING_WENT_WRONG_MSG));

                        lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;

                    } else if (status.equalsIgnoreCase("Success")) {

                        lastResult.status = ResultStatus.SUCCESS;

                        // A missing or non-object "data" value throws into the catch, and the old
                        // gameDetails remains.
                        gameDetails = BingoLabels.fromJson(jsonData.getJSONObject("data"));

                        // This runs after loadGameInfo's callback, so iteration.prize is already
                        // available for the //ICOIN substitution.
                        showGameDetails();

                    }

                } catch (Exception e) {

                    lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();
                }

                loadIterationInfo();
            }
        });
    }

    /**
     * Third link of the chain. It reads the round state for iteration.iterationId, saves it, and
     * always moves on to loadSelectedCards.
     */
    protected void loadIterationInfo() {

        apiClient.loadIteration(new ResultListener() {

            @Override
            public void onResult(Object data) {

                try {
                    JSONObject jsonData = new JSONObject((String) data);

                    String status = CommonUtils.getJsonString(jsonData, "status");

                    if (status.equalsIgnoreCase("failure")
                            || status.equalsIgnoreCase("error")) {

                        CommonUtils.showAlertDialog(
                                context,
                                CommonUtils.getStringWithAppName(context,
                                        R.string.SOMETHING_WENT_WRONG_MSG));

                        // This path records FAILURE, while the load methods before it record
                        // SOME_THING_WENT_WRONG for the same statuses.
                        lastResult.status = ResultStatus.FAILURE;

                    } else {

                        lastResult.status = ResultStatus.SUCCESS;

                        // The fields are filled in order; an exception part way leaves the earlier
                        // ones updated and skips the database save.
                        gameState.iterationId = CommonUtils.parseJsonInt(jsonData, "iterationid");

                        gameState.gameId = CommonUtils.parseJsonInt(jsonData, "gameid");

                        gameState.winnerId = CommonUtils.parseJsonInt(jsonData, "winnerid");

                        gameState.winDate = CommonUtils.getJsonString(jsonData, "windate");

                        // todayNumbers and totalDrawn stay comma-separated strings; setupNumbers
                        // and the tap handlers split them when they need them.
                        gameState.todayNumbers = CommonUtils.getJsonString(jsonData, "today_nums");

                        gameState.isCashed = CommonUtils.parseJsonInt(jsonData, "is_cashed");

                        gameState.totalDrawn = CommonUtils.getJsonString(jsonData, "total_drawn");

                        gameState.dateCreated = CommonUtils.getJsonString(jsonData, "date_created");

                        // sec and nextiteration are kept as text, and setAdapters parses them as
                        // whole seconds.
                        gameState.seconds = CommonUtils.getJsonString(jsonData, "sec");

                        gameState.nextIteration = CommonUtils.getJsonString(jsonData, "nextiteration");

                        database.saveBingoIteration(gameState);

                    }

                } catch (Exception e) {

                    lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();
                }

                // Called outside the try, so cards are requested even when the round state failed
                // to load.
                loadSelectedCards();
            }
        }, iteration.iterationId);
    }

    /**
     * Opens a non-cancellable progress dialog and starts the startup chain. onIterationLoaded
     * dismisses the dialog at the end of the chain.
     */
    protected void showRequestDialog() {

        // Built with getActivity() instead of the context field; both hold the same activity once
        // initDisplay has run.
        requestDialog = new ProgressDialog(getActivity());

        requestDialog.setMessage(CommonUtils.getStringWithAppName(context,
                R.string.REQUEST_LOADING_STRING));

        requestDialog.setIndeterminate(true);

        requestDialog.setCancelable(false);

        requestDialog.show();

        loadGameInfo();

    }

    /**
     * Last network link before onIterationLoaded. It fetches the six card strings and the selected
     * cells for the current iteration.
     */
    protected void loadSelectedCards() {

        cardSet = new BingoCard();

        apiClient.loadCards(new ResultListener() {

            @Override
            public void onResult(Object body) {

                try {

                    String data = (String) body;

                    responseFlag = 1;

                    // A body of exactly "0" sets the flag to 0. That body is not a JSON object
                    // (object text must start with "{"), so the parse below throws into the catch,
                    // and onIterationLoaded still runs and builds blank cards.
                    if (data.equals("0")) {

                        responseFlag = Integer.parseInt(data);

                    }
                    JSONObject json = new JSONObject(data);

                    // Success is recorded before the keys are read, so a missing key first sets
                    // SUCCESS and then the catch overwrites it.
                    lastResult.status = ResultStatus.SUCCESS;

                    // A new BingoCard is filled here so that a parse error part way leaves the
                    // empty one created before the request.
                    cardSet = new BingoCard();

                    cardSet.card1 = json.getString("card1");

                    cardSet.card2 = json.getString("card2");

                    cardSet.card3 = json.getString("card3");

                    cardSet.card4 = json.getString("card4");

                    cardSet.card5 = json.getString("card5");

                    cardSet.card6 = json.getString("card6");

                    cardSet.isFree = json.getInt("is_free");

                    cardSet.selectedNums = json.getString("selected_nums");

                    // Saved only when every key was present.
                    database.saveBingoCard(cardSet);

                } catch (Exception e) {

                    lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();
                }

                // Called outside the try, so the grids are always rebuilt and the dialogs
                // dismissed, even after a failed response.
                onIterationLoaded();

            }
        }, iteration.iterationId);
    }

    /**
     * Opens a non-cancellable dialog and sends the claim. markCardCell dismisses the dialog when
     * the reply arrives.
     */
    protected void showClaimDialog(final int... params) {

        loadingDialog = new ProgressDialog(context);

        loadingDialog.setMessage(CommonUtils.getStringWithAppName(context,
                R.string.REQUEST_LOADING_STRING));

        loadingDialog.setIndeterminate(true);

        loadingDialog.setCancelable(false);

        loadingDialog.show();

        claimNumbers(params);

    }

    /**
     * Handles the result of a card purchase. On success it reloads the cards, which ends in
     * onIterationLoaded rebuilding the grids and dismissing cardDialog. On failure it dismisses
     * cardDialog here and shows the server message. lastStatus is shared with claims and bingo
     * submissions, and buyCard writes it only on success.
     */
    protected void onCardPurchased() {

        if (lastStatus.equals("Success")) {

            loadSelectedCards();

        } else {

            // cardDialog is non-null here because showCardDialog created it before buyCard sent
            // the request.
            if (cardDialog.isShowing()) {

                cardDialog.dismiss();
            }

            // The message is set only for a "Failure" or other status. After a parse error it is
            // the "" that buyCard set.
            CommonUtils.showMessageDialog(context, lastResult.message);
        }

    }

    /**
     * Final step of both the startup chain and the reload after a purchase. It rebuilds the cells
     * and number panels, attaches the adapters, starts the clock and closes whichever progress
     * dialog is open.
     */
    protected void onIterationLoaded() {

        // responseFlag 0 means the server returned no cards. All six strings become "", so every
        // list becomes 25 blank cells, cardGroupCount becomes 0 and setupNumbers switches to free
        // mode.
        if (responseFlag == 0) {

            cardSet = new BingoCard();

            cardSet.card1 = "";

            cardSet.card2 = "";

            cardSet.card3 = "";

            cardSet.card4 = "";

            cardSet.card5 = "";

            cardSet.card6 = "";

            cardSet.isFree = 0;

            cardSet.selectedNums = "";

            populateCards(cardSet);

        } else {

            populateCards(cardSet);
        }

        // For a cashed round the winner is also requested; its reply is handled separately by
        // updateWinnerView. The numbers and adapters are set up on both paths.
        if (gameState.isCashed == 1) {

            fetchWinnerState();

            setupNumbers(gameState);
        } else {

            setupNumbers(gameState);
        }

        setAdapters();

        try {

            // requestDialog is tested first, so only one dialog is closed per call. During startup
            // that is requestDialog; after a purchase it is cardDialog. A null dialog throws into
            // the catch.
            if (requestDialog.isShowing()) {

                requestDialog.dismiss();

            } else if (cardDialog.isShowing()) {

                cardDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the screen to its end-of-round state. Both branches pass the same six controls to
     * ViewUtils.hideView; they differ in the image and the texts they set.
     */
    protected void updateWinnerView() {

        // winnerId keeps 0 or its earlier value when fetchWinner failed, so a failed request takes
        // the else branch unless selectedTab happens to equal it.
        if (winnerId == AppGlobals.selectedTab) {

            winLoseLayout.setVisibility(View.VISIBLE);

            winLoseImage.setImageResource(R.drawable.winner_layout_image);

            ViewUtils.hideView(greenLine);
            ViewUtils.hideView(numberScroller);
            ViewUtils.hideView(purchaseButton);
            ViewUtils.hideView(previousButton);
            ViewUtils.hideView(nextButton);
            ViewUtils.hideView(claimButton);

            winnerBingoText.setVisibility(View.VISIBLE);
            winnerText.setVisibility(View.VISIBLE);
            winnerText.setText(gameDetails.getWinMessage());

        } else {

            ViewUtils.hideView(greenLine);
            ViewUtils.hideView(numberScroller);
            ViewUtils.hideView(purchaseButton);
            ViewUtils.hideView(previousButton);
            ViewUtils.hideView(nextButton);
            ViewUtils.hideView(claimButton);

            winLoseLayout.setVisibility(View.VISIBLE);
            winnerBingoText.setVisibility(View.GONE);
            winnerText.setVisibility(View.VISIBLE);

            winnerText.setText(gameDetails.getLost());
            winLoseImage.setImageResource(R.drawable.bingo_pause);
            winnerText.setVisibility(View.GONE);
        }

    }

    /**
     * Closes the progress dialogs after a bingo call and shows either the winner layout or the
     * server message.
     */
    protected void onBingoCallResult() {

        try {

            // loadingDialog is null when skipLoading was set and no claim has run yet, hence the
            // null check.
            if (loadingDialog != null && loadingDialog.isShowing()) {

                loadingDialog.dismiss();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        try {

            if (loadingDialog != null && requestDialog.isShowing()) {

                requestDialog.dismiss();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // Compared ignoring case because sendBingoCall stores the server's spelling of the status.
        if (lastStatus.equalsIgnoreCase("Success")) {

            winLoseLayout.setVisibility(View.VISIBLE);

            winLoseLayout.setBackgroundResource(R.drawable.winner_layout_image);

        } else {

            CommonUtils.showMessageDialog(context, lastMessage);

        }
    }

    /**
     * Runs after every claim reply. It closes the claim dialog and, on success, flags the claimed
     * cell on the card whose picked flag is set.
     */
    protected void markCardCell() {

        // loadingDialog is non-null here because showClaimDialog created it before claimNumbers.
        if (loadingDialog.isShowing()) {

            loadingDialog.dismiss();
        }

        // An exact-case comparison, which works because claimNumbers stores the literal "Success".
        if (lastStatus.equals("Success")) {

            // The tap handler sets exactly one flag, so the order of these tests matters only if
            // that rule changes. The flags are not cleared afterwards.
            if (card1Picked) {

                // pickedNumber is the grid position, 0 to 24, so it indexes the padded list
                // directly.
                firstCardCells.get(pickedNumber).selected = true;

                // A new adapter is built on the same list and attached, which redraws the grid;
                // notifyDataSetChanged is then sent to that fresh adapter.
                firstCardAdapter = new BingoCardAdapter(context, firstCardCells);
                card1Grid.setAdapter(firstCardAdapter);
                firstCardAdapter.notifyDataSetChanged();

            } else if (card2Picked) {

                secondCardCells.get(pickedNumber).selected = true;

                secondCardAdapter = new BingoCardAdapter(context, secondCardCells);
                card2Grid.setAdapter(secondCardAdapter);
                secondCardAdapter.notifyDataSetChanged();

            } else if (card3Picked) {

                thirdCardCells.get(pickedNumber).selected = true;

                thirdCardAdapter = new BingoCardAdapter(context, thirdCardCells);
                card3Grid.setAdapter(thirdCardAdapter);
                thirdCardAdapter.notifyDataSetChanged();

            } else if (card4Picked) {

                fourthCardCells.get(pickedNumber).selected = true;

                fourthCardAdapter = new BingoCardAdapter(context, fourthCardCells);
                card4Grid.setAdapter(fourthCardAdapter);
                fourthCardAdapter.notifyDataSetChanged();

            } else if (card5Picked) {

                fifthCardCells.get(pickedNumber).selected = true;

                fifthCardAdapter = new BingoCardAdapter(context, fifthCardCells);
                card5Grid.setAdapter(fifthCardAdapter);
                fifthCardAdapter.notifyDataSetChanged();

            } else if (card6Picked) {

                sixthCardCells.get(pickedNumber).selected = true;

                sixthCardAdapter = new BingoCardAdapter(context, sixthCardCells);
                card6Grid.setAdapter(sixthCardAdapter);
                sixthCardAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * A purchase dialog that cannot be cancelled; it is dismissed by onCardPurchased on failure or
     * by onIterationLoaded after the cards reload.
     */
    protected void showCardDialog() {

        // The static reference is replaced on each purchase; onCardPurchased and onIterationLoaded
        // close whichever instance it currently holds.
        cardDialog = new ProgressDialog(context);

        cardDialog.setMessage(CommonUtils.getStringWithAppName(context,
                R.string.REQUEST_LOADING_STRING));

        cardDialog.setIndeterminate(true);

        cardDialog.setCancelable(false);

        cardDialog.show();

        buyCard();

    }

    /**
     * Copies the loaded label texts into the views. It is called from loadGameDetails only after a
     * successful labels reply.
     */
    protected void showGameDetails() {

        purchaseButton.setText(gameDetails.getBuyCard());

        bingoNumberText.setText(gameDetails.getNumberDescription());

        String prizeData = gameDetails.getWinnerPrize();

        // Every "//ICOIN" in the prize text is replaced with iteration.prize: with prize 500, "Win
        // //ICOIN" becomes "Win 500". replace() handles all occurrences, so a text without the
        // marker passes through unchanged.
        if (prizeData.contains("//ICOIN")) {

            prizeData = prizeData.replace("//ICOIN",
                    Integer.toString(iteration.prize));
        }

        Spanned prize;

        // API 24 and above need the flags overload of fromHtml; older versions only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            prize = Html.fromHtml(prizeData, Html.FROM_HTML_MODE_LEGACY);
        } else {
            prize = Html.fromHtml(prizeData);
        }
        winAmountText.setText(prize);

        howItWorksText.setText(gameDetails.getHowButton());

        // The same time text is shown in both views.
        winnerBingoText.setText(gameDetails.getTime());
        durationText.setText(gameDetails.getTime());
    }

    /**
     * Reads each card's 25 cells as a 5 × 5 grid stored five per row (index = row × 5 + column)
     * and checks 12 lines per card: 5 with step 5, 5 runs of five consecutive cells, and 2
     * diagonals. Any complete line on any card submits a bingo; otherwise the card-fill error is
     * shown. Every list needs at least 25 entries, which populateCards provides.
     */
    public void checkBingo() {

        // Each loop sets foundBingo true for every flagged cell and breaks with false at the first
        // unflagged one, so it ends true only when all five cells are flagged.
        boolean foundBingo = false;

        // Lines of every fifth cell starting at offset 0

        for (int idx = 0; idx < 21; idx = idx + 5) {
            // idx takes 0, 5, 10, 15, 20: the first column when the cells are laid out five per
            // row.
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        // The six offset-0 results are named cardOneFirst, cardTwo, cardThree and so on; the
        // per-card OR further down uses these exact names.
        boolean cardOneFirst = foundBingo;

        foundBingo = false;

        for (int idx = 0; idx < 21; idx = idx + 5) {
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwo = foundBingo;

        foundBingo = false;

        for (int idx = 0; idx < 21; idx = idx + 5) {
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThree = foundBingo;

        foundBingo = false;

        for (int idx = 0; idx < 21; idx = idx + 5) {
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFour = foundBingo;

        foundBingo = false;

        for (int idx = 0; idx < 21; idx = idx + 5) {
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFive = foundBingo;

        foundBingo = false;

        for (int idx = 0; idx < 21; idx = idx + 5) {
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSix = foundBingo;

        foundBingo = false;

        // Lines of every fifth cell starting at offset 1

        for (int idx = 1; idx < 22; idx = idx + 5) {
            // idx takes 1, 6, 11, 16, 21: the second column.
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardOneSecond = foundBingo;

        foundBingo = false;

        for (int idx = 1; idx < 22; idx = idx + 5) {
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwoSecond = foundBingo;

        foundBingo = false;

        for (int idx = 1; idx < 22; idx = idx + 5) {
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThreeSecond = foundBingo;

        foundBingo = false;

        for (int idx = 1; idx < 22; idx = idx + 5) {
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFourSecond = foundBingo;

        foundBingo = false;

        for (int idx = 1; idx < 22; idx = idx + 5) {
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFiveSecond = foundBingo;

        foundBingo = false;

        for (int idx = 1; idx < 22; idx = idx + 5) {
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSixSecond = foundBingo;

        foundBingo = false;

        // Lines of every fifth cell starting at offset 2

        for (int idx = 2; idx < 23; idx = idx + 5) {
            // idx takes 2, 7, 12, 17, 22, the middle column, which crosses both diagonals at 12.
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardOneThird = foundBingo;
        foundBingo = false;

        for (int idx = 2; idx < 23; idx = idx + 5) {
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwoThird = foundBingo;

        foundBingo = false;

        for (int idx = 2; idx < 23; idx = idx + 5) {
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThreeThird = foundBingo;

        foundBingo = false;

        for (int idx = 2; idx < 23; idx = idx + 5) {
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFourThird = foundBingo;

        foundBingo = false;

        for (int idx = 2; idx < 23; idx = idx + 5) {
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFiveThird = foundBingo;

        foundBingo = false;

        for (int idx = 2; idx < 23; idx = idx + 5) {
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSixThird = foundBingo;

        foundBingo = false;

        // Lines of every fifth cell starting at offset 3

        for (int idx = 3; idx < 24; idx = idx + 5) {
            // idx takes 3, 8, 13, 18, 23: the fourth column.
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardOneFourth = foundBingo;

        foundBingo = false;

        for (int idx = 3; idx < 24; idx = idx + 5) {
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwoFourth = foundBingo;

        foundBingo = false;

        for (int idx = 3; idx < 24; idx = idx + 5) {
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThreeFourth = foundBingo;

        foundBingo = false;

        for (int idx = 3; idx < 24; idx = idx + 5) {
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFourFourth = foundBingo;

        foundBingo = false;

        for (int idx = 3; idx < 24; idx = idx + 5) {
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFiveFourth = foundBingo;

        foundBingo = false;

        for (int idx = 3; idx < 24; idx = idx + 5) {
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSixFourth = foundBingo;

        foundBingo = false;

        // Lines of every fifth cell starting at offset 4

        for (int idx = 4; idx < 25; idx = idx + 5) {
            // idx takes 4, 9, 14, 19, 24: the last column.
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardOneFifth = foundBingo;

        foundBingo = false;

        for (int idx = 4; idx < 25; idx = idx + 5) {
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwoFifth = foundBingo;

        foundBingo = false;

        for (int idx = 4; idx < 25; idx = idx + 5) {
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThreeFifth = foundBingo;

        foundBingo = false;

        for (int idx = 4; idx < 25; idx = idx + 5) {
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFourFifth = foundBingo;

        foundBingo = false;

        for (int idx = 4; idx < 25; idx = idx + 5) {
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFiveFifth = foundBingo;

        foundBingo = false;

        for (int idx = 4; idx < 25; idx = idx + 5) {
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSixFifth = foundBingo;

        foundBingo = false;

        // Runs of five consecutive cells, first card

        for (int idx = 0; idx < 5; ++idx) {
            // Indices 0–4, 5–9, 10–14, 15–19 and 20–24 are the five rows of the first card,
            // checked one run at a time.
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardOneFirstVer = foundBingo;

        foundBingo = false;

        for (int idx = 5; idx < 10; ++idx) {
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardOneSecondVer = foundBingo;

        foundBingo = false;

        for (int idx = 10; idx < 15; ++idx) {
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardOneThirdVer = foundBingo;

        foundBingo = false;

        for (int idx = 15; idx < 20; ++idx) {
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardOneFourthVer = foundBingo;

        foundBingo = false;

        for (int idx = 20; idx < 25; ++idx) {
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardOneFifthVer = foundBingo;

        foundBingo = false;

        // Runs of five consecutive cells, second card

        for (int idx = 0; idx < 5; ++idx) {
            // Same five row runs for the second card.
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwoFirstVer = foundBingo;

        foundBingo = false;

        for (int idx = 5; idx < 10; ++idx) {
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwoSecondVer = foundBingo;

        foundBingo = false;

        for (int idx = 10; idx < 15; ++idx) {
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwoThirdVer = foundBingo;

        foundBingo = false;

        for (int idx = 15; idx < 20; ++idx) {
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwoFourthVer = foundBingo;

        foundBingo = false;

        for (int idx = 20; idx < 25; ++idx) {
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwoFifthVer = foundBingo;

        foundBingo = false;

        // Runs of five consecutive cells, third card

        for (int idx = 0; idx < 5; ++idx) {
            // Same five row runs for the third card.
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThreeFirstVer = foundBingo;

        foundBingo = false;

        for (int idx = 5; idx < 10; ++idx) {
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThreeSecondVer = foundBingo;

        foundBingo = false;

        for (int idx = 10; idx < 15; ++idx) {
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThreeThirdVer = foundBingo;

        foundBingo = false;

        for (int idx = 15; idx < 20; ++idx) {
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThreeFourthVer = foundBingo;

        foundBingo = false;

        for (int idx = 20; idx < 25; ++idx) {
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThreeFifthVer = foundBingo;

        foundBingo = false;

        // Runs of five consecutive cells, fourth card

        for (int idx = 0; idx < 5; ++idx) {
            // Same five row runs for the fourth card.
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFourFirstVer = foundBingo;

        foundBingo = false;

        for (int idx = 5; idx < 10; ++idx) {
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFourSecondVer = foundBingo;

        foundBingo = false;

        for (int idx = 10; idx < 15; ++idx) {
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFourThirdVer = foundBingo;

        foundBingo = false;

        for (int idx = 15; idx < 20; ++idx) {
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFourFourthVer = foundBingo;

        foundBingo = false;

        for (int idx = 20; idx < 25; ++idx) {
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFourFifthVer = foundBingo;

        foundBingo = false;

        // Runs of five consecutive cells, fifth card

        for (int idx = 0; idx < 5; ++idx) {
            // Same five row runs for the fifth card.
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFiveFirstVer = foundBingo;

        foundBingo = false;

        for (int idx = 5; idx < 10; ++idx) {
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFiveSecondVer = foundBingo;

        foundBingo = false;

        for (int idx = 10; idx < 15; ++idx) {
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFiveThirdVer = foundBingo;

        foundBingo = false;

        for (int idx = 15; idx < 20; ++idx) {
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFiveFourthVer = foundBingo;

        foundBingo = false;

        for (int idx = 20; idx < 25; ++idx) {
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFiveFifthVer = foundBingo;

        foundBingo = false;

        // Runs of five consecutive cells, sixth card

        for (int idx = 0; idx < 5; ++idx) {
            // Same five row runs for the sixth card.
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSixFirstVer = foundBingo;

        foundBingo = false;

        for (int idx = 5; idx < 10; ++idx) {
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSixSecondVer = foundBingo;

        foundBingo = false;

        for (int idx = 10; idx < 15; ++idx) {
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSixThirdVer = foundBingo;

        foundBingo = false;

        for (int idx = 15; idx < 20; ++idx) {
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSixFourthVer = foundBingo;

        foundBingo = false;

        for (int idx = 20; idx < 25; ++idx) {
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSixFifthVer = foundBingo;

        foundBingo = false;

        // Diagonal from the first cell (step 6)

        for (int idx = 0; idx < 25; idx = idx + 6) {
            // idx takes 0, 6, 12, 18, 24, the diagonal from the top-left corner; the next step,
            // 30, ends the loop.
            if (firstCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }
        boolean cardOneDiagone = foundBingo;
        // A card wins on any of its ten straight lines or this diagonal. The other diagonal is
        // kept apart and added directly into isWinner.
        boolean cardOne = cardOneDiagone || cardOneFirst || cardOneFirstVer
                || cardOneSecond || cardOneSecondVer || cardOneThird || cardOneThirdVer
                || cardOneFourth || cardOneFourthVer || cardOneFifth || cardOneFifthVer;

        foundBingo = false;

        for (int idx = 0; idx < 25; idx = idx + 6) {
            if (secondCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardTwoDiagone = foundBingo;
        boolean cardTwoo = cardTwoDiagone || cardTwo || cardTwoFirstVer
                || cardTwoSecond || cardTwoSecondVer || cardTwoThird || cardTwoThirdVer
                || cardTwoFourth || cardTwoFourthVer || cardTwoFifth || cardTwoFifthVer;
        foundBingo = false;

        for (int idx = 0; idx < 25; idx = idx + 6) {
            if (thirdCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardThreeDiagone = foundBingo;
        boolean cardThreee = cardThreeDiagone || cardThree || cardThreeFirstVer
                || cardThreeSecond || cardThreeSecondVer || cardThreeThird || cardThreeThirdVer
                || cardThreeFourth || cardThreeFourthVer || cardThreeFifth || cardThreeFifthVer;
        foundBingo = false;

        for (int idx = 0; idx < 25; idx = idx + 6) {
            if (fourthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFourDiagone = foundBingo;
        boolean cardFourr = cardFourDiagone || cardFour || cardFourFirstVer
                || cardFourSecond || cardFourSecondVer || cardFourThird || cardFourThirdVer
                || cardFourFourth || cardFourFourthVer || cardFourFifth || cardFourFifthVer;
        foundBingo = false;

        for (int idx = 0; idx < 25; idx = idx + 6) {
            if (fifthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardFiveDiagone = foundBingo;
        boolean cardFivee = cardFiveDiagone || cardFive || cardFiveFirstVer
                || cardFiveSecond || cardFiveSecondVer || cardFiveThird || cardFiveThirdVer
                || cardFiveFourth || cardFiveFourthVer || cardFiveFifth || cardFiveFifthVer;
        foundBingo = false;

        for (int idx = 0; idx < 25; idx = idx + 6) {
            if (sixthCardCells.get(idx).selected == false) {
                foundBingo = false;
                break;
            } else {
                foundBingo = true;
            }
        }

        boolean cardSixDiagone = foundBingo;
        boolean cardSixx = cardSixDiagone || cardSix || cardSixFirstVer
                || cardSixSecond || cardSixSecondVer || cardSixThird || cardSixThirdVer
                || cardSixFourth || cardSixFourthVer || cardSixFifth || cardSixFifthVer;

        // Flags for the second diagonal of each card. They start false, so a card whose loop
        // breaks at the first cell stays false.
        boolean diagonalone = false;
        boolean diagonaltwo = false;
        boolean diagonalthree = false;
        boolean diagonalfour = false;
        boolean diagonalfive = false;
        boolean diagonalsix = false;

        // Diagonal from cell 4 to cell 20 (step 4)

        for (int idx = 4; idx <= 20; idx = idx + 4) {

            // idx takes 4, 8, 12, 16, 20, the diagonal from the top-right corner; the inclusive
            // bound is what includes 20.
            if (firstCardCells.get(idx).selected == false) {
                diagonalone = false;
                break;
            } else {
                diagonalone = true;
            }

        }

        for (int idx = 4; idx <= 20; idx = idx + 4) {
            if (secondCardCells.get(idx).selected == false) {
                diagonaltwo = false;
                break;
            } else {
                diagonaltwo = true;
            }

        }

        for (int idx = 4; idx <= 20; idx = idx + 4) {

            if (thirdCardCells.get(idx).selected == false) {
                diagonalthree = false;
                break;
            } else {
                diagonalthree = true;
            }

        }

        for (int idx = 4; idx <= 20; idx = idx + 4) {

            if (fourthCardCells.get(idx).selected == false) {
                diagonalfour = false;
                break;
            } else {
                diagonalfour = true;
            }

        }

        for (int idx = 4; idx <= 20; idx = idx + 4) {

            if (fifthCardCells.get(idx).selected == false) {
                diagonalfive = false;
                break;
            } else {
                diagonalfive = true;
            }

        }

        for (int idx = 4; idx <= 20; idx = idx + 4) {

            if (sixthCardCells.get(idx).selected == false) {
                diagonalsix = false;
                break;
            } else {
                diagonalsix = true;
            }

        }

        // True when any of the 72 lines (12 per card × 6 cards) is complete. Blank padding cells
        // are only flagged through selectedNums, so a line through them rarely completes.
        isWinner = cardOne || cardTwoo || cardThreee || cardFourr
                || cardFivee || cardSixx || diagonalone || diagonaltwo || diagonalthree
                || diagonalfour || diagonalfive || diagonalsix;

        if (isWinner) {

            // The claim goes to the server, and the server's reply decides what onBingoCallResult
            // shows.
            submitBingo();

        } else {

            CommonUtils.showMessageDialog(
                    context, gameDetails.getCardFillError());

        }

    }

    /**
     * Stops both clock styles. The null checks cover the case where no clock has started yet, for
     * example when setAdapters failed before reaching one.
     */
    private void stopTimers() {
        if (timerHandler != null && timerTask != null) {
            timerHandler.removeCallbacks(timerTask);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        // Without this the elapsed-time task would keep reposting itself and writing to text views
        // of a destroyed view.
        stopTimers();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null for an id that is not in the menu, so this assumes the host menu
        // already holds both items.
        menu.findItem(R.id.sort_button_shop).setVisible(false);
        menu.findItem(R.id.menu_button_crown).setVisible(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order below matters. initDisplay creates the context, database and API client;
        // bindViews needs the screen sizes; the listeners need the bound views; and
        // showRequestDialog goes last so the chain starts only once everything it updates exists.
        View root = inflater.inflate(R.layout.bingo_main_fragment, container, false);

        setHasOptionsMenu(true);

        initDisplay();

        bindViews(root);

        // The signed-in profile is read once, so every purchase tap checks the balance as it was
        // when the view was created.
        final UserProfile profile = database.getSignedUser();

        purchaseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A cashed round ignores purchase taps without any message.
                if (gameState.isCashed != 1) {

                    // The balance must be strictly above 0.50; a balance of exactly 0.50 gets the
                    // not-enough-balance message.
                    if (profile.getBalance() > 0.50) {

                        // cardGroupCount is 6 only when the sixth card slot holds numbers, and
                        // then no further purchase is sent.
                        if (cardGroupCount == 6) {

                            CommonUtils.showMessageDialog(
                                    context,
                                    gameDetails.getPurchaseLimitExceeded());

                        } else {

                            showCardDialog();

                        }

                    } else {

                        CommonUtils.showMessageDialog(
                                context, gameDetails.getNotEnoughSaldo());
                    }

                }
            }
        });

        claimButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (gameState.isCashed != 1) {

                    checkBingo();
                }
            }
        });

        card1Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Taps are ignored in a cashed round and on blank padding cells. Any other cell
                // text must be an integer, since it is parsed without a catch.
                if (gameState.isCashed != 1 && !firstCardCells.get(position).text.equals("")) {

                    selectedNumber = Integer.parseInt(firstCardCells.get(position).text);
                    // Position 0 gives "c1n1". populateCards subtracts 1 from the same number, so
                    // labels and grid positions stay aligned.
                    selectedLabel = "c1n" + (position + 1);
                    ArrayList<String> drawnNumbers = new ArrayList<String>(
                            Arrays.asList(gameState.totalDrawn.split(",")));

                    // A claim is sent only when the cell's number appears in totalDrawn and the
                    // cell is not yet flagged. The loop does not stop after a match, so a number
                    // listed twice in totalDrawn sends two claims for one tap.
                    for (int idx = 0; idx < drawnNumbers.size(); ++idx) {

                        if (drawnNumbers.get(idx).equals(selectedNumber + "")
                                && firstCardCells.get(position).selected == false) {

                            card1Picked = true;
                            card2Picked = false;
                            card3Picked = false;
                            card4Picked = false;
                            card5Picked = false;
                            card6Picked = false;

                            // The grid position goes through showClaimDialog and claimNumbers into
                            // pickedNumber, and markCardCell then uses it as the list index.
                            showClaimDialog(position);
                        }
                    }
                }
            }
        });

        // card2Grid holds the second card, so this handler works on secondCardCells and labels
        // with "c2n".
        card2Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if (gameState.isCashed != 1 && !secondCardCells.get(position).text.equals("")) {

                    selectedNumber = Integer.parseInt(secondCardCells.get(position).text);

                    selectedLabel = "c2n" + (position + 1);

                    ArrayList<String> drawnNumbers = new ArrayList<String>(
                            Arrays.asList(gameState.totalDrawn.split(",")));

                    for (int idx = 0; idx < drawnNumbers.size(); ++idx) {

                        if (drawnNumbers.get(idx).equals(selectedNumber + "")
                                && secondCardCells.get(position).selected == false) {

                            card2Picked = true;
                            card1Picked = false;
                            card3Picked = false;
                            card4Picked = false;
                            card5Picked = false;
                            card6Picked = false;

                            showClaimDialog(position);
                        }
                    }
                }
            }
        });

        // Same rules as the first card, using thirdCardCells and the "c3n" label.
        card3Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if (gameState.isCashed != 1 && !thirdCardCells.get(position).text.equals("")) {

                    selectedNumber = Integer.parseInt(thirdCardCells.get(position).text);

                    selectedLabel = "c3n" + (position + 1);

                    ArrayList<String> drawnNumbers = new ArrayList<String>(
                            Arrays.asList(gameState.totalDrawn.split(",")));

                    for (int idx = 0; idx < drawnNumbers.size(); ++idx) {

                        if (drawnNumbers.get(idx).equals(selectedNumber + "")
                                && thirdCardCells.get(position).selected == false) {

                            card3Picked = true;
                            card1Picked = false;
                            card2Picked = false;
                            card4Picked = false;
                            card5Picked = false;
                            card6Picked = false;

                            showClaimDialog(position);
                        }
                    }
                }
            }
        });

        // Same rules as the first card, using fourthCardCells and the "c4n" label.
        card4Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if (gameState.isCashed != 1 && !fourthCardCells.get(position).text.equals("")) {

                    selectedNumber = Integer.parseInt(fourthCardCells.get(position).text);

                    selectedLabel = "c4n" + (position + 1);

                    ArrayList<String> drawnNumbers = new ArrayList<String>(
                            Arrays.asList(gameState.totalDrawn.split(",")));

                    for (int idx = 0; idx < drawnNumbers.size(); ++idx) {

                        if (drawnNumbers.get(idx).equals(selectedNumber + "")
                                && fourthCardCells.get(position).selected == false) {

                            card4Picked = true;
                            card1Picked = false;
                            card2Picked = false;
                            card3Picked = false;
                            card5Picked = false;
                            card6Picked = false;

                            showClaimDialog(position);
                        }
                    }
                }

            }
        });

        // Same rules as the first card, using fifthCardCells and the "c5n" label.
        card5Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if (gameState.isCashed != 1 && !fifthCardCells.get(position).text.equals("")) {

                    selectedNumber = Integer.parseInt(fifthCardCells.get(position).text);

                    selectedLabel = "c5n" + (position + 1);

                    ArrayList<String> drawnNumbers = new ArrayList<String>(
                            Arrays.asList(gameState.totalDrawn.split(",")));

                    for (int idx = 0; idx < drawnNumbers.size(); ++idx) {

                        if (drawnNumbers.get(idx).equals(selectedNumber + "")
                                && fifthCardCells.get(position).selected == false) {

                            card5Picked = true;
                            card1Picked = false;
                            card2Picked = false;
                            card3Picked = false;
                            card4Picked = false;
                            card6Picked = false;

                            showClaimDialog(position);
                        }
                    }
                }
            }
        });

        // Same rules as the first card, using sixthCardCells and the "c6n" label.
        card6Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                if (gameState.isCashed != 1 && !sixthCardCells.get(position).text.equals("")) {

                    selectedNumber = Integer.parseInt(sixthCardCells.get(position).text);

                    selectedLabel = "c6n" + (position + 1);

                    ArrayList<String> drawnNumbers = new ArrayList<String>(
                            Arrays.asList(gameState.totalDrawn.split(",")));

                    for (int idx = 0; idx < drawnNumbers.size(); ++idx) {

                        if (drawnNumbers.get(idx).equals(selectedNumber + "")
                                && sixthCardCells.get(position).selected == false) {

                            card6Picked = true;
                            card1Picked = false;
                            card2Picked = false;
                            card3Picked = false;
                            card4Picked = false;
                            card5Picked = false;

                            showClaimDialog(position);
                        }
                    }
                }
            }
        });


        // Starts the request chain; its result handlers fill the views bound above.
        showRequestDialog();

        return root;

    }

    /**
     * Purchase request for a new card, started from the purchase button through showCardDialog.
     * The result always goes to onCardPurchased.
     */
    protected void buyCard() {

        // Both are cleared so that onCardPurchased sees neither an older "Success" nor an older
        // message after a parse error.
        lastResult.message = "";
        lastStatus = "";

        // The capacity matches the five pairs added below.
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

        nameValuePairs.add(new BasicNameValuePair("userid", "" + AppGlobals.selectedTab));

        nameValuePairs.add(new BasicNameValuePair("iterationid", "" + iteration.iterationId));

        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

        nameValuePairs.add(new BasicNameValuePair("os", CommonUtils.getStringWithAppName(context, R.string.OS_STRING)));

        nameValuePairs.add(new BasicNameValuePair("subpartner", "38and"));

        apiClient.buyCard(new ResultListener() {

            @Override
            public void onResult(Object data) {

                String resp = (String) data;

                JSONObject response;

                try {

                    response = new JSONObject(resp);

                    if (response.getString("status").equalsIgnoreCase("Success")) {
                        lastResult.status = ResultStatus.SUCCESS;

                        // A literal "Success" is stored because onCardPurchased compares with
                        // case-sensitive equals.
                        lastStatus = "Success";

                    } else if (response.getString("status").equalsIgnoreCase("Failure")) {
                        lastResult.status = ResultStatus.FAILURE;

                        lastResult.message = response.getString("message");

                    } else {
                        lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                        lastResult.message = response.getString("message");
                    }

                } catch (Exception e) {

                    lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();

                }

                onCardPurchased();

            }
        }, nameValuePairs);

    }

    /**
     * Asks the server for the round's winner, stores the id on success, and always calls
     * updateWinnerView, which uses the stored or previous id.
     */
    protected void fetchWinnerState() {

        apiClient.fetchWinner(new ResultListener() {

            @Override
            public void onResult(Object data) {

                String resp = (String) data;

                JSONObject response;

                try {
                    response = new JSONObject(resp);

                    String status = CommonUtils.getJsonString(response, "status");

                    if (status.equalsIgnoreCase("Success")) {

                        // The id must be integer text; anything else throws into the catch and
                        // leaves winnerId unchanged.
                        winnerId = Integer
                                .parseInt(CommonUtils
                                        .getJsonString(response,
                                                "winnerid"));

                        lastResult.status = ResultStatus.SUCCESS;

                    } else if (status.equalsIgnoreCase("Failure")) {

                        lastResult.status = ResultStatus.FAILURE;
                    } else {

                        lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    }

                } catch (Exception e) {

                    lastResult.status = ResultStatus.SOME_THING_WENT_WRONG;
                    e.printStackTrace();

                }

                updateWinnerView();
            }
        }, iteration.iterationId);
    }

    /**
     * Sends the bingo call, showing a non-cancellable progress dialog first unless skipLoading is
     * set. onBingoCallResult closes the dialog.
     */
    protected void submitBingo() {

        if (!skipLoading) {

            // A new dialog replaces the reference, so only the most recent one can be dismissed by
            // onBingoCallResult or markCardCell.
            loadingDialog = new ProgressDialog(context);

            loadingDialog.setMessage(CommonUtils.getStringWithAppName(context,
                    R.string.REQUEST_LOADING_STRING));

            loadingDialog.setIndeterminate(true);

            loadingDialog.setCancelable(false);

            loadingDialog.show();
        }

        sendBingoCall();

    }
}
