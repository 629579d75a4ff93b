/*
 * Implements DatabaseInterface by giving each public operation its own transaction on the shared
 * DatabaseConnectionManager: startTransaction, the work, then commit, or on a RuntimeException
 * rollback and rethrow. addUpdate inserts when the object's id property is 0 and updates
 * otherwise, running uniqueness, existence and reference checks first. A failing check returns a
 * Result object instead of throwing. PropertyManager reads and writes the objects' fields by
 * reflection, SqlManager issues the SQL, and both share this configuration. Each call opens and
 * closes the manager's one connection field, so calls on one instance must run one at a time.
 */
package swat.examples.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import swat.examples.database.result.Result;
import swat.examples.database.result.ResultDeleteSuccess;
import swat.examples.database.result.ResultDoesNotExistId;
import swat.examples.database.result.ResultFind;
import swat.examples.database.result.ResultFindEmptyOrNullProperties;
import swat.examples.database.result.ResultFindFailure;
import swat.examples.database.result.ResultFindSuccess;
import swat.examples.database.result.ResultInsertedObject;
import swat.examples.database.result.ResultReferencesNotExist;
import swat.examples.database.result.ResultUniqueColumnExists;
import swat.examples.database.result.ResultUpdatedObject;

public class DatabaseImplementation implements DatabaseInterface {

    // TODO Der skal logges feil samt slå opp årsak til feil med egnet melding
    private Logger logger = Logger.getLogger("IcuPlus-Test");

    private DatabaseInterfaceConfiguration configuration = null;

    private DatabaseConnectionManager databaseConnectionManager = null;

    private SqlManager sqlManager = null;

    private PropertyManager propertyManager = null;

    public DatabaseImplementation(DatabaseInterfaceConfiguration configuration,
            DatabaseConnectionManager databaseConnectionManager) {
        this.configuration = configuration;
        this.databaseConnectionManager = databaseConnectionManager;
        // propertyManager is created first because SqlManager takes it in its constructor.
        this.propertyManager = new PropertyManager(this.configuration);
        this.sqlManager = new SqlManager(this.configuration, this.databaseConnectionManager, this.propertyManager);
    }

    /**
     * The id is read before the transaction so it can be restored on failure: an insert sets a new
     * id, say 0 becomes 17, and if the insert then throws, the object gets 0 back, so a retry
     * inserts again instead of updating a row that was never written. A check that returns a
     * failure Result still leads to a commit, with nothing written.
     */
    public Result addUpdate(String tablename, Object object) {
        int id = this.propertyManager.getInt(tablename, "id", object);
        this.databaseConnectionManager.startTransaction();
        try {
            Result rs = addUpdateTransaction(tablename, object);

            this.databaseConnectionManager.commit();
            return rs;
        } catch (RuntimeException e) {
            this.databaseConnectionManager.rollback();
            this.propertyManager.setInt(tablename, "id", object, id);
            throw e;
        }
    }

    /**
     * Null or empty conditions return ResultFindEmptyOrNullProperties without opening a
     * transaction; findAll avoids this by passing null straight to findSome, where null means no
     * filter.
     */
    public ResultFind find(String tablename, Map conditions) {
        if (conditions == null || conditions.isEmpty()) {
            return new ResultFindEmptyOrNullProperties();
        }
        return findSome(tablename, conditions);
    }

    public ResultFind findAll(String tablename) {
        return findSome(tablename, null);
    }

    /**
     * The returned id is read from the object after the commit; if the delete throws, the
     * transaction is rolled back and no Result is returned.
     */
    public Result delete(String tablename, Object object) {
        this.databaseConnectionManager.startTransaction();
        try {
            sqlManager.deleteObjectSql(tablename, object);

            this.databaseConnectionManager.commit();
        } catch (RuntimeException e) {
            this.databaseConnectionManager.rollback();
            throw e;
        }

        int id = propertyManager.getInt(tablename, "id", object);

        return new ResultDeleteSuccess(tablename, id);
    }

