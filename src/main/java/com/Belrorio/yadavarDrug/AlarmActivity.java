/*
 * Lists the stored alarms and keeps that list current. onCreate wires the views and opens one
 * SqliteDatabase for the activity's life. Each onResume rebuilds the list from the database
 * through showAlarms and then listens for the local "noti" broadcast, which also calls showAlarms;
 * onPause stops listening, so that receiver only acts while the screen is in front. Both
 * showAlarms and the adapter report the list size through OnNotifyDataSetChangedFired, which alone
 * decides whether the empty message shows.
 */
package com.Belrorio.yadavarDrug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Belrorio.yadavarDrug.adapter.AlarmAdapter;
import com.Belrorio.yadavarDrug.database.SqliteDatabase;

import java.util.ArrayList;

/**
 * The main screen: every stored alarm in a list, a message when there is none, and a way to add
 * one. It shows the list again whenever it comes back to the front, and when MyReceiver's local
 * broadcast "noti" says that an alarm was saved inactive.
 */
public class AlarmActivity extends AppCompatActivity implements AlarmAdapter.OnNotifyDataSetChanged {

    private RecyclerView alarmList;
    private TextView emptyText;
    private SqliteDatabase mDatabase;

    /**
     * Kept in a field so that onPause unregisters the same instance onResume registered.
     */
    private final BroadcastReceiver notiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAlarms();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        mDatabase = new SqliteDatabase(this);
        emptyText = findViewById(R.id.emptyText);
        alarmList = findViewById(R.id.alarmList);
        alarmList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.addAlarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened with no extras; AlarmActivityTest checks that the intent carries none.
                startActivity(new Intent(AlarmActivity.this, SetAlarmActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here covers changes made while the screen was away, when "noti" broadcasts are
        // not received.
        showAlarms();
        LocalBroadcastManager.getInstance(this).registerReceiver(notiReceiver, new IntentFilter("noti"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notiReceiver);
        super.onPause();
    }

    private void showAlarms() {
        ArrayList<Alarm> alarms = mDatabase.listAlarm();
        // A new adapter on every call, so each row is rebuilt from what the database holds now;
        // the activity is both its context and its size listener.
        alarmList.setAdapter(new AlarmAdapter(this, alarms, this));
        // Called directly so the empty message matches the freshly loaded list, for example
        // visible when listAlarm returns zero rows.
        OnNotifyDataSetChangedFired(alarms.size());
    }

    @Override
    public void OnNotifyDataSetChangedFired(int alarmListSize) {
        // The adapter also calls this after its list changes; after a delete leaves no rows, the
        // message becomes visible.
        emptyText.setVisibility(alarmListSize == 0 ? View.VISIBLE : View.GONE);
    }
}
