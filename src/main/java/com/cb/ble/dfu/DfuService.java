package com.cb.ble.dfu;

/**
 * Implementation of the Device Firmware Update service.
 */
public class DfuService extends DfuBaseService {

}
