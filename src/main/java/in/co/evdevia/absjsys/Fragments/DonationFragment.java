/*
 * Shows the ECS form entry and the bank details for donations. Each onResume starts a background
 * task. The task reads the form's title, date, description and download link from one table and
 * the bank text from another, and stores them in fields. onPostExecute then copies these into the
 * text views found in onCreateView and makes the download button open the link. Since onResume
 * follows onCreateView, the views exist before the results arrive.
 */
package in.co.evdevia.absjsys.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import in.co.evdevia.absjsys.Connection.ConnIt;
import in.co.evdevia.absjsys.R;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DonationFragment extends Fragment {
    private View v;
    protected TextView txtECSTitle, txtECSDate, txtECSDesc, txtBankDetails;
    protected ImageButton btnECSDload;
    protected String strECSTitle, strECSDesc, strECSDloadLink, strBankDetails;
    /**
     * A java.sql.Date, shown in yyyy-mm-dd form through toString.
     */
    protected Date strECSDate;
    protected ConnIt connIt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_donation, container, false);
        connIt =  new ConnIt();

        txtECSTitle = (TextView) v.findViewById(R.id.txtECSTitle);
        btnECSDload = (ImageButton) v.findViewById(R.id.btnECSDload);
        txtECSDate = (TextView) v.findViewById(R.id.txtECSDate);
        txtECSDesc = (TextView) v.findViewById(R.id.txtECSDesc);
        txtBankDetails = (TextView) v.findViewById(R.id.txtBankDetails);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle("");
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
            /* *********************************** AsyncTask to get Donation details from Server ************************************ */
        DonationBack donationBack = new DonationBack();
        // Runs on every resume, so coming back to the screen fetches the data again and refreshes
        // the views.
        donationBack.execute("");

        super.onResume();
    }

    protected class DonationBack extends AsyncTask<Object, Object, String> {
        String res = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            Connection con = connIt.CONN();
            try {
                if (con == null) {
                    res = "failed";
                } else {

                    // Both queries match an exact title. If several rows match, the loops keep the
                    // last row's values. If none match, the fields keep whatever they held before,
                    // which is null on the first run.
                    String query = "Select * from DownloadPublish where Title='ECS Form'";
                    String bankQuery = "Select * from Page where title='Donation'";

                    // One Statement serves both queries. Under JDBC, executing the second query
                    // closes the first ResultSet, so rs must be read to the end before bankQuery
                    // runs.
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    while (rs.next()) {
                        strECSTitle = rs.getString("Title");
                        // Every "~" is replaced with the portal base address. A stored path
                        // "~/files/ecs.pdf" becomes the base followed by "/files/ecs.pdf".
                        strECSDloadLink = rs.getString("FileUploadPath").replace("~", "http://www.portal.example");
                        strECSDate = rs.getDate("PublishedDate");
                        strECSDesc = rs.getString("Description");
                    }

                    ResultSet rs1 = stmt.executeQuery(bankQuery);
                    while (rs1.next()) {
                        strBankDetails = rs1.getString("description");
                    }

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
                // Any exception in this block is caught and dropped without a log. This includes a
                // null result or a null field. Views set before the exception keep their new text.
                if (result.equals("success")) {
                    txtECSTitle.setText(strECSTitle);
                    txtECSDate.setText(strECSDate.toString().trim());
                    txtECSDesc.setText(Html.fromHtml(strECSDesc));

                    btnECSDload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_VIEW hands the URL to whichever installed app handles viewing
                            // it.
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(strECSDloadLink)));
                        }
                    });

                    // Renders the stored HTML bank description as styled text.
                    txtBankDetails.setText(Html.fromHtml(strBankDetails));

                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }
    }
}
