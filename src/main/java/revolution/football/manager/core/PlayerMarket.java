/*
 * Wraps a Player with its serial, key and creation time; created is transient, so Java
 * serialization skips it.
 */
package revolution.football.manager.core;

public class PlayerMarket
{
	public Player player;
	public int serial;
	public int key;

	public transient long created;


	public PlayerMarket (Player player, long created, int serial, int key)
	{
		this.player		 = player;
		this.created	 = created;
		this.serial 	 = serial;
		this.key 		 = key;
	}
}
