/*
 * Fragment that shows a fixed block of text about the youth forum as styled HTML, with a read-more
 * link. newInstance stores only the second argument key, and onCreate copies both keys into
 * mParam1 and mParam2 whenever an arguments bundle exists. So for a fragment built by newInstance,
 * mParam1 is replaced by null, because Bundle.getString returns null for the absent key.
 * onCreateView inflates the layout, renders the HTML into the text view and wires the link to open
 * ReadMoreFromTAB.
 */
package in.co.evdevia.absjsys.TabFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.co.evdevia.absjsys.Activities.ReadMoreFromTAB;
import in.co.evdevia.absjsys.R;

/**
 * Use the {@link SysAboutTab#newInstance} factory method to
 * get the instance of this fragment.
 */

public class SysAboutTab extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These defaults hold only when the fragment has no arguments bundle; otherwise onCreate
     * overwrites both.
     */
    private String mParam1 = "SYS Presence";
    private String mParam2 = "About SYS";

    private TextView txtAboutSys;

    private String strAboutSys;

    /**
     * Only ARG_PARAM2 is written here, so a later onCreate reads ARG_PARAM1 as null.
     */
    public static SysAboutTab newInstance(String param2) {
        SysAboutTab fragment = new SysAboutTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.tab_about_sys, container, false);

        txtAboutSys = (TextView) convertView.findViewById(R.id.txtAboutSys);
        // Html.fromHtml turns the p and br tags into paragraph and line breaks, while the literal
        // newlines are plain whitespace that HTML rendering collapses.
        strAboutSys = "<p>In the Year 1979 Acharya Shri Nanalal Ji MS has given inspiration to built Samta Yuva Sangh at Ajmer (Rajasthan)</p>\n" +
                "\n" +
                "<p>Shri ABSJ Samta Yuwa Sangh, a youth forum of Shri A.B.Sadhumargi Jain Sangh-Bikaner, has been working for the last 36 years. It has presence in 2 Countries, 19 states across India, with more than 175 branches with a strength of more than 15000 youth members.<br />\n" +
                "The Samta Yuwa Sangh is dedicated to Swadhyay, Sewa and Sanskar and committed to spread the thoughts of Acharya Shri Ramlalji M.S. In the recent years, Samta Yuwa Sangh has been working very hard to channelize the youth energy in an organized manner, focused towards its objectives.<br />\n" +
                "Strong religious Faith Guided by Right GURU coupled with Classic Education may create wonders in the society.</p>";

        txtAboutSys.setText(Html.fromHtml(strAboutSys));

        TextView readMore = (TextView) convertView.findViewById(R.id.btnAboutSysReadMore);
        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(getContext(), ReadMoreFromTAB.class);
                // The target activity receives the key READ_THIS with the value About, which tells
                // it which text to show.
                i1.putExtra("READ_THIS", "About");
                // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition when the new
                // activity opens.
                startActivity(i1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        return convertView;
    }
}
