package app.model;

/**
 * The bingo game's info (BingoFragment reads it from the game request; AppDatabase.saveBingoInfo
 * stores it).
 */
public class ProductSpec {
	public String dateUpdated, dateCreated;
	public float price;
	public int gameId, status, prize, iterationId; 
	
}
