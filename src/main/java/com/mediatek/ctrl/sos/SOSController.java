/*
 * Keeps a local copy of contacts (name and number per key and index) and of each key's mode and
 * repeat time for a connected device, and exchanges binary read and write frames with it through
 * the Controller base class. Every outgoing frame is a type byte, a label byte, a 16-bit
 * little-endian payload length and the payload, sent under a space-separated header that starts
 * with SERVICE_NAME and RECEIVER_TAG. onReceive strips the header, checks the frame and hands
 * indications and responses to the parse methods, which fill contactMap, mModeKeyMap and
 * mRepeatKeyMap. An indication lists the occupied indexes for each key and triggers a
 * sendReadContact for each one, and pendingRequests counts these outstanding reads so that
 * isDataReady turns true once they are answered. The setters update the local maps first and then
 * send the matching write frame, while content that cannot be parsed goes raw to the static
 * SOSChangeListener.
 */
package com.mediatek.ctrl.sos;

import android.util.Log;

import com.mediatek.wearable.Controller;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * SOS Controller
 */
public class SOSController extends Controller {
    private static final String TAG = "AppManager/SOSController";
    private static final String CLASS_NAME = "SOSController";
    /**
     * SERVICE_NAME and RECEIVER_TAG are the first two tokens of every outgoing header; onReceive
     * accepts only messages whose second token is a registered receiver tag, which the constructor
     * sets to RECEIVER_TAG.
     */
    private static final String SERVICE_NAME = "onekeysos";
    private static final String RECEIVER_TAG = "mtk_onekeysos";

    private static SOSController sInstance;

    /**
     * Values of the first frame byte in received messages; each selects a branch of the switch in
     * onReceive.
     */
    private static final int CMD_ERROR_INDICATION = 17;
    private static final int CMD_INDICATION = 18;
    private static final int CMD_READ_RESPONSE = 19;
    private static final int CMD_WRITE_RESPONSE = 20;

    /**
     * Type bytes of outgoing requests; if one arrives, onReceive only logs it.
     */
    private static final int TYPE_READ_REQUEST = 3;
    private static final int TYPE_WRITE_REQUEST = 4;

    /**
     * Field tags inside payloads: number and name carry a 2-byte little-endian length and then
     * text, while mode and repeat time carry a single value byte.
     */
    private static final int FIELD_NUMBER = 1;
    private static final int FIELD_NAME = 2;
    private static final int FIELD_MODE = 3;
    private static final int FIELD_REPEAT_TIME = 4;

    /**
     * Write type byte at payload offset 4; sendWriteContact acts only on ADD and MODIFY, and
     * sendDeleteContact only on DELETE.
     */
    public static final int WRITE_TYPE_ADD = 0;
    public static final int WRITE_TYPE_MODIFY = 1;
    public static final int WRITE_TYPE_DELETE = 2;

    /**
     * Shared countdown for request labels, decremented by nextLabel for every outgoing request.
     */
    private static int labelCounter = 255;
    /**
     * Maps a key to an inner HashMap from index to SOSContact; a null value marks an index
     * reported empty or deleted.
     */
    private HashMap contactMap = new HashMap();

    /**
     * Key count and slots per key from the last accepted indication; both stay 0 until one is
     * parsed.
     */
    protected int mKeyCount = 0;
    protected int mMaxSize = 0;

    /**
     * Per-key mode and repeat time as Integer values, filled from indications, read responses and
     * the setters.
     */
    protected HashMap mModeKeyMap = new HashMap();
    protected HashMap mRepeatKeyMap = new HashMap();

    /**
     * One static listener shared by all callers; null turns off callbacks.
     */
    private static SOSChangeListener listener = null;

    /**
     * Counts replies still needed before isDataReady returns true. It starts at 1 for the first
     * indication, each contact read sent by parseIndication adds one, and each indication or
     * completed read response subtracts one. Example: start 1, an indication with two occupied
     * slots raises it to 3 and then lowers it to 2, and two read responses bring it to 0.
     */
    private int pendingRequests = 1;

