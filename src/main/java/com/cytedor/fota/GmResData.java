/*
 * Supplies fixed resource data for a device management client: two arrays of event-name strings,
 * two XML management trees held as Java strings, and a small key=value configuration file.
 * copyAst2Folder chooses one of the two tree strings from its flag and writes it as tree.xml in
 * the given directory. createConfigFile writes dma_config.txt in that directory and returns its
 * absolute path, or null when writing fails. Both go through the private writeText2File, which
 * replaces any existing file and encodes as UTF-8 unless told otherwise. No call depends on
 * another, so they can run in any order, and each one overwrites only its own file.
 */
package com.cytedor.fota;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Holds only data set up by field initialisers plus a few file-writing methods. Every instance
 * gets its own arrays and strings, and nothing in the class changes after construction.
 */
public class GmResData
{
    /**
     * Tag passed to android.util.Log for every error this class reports. All of those errors come
     * from writeText2File.
     */
    private static final String LOG_TAG = "GmResData";

    /**
     * Event names returned as-is by getEvtsToSmm. The array is kept in source order and nothing
     * here sorts it or removes repeats, so the positions callers see are exactly the positions in
     * this literal.
     */
    String [] eventsToSmm =
    {"DMA_MSG_INT_SMM_STARTED",
    "DMA_MSG_LAWMO_LOCK_ENDED_FAILURE",
    "DMA_MSG_LAWMO_LOCK_ENDED_SUCCESS",
    "DMA_MSG_LAWMO_UNLOCK_ENDED_FAILURE",
    "DMA_MSG_LAWMO_UNLOCK_ENDED_SUCCESS",
    "DMA_MSG_LAWMO_WIPE_AGENT_ENDED_FAILURE",
    "DMA_MSG_NET_NIA",
    "DMA_MSG_NET_NOTIFICATION",
    "DMA_MSG_NET_NOTIF_REGIST",
    "DMA_MSG_NET_NOTIF_UNREGIST",
    "DMA_MSG_SCOMO_ACCEPT",
    "DMA_MSG_SCOMO_CANCEL",
    "DMA_MSG_SCOMO_POSTPONE",
    "DMA_MSG_DL_TIMESLOT_TIMEOUT",
    "DMA_MSG_SCOMO_NOTIFY_DL",
    "DMA_MSG_SESS_INITIATOR_USER_SCOMO",
    "DMA_MSG_SCOMO_DEVINIT_POLLING_ENABLE",
    "DMA_MSG_SCOMO_DEVINIT_POLLING_DISABLE",
    "DMA_MSG_SCOMO_DEVINIT_POLLING_CHANGE",
    "DMA_MSG_STS_MOBILE_DATA",
    "DMA_MSG_STS_POWERED",
    "DMA_MSG_PRODUCT_TYPE",
    "DMA_MSG_STS_ROAMING",
    "DMA_MSG_STS_VOICE_CALL_START",
    "DMA_MSG_STS_VOICE_CALL_STOP",
    "DMA_MSG_STS_WIFI",
    "DMA_MSG_STS_ROAMING",
    "DMA_MSG_STS_MOBILE_DATA",
    "DMA_MSG_TIMEOUT",
    "DMA_MSG_USER_ACCEPT",
    "DMA_MSG_USER_CANCEL",
    "DMA_MSG_AUTO_SELF_REG_INFO",
    "DMA_MSG_START_ENROLLMENT",
    "DMA_MSG_SCOMO_VERIFICATION_FAILURE",
    "DMA_MSG_SCOMO_INSTALL_CANNOT_PROCEED",
    "DMA_MSG_BATTERY_LEVEL",
    "DMA_MSG_SCOMO_SET_DL_TIMESLOT_DONE",
    "MSG_DESCMO_RESULT",
    "DMA_MSG_SCOMO_INSTALL_COMP_RESULT",
    "DMA_MSG_SCOMO_REMOVE_COMP_RESULT",
    "DMA_MSG_NET_GCM_FAILED"
    };
    /**
     * Event names returned as-is by getEvtsFromSmm. Each inline comment gives the entry's
     * zero-based position in hex; for example 1f is position 31, DMA_MSG_SCOMO_REBOOT_REQUEST, and
     * 2c is position 44, the last entry. Inserting or removing an entry in the middle moves every
     * later entry to a new position, and the hex labels would then need renumbering by hand.
     */
    String [] eventsFromSmm =
    {/*  0 */	"DMA_MSG_DM_ABORTED_UI",
    /*  1 */	"DMA_MSG_DM_COMPLETED_UI",
    /*  2 */	"DMA_MSG_DM_ERROR_UI",
    /*  3 */	"DMA_MSG_DL_INST_ERROR_UI",
    /*  4 */	"DMA_MSG_DM_STARTED_UI",
    /*  5 */	"DMA_MSG_DNLD_FAILURE",
    /*  6 */	"DMA_MSG_GCM_REGISTRATION_DATA",
    /*  7 */	"DMA_MSG_GCM_UN_REGISTRATION_DATA",
    /*  8 */	"DMA_MSG_LAWMO_LOCK_LAUNCH",
    /*  9 */	"DMA_MSG_LAWMO_LOCK_RESULT_FAILURE",
    /*  a */	"DMA_MSG_LAWMO_LOCK_RESULT_SUCCESS",
    /*  b */	"DMA_MSG_LAWMO_UNLOCK_LAUNCH",
    /*  c */	"DMA_MSG_LAWMO_UNLOCK_RESULT_FAILURE",
    /*  d */	"DMA_MSG_LAWMO_UNLOCK_RESULT_SUCCESS",
    /*  e */	"DMA_MSG_LAWMO_WIPE_AGENT_LAUNCH",
    /*  f */	"DMA_MSG_LAWMO_WIPE_RESULT_FAILURE",
    /* 10 */	"DMA_MSG_LAWMO_WIPE_RESULT_NOT_PERFORMED",
    /* 11 */	"DMA_MSG_LAWMO_WIPE_RESULT_SUCCESS",
    /* 12 */	"DMA_MSG_SCOMO_DEVINIT_SET_POLLING_ALARM",
    /* 13 */	"DMA_MSG_SCOMO_DL_CANCELED_UI",
    /* 14 */	"DMA_MSG_SCOMO_DL_CONFIRM_UI",
    /* 15 */	"DMA_MSG_SCOMO_DL_INIT",
    /* 16 */	"DMA_MSG_SCOMO_DL_PROGRESS",
    /* 17 */	"DMA_MSG_SCOMO_DL_SUSPEND_UI",
    /* 18 */	"DMA_MSG_SCOMO_DL_SUSPEND_UI_FROM_ICON",
    /* 19 */	"DMA_MSG_SCOMO_INS_CONFIRM_UI",
    /* 1a */	"DMA_MSG_SCOMO_INS_CHARGE_BATTERY_UI",
    /* 1b */	"DMA_MSG_SCOMO_POSTPONE_STATUS_UI",
    /* 1c */	"DMA_MSG_SCOMO_INSTALL_DONE",
    /* 1d */	"DMA_MSG_SCOMO_INSTALL_PROGRESS_UI",
    /* 1e */	"DMA_MSG_SCOMO_NOTIFY_DL_UI",
    /* 1f */	"DMA_MSG_SCOMO_REBOOT_REQUEST",
    /* 20 */	"DMA_MSG_SET_DL_COMPLETED_ICON",
    /* 21 */	"DMA_MSG_UI_ALERT",
    /* 22 */	"DMA_MSG_USER_SESSION_TRIGGERED",
    /* 23 */	"DMA_MSG_GET_BATTERY_LEVEL",
    /* 24 */	"DMA_MSG_SCOMO_SET_DL_TIMESLOT",
    /* 25 */	"MSG_DESCMO_SET_PASSWORD",
    /* 26 */	"MSG_DESCMO_USER_INTERACTION_TIMEOUT",
    /* 27 */	"DMA_MSG_SCOMO_INSTALL_COMP_REQUEST",
    /* 28 */	"DMA_MSG_SCOMO_REMOVE_COMP_REQUEST",
    /* 29 */	"DMA_MSG_SCOMO_CANCEL_COMP_REQUEST",
    /* 2a */	"DMA_MSG_ENROLL_PUT_BOOKMARK",
    /* 2b */	"DMA_MSG_ENROLL_REMOVE_BOOKMARK",
    /* 2c */	"DMA_MSG_SCOMO_FLOW_END_UI"
    };
    
