package com.velderen.general;

/**
 * Outcome of a server call or a local database read, as the models and lists carry it.
 */
public enum ResultStatus {
    SUCCESS, FAILURE, SOME_THING_WENT_WRONG, DATABASE_SOME_THING_WENT_WRONG, DATABASE_EMPTY
}
