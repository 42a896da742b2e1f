package in.co.evdevia.absjsys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.co.evdevia.absjsys.Activities.ListToSant;
import in.co.evdevia.absjsys.Connection.ConnIt;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.GeocoderStandIn;
import standin.SqlServerStandIn;
import standin.StartApp;

/** Runs the app as its users do, each test on a fresh stand-in database. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected PausedExecutorService background;

    @Before
    public void useStandIns() throws Exception {
        SqlServerStandIn.use("test" + System.nanoTime());
        GeocoderStandIn.start();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void forgetPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (picasso != null)
            picasso.shutdown();
    }

    /** Lets the background tasks, filters and the main thread run until the screen is settled. */
    protected void settle() {
        for (int round = 0; round < 4; round++)
            StartApp.letRun(background);
    }

    protected MainActivity startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    protected void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        settle();
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    /** Opens the activity that {@code from} started last, with the intent that the app built. */
    protected <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of view {@code id} in each row that the list shows. */
    protected static List<String> rows(Activity activity, int listId, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(text(list.getChildAt(i).findViewById(id)));
        return texts;
    }

    protected static List<String> santGroups(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listViewSant);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(text(list.getChildAt(i)));
        return names;
    }

    /** Taps the sant group at {@code position} of the list that MainActivity shows. */
    protected ListToSant openSantGroup(MainActivity main, int position) {
        shadowOf((ListView) main.findViewById(R.id.listViewSant)).performItemClick(position);
        return opened(main, ListToSant.class);
    }

    protected static View row(Activity activity, int listId, int position) {
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs a statement on the stand-in database, as the forum's staff would on theirs. */
    protected static void sql(String statement) throws Exception {
        try (Connection con = new ConnIt().CONN()) {
            con.createStatement().execute(statement);
        }
    }

    /** How many connections to the stand-in database are open, besides the one that asks. */
    protected static int openConnections() throws Exception {
        try (Connection con = new ConnIt().CONN();
             ResultSet rs = con.createStatement().executeQuery("select count(*) from INFORMATION_SCHEMA.SESSIONS")) {
            rs.next();
            return rs.getInt(1) - 1;
        }
    }
}
