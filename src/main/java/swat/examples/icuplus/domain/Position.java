/*
 * Record of x and y coordinates and a date, all strings.
 */
package swat.examples.icuplus.domain;

public class Position {

	public int id = 0;
	public String x = null;
	public String y = null;
	public String date = null;
}