    /**
     * Management tree written to tree.xml when copyAst2Folder is called with toDebug false. It is
     * one Java string, so well-formedness is kept by hand: every node and leaf opened above is
     * closed by the run of closing tags on the last line. Ampersands inside acl are written as
     * &amp; because a bare & is not legal XML text. After parsing, the ACL reads
     * Replace=*&Add=*&Delete=*&Get=*&Exec=*.
     */
    String treeData ="<rdmtree>"+
"<version>1.02</version>"+
"<node>"+
"<name>.</name>" + 
"<permanent />" + 
"<add /><get /><replace />" + 
"<acl>Replace=*&amp;Add=*&amp;Delete=*&amp;Get=*&amp;Exec=*</acl>" + 
"<node>" + 
"<name>Ext</name>" + 
"<get />" + 
"<leaf>" + 
"<name>LastSessionID</name>" + 
"<value>30</value>" + 
"</leaf>" + 
"<leaf><name>MinServerAuth</name><get /><format>chr</format><value>BASIC</value></leaf>"+
"<node><name>RedBend</name>"+
"<node><name>DevSettings</name><get /><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl>"+
"<node><name>Config</name><exec /><get />"+
"<leaf><name>PkgURL</name><get /><replace /><type>text/plain</type><format>chr</format><value>http://update-package-location</value></leaf>"+
"</node>"+
"</node>"+
"<node><name>Notification</name><add /><exec /><delete /><get /><replace /></node>"+
"<leaf><name>WiFiOnly</name><get /><replace /><type>text/plain</type><format>chr</format><value>0</value></leaf>"+
"<leaf><name>CriticalUpdate</name><get /><replace /><type>text/plain</type><format>chr</format><value>1</value></leaf>"+
"<leaf><name>SilentInstall</name><get /><replace /><type>text/plain</type><format>chr</format><value>0</value></leaf>"+
"<leaf><name>ReserveDownloadTime</name><get /><replace /><type>text/plain</type><format>chr</format><value>00:00-23:59</value></leaf>"+
"<leaf><name>UpdateDateTime</name><get /><replace /><type>text/plain</type><format>chr</format><value>2013.02.20T10:46-2013.03.13T10:46</value></leaf>"+
"<leaf><name>BootupPollingInterval</name><get /><replace /><type>text/plain</type><format>int</format><value>0</value></leaf>"+
"<leaf><name>PollingIntervalInHours</name><get /><replace /><type>text/plain</type><format>int</format><value>168</value></leaf>"+
"<leaf><name>RecoveryPollingInterval</name><get /><replace /><type>text/plain</type><format>int</format><value>2</value></leaf>"+
"<leaf><name>UserInteractionTimeoutInterval</name><get /><replace /><type>text/plain</type><format>int</format><value>1440</value></leaf>"+
"<leaf><name>PostponePeriod</name><get /><replace /><type>text/plain</type><format>int</format><value>60</value></leaf>"+
"<leaf><name>PostponeMaxTimes</name><get /><replace /><type>text/plain</type><format>int</format><value>3</value></leaf>"+
"</node>"+
"</node>" + 
"<node>"+
"<name>LAWMO</name><get /><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl>"+
"<leaf><name>State</name><get /><format>int</format><value>10</value></leaf>"+
"<node>"+
"<name>AvailableWipeList</name><add /><delete /><get /><replace />"+
"<node>"+
"<name>x1</name><add /><delete /><get /><replace />"+
"<leaf><name>ListItemName</name><get /><format>chr</format><value>namex1</value></leaf>"+
"<leaf><name>ToBeWiped</name><get /><format>bool</format><value>true</value></leaf>"+
"</node>"+
"<node>"+
"<name>x2</name><add /><delete /><get /><replace />"+
"<leaf><name>ListItemName</name><get /><format>chr</format><value>namex2</value></leaf>"+
"<leaf><name>ToBeWiped</name><get /><format>bool</format><value>false</value></leaf>"+
"</node>"+
"<node>"+
"<name>x3</name><add /><delete /><get /><replace />"+
"<leaf><name>ListItemName</name><get /><format>chr</format><value>namex3</value></leaf>"+
"<leaf><name>ToBeWiped</name><get /><format>bool</format><value>false</value></leaf>"+
"</node>"+
"</node>"+
"<node>"+
"<name>LAWMOConfig</name><add /><copy /><delete /><get /><replace />"+
"<leaf><name>NotifyUser</name><get /><format>bool</format><value>true</value></leaf>"+
"</node>"+
"<node>"+
"<name>Operations</name><add /><copy /><delete /><exec /><get /><replace />"+
"<leaf><name>FullyLock</name><exec /></leaf>"+
"<leaf><name>PartiallyLock</name><exec /></leaf>"+
"<leaf><name>UnLock</name><exec /></leaf>"+
"<leaf><name>FactoryReset</name><exec /></leaf>"+
"<leaf><name>Wipe</name><exec /></leaf>"+
"</node>"+
"<node>"+
"<name>Ext</name><add /><copy /><delete /><get /><replace /></node>"+
"</node>"+
"<node>"+
"<name>FUMO</name><add /><exec /><get /><replace />"+
"<acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl>"+
"<type>urn:oma:mo:oma-fumo:1.0</type>"+
"<leaf><name>State</name><get /><replace /><format>int</format><value>10</value></leaf>"+
"<node>"+
"<name>DownloadAndUpdate</name><exec /><get />"+
"<leaf><name>PkgURL</name><get /><replace /><type>text/plain</type><format>chr</format><value>http://update-package-location</value></leaf>"+
"</node>"+
"<node>"+
"<name>Update</name><exec /><get /><replace />"+
"<leaf><name>PkgData</name><get /><replace /><format>bin</format></leaf>"+
"</node>"+
"<node>"+
"<name>Download</name><exec /><get />"+
"<leaf><name>PkgURL</name><get /><replace /><format>chr</format><value>http://update-package-location</value></leaf>"+
"</node>"+
"<leaf><name>PkgVersion</name><get /><replace /><format>chr</format><value>8</value></leaf>"+
"<leaf><name>PkgName</name><get /><replace /><format>chr</format><value>1.1 to 1.8</value></leaf>"+
"</node>"+
"<node>"+
"<name>SCOMO</name><add /><copy /><delete /><exec /><get /><replace />"+
"<acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl>"+
"<type>urn:oma:mo:oma-scomo:1.0</type>"+
"<node>"+
"<name>Ext</name><get />"+
"<node>"+
"<name>RedBend</name>"+
"<leaf><name>FullInventory</name><get /><replace /></leaf>"+
"<leaf><name>InventoryFields</name><get /><replace /><value>Version</value></leaf>"+
"</node>"+
"</node>"+
"<node>"+
"<name>Inventory</name><add /><copy /><delete /><exec /><get /><replace />"+
"<node>"+
"<name>Deployed</name><add /><copy /><delete /><exec /><get /><replace />"+
"</node>"+
"</node>"+
"<node>"+
"<name>Download</name><add /><get /><replace />"+
"<node>"+
"<name>RB_DP</name><get /><replace /><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl>"+
"<leaf><name>Status</name><get /><replace /><format>int</format><value>10</value></leaf>"+
"<leaf><name>PkgURL</name><get /><replace /><type>text/plain</type><format>chr</format><value>http://update-package-location</value></leaf>"+
"<leaf><name>PkgID</name><get /><replace /><format>chr</format><value>RB_DP</value></leaf>"+
"<node>"+
"<name>Operations</name><exec /><get /><replace />"+
"<node>"+
"<name>Download</name><add /><copy /><delete /><exec /><get /><replace />"+
"</node>"+
"<node>"+
"<name>DownloadInstall</name><add /><copy /><delete /><exec /><get /><replace />"+
"</node>"+
"<node>"+
"<name>DownloadInstallInactive</name><add /><copy /><delete /><exec /><get /><replace />"+
"</node>"+
"</node>"+
"</node>"+
"</node>"+
"</node>"+
"<node>"+
"<name>DMAcc</name><permanent /><get />"+
"<node>"+
"<name>callup</name><add /><copy /><delete /><get /><replace />"+
"<leaf><name>SenderId</name><copy /><delete /><get /><replace /><value></value></leaf>"+
"<node>"+
"<name>AppAddr</name><add /><copy /><delete /><get /><replace />"+
"<node>"+
"<name>APPSRV</name><add /><copy /><delete /><get /><replace />"+
"<leaf><name>Addr</name><copy /><delete /><get /><replace /><value>http://dm.fota-server.example/dm</value></leaf>"+
"<node>"+
"<name>Port</name><add /><copy /><delete /><get /><replace />"+
"<node>"+
"<name>Port</name><add /><copy /><delete /><get /><replace />"+
"<leaf><name>PortNbr</name><copy /><delete /><get /><replace /><value>80</value></leaf>"+
"</node>"+
"</node>"+
"<leaf><name>AddrType</name><copy /><delete /><get /><replace /><value>URI</value></leaf>"+
"</node>"+
"</node>"+
"<node>"+
"<name>AppAuth</name><add /><copy /><delete /><get /><replace />"+
"<node>"+
"<name>APPSRV</name><add /><copy /><delete /><get /><replace />"+
"<leaf><name>AAuthData</name><replace /><format>bin</format><value>SERVER_AUTH_DATA_PLACEHOLDER</value></leaf>"+
"<leaf><name>AAuthSecret</name><replace /><value>AUTH_SECRET_PLACEHOLDER</value></leaf>"+
"<leaf><name>AAuthType</name><copy /><delete /><get /><replace /><value>BASIC</value></leaf>"+
"<leaf><name>AAuthName</name><copy /><delete /><get /><replace /><value>callup</value></leaf>"+
"<leaf><name>AAuthLevel</name><copy /><delete /><get /><replace /><value>SRVCRED</value></leaf>"+
"</node>"+
"<node>"+
"<name>CLIENT</name><add /><copy /><delete /><get /><replace />"+
"<leaf><name>AAuthData</name><replace /><format>bin</format><value>CLIENT_AUTH_DATA_PLACEHOLDER</value></leaf>"+
"<leaf><name>AAuthSecret</name><replace /><value>AUTH_SECRET_PLACEHOLDER</value></leaf>"+
"<leaf><name>AAuthType</name><copy /><delete /><get /><replace /><value>BASIC</value></leaf>"+
"<leaf><name>AAuthName</name><copy /><delete /><get /><replace /><value>callup</value></leaf>"+
"<leaf><name>AAuthLevel</name><copy /><delete /><get /><replace /><value>CLCRED</value></leaf>"+
"</node>"+
"</node>"+
"<leaf><name>Name</name><copy /><delete /><get /><replace /><value>callup</value></leaf>"+
"<leaf><name>ServerID</name><copy /><delete /><get /><replace /><value>callup</value></leaf>"+
"</node>"+
"</node>"+
"<node>"+
"<name>DevDetail</name><get />"+
"<node>"+
"<name>URI</name><get />"+
"<leaf><name>MaxSegLen</name><get /><format>chr</format><value>31</value></leaf>"+
"<leaf><name>MaxTotLen</name><get /><format>chr</format><value>255</value></leaf>"+
"<leaf><name>MaxDepth</name><get /><format>chr</format><value>16</value></leaf>"+
"</node>"+
"<leaf><name>SwV</name><get /><format>chr</format></leaf>"+
"<leaf><name>OEM</name><get /><format>chr</format><value>manufacturer</value></leaf>"+
"<leaf><name>LrgObj</name><get /><format>chr</format><value>true</value></leaf>"+
"<leaf><name>HwV</name><get /><format>chr</format><value>ARMxxxx</value></leaf>"+
"<leaf><name>FwV</name><get /><format>chr</format></leaf>"+
"<leaf><name>DevTyp</name><get /><format>chr</format><value>Device</value></leaf>"+
"<node>"+
"<name>Ext</name><add /><get />"+
"<node>"+
"<name>RenbeVex</name><get /><leaf><name>RecoveryType</name><get /><replace /><format>chr</format><value>RB</value></leaf></node>"+
"</node>"+
"</node>"+
"<node>"+
"<name>DevInfo</name><get />"+
"<leaf><name>Lang</name><get /><format>chr</format><value>EN</value></leaf>"+
"<leaf><name>DmV</name><get /><format>chr</format></leaf>"+
"<leaf><name>Mod</name><get /><format>chr</format><value></value></leaf>"+
"<leaf><name>Man</name><get /><format>chr</format><value></value></leaf>"+
"<leaf><name>DevId</name><get /><format>chr</format><value>IMEI: 123123123123</value></leaf>"+
"<node><name>Ext</name><get /><node><name>RenbeVex</name><get /><node><name>Checksum</name><add /><copy /><delete /><get /><replace /><leaf><name>InvChecksum</name><copy /><delete /><get /><replace /><format>chr</format></leaf><leaf><name>DMChecksum</name><copy /><delete /><get /><replace /><format>chr</format></leaf><leaf><name>PropChecksum</name><copy /><delete /><get /><replace /><format>chr</format></leaf></node><leaf><name>DomainName</name><get /><replace /><format>chr</format><value>SERVICE</value></leaf><leaf><name>DomainPIN</name><get /><replace /><format>chr</format><value>DOMAIN_PIN_PLACEHOLDER</value></leaf></node></node></node></node></rdmtree>";    

