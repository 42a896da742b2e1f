/*
 * Lists the active groups of the most recent year, lets the user filter them by typing, and opens
 * ListToSant for the chosen group. SantListBack fills two parallel lists, names and ids at
 * matching indexes, and builds the adapter on its background thread. Its onPostExecute attaches
 * the adapter and applies any text typed in the meantime. A click maps the filtered name back to
 * its id and stores both in default shared preferences before starting the activity.
 */
package in.co.evdevia.absjsys.Fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import in.co.evdevia.absjsys.Activities.ListToSant;
import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SantFragment extends Fragment {

    private View v;
    protected ListView listViewSant;
    protected EditText findSant;
    protected ConnIt connIt;
    protected ArrayAdapter<String> adpt;
    protected List<String> listSantName;
    /**
     * Same length and order as listSantName: index i of one list belongs with index i of the
     * other.
     */
    protected List<Integer> listSantID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_sant, container, false);

        connIt = new ConnIt();
        listViewSant = (ListView) v.findViewById(R.id.listViewSant);
        findSant = (EditText) v.findViewById(R.id.findSant);

        SantListBack santListBack = new SantListBack();
        santListBack.execute("");

        findSant.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Until the groups have loaded there is no list to filter; the load then applies
                // whatever has been typed.
                if (adpt != null)
                    adpt.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listViewSant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts rows of the filtered list, so the id is found by name in the
                // full list. For example, with names [A, B] and a filter showing only B, position
                // 0 gives B, indexOf gives 1, and listSantID.get(1) is B's id. Two groups with the
                // same name both resolve to the first one's id.
                String SEL_SANT_NAME = adpt.getItem(position);
                int SEL_SANT_ID = listSantID.get(listSantName.indexOf(SEL_SANT_NAME));

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("SEL_SANT_NAME", SEL_SANT_NAME);
                editor.putInt("SEL_SANT_ID", SEL_SANT_ID);
                editor.apply();

                startActivity(new Intent(getActivity(), ListToSant.class));
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle("Sant Satiyaji");
        super.onViewCreated(view, savedInstanceState);
    }

    protected class SantListBack extends AsyncTask<Object, Object, String>{
        String res = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            Connection con = connIt.CONN();
            // Both lists are replaced before the connection check, so a failed load leaves them
            // empty rather than holding earlier results.
            listSantName = new ArrayList<String>();
            listSantID = new ArrayList<Integer>();
            try{
                if(con==null){
                    res = "failed";
                }else{
                    // The subquery takes the latest GroupYear across all rows, active or not. The
                    // descending GroupID puts the newest groups first.
                    String query = "Select GroupID, GroupName from SantSatiyajiGroup where IsActive=1 and GroupYear in(select MAX(GroupYear) from SantSatiyajiGroup) order by GroupID desc";
                    String addSantTitle;
                    int addSantID;
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    while (rs.next()){
                        addSantTitle = rs.getString("GroupName");
                        addSantID = rs.getInt("GroupID");
                        listSantName.add(addSantTitle);
                        listSantID.add(addSantID);
                    }
                    // The adapter is built here on the background thread but attached to the
                    // ListView only in onPostExecute.
                    adpt = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, listSantName);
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
            try {
                // A null result, after an SQLException, throws on equals and is caught below,
                // leaving the list without an adapter.
                if (result.equals("success")){
                    listViewSant.setAdapter(adpt);
                    // Filter.filter runs asynchronously, so the full list can show briefly before
                    // the filtered rows replace it.
                    adpt.getFilter().filter(findSant.getText());
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
