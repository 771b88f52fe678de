/*
 * Shows members in a RecyclerView, lets the user narrow the list by name or mobile number, and
 * lets the user send, accept or drop link requests from each row. Each row's requestStatus, a
 * numeric string, decides which add and reject buttons appear, and SessionModel.isParent chooses
 * between the parent and member layouts of those buttons. A tap in ViewHolder reads the row's
 * model and posts a Retrofit call with the session's user ID and token. On a 200 status code it
 * writes the new status into that model and rebinds the row, or removes it. The filter reads
 * originalMemberList and rewrites memberModelList, which binding, counting and clicks all read.
 */
package com.b2c.secretaire.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.b2c.secretaire.MemberListActivity;
import com.b2c.secretaire.PushPop;
import com.b2c.secretaire.R;
import com.b2c.secretaire.model.MemberModel;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.model.StatusModel;
import com.b2c.secretaire.util.CommonProgressDialog;
import com.b2c.secretaire.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.ViewHolder> implements Filterable {


    /**
     * The caller's list itself, not a copy: filtering clears and refills it in place, and a
     * rejected row is removed from it, so the caller sees both changes.
     */
    public List<MemberModel> memberModelList;
    /**
     * Snapshot copied once in the constructor and read by every filter pass; rows removed later
     * from memberModelList stay in it.
     */
    public  ArrayList<MemberModel> originalMemberList;
    private Context mContext;

    /**
     * Shared by all holders; each web call replaces it with a fresh dialog before showing it, and
     * the callback hides whichever dialog the field holds then.
     */
    private CommonProgressDialog commonProgressDialog;
    /**
     * Read on every bind and click for the parent flag, user ID and token, so role changes show up
     * on the next bind.
     */
    private SessionModel sessionModel;

    public MemberListAdapter(Context mContext, List<MemberModel> memberModelList) {
        this.mContext = mContext;
        this.memberModelList = memberModelList;
        // Sized to the incoming list and filled by addAll, so later in-place changes to
        // memberModelList do not reach this copy.
        this.originalMemberList = new ArrayList<>(memberModelList.size());
        this.originalMemberList.addAll(memberModelList);
        sessionModel = SessionModel.getInstance();
    }

    @Override
    public MemberListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.member_list_item, parent,
                        false);
        // The adapter's context, not the parent's, is passed on; the web calls below use mContext
        // for their dialogs and for the host activity check.
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(MemberListAdapter.ViewHolder holder, final int position) {
        // Position indexes the filtered list, since getItemCount also reads memberModelList.
        MemberModel memberModel = memberModelList.get(position);
        holder.tv_name.setText(memberModel.name);
        holder.tv_memberMobile.setText(memberModel.mobileNumber);

        // parseInt throws NumberFormatException on a null or non-numeric status. A value outside 0
        // to 3 matches no case in either switch, so this recycled holder keeps the button images,
        // enablement and visibility of the row it showed before.
        int viewStatus = Integer.parseInt(memberModel.requestStatus);

        // Only the parent layout touches the relation label, wrapping it as "(Father)" for a
        // relation of "Father" and hiding it when empty.
        if (sessionModel.isParent) {

            if (!TextUtils.isEmpty(memberModel.relation)) {
                holder.tv_memberRelation.setVisibility(View.VISIBLE);
                holder.tv_memberRelation.setText("(" + memberModel.relation + ")");
            } else {
                holder.tv_memberRelation.setVisibility(View.GONE);
            }

            // is Parent = True
            setViewForManager(holder, viewStatus);


        } else {
            // is Parent = False
            setViewForSecretary(holder, viewStatus);
        }
    }

    // this for the parent to change status of member and not allow the member to send request
    private void setViewForManager(MemberListAdapter.ViewHolder holder, final int viewStatus) {
        // Parent view: 0 gives an enabled add button, 1 a remove button, 2 both an accept and a
        // reject button, 3 a disabled pending button.
        switch (viewStatus) {
            case 0:
                //add request can
                holder.btn_addContact.setImageResource(R.drawable.add_user);
                holder.btn_addContact.setEnabled(true);
                holder.btn_addContact.setVisibility(View.VISIBLE);
                holder.btn_rejectContact.setVisibility(View.GONE);
                break;
            case 1:
                //remove request can
                holder.btn_rejectContact.setVisibility(View.VISIBLE);
                holder.btn_rejectContact.setImageResource(R.drawable.remove_user);
                holder.btn_addContact.setVisibility(View.GONE);
                break;
            // Status 2 is the only case showing both buttons; onClick accepts it through add with
            // status "1" and rejects it through the reject button with status "0".
            case 2:
                //add request can
                holder.btn_addContact.setImageResource(R.drawable.add_user);
                holder.btn_addContact.setEnabled(true);
                holder.btn_addContact.setVisibility(View.VISIBLE);
                //remove request can
                holder.btn_rejectContact.setImageResource(R.drawable.reject_request);
                holder.btn_rejectContact.setVisibility(View.VISIBLE);
                break;
            // setEnabled(false) keeps the pending icon from taking clicks; cases 0 and 2 set it
            // back to true because holders are reused.
            case 3:
                //Pending Request
                holder.btn_addContact.setImageResource(R.drawable.pending_user);
                holder.btn_addContact.setEnabled(false);
                holder.btn_addContact.setVisibility(View.VISIBLE);
                holder.btn_rejectContact.setVisibility(View.GONE);
                break;
        }
    }

    // this for the  member side to send parent request and not allow the member to change status of member
    private void setViewForSecretary(ViewHolder holder, final int viewStatus) {
        // Member view. Only status 0 allows sending a request, and once linked (1) both buttons
        // are hidden. A sent request (2) shows as pending, like 3.
        switch (viewStatus) {
            case 0:
                //add request can
                holder.btn_addContact.setImageResource(R.drawable.add_user);
                // Enablement is reset here because a holder may come from a row whose pending
                // state disabled this button.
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
                //Pending Request
                holder.btn_addContact.setImageResource(R.drawable.pending_user);
                holder.btn_addContact.setEnabled(false);
                holder.btn_addContact.setVisibility(View.VISIBLE);
                holder.btn_rejectContact.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs on a worker thread under android.widget.Filter, so it
                // reads only the snapshot and never touches memberModelList.
                FilterResults filterResults = new FilterResults();
                ArrayList<MemberModel> filterList = new ArrayList<>();
                filterList.clear();
                // Works on a fresh copy of the snapshot, so the loop cannot be disturbed by the
                // clear and addAll in publishResults.
                filterList.addAll(originalMemberList);
                if (charSequence == null || charSequence.length() == 0) {
                    //No Filter is accepted
                    filterResults.values = originalMemberList;
                    filterResults.count = originalMemberList.size();
                } else {
                    //Filter Has accepted and getting list of elements that are filtered
                    ArrayList<MemberModel> filteredList = new ArrayList<>();
                    for (MemberModel memberModel : filterList) {
                        // Case-insensitive match on name: a query of "nit" matches "Anita" through
                        // the lower-case test. A null name throws here.
                        if (memberModel.name.toLowerCase().contains(charSequence.toString().toLowerCase())
                                || memberModel.name.toUpperCase().contains(charSequence.toString().toUpperCase())) {
                            filteredList.add(memberModel);
                        } else {
                            //Check for mobile number also
                            if (memberModel.mobileNumber.trim().contains(charSequence.toString().trim())) {
                                filteredList.add(memberModel);
                            }
                        }
                    }

                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                memberModelList.clear();
                // Runs on the main thread, so the in-place rewrite and full refresh happen where
                // RecyclerView may read the list.
                memberModelList.addAll((Collection<? extends MemberModel>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so positions from getAdapterPosition index memberModelList,
        // not the snapshot.
        return memberModelList.size();
    }

    /**
     * Each holder listens to its own two buttons once, at creation; the row it acts on is looked
     * up on every tap from its current adapter position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View mView;
        private AppCompatImageView btn_addContact, btn_rejectContact;
        private AppCompatTextView tv_memberMobile, tv_name, tv_memberRelation;

        ViewHolder(View itemView, Context ctx) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);

            btn_addContact = itemView.findViewById(R.id.btn_addContact);
            btn_rejectContact = itemView.findViewById(R.id.btn_rejectContact);
            btn_addContact.setOnClickListener(this);
            btn_rejectContact.setOnClickListener(this);

            tv_memberMobile = itemView.findViewById(R.id.tv_memberMobile);
            tv_memberRelation = itemView.findViewById(R.id.tv_memberRelation);
            mView = itemView;
        }


        @Override
        public void onClick(View view) {
            // The model is looked up at tap time instead of being stored at bind time, so a
            // recycled holder always acts on the row it now shows.
            final MemberModel memberModel = memberModelList.get(getAdapterPosition());
            switch (view.getId()) {
                case R.id.btn_addContact:
                    // A member sends a request to a parent; a parent accepts a pending request

                    if (!sessionModel.isParent && memberModel.requestStatus.equalsIgnoreCase("0")) {
                        //Call Send Request WS
                        callSendRequestWS(memberModel.userID, getAdapterPosition(), memberModel);

                    } else if (sessionModel.isParent && memberModel.requestStatus.equalsIgnoreCase("2")) {
                        // Send accept Request
                        callChangeStatusWS(getAdapterPosition(), memberModel, "1");
                    }
                    break;
                case R.id.btn_rejectContact:
                    // Status 1 is a linked member being removed and status 2 a request being
                    // refused; both send "0", which removes the row on success.
                    if (sessionModel.isParent && (memberModel.requestStatus.equalsIgnoreCase("1") || memberModel.requestStatus.equalsIgnoreCase("2"))) {
                        // Send reject Request
                        callChangeStatusWS(getAdapterPosition(), memberModel, "0");
                    }
                    break;
            }
        }


        /**
         * The server receives parentID, the member's userID, as Parent_ID.
         */
        private void callSendRequestWS(String parentID, final int position, final MemberModel memberModel) {
            // Body keys match the server's field names; User_ID and Token identify the signed-in
            // user, taken from the session.
            HashMap<String, String> user = new HashMap<>();
            user.put("User_ID", sessionModel.userID);
            user.put("Token", sessionModel.token);

            user.put("Parent_ID", parentID);

            // The dialog is shown before enqueue and hidden in both callbacks, so exactly one of
            // onResponse or onFailure closes it.
            commonProgressDialog = new CommonProgressDialog(mContext);
            commonProgressDialog.showDialog();

            // enqueue runs the request off the main thread and delivers the callbacks on the main
            // thread under Retrofit on Android, which lets them update views.
            PushPop.getApiClient().getWebServices().callSendRequest(user).enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                    call.cancel();
                    commonProgressDialog.hideDialog();
                    StatusModel statusModel = response.body();

                    // The row is only updated on statusCode 200. Any other code leaves it
                    // unchanged and shows no message; no answer at all shows an error.
                    if (statusModel == null) {
                        Util.displayDialog(mContext, mContext.getString(R.string.common_something_wrong), false, true);
                    } else if (statusModel.statusCode == 200) {
                        // Status 2 rebinds in the member layout as a disabled pending button, so
                        // the same request cannot be sent twice from this row.
                        memberModel.requestStatus = "2";
                        // position was captured at tap time; the model object is the same one
                        // already in the list, so this set mainly keeps the index in step before
                        // the rebind.
                        memberModelList.set(position, memberModel);
                        notifyItemChanged(position);
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {
                    call.cancel();
                    commonProgressDialog.hideDialog();
                    // The throwable's message is shown as is, for example a network timeout text,
                    // instead of the generic error string used when the body is null.
                    Util.displayDialog(mContext, t.getMessage(), false, true);
                }
            });
        }

        /**
         * Changes an existing request identified by the member's refID. "1" links the member and
         * keeps the row, while "0" drops the row from this list.
         */
        private void callChangeStatusWS(final int position, final MemberModel memberModel, final String newRequestStatus) {
            HashMap<String, String> user = new HashMap<>();
            user.put("User_ID", sessionModel.userID);
            user.put("Token", sessionModel.token);

            user.put("Request_Status", newRequestStatus);
            user.put("Ref_ID", memberModel.refID);

            commonProgressDialog = new CommonProgressDialog(mContext);
            commonProgressDialog.showDialog();

            PushPop.getApiClient().getWebServices().callChangeRequestStatusWS(user).enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                    call.cancel();
                    commonProgressDialog.hideDialog();
                    StatusModel statusModel = response.body();

                    if (statusModel == null) {
                        Util.displayDialog(mContext, mContext.getString(R.string.common_something_wrong), false, true);
                    } else if (statusModel.statusCode == 200) {
                        // The shared model is updated first, so the rebind or any later read of
                        // this object sees the new status.
                        memberModel.requestStatus = newRequestStatus;
                        if (newRequestStatus.equalsIgnoreCase("1")) {
                            // Accepted rows rebind as status 1, which in the parent layout shows
                            // only the remove button.
                            memberModelList.set(position, memberModel);
                            notifyItemChanged(position);
                        } else {
                            // The row leaves memberModelList only; originalMemberList still holds
                            // it, so clearing the filter brings it back with its status set to
                            // "0".
                            memberModelList.remove(position);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                            // After the last row is removed the host activity is asked to show its
                            // empty view, but only when the context is a MemberListActivity.
                            if (memberModelList != null && memberModelList.size() == 0) {
                                if (mContext instanceof MemberListActivity) {
                                    ((MemberListActivity) mContext).showEmptyView();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {
                    call.cancel();
                    commonProgressDialog.hideDialog();
                    // Same failure handling as the send request call: the dialog is closed and the
                    // row is left unchanged.
                    Util.displayDialog(mContext, t.getMessage(), false, true);
                }
            });
        }
    }
}
