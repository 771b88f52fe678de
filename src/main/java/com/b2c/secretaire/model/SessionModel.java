/*
 * Keeps the current session (user, token, role flags) in one process-wide instance. Any code can
 * read and write its public fields directly, with no synchronisation, and the values exist only in
 * memory.
 */
package com.b2c.secretaire.model;

public class SessionModel {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SessionModel ourInstance = new SessionModel();


    public String mobileNumber;
    public String userName;
    public String userID;
    public String token;
    public String fcmToken;
    public boolean isParent;
    public boolean isSubscribe = false;
    public boolean parentExists = false;
    public boolean isFreeUser = false;


    public static SessionModel getInstance() {
        return ourInstance;
    }

    private SessionModel() {

    }
}
