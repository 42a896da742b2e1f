package in.co.evdevia.absjsys.POJOs;

import android.text.Spanned;

/**
 * One published download: a list item with the file's URL. It has no setters, so the values are
 * fixed once constructed.
 */
public class ListDownloadItemsPOJO extends ListItemsPOJO {

    private String downloadLink;

    public ListDownloadItemsPOJO(int id, String title, String date, Spanned desc, String downloadLink) {

        super(id, title, date, desc);
        this.downloadLink = downloadLink;

    }

    public String getDownloadLink() {
        return downloadLink;
    }
}
