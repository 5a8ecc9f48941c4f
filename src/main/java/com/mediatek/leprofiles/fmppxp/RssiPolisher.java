/*
 * Smooths a stream of RSSI readings. A reading that jumps too far relative to the previous one is
 * rejected, and the rest feed a short and a long sliding window, whose combination gives the
 * returned value.
 */
package com.mediatek.leprofiles.fmppxp;

class RssiPolisher 
{
    /**
     * Returned for a rejected reading, and also used as the marker for "no previous reading".
     */
    public static final int INVALID_RSSI = 0xFF;
    
    private int shortWindowSize = 0;
    
    private int longWindowSize = 0;
    
    private double jumpThreshold = 1;
    
    private int lastRssi = INVALID_RSSI;
    
    private RssiWindow shortWindow = null;
    
    private RssiWindow longWindow = null;
    
    public RssiPolisher(int shortWindowSize, int longWindowSize, double jumpThreshold)
    {
        this.shortWindowSize = shortWindowSize;
        this.longWindowSize = longWindowSize;
        shortWindow = new RssiWindow(this, this.shortWindowSize);
        longWindow = new RssiWindow(this, this.longWindowSize);
        this.jumpThreshold = jumpThreshold;
    }
    
    public int polish(int rssi)
    {
        // The jump is measured relative to the previous reading, and lastRssi is updated even when
        // the new reading is rejected. For example, with threshold 0.25, -60 then -80 gives 20/60
        // = 0.33, so -80 is rejected, but the next reading is compared with -80.
        if (lastRssi != INVALID_RSSI)
        {
            int preRssi = Math.abs(lastRssi);
            final int jumpRssi = Math.abs(lastRssi - rssi);
            lastRssi = rssi;
            if ((jumpRssi / (double)preRssi) > jumpThreshold)
            {
                return INVALID_RSSI;
            }
        }
        else
        {
            lastRssi = rssi;
        }
        
        if (shortWindow == null)
        {
            return rssi;
        }
        shortWindow.add(rssi);
        if (longWindow == null)
        {
            return rssi;
        }
        longWindow.add(rssi);
        final int longAverage = longWindow.average();
        // Until the long window holds more than shortWindowSize samples, its rounded average is
        // returned. After that, the short-window sample closest to that average is returned, so
        // the result is a recent real reading.
        if (longWindow.size() > shortWindowSize)
        {
            return shortWindow.findClosest(longAverage);
        }
        
        return longAverage;
    }
    
    public void setParameters(int shortWindowSize, int longWindowSize, float jumpThreshold)
    {
        this.shortWindowSize = shortWindowSize;
        this.longWindowSize = longWindowSize;
        if (shortWindow != null)
        {
            shortWindow.setSize(shortWindowSize);
        }
        if (longWindow != null)
        {
            longWindow.setSize(longWindowSize);
        }
        this.jumpThreshold = jumpThreshold;
    }
}
