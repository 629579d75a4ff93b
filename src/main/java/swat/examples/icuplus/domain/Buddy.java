/*
 * Record placing one user in another user's buddy list, with a status.
 */
package swat.examples.icuplus.domain;

public class Buddy {
	
	public int id = 0;
	public int status = 0;
	
	public User isUser = null;
	public User inBuddylistOf = null;

}
