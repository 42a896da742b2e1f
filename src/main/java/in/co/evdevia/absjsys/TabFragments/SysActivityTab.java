/*
 * Inflates Home's activity tab and makes its "Read more" text open ReadMoreFromTAB.
 */
package in.co.evdevia.absjsys.TabFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.co.evdevia.absjsys.Activities.ReadMoreFromTAB;
import in.co.evdevia.absjsys.R;

/**
 * Home's third tab: a line on SYS's activities and a "Read more" that opens the page
 * 'SYS - Activity'.
 */
public class SysActivityTab extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the hosting container adds the returned view itself.
        View convertView = inflater.inflate(R.layout.tab_sys_activity, container, false);

        TextView readMore = (TextView) convertView.findViewById(R.id.btnSysActivityReadMore);
        readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(getContext(), ReadMoreFromTAB.class);
                // The READ_THIS extra selects the page that ReadMoreFromTAB loads. HomeTest
                // expects "Activity" to show the page titled 'SYS - Activity'.
                i1.putExtra("READ_THIS", "Activity");
                // The no-animation flag makes the page appear without a transition.
                startActivity(i1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

        return convertView;
    }
}
