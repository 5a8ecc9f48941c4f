/*
 * Builds and sends an alarm-setting command for the connected watch. Ten views use this activity
 * as their click listener. Each weekday button and the on/off switch flips a boolean and a
 * matching "0"/"1" string, then restyles its view. Saving joins those strings with the text of
 * tv_time into a command, adds a header holding its length, and passes it to setAlarmClock, which
 * broadcasts it as bytes. The screen starts with every day and the switch off, because nothing
 * here reads a previous alarm, and saving does not close it.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;

public class AlarmClockActivity extends BaseFragmentActivity implements View.OnClickListener{

    // 开关是否打开
    private boolean isOpen;
    // 周一至周日是否被选中
    private boolean isClick1;
    private boolean isClick2;
    private boolean isClick3;
    private boolean isClick4;
    private boolean isClick5;
    private boolean isClick6;
    private boolean isClick7;

    private ImageView iv_back, iv_clock;
    private TextView tv_time, tv_title;
    private Button btn_mon, btn_tue, btn_wen, btn_thu, btn_fri, btn_sat, btn_sun, btn_save;
    /**
     * strOpen and str1 to str7 are the flags as they are sent. Each must be "1" exactly when its
     * boolean is true, and every toggle branch keeps this by setting both together. str1 is Monday
     * and str7 is Sunday, matching their order in the day mask.
     */
    private String strOpen = "0";
    private String str1 = "0";
    private String str2 = "0";
    private String str3 = "0";
    private String str4 = "0";
    private String str5 = "0";
    private String str6 = "0";
    private String str7 = "0";

    @Override
    protected void setContentView() { setContentView(R.layout.activity_alarm_clock); }

    @Override
    protected void findViews() {
        iv_back = (ImageView) findViewById(R.id.iv_left);
        iv_clock = (ImageView) findViewById(R.id.iv_clock);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.clock));
        btn_mon = (Button) findViewById(R.id.button1);
        btn_tue = (Button) findViewById(R.id.button2);
        btn_wen = (Button) findViewById(R.id.button3);
        btn_thu = (Button) findViewById(R.id.button4);
        btn_fri = (Button) findViewById(R.id.button5);
        btn_sat = (Button) findViewById(R.id.button6);
        btn_sun = (Button) findViewById(R.id.button7);
        btn_save = (Button) findViewById(R.id.btn_right);

        // All listeners are this activity, so onClick tells the views apart by id. A new clickable
        // view needs both a lookup here and a case in onClick.
        iv_back.setOnClickListener(this);
        iv_clock.setOnClickListener(this);
        btn_mon.setOnClickListener(this);
        btn_tue.setOnClickListener(this);
        btn_wen.setOnClickListener(this);
        btn_thu.setOnClickListener(this);
        btn_fri.setOnClickListener(this);
        btn_sat.setOnClickListener(this);
        btn_sun.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                // Back leaves without sending anything, so any toggles not yet saved are dropped.
                finish();
                break;
            case R.id.btn_right: {
                // 格式：SET,0,时间|周一至周日选中标志|开关
                String str = str1 + str2 + str3 + str4 + str5 + str6 + str7;
                // The time is copied from tv_time as it stands, with no parsing or check. The two
                // pipes separate the time, the seven-character day mask and the switch flag. With
                // Monday and Friday chosen and the switch on, str is "1000100" and strOpen is "1".
                String s = "SET,0," + tv_time.getText().toString() + "|" + str + "|" + strOpen;
                // The header carries the command's length, as for every other command. The example
                // above becomes "KCT_PEDOMETER kct_pedometer 0 0 21 SET,0,07:30|1000100|1".
                String msg = "KCT_PEDOMETER kct_pedometer 0 0 " + s.length() + " " + s;
                LogUtil.i("wl", "发送指令：" + msg);
                // The activity stays open after sending, so the user can change days and save
                // again. Each save sends the full current state, not just the changes.
                setAlarmClock(msg);
            }
                break;
            case R.id.iv_clock:
                // 开关
                if (isOpen) {
                    // Turning off changes the flag, the picture and isOpen together, so the next
                    // tap takes the other branch.
                    strOpen = "0";
                    iv_clock.setImageResource(R.mipmap.switch_bg_off);
                    isOpen = false;
                } else {
                    strOpen = "1";
                    iv_clock.setImageResource(R.mipmap.switch_bg_on);
                    isOpen = true;
                }
                break;
            case R.id.button1:
                // 周一
                if (isClick1) {
                    // Deselecting Monday sets its mask digit back to "0" and restores the gray
                    // look. The six cases below repeat this pattern for Tuesday to Sunday, each
                    // with its own flag, string and button.
                    str1 = "0";
                    btn_mon.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_mon.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick1 = false;
                } else {
                    str1 = "1";
                    btn_mon.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_mon.setTextColor(getResources().getColor(R.color.text_white));
                    isClick1 = true;
                }
                break;
            case R.id.button2:
                // 周二
                if (isClick2) {
                    str2 = "0";
                    btn_tue.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_tue.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick2 = false;
                } else {
                    str2 = "1";
                    btn_tue.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_tue.setTextColor(getResources().getColor(R.color.text_white));
                    isClick2 = true;
                }
                break;
            case R.id.button3:
                // 周三
                if (isClick3) {
                    str3 = "0";
                    btn_wen.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_wen.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick3 = false;
                } else {
                    str3 = "1";
                    btn_wen.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_wen.setTextColor(getResources().getColor(R.color.text_white));
                    isClick3 = true;
                }
                break;
            case R.id.button4:
                // 周四
                if (isClick4) {
                    str4 = "0";
                    btn_thu.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_thu.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick4 = false;
                } else {
                    str4 = "1";
                    btn_thu.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_thu.setTextColor(getResources().getColor(R.color.text_white));
                    isClick4 = true;
                }

                break;
            case R.id.button5:
                // 周五
                if (isClick5) {
                    str5 = "0";
                    btn_fri.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_fri.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick5 = false;
                } else {
                    str5 = "1";
                    btn_fri.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_fri.setTextColor(getResources().getColor(R.color.text_white));
                    isClick5 = true;
                }

                break;
            case R.id.button6:
                // 周六
                if (isClick6) {
                    str6 = "0";
                    btn_sat.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_sat.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick6 = false;
                } else {
                    str6 = "1";
                    btn_sat.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_sat.setTextColor(getResources().getColor(R.color.text_white));
                    isClick6 = true;
                }
                break;
            case R.id.button7:
                // 周日
                if (isClick7) {
                    str7 = "0";
                    btn_sun.setBackgroundResource(R.drawable.shap_btn_bg_gray);
                    btn_sun.setTextColor(getResources().getColor(R.color.text_light_black));
                    isClick7 = false;
                } else {
                    // Sunday is the last of the seven digits, so selecting only Sunday gives the
                    // mask "0000001".
                    str7 = "1";
                    btn_sun.setBackgroundResource(R.drawable.shap_btn_bg_blue);
                    btn_sun.setTextColor(getResources().getColor(R.color.text_white));
                    isClick7 = true;
                }

                break;
        }
    }

    /**
     * Broadcasts the command with the action shown, putting the text under EXTRA_DATA as bytes.
     * String.getBytes() with no argument encodes it in the platform default charset. sendBroadcast
     * returns at once and gives no result back to this method.
     */
    private void setAlarmClock(String string) {
        Intent intent2 = new Intent();
        intent2.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent2.putExtra("EXTRA_DATA", string.getBytes());
        sendBroadcast(intent2);
    }
}
