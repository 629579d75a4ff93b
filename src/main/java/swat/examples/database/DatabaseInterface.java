package swat.examples.database;

import java.sql.ResultSet;
import java.util.Map;

import swat.examples.database.result.Result;
import swat.examples.database.result.ResultFind;

/**
 * Holds the interface for using a database. Get an instance of the object using
 * <pre>DatabaseInterface d = ConfigurationRepository.getDatabaseInterface(String persistenceType);</pre>
 * Tables and columns are case sensitive. 
 *
 */
public interface DatabaseInterface {

    /**
     * Adds or updates a object into the database given table.
     * 
     * @param tablename
     *            which table in the database to add or update the object into
     * @param object
     *            the object to be added or updated
     * @return the result of the operation
     */
    public Result addUpdate(String tablename, Object object);

    /**
     * Delete the given object from the given table in the database.
     * 
     * @param tablename
     * @param object
     * @return the result of the operation
     */
    public Result delete(String tablename, Object object);

    /**
     * Find objects in the table, that matches the given conditions.
     * 
     * @param tablename
     * @param conditions
     *            representing where columnname=a AND columnname2=b is { key =
     *            property (not column), value = value of property }
     * @return the result of the search
     */
    public ResultFind find(String tablename, Map conditions);

    /**
     * Find all objects of the specified table.
     * 
     * @param tablename
     * @return the objects matching
     */
    public ResultFind findAll(String tablename);

    /**
     * Writing and executing a raw sql query against the database.
     * 
     * @param sql
     *            the sql update to write and execute
     */
    public void executeUpdate(String sql);

    /**
     * Executing a specified query and returning a ResultSet from the database.
     * 
     * @param sql the sql query
     * @return the ResultSet from the database
     */
    public ResultSet executeQuery(String sql);

}