    /**
     * Second management tree, written as tree.xml when copyAst2Folder is called with toDebug true.
     * It follows the same layout as treeData. It differs in these ways: BootupPollingInterval is
     * 50 instead of 0; the DMAcc account and its AAuthName, Name and ServerID leaves read
     * callupGMT instead of callup; the APPSRV Addr value is different; empty tags are written
     * without a space before the slash; and there is stray whitespace between some elements.
     * Because the tree is plain concatenation, every new node needs its closing tag in the
     * matching place, or the written file will not parse as XML.
     */
    String treeDebugData =
"<rdmtree>"+
"<version>1.02</version>"+
"<node>"+
"<name>.</name>"+
"<permanent/>"+
"<add/>"+
"<get/>"+
"<replace/>"+
"<acl>Replace=*&amp;Add=*&amp;Delete=*&amp;Get=*&amp;Exec=*</acl>"+
"<node>"+
"<name>Ext</name>"+
"<get/>"+
"<leaf>"+
"<name>LastSessionID</name>"+
"<value>30</value>"+
"</leaf>"+
"<leaf><name>MinServerAuth</name><get/><format>chr</format><value>BASIC</value></leaf>"+
"<node><name>RedBend</name>"+
"<node><name>DevSettings</name><get/><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl>"+
"<node><name>Config</name><exec/><get/>"+
"<leaf><name>PkgURL</name><get/><replace/><type>text/plain</type><format>chr</format><value>http://update-package-location</value></leaf>"+
"</node>"+
"</node>"+
"<node><name>Notification</name><add/><exec/><delete/><get/><replace/></node>"+
"<leaf><name>WiFiOnly</name><get/><replace/><type>text/plain</type><format>chr</format><value>0</value></leaf>"+
"<leaf><name>CriticalUpdate</name><get/><replace/><type>text/plain</type><format>chr</format><value>1</value></leaf>"+
"<leaf><name>SilentInstall</name><get/><replace/><type>text/plain</type><format>chr</format><value>0</value></leaf>"+
"<leaf><name>ReserveDownloadTime</name><get/><replace/><type>text/plain</type><format>chr</format><value>00:00-23:59</value></leaf>"+
"<leaf><name>UpdateDateTime</name><get/><replace/><type>text/plain</type><format>chr</format><value>2013.02.20T10:46-2013.03.13T10:46</value></leaf>"+
"<leaf><name>BootupPollingInterval</name><get/><replace/><type>text/plain</type><format>int</format><value>50</value></leaf>"+
"<leaf><name>PollingIntervalInHours</name><get/><replace/><type>text/plain</type><format>int</format><value>168</value></leaf>"+
"<leaf><name>RecoveryPollingInterval</name><get/><replace/><type>text/plain</type><format>int</format><value>2</value></leaf>"+
"<leaf><name>UserInteractionTimeoutInterval</name><get/><replace/><type>text/plain</type><format>int</format><value>1440</value></leaf>"+
"<leaf><name>PostponePeriod</name><get/><replace/><type>text/plain</type><format>int</format><value>60</value></leaf>"+
"<leaf><name>PostponeMaxTimes</name><get/><replace/><type>text/plain</type><format>int</format><value>3</value></leaf>"+
"</node>\t"+
"</node>" +
"<node>"+
"<name>LAWMO</name><get/><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl>"+
"<leaf><name>State</name><get/><format>int</format><value>10</value></leaf>"+
"<node>"+
"<name>AvailableWipeList</name><add/><delete/><get/><replace/>"+
"<node>"+
"<name>x1</name><add/><delete/><get/><replace/>"+
"<leaf><name>ListItemName</name><get/><format>chr</format><value>namex1</value></leaf>"+
"<leaf><name>ToBeWiped</name><get/><format>bool</format><value>true</value></leaf>"+
"</node>"+
"<node>"+
"<name>x2</name><add/><delete/><get/><replace/>"+
"<leaf><name>ListItemName</name><get/><format>chr</format><value>namex2</value></leaf>"+
"<leaf><name>ToBeWiped</name><get/><format>bool</format><value>false</value></leaf>"+
"</node>"+
"<node>"+
"<name>x3</name><add/><delete/><get/><replace/>"+
"<leaf><name>ListItemName</name><get/><format>chr</format><value>namex3</value></leaf>"+
"<leaf><name>ToBeWiped</name><get/><format>bool</format><value>false</value></leaf>"+
"</node>"+
"</node>"+
"<node>"+
"<name>LAWMOConfig</name><add/><copy/><delete/><get/><replace/>"+
"<leaf><name>NotifyUser</name><get/><format>bool</format><value>true</value></leaf>"+
"</node>"+
"<node>"+
"<name>Operations</name><add/><copy/><delete/><exec/><get/><replace/>"+
"<leaf><name>FullyLock</name><exec/></leaf>"+
"<leaf><name>PartiallyLock</name><exec/></leaf>"+
"<leaf><name>UnLock</name><exec/></leaf>"+
"<leaf><name>FactoryReset</name><exec/></leaf>"+
"<leaf><name>Wipe</name><exec/></leaf>"+
"</node>"+
"<node>"+
"<name>Ext</name><add/><copy/><delete/><get/><replace/></node>"+
"</node>"+
"<node>"+
"<name>FUMO</name><add/><exec/><get/><replace/>"+
"<acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl>"+
"<type>urn:oma:mo:oma-fumo:1.0</type>"+
"<leaf><name>State</name><get/><replace/><format>int</format><value>10</value></leaf>"+
"<node>"+
"<name>DownloadAndUpdate</name><exec/><get/>"+
"<leaf><name>PkgURL</name><get/><replace/><type>text/plain</type><format>chr</format><value>http://update-package-location</value></leaf>"+
"</node>"+
"<node>"+
"<name>Update</name><exec/><get/><replace/>"+
"<leaf><name>PkgData</name><get/><replace/><format>bin</format></leaf>"+
"</node>"+
"<node>"+
"<name>Download</name><exec/><get/>"+
"<leaf><name>PkgURL</name><get/><replace/><format>chr</format><value>http://update-package-location</value></leaf>"+
"</node>"+
"<leaf><name>PkgVersion</name><get/><replace/><format>chr</format><value>8</value></leaf>"+
"<leaf><name>PkgName</name><get/><replace/><format>chr</format><value>1.1 to 1.8</value></leaf>"+
"</node>"+
"<node>"+
"<name>SCOMO</name><add/><copy/><delete/><exec/><get/><replace/>"+
"<acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl>"+
"<type>urn:oma:mo:oma-scomo:1.0</type>"+
"<node>"+
"<name>Ext</name><get/>"+
"<node>"+
"<name>RedBend</name>"+
"<leaf><name>FullInventory</name><get/><replace/></leaf>"+
"<leaf><name>InventoryFields</name><get/><replace/><value>Version</value></leaf>"+
"</node>"+
"</node>"+
"<node>"+
"<name>Inventory</name><add/><copy/><delete/><exec/><get/><replace/>"+
"<node>"+
"<name>Deployed</name><add/><copy/><delete/><exec/><get/><replace/>        "+
"</node>"+
"</node>"+
"<node>"+
"<name>Download</name><add/><get/><replace/>"+
"<node>"+
"<name>RB_DP</name><get/><replace/><acl>Add=*&amp;Delete=*&amp;Exec=*&amp;Get=*&amp;Replace=*</acl>"+
"<leaf><name>Status</name><get/><replace/><format>int</format><value>10</value></leaf>"+
"<leaf><name>PkgURL</name><get/><replace/><type>text/plain</type><format>chr</format><value>http://update-package-location</value></leaf>"+
"<leaf><name>PkgID</name><get/><replace/><format>chr</format><value>RB_DP</value></leaf>"+
"<node>"+
"<name>Operations</name><exec/><get/><replace/>"+
"<node>"+
"<name>Download</name><add/><copy/><delete/><exec/><get/><replace/>"+
"</node>"+
"<node>"+
"<name>DownloadInstall</name><add/><copy/><delete/><exec/><get/><replace/>"+
"</node>"+
"<node>"+
"<name>DownloadInstallInactive</name><add/><copy/><delete/><exec/><get/><replace/>"+
"</node>"+
"</node>"+
"</node>      "+
"</node>    "+
"</node>"+
"<node>"+
"<name>DMAcc</name><permanent/><get/>"+
"<node>"+
"<name>callupGMT</name><add/><copy/><delete/><get/><replace/>"+
"<leaf><name>SenderId</name><copy/><delete/><get/><replace/><value></value></leaf>"+
"<node>"+
"<name>AppAddr</name><add/><copy/><delete/><get/><replace/>"+
"<node>"+
"<name>APPSRV</name><add/><copy/><delete/><get/><replace/>"+
"<leaf><name>Addr</name><copy/><delete/><get/><replace/><value>http://lab.fota-server.example/dm</value></leaf>"+
"<node>"+
"<name>Port</name><add/><copy/><delete/><get/><replace/>"+
"<node>"+
"<name>Port</name><add/><copy/><delete/><get/><replace/>"+
"<leaf><name>PortNbr</name><copy/><delete/><get/><replace/><value>80</value></leaf>"+
"</node>"+
"</node>"+
"<leaf><name>AddrType</name><copy/><delete/><get/><replace/><value>URI</value></leaf>"+
"</node>"+
"</node>"+
"<node>"+
"<name>AppAuth</name><add/><copy/><delete/><get/><replace/>"+
"<node>"+
"<name>APPSRV</name><add/><copy/><delete/><get/><replace/>"+
"<leaf><name>AAuthData</name><replace/><format>bin</format><value>SERVER_AUTH_DATA_PLACEHOLDER</value></leaf>"+
"<leaf><name>AAuthSecret</name><replace/><value>AUTH_SECRET_PLACEHOLDER</value></leaf>"+
"<leaf><name>AAuthType</name><copy/><delete/><get/><replace/><value>BASIC</value></leaf>"+
"<leaf><name>AAuthName</name><copy/><delete/><get/><replace/><value>callupGMT</value></leaf>"+
"<leaf><name>AAuthLevel</name><copy/><delete/><get/><replace/><value>SRVCRED</value></leaf>"+
"</node>"+
"<node>"+
"<name>CLIENT</name><add/><copy/><delete/><get/><replace/>"+
"<leaf><name>AAuthData</name><replace/><format>bin</format><value>CLIENT_AUTH_DATA_PLACEHOLDER</value></leaf>"+
"<leaf><name>AAuthSecret</name><replace/><value>AUTH_SECRET_PLACEHOLDER</value></leaf>"+
"<leaf><name>AAuthType</name><copy/><delete/><get/><replace/><value>BASIC</value></leaf>"+
"<leaf><name>AAuthName</name><copy/><delete/><get/><replace/><value>callupGMT</value></leaf>"+
"<leaf><name>AAuthLevel</name><copy/><delete/><get/><replace/><value>CLCRED</value></leaf>"+
"</node>"+
"</node>"+
"<leaf><name>Name</name><copy/><delete/><get/><replace/><value>callupGMT</value></leaf>"+
"<leaf><name>ServerID</name><copy/><delete/><get/><replace/><value>callupGMT</value></leaf>"+
"</node>"+
"</node>"+
"<node>"+
"<name>DevDetail</name><get/>"+
"<node>"+
"<name>URI</name><get/>"+
"<leaf><name>MaxSegLen</name><get/><format>chr</format><value>31</value></leaf>"+
"<leaf><name>MaxTotLen</name><get/><format>chr</format><value>255</value></leaf>"+
"<leaf><name>MaxDepth</name><get/><format>chr</format><value>16</value></leaf>"+
"</node>"+
"<leaf><name>SwV</name><get/><format>chr</format></leaf>"+
"<leaf><name>OEM</name><get/><format>chr</format><value>manufacturer</value></leaf>"+
"<leaf><name>LrgObj</name><get/><format>chr</format><value>true</value></leaf>"+
"<leaf><name>HwV</name><get/><format>chr</format><value>ARMxxxx</value></leaf>"+
"<leaf><name>FwV</name><get/><format>chr</format></leaf>"+
"<leaf><name>DevTyp</name><get/><format>chr</format><value>Device</value></leaf>"+
"<node>"+
"<name>Ext</name><add/><get/>"+
"<node>"+
"<name>RenbeVex</name><get/><leaf><name>RecoveryType</name><get/><replace/><format>chr</format><value>RB</value></leaf></node>"+
"</node>"+
"</node>"+
"<node>"+
"<name>DevInfo</name><get/>"+
"<leaf><name>Lang</name><get/><format>chr</format><value>EN</value></leaf>"+
"<leaf><name>DmV</name><get/><format>chr</format></leaf>"+
"<leaf><name>Mod</name><get/><format>chr</format><value></value></leaf>"+
"    <leaf><name>Man</name><get/><format>chr</format><value></value></leaf>"+
"<leaf><name>DevId</name><get/><format>chr</format><value>IMEI: 123123123123</value></leaf>"+
"<node><name>Ext</name><get/><node><name>RenbeVex</name><get/> <node><name>Checksum</name><add/><copy/><delete/><get/><replace/><leaf><name>InvChecksum</name><copy/><delete/><get/><replace/><format>chr</format></leaf><leaf><name>DMChecksum</name><copy/><delete/><get/><replace/><format>chr</format></leaf><leaf><name>PropChecksum</name><copy/><delete/><get/><replace/><format>chr</format></leaf></node><leaf><name>DomainName</name><get/><replace/><format>chr</format><value>SERVICE</value></leaf><leaf><name>DomainPIN</name><get/><replace/><format>chr</format><value>DOMAIN_PIN_PLACEHOLDER</value></leaf></node></node></node></node></rdmtree>";    
    
