/*
 * Shows a list of stored messages in a RecyclerView, using a sender row layout for sent messages
 * and a receiver row layout for the others, and handles each row's actions. Binding reads each
 * MessageDataModel and the ReceiverInfo rows saved for it, and draws each receiver as a tappable
 * label in a FlowLayout. Delete, per-receiver remove and mark-done taps open a confirmation
 * dialog, check the network, then call the web service through Retrofit. Only on status 200 does
 * the callback update the local database rows, the adapter list and any alarm or notification. The
 * list is stored by reference, so removals here also change the caller's list.
 */
package com.b2c.secretaire.adapter;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.b2c.secretaire.AlarmReceiver;
import com.b2c.secretaire.BaseActivity;
import com.b2c.secretaire.MessageDetailActivity;
import com.b2c.secretaire.PushPop;
import com.b2c.secretaire.R;
import com.b2c.secretaire.ViewMessageActivity;
import com.b2c.secretaire.common.FlowLayout;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.ReceiverInfo;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.model.StatusModel;
import com.b2c.secretaire.util.CommonProgressDialog;
import com.b2c.secretaire.util.Util;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int VIEW_SENDER = 1;
  private static final int VIEW_RECEIVER = 2;
  private static final int VIEW_PARENT = 3;
  /**
   * Prefix of the receiver-remove prompt; addTextViews appends the receiver name and " ?", giving
   * "...delete activity for <name> ?".
   */
  private final String DELETE_CONFIRMATION = "Are you sure you want to delete activity for ";
  /**
   * Indexes in this list are the RecyclerView positions; markAsDone and deleteMessage remove
   * entries from it directly.
   */
  public List<MessageDataModel> messageDataModels;
  private Context mContext;
  private SessionModel sessionModel;
  private boolean isParent = false;
  /**
   * One instance with 5 px margins on every side, set on every receiver label that addTextViews
   * builds.
   */
  private LinearLayout.LayoutParams layoutParams;

  public MessageListAdapter(Context context, List<MessageDataModel> datum, boolean
      isParentTypeProfile) {
    this.mContext = context;
    this.messageDataModels = datum;
    isParent = isParentTypeProfile;
    sessionModel = SessionModel.getInstance();
    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(5, 5, 5, 5);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // View types come from getItemViewType, which returns only VIEW_SENDER or VIEW_RECEIVER, so
    // one of these two branches is taken for every row; sender rows use the row_profile_item
    // layout.
    if (viewType == VIEW_SENDER) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_item,
          parent, false);
      return new SenderViewHolder(view, mContext);
    } else if (viewType == VIEW_RECEIVER) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
          .row_message_receiver_item, parent, false);
      return new ReceiverViewHolder(view, mContext);
    }

    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The holder class, not the view type, picks the binder; both binders get the position because
    // the row background alternates on it.
    MessageDataModel datum = messageDataModels.get(position);
    if (holder instanceof SenderViewHolder) {
      setDataSenderHolder((SenderViewHolder) holder, datum, position);
    } else if (holder instanceof ReceiverViewHolder) {
      setDataReceiverHolder((ReceiverViewHolder) holder, datum, position);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // isSent alone selects the layout: true gives the sender row, false the receiver row.
    if (messageDataModels.get(position).isSent)
      return VIEW_SENDER;
    else
      return VIEW_RECEIVER;
  }

  @Override
  public int getItemCount() {
    return messageDataModels.size();
  }

  /**
   * Runs only after the server has confirmed completion. Reloads the stored row by user and
   * message ID, flags it completed and saves it, then drops the item from the adapter list and
   * cancels its alarm. The lookup must return at least one row, because get(0) is called without a
   * size check.
   */
  private void markAsDone(int itemPosition) {
    String messageID = messageDataModels.get(itemPosition).messageID;
    // This local list shadows the field of the same name, which is why the adapter list is reached
    // through this.messageDataModels below.
    List<MessageDataModel> messageDataModels = MessageDataModel.find(MessageDataModel.class,
        "userID = ? AND MessageID = ?", sessionModel.userID, messageID);
    MessageDataModel messageDataModel = messageDataModels.get(0);
    messageDataModel.isCompleted = true;
    messageDataModel.save();
    // notifyDataSetChanged rebinds every row rather than one, which also recomputes the
    // alternating backgrounds that shift parity after a removal.
    this.messageDataModels.remove(itemPosition);
    notifyDataSetChanged();
    // cancelAlarm builds the alarm ID from the message ID and the session user ID.
    cancelAlarm(messageID, sessionModel.userID, mContext);
  }

  /**
   * Deletes the stored message row and its adapter entry. Like markAsDone, it needs a matching
   * row, since get(0) has no size check. The caller cancels the alarm afterwards.
   */
  private void deleteMessage(String messageID, int position) {
    List<MessageDataModel> dataModels = MessageDataModel.find(MessageDataModel.class,
        "userID = ? AND MessageID = ?", sessionModel.userID, messageID);
    MessageDataModel model = dataModels.get(0);
    model.delete();
    messageDataModels.remove(position);
    notifyDataSetChanged();
  }

  /**
   * Asks the server to remove a message or one receiver from it. receiverID sets the scope: null
   * or empty removes the whole message, and anything else removes only that receiver. itemPosition
   * is read only in the whole-message case. isSender is sent as "true" or "false".
   */
  private void callRemoveActivity(String messageID, String receiverID, int itemPosition, boolean
      isSender) {
    final HashMap<String, String> params = new HashMap<>();
    params.put("User_ID", sessionModel.userID);
    params.put("Token", sessionModel.token);
    params.put("Message_ID", messageID);
    params.put("Receiver_ID", receiverID);
    params.put("Is_Sender", String.valueOf(isSender));

    final CommonProgressDialog commonProgressDialog = new CommonProgressDialog(mContext);
    // The dialog is hidden in both onResponse and onFailure, so it stays up only while the request
    // runs.
    commonProgressDialog.showDialog();
    PushPop.getApiClient().getWebServices()
        .callRemoveActivity(params).enqueue(new Callback<StatusModel>() {
      @Override
      public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
        commonProgressDialog.hideDialog();
        StatusModel statusModel = response.body();
        // Retrofit returns a null body for non-2xx HTTP replies, and those end here with the
        // generic error dialog.
        if (statusModel == null) {
          Util.displayDialog(mContext, mContext.getString(R.string.common_something_wrong), false,
              true);
        } else if (statusModel.statusCode == 200) {
          // Whole-message removal drops the stored row and the list entry, then clears the
          // message's alarm and notification.
          if (TextUtils.isEmpty(receiverID)) {
            deleteMessage(messageID, itemPosition);
            cancelAlarm(messageID, sessionModel.userID, mContext);
          } else {
            // Receiver removal keeps the message; the full refresh rebinds its labels, and the
            // removed receiver then shows struck through in red.
            removeActivity(messageID, receiverID);
            notifyDataSetChanged();
          }
        } else if (statusModel.statusCode == 301) {
          // Status 301 stops the "sync_messages" job before loginAgain. mContext must be a
          // BaseActivity, or the cast throws ClassCastException.
          if (((BaseActivity) mContext).jobDispatcher != null) {
            ((BaseActivity) mContext).jobDispatcher.cancel("sync_messages");
          }
          ((BaseActivity) mContext).loginAgain(statusModel.statusDescription);
        } else {
          Util.displayDialog(mContext, statusModel.statusDescription, false, true);
        }
      }

      @Override
      public void onFailure(Call<StatusModel> call, Throwable t) {
        commonProgressDialog.hideDialog();
        Util.displayDialog(mContext, mContext.getString(R.string.common_something_wrong), false,
            true);
      }
    });
  }

  /**
   * Flags the receiver row as removed instead of deleting it, so its label is still drawn but
   * disabled. Nothing happens when no row matches, and only the first match is updated.
   */
  private void removeActivity(String messageID, String receiverID) {
    List<ReceiverInfo> infoList = ReceiverInfo.find(ReceiverInfo.class,
        "SenderID = ? AND MessageID = ? AND ReceiverID = ?", sessionModel.userID, messageID,
        receiverID);
    if (infoList != null && infoList.size() > 0) {
      ReceiverInfo receiverInfo = infoList.get(0);
      receiverInfo.isRemoved = true;
      receiverInfo.save();
    }
  }

  private void cancelAlarm(String messageID, String senderID, Context mContext) {
    // Alarms are cancelled only for a parent session; for any other session this method does
    // nothing.
    if (sessionModel.isParent) {
      AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
      NotificationManager notificationManager = (NotificationManager) mContext.getSystemService
          (Context.NOTIFICATION_SERVICE);
      Intent alarmIntent = new Intent(mContext, AlarmReceiver.class);
      // The ID is the two strings joined, then parsed. For example, message "12" and sender "7"
      // give 127. Both must be digits, or NumberFormatException is thrown; a joined value beyond
      // int range keeps its low 32 bits, as when the alarm was set.
      int alarmID = new BigInteger(messageID + senderID).intValue();
      // PendingIntents match on request code and Intent.filterEquals, which ignores extras, so
      // this bare intent finds any AlarmReceiver broadcast with the same alarmID.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarmID, alarmIntent, 0);
      alarmManager.cancel(pendingIntent);
      notificationManager.cancel(alarmID);
      // The alarm, the notification with the same ID and the PendingIntent itself are all cleared,
      // so a later getBroadcast with this ID creates a fresh one.
      pendingIntent.cancel();
    }
  }

  /**
   * Set Sender message data.
   */
  private void setDataSenderHolder(SenderViewHolder senderViewHolder, MessageDataModel datum, int
      position) {
    // The done icon is always hidden on sender rows; only receiver rows offer mark-done.
    senderViewHolder.tv_isDone.setVisibility(View.INVISIBLE);
    // Completed messages get the disabled background. Others alternate by position parity:
    // position 0 gets the incoming style and position 3 the outgoing style.
    if (datum.isCompleted) {
      senderViewHolder.mainLayout.setBackgroundResource(R.drawable.disable_message);
    } else {
      if ((position % 2) == 0)
        senderViewHolder.mainLayout.setBackgroundResource(R.drawable.drawable_incoming_message);
      else
        senderViewHolder.mainLayout.setBackgroundResource(R.drawable.drawable_outgoing_message);
    }
    if (!datum.isSent) {
      senderViewHolder.tv_name.setVisibility(View.VISIBLE);
      // An empty sender name is shown as "No name".
      if (!TextUtils.isEmpty(datum.senderName))
        senderViewHolder.tv_name.setText(datum.senderName);
      else
        senderViewHolder.tv_name.setText("No name");
    } else
      senderViewHolder.tv_name.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(datum.text))
      senderViewHolder.tvMessageText.setText(datum.text);
    else
      senderViewHolder.tvMessageText.setText("--");

    // Parent sessions show selected_Date for sent messages and date for received ones, while other
    // sessions always show date. In each case "--:--" replaces an empty value, the send icon goes
    // on the left and the received icon on the right.
    if (sessionModel.isParent) {
      if (datum.isSent) {
        senderViewHolder.tv_messageTime.setText(TextUtils.isEmpty(datum.selected_Date) ? "--:--" :
            datum.selected_Date);
        senderViewHolder.tv_messageTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable
            .vector_message_send, 0, 0, 0);
      } else {
        senderViewHolder.tv_messageTime.setText(TextUtils.isEmpty(datum.date) ? "--:--" : datum
            .date);
        senderViewHolder.tv_messageTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
            .vector_message_received, 0);
      }
    } else {
      senderViewHolder.tv_messageTime.setText(TextUtils.isEmpty(datum.date) ? "--:--" : datum
          .date);
      if (datum.isSent)
        senderViewHolder.tv_messageTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable
            .vector_message_send, 0, 0, 0);
      else {
        senderViewHolder.tv_messageTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
            .vector_message_received, 0);
      }
    }
    // Receiver labels are rebuilt on every bind, because the holder may be recycled from another
    // message.
    showReceiversInView(datum.messageID, senderViewHolder.flowLayout, datum.isCompleted, datum
        .isSent);
  }

  /**
   * Access Receiver details and pass data to layout
   */
  private void showReceiversInView(String messageID, FlowLayout flowLayout, boolean
      isCompleted, boolean isSent) {
    // Clears the labels from the message this holder showed before; without it, labels would pile
    // up across binds.
    flowLayout.removeAllViewsInLayout();
    // SenderID is matched against the session user, so labels appear only for messages this user
    // sent; other messages get an empty layout.
    List<ReceiverInfo> receiverInfos = ReceiverInfo.find(ReceiverInfo.class, "SenderID = ? AND " +
        "MessageID = ?", sessionModel.userID, messageID);
    if (receiverInfos != null && receiverInfos.size() > 0) {
      for (ReceiverInfo info : receiverInfos) {
        flowLayout.addView(addTextViews(info, isCompleted, isSent));
      }
      // This empties only the local result list; the stored rows are untouched.
      receiverInfos.clear();
    }
  }

  /**
   * Add text views to layout (Dynamically) according to receiverInfo.
   */
  private AppCompatTextView addTextViews(final ReceiverInfo receiverInfo, boolean isCompleted,
                                         final boolean isSent) {
    // Builds one label per receiver. isCompleted greys it out, isRemoved strikes it through in red
    // and disables it, and isDone adds a tick icon on the right.
    AppCompatTextView textView = new AppCompatTextView(mContext);
    textView.setLayoutParams(layoutParams);
    textView.setPadding(10, 5, 10, 5);
    textView.setText(receiverInfo.receiverName);
    textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    textView.setBackgroundResource(R.drawable.drwable_message);
    // Completion decides the final background: the disabled style when the message is completed,
    // the message style otherwise.
    if (isCompleted) textView.setBackgroundResource(R.drawable.disable_message);
    else textView.setBackgroundResource(R.drawable.drwable_message);

    if (receiverInfo.isRemoved) {
      textView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
      textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      // A disabled view does not deliver clicks, so a removed receiver's label cannot start
      // another remove.
      textView.setEnabled(false);
    }
    else
      textView.setEnabled(true);
    if (receiverInfo.isDone) {
      textView.setCompoundDrawablePadding(2);
      textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable
          (mContext, R.drawable.vector_done_rounded), null);
    }
    // Tapping asks for confirmation, then removes this receiver through callRemoveActivity. The
    // position argument 0 is read there only if receiverID is empty.
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Util.openDialogWithTwoButtons(mContext, DELETE_CONFIRMATION + receiverInfo.receiverName +
            " ?", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The network is checked after the confirmation, so offline users still see the prompt
            // first.
            if (Util.isNetworkAvailable(mContext))
              callRemoveActivity(receiverInfo.messageID, receiverInfo.receiverID,
                  0, isSent);
            else
              Util.displayDialog(mContext, mContext.getString(R.string.common_no_internet), false,
                  true);
          }
        });

      }
    });
    return textView;
  }

  /**
   * Set Receiver details on UI
   */
  private void setDataReceiverHolder(ReceiverViewHolder receiverViewHolder, MessageDataModel
      datum, int position) {
    // Only open messages offer the done icon; completed ones hide it and get the disabled
    // background, and the others alternate backgrounds by position parity.
    if (datum.isCompleted) {
      receiverViewHolder.mainLayout.setBackgroundResource(R.drawable.disable_message);
      receiverViewHolder.tv_isDone.setVisibility(View.INVISIBLE);
    } else {
      if ((position % 2) == 0)
        receiverViewHolder.mainLayout.setBackgroundResource(R.drawable.drawable_incoming_message);
      else
        receiverViewHolder.mainLayout.setBackgroundResource(R.drawable.drawable_outgoing_message);
      receiverViewHolder.tv_isDone.setVisibility(View.VISIBLE);
    }
    // Receiver rows always show selected_Date and fall back to "--:--" when it is empty.
    receiverViewHolder.tv_messageTime.setText(TextUtils.isEmpty(datum.selected_Date) ? "--:--" :
        datum.selected_Date);
    if (!datum.isSent) {
      receiverViewHolder.tv_name.setVisibility(View.VISIBLE);
      receiverViewHolder.tv_messageTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
          .vector_message_received, 0);

      if (!TextUtils.isEmpty(datum.senderName))
        receiverViewHolder.tv_name.setText(datum.senderName);
      else
        receiverViewHolder.tv_name.setText("No name");
    } else {
      receiverViewHolder.tv_messageTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable
          .vector_message_send, 0, 0, 0);
      // INVISIBLE keeps the name's space in the layout, unlike GONE on sender rows.
      receiverViewHolder.tv_name.setVisibility(View.INVISIBLE);
    }
    if (!TextUtils.isEmpty(datum.text))
      receiverViewHolder.tvMessageText.setText(datum.text);
    else
      receiverViewHolder.tvMessageText.setText("--");

    // Both branches set the colour and the strike flag, because a recycled view keeps the paint
    // flags from its last bind; the mask clears only the strike bit and keeps the others.
    if (datum.isRemoved) {
      receiverViewHolder.tvMessageText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
      receiverViewHolder.tvMessageText.setPaintFlags(receiverViewHolder.tvMessageText.getPaintFlags
          () | Paint.STRIKE_THRU_TEXT_FLAG);
    } else {
      receiverViewHolder.tvMessageText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
      receiverViewHolder.tvMessageText.setPaintFlags(receiverViewHolder.tvMessageText.getPaintFlags
          () & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }
  }

  /**
   * Reports the message done for receiverID. On status 200 the row at itemPosition is marked done
   * locally and dropped; 301 logs out.
   */
  private void callWsDoneActivity(String messageID, String receiverID, int itemPosition) {
    // The request has the same shape as callRemoveActivity but without Is_Sender.
    // ReceiverViewHolder passes the session user as receiverID.
    final HashMap<String, String> params = new HashMap<>();
    params.put("User_ID", sessionModel.userID);
    params.put("Token", sessionModel.token);
    params.put("Message_ID", messageID);
    params.put("Receiver_ID", receiverID);

    final CommonProgressDialog commonProgressDialog = new CommonProgressDialog(mContext);
    commonProgressDialog.showDialog();
    PushPop.getApiClient().getWebServices()
        .callDoneActivity(params).enqueue(new Callback<StatusModel>() {
      @Override
      public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
        commonProgressDialog.hideDialog();
        StatusModel statusModel = response.body();
        if (statusModel == null) {
          Util.displayDialog(mContext, mContext.getString(R.string.common_something_wrong), false,
              true);
        } else if (statusModel.statusCode == 200) {
          markAsDone(itemPosition);
        } else if (statusModel.statusCode == 301) {
          ((BaseActivity) mContext).loginAgain(statusModel.statusDescription);
        } else {
          Util.displayDialog(mContext, statusModel.statusDescription, false, true);
        }
      }

      @Override
      public void onFailure(Call<StatusModel> call, Throwable t) {
        commonProgressDialog.hideDialog();
        Util.displayDialog(mContext, mContext.getString(R.string.common_something_wrong), false,
            true);
      }
    });
  }

  /**
   * Row for sent messages. Tapping the row opens MessageDetailActivity, the delete icon removes
   * the whole message after confirmation, and receiver labels go into flowLayout.
   */
  public class SenderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private AppCompatTextView tv_name;
    private AppCompatTextView tv_messageTime;
    private AppCompatTextView tvMessageText;
    private AppCompatImageView tv_isDone;
    private AppCompatImageView tv_delete;
    private View mView;
    private RelativeLayout mainLayout;
    private FlowLayout flowLayout;

    SenderViewHolder(View view, final Context mContext) {
      super(view);
      tv_name = view.findViewById(R.id.tv_name);
      tv_messageTime = view.findViewById(R.id.tv_messageTime);
      tvMessageText = view.findViewById(R.id.tv_message_text);
      tv_isDone = view.findViewById(R.id.tv_isDone);
      tv_delete = view.findViewById(R.id.iv_deleteMessage);
      mainLayout = view.findViewById(R.id.row_item_main_layout);
      flowLayout = view.findViewById(R.id.flowLayout);
      this.mView = view;
      tv_delete.setOnClickListener(this);
      mView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The position is read at click time, so it follows items that were removed or moved
          // since binding.
          MessageDataModel message = messageDataModels.get(getAdapterPosition());
          Intent intent = new Intent(mContext, MessageDetailActivity.class);
          // MessageDetailActivity receives the message ID under "message_data" and the owner under
          // "userID".
          intent.putExtra("message_data", message.messageID);
          intent.putExtra("userID", message.userID);
          mContext.startActivity(intent);
        }
      });
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.iv_deleteMessage:
          // Passing null as receiverID removes the whole message, and the position is read again
          // on confirm. mContext must be a ViewMessageActivity: showingFabMenu(true) runs as soon
          // as the dialog opens, whatever the answer.
          Util.openDialogWithTwoButtons(mContext, mContext.getString(R.string
              .delete_confirmation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              if (Util.isNetworkAvailable(mContext))
                callRemoveActivity(messageDataModels.get(getAdapterPosition()).messageID, null,
                    getAdapterPosition(), messageDataModels.get(getAdapterPosition()).isSent);
              else
                Util.displayDialog(mContext, mContext.getString(R.string.common_no_internet), false,
                    true);
            }
          });
          ((ViewMessageActivity) mContext).showingFabMenu(true);
          break;
      }
    }
  }

  /**
   * Row for received messages. Besides the row tap and delete, it has a done icon that reports
   * completion to the server.
   */
  public class ReceiverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private AppCompatTextView tv_name;
    private AppCompatTextView tv_messageTime;
    private AppCompatTextView tvMessageText;
    private AppCompatImageView tv_isDone;
    private AppCompatImageView tv_delete;
    private View mView;
    private RelativeLayout mainLayout;

    ReceiverViewHolder(View view, final Context mContext) {
      super(view);
      tv_name = view.findViewById(R.id.tv_name);
      tv_messageTime = view.findViewById(R.id.tv_messageTime);
      tvMessageText = view.findViewById(R.id.tv_message_text);
      tv_isDone = view.findViewById(R.id.tv_isDone);
      tv_delete = view.findViewById(R.id.iv_deleteMessage);
      mainLayout = view.findViewById(R.id.row_item_main_layout);
      this.mView = view;
      tv_delete.setOnClickListener(this);
      tv_isDone.setOnClickListener(this);
      mView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MessageDataModel message = messageDataModels.get(getAdapterPosition());
          Intent intent = new Intent(mContext, MessageDetailActivity.class);
          intent.putExtra("message_data", message.messageID);
          intent.putExtra("userID", message.userID);
          mContext.startActivity(intent);
        }
      });
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.tv_isDone:
          // The message is taken at tap time, while the position for markAsDone is read again on
          // confirm.
          final MessageDataModel messageDataModel = messageDataModels.get(getAdapterPosition());
          // When offline or the entry is null, only the no-internet dialog shows and no prompt
          // opens.
          if (Util.isNetworkAvailable(mContext) && messageDataModel != null) {
            Util.openDialogWithTwoButtons(mContext, mContext.getString(R.string
                .completed_confirmation), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The session user is sent as the receiver, so the server marks this user's own
                // copy done.
                callWsDoneActivity(messageDataModel.messageID, sessionModel.userID,
                    getAdapterPosition());
              }
            });
          } else
            Util.displayDialog(mContext, mContext.getString(R.string.common_no_internet), false,
                true);

          break;
        case R.id.iv_deleteMessage:
          Util.openDialogWithTwoButtons(mContext, mContext.getString(R.string
              .delete_confirmation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              if (Util.isNetworkAvailable(mContext)) {
                // The index is read on confirm, not at tap time, so it matches the list as it is
                // when the request starts.
                MessageDataModel dataModel = messageDataModels.get(getAdapterPosition());
                callRemoveActivity(dataModel.messageID, null,
                    getAdapterPosition(), dataModel.isSent);
              } else
                Util.displayDialog(mContext, mContext.getString(R.string.common_no_internet), false,
                    true);
            }
          });
          ((ViewMessageActivity) mContext).showingFabMenu(true);
          break;
      }
    }
  }
}
