/*
 * Entry point that runs every test of the icuplus configuration in turn, calling setup, test and
 * teardown on each, and stops at the first failure.
 */
package swat.examples.icuplus.test;

import java.util.Iterator;
import java.util.logging.Logger;

import swat.examples.icuplus.test.testcases.Test;

public class TestMain {
    
    private Logger logger;

    public TestMain () {
    	logger = Logger.getLogger("IcuPlus-Test");
    }
    
    public void test(){
        logger.info("Starts ICUPlus-test");
        
        // Non-null here because "icuplus" is the one name the configuration accepts.
        TestConfiguration cfg = TestConfiguration.getTestConfiguration("icuplus");
        
        Iterator i = cfg.getTestNames();
        
        while (i.hasNext()){
            String testName = (String)i.next();
            Test test = cfg.getTest(testName);
            test.setup();
            // Teardown runs only after a passing test; on failure the loop breaks without
            // teardown, so rows added in setup stay in the database.
            if (test.test() == true) {
                test.teardown();
            } else {
                logger.info("Test " + testName + " failed. Aborting.");
                break;
            }
        }
        
        logger.info("Finished ICUPlus-test");
    }
    
    public static void main(String[] args) {
        TestMain test_main = new TestMain();
        test_main.test();
    }
}
