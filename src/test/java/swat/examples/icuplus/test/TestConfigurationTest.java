/*
 * Runs every named scenario of the icuplus TestConfiguration through setup, test and teardown,
 * checking that each passes and leaves the summed row count of user, position, buddy and hotspot
 * as it was. The scenario count is fixed at two, so adding or removing one requires changing this
 * test.
 */
package swat.examples.icuplus.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.Iterator;

import swat.examples.database.ConfigurationRepository;
import swat.examples.database.DatabaseInterface;
import swat.examples.icuplus.test.testcases.Test;

public class TestConfigurationTest {

    private final DatabaseInterface db = ConfigurationRepository.getDatabaseInterface("icuplus-test");

    private int rows() throws Exception {
        ResultSet rs = db.executeQuery("select (select count(*) from user) + (select count(*) from position)"
                + " + (select count(*) from buddy) + (select count(*) from hotspot)");
        rs.next();
        return rs.getInt(1);
    }

    @org.junit.Test
    public void eachScenarioPassesAndLeavesNoRows() throws Exception {
        TestConfiguration cfg = TestConfiguration.getTestConfiguration("icuplus");
        int scenarios = 0;
        for (Iterator names = cfg.getTestNames(); names.hasNext(); scenarios++) {
            String name = (String) names.next();
            int before = rows();
            Test test = cfg.getTest(name);
            test.setup();
            // The scenario name is the assertion message; teardown must follow test, and the row
            // check after it verifies that teardown removed what setup added.
            assertTrue(name, test.test());
            test.teardown();
            assertEquals(name, before, rows());
        }
        assertEquals(2, scenarios);
    }
}
