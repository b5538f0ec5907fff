package app.data;

import org.json.JSONObject;

import app.util.CommonUtils;

/**
 * The jackpot screen's texts from the "jackpot" general setting: the ticket button, the heading
 * (with %JACKTICKETPRICE%), the winner label and the three values of the intro text (st1..st3).
 */
public class JackpotInfo {

    private String ticketText;
    private String headingText;
    private String winnerLabel;
    private String value1;
    private String value2;
    private String value3;

    public static JackpotInfo fromJson(JSONObject data) {
        JackpotInfo info = new JackpotInfo();
        info.ticketText = CommonUtils.getJsonString(data, "lbl_jackpot_ticket_button");
        info.headingText = CommonUtils.getJsonString(data, "lbl_jackpot_heading");
        info.winnerLabel = CommonUtils.getJsonString(data, "lbl_jackpot_winner");
        info.value1 = CommonUtils.getJsonString(data, "lbl_jackpot_st1");
        info.value2 = CommonUtils.getJsonString(data, "lbl_jackpot_st2");
        info.value3 = CommonUtils.getJsonString(data, "lbl_jackpot_st3");
        return info;
    }

    public String getTicketText() {
        return ticketText;
    }

    public String getHeadingText() {
        return headingText;
    }

    public String getWinnerLabel() {
        return winnerLabel;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public String getValue3() {
        return value3;
    }
}
