/*
 * Routes clicks on the start page's drawer and menus to actions on the given StartPage. Kind 0
 * opens the left drawer, and kind 1 handles popup menu items by view id and then dismisses the
 * popup. Kind 2 handles drawer items by an Integer tag, and any other kind closes the left drawer.
 * The menu actions run only while page.activeStartPage is non-null, and that activity is the
 * Context used to open pages, share or contact.
 */
package app.crossword.ui2;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.drawerlayout.widget.DrawerLayout;

import com.solmevel.crossword_it.AboutSettings.AboutPageV2;
import com.solmevel.crossword_it.OtherAppsPage;
import com.solmevel.crossword_it.R;
import com.solmevel.crossword_it.StartPage;

import tools.AppUtils;

/// Click listener for the start page's drawer and menu; {@code kind} selects the behaviour:
///   (0) open the drawer, (1) popup menu item, (2) drawer item by tag, (other) close the drawer.
public final class StartPageClickListener implements View.OnClickListener {

    public final int kind;
    public final StartPage page;

    public StartPageClickListener(StartPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Without a drawer layout the click does nothing.
                if (this.page.drawerLayout != null) {
                    DrawerLayout drawerLayout = this.page.drawerLayout;
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                return;
            case 1: {
                int id = view.getId();
                if (id == R.id.menu_rate_us) {
                    if (this.page.activeStartPage != null) {
                        AppUtils.openMarketPage(this.page.activeStartPage, "com.solmevel.crossword_it");
                    }
                } else if (id == R.id.menu_about) {
                    if (this.page.activeStartPage != null) {
                        Context context = this.page.activeStartPage;
                        Intent intent = new Intent(context, AboutPageV2.class);
                        // With CLEAR_TOP and SINGLE_TOP, an About page already in the task comes
                        // to the front with the activities above it closed, and it gets the intent
                        // in onNewIntent instead of being created anew.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                } else if (id == R.id.menu_contact_us) {
                    if (this.page.activeStartPage != null) {
                        AppUtils.contactUs(this.page.activeStartPage);
                    }
                } else if (id == R.id.menu_share) {
                    if (this.page.activeStartPage != null) {
                        AppUtils.share(this.page.activeStartPage);
                    }
                } else if (id == R.id.menu_other_apps) {
                    if (this.page.activeStartPage != null) {
                        Context context2 = this.page.activeStartPage;
                        Intent intent2 = new Intent(context2, OtherAppsPage.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context2.startActivity(intent2);
                    }
                }
                // Runs after whichever branch matched, even for an id that matched none, so each
                // click handled here closes the popup.
                PopupWindow menuPopup = this.page.menuPopup;
                if (menuPopup != null) {
                    menuPopup.dismiss();
                    return;
                }
                return;
            }
            case 2: {
                Object tag = view.getTag();
                // A missing or non-Integer tag gives -1, which matches no item, so the click does
                // nothing; this kind never closes the drawer.
                int itemIndex = tag instanceof Integer ? ((Integer) tag).intValue() : -1;
                // Tag order is 0 rate, 1 contact, 2 share, 3 other apps and 4 about, so a tag of 3
                // starts OtherAppsPage; the popup instead goes by view id.
                if (itemIndex == 0) {
                    if (this.page.activeStartPage != null) {
                        AppUtils.openMarketPage(this.page.activeStartPage, "com.solmevel.crossword_it");
                    }
                } else if (itemIndex == 1) {
                    if (this.page.activeStartPage != null) {
                        AppUtils.contactUs(this.page.activeStartPage);
                    }
                } else if (itemIndex == 2) {
                    if (this.page.activeStartPage != null) {
                        AppUtils.share(this.page.activeStartPage);
                    }
                } else if (itemIndex == 3) {
                    if (this.page.activeStartPage != null) {
                        Context context3 = this.page.activeStartPage;
                        Intent intent3 = new Intent(context3, OtherAppsPage.class);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context3.startActivity(intent3);
                    }
                } else if (itemIndex == 4 && this.page.activeStartPage != null) {
                    Context context4 = this.page.activeStartPage;
                    Intent intent4 = new Intent(context4, AboutPageV2.class);
                    intent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context4.startActivity(intent4);
                    return;
                }
                return;
            }
            default: {
                DrawerLayout drawerLayout = this.page.drawerLayout;
                // Any kind other than 0, 1 or 2, negative ones included, ends here.
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        }
    }
}
