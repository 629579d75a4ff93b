/*
 * Integration tests that drive a DatabaseInterface from ConfigurationRepository against a live
 * database, checking that addUpdate, find, findAll, delete and the raw executeQuery and
 * executeUpdate calls map objects to rows and report each outcome as a specific result type.
 * Before each test the highest id of each table is recorded in maxIds, and after it every row
 * above that id is deleted, so cleanup depends on new rows getting larger ids. The helpers
 * storedPosition and storedUser insert objects that later assertions read back through find, which
 * unwraps a ResultFindSuccess.
 */
package swat.examples.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ICUPlus.ICUPlusGlobal_ICUPlus_Position;
import ICUPlus.ICUPlusGlobal_ICUPlus_User;
import swat.examples.database.result.ResultDeleteSuccess;
import swat.examples.database.result.ResultDoesNotExistId;
import swat.examples.database.result.ResultFindEmptyOrNullProperties;
import swat.examples.database.result.ResultFindSuccess;
import swat.examples.database.result.ResultInsertedObject;
import swat.examples.database.result.ResultReferencesNotExist;
import swat.examples.database.result.ResultUniqueColumnExists;
import swat.examples.database.result.ResultUpdatedObject;
import swat.examples.icuplus.domain.HotSpot;
import swat.examples.icuplus.domain.Position;
import swat.examples.icuplus.domain.User;

/**
 * Runs against the icuplus database; each test deletes the rows it added.
 */
public class DatabaseImplementationTest {

    /**
     * The tables a test may add rows to; rememberIds and deleteAddedRows walk this same list, so
     * rows a test writes to any other table are not removed.
     */
    private static final String[] TABLES = { "user", "position", "buddy", "hotspot" };

    private final DatabaseInterface db = ConfigurationRepository.getDatabaseInterface("icuplus-test");

    /**
     * Maps each table name to its highest id before the test; filled by rememberIds and read by
     * deleteAddedRows and by findEndsOnRowsThatReferenceEachOther to choose unused buddy ids.
     */
    private final Map maxIds = new HashMap();

    @Before
    public void rememberIds() throws Exception {
        for (String table : TABLES) {
            // coalesce turns the null maximum of an empty table into 0, so the later cleanup
            // condition becomes id > 0 and removes every row.
            ResultSet rs = db.executeQuery("select coalesce(max(id), 0) from " + table);
            rs.next();
            maxIds.put(table, rs.getInt(1));
        }
    }

    @After
    public void deleteAddedRows() {
        for (String table : TABLES) {
            // If user held ids up to 40 before the test, rows 41 and above are deleted; rows at or
            // below the recorded maximum are untouched, so edits a test makes to older rows are
            // not undone.
            db.executeUpdate("delete from " + table + " where id > " + maxIds.get(table));
        }
    }

    /**
     * Builds a one-entry condition map and casts the outcome to ResultFindSuccess, so any other
     * result surfaces as a ClassCastException rather than an assertion failure.
     */
    private List find(DatabaseInterface db, String tablename, String property, Object value) {
        Map conditions = new HashMap();
        conditions.put(property, value);
        return ((ResultFindSuccess) db.find(tablename, conditions)).getResult();
    }

    /**
     * Sets only x and does not check the result; callers rely on addUpdate writing the new id back
     * into the object, as the id > 0 assertion below confirms.
     */
    private Position storedPosition(String x) {
        Position position = new Position();
        position.x = x;
        db.addUpdate("position", position);
        return position;
    }

    /**
     * Unlike storedPosition, asserts the insert result, so a rejected user fails the calling test
     * at this point.
     */
    private User storedUser(String username, String staticId, Position position) {
        User user = new User();
        user.username = username;
        user.staticId = staticId;
        user.position = position;
        assertTrue(db.addUpdate("user", user) instanceof ResultInsertedObject);
        return user;
    }

    @Test
    public void addUpdateInsertsThenUpdatesKeepingANullReference() {
        Position position = storedPosition("N 1");
        assertTrue(position.id > 0);
        User user = storedUser("junit-a", "J-1", position);

        // changed keeps the same id but has no position; the final assertion shows the stored
        // position id survives, so a null reference on update leaves the column as it was.
        User changed = new User();
        changed.id = user.id;
        changed.username = "junit-b";
        changed.staticId = "J-1";
        assertTrue(db.addUpdate("user", changed) instanceof ResultUpdatedObject);

        User found = (User) find(db, "user", "staticId", "J-1").get(0);
        assertEquals(user.id, found.id);
        assertEquals("junit-b", found.username);
        assertEquals(position.id, found.position.id);
    }

