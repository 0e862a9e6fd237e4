/*
 * Runs the start screen of the crossword app. setupViews builds a side menu and a grid list of
 * crosswords whose column count comes from a resource, and onCreate hands the splash screen and
 * back handling to helpers. The list's first visible position and pixel offset are written to a
 * key-value store on pause and read back on setup and resume, with a conversion from an older
 * single float offset. onResume rebinds cells for levels opened since the last visit, using
 * positions recorded by startLevel, then checks a consent dialog and two promotion counters. Every
 * second call of fetchRemoteConfig starts a remote config fetch and activation, and level taps go
 * through onLevelSelected before the crossword activity is started.
 */
package com.solmevel.crossword_it;

import taskutil.DirectExecutor;
import taskutil.TaskContinuation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.emoji2.text.BackgroundTask;
import androidx.emoji2.text.RemoteConfigHolder;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ConsentBackCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.core.InsetsListener;

import com.solmevel.crossword_it.Layouts.V3MenuLayout;

import storage.LetterCellsState;

import java.util.HashMap;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;

import androidx.core.view.ViewCompat;

import app.crossword.ui2.StartPageClickListener;

import startup.SplashClient;
import startup.SplashExitListener;
import startup.SplashHelper;

import crosswords.CrosswordAdapter;
import crosswords.CrosswordSpanLookup;
import crosswords.CrosswordViewHolder;

import com.google.android.gms.tasks.Task;

import pages.PageOwner;

import prefs.AdController;
import app.crossword.ui.FontLoader;
import prefs.LevelStates;

import settings.AdCounter;
import settings.LevelData;
import settings.PageSettings;

import scrollbar.ThumbDecoration;

import mcp.consent.ui.ConsentState;

import checks.InvalidAppHandler;

import app.dialogs.ResetPuzzleDialog;

import app.consent.ConsentTextUtils;

import ads.AdDisplay;

import promo.PromoCounter;

import ui.ConsentDialog;
import ui.LevelSettings;

import remoteconfig.ActivateContinuation;
import remoteconfig.FirebaseRemoteConfig;

import configfetch.ConfigFetchHandler;
import configfetch.FetchContinuation;

import configload.ConfigCompleteListener;

/**
 * getLayoutId, setupViews and getActivity override members that SplashClient requires, and the
 * splash helper is started from onCreate with this object.
 */
