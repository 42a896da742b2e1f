/*
 * Binds member entries to cards showing a name, a designation and a round photo, and a tap opens
 * PresenceProfile for that member. Photo paths from the data may begin with "~". Both the binding
 * and the click replace it with the site root, so the address shown and the one passed on match.
 * PresenceProfile compares that passed address against the same fixed no-image address used here.
 */
package in.co.evdevia.absjsys.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.co.evdevia.absjsys.Activities.PresenceProfile;
import in.co.evdevia.absjsys.POJOs.ListPresenceItemsPOJO;
import in.co.evdevia.absjsys.R;

import java.util.List;

public class AdptPresenceItems extends RecyclerView.Adapter<AdptPresenceItems.PViewHolder> {

    private List<ListPresenceItemsPOJO> listPresenceItemsPOJO;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdptPresenceItems(List<ListPresenceItemsPOJO> listPresenceItemsPOJO, Context context) {
        this.listPresenceItemsPOJO = listPresenceItemsPOJO;
        this.context = context;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public PViewHolder onCreateViewHolder(ViewGroup parent,
                                          int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_presence_items_in_cards, parent, false);
        PViewHolder pViewHolder = new PViewHolder(v);

        return pViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(PViewHolder holder, int position) {

        final ListPresenceItemsPOJO pojo = listPresenceItemsPOJO.get(position);

        holder.txtName.setText(pojo.getName());
        holder.txtDesig.setText(pojo.getDesig());

        // For example, "~/Uploads/Members/x.jpg" becomes the site root followed by
        // "/Uploads/Members/x.jpg".
        String strProfilePic = pojo.getProfilePic().replace("~", "http://www.members-site.example");
        Log.e("PROFILE PIC : ", strProfilePic);

        // The fixed no-image address is shown from the local drawable without a network request.
        // Any other address loads through Picasso and falls back to that drawable on error.
        if (strProfilePic.equals("http://www.members-site.example/Uploads/Members/NoImageFound.jpg"))
            holder.imgPresence.setImageResource(R.drawable.presence_no_image);
        else
            Picasso.with(context).load(strProfilePic).error(R.drawable.presence_no_image).into(holder.imgPresence);

        holder.myPresenceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These are the keys PresenceProfile reads in onCreate. PROFILE_ID is what its
                // query filters on, while the name, designation and picture are shown straight
                // from these values.
                Intent i = new Intent(context, PresenceProfile.class);
                i.putExtra("PROFILE_ID", pojo.getId());
                i.putExtra("PROFILE_NAME", pojo.getName());
                i.putExtra("PROFILE_PIC", pojo.getProfilePic().replace("~", "http://www.members-site.example"));
                i.putExtra("PROFILE_DESIG", pojo.getDesig());

                // The no-animation flag opens the profile without a transition.
                context.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return listPresenceItemsPOJO.size();
    }

    /**
     * Finds the two text views, the round image and the tappable layout once per created card.
     */
    public class PViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName;
        public TextView txtDesig;

        public CircleImageView imgPresence;

        public LinearLayout myPresenceCard;

        public PViewHolder(View itemView) {
            super(itemView);

            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtDesig = (TextView) itemView.findViewById(R.id.txtDesig);

            imgPresence = (CircleImageView) itemView.findViewById(R.id.imgPresence);

            myPresenceCard = (LinearLayout) itemView.findViewById(R.id.myPresenceCard);

        }
    }
}
