package swat.examples.database;

import java.util.List;
import java.util.Map;

/**
 * Describes how tables map to object classes. Column types are the PropertyManager TYPE_
 * constants. Column and property names may differ, and reflection always uses the property name.
 */
public interface DatabaseInterfaceConfiguration {

    /**
     * Get the classname for object using the table name given.
     * 
     * @param tablename
     *            the table name to use to get the classname
     * @return the object class name
     */
    public String getClassname(String tablename);

    /**
     * Get all the columnnames for the table specified.
     * 
     * @param tablename
     * @return a list containing all the columnnames
     */
    public List getColumnnames(String tablename);

    /**
     * Get a map of lists with the unique keys for the table.
     * 
     * @param tablename
     * @return a map of lists of unique key definitions
     */
    public Map getUniqueColumns(String tablename);

    /**
     * Get the type of the column stated (e.g. a string, int or reference).
     * 
     * @param tablename
     * @param columnname
     * @return an integer representing the column type
     */
    public int getColumnType(String tablename, String columnname);

    /**
     * Get the referenced table name, for the column name stated.
     * 
     * @param tablename
     * @param columnname
     * @return the name of the referenced table
     */
    public String getReferenceTablename(String tablename, String columnname);

    /**
     * Get all the property names of the objects in the table.
     * 
     * @param tablename
     * @return a list of property names
     */
    public List getPropertynames(String tablename);

    /**
     * Get the property name of the specified column in the table.
     * 
     * @param tablename
     * @param columnname
     * @return the property name of the specified column
     */
    public String getPropertyname(String tablename, String columnname);

}
