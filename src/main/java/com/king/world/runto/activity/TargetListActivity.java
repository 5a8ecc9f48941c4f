/*
 * Lets the user pick a daily step goal from a fixed list and either saves it at once or sends it
 * to the watch, depending on stored watch and protocol settings. A sent goal goes out as a text
 * command in a broadcast and is saved only when a matching reply arrives. findViews wires the
 * views, registers the reply receiver and calls init, which builds the list and preselects the
 * stored goal. The shared index field links list taps, the save button and the receiver: whatever
 * it holds when the reply comes is the value stored.
 */
package com.king.world.runto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavan.library.utils.LogUtil;
import com.king.world.runto.R;
import com.king.world.runto.adapter.TargetListAdapter;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class TargetListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button btn_save;

    private ImageView iv_back;
    private TextView tv_title;
    private ListView listView;

    /**
     * Holds the 33 goal strings built by init, from 4000 to 20000 in steps of 500.
     */
    private List<String> list = new ArrayList<>();
    private TargetListAdapter adapter;
    /**
     * Position of the selected goal in list; starts at 0, is set by init and by item taps, and is
     * read by the save button and the receiver.
     */
    private int index;

    /**
     * Puts the command's bytes, encoded with the platform default charset, in EXTRA_DATA of a
     * broadcast with a fixed action; any reply comes back through excdControllerReceiver.
     */
    private void setTarget(String cmd) {
        Intent intent = new Intent();
        intent.setAction("com.mtk.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        intent.putExtra("EXTRA_DATA", cmd.getBytes());
        sendBroadcast(intent);
    }

    @Override
    protected void findViews() {
        listView = (ListView) findViewById(R.id.listView);
        iv_back = (ImageView) findViewById(R.id.iv_left);
        btn_save = (Button) findViewById(R.id.btn_right);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_title.setText(getString(R.string.target));
        btn_save.setText(getString(R.string.save));
        iv_back.setImageResource(R.mipmap.all_cancle);

        iv_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap builds a new adapter with the new index rather than updating the old
                // one, then scrolls to the tapped row.
                index = position;
                adapter = new TargetListAdapter(list, index, TargetListActivity.this);
                listView.setAdapter(adapter);
                listView.setSelection(position);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("kct_pedometer");
        // Registered here and unregistered in onDestroy, so replies are only handled while this
        // screen exists.
        registerReceiver(excdControllerReceiver, filter);

        init();
    }

    @Override
    public void init() {
        // i runs from 0 to 32 inclusive, giving 33 goals; i = 4 gives 4000 + 4 * 500 = 6000. The
        // stored goal is matched as an exact string, so a stored 6000 selects index 4, and a value
        // not on the list leaves index unchanged (0 on first load).
        for (int i = 0; i <= 32; i++) {
            if (SharedPreferencesUtils.getStepGoal().equals(String.valueOf(4000 + i * 500))) {
                index = i;
            }
            list.add(String.valueOf(4000 + i * 500));
        }
        adapter = new TargetListAdapter(list, index, TargetListActivity.this);
        listView.setAdapter(adapter);
        listView.setSelection(index);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_right:
                // Watch type 5 sends nothing: the goal is stored locally and the screen closes.
                if (SharedPreferencesUtils.getWatchType().equals("5")) {
                    SharedPreferencesUtils.setStepGoal(list.get(index));
                    finish();
                } else {
                    if (SharedPreferencesUtils.getBtProtocolType().equals("0")) {
                        String cmd = "PS,SET," + list.get(index) + "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                        // Each command gets a fixed header plus its own character count. With goal
                        // 8000, height 170 and weight 60, cmd is PS,SET,8000|170|60, 18
                        // characters, so str is KCT_PEDOMETER kct_pedometer 0 0 18
                        // PS,SET,8000|170|60.
                        String str = "KCT_PEDOMETER kct_pedometer 0 0 " + cmd.length() + " " + cmd;
                        setTarget(str);
                        LogUtil.i("wl", "设置目标指令：" + str);
                    } else if (SharedPreferencesUtils.getBtProtocolType().equals("1")) {
                        int sex;
                        // The male label, which getGender gives for stored gender "0", is sent as
                        // 1, anything else as 0.
                        if (SharedPreferencesUtils.getGender().equals(getString(R.string.male)))
                            sex = 1;
                        else sex = 0;
                        // Protocol 1 puts the sex flag between goal and height, e.g.
                        // SET,10,8000|1|170|60.
                        String cmd = "SET,10," + list.get(index) + "|" + sex + "|" + SharedPreferencesUtils.getHeight() + "|" + SharedPreferencesUtils.getWeight();
                        String str = "KCT_PEDOMETER kct_pedometer 0 0 " + cmd.length() + " " + cmd;
                        setTarget(str);
                        LogUtil.i("wl", "设置目标指令：" + str);
                    } else if (SharedPreferencesUtils.getBtProtocolType().equals("2")) {
                        // Protocol 2 sends only the goal, e.g. SET,23,8000, which is 11
                        // characters.
                        String cmd = "SET,23," + list.get(index);
                        String str = "KCT_PEDOMETER kct_pedometer 0 0 " + cmd.length() + " " + cmd;
                        setTarget(str);
                        LogUtil.i("wl", "设置目标指令：" + str);
                    } else {
                        // Any other protocol type closes the screen without sending or saving the
                        // goal.
                        finish();
                    }
                }
                // For the protocol types above the screen stays open until the watch
                // acknowledges, so the receiver can save the goal before closing.
                break;
        }
    }

    private BroadcastReceiver excdControllerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("kct_pedometer".equals(action)) {
                byte[] bRec = intent.getByteArrayExtra("EXTRA_DATA");
                if (bRec != null) {
                    String string = new String(bRec);
                    // Only the last space-separated token of the reply is checked. Each accepted
                    // token answers one of the three command forms sent by onClick; any other
                    // reply is ignored and the screen stays open.
                    String[] strArr = string.split(" ");
                    if ("PS,RET".equals(strArr[strArr.length - 1])) {
                        // Stores the goal at index as it is now, not necessarily the one that was
                        // sent.
                        SharedPreferencesUtils.setStepGoal(list.get(index));
                        finish();
                    } else if ("RET,SET,10,1".equals(strArr[strArr.length - 1])) {
                        SharedPreferencesUtils.setStepGoal(list.get(index));
                        finish();
                    } else if ("RET,SET,23,ok".equals(strArr[strArr.length - 1])) {
                        SharedPreferencesUtils.setStepGoal(list.get(index));
                        finish();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (excdControllerReceiver != null)
            unregisterReceiver(excdControllerReceiver);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_target);
    }
}
