package com.b2c.secretaire.contact;

import com.b2c.secretaire.model.Contact;

import java.util.List;

/**
 * Receives the contacts read by ContactsFetcher, on the UI thread.
 */
public interface ContactLoaderCallback {

    void onLoadCompleted(List<Contact> contacts);
}
