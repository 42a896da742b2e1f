/*
 * Shows the profile of one selected sant group. onCreate reads the id and name from default shared
 * preferences, sets the toolbar title, loads a bundled profile picture and starts FetchSantBack.
 * Its doInBackground runs two queries on one statement: the group row for details, address and
 * contacts, then the newest tweet as the last location. It keeps these values in the task's own
 * fields. onPostExecute copies them into the text views and calls offCards to hide the third card
 * when no last-location text is present.
 */
package in.co.evdevia.absjsys.Activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ListToSant extends AppCompatActivity {

    protected ConnIt connIt;
    private Toolbar toolbar;

    protected int SEL_SANT_ID;
    protected String SEL_SANT_NAME;
    /**
     * cardSant3 is the card that offCards hides when there is no last-location text.
     */
    protected CardView cardSant1, cardSant2, cardSant3, cardSant4;

    protected ImageView santProfileImg;
    protected TextView santProfileDetails, santPravachanLoc, santLastLoc, santContactDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_to_sant);

        connIt = new ConnIt();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SEL_SANT_NAME = prefs.getString("SEL_SANT_NAME", "");
        SEL_SANT_ID = prefs.getInt("SEL_SANT_ID", 0);

        setToolbar(SEL_SANT_NAME);

        santProfileImg = (ImageView)findViewById(R.id.santProfileImg);

        // The picture is a fixed drawable, the same for every sant, and is not taken from the
        // query.
        Picasso.with(getApplicationContext()).load(R.drawable.sant_img).into(santProfileImg);

        cardSant3 = (CardView)findViewById(R.id.cardSant3);

        santProfileDetails = (TextView)findViewById(R.id.santProfileDetails);
        santPravachanLoc = (TextView)findViewById(R.id.santPravachanLoc);
        santContactDetails = (TextView)findViewById(R.id.santContactDetails);
        santLastLoc = (TextView)findViewById(R.id.santLastLoc);

        FetchSantBack fetchSantBack = new FetchSantBack();
        fetchSantBack.execute("");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setToolbar(String title) {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Reached from two places: the background loop, through runOnUiThread, when the tweet text is
     * empty, and onPostExecute when the last-location view ends up empty. Setting GONE twice has
     * no further effect.
     */
    private void offCards(){
        cardSant3.setVisibility(View.GONE);
    }

    protected class FetchSantBack extends AsyncTask<Object, Object, String> {
        String res = null;
        /**
         * Filled by doInBackground and read by onPostExecute; any value left null shows as empty
         * text.
         */
        String strProfileDetails, strsantPravachanLoc, strsantContactDetails, strsantLastLoc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            Connection con = connIt.CONN();

            try {
                if(con == null){
                    res = "failed";
                }
                else{
                    String query = "select * from SantSatiyajiGroup where GroupID = " +SEL_SANT_ID;
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    // If several rows match, only the last row's values survive.
                    while (rs.next()){
                        strProfileDetails = rs.getString("GroupName");
                        // Builds a three-line summary: the group name, a "Date : " line in the
                        // yyyy-mm-dd form that java.sql.Date.toString gives, and a "Location : "
                        // line.
                        strProfileDetails += "\nDate : "+rs.getDate("AsOnDate").toString();
                        strProfileDetails += "\nLocation : "+rs.getString("PlaceName");
                        strsantPravachanLoc = rs.getString("Address");
                        strsantContactDetails = rs.getString("ContactDetails");
                    }

                    // Latest tweet of the sant is shown as the last known location
                    String getLastLoc = "select TOP 1 * from SantSatiyajiTweet where SantSatiyajiID = " +SEL_SANT_ID+ "order by SantSatiyajitweetid DESC";
                    // Executing again on the same Statement closes the first ResultSet, so the
                    // first loop must finish reading before this call.
                    ResultSet rs1 = stmt.executeQuery(getLastLoc);
                    while (rs1.next()){
                        // Views may only be changed on the UI thread, so hiding the card from this
                        // background loop is posted through runOnUiThread.
                        if(!rs1.getString("TweetText").isEmpty())
                            strsantLastLoc = rs1.getString("TweetText");
                        else
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    offCards();
                                }
                            });
                    }
                    // Set even when either query returned no rows.
                    res = "success";
                }
            }
            catch (SQLException e) {
                // Only SQLException is caught here. res then stays null, and onPostExecute's
                // comparison throws into its own catch block.
                e.printStackTrace();
            } finally {
                ConnIt.close(con);
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                if(result.equals("success")){
                    santProfileDetails.setText(strProfileDetails);
                    santPravachanLoc.setText(strsantPravachanLoc);
                    santLastLoc.setText(strsantLastLoc);
                    santContactDetails.setText(Html.fromHtml(strsantContactDetails));
                    // Covers both a missing tweet row and a null TweetText, since setText(null)
                    // leaves the view showing empty text.
                    if(santLastLoc.getText().toString().isEmpty())
                        offCards();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
