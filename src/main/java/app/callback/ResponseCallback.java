package app.callback;

/**
 * Receives the body of a response that RequestSender got, as a string.
 */
public interface ResponseCallback {
    void onResponse(String response);
}
