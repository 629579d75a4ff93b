// Stand-in for the ICUPlus application's Position class, which callers put on the classpath; tests only.
package ICUPlus;

public class ICUPlusGlobal_ICUPlus_Position {

	public int id = 0;
	public String x = null;
	public String y = null;
	public String date = null;
}