    /**
     * Does nothing beyond running the field initialisers. A new instance can be used straight away
     * with no setup call.
     */
    public GmResData()
	{
	}
    
    
    /**
     * Writes one of the two tree strings to tree.xml inside filesDir, replacing any file already
     * there. The boolean from writeText2File is dropped, so a failed write only shows up in the
     * log and the caller gets no signal. filesDir must be an existing, writable directory, because
     * nothing here creates it.
     */
    public void copyAst2Folder(File filesDir, boolean toDebug)
    {
		// Set in both branches before use. The starting null is never passed on.
		File fileAst = null;
		// Picks treeData for false and treeDebugData for true. The two branches differ only in
		// which string is written.
		if(toDebug == false)
		{
			// Both branches target the same name. A debug run and a normal run therefore overwrite
			// each other's tree rather than keeping two files.
			fileAst = new File(filesDir, "tree.xml");
			writeText2File(fileAst, treeData, null);
		}
		else
		{
			// Same file as the false branch, so whichever mode ran last decides what tree.xml
			// contains.
			fileAst = new File(filesDir, "tree.xml");
			writeText2File(fileAst, treeDebugData, null);
		
		}
        
    }
    
    /**
     * Returns the field itself, not a copy. Writing into the returned array changes what later
     * calls on this instance return.
     */
    public String[] getEvtsToSmm()
    {
    	// Same reference every time for a given instance.
    	return eventsToSmm;
    }
    
