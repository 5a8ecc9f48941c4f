/*
 * Stand-in for the watch vendor's screen listing the apps whose notifications go to the watch: it
 * lists the installed apps that have a launcher entry.
 */
package com.mtk.app.notification;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationAppListActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        List<String> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            apps.add(String.valueOf(info.loadLabel(pm)));
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, apps));
    }
}
