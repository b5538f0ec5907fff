/*
 * Callback interface that hands back one untyped result object.
 */
package app.callback;

public interface ResultListener {

    void onResult(Object result);

}
