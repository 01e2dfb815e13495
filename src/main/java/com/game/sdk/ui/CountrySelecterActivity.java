/*
 * Lists the dialling codes from the country_codes array resource. On a tap it stores the chosen
 * code as an int in the static TTWAppService.currentCountryCode and then closes. Nothing is
 * returned as an activity result; the choice exists only in that static field.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.game.sdk.TTWAppService;
import com.game.sdk.util.Util;

/**
 * 选择手机区号
 */
public class CountrySelecterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] codes = getResources().getStringArray(Util.getResId(this, "country_codes", "array"));
		ListView lv = new ListView(this);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, codes));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Integer.parseInt needs each array entry to be digits, optionally with a leading
				// plus sign; any other text throws NumberFormatException.
				TTWAppService.currentCountryCode = Integer.parseInt(codes[position]);
				finish();
			}
		});
		setContentView(lv);
	}
}
