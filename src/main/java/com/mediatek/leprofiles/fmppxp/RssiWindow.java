/*
 * Keeps the most recent RSSI readings in insertion order, up to a capacity, and provides their
 * average and the reading nearest a target value. RssiPolisher holds two of these, a short window
 * and a long one.
 */
package com.mediatek.leprofiles.fmppxp;

import java.util.ArrayList;

class RssiWindow
{
    final RssiPolisher polisher;
    
    private ArrayList samples= null;
    
    private int capacity = 0;
    
    public RssiWindow(RssiPolisher polisher, int capacity)
    {
        this.polisher = polisher;
        samples = new ArrayList();
        this.capacity = capacity;
    }
    
    final int findClosest(int rssi)
    {
        // On ties the earlier sample wins because the comparison is strict. An empty window
        // returns 0xFF, the same value as RssiPolisher.INVALID_RSSI.
        int distance = Integer.MAX_VALUE;
        int closest = 0xFF;
        for (Object element : samples)
        {
            int sample = ((Integer)element).intValue();
            int currentDistance = Math.abs(sample - rssi);
            if (distance > currentDistance)
            {
                closest = sample;
                distance = currentDistance;
            }
        }
        return closest;
    }
    
    public void add(int rssi)
    {
        synchronized (samples)
        {
            // When the window is full, the oldest reading is dropped first, e.g. with capacity 3,
            // adding -70 to [-60, -62, -65] gives [-62, -65, -70].
            if (samples.size() >= capacity)
            {
                samples.remove(0);
            }
            samples.add((Integer)rssi);
        }
    }
    
    public int average()
    {
        synchronized (samples)
        {
            int sum = 0;
            int size = samples.size();
            for (Object element : samples)
            {
                int sample = ((Integer)element).intValue();
                sum+=sample;
            }
            // Needs at least one sample. Rounds half up, e.g. -60 and -61 give round(-121 /
            // 2.0) = -60.
            int result = (int) Math.round((double) sum / size);
            return result;
        }
    }
    
    public void setSize(int capacity)
    {
        this.capacity = capacity;
        synchronized (samples)
        {
            int size = samples.size();
            // Shrinking drops the oldest readings until the size fits. Growing keeps every reading
            // and lets later adds fill the extra room.
            size -= this.capacity;
            for (int i=0; i<size; i++)
            {
                samples.remove(0);
            }
        }
    }
    
    public int size()
    {
        return samples.size();
    }
}
