/*
 * Holds display text for a bingo screen, read from one JSON object whose keys start with "lbl_".
 * fromJson reads each key through CommonUtils.getJsonString and passes the result to a matching
 * setter. The texts stored in fields are read back through getters. Field names often differ from
 * their JSON keys, so the key noted on each field is the one to match when the JSON changes.
 */
package app.model;

import org.json.JSONObject;

import app.util.CommonUtils;

public class BingoLabels {
    /**
     * Text from the key "lbl_bingo_not_enough_saldo".
     */
    private String notEnoughSaldo;
    /**
     * Text from "lbl_bingo_time" only. The second, minute, hour and day keys go to their own
     * setters, not to this field.
     */
    private String time;
    /**
     * Text from "lbl_bingo_spel_description", not from the plain "lbl_bingo_spel" key.
     */
    private String spelDescription;
    /**
     * Text from "lbl_bingo_number_description".
     */
    private String numberDescription;
    /**
     * Text from the abbreviated key "lbl_bingo_btntext".
     */
    private String buttonText;
    /**
     * Text from "lbl_bingo_howbtn", which is a different key from the longer how-it-works key
     * passed to setHowToPlay.
     */
    private String howButton;
    /**
     * Text from the Dutch-named key "lbl_bingo_kaarten_description". The plain "lbl_bingo_kaarten"
     * key goes to setCards.
     */
    private String cardsDescription;
    /**
     * Text from "lbl_bingo_winner_prize", which is separate from the "lbl_bingo_winner" key.
     */
    private String winnerPrize;
    /**
     * Text from "lbl_bingo_cardpurchase_limit_exceeded".
     */
    private String purchaseLimitExceeded;
    /**
     * Text from the abbreviated key "lbl_bingo_win_msg".
     */
    private String winMessage;
    /**
     * Text from "lbl_bingo_buycard". The look-alike key "lbl_bingo_buy_card", with an underscore,
     * goes to setBuyCardLabel instead, so mixing up the two keys swaps which text lands here.
     */
    private String buyCard;
    /**
     * Text from "lbl_bingo_cardfill_error".
     */
    private String cardFillError;
    /**
     * Text from "lbl_bingo_lost".
     */
    private String lost;

    public static BingoLabels fromJson(JSONObject jsonData)
    {
        // Each call builds a fresh instance, so results from different JSON objects never share
        // state.
        BingoLabels bingoLabels = new BingoLabels();

        // The order of these calls doesn't matter, because each assigning setter writes its own
        // field. Whatever getJsonString returns, null included, is stored unchanged.
        bingoLabels.setWinner(CommonUtils.getJsonString(jsonData,"lbl_bingo_winner"));
        bingoLabels.setGame(CommonUtils.getJsonString(jsonData,"lbl_bingo_spel"));
        bingoLabels.setHowToPlay(CommonUtils.getJsonString(jsonData,"lbl_bingo_how_ipaybingo_works"));
        bingoLabels.setNotEnoughSaldo(CommonUtils.getJsonString(jsonData,"lbl_bingo_not_enough_saldo"));
        bingoLabels.setTime(CommonUtils.getJsonString(jsonData,"lbl_bingo_time"));
        bingoLabels.setSpelDescription(CommonUtils.getJsonString(jsonData,"lbl_bingo_spel_description"));
        bingoLabels.setTimeSeconds(CommonUtils.getJsonString(jsonData,"lbl_bingo_time_sec"));
        bingoLabels.setNumberDescription(CommonUtils.getJsonString(jsonData,"lbl_bingo_number_description"));
        bingoLabels.setNextRoundTime(CommonUtils.getJsonString(jsonData,"lbl_bingo_next_round_time"));
        bingoLabels.setCards(CommonUtils.getJsonString(jsonData,"lbl_bingo_kaarten"));
        bingoLabels.setTimeMinutes(CommonUtils.getJsonString(jsonData,"lbl_bingo_time_min"));
        bingoLabels.setCheckBingoCard(CommonUtils.getJsonString(jsonData,"lbl_check_bingo_card"));
        bingoLabels.setGameoverCannotPurchase(CommonUtils.getJsonString(jsonData,"lbl_bingo_gameover_cannot_purchase"));
        bingoLabels.setTodayNumbersAre(CommonUtils.getJsonString(jsonData,"lbl_bingo_today_nums_are"));
        bingoLabels.setBuycardConfirm(CommonUtils.getJsonString(jsonData,"lbl_bingo_buycard_confirm"));
        bingoLabels.setTimeDay(CommonUtils.getJsonString(jsonData,"lbl_bingo_time_day"));
        bingoLabels.setButtonText(CommonUtils.getJsonString(jsonData,"lbl_bingo_btntext"));
        bingoLabels.setYourCards(CommonUtils.getJsonString(jsonData,"lbl_bingo_your_cards"));
        bingoLabels.setHowButton(CommonUtils.getJsonString(jsonData,"lbl_bingo_howbtn"));
        bingoLabels.setBingo(CommonUtils.getJsonString(jsonData,"lbl_bingo"));
        bingoLabels.setTimeHour(CommonUtils.getJsonString(jsonData,"lbl_bingo_time_hour"));
        bingoLabels.setCardText(CommonUtils.getJsonString(jsonData,"lbl_bingo_cardtext"));
        bingoLabels.setVisitBingoPage(CommonUtils.getJsonString(jsonData,"lbl_bingo_visit_bingo_page"));
        bingoLabels.setCardsDescription(CommonUtils.getJsonString(jsonData,"lbl_bingo_kaarten_description"));
        bingoLabels.setBuyCardLabel(CommonUtils.getJsonString(jsonData,"lbl_bingo_buy_card"));
        bingoLabels.setWinnerPrize(CommonUtils.getJsonString(jsonData,"lbl_bingo_winner_prize"));
        bingoLabels.setExtraCardPurchased(CommonUtils.getJsonString(jsonData,"lbl_bingo_extracard_purchased"));
        bingoLabels.setPurchaseLimitExceeded(CommonUtils.getJsonString(jsonData,"lbl_bingo_cardpurchase_limit_exceeded"));
        bingoLabels.setWinMessage(CommonUtils.getJsonString(jsonData,"lbl_bingo_win_msg"));
        bingoLabels.setCountDown(CommonUtils.getJsonString(jsonData,"lbl_bingo_count_down"));
        bingoLabels.setBuyCard(CommonUtils.getJsonString(jsonData,"lbl_bingo_buycard"));
        bingoLabels.setCardFillError(CommonUtils.getJsonString(jsonData,"lbl_bingo_cardfill_error"));

        // The last label read. Adding a new label means one more getJsonString call here plus a
        // field, setter and getter.
        bingoLabels.setLost(CommonUtils.getJsonString(jsonData,"lbl_bingo_lost"));
        return bingoLabels;
    }

