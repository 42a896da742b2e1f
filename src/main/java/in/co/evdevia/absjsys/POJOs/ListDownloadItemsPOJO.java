package in.co.evdevia.absjsys.POJOs;

import android.text.Spanned;

/**
 * One published download: its id, title, date, HTML description as styled text and the file's
 * URL. It has no setters, so the values are fixed once constructed.
 */
public class ListDownloadItemsPOJO {

    private int id;
    private String title;
    private String date;
    private Spanned desc;
    private String downloadLink;

    public ListDownloadItemsPOJO(int id, String title, String date, Spanned desc, String downloadLink) {

        this.id = id;
        this.title = title;
        this.date = date;
        this.desc = desc;
        this.downloadLink = downloadLink;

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

    public String getDownloadLink() {
        return downloadLink;
    }
}
