package in.co.evdevia.absjsys.POJOs;

/**
 * One member of the presence list: id, name, designation and photo path. It has no setters, so
 * the values are fixed once constructed.
 */
public class ListPresenceItemsPOJO {

    private int id;
    private String name;
    private String desig;
    private String profilePic;

    public ListPresenceItemsPOJO(int id, String name, String desig, String profilePic) {

        this.id = id;
        this.name = name;
        this.desig = desig;
        this.profilePic = profilePic;

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesig() {
        return desig;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
