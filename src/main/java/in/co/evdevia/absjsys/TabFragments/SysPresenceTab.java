/*
 * Fragment showing three member cards (photo, name, designation) that it loads from a SQL database
 * each time it resumes. onCreateView inflates the layout, binds the three card rows and their
 * child views, and wires a read-more link that opens PresenceList and finishes the host activity.
 * onResume starts SysPresenceTabBack, which on a background thread runs a top-three query through
 * ConnIt, fills parallel lists of ids, photo URLs, names and designations, and returns success,
 * failed or null. Back on the UI thread, onPostExecute acts only on success: it loads the photos
 * with Picasso, sets the labels and attaches listeners that open PresenceProfile for the tapped
 * card.
 */
package in.co.evdevia.absjsys.TabFragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.co.evdevia.absjsys.Activities.PresenceList;
import in.co.evdevia.absjsys.Activities.PresenceProfile;
import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.POJOs.ListPresenceItemsPOJO;
import in.co.evdevia.absjsys.R;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link SysPresenceTab#newInstance} factory method to
 * get the instance of this fragment.
 */

public class SysPresenceTab extends Fragment{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * The default is replaced by onCreate whenever an arguments bundle exists.
     */
    private String mParam1 = "SYS Presence";

    /**
     * A new instance is made in every onCreateView, and the background task calls CONN on it for
     * each load.
     */
    protected ConnIt connIt;

    private TextView btnSysPresenceReadMore;

    /**
     * The view sets numbered 1 to 3 show list positions 0 to 2 of the loaded members.
     */
    private LinearLayout lnr1, lnr2, lnr3;
    private CircleImageView pic1, pic2, pic3;
    private TextView txtName1, txtName2, txtName3,
                     txtDesig1, txtDesig2, txtDesig3;

    public static SysPresenceTab newInstance(String param1) {
        SysPresenceTab fragment = new SysPresenceTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.tab_sys_presence, container, false);
        connIt = new ConnIt();

        lnr1 = (LinearLayout) convertView.findViewById(R.id.lnr1);
        lnr2 = (LinearLayout) convertView.findViewById(R.id.lnr2);
        lnr3 = (LinearLayout) convertView.findViewById(R.id.lnr3);

        pic1 = (CircleImageView) convertView.findViewById(R.id.pic1);
        pic2 = (CircleImageView) convertView.findViewById(R.id.pic2);
        pic3 = (CircleImageView) convertView.findViewById(R.id.pic3);

        txtName1 = (TextView) convertView.findViewById(R.id.txtName1);
        txtDesig1 = (TextView) convertView.findViewById(R.id.txtDesig1);
        txtName2 = (TextView) convertView.findViewById(R.id.txtName2);
        txtDesig2 = (TextView) convertView.findViewById(R.id.txtDesig2);
        txtName3 = (TextView) convertView.findViewById(R.id.txtName3);
        txtDesig3= (TextView) convertView.findViewById(R.id.txtDesig3);

