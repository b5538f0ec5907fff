/*
 * SearchTask calls this once per reply, passing the deal, store and category lists it filled.
 */
package app.search;

import app.model.StoreDeal;
import app.model.Voucher;
import app.ui.OptionItem;
import app.ui.PagedList;

import java.util.ArrayList;

public interface SearchCallback {
    void onSearchResults(PagedList<Voucher> deals, PagedList<StoreDeal> stores, ArrayList<OptionItem> categories);
}
