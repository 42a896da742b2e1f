/*
 * Signs a user in with a mobile number and a six-digit code. A code is generated once when the
 * view is created. Checking the number looks it up, writes the code into that user's row and shows
 * it in a local notification before flipping to the code page. Signing in queries for the typed
 * code and number, compares the stored pin with the generated code, saves the user name and id in
 * default shared preferences, clears the pin and opens MainActivity. Both tasks read Mobile and
 * the codes from fragment fields set on the UI thread.
 */
package in.co.evdevia.absjsys.Fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.MainActivity;
import in.co.evdevia.absjsys.R;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LoginFragment extends Fragment {

    private View v;

    protected EditText edtMobile, edtOTP;
    /**
     * RAND is the code issued for this view: nextInt(900000) yields 0 to 899999, so RAND falls
     * between 100000 and 999999. OTP is the code the user typed, and USERPIN is the value read
     * back from the database.
     */
    protected int RAND, USERID, USERPIN, OTP;
    protected String Mobile, USERNAME;
    protected Button btnCheckMobile, btnSignin;
    protected ViewFlipper flipLogin;
    /**
     * Receives the number as stored in the matched row.
     */
    String mobile;

    protected ConnIt connIt;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_login, container, false);

        connIt = new ConnIt();

        flipLogin = (ViewFlipper) v.findViewById(R.id.flipLogin);

        edtMobile = (EditText) v.findViewById(R.id.edtMobile);
        edtOTP = (EditText) v.findViewById(R.id.edtOTP);

        // Six-digit one-time password
        RAND = 100000 + new SecureRandom().nextInt(900000);

        btnCheckMobile = (Button) v.findViewById(R.id.btnCheckMobile);
        btnSignin = (Button) v.findViewById(R.id.btnSignin);

        btnCheckMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed and kept in a field because MobileCheckBack and CheckOTPBack both read
                // it on their background threads.
                Mobile = edtMobile.getText().toString().trim();
                if (TextUtils.isEmpty(Mobile)){
                    Toast.makeText(getContext(), "please enter a Mobile no. !!", Toast.LENGTH_SHORT).show();
                }else{
                    MobileCheckBack mobileCheckBack = new MobileCheckBack();
                    mobileCheckBack.execute("");
                }
            }
        });

        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty or non-numeric input, or a value beyond int range, shows the mismatch
                    // toast and returns without starting a query.
                    OTP = Integer.parseInt(edtOTP.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "OTP Not Matched !!!", Toast.LENGTH_LONG).show();
                    return;
                }
                CheckOTPBack checkOTPBack = new CheckOTPBack();
                checkOTPBack.execute("");
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle("");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Looks up the number and, when at least one row matches, stores RAND as that number's pin.
     * res is "success" or "failed", or null if an SQLException occurs.
     */
    private class MobileCheckBack extends AsyncTask<Object, Object, String>{
        String res = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            Connection con = connIt.CONN();
            try {
                if(con==null){
                    res = "failed";
                }else{
                    Log.e("Mobile from EDT : ", Mobile);
                    String query = "select * from UserMobilelogin where mobileno = ?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, Mobile);
                    ResultSet rs = stmt.executeQuery();
                    // The do-while keeps the row the if has already fetched. With duplicate rows
                    // for one number, the last row's values win, and the update below sets the pin
                    // on all of them.
                    if (rs.next()){
                        do {
                            USERID = rs.getInt("usermobileid");
                            USERNAME = rs.getString("username");
                            mobile = rs.getString("mobileno");
                        } while(rs.next());
                        String query_updt = "update UserMobilelogin set userpin = ? where mobileno = ?";
                        PreparedStatement updtStmt = con.prepareStatement(query_updt);
                        updtStmt.setInt(1, RAND);
                        updtStmt.setString(2, Mobile);
                        updtStmt.executeUpdate();
                        res = "success";
                    }else{
                        res = "failed";
                    }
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
                // A null result throws on equals and lands in the catch, which shows the shorter
                // failure toast.
                if (result.equals("success")){
                    NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(getActivity())
                            .setSmallIcon(R.drawable.ic_infom)
                            .setContentTitle("Verification OTP")
                            .setContentText("Your OTP for verification is : " + RAND)
                            .setWhen(0);
                    NotificationManager mgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notification id 0 replaces any earlier notification with that id. RAND is
                    // not regenerated, so checking the number again shows the same code.
                    mgr.notify(0,builder.build());
                    // Advances the flipper from the number page to the code page.
                    flipLogin.showNext();
                } else if(result.equals("failed")){
                    Toast.makeText(getActivity(), "Authentication failed !!!", Toast.LENGTH_LONG).show();
                }

            }catch (Exception e){
                Toast.makeText(getActivity(), "Authentication failed !!", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Verifies the typed code for the entered number. Only "success" leads anywhere. A null
     * result, from no matching row or an SQLException, makes onPostExecute's equals throw and show
     * the mismatch toast. The "OTP not matched !!" text leaves the screen as it is.
     */
    private class CheckOTPBack extends AsyncTask<Object, Object, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            String res = null;
            Connection con = connIt.CONN();
            try {
                if(con==null){
                    res = "failed";
                }else{
                    // The query already matches on pin and number, so a row comes back only when
                    // the typed code equals the stored pin. The RAND check below also requires it
                    // to be the code issued by this view.
                    String query = "Select * from UserMobilelogin where userpin = ? and mobileno = ?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setInt(1, OTP);
                    stmt.setString(2, Mobile);
                    ResultSet rs = stmt.executeQuery();

                    String updt_query = "update UserMobilelogin set userpin = 0 where mobileno = ?";

                    while (rs.next()){
                        USERID = rs.getInt("usermobileid");
                        USERNAME = rs.getString("username");
                        USERPIN = rs.getInt("userpin");

                        if (USERPIN != RAND){
                            res = "OTP not matched !!";
                        }else{
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                SharedPreferences.Editor edt = prefs.edit();
                                edt.putString("USERNAME", USERNAME);
                                edt.putInt("USERID", USERID);
                                // apply updates the in-memory preferences at once and writes to
                                // disk asynchronously, so the same process sees the user name and
                                // id immediately.
                                edt.apply();
                                // Invalidate the used OTP
                                PreparedStatement updtStmt = con.prepareStatement(updt_query);
                                updtStmt.setString(1, Mobile);
                                updtStmt.executeUpdate();

                                res = "success";
                        }
                    }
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
                if(result.equals("success")) {
                    Toast.makeText(getActivity(), "Login success...", Toast.LENGTH_SHORT).show();
                    // The activity is finished after MainActivity starts, so Back does not return
                    // to the login screen; the no-animation flag suppresses the transition.
                    startActivity(new Intent(getActivity(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                    getActivity().finish();
                }
            }catch (Exception e){
                Toast.makeText(getActivity(), "OTP Not Matched !!!", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
