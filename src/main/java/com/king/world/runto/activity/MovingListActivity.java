/*
 * Asks LocationController for one day's tracks as soon as the views are found. It fills the list
 * only when the callback returns. The row click listener is attached inside that callback, so taps
 * only reach a screen that has data. A failure leaves the list empty and shows a toast.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.world.runto.R;
import com.king.world.runto.adapter.MovingListAdapter;
import com.king.world.runto.bean.SportTrackJsonData;
import com.king.world.runto.controller.LocationController;
import com.king.world.runto.utils.DateTool;

import java.util.Date;
import java.util.List;

/**
 * The track history: today's tracks (the phone's and the watch's, from the backend); a tap opens
 * the track on the map, with the map type that the track page passed.
 */
public class MovingListActivity extends BaseFragmentActivity {

    private ListView listView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_target);
    }

    @Override
    protected void findViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.motion_summary));
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        // init runs from findViews, so the query runs once each time the screen is created.
        init();
    }

    @Override
    public void init() {
        // One Date is captured, so the day that is queried and the date passed to the details
        // screen agree even if the tap comes after midnight.
        final Date day = new Date();
        // The day is sent as text, for example "2024-03-05" for that date in the pattern.
        new LocationController().getUnionTrackByDay(DateTool.DateToStr(day, "yyyy-MM-dd"),
                new LocationController.LocationCallbackListener() {
                    @Override
                    public void onSuccess(Object result) {
                        @SuppressWarnings("unchecked")
                        final List<SportTrackJsonData> tracks = (List<SportTrackJsonData>) result;
                        listView.setAdapter(new MovingListAdapter(tracks, MovingListActivity.this));
                        // The listener is attached only after data arrives, so a tap can never
                        // index into an absent list.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(MovingListActivity.this, TrackDetailsActivity.class);
                                // The tapped row's position picks the track from the same list
                                // that was given to the adapter.
                                intent.putExtra("data", tracks.get(position));
                                // The date goes over as epoch milliseconds.
                                intent.putExtra("date", day.getTime());
                                // The map type is passed on from this screen's own intent, and is
                                // 0 when that intent has none.
                                intent.putExtra("type", getIntent().getIntExtra("type", 0));
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onFail(String message) {
                        // On failure no adapter is set, so the list stays empty behind the toast.
                        Toast.makeText(MovingListActivity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
