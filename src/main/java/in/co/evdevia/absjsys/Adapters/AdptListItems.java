/*
 * One adapter serves three card lists, picked by the actName string: "EVENTS_LIST" loads up to
 * five images, "NEWS_LIST" shows only the first one, and "ANNOUNCEMENTS_LIST" hides all five. Text
 * comes from listItemsPOJOs and images from itemsImagesPOJOs at the same position, so the image
 * list must have at least as many entries as the item list. Tapping an event or announcement
 * stores its title and id in the default SharedPreferences and opens ListToEvent or
 * ListToAnnounce. News cards, and cards under any other actName, ignore taps.
 */
package in.co.evdevia.absjsys.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.co.evdevia.absjsys.Activities.ListToAnnounce;
import in.co.evdevia.absjsys.Activities.ListToEvent;
import in.co.evdevia.absjsys.POJOs.ItemsImagesPOJO;
import in.co.evdevia.absjsys.POJOs.ListItemsPOJO;
import in.co.evdevia.absjsys.R;

import java.util.List;

public class AdptListItems extends RecyclerView.Adapter<AdptListItems.LIViewHolder> {

    private List<ListItemsPOJO> listItemsPOJOs;
    private List<ItemsImagesPOJO> itemsImagesPOJOs;
    private Context context;
    /**
     * Fixed for the adapter's life, so every card of one adapter goes through the same branch
     * below and the three modes never mix on one recycled holder.
     */
    private String actName;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdptListItems(String actName, List<ListItemsPOJO> listItemsPOJOs, List<ItemsImagesPOJO> itemsImagesPOJOs, Context context) {
        this.actName = actName;
        this.listItemsPOJOs = listItemsPOJOs;
        this.itemsImagesPOJOs = itemsImagesPOJOs;
        this.context = context;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public LIViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_in_cards, parent, false);
        LIViewHolder liViewHolder = new LIViewHolder(v);

        return liViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LIViewHolder holder, int position) {

        final ListItemsPOJO pojo = listItemsPOJOs.get(position);
        final ItemsImagesPOJO imgPojo = itemsImagesPOJOs.get(position);

        holder.myCard.setMinimumHeight(10);
        holder.txtTitle.setText(pojo.getTitle());
        holder.txtDate.setText(pojo.getDate());
        holder.txtDesc.setText(pojo.getDesc());

        Log.e(" Listen Context : ", actName);

        // Each of the five slots is filled on its own. An event with only two image paths shows
        // images in slots one and two and leaves slots three to five cleared.
        if (actName.equals("EVENTS_LIST")) {

            // A recycled card may still show, or still be loading, an earlier item's image:
            // loading no path cancels that and clears the slot.
            if (!imgPojo.getStrImg1().isEmpty())
                Picasso.with(context).load(imgPojo.getStrImg1()).into(holder.img1);
            else
                Picasso.with(context).load((String) null).into(holder.img1);

            if (!imgPojo.getStrImg2().isEmpty())
                Picasso.with(context).load(imgPojo.getStrImg2()).into(holder.img2);
            else
                Picasso.with(context).load((String) null).into(holder.img2);

            if (!imgPojo.getStrImg3().isEmpty())
                Picasso.with(context).load(imgPojo.getStrImg3()).into(holder.img3);
            else
                Picasso.with(context).load((String) null).into(holder.img3);

            if (!imgPojo.getStrImg4().isEmpty())
                Picasso.with(context).load(imgPojo.getStrImg4()).into(holder.img4);
            else
                Picasso.with(context).load((String) null).into(holder.img4);

            if (!imgPojo.getStrImg5().isEmpty())
                Picasso.with(context).load(imgPojo.getStrImg5()).into(holder.img5);
            else
                Picasso.with(context).load((String) null).into(holder.img5);
        }

        if (actName.equals("NEWS_LIST")) {

            // News cards use only the first image path. A leading "~" is replaced by the site
            // root, so "~/Uploads/a.jpg" becomes an absolute address under it.
            if (!imgPojo.getStrImg1().isEmpty()) {
                holder.img1.setVisibility(View.VISIBLE);
                Picasso.with(context).load(imgPojo.getStrImg1().replace("~", "http://www.members-site.example")).into(holder.img1);
            } else {
                Picasso.with(context).load((String) null).into(holder.img1);
                // The slot is hidden only once the cleared view really has no drawable, and the
                // other four slots are hidden in this same case.
                if (holder.img1.getDrawable() == null) {
                    holder.img1.setVisibility(View.GONE);
                }

                holder.img2.setVisibility(View.GONE);
                holder.img3.setVisibility(View.GONE);
                holder.img4.setVisibility(View.GONE);
                holder.img5.setVisibility(View.GONE);
            }
        }

        // Announcements never show images, whatever the image list holds.
        if (actName.equals("ANNOUNCEMENTS_LIST")) {
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
            holder.img3.setVisibility(View.GONE);
            holder.img4.setVisibility(View.GONE);
            holder.img5.setVisibility(View.GONE);
        }

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the event and announcement branches act, so a news card's tap does nothing.
                if (actName.equals("EVENTS_LIST")) {
                    String SEL_EVENT_TITLE = pojo.getTitle();
                    int SEL_EVENT_ID = pojo.getId();

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("SEL_EVENT_TITLE", SEL_EVENT_TITLE);
                    editor.putInt("SEL_EVENT_ID", SEL_EVENT_ID);
                    // The intent below carries no extras, so these keys are the only way the
                    // selection reaches ListToEvent. apply() updates the in-memory preferences at
                    // once and writes to disk afterward, so the value is readable when the
                    // activity starts.
                    editor.apply();

                    context.startActivity(new Intent(context, ListToEvent.class));
                }

                if (actName.equals("ANNOUNCEMENTS_LIST")) {
                    String SEL_ANNOUNCE_TITLE = pojo.getTitle();
                    int SEL_ANNOUNCE_ID = pojo.getId();

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("SEL_ANNOUNCE_TITLE", SEL_ANNOUNCE_TITLE);
                    editor.putInt("SEL_ANNOUNCE_ID", SEL_ANNOUNCE_ID);
                    // Same hand-off as for events, but under separate keys, so an announcement
                    // selection never overwrites an event selection.
                    editor.apply();

                    context.startActivity(new Intent(context, ListToAnnounce.class));
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Only the item list's size counts, which is why the image list must be at least as long.
        return listItemsPOJOs.size();
    }

    /**
     * Looks up the three text views, the tappable layout, the five image slots and the card once,
     * when a card is created.
     */
    public class LIViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;
        public TextView txtDate;
        public TextView txtDesc;

        public ImageView img1, img2, img3, img4, img5;

        public LinearLayout linear;

        public CardView myCard;

        public LIViewHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);

            linear = (LinearLayout) itemView.findViewById(R.id.linear);

            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);
            img4 = (ImageView) itemView.findViewById(R.id.img4);
            img5 = (ImageView) itemView.findViewById(R.id.img5);

            myCard = (CardView) itemView.findViewById(R.id.myCard);

        }
    }
}