    /**
     * Like getEvtsToSmm, hands out the live array, so any change a caller makes is seen by every
     * later caller on this instance.
     */
    public String[] getEvtsFromSmm()
    {
    	// Same reference every time for a given instance.
    	return eventsFromSmm;
    }
    
    /**
     * Writes dma_config.txt in filesDir and returns its absolute path, or null when writeText2File
     * reports failure. The file has five newline-terminated key=value lines. Three are absolute
     * paths to result, workdir and dp directly under filesDir, and two are fixed zero counters.
     * For filesDir /x/files, the first line is ua_result_file=/x/files/result. Those three entries
     * are only named here; java.io.File does not create them, so creating them is left to whatever
     * reads this file.
     */
    public String createConfigFile(File filesDir)
    {
        // Stays null unless the write succeeds, which lets callers tell failure from success by
        // checking for null.
        String ret = null;
        // Any existing dma_config.txt is removed and rewritten on every call, so the file always
        // matches the current filesDir.
        File cfg = new File(filesDir,"dma_config.txt");

        // Built in memory first, so the file is written in one call and a failure leaves no
        // half-built content from this method.
        StringBuilder sb = new StringBuilder();
        // Keys are written with no spaces around the equals sign and each line ends in a bare
        // newline. A reader that splits on the first equals sign gets the path unchanged.
        sb.append("ua_result_file=");
        // getAbsolutePath makes the value independent of the working directory of whatever reads
        // the file. It does not check that the path exists.
        sb.append(new File(filesDir, "result").getAbsolutePath());
        // Ends the line, and the next appended key begins on a line of its own.
        sb.append("\n");
        
        // Second path entry, built the same way, pointing at workdir under filesDir.
        sb.append("handoff_dir=");
        // Absolute path of workdir under filesDir. Nothing here checks that it exists or creates
        // it.
        sb.append(new File(filesDir, "workdir").getAbsolutePath());
        // Ends the handoff_dir line.
        sb.append("\n");
        
        // Third path entry, pointing at dp under filesDir.
        sb.append("dp_path_file=");
        // Absolute path of dp under filesDir, resolved the same way as the two entries above.
        sb.append( new File(filesDir, "dp").getAbsolutePath());
        // Ends the dp_path_file line before the fixed counters.
        sb.append("\n");
        
        // Written as literal zeros. No parameter or field in this class varies them.
        sb.append("dl_resume_timeout=0\n");
        // Last line; it still ends in a newline, so the file closes with a line terminator.
        sb.append("dl_resume_max_counter=0\n");
        
        // Only a full write followed by a successful close makes writeText2File return true. Any
        // exception leaves ret null.
        if(writeText2File(cfg, sb.toString(), null) == true)
        {
            // Path of the file just written, taken from the same File object that was passed to
            // writeText2File.
            ret = cfg.getAbsolutePath();
        }
        
        // Null here means the file is missing or incomplete, and the reason can only be found in
        // the log.
        return ret;
    }

