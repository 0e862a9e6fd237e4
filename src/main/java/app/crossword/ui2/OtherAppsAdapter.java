package app.crossword.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ClickDispatcher;

import app.crossword.ui.FontLoader;

import catalog.AppCatalog;

import com.solmevel.crossword_it.OtherAppsPage;
import com.solmevel.crossword_it.R;

/// Adapter for the list of other apps: title and logo per row.
public final class OtherAppsAdapter extends RecyclerView.Adapter<OtherAppViewHolder> {
    public final OtherAppsPage activity;
    /**
     * One listener serves every row; the tag set in onCreateViewHolder tells it which holder was
     * clicked.
     */
    public final ClickDispatcher itemClickListener = new ClickDispatcher(5, this);

    public OtherAppsAdapter(OtherAppsPage activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        // The count is fixed at 3, so AppCatalog.titles and AppCatalog.logos need at least 3
        // entries or onBindViewHolder throws.
        return 3;
    }

    @Override
    public final void onBindViewHolder(OtherAppViewHolder viewHolder, int position) {
        // position indexes titles and logos in parallel, so the two arrays must keep the same
        // order.
        ConstraintLayout layout = viewHolder.layout;
        ((TextView) layout.findViewById(R.id.app_title)).setText(AppCatalog.titles[position]);
        ((ImageView) layout.findViewById(R.id.app_logo)).setImageResource(AppCatalog.logos[position]);
    }

    @Override
    public final OtherAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.other_apps_item, viewGroup, false);
        ((TextView) layout.findViewById(R.id.app_title)).setTypeface(FontLoader.getInstance(this.activity).typeface);
        ((TextView) layout.findViewById(R.id.app_download)).setTypeface(FontLoader.getInstance(this.activity).typeface);
        OtherAppViewHolder otherAppViewHolder = new OtherAppViewHolder(layout);
        otherAppViewHolder.layout = layout;
        // Without this tag the shared click listener could not get from the clicked view back to
        // its holder.
        layout.setTag(otherAppViewHolder);
        layout.setOnClickListener(this.itemClickListener);
        return otherAppViewHolder;
    }
}
