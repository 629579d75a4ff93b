/*
 * Success outcome of a delete, keeping the table name and id and echoing both in its result
 * string.
 */
package swat.examples.database.result;

public class ResultDeleteSuccess extends ResultSuccess {
  private String tableName= null;
  private int id= 0;
  public ResultDeleteSuccess(String tableName, int id) {
    this.tableName= tableName;
    this.id= id;
  }
  public String getResultString() {
    return "ResultDeleteSuccess with table name " + tableName + ", id " + id + ".";
  }
}