    /**
     * Returns 255, 254, 253 and so on for successive calls; once the counter has gone below zero
     * it returns 255 every time. onReceive only logs the label of a reply.
     */
    private static int nextLabel() {
        int label = labelCounter--;
        return label >= 0 ? label : 255;
    }

    /**
     * Asks for every field of one slot: payload length 6, then key, index and the field tags 1 to
     * 4 (number, name, mode, repeat time). onReceive calls it when an error indication carries
     * error code 4.
     */
    private void sendReadAll(int key, int index) {
        int label = nextLabel();
        byte[] data = new byte[10];
        data[0] = TYPE_READ_REQUEST;
        data[1] = (byte) label;
        data[2] = 6;
        data[3] = 0;
        data[4] = (byte) key;
        data[5] = (byte) index;
        data[6] = 1;
        data[7] = 2;
        data[8] = 3;
        data[9] = 4;
        Log.i(TAG, "sendReadAll, data = " + Arrays.toString(data) + ", key = " + key + ", index = " + index + ", label = " + label);
        // Header tokens are service name, receiver tag, two zeros and the frame length, each
        // followed by a space; the frame goes out as a reliable, unencrypted package with request
        // id 0.
        send(SERVICE_NAME + " " + RECEIVER_TAG + " " + 0 + " " + 0 + " "
                + data.length + " ", data, true, false, 0);
    }

    /**
     * Clear the listener
     */
    public static void clearListener() {
        listener = null;
    }

    /**
     * Get the instance of SOSController
     */
    public static SOSController getInstance() {
        // Created on the first call; later calls return the same instance.
        if (sInstance == null) {
            sInstance = new SOSController();
            return sInstance;
        }
        return sInstance;
    }

    /**
     * Get the listeners.
     */
    public static SOSChangeListener getListener() {

        return listener;
    }

    /**
     * Payload layout: key count, slots per key, then one record of maxSize + 3 bytes for each key,
     * holding the key, maxSize index bytes, the mode and the repeat time. An index byte of 0 is an
     * unused entry, and any other value names an occupied index.
     */
    private void parseIndication(byte[] data) {
        Log.i(TAG, "parseIndication, data = " + Arrays.toString(data));

        if (data.length < 2) {
            return;
        }
        // Bytes are signed, so values above 127 read as negative and are rejected by the check
        // below.
        int keyCount = data[0];
        int maxSize = data[1];
        // Drops the whole payload before any state changes if the records would run past its end.
        // Example: keyCount 2 and maxSize 3 need 2 + 2 * 6 = 14 bytes.
        if (keyCount < 0 || maxSize < 0 || 2 + keyCount * (maxSize + 3) > data.length) {
            return;
        }
        int indexItem = 0;
        for (int j = 0; j < keyCount; j++) {
            // Start of record j; with maxSize 3, record 1 begins at 2 + 1 * 6 = 8.
            indexItem = 2 + j * (maxSize + 3);
            int key = data[indexItem];
            for (int i = 1; i <= maxSize; i++) {
                int tempItem = data[indexItem + i];
                HashMap map = (HashMap) contactMap.get(key);
                if (map == null) {
                    map = new HashMap();
                    contactMap.put(key, map);
                }
                // An empty entry at position i clears slot i only if no entry of the record names
                // index i. Example: entries [2, 0, 0] keep slot 2, store null for slot 3 and leave
                // slot 1 as it was.
                if (tempItem == 0) {
                    boolean listed = false;
                    for (int m = 1; m <= maxSize; m++) {
                        if (data[indexItem + m] == i) {
                            listed = true;
                        }
                    }
                    if (!listed) {
                        map.put(i, null);
                    }
                } else {
                    // An existing contact object is kept, so its old values remain until the read
                    // response overwrites them; the read is sent either way and counted in
                    // pendingRequests.
                    SOSContact sosContact = (SOSContact) map.get(tempItem);
                    if (sosContact == null) {
                        sosContact = generateContact();
                        map.put(tempItem, sosContact);
                    }
                    pendingRequests++;
                    sendReadContact(key, tempItem);
                }
            }
            // Mode and repeat time follow the maxSize index bytes of each record.
            int mode = data[indexItem + maxSize + 1];

            mModeKeyMap.put(key, mode);
            int repeat = data[indexItem + maxSize + 2];
            mRepeatKeyMap.put(key, repeat);
        }
        // Stored only after every record has been parsed.
        mKeyCount = keyCount;
        mMaxSize = maxSize;
    }

