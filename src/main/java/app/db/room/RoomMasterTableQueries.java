/*
 * Builds SQL storing the given hash as identity_hash in row 42, replacing any existing row.
 */
package app.db.room;

public class RoomMasterTableQueries {
    public static String insertSql(String hash) {
        return "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + hash + "')";
    }
}
