/*
 * Hosts every screen in one frame. onCreate makes the toolbar the action bar and places
 * HomeFragment there only on a fresh start. Each menu item swaps a new fragment into
 * R.id.content_frame through showFragment, except the location item, which starts AddSant as its
 * own activity. Ids not handled here go to the superclass.
 */
package in.co.evdevia.absjsys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import in.co.evdevia.absjsys.Activities.AddSant;
import in.co.evdevia.absjsys.Fragments.AnnounceFragment;
import in.co.evdevia.absjsys.Fragments.DonationFragment;
import in.co.evdevia.absjsys.Fragments.EventsFragment;
import in.co.evdevia.absjsys.Fragments.FragmentDownloads;
import in.co.evdevia.absjsys.Fragments.FragmentNews;
import in.co.evdevia.absjsys.Fragments.HomeFragment;
import in.co.evdevia.absjsys.Fragments.LoginFragment;
import in.co.evdevia.absjsys.Fragments.SantFragment;

/**
 * The launcher: shows HomeFragment in R.id.content_frame, and a menu that opens every screen,
 * each fragment into the same frame.
 */
public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // On recreation the fragment manager restores the fragment that was shown. Adding Home
        // here as well would replace the restored screen.
        if (savedInstanceState == null)
            showFragment(new HomeFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case builds a new fragment instance, so a screen starts afresh on every visit
        // instead of keeping its earlier state.
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(new HomeFragment());
                return true;
            case R.id.nav_events:
                showFragment(new EventsFragment());
                return true;
            case R.id.nav_announcements:
                showFragment(new AnnounceFragment());
                return true;
            case R.id.nav_news:
                showFragment(new FragmentNews());
                return true;
            case R.id.nav_downloads:
                showFragment(new FragmentDownloads());
                return true;
            case R.id.nav_sant:
                showFragment(new SantFragment());
                return true;
            case R.id.nav_donation:
                showFragment(new DonationFragment());
                return true;
            case R.id.nav_login:
                showFragment(new LoginFragment());
                return true;
            case R.id.nav_update_location:
                // AddSant opens over this activity, and the frame keeps whatever fragment it held.
                startActivity(new Intent(this, AddSant.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes the frame's current fragment, and no back-stack entry is added, so Back
        // does not return to the previous screen. commit runs the transaction on a later
        // main-thread pass, not at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
