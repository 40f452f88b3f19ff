/*
 * One element of ResponseTraining.list, holding two ints.
 */
package revolution.football.manager.response;

public class ItemTraining {
    public int key;
    public int lp;
}
