/*
 * Keeps a list of MemberRecord built from MemberDatabase rows. Each record gets an age and
 * next-birthday summary, computed by AgeBreakdown against today's date, and is bound through an
 * inner adapter. The static field shown ties the static hooks to the one fragment whose view
 * exists: onCreateView sets it and loads, and onDestroyView clears it. notifyDataChanged and
 * refresh() reload everything from the store, while refresh(MemberRecord) appends without reading
 * the store. The empty label is updated after every change.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cakephotoeditor.belvaria.birthdaysongwithname.R;
import com.selrilio.agecalculator.ui.AgeSelectedMDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "List" tab of AgeMainActivity: the members in MemberDatabase with their age today. A tap
 * opens AgeSelectedMDetailsActivity for the member's id. The screens that change the store call
 * the static hooks, which act on the list on show (none while no list is shown).
 */
public class DataRefresher extends Fragment {
    /**
     * Only one fragment is reachable at a time; the one that created its view last wins.
     */
    private static DataRefresher shown;

    private final List<MemberRecord> members = new ArrayList<>();
    private final MemberAdapter adapter = new MemberAdapter();
    private TextView emptyText;

    /** A member was changed or deleted: the list is read again from the store. */
    public static void notifyDataChanged() {
        if (shown != null) {
            shown.loadMembers();
        }
    }

    /** A member's photo was changed: the list is read again from the store. */
    public static void refresh() {
        notifyDataChanged();
    }

    /** A member was added: it goes to the end of the list, as it is the newest row. */
    public static void refresh(MemberRecord memberRecord) {
        if (shown != null) {
            // The record is shown as given, so the caller must already have set its age and
            // next-birthday summaries.
            shown.members.add(memberRecord);
            // Inserted at the last index, e.g. with 3 members shown the new one lands at index 3.
            shown.adapter.notifyItemInserted(shown.members.size() - 1);
            shown.showEmptyText();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.age_fragment_list, container, false);
        emptyText = rootView.findViewById(R.id.tvML_Empty);
        RecyclerView list = rootView.findViewById(R.id.rvML_Members);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Set before loadMembers, so a hook called from now on reaches this fragment.
        shown = this;
        loadMembers();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared only if still pointing here, so an older fragment being torn down cannot unhook
        // a newer one.
        if (shown == this) {
            shown = null;
        }
        super.onDestroyView();
    }

    private void loadMembers() {
        // The list is cleared first, so a reload replaces rows rather than adding to them.
        members.clear();
        CurrentDate today = new CurrentDate();
        // Opened and closed on every load; nothing is held between loads.
        MemberDatabase db = new MemberDatabase(getContext());
        db.open();
        Cursor cursor = db.queryAll();
        while (cursor.moveToNext()) {
            MemberRecord memberRecord = new MemberRecord();
            // Columns are read by index: 0 id, 1 name, 2 day, 3 month, 4 year, 6 mobile, 7 image;
            // column 5 is not read.
            memberRecord.setId(cursor.getInt(0));
            memberRecord.setName(cursor.getString(1));
            memberRecord.setDay(cursor.getInt(2));
            memberRecord.setMonth(cursor.getInt(3));
            memberRecord.setYear(cursor.getInt(4));
            memberRecord.setMobile(cursor.getString(6));
            memberRecord.setImage(cursor.getBlob(7));
            // Arguments go today's year, month and day first, then the birth year, month and day
            // from columns 4, 3 and 2.
            AgeBreakdown ageBreakdown = new AgeBreakdown(today.getYear(), today.getMonth(), today.getDay(),
                    cursor.getInt(4), cursor.getInt(3), cursor.getInt(2));
            memberRecord.setAgeSummary(ageBreakdown.getAgeSummary());
            memberRecord.setNextBirthdaySummary(ageBreakdown.getNextBirthdaySummary());
            members.add(memberRecord);
        }
        cursor.close();
        db.close();
        // A full rebind, as any row may have changed.
        adapter.notifyDataSetChanged();
        showEmptyText();
    }

    private void showEmptyText() {
        emptyText.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberHolder> {
        @NonNull
        @Override
        public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.age_item_member, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
            MemberRecord memberRecord = members.get(position);
            holder.name.setText(memberRecord.getName());
            // MonthName receives the month number as text, e.g. "3".
            holder.date.setText(memberRecord.getDay() + " " + new MonthName(memberRecord.getMonth() + "").getName() + " " + memberRecord.getYear());
            holder.age.setText(getString(R.string.member_age, memberRecord.getAgeSummary()));
            holder.next.setText(getString(R.string.member_next, memberRecord.getNextBirthdaySummary()));
            byte[] image = memberRecord.getImage();
            if (image != null) {
                // The stored blob is decoded again on every bind.
                holder.photo.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            } else {
                // Members without a stored photo get the default user picture.
                holder.photo.setImageResource(R.drawable.if_user);
            }
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), AgeSelectedMDetailsActivity.class);
                // The int id goes under "itemId" for the details screen to look up.
                intent.putExtra("itemId", memberRecord.getId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }

    private static class MemberHolder extends RecyclerView.ViewHolder {
        final CircleImageView photo;
        final TextView name, date, age, next;

        MemberHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.imgML_Profile);
            name = itemView.findViewById(R.id.tvML_Name);
            date = itemView.findViewById(R.id.tvML_Date);
            age = itemView.findViewById(R.id.tvML_Age);
            next = itemView.findViewById(R.id.tvML_Next);
        }
    }
}
