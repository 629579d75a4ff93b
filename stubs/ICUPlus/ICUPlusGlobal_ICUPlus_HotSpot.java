// Stand-in for the ICUPlus application's HotSpot class, which callers put on the classpath; tests only.
package ICUPlus;

public class ICUPlusGlobal_ICUPlus_HotSpot {

	public int id = 0;
	public String name = null;

	public ICUPlusGlobal_ICUPlus_Position isAt = null;
	public ICUPlusGlobal_ICUPlus_User ownedBy = null;
}
