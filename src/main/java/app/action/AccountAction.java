package app.action;

/** What the close-account screen sends: the chosen reason for leaving, or staying after all. */
public enum AccountAction {
    REACTIVATE,
    ANSWER
}
