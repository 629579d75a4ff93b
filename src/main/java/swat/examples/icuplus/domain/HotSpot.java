/*
 * Named record tying a position to the user that owns it.
 */
package swat.examples.icuplus.domain;

public class HotSpot {

	public int id = 0;
	public String name = null;
	
	public Position isAt = null;
	public User ownedBy = null;
}
