/*
 * Rebuilds an incoming SMS from its PDUs, reloads a static contact map from the phone book on
 * every broadcast, and turns sender, optional contact name and body into a single text that goes
 * to the BLE presenter as message type 4. Because the map is static, its entries build up across
 * broadcasts, and a later load overwrites the name stored for a number.
 */
package com.king.world.runto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;

import com.king.world.runto.application.MyApplication;

import java.util.HashMap;

/**
 * Receives incoming SMS broadcasts and forwards the sender and text over the BLE presenter, but
 * only when the SMS switch of the notification settings is on.
 */
public class SMSReceiver extends BroadcastReceiver {

    /**
     * Maps a phone number with spaces removed to its contact display name; when the same number
     * appears in several rows, the last row the cursor returns decides the name.
     */
    private static HashMap<String, String> phone_name = new HashMap<String, String>();

    /**
     * 获取通讯录列表
     */
    private void getPhoneNameListFromCell(Context context) {
        Cursor cursor = null;
        try {
            // Queries every phone-number row with all columns, no selection and no sort order.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                // Removes spaces so that keys can match the compact form of a sender address, e.g.
                // "123 456 789" is stored as "123456789".
                number = number.replaceAll(" ", "");
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                phone_name.put(number, name);
            }
        } catch (Exception e) {
            // Any exception, including one from a null cursor, ends the scan early, and entries
            // already put into the map stay there.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    // 重写onReceive方法，第一个参数为当前的上线文，第二个参数为当前intent收到的内容
    public void onReceive(Context context, Intent intent) {
        // 1. 获取收到的短信
        StringBuffer phone = new StringBuffer();
        StringBuffer content = new StringBuffer();
        Bundle bundle = intent.getExtras();

        // The reload runs before the bundle check, so contacts are read even when the broadcast
        // carries no extras.
        getPhoneNameListFromCell(context);  //获取通讯录数据
        if (bundle != null) {
            // 1. 获取短信内容，是一个对象数组
            Object[] pdusObjects = (Object[]) bundle.get("pdus");
            // Each element of the "pdus" extra is one raw PDU byte array; decoding them in array
            // order keeps the parts of a long message in sequence.
            SmsMessage[] messages = new SmsMessage[pdusObjects.length];
            // 获取短信的具体数据
            for (int i = 0; i < pdusObjects.length; i++) {
                byte[] bs = (byte[]) pdusObjects[i];
                //将数组转成Message类型对象
                messages[i] = SmsMessage.createFromPdu(bs);
            }
            // A long SMS arrives as several PDUs, and appending them in order rebuilds the body.
            // The phone buffer gets the address only once, from the first part.
            for (SmsMessage message : messages) {
                // 拼接发来的电话号码
                if (phone.length() == 0) {
                    phone.append(message.getDisplayOriginatingAddress());
                }
                // 拼接发来的具体内容
                content.append(message.getDisplayMessageBody());
            }
            //号码，去掉前三位（国家码前缀）
            String phonenumber = phone.toString().substring(3);

            // Two lookups follow: first the address without its first three characters, then the
            // full address; e.g. "+991234567" is tried as "1234567" and then as "+991234567", and
            // the matching form is the one placed in the text.
            String allNumberText = phone.toString();
            String text;
            if (phone_name.containsKey(phonenumber)) {
                //如果通讯录列表中有这个号码
                text = phone_name.get(phonenumber) + " " + phonenumber + " " + content.toString();
            } else if (phone_name.containsKey(allNumberText)) {
                //用完整号码查找
                text = phone_name.get(allNumberText) + " " + allNumberText + " " + content.toString();
            } else {
                // With no contact match, the text is the full address followed directly by the
                // body, with no separator between them.
                text = phone.toString() + content.toString();
            }
            if(MyApplication.isNotifySMS()){
                MyApplication.instance.getmBlePresenter().sendMessage(4,text);
            }
        }
    }
}
