/*
 * Orders Offer objects by descending date by comparing b's date to a's. A null date on b throws
 * NullPointerException.
 */
package app.model;

import java.util.Comparator;

public class ReverseOrderComparator implements Comparator<Offer>
{
    @Override
    public int compare(Offer a, Offer b) {
        return b.date.compareTo(a.date);
    }
}
