/*
 * Plain data holder for one attraction as stored in the Firebase database: its title, info, id,
 * image id, coordinates and an optional URI string.
 */
package fidi.application;

public class Atrakcijonas {

    private String title;
    private String info;
    private String id;
    private String URIstring;
    private double latitude;
    private double longitude;

    private String Image_Id;

    /**
     * Firebase's getValue needs a no-argument constructor to build instances from snapshots.
     * Fields start as null or zero until they are set.
     */
    public Atrakcijonas(){
        this.title=null;
        this.info=null;
        this.id=null;
        this.latitude=0;
        this.longitude=0;
        this.Image_Id=null;
    }
    /**
     * This form leaves URIstring null. The next constructor sets it as well.
     */
    public Atrakcijonas(String Title,String info, String id, String Image_Id, double latitude, double longitude) {
        this.title = Title;
        this.info = info;
        this.id = id;
        this.latitude=latitude;
        this.longitude=longitude;
        this.Image_Id=Image_Id;
        this.URIstring=null;
    }

    public Atrakcijonas(String Title,String info, String id, String Image_Id, double latitude, double longitude, String Uri) {
        this.title = Title;
        this.info = info;
        this.id = id;
        this.latitude=latitude;
        this.longitude=longitude;
        this.Image_Id=Image_Id;
        this.URIstring=Uri;
    }

    /**
     * Firebase maps properties by getter and setter names, so latitude is read and written under
     * the key "v" and longitude under "v1".
     */
    public double getV() {
        return latitude;
    }

    public double getV1() {
        return longitude;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getTitle() {
        return title;
    }
    /**
     * Key of the picture under "images" in Firebase Storage, used for both download and delete.
     */
    public String getImage_Id() {
        return Image_Id;
    }

    public String getURIstring() {
        return URIstring;
    }

    public void setId(String Id) {
        this.id = Id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTitle(String Title) {
        this.title = Title;
    }

    public void setV(double latitude) {
        this.latitude = latitude;
    }

    public void setV1(double longitude) {
        this.longitude = longitude;
    }

    public void setImage_Id(String image_Id) {
        Image_Id = image_Id;
    }

    public void setURIstring(String URIstring) {
        this.URIstring = URIstring;
    }
}
