/*
 * Lets a user pick a group from a list loaded from the database, read the device's GPS position,
 * turn it into a street address over HTTP, and save the position and address as a new
 * SantSatiyajiTweet row. onCreate starts AddSantBack, which fills listGroupName, listGroupID and
 * both adapters from SantSatiyajiGroup. The spinner and the filter text field then set selID by
 * looking a name up in staticAdpt, whose positions match listGroupID. The location button fills
 * loc_lat and loc_long and starts getData, which writes the address into txtAddress. The update
 * button copies that text into strAddress and runs UpdateSantBack, which reads selID, the
 * coordinates and strAddress.
 */
package in.co.evdevia.absjsys.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.Connection.GpsTracker;
import in.co.evdevia.absjsys.MainActivity;
import in.co.evdevia.absjsys.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSant extends AppCompatActivity {

    private Toolbar toolbar;
    protected ConnIt connIt;
    protected EditText checkSant;
    protected Spinner spinSant;
    protected Button btnGetLoc;
    protected Button btnUpdate;
    protected TextView txtAddress;
    /**
     * Full geocoding request URL, rebuilt on every location click and read by getData on its
     * worker thread.
     */
    protected String get_address;
    /**
     * Last coordinates read from the tracker, 0.0 until a read succeeds; they go both into the
     * geocode request and into the inserted Location column.
     */
    protected double loc_lat;
    protected double loc_long;
    /**
     * Adapter shown in the spinner and narrowed by the text filter, so its positions can stop
     * matching listGroupID.
     */
    protected ArrayAdapter<String> adpt;
    /**
     * Never filtered, so its getPosition gives the index into the full listGroupName and
     * listGroupID.
     */
    protected ArrayAdapter<String> staticAdpt;
    /**
     * Parallel to listGroupID: index i of the names pairs with index i of the ids, and both
     * adapters are built over this same list.
     */
    protected List<String> listGroupName;
    protected List<Integer> listGroupID;
    /**
     * Group id written as SantSatiyajiID; stays 0 until the spinner or the filter sets it.
     */
    protected int selID;
    protected String changedTEXT;
    protected JSONObject ADDRESS;
    /**
     * Filled from txtAddress only when Update is pressed, then read by UpdateSantBack.
     */
    protected String strAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_sant_activity);
        setToolbar("Update Satiyaji Location");

        connIt = new ConnIt();
        checkSant = (EditText)findViewById(R.id.checkSant);
        spinSant = (Spinner)findViewById(R.id.spinSant);

        btnGetLoc = (Button)findViewById(R.id.btnGetLoc);
        btnUpdate = (Button)findViewById(R.id.btnUpdate);
        txtAddress = (TextView)findViewById(R.id.txtAddress);

        final GpsTracker gpsTracker = new GpsTracker(AddSant.this);

        btnGetLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the tracker has no location, only the settings prompt is shown and the
                // request below still runs with the values loc_lat and loc_long already hold (0.0
                // on a first click).
                if (gpsTracker.canGetLocation()){
                    loc_lat = gpsTracker.getLatitude();
                    loc_long = gpsTracker.getLongitude();
                }
                else{
                    gpsTracker.showSettingsAlert();
                }

                Log.e("LOCATION : ", loc_lat + ", " + loc_long);

                // A system property can override the endpoint; otherwise the default geocoding
                // endpoint is used, e.g. lat 21.1 and long 79.05 give
                // "...?latlng=21.1,79.05&sensor=true...".
                get_address = System.getProperty("absjsys.geocoder.url", "https://maps.googleapis.com/maps/api/geocode/json") + "?latlng="+loc_lat+","+loc_long+"&sensor=true&key=YOUR_API_KEY";
                getData getData = new getData();
                getData.execute();
            }
        });

        // Groups load in the background while the listeners are attached; adpt and staticAdpt stay
        // null until this task succeeds.
        AddSantBack addSantBack = new AddSantBack();
        addSantBack.execute("");

        spinSant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the item's text through the unfiltered adapter instead of using position,
                // since the spinner may show filtered adpt; e.g. a filtered list [C] at position 0
                // maps back to index 2 of [A,B,C]; with duplicate names the first match wins.
                int ind = staticAdpt.getPosition((String) parent.getItemAtPosition(position));
                // An empty group name leaves the earlier selID in place.
                if (!listGroupName.get(ind).isEmpty()){
                    selID = listGroupID.get(ind);
                    Log.e("SELECTED ID : ", String.valueOf(listGroupID.get(ind)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            checkSant.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke filters adpt asynchronously with ArrayAdapter's built-in
                    // filter; the listener runs once the filtered items are published.
                    adpt.getFilter().filter(s, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            try {
                                // Once the filter has applied, show its first entry and map it
                                // back to its position in the unfiltered list
                                spinSant.setSelection(0);
                                // When nothing matches, getItem(0) throws, the catch below absorbs
                                // it and selID keeps its previous value.
                                changedTEXT = (String) spinSant.getAdapter().getItem(0);
                                Log.e("CHANGED TEXT : ", changedTEXT);
                                int ind = staticAdpt.getPosition(changedTEXT);
                                selID = listGroupID.get(ind);
                                Log.e("FINAL ID : ", String.valueOf(selID));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {}
            });
        } catch (Exception e){
            e.printStackTrace();
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text view rather than the geocode result, so whatever it shows is
                // saved; an empty view blocks the insert and only the toast appears.
                strAddress = txtAddress.getText().toString();
                if (!strAddress.equals("")){
                    UpdateSantBack updateSantBack = new UpdateSantBack();
                    updateSantBack.execute("");
                }
                else
                    Toast.makeText(getApplicationContext(), "Location not found !!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The toolbar's up arrow closes this screen; other items go to the default handling.
     */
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
     * Shows the given title and an up arrow; when the layout has no toolbar nothing is set.
     */
    private void setToolbar(String title) {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Downloads the geocoding JSON for get_address and puts the first formatted address into
     * txtAddress.
     */
    private class getData extends AsyncTask<String, String, String> {

        HttpURLConnection urlConnection;
        BufferedReader reader;

        @Override
        protected String doInBackground(String... args) {
            // On any failure the text read so far is returned, possibly an empty string.
            StringBuilder result = new StringBuilder();
            try {

                URL url = new URL(get_address);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                reader = new BufferedReader(new InputStreamReader(in));
                Log.e("I/P READER", reader.toString());
                String line;
                // Lines are joined with no separator, which leaves the JSON readable by the
                // parser.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            Log.e("BACK RESULT : ", result.toString());

            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("ADDRESS String : ", result);

            try {
                // These locals shadow the ADDRESS and strAddress fields, so only txtAddress
                // changes here; the strAddress field is set later from the text view.
                JSONObject ADDRESS = new JSONObject(result);

                JSONArray results = ADDRESS.getJSONArray("results");
                // Takes the first result; an empty results array or a non-JSON body throws
                // JSONException, caught below, and txtAddress keeps its old text.
                String strAddress = results.getJSONObject(0).getString("formatted_address");
                txtAddress.setText(strAddress);

                Log.e("ADDRESS : ", strAddress);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads active groups into the parallel lists and the adapters, then attaches adpt to the
     * spinner.
     */
    private class AddSantBack extends AsyncTask<Object,Object, String>
    {
        String res = null;
        Connection con;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            con = connIt.CONN();

            // Fresh lists on each run, filled on the worker thread before any adapter is built
            // over them.
            listGroupName = new ArrayList<>();
            listGroupID = new ArrayList<>();

            try
            {
                if(con == null)
                {
                    res = "failed";
                }
                else
                {

                    // Active groups of the latest GroupYear only, highest GroupID first, so index
                    // 0 is the newest group.
                    String query = "Select GroupID, GroupName from SantSatiyajiGroup where IsActive=1 and GroupYear in(select MAX(GroupYear) from SantSatiyajiGroup) order by GroupID desc";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    while (rs.next())
                    {
                        String addGroupName = rs.getString("GroupName");
                        int addGroupId = rs.getInt("GroupID");
                        listGroupName.add(addGroupName);
                        listGroupID.add(addGroupId);
                    }

                    // Both adapters wrap the same listGroupName; only adpt is later filtered, and
                    // filtering leaves staticAdpt's view of the list unchanged.
                    adpt = new ArrayAdapter<>(AddSant.this, android.R.layout.simple_spinner_dropdown_item, listGroupName);
                    staticAdpt = new ArrayAdapter<>(AddSant.this, android.R.layout.simple_spinner_dropdown_item, listGroupName);
                    res = "success";
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            } finally {
                ConnIt.close(con);
            }

            // Stays null when an exception is caught; result.equals in onPostExecute then throws,
            // the catch there absorbs it and the spinner gets no adapter.
            return res;
        }

        @Override
        protected void onPostExecute(String result)
        {

            try {

                if(result.equals("success"))
                {
                    spinSant.setAdapter(adpt);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Inserts one row with the selected group, coordinates, address text, user id and date, then
     * opens MainActivity on success.
     */
    private class UpdateSantBack extends AsyncTask<Object,Object, String>
    {
        String res = null;
        Connection con;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            con = connIt.CONN();

            try
            {
                if(con == null)
                {
                    res = "failed";
                }
                else
                {
                    SharedPreferences shrdPref = PreferenceManager.getDefaultSharedPreferences(AddSant.this);
                    // Falls back to 0 when no USERID has been saved.
                    int USERID = shrdPref.getInt("USERID", 0);

                    Calendar cal = Calendar.getInstance();
                    int month = cal.get(Calendar.MONTH);
                    month += 1;
                    // Calendar.MONTH is zero-based, hence the +1; parts are not zero-padded, so
                    // March (index 2) on day 5 gives "YYYY-3-5".
                    String date = cal.get(Calendar.YEAR) + "-" + month + "-" + cal.get(Calendar.DAY_OF_MONTH);

                    // Stored as "lat,long", e.g. "21.1,79.05".
                    String location = loc_lat + "," + loc_long;

                    // Active is fixed at 1; the five placeholders are bound in order below.
                    String ins_Address_query = "insert into SantSatiyajiTweet(SantSatiyajiID, Location, TweetText, CreateBy, CreatedOn, Active ) " +
                            "values (? , ? , ? , ? , ? , 1)";
                    PreparedStatement stmt = con.prepareStatement(ins_Address_query);
                    stmt.setInt(1, selID);
                    stmt.setString(2, location);
                    stmt.setString(3, strAddress);
                    stmt.setInt(4, USERID);
                    stmt.setString(5, date);
                    stmt.execute();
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

            try {

                // Success also needs an address that is neither empty nor a single space;
                // otherwise, including a null result, the failure toast shows.
                if("success".equals(result) && !strAddress.isEmpty()  && !strAddress.equals(" ")){
                    Intent in = new Intent(AddSant.this, MainActivity.class);
                    startActivity(in);
                    Toast.makeText(AddSant.this, "Location Updated...", Toast.LENGTH_SHORT).show();
                    AddSant.this.finish();
                }
                else{
                    Toast.makeText(AddSant.this, "Location Updation failed !!!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }
}
