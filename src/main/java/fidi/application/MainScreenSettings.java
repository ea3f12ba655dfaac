/*
 * Holds eight values for the main screen: four strings Fday, Fmon, Fh and Fmin, two text lines
 * line1 and line2, and two flags skaiciuok and IsVakarine, all read and written through plain
 * getters and setters with no checks.
 */
package fidi.application;

public class MainScreenSettings {
    String Fday, Fmon, Fh, Fmin, line1, line2;
    /**
     * These are boxed Boolean, so setSkaiciuok or setVakar with null stores null, and the getters
     * hand that null back as is.
     */
    Boolean skaiciuok,IsVakarine;
    /**
     * Defaults: every string is null and both flags are true.
     */
    MainScreenSettings() {
        Fday = null;
        Fmon = null;
        Fh = null;
        Fmin = null;
        line1 = null;
        line2 = null;

        skaiciuok = true;
        IsVakarine = true;
    }
    /**
     * The argument order differs from the field order: the two flags come after amin and before
     * aline1.
     */
    MainScreenSettings(String aday, String amon, String ah, String amin,boolean askaiciuok, boolean aVakar, String aline1, String aline2) {
        this.Fday = aday;
        this.Fmon = amon;
        this.Fh = ah;
        this.Fmin = amin;
        this.line1 = aline1;
        this.line2 = aline2;
        this.skaiciuok = askaiciuok;
        this.IsVakarine = aVakar;
    }


    public Boolean getSkaiciuok() {
        return skaiciuok;
    }

    public Boolean getVakar() {
        return IsVakarine;
    }

    public String getFday() {
        return Fday;
    }

    public String getFh() {
        return Fh;
    }

    public String getFmin() {
        return Fmin;
    }

    public String getFmon() {
        return Fmon;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setFday(String fday) {
        this.Fday = fday;
    }

    public void setFh(String fh) {
        this.Fh = fh;
    }

    public void setFmin(String fmin) {
        this.Fmin = fmin;
    }

    public void setFmon(String fmon) {
        this.Fmon = fmon;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setSkaiciuok(Boolean skaiciuok) {
        this.skaiciuok = skaiciuok;
    }

    public void setVakar(Boolean vakar) {
        this.IsVakarine = vakar;
    }
}
