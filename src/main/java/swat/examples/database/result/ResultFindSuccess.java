/*
 * Successful find outcome holding the list it was given. getResult returns that same list, and the
 * result string is null.
 */
package swat.examples.database.result;

import java.util.List;

public class ResultFindSuccess extends ResultFind {
  private List result= null;
  public ResultFindSuccess(List result) {
    this.result= result;
  }
  public List getResult() {
    return result;
  }
  public String getResultString() {
    return null;
  }
}
