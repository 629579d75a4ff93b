/*
 * Abstract base for the outcomes of a find; it adds no members.
 */
package swat.examples.database.result;

public abstract class ResultFind extends Result {

}
