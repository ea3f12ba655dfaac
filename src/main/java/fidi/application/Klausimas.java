/*
 * Question record holding its text, its addressee in KamKlaus, its id and two flags, paklaustas
 * and approved, which all three constructors set to false. CreateQuestion builds it with the
 * three-argument constructor and writes it with setValue.
 */
package fidi.application;

public class Klausimas {

    String id;
    String KlausimasItself;
    String KamKlaus;
    Boolean paklaustas;
    Boolean approved;

    /**
     * Flags start as false rather than null, but the Boolean setters accept null.
     */
    public Klausimas() {
        this.KamKlaus = null;
        this.KlausimasItself = null;
        this.id = null;
        approved = paklaustas = false;
    }

    public Klausimas(String klausimas, String kas, String id) {
        this.KlausimasItself = klausimas;
        this.KamKlaus = kas;
        this.id = id;
        this.approved = false;
        paklaustas = false;
    }

    /**
     * Question with no addressee: KamKlaus stays null.
     */
    public Klausimas(String klausimas, String id) {
        this.KlausimasItself = klausimas;
        this.KamKlaus = null;
        this.approved = false;
        paklaustas = false;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getKamKlaus() {
        return KamKlaus;
    }

    public String getKlausimasItself() {
        return KlausimasItself;
    }

    /**
     * Boxed Boolean getters, so a caller that unboxes them must handle a value that was set to
     * null.
     */
    public Boolean getPaklaustas() {
        return paklaustas;
    }

    public Boolean getApproved() {
        return approved;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKamKlaus(String kam) {
        this.KamKlaus = kam;
    }

    public void setKlausimasItself(String klausimas) {
        this.KlausimasItself = klausimas;
    }

    public void setPaklaustas(Boolean paklaustas) {
        this.paklaustas = paklaustas;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }
}
