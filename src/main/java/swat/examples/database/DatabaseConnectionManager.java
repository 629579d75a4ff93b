/*
 * Keeps the settings for one database and the single JDBC connection of the transaction in
 * progress. startTransaction opens a new connection with serializable isolation and starts a
 * transaction; executeQuery and executeupdate run statements on it; commit, rollback or finish
 * close it. Callers must therefore call startTransaction before any statement and end with commit
 * or rollback, and each startTransaction overwrites the connection field.
 */
package swat.examples.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import swat.examples.icuplus.domain.User;

public class DatabaseConnectionManager {

	/**
	 * Loaded by name in startTransaction before a connection is requested; the driver and port
	 * keep these defaults, since the constructor sets only host, database and credentials.
	 */
	private String driverName = "com.mysql.jdbc.Driver"; // Default for mysql

	private String port = "3306";

	private String host = "localhost";

	private String databaseName = null;

	private String username = null;

	private String password = null;

	private Connection connection = null;
	
	private DatabaseConnectionManager(String host, String databaseName, String username, String password) {
		this.host = host;
		this.databaseName = databaseName;
		this.username = username;
		this.password = password;
	}

	public static DatabaseConnectionManager getDatabaseManager(String host, String databaseName, String username, String password) {
		return new DatabaseConnectionManager(host, databaseName, username, password);
	}

	/**
	 * The database host: the system property icuplus.db.host, "db.example" when it is not set.
	 */
	public static String getHost() {
		return System.getProperty("icuplus.db.host", "db.example");
	}

	public DatabaseImplementation getDatabaseInterface(DatabaseInterfaceConfiguration configuration) {
		return new DatabaseImplementation(configuration, this);
	}

	public void startTransaction() {
		try {
			Class.forName(driverName);
			connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + databaseName,
					username, password);
			connection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			connection.createStatement().execute("START TRANSACTION;");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Needs the connection from startTransaction and closes it afterwards, so the next statement
	 * needs a new startTransaction.
	 */
	public void commit() {
		try {
			connection.createStatement().execute("COMMIT;");
			connection.close();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Ends the transaction of a call that failed, without committing it: closing the connection makes
	 * the server roll the transaction back. The call's own failure is the one reported.
	 */
	public void rollback() {
		try {
			connection.close();
		} catch (SQLException ex) {
			// the connection is gone, and its transaction with it
		}
	}
	
	/**
	 * The ResultSet belongs to the open connection and cannot be read once commit closes it;
	 * DatabaseImplementation.executeQuery copies it first for that reason.
	 */
	public ResultSet executeQuery(String sql) {
		try {
			return connection.createStatement().executeQuery(sql);
		} catch (SQLException se) {
			throw new RuntimeException(se);
		}
	}

	/**
	 * Runs inside the current transaction; nothing is kept until commit.
	 */
	public void executeupdate(String sql) {
		try {
			connection.createStatement().executeUpdate(sql);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Closes the connection without issuing COMMIT; exceptions pass through unwrapped.
	 */
	public void finish() throws Exception {
		connection.close();
	}

	/**
	 * Reads one column of every row of the table in its own transaction and discards the values;
	 * errors are printed to standard error, not rethrown.
	 */
	private void test(String tablename, String columnname) {
		String sql = "SELECT * FROM " + tablename;
		try {
			startTransaction();
			ResultSet resultset = executeQuery(sql);
			while (resultset.next()) {
				resultset.getString(columnname);
			}
			finish();
		} catch (Exception e) {
			System.err.println("Got an exception! ");
			System.err.println(e.getMessage());
		}
	}

	public static void main(String[] args) {
		getDatabaseManager(getHost(), "icuplus", "icuplus", "DB_PASSWORD_PLACEHOLDER").test("user", "userName");
		DatabaseInterface di = ConfigurationRepository.getDatabaseInterface("icuplus-test");
		
		User u = new User();
		u.id = 12345678;
		u.username = "demo_user";
		di.addUpdate("user", u);
	}
}
