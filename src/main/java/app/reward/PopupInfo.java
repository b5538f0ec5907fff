package app.reward;

/** What the reward popup shows: the reward's title (also its button) and its description. */
public class PopupInfo {
    public String title;
    public String description;
}
