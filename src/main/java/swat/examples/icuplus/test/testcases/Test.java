/*
 * Lifecycle of a test: setup, then test, then teardown if it passed.
 */
package swat.examples.icuplus.test.testcases;

public interface Test {
	
	public void setup();
	
	public boolean test();
	
	public void teardown();
}
