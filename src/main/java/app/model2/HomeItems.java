package app.model2;

/**
 * One notification of the signed-in user: its title and when it was sent, as the server gives it.
 * NotificationViewHolder names the same class under app.notification.
 */
public class HomeItems {

    private final String title;
    private final String dateTime;

    public HomeItems(String title, String dateTime) {
        this.title = title;
        this.dateTime = dateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDateTime() {
        return dateTime;
    }
}
