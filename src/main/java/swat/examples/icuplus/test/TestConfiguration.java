/*
 * Registry of named test cases, built per configuration name; only "icuplus" yields one, holding
 * the add-buddy and position tests under string keys. Callers iterate the names and fetch each
 * test by name.
 */
package swat.examples.icuplus.test;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import swat.examples.icuplus.test.testcases.Test;
import swat.examples.icuplus.test.testcases.TestAddBuddy;
import swat.examples.icuplus.test.testcases.TestPositionBuddy;

public class TestConfiguration {
    /**
     * Raw map from test name to Test instance; HashMap keeps no insertion order, so tests are
     * returned in unspecified order.
     */
    private Map tests;
    
    private TestConfiguration(){
    	tests = new HashMap();
    }
    
    private static TestConfiguration getIcuPlusTestConfiguration(){
    	TestConfiguration tc = new TestConfiguration();
    	
        TestAddBuddy addBuddy = new TestAddBuddy();
        tc.tests.put("addBuddy", addBuddy);
        
        TestPositionBuddy positionBuddy = new TestPositionBuddy();
        tc.tests.put("testPositionBuddy", positionBuddy);
    	
    	return tc;
    }
    
    public static TestConfiguration getTestConfiguration(String name){
        // Any other name returns null, so callers must check the result; a null name throws
        // NullPointerException.
        if (name.equals("icuplus")) return getIcuPlusTestConfiguration();
        return null;
    }
    
    public Iterator getTestNames(){
    	return tests.keySet().iterator();
    }
    
    public Test getTest(String name){
    	// Returns null for an unknown name.
    	return (Test) tests.get(name);
    }
    
    
    
}
