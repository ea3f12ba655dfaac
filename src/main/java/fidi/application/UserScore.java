/*
 * Pairs a user id, USERid, with a raw ArrayList, Scoresid, whose element type is not fixed; the
 * getters and setters pass both values through unchanged.
 */
package fidi.application;

import java.util.ArrayList;

public class UserScore {
    String USERid;
    ArrayList Scoresid;

    public UserScore(){
        this.USERid = null;
        this.Scoresid = null;
    }
    public UserScore(String aUid, ArrayList aSCid){
        USERid = aUid;
        Scoresid = aSCid;
    }

    public ArrayList getScoresid() {
        return Scoresid;
    }

    public String getUSERid() {
        return USERid;
    }

    public void setScoresid(ArrayList scoresid) {
        Scoresid = scoresid;
    }

    public void setUSERid(String USERid) {
        this.USERid = USERid;
    }
}
