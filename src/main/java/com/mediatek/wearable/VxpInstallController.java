/*
 * Installs, uninstalls, deletes, queries and sets permissions on watch applications. It sends
 * space-separated text commands through the Controller base and matches each reply to the request
 * that caused it. Every public send method first adds a single-entry map of name to local
 * operation code at the tail of pendingQueue. stageCommand then builds the header and sendPending
 * transmits it, taking that entry back out if the send throws. onReceive pops the queue head for
 * each reply to learn its operation and name, and passes the decoded result to every registered
 * listener. CTA answers and code 3 replies are handled without consuming a queue entry.
 */
package com.mediatek.wearable;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Used as a single instance obtained through getInstance; every reply callback reads the static
 * listener set and the per-instance request queue.
 */
public class VxpInstallController extends Controller {
    private static final String TAG                   = "[wearable]VxpInstallController";
    private static final String RECEIVER_TAG          = "mre_installer";
    private static final String SENDER_TAG            = "smartwatch";

    private static final String CLASS_NAME            = "VxpInstallController";

    /**
     * pendingCommand and pendingPayload carry one message from stageCommand to the next
     * sendPending, so each stage must be followed by its send before another stage overwrites
     * them.
     */
    private String     pendingCommand               = new String();
    private byte[]     pendingPayload               = null;
    /**
     * Queue entry belonging to the request being sent, removed by sendPending if the send fails;
     * only headers (fileType 0) reassign it, so it stays set across the content part of an
     * install.
     */
    private Object     stagedEntry                  = null;

    /**
     * Command codes go on the wire, and success replies echo them back, so onReceive compares
     * result codes against these values; for example a successful delete answers -6.
     */
    private static final int CMD_INSTALL              = 0;
    private static final int CMD_UNINSTALL            = -1;
    private static final int CMD_GET_STATUS           = -2;
    private static final int CMD_PUSH_INSTALL         = -3;

    private static final int CMD_UNINSTALL_ALL        = -4;
    private static final int CMD_GET_ALL_INFO         = 5;
    private static final int CMD_DELETE               = -6;
    private static final int CMD_GET_VXP_PERMISSION   = 7;
    private static final int CMD_SET_VXP_PERMISSION   = 8;
    private static final int CMD_CHECK_CTA            = 9;

    /**
     * Reply codes from the watch; onReceive checks each failure code only in the branch of the
     * operation it belongs to.
     */
    private static final int RESULT_OK                = 1;
    private static final int RESULT_UNINSTALL_FAILED  = -101;
    private static final int RESULT_UNINSTALL_ALL_FAILED  = -104;
    private static final int RESULT_UNINSTALL_ALL_DONE  = 3;

    private static final int RESULT_DELETE_FAILED  = -106;

    private static final int RESULT_PERMISSION_GET_OK  = 7;
    private static final int RESULT_PERMISSION_GET_FAILED = -107;
    private static final int RESULT_PERMISSION_SET_OK = 8;
    private static final int RESULT_PERMISSION_SET_FAILED = -108;

    private static final int RESULT_CHECK_CTA_FAILED  = -109;

    /**
     * Local operation tags kept only in pendingQueue and never sent; they choose the branch of
     * onReceive that decodes a reply, and they overlap numerically with the command codes, so the
     * two sets must not be mixed.
     */
    private static final int OP_INSTALL               = 2;
    private static final int OP_UNINSTALL             = 3;
    private static final int OP_GET_STATUS            = 4;
    private static final int OP_UNINSTALL_ALL         = 5;
    private static final int OP_DELETE                = 6;

    private static final int OP_GET_ALL_INFO         = 7;
    private static final int OP_GET_PERMISSION       = 8;
    private static final int OP_SET_PERMISSION       = 9;

    /**
     * Static, so listeners added before or after getInstance all receive callbacks; every callback
     * iterates this set directly.
     */
    private static HashSet listeners = new HashSet();
    private static VxpInstallController instance;
    /**
     * FIFO of single-entry maps from name to operation tag, one per outstanding request; replies
     * are matched purely by order, since onReceive always pops index 0.
     */
    private ArrayList pendingQueue = new ArrayList();

    /**
     * Stays false until the watch answers a CTA check.
     */
    private boolean ctaSupported = false;

    /**
     * sendVxpInstall treats only 1 as a full install; any other value, including 2, takes the push
     * path.
     */
    public static final int SMARTWATCH_VXP_TYPE_INSTALL  = 1;
    public static final int SMARTWATCH_VXP_TYPE_PUSHONLY = 2;

