/*
 * Lists the non-system apps installed on the device one at a time and reports details about any
 * single package. getNextComponent walks a cached list of package names using a cursor that the
 * caller holds. It builds that list through getInstalledPackages when the cursor is -1. When the
 * list runs out, it clears the cache and resets the cursor, so the next pass queries the package
 * manager again. Callers must start each pass with the cursor set to -1.
 */
package com.renbevex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SwmcInstallerHelper
{

    public static final String LOG_TAG = "SwmcInstallerHelper";
    private final Context context;
    private ArrayList<String> installedPackages = null;


    public SwmcInstallerHelper(Context ctx)
    {
        Log.d(LOG_TAG, ">>>>>>>>>>>>>>>>>>>>>> ctor of SwmcInstallerHelper <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        this.context = ctx;
    }

    /**
     * The cursor is a one-element array so this method can advance it for the caller; e.g. with
     * packages [a, b] and cursor -1, calls return a (cursor 1), then b (cursor 2), then null with
     * the cursor back at -1.
     */
    public String getNextComponent(int[] componentCursor)
    {

        if (componentCursor[0] == -1)
        {
            installedPackages = getInstalledPackages();
            componentCursor[0] = 0;
        }

        // An empty list ends the pass on the first call.
        if (installedPackages.size() == 0 || installedPackages.size() == componentCursor[0])
        {
            componentCursor[0] = -1;
            installedPackages = null;
            return null;
        }

        return installedPackages.get(componentCursor[0]++);
    }

    /**
     * Returns null when the package is not found; otherwise fills id, label, version, source path
     * and description.
     */
    public ComponentInfo getComponentAttribute(String packageName)
    {
        ComponentInfo componentInfo = null;

        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, 0);
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            componentInfo = new ComponentInfo();


            componentInfo.id = pkgInfo.packageName;
            componentInfo.name = packageManager.getApplicationLabel(applicationInfo).toString();
            componentInfo.version = pkgInfo.versionName + "." + pkgInfo.versionCode;
            componentInfo.installedPathName = applicationInfo.publicSourceDir;
            CharSequence descrSeq = applicationInfo.loadDescription(packageManager);
            // Apps without a description get a null description.
            componentInfo.description = descrSeq != null ? descrSeq.toString() : null;


        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            Log.d(LOG_TAG, packageName + " was not found: " + e.getLocalizedMessage());
        }

        return componentInfo;
    }


    /**
     * Besides returning the list, this also stores it in installedPackages, replacing any cached
     * list.
     */
    protected ArrayList<String> getInstalledPackages()
    {
        installedPackages = new ArrayList<String>(10);
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> applicationInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : applicationInfoList)
        {
            // Skips every app whose flags include the system bit.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
            {
                continue; //filter system apps
            }
            installedPackages.add(applicationInfo.packageName);
        }
        return installedPackages;
    }

}
