/*
 * Failure outcome that records a table, an id, and parallel lists of column names and values.
 * getResultString writes one column and value line per column name, taking the value at the same
 * index, and ends with a period.
 */
package swat.examples.database.result;

import java.util.List;

public class ResultUniqueColumnExists extends ResultFailure {
  private String tableName= null;
  private List uniqueColumnNames= null;
  private List values= null;
  private int id= 0;
  public ResultUniqueColumnExists(String tableName, List uniqueColumnNames, List values, int id) {
    this.tableName= tableName;
    this.uniqueColumnNames= uniqueColumnNames;
    this.values= values;
    this.id= id;
  }
  public String getResultString() {
    String s= "ResultUniqueColumnExists with table name " + tableName + ", id " + id + " and columns:";
    // Example: columns [name], values [x] and id 3 give "... id 3 and columns:\n column=name,
    // value=x." Values must hold Strings and be at least as long as the column list.
    for (int i= 0; i < uniqueColumnNames.size(); i++) {
      String columnName= (String) uniqueColumnNames.get(i);
      String value= (String) values.get(i);
      s= s + "\n" + " column=" + columnName + ", value=" + value;
    }
    s= s + ".";
    return s;
  }
}