        btnSysPresenceReadMore = (TextView) convertView.findViewById(R.id.btnSysPresenceReadMore);
        // After starting PresenceList, the host activity is finished, so it is taken off the back
        // stack.
        btnSysPresenceReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), PresenceList.class);
                startActivity(in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                getActivity().finish();
            }
        });



        return convertView;
    }

    @Override
    public void onResume() {
        // A fresh task is made on every resume because an AsyncTask instance can be executed only
        // once; doInBackground ignores the empty-string argument.
        SysPresenceTabBack tabBack = new SysPresenceTabBack();
        tabBack.execute("");

        super.onResume();
    }

    /**
     * The result string is success once the query rows have been read, failed when no connection
     * is returned, and null when a SQLException is thrown.
     */
    protected class SysPresenceTabBack extends AsyncTask<Object, Object, String> {
        /**
         * Each new task starts with res as null, and it is the value returned if nothing assigns
         * it.
         */
        String res = null;

        /**
         * The four lists run in parallel: the same index refers to the same member in each.
         */
        private List<Integer> listId;
        private List<String> listPic, listName, listDesig;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {

            Connection con = connIt.CONN();

            // Each load fills its own lists, so the click handlers that an earlier load set keep
            // reading that load's members until this load replaces them.
            listId = new ArrayList<>();
            listPic = new ArrayList<>();
            listName = new ArrayList<>();
            listDesig = new ArrayList<>();

            try {
                // With no connection, the lists stay empty and onPostExecute skips all view
                // updates.
                if (con == null) {
                    res = "failed";
                }
                else {
                    // Returns at most three active members who have a national designation other
                    // than 0, 16 or 17 and a matching presence row, ordered by the designation's
                    // display order, with ", SYS-National" appended to each designation.
                    String query="SELECT TOP 3 [MemberId]\n" +
                            ",MD.[SysID]\n"+
                            ",MD.FirstName + ' '+ MD.Surname [Name]\n"+
                            ",DM.[Designation]  +', '+ 'SYS-National'   \"DesignationName\"\n"+
                            ",[Mobile1]\n"+
                            ",[PhoneHome]\n"+
                            ",MD.[Email]\n"+
                            ", Convert(varchar(12),DateOfBirth,105) AS DateOfBirth\n"+
                            ",[PhotoPath]\n"+
                            ",[NativePlace]\n"+
                            ", MD.City +', ' +MD.State As Location\n"+
                            ",[Occupation] +', ' + OccupationDesc1 + ' ' + OccupationDesc2 AS Occupation\n"+
                            ",isnull(MD.[IsActive],0) as IsActive\n"+
                            "FROM [MemberDetailsNew] MD\n"+
                            "Inner Join DesignationMaster DM On DM.DesignationID=MD.NationalDesignation AND MD.NationalDesignation <> 0\n"+
                            "Inner Join PresenceMasterNew P ON P.SysId=MD.SysId\n"+

                            "WHERE  MD.IsActive=1 AND MD.NationalDesignation NOT IN(16,17)\n"+
                            "Order by DM.DisplayOrder";

                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    while (rs.next())
                    {
                        // photo paths are stored relative to the site root ("~")
                        // Members without a photo get the placeholder image
                        String strPic = rs.getString("PhotoPath");
                        // wasNull reports on the column read just before it, so it must stay
                        // directly after the PhotoPath read.
                        if (rs.wasNull())
                            strPic = "~/Uploads/Members/NoImageFound.jpg";
                        ListPresenceItemsPOJO pojo = new ListPresenceItemsPOJO(rs.getInt("MemberId"),
                                rs.getString("Name"),
                                rs.getString("DesignationName"),
                                strPic.replace("~","http://www.youthforum.example"));
                        listId.add(pojo.getId());
                        listPic.add(pojo.getProfilePic());
                        listName.add(pojo.getName());
                        listDesig.add(pojo.getDesig());
                    }

                    // Reached only when the query succeeds. If a SQLException is thrown, res
                    // stays null.
                    res = "success";

                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Runs on success, on a SQLException and when the connection is null.
                ConnIt.close(con);
            }

            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // A null result makes this call throw NullPointerException, which the catch below
                // absorbs, so a failed query leaves the views untouched. With fewer than three
                // rows, the first missing index throws IndexOutOfBoundsException, which is also
                // caught. The steps before that point keep their effect, and no click listeners
                // are attached.
                if (result.equals("success")) {

                    // When a URL fails to load, Picasso shows presence_no_image instead.
                    Picasso.with(getContext()).load(listPic.get(0)).error(R.drawable.presence_no_image).into(pic1);
                    Picasso.with(getContext()).load(listPic.get(1)).error(R.drawable.presence_no_image).into(pic2);
                    Picasso.with(getContext()).load(listPic.get(2)).error(R.drawable.presence_no_image).into(pic3);

                    // The photo URL list is logged at error level on every successful load.
                    Log.e("Pic List :", listPic.toString());

                    txtName1.setText(listName.get(0));
                    txtDesig1.setText(listDesig.get(0));

                    txtName2.setText(listName.get(1));
                    txtDesig2.setText(listDesig.get(1));

                    txtName3.setText(listName.get(2));
                    txtDesig3.setText(listDesig.get(2));

                    // The listener reads this task's lists when the card is tapped, not when it is
                    // set, so card 1 always opens index 0 of the load that attached it.
                    lnr1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent i = new Intent(getContext(), PresenceProfile.class);
                            // PresenceProfile receives the id, name, designation and picture under
                            // the keys PROFILE_ID, PROFILE_NAME, PROFILE_DESIG and PROFILE_PIC.
                            i.putExtra("PROFILE_ID", listId.get(0));
                            i.putExtra("PROFILE_NAME", listName.get(0));
                            i.putExtra("PROFILE_DESIG", listDesig.get(0));
                            i.putExtra("PROFILE_PIC", listPic.get(0));
                            getContext().startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));


                        }
                    });

                    // Card 2 does the same as card 1, using index 1.
                    lnr2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent i = new Intent(getContext(), PresenceProfile.class);
                            i.putExtra("PROFILE_ID", listId.get(1));
                            i.putExtra("PROFILE_NAME", listName.get(1));
                            i.putExtra("PROFILE_DESIG", listDesig.get(1));
                            i.putExtra("PROFILE_PIC", listPic.get(1));
                            getContext().startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));

                        }
                    });

                    // Card 3 does the same, using index 2.
                    lnr3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent i = new Intent(getContext(), PresenceProfile.class);
                            i.putExtra("PROFILE_ID", listId.get(2));
                            i.putExtra("PROFILE_NAME", listName.get(2));
                            i.putExtra("PROFILE_DESIG", listDesig.get(2));
                            i.putExtra("PROFILE_PIC", listPic.get(2));
                            getContext().startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        }
                    });

                }

            } catch (Exception e) {

                // This catch also absorbs the null-result and short-list exceptions described
                // above.
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }
}
