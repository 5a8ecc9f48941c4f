/*
 * Lazily created singleton that passes each find-me request to FindTargetManager and returns that
 * call's result.
 */
package com.mediatek.leprofiles.fmppxp;

/**
 * Public face of find me on the watch.
 */
public class FmpGattClientProxy {

    private static FmpGattClientProxy instance;

    public static synchronized FmpGattClientProxy getInstance() {
        if (instance == null) {
            instance = new FmpGattClientProxy();
        }
        return instance;
    }

    public boolean findTarget(int level) {
        return FindTargetManager.getInstance().findTarget(level);
    }
}
