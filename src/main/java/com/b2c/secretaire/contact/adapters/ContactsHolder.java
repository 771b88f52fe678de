package com.b2c.secretaire.contact.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.b2c.secretaire.R;

/**
 * Row of contact_list_item: name, number and a selection box. A click on the row reports its
 * adapter position to the listener.
 */
public class ContactsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView tvName;
    TextView tvPhone;
    CompoundButton cbSelection;
    private final ClickListener listener;

    public ContactsHolder(View itemView, ClickListener listener) {
        super(itemView);
        this.listener = listener;
        tvName = itemView.findViewById(R.id.tv_contact_name);
        tvPhone = itemView.findViewById(R.id.tv_contact_phone);
        cbSelection = itemView.findViewById(R.id.cb_contact_selection);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        listener.onItemClicked(getAdapterPosition());
    }

    public interface ClickListener {
        void onItemClicked(int position);
    }
}
