/*
 * Record of a user: numeric and static ids, username, stat value, position.
 */
package swat.examples.icuplus.domain;

public class User {
	
	public int id = 0;
	public int stat = 0;
	public String staticId = null;
	public String username = null;
	
	public Position position = null;

}
