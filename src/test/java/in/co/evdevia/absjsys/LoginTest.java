/*
 * Walks the login flow from MainActivity's menu. A mobile number is checked, and a six-digit OTP
 * is posted as a notification and stored as userpin in UserMobilelogin. Entering that OTP signs in
 * and saves the user to the default SharedPreferences. askOtp leaves main on the OTP page, so
 * signIn only follows it. userpin reads the database directly to compare the stored code before
 * and after sign-in.
 */
package in.co.evdevia.absjsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ViewFlipper;

import in.co.evdevia.absjsys.Connection.ConnIt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Set by askOtp, or in the test itself, and used by signIn, so each test assigns it before any
     * sign-in.
     */
    private MainActivity main;

    @Test
    public void theNotifiedOtpSignsIn() throws Exception {
        String otp = askOtp("9800000001");
        // The notified code must equal the userpin stored for the number.
        assertEquals(otp, String.valueOf(userpin("9800000001")));

        signIn(otp);
        assertEquals("Login success...", ShadowToast.getTextOfLatestToast());
        assertEquals("Rakesh Bothra", preferences().getString("USERNAME", null));
        assertEquals(1, preferences().getInt("USERID", 0));
        // After a successful sign-in the stored userpin is back to 0.
        assertEquals(0, userpin("9800000001"));
        // Sign-in starts MainActivity again and finishes the current one.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aWrongOtpDoesNotSignIn() throws Exception {
        String otp = askOtp("9800000002");

        // An empty code counts as a mismatch too.
        signIn("");
        assertEquals("OTP Not Matched !!!", ShadowToast.getTextOfLatestToast());
        // Picks whichever of two six-digit codes differs from the real one. For example, if the
        // OTP is 123456, 654321 is entered, so the code is always wrong.
        signIn(otp.equals("123456") ? "654321" : "123456");
        assertEquals("OTP Not Matched !!!", ShadowToast.getTextOfLatestToast());
        assertNull(preferences().getString("USERNAME", null));
        // A failed sign-in keeps the activity open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void anEmptyOrUnknownNumberIsRefused() {
        main = startApp();
        menu(main, R.id.nav_login);

        // The empty field is refused before any lookup.
        click(main.findViewById(R.id.btnCheckMobile));
        assertEquals("please enter a Mobile no. !!", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.edtMobile)).setText("9999999999");
        // An unknown number keeps flipLogin on page 0 and posts no notification.
        click(main.findViewById(R.id.btnCheckMobile));
        assertEquals("Authentication failed !!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewFlipper) main.findViewById(R.id.flipLogin)).getDisplayedChild());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    /** Asks for an OTP for the mobile number and returns the one the notification carries. */
    private String askOtp(String mobile) {
        main = startApp();
        menu(main, R.id.nav_login);
        ((EditText) main.findViewById(R.id.edtMobile)).setText(mobile);
        click(main.findViewById(R.id.btnCheckMobile));

        // Child 1 of flipLogin is the OTP entry page.
        assertEquals(1, ((ViewFlipper) main.findViewById(R.id.flipLogin)).getDisplayedChild());
        Notification notification = shadowOf(notifications()).getNotification(0);
        assertEquals("Verification OTP", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // matches() needs the whole text to be the sentence with exactly six digits, and group(1)
        // returns just the code.
        Matcher otp = Pattern.compile("Your OTP for verification is : (\\d{6})")
                .matcher(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(otp.matches());
        return otp.group(1);
    }

    private void signIn(String otp) {
        ((EditText) main.findViewById(R.id.edtOTP)).setText(otp);
        click(main.findViewById(R.id.btnSignin));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static int userpin(String mobile) throws Exception {
        // try-with-resources closes the statement and the connection after the read.
        try (Connection con = new ConnIt().CONN();
             PreparedStatement stmt = con.prepareStatement("select userpin from UserMobilelogin where mobileno = ?")) {
            stmt.setString(1, mobile);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }
}
