package revolution.football.manager.core;

/** Lowercase words that a manager's or a team's name may not contain. */
public class Words
{
	public String[] words = {"admin", "moderator", "support", "fuck", "shit", "bitch", "cunt", "nazi", "hitler"};
}