public class StartPage
  extends AppCompatActivity
  implements SplashClient
{
  /**
   * Matched by index to the buttons of the popup menu inflated in OnMenuClick; that loop reads
   * indices 0 to 4, so adding an id also means changing its bound.
   */
  public static final int menuButtonIds[] = { R.id.menu_rate_us, R.id.menu_contact_us, R.id.menu_share, R.id.menu_other_apps, R.id.menu_about };

  @Override
  public final int getLayoutId() { return R.layout.v3_start_page; }
  /**
   * Wires the page once its layout is in place: menu insets and listeners, the column count, the
   * grid and its scrollbar thumb, then the saved scroll position. Only after all of that is
   * initialized set, and onResume reads that flag before its consent checks.
   */
  @Override
  public final void setupViews() {
    do {
      V3MenuLayout menuLayout = (V3MenuLayout) findViewById(R.id.v3_menu_container);
      if (menuLayout != null) {
        InsetsListener insetsListener = new InsetsListener(3, menuLayout);
        ViewCompat.setOnApplyWindowInsetsListener(menuLayout, insetsListener);
      }
    } while (false);
    drawerLayout = (DrawerLayout) findViewById(R.id.sp_drawer);
    {
      View v = (AppCompatImageButton) findViewById(R.id.v3_sp_menu);
      if (v != null) v.setOnClickListener(menuOpenListener);
    }
    do {
      V3MenuLayout menuLayout = (V3MenuLayout) findViewById(R.id.v3_menu_container);
      if (menuLayout != null) {
        // findViews must run before the loop because it fills itemLabels; the loop expects at
        // least five labels.
        menuLayout.findViews();
        for (int i = 0; i < 5; ++i) {
          menuLayout.itemLabels[i].setOnClickListener(drawerItemListener);
        }
      }
    } while (false);
    {
      View v = (AppCompatImageButton) findViewById(R.id.v3_sp_menu_close);
      // The close button gets its own listener with argument 3, apart from the three shared
      // listener fields that use 0 to 2.
      if (v != null) v.setOnClickListener(new StartPageClickListener(this, 3));
    }
    {
      Resources resources = getResources();
      // The count is kept in a static shared with other code, so the span lookup and the migration
      // in restoreScrollPosition see the same value; it keeps its previous value when resources is
      // null.
      if (resources != null) PageSettings.columnCount = resources.getInteger(R.integer.start_page_cols);
    }
    crosswordList = (RecyclerView) findViewById(R.id.sp_crossword_list);
    {
      int numColumns = PageSettings.columnCount;
      crosswordAdapter = new CrosswordAdapter(this);
      // onResume later compares the span count with the resource again and changes it when the two
      // differ.
      GridLayoutManager layoutManager = new GridLayoutManager(this, numColumns);
      int itemCount = crosswordAdapter.itemCount;
      CrosswordSpanLookup spanLookup = new CrosswordSpanLookup();
      // The lookup receives the item count once, here; it is not updated if the adapter's count
      // changes later.
      spanLookup.itemCount = itemCount;
      layoutManager.setSpanSizeLookup(spanLookup);
      crosswordList.setLayoutManager(layoutManager);
    }
    crosswordList.setAdapter(crosswordAdapter);
    crosswordList.setHasFixedSize(true);
    {
      SimpleItemAnimator animator = (SimpleItemAnimator) crosswordList.getItemAnimator();
      // Without change animations, cells rebound in place by onResume are redrawn without a
      // cross-fade.
      if (animator != null) animator.setSupportsChangeAnimations(false);
    }
    {
      RecyclerView recyclerView = crosswordList;
      Drawable thumb = AppCompatResources.getDrawable(
          recyclerView.getContext(), R.drawable.afs_thumb_night);
      thumbDecoration = new ThumbDecoration(recyclerView, thumb);
    }
    // This must follow setLayoutManager, because the restore scrolls through the grid layout
    // manager.
    restoreScrollPosition();
    initialized = true;
    {
      long now = PageSettings.now();
      // A visit is stale when more than 600, in the units of PageSettings.now(), have passed since
      // lastVisit; lastVisit is updated either way, so two quick calls give stale only on the
      // first.
      boolean stale = (now - PageSettings.lastVisit) > 600;
      PageSettings.lastVisit = now;
      // A stale visit checks the consent dialog while ignoring its scheduled time.
      if (stale) showDialogIfDue(true);
    }
    fetchRemoteConfig();
  }
  /**
   * Shared by onCreate, where it is started, and the exit-animation listener registered there.
   */
  public final SplashHelper splashScreenHelper =
      new SplashHelper(R.id.start_page_global_container, 1, 1);
  @Override
  public final AppCompatActivity getActivity() { return this; }
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The system splash screen API exists from Android 12; its exit listener is set before
    // super.onCreate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      getSplashScreen().setOnExitAnimationListener(new SplashExitListener(this, splashScreenHelper));
    }
    super.onCreate(savedInstanceState);

    activeStartPage = this;
    // The same store holds the scroll keys and the level states; onPause, restoreScrollPosition
    // and onLevelSelected skip their work while it is null.
    scrollStore = LetterCellsState.getInstance(this);

    GlobalApp app = null;
    try {
      app = (GlobalApp) getApplication();
    } catch (ClassCastException ex) {
      // Leave null if the application is not a GlobalApp
    }
    // When the cast fails, app stays null, InvalidAppHandler is called and the splash helper is
    // never started.
    if (app == null) {
      InvalidAppHandler.handle(this);
    } else {
      splashScreenHelper.start(this, app);
    }

    // Bound to this activity's lifecycle; the same callback object is also passed to
    // ConsentDialog.show.
    getOnBackPressedDispatcher().addCallback(this, backPressCallback);
  }

  /**
   * Saves settings and the scroll state. The offset is the top of child 0 minus the list's top
   * padding, so a child at -24 with a top padding of 16 saves -40.
   */
  @Override
  public final void onPause() {
    super.onPause();
    PageSettings.save();
    /* Save the scroll position */
    if (crosswordList != null)
    {
      try
      {
        GridLayoutManager layoutManager = (GridLayoutManager)crosswordList.getLayoutManager();
        View topV = crosswordList.getChildAt(0);
        int crossPos = layoutManager.findFirstVisibleItemPosition();
        int crossOfs = topV==null? 0: (topV.getTop() - crosswordList.getPaddingTop());
        if (scrollStore != null)
        {
          int val = crossPos;
          String vals = Integer.toString(val);
          ((TreeMap) ((FontLoader) scrollStore.store).content).put("LLI", vals);
          ((ThreadPoolExecutor) scrollStore.executor).execute(new BackgroundTask(scrollStore, "LLI", vals, 2));
          val = crossOfs;
          vals = Integer.toString(val);
          ((TreeMap) ((FontLoader) scrollStore.store).content).put("LLT", vals);
          ((ThreadPoolExecutor) scrollStore.executor).execute(new BackgroundTask(scrollStore, "LLT", vals, 2));
        }
      }
      catch (Exception exception) { /* Ignore exception */ }
    }
  }

  /**
   * Brings the grid back in line after another activity: span count, scroll position, changed
   * cells, then the consent dialog, the two counters and the config fetch. The pending positions
   * are read before pendingCount and restoreFlag are cleared below.
   */
  @Override
  public final void onResume() {
    super.onResume();
    ConsentState.refresh();
    /* Set number of columns */
    if (crosswordList!=null)
    {
      GridLayoutManager layoutManager = (GridLayoutManager)crosswordList.getLayoutManager();
      if (layoutManager!=null)
      {
        // Reread from resources; PageSettings.columnCount is not updated here.
        int numColumns = getResources().getInteger(R.integer.start_page_cols);

        if (layoutManager.getSpanCount() != numColumns)
        {
          layoutManager.setSpanCount(numColumns);
        }
      }
    }
    // Returns the list to the point onPause saved each time the page resumes.
    restoreScrollPosition();
    if (crosswordList!=null && crosswordAdapter!=null)
    {
      // With restoreFlag set, every visible cell is rebound and the list jumps to the top;
      // otherwise only positions recorded by startLevel are refreshed.
      if (PageSettings.restoreFlag)
      {
        LayoutManager mgr = crosswordList.getLayoutManager();
        if (mgr != null)
        {
          GridLayoutManager layoutManager = (GridLayoutManager) mgr;
          {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // Caps the rebind at 151 positions, from first to first + 150.
            last = Math.min(last, first + 150);
            for (int i=first; i<=last; ++i) {
              CrosswordViewHolder holder = (CrosswordViewHolder)
                  crosswordList.findViewHolderForAdapterPosition(i);
              if (holder!=null) {
                // Only holders on screen are rebound here; others get fresh data when the adapter
                // next binds them.
                holder.bind(crosswordAdapter.getItem(i));
              }
            }
          }
        }
        // Back to the top of the list
        RecyclerView list = crosswordList;
        list.stopScroll();
        // Scrolls back by the current offset plus padding; with an offset of 300 and padding 16 it
        // scrolls by -316.
        list.scrollBy(0, 0 - list.getPaddingTop() - list.computeVerticalScrollOffset());
      }
      else
      {
        // Each recorded position inside the adapter's range is touched in the adapter's cache and,
        // if on screen, rebound, so the level just played shows its new state.
        for (int i=0; i < PageSettings.pendingCount; ++i)
        {
          int pos = PageSettings.pendingPositions[i];
          if (pos < crosswordAdapter.itemCount)
          {
            crosswordAdapter.cache.touch(pos);
            {
              CrosswordViewHolder holder = (CrosswordViewHolder)
                  crosswordList.findViewHolderForAdapterPosition(pos);
              if (holder!=null) {
                holder.bind(crosswordAdapter.getItem(pos));
              }
            }
          }
        }
      }
    }
    // Cleared whichever branch ran, so the next resume starts with no pending positions.
    PageSettings.pendingCount = 0;
    PageSettings.restoreFlag = false;
    {
      boolean showFlagState = false;
      // Before setupViews has run no consent check happens here; a stale visit ignores the
      // scheduled time, otherwise the check waits for nextDialogTime.
      if (initialized) {
        long now = PageSettings.now();
        showFlagState = ((now - PageSettings.lastVisit) > 600);
        PageSettings.lastVisit = now;
        if (showFlagState) showDialogIfDue(true);
      }
      if (!showFlagState && initialized) showDialogIfDue(false);
    }
    {
      ConsentState consentState = ConsentState.instance;
      if (consentState != null) consentState.attach(this);
    }
    {
      // Created on first use with every field zero, so state 0 skips the block below until other
      // code sets a state.
      if (PromoCounter.instance == null) {
        PromoCounter created = new PromoCounter();
        created.state = 0;
        created.remaining = 0;
        created.countdown = 0;
        created.lastShown = 0L;
        PromoCounter.instance = created;
      }
      PromoCounter promo = PromoCounter.instance;
      // A nonzero state has a budget: remaining drops on every resume and, once below zero, the
      // counter goes back to state 0 with remaining 100 and countdown 5.
      if (promo.state != 0) {
        if (--promo.remaining < 0) {
          promo.state = 0;
          promo.remaining = 100;
          promo.countdown = 5;
        } else {
          long now = ConsentTextUtils.nowSeconds();
          // Make sure time has not shifted
          if (now < promo.lastShown) promo.lastShown = 0;
          // Check that at least a minute has passed since the last request
          if ((now - promo.lastShown) >= 60 && AdController.getInstance(this).canShow()) {
            // Each request that passes the minute and canShow checks costs one countdown step;
            // starting from 5, five requests go out and the sixth attempt resets the counter.
            if (--promo.countdown < 0) {
              promo.state = 0;
              promo.remaining = 100;
              promo.countdown = 5;
            } else {
              promo.lastShown = now;
              int state = promo.state;
              String format = PromoCounter.urlFormat;
              // States 1 to 4 select the two format arguments; any other nonzero state uses the
              // arguments of state 2.
              AdDisplay.show(this, (state==1?
                String.format(Locale.ENGLISH, format, "Y", ""):
                state==2?
                String.format(Locale.ENGLISH, format, "N", ""):
                state==3?
                String.format(Locale.ENGLISH, format, "Y", "12"):
                state==4?
                String.format(Locale.ENGLISH, format, "N", "12"):
                String.format(Locale.ENGLISH, format, "N", "")),
                promo);
            }
          }
        }
      }
    }
    {
      // Follows the same budget, minute spacing and countdown rules as the promotion counter, with
      // one of two fixed request strings chosen by whether state is 1.
      AdCounter adCounter = AdCounter.getInstance();
      if (adCounter.state != 0) {
        if (--adCounter.remaining < 0) {
           adCounter.state = 0;
           adCounter.remaining = 100;
           adCounter.countdown = 5;
        } else {
          long now = ConsentTextUtils.nowSeconds();
          // Make sure time has not shifted
          if (now < adCounter.lastShown) adCounter.lastShown = 0;
          // Check that at least a minute has passed since the last request
          if ((now - adCounter.lastShown) >= 60 && AdController.getInstance(this).canShow()) {
            if (--adCounter.countdown < 0) {
               adCounter.state = 0;
               adCounter.remaining = 100;
               adCounter.countdown = 5;
            } else {
              adCounter.lastShown = now;
              AdDisplay.show(this, (adCounter.state==1?
                  "http://crosswords.example/android_games/api.php?CAD_IT_Y=1":
                  "http://crosswords.example/android_games/api.php?CAD_IT_N=1"
                  ), adCounter);
            }
          }
        }
      }
    }
    fetchRemoteConfig();
  }

  public final PageOwner consentOwner
    = new PageOwner(10, this);

  /**
   * Starts a fetch on odd calls only: the counter goes 1, 2, 3, so the first and third calls fetch
   * and the second does nothing. The fetch uses the stored minimum fetch interval, passes through
   * TaskContinuation on DirectExecutor and then ActivateContinuation, and ConfigCompleteListener
   * gets the outcome.
   */
  public final void fetchRemoteConfig()
  {
    // Parity keeps alternating through int overflow, since MAX_VALUE is odd and MIN_VALUE is even.
    if((++fetchCounter & 1) == 1 /* 1 out of 2 times */)
    {
      if(RemoteConfigHolder.instance == null) {
        RemoteConfigHolder.instance = new RemoteConfigHolder(this);
      }
      RemoteConfigHolder holder = RemoteConfigHolder.instance;
      FirebaseRemoteConfig remoteConfig = holder.remoteConfig;
      ConfigFetchHandler fetchHandler = remoteConfig.f;
      long interval = fetchHandler.g.a.getLong("minimum_fetch_interval_in_seconds", ConfigFetchHandler.i);
      // The headers are copied, so adding the fetch type leaves the handler's own map unchanged.
      HashMap headers = new HashMap<>(fetchHandler.h);
      headers.put("X-Firebase-RC-Fetch-Type", "BASE/1");
      Task fetchTask = fetchHandler.e.b().continueWithTask(fetchHandler.c, new FetchContinuation(fetchHandler, interval, headers));
      TaskContinuation continuation = new TaskContinuation(19);
      fetchTask.onSuccessTask(DirectExecutor.INSTANCE, continuation)
          .onSuccessTask(remoteConfig.b, new ActivateContinuation(remoteConfig))
          .addOnCompleteListener(new ConfigCompleteListener(holder, 1));
    }
  }

  /**
   * Picks whether and at which level to show the consent dialog. With useTimeout true the
   * scheduled time is ignored; with false a scheduled time must exist and have been reached.
   */
  public final void showDialogIfDue(boolean useTimeout)
  {
    ConsentState consentState = ConsentState.instance;
    if (consentState == null) return;
    // For consent state 2 the bits above the low four hold a day number; if today is more than 14
    // days before it or more than 360 days after it, consent is reset and a dialog is scheduled
    // 259200 seconds (three days) ahead, so day 19000 expires on day 19361.
    if ((consentState.consentFlags & 0x0f) == 2) {
      int now_day = (int) (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
      int last_day = (consentState.consentFlags >>> 4);
      if (now_day < (last_day-14) || (last_day+360) < now_day) {
        consentState.setConsent(1, 0);
        consentState.nextDialogTime = -1L;
        if (consentState.nextDialogTime < 0) consentState.setNextDialogTime(ConsentTextUtils.nowSeconds() + 3*24*3600);
      }
    }
    int level = 0;
    // Location state 2 keeps level at 0, so no dialog. Otherwise consent state 0 gives level 1, and
    // consent 1 with location state 1 gives level 2.
    if ((consentState.locationFlags & 0x0f) != 2) {
      if ((consentState.locationFlags & 0x0f) == 1
          && (consentState.consentFlags & 0x0f) != 2
          && consentState.nextDialogTime < 0) {
        // With location state 1 and consent not yet 2, a first dialog time three days ahead is set
        // when none is scheduled.
        consentState.setNextDialogTime(ConsentTextUtils.nowSeconds() + 3*24*3600);
      }
      if ((consentState.consentFlags & 0x0f) == 0) level = 1;
      else if ((consentState.consentFlags & 0x0f) == 1
          && (consentState.locationFlags & 0x0f) == 1) level = 2;
    }
    if (!useTimeout) {
      // A negative time means none is scheduled, so without the stale-visit override nothing is
      // shown.
      if (consentState.nextDialogTime < 0) return;
      long now = ConsentTextUtils.nowSeconds();
      // If the next dialog is more than three days away, reset it
      if (consentState.nextDialogTime > (now + 3*24*3600)) consentState.setNextDialogTime(-1);
      // If dialog time has not been reached, skip dialog
      if (now < consentState.nextDialogTime) return;
    }
    // Levels 1 and 2 open ConsentDialog in the global container, with the shared back callback and
    // consentOwner.
    if (level != 0) {
      ConstraintLayout layout = (ConstraintLayout)
          findViewById(R.id.start_page_global_container);
      ConsentDialog.show(
          this, backPressCallback, consentOwner, layout, level, null);
    }
  }

  // Restore the position of the crossword list
  public final void restoreScrollPosition()
  {
    // -13331 marks a value that was not read; the grid scrolls only when both LLI and LLT were
    // found.
    if (crosswordList != null && scrollStore != null)
    {
      int crossPos = -13331;
      {
        String vals = ((FontLoader) scrollStore.store).get("LLI");
        if (vals == null)
        {
          // With no LLI key, an older float offset is turned into a crossword index, saved under
          // LLI with offset 0, and the old key is not read again once LLI exists.
          vals = ((FontLoader) scrollStore.store).get("SCROLL_POSITION_v1");
          // Use old position
          if (vals != null)
          {
            float pTop  = Float.parseFloat(vals);
            int cWidth = PageSettings.columnCount;
            // Estimate first visible crossword row from the old offset and the screen width
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            // With a width of 360 dp and 3 columns the divisor is 360 * 1.2 / (0.4 + 3.6) = 108,
            // so an old offset of 500 gives ceil(4.63) = 5.
            int firstVisibleCrosswordIndex = (int) Math.ceil(pTop
                / ((int) (metrics.widthPixels / metrics.density) * 1.2F / ((cWidth - 1) * 0.2F + (cWidth + 0.6F))));
            // Try to scroll
            {
              LevelData levelData = LevelSettings.instance;
              // Must run before the level count is read below.
              levelData.ensureLoaded();
              int lCount = ((int[]) ((LevelData) levelData.content).content).length;
              int lastCrossword = PageSettings.columnCount*firstVisibleCrosswordIndex;
              // The estimate, columns times rows, is capped at lCount - 2, then levels from six
              // above it down to twelve below are scanned for one with a nonzero state. With
              // estimate 15 the scan starts at 21; if level 21 has a state, 15 is kept, and if
              // levels 4 to 21 all have state 0 the scan stops at 3 and 3 is used.
              lastCrossword = Math.min(lastCrossword, lCount - 2);
              // (search for a crossword to scroll to that exists)
              int lastCrosswordFinal = Math.min(lastCrossword+6, (lCount - 2));
              int lastCrosswordStop = Math.max(0, lastCrossword-12);
              while (lastCrosswordFinal > lastCrosswordStop
                && ((LevelStates) ((FontLoader) scrollStore.store).source).get(lastCrosswordFinal) == 0)
                --lastCrosswordFinal;
              if (lastCrosswordFinal < lastCrossword) lastCrossword = lastCrosswordFinal;
              // Set scroll position
              crossPos = lastCrossword;
              String val = Integer.toString(crossPos);
              ((TreeMap) ((FontLoader) scrollStore.store).content).put("LLI", val);
              ((ThreadPoolExecutor) scrollStore.executor).execute(new BackgroundTask(scrollStore, "LLI", val, 2));
              // Offset to zero
              int cross_offset = 0;
              val = Integer.toString(cross_offset);
              ((TreeMap) ((FontLoader) scrollStore.store).content).put("LLT", val);
              ((ThreadPoolExecutor) scrollStore.executor).execute(new BackgroundTask(scrollStore, "LLT", val, 2));
            }
          }
        }
        else
        {
          // A stored value that is not an integer makes parseInt throw, and the exception leaves
          // this method.
          crossPos = Integer.parseInt(vals);
        }
      }
      int crossOfs = -13331;
      {
        String vals = ((FontLoader) scrollStore.store).get("LLT");
        if (vals != null)
        {
          crossOfs = Integer.parseInt(vals);
        }
      }
      /* Restore scroll to value */
      if (crossPos!=-13331 && crossOfs!=-13331)
      {
        ((GridLayoutManager)crosswordList.getLayoutManager()).scrollToPositionWithOffset(crossPos, crossOfs);
      }
    }
  }

  public final StartPage self = this;
  public StartPage activeStartPage = null;
  public LetterCellsState scrollStore = null;
  /**
   * Null until setupViews, which is why onPause, onResume and restoreScrollPosition test it first.
   */
  public RecyclerView crosswordList = null;
  public CrosswordAdapter crosswordAdapter = null;
  public ThumbDecoration thumbDecoration = null;
  /**
   * False until setupViews finishes; onResume skips its consent checks while false.
   */
  public boolean initialized = false;
  /**
   * Counts calls to fetchRemoteConfig; its parity decides whether a fetch runs.
   */
  public int fetchCounter = 0;

  public androidx.drawerlayout.widget.DrawerLayout drawerLayout = null;
  /**
   * Built by the first OnMenuClick and reused afterwards.
   */
  public android.widget.PopupWindow menuPopup = null;

  /**
   * Inflates the popup menu on first use, gives its buttons the shared listener and the loaded
   * typeface, and shows it below the tapped view on every call.
   */
  public void OnMenuClick(View v) {
    if (menuPopup == null) {
      // This locates the popup window in the resource XML
      LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      View layout = inflater.inflate(R.layout.menu_layout, null);
      final Typeface typeface = FontLoader.getInstance(this).typeface;
      for (int i=0; i<5; ++i) {
        final Button btn = (Button)layout.findViewById(menuButtonIds[i]);
        if (btn!=null) {
          btn.setOnClickListener(menuItemListener);
          btn.setTypeface(typeface);
        }
      }

      // Focusable with a transparent background, so the popup takes key input and draws only its
      // own layout.
      menuPopup = new android.widget.PopupWindow(
          layout, // view
          ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT,
          true // focusable
      );

      // set a transparent background drawable
      menuPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
    menuPopup.showAsDropDown(v);
  }

  /**
   * The low two bits of the stored value give the level's state, so a stored 6 gives state 2.
   * Index -1 skips the open checks: its progress is reset when its state is 1, then it starts.
   */
  public final void onLevelSelected(int idx) {
    if (scrollStore == null) return;
    final int cVal = ((LevelStates) ((FontLoader) scrollStore.store).source).get(idx);
    final int cValState = cVal & 3;
    if (idx == -1) {
      if (cValState==1) scrollStore.resetProgress();
      startLevel(-1);
      return;
    }

    // The level can be opened if it is in the first row, has a state, or all levels are shown
    boolean canOpen = (idx<PageSettings.columnCount
        || (LevelSettings.forceShow || cVal!=0)
        || cValState==2
        || cValState==1);

    if (canOpen) {
      if (cValState != 1) {
        startLevel(idx);
        return;
      }
      // A solved crossword shows a dialog first
      final FragmentManager fm = getSupportFragmentManager();
      // Showing a dialog after state is saved would throw, so in that case the tap does nothing.
      if (!fm.isStateSaved()) {
        ResetPuzzleDialog dialog = new ResetPuzzleDialog();
        dialog.level = idx;
        dialog.storage = scrollStore;
        dialog.show(fm, "CrosswordSolved");
      }
    }
  }

  /**
   * Records idx so onResume can refresh that cell; pendingPositions takes ten entries, and further
   * starts before the next resume are not recorded. CLEAR_TOP with SINGLE_TOP reuses a crossword
   * activity already on top, which then receives the level extra through onNewIntent.
   */
  public final void startLevel(int idx) {
    if (PageSettings.pendingCount < 10) {
      PageSettings.pendingPositions[PageSettings.pendingCount] = idx;
      ++PageSettings.pendingCount;
    }
    Intent intent = new Intent(this, CrosswordPage.class);
    intent.putExtra("solmevel.levelToStart", idx);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
  }

  /**
   * The three shared listeners differ only in their number: 0 for the menu button, 1 for popup
   * buttons and 2 for drawer labels.
   */
  public final StartPageClickListener menuOpenListener = new StartPageClickListener(
      this, 0);
  public final StartPageClickListener menuItemListener = new StartPageClickListener(
      this, 1);
  public final StartPageClickListener drawerItemListener = new StartPageClickListener(
      this, 2);

  /**
   * Registered in onCreate and also handed to ConsentDialog.show, so both use the same back
   * handling.
   */
  public final ConsentBackCallback backPressCallback
      = new ConsentBackCallback(1, this);
}