    /**
     * Payload: key, index, then a series of fields. Number and name are tag, 2-byte little-endian
     * length and text, and mode and repeat are tag plus one byte. A truncated field ends parsing
     * quietly and keeps the fields already applied; an unknown tag throws, so onReceive can
     * forward the raw message.
     */
    private void parseReadResponse(byte[] data) throws UnknownCommandException {
        Log.i(TAG, "parseReadResponse, data = " + Arrays.toString(data));

        if (data.length < 2) {
            return;
        }
        int key = data[0];
        int index = data[1];
        int i = 2;
        while (i < data.length) {
            int field = data[i];
            if ((field != FIELD_NUMBER) && (field != FIELD_NAME)) {
                if ((field == FIELD_MODE) || (field == FIELD_REPEAT_TIME)) {
                    if (i + 1 >= data.length) {
                        return;
                    }
                    if (field != FIELD_MODE) {
                        mRepeatKeyMap.put(key, (int) data[(i + 1)]);
                    } else {
                        mModeKeyMap.put(key, (int) data[(i + 1)]);
                    }
                    i += 2;
                } else {
                    throw new UnknownCommandException(this);
                }
            } else {
                if (i + 2 >= data.length) {
                    return;
                }
                // 16-bit little-endian length, read unsigned
                int length = ((data[(i + 1)] & 0xFF) | (data[(i + 2)] & 0xFF) << 8);
                // Example: payload [1, 2, 1, 3, 0, 49, 49, 50] gives length 3 at i = 2, copies
                // bytes 5 to 7 into the number of contact key 1, index 2, and moves i to 8, which
                // ends the loop.
                if (length > data.length - (i + 3)) {
                    return;
                }
                byte[] field_data = new byte[length];
                System.arraycopy(data, i + 3, field_data, 0, length);
                HashMap map = (HashMap) contactMap.get(key);
                if (map == null) {
                    map = new HashMap();
                    contactMap.put(key, map);
                }

                SOSContact sosContact = (SOSContact) map.get(index);
                if (sosContact == null) {
                    sosContact = generateContact();
                    map.put(index, sosContact);
                }
                // Text is decoded with the platform default charset, while sendWriteContact
                // encodes with UTF-8.
                if (field != FIELD_NUMBER) {
                    sosContact.mName = new String(field_data);
                } else {
                    sosContact.mNumber = new String(field_data);
                }
                i += 3 + length;
            }
        }
    }

    /**
     * Only checks the reply: every byte from offset 3 must be a field tag 1 to 4, otherwise
     * UnknownCommandException lets onReceive forward the message. Key, index and type are read but
     * change no state, and payloads shorter than 3 bytes are ignored.
     */
    private void parseWriteResponse(byte[] data) throws UnknownCommandException {
        Log.i(TAG, "parseWriteResponse, data = " + Arrays.toString(data));

        if (data.length < 3) {
            return;
        }
        int key = data[0];
        int index = data[1];
        int type = data[2];
        for (int i = 3; i < data.length; i++) {
            if ((data[i] != 1) && (data[i] != 2) && (data[i] != 3) && (data[i] != 4)) {
                throw new UnknownCommandException(this);
            }
        }
    }

    /**
     * Set the listeners.
     * 
     * @param listener
     */
    public static void setListener(SOSChangeListener listener) {
        SOSController.listener = listener;
    }
    
    /**
     * Define how to genereate the SOSContact.
     * @return the implement of SOSContact
     */
    protected SOSContact generateContact() {
        // Supplies the empty contact that parsing creates for a new slot; a subclass can override
        // it to return its own SOSContact type.
        return new SOSContact();
     }
    
    /**
     * Builds a filled contact without storing or sending it; pass it to setContact to apply it.
     */
    public SOSContact generateContact(String name, String number) {
       return new SOSContact(name, number);
    }
    
