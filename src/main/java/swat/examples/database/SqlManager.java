/*
 * Builds SQL text from a table's configured column and property lists and runs it through the
 * connection manager to insert, update, delete, count and look up rows, and to pick the next id.
 * PropertyManager supplies each column's type and reads or writes object properties, so every
 * statement branches on integer, string or reference columns. A find turns each row into a new
 * object and collects its reference ids, then resolves them through nested finds that share the
 * foundObjects map, so an object reached twice within one outermost find is built once. SQL and
 * JDBC failures are rethrown as unchecked RuntimeException, except in delete, which passes on
 * whatever executeupdate throws.
 */
package swat.examples.database;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Responsible for storing objects in a database.
 * Column types as reported by PropertyManager.columnType: 0 int, 1 string, 3 reference.
 */
public class SqlManager {

  private DatabaseInterfaceConfiguration configuration= null;
  private DatabaseConnectionManager databaseConnectionManager= null;
  private PropertyManager propertyManager= null;
  /**
   * Created by the outermost findObjectsSql and cleared in its finally block, so nested finds see
   * the same map and the next find starts empty.
   */
  private Map foundObjects= null; // "tablename:id" -> object during one find; rows that reference each other share them

  public SqlManager(DatabaseInterfaceConfiguration configuration, DatabaseConnectionManager databaseConnectionManager, PropertyManager propertyManager) {
    this.configuration= configuration;
    this.databaseConnectionManager= databaseConnectionManager;
    this.propertyManager= propertyManager;
  }

  /*
   * Doubles single quotes so a value can be placed in a quoted SQL literal.
   */
  private static String escape(String value) {
    // Example: it's becomes it''s; null passes through as null.
    return value == null ? null : value.replace("'", "''");
  }

  /*
   * Inserts the object.
   */
  public void insertObjectSql(String tableName, Object object) {
    // Column and property lists are parallel: index i of each names the same field, and types are
    // looked up by column name, not property name.
    List columnNames= configuration.getColumnnames(tableName);
    List propertyNames= configuration.getPropertynames(tableName);
    String sql= "insert into " + tableName + " ( ";
    for (int i= 0; i < columnNames.size(); i++) {
      String columnName= (String) columnNames.get(i);
      sql= sql + columnName;
      if (i < columnNames.size() - 1) {
        sql= sql + ", ";
      }
    }
    sql= sql + ") values (";
    for (int i= 0; i < propertyNames.size(); i++) {
      String propertyName= (String) propertyNames.get(i);
      String columnName= (String) columnNames.get(i);
      int type= propertyManager.columnType(tableName, columnName);

      // Values are spliced straight into the SQL text: integers and reference ids go in unquoted,
      // strings are escaped and quoted, and a null string becomes SQL null. A reference id of 0 is
      // written as 0.
      if (type == PropertyManager.TYPE_INTEGER) {
        int value= propertyManager.getInt(tableName, propertyName, object);
        sql= sql + value;
      }
      else if (type == PropertyManager.TYPE_STRING) {
        String value= propertyManager.getString(tableName, propertyName, object);
        sql= sql + (value == null ? "null" : "'" + escape(value) + "'");
      }
      else if (type == PropertyManager.TYPE_REFERENCE) {
        int value= propertyManager.getReferenceId(tableName, propertyName, object);
        sql= sql + value;
      }
      if (i < propertyNames.size() - 1) {
        sql= sql + ", ";
      }
    }
    sql= sql + ")";
    try {
      databaseConnectionManager.executeupdate(sql);
    }
    catch (Exception e) {
      // Any failure of the statement surfaces as an unchecked exception wrapping the cause.
      throw new RuntimeException(e);
    }
  }

