/*
 * Builds and fires the intents that leave the game, plus a few timekeeping helpers. Every outgoing
 * intent passes through start, which adds NEW_TASK for non-activity contexts and reports whether
 * an app took the intent. Only openMarketPage uses that result, to fall back from the store app to
 * the web page. updateState stamps the last visit in seconds, and handleResume does nothing but
 * call it.
 */
package tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import settings.PageSettings;

/**
 * Intents to places outside the game (store page, e-mail, share, web pages), the way back to the
 * start page, the time in seconds, and the hooks every page calls on resume and pause.
 */
public final class AppUtils {

    /** Placeholder contact address (the real one is not in the sources). */
    public static final String CONTACT_ADDRESS = "contact@crosswords.example";

    /** Time of the app's start in seconds; set by the start loader. */
    public static long launchTime = 0L;

    private AppUtils() {
    }

    /** The current time in whole seconds. */
    public static long nowSeconds() {
        // Integer division truncates, so 1999 ms gives 1 s.
        return System.currentTimeMillis() / 1000L;
    }

    /** The web address of pkg's store page. */
    public static String storeLink(String pkg) {
        return "https://play.google.com/store/apps/details?id=" + pkg;
    }

    /** Opens pkg's page in the store app, or on the web if there is no store app. */
    public static void openMarketPage(Context context, String pkg) {
        // The market scheme is handled only by a store app; if none is installed, start returns
        // false and the web link is used instead.
        if (start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))))
            return;
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(pkg))));
    }

    /** Opens an e-mail to the game's contact address. */
    public static void contactUs(Context context) {
        // SENDTO with a mailto URI limits the choice to mail apps; the address is given in
        // EXTRA_EMAIL as well.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_ADDRESS));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{CONTACT_ADDRESS});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Cruciverba");
        start(context, intent);
    }

    /** Opens an e-mail to the game's contact address for a privacy request (not a deletion). */
    public static void handleRequest(Context context) {
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_ADDRESS));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{CONTACT_ADDRESS});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Cruciverba: richiesta sulla privacy");
        start(context, intent);
    }

    /** Shares the game's store link as text. */
    public static void share(Context context) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The link points at the running app's own package.
        intent.putExtra(Intent.EXTRA_TEXT, storeLink(context.getPackageName()));
        start(context, intent);
    }

    /** Opens url in the browser. */
    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Goes back to the start page (the one already open, if any) and closes activity. */
    public static void openMainPage(Activity activity) {
        final Intent intent = new Intent();
        // The start page is named by a class-name string, so renaming that class means changing
        // this string too.
        intent.setComponent(new ComponentName(activity, "com.solmevel.crossword_it.StartPage"));
        // CLEAR_TOP with SINGLE_TOP brings a start page already in the task to the front and
        // closes the pages above it, instead of making a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(activity, intent);
        // The activity is finished even when no page could be started.
        activity.finish();
    }

    /** Called by the pages on resume and pause: the user is active in the app now. */
    public static void updateState() {
        PageSettings.lastVisit = nowSeconds();
    }

    /** A page comes back after the user left it for another app. */
    public static void handleResume(Activity activity) {
        updateState();
    }

    /** Starts intent; false when no app handles it. */
    private static boolean start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs NEW_TASK; the flag is
        // added to the caller's own intent.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