    public void executeUpdate(String query) {
        this.databaseConnectionManager.startTransaction();
        try {
            this.databaseConnectionManager.executeupdate(query);
            this.databaseConnectionManager.commit();
        } catch (RuntimeException e) {
            this.databaseConnectionManager.rollback();
            throw e;
        }
    }

    /**
     * The rows are copied into a CachedRowSet before commit closes the connection, so the caller
     * can still read them; a SQLException from the copy is wrapped after rollback.
     */
    public ResultSet executeQuery(String query) {
        this.databaseConnectionManager.startTransaction();
        try {
            CachedRowSet rs = RowSetProvider.newFactory().createCachedRowSet();
            rs.populate(this.databaseConnectionManager.executeQuery(query));
            this.databaseConnectionManager.commit();
            return rs;
        } catch (SQLException e) {
            this.databaseConnectionManager.rollback();
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            this.databaseConnectionManager.rollback();
            throw e;
        }
    }

    /**
     * An id of 0 marks a new object. An insert runs the unique check, the reference check, id
     * allocation and the insert; an update runs the existence check, the unique check ignoring its
     * own row, the reference check and the update. The first check that returns a non-null Result
     * ends the call with that Result.
     */
    private Result addUpdateTransaction(String tablename, Object object) {
        int id = this.propertyManager.getInt(tablename, "id", object);
        if (id == 0) {
            Result rs = checkUniqueFieldsAdd(tablename, object);
            if (rs != null) {
                return rs;
            }
            rs = checkReferencesExist(tablename, object);
            if (rs != null) {
                return rs;
            }
            // The id is allocated only after both checks pass, so a rejected object keeps id 0.
            id = createNewId(tablename);
            this.propertyManager.setInt(tablename, "id", object, id);
            return add(tablename, object);
        }

        Result rs = checkExistsId(tablename, object);
        if (rs != null) {
            return rs;
        }

        rs = checkUniqueFieldsUpdate(tablename, object, id);
        if (rs != null) {
            return rs;
        }

        rs = checkReferencesExist(tablename, object);
        if (rs != null) {
            return rs;
        }

        return update(tablename, object);
    }

    /**
     * Reports the id that was set on the object just before the insert.
     */
    private Result add(String tablename, Object object) {
        sqlManager.insertObjectSql(tablename, object);

        int id = propertyManager.getInt(tablename, "id", object);

        return new ResultInsertedObject(tablename, id);
    }

    private Result update(String tablename, Object object) {
        sqlManager.updateObjectSql(tablename, object);

        int id = propertyManager.getInt(tablename, "id", object);

        return new ResultUpdatedObject(tablename, id);
    }

    /**
     * Looks for a row whose id column equals the object's id, passed as text such as "42".
     */
    private Result checkExistsId(String tablename, Object object) {
        int id = this.propertyManager.getInt(tablename, "id", object);
        String idStr = String.valueOf(id);
        List cols = new ArrayList();
        cols.add("id");
        List values = new ArrayList();
        values.add(idStr);
        if (this.sqlManager.hasValue(tablename, cols, values)) {
            return null;
        }
        return new ResultDoesNotExistId(tablename, id);
    }

