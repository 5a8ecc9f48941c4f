/*
 * Shows today's movement on one of two stacked maps, an AMap view and a Google MapView, and keeps
 * the distance, calorie and time totals beside them. A broadcast with the first position sets
 * `type`: 0 moves to the Google map and any other value moves to the AMap view. Each `onResume`
 * calls `refreshUI`, which loads the phone track for the day, draws it and asks for the start and
 * end addresses. It then calls `getWatchData`, which adds the watch tracks in red and adds their
 * values to the same totals. A background task started in `initViews` uploads stored locations
 * from `LocationDao` every 30 seconds until `onDestroy` sets `destroyed`.
 */
package com.king.world.runto.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garsavan.library.interfaces.ThreadPoolFactory;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.activity.MovingListActivity;
import com.king.world.runto.bean.GpsPoint;
import com.king.world.runto.bean.LocationJsonData;
import com.king.world.runto.bean.SportPoint;
import com.king.world.runto.bean.SportTrackInfo;
import com.king.world.runto.bean.SportTrackJsonData;
import com.king.world.runto.bean.SportTracksJsonData;
import com.king.world.runto.bean.TrackJsonData;
import com.king.world.runto.controller.LocationController;
import com.king.world.runto.database.LocationDao;
import com.king.world.runto.service.LocationService;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.GPSUtil;
import com.king.world.runto.utils.LocationUtil;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Listens for AMap marker clicks to play a bounce, and takes the Google map through `onMapReady`
 * after `onCreateView` calls `getMapAsync`.
 */
