package com.b2c.secretaire.util;

import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.SessionModel;

import java.util.List;

/**
 * Reads the signed-in user's messages from the local MessageMaster table.
 */
public class DBOperation {

    /**
     * Returns new row objects on every call, in a list the caller may change.
     *
     * @param allMessage   false for the day's open activities only; true also returns those
     *                     already marked done
     * @param selectedDate the day, as {@link TimeUtils#getFormattedDate} writes it
     * @return the day's rows ordered by their scheduled time
     */
    public List<MessageDataModel> getAllMessageData(boolean allMessage, String selectedDate) {
        String userID = SessionModel.getInstance().userID;
        if (allMessage) {
            return MessageDataModel.find(MessageDataModel.class, "UserID = ? AND SELECTED_DATE = ?",
                    new String[]{userID, selectedDate}, null, "SelectedDateTime", null);
        }
        return MessageDataModel.find(MessageDataModel.class, "UserID = ? AND SELECTED_DATE = ? AND IsCompleted = ?",
                new String[]{userID, selectedDate, "0"}, null, "SelectedDateTime", null);
    }
}
