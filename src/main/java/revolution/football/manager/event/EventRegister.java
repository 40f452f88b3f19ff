/*
 * Collects registration choices (language, name, team, country index, dress) through plain getters
 * and setters, plus a random_number fixed at construction. Unset ints stay 0 and unset strings
 * stay null. toString reports the five settable fields but leaves out random_number.
 */
package revolution.football.manager.event;

import java.util.Random;

public class EventRegister {

    private int random_number;
    private int language, country_index, dress;
    private String name, team;

    public EventRegister() {
        super();

        // nextInt(5000) yields 0 through 4999 inclusive; with no setter, the value stays fixed for
        // the life of the instance.
        this.random_number = new Random().nextInt(5000);
    }

    @Override
    public String toString() {
        return "EventRegister [language=" + language + ", name=" + name + ", team=" + team + ", country_index=" + country_index + ", dress=" + dress + "]";
    }

    public int getRandom_number() {
        return random_number;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getDress() {
        return dress;
    }

    public void setDress(int dress) {
        this.dress = dress;
    }

    public int getCountry_index() {
        return country_index;
    }

    public void setCountry_index(int country_index) {
        this.country_index = country_index;
    }
}
