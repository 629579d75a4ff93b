/*
 * Failure outcome naming a table, a column, a reference table and an id, joined in that order into
 * the result string. The fields are set once in the constructor and have no getters, so that
 * string is the only way to read them.
 */
package swat.examples.database.result;

public class ResultReferencesNotExist extends ResultFailure {

  private String tableName= null;
  private String column= null;
  private String referenceTablename= null;
  private int id= 0;

  public ResultReferencesNotExist(String tableName, String column, String referenceTablename, int id) {
    this.tableName= tableName;
    this.column= column;
    this.referenceTablename= referenceTablename;
    this.id= id;
  }

  public String getResultString() {
    return "ResultReferencesNotExist with table name " + tableName + ", column " + column + ", referenceTablename " + referenceTablename + ", id " + id + ".";
  }
}
