package revolution.football.manager;

/** Permission constants of the application. */
public final class Manifest
{
	public static final class permission
	{
		/**
		 * Name of the custom permission, kept as a string constant for use in code.
		 */
		public static final String C2D_MESSAGE = "revolution.football.manager.permission.C2D_MESSAGE";
	}
}
