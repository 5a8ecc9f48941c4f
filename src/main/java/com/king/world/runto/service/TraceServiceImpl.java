package com.king.world.runto.service;

import android.content.Intent;

import com.garsavan.library.module.keepalive.AbsWorkService;
import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * The keep-alive work service of the track recording: while it works, it checks every minute that
 * the phone's location recording (LocationService) runs when location is switched on.
 */
public class TraceServiceImpl extends AbsWorkService {

    /** Set to stop the work and keep the service from being started again. */
    public static boolean sShouldStopService;
    static Disposable sDisposable;
    private static TraceServiceImpl sRunning;

    public static void stopService() {
        sShouldStopService = true;
        if (sDisposable != null) {
            sDisposable.dispose();
        }
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return sShouldStopService;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        sRunning = this;
        sDisposable = Observable.interval(1, TimeUnit.MINUTES)
                .doOnDispose(new TraceServiceAction())
                .subscribe(new TraceServiceConsumer());
    }

    /** When the work is cancelled. */
    static void _lambda$_com_king_world_runto_service_TraceServiceImpl_lambda$1() {
        LogUtil.i("TraceServiceImpl", "work stopped");
        sRunning = null;
    }

    /** Each tick of the work. */
    static void _lambda$_com_king_world_runto_service_TraceServiceImpl_lambda$2(Long count) {
        TraceServiceImpl service = sRunning;
        if (service != null && SharedPreferencesUtils.isLocation()) {
            service.startService(new Intent(service, LocationService.class));
        }
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        stopService();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return sDisposable != null && !sDisposable.isDisposed();
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
        LogUtil.i("TraceServiceImpl", "service killed");
    }
}
