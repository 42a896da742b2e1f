package in.co.evdevia.absjsys.POJOs;

import android.text.Spanned;

/**
 * One event, announcement or news item of a list: its id, title, date and HTML description as
 * styled text. It has no setters, so the values are fixed once constructed.
 */
public class ListItemsPOJO {

    private int id;
    private String title;
    private String date;
    private Spanned desc;

    public ListItemsPOJO(int id, String title, String date, Spanned desc) {

        this.id = id;
        this.title = title;
        this.date = date;
        this.desc = desc;

    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public Spanned getDesc() {
        return desc;
    }
}
