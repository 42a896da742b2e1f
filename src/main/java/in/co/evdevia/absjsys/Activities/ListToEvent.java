/*
 * Shows one published event. onCreate reads the selected event id and title from default shared
 * preferences, titles the toolbar, binds the views and starts FetchEventBack. That task's
 * doInBackground queries EventPublish for the id over a ConnIt connection and fills the outer
 * listURLS, strEventDate, strEventPlace and strEventDescr fields. onPostExecute then turns each
 * URL into a Picasso-loaded ImageView in the flipper and fills the text views. Both steps share
 * those outer fields, and AsyncTask runs onPostExecute on the UI thread only after doInBackground
 * returns, so the reads see the finished values.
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

public class ListToEvent extends AppCompatActivity {

    protected ConnIt connIt;
    private Toolbar toolbar;

    /**
     * Read from preferences and concatenated into the query as is; it is 0 when nothing was
     * stored.
     */
    protected int SEL_EVENT_ID;
    protected String SEL_EVENT_TITLE;

    protected Date strEventDate;
    protected String strEventPlace, strEventDescr;

    protected TextView txtEventDate, txtEventPlace, txtEventDescr;
    protected ViewFlipper flipEventImgs;
    /**
     * Full image URLs gathered by the background query. It is recreated at the start of each
     * fetch, so it only holds the last run's results.
     */
    protected List<String> listURLS;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_to_event);

        connIt = new ConnIt();

        // The selection arrives through default shared preferences rather than intent extras, so
        // the screen shows whatever was last stored there; with nothing saved the title is empty
        // and the id is 0.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SEL_EVENT_TITLE = prefs.getString("SEL_EVENT_TITLE", "");
        SEL_EVENT_ID = prefs.getInt("SEL_EVENT_ID", 0);

        setToolbar(SEL_EVENT_TITLE);

        flipEventImgs = (ViewFlipper)findViewById(R.id.flipEventImgs);
        txtEventDate = (TextView)findViewById(R.id.txtEventDate);
        txtEventPlace = (TextView)findViewById(R.id.txtEventPlace);
        txtEventDescr = (TextView)findViewById(R.id.txtEventDescr);

        FetchEventBack fetchEventBack = new FetchEventBack();
        // Runs on a background thread because the JDBC calls block; the string argument is never
        // read.
        fetchEventBack.execute("");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow enabled in setToolbar just closes this activity, returning to whatever
            // screen is below it.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setToolbar(String title) {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // If the layout has no toolbar view, the action bar is left alone and no up arrow appears.
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected class FetchEventBack extends AsyncTask<Object, Object, String> {
        String res = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            listURLS = new ArrayList<>();
            Connection con = connIt.CONN();

            try{
                // A null connection means ConnIt could not connect, so the task reports "failed"
                // and nothing is shown.
                if(con == null){
                    res = "failed";
                }
                else{
                    String query = "select * from EventPublish where EventId = " +SEL_EVENT_ID;
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    // Each row adds its non-empty image paths, up to five, in column order. If
                    // several rows match, their images accumulate while date, place and
                    // description keep only the last row's values. Example: paths "~/a.jpg", "",
                    // "~/b.jpg" give two URLs, each with the tilde replaced.
                    while (rs.next()){
                        // Image paths are site-relative, "~" stands for the site root
                        if(!rs.getString("ImagePath1").isEmpty())
                            listURLS.add(rs.getString("ImagePath1").replace("~", "http://www.app-site.example"));
                        if(!rs.getString("ImagePath2").isEmpty())
                            listURLS.add(rs.getString("ImagePath2").replace("~", "http://www.app-site.example"));
                        if(!rs.getString("ImagePath3").isEmpty())
                            listURLS.add(rs.getString("ImagePath3").replace("~", "http://www.app-site.example"));
                        if(!rs.getString("ImagePath4").isEmpty())
                            listURLS.add(rs.getString("ImagePath4").replace("~", "http://www.app-site.example"));
                        if(!rs.getString("ImagePath5").isEmpty())
                            listURLS.add(rs.getString("ImagePath5").replace("~", "http://www.app-site.example"));

                        strEventDate = rs.getDate("EventDate");
                        strEventPlace = rs.getString("Place");
                        strEventDescr = rs.getString("Description");
                    }
                    // Reached even when no row matched, which leaves the text fields null.
                    res = "success";
                }
            }
            catch (Exception e){
                // On an exception res stays null, so onPostExecute's equals call throws into its
                // own catch and the screen stays empty.
                e.printStackTrace();
            } finally {
                // Closes the connection on every path, including failure.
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
                if(result.equals("success")){

                    // One ImageView per URL, so an event with three images flips through three
                    // views. Picasso fills each view asynchronously, so a view can show blank
                    // until its download finishes.
                    for (int i = 0; i<listURLS.size(); i++) {
                        ImageView img = new ImageView(ListToEvent.this);
                        Picasso.with(getApplicationContext()).load(listURLS.get(i)).into(img);
                        // A freshly created view has no parent, so this removal only acts if a
                        // view with a parent reaches this point.
                        if(img.getParent() != null)
                            ((ViewGroup)img.getParent()).removeView(img);
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        flipEventImgs.addView(img);
                    }
                    flipEventImgs.startFlipping();
                    txtEventDate.setText(strEventDate.toString());
                    txtEventPlace.setText(strEventPlace);
                    // The description is stored as HTML markup and is rendered into styled text
                    // here.
                    txtEventDescr.setText(Html.fromHtml(strEventDescr));

                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
