/*
 * Shows a selectable, searchable list of contacts in a RecyclerView. The adapter displays
 * contactList and keeps a private snapshot of the contacts taken at construction. The Filter built
 * by getFilter searches that snapshot and writes its matches back into contactList before
 * refreshing the view. Selection is a flag on each Contact object: setSelected toggles it, and
 * onBindViewHolder and getSelectedContact read it. Both lists hold the same objects, so a
 * selection survives filtering. Positions passed to setSelected refer to the currently filtered
 * list.
 */
package com.b2c.secretaire.contact.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.b2c.secretaire.R;
import com.b2c.secretaire.model.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsHolder> implements Filterable {

    /**
     * The list the RecyclerView displays; it is the caller's own list object and publishResults
     * replaces its contents in place, so the caller sees the filtered contents too.
     */
    private List<Contact> contactList;
    private Context mContext;
    private ContactsHolder.ClickListener mClickListener;
    /**
     * References copied once in the constructor; every search runs against this copy, so contacts
     * added to the caller's list afterwards are not searched.
     */
    private ArrayList<Contact> originalContactList;

    public ContactsAdapter(Context context, List<Contact> list, ContactsHolder.ClickListener listener) {
        mContext = context;
        this.contactList = list;
        originalContactList = new ArrayList<Contact>(this.contactList.size());
        originalContactList.addAll(this.contactList);
        mClickListener = listener;
    }

    @Override
    public ContactsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item, parent, false);
        return new ContactsHolder(view, mClickListener);
    }

    @Override
    public void onBindViewHolder(ContactsHolder holder, int position) {
        Contact contact = contactList.get(position);
        holder.tvName.setText(contact.getName());
        holder.tvPhone.setText(contact.getContactNumber());
        // Both the colour and the tick are set on every bind because holders are reused; a
        // recycled row that was selected would otherwise keep its highlight.
        holder.itemView.setBackgroundColor(contact.isSelected ? ContextCompat.getColor(mContext, R.color.colorPrimaryLight) : ContextCompat.getColor(mContext, R.color.white_two));
        holder.cbSelection.setChecked(contact.isSelected);
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    /**
     * Flips the flag rather than setting it, so calling twice with the same index deselects; only
     * that row is rebound.
     */
    public void setSelected(int index) {
        contactList.get(index).isSelected = !contactList.get(index).isSelected;
        notifyItemChanged(index);
    }

    /**
     * Walks the displayed list, so contacts hidden by the current search are left out even when
     * selected.
     */
    public ArrayList<Contact> getSelectedContact() {
        ArrayList<Contact> selectedList = new ArrayList<>();
        for (Contact contact : contactList) {
            if (contact.isSelected) {
                selectedList.add(contact);
            }
        }
        return selectedList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs off the main thread and reads only the snapshot, not contactList, which
                // publishResults changes on the main thread.
                FilterResults results = new FilterResults();
                ArrayList<Contact> filteredArrList = new ArrayList<Contact>();
                filteredArrList.clear();
                filteredArrList.addAll(originalContactList);
                // A null or empty query restores the full snapshot.
                if (constraint == null || constraint.length() == 0) {
                    results.values = originalContactList;
                    results.count = originalContactList.size();
                } else {
                    ArrayList<Contact> list = new ArrayList<>();
                    for (Contact contact : filteredArrList) {
                        // Names match ignoring case; otherwise the trimmed query is looked for in
                        // the trimmed number. For example the query "FF" matches the name
                        // "Office", and " 555 " matches the number "0555123".
                        if (contact.getName().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                contact.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            list.add(contact);
                        } else if (contact.getContactNumber().trim().contains(constraint.toString().trim())) {
                            list.add(contact);
                        }
                    }
                    results.values = list;
                    results.count = list.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clears and refills rather than reassigning, keeping the list object shared with
                // the caller; notifyDataSetChanged is used because rows may have been added or
                // removed anywhere.
                contactList.clear();
                contactList.addAll((Collection<? extends Contact>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
