/*
 * Lists messages stored in the local database, decrypting their fields with CryptLib and taking
 * the time part from their dates before display. Each onResume loads the default set (allMessage
 * false), scrolls to the newest item and registers a receiver for "get_message". A pull-to-refresh
 * switches to all messages. Later broadcasts reload using whichever flag is current, and
 * selectedDate, set by the host, narrows every query. Reloads clear and refill messageDataModels
 * in place, then notify the adapter.
 */
package com.b2c.secretaire;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b2c.secretaire.adapter.MessageListAdapter;
import com.b2c.secretaire.common.CryptLib;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.DBOperation;
import com.b2c.secretaire.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends Fragment {

    private SessionModel sessionModel;
    private View rootView;
    private MyReceiver myReceiver;
    private CryptLib cryptLib;
    private boolean allMessage;
    private AppCompatTextView noRecordFound;
    private RecyclerView recyclerView_messageList;
    private List<MessageDataModel> messageDataModels;
    private MessageListAdapter messageListAdapter;
    private String selectedDate;
    DBOperation dbOperation;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
        initComponents();
        return rootView;
    }

    private void initComponents() {
        messageDataModels = new ArrayList<>();
        // A new view gets a new adapter for the new list.
        messageListAdapter = null;
        sessionModel = SessionModel.getInstance();
        dbOperation = new DBOperation();
        cryptLib = CryptLib.getInstance();
        noRecordFound = rootView.findViewById(R.id.tv_noRecordsFound);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        recyclerView_messageList = rootView.findViewById(R.id.recyclerView_messageList);
        recyclerView_messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        setScrollToManageFloatingButton();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag stays true after a refresh, so incoming broadcasts keep loading all
                // messages until the next onResume resets it.
                allMessage = true;
                notifyMessageDataAdapter(getAllMessageData(allMessage));
                recyclerView_messageList.scrollToPosition(0);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        hideView();
    }


    /**
     * Every load goes through showNoRecordsFoundView, which decrypts the rows in place and toggles
     * the empty view, before the list reaches the adapter.
     */
    private List<MessageDataModel> getAllMessageData(boolean allMessage) {
        List<MessageDataModel> messageData = dbOperation.getAllMessageData(allMessage, selectedDate);
        showNoRecordsFoundView(messageData);

        return messageData;
    }

    private void notifyMessageDataAdapter(List<MessageDataModel> dataModelList) {
        messageDataModels.clear();
        messageDataModels.addAll(dataModelList);
        // Needs the adapter created by setDataInAdapter; onResume builds it before registering the
        // receiver, so broadcasts find it set.
        messageListAdapter.notifyDataSetChanged();
    }

    private void setDataInAdapter() {
        allMessage = false;
        if (messageListAdapter == null) {
            // The first load after a new view builds the adapter; later resumes reuse it and only
            // refill the list.
            messageDataModels = getAllMessageData(allMessage);
            messageListAdapter = new MessageListAdapter(getActivity(), messageDataModels,
                    sessionModel.isParent);
            recyclerView_messageList.setAdapter(messageListAdapter);
        } else {
            notifyMessageDataAdapter(getAllMessageData(allMessage));
        }

        recyclerView_messageList.scrollToPosition(messageListAdapter.getItemCount() - 1);
    }


    private void showNoRecordsFoundView(List<MessageDataModel> dataModelList) {
        if (dataModelList != null && dataModelList.size() > 0) {
            recyclerView_messageList.setVisibility(View.VISIBLE);
            noRecordFound.setVisibility(View.GONE);
            // Decrypts the text, contact, latitude and longitude fields of each row in place.
            for (MessageDataModel dataModel : dataModelList) {
                dataModel.text = cryptLib.decrypt(dataModel.text);
                dataModel.contact_detail = cryptLib.decrypt(dataModel.contact_detail);
                dataModel.latitude = cryptLib.decrypt(dataModel.latitude);
                dataModel.longitude = cryptLib.decrypt(dataModel.longitude);

                String date = Util.getDate(dataModel.messageDateTime);
                // This local variable shadows the selectedDate field used to filter queries.
                String selectedDate = Util.getDate(dataModel.selectedDateTime);

                if (!TextUtils.isEmpty(date)) {
                    // Keeps the second space-separated part of the formatted date, for example "b"
                    // from "a b"; empty results leave the field unset.
                    dataModel.date = date.split(" ")[1];
                }

                if (!TextUtils.isEmpty(selectedDate)) {
                    dataModel.selected_Date = selectedDate.split(" ")[1];
                }

            }
        } else {
            recyclerView_messageList.setVisibility(View.GONE);
            noRecordFound.setVisibility(View.VISIBLE);
        }
        hideView();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (myReceiver != null) {
            // Pairs with the registration in onResume; the field is cleared so that a second pause
            // does nothing.
            getContext().unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setDataInAdapter();
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("get_message");
        getContext().registerReceiver(myReceiver, intentFilter);
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with the current flag, scrolls to the last item and clears all of the app's
            // notifications.
            List<MessageDataModel> dataModelList = getAllMessageData(allMessage);
            notifyMessageDataAdapter(dataModelList);
            recyclerView_messageList.scrollToPosition(messageListAdapter.getItemCount() - 1);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    public void setSelectedDate(CharSequence date) {
        // Takes effect on the next load, which is the next resume, refresh or broadcast.
        selectedDate = date.toString();
    }

    private void setScrollToManageFloatingButton() {
        recyclerView_messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void hideView() {
    }
}
