/*
 * Find failure whose result string is null, so toString prints "Result.toString(): null".
 */
package swat.examples.database.result;

public class ResultFindEmptyOrNullProperties extends ResultFindFailure {
  public String getResultString() {
    return null;
  }
}
