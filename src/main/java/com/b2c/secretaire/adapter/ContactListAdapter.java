/*
 * Shows contacts as rows with a name, a save button and a WhatsApp button. The save button opens
 * the system contact editor. The WhatsApp button turns the contact's number into a WhatsApp chat
 * id and opens that chat, or opens the store page when WhatsApp was not found. Whether WhatsApp is
 * installed is checked once, in the constructor, and reused for every click. Taps reach the
 * adapter through the row holder, which passes its current adapter position.
 */
package com.b2c.secretaire.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.b2c.secretaire.MessageDetailActivity;
import com.b2c.secretaire.R;
import com.b2c.secretaire.common.Constants;
import com.b2c.secretaire.model.Contact;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder> {
    public List<Contact> contactList;
    private Context mContext;
    /**
     * Set once at construction, so WhatsApp being installed or removed while the adapter lives is
     * not seen.
     */
    private boolean isWhatsAppInstall=false;

    public ContactListAdapter(Context mContext, List<Contact> contactList) {
        this.mContext = mContext;
        this.contactList = contactList;
        isWhatsAppInstall = whatsappInstalledOrNot("com.whatsapp");
    }


    @NonNull
    @Override
    public ContactListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact_item, parent, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactListAdapter.ViewHolder holder, int position) {
        Contact contact = contactList.get(position);
        holder.tv_name.setText(contact.name);
        // The WhatsApp button is shown on every row and only the save button depends on the
        // contact. INVISIBLE rather than GONE keeps the save button's space in the row.
        holder.imgWhatsapp.setVisibility(View.VISIBLE);
        if (contact.isSaved()) {
            holder.imgSaveContact.setVisibility(View.INVISIBLE);
        } else {
            holder.imgSaveContact.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return contactList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mView;
        private AppCompatTextView tv_name, tv_studentID, tv_messageTime;
        private AppCompatImageView imgSaveContact, imgCall, imgWhatsapp, imgMessage;
        private ImageView iv_enrollFinger;

        ViewHolder(View mView, Context context) {

            super(mView);
            tv_name = mView.findViewById(R.id.tv_name);

            imgSaveContact = mView.findViewById(R.id.img_add_save);
            imgWhatsapp = mView.findViewById(R.id.img_whatsapp);
            imgSaveContact.setOnClickListener(this);
            imgWhatsapp.setOnClickListener(this);


            this.mView = mView;
            this.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        public void onClick(View view) {
            // The holder is the listener for both buttons, so they are told apart by view id.
            if (view.getId() == imgSaveContact.getId()) {
                saveContact(getAdapterPosition());
            } else if (view.getId() == imgWhatsapp.getId()) {
                openWhatsApp(getAdapterPosition());
            }
        }
    }

    /**
     * Opens the system contact editor prefilled with name, number and number type. The result
     * returns with request code PICK_CONTACT, so mContext must be a MessageDetailActivity.
     */
    private void saveContact(int position) {
        Contact contact = contactList.get(position);
        if (contact != null) {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.name);
            // finishActivityOnSaveCompleted asks the contacts editor to close after saving, so
            // control comes back to the calling activity with its result.
            intent.putExtra("finishActivityOnSaveCompleted", true);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
                    contact.getContactNumberType());
            intent.putExtra(ContactsContract.Intents.Insert.PHONE,
                    contact.getContactNumber());
            ((MessageDetailActivity) mContext).startActivityForResult(intent, Constants.PICK_CONTACT);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.alert_no_phone_number), Toast.LENGTH_SHORT).show();
        }
    }

    private void openWhatsApp(int position) {
        Contact contact = contactList.get(position);
        if (contact != null) {
            String toNumber = contact.getContactNumber();
            if (!TextUtils.isEmpty(toNumber)) {
                if (isWhatsAppInstall) {
                    // A number shorter than ten characters, counted before spaces are removed,
                    // does nothing at all: no chat opens and no message is shown.
                    if (toNumber.length()>=10){
                        toNumber = toNumber.replaceAll("\\s+", "");
                        if(toNumber.trim().length()==10){
                            toNumber = "+91"+ toNumber; // ten-digit numbers get the Indian country code
                        }
                        // The chat id is built from digits only, so a leading plus is dropped
                        // here.
                        if (toNumber.substring(0,1).equalsIgnoreCase("+")) {
                            toNumber = toNumber.substring(1);
                        }

                        Intent sendIntent = new Intent(Intent.ACTION_MAIN);
                        sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
                        // stripSeparators removes any separators still left, such as dashes or
                        // brackets, before the WhatsApp suffix is added.
                        sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(toNumber) + "@s.whatsapp.net");
                        mContext.startActivity(sendIntent);
                    }

                } else {
                    // Reached only when the contact has a number but WhatsApp was not found at
                    // construction; the user is sent to the store listing instead.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
                    mContext.startActivity(i);
                }
            } else {
                // An empty number and a null contact both show the same no-number message.
                Toast.makeText(mContext, mContext.getString(R.string.alert_no_phone_number), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.alert_no_phone_number), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the package manager finds the package; NameNotFoundException means
     * it is not installed.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


}
