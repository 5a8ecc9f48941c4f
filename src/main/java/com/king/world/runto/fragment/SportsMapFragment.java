/*
 * Shows today's sport track on one of two map views, an AMap view and a Google map view in the
 * same layout, and keeps uploading stored locations in the background. A broadcast carrying a
 * first position and a type picks which view is shown; type 0 selects Google, any other value
 * selects AMap. On each resume the day's track is fetched, every segment is sent to the AMap trace
 * client for correction, and each corrected result comes back to the trace listener, which draws
 * it in a colour and icon chosen by the segment's sport status. The data field is shared between
 * the fetch callback and that listener, which looks segments up by the index passed as line ID.
 * Lifecycle calls are forwarded to both map views.
 */
package com.king.world.runto.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garsavan.library.interfaces.ThreadPoolFactory;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.bean.LocationJsonData;
import com.king.world.runto.bean.SportPoint;
import com.king.world.runto.bean.SportTrackInfo;
import com.king.world.runto.bean.SportTrackJsonData;
import com.king.world.runto.bean.SportTracksJsonData;
import com.king.world.runto.controller.DeviceDataController;
import com.king.world.runto.controller.LocationController;
import com.king.world.runto.database.LocationDao;
import com.king.world.runto.service.LocationService;
import com.king.world.runto.utils.DateTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportsMapFragment extends BaseFragment implements AMap.OnMarkerClickListener,OnMapReadyCallback{

    /**
     * Set by the broadcast; the drawing code compares it with 0 or 1 to choose which map gets
     * polylines, markers and camera moves.
     */
    private int type; //中国不在可用地图范围内地图类型为0，否者为1。
    /**
     * Created once in setUpMap; addPolylinesWithColors needs it, so init must have run before any
     * track is drawn.
     */
    private LBSTraceClient mLBSTraceClient;
    /**
     * Outline colour of the accuracy circle at alpha 180 of 255, used by setupLocationStyle;
     * FILL_COLOR is the circle's fill at alpha 10.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private com.amap.api.maps.MapView mapView;
    private View view;
    private AMap aMap;
    private GoogleMap googlemap;
    private MapView mGoogleMapView;
    /**
     * Replaced by a new instance for each Google polyline drawn in onFinished, so it only ever
     * holds the last segment's options.
     */
    PolylineOptions googleOptions;
    /**
     * AMap counterpart of googleOptions, also replaced for each segment drawn.
     */
    com.amap.api.maps.model.PolylineOptions options;
    /**
     * Latest track from onResume. onFinished reads it by lineID, so it must still hold the list
     * whose indices were sent to the trace client.
     */
    private SportTracksJsonData data;
    private MarkerOptions markerOption;
    /**
     * Holds the last marker added by the three-argument AMap addMarkersToMap.
     */
    private Marker mMarker;
    private LocationDao dao;
    /**
     * volatile so the upload thread sees the null written by onDestroy and leaves its loop.
     */
    private volatile Runnable runnable;
    /**
     * True while a getTrackPath request from onResume is pending; both callbacks reset it to
     * false.
     */
    private boolean isGetting = false;
    private LinearLayout test;
    private LinearLayout test2;
    /**
     * Receives corrected tracks from the trace client; only onFinished acts, the failure and
     * progress callbacks do nothing.
     */
    private TraceListener mTraceListener = new TraceListener() {
        @Override
        public void onRequestFailed(int lineID, String errorInfo) {

        }

        @Override
        public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

        }

        @Override
        public void onFinished(int lineID, List<LatLng> linepoints, int distance, int
                waitingtime) {
            // Fewer than three points draws nothing; the check also guarantees that index 2, used
            // for the segment marker below, exists.
            if (linepoints == null || linepoints.size() < 3) {
                return;
            }
            // lineID is the list index passed to queryProcessedTrace, so it selects the matching
            // segment. Each status picks a line colour and the icon whose marker title the
            // addMarkers methods choose: 8 red with the walk title, 9 green with run, 12
            // title_bar_bg with cycling, 13 line_orange with climb. Any other status draws
            // nothing.
            switch (data.getDetailData().get(lineID).getSportStatus()) {
                case 8:
                    if (type == 0) {
                        googleOptions = new com.google.android.gms.maps.model.PolylineOptions();
                        // geodesic draws each edge along the great circle; the AMap branches do
                        // not set it.
                        googleOptions.geodesic(true);

                        //设置线条的宽
                        googleOptions.width(20);
                        //设置线条的颜色
                        googleOptions.color(Color.RED);
                        // Google and AMap use different LatLng classes, so each corrected point is
                        // copied into a Google LatLng.
                        for (int i = 0; i < linepoints.size(); i++) {
                            googleOptions.add(new com.google.android.gms.maps.model.LatLng(linepoints
                                    .get(i).latitude, linepoints
                                    .get(i).longitude));
                        }

                        googlemap.addPolyline(googleOptions);
                        // The segment marker sits on the third corrected point rather than the
                        // start and shows that segment's own info.
                        addMarkersToGoogleMap(linepoints.get(2), R.mipmap.sporticon22, data.getDetailData()
                                .get(lineID).getSportInfo());
                    } else {
                        options = new com.amap.api.maps.model.PolylineOptions();
                        //设置线条的宽
                        options.width(20);
                        //设置线条的颜色
                        options.color(Color.RED);
                        for (int i = 0; i < linepoints.size(); i++) {
                            // The AMap branch adds the trace client's points as they are.
                            options.add(linepoints.get(i));
                        }

                        aMap.addPolyline(options);
                        addMarkersToMap(linepoints.get(2), R.mipmap.sporticon22, data.getDetailData().get
                                (lineID).getSportInfo());
                    }
                    break;
                case 9:
                    if (type == 0) {
                        googleOptions = new com.google.android.gms.maps.model.PolylineOptions();
                        googleOptions.geodesic(true);

                        //设置线条的宽
                        googleOptions.width(20);
                        //设置线条的颜色
                        googleOptions.color(Color.GREEN);
                        for (int i = 0; i < linepoints.size(); i++) {
                            googleOptions.add(new com.google.android.gms.maps.model.LatLng(linepoints
                                    .get(i).latitude, linepoints
                                    .get(i).longitude));
                        }

                        googlemap.addPolyline(googleOptions);
                        addMarkersToGoogleMap(linepoints.get(2), R.mipmap.sporticon00, data.getDetailData()
                                .get(lineID).getSportInfo());
                    } else {

                        options = new com.amap.api.maps.model.PolylineOptions();
                        //设置线条的宽
                        options.width(20);
                        //设置线条的颜色
                        options.color(Color.GREEN);
                        for (int i = 0; i < linepoints.size(); i++) {
                            options.add(linepoints.get(i));
                        }

                        aMap.addPolyline(options);
                        addMarkersToMap(linepoints.get(2), R.mipmap.sporticon00, data.getDetailData().get
                                (lineID).getSportInfo());
                    }
                    break;
                // Statuses 12 and 13 read their colours from resources through getActivity(),
                // unlike the constant colours used for 8 and 9.
                case 12:
                    if (type == 0) {
                        googleOptions = new com.google.android.gms.maps.model.PolylineOptions();
                        googleOptions.geodesic(true);

                        //设置线条的宽
                        googleOptions.width(20);
                        //设置线条的颜色
                        googleOptions.color(getActivity().getResources().getColor(R.color.title_bar_bg));
                        for (int i = 0; i < linepoints.size(); i++) {
                            googleOptions.add(new com.google.android.gms.maps.model.LatLng(linepoints
                                    .get(i).latitude, linepoints
                                    .get(i).longitude));
                        }

                        googlemap.addPolyline(googleOptions);
                        addMarkersToGoogleMap(linepoints.get(2), R.mipmap.sporticon1_1, data.getDetailData()
                                .get(lineID).getSportInfo());
                    } else {

                        options = new com.amap.api.maps.model.PolylineOptions();
                        //设置线条的宽
                        options.width(20);
                        //设置线条的颜色
                        options.color(getActivity().getResources().getColor(R.color.title_bar_bg));
                        for (int i = 0; i < linepoints.size(); i++) {
                            options.add(linepoints.get(i));
                        }

                        aMap.addPolyline(options);
                        addMarkersToMap(linepoints.get(2), R.mipmap.sporticon1_1, data.getDetailData()
                                .get(lineID).getSportInfo());
                    }
                    break;
                case 13:
                    if (type == 0) {
                        googleOptions = new com.google.android.gms.maps.model.PolylineOptions();
                        googleOptions.geodesic(true);

                        //设置线条的宽
                        googleOptions.width(20);
                        //设置线条的颜色
                        googleOptions.color(getActivity().getResources().getColor(R.color.line_orange));
                        for (int i = 0; i < linepoints.size(); i++) {
                            googleOptions.add(new com.google.android.gms.maps.model.LatLng(linepoints
                                    .get(i).latitude, linepoints
                                    .get(i).longitude));
                        }

                        googlemap.addPolyline(googleOptions);
                        addMarkersToGoogleMap(linepoints.get(2), R.mipmap.sporticon55, data.getDetailData()
                                .get(lineID).getSportInfo());
                    } else {

                        options = new com.amap.api.maps.model.PolylineOptions();
                        //设置线条的宽
                        options.width(20);
                        //设置线条的颜色
                        options.color(getActivity().getResources().getColor(R.color.line_orange));
                        for (int i = 0; i < linepoints.size(); i++) {
                            options.add(linepoints.get(i));
                        }

                        aMap.addPolyline(options);
                        addMarkersToMap(linepoints.get(2), R.mipmap.sporticon55, data.getDetailData().get
                                (lineID).getSportInfo());
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Extras default to 0.0 for the position and 0 for type, so an intent without a type selects
     * the Google view.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.king.wolrd.FIRST_POSITION_ACTION".equals(intent.getAction())) {
                latitude = intent.getDoubleExtra("lat", 0.00);
                longitude = intent.getDoubleExtra("lng", 0.00);
                // Stored before switching because both switch methods centre the camera on
                // latitude and longitude, and later drawing depends on type.
                type = intent.getIntExtra("type", 0);

                if (intent.getIntExtra("type",0)==0){
                    changeToGoogleMapView();
                }else{
                    changeToAmapView();
                }

            }
        }
    };

    /**
     * Zoom level used by every camera move on both maps.
     */
    private float zoom = 17;
    /**
     * Default camera centre, replaced when the broadcast delivers a position.
     */
    private double latitude = 22.676212;
    private double longitude = 114.066817;

    /**
     * Adds a Google marker anchored at its bottom-left corner, with a title chosen by the icon and
     * a snippet built from the track info.
     */
    private void addMarkersToGoogleMap(LatLng latlng, int iconId, SportTrackInfo info) {
        float distance = info.getDistance();
        DecimalFormat df = new DecimalFormat(".0");
        String distanceString;
        // Above 1000 the distance is shown in km with one decimal, e.g. 1500 gives 1.5km;
        // otherwise in metres, e.g. 800 gives 800.0m.
        if (distance > 1000) {
            distanceString = df.format(distance / 1000f) + "km";
        } else {
            distanceString = df.format(distance) + "m";
        }
        int time = info.getTime();
        String timeStr;
        // Seconds strictly between 60 and 3600 give whole minutes, e.g. 125 gives 2m; above 3600
        // give hours and minutes, e.g. 3725 gives 1h2m; 60, 3600 and anything below 60 stay in
        // seconds, e.g. 45 gives 45s.
        if (time > 60 && time < 3600) {
            int time1 = time / 60;
            timeStr = time1 + "m";
        } else if (time > 3600) {
            int time1 = time / 3600;
            int time2 = time % 3600 / 60;
            timeStr = time1 + "h" + time2 + "m";
        } else {
            timeStr = time + "s";
        }
        // getCal() is divided by 1000 before formatting, so 250000 gives 250.0kcal.
        String calStr = df.format((info.getCal()) / 1000) + "kcal";

        // Only the five icons listed produce a marker; any other id adds nothing. The snippet
        // joins the labelled fields with no separator between them.
        switch (iconId) {
            case R.mipmap.ic_end:
                googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon
                        (BitmapDescriptorFactory.fromResource(iconId)).anchor(0, 1).title
                        (getString(R.string.motion_summary)).snippet(getString(R.string.distance)
                        + ":" +
                        distanceString +
                        getString(R.string.time_consuming) + " :" + timeStr + getString(R.string
                        .calorie) + " :" + calStr).position(new com.google.android.gms.maps.model
                        .LatLng
                        (latlng.latitude, latlng.longitude)));
                break;
            case R.mipmap.sporticon00:
                googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon
                        (BitmapDescriptorFactory.fromResource(iconId)).anchor(0, 1).title
                        (getString(R.string.run)).snippet(getString(R.string.distance) + ":" +
                        distanceString +
                        getString(R.string.time_consuming) + " :" + timeStr + getString(R.string
                        .calorie) + " :" + calStr).position(new com.google.android.gms.maps
                        .model.LatLng
                        (latlng.latitude, latlng.longitude)));
                break;
            case R.mipmap.sporticon1_1:
                googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon
                        (BitmapDescriptorFactory.fromResource(iconId)).anchor(0, 1).title
                        (getString(R.string.cycling)).snippet(getString(R.string.distance) + ":" +
                        distanceString +
                        getString(R.string.time_consuming) + " :" + timeStr + getString(R.string
                        .calorie) + " :" + calStr).position(new com.google.android.gms.maps
                        .model.LatLng
                        (latlng.latitude, latlng.longitude)));
                break;
            case R.mipmap.sporticon22:
                googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon
                        (BitmapDescriptorFactory.fromResource(iconId)).anchor(0, 1).title
                        (getString(R.string.walk)).snippet(getString(R.string.distance) + ":" +
                        distanceString +
                        getString(R.string.time_consuming) + " :" + timeStr + getString(R.string
                        .calorie) + " :" + calStr).position(new com.google.android.gms.maps
                        .model.LatLng
                        (latlng.latitude, latlng.longitude)));
                break;
            case R.mipmap.sporticon55:
                googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon
                        (BitmapDescriptorFactory.fromResource(iconId)).anchor(0, 1).title
                        (getString(R.string.climb)).snippet(getString(R.string.distance) + ":" +
                        distanceString +
                        getString(R.string.time_consuming) + " :" + timeStr + getString(R.string
                        .calorie) + " :" + calStr).position(new com.google.android.gms.maps
                        .model.LatLng
                        (latlng.latitude, latlng.longitude)));
                break;
        }
    }


    /**
     * Adds a draggable AMap marker using the default icon with hue 30.
     */
    private void addMarkersToMap(LatLng latlng) {
        markerOption = new MarkerOptions().icon(com.amap.api.maps.model.BitmapDescriptorFactory
                .defaultMarker(30)).position(latlng).draggable(true);
        aMap.addMarker(markerOption);
    }

    /**
     * AMap counterpart of addMarkersToGoogleMap with the same text formatting; it keeps the new
     * marker in mMarker and uses AMap's default anchor.
     */
    private void addMarkersToMap(LatLng latlng, int iconId, SportTrackInfo info) {
        float distance = info.getDistance();
        DecimalFormat df = new DecimalFormat(".0");
        String distanceString;
        if (distance > 1000) {
            distanceString = df.format(distance / 1000f) + "km";
        } else {
            distanceString = df.format(distance) + "m";
        }
        int time = info.getTime();
        String timeStr;
        if (time > 60 && time < 3600) {
            int time1 = time / 60;
            timeStr = time1 + "m";
        } else if (time > 3600) {
            int time1 = time / 3600;
            int time2 = time % 3600 / 60;
            timeStr = time1 + "h" + time2 + "m";
        } else {
            timeStr = time + "s";
        }
        String calStr = df.format((info.getCal()) / 1000) + "kcal";

        switch (iconId) {
            case R.mipmap.ic_end:
                mMarker = aMap.addMarker(new MarkerOptions()
                        .position(latlng)
                        .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(iconId))
                        .title(getString(R.string.motion_summary))
                        .snippet(getString(R.string.distance) + ":" + distanceString +
                                getString(R.string.time_consuming) + " :" + timeStr +
                                getString(R.string.calorie) + " :" + calStr));
                break;
            case R.mipmap.sporticon00:
                mMarker = aMap.addMarker(new MarkerOptions()
                        .position(latlng)
                        .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(iconId))
                        .title(getString(R.string.run))
                        .snippet(getString(R.string.distance) + ":" + distanceString +
                                getString(R.string.time_consuming) + " :" + timeStr + getString(R
                                .string.calorie) + " :" + calStr));
                break;
            case R.mipmap.sporticon1_1:
                mMarker = aMap.addMarker(new MarkerOptions()
                        .position(latlng)
                        .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(iconId))
                        .title(getString(R.string.cycling))
                        .snippet(getString(R.string.distance) + ":" + distanceString +
                                getString(R.string.time_consuming) + " :" + timeStr + getString(R
                                .string.calorie) + " :" + calStr));
                break;
            case R.mipmap.sporticon22:
                mMarker = aMap.addMarker(new MarkerOptions()
                        .position(latlng)
                        .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(iconId))
                        .title(getString(R.string.walk))
                        .snippet(getString(R.string.distance) + ":" + distanceString +
                                getString(R.string.time_consuming) + " :" + timeStr + getString(R
                                .string.calorie) + " :" + calStr));
                break;
            case R.mipmap.sporticon55:
                mMarker = aMap.addMarker(new MarkerOptions()
                        .position(latlng)
                        .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(iconId))
                        .title(getString(R.string.climb))
                        .snippet(getString(R.string.distance) + ":" + distanceString +
                                getString(R.string.time_consuming) + " :" + timeStr + getString(R
                                .string.calorie) + " :" + calStr));
                break;
        }
    }

    /**
     * True only when a first segment exists and has at least one point, which the camera moves in
     * onResume need before reading get(0) twice.
     */
    private boolean hasFirstPoint(SportTracksJsonData data) {
        List<SportTrackJsonData> detailData = data.getDetailData();
        return detailData != null && detailData.size() > 0 && detailData.get(0).getSportData() != null
                && detailData.get(0).getSportData().size() > 0;
    }

    /**
     * Sends each segment to the trace client, using its list index as the line ID that onFinished
     * uses to find it again. Polylines are drawn later, in onFinished, when results arrive; a null
     * or empty detail list sends nothing.
     */
    private void addPolylinesWithColors(SportTracksJsonData data) {
        List<SportTrackJsonData> detailData = data.getDetailData();
        if (detailData != null && detailData.size() > 0) {
            for (int i = 0; i < detailData.size(); i++) {
                SportTrackJsonData sportTrackJsonData = detailData.get(i);
                List<TraceLocation> locations = new ArrayList<>();
                List<SportPoint> sportData = sportTrackJsonData.getSportData();
                // Only latitude and longitude are copied into each TraceLocation; no speed,
                // bearing or time is set.
                for (int j = 0; j < sportData.size(); j++) {
                    SportPoint sportPoint = sportData.get(j);
                    TraceLocation traceLocation = new TraceLocation();
                    traceLocation.setLatitude(sportPoint.getLat());
                    traceLocation.setLongitude(sportPoint.getLng());
                    locations.add(traceLocation);
                }

                // TYPE_AMAP names the coordinate type of the input points for the correction
                // request.
                mLBSTraceClient.queryProcessedTrace(i, locations, LBSTraceClient
                        .TYPE_AMAP, mTraceListener);

                // The end marker is added straight away on the last segment, using its last raw
                // point and the day's total info rather than a corrected point. It is added
                // to the map that matches type.
                if (i == detailData.size() - 1) {

                    List<SportPoint> sportData1 = sportTrackJsonData.getSportData();
                    if (sportData1 != null && sportData1.size() > 0) {
                        LatLng endPoint = new LatLng(sportData1.get(sportData1.size() - 1).getLat(),
                                sportData1.get(sportData1.size() - 1).getLng());
                        if (type == 0) {
                            addMarkersToGoogleMap(endPoint, R.mipmap.ic_end, data.getTotalInfo());
                        } else {
                            addMarkersToMap(endPoint, R.mipmap.ic_end, data.getTotalInfo());
                        }
                    }
                }

            }

        }
    }

    /**
     * Shows AMap, resumes it and centres it on the broadcast position at the shared zoom.
     */
    private void changeToAmapView() {
        mapView.setVisibility(View.VISIBLE);
        mapView.onResume();
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));

        // Fades the Google view out over 500 ms, then hides it and pauses it. The AMap view is
        // shown and positioned first, so one map is always visible during the switch.
        mGoogleMapView.animate().alpha(0.0f).setDuration(500).setListener(new
                                                                                  AnimatorListenerAdapter
                                                                                          () {
                                                                              @Override
                                                                              public void onAnimationEnd
                                                                                      (Animator animation) {
                                                                                  mGoogleMapView
                                                                                          .setVisibility(View.GONE);
                                                                                  if (mGoogleMapView != null) {
                                                                                      mGoogleMapView.onPause();
                                                                                  }
                                                                              }
                                                                          });
    }

    /**
     * The Google view is made opaque again because changeToAmapView leaves its alpha at 0 after
     * the fade.
     */
    private void changeToGoogleMapView() {
        mGoogleMapView.setVisibility(View.VISIBLE);
        mGoogleMapView.setAlpha(1.0f);
        mGoogleMapView.onResume();

        //这里最好加个判读设置准备完成的回调
        mGoogleMapView.getMapAsync(this);
        // googlemap is set only in onMapReady, so the camera is moved only if the getMapAsync
        // callback from onCreateView has run already; the getMapAsync call just above cannot
        // deliver its result before this line.
        if (googlemap != null) {
            googlemap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom
                    (new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoom));
        }

        // The AMap view is hidden and paused 500 ms later by the handler below, which lines up
        // with the 500 ms fade in changeToAmapView.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Gets aMap from mapView once and sets it up, so mapView must already be assigned by
     * onCreateView; then registers the receiver that onDestroy unregisters.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }

        //注册动态广播
        IntentFilter intentFilter = new IntentFilter("com.king.wolrd.FIRST_POSITION_ACTION");
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * True only when the point lies strictly inside the fixed latitude and longitude bounds; a
     * point exactly on an edge counts as outside.
     */
    private boolean isInArea(double lat, double lng) {
        double maxLat = 53.563624;
        double minLat = 3.837031;
        double maxLng = 135.095670;
        double minLng = 73.502355;
        if (lat > minLat && lat < maxLat && lng < maxLng && lng > minLng) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the fragment without arguments; its position and map type come later from the
     * broadcast.
     */
    public static SportsMapFragment newInstance() {
        return new SportsMapFragment();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Starts LocationService from the activity while the AMap is set up.
        Intent intent = new Intent(getActivity(), LocationService.class);
        getActivity().startService(intent);
        //隐藏默认的定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //可触发定位并显示当前位置
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        setupLocationStyle();
        aMap.setOnMarkerClickListener(this);
        // The trace client is created here, so it exists only once aMap has been set up through
        // init.
        mLBSTraceClient = new LBSTraceClient(getActivity());
    }

    /**
     * 设置自定义定位蓝点
     */
    private void setupLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        //设置小蓝点的图标
        myLocationStyle.myLocationIcon(com.amap.api.maps.model.BitmapDescriptorFactory
                .fromResource(R.mipmap.gps_point));
        //精度圈描边颜色
        myLocationStyle.strokeColor(STROKE_COLOR);

        // Width of the accuracy circle's outline.
        myLocationStyle.strokeWidth(5);
        //精度圈填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    protected void findViews(View view) {
        // The upload loop started in initViews reads this DAO, so it has to exist before that
        // loop's first pass.
        dao = new LocationDao(getContext());

        test = (LinearLayout) view.findViewById(R.id.llyt_test);
        test2 = (LinearLayout) view.findViewById(R.id.llyt_test2);

        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        test2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // init needs mapView, which onCreateView assigns.
        init();

    }

    @Override
    protected void initViews() {
        // The loop checks runnable == this, so clearing or replacing the field stops it after the
        // current pass and sleep.
        runnable = new Runnable() {
            @Override
            public void run() {
                // The upload loop runs while this task is the current upload task and ends when
                // interrupted. Every 30 seconds the stored locations are sent in one
                // batch.
                while (runnable == this) {
                    // Each pass reads all stored locations and sends them in one batch; on
                    // success, the returned entries are passed to updateLocations with flag 1,
                    // while failures are ignored.
                    final List<LocationJsonData> locations = dao.getLocations();
                    if (locations != null && locations.size() > 0) {
                        LocationController locationController = new LocationController();
                        locationController.batchUploadLocations(locations, new LocationController
                                .LocationCallbackListener() {

                            @Override
                            public void onSuccess(Object t) {
                                List<LocationJsonData> locationJsonDatas = (List<LocationJsonData>) t;
                                if (locationJsonDatas != null && locationJsonDatas.size() > 0) {
                                    dao.updateLocations(locationJsonDatas, 1);
                                }
                            }

                            @Override
                            public void onFail(String message) {

                            }
                        });
                    }

                    try {
                        // 30 000 ms between passes; an interrupt ends the task at once.
                        Thread.sleep(1000 * 30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };

        // Runs on the shared pool; onDestroy asks the pool to remove it and clears the field.
        ThreadPoolFactory.getCommonThreadPool().execute(runnable);
    }

    /**
     * Bounce animation for an AMap marker: it starts 100 px above its screen position and drops
     * back over 1500 ms.
     */
    public void jumpPoint(final Marker marker) {
        //根据动画的进度更新marker的位置
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = new LatLng(marker.getPosition()
                .latitude, marker.getPosition().longitude);

        // The offset is in screen pixels and is converted back to LatLng, so the jump looks the
        // same height at any zoom.
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // t follows the bounce curve toward 1; the position is a linear blend, so t = 0
                // puts the marker at startLatLng and t = 1 at its original place.
                float t = interpolator.getInterpolation(elapsed / ((float) duration));
                double lng = t * markerLatlng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                // Reposts every 16 ms, about one frame, until t reaches 1.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        LogUtil.i("wl", "------onCreateView--map---");
        // Both map views live in this layout and both get onCreate here; getMapAsync later hands
        // the Google map to onMapReady.
        view = inflater.inflate(R.layout.fragment_sports_map, container, false);
        mapView = (com.amap.api.maps.MapView) view.findViewById(R.id.map);

        mapView.onCreate(savedInstanceState);
        mGoogleMapView = (com.google.android.gms.maps.MapView) view.findViewById(R.id.map2);
        mGoogleMapView.onCreate(savedInstanceState);
        mGoogleMapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("wl", "------onDestroy--map---");
        // Both map views have to be destroyed along with the fragment.
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (mGoogleMapView != null) {
            // The call is guarded so a failure in the Google view does not skip the rest of the
            // cleanup.
            try {
                mGoogleMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // unregisterReceiver throws if the receiver is not registered, so it shares a try
            // block with the pool removal.
            getActivity().unregisterReceiver(myBroadcastReceiver);
            ThreadPoolFactory.getCommonThreadPool().remove(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the field makes the loop's runnable == this check fail, ending the upload task
        // after its sleep.
        runnable = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only place googlemap is assigned; it stays null until the map is ready.
        this.googlemap = googleMap;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            jumpPoint(marker);
        }
        marker.showInfoWindow();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses are forwarded to both map views.
        if (mapView != null) {
            mapView.onPause();
        }

        if (mGoogleMapView != null) {
            try {
                // Lifecycle calls on the Google view are wrapped and failures are ignored.
                mGoogleMapView.onPause();
            } catch (Exception e) {
                //TODO do nothing
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }

        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onResume();
            } catch (Exception e) {
                //TODO do nothing
            }
        }
        LogUtil.i("wl", "------onResume--map---");
        DeviceDataController controller = new DeviceDataController();
        // Skips a new fetch while one is pending; the lifecycle forwarding above still runs.
        if (isGetting) {
            return;
        }
        // Requests the track for the current date formatted as yyyy-MM-dd.
        controller.getTrackPath(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new
                DeviceDataController.DeviceDataCallbackListener() {
                    @Override
                    public void onSuccess(Object t) {
                        isGetting = false;
                        data = (SportTracksJsonData) t;
                        if (data != null) {
                            // Only type 1 draws on AMap, any other value on Google. The map is
                            // cleared first so earlier polylines and markers do not pile up on
                            // redraw.
                            if (type == 1) {
                                aMap.clear();
                                addPolylinesWithColors(data);
                                // Centres on the first point of the first segment. This is skipped
                                // unless there is a segment whose first one has a point. The AMap
                                // camera also gets a 30 degree tilt and bearing, which the Google
                                // branch does not set.
                                if (hasFirstPoint(data)) {
                                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new
                                            LatLng(data.getDetailData().get(0).getSportData().get(0).getLat(), data
                                            .getDetailData().get(0).getSportData().get(0).getLng()), zoom, 30, 30)));
                                }
                            } else {
                                googlemap.clear();
                                addPolylinesWithColors(data);
                                if (hasFirstPoint(data)) {
                                    googlemap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory
                                            .newLatLngZoom(new com.google.android.gms.maps.model.LatLng(data
                                                    .getDetailData().get(0).getSportData().get(0).getLat(), data
                                                    .getDetailData().get(0).getSportData().get(0).getLng()),
                                                    zoom));
                                }
                            }

                        }
                    }

                    @Override
                    public void onFail(String message) {
                        isGetting = false;
                    }
                });

        isGetting = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each map view saves its own state into the same bundle that onCreateView later passes
        // back to onCreate.
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onSaveInstanceState(outState);
            } catch (Exception e) {
                //TODO do nothing
            }
        }
    }

    /**
     * Runs 500 ms after changeToGoogleMapView to hide and pause the AMap view once the Google
     * view has taken over.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides AMap 500 ms after the switch to Google; the message content is not read.
            mapView.setVisibility(View.GONE);
            if (mapView != null) {
                mapView.onPause();
            }
        }
    };
}
