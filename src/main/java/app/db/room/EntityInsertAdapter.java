/*
 * Inserts one entity per call through a statement shared via SharedSQLiteStatement: it acquires
 * the statement, lets the subclass bind the entity's fields, executes the insert, then releases
 * the statement.
 */
package app.db.room;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertAdapter<T> extends SharedSQLiteStatement {
    public EntityInsertAdapter(RoomDatabase database) {
        super(database);
    }

    public final void insert(T entity) {
        SupportSQLiteStatement acquire = acquire();
        try {
            bind(acquire, entity);
            acquire.executeInsert();
        } finally {
            release(acquire);
        }
    }

    protected abstract void bind(SupportSQLiteStatement statement, T entity);
}
