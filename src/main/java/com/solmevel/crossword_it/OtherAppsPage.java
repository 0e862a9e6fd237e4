/*
 * Shows a list of other apps. DeviceUtils.create is called with the page layout before any view
 * lookup; then the title gets the app font, and the back arrow calls onBackPressed. A RecyclerView
 * is given a vertical LinearLayoutManager, an OtherAppsAdapter and a divider drawn between rows.
 */
package com.solmevel.crossword_it;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crossword.ui.FontLoader;
import app.crossword.ui2.OtherAppsAdapter;
import r2.DeviceUtils;
import tools.AppUtils;

public class OtherAppsPage extends AppCompatActivity {
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceUtils.create(this, R.layout.v3_other_apps_layout);

		@NonNull final TextView title = findViewById(R.id.other_apps_text);
		title.setTypeface(FontLoader.getInstance(this).typeface);

		findViewById(R.id.hac_back_arrow)
			.setOnClickListener(
				(@NonNull final View view) -> OtherAppsPage.this.onBackPressed());

		final LinearLayoutManager llm = new LinearLayoutManager(this);

		@Nullable final RecyclerView rv = findViewById(R.id.other_apps_list);
		rv.setLayoutManager(llm);

		rv.setAdapter(new OtherAppsAdapter(this));

		DividerItemDecoration itemDecorator = new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL);
		// A missing divider drawable throws IllegalArgumentException during creation instead of
		// producing a list without separators.
		Drawable divider = getResources().getDrawable(R.drawable.other_apps_divider_dark);
		if (divider == null) {
			throw new IllegalArgumentException("Drawable cannot be null.");
		}
		itemDecorator.setDrawable(divider);
		rv.addItemDecoration(itemDecorator);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The shared app state is updated on both resume and pause, as in CrosswordPage.
		AppUtils.updateState();
	}

	@Override
	public final void onPause() {
		super.onPause();
		AppUtils.updateState();
	}
}
