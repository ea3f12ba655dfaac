/*
 * Holds the same five values as QRstring, with PermBan as a primitive boolean and package-private
 * constructors, so only code in fidi.application can create one.
 */
package fidi.application;

public class Score {
    String id;
    int score;
    String gString;
    boolean PermBan;
    int LikoNaudojimu;

    Score(){
        score = 0;
        gString = null;
        PermBan = false;
        LikoNaudojimu = 0;
        id = null;
    }
    Score(int aScore,String aGstring, boolean aBan,int aLikNaud, String aId){
        this.score =aScore;
        this.gString=aGstring;
        this.PermBan = aBan;
        this.LikoNaudojimu = aLikNaud;
        this.id = aId;
    }
    /**
     * The four-argument form fixes LikoNaudojimu at 999999; the others set it to 0 or to the given
     * value.
     */
    Score(int aScore, String aGstring, boolean aBan, String aId){
        this.score = aScore;
        this.gString = aGstring;
        this.PermBan = aBan;
        this.LikoNaudojimu = 999999;
        this.id = aId;
    }

    public boolean isPermBan() {
        return PermBan;
    }

    public int getLikoNaudojimu() {
        return LikoNaudojimu;
    }

    public int getScore() {
        return score;
    }

    public String getgString() {
        return gString;
    }

    public void setgString(String gString) {
        this.gString = gString;
    }

    public void setLikoNaudojimu(int likoNaudojimu) {
        LikoNaudojimu = likoNaudojimu;
    }

    public void setPermBan(boolean permBan) {
        PermBan = permBan;
    }

    public void setScore(int score) {
        this.score = score;
    }
    /**
     * With PermBan false, each call lowers LikoNaudojimu by one, for example from 3 to 2. With
     * PermBan true it stays as it is.
     */
    public void SumazinkNaudojimma(){
        if(!PermBan)
            LikoNaudojimu--;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