    public void setWinnerPrize(String winnerPrize) {
        this.winnerPrize = winnerPrize;
    }

    public void setWinMessage(String winMessage) {
        this.winMessage = winMessage;
    }

    public void setWinner(String winner) {
    }



    public void setCountDown(String countDown) {
    }

    public void setExtraCardPurchased(String extraCardPurchased) {
    }

    public void setBuyCardLabel(String buyCardLabel) {
    }

    public void setCardsDescription(String cardsDescription) {
        this.cardsDescription = cardsDescription;
    }

    public void setVisitBingoPage(String visitBingoPage) {
    }

    public void setCardText(String cardText) {
    }

    public void setCheckBingoCard(String checkBingoCard) {
    }

    public void setBingo(String bingo) {
    }

    public void setTimeHour(String s) {
    }

    public void setHowButton(String howButton) {
        this.howButton = howButton;
    }

    public void setTimeDay(String timeDay) {
    }

    public void setYourCards(String yourCards) {
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setTodayNumbersAre(String todayNumbersAre) {
    }

    public void setGameoverCannotPurchase(String gameoverCannotPurchase) {
    }

    public void setHowToPlay(String howToPlay) {
    }

    public void setBuycardConfirm(String buycardConfirm) {
    }

    public void setBuyCard(String buyCard) {
        this.buyCard = buyCard;
    }

    public void setTimeMinutes(String timeMinutes) {
    }

    public void setCardFillError(String cardFillError) {
        this.cardFillError = cardFillError;
    }

    public void setPurchaseLimitExceeded(String purchaseLimitExceeded) {
        this.purchaseLimitExceeded = purchaseLimitExceeded;
    }

    public void setLost(String lost) {
        this.lost = lost;
    }

    public void setNotEnoughSaldo(String notEnoughSaldo) {
        this.notEnoughSaldo = notEnoughSaldo;
    }

    public void setCards(String cards) {
    }

    public void setNumberDescription(String numberDescription) {
        this.numberDescription = numberDescription;
    }

    public void setGame(String game) {
    }

    public void setNextRoundTime(String nextRoundTime) {
    }

    public void setSpelDescription(String spelDescription) {
        this.spelDescription = spelDescription;
    }

    public void setTimeSeconds(String timeSeconds) {
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the value fromJson stored. On an instance made with new and never filled, it returns
     * null, like every getter here.
     */
    public String getButtonText() {
        return buttonText;
    }

    public String getBuyCard() {
        return buyCard;
    }

    public String getCardFillError() {
        return cardFillError;
    }

    public String getPurchaseLimitExceeded() {
        return purchaseLimitExceeded;
    }

    public String getHowButton() {
        return howButton;
    }

    public String getCardsDescription() {
        return cardsDescription;
    }

    public String getLost() {
        return lost;
    }

    public String getNotEnoughSaldo() {
        return notEnoughSaldo;
    }

    public String getNumberDescription() {
        return numberDescription;
    }

    public String getSpelDescription() {
        return spelDescription;
    }

    public String getTime() {
        return time;
    }

    public String getWinMessage() {
        return winMessage;
    }

    public String getWinnerPrize() {
        return winnerPrize;
    }
}
