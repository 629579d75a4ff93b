/*
 * Test case that stores a user with an attached position, reads the user back by username and
 * checks that the position came with it. Test keeps the found user and position for teardown,
 * which deletes the position and then the user.
 */
package swat.examples.icuplus.test.testcases;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import swat.examples.database.ConfigurationRepository;
import swat.examples.database.DatabaseInterface;
import swat.examples.database.result.Result;
import swat.examples.database.result.ResultFind;
import swat.examples.database.result.ResultFindSuccess;
import swat.examples.icuplus.domain.Position;
import swat.examples.icuplus.domain.User;

public class TestPositionBuddy implements Test {
	
	private Logger logger;
	
	private DatabaseInterface db;
	
	private String username;
	private String number;
	
	private User tearDownUser;
	private Position tearDownPosition;
	
	public TestPositionBuddy(){
		logger = Logger.getLogger("IcuPlus-Test");
		
		
		username = "test09909";
		number = "EA998877";
		
		db = ConfigurationRepository.getDatabaseInterface("icuplus-test");
		
		tearDownUser = null;
		tearDownPosition = null;
	}
	
	public void setup(){
		User user = new User();
		// The position is stored before the user that references it, so it already exists when the
		// user is added.
		Position position = new Position();
		
		user.username = username;
		user.staticId = number;
		user.position = position;
		
		position.date = "01.01.1999";
		position.x = "N 1.2.3";
		position.y = "V 4.3.2";
		
		Result r1 = db.addUpdate("position", position);
		logger.info("Result from adding position: " + r1);
		
		Result r2 = db.addUpdate("user", user);
		logger.info("Result from adding user: " + r2);
	}
	
	public boolean test(){
		User user = null;
		
		Map searchMap = new HashMap();
		searchMap.put("username", username);
		ResultFind result = db.find("user", searchMap);
		if (result instanceof ResultFindSuccess){
			// Only the first match is taken; the lookup uses the username alone.
			user = (User) ((ResultFindSuccess) result).getResult().get(0);
		} else {
			logger.severe("User " + this.username + " not found.");
			return false;
		}
		
		Position position = user.position;
		// A null position means the stored link did not come back with the user, which fails the
		// test.
		if (position != null){
			logger.info("Position for user " + this.username + " found: " + position.date + ", x: " + position.x + ", y: " + position.y + ".");
		} else {
			logger.severe("Position for user " + this.username + " not found.");
			return false;
		}
		
	    // Teardown deletes the objects read back from the database, not the ones setup created.
	    this.tearDownUser = user;
	    this.tearDownPosition = position;
		return true;
	}
	
	public void teardown(){
		// Both fields are set only when test passed, the one case TestMain calls teardown;
		// otherwise they stay null.
		Result r1 = db.delete("position", this.tearDownPosition);
		logger.info("Deleting position: " + r1);

		Result r2 = db.delete("user", this.tearDownUser);
		logger.info("Deleting user: " + r2);
		
	}

}
