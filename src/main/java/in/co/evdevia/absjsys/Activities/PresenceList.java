/*
 * Lists active members who hold a national designation other than 16 or 17 and appear in the
 * presence table. Each onResume starts a PresenceBack task whose doInBackground runs the join
 * query. It turns each row into a ListPresenceItemsPOJO with id, full name, designation and photo
 * path, and builds an AdptPresenceItems over the new list. onPostExecute attaches that adapter to
 * the RecyclerView on the UI thread. The up button goes back to MainActivity instead of only
 * finishing.
 */
package in.co.evdevia.absjsys.Activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import in.co.evdevia.absjsys.Adapters.AdptPresenceItems;
import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.MainActivity;
import in.co.evdevia.absjsys.POJOs.ListPresenceItemsPOJO;
import in.co.evdevia.absjsys.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class PresenceList extends AppCompatActivity {

    protected ConnIt connIt;

    private Toolbar toolbar;
    /**
     * Replaced with a fresh list on each fetch, so a resume reloads the whole list instead of
     * appending to it.
     */
    private List<ListPresenceItemsPOJO> listitems;

    private RecyclerView recyclePresence;
    private RecyclerView.Adapter rAdpt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presence_list);

        connIt = new ConnIt();

        recyclePresence = (RecyclerView)findViewById(R.id.recyclePresence);
        recyclePresence.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter contents change.
        recyclePresence.setHasFixedSize(true);

        setToolbar("Presence List");

    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate refreshes the list each time the screen returns to
        // the foreground. An AsyncTask instance can only execute once, hence a new instance on
        // every resume.
        PresenceBack presenceBack =  new PresenceBack();
        presenceBack.execute("");
        super.onResume();
    }

    private class PresenceBack extends AsyncTask<Object, Object, String> {
        String res = null;

        @Override
        protected String doInBackground(Object... params) {
            Connection con = connIt.CONN();
            listitems = new ArrayList<>();

            try{
                if(con == null){
                    res = "failed";
                }
                else{
                    // Rows come ordered by the designation's DisplayOrder. Name joins first name
                    // and surname with a space, and DesignationName appends ", SYS-National" to
                    // the designation. The inner joins keep only members with a non-zero national
                    // designation and a presence row.
                    String query =
                            "SELECT [MemberId]\n" +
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
                                    "WHERE  MD.IsActive=1 AND MD.NationalDesignation NOT IN(16,17)\n" +
                                    "Order by DM.DisplayOrder";

                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    while (rs.next()){

                        Log.e("Presence List : ", String.valueOf(rs.getInt("MemberId")));
                        int id = rs.getInt("MemberId");
                        String name = rs.getString("Name");
                        String desig = rs.getString("DesignationName");
                        String strPics = rs.getString("PhotoPath");


                        // Members without a photo get the placeholder image
                        if (rs.wasNull()) {
                            strPics = "~/Uploads/Members/NoImageFound.jpg";
                        }

                        // Spaces are percent-encoded so the path works inside a URL, e.g.
                        // "~/Uploads/My Pic.jpg" becomes "~/Uploads/My%20Pic.jpg"; the leading
                        // tilde is kept as is.
                        if(strPics.contains(" ")){
                            strPics = strPics.replace(" ", "%20");
                        }

                        Log.e("Catch it : ", id+" : "+strPics);

                        ListPresenceItemsPOJO li = new ListPresenceItemsPOJO(id, name, desig, strPics);

                        listitems.add(li);
                    }
                    // The adapter is built on the background thread but only attached in
                    // onPostExecute, on the UI thread.
                    rAdpt = new AdptPresenceItems(listitems, PresenceList.this);
                    rAdpt.notifyDataSetChanged();
                    res = "success";
                }

            }
            catch(SQLException e){
                // On failure res stays null, so onPostExecute's comparison throws inside its try
                // block and any adapter already attached stays in place.
                e.printStackTrace();
            } finally {
                ConnIt.close(con);
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (result.equals("success")) {
                    recyclePresence.setAdapter(rAdpt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Starts MainActivity without a transition animation and then finishes this
                // screen, instead of relying on the back stack.
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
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
}
