/*
 * Plain holder for a group: an id, a name in Pavdinimas, and a time split into hours and minutes,
 * each with a getter and a setter.
 */
package fidi.application;

public class Grupe {
    String id, Pavdinimas;
    int hours, min;


    /**
     * -1 for hours and min lies outside any real clock hour or minute.
     */
    public Grupe()
    {
        this.id = null;
        this.Pavdinimas = null;
        this.hours = -1;
        this.min = -1;

    }

    public Grupe(String id, String Pavdinimas, int h, int min) {
        this.id = id;
        this.Pavdinimas = Pavdinimas;
        this.hours = h;
        this.min = min;
    }

    /**
     * id stays null here; setId can assign it later.
     */
    public Grupe(String Pavdinimas, int h, int min) {
        this.Pavdinimas = Pavdinimas;
        this.hours = h;
        this.min = min;
        id = null;
    }

    public String getId() {
        return id;
    }

    public String getPavdinimas() {
        return Pavdinimas;
    }

    /**
     * getH and setH read and write the hours field.
     */
    public int getH() {
        return hours;
    }

    public int getMin() {
        return min;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPavdinimas(String pavdinimas) {
        Pavdinimas = pavdinimas;
    }

    public void setH(int h) {
        hours = h;
    }

    public void setMin(int min) {
        this.min = min;
    }


}
