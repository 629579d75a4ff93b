package swat.examples.database;

/**
 * Static holder only; the private constructor keeps it from being instantiated.
 */
public class ConfigurationRepository {

    private ConfigurationRepository() {
    }

    /**
     * Get the database interface for the given persistence type (e.g. icuplus-test).
     * 
     * @param persistenceType
     *            the persistence type, either "icuplus" or "icuplus-test"
     * @return the database interface for the type, or null if the type is unknown
     */
    public static DatabaseInterface getDatabaseInterface(String persistenceType) {

        // A new connection manager is built on every call, so each returned interface has its own
        // connection state and shares it with no other instance.
        DatabaseConnectionManager manager = DatabaseConnectionManager.getDatabaseManager(DatabaseConnectionManager.getHost(),
                "icuplus", "icuplus", "DB_PASSWORD_PLACEHOLDER");

        // Matching is exact and case sensitive; any other string, null included, falls through to
        // null.
        if ("icuplus".equals(persistenceType)) {
            return new DatabaseImplementation(new IcuPlusConfiguration(), manager);
        }
        else if ("icuplus-test".equals(persistenceType)) {
            return new DatabaseImplementation(new IcuPlusConfigurationTest(), manager);
        }

        return null;
    }

}
