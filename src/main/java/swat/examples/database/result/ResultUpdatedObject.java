/*
 * Success outcome of an update, keeping the table name and id and echoing both in its result
 * string.
 */
package swat.examples.database.result;

public class ResultUpdatedObject extends ResultSuccess {
  private String tableName= null;
  private int id= 0;
  public ResultUpdatedObject(String tableName, int id) {
    this.tableName= tableName;
    this.id= id;
  }
  public String getResultString() {
    return "ResultUpdatedObject with table name " + tableName + ", id " + id + ".";
  }
}
