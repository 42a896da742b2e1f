/*
 * Drives the AddSant screen from MainActivity's menu, with Robolectric shadows supplying a GPS fix
 * and permission, then reads back the SantSatiyajiTweet row that Update wrote. openAddSant sets up
 * the fix before the screen opens, and lastTweet queries the newest row for a group id. The tests
 * cover picking a group from the spinner, by typing, and from a filtered list. They also cover
 * refusing to save with no provider on, and leaving no connection open when the screen is created.
 */
package in.co.evdevia.absjsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import in.co.evdevia.absjsys.Activities.AddSant;
import in.co.evdevia.absjsys.Activities.ListToSant;
import in.co.evdevia.absjsys.Connection.ConnIt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddSantTest extends AppTestBase {

    /**
     * SantSatiyajiID values that lastTweet filters on; spinner and list positions are a separate
     * numbering.
     */
    private static final int BIKANER_GROUP = 2, UDAIPUR_GROUP = 3, BHINASAR_GROUP = 6;

    @Test
    public void theLocationFoundIsSavedAndShownAsTheGroupsLastLocation() throws Exception {
        // The USERID stored here is what the saved row records as CreateBy. Tests that store none
        // expect 0, as in "...; 0".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("USERID", 1).apply();
        MainActivity main = startApp();
        AddSant add = openAddSant(main, 24.58, 73.71);
        Spinner groups = (Spinner) add.findViewById(R.id.spinSant);
        assertEquals(4, groups.getCount());
        // The selection only takes effect after settle lets the main thread run.
        groups.setSelection(2);
        settle();
        assertEquals("Udaipur Group", groups.getSelectedItem());

        // Reads the fix at 24.58,73.71 and turns it into the address shown, through the geocoder
        // started in AppTestBase.
        click(add.findViewById(R.id.btnGetLoc));
        assertEquals("Hiran Magri, Udaipur, Rajasthan 313002, India", text(add, R.id.txtAddress));
        click(add.findViewById(R.id.btnUpdate));
        assertEquals("Location Updated...", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // lastTweet joins Location as "lat,long", TweetText as the address and CreateBy as the
        // user id.
        assertEquals("24.58,73.71; Hiran Magri, Udaipur, Rajasthan 313002, India; 1", lastTweet(UDAIPUR_GROUP));

        // Update finishes AddSant and starts MainActivity, whose sant list then shows the group's
        // new last location.
        MainActivity back = opened(add, MainActivity.class);
        menu(back, R.id.nav_sant);
        // List position 2 is the same group as spinner position 2.
        ListToSant sant = openSantGroup(back, 2);
        assertEquals("Hiran Magri, Udaipur, Rajasthan 313002, India", text(sant, R.id.santLastLoc));
    }

    @Test
    public void aTypedInGroupIsTheGroupSaved() throws Exception {
        AddSant add = openAddSant(startApp(), 28.02, 73.31);
        ((EditText) add.findViewById(R.id.checkSant)).setText("Bi");
        // Typing into checkSant filters the spinner, and "Bi" leaves Bikaner Group selected
        // without any tap.
        settle();
        assertEquals("Bikaner Group", ((Spinner) add.findViewById(R.id.spinSant)).getSelectedItem());

        saveLocation(add);
        assertEquals("28.02,73.31; Station Road, Bikaner, Rajasthan 334001, India; 0", lastTweet(BIKANER_GROUP));
    }

    @Test
    public void aGroupPickedFromAFilteredListIsTheGroupSaved() throws Exception {
        AddSant add = openAddSant(startApp(), 28.02, 73.31);
        ((EditText) add.findViewById(R.id.checkSant)).setText("B");
        settle();
        Spinner groups = (Spinner) add.findViewById(R.id.spinSant);
        assertEquals(2, groups.getCount());
        groups.setSelection(1);
        settle();
        assertEquals("Bikaner Group", groups.getSelectedItem());

        saveLocation(add);
        assertEquals("28.02,73.31; Station Road, Bikaner, Rajasthan 334001, India; 0", lastTweet(BIKANER_GROUP));
    }

    @Test
    public void withNoProviderOnTheSettingsAreOfferedAndNothingIsSaved() throws Exception {
        MainActivity main = startApp();
        AddSant add = openAddSant(main, 24.58, 73.71);
        LocationManager locations = (LocationManager) add.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are turned off after the screen opens, so canGetLocation returns false
        // when the button is pressed.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        click(add.findViewById(R.id.btnGetLoc));
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        click(settings.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button must start the system location settings from the activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(add).getNextStartedActivity().getAction());

        // With no fix the address stays empty, Update refuses to save, and no row exists for the
        // group.
        assertEquals("", text(add, R.id.txtAddress));
        click(add.findViewById(R.id.btnUpdate));
        assertEquals("Location not found !!!", ShadowToast.getTextOfLatestToast());
        assertNull(lastTweet(BHINASAR_GROUP));
    }

    @Test
    public void openingTheScreenConnectsOnlyOffTheMainThread() throws Exception {
        MainActivity main = startApp();
        menu(main, R.id.nav_update_location);
        // There is no settle here, so background tasks have not run. Any connection that creation
        // opened on the main thread and left open would still show in the count.
        Robolectric.buildActivity(AddSant.class, shadowOf(main).getNextStartedActivity()).setup();
        assertEquals(0, openConnections());
    }

    /** Opens "Update Satiyaji Location" from the menu, on a device at the position given. */
    private AddSant openAddSant(MainActivity main, double latitude, double longitude) {
        // Granting fine permission lets GpsTracker's permission check pass, so it reads this
        // shadowed fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Stamping the fix with the current time makes it newer than any other fix that
        // canGetLocation compares it with.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        menu(main, R.id.nav_update_location);
        return opened(main, AddSant.class);
    }

    private void saveLocation(AddSant add) {
        click(add.findViewById(R.id.btnGetLoc));
        click(add.findViewById(R.id.btnUpdate));
        assertEquals("Location Updated...", ShadowToast.getTextOfLatestToast());
    }

    /** The group's newest SantSatiyajiTweet row as "location; address; user", or null. */
    private static String lastTweet(int groupId) throws Exception {
        // try-with-resources closes both the statement and the connection, so this query leaves
        // nothing for openConnections to count.
        try (Connection con = new ConnIt().CONN();
             PreparedStatement stmt = con.prepareStatement("select TOP 1 Location, TweetText, CreateBy from SantSatiyajiTweet"
                     + " where SantSatiyajiID = ? order by SantSatiyajiTweetID desc")) {
            stmt.setInt(1, groupId);
            ResultSet rs = stmt.executeQuery();
            // Only the row with the highest SantSatiyajiTweetID is read, which is the last one
            // inserted.
            return rs.next() ? rs.getString(1) + "; " + rs.getString(2) + "; " + rs.getInt(3) : null;
        }
    }
}
