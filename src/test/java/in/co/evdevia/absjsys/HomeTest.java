/*
 * Starts MainActivity on the database that ConnIt reaches and checks what Home shows from it. That
 * covers sponsors, top members, the latest event and announcement, the tab pages, and the screens
 * its shortcuts and menu open. Several tests change the data with sql, or point ConnIt.URL_SETTING
 * at an unreachable server. They check that Home and its pages still come up, left empty, when a
 * query finds nothing or fails. Each action is followed by settle, so background loads finish
 * before anything is asserted.
 */
package in.co.evdevia.absjsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ViewFlipper;

import in.co.evdevia.absjsys.Activities.PresenceList;
import in.co.evdevia.absjsys.Activities.PresenceProfile;
import in.co.evdevia.absjsys.Activities.ReadMoreFromTAB;
import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.Fragments.DonationFragment;
import in.co.evdevia.absjsys.Fragments.EventsFragment;
import in.co.evdevia.absjsys.Fragments.FragmentDownloads;
import in.co.evdevia.absjsys.Fragments.FragmentNews;
import in.co.evdevia.absjsys.Fragments.SantFragment;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTestBase {

    @Test
    public void startShowsSponsorsAndTheTopThreeMembers() {
        MainActivity main = startApp();

        // The sponsor flipper gets one child per sponsor row loaded.
        assertEquals(3, ((ViewFlipper) main.findViewById(R.id.flipHomeSponsors)).getChildCount());
        assertEquals(Arrays.asList("Rakesh Bothra", "Sunil Mehta", "Anil Sethia"), Arrays.asList(
                text(main, R.id.txtName1), text(main, R.id.txtName2), text(main, R.id.txtName3)));
        assertEquals("President, SYS-National", text(main, R.id.txtDesig1));
    }

    @Test
    public void homeFlipsBannersAndItsShortcutsAndMenuOpenEachScreen() {
        MainActivity main = startApp();
        ViewFlipper banners = (ViewFlipper) main.findViewById(R.id.flipHomeImgs);
        assertEquals(5, banners.getChildCount());
        assertTrue(banners.isFlipping());
        // Nine items, matching the nine cases in MainActivity's onOptionsItemSelected.
        assertEquals(9, ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().size());

        int[] shortcuts = {R.id.goToEvents, R.id.goToNews, R.id.goToDownloads, R.id.goToSant, R.id.goToDonation};
        Class<?>[] screens = {EventsFragment.class, FragmentNews.class, FragmentDownloads.class, SantFragment.class, DonationFragment.class};
        for (int i = 0; i < shortcuts.length; i++) {
            // Home is shown again before each shortcut, because the previous shortcut replaced it
            // and its buttons would not be found.
            menu(main, R.id.nav_home);
            click(main.findViewById(shortcuts[i]));
            // Checks the fragment class now in the frame, not just that a click happened.
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
        }
    }

    @Test
    public void homeShowsTheLatestEventAndAnnouncement() {
        MainActivity main = startApp();

        // The details read as title, then a Date line, then a Location line, joined by newlines.
        assertEquals("Sanskar Shivir\nDate : 2026-11-20\nLocation : Indore", text(main, R.id.txtEventDetails));
        assertEquals("Scholarship forms open\nDate : 2026-12-01\nLocation : Head office, Bikaner",
                text(main, R.id.txtAnnounceDetails));
    }

    @Test
    public void aTopMemberOpensTheirWholeProfile() {
        MainActivity main = startApp();
        // lnr1 is the row of the first of the three top members.
        click(main.findViewById(R.id.lnr1));
        PresenceProfile profile = opened(main, PresenceProfile.class);

        assertEquals("Rakesh Bothra", text(profile, R.id.txtPname));
        assertEquals("President, SYS-National", text(profile, R.id.txtPdesig));
        assertEquals("Business, Textiles wholesale", text(profile, R.id.txtOccup));
        assertEquals("9800000001, 0151-2200001", text(profile, R.id.txtMobile));
        assertEquals("14-03-1978", text(profile, R.id.txtBday));
        assertEquals("Bikaner, Rajasthan", text(profile, R.id.txtHomeAddress));
        assertEquals("rakesh@mail.example", text(profile, R.id.txtEmail));
        assertEquals("Deshnok", text(profile, R.id.txtNativePlace));
    }

    @Test
    public void presenceListShowsEveryActiveMemberAndTheirProfileHidesEmptyRows() throws Exception {
        MainActivity main = startApp();
        click(main.findViewById(R.id.btnSysPresenceReadMore));
        // Read more finishes MainActivity as it opens the list.
        assertTrue(main.isFinishing());
        PresenceList list = opened(main, PresenceList.class);

        // a Patron (designation 16) and an inactive member stay out
        assertEquals(Arrays.asList("Rakesh Bothra", "Sunil Mehta", "Anil Sethia", "Vikas Daga"),
                rows(list, R.id.recyclePresence, R.id.txtName));

        // Row 1 is the second member; rows follow the same order as Home's top three.
        click(row(list, R.id.recyclePresence, 1));
        PresenceProfile profile = opened(list, PresenceProfile.class);
        assertEquals("Service, Chartered Accountant", text(profile, R.id.txtOccup));
        // no native place, but a home phone
        assertEquals("9800000002, 0294-2400002", text(profile, R.id.txtMobile));
        // Rows with no value are hidden with GONE, not left blank.
        assertEquals(View.GONE, profile.findViewById(R.id.lnrNative).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.lnrEmail).getVisibility());

        // android.R.id.home is the Up button, which must start MainActivity. The count that
        // follows checks that the list and profile loads closed their connections.
        menu(list, android.R.id.home);
        Intent up = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(0, openConnections());
    }

    @Test
    public void aTopMemberWithoutAPhotoShowsAndStillOpensWhenAReloadFails() throws Exception {
        // A member without a photo must still show the name.
        sql("update MemberDetailsNew set PhotoPath = null where SysID = 'SYS101'");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = app.get();
        assertEquals("Rakesh Bothra", text(main, R.id.txtName1));

        // the database is out of reach when the tab reloads on the next resume
        System.setProperty(ConnIt.URL_SETTING, "jdbc:jtds:sqlserver://localhost:1/none;loginTimeout=1");
        // Pause then resume makes the tab reload. The failed reload must leave the earlier data in
        // place, so the tap still carries the name.
        app.pause().resume();
        settle();
        click(main.findViewById(R.id.lnr1));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals("Rakesh Bothra", profile.getStringExtra("PROFILE_NAME"));
    }

    @Test
    public void aboutTabReadsMoreFromTheIntroductionPage() {
        MainActivity main = startApp();
        // Tab 1 is About; it is reused below with tab 2, the activity tab.
        ReadMoreFromTAB page = readMore(main, 1, R.id.btnAboutSysReadMore);
        assertTrue(text(main, R.id.txtAboutSys).startsWith("In the Year 1979"));
        // The page's title becomes the action bar title.
        assertEquals("About us", page.getSupportActionBar().getTitle());
        assertEquals("SYS is the youth forum of the Sangh, founded in 1979.\n\nIt works for Swadhyay, Sewa and Sanskar.",
                text(page, R.id.txtGetTEXT).trim());
    }

    @Test
    public void activityTabReadsMoreFromTheActivityPage() {
        ReadMoreFromTAB page = readMore(startApp(), 2, R.id.btnSysActivityReadMore);
        assertEquals("SYS - Activity", page.getSupportActionBar().getTitle());
        assertEquals("Blood donation camps, sanskar shivirs and scholarships, run by every branch.",
                text(page, R.id.txtGetTEXT).trim());
    }

    @Test
    public void readMoreWithoutItsPageOrWithAFailedQueryStaysEmpty() throws Exception {
        // First the page is missing, so the query returns no row. Then the table is renamed, so
        // the query itself fails. In both cases txtGetTEXT must stay empty.
        sql("delete from Page where title = 'SYS - Activity'");
        MainActivity main = startApp();
        assertEquals("", text(readMore(main, 2, R.id.btnSysActivityReadMore), R.id.txtGetTEXT));

        sql("alter table Page rename to PageOld");
        assertEquals("", text(readMore(main, 2, R.id.btnSysActivityReadMore), R.id.txtGetTEXT));
    }

    /** Shows Home's tab {@code tab} and opens the page that its "Read more" button reads. */
    private ReadMoreFromTAB readMore(MainActivity main, int tab, int readMoreButton) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // settle after the tab switch, so the pager builds the tab's view before its button is
        // looked up.
        settle();
        click(main.findViewById(readMoreButton));
        return opened(main, ReadMoreFromTAB.class);
    }

    @Test
    public void withoutTheDatabaseHomeStillStartsEmpty() {
        // Set before start, so every load on Home fails from the first query on.
        System.setProperty(ConnIt.URL_SETTING, "jdbc:jtds:sqlserver://localhost:1/none;loginTimeout=1");
        MainActivity main = startApp();

        // The layout still inflates, while the data-filled views stay empty.
        assertNotNull(main.findViewById(R.id.goToEvents));
        assertEquals(0, ((ViewFlipper) main.findViewById(R.id.flipHomeSponsors)).getChildCount());
        assertEquals("", text(main, R.id.txtName1));
    }
}
