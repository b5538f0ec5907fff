package com.velderen.general;

/**
 * Category of a selectable list row (app.model2.SelectableItem). The first commit names the type
 * but declares no members for it.
 */
public interface Section {
}
