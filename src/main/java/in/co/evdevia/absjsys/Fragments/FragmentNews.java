/*
 * Lists active news items, largest NewsId first. Each onResume starts a background task that gets
 * a connection from ConnIt, reads the rows, and fills two lists in step: item data and image data.
 * From these it builds an AdptListItems, and onPostExecute attaches it to the RecyclerView on the
 * main thread. Because the task runs on every resume, coming back to this screen reloads the news.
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

public class FragmentNews extends Fragment {
    private View v;
    private RecyclerView recycleNews;
    private RecyclerView.Adapter rAdpt;
    protected ConnIt connIt;

    /**
     * Both lists gain one entry per row, so they stay equal in length with matching ids.
     */
    private List<ListItemsPOJO> listitems;
    private List<ItemsImagesPOJO> itemsImgs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_news, container, false);
        connIt = new ConnIt();
        recycleNews = (RecyclerView) v.findViewById(R.id.recycleNews);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        recycleNews.setHasFixedSize(true);
        recycleNews.setLayoutManager(new LinearLayoutManager(getActivity()));
        return v;
    }

    @Override
    public void onResume() {
            /* *********************************** AsyncTask to get News List from Server ************************************ */
        NewsBack newsBack = new NewsBack();
        // The list stays empty until the task finishes and onPostExecute sets the adapter.
        newsBack.execute("");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Clears the activity title while this screen is shown.
        getActivity().setTitle("");
        super.onViewCreated(view, savedInstanceState);
    }


    protected class NewsBack extends AsyncTask<Object, Object, String> {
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
            Connection con = connIt.CONN();
            // The lists are created anew per run, so a reload drops the rows from the previous
            // run.
            listitems = new ArrayList<ListItemsPOJO>();
            itemsImgs = new ArrayList<ItemsImagesPOJO>();
            try {
                if (con == null) {
                    res = "failed";
                } else {
                    // IsActive = 1 keeps only rows flagged active.
                    String query = "Select * from News where IsActive = 1 order by NewsId desc";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    ListItemsPOJO li;
                    ItemsImagesPOJO imgLI;

                    while (rs.next()) {
                        // The date text comes from java.sql.Date.toString, in yyyy-mm-dd form.
                        // Html.fromHtml turns the NewsDescription HTML into styled text.
                        li = new ListItemsPOJO(rs.getInt("NewsId"), rs.getString("Title"),
                                rs.getDate("NewsDate").toString(), Html.fromHtml(rs.getString("NewsDescription")));

                        listitems.add(li);

                        // Only the first image slot is filled, with NewImage passed unchanged and
                        // no "~" replacement. The other four slots are empty strings.
                        imgLI = new ItemsImagesPOJO(rs.getInt("NewsId"), rs.getString("NewImage"), "", "", "", "");
                        itemsImgs.add(imgLI);

                        // Logs each image entry at error level through its toString.
                        Log.e("Image Link : ", imgLI.toString());
                    }
                    // Built once all rows are read, so with zero rows the list shows no news.
                    rAdpt = new AdptListItems("NEWS_LIST",listitems, itemsImgs, getActivity());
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
                // A null result, from an SQL error, makes equals throw. The catch
                // absorbs it and the RecyclerView keeps any earlier adapter.
                if (result.equals("success")) {
                    recycleNews.setAdapter(rAdpt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
