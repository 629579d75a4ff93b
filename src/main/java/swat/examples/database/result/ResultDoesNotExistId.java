/*
 * Failure outcome carrying a table name and an id, both echoed in the result string.
 */
package swat.examples.database.result;

public class ResultDoesNotExistId extends ResultFailure {
  private String tableName= null;
  private int id= 0;
  public ResultDoesNotExistId(String tableName, int id) {
    this.tableName= tableName;
    this.id= id;
  }
  public String getResultString() {
    return "ResultDoesNotExistId with table name " + tableName + ", id " + id + ".";
  }
}
