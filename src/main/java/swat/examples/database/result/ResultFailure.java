/*
 * Abstract base grouping failure outcomes under Result; it adds no members.
 */
package swat.examples.database.result;

public abstract class ResultFailure extends Result {

}
