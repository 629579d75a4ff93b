/*
 * Abstract base for success outcomes; it has no members of its own.
 */
package swat.examples.database.result;

public abstract class ResultSuccess extends Result {

}
