/*
 * Shows one text page chosen by the READ_THIS extra. onCreate sets the toolbar title for "About"
 * or "Activity" and starts ReadMoreBack. Its doInBackground reads the matching row's description
 * from the Page table into TEXT, and its onPostExecute renders TEXT as HTML in txtGetTEXT. Any
 * other READ_THIS value gets no toolbar setup and no query, so TEXT stays "" and an empty page is
 * shown.
 */
package in.co.evdevia.absjsys.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ReadMoreFromTAB extends AppCompatActivity {

    //UI
    private Toolbar toolbar;
    TextView txtGetTEXT;

    //Page to read and its loaded text
    private String READ_THIS;
    /**
     * Starts as "" so the log call and Html.fromHtml get a string even when no query runs or no
     * row matches.
     */
    private String TEXT = "";

    //Classes
    protected ConnIt connIt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_more_from_tab);

        connIt = new ConnIt();

        txtGetTEXT = (TextView) findViewById(R.id.txtGetTEXT);

        READ_THIS = getIntent().getStringExtra("READ_THIS");

        Log.e("READ_THIS : ", READ_THIS);

        // Only these two values set a title and the up arrow, and the same two values pick the
        // query in doInBackground.
        if (READ_THIS.equals("About"))
            setToolbar("About us");
        else if (READ_THIS.equals("Activity"))
            setToolbar("SYS - Activity");

        ReadMoreBack readMoreBack = new ReadMoreBack();
        readMoreBack.execute("");
    }

    protected class ReadMoreBack extends AsyncTask<Object, Object, String> {

        String res = null;

        @Override
        protected String doInBackground(Object... para) {

            Connection con = connIt.CONN();
            try {

                if (con == null) {
                    res = "failed";

                } else {

                    if (READ_THIS.equals("About")) {

                        String query = "select * from Page where title = 'SYS - Introduction'";

                        Statement stmt = con.createStatement();
                        ResultSet rs = stmt.executeQuery(query);

                        // If several pages share the title, the last row read wins.
                        while (rs.next()) {

                            TEXT = rs.getString("description");
                        }
                    } else if (READ_THIS.equals("Activity")) {
                        String query = "select * from Page where title = 'SYS - Activity'";
                        Statement stmt = con.createStatement();
                        ResultSet rs = stmt.executeQuery(query);

                        while (rs.next()) {
                            TEXT = rs.getString("description");
                        }
                    }

                    Log.e("TEXT : ", TEXT);

                    res = "success";
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                ConnIt.close(con);
            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Written as "success".equals so that the null left by an SQLException simply skips
            // the update.
            if ("success".equals(result)) {

                txtGetTEXT.setText(Html.fromHtml(TEXT));
            }

            super.onPostExecute(result);
        }

    }

    //Back Button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Zero animations on both sides of finish() make the screen close without a
                // transition.
                overridePendingTransition(0, 0);
                finish();
                overridePendingTransition(0, 0);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when the layout has no toolbar. Otherwise it enables the up arrow, which
     * onOptionsItemSelected answers with finish().
     */
    private void setToolbar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

}
