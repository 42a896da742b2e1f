/*
 * Robolectric screen tests: each opens the app, picks one navigation-drawer entry and checks what
 * that screen shows against fixed expected titles, dates and places. The list tests also check
 * newest-first order and the detail screen opened by tapping a row. Some tests rebind a
 * RecyclerView holder to a different position to show that a reused card doesn't keep the images
 * or visibility of its last item. The download tests check that a button starts an ACTION_VIEW
 * intent for the file's URL.
 */
package in.co.evdevia.absjsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import in.co.evdevia.absjsys.Activities.ListToAnnounce;
import in.co.evdevia.absjsys.Activities.ListToEvent;
import in.co.evdevia.absjsys.Activities.ListToSant;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class ScreensTest extends AppTestBase {

    @Test
    public void eventsListNewestFirstAndOpenOne() throws Exception {
        MainActivity main = startApp();
        menu(main, R.id.nav_events);
        assertEquals(Arrays.asList("Sanskar Shivir", "Blood Donation Camp", "Youth Convention"), rows(main, R.id.recycle, R.id.txtTitle));
        // Row 2, the last of the three, is the Youth Convention; its date reads yyyy-MM-dd.
        assertEquals("2026-09-12", text(row(main, R.id.recycle, 2).findViewById(R.id.txtDate)));

        // the convention's card, its second image loaded, recycled for the camp, which has one
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle);
        // The holder at position 2 is the convention's card. A red drawable put into its img2
        // marks that slot, so the rebinding below can show whether it gets cleared.
        RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(2);
        ImageView second = (ImageView) card.itemView.findViewById(R.id.img2);
        second.setImageDrawable(new ColorDrawable(Color.RED));
        // Rebinding the same holder to position 1 (the camp, which has a single image) must empty
        // img2 rather than keep the convention's second picture.
        list.getAdapter().bindViewHolder(card, 1);
        assertNull(second.getDrawable());
        // Binding it back to position 2 restores the convention's content before the click below
        // taps that row.
        list.getAdapter().bindViewHolder(card, 2);

        click(row(main, R.id.recycle, 2).findViewById(R.id.linear));
        ListToEvent event = opened(main, ListToEvent.class);
        assertEquals("Youth Convention", event.getSupportActionBar().getTitle());
        assertEquals("2026-09-12", text(event, R.id.txtEventDate));
        assertEquals("Bikaner", text(event, R.id.txtEventPlace));
        assertEquals("Three days of swadhyay and talks for the youth.", text(event, R.id.txtEventDescr).trim());
        // The flipper holds one child per image of the convention, so two.
        assertEquals(2, ((ViewFlipper) event.findViewById(R.id.flipEventImgs)).getChildCount());
        // The helper must report no open connections once the list and the detail screen have
        // loaded.
        assertEquals(0, openConnections());
    }

    @Test
    public void announcementsListNewestFirstAndOpenOne() {
        MainActivity main = startApp();
        menu(main, R.id.nav_announcements);
        assertEquals(Arrays.asList("Scholarship forms open", "Branch elections"), rows(main, R.id.recycleAnnounce, R.id.txtTitle));

        click(row(main, R.id.recycleAnnounce, 0).findViewById(R.id.linear));
        ListToAnnounce announcement = opened(main, ListToAnnounce.class);
        assertEquals("2026-12-01", text(announcement, R.id.txtAnnounceDate));
        assertEquals("Head office, Bikaner", text(announcement, R.id.txtAnnouncePlace));
        assertEquals("Students may apply until 31 December.", text(announcement, R.id.txtAnnounceDescr).trim());
        // Runs main-thread work posted up to four seconds ahead while the detail screen is still
        // open.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void newsListsOnlyActiveItemsNewestFirst() throws Exception {
        MainActivity main = startApp();
        menu(main, R.id.nav_news);

        assertEquals(Arrays.asList("Seva week results", "New branch at Surat"), rows(main, R.id.recycleNews, R.id.txtTitle));
        assertEquals(0, openConnections());

        // recycled cards: the image slot shows for news with an image, and only for them
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleNews);
        // Position 0 is a news item without an image and position 1 one with an image, as the GONE
        // check below confirms.
        RecyclerView.ViewHolder plain = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder pictured = list.findViewHolderForAdapterPosition(1);
        ImageView plainImage = (ImageView) plain.itemView.findViewById(R.id.img1);
        ImageView picture = (ImageView) pictured.itemView.findViewById(R.id.img1);
        assertEquals(View.GONE, plainImage.getVisibility());
        // A holder whose slot was hidden must show it again when rebound to the pictured item.
        list.getAdapter().bindViewHolder(plain, 1);
        assertEquals(View.VISIBLE, plainImage.getVisibility());

        // The reverse case: the red marker must be cleared and the slot hidden when the pictured
        // card is rebound to the imageless item.
        picture.setImageDrawable(new ColorDrawable(Color.RED));
        list.getAdapter().bindViewHolder(pictured, 0);
        assertEquals(View.GONE, picture.getVisibility());
        assertNull(picture.getDrawable());
    }

    @Test
    public void aDownloadOpensItsFile() {
        MainActivity main = startApp();
        menu(main, R.id.nav_downloads);
        assertEquals(Arrays.asList("Annual Report 2025", "ECS Form", "Membership Form"),
                rows(main, R.id.recycleDownlaods, R.id.txtDloadTitle));

        // Row 1 is the ECS Form, so its button must open the ECS PDF's URL.
        click(row(main, R.id.recycleDownlaods, 1).findViewById(R.id.btnDload));
        assertViewed(main, "http://www.portal.example/Uploads/Downloads/ecs.pdf");
    }

    @Test
    public void donationShowsTheEcsFormAndTheBankDetails() throws Exception {
        MainActivity main = startApp();
        menu(main, R.id.nav_donation);

        assertEquals("ECS Form", text(main, R.id.txtECSTitle));
        assertEquals("2026-05-10", text(main, R.id.txtECSDate));
        assertEquals("Mandate for a monthly donation by ECS.", text(main, R.id.txtECSDesc).trim());
        assertTrue(text(main, R.id.txtBankDetails).contains("IFSC: SBIN0000001"));
        assertEquals(0, openConnections());
        click(main.findViewById(R.id.btnECSDload));
        // The donation screen's own button must lead to the same file as the ECS Form row under
        // Downloads.
        assertViewed(main, "http://www.portal.example/Uploads/Downloads/ecs.pdf");
    }

    @Test
    public void santGroupsOfTheLatestYearAndTheLastLocationOfOne() throws Exception {
        MainActivity main = startApp();
        menu(main, R.id.nav_sant);
        // All four groups of the latest year, in this order.
        assertEquals(Arrays.asList("Bhinasar Group", "Indore Group", "Udaipur Group", "Bikaner Group"), santGroups(main));

        ListToSant sant = openSantGroup(main, 3);
        // Name, date and location are laid out on three lines of a single text view.
        assertEquals("Bikaner Group\nDate : 2026-07-01\nLocation : Bikaner", text(sant, R.id.santProfileDetails));
        assertEquals("Samta Bhawan, Rampuria Street, Bikaner", text(sant, R.id.santPravachanLoc));
        assertEquals("Contact: 9810000001", text(sant, R.id.santContactDetails).trim());
        assertEquals("Gangashahar Road, Bikaner, Rajasthan 334401, India", text(sant, R.id.santLastLoc));
        // This group has a last location, so its card is shown; the filtered test below expects
        // the opposite for Udaipur Group.
        assertEquals(View.VISIBLE, sant.findViewById(R.id.cardSant3).getVisibility());
        assertEquals(0, openConnections());
    }

    @Test
    public void aFilteredSantGroupOpensTheGroupTapped() {
        MainActivity main = startApp();
        // typed before the groups have loaded
        shadowOf(main).clickMenuItem(R.id.nav_sant);
        shadowOf(getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.findSant)).setText("Indore");
        settle();
        assertEquals(Arrays.asList("Indore Group"), santGroups(main));

        ((EditText) main.findViewById(R.id.findSant)).setText("Udai");
        settle();
        assertEquals(Arrays.asList("Udaipur Group"), santGroups(main));

        // Index 0 of the filtered list must open Udaipur Group, not Bhinasar Group, which sits at
        // index 0 of the unfiltered list.
        ListToSant sant = openSantGroup(main, 0);
        assertEquals("Udaipur Group", sant.getSupportActionBar().getTitle());
        assertTrue(text(sant, R.id.santProfileDetails).startsWith("Udaipur Group\n"));
        // a group with no location yet hides its card
        assertEquals(View.GONE, sant.findViewById(R.id.cardSant3).getVisibility());
    }

    /**
     * Takes the next activity started from the given activity and checks that it is an ACTION_VIEW
     * intent for the URL. If nothing was started, Robolectric returns null and this helper fails
     * with a NullPointerException.
     */
    private static void assertViewed(Activity from, String url) {
        Intent view = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }
}
