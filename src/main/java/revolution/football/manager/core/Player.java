/*
 * Holds one player's data as public mutable fields with no methods, so any code holding the
 * instance reads and writes the same state. FORMATION, TRAINING, MARKET and OPPONENT are distinct
 * codes 0 to 3.
 */
package revolution.football.manager.core;

public class Player
{
	public static final int FORMATION	  	= 0;
	public static final int TRAINING	  	= 1;
	public static final int MARKET	  		= 2;
	public static final int OPPONENT	  	= 3;


	/**
	 * The array size is not set here, so skills stays null until assigned.
	 */
	public int[] skills;
	public int   serial;
	public int   pos;
	public int   age;
	public int   form;
	public int   ci;
	public int   goals;
	public int   points;

	public String fn;
	public String ln;

	public float factor;

	public int contract;
	public int fitness;
	public int current_fitness;

	public int weight;
	public int height;

	public int renew_price;
	public int renew_matches;

	public int mood;
	public int time;

	public int key;

	public int coef;

	public int talent;
	public long last_active_time;

	public String role;
	public int current_pos;

	public boolean onField;

	public int info;


	public boolean selected;

	public int price;
	public int last_progress;
	public int progress;

	public int affinity;

	public double quality;
	public int rp;
}
