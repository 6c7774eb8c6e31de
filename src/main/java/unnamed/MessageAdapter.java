/*
 * A RecyclerView adapter that shows birthday message strings, each with copy and share buttons.
 * bindMessage sets the text in the bold font from MyApplication. The copy button puts the message
 * on the system clipboard and shows a toast. The share button gets a ShareClickListener for the
 * row's position; that listener shows an interstitial ad, and its callback, ShareIntentListener,
 * reads the message back through this adapter's messages and activity fields.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvaria.bdaymessage.BdayMessageListActivity;
import com.belvaria.birthdaysongwithname.other.MyApplication;
import com.huawei.hms.mlsdk.R;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter {
    /**
     * Elements are cast to CharSequence when bound and copied, and to String when shared, so they
     * need to be strings.
     */
    public ArrayList messages;
    /**
     * Public because ShareClickListener and ShareIntentListener reach the activity through it to
     * show the ad, read resources and start the chooser.
     */
    public BdayMessageListActivity activity;

    public MessageAdapter(BdayMessageListActivity messageListActivity, ArrayList messages) {
        this.messages = messages;
        this.activity = messageListActivity;
    }

    public void bindMessage(MessageViewHolder holder, int position) {
        holder.messageText.setText((CharSequence) this.messages.get(position));
        holder.messageText.setSelected(true);
        holder.messageText.setTypeface(MyApplication.boldFont);

        // The clip is labelled with the app_name string and holds the message at the position
        // captured when the row was bound.
        holder.copyButton.setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) this.activity.getSystemService (Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(this.activity.getResources().getString(R.string.app_name), (CharSequence) this.messages.get(position));
            clipboardManager.setPrimaryClip(clipData);

            Toast.makeText (this.activity, "Message Copied..", Toast.LENGTH_LONG).show();
        });

        // A separate listener object stores the position, so the share action later reads the
        // message at that position from messages.
        holder.shareButton.setOnClickListener(new ShareClickListener(MessageAdapter.this, position));
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The layout and its view ids come from the app's own R class, while the clip label's
        // app_name string comes from a different R class.
        return new MessageViewHolder (LayoutInflater.from (this.activity).inflate (com.cakephotoeditor.belvaria.birthdaysongwithname.R.layout.bday_adapter_message, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMessage(((MessageViewHolder) holder), position);
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;

        public RelativeLayout container;

        public ImageView copyButton;

        public ImageView shareButton;

        /**
         * Looks up the text, container and two button views once per holder; container is stored
         * but not used in bindMessage.
         */
        public MessageViewHolder(@NonNull View view) {
            super (view);
            messageText = (TextView) view.findViewById (com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.txtName);
            container = (RelativeLayout) view.findViewById (com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.relativeLayout);

            copyButton = (ImageView) view.findViewById (com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgCopy);
            shareButton = (ImageView) view.findViewById (com.cakephotoeditor.belvaria.birthdaysongwithname.R.id.imgShare);
        }
    }

}
