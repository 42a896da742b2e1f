/*
 * Shows one member's profile. onCreate takes the member id, name, designation and photo address
 * from the launching intent, shows the name and designation at once, and starts ProfileBack.
 * ProfileBack queries the member's details over a JDBC connection from ConnIt on a background
 * thread and parks the values in the activity's str fields. Its onPostExecute, which runs on the
 * UI thread after the query, fills the remaining views from those fields. The up arrow enabled by
 * setToolbar closes the screen through onOptionsItemSelected.
 */
package in.co.evdevia.absjsys.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PresenceProfile extends AppCompatActivity {

    //UI
    private Toolbar toolbar;
    private TextView txtPname, txtPdesig, txtOccup, txtMobile, txtEmail, txtBday, txtHomeAddress, txtNativePlace;
    private ImageView imgPhoto;
    private LinearLayout lnrNative, lnrEmail;

    /**
     * Written by ProfileBack.doInBackground and read only in its onPostExecute. Phone, email,
     * native place and photo are turned from null into "" there so the isEmpty checks can run on
     * them.
     */
    private String strPhoto, strOccup, strMobile, strPhone, strEmail, strBday, strHomeAddress, strNativePlace;

    //Data from the launching intent
    private int ID;
    private String NAME, DESIG, PROFILE_PIC;

    //Classes
    protected ConnIt connIt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presence_profile);

        connIt = new ConnIt();

        // A missing extra gives id 0, which the query then looks up like any other id.
        ID = getIntent().getIntExtra("PROFILE_ID", 0);
        NAME = getIntent().getStringExtra("PROFILE_NAME");
        DESIG = getIntent().getStringExtra("PROFILE_DESIG");
        PROFILE_PIC = getIntent().getStringExtra("PROFILE_PIC");

        //TOOLBAR
        setToolbar("");

        lnrNative = (LinearLayout) findViewById(R.id.lnrNative);
        lnrEmail = (LinearLayout) findViewById(R.id.lnrEmail);

        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);

        txtPname = (TextView) findViewById(R.id.txtPname);
        txtPdesig = (TextView) findViewById(R.id.txtPdesig);
        txtOccup = (TextView) findViewById(R.id.txtOccup);

        txtMobile = (TextView) findViewById(R.id.txtMobile);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtBday = (TextView) findViewById(R.id.txtBday);
        txtHomeAddress = (TextView) findViewById(R.id.txtHomeAddress);
        txtNativePlace = (TextView) findViewById(R.id.txtNativePlace);

        ProfileBack profileBack = new ProfileBack();
        profileBack.execute("");

        // Set before the background query finishes, so name and designation show even when the
        // query fails or finds nothing.
        txtPname.setText(NAME);
        txtPdesig.setText(DESIG);
    }

    private class ProfileBack extends AsyncTask<Object, Object, String> {

        String res = null;

        @Override
        protected String doInBackground(Object... para) {

            Connection con = connIt.CONN();
            try {

                // "failed" keeps onPostExecute from touching the detail views, while an
                // SQLException leaves res null instead.
                if (con == null) {
                    res = "failed";
                } else {
                    // Returns only an active member whose national designation is non-zero, not 16
                    // or 17, and who has a matching PresenceMasterNew row. The designation gets a
                    // fixed national suffix, the date of birth is converted with style 105, and
                    // city and state are joined as Location.
                    String query = "SELECT [MemberId]\n" +
                            ",MD.[SysID]\n" +
                            ",MD.FirstName + ' '+ MD.Surname [Name]\n" +
                            ",DM.[Designation]  +', '+ 'SYS-National'   \"DesignationName\"\n" +
                            ",[Mobile1]\n" +
                            ",[PhoneHome]\n" +
                            ",MD.[Email]\n" +
                            ", Convert(varchar(12),DateOfBirth,105) AS DateOfBirth\n" +
                            ",[PhotoPath]\n" +
                            ",[NativePlace]\n" +
                            ", MD.City +', ' +MD.State As Location\n" +
                            ",[Occupation] +', ' + OccupationDesc1 + ' ' + OccupationDesc2 AS Occupation\n" +
                            ",isnull(MD.[IsActive],0) as IsActive\n" +
                            "FROM [MemberDetailsNew] MD\n" +
                            "Inner Join DesignationMaster DM On DM.DesignationID=MD.NationalDesignation AND MD.NationalDesignation <> 0\n" +
                            "Inner Join PresenceMasterNew P ON P.SysId=MD.SysId\n" +
                            "WHERE  MD.IsActive=1 AND MemberId = " + ID + " AND MD.NationalDesignation NOT IN(16,17)\n" +
                            "Order by DM.DisplayOrder";

                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    // If several rows come back, each one overwrites the fields, so the last row
                    // in DisplayOrder wins. With no rows the fields stay unset while res still
                    // becomes "success".
                    while (rs.next()) {

                        Log.e("Presence List : ", String.valueOf(rs.getInt("MemberId")));

                        strPhoto = rs.getString("PhotoPath");

                        strOccup = rs.getString("Occupation");
                        strMobile = rs.getString("Mobile1");
                        strPhone = rs.getString("PhoneHome");
                        strEmail = rs.getString("Email");
                        strBday = rs.getString("DateOfBirth");
                        strHomeAddress = rs.getString("Location");
                        strNativePlace = rs.getString("NativePlace");

                        if (strPhone == null)
                            strPhone = "";
                        if (strNativePlace == null)
                            strNativePlace = "";
                        if (strPhoto == null)
                            strPhoto = "";
                        if (strEmail == null)
                            strEmail = "";
                    }

                    res = "success";
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Runs on success, failure and exception alike, so the connection always goes back
                // through ConnIt.close.
                ConnIt.close(con);
            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result, as after an SQLException, makes the equals call throw. This catch
            // absorbs that and any other exception, so only the name and designation set in
            // onCreate remain.
            try {
                if (result.equals("success")) {

                    // The photo comes from the PROFILE_PIC extra, not the queried PhotoPath. The
                    // site's fixed no-image address maps straight to the local drawable with no
                    // network load, and any other address falls back to the same drawable if
                    // Picasso fails.
                    if (PROFILE_PIC.equals("http://www.members-site.example/Uploads/Members/NoImageFound.jpg"))
                        imgPhoto.setImageResource(R.drawable.presence_no_image);

                    else
                        Picasso.with(PresenceProfile.this).load(PROFILE_PIC).error(R.drawable.presence_no_image).into(imgPhoto);

                    txtOccup.setText(strOccup);
                    // Mobile and home phone share one line, so mobile "12345" with no home phone
                    // shows as "12345, ".
                    txtMobile.setText(strMobile.concat(", " + strPhone));
                    txtBday.setText(strBday);

                    txtHomeAddress.setText(strHomeAddress);

                    // An empty value hides the whole LinearLayout row instead of showing a blank
                    // field.
                    if (!strNativePlace.isEmpty())
                        txtNativePlace.setText(strNativePlace);
                    else
                        lnrNative.setVisibility(View.GONE);

                    if (!strEmail.isEmpty())
                        txtEmail.setText(strEmail);
                    else
                        lnrEmail.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Sets up the action bar only when the layout has a toolbar. The up arrow it enables reports
     * android.R.id.home, which onOptionsItemSelected turns into finish().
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
