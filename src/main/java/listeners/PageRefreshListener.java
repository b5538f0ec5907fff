package listeners;

/** A screen whose pages can be cleared and built again. */
public interface PageRefreshListener {
    void onRefresh();
}