  /*
   * Updates the object. Requires an id property.
   */
  public void updateObjectSql(String tableName, Object object) {
    List columnNames= configuration.getColumnnames(tableName);
    List propertyNames= configuration.getPropertynames(tableName);
    String sql= "update " + tableName + " set ";
    for (int i= 0; i < columnNames.size(); i++) {
      String columnName= (String) columnNames.get(i);
      String propertyName= (String) propertyNames.get(i);
      int type= propertyManager.columnType(tableName, columnName);
      if (type == PropertyManager.TYPE_INTEGER) {
        int value= propertyManager.getInt(tableName, propertyName, object);
        sql= sql + columnName + " = " + value;
      }
      else if (type == PropertyManager.TYPE_STRING) {
        String value= propertyManager.getString(tableName, propertyName, object);
        sql= sql + columnName + " = " + (value == null ? "null" : "'" + escape(value) + "'");
      }
      else if (type == PropertyManager.TYPE_REFERENCE) {
        int value= propertyManager.getReferenceId(tableName, propertyName, object);
        // A zero reference id leaves that column out of the set list, so the stored value is kept.
        if (value != 0) {
          sql= sql + columnName + " = " + value;
        }
      }
      // The endsWith check stops a skipped reference from adding a second separator. Example:
      // columns name and parent with parent id 0 leave "update t set name = 'x', " after the loop,
      // and the trim below plus the where clause give "update t set name = 'x' where id = 5".
      if (i < columnNames.size() - 1 && !sql.endsWith(", ")) {
        sql= sql + ", ";
      }
    }
    if (sql.endsWith(", ")) {
      sql= sql.substring(0, sql.length() - 2);
    }
    // The row is chosen by the object's id property, read as an integer.
    sql= sql + " where id = " + propertyManager.getInt(tableName, "id", object);
    try {
      databaseConnectionManager.executeupdate(sql);
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Counts rows whose columns all equal the given values, joined with and. Values arrive as
   * strings and are quoted only for string columns, and an unknown column type throws before any
   * query runs. With dontMatchId the row carrying id is excluded, so an object being updated is
   * not matched against its own row.
   */
  private boolean hasValue(String tableName, List columnNames, List values, int id, boolean dontMatchId) {
    String sql= "select count(*) as `rows` from " + tableName + " where ";
    for (int i= 0; i < columnNames.size(); i++) {
      String columnName= (String) columnNames.get(i);
      String value= (String) values.get(i);
      sql= sql + columnName + " = ";
      int type= propertyManager.columnType(tableName, columnName);
      if (type == PropertyManager.TYPE_INTEGER) {
        sql= sql + value;
      }
      else if (type == PropertyManager.TYPE_STRING) {
        sql= sql + "'" + escape(value) + "'";
      }
      else if (type == PropertyManager.TYPE_REFERENCE) {
        sql= sql + value;
      }
      else {
        throw new RuntimeException("Unknown type.");
      }
      if (i < columnNames.size() - 1) {
        sql= sql + " and ";
      }
    }
    if (dontMatchId) {
      sql= sql + " and id != " + id;
    }
    ResultSet resultSet= databaseConnectionManager.executeQuery(sql);
    try {
      // count(*) always yields one row, so next() is not checked; any count above zero means a
      // match.
      resultSet.next();
      int rows= resultSet.getInt("rows");
      if (rows > 0) {
        return true;
      }
      else {
        return false;
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /*
   * Checks whether a row with the given column values exists.
   */
  public boolean hasValue(String tableName, List columnNames, List values) {
    // The id 0 is never used because dontMatchId is false.
    return hasValue(tableName, columnNames, values, 0, false);
  }

  /*
   * Checks whether a row other than the one with the given id has the given column values.
   */
  public boolean hasValueIgnoreId(String tableName, List columnNames, List values, int id) {
    return hasValue(tableName, columnNames, values, id, true);
  }

  /*
   * Finds out a new id for the table.
   */
  public int createNewId(String tableName) {
    // MAX(id) over an empty table is SQL null, which getInt reads as 0, so the first id is 1; with
    // a maximum of 41 the result is 42.
    String sql= "select MAX(id) as maxid from " + tableName;
    ResultSet resultSet= databaseConnectionManager.executeQuery(sql);
    try {
      if (resultSet.next()) {
        int id= resultSet.getInt("maxid");
        return id + 1;
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
    // Reached only when the query returns no row.
    throw new RuntimeException("maxid not found for table " + tableName);
  }

  /**
   * Returns true when at least one row has the id.
   */
  public boolean existObjectSql(String tableName, int id) {
    String sql= "select id from " + tableName + " where id = " + id;
    ResultSet resultSet= databaseConnectionManager.executeQuery(sql);
    try {
      if (resultSet.next()) {
        return true;
      }
      else {
        return false;
      }
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Deletes by the object's id property; unlike the other writes, exceptions from executeupdate
   * are not wrapped here.
   */
  public void deleteObjectSql(String tableName, Object object) {
    int id= propertyManager.getInt(tableName, "id", object);
    String sql= "delete from " + tableName + " where id = " + id;
    databaseConnectionManager.executeupdate(sql);
  }

  /*
   * Assumes a id field to be present. and a Map{columnname->value} is given.
   */
  public List findObjectsSql(String tableName, Map map) {
    List list= new ArrayList();
    List referenceMaps= new ArrayList(); // List of Map(columnname->referenced id)
    String sql= "";
    // A null map selects every row. Otherwise map keys are used directly as column names, String
    // values are escaped and quoted, and Integer values are written bare.
    if (map == null) {
      sql= "select * from " + tableName + ";";
    }
    else {
      sql= "select * from " + tableName + " where ";
      Iterator iterator= map.keySet().iterator();
      while (iterator.hasNext()) {
        String propertyName= (String) iterator.next();
        Object value= map.get(propertyName);
        if (value instanceof String) {
          sql= sql + propertyName + " = '" + escape((String) value) + "'";
        }
        else if (value instanceof Integer) {
          sql= sql + propertyName + " = " + value;
        }
        if (iterator.hasNext()) {
          sql= sql + " and ";
        }
      }
    }
    ResultSet resultSet= databaseConnectionManager.executeQuery(sql);
    // Only the call that found foundObjects null owns it; nested calls from findReferenceObjects
    // reuse it.
    boolean outermost= foundObjects == null;
    if (outermost) {
      foundObjects= new HashMap();
    }
    try {
      // Every row is read and registered before any reference is resolved, so this result set is
      // fully consumed before nested queries start.
      while (resultSet.next()) {
        ResultSetMetaData metaData= resultSet.getMetaData();
        int columnCount= metaData.getColumnCount();

        // put find properties in an object.
        Object object= propertyManager.createObject(tableName);
        Map refMap= new HashMap();

        // JDBC columns are 1-based. Each column maps to a property through the configuration, and
        // reference ids wait in refMap keyed by column name.
        for (int i= 1; i < columnCount + 1; i++) {
          String columnName= metaData.getColumnName(i);
          String propertyName= configuration.getPropertyname(tableName, columnName);
          int type= propertyManager.columnType(tableName, columnName);
          if (type == PropertyManager.TYPE_INTEGER) {
            int value= resultSet.getInt(i);
            propertyManager.setInt(tableName, propertyName, object, value);
          }
          else if (type == PropertyManager.TYPE_STRING) {
            String value= resultSet.getString(i);
            propertyManager.setString(tableName, propertyName, object, value);
          }
          else if (type == PropertyManager.TYPE_REFERENCE) {
            // collect this ref info for later.
            refMap.put(columnName, new Integer(resultSet.getInt(i)));
          }
          else {
            throw new RuntimeException("Bad type in SQLManager.");
          }
        }
        list.add(object);
        referenceMaps.add(refMap);
        // The key has the form table:id, for example "person:7". Registering the object before
        // references are resolved lets a row that points back to it receive this same instance
        // rather than start another find.
        foundObjects.put(tableName + ":" + propertyManager.getInt(tableName, "id", object), object);
      }

      // set references.
      // at this point, all objects have been collected, can set references with finding.
      findReferenceObjects(list, referenceMaps, tableName);
    }
    catch (SQLException e) {
      throw new RuntimeException(e);
    }
    finally {
      if (outermost) {
        // Runs even when an exception escapes, so a failed find does not leave stale objects for
        // the next one.
        foundObjects= null;
      }
    }
    return list;
  }

  /**
   * Sets reference properties on the objects in list, matched by index with referenceMaps. It
   * walks the table's configured columns, so each configured reference column needs an entry in
   * its row's map. foundObjects must be set, which holds only while findObjectsSql runs.
   */
  public void findReferenceObjects(List list, List referenceMaps, String tableName) {
    for (int i= 0; i < list.size(); i++) {
      Object object= list.get(i);
      List columnNames= configuration.getColumnnames(tableName);
      Map map= (Map) referenceMaps.get(i);
      // columnName, id
      for (int j= 0; j < columnNames.size(); j++) {
        String columnName= (String) columnNames.get(j);
        String propertyName= configuration.getPropertyname(tableName, columnName);
        int type= propertyManager.columnType(tableName, columnName);
        if (type == PropertyManager.TYPE_REFERENCE) {
          Integer intr= (Integer) map.get(columnName);
          int value= intr.intValue();
          // A zero id leaves the property as createObject produced it.
          if (value != 0) { // in other words, isn't null.
            String reftablename= configuration.getReferenceTablename(tableName, columnName);
            // find reference object, unless this find has it already.
            Object refObject= foundObjects.get(reftablename + ":" + value);
            // A miss runs a nested find by id, which registers the referenced object in
            // foundObjects and resolves that object's own references in turn.
            if (refObject == null) {
              Map map2= new HashMap();
              map2.put("id", intr);
              List list2= findObjectsSql(reftablename, map2);
              refObject= list2.isEmpty() ? null : list2.get(0); // null when the row was deleted
            }
            propertyManager.setReferenceObject(tableName, propertyName, object, refObject);
          }
        }
      }
    }
  }

}
