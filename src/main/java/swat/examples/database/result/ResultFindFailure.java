package swat.examples.database.result;

/**
 * When searching has failed.
 */
public class ResultFindFailure extends ResultFind {
  public String getResultString() {
    return null;
  }
}
