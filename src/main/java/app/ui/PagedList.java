/*
 * An ArrayList of items that also carries page status, the next page URL and an error message.
 */
package app.ui;

import java.util.ArrayList;

import com.velderen.general.ResultStatus;

public class PagedList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;
    
    public ResultStatus pagination;
    public String nextPageUrl;
    public String errorMessage;
    
}