    /**
     * Replaces outFile with the bytes of str, encoded with the given charset, or UTF-8 when
     * encoding is null. Returns true only when the write and the first close both finish without
     * exception. With str null, any existing file is still deleted and false is returned, so the
     * call still clears the old file. All three caught exceptions are logged and turned into a
     * false result rather than thrown.
     */
    private boolean writeText2File(File outFile, String str, String encoding)
	{
		// False is the default for every path that does not reach the end of the try block.
		boolean ret = false;
		// The result of delete is ignored. If delete fails, FileOutputStream opened without append
		// still truncates the file, so old content does not survive a successful write.
		if(outFile.exists())
			outFile.delete();
		
		// Checked after the delete on purpose, which is why a null string leaves no file behind
		// rather than the old one.
		if(str != null)
		{
			// Declared outside the try block so the finally block can see whether the stream was
			// ever opened.
			FileOutputStream fos = null;
			// Opening, encoding, writing and closing are all inside one try, so any failure among
			// them skips setting ret to true.
			try
			{
				// Creates the file if it is missing. It throws FileNotFoundException when the
				// parent directory does not exist or the file cannot be opened for writing.
				fos = new FileOutputStream(outFile);	
				// getBytes with a charset name throws UnsupportedEncodingException for an unknown
				// name, so a bad encoding argument ends up as a false return with the file already
				// deleted.
				fos.write(str.getBytes(encoding!=null?encoding:"UTF-8"));
				// Closing here lets a close failure surface as IOException before ret is set, so
				// ret stays false when the data may not have been flushed.
				fos.close();
				// Reached only after the write and the close have both returned.
				ret = true;
			}
			catch (FileNotFoundException e)
			{
				// Reached when the file cannot be opened. FileNotFoundException is a subclass of
				// IOException, so this clause must stay above the general IOException clause or
				// the code will not compile.
				Log.e(LOG_TAG, e.getMessage());
			}
			catch (UnsupportedEncodingException e)
			{
				// Also a subclass of IOException and must stay above it for the same reason.
				// Thrown by getBytes before anything is written.
				Log.e(LOG_TAG, e.getMessage());
			} catch (IOException e)
			{
				// Covers a failing write or a failing first close. In either case the file may
				// exist with partial content.
				Log.e(LOG_TAG, e.getMessage());
			}
			finally
			{
				// Null only when the constructor threw, because then there is no stream to
				// release.
				if(fos != null)
				{
					// A failure while closing here is logged and swallowed, so it cannot replace
					// the exception or result decided above.
					try
					{
						// Runs on every path where the stream was opened, including after an
						// exception from write, so the file handle is not left open.
						fos.close();
					}
					catch (IOException e)
					{
						// Logged only. By this point ret has already been decided.
						Log.e(LOG_TAG, e.getMessage());
					}
				}
			}
		}
		
		// True means the full string was written and closed. False covers a null string, an open
		// failure, an unknown encoding, and a failed write or close.
		return ret;
	}
}
