/*
 * Keeps process-wide lists of open activities so groups of screens can be closed when a flow ends,
 * and passes data to particular screens. Callers register and unregister activities through the
 * add/remove overloads. The flow-ending methods walk the lists and finish each instance of the
 * named activity classes, while exit finishes everything and ends the process. getInstance hands
 * out one lazily created shared object, so every caller sees the same two lists.
 */
package com.king.world.runto.application;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.king.world.runto.activity.ChooseDeviceActivity;
import com.king.world.runto.activity.CodeActivity;
import com.king.world.runto.activity.CompleteRegistrationActivity;
import com.king.world.runto.activity.DeviceActivity;
import com.king.world.runto.activity.DeviceConenectOkActivity;
import com.king.world.runto.activity.DeviceScanActivity;
import com.king.world.runto.activity.DeviceSwitchActivity;
import com.king.world.runto.activity.EmailVerifyActivity;
import com.king.world.runto.activity.ForgetPasswordActivity;
import com.king.world.runto.activity.Guide1Activity;
import com.king.world.runto.activity.Guide2Activity;
import com.king.world.runto.activity.Guide3Activity;
import com.king.world.runto.activity.HeartRateActivity;
import com.king.world.runto.activity.LoginActivity;
import com.king.world.runto.activity.MainActivity;
import com.king.world.runto.activity.MyCaptrueActivity;
import com.king.world.runto.activity.NewForgetActivity;
import com.king.world.runto.activity.NewLogingActivity;
import com.king.world.runto.activity.NewRegisterActivity;
import com.king.world.runto.activity.RegisterActivity;
import com.king.world.runto.bean.HeartRate;
import com.king.world.runto.service.LocationService;
import com.king.world.runto.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 应用管理类
 * 
 */
public class ActivityManager extends Application {
	
	private static ActivityManager instance;
	
	/**
	 * The overloads are chosen by the argument's compile-time type, so a reference typed as
	 * FragmentActivity goes to myfragmentlist and one typed as Activity goes to mylist. Removal
	 * must therefore use the same static type as registration.
	 */
	ArrayList<Activity> mylist = new ArrayList<Activity>();
	ArrayList<FragmentActivity> myfragmentlist = new ArrayList<FragmentActivity>();

	public ActivityManager() {
	}

	/**
	 * The first call creates the shared instance with the plain constructor, and later calls
	 * return that same object.
	 */
	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}



	public void addActivity(Activity activity) {
		mylist.add(activity);
	}

	public void addActivity(FragmentActivity activity) {
		myfragmentlist.add(activity);
	}

	/**
	 * Finishes every registered activity; the finally block then resets LocationService.isFirst
	 * and calls System.exit(0) even if a finish call throws.
	 */
	public void exit() {
		try{
			for (Activity activity : mylist) {
				activity.finish();
			}
			for (FragmentActivity activity : myfragmentlist) {
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LocationService.isFirst = true;
			System.exit(0);
		}
	}

	/**
	 * 忘记密码结束
	 */
	public void forgetPasswordOver(){
		for (FragmentActivity activity : myfragmentlist) {
			if (activity instanceof EmailVerifyActivity || activity instanceof ForgetPasswordActivity|| activity instanceof NewForgetActivity||activity instanceof CodeActivity || activity instanceof CompleteRegistrationActivity) {
				activity.finish();
			}
		}
	}

	public void guideOver(){
		// The first-run flag is stored as false before the guide and setup screens close,
		// including MyCaptrueActivity, which is looked up in the plain Activity list.
		SharedPreferencesUtils.setIsFirst(false);
		for (FragmentActivity activity : myfragmentlist) {
			if (activity instanceof Guide1Activity ||
					activity instanceof Guide2Activity ||
					activity instanceof Guide3Activity || activity instanceof DeviceScanActivity || activity instanceof ChooseDeviceActivity) {
				activity.finish();
			}
		}
		
		for (Activity activity : mylist) {
			if (activity instanceof MyCaptrueActivity) {
				activity.finish();
			}
		}
	}



	public void loginOver(){
		for (FragmentActivity activity : myfragmentlist) {
			if (activity instanceof LoginActivity || activity instanceof NewLogingActivity || activity instanceof NewRegisterActivity || activity instanceof DeviceConenectOkActivity) {
				activity.finish();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Only asks the VM for a collection; nothing registered here is released.
		System.gc();
	}

    /**
     * Passes a heart-rate reading to every registered HeartRateActivity, and does nothing when
     * none is registered.
     */
    public void refreshHeartRateActivity(HeartRate hearteart) {
		for (FragmentActivity activity : myfragmentlist) {
			if (activity instanceof HeartRateActivity) {
				((HeartRateActivity) activity).refreshUI(hearteart);
			}
		}
	}

	/**
	 * 注册结束
	 */
	public void registerOver(){
		for (FragmentActivity activity : myfragmentlist) {
			if (activity instanceof EmailVerifyActivity || activity instanceof RegisterActivity|| activity instanceof NewRegisterActivity||activity instanceof CodeActivity || activity instanceof CompleteRegistrationActivity) {
				activity.finish();
			}
		}
	}

	/**
	 * ArrayList.remove matches by equals, so an activity that was never added is simply ignored.
	 */
	public void removeActivity(Activity activity) {
		mylist.remove(activity);
	}

	public void removeActivity(FragmentActivity activity) {
		myfragmentlist.remove(activity);
	}

	/**
	 * 切换设备
	 */
	public void switchDeviceOver(){
		for (FragmentActivity activity : myfragmentlist) {
			if (activity instanceof DeviceActivity ||activity instanceof DeviceSwitchActivity) {
				activity.finish();

			}
		}

	}

	/**
	 * Picks MainActivity's sync call by the stored protocol type: "0" uses synData, "1" or "2" use
	 * synDataVersion1_1, and any other value syncs nothing.
	 */
	public void synDeviceData(){
		for (FragmentActivity activity : myfragmentlist) {
			if (activity instanceof MainActivity) {
				if (SharedPreferencesUtils.getBtProtocolType().equals
						("0")){
					((MainActivity)activity).synData();
				}else if(SharedPreferencesUtils.getBtProtocolType().equals("1")||
						SharedPreferencesUtils.getBtProtocolType().equals("2")){
					((MainActivity)activity).synDataVersion1_1();
				}
			}

		}
	}
}
