/*
 * Shows one recorded sport track on either a Google map or an AMap map, chosen by the type field:
 * 0 means Google and any other value means AMap. onCreateView creates both map views, init
 * configures AMap, and initViews reads the track and day from the host activity's intent and asks
 * for the Google map. Each onResume calls refreshUI, which fetches that day's GPS track; either
 * callback then calls loadMap, which clears the chosen map and draws the sport track with start
 * and end markers. The handler polls every 500 ms until the Google map is ready, and after a
 * switch it tears down whichever map view is hidden.
 */
package com.king.world.runto.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.bean.GpsPoint;
import com.king.world.runto.bean.SportPoint;
import com.king.world.runto.bean.SportTrackJsonData;
import com.king.world.runto.bean.TrackJsonData;
import com.king.world.runto.controller.LocationController;
import com.king.world.runto.utils.DateTool;
import com.king.world.runto.utils.GPSUtil;
import com.king.world.runto.utils.LocationUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackDetailsFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Outline and fill colours for the location accuracy circle; the fill's alpha is 10 of 255, so
     * it is almost transparent.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    private com.amap.api.maps.MapView mapView;
    private AMap aMap;
    private View view;
    /**
     * Stays null until onMapReady runs; the drawing code checks it before using the Google map.
     */
    private GoogleMap googlemap;
    private MapView mGoogleMapView;
    private LBSTraceClient mLBSTraceClient;
    /**
     * Rebuilt on every draw and then handed to the matching map.
     */
    com.amap.api.maps.model.PolylineOptions options;
    PolylineOptions googleOptions;
    private MarkerOptions markerOption;
    private List<GpsPoint> gpsPoints;
    private List<SportPoint> sportPoints;
    private TrackJsonData trackJsonData;
    /**
     * Stops refreshUI from starting a second track request while one is running; a callback clears
     * it.
     */
    private boolean isGetting = false;
    private TraceListener mTraceListener = new TraceListener() {
        @Override
        public void onRequestFailed(int i, String s) {
        }

        @Override
        public void onTraceProcessing(int i, int i1, List<LatLng> list) {
        }

        @Override
        public void onFinished(int i, List<LatLng> list, int i1, int i2) {
        }
    };
    /**
     * Camera zoom and centre used when switching maps. The centre starts at these defaults and is
     * replaced by the last point of each drawn track.
     */
    private float zoom = 17;
    private double latitude = 22.676212;
    private double longitude = 114.066817;
    /**
     * Holds the address from the latest reverse geocode, shared by the start and end marker
     * lookups.
     */
    private String addressStart;
    /**
     * Sport track read from the intent extra "data"; addPolylinesWithColors draws it.
     */
    private SportTrackJsonData data;
    private String addressEnd;
    /**
     * Selects the map: 0 draws on Google, anything else on AMap. initViews resets it to 0 after
     * onCreateView reads the intent extra.
     */
    private int type = 0;
    /**
     * Day whose GPS track refreshUI requests, taken from the "date" extra in milliseconds; it
     * defaults to the current time.
     */
    private Date date;
    /**
     * Message 101 retries drawing once the Google map may be ready. Message 0 removes the AMap
     * view 500 ms after a switch to Google.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // If googlemap is still null here, addPolylinesWithColors posts 101 again, so
                    // drawing is retried every 500 ms until the map arrives.
                    changeToGoogleMapView();
                    loadMap();
                    break;
                case 0:
                    // The AMap view is hidden and destroyed because the Google view now covers the
                    // screen.
                    mapView.setVisibility(View.GONE);
                    if (mapView != null) {
                        mapView.onDestroy();
                    }
            }
            super.handleMessage(msg);
        }
    };

    public TrackDetailsFragment() {
    }

    /**
     * Takes no arguments; every input comes from the host activity's intent.
     */
    public static TrackDetailsFragment newInstance() {
        TrackDetailsFragment fragment = new TrackDetailsFragment();
        return fragment;
    }


    @Override
    protected void findViews(View view) {
        // init calls mapView.getMap(), so mapView must already be assigned by onCreateView.
        init();
    }

    @Override
    protected void initViews() {
        // When the intent has no extras, data and date both stay null.
        if (getActivity().getIntent().getExtras() != null) {
            data = (SportTrackJsonData) getActivity().getIntent().getExtras().getSerializable("data");
            date = new Date(getActivity().getIntent().getLongExtra("date", System.currentTimeMillis()));
        }
        type = 0;
        // The callback is onMapReady, which stores googlemap and applies the custom style.
        mGoogleMapView.getMapAsync(this);
        mGoogleMapView.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.i("wl", "------onCreateView--map---");
        // Reads the map choice from the intent, defaulting to 0 (Google).
        type = getActivity().getIntent().getIntExtra("type", 0);
        view = inflater.inflate(R.layout.fragment_track_details, container, false);
        //获取地图控件引用
        mapView = (com.amap.api.maps.MapView) view.findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        // Both map views get onCreate with the same saved state, because each must be created
        // before it receives the other lifecycle calls forwarded below.
        mGoogleMapView = (MapView) view.findViewById(R.id.map2);
        mGoogleMapView.onCreate(savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending 101 and 0 messages so they never run against destroyed views.
        handler.removeCallbacksAndMessages(null);
        LogUtil.i("wl", "------onDestroy--map---");
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (mGoogleMapView != null) {
            // changeToAmapView may already have destroyed this view when its fade ended, so this
            // second destroy is guarded.
            try {
                mGoogleMapView.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googlemap) {
        // Applies a JSON style from a raw resource. setMapStyle returns false when the JSON cannot
        // be parsed, and a missing resource throws NotFoundException.
        this.googlemap = googlemap;
        try {
            // Customize the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googlemap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            getActivity(), R.raw.map_style_json));

            if (!success) {
                Log.e(ProfilePictureView.TAG, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e(ProfilePictureView.TAG, "Can't find style. Error: ", e);
        }
    }

    @Override
    public void onPause() {
        // Pause, resume and save calls go to both map views. The Google calls are wrapped in try
        // because that view may already have been destroyed.
        super.onPause();
        if (mapView != null)
            mapView.onPause();
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onPause();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onResume();
            } catch (Exception e) {
            }
        }
        // Fetches the day's track again each time the fragment resumes.
        refreshUI();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both map views write their state into the same bundle.
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onSaveInstanceState(outState);
            } catch (Exception e) {
            }
        }
    }

    private void init() {
        // Runs the setup only once; later calls reuse the cached aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(false);//隐藏放大缩小按钮
        aMap.setMyLocationEnabled(false);// 设置为false表示不显示我的小蓝点
        //设置locationType
        aMap.setMyLocationType(1);
        aMap.setMapType(3);
        setupLocationStyle();
        // The trace client needs the activity context, so it is created here together with the map
        // setup.
        mLBSTraceClient = new LBSTraceClient(getActivity());
    }

    /**
     * 设置自定义定位蓝点
     */
    private void setupLocationStyle() {
        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(0);
        // 自定义定位蓝点图标
        myLocationStyle.
                myLocationIcon(com.amap.api.maps.model.BitmapDescriptorFactory.
                        fromResource(R.mipmap.gps_point));
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(STROKE_COLOR);
        //自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(5);
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(FILL_COLOR);
        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Shows AMap centred on the stored latitude and longitude. It then fades the Google view to
     * alpha 0 over 500 ms, and when the fade ends it hides and destroys that view.
     */
    private void changeToAmapView() {
        mapView.setVisibility(View.VISIBLE);
        aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        mGoogleMapView.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    mGoogleMapView.setVisibility(View.GONE);
                    if (mGoogleMapView != null) {
                        mGoogleMapView.onDestroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the Google view and requests the map again so that onMapReady reapplies the style,
     * then centres the camera and posts message 0 to remove AMap. If googlemap is still null,
     * moveCamera throws, the catch absorbs it, and message 0 is not sent.
     */
    private void changeToGoogleMapView() {
        try {
            mGoogleMapView.setVisibility(View.VISIBLE);
            mGoogleMapView.getMapAsync(TrackDetailsFragment.this);
            googlemap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(latitude, longitude), zoom));
            handler.sendEmptyMessageDelayed(0, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both coordinates fall strictly inside the box lat 3.837031–53.563624
     * and lng 73.502355–135.09567. For example, the default centre (22.676212, 114.066817) gives
     * true, and a latitude of 60 gives false.
     */
    private boolean isInArea(double lat, double lng) {
        if (lat > 3.837031 && lat < 53.563624 && lng < 135.09567 && lng > 73.502355) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears whichever map the type selects, so repeated refreshes do not pile up polylines and
     * markers, then redraws the sport track from data.
     */
    private void loadMap() {
        if (type == 1) {
            if (aMap != null) {
                aMap.clear();
            }

            addPolylinesWithColors(data);
        } else {
            if (googlemap != null) {
                googlemap.clear();
            }
            addPolylinesWithColors(data);
        }
    }

    /**
     * Requests the day's track as a "yyyy-MM-dd" string. isGetting is set after the request is
     * issued, so later calls return early until a callback clears it.
     */
    public void refreshUI() {
        LocationController trackController = new LocationController();
        if (isGetting)
            return;
        trackController.getTrackPathByDay(DateTool.DateToStr(date, "yyyy-MM-dd"), new LocationController.LocationCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                isGetting = false;
                trackJsonData = (TrackJsonData) data;
                // The sport track is drawn first; the day's GPS track is drawn on top of it when
                // present.
                loadMap();
                if (trackJsonData != null) {
                    // Both branches are the same; addPolylinesByAllTrack itself draws only when
                    // type is not 0.
                    if (type == 0) {
                        addPolylinesByAllTrack(trackJsonData);
                    } else {
                        addPolylinesByAllTrack(trackJsonData);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                isGetting = false;
                loadMap();
            }
        });
        isGetting = true;
    }

    /**
     * Copies each GPS point into a TraceLocation. Only on AMap (type not 0) does it draw them as
     * one 48-wide line using the default texture. A null or empty list, or the Google map, draws
     * nothing.
     */
    private void addPolylinesByAllTrack(final TrackJsonData traceLocations) {
        gpsPoints = traceLocations.getGpsData();
        List<TraceLocation> points = new ArrayList<>();

        if (gpsPoints != null && gpsPoints.size() > 0) {
            for (int i = 0; i < gpsPoints.size(); i++) {
                GpsPoint sportPoint = gpsPoints.get(i);
                TraceLocation dt = new TraceLocation();

                dt.setLatitude(sportPoint.getLat());
                dt.setLongitude(sportPoint.getLng());

                points.add(dt);
            }
            if (type != 0) {
                options = new com.amap.api.maps.model.PolylineOptions();

                options.width(48);
                List<com.amap.api.maps.model.LatLng> lstLatLng = new ArrayList<>();
                List<BitmapDescriptor> customList = new ArrayList<>();
                List<Integer> lstColor = new ArrayList<>();
                for (int i = 0; i < points.size(); i++) {
                    com.amap.api.maps.model.LatLng latLng = new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude());
                    options.add(latLng);
                    customList.add(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.texture_default));
                    // Index 0 points at the only texture kind in customList, so every segment uses
                    // the default texture.
                    lstColor.add(0);
                }
                options.setUseTexture(true);
                options.setCustomTextureList(customList);
                options.setCustomTextureIndex(lstColor);
                aMap.addPolyline(options);
            }
        }
    }

    /**
     * The local type is the sport record's type and hides the field; this.type still picks the
     * map. With sport type 0, Google gets points through GPSUtil.gcj02_To_Gps84 and AMap gets them
     * as stored. With any other sport type, Google gets raw points and AMap gets them converted
     * from GPS by CoordinateConverter.
     */
    private void addPolylinesWithColors(final SportTrackJsonData traceLocations) {
        sportPoints = traceLocations.getSportData();

        int type = traceLocations.getSportInfo().getType();
        List<TraceLocation> points = new ArrayList<>();

        // Every sport point adds exactly one entry to points, so later reads of the first and last
        // entries have data whenever this block runs.
        if (sportPoints != null && sportPoints.size() > 0) {
            for (int i = 0; i < sportPoints.size(); i++) {
                SportPoint sportPoint = sportPoints.get(i);
                if (type == 0) {
                    TraceLocation dt = new TraceLocation();
                    if (this.type == 0) {
                        double[] lately = GPSUtil.gcj02_To_Gps84(sportPoint.getLat(), sportPoint.getLng());

                        dt.setLatitude(lately[0]);
                        dt.setLongitude(lately[1]);

                        points.add(dt);
                    } else {
                        dt.setLatitude(sportPoint.getLat());
                        dt.setLongitude(sportPoint.getLng());

                        points.add(dt);
                    }

                } else {
                    LatLng latLng = new LatLng(sportPoint.getLat(), sportPoint.getLng());
                    // A converter is built for each point, even in the Google case, where its
                    // output is not used.
                    CoordinateConverter converter = new CoordinateConverter(getActivity());
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(latLng);

                    LatLng desLatLng = converter.convert();
                    if (this.type == 0) {
                        TraceLocation dt = new TraceLocation();
                        dt.setLatitude(latLng.latitude);
                        dt.setLongitude(latLng.longitude);

                        points.add(dt);
                    } else {
                        TraceLocation dt = new TraceLocation();
                        dt.setLatitude(desLatLng.latitude);
                        dt.setLongitude(desLatLng.longitude);

                        points.add(dt);
                    }
                }
            }
            if (this.type == 0) {
                googleOptions = new PolylineOptions();
                googleOptions.geodesic(true);
                googleOptions.width(48);
                switch (traceLocations.getSportStatus()) {
                    case 8:
                        googleOptions.color(0xFFF7B422);
                        break;
                    case 9:
                        googleOptions.color(0xFF56BD5B);
                        break;
                    case 10:
                        googleOptions.color(0xFFE34C4C);
                        break;
                    case 12:
                        googleOptions.color(0xFF8D6CD1);
                        break;
                    case 13:
                        googleOptions.color(0xFFEB61A5);
                        break;
                }

                // points farther than 1000 from the last kept point are skipped
                com.google.android.gms.maps.model.LatLng latLng = null;
                for (int i = 0; i < points.size(); i++) {
                    com.google.android.gms.maps.model.LatLng current = new com.google.android.gms.maps.model.LatLng(points.get(i).getLatitude(), points.get(i).getLongitude());
                    // Example: for points A, B and C, where B is 1500 from A and C is 200 from A,
                    // B is skipped and latLng stays at A. C is then compared with A and kept.
                    if (latLng != null && !(LocationUtil.distance(latLng.longitude, latLng.latitude, current.longitude, current.latitude) < 1000)) {
                        current = latLng;
                    } else {
                        googleOptions.add(current);
                    }
                    latLng = current;
                }

                // The polyline is built but not added. Message 101 retries the whole draw in 500
                // ms, and the markers are skipped until then.
                if (googlemap == null) {
                    handler.sendEmptyMessageDelayed(101, 500);
                    return;
                }

                googlemap.addPolyline(googleOptions);
                final com.google.android.gms.maps.model.LatLng start = new com.google.android.gms.maps.model.LatLng(points.get(0).getLatitude(), points.get(0).getLongitude());
                final com.google.android.gms.maps.model.LatLng end = new com.google.android.gms.maps.model.LatLng(points.get(points.size() - 1).getLatitude(), points.get(points.size() - 1).getLongitude());

                LatLng startAmap = new LatLng(points.get(0).getLatitude(), points.get(0).getLongitude());
                // Each marker is added only when its reverse geocode returns, so the order here
                // does not fix the order the markers appear in.
                addMarkersToMap(new LatLng(points.get(points.size() - 1).getLatitude(), points.get(points.size() - 1).getLongitude()), R.mipmap.tracer_end, getString(R.string.title_end_address));
                addMarkersToMap(startAmap, R.mipmap.tracer_start, getString(R.string.title_start_address));

                // Centres on the final point and saves it, so the map switch and later switches
                // open there.
                googlemap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(end, zoom));
                latitude = end.latitude;
                longitude = end.longitude;
                // Brings the Google view forward and schedules removal of the AMap view.
                changeToGoogleMapView();
            } else {
                // AMap branch: each point is compared with the one just before it, kept or not,
                // against a limit of 10000. Example: A, then B 15000 away, then C 200 from B; B is
                // dropped and C is kept.
                options = new com.amap.api.maps.model.PolylineOptions();

                options.width(48);
                List<com.amap.api.maps.model.LatLng> lstLatLng = new ArrayList<>();
                List<BitmapDescriptor> customList = new ArrayList<>();
                List<Integer> lstColor = new ArrayList<>();

                com.amap.api.maps.model.LatLng latLng = null;
                for (int i = 0; i < points.size(); i++) {
                    com.amap.api.maps.model.LatLng current = new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude());

                    if (latLng == null || LocationUtil.distance(latLng.longitude, latLng.latitude, current.longitude, current.latitude) < 10000) {
                        options.add(current);
                        // Each kept point with status 8, 9, 10, 12 or 13 adds its status texture
                        // and index 0, so every segment uses the first texture in the list.
                        switch (traceLocations.getSportStatus()) {
                            case 8:
                                customList.add(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.texture_walking));
                                lstColor.add(0);
                                break;
                            case 9:
                                customList.add(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.texture_running));
                                lstColor.add(0);
                                break;
                            case 10:
                                customList.add(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.texture_cars));
                                lstColor.add(0);
                                break;
                            case 12:
                                customList.add(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.texture_riding));
                                lstColor.add(0);
                                break;
                            case 13:
                                customList.add(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(R.mipmap.texture_climbing));
                                lstColor.add(0);
                                break;
                        }
                    }

                    latLng = current;
                }
                options.setUseTexture(true);
                options.setCustomTextureList(customList);
                options.setCustomTextureIndex(lstColor);
                aMap.addPolyline(options);
                LatLng start = new LatLng(points.get(0).getLatitude(), points.get(0).getLongitude());
                LatLng end = new LatLng(points.get(points.size() - 1).getLatitude(), points.get(points.size() - 1).getLongitude());
                addMarkersToMap(end, R.mipmap.tracer_end, getString(R.string.title_end_address));
                addMarkersToMap(start, R.mipmap.tracer_start, getString(R.string.title_start_address));

                // Centres on the last point at the shared zoom with a tilt and bearing of 30.
                aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newCameraPosition(new CameraPosition(end, zoom, 30, 30)));
                latitude = end.latitude;
                longitude = end.longitude;
                // Fades out and destroys the Google view so that AMap is the only view shown.
                changeToAmapView();
            }
        }
    }

    /**
     * Looks up the address of latLng within 200 m and adds a marker when the answer arrives. The
     * marker shows the given title, with the address as its snippet.
     */
    private void addMarkersToMap(final LatLng latLng, final int res, final String title) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // A null result keeps the address from the previous lookup, so the snippet may
                // belong to the other marker.
                if (regeocodeResult != null) {
                    addressStart = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                }
                LogUtil.i("wl", "-----addressStart---------" + addressStart);
                // The type field is read when the callback runs, not when the lookup started.
                if (type == 0) {
                    // Anchor (0.5, 1) places the bottom centre of the icon on the point.
                    googlemap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(res)).anchor(0.5f, 1).title(title).snippet(addressStart)
                            .position(new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude)));
                } else {
                    markerOption = new MarkerOptions()
                            .icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromResource(res))
                            .title(title)
                            .snippet(addressStart)
                            .position(latLng)
                            .draggable(true);
                    aMap.addMarker(markerOption);

                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // Returns at once; the marker is added later in onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(query);
    }
}