    /**
     * For each unique key of the table, builds the value list in column order: integers as decimal
     * text, strings as they are, references as the referenced object's id or "0" when the
     * reference is null. A buddy whose isUser has id 5 and inBuddylistOf id 9 gives ["5", "9"] for
     * key userBuddy. On update the row with the object's own id is ignored. Keys are tried in the
     * map's iteration order and the first clash is returned.
     */
    private Result checkUniqueFields(String tablename, Object object, int id, boolean isUpdate) {
        Map tableUnique = this.configuration.getUniqueColumns(tablename);
        Iterator it = tableUnique.keySet().iterator();
        while (it.hasNext()) {
            String uniquename = (String) it.next();
            List cols = (List) tableUnique.get(uniquename);
            List values = new ArrayList();
            for (int j = 0; j < cols.size(); j++) {
                String col = (String) cols.get(j);
                String propertyname = this.configuration.getPropertyname(tablename, col);
                int type = this.propertyManager.columnType(tablename, col);
                String val = null;
                if (type == PropertyManager.TYPE_INTEGER) {
                    val = String.valueOf(this.propertyManager.getInt(tablename, propertyname, object));
                }
                else if (type == PropertyManager.TYPE_STRING) {
                    val = this.propertyManager.getString(tablename, propertyname, object);
                }
                else if (type == PropertyManager.TYPE_REFERENCE) {
                    Object refobject = this.propertyManager.getReferenceObject(tablename, propertyname, object);
                    if (refobject != null) {
                        String reftablename = this.configuration.getReferenceTablename(tablename, col);
                        int refid = this.propertyManager.getInt(reftablename, "id", refobject);
                        val = String.valueOf(refid);
                    }
                    else val = "0";
                }
                else {
                    // A type code other than the three PropertyManager constants aborts the call,
                    // and addUpdate rolls back.
                    throw new RuntimeException("Bad type: " + type + " in checkUniqueFields");
                }
                values.add(val);
            }
            if (isUpdate) {
                if (this.sqlManager.hasValueIgnoreId(tablename, cols, values, id)) {
                    return new ResultUniqueColumnExists(tablename, cols, values, id);
                }
            }
            else {
                if (this.sqlManager.hasValue(tablename, cols, values)) {
                    return new ResultUniqueColumnExists(tablename, cols, values, id);
                }
            }
        }
        return null;
    }

    private Result checkUniqueFieldsAdd(String tablename, Object object) {
        // Id 0 here only fills a ResultUniqueColumnExists; hasValue does not take an id.
        return checkUniqueFields(tablename, object, 0, false);

    }

    private Result checkUniqueFieldsUpdate(String tablename, Object object, int id) {
        return checkUniqueFields(tablename, object, id, true);
    }

    /**
     * Each reference column whose referenced object is not null must point to an existing row of
     * the referenced table, looked up by that object's id; null references pass.
     */
    private Result checkReferencesExist(String tablename, Object object) {
        List columnnames = this.configuration.getColumnnames(tablename);
        for (int i = 0; i < columnnames.size(); i++) {
            String columnname = (String) columnnames.get(i);

            int type = this.configuration.getColumnType(tablename, columnname);

            if (type == PropertyManager.TYPE_REFERENCE) {
                /**
                 * TODO Burde en sjekke om objektet har dette feltet? TODO Om ikke, trenger vi da egentlig å lagre
                 * referansen for å slette tidligere referanser til objektet
                 */
                String propertyname = this.configuration.getPropertyname(tablename, columnname);

                Object refobject = this.propertyManager.getReferenceObject(tablename, propertyname, object);
                if (refobject != null) {
                    String reftablename = this.configuration.getReferenceTablename(tablename, columnname);
                    int refid = this.propertyManager.getInt(reftablename, "id", refobject);

                    if (!this.sqlManager.existObjectSql(reftablename, refid)) {
                        return new ResultReferencesNotExist(tablename, columnname, reftablename, refid);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Null conditions select every row of the table. The transaction is committed before the found
     * objects are logged.
     */
    private ResultFind findSome(String tablename, Map conditions) {
        this.databaseConnectionManager.startTransaction();
        List objects = null;
        try {
            objects = this.sqlManager.findObjectsSql(tablename, conditions);
            this.databaseConnectionManager.commit();
        } catch (RuntimeException e) {
            this.databaseConnectionManager.rollback();
            throw e;
        }

        for (int i = 0; i < objects.size(); i++) {
            Object ob = objects.get(i);
            logger.info("Found object [" + i + "]=" + ob);
        }

        if (objects != null) {
            return new ResultFindSuccess(objects);
        }
        return new ResultFindFailure();
    }

    /**
     * Runs inside addUpdate's transaction, which has serializable isolation.
     */
    private int createNewId(String tablename) {
        return this.sqlManager.createNewId(tablename);
    }

}
