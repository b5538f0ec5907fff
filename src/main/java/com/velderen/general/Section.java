package com.velderen.general;

/**
 * Category of a selectable list row (app.model2.SelectableItem). It declares no members.
 */
public interface Section {
}
