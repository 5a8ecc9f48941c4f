/*
 * Hosts a single RegisterFragment in the content frame and forwards activity results to it. On
 * first creation the fragment is built with the launching intent's extras as its arguments. On
 * recreation nothing is added, because the fragment manager restores the existing one. The layout
 * is set directly in onCreate, so the findViews and setContentView hooks stay empty.
 */
package com.king.world.runto.activity;

import android.content.Intent;
import android.os.Bundle;

import com.king.world.runto.R;
import com.king.world.runto.fragment.RegisterFragment;

public class RegisterActivity extends BaseFragmentActivity {
	
	@Override
	protected void findViews() {
		
	}

	@Override
	protected void setContentView() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The frame only ever receives the fragment added in onCreate, so the lookup returns that
		// instance or null.
		RegisterFragment fragment = (RegisterFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (fragment!= null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		if (findViewById(R.id.content_frame) != null) {
			// A saved state means the fragment manager will restore the fragment, and adding
			// another would stack a duplicate.
			if (savedInstanceState != null) {
				return;
			}
			RegisterFragment fragment = new RegisterFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
		}
	}

}
