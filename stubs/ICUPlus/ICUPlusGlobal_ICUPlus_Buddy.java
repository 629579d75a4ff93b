// Stand-in for the ICUPlus application's Buddy class, which callers put on the classpath; tests only.
package ICUPlus;

public class ICUPlusGlobal_ICUPlus_Buddy {

	public int id = 0;
	public int status = 0;

	public ICUPlusGlobal_ICUPlus_User isUser = null;
	public ICUPlusGlobal_ICUPlus_User inBuddylistOf = null;
}
