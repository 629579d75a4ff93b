/*
 * Abstract base for operation outcomes: each subclass supplies getResultString, and toString puts
 * a fixed label in front of it.
 */
package swat.examples.database.result;

public abstract class Result {
  public abstract String getResultString();
  public String toString() {
    return "Result.toString(): " + this.getResultString();
  }
}
