/*
 * Shows announcements as a vertical list, largest id first. Creating the view starts a background
 * task that gets a database connection from ConnIt, reads every published announcement, and builds
 * an AdptListItems from two lists filled in step: item data and image data. The task keeps its
 * results in the fragment's fields. Once it returns "success", onPostExecute attaches the adapter
 * to the RecyclerView on the main thread.
 */
package in.co.evdevia.absjsys.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;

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

public class AnnounceFragment extends Fragment {

    private View v;
    private RecyclerView recycleAnnounce;
    private RecyclerView.Adapter rAdpt;
    /**
     * Titles and ids are stored in row order, the same order as listitems, so index i in each list
     * refers to the same announcement.
     */
    protected List<String> listAnnouncesTitle;
    protected List<Integer> listAnnouncesID;
    /**
     * Built over listAnnouncesTitle with the platform's one-line list item layout.
     */
    protected ArrayAdapter<String> adpt;
    protected EditText findSant;
    protected ConnIt connIt;
    /**
     * listitems and itemsImgs gain one entry each per row, so they always have the same length,
     * and AdptListItems receives both.
     */
    private List<ListItemsPOJO> listitems;
    private List<ItemsImagesPOJO> itemsImgs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_announce, container, false);
        connIt = new ConnIt();

        recycleAnnounce = (RecyclerView) v.findViewById(R.id.recycleAnnounce);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        recycleAnnounce.setHasFixedSize(true);
        recycleAnnounce.setLayoutManager(new LinearLayoutManager(getActivity()));

            /* *********************************** AsyncTask to get Announce List from Server ************************************ */
        AnnounceListBack announceListBack = new AnnounceListBack();
        // The query runs each time the view is created. The list stays empty until onPostExecute
        // attaches the adapter.
        announceListBack.execute("");
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Clears the activity title while this screen is shown.
        getActivity().setTitle("");
        super.onViewCreated(view, savedInstanceState);
    }

    /* ********************************** Class to fetch all data and add it into list *************************************** */
    protected class AnnounceListBack extends AsyncTask<Object, Object, String> {
        /**
         * "failed" when no connection was obtained, "success" after all rows are read, and still
         * null if an SQLException was thrown.
         */
        String res = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            // Runs off the main thread. A null connection is handled by the branch below.
            Connection con = connIt.CONN();

            // The lists are created anew on each run, so a repeated run never appends to old rows.
            listAnnouncesTitle = new ArrayList<String>();
            listAnnouncesID = new ArrayList<Integer>();
            listitems = new ArrayList<>();
            itemsImgs = new ArrayList<>();

            try {
                if (con == null) {
                    res = "failed";
                } else {
                    String query = "Select * from AnnouncementsPublish order by AnnouncementsId desc";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    ListItemsPOJO li;
                    ItemsImagesPOJO imgLI;

                    while (rs.next()) {
                        String addAnnounceTitle = rs.getString("Title");
                        int addAnnounceID = rs.getInt("AnnouncementsId");

                        // java.sql.Date.toString gives the date in yyyy-mm-dd form. Html.fromHtml
                        // turns the stored HTML description into styled text.
                        li = new ListItemsPOJO(rs.getInt("AnnouncementsId"), rs.getString("Title"),
                                rs.getDate("AnnouncementsDate").toString(), Html.fromHtml(rs.getString("Description")));
                        listitems.add(li);

                        // All five image slots are empty strings. The id keeps this entry matched
                        // to the listitems entry added just above.
                        imgLI = new ItemsImagesPOJO(rs.getInt("AnnouncementsId"), "", "", "", "", "");
                        itemsImgs.add(imgLI);

                        listAnnouncesTitle.add(addAnnounceTitle);
                        listAnnouncesID.add(addAnnounceID);
                    }

                    adpt = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, listAnnouncesTitle);
                    // Built on the background thread but attached to the view only in
                    // onPostExecute.
                    rAdpt = new AdptListItems("ANNOUNCEMENTS_LIST", listitems, itemsImgs, getActivity());

                    res = "success";
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so the connection is released whether the loop completes or an
                // SQLException is thrown.
                ConnIt.close(con);
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // With "failed", equals is false and nothing is attached. With null, equals
                // throws, and the catch logs it.
                if (result.equals("success")) {
                    recycleAnnounce.setAdapter(rAdpt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