public class SportsTrackFragment extends BaseFragment implements
        AMap.OnMarkerClickListener, OnMapReadyCallback {
    private com.amap.api.maps.MapView mapView;
    /**
     * Root view inflated in `onCreateView`; the map views are looked up from it.
     */
    private View view;
    private AMap aMap;
    private LBSTraceClient mLBSTraceClient;
    private MapView mGoogleMapView;
    private Marker mMarker;
    private TextView tv_distance, tv_time, tv_calorie, tv_start_location,
            tv_end_location, tv_date;
    private ImageView iv_track_details;
    /**
     * Running totals shown in the labels. `distance` is the server value divided by 100000 and
     * rounded to two places, so 250000 becomes 2.50. `calorie` is divided by 1000 and rounded to
     * one place, so 12345 becomes 12.3.
     */
    private float distance, calorie;
    /**
     * Whole minutes, taken from server seconds by integer division, so 150 becomes 2.
     */
    private int time;
    private SportTracksJsonData data;
    private TrackJsonData trackJsonData;
    /**
     * True while a `getTrackPathByDay` request from `refreshUI` is still waiting for an answer.
     */
    private boolean isGetting = false;
    /**
     * Points of the last phone track drawn by `addPolylinesWithColors(TrackJsonData)`.
     */
    private List<GpsPoint> gpsPoints;
    private LinearLayout llyt_phone_tip,llyt_watch_tip;
    private LocationDao dao;
    /**
     * Zoom level used for every camera move in this fragment.
     */
    private float zoom = 17f;
    /**
     * Camera target used by the map switch methods; the first-position broadcast overwrites it.
     */
    private double latitude = 22.676212, longitude = 114.066817;
    /**
     * Selects the map branch everywhere: 0 draws on the Google map with converted points, and any
     * other value draws on the AMap view. It is also passed to `MovingListActivity`.
     */
    private int type = 0;
    /**
     * Null until `onMapReady` runs, so each use checks it or runs inside a try block.
     */
    private GoogleMap googlemap;
    PolylineOptions googleOptions;
    com.amap.api.maps.model.PolylineOptions options;
    private com.amap.api.maps.model.MarkerOptions markerOption;
    private Runnable runnable;
    /**
     * Written on the main thread in `onDestroy` and read by the upload loop on a pool thread.
     * `volatile` makes the write visible to that loop.
     */
    private volatile boolean destroyed;
    /**
     * Ring colours for the AMap location layer: the stroke has alpha 180 of 255 and the fill has
     * alpha 10.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private TraceListener mTraceListener = new TraceListener() {
        @Override
        public void onFinished(int i, List<com.amap.api.maps.model.LatLng> list, int i1, int i2) {

        }

        @Override
        public void onRequestFailed(int i, String s) {

        }

        @Override
        public void onTraceProcessing(int i, int i1, List<com.amap.api.maps.model.LatLng> list) {

        }
    };
    /**
     * Handles the first-position broadcast. It stores `lat`, `lng` and `type`, which default to 0
     * when missing, and then switches maps. For type 0 it also puts a `gps_point` marker at that
     * position on the Google map.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.king.wolrd.FIRST_POSITION_ACTION".equals(action)) {
                latitude = intent.getDoubleExtra("lat", 0);
                longitude = intent.getDoubleExtra("lng", 0);
                type = intent.getIntExtra("type", 0);
                // Reads the same extra again, so it always agrees with `type`.
                if (intent.getIntExtra("type", 0) == 0) {
                    changeToGoogleMapView();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.gps_point);
                    // If the Google map is not ready yet, the marker is not added.
                    // `changeToGoogleMapView` has already fallen back to the AMap view in that
                    // case.
                    if (googlemap != null)
                    googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                            .position(new com.google.android.gms.maps.model.LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

                } else {
                    changeToAmapView();
                }
            }
        }
    };
    /**
     * Ignores `msg.what`. Both the 0 sent by `changeToGoogleMapView` and the 101 sent from
     * `addPolylinesWithColors` hide the AMap view and destroy it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mapView.setVisibility(View.GONE);
            if(mapView!=null){
                mapView.onDestroy();
            }

        }
    };

    public static SportsTrackFragment newInstance() {
        return new SportsTrackFragment();
    }

    /**
     * Both map views get `onCreate` with the saved state, as their lifecycle calls must be
     * forwarded by hand. `getMapAsync(this)` leads to `onMapReady`, which fills `googlemap`.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.i("wl", "------onCreateView--map---");
        view = inflater.inflate(R.layout.fragment_track, container, false);
        mapView = (com.amap.api.maps.MapView) view.findViewById(R.id.map);//显示国内
        mapView.onCreate(savedInstanceState);
        mGoogleMapView = (MapView) view.findViewById(R.id.map2); //显示国外
        mGoogleMapView.onCreate(savedInstanceState);
        mGoogleMapView.getMapAsync(this);
        return view;
    }

    /**
     * Binds the views and sets up the details button and the date label. It then calls `init`,
     * which gets the AMap instance and registers the position receiver.
     */
    @Override
    protected void findViews(View v) {
        dao = new LocationDao(getContext());
        llyt_phone_tip = (LinearLayout) v.findViewById(R.id.llyt_phone_tip);
        llyt_watch_tip = (LinearLayout) v.findViewById(R.id.llyt_watch_tip);
        iv_track_details = (ImageView) v.findViewById(R.id.iv_track_details);
        iv_track_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The track list opens only for a logged-in user; otherwise a short toast is
                // shown.
                if (!SharedPreferencesUtils.isLogin()) {
                    Toast.makeText(getActivity(), getString(R.string.not_login), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), MovingListActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        tv_distance = (TextView) v.findViewById(R.id.tv_distance);
        tv_calorie = (TextView) v.findViewById(R.id.tv_calorie);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        tv_start_location = (TextView) v.findViewById(R.id.tv_start_location);
        tv_end_location = (TextView) v.findViewById(R.id.tv_end_location);
        tv_date = (TextView) v.findViewById(R.id.tv_date);
        // Two-digit day of the month and a comma, followed by the month name from `getMonthStr`.
        tv_date.setText(DateTool.DateToStr(new Date(), "dd,") + getMonthStr());

        init();
    }
    /**
     * `Calendar.MONTH` counts from 0 for January, so `R.array.month` must hold twelve names in
     * calendar order.
     */
    private String getMonthStr(){
        String[] months = getResources().getStringArray(R.array.month);
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        return months[month];
    }
    /**
     * Starts the upload loop on the shared thread pool; `onDestroy` tries to remove it again.
     */
    @Override
    protected void initViews() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // Runs until onDestroy or an interrupt, uploading stored locations in
                // passes. Records the server returns are marked with updateLocations(..., 1).
                while(!destroyed) {
                    // Each pass reads stored locations again. An empty or null list skips the
                    // upload and goes straight to the wait.
                    final List<LocationJsonData> list = dao.getLocations();
                    if (list != null && list.size() > 0) {
                        // The upload answers through a callback. On success, the records the
                        // server returns are flagged with 1 through `dao.updateLocations`. A
                        // failure is ignored and the loop simply reads again after the wait.
                        new LocationController().batchUploadLocations(list, new LocationController.LocationCallbackListener() {
                            @Override
                            public void onFail(String msg) {

                            }

                            @Override
                            public void onSuccess(Object data) {
                                List<LocationJsonData> updateList = (List<LocationJsonData>) data;
                                if (updateList != null && updateList.size() > 0) {
                                    dao.updateLocations(updateList, 1);
                                }
                            }
                        });
                    }
                    try {
                        // The wait between passes. `destroyed` is checked only after it, so the
                        // loop can run up to 30 seconds after `onDestroy` unless it is
                        // interrupted.
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt ends the task at once instead of starting another pass.
                        return;
                    }
                }
            }
        };
        ThreadPoolFactory.getCommonThreadPool().execute(runnable);

    }

    /**
     * The AMap instance is fetched and configured only once. The receiver registered here is
     * unregistered in `onDestroy`.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        IntentFilter filter = new IntentFilter("com.king.wolrd.FIRST_POSITION_ACTION");
        getActivity().registerReceiver(myBroadcastReceiver, filter);

    }

    /**
     * Starts `LocationService` only when the location preference is on. It then hides the built-in
     * controls, turns on the location layer and registers this fragment for marker clicks.
     */
    private void setUpMap() {
        if (SharedPreferencesUtils.isLocation()) {
            Intent intent = new Intent(getActivity(), LocationService.class);
            getActivity().startService(intent);
        }
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位一次，且将视角移动到地图中心点。
        aMap.setMapType(3);
        setupLocationStyle();
        aMap.setOnMarkerClickListener(this);// 添加标记点击事件监听
        mLBSTraceClient = new LBSTraceClient(getActivity());
    }

    /**
     * Builds the location layer style with the `gps_point` icon, a stroke 5 wide and the two ring
     * colours defined above.
     */
    private void setupLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        myLocationStyle.myLocationIcon(com.amap.api.maps.model.BitmapDescriptorFactory
                .fromResource(R.mipmap.gps_point));
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5);
        myLocationStyle.radiusFillColor(FILL_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Forwards the save to both maps. Exceptions from the Google map are swallowed so the save
     * goes on.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onSaveInstanceState(outState);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Forwards resume to both maps and then reloads the day's data. Every resume calls
     * `refreshUI`, and the `isGetting` check in it skips overlapping calls.
     */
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

            }
        }
        LogUtil.i("wl", "------onResume--map---");
        refreshUI();

    }

    /**
     * Forwards pause to both maps; the Google call is wrapped like the others.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onPause();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Destroys both maps and sets `destroyed` so the upload loop stops after its current wait.
     * Unregistering and removing the runnable share one try block, so an exception from
     * `unregisterReceiver` skips the `remove` call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        destroyed = true;
        try {
            getActivity().unregisterReceiver(myBroadcastReceiver);
            ThreadPoolFactory.getCommonThreadPool().remove(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows the AMap view at the stored position and fades the Google map out over 500 ms. When
     * the fade ends, the Google map is hidden and its `onDestroy` is called.
     */
    private void changeToAmapView() {
        mapView.setVisibility(View.VISIBLE);
        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        mGoogleMapView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mGoogleMapView.setVisibility(View.GONE);
                if (mGoogleMapView != null) {
                    mGoogleMapView.onDestroy();
                }
            }
        });

    }

    /**
     * If `googlemap` is still null, the `moveCamera` call throws. The catch then switches to the
     * AMap view, so a type 0 broadcast that arrives before `onMapReady` ends up on AMap.
     */
    private void changeToGoogleMapView() {
        try {
            mGoogleMapView.setVisibility(View.VISIBLE);
            mGoogleMapView.getMapAsync(this);
            googlemap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoom));
            // Hides and destroys the AMap view 500 ms after the Google map has been shown.
            handler.sendEmptyMessageDelayed(0, 500);
        } catch (Exception e) {
            changeToAmapView();
        }

    }


    /**
     * Bounces a marker down onto its own position over 1500 ms. The start point is found in screen
     * pixels and turned back into a coordinate. Each frame blends the start and the target by the
     * bounce value t: t = 0 puts the marker at the start, and t = 1 puts it on the target. Frames
     * are posted about every 16 ms until t reaches 1.0.
     */
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng markerLatlng = new LatLng(marker.getPosition().latitude,
                marker.getPosition().longitude);
        // 起跳点为标记上方100像素处
        Point startPoint = proj.toScreenLocation(markerLatlng);
        // Screen y grows downward, so -100 moves the start point 100 pixels above the marker.
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * markerLatlng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * markerLatlng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Bounces only when the AMap instance exists. Returning true consumes the click, so the info
     * window is opened explicitly.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (aMap != null) {
            jumpPoint(marker);
        }
        marker.showInfoWindow();
        return true;
    }

    /**
     * Loads today's watch sports as a list of `SportTrackJsonData`. Each item is drawn as a red
     * line, and its values are added to the current totals rather than replacing them. For
     * example, 2.50 from the phone plus a watch item of 150000 (1.50) shows 4.00.
     */
    private void getWatchData(){
        new LocationController().getWatchSportDataByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new LocationController.LocationCallbackListener() {
            @Override
            public void onFail(String msg) {
                // On failure both tip rows are hidden and the total labels keep their old text.
                llyt_phone_tip.setVisibility(View.GONE);
                llyt_watch_tip.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object data) {
                List<SportTrackJsonData> dataList = (List<SportTrackJsonData>) data;
                DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                DecimalFormat decimalFormat1 = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                if (dataList != null && dataList.size() > 0) {
                    llyt_phone_tip.setVisibility(View.VISIBLE);
                    llyt_watch_tip.setVisibility(View.VISIBLE);
                    for (int i = 0; i < dataList.size(); i++) {
                        addPolylinesWithColors(dataList.get(i));
                        SportTrackInfo sportInfo = dataList.get(i).getSportInfo();
                        // Each item is rounded before it is added, so the sum is a sum of rounded
                        // values.
                        distance = distance + Float.parseFloat(decimalFormat.format(sportInfo.getDistance() / 100000f));
                        calorie = calorie + Float.parseFloat(decimalFormat1.format(sportInfo.getCal() / 1000f));
                        // Integer division per item: 90 seconds adds 1 minute, and two items of 90
                        // seconds add 2, not 3.
                        time = time + sportInfo.getTime()/60;


                    }
                }else {
                    llyt_phone_tip.setVisibility(View.GONE);
                    llyt_watch_tip.setVisibility(View.GONE);
                }
                tv_distance.setText(decimalFormat.format(distance));
                tv_calorie.setText(decimalFormat1.format(calorie));
                tv_time.setText(String.valueOf(time));
            }
        });
    }

    /**
     * Asks for today's phone track using a yyyy-MM-dd date string. A failure goes straight to
     * `getWatchData`. A success fills the totals, the addresses and the line when points exist,
     * resets the totals when none do, and then calls `getWatchData`.
     */
    public void refreshUI() {
        final LocationController locationController = new LocationController();
        // isGetting blocks a second request while one is outstanding. It is set before the call
        // is issued, as a failure can answer at once, and cleared by either callback.
        if (isGetting) {
            return;
        }
        isGetting = true;
        locationController.getTrackPathByDay(DateTool.DateToStr(new Date(), "yyyy-MM-dd"), new LocationController.LocationCallbackListener() {
            @Override
            public void onFail(String msg) {
                getWatchData();
                isGetting =false;
            }

            @Override
            public void onSuccess(Object data) {
                isGetting = false;
                trackJsonData = (TrackJsonData) data;
                DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                DecimalFormat decimalFormat1 = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                // A non-empty point list is required, so index 0 and the last index used below
                // both exist.
                if (trackJsonData != null && trackJsonData.getGpsData() != null && !trackJsonData.getGpsData().isEmpty()) {
                    distance = Float.parseFloat(decimalFormat.format(trackJsonData.getDistance() / 100000f));
                    calorie = Float.parseFloat(decimalFormat1.format(trackJsonData.getCal() / 1000f));
                    time = trackJsonData.getTime() / 60;

                    // Start and end are sent as "lat,lng" text, so a first point of 10.5, 20.25
                    // becomes "10.5,20.25".
                    String start = trackJsonData.getGpsData().get(0).getLat() + "," + trackJsonData.getGpsData().get(0).getLng();
                    String end = trackJsonData.getGpsData().get(trackJsonData.getGpsData().size() - 1).getLat() + "," + trackJsonData.getGpsData().get(trackJsonData.getGpsData().size() - 1).getLng();
                    // The two lookups run on their own and fill their labels in whatever order
                    // they answer. A failed lookup leaves the label's previous text.
                    locationController.getAddressByGoogle(start, new LocationController.LocationCallbackListener() {
                        @Override
                        public void onFail(String msg) {

                        }

                        @Override
                        public void onSuccess(Object data) {
                            tv_start_location.setText(data.toString());
                        }
                    });

                    locationController.getAddressByGoogle(end, new LocationController.LocationCallbackListener() {
                        @Override
                        public void onFail(String msg) {

                        }

                        @Override
                        public void onSuccess(Object data) {
                            tv_end_location.setText(data.toString());
                        }
                    });
                    // With type 0 and no Google map ready, neither branch runs, so nothing is
                    // drawn. Both branches clear the map first and then move the camera to the
                    // last point of the track.
                    if (type == 0 && googlemap != null) {
                        googlemap.clear();
                        addPolylinesWithColors(trackJsonData);
                        googlemap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(trackJsonData.getGpsData().get(trackJsonData.getGpsData().size() - 1).getLat(),
                                trackJsonData.getGpsData().get(trackJsonData.getGpsData().size() - 1).getLng()), zoom));
                    } else if (type != 0) {
                        aMap.clear();
                        addPolylinesWithColors(trackJsonData);
                        // AMap `CameraPosition` takes target, zoom, tilt and bearing, so the view
                        // is tilted 30 degrees and turned 30 degrees.
                        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(trackJsonData.getGpsData().get(trackJsonData.getGpsData().size() - 1).getLat(),
                                trackJsonData.getGpsData().get(trackJsonData.getGpsData().size() - 1).getLng()),
                                zoom, 30f, 30f)));
                    }
                } else {
                    // With no track for today, the totals are reset and the current map is
                    // cleared of old lines and markers.
                    distance = 0;
                    calorie = 0;
                    time = 0;
                    if (type == 0) {
                        if (googlemap != null) googlemap.clear();
                    } else {
                        aMap.clear();
                    }
                }
                // Watch data is loaded after the phone totals are set, so its values add on top of
                // them.
                getWatchData();
            }
        });
    }

    /**
     * Draws a phone track in blue on the active map. For type 0, each point goes through
     * `GPSUtil.gcj02_To_Gps84`, with element 0 used as latitude and element 1 as longitude; other
     * types use the points as stored. Only the AMap branch adds start and end markers. The Google
     * branch uses `googlemap` directly, so the caller checks that it is not null.
     */
    private void addPolylinesWithColors(TrackJsonData trackJsonData) {
        gpsPoints = trackJsonData.getGpsData();

        List<TraceLocation> locations = new ArrayList<>();
        if (gpsPoints != null && gpsPoints.size() > 0) {
            for (int i = 0; i < gpsPoints.size(); i++) {
                GpsPoint gpsPoint = gpsPoints.get(i);
                TraceLocation location = new TraceLocation();
                if (type == 0) {
                    double[] lan = GPSUtil.gcj02_To_Gps84(gpsPoint.getLat(), gpsPoint.getLng());
                    location.setLatitude(lan[0]);
                    location.setLongitude(lan[1]);
                    locations.add(location);
                } else {
                    location.setLatitude(gpsPoint.getLat());
                    location.setLongitude(gpsPoint.getLng());
                    locations.add(location);
                }

            }
            if (type == 0) {
                googleOptions = new PolylineOptions();
                googleOptions.geodesic(true);
                googleOptions.width(20);
                googleOptions.color(0xFF4FA2FF);
                for (int i = 0; i < locations.size(); i++) {
                    com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude());
                    googleOptions.add(latLng);
                }

                googlemap.addPolyline(googleOptions);
            }else {
                this.options = new com.amap.api.maps.model.PolylineOptions();
                this.options.width(20);
                this.options.color(0xFF4FA2FF);
                for (int i = 0; i < locations.size(); i++) {
                    LatLng latLng = new LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude());
                    this.options.add(latLng);
                }

                aMap.addPolyline(this.options);
                // The list is non-empty here, so the first and last elements exist. A single point
                // gives the same start and end.
                LatLng start = new LatLng(locations.get(0).getLatitude(),locations.get(0).getLongitude());
                LatLng end = new LatLng(locations.get(locations.size()-1).getLatitude(),locations.get(locations.size()-1).getLongitude());
                addMarkersToMap(end,R.mipmap.track_end);
                addMarkersToMap(start,R.mipmap.track_start);

            }

        }
    }
    private void addMarkersToGoogleMap(LatLng latLng, int res, SportTrackInfo sportInfo) {
        float dis = sportInfo.getDistance();
        String distance = "";
        String time = "";
        String calorie = "";
        DecimalFormat decimalFormat = new DecimalFormat(".0");
        if (dis > 1000) {
            distance = decimalFormat.format(dis / 1000) + "km";
        } else {
            distance = decimalFormat.format(dis) + "m";
        }
        int hour = 0, minute = 0, second = 0;
        if (sportInfo.getTime() > 60 && sportInfo.getTime() < 3600) {
            minute = sportInfo.getTime() / 60;
            time = minute + "m";
        } else if (sportInfo.getTime() > 3600) {
            hour = sportInfo.getTime() / 3600;
            minute = sportInfo.getTime() % 3600 / 60;
            time = hour + "h" + minute + "m";
        } else {
            second = sportInfo.getTime();
            time = second + "s";
        }
        calorie = decimalFormat.format(sportInfo.getCal() / 1000) + "kcal";
        switch (res) {
            case R.mipmap.ic_end:
                googlemap.addMarker(
                        new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(res))
                                // 设置图片锚点
                                .anchor(0.0f, 1.0f)
                                // 设置信息框标题
                                .title(getString(R.string.motion_summary))
                                .snippet(
                                        getString(R.string.distance) + ":" + distance
                                                + getString(R.string.time_consuming) + " :"
                                                + time + getString(R.string.calorie) +" :"+ calorie)
                                // 设置显示位置
                                .position(
                                        new com.google.android.gms.maps.model.LatLng (latLng
                                                .latitude, latLng.longitude)));
                break;
            case R.mipmap.sporticon00:
                googlemap.addMarker(
                        new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(res))
                                .anchor(0.0f, 1.0f)
                                .title(getString(R.string.run))
                                .snippet(
                                        getString(R.string.distance) + ":" + distance
                                                + getString(R.string.time_consuming) + " :"
                                                + time + getString(R.string.calorie) +" :"+ calorie)
                                .position(
                                        new com.google.android.gms.maps.model.LatLng (latLng
                                                .latitude, latLng.longitude)));
                break;
            case R.mipmap.sporticon22:
                googlemap.addMarker(
                        new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(res))
                                .anchor(0.0f, 1.0f)
                                .title(getString(R.string.walk))
                                .snippet(
                                        getString(R.string.distance) + ":" + distance
                                                + getString(R.string.time_consuming) + " :"
                                                + time + getString(R.string.calorie) +" :"+ calorie)
                                .position(
                                        new com.google.android.gms.maps.model.LatLng (latLng
                                                .latitude, latLng.longitude)));
                break;
            case R.mipmap.sporticon1_1:
                googlemap.addMarker(
                        new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(res))
                                .anchor(0.0f, 1.0f)
                                .title(getString(R.string.cycling))
                                .snippet(
                                        getString(R.string.distance) +  ":" + distance
                                                + getString(R.string.time_consuming) + " :"
                                                + time + getString(R.string.calorie) +" :"+ calorie)
                                .position(
                                        new com.google.android.gms.maps.model.LatLng (latLng
                                                .latitude, latLng.longitude)));
                break;
            case R.mipmap.sporticon55:
                googlemap.addMarker(
                        new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(res))
                                // 设置图片锚点
                                .anchor(0.0f, 1.0f)
                                // 设置信息框标题
                                .title(getString(R.string.climb))
                                .snippet(
                                        getString(R.string.distance) +  ":" + distance
                                                + getString(R.string.time_consuming) + " :"
                                                + time + getString(R.string.calorie) +" :"+ calorie)
                                // 设置显示位置
                                .position(
                                        new com.google.android.gms.maps.model.LatLng (latLng
                                                .latitude, latLng.longitude)));
                break;

        }
    }
    private void addMarkersToMap(LatLng latLng, int res, SportTrackInfo sportInfo) {
        float dis = sportInfo.getDistance();
        String distance = "";
        String time = "";
        String calorie = "";
        DecimalFormat decimalFormat = new DecimalFormat(".0");
        if (dis > 1000) {
            distance = decimalFormat.format(dis / 1000) + "km";
        } else {
            distance = decimalFormat.format(dis) + "m";
        }
        int hour = 0, minute = 0, second = 0;
        if (sportInfo.getTime() > 60 && sportInfo.getTime() < 3600) {
            minute = sportInfo.getTime() / 60;
            time = minute + "m";
        } else if (sportInfo.getTime() > 3600) {
            hour = sportInfo.getTime() / 3600;
            minute = sportInfo.getTime() % 3600 / 60;
            time = hour + "h" + minute + "m";
        } else {
            second = sportInfo.getTime();
            time = second + "s";
        }
        calorie = decimalFormat.format(sportInfo.getCal() / 1000) + "kcal";
        switch (res) {
            case R.mipmap.ic_end:
                mMarker = aMap.addMarker(
                        new com.amap.api.maps.model.MarkerOptions()
                                // 设置显示位置
                                .position(
                                        latLng)
                                .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(res))
                                // 设置信息框标题
                                .title(getString(R.string.motion_summary))
                                .snippet(
                                        getString(R.string.distance) + ":" + distance
                                                + getString(R.string.time_consuming) + " :"
                                                + time + getString(R.string.calorie) +" :"+ calorie));

                break;
            case R.mipmap.sporticon00:
                mMarker = aMap.addMarker(
                        new com.amap.api.maps.model.MarkerOptions()
                                // 设置显示位置
                                .position(
                                        latLng)
                                .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(res))
                                .title(getString(R.string.run))
                                .snippet(
                                        getString(R.string.distance) + ":" + distance
                                                + getString(R.string.time_consuming) + " :"
                                                + time + getString(R.string.calorie) +" :"+ calorie));
                break;
            case R.mipmap.sporticon22:
                mMarker = aMap.addMarker(
                        new com.amap.api.maps.model.MarkerOptions()
                                // 设置显示位置
                                .position(
                                        latLng)
                                .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(res))
                                .title(getString(R.string.walk))
                                .snippet(
                                        getString(R.string.distance) + ":" + distance
                                                + getString(R.string.time_consuming) + " :"
                                                + time + getString(R.string.calorie) +" :"+ calorie));
                break;
            case R.mipmap.sporticon1_1:
                mMarker = aMap.addMarker(
                        new com.amap.api.maps.model.MarkerOptions()
                                // 设置显示位置
                                .position(
                                        latLng)
                                .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(res))
                                .title(getString(R.string.cycling))
                                .snippet(
                                        getString(R.string.distance) + ":" + distance
                                                + getString(R.string.time_consuming) + " :"
                                                + time + getString(R.string.calorie) +" :"+ calorie));

                break;
            case R.mipmap.sporticon55:
                mMarker = aMap.addMarker(
                        new com.amap.api.maps.model.MarkerOptions()
                                // 设置显示位置
                                .position(
                                        latLng)
                                .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(res))
                                // 设置信息框标题
                                .title(getString(R.string.climb))
                                .snippet(
                                        getString(R.string.distance) + ":" + distance
                                                + getString(R.string.time_consuming) + " :"
                                                + time + getString(R.string.calorie) +" :"+ calorie));

                break;

        }
    }
    /**
     * Adds a draggable marker with the given icon to the AMap view. `markerOption` keeps the
     * options of the last marker added.
     */
    private void addMarkersToMap(LatLng latLng, int res) {


        markerOption = new com.amap.api.maps.model.MarkerOptions()
                .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource( res))
                .position(latLng)
                .draggable(true);
        aMap.addMarker(markerOption);
    }
    /**
     * Draws a watch track in red. Each point is passed to a new `CoordinateConverter` set to GPS
     * input. Type 0 keeps the raw point and other types use the converted one. An empty or null
     * point list draws nothing.
     */
    private void addPolylinesWithColors(SportTrackJsonData sportTrackJsonData) {
        List<SportPoint> lists = sportTrackJsonData.getSportData();
        List<TraceLocation> locations = new ArrayList<>();
        if (lists != null && lists.size() > 0) {

            for (int i = 0; i < lists.size(); i++) {
                SportPoint points = lists.get(i);
                LatLng latLng = new LatLng(points.getLat(), points.getLng());
                CoordinateConverter converter  = new CoordinateConverter(getActivity());
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(latLng);
                LatLng desLatLng = converter.convert();
                if (type == 0) {
                    TraceLocation location = new TraceLocation();
                    location.setLatitude(latLng.latitude);
                    location.setLongitude(latLng.longitude);
                    locations.add(location);
                }else {
                    TraceLocation location = new TraceLocation();
                    location.setLatitude(desLatLng.latitude);
                    location.setLongitude(desLatLng.longitude);
                    locations.add(location);
                }


            }
            if (type == 0) {
                googleOptions = new PolylineOptions();
                googleOptions.geodesic(true);
                googleOptions.width(20);
                googleOptions.color(0xFFE84D5A);
                com.google.android.gms.maps.model.LatLng googleLatLng  = null;
                for (int i = 0; i < locations.size(); i++) {
                    com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude());
                    // A point `LocationUtil.distance` puts 1000 or more from the last kept point
                    // is left out, and the next point is still measured from the kept one. For
                    // example, if A is kept and B is 1500 away, B is dropped and C is compared
                    // with A.
                    if(googleLatLng!=null&&!(LocationUtil.distance(googleLatLng.longitude,googleLatLng.latitude,latLng.longitude,latLng.latitude)<1000)) {
                        // 与上一个保留点相距过远，舍弃该点
                    }else {
                        googleLatLng = latLng;
                        googleOptions.add(latLng);
                    }

                }
                // Without a Google map the line is not drawn. The message sent here hides the AMap
                // view, because the handler ignores the message code.
                if(googlemap==null){
                    handler.sendEmptyMessageDelayed(101,500);
                }else {
                    googlemap.addPolyline(googleOptions);

                        // The camera goes to the last location in the list, even if the distance
                        // check left that point out of the line.
                        com.google.android.gms.maps.model.LatLng end = new com.google.android.gms.maps.model.LatLng(locations.get(locations.size() - 1).getLatitude(), locations.get(locations.size() - 1).getLongitude());
                        googlemap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(end, zoom));

                }
            }else {
                options = new com.amap.api.maps.model.PolylineOptions();
                options.width(20);
                options.color(0xFFE84D5A);
                LatLng aLatLng  = null;
                for (int i = 0; i < locations.size(); i++) {
                    LatLng latLng = new LatLng(locations.get(i).getLatitude(), locations.get(i).getLongitude());
                    // Here the limit is 10000. A far point is left out of the line but becomes the
                    // new reference, so the next point is measured from it.
                    if(aLatLng!=null&&!(LocationUtil.distance(aLatLng.longitude,aLatLng.latitude,latLng.longitude,latLng.latitude)<10000)) {
                        // 与上一点相距过远，不连线
                        aLatLng = latLng;
                    }else {
                        aLatLng = latLng;
                        options.add(latLng);
                    }

                }

                aMap.addPolyline(options);
            }


        }
    }

    private boolean isInArea(double Latitude, double Longitude) {
        return (Latitude > 3.837031 && Latitude < 53.563624 && Longitude < 135.095670 && Longitude > 73.502355);
    }

    /**
     * Stores the map for `refreshUI`, the receiver and the drawing methods, and applies the raw
     * JSON style. A false result or a missing resource is only logged under the
     * `ProfilePictureView` tag.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googlemap = googleMap;
        // 设置地图样式
        try {
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions
                            .loadRawResourceStyle(getActivity(), R.raw.map_style_json));

            if (!success) {
                Log.e(ProfilePictureView.TAG, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e(ProfilePictureView.TAG, "Can't find style. Error: ", e);
        }
    }
}