    @Test
    public void addUpdateRefusesTakenUniqueColumnsMissingReferencesAndUnknownIds() {
        // Two unique-column cases: a new user reusing an existing username, then an existing user
        // changed to another user's staticId; both give ResultUniqueColumnExists.
        storedUser("junit-a", "J-1", null);
        User sameName = new User();
        sameName.username = "junit-a";
        sameName.staticId = "J-2";
        assertTrue(db.addUpdate("user", sameName) instanceof ResultUniqueColumnExists);

        User other = storedUser("junit-b", "J-2", null);
        other.staticId = "J-1";
        assertTrue(db.addUpdate("user", other) instanceof ResultUniqueColumnExists);

        Position unstored = new Position();
        // Integer.MAX_VALUE is taken as an id the tables do not contain; used for a reference it
        // gives ResultReferencesNotExist, and used as the user's own id it gives
        // ResultDoesNotExistId.
        unstored.id = Integer.MAX_VALUE;
        User withUnstored = new User();
        withUnstored.username = "junit-c";
        withUnstored.position = unstored;
        assertTrue(db.addUpdate("user", withUnstored) instanceof ResultReferencesNotExist);

        User unknown = new User();
        unknown.id = Integer.MAX_VALUE;
        unknown.username = "junit-d";
        assertTrue(db.addUpdate("user", unknown) instanceof ResultDoesNotExistId);

        // The object refused above is accepted once its reference is cleared, so a refusal leaves
        // nothing that blocks a retry.
        withUnstored.position = null;
        assertTrue(db.addUpdate("user", withUnstored) instanceof ResultInsertedObject);
    }

    @Test
    public void aSaveThatFailsInTheDatabaseLeavesNoLockAndNoIdBehind() {
        User user = new User();
        // A 256-character username is expected to make the database reject the insert with a
        // RuntimeException; the second save checks the same object can still be inserted
        // afterwards.
        user.username = "x".repeat(256);
        assertThrows(RuntimeException.class, () -> db.addUpdate("user", user));
        user.username = "junit-a";
        assertTrue(db.addUpdate("user", user) instanceof ResultInsertedObject);
    }