    /**
     * Registers mre_installer as the only receiver tag, which onReceive later uses to drop replies
     * meant for other components.
     */
    private VxpInstallController () {
        super(CLASS_NAME, 8);

        HashSet tags = new HashSet();
        tags.add(RECEIVER_TAG);
        super.setReceiverTags(tags);
    }

    /**
     * Header is space-separated with a trailing space: "receiver sender opcode fileType fileSize
     * ". For sendVxpDelete("a.vxp") it is "mre_installer smartwatch -6 0 8 ", since "-6 a.vxp" is
     * 8 characters. For a header (fileType 0) the size sent is the byte length of the encoded
     * payload.
     */
    private void stageCommand(String receiver, String sender, int opcode,
                              int fileType, int fileSize, byte[] payload) {
        StringBuilder command = new StringBuilder();
        command.append(receiver + " ");
        command.append(sender + " ");

        command.append(opcode + " ");
        command.append(fileType + " ");
        command.append((fileType == 0 ? payload.length : fileSize) + " ");

        // Only headers bind a queue entry. The CTA probe has no entry and an empty queue has
        // nothing to bind, so stagedEntry is cleared in both cases to keep a failed send from
        // removing another request's entry.
        if (fileType == 0) {
            stagedEntry = (opcode == CMD_CHECK_CTA || pendingQueue.isEmpty())
                    ? null : pendingQueue.get(pendingQueue.size() - 1);
        }
        pendingPayload = payload;
        pendingCommand = command.toString();
    }

    /**
     * Exceptions are logged and dropped, so callers get no failure signal. The queue entry they
     * added is removed.
     */
    private void sendPending(boolean flush, boolean reliable) {
        try {
            // Calls the base send directly rather than this class's send override, so the
            // exception reaches the catch below.
            super.send(pendingCommand, pendingPayload, flush, reliable, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // Scans from the tail and compares by identity, because maps for two requests with the
            // same name and operation are equal; removing the match also nulls stagedEntry, which
            // ends the loop.
            for (int i = pendingQueue.size() - 1; stagedEntry != null && i >= 0; i--) {
                if (pendingQueue.get(i) == stagedEntry) {
                    pendingQueue.remove(i);
                    stagedEntry = null;
                }
            }
            // Cleared even when nothing matched, for example after a connection change replaced
            // the queue.
            stagedEntry = null;
        }
    }

    public static void addListener(VxpControllerChangeListener listener) {
        listeners.add(listener);
    }

    private void sendCheckCta() {
        Log.i(TAG, "sendCheckCTA()");

        // The CTA probe is never queued, matching onReceive, which handles CTA replies before it
        // touches pendingQueue.
        String command = CMD_CHECK_CTA + " " + "cta";
        stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_CHECK_CTA, 0, command.length(), command.getBytes());
        sendPending(false, false);
    }

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static VxpInstallController getInstance() {
        if (null == instance) {
            instance = new VxpInstallController();
            return instance;
        }
        return instance;
    }

    public static HashSet getListeners() {
        return listeners;
    }

    public static void removeListener(VxpControllerChangeListener listener) {
        listeners.remove(listener);
    }

    public boolean isCTASupported() {
        return ctaSupported;
    }

    @Override
    protected void onConnectionStateChange(int state) {
        super.onConnectionStateChange(state);
        // Listeners hear about every state change before the queue is reset or a CTA probe is
        // sent.
        HashSet ls = getListeners();
        Iterator it = ls.iterator();
        while (it.hasNext()) {
            ((VxpControllerChangeListener)it.next()).notifyConnectionChanged(state);
        }

        // State 5 discards every outstanding request, so later replies are not matched to requests
        // made before it.
        if (state == 5) {
            pendingQueue = new ArrayList();
        }

        // On state 3, peers reporting version 331 or higher are probed for CTA support; older
        // peers get no probe and ctaSupported keeps its current value.
        if (state == 3 && WearableManager.getInstance().getRemoteDeviceVersion() >= 331) {
            sendCheckCta();
        }
    }

