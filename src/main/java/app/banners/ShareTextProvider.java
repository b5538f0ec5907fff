package app.banners;

/** The texts of the shop-sharing list: its header and the cash-back line of each row. */
public interface ShareTextProvider {
    String getHeaderText();

    String getCashbackText();
}
