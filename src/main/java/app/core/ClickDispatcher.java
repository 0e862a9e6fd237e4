/*
 * A view click listener whose kind picks the action and how target is cast. Only kind 5 acts: it
 * treats target as the OtherAppsAdapter and the clicked view's tag as the row holder, so each row
 * view must be tagged with its holder. Other kinds ignore the click.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.crossword.ui2.OtherAppViewHolder;
import app.crossword.ui2.OtherAppsAdapter;

import catalog.AppCatalog;

import tools.AppUtils;

/// Click listener; {@code kind} selects the behaviour:
///   (5) a row of the other-apps list (its tag is the row's holder): opens that app's store page.
public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 5: {
                OtherAppsAdapter adapter = (OtherAppsAdapter) this.target;
                OtherAppViewHolder holder = (OtherAppViewHolder) view.getTag();
                int position = holder.getBindingAdapterPosition();
                // A row that is being removed or rebound has no position; the click is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    // The binding position indexes AppCatalog.packages directly, so the rows must
                    // match that array one for one.
                    AppUtils.openMarketPage(adapter.activity, AppCatalog.packages[position]);
                }
                return;
            }
            default:
                return;
        }
    }
}
