package swat.examples.database;

/**
 * Same table layout as IcuPlusConfiguration, with each table mapped to a class in
 * swat.examples.icuplus.domain.
 */
public class IcuPlusConfigurationTest extends IcuPlusConfiguration {

	public IcuPlusConfigurationTest() {
		super();
		initClassnames();
	}

	/**
	 * Override the superclass method to use the test data classes instead of the real ones.
	 */
	protected void initClassnames() {
		classnames.put("user", "swat.examples.icuplus.domain.User");
        classnames.put("position", "swat.examples.icuplus.domain.Position");
        classnames.put("buddy", "swat.examples.icuplus.domain.Buddy");
		classnames.put("hotspot", "swat.examples.icuplus.domain.HotSpot");
	}
	
}
