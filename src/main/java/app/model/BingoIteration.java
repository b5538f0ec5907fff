package app.model;

/**
 * State of the bingo game round the user plays: drawn numbers, winner and timers. Filled by
 * BingoFragment from the iteration JSON and stored by AppDatabase.saveBingoIteration.
 */
public class BingoIteration {

    public int iterationId;
    public int gameId;
    public int winnerId;
    public String winDate;
    /** Comma-separated numbers drawn today. */
    public String todayNumbers;
    /** Comma-separated numbers drawn in this round so far. */
    public String totalDrawn;
    public int isCashed;
    public String dateCreated;
    /** Seconds since the round started, as text. */
    public String seconds;
    /** Seconds until the next round, as text; null when unknown. */
    public String nextIteration;

    public BingoIteration() {
    }
}
