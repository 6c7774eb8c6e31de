/*
 * A RecyclerView adapter that shows a list of GreetingListModel cards, each with its name and an
 * image that Glide loads. bindCard fills a holder and sets a click listener that asks
 * NativeAdManager to show an interstitial ad. The ad manager's callback then calls launchCard,
 * which opens BirthdayGreetingCardsActivity with the card's name and cat_id as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbeLor.BirthdayGreetingCardsActivity;
import com.dorbeLor.DorbeLorActivity;
import com.dorbeLor.birthdaycards.model.GreetingListModel;
import com.bumptech.glide.Glide;
import com.cakephotoeditor.belvaria.birthdaysongwithname.R;

import java.util.ArrayList;

public class GreetingsAdapter extends RecyclerView.Adapter {
    /**
     * Raw list whose elements are cast to GreetingListModel wherever they are read, so any other
     * element type fails with ClassCastException when it is bound or clicked.
     */
    public ArrayList cards;
    public DorbeLorActivity activity;

    public GreetingsAdapter(DorbeLorActivity dorbeLorActivity, ArrayList cards) {
        this.cards = cards;
        this.activity = dorbeLorActivity;
    }

    /**
     * Reads name and cat_id from the card at the position captured when the row was bound, and
     * passes them as the "cardName" and "cardID" extras.
     */
    private void launchCard(int position) {
        Intent intent = new Intent (this.activity, BirthdayGreetingCardsActivity.class);
        // NEW_TASK is set on the intent before it is started from the stored activity.
        intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra ("cardName", ((GreetingListModel) this.cards.get (position)).name);
        intent.putExtra ("cardID", ((GreetingListModel) this.cards.get (position)).cat_id);
        activity.startActivity (intent);
    }

    private void handleCardClick(int position, View view) {
        // The launch is deferred to the ad manager's completion callback, so the card opens only
        // when NativeAdManager calls that callback.
        NativeAdManager.getInstance().showInterstitialAd(this.activity, () -> this.launchCard(position));
    }

    public void bindCard(GreetingViewHolder holder, int position) {
        holder.nameText.setText (((GreetingListModel) this.cards.get (position)).name);

        // Selecting the TextView lets it scroll its text if the layout sets it to marquee.
        holder.nameText.setSelected (true);
        Glide.with (this.activity).load (((GreetingListModel) this.cards.get (position)).image).into (holder.logoImage);

        // A new listener is set on every bind, replacing the previous one, so a recycled row
        // always opens the card it shows now.
        holder.cardContainer.setOnClickListener(view -> this.handleCardClick(position, view));
    }

    @NonNull
    @Override
    public GreetingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates adapter_greeting_list with attachToRoot false, because RecyclerView attaches
        // the row view itself.
        return new GreetingViewHolder (LayoutInflater.from (this.activity).inflate (R.layout.adapter_greeting_list, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCard(((GreetingViewHolder) holder), position);
    }

    public class GreetingViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public ImageView logoImage;

        public RelativeLayout cardContainer;

        public GreetingViewHolder(@NonNull View view) {
            super (view);
            // Looks up the three child views once, so binding a row does not search the layout
            // again.
            nameText = (TextView) view.findViewById (R.id.txtName);
            logoImage = (ImageView) view.findViewById (R.id.imgLogo);
            cardContainer = (RelativeLayout) view.findViewById (R.id.relativeLayout);
        }
    }

}
