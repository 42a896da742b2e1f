/*
 * Shows one announcement chosen elsewhere. onCreate reads its title and id from default shared
 * preferences, sets the toolbar and starts FetchAnnounceBack. That task queries
 * AnnouncementsPublish for the id on a worker thread, collecting up to five image URLs per row
 * plus the date, place and description into fields. onPostExecute then loads each URL into a new
 * ImageView inside the ViewFlipper, starts it cycling and fills the text views, so the fields are
 * read only after the task finishes.
 */
package in.co.evdevia.absjsys.Activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.squareup.picasso.Picasso;

import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListToAnnounce extends AppCompatActivity {

    private Toolbar toolbar;
    protected ConnIt connIt;
    /**
     * Default to "" and 0 when no selection was saved in preferences.
     */
    protected String SEL_ANNOUNCE_TITLE;
    protected int SEL_ANNOUNCE_ID;
    /**
     * Rebuilt on each fetch; holds the full image URLs in column order.
     */
    protected List<String> listURLS;

    protected ViewFlipper flipAnnounceImgs;
    protected TextView txtAnnounceDate;
    protected TextView txtAnnouncePlace;
    protected TextView txtAnnounceDescr;

    /**
     * Written by the query loop; with several rows the last usable value wins.
     */
    protected String strAnnouncePlace = "";
    protected Date strAnnounceDate;
    protected String strAnnounceDescr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_to_announce);

        connIt = new ConnIt();
        SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(ListToAnnounce.this);

        SEL_ANNOUNCE_TITLE = shrdPref.getString("SEL_ANNOUNCE_TITLE", "");
        SEL_ANNOUNCE_ID = shrdPref.getInt("SEL_ANNOUNCE_ID", 0);

        setToolbar(SEL_ANNOUNCE_TITLE);

        flipAnnounceImgs = (ViewFlipper)findViewById(R.id.flipAnnounceImgs);
        txtAnnounceDate = (TextView)findViewById(R.id.txtAnnounceDate);
        txtAnnouncePlace = (TextView)findViewById(R.id.txtAnnouncePlace);
        txtAnnounceDescr = (TextView)findViewById(R.id.txtAnnounceDescr);

        FetchAnnounceBack fetchAnnounceBack = new FetchAnnounceBack();
        fetchAnnounceBack.execute("");

    }

    private void setToolbar(String title) {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal;

        switch (item.getItemId()){

            case android.R.id.home:
                this.finish();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return  retVal;
    }


    /**
     * Fetches the announcement row(s) in the background, then builds the image slideshow and text
     * on the UI thread.
     */
    protected class FetchAnnounceBack extends AsyncTask<Object,Object, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        String res;

        @Override
        protected String doInBackground(Object... params) {

            listURLS = new ArrayList<>();
            Connection con = connIt.CONN();
            try
            {
                if(con==null)
                {
                    res = "failed";
                }
                else
                {
                    // The int id is joined straight into the SQL, so the query always has a
                    // numeric value; 0 when none was stored.
                    String query = "select * from AnnouncementsPublish where AnnouncementsId = " + SEL_ANNOUNCE_ID;
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    // Images from every matching row are added to one list, while date, place and
                    // description keep the last row's usable value.
                    while (rs.next())
                    {
                        // Image paths are stored relative to the site root ("~")
                        if (!rs.getString("ImagePath1").isEmpty()){
                            // replace swaps every "~" for the image host prefix, e.g.
                            // "~/img/a.jpg" becomes host prefix + "/img/a.jpg".
                            listURLS.add(rs.getString("ImagePath1").replace("~", "http://www.images.example"));
                        }
                        if (!rs.getString("ImagePath2").isEmpty()){
                            listURLS.add(rs.getString("ImagePath2").replace("~", "http://www.images.example"));
                        }
                        if (!rs.getString("ImagePath3").isEmpty()){
                            listURLS.add(rs.getString("ImagePath3").replace("~", "http://www.images.example"));
                        }
                        if (!rs.getString("ImagePath4").isEmpty()){
                            listURLS.add(rs.getString("ImagePath4").replace("~", "http://www.images.example"));
                        }
                        if (!rs.getString("ImagePath5").isEmpty()){
                            listURLS.add(rs.getString("ImagePath5").replace("~", "http://www.images.example"));
                        }
                        // A null date keeps the previous value, which stays null when no row has a
                        // date.
                        if (rs.getDate("AnnouncementsDate") != null){
                            strAnnounceDate = rs.getDate("AnnouncementsDate");
                        }
                        if (rs.getString("Place") != null){
                            strAnnouncePlace = rs.getString("Place");
                        }
                        // A null Description (or ImagePath) makes isEmpty throw; the catch leaves
                        // res null, so onPostExecute shows the error toast.
                        if (!rs.getString("Description").isEmpty()){
                            strAnnounceDescr = rs.getString("Description");
                        }
                    }
                    res = "success";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            } finally {
                ConnIt.close(con);
            }
            return res;

        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("BEFORE", String.valueOf(listURLS.size()));
            Log.e("List URLs", listURLS.toString());
            Log.e("AFTER", String.valueOf(listURLS.size()));

            try{
                if ("success".equals(result))
                {
                    for (int i=0; i<listURLS.size(); i++)
                    {
                        ImageView img = new ImageView(ListToAnnounce.this);
                        // Picasso loads asynchronously into the view, so the view is added before
                        // its image arrives.
                        Picasso.with(getApplicationContext()).load(listURLS.get(i)).into(img);
                        if(img.getParent() != null) {((ViewGroup)img.getParent()).removeView(img);}
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        flipAnnounceImgs.addView(img);
                    }
                    // Flipping starts even with no images added.
                    flipAnnounceImgs.startFlipping();

                    // A null strAnnounceDate throws here, the catch absorbs it and place and
                    // description are not set.
                    txtAnnounceDate.setText(strAnnounceDate.toString());
                    txtAnnouncePlace.setText(strAnnouncePlace);
                    // The description is rendered as HTML, so its markup shows as formatting.
                    txtAnnounceDescr.setText(Html.fromHtml(strAnnounceDescr));
                }
                else
                {
                    Toast.makeText(ListToAnnounce.this, "error !!", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