    private int icuplusSessions() throws Exception {
        // Counts server sessions opened by the icuplus account, used to detect connections that a
        // failed call keeps open.
        ResultSet rs = db.executeQuery("select count(*) from information_schema.processlist where user = 'icuplus'");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void failedCallsCloseTheirConnections() throws Exception {
        int before = icuplusSessions();
        assertThrows(RuntimeException.class, () -> db.executeQuery("select * from nosuchtable"));
        assertThrows(RuntimeException.class, () -> db.executeUpdate("delete from nosuchtable"));
        assertThrows(RuntimeException.class, () -> db.find("user", Map.of("nosuchcolumn", 1)));
        assertThrows(RuntimeException.class, () -> db.delete("user", new Position()));
        // A closed connection may not leave the process list at once, so the count is polled up to
        // 50 times at 100 ms, about 5 seconds, before the final check.
        for (int i = 0; i < 50 && icuplusSessions() > before; i++) {
            Thread.sleep(100);
        }
        assertTrue(icuplusSessions() <= before);
    }

    @Test
    public void findReturnsReferencesAsObjectsAndNeedsConditions() {
        Position position = storedPosition("N 2");
        storedUser("junit-a", "J-1", position);

        List found = find(db, "user", "username", "junit-a");
        assertEquals(1, found.size());
        // The reference comes back as a Position object holding its stored x, and y is null
        // because storedPosition never set it.
        assertEquals("N 2", ((User) found.get(0)).position.x);
        assertNull(((User) found.get(0)).position.y);
        // An empty map and a null map both give ResultFindEmptyOrNullProperties instead of
        // matching every row; findAll is the call that returns all rows.
        assertTrue(db.find("user", new HashMap()) instanceof ResultFindEmptyOrNullProperties);
        assertTrue(db.find("user", null) instanceof ResultFindEmptyOrNullProperties);

        List all = ((ResultFindSuccess) db.findAll("position")).getResult();
        // Expects findAll to list positions in ascending id order, so the position just stored is
        // last.
        assertEquals(position.id, ((Position) all.get(all.size() - 1)).id);
    }

    @Test
    public void deleteRemovesTheRowAndFindLeavesAReferenceToItNull() {
        Position position = storedPosition("N 6");
        User user = storedUser("junit-a", "J-1", position);
        assertTrue(db.delete("position", position) instanceof ResultDeleteSuccess);
        // Deleting the referenced position leaves the user row, and find then gives that user a
        // null position.
        assertNull(((User) find(db, "user", "id", user.id).get(0)).position);
        assertTrue(db.delete("user", user) instanceof ResultDeleteSuccess);
        assertTrue(find(db, "user", "id", user.id).isEmpty());
    }

    /** A buddy row whose inBuddylistOf column holds the id of another buddy row. */
    public static class LinkedBuddy {
        public int id = 0;
        public int status = 0;
        public User isUser = null;
        public LinkedBuddy inBuddylistOf = null;
    }

    @Test
    public void findEndsOnRowsThatReferenceEachOther() {
        // An anonymous configuration maps the buddy table to LinkedBuddy and points the
        // inBuddylistOf column back at buddy instead of the table the base configuration names.
        DatabaseInterfaceConfiguration linked = new IcuPlusConfigurationTest() {
            public String getClassname(String tablename) {
                return "buddy".equals(tablename) ? LinkedBuddy.class.getName() : super.getClassname(tablename);
            }

            public String getReferenceTablename(String tablename, String columnname) {
                return "inBuddylistOf".equals(columnname) ? "buddy" : super.getReferenceTablename(tablename, columnname);
            }
        };
        // Rows a and a + 1, just above the recorded maximum, each name the other in the fourth
        // column and so form a reference cycle; deleteAddedRows removes both afterwards.
        int a = (Integer) maxIds.get("buddy") + 1;
        db.executeUpdate("insert into buddy values (" + a + ", 0, 0, " + (a + 1) + "), (" + (a + 1) + ", 0, 0, " + a + ")");
        DatabaseInterface linkedDb = DatabaseConnectionManager.getDatabaseManager(DatabaseConnectionManager.getHost(),
                "icuplus", "icuplus", "DB_PASSWORD_PLACEHOLDER").getDatabaseInterface(linked);

        LinkedBuddy found = (LinkedBuddy) find(linkedDb, "buddy", "id", a).get(0);
        assertEquals(a + 1, found.inBuddylistOf.id);
        // assertSame shows that find reuses the object already built for row a when the cycle
        // returns to it, which is what lets the lookup end.
        assertSame(found, found.inBuddylistOf.inBuddylistOf);
    }

    @Test
    public void executeQueryReadsWhatExecuteUpdateWrote() throws Exception {
        Position position = storedPosition("N 3");
        db.executeUpdate("update position set y = 'raw' where id = " + position.id);
        ResultSet rs = db.executeQuery("select x, y from position where id = " + position.id);
        assertTrue(rs.next());
        assertEquals("N 3", rs.getString("x"));
        assertEquals("raw", rs.getString("y"));
    }

    @Test
    public void hotSpotKeepsItsPlaceAndOwner() {
        Position position = storedPosition("N 4");
        User owner = storedUser("junit-a", "J-1", null);
        HotSpot hotSpot = new HotSpot();
        hotSpot.name = "junit-spot";
        hotSpot.isAt = position;
        hotSpot.ownedBy = owner;
        assertTrue(db.addUpdate("hotspot", hotSpot) instanceof ResultInsertedObject);
        // isAt is cleared before the update, yet find still returns position N 4, consistent with
        // a null reference leaving the stored column as it was.
        hotSpot.isAt = null;
        assertTrue(db.addUpdate("hotspot", hotSpot) instanceof ResultUpdatedObject);

        HotSpot found = (HotSpot) find(db, "hotspot", "name", "junit-spot").get(0);
        assertEquals("N 4", found.isAt.x);
        assertEquals("junit-a", found.ownedBy.username);
    }

    @Test
    public void connectionCheckReportsNoException() {
        // System.err is swapped for a buffer so the output of the connection check can be searched
        // for the word exception; finally restores the stream even if main throws.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured));
        try {
            DatabaseConnectionManager.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        assertFalse(captured.toString(), captured.toString().contains("exception"));
    }

    @Test
    public void icuplusStoresTheApplicationsClassesAndUnknownTypesGetNull() {
        // Uses the icuplus configuration, which maps tables to the ICUPlusGlobal_ICUPlus classes;
        // an unknown configuration name gives null instead of an exception.
        DatabaseInterface icuplus = ConfigurationRepository.getDatabaseInterface("icuplus");
        ICUPlusGlobal_ICUPlus_Position position = new ICUPlusGlobal_ICUPlus_Position();
        position.x = "N 5";
        icuplus.addUpdate("position", position);
        ICUPlusGlobal_ICUPlus_User user = new ICUPlusGlobal_ICUPlus_User();
        user.username = "junit-a";
        user.position = position;
        assertTrue(icuplus.addUpdate("user", user) instanceof ResultInsertedObject);

        ICUPlusGlobal_ICUPlus_User found = (ICUPlusGlobal_ICUPlus_User) find(icuplus, "user", "username", "junit-a").get(0);
        assertEquals("N 5", found.position.x);
        assertNull(ConfigurationRepository.getDatabaseInterface("unknown"));
    }
}
