/*
 * Names two HTTP request methods, POST and GET, as enum constants.
 */
package app.callback;

public enum HttpMethod2 {
    POST, GET;
}