    /**
     * Get the SOSContact
     * @param key
     * @param index
     * @return the contact, or null if the key has no contacts
     */
    public SOSContact getContact(int key, int index) {
        // Autoboxing turns key and index into Integer, matching the keys stored by parsing and by
        // setContact.
        HashMap contactsByKey = (HashMap) contactMap.get(key);
        if (contactsByKey != null) {
            return (SOSContact) contactsByKey.get(index);
        }

        return null;
    }
    /**
     * Get the SOSContact at index 1 of the key
     * @param key
     * @return the contact
     */
    public SOSContact getContactForMultiKey(int key) {
        return getContact(key, 1);
    }
    /**
     * Get the SOSContact at the index of key 1
     * @param index
     * @return the contact
     */
    public SOSContact getContactForOneKey(int index) {
        return getContact(1, index);
    }
    
    /**
     * Get all SOSContact for key
     * @param key
     * @return the contacts by index
     */
    public HashMap getContactsByKey(int key) {
        // Returns the inner map itself, so changes made through it alter local state without
        // sending anything; null if the key has never been stored.
        return (HashMap) contactMap.get(key);
    }
    
    public int getKeyCount() {
        return mKeyCount;
    }

    public int getMaxSize() {
        return mMaxSize;
    }
    /**
     * Get mode of the key
     * @param key
     * @return the mode, 0 if unknown
     */
    public int getMode(int key) {
        Integer value = (Integer) mModeKeyMap.get(Integer.valueOf(key));
        return value == null ? 0 : value.intValue();
    }
    /**
     * Get reapeat time of the key
     * @param key
     * @return the repeat time, 3 if unknown
     */
    public int getRepeatTime(int key) {
        Integer value = (Integer) mRepeatKeyMap.get(key);
        return value == null ? 3 : value.intValue();
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * Check data is ready
     * @return true if data is ready
     *          false if data is not ready
     */
    public boolean isDataReady() {
        // True once every expected indication and read response has been counted (see
        // pendingRequests); false before the first indication, because the counter starts at 1.
        return pendingRequests <= 0;
    }

    @Override
    public void onConnectionStateChange(int connState) {
        // The base class handles the state change first, then the listener gets the same value.
        super.onConnectionStateChange(connState);
        SOSChangeListener listener = getListener();
        if (listener != null) {
            listener.onConnectionChanged(connState);
        }
    }

    @Override
    public void onReceive(byte[] data) {
        // Base handling runs for every message, before the receiver tag check.
        super.onReceive(data);
        // The whole message is decoded only to split out the header tokens; token 1 must be a
        // registered receiver tag.
        String cmdName = new String(data);
        String[] cmdParts = cmdName.split(" ");
        if (cmdParts.length > 1 && getReceiverTags().contains(cmdParts[1])) {
            int space = 0;
            byte[] datas = null;
            // payload starts after the fourth space
            for (int i = 0; i < data.length; i++) {
                // The check comes before the space test, so the byte right after the fourth space
                // is the first payload byte; messages with fewer than four spaces leave datas null
                // and are dropped.
                if (space == 4) {
                    datas = new byte[data.length - i];
                    System.arraycopy(data, i, datas, 0, data.length - i);
                    break;
                }
                if (data[i] == 32) {
                    space++;
                }
            }
            // A frame needs at least the type, the label and two length bytes.
            if ((datas == null) || (datas.length < 4)) {
                return;
            }
            int cmd = datas[0];
            int label = datas[1];
            // Masks the signed byte to 0 to 255; the label is only logged.
            label &= 0x000000FF;

            Log.i(TAG, "onReceive(), datas :" + Arrays.toString(datas)
                    + ", cmdLabel = " + label);
            // 16-bit little-endian length, read unsigned
            int len = (datas[2] & 0xFF) | (datas[3] & 0xFF) << 8;
            // A length larger than the bytes present drops the message, and extra trailing bytes
            // are ignored.
            if (len > datas.length - 4) {
                return;
            }
            byte[] cmdData = new byte[len];
            System.arraycopy(datas, 4, cmdData, 0, len);
            SOSChangeListener listener1 = getListener();
            switch (cmd) {
            case TYPE_READ_REQUEST:
                Log.i(TAG, "onReceive(), error happend, received a read request command.");
                break;
            case TYPE_WRITE_REQUEST:
                Log.i(TAG, "onReceive(), error happend, received a write request command.");
                break;
            case CMD_ERROR_INDICATION:
                // Payload: key, error code, index and field; shorter payloads are ignored.
                if (cmdData.length < 4) {
                    break;
                }
                int key = cmdData[0] ;
                int errCode = cmdData[1] ;
                int index1 = cmdData[2];
                int field = cmdData[3];
                // Error code 4 triggers a full re-read of that key and index, and the listener, if
                // set, hears every error code.
                if (errCode == 4) {
                    sendReadAll(key, index1);
                }
                if (listener1 == null) {
                    return;
                }
                listener1.onErrArrived(key, errCode);
                break;
            case CMD_INDICATION:
                parseIndication(cmdData);
                // Decremented even when parseIndication rejected the payload.
                pendingRequests--;
                break;
            case CMD_READ_RESPONSE:
                try {
                    // pendingRequests drops only when parsing ends without an unknown tag; a
                    // truncated payload still counts, since parsing then returns normally.
                    parseReadResponse(cmdData);
                    pendingRequests--;
                    if (listener1 == null) {
                        return;
                    }
                    listener1.onNewDataArrived();
                } catch (UnknownCommandException e) {
                    Log.i(TAG, "unknown command found while parse read pesponse");
                    if (listener1 == null) {
                        break;
                    }
                    // Forwards the full raw message, header included, not cmdData.
                    listener1.onExtendReceive(data);
                }
                break;
            case CMD_WRITE_RESPONSE:
                try {
                    // A valid write response changes no state and calls no listener.
                    parseWriteResponse(cmdData);
                } catch (UnknownCommandException e) {
                    Log.i(TAG, "unknown command found while parse write pesponse");
                    if (listener1 == null) {
                        break;
                    }
                    listener1.onExtendReceive(data);
                }
                break;
            default:
                if (listener1 == null) {
                    break;
                }
                // Unrecognised command bytes go to the listener as the raw message.
                listener1.onExtendReceive(data);
            }
        }
    }

    @Override
    public void send(String appId, byte[] data, boolean isReliablePackage,
            boolean isEncrypted, int reqId) {
        // Exceptions from the base send are caught and printed, so request methods and setters
        // return normally even when sending fails.
        try {
            super.send(appId, data, isReliablePackage, isEncrypted, reqId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send delete contact request
     * @param key
     * @param index
     * @param writeType
     */
    public void sendDeleteContact(int key, int index, int writeType) {
        // A label is used up even when writeType is not WRITE_TYPE_DELETE and nothing is sent.
        int label = nextLabel();
        if (writeType == WRITE_TYPE_DELETE) {
            byte[] data = new byte[7];
            data[0] = TYPE_WRITE_REQUEST;
            data[1] = (byte) label;
            // Payload length 3: write type, key and index, with no field data.
            data[2] = 3;
            data[3] = 0;
            data[4] = (byte) writeType;
            data[5] = (byte) key;
            data[6] = (byte) index;
            Log.i(TAG, "sendDeleteContact, data = " + Arrays.toString(data) + ", key = " + key + ", index = " + index + ", writeType = "
                    + writeType + ", label = " + label);
            send(SERVICE_NAME + " " + RECEIVER_TAG + " " + 0 + " " + 0 + " "
                    + data.length + " ", data, true, false, 0);
        }
    }

    /**
     * Send read contact request
     * @param key
     * @param index
     */
    public void sendReadContact(int key, int index) {
        int label = nextLabel();
        // Payload length 4: key, index and field tags 1 and 2, asking for number and name.
        byte[] data = new byte[8];
        data[0] = TYPE_READ_REQUEST;
        data[1] = (byte) label;
        data[2] = 4 ;
        data[3] = 0;
        data[4] = (byte) key;
        data[5] = (byte) index;
        data[6] = 1;
        data[7] = 2;
        Log.i(TAG, "sendReadContact, data = " + Arrays.toString(data) + ", key = " + key + ", index = " + index + ", label = " + label);
        send(SERVICE_NAME + " " + RECEIVER_TAG + " " + 0 + " " + 0 + " "
                + data.length + " ", data, true, false, 0);
    }

    /**
     * Send read mode request
     * @param key
     */
    public void sendReadMode(int key) {
        int label = nextLabel();
        // Payload length 3: key, index byte 1 and field tag 3 (mode); the reply updates
        // mModeKeyMap through parseReadResponse.
        byte[] data = new byte[7];
        data[0] = TYPE_READ_REQUEST;
        data[1] = (byte) label;
        data[2] = 3 ;
        data[3] = 0;
        data[4] = (byte) key;
        data[5] = 1 ;
        data[6] = 3 ;
        Log.i(TAG, "sendReadMode, data = " + Arrays.toString(data) + ", key = " + key + ", label = " + label);
        send(SERVICE_NAME + " " + RECEIVER_TAG + " " + 0 + " " + 0 + " "
                + data.length + " ", data, true, false, 0);
    }

    /**
     * Send read repeat time request
     * @param key
     */
    public void sendReadRepeatTime(int key) {
        int label = nextLabel();
        // Same layout as sendReadMode, with field tag 4 for the repeat time.
        byte[] data = new byte[7];
        data[0] = TYPE_READ_REQUEST;
        data[1] = (byte) label;
        data[2] = 3;
        data[3] = 0;
        data[4] = (byte) key;
        data[5] = 1;
        data[6] = 4;
        Log.i(TAG, "sendReadRepeatTime, data = " + Arrays.toString(data) + ", key = " + key + ", label = " + label);
        send(SERVICE_NAME + " " + RECEIVER_TAG + " " + 0 + " " + 0 + " "
                + data.length + " ", data, true, false, 0);
    }

    /**
     * Send write contact request
     * @param key
     * @param index
     * @param writeType
     * @param name
     * @param number
     */
    public void sendWriteContact(int key, int index, int writeType, String name, String number) {
        int label = nextLabel();
        try {
            // Other write types send nothing. A null name or number throws NullPointerException,
            // because toString is called on it.
            if ((writeType == WRITE_TYPE_ADD) || (writeType == WRITE_TYPE_MODIFY)) {
                byte[] numberBytes = number.toString().getBytes("UTF-8") ;
                byte[] nameBytes = name.toString().getBytes("UTF-8") ;
                int numberLen = numberBytes.length;
                int nameLen = nameBytes.length;
                // The fixed 10 bytes cover type, label, the length pair, write type, key, index,
                // number tag and the number length pair; 3 more cover the name tag and its length
                // pair. Example: number "112" and name "Al" give 10 + 3 + 3 + 2 = 18 bytes and a
                // payload length of 14.
                byte[] data = new byte[10 + numberLen + 3 + nameLen];
                data[0] = TYPE_WRITE_REQUEST;
                data[1] = (byte) label;
                // The length counts everything after the 4-byte frame header and is stored
                // little-endian in bytes 2 and 3.
                int dataLen = data.length - 4;
                data[2] = (byte) dataLen;
                data[3] = (byte) (dataLen >> 8);
                data[4] = (byte) writeType;
                data[5] = (byte) key;
                data[6] = (byte) index;

                data[7] = 1;
                data[8] = (byte) numberLen;
                data[9] = (byte) (numberLen >> 8);
                int k = 10;
                for (byte b : numberBytes) {
                    data[(k++)] = b;
                }
                // In the example the name tag lands at 13, its length at 14 and 15, and the name
                // at 16 and 17.
                data[(k++)] = 2;
                data[k] = (byte) nameLen;
                k++;
                data[(k++)] = (byte) (nameLen >> 8);
                for (byte b : nameBytes) {
                    data[(k++)] = b;
                }
                Log.i(TAG, "sendWriteContact, data = " + Arrays.toString(data) + ", key = " + key + ", index = " + index + ", writeType = "
                        + writeType + ", name = " + name + ", number = " + number + ", label = " + label);
                send(SERVICE_NAME + " " + RECEIVER_TAG + " " + 0 + " " + 0 + " "
                        + data.length + " ", data, true, false, 0);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Send write mode request
     * @param key
     * @param mode
     */
    public void sendWriteMode(int key, int mode) {
        int label = nextLabel();
        // Payload length 5: write type 1 (the value of WRITE_TYPE_MODIFY), key, index byte 1,
        // field tag 3 and the mode as a single byte without a length prefix.
        byte[] data = new byte[9];
        data[0] = TYPE_WRITE_REQUEST;
        data[1] = (byte) label;
        data[2] = 5;
        data[3] = 0;
        data[4] = 1;
        data[5] = (byte) key;
        data[6] = 1;
        data[7] = 3;
        data[8] = (byte) mode;
        Log.i(TAG, "sendWriteMode, data = " + Arrays.toString(data) + ", key = " + key + ", mode = " + mode + ", label = " + label);
        send(SERVICE_NAME + " " + RECEIVER_TAG + " " + 0 + " " + 0 + " "
                + data.length + " ", data, true, false, 0);
    }

    /**
     * Send write repeat time request
     * @param key
     * @param repeat
     */
    public void sendWriteRepeatTime(int key, int repeat) {
        int label = nextLabel();
        // Same layout as sendWriteMode, with field tag 4 and the repeat value; the cast keeps only
        // its low byte.
        byte[] data = new byte[9];
        data[0] = TYPE_WRITE_REQUEST;
        data[1] = (byte) label;
        data[2] = 5;
        data[3] = 0;
        data[4] = 1;
        data[5] = (byte) key;
        data[6] = 1;
        data[7] = 4;
        data[8] = (byte) repeat;
        Log.i(TAG, "sendWriteRepeatTime, data = " + Arrays.toString(data) + ", key = " + key + ", repeat = " + repeat + ", label = " + label);
        send(SERVICE_NAME + " " + RECEIVER_TAG + " " + 0 + " " + 0 + " "
                + data.length + " ", data, true, false, 0);
    }

    /**
     * Set contact
     * @param key
     * @param index
     * @param contact
     */
    public void setContact(int key, int index, SOSContact contact) {
        // Local state changes before sending, so getContact shows the new value even if the write
        // fails.
        HashMap contactsByKey = (HashMap) contactMap.get(key);
        if (contactsByKey == null) {
            contactsByKey = new HashMap();
            contactMap.put(key, contactsByKey);
        }
        contactsByKey.put(index, contact);
        if (contact != null) {
            // A non-null contact is always sent with write type 0 (WRITE_TYPE_ADD), whether or not
            // the slot was filled; null deletes the slot on the device and stores null locally.
            sendWriteContact(key, index, 0, contact.mName, contact.mNumber);
        } else {
            sendDeleteContact(key, index, 2);
        }
    }

    /**
     * Set contact at index 1 of the key
     * @param key
     * @param contact
     */
    public void setContactForMultiKey(int key, SOSContact contact) {
        setContact(key, 1, contact);
    }

    /**
     * Set contact at the index of key 1
     * @param index
     * @param contact
     */
    public void setContactForOneKey(int index, SOSContact contact) {
        setContact(1, index, contact);
    }

    /**
     * Set mode
     * @param key
     * @param mode
     */
    public void setMode(int key, int mode) {
        // Stored locally first, then written to the device.
        mModeKeyMap.put(key, mode);
        sendWriteMode(key, mode);
    }

    
    /**
     * Set repeat time
     * @param key
     * @param time
     */
    public void setRepeatTime(int key, int time) {
        mRepeatKeyMap.put(key, time);
        sendWriteRepeatTime(key, time);
    }

    @Override
    public void tearDown() {
        super.tearDown();
    }

    /**
     * Private, so instances come only from getInstance; registering RECEIVER_TAG is what makes
     * onReceive accept this service's messages.
     */
    private SOSController() {
        super(CLASS_NAME, 9);
        HashSet receiverTags = new HashSet();
        receiverTags.add(RECEIVER_TAG);
        super.setReceiverTags(receiverTags);
    }
}
