/*
 * Binds a list of download entries to cards in a RecyclerView. onCreateViewHolder inflates a card,
 * and DViewHolder looks up its views once. onBindViewHolder fills in the title, date and
 * description for a position and wires the button to open that entry's download link through an
 * ACTION_VIEW intent. The adapter keeps the given list itself, not a copy, so items added to it
 * later appear only after the owner notifies the adapter.
 */
package in.co.evdevia.absjsys.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import in.co.evdevia.absjsys.POJOs.ListDownloadItemsPOJO;
import in.co.evdevia.absjsys.R;

import java.util.List;

public class AdptDownloadItems extends RecyclerView.Adapter<AdptDownloadItems.DViewHolder> {

    private List<ListDownloadItemsPOJO> downloadItemsPOJOs;
    private Context context;

    // Provide a suitable constructor (depends on the kind of dataset)
    public AdptDownloadItems(List<ListDownloadItemsPOJO> downloadItemsPOJOs, Context context) {
        this.downloadItemsPOJOs = downloadItemsPOJOs;
        this.context = context;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public DViewHolder onCreateViewHolder(ViewGroup parent,

                                          int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_downlaod_items_in_cards, parent, false);
        DViewHolder dViewHolder = new DViewHolder(v);

        return dViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DViewHolder holder, int position) {

        // Final so the click listener below captures this position's entry. Rebinding a recycled
        // holder replaces the listener, so a click opens the entry currently shown.
        final ListDownloadItemsPOJO pojo = downloadItemsPOJOs.get(position);

        holder.myDloadCard.setMinimumHeight(10);
        holder.txtDloadTitle.setText(pojo.getTitle());
        holder.txtDloadDate.setText(pojo.getDate());
        holder.txtDloadDesc.setText(pojo.getDesc());

        holder.btnDload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is parsed as a Uri and handed to whichever app handles ACTION_VIEW for
                // it, so context must be able to start activities.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pojo.getDownloadLink())));
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count follows the list passed in, so an empty list shows no cards.
        return downloadItemsPOJOs.size();
    }

    /**
     * Holds the card's views, found once at creation so binding does no lookups.
     */
    public class DViewHolder extends RecyclerView.ViewHolder {

        public TextView txtDloadTitle;
        public TextView txtDloadDate;
        public TextView txtDloadDesc;
        public ImageButton btnDload;

        public CardView myDloadCard;

        public DViewHolder(View itemView) {
            super(itemView);

            txtDloadTitle = (TextView) itemView.findViewById(R.id.txtDloadTitle);
            txtDloadDate = (TextView) itemView.findViewById(R.id.txtDloadDate);
            txtDloadDesc = (TextView) itemView.findViewById(R.id.txtDloadDesc);
            btnDload = (ImageButton) itemView.findViewById(R.id.btnDload);

            myDloadCard = (CardView) itemView.findViewById(R.id.myDloadCard);

        }
    }
}
