/*
 * Lists downloadable files, largest DownloadID first. Each onResume starts a background task that
 * reads every DownloadPublish row into a ListDownloadItemsPOJO holding the id, title, date text,
 * styled description and an absolute file link. It then builds an AdptDownloadItems over that
 * list. onPostExecute attaches the adapter to the RecyclerView once the task has returned
 * "success".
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

import in.co.evdevia.absjsys.Adapters.AdptDownloadItems;
import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.POJOs.ListDownloadItemsPOJO;
import in.co.evdevia.absjsys.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class FragmentDownloads extends Fragment {
    private View v;
    private RecyclerView recycleDownlaods;
    private RecyclerView.Adapter rAdpt;
    protected ConnIt connIt;
    /**
     * Created anew by each task run and handed to AdptDownloadItems, one entry per row.
     */
    private List<ListDownloadItemsPOJO> listitems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_downloads, container, false);
        connIt = new ConnIt();
        recycleDownlaods = (RecyclerView) v.findViewById(R.id.recycleDownlaods);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        recycleDownlaods.setHasFixedSize(true);
        recycleDownlaods.setLayoutManager(new LinearLayoutManager(getActivity()));
        return v;
    }

    @Override
    public void onResume() {
            /* *********************************** AsyncTask to get Downloads List from Server ************************************ */
        DownloadsBack downloadsBack = new DownloadsBack();
        // Runs on every resume, so returning to the screen fetches the list again and replaces the
        // adapter.
        downloadsBack.execute("");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Clears the activity title while this screen is shown.
        getActivity().setTitle("");
        super.onViewCreated(view, savedInstanceState);
    }

    protected class DownloadsBack extends AsyncTask<Object, Object, String> {
        /**
         * "failed" without a connection, "success" after reading. It stays null when an
         * SQLException is thrown.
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
            listitems = new ArrayList<ListDownloadItemsPOJO>();
            try {
                if (con == null) {
                    res = "failed";
                } else {
                    String query = "Select * from DownloadPublish order by DownloadID desc";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    ListDownloadItemsPOJO li;

                    while (rs.next()) {
                        // The date is in yyyy-mm-dd form from java.sql.Date.toString. In the link,
                        // every "~" becomes the portal base address, so "~/docs/f.pdf" turns into
                        // the base followed by "/docs/f.pdf".
                        li = new ListDownloadItemsPOJO(rs.getInt("DownloadID"), rs.getString("Title"),
                                rs.getDate("PublishedDate").toString(), Html.fromHtml(rs.getString("Description")),
                                rs.getString("FileUploadPath").replace("~","http://www.portal.example"));

                        listitems.add(li);
                    }

                    // Built in the background but attached to the view only in onPostExecute.
                    rAdpt = new AdptDownloadItems(listitems, getActivity());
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
                // With "failed", nothing is attached. A null result throws inside equals, and the
                // catch logs it.
                if (result.equals("success")) {
                    recycleDownlaods.setAdapter(rAdpt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
