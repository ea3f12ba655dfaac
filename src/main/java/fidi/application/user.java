/*
 * Holds one user's record: nickname, id, score and four boolean flags, with every constructor
 * starting all four flags as false. The map screen builds it from the user's database record and
 * reads the vakarine and ugne flags to decide whether map editing is shown.
 */
package fidi.application;

public class user {
    private String Nick;
    private double score;
    private boolean fidi;
    private boolean dienine;
    private boolean ugne;
    private boolean vakarine;
    private String id;
    /**
     * The database snapshot mapping on the map screen builds users through this no-argument form,
     * so every field starts as null, 0.0 or false until stored values are filled in.
     */
    public user(){
        Nick=null;
        score=0.0;
        fidi=false;
        dienine=false;
        ugne=false;
        vakarine=false;
        id=null;
    }
    public user(String Nick,double score,String id){
        this.Nick=Nick;
        this.score=score;
        fidi=false;
        dienine=false;
        vakarine=false;
        ugne=false;
        this.id=id;
    }
    public user(String Nick,String id){
        this.Nick=Nick;
        score=0.0;
        fidi=false;
        ugne=false;
        vakarine=false;
        dienine=false;
        this.id=id;
    }
    public boolean isDienine() {
        return dienine;
    }

    public boolean isUgne() {
        return ugne;
    }

    public boolean isVakarine() {
        return vakarine;
    }

    public double getScore() {
        return score;
    }
    public String getNick(){
        return Nick;
    }
    public String getId(){
        return id;
    }
    public void setNick(String nick) {
        Nick = nick;
    }
    public void setScore(double score){
        this.score=score;
    }
    public void setVakarine(boolean vak){
        vakarine=vak;
    }
    public boolean isFidi(){
        return fidi;
    }
    /**
     * Adds to the current score instead of replacing it, so 5.0 with amount -2.0 leaves 3.0.
     */
    public void MoreScore(double amount){
        this.score+=amount;
    }
    public void setDienine(boolean dienine) {
        this.dienine = dienine;
    }
    public void setFidi(boolean f){
        fidi=f;
    }
}
