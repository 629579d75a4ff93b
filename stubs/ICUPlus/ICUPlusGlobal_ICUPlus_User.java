// Stand-in for the ICUPlus application's User class, which callers put on the classpath; tests only.
package ICUPlus;

public class ICUPlusGlobal_ICUPlus_User {

	public int id = 0;
	public int stat = 0;
	public String staticId = null;
	public String username = null;

	public ICUPlusGlobal_ICUPlus_Position position = null;
}
