/*
 * Builds the home screen: a three-page tab pager, five shortcut tiles that swap the activity's
 * content frame for another section, and two image flippers plus event and announcement text
 * filled from the database. onCreateView binds the views, wires the tiles, then starts
 * FetchHomeBack. That task reads the newest event, the newest announcement and all sponsor posters
 * on a background thread, into fields shared with the fragment. Its onPostExecute then writes them
 * into the views on the UI thread. The views must be bound before the task starts, because
 * onPostExecute uses them directly.
 */
package in.co.evdevia.absjsys.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.squareup.picasso.Picasso;

import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.R;
import in.co.evdevia.absjsys.TabFragments.SysAboutTab;
import in.co.evdevia.absjsys.TabFragments.SysActivityTab;
import in.co.evdevia.absjsys.TabFragments.SysPresenceTab;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private View v;
    protected ViewFlipper flipHomeImgs, flipHomeSponsors;
    protected ConnIt connIt;
    /**
     * Image addresses for the two flippers. FetchHomeBack.doInBackground creates and fills both
     * lists only after a connection is obtained, so they stay null when the connection fails, and
     * only its onPostExecute reads them.
     */
    protected List<String> listURLS,listSponsors;
    protected TextView txthomeWelcome,txtEventDetails,txtAnnounceDetails;
    protected LinearLayout goToEvents,goToNews,goToDownloads,goToSant,goToDonation;
    /**
     * Set by the sponsor query to the number of columns in that result, not the number of sponsor
     * rows.
     */
    protected int count;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TabPagerAdapter tabPagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home, container, false);

        mViewPager = (ViewPager) v.findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) v.findViewById(R.id.tab_layout);

        goToEvents = (LinearLayout) v.findViewById(R.id.goToEvents);
        goToNews = (LinearLayout) v.findViewById(R.id.goToNews);
        goToDownloads = (LinearLayout) v.findViewById(R.id.goToDownloads);
        goToSant = (LinearLayout) v.findViewById(R.id.goToSant);
        goToDonation = (LinearLayout) v.findViewById(R.id.goToDonation);

        connIt = new ConnIt();

        // The child fragment manager is used because the tab pages are nested inside this fragment
        // rather than owned by the activity.
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(tabPagerAdapter);

        mTabLayout.setTabsFromPagerAdapter(tabPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle values and keeps
        // tab selection and page swipes in step with each other.
        mTabLayout.setupWithViewPager(mViewPager);

        // Each tile replaces whatever sits in the activity's content_frame with a fresh section
        // fragment. No transaction is added to the back stack, so Back does not return here
        // through it.
        goToEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsFragment eventsFragment = new EventsFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, eventsFragment).commit();
            }
        });

        goToNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNews fragmentNews = new FragmentNews();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentNews).commit();
            }
        });

        goToDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentDownloads fragmentDownloads = new FragmentDownloads();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragmentDownloads).commit();
            }
        });

        goToSant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SantFragment santFragment = new SantFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, santFragment).commit();
            }
        });
        goToDonation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DonationFragment donationFragment = new DonationFragment();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, donationFragment).commit();
            }
        });

        // The flippers and detail text views are bound before the fetch starts, because
        // onPostExecute writes into them without null checks.
        flipHomeImgs = (ViewFlipper) v.findViewById(R.id.flipHomeImgs);
        flipHomeSponsors = (ViewFlipper) v.findViewById(R.id.flipHomeSponsors);
        txtEventDetails = (TextView) v.findViewById(R.id.txtEventDetails);
        txtAnnounceDetails = (TextView) v.findViewById(R.id.txtAnnounceDetails);

        // An AsyncTask can run only once, so each onCreateView creates a new task; doInBackground
        // ignores the empty string argument.
        FetchHomeBack fetchHomeBack = new FetchHomeBack();
        fetchHomeBack.execute("");

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle("Home");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Background loader for the home content. Its own fields carry the event and announcement text
     * from doInBackground to onPostExecute. res is "failed" when no connection is obtained,
     * "success" only after all three queries finish, and stays null when an SQLException occurs.
     */
    protected class FetchHomeBack extends AsyncTask<Object, Object, String>{
        String res = null;
        int EVENT_ID,ANNOUNCE_ID;
        String EVENT_DETAILS,ANNOUNCE_DETAILS;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            Connection con = connIt.CONN();
            try{
                if(con==null){
                    res = "failed";
                }else{
                    // The banner list is fixed: five addresses are added in order, and the flipper
                    // shows them in that order.
                    listURLS = new ArrayList<String>();

                    listURLS.add("http://www.community-portal.example/app_themes/images/banner1.jpg");
                    listURLS.add("http://www.community-portal.example/app_themes/images/banner2.jpg");
                    listURLS.add("http://www.community-portal.example/app_themes/images/banner3.jpg");
                    listURLS.add("http://www.community-portal.example/app_themes/images/banner4.jpg");
                    listURLS.add("http://www.community-portal.example/app_themes/images/banner5.jpg");

                    // TOP 1 with a descending id selects only the newest event, so the loop below
                    // runs at most once. With no rows, EVENT_DETAILS stays null.
                    String EventQuery = "select TOP 1 * from EventPublish order by EventId desc";
                    Statement stmt = con.createStatement();
                    ResultSet rsEvent = stmt.executeQuery(EventQuery);

                    while (rsEvent.next()){
                        EVENT_ID = rsEvent.getInt("EventId");
                        EVENT_DETAILS = rsEvent.getString("Title");
                        // The details are built as three lines: the title, then "Date : " with the
                        // SQL date, then "Location : " with the place.
                        EVENT_DETAILS = EVENT_DETAILS + "\nDate : " +rsEvent.getDate("EventDate");
                        EVENT_DETAILS = EVENT_DETAILS + "\nLocation : " +rsEvent.getString("Place");
                    }

                    String AnnounceQuery = "select TOP 1 * from AnnouncementsPublish order by AnnouncementsId desc";
                    // Reusing the same Statement closes the event ResultSet under JDBC rules,
                    // which is why the event loop has to finish before this query runs.
                    ResultSet rsAnnounce = stmt.executeQuery(AnnounceQuery);

                    while (rsAnnounce.next()){
                        ANNOUNCE_ID = rsAnnounce.getInt("AnnouncementsId");
                        ANNOUNCE_DETAILS = rsAnnounce.getString("Title");
                        ANNOUNCE_DETAILS = ANNOUNCE_DETAILS + "\nDate : " +rsAnnounce.getDate("AnnouncementsDate");
                        ANNOUNCE_DETAILS = ANNOUNCE_DETAILS + "\nLocation : " +rsAnnounce.getString("Place");
                    }

                    String Sponsor_query = "SELECT * FROM Sponsored order by SponsoredID desc";
                    ResultSet rsSponsor = stmt.executeQuery(Sponsor_query);
                    count = rsSponsor.getMetaData().getColumnCount();
                    listSponsors = new ArrayList<String>();
                    // Poster paths are stored site-relative with a leading "~"
                    while (rsSponsor.next()) {
                        // String.replace swaps every "~", so a path such as ~/img/a.jpg becomes
                        // the site root followed by /img/a.jpg.
                        listSponsors.add(rsSponsor.getString("PosterPath").replace("~", "http://www.community-portal.example"));
                    }

                    res = "success";
                }
            } catch (SQLException e) {
                // On SQLException, res keeps whatever it held before, null unless already set, and
                // finally still closes the connection.
                e.printStackTrace();
            } finally {
                ConnIt.close(con);
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread. A null result makes equals throw, and the catch below
            // swallows it, so an errored fetch leaves the views unfilled.
            try {
                if (result.equals("success")){
                    Log.e("EVENT_ID", String.valueOf(EVENT_ID));
                    Log.e("ANNOUNCE_ID", String.valueOf(ANNOUNCE_ID));
                    txtEventDetails.setText(EVENT_DETAILS);
                    txtAnnounceDetails.setText(ANNOUNCE_DETAILS);

                    // Picasso loads asynchronously, so each ImageView is added to the flipper
                    // straight away and its picture appears when the download completes.
                    for (int u=0; u < listURLS.size(); u++){
                        ImageView img = new ImageView(getContext());
                        Picasso.with(getContext())
                                .load(listURLS.get(u))
                                .into(img);
                        if(img.getParent()!=null){
                            ((ViewGroup) img.getParent()).removeView(img);
                        }
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        flipHomeImgs.addView(img);
                    }
                    // Flipping starts only after all banners are added. Any exception in this loop
                    // also skips the sponsor flipper below.
                    flipHomeImgs.startFlipping();

                    Log.e("SPONSORS LIST :",listSponsors.toString());
                    // Sponsor posters are added newest first, following the query's descending
                    // SponsoredID order.
                    for (int s = 0; s < listSponsors.size(); s++){
                        ImageView img = new ImageView(getContext());
                        Picasso.with(getContext())
                                .load(listSponsors.get(s))
                                .into(img);
                        if(img.getParent()!=null){
                            ((ViewGroup) img.getParent()).removeView(img);
                        }
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        flipHomeSponsors.addView(img);
                    }
                    flipHomeSponsors.startFlipping();
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Supplies the three tab pages. FragmentStatePagerAdapter may destroy off-screen pages and
     * calls getItem again to recreate them, which is why each call returns a new instance.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter{

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
           // Positions run from 0 to 2 because getCount returns 3; the trailing null is reached
           // only outside that range.
           switch (position){
               case 0:
                   SysPresenceTab tab0 = new SysPresenceTab();
                   return tab0;
               case 1:
                   SysAboutTab tab1 = new SysAboutTab();
                   return tab1;
               case 2:
                   SysActivityTab tab2 = new SysActivityTab();
                   return tab2;
           }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    // The embedded newline splits each tab label over two lines.
                    return "SYS\nPresence";
                case 1:
                    return "About\nSYS";
                case 2:
                    return "SYS\nActivity";
            }
            return null;
        }
    }
}
