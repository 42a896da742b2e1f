/*
 * Lists published events, largest EventId first, each with five image URLs. Creating the view
 * starts a background task that gets a connection from ConnIt, reads the event rows, and fills two
 * lists in step: item data and absolute image links. From these it builds an AdptListItems. The
 * task stores the adapter in a field, and onPostExecute attaches it to the RecyclerView on the
 * main thread only when the task returned "success".
 */
package in.co.evdevia.absjsys.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import in.co.evdevia.absjsys.Adapters.AdptListItems;
import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.POJOs.ItemsImagesPOJO;
import in.co.evdevia.absjsys.POJOs.ListItemsPOJO;
import in.co.evdevia.absjsys.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends Fragment {
private View v ;
    private RecyclerView recycle;
    private RecyclerView.Adapter rAdpt;
    /**
     * Titles and ids are kept in row order, matching listitems index for index.
     */
    protected List<String> listEventsTitle;
    protected List<Integer> listEventsID;
    protected ArrayAdapter<String> adpt;
    protected ConnIt connIt;
    /**
     * listitems and itemsImgs receive one entry each per row, so both lists always have equal
     * length and matching ids.
     */
    private List<ListItemsPOJO> listitems;
    private List<ItemsImagesPOJO> itemsImgs;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_events, container, false);

        connIt = new ConnIt();

        recycle = (RecyclerView) v.findViewById(R.id.recycle);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        recycle.setHasFixedSize(true);
        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));

        /* *********************************** AsyncTask to get Events List from Server ************************************ */
        EventsListBack eventsListBack = new EventsListBack();
        // Runs each time the view is created. The list shows nothing until onPostExecute attaches
        // the adapter.
        eventsListBack.execute("");

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Clears the activity title while this screen is shown.
        getActivity().setTitle("");
        super.onViewCreated(view, savedInstanceState);
    }

    /* ********************************** Class to fetch all data and add it into list *************************************** */
    private class EventsListBack extends AsyncTask<Object, Object, String> {
        /**
         * Null until set: "failed" without a connection, "success" after the rows are read. It
         * stays null when an SQLException is thrown.
         */
        String res = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            // Runs off the main thread. A null connection leads to the "failed" branch.
            Connection con = connIt.CONN();

            // The lists are created anew on each run, so earlier rows are never kept.
            listEventsTitle = new ArrayList<String>();
            listEventsID = new ArrayList<Integer>();
            listitems = new ArrayList<ListItemsPOJO>();
            itemsImgs = new ArrayList<ItemsImagesPOJO>();
            try {
                if (con == null) {
                    res = "failed";
                } else {
                    String query = "Select * from EventPublish order by EventId desc";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    ListItemsPOJO li;
                    ItemsImagesPOJO imgLI;

                    while (rs.next()) {
                        String addEventTitle = rs.getString("Title");
                        int addEventID = rs.getInt("EventId");

                        // The date text comes from java.sql.Date.toString, in yyyy-mm-dd form. The
                        // description HTML becomes styled text.
                        li = new ListItemsPOJO(rs.getInt("EventId"), rs.getString("Title"),
                                rs.getDate("EventDate").toString(), Html.fromHtml(rs.getString("Description")));

                        listitems.add(li);

                        // Each of the five paths has every "~" replaced with the portal base
                        // address. For example, "~/img/a.jpg" becomes the base followed by
                        // "/img/a.jpg".
                        imgLI = new ItemsImagesPOJO(rs.getInt("EventId"),
                                rs.getString("ImagePath1").replace("~", "http://www.portal.example"),
                                rs.getString("ImagePath2").replace("~", "http://www.portal.example"),
                                rs.getString("ImagePath3").replace("~", "http://www.portal.example"),
                                rs.getString("ImagePath4").replace("~", "http://www.portal.example"),
                                rs.getString("ImagePath5").replace("~", "http://www.portal.example"));
                        itemsImgs.add(imgLI);

                        listEventsTitle.add(addEventTitle);
                        listEventsID.add(addEventID);
                    }

                    adpt = new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_1,listEventsTitle);
                    // Logs the whole item list at error level using each item's toString.
                    Log.e("List :::: ", listitems.toString());
                    // The "EVENTS_LIST" tag and both lists go to the adapter. The adapter is built
                    // here but used only after the task finishes.
                    rAdpt = new AdptListItems("EVENTS_LIST", listitems, itemsImgs, getActivity());

                    res = "success";
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so the connection is released whether the loop completes or
                // throws.
                ConnIt.close(con);
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A null result makes equals throw, and the catch logs it. With "failed", nothing
                // is attached.
                if (result.equals("success")) {
                    recycle.setAdapter(rAdpt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
