/*
 * Test case that stores two users, finds them again through the database interface, and links the
 * second into the first one's buddy list. Setup keeps the stored user objects in fields, test
 * keeps the buddy it added, and teardown deletes the buddy and then both users, so it relies on
 * test having run first and passed.
 */
package swat.examples.icuplus.test.testcases;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import swat.examples.database.ConfigurationRepository;
import swat.examples.database.DatabaseInterface;
import swat.examples.database.result.Result;
import swat.examples.database.result.ResultFind;
import swat.examples.database.result.ResultFindSuccess;
import swat.examples.icuplus.domain.Buddy;
import swat.examples.icuplus.domain.User;

public class TestAddBuddy implements Test {

	private Logger logger;
	
	private DatabaseInterface db;
	
	private User user1;
	private String username1 = "hmartin";
	private String number1 = "66778899";
	
	private User user2;
	private String username2 = "testuser";
	private String number2 = "99887766";
	
	private Buddy buddy;
	
	public TestAddBuddy(){
		logger = Logger.getLogger("IcuPlus-Test");
		
		db = ConfigurationRepository.getDatabaseInterface("icuplus-test");
		
		user1 = null;
		user2 = null;
		buddy = null;
	}
	
	public void setup(){
		// Locals shadow the fields and are copied to them only after both adds, so an exception in
		// between leaves the fields null.
		User user1 = new User();
		User user2 = new User();
		
		user1.username = username1;
		user1.staticId = number1;
		
		user2.username = username2;
		user2.staticId = number2;
		
		Result r1 = db.addUpdate("user", user1);
		logger.info("Result from adding user1: " + r1);
		
		Result r2 = db.addUpdate("user", user2);
		logger.info("Result from adding user2: " + r2);
		this.user1 = user1;
		this.user2 = user2;
	}
	
	public boolean test(){
		ResultFind rf;
		List results;
		
		User user1 = null;
		Map searchMap = new HashMap();
		// User1 is looked up by username but user2 by staticId, so both search keys are exercised.
		searchMap.put("username", username1);
		rf = db.find("user", searchMap);
		if (rf instanceof ResultFindSuccess){
			results = ((ResultFindSuccess) rf).getResult();
			// Only the first match is used; an empty result list would make get(0) throw
			// IndexOutOfBoundsException.
			user1 = (User) results.get(0);
		} else {
			logger.severe("User hmartin not found.");
			return false;
		}
		
		User user2 = null;
		searchMap = new HashMap();
		searchMap.put("staticId", number2);
		rf = db.find("user", searchMap);
		if (rf instanceof ResultFindSuccess){
			results = ((ResultFindSuccess) rf).getResult();
			user2 = (User) results.get(0);
		} else {
			logger.severe("User hmartin not found.");
			return false;
		}
		
		
		
		Buddy buddy = new Buddy();
		buddy.isUser = user2;
		// The second user becomes a buddy in the first user's list.
		buddy.inBuddylistOf = user1;

		Result result = db.addUpdate("buddy", buddy);
		logger.info("result=" + result);
		
		this.buddy = buddy;
		return true;
	}
	
	public void teardown(){
		// The buddy is deleted before the users it refers to; it is set only when test passed, the
		// one case TestMain calls teardown.
		Result r1 = db.delete("buddy", this.buddy);
		logger.info("Deleting buddy: " + r1);

		Result r2 = db.delete("user", this.user1);
		logger.info("Deleting user1: " + r2);
		
		Result r3 = db.delete("user", this.user2);
		logger.info("Deleting user2: " + r3);
	}

}
