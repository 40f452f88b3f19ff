package revolution.football.manager.core;

/** How a playing role is drawn: its colours, and its skill table. */
public class Role
{
	private final int backgroundColor;
	private final int textColor;
	private final int shadowColor;
	private final int[] table;

	public Role(int backgroundColor, int textColor, int shadowColor, int[] table)
	{
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.shadowColor = shadowColor;
		this.table = table;
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public int getShadowColor()
	{
		return shadowColor;
	}
}
