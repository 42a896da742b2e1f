/*
 * Holds an integer id and five image strings, all set once through the constructor and read back
 * through one getter each; there are no setters, so changing any value means building a new
 * instance.
 */
package in.co.evdevia.absjsys.POJOs;

public class ItemsImagesPOJO {

    private int id;
    private String strImg1;
    private String strImg2;
    private String strImg3;
    private String strImg4;
    private String strImg5;

    public ItemsImagesPOJO(int id, String strImg1, String strImg2, String strImg3, String strImg4, String strImg5) {

        this.id = id;
        this.strImg1 = strImg1;
        this.strImg2 = strImg2;
        this.strImg3 = strImg3;
        this.strImg4 = strImg4;
        this.strImg5 = strImg5;

    }

    public int getId() {
        return id;
    }

    public String getStrImg1() {
        return strImg1;
    }

    public String getStrImg2() {
        return strImg2;
    }

    public String getStrImg3() {
        return strImg3;
    }

    public String getStrImg4() {
        return strImg4;
    }

    public String getStrImg5() {
        return strImg5;
    }
}
