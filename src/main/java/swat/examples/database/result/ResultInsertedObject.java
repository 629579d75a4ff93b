/*
 * Success outcome of an insert, recording the table name and id and echoing both in its result
 * string.
 */
package swat.examples.database.result;

public class ResultInsertedObject extends ResultSuccess {
  private String tableName= null;
  private int id= 0;
  public ResultInsertedObject(String tableName, int id) {
    this.tableName= tableName;
    this.id= id;
  }
  public String getResultString() {
    return "ResultInsertedObject with table name " + tableName + ", id " + id + ".";
  }
}
