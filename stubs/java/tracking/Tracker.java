// Stand-in for the crash-reporting SDK, which isn't served: only the members the app calls.
package tracking;

public class Tracker {

    private static final Tracker instance = new Tracker();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }
}