    @Override
    protected void onProgress(float percent) {
        super.onProgress(percent);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((VxpControllerChangeListener)it.next()).notifyProgressChanged(percent);
        }
    }

    @Override
    protected void onReceive(byte[] data) {

        // A reply is space-separated text whose first field is the receiver tag and second the
        // result code, e.g. "mre_installer -6".
        String result = new String(data);
        String[] params = result.split(" ");

        Log.i(TAG, "onReceive, command = " + result + ", mVxpQueue = " + pendingQueue.toString());

        HashSet tags = getReceiverTags();

        // Replies for other tags return before the queue is touched, so they cannot shift the
        // request matching.
        if(!tags.contains(params[0])) {
            return;
        }

        Iterator it;

        // Code 3 signals that an uninstall-all finished and is handled before dequeuing, leaving
        // the queue as it is.
        if (Integer.parseInt(params[1]) == RESULT_UNINSTALL_ALL_DONE) {
            it = getListeners().iterator();
            while (it.hasNext()) {
                ((VxpControllerChangeListener)it.next()).notifyAllVxpUninstallResult(true);
            }
            return;
        }

        // CTA answers only set the flag, 9 meaning supported and -109 not supported; neither
        // consumes a queue entry.
        if (Integer.parseInt(params[1]) == CMD_CHECK_CTA || Integer.parseInt(params[1]) == RESULT_CHECK_CTA_FAILED) {
            if (Integer.parseInt(params[1]) == CMD_CHECK_CTA) {
                ctaSupported = true;
            } else {
                ctaSupported = false;
            }
            return;
        }

        String[] vxpName = new String[1];
        vxpName[0] = "";
        int operation = -1;
        try {
            // Pops the oldest request, whose single key is the name and value the operation. If
            // the queue is empty, the catch resets it and operation stays -1, so the default
            // branch drops the reply without notifying anyone.
            HashMap<String, Integer> vxpMap = (HashMap<String, Integer>)pendingQueue.remove(0);
            Iterator itMap = vxpMap.entrySet().iterator();
            if (itMap.hasNext()) {
                Map.Entry nameOperation = (Map.Entry)itMap.next();
                vxpName[0] = (String)nameOperation.getKey();
                operation = (Integer)nameOperation.getValue();
            }
        } catch (IndexOutOfBoundsException iobe) {
            pendingQueue = new ArrayList();
            iobe.printStackTrace();
        }

        int resultCode = Integer.parseInt(params[1]);

        // resultOk starts true, so in most branches only the one named failure code makes it false
        // and any other code is reported as success.
        boolean resultOk = true;
        switch (operation) {
        case OP_INSTALL:
            if (resultCode == RESULT_OK) {
                resultOk = true;
            } else if (resultCode == CMD_PUSH_INSTALL) {
                resultOk = true;
            } else {
                // Install counts 1, -3 and any other non-negative code as success; for example 0
                // succeeds while -5 fails.
                if (resultCode < 0)
                    resultOk = false;
            }
            it = getListeners().iterator();
            while (it.hasNext()) {
                ((VxpControllerChangeListener)it.next()).notifyVxpInstallResult(
                        vxpName[0], resultOk, resultCode);
            }
            break;
        case OP_UNINSTALL_ALL:
            if (resultCode == CMD_UNINSTALL_ALL) {
                resultOk = true;
            } else {
                if (resultCode == RESULT_UNINSTALL_ALL_FAILED)
                    resultOk = false;
            }
            it = getListeners().iterator();
            while (it.hasNext()) {
                ((VxpControllerChangeListener)it.next()).notifyAllVxpUninstallResult(resultOk);
            }
            break;
        case OP_UNINSTALL:
            if (resultCode == CMD_UNINSTALL) {
                resultOk = true;
            } else {
                if (resultCode == RESULT_UNINSTALL_FAILED)
                    resultOk = false;
            }
            it = getListeners().iterator();
            while (it.hasNext()) {
                ((VxpControllerChangeListener)it.next()).notifyVxpUninstallResult(vxpName[0], resultOk);
            }
            break;
        case OP_GET_STATUS:
            // The queued key is the list sent in the request, so names pair by position with the
            // numbers after the result code; request "a b" and reply "mre_installer -2 1 0" give
            // names [a, b] and statuses [1, 0].
            String[] appList = vxpName[0].split(" ");
            Integer[] appStatus = new Integer[params.length - 2];
            for (int i = 0; i < params.length - 2; i++) {
                appStatus[i] = Integer.parseInt(params[i + 2]);
            }
            it = getListeners().iterator();
            while (it.hasNext()) {
                ((VxpControllerChangeListener)it.next()).notifyVxpListStatus(appList, appStatus);
            }
            break;
        case OP_DELETE:
            if (resultCode == CMD_DELETE) {
                resultOk = true;
            } else {
                if (resultCode == RESULT_DELETE_FAILED)
                    resultOk = false;
            }
            it = getListeners().iterator();
            while (it.hasNext()) {
                ((VxpControllerChangeListener)it.next()).notifyDeleteResult(vxpName[0], resultOk);
            }
            break;
        case OP_GET_ALL_INFO:
            // Every field after the result code becomes one entry of the list, in reply order.
            String[] allAppList = new String[params.length - 2];
            for (int i = 0; i < params.length - 2; i++) {
                allAppList[i] = params[i + 2];
            }
            it = getListeners().iterator();
            while (it.hasNext()) {
                ((VxpControllerChangeListener)it.next()).notifyAllVxpList(allAppList);
            }
            break;
        case OP_GET_PERMISSION:
            // Both stay 0 unless the reply reports success.
            int permissionMask = 0;
            int grantedPermission = 0;

            if ( resultCode == RESULT_PERMISSION_GET_OK ) {
                 resultOk = true;
                 // Values arrive as eight hex digits and are parsed as long first, so "FFFFFFFF"
                 // becomes 4294967295 and then int -1 instead of overflowing int parsing.
                 permissionMask     = Long.valueOf(params[2],16).intValue();
                 grantedPermission  = Long.valueOf(params[3],16).intValue();
            } else {
                 if ( resultCode == RESULT_PERMISSION_GET_FAILED ) {
                     resultOk = false;
                 }
            }

            it = getListeners().iterator();
            while (it.hasNext()) {
                ((VxpControllerChangeListener)it.next()).notifyVxpPermissionStatus(vxpName[0], resultOk,
                          permissionMask, grantedPermission);

            }
            break;
        case OP_SET_PERMISSION:
            if (resultCode == RESULT_PERMISSION_SET_OK) {
                resultOk = true;
            } else {
                if ( resultCode == RESULT_PERMISSION_SET_FAILED)
                    resultOk = false;
            }
            it = getListeners().iterator();
            while (it.hasNext()) {
                ((VxpControllerChangeListener)it.next()).notifyVxpPermissionSettingResult(vxpName[0], resultOk);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void send(String cmd, byte[] param, boolean flush, boolean isReliable, int length) {
        // Exceptions from the base send are printed and swallowed; unlike sendPending, no queue
        // entry is touched.
        try {
            super.send(cmd, param, flush, isReliable, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAllVxpUninstall() {
        Log.i(TAG, "sendAllVxpUninstall()");

        HashMap<String, Integer> vxpMap = new HashMap<String, Integer>();
        // Empty name, because the uninstall-all result reaches listeners only as a boolean.
        vxpMap.put("", OP_UNINSTALL_ALL);
        pendingQueue.add(vxpMap);

        // Payload "-4 " is three characters, so the header reads "mre_installer smartwatch -4 0 3
        // ".
        String command = CMD_UNINSTALL_ALL + " ";
        stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_UNINSTALL_ALL, 0, command.length(), command.getBytes());
        sendPending(true, false);
    }

    public void sendGetAllVxpInfo() {
        Log.i(TAG, "sendGetAllVxpInfo()");

        HashMap<String, Integer> vxpMap = new HashMap<String, Integer>();
        vxpMap.put("", OP_GET_ALL_INFO);
        pendingQueue.add(vxpMap);

        String command = CMD_GET_ALL_INFO + " ";
        stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_GET_ALL_INFO, 0, command.length(), command.getBytes());
        sendPending(true, false);
    }

    public void sendGetVxpPermission(String vxpPath) {
        Log.i(TAG, "sendGetVxpPermission(), vxpName = " + vxpPath);

        HashMap<String, Integer> vxpMap = new HashMap<String, Integer>();
        vxpMap.put(vxpPath, OP_GET_PERMISSION);
        pendingQueue.add(vxpMap);

        String command = CMD_GET_VXP_PERMISSION + " " + vxpPath;
        stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_GET_VXP_PERMISSION, 0, command.length(), command.getBytes());
        sendPending(true, false);
    }

    public void sendGetVxpStatus(String vxpList) {
        Log.i(TAG, "sendGetVxpStatus(), vxpList = " + vxpList);

        HashMap<String, Integer> vxpMap = new HashMap<String, Integer>();
        // The whole list is the queue key, which onReceive splits on spaces to name each returned
        // status.
        vxpMap.put(vxpList, OP_GET_STATUS);
        pendingQueue.add(vxpMap);

        String command = CMD_GET_STATUS + " " + vxpList + " ";
        stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_GET_STATUS, 0, command.length(), command.getBytes());
        sendPending(true, false);
    }

    public void sendSetVxpPermission(String vxpPath, int grantedPermission) {
        Log.i(TAG, "sendSetVxpPermission(), vxpName = " + vxpPath
                    + ", permValue = " + String.format("%08x", grantedPermission) );

        HashMap<String, Integer> vxpMap = new HashMap<String, Integer>();
        vxpMap.put(vxpPath, OP_SET_PERMISSION);
        pendingQueue.add(vxpMap);

        String command = CMD_SET_VXP_PERMISSION + " " + vxpPath + " ";
        // Both branches yield eight upper-case hex digits; 0x1F with path a.vxp gives "8 a.vxp
        // 0000001F", and -1 gives FFFFFFFF.
        if ( grantedPermission != 0 ) {
            command = command + String.format("%08X", grantedPermission);
        } else {
            command = command + "00000000";
        }
        stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_SET_VXP_PERMISSION, 0, command.length(), command.getBytes());
        sendPending(true, false);
    }

    public void sendVxpDelete(String vxpName) {
        Log.i(TAG, "sendVxpDelete(), vxpName = " + vxpName);

        HashMap<String, Integer> vxpMap = new HashMap<String, Integer>();
        vxpMap.put(vxpName, OP_DELETE);
        pendingQueue.add(vxpMap);

        // No trailing space here, so for a.vxp the payload is "-6 a.vxp".
        String command = CMD_DELETE + " " + vxpName;
        stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_DELETE, 0, command.length(), command.getBytes());
        sendPending(true, false);
    }

    public void sendVxpInstall(String vxpName, byte[] vxpContent, int vxpType) {
        Log.i(TAG, "sendVxpInstall(), vxpName = " + vxpName + ", vxpType = " + vxpType);

        HashMap<String, Integer> vxpMap = new HashMap<String, Integer>();
        vxpMap.put(vxpName, OP_INSTALL);
        pendingQueue.add(vxpMap);

        // Header payload is the content length then the name, so 1024 bytes named a.vxp give "1024
        // a.vxp"; the content follows as a second message with fileType 1 and its byte count as
        // size.
        String command = vxpContent.length + " " + vxpName;
        int fileSize = command.length();
        // Both paths queue OP_INSTALL, so a push reply of -3 is decoded by the install branch of
        // onReceive.
        if (vxpType != 1) {
            stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_PUSH_INSTALL, 0, command.length(), command.getBytes());
            // The header goes unflushed and unreliable; flush and reliable are set only on the
            // content part, which completes the request.
            sendPending(false, false);
            stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_PUSH_INSTALL, 1, vxpContent.length, vxpContent);
            sendPending(true, true);
        } else {
            stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_INSTALL, 0, fileSize, command.getBytes());
            sendPending(false, false);
            stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_INSTALL, 1, vxpContent.length, vxpContent);
            sendPending(true, true);
        }

    }

    public void sendVxpInstall(String vxpName, byte[] vxpContent, int vxpType, int permissionMask) {
        Log.i(TAG, "sendVxpInstall(), vxpName = " + vxpName + ", vxpType = " + vxpType
            + ", permValue = " + String.format("%08x", permissionMask) );

        HashMap<String, Integer> vxpMap = new HashMap<String, Integer>();
        vxpMap.put(vxpName, OP_INSTALL);
        pendingQueue.add(vxpMap);

        String command = vxpContent.length + " " + vxpName;
        // The push path ignores permissionMask; only a full install appends it as a third field,
        // e.g. "1024 a.vxp 0000001F".
        if (vxpType != 1) {
            stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_PUSH_INSTALL, 0, command.length(), command.getBytes());
            sendPending(false, false);
            stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_PUSH_INSTALL, 1, vxpContent.length, vxpContent);
            sendPending(true, true);
        } else {
            if ( permissionMask != 0 ) {
                command = command + " " + String.format("%08X", permissionMask) ;
            } else {
                command = command + " " + "00000000";
            }
            int cmdLength = command.length();
            stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_INSTALL, 0, cmdLength, command.getBytes() );
            sendPending(false, false);
            stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_INSTALL, 1, vxpContent.length, vxpContent);
            sendPending(true, true);
        }

    }

    public void sendVxpUnInstall(String vxpName) {
        Log.i(TAG, "sendVxpUnInstall(), vxpName = " + vxpName);

        HashMap<String, Integer> vxpMap = new HashMap<String, Integer>();
        vxpMap.put(vxpName, OP_UNINSTALL);
        pendingQueue.add(vxpMap);

        // For a.vxp the payload is "-1 a.vxp", and a reply of -1 reports success while -101
        // reports failure.
        String command = CMD_UNINSTALL + " " + vxpName;
        stageCommand(RECEIVER_TAG, SENDER_TAG, CMD_UNINSTALL, 0, command.length(), command.getBytes());
        sendPending(true, false);
    }
}
