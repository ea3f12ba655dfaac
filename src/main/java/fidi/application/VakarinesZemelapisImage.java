/*
 * Holds four text values: an id, a URI string, a button text and an about text. The constructors
 * fill a leading run of these in that order and leave the rest null, and the getters and setters
 * read and replace each value individually. No behaviour beyond storing the values is present.
 */
package fidi.application;

public class VakarinesZemelapisImage {
    private String id;
    private String URIstring;
    private String ButtonText;
    private String About;

    /**
     * Every field starts null here; callers that use this constructor must set values through the
     * setters before reading them.
     */
    VakarinesZemelapisImage(){
        this.id = null;
        this.URIstring = null;
        this.ButtonText = null;
        this.About = null;
    }

    VakarinesZemelapisImage(String id, String URIstring){
        this.id = id;
        this.URIstring = URIstring;
        this.About = null;
        this.ButtonText = null;
    }
    VakarinesZemelapisImage(String id, String URIstring, String ButtonText){
        this.id = id;
        this.URIstring = URIstring;
        this.ButtonText = ButtonText;
        this.About = null;
    }
    VakarinesZemelapisImage(String id,String URIstring,String ButtonText, String About){
        this.id = id;
        this.URIstring = URIstring;
        this.ButtonText = ButtonText;
        this.About = About;
    }
    public String getId() {
        return id;
    }

    public String getURIstring() {
        return URIstring;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public String getAbout() {
        return About;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setURIstring(String URIstring) {
        this.URIstring = URIstring;
    }

    public void setButtonText(String buttonText) {
        this.ButtonText = buttonText;
    }

    public void setAbout(String about) {
        this.About = about;
    }
}
