/*
 * Lists contacts with buttons to send, accept, reject or remove a membership request, and filters
 * the list by name or number. Each row's buttons depend on the contact's numeric request status
 * and on whether the session user is a manager (sessionModel.isParent). A tap sends the matching
 * web-service call through PushPop's API client and shows a progress dialog until the reply
 * arrives. On status 200 it stores the returned status and redraws that row. Filtering always
 * starts from a copy taken in the constructor and writes its result back into the list the adapter
 * draws from.
 */
package com.b2c.secretaire.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.b2c.secretaire.PushPop;
import com.b2c.secretaire.R;
import com.b2c.secretaire.model.Contact;
import com.b2c.secretaire.model.MemberModel;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.model.StatusModel;
import com.b2c.secretaire.util.CommonProgressDialog;
import com.b2c.secretaire.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> implements Filterable {

    private Context mContext;
    private List<Contact> contactList;
    /**
     * A copy of the list taken at construction, and the list that filtering searches. It holds the
     * same Contact objects, so status changes made by a tap show up here too, but rows added to
     * contactList later are never searched.
     */
    public ArrayList<Contact> originalContactList;
    private SessionModel sessionModel;
    private CommonProgressDialog commonProgressDialog;

    public FriendListAdapter(Context mContext, List<Contact> contactList) {
        this.mContext = mContext;
        // The caller's list is kept by reference, and publishResults clears and refills it, so the
        // caller sees the filtered contents.
        this.contactList = contactList;
        originalContactList = new ArrayList<Contact>(contactList.size());
        originalContactList.addAll(contactList);
        sessionModel = SessionModel.getInstance();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_list_item, parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Contact contact = contactList.get(position);
        holder.tv_name.setText(contact.getName());
        holder.tv_memberMobile.setText(contact.getContactNumber());
        // The status must be a numeric string; any other value makes parseInt throw while the row
        // is being bound.
        int memberStatus = Integer.parseInt(contact.getRequestStatus());
        // Only managers see the relation, in brackets, and only when it is not empty; for example,
        // "Father" shows as "(Father)".
        if (sessionModel.isParent) {
            if (!TextUtils.isEmpty(contact.getRelation())) {
                holder.tv_memberRelation.setVisibility(View.VISIBLE);
                holder.tv_memberRelation.setText("(" + contact.getRelation() + ")");
            } else {
                holder.tv_memberRelation.setVisibility(View.GONE);
            }
            setViewForManager(holder, memberStatus);
        } else {
            setViewForSecretary(holder, memberStatus);
        }
    }

    // request status: 0 not a member, 1 member, 2 rejected, 3 pending
    private void setViewForManager(ViewHolder holder, int memberStatus) {

        // Each listed case sets the visibility of both buttons, so a recycled row does not keep
        // the previous contact's buttons. Any other status leaves the buttons as the recycled row
        // had them.
        switch (memberStatus) {
            case 0:
                holder.btn_addContact.setImageResource(R.drawable.add_user);
                holder.btn_addContact.setEnabled(true);
                holder.btn_addContact.setVisibility(View.VISIBLE);
                holder.btn_rejectContact.setVisibility(View.GONE);
                break;
            // Members get only the remove button. Its click sends status "0".
            case 1:
                holder.btn_rejectContact.setVisibility(View.VISIBLE);
                holder.btn_rejectContact.setImageResource(R.drawable.remove_user);
                holder.btn_addContact.setVisibility(View.GONE);
                break;
            // Status 2 shows both buttons: add, whose click sends status "1", and reject with the
            // reject icon, whose click sends "0".
            case 2:
                holder.btn_addContact.setImageResource(R.drawable.add_user);
                holder.btn_addContact.setEnabled(true);
                holder.btn_addContact.setVisibility(View.VISIBLE);
                holder.btn_rejectContact.setImageResource(R.drawable.reject_request);
                holder.btn_rejectContact.setVisibility(View.VISIBLE);
                break;
            // A pending request shows the add button disabled, with the pending icon, so it cannot
            // be tapped.
            case 3:
                holder.btn_addContact.setImageResource(R.drawable.pending_user);
                holder.btn_addContact.setEnabled(false);
                holder.btn_addContact.setVisibility(View.VISIBLE);
                holder.btn_rejectContact.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setViewForSecretary(ViewHolder holder, int memberStatus) {
        // For non-managers, members (1) get no buttons at all. A request awaiting the manager (2)
        // or pending (3) shows the disabled pending icon.
        switch (memberStatus) {
            case 0:
                holder.btn_addContact.setImageResource(R.drawable.add_user);
                holder.btn_addContact.setEnabled(true);
                holder.btn_addContact.setVisibility(View.VISIBLE);
                holder.btn_rejectContact.setVisibility(View.GONE);
                break;
            case 1:
                holder.btn_addContact.setVisibility(View.GONE);
                holder.btn_rejectContact.setVisibility(View.GONE);
                break;

            case 2:
            case 3:
                holder.btn_addContact.setImageResource(R.drawable.pending_user);
                holder.btn_addContact.setEnabled(false);
                holder.btn_addContact.setVisibility(View.VISIBLE);
                holder.btn_rejectContact.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public int getItemCount() {
        return contactList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mView;
        private AppCompatTextView tv_name, tv_memberMobile,tv_memberRelation;
        private AppCompatImageView btn_addContact, btn_rejectContact;

        ViewHolder(View mView, Context context) {
            super(mView);

            tv_name = mView.findViewById(R.id.tv_name);

            btn_addContact = mView.findViewById(R.id.btn_addContact);
            btn_rejectContact = mView.findViewById(R.id.btn_rejectContact);
            btn_addContact.setOnClickListener(this);
            btn_rejectContact.setOnClickListener(this);
            tv_memberMobile = mView.findViewById(R.id.tv_memberMobile);
            tv_memberRelation = mView.findViewById(R.id.tv_memberRelation);

            this.mView = mView;
        }

        @Override
        public void onClick(View view) {
            // The contact is read from contactList at the holder's current position, so after
            // filtering it is the contact shown in this row.
            Contact contact = contactList.get(getAdapterPosition());
            switch (view.getId()) {
                case R.id.btn_addContact:
                    // Only status "0" sends a new request, and only "2" accepts one. For a
                    // non-manager, status 2 shows a disabled button, so accepting can only be done
                    // by a manager.
                    if (contact.getRequestStatus().equalsIgnoreCase("0")) {
                        callSendRequestWS(contact.getContactNumber(), getAdapterPosition(), contact);
                    } else if (contact.getRequestStatus().equalsIgnoreCase("2")) {

                        callChangeStatusWS(getAdapterPosition(), contact, "1");
                    }
                    break;
                case R.id.btn_rejectContact:
                    // Rejecting and removing both send status "0".
                    callChangeStatusWS(getAdapterPosition(), contact, "0");
                    break;
            }
        }

        private void callSendRequestWS(String mobileNo, int pos, Contact contact) {
            HashMap<String, String> params = new HashMap<>();
            // The request is keyed by the session user and token plus the contact's mobile number.
            // The reply arrives later, on the main thread, through the callback.
            params.put("User_ID", sessionModel.userID);
            params.put("Token", sessionModel.token);
            params.put("Mobile_No", mobileNo);
            // Each call replaces the dialog in the field, and the callback hides whichever dialog
            // the field holds when it runs.
            commonProgressDialog = new CommonProgressDialog(mContext);
            commonProgressDialog.showDialog();
            PushPop.getApiClient().getWebServices().callSendRequest(params).enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                    call.cancel();
                    commonProgressDialog.hideDialog();
                    StatusModel statusModel = response.body();
                    // A reply without a body, as Retrofit gives for a non-2xx HTTP response, shows
                    // a generic error.
                    if (statusModel == null) {
                        Util.displayDialog(mContext, mContext.getString(R.string.common_something_wrong), false, true);
                    } else if (statusModel.statusCode == 200) {
                        // The server's new status is copied into the Contact, and only that row is
                        // rebound, which redraws its buttons from the new status.
                        MemberModel memberModel = statusModel.memberResultData;
                        contact.setRequestStatus(memberModel.requestStatus);
                        notifyItemChanged(pos);
                    } else if (statusModel.statusCode == 300) {
                        // Status 300 shows the server's message; any other code only hides the
                        // dialog.
                        Util.displayDialog(mContext, statusModel.statusDescription, false, false);
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {
                    call.cancel();
                    commonProgressDialog.hideDialog();
                    // Network and parsing failures show the exception's message.
                    Util.displayDialog(mContext, t.getMessage(), false, true);

                }
            });
        }

        private void callChangeStatusWS(int pos, Contact contact, String reqStatus) {
            HashMap<String, String> params = new HashMap<>();
            params.put("User_ID", sessionModel.userID);
            params.put("Token", sessionModel.token);
            params.put("Request_Status", reqStatus);
            // Ref_ID identifies the request being changed; "1" accepts it, and "0" rejects or
            // removes it.
            params.put("Ref_ID", contact.getRefID());

            commonProgressDialog = new CommonProgressDialog(mContext);
            commonProgressDialog.showDialog();
            PushPop.getApiClient().getWebServices().callChangeRequestStatusWS(params).enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                    call.cancel();
                    commonProgressDialog.hideDialog();
                    StatusModel statusModel = response.body();
                    if (statusModel == null) {
                        Util.displayDialog(mContext, mContext.getString(R.string.common_something_wrong), false, true);
                    } else if (statusModel.statusCode == 200) {
                        // Any code other than 200 only hides the dialog, with no message, whereas
                        // the send call shows the server's text for 300.
                        MemberModel memberModel = statusModel.memberResultData;
                        contact.setRequestStatus(memberModel.requestStatus);
                        // Writes the same object back at pos; its status was already changed on
                        // the line above.
                        contactList.set(pos, contact);
                        notifyItemChanged(pos);
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {
                    call.cancel();
                    commonProgressDialog.hideDialog();
                    Util.displayDialog(mContext, t.getMessage(), false, true);

                }
            });

        }


    }

    public Filter getFilter() {

        return new Filter() {

            // Runs on the filter's worker thread and reads only the constructor's copy, never the
            // list being drawn.
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Contact> filteredList = new ArrayList<>();
                filteredList.clear();
                filteredList.addAll(originalContactList);
                if (charSequence != null && charSequence.length() != 0) {

                    ArrayList<Contact> tempList = new ArrayList<>();
                    for (Contact contact : filteredList) {
                        // A name matches when it contains the query, ignoring case; otherwise the
                        // trimmed number must contain the trimmed query. For example, "ra" matches
                        // "Rahul", and "987 " is trimmed to "987", which matches the number "98765
                        // 43210".
                        if (contact.getName().toLowerCase().contains(charSequence.toString().toLowerCase()) ||
                                contact.getName().toUpperCase().contains(charSequence.toString().toUpperCase())) {
                            tempList.add(contact);
                        } else if (contact.getContactNumber().trim().contains(charSequence.toString().trim())) {
                            tempList.add(contact);
                        }
                    }
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                } else {
                    // A null or empty query restores the whole copy.
                    filterResults.values = originalContactList;
                    filterResults.count = originalContactList.size();
                }
                return filterResults;
            }


            // Runs on the main thread. contactList is emptied and refilled rather than replaced,
            // so the caller's list and any position read from it follow the filter, and the whole
            // list is redrawn.
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                contactList.clear();
                contactList.addAll((List<Contact>) filterResults.values);
                notifyDataSetChanged();
            }
        };

    }

}
