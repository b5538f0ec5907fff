package app.model;

/**
 * The user's six bingo cards for the current round, each card's numbers as text, plus the free
 * flag and the numbers the user has marked. Filled by BingoFragment and stored by
 * AppDatabase.saveBingoCard.
 */
public class BingoCard {

    public String card1;
    public String card2;
    public String card3;
    public String card4;
    public String card5;
    public String card6;
    public int isFree;
    public String selectedNums;

    public BingoCard() {
    }
}
