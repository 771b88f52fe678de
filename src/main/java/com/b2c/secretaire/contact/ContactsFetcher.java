package com.b2c.secretaire.contact;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.b2c.secretaire.model.Contact;
import com.b2c.secretaire.model.MemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the phone numbers of the device contacts off the UI thread and marks each with the member
 * link found for it in the member map (keyed by MOBILE_NO and COUNTRY_CODE+MOBILE_NO). Numbers are
 * kept as digits only, so "+44 7700-900000" becomes the key "447700900000".
 */
public class ContactsFetcher {

    private static final String[] PROJECTION = {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE};

    private final ContentResolver contentResolver;
    private final String selection;
    private final Map<String, MemberModel> memberMap;

    /**
     * @param selection a where clause on Phone.CONTENT_URI, or null for every number
     * @param memberMap members by phone number; may be empty
     */
    public ContactsFetcher(Activity activity, String selection, HashMap<String, MemberModel> memberMap) {
        this.contentResolver = activity.getContentResolver();
        this.selection = selection;
        this.memberMap = memberMap;
    }

    public void fetchAll(final ContactLoaderCallback callback) {
        new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            protected List<Contact> doInBackground(Void... params) {
                return readContacts();
            }

            @Override
            protected void onPostExecute(List<Contact> contacts) {
                callback.onLoadCompleted(contacts);
            }
        }.execute();
    }

    /**
     * One Contact per distinct number, ordered by name.
     */
    private List<Contact> readContacts() {
        List<Contact> contacts = new ArrayList<>();
        Set<String> numbers = new HashSet<>();
        Cursor cursor = contentResolver.query(Phone.CONTENT_URI, PROJECTION, selection, null,
                Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                number = number == null ? "" : number.replaceAll("[^0-9]", "");
                if (number.isEmpty() || !numbers.add(number)) {
                    continue;
                }
                String name = cursor.getString(0);
                Contact contact = new Contact(name == null ? "" : name, number);
                contact.setContactNumberType(cursor.getInt(2));
                contact.setSaved(true);
                MemberModel member = memberMap.get(number);
                if (member != null) {
                    contact.setRequestStatus(member.requestStatus);
                    contact.setRelation(member.relation);
                    contact.setRefID(member.refID);
                }
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
