/*
 * Runs one crossword level on screen. onCreate hands the page and its GlobalApp to a SplashHelper,
 * and the SplashClient methods getLayoutId and setupViews supply the layout and build a
 * CrosswordGame for the level named in the intent. setupViews also links the game both ways to the
 * crossword, keyboard and question views, picks a starting question and may show an ad. Button
 * handlers then route into the game. game.state 2 marks the hint window, whose actions open a
 * letter, remove letters or show the answer. pageState and game.state 3 track the question list
 * fragment, and gameEndDialog holds the level-end fragment until it is closed. Ad and prompt
 * timing is kept in LetterCellsState under short keys as decimal strings, with times in seconds.
 */
package com.solmevel.crossword_it;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.crossword.ui.FontLoader;
import storage.LetterCellsState;
import ui.ScreenDimens;

import com.solmevel.crossword_it.Layouts.HelpWindowLayout;
import com.solmevel.crossword_it.Layouts.V3CrosswordPageLayout;
import com.solmevel.crossword_it.Views.CrosswordView;
import com.solmevel.crossword_it.Views.HelpWindowCellsView;
import com.solmevel.crossword_it.Views.InputButtonsViewV3;
import com.solmevel.crossword_it.Views.QuestionView;

import java.util.Arrays;

import catalog.AppCatalog;
import checks.InvalidAppHandler;
import app.crossword.ui.AdManager;
import common.SymbolsContainer;
import display.HandFadeListener;
import engine.CrosswordGame;
import helpers.Wrapper;
import model.Grid;
import model.WordRange;
import app.crossword.ui2.EndLevelFragment;
import app.crossword.ui2.QuestionListFragment;
import painting.QuestionListPainter;
import startup.SplashClient;
import startup.SplashExitListener;
import startup.SplashHelper;
import mcp.consent.ui.ConsentState;
import tools.AppUtils;

public class CrosswordPage extends AppCompatActivity implements SplashClient {

	/**
	 * Built with the full-page container id; onCreate hands it to the splash exit listener on
	 * Android 12 and later and then starts it.
	 */
	public final SplashHelper splashScreenHelper =
		new SplashHelper(R.id.cp_full_page, 2, 3);

	/**
	 * Created without a Looper argument, so it posts to the thread that constructs the activity;
	 * CrosswordGame receives it.
	 */
	public final Handler handler = new Handler();

	/**
	 * Null until setupViews runs, and reset to null by NewRandomCrossword; every handler below
	 * checks it before use.
	 */
	public CrosswordGame game = null;
	/**
	 * True when the intent asks for level -1; it is also passed on to the level-end fragment as
	 * skipPromo.
	 */
	public boolean isRandomLevel = false;

	// User interface.
	public EndLevelFragment gameEndDialog = null;
	/**
	 * 1 means the question list is not shown, 2 means it has been added; closeQuestionList and
	 * OpenQuestionList each act only from the other value.
	 */
	public int pageState = 1;
	/**
	 * Created on the first OpenQuestionList call and reused, with its painter, for later openings.
	 */
	public QuestionListFragment questionListFragment = null;

	@Override
	public final int getLayoutId() {
		return R.layout.v3_crossword_page;
	}
	@Override
	public final void setupViews() {
		// A missing extra starts level 0; -1 selects a random level, which keeps the regenerate
		// button, while any other level hides it.
		int levelToStart = 0;
		final Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			levelToStart = extras.getInt("solmevel.levelToStart");
		}
		if (levelToStart == -1) {
			isRandomLevel = true;
			final V3CrosswordPageLayout mainLayout =
				(V3CrosswordPageLayout) findViewById(R.id.crossword_page_container);
			mainLayout.randomLevel = true;
		}
		else {
			isRandomLevel = false;
			findViewById(R.id.cp_regen_button).setVisibility(View.INVISIBLE);
		}

		final LetterCellsState pStorage = LetterCellsState.getInstance(this);

		game = new CrosswordGame(this, levelToStart, pStorage, handler);

		// The view and the game point at each other, and the view gets the grid's maps plus one
		// empty RectF per word range.
		CrosswordView crossword = (CrosswordView) findViewById(R.id.cp_crossword);
		crossword.game = game;
		game.crosswordView = crossword;
		final Grid grid = game.grid;
		crossword.cellMap = grid.cellMap;
		crossword.wordMap = grid.wordMap;
		crossword.wordRects = new RectF[grid.ranges.length];
		for (int idx = 0; idx < crossword.wordRects.length; idx++) {
			crossword.wordRects[idx] = new RectF();
		}
		// The view may have been measured before it had a game.
		crossword.requestLayout();

		InputButtonsViewV3 keyboard = (InputButtonsViewV3) findViewById(R.id.cp_input_buttons);
		keyboard.game = game;
		game.inputButtons = keyboard;

		// The game keeps these views so it can update the question text and the hint, list and
		// regenerate controls itself.
		QuestionView qView = findViewById(R.id.cp_question);
		game.questionView = qView;
		game.helpWindow = new Wrapper(this);
		game.useHintButton = findViewById(R.id.cp_use_hint);
		game.openListButton = findViewById(R.id.cp_open_list);
		game.listTitle = findViewById(R.id.cp_list_title);
		game.regenButton = findViewById(R.id.cp_regen_button);

		findViewById(R.id.cp_use_hint).setOnClickListener((@NonNull View v) -> OnUseHint(v));

		findViewById(R.id.cp_help_open_letters).setOnClickListener(
			(@NonNull View v) -> OnRequestOpenLetter(v));
		findViewById(R.id.cp_help_rem_letters).setOnClickListener(
			(@NonNull View v) -> OnRequestRemoveLetters(v));
		findViewById(R.id.cp_help_show_answer).setOnClickListener(
			(@NonNull View v) -> OnRequestShowAnswer(v));


		// The hint button and the contact link use the title font, and the link is also
		// underlined; the help window texts use the regular font.
		final FontLoader fonts = FontLoader.getInstance(this);
		final Typeface font = fonts.typeface;
		final Typeface fontTitle = fonts.titleTypeface;

		@NonNull TextView tw = findViewById(R.id.cp_use_hint);
		tw.setTypeface(fontTitle);

		tw = findViewById(R.id.cp_contact_us);
		tw.setTypeface(fontTitle);
		tw.setPaintFlags(tw.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		tw = findViewById(R.id.cp_help_question);
		tw.setTypeface(font);
		tw = findViewById(R.id.cp_help_already_done);
		tw.setTypeface(font);
		tw = findViewById(R.id.cp_help_open_letters);
		tw.setTypeface(font);
		tw = findViewById(R.id.cp_help_rem_letters);
		tw.setTypeface(font);
		tw = findViewById(R.id.cp_help_show_answer);
		tw.setTypeface(font);

		// Either arrow may be absent from the layout. When the finger lifts, the view's animation
		// is cleared, and the game's answer decides whether the touch is consumed.
		@Nullable final View arrowBack = findViewById(R.id.cp_to_prev_ques);
		if (arrowBack != null) {
			arrowBack.setOnTouchListener(
				(@NonNull View v, @NonNull MotionEvent e) -> {
					if (game == null || v == null) { return false; }

					if (e.getAction() == MotionEvent.ACTION_UP) {
						v.clearAnimation();
					}
					return game.onToPreviousQuestion(e);
				}
			);
		}

		@Nullable final View arrowNext = findViewById(R.id.cp_to_next_ques);
		if (arrowNext != null) {
			arrowNext.setOnTouchListener(
				(@NonNull View v, @NonNull MotionEvent e) -> {
					if (game == null || v == null) { return false; }

					if (e.getAction() == MotionEvent.ACTION_UP) {
						v.clearAnimation();
					}
					return game.onToNextQuestion(e);
				}
			);
		}

		// Find cell to start with.
		final Grid tmpGrid = game.grid;
		// The questions are walked in grid.order, skipping solved ones (bit set in solvedMask).
		// The first question with no opened cell wins; if there is none, the first with some
		// opened cells is taken. For example, with order [2,0,1], question 2 solved, question 0
		// with one opened letter and question 1 empty, the start is 1.
		int firstUnclosed = -1;
		int firstUnfilledCell = -1;
		for (int idx = 0; idx < tmpGrid.answers.length; idx++) {
			final int cellIdx = tmpGrid.order[idx];

			if ((game.solvedMask & (1 << cellIdx)) != 0) {
				continue;
			}

			final WordRange range = tmpGrid.ranges[cellIdx];
			if (range.openedCount() == 0) {
				if (firstUnclosed == -1) {
					firstUnclosed = cellIdx;
				}
			}
			else if (firstUnfilledCell == -1) {
				firstUnfilledCell = cellIdx;
			}
		}
		int cellToStart = 0;
		if (firstUnclosed >= 0) {
			cellToStart = firstUnclosed;
		}
		else if (firstUnfilledCell >= 0) {
			cellToStart = firstUnfilledCell;
		}
		else {
			// Only reached when every question is solved, so any one may be shown.
			cellToStart = tmpGrid.random.nextInt(tmpGrid.answers.length);
		}
		game.selectQuestion(cellToStart, false);

		final AdManager ads = AdManager.instance;
		// The ad manager may not exist yet; attach only when it does.
		if (ads != null) {
			ads.attach(this);
		}

		// Requests.
		final LetterCellsState storage = LetterCellsState.getInstance(this);
		// "cGOC" counts page setups. An ad is tried once this count exceeds "cNGA" (default 4) and
		// the current time is past both "cNAT" and "cNGAT" (defaults are launch time plus 420 and
		// 480 s). For example, count 5, limit 4, cNAT 900, cNGAT 1000 and now 1100 give overLimit
		// 1 and sinceAd 100, so an ad is tried.
		final int gamesOpened = storage.getInt("cGOC", 0) + 1;
		storage.setString("cGOC", Integer.toString(gamesOpened));
		final LetterCellsState requestStorage = storage;
		final long now = AppUtils.nowSeconds();
		final int overLimit = gamesOpened - requestStorage.getInt("cNGA", 4);
		final String nextAdTime = ((FontLoader) requestStorage.store).get("cNAT");
		final long adTime = nextAdTime == null ? AppUtils.launchTime + 420 : Long.parseLong(nextAdTime);
		final String nextGameAdTime = ((FontLoader) requestStorage.store).get("cNGAT");
		final long sinceAd = now - Math.max(adTime,
			nextGameAdTime == null ? AppUtils.launchTime + 480 : Long.parseLong(nextGameAdTime));
		// Show an ad once enough games were opened and the waiting time has passed.
		if (overLimit > 0 && sinceAd > 0L && AdManager.tryShowAd(this)) {
			// Only after an ad is actually shown: both wait times are pushed forward, and the
			// limit becomes count plus 2, so the next ad needs two more openings.
			final long current = AppUtils.nowSeconds();
			final int nextLimit = requestStorage.getInt("cGOC", 0) + 2;
			requestStorage.setString("cNGAT", Long.toString(480 + current));
			requestStorage.setString("cNAT", Long.toString(current + 420));
			requestStorage.setString("cNGA", Integer.toString(nextLimit));
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		final SplashHelper helper = splashScreenHelper;
		// Registered before super.onCreate so that the splash exit animation is routed to the
		// helper.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			getSplashScreen().setOnExitAnimationListener(new SplashExitListener(this, helper));
		}
		super.onCreate(savedInstanceState);

		// Turn on active displaying of the phone.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		GlobalApp appState = null;
		// Any other Application class fails the cast; the invalid-app handler then takes over and
		// the splash helper is never started.
		try { appState = (GlobalApp) this.getApplication(); }
		catch (ClassCastException ignored) { }
		if (appState == null) {
			InvalidAppHandler.handle(this);
			return;
		}
		helper.start(this, appState);
	}
	@Override
	public final AppCompatActivity getActivity() {
		return this;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that an open hint window or question list closes before the
		// page itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onResume() {
		super.onResume();

		AppUtils.updateState();

		ConsentState.refresh();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Trimmed keys and the like are kept when the page is left.
		if (game != null) {
			game.save();
		}

		AppUtils.updateState();
	}

	public final void closeQuestionList() {
		// Does nothing unless the list was added by OpenQuestionList.
		if (questionListFragment == null || pageState != 2) {
			return;
		}

		pageState = 1;

		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.remove(questionListFragment);
		// Allowing state loss lets the list be removed even after the activity state was saved,
		// for example during NewRandomCrossword.
		ft.commitAllowingStateLoss();
	}

	public void GoBack(@Nullable View v) {
		if (game != null) {
			// State 2 (hint window) and state 3 (question list) are closed in place; only the
			// plain board falls through to the default back behaviour.
			if (game.state == 2) {
				game.hideHelp();
			}
			else if (game.state == 3) {
				game.state = 1;
				game.updateViews();
				game.page.closeQuestionList();
			}
			else {
				onBackPressed();
			}
		}
		else {
			onBackPressed();
		}
	}

	public void OpenQuestionList(@Nullable View v) {
		if (game == null || pageState != 1) {
			return;
		}

		// The game switches to list mode before the fragment is added, so the controls update at
		// once.
		game.state = 3;
		game.updateControls(true);

		if (questionListFragment == null) {
			questionListFragment = new QuestionListFragment();
			questionListFragment.game = game;

			// The painter is built once: the border is 2 dp wide, computed from density, and the
			// cell, selection and font colours come from theme attributes.
			QuestionListPainter painting = new QuestionListPainter();
			painting.fontColor = 0;
			painting.rowClickListener = new g.QuestionRowClickListener(4, painting);
			painting.game = game;
			painting.questionCount = game.grid.questions.length;

			final Paint selectedPaint = new Paint();
			painting.selectedPaint = selectedPaint;
			selectedPaint.setStyle(Paint.Style.FILL);
			final Paint cellPaint = new Paint();
			painting.cellPaint = cellPaint;
			cellPaint.setStyle(Paint.Style.FILL);
			final Paint borderPaint = new Paint();
			painting.borderPaint = borderPaint;
			borderPaint.setColor(Color.BLACK);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(ScreenDimens.getInstance(this).density * 2.0F);
			borderPaint.setStrokeCap(Paint.Cap.ROUND);

			final Resources.Theme theme = getTheme();
			// One TypedValue is reused, so each resolved colour is read before the next
			// resolveAttribute call overwrites value.data.
			final TypedValue value = new TypedValue();
			theme.resolveAttribute(R.attr.cwQuestionListWhiteCell, value, true);
			cellPaint.setColor(value.data);
			theme.resolveAttribute(R.attr.cwQuestionListSelectedWordBlue, value, true);
			selectedPaint.setColor(value.data);
			theme.resolveAttribute(R.attr.cwQuestionListFontColor, value, true);
			painting.fontColor = value.data;
			QuestionListPainter.fonts = FontLoader.getInstance(this);

			questionListFragment.painter = painting;
		}
		// The painter's tracker is reset each time the list opens.
		questionListFragment.painter.tracker.reset();

		pageState = 2;
		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.cp_full_page, questionListFragment, null);
		ft.commitAllowingStateLoss();
	}

	/** Called by the game when the last word is solved: the level-end screen fades in over the page. */
	public void gameEnd(float score) {
		// A second call while the dialog exists, or while the activity is finishing, is ignored.
		if (gameEndDialog != null || isFinishing()) {
			return;
		}
		final EndLevelFragment dlg = new EndLevelFragment();
		dlg.levelScore = score;
		// A random level offers a new crossword instead of the rate prompt.
		dlg.skipPromo = isRandomLevel;
		gameEndDialog = dlg;

		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0);
		ft.add(R.id.cp_full_page, dlg, null);
		ft.commitAllowingStateLoss();
	}

	public void CloseGameEndWindow(@Nullable View v) {
		// The field is cleared before removal so that gameEnd can add a new dialog later.
		if (gameEndDialog != null) {
			final EndLevelFragment dlg = gameEndDialog;
			gameEndDialog = null;

			final FragmentManager fm = getSupportFragmentManager();
			final FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0);
			ft.remove(dlg);
			ft.commitAllowingStateLoss();
		}
	}

	public void GameEndImageClick(@Nullable View v) {
		EndLevelFragment dlg = gameEndDialog;
		if (dlg == null) { return; }

		final int screenType = dlg.screenType;
		// Screen type 3 opens the store page for the first catalog package, and type 2 opens this
		// app's own package. Both push "cNAT" 420 s ahead, which delays the next ad, and flag the
		// dialog to close itself; type 2 also stores "Y" under "cRD". Other types do nothing.
		if (screenType == 3) {
			LetterCellsState.getInstance(this)
				.setString("cNAT", Long.toString(AppUtils.nowSeconds() + 420));
			gameEndDialog.hasToCloseItself = true;

			AppUtils.openMarketPage(this, AppCatalog.packages[0]);
		}
		else if (screenType == 2) {
			LetterCellsState storage = LetterCellsState.getInstance(this);
			storage.setString("cRD", "Y");
			storage.setString("cNAT", Long.toString(AppUtils.nowSeconds() + 420));
			gameEndDialog.hasToCloseItself = true;

			AppUtils.openMarketPage(this, "com.solmevel.crossword_it");
		}
	}

	public void OnClickGameEndBottomText(@Nullable View v) {
		EndLevelFragment dlg = gameEndDialog;
		if (dlg == null) { return; }

		final int screenType = dlg.screenType;
		// Types 1 and 3 open the contact action, and type 2 returns to the main page.
		if (screenType == 3) {
			OnContactUs(null);
		}
		else if (screenType == 1) { OnContactUs(null); }
		else if (screenType == 2) { AppUtils.openMainPage(this); }
	}

	public void OnClickOnEndScreenButton(@Nullable View v) {
		EndLevelFragment dlg = gameEndDialog;
		if (dlg == null) { return; }

		final int screenType = dlg.screenType;
		// Types 1 and 3 return to the main page; type 2 does the same store steps as the type 2
		// image click.
		if (screenType == 3) { AppUtils.openMainPage(this); }
		else if (screenType == 1) { AppUtils.openMainPage(this); }
		else if (screenType == 2) {
			LetterCellsState storage = LetterCellsState.getInstance(this);
			storage.setString("cRD", "Y");
			storage.setString("cNAT", Long.toString(AppUtils.nowSeconds() + 420));
			gameEndDialog.hasToCloseItself = true;

			AppUtils.openMarketPage(this, "com.solmevel.crossword_it");
		}
	}

	public void NewRandomCrossword(@Nullable View v) {
		LetterCellsState storage = LetterCellsState.getInstance(this);
		// The random level is reset before recreate(), so the new page's setupViews makes a new grid.
		storage.resetProgress();
		// The old game must not save its grid again when the page pauses.
		game = null;

		// closeQuestionList only removes the list if it is shown, so calling both here is harmless
		// when neither is open.
		CloseGameEndWindow(v);
		closeQuestionList();

		recreate();
	}

	public void OnRequestOpenLetter(@Nullable View v) {
		if (game == null) { return; }

		final Grid grid = game.grid;

		// The help window is hidden first, so it closes even when nothing else happens.
		game.hideHelp();

		if ((game.solvedMask & (1 << game.selectedQuestion)) != 0) {
			return;
		}

		final WordRange[] answers = grid.ranges;
		final char[][] solution = grid.answers;
		final WordRange answ = answers[game.selectedQuestion];
		final int selectedCell = ((HelpWindowLayout) game.helpWindow.content)
			.cellsView.selectedIndex;

		// A word is a single row or column, so the selected offset is added only along the axis
		// whose start and end differ. For example, a word from (3,2) to (3,6) with selectedCell 2
		// gives the cell (3,4).
		int selectedCellRow = answ.startRow;
		int selectedCellCol = answ.startCol;
		if (selectedCellRow != answ.endRow) { selectedCellRow += selectedCell; }
		if (selectedCellCol != answ.endCol) { selectedCellCol += selectedCell; }

		int emptyCells = 0;
		for (int r = answ.startRow; r <= answ.endRow; r++) {
			for (int c = answ.startCol; c <= answ.endCol; c++) {
				if (game.cells[r][c] == '\0') {
					emptyCells++;
				}
			}
		}
		// With no empty cell nothing is revealed. With exactly one left, the whole answer is
		// shown, so the final letter goes through the solve path.
		if (emptyCells == 0) { return; }
		if (emptyCells == 1) {
			game.showAnswer();
			return;
		}

		final int qIdx = game.selectedQuestion;
		game.hintsUsed[qIdx]++;
		game.setCell(selectedCellRow, selectedCellCol, solution[qIdx][selectedCell]);
		game.crosswordView.invalidate();

		// Keyboard slot k gets answer letter k when bit k of the open-letters mask is set.
		// symbols.count ends as the number of letters not yet open: for a 5-letter word with mask
		// 0b00101, letters 0 and 2 are shown and the count is 3.
		final int showButtonFlags = game.getOpenLettersMask();
		final char[] innerLetters = solution[game.selectedQuestion];

		final InputButtonsViewV3 buttons = game.inputButtons;
		buttons.reset();
		for (int k = 0; k < innerLetters.length; k++) {
			if ((showButtonFlags & (1 << k)) != 0) {
				buttons.setLetter(innerLetters[k], k);
			}
		}

		final SymbolsContainer symbols = buttons.symbols;
		symbols.count = innerLetters.length;
		Arrays.fill(symbols.letters, '\0');
		for (int k = 0; k < innerLetters.length; k++) {
			if ((showButtonFlags & (1 << k)) != 0) {
				symbols.letters[k] = innerLetters[k];
				symbols.count--;
			}
		}
		buttons.invalidate();
	}

	public void OnRequestRemoveLetters(@Nullable View v) {
		if (game == null) { return; }

		final Grid grid = game.grid;

		game.hideHelp();

		if ((game.solvedMask & (1 << game.selectedQuestion)) != 0) {
			return;
		}

		final char[][] solution = grid.answers;
		final char[][] keyLetters = grid.letters;
		final int qIdx = game.selectedQuestion;

		final int showButtonFlags = game.getOpenLettersMask();
		// Remove all but not open letters.
		// 1. Check available number of letters.
		Arrays.fill(Grid.letterCounts, 0);
		final char[] innerLetters = solution[qIdx];
		for (int k = 0; k < innerLetters.length; k++) {
			if ((showButtonFlags & (1 << k)) != 0) { continue; }
			Grid.letterCounts[innerLetters[k] - 'A']++;
		}
		// 2. Remove all but available letters.
		for (int k = 0; k < keyLetters[qIdx].length; k++) {
			if (keyLetters[qIdx][k] == '@' ||
				keyLetters[qIdx][k] == '\0') {
				continue;
			}

			final int idx = keyLetters[qIdx][k] - 'A';
			if (Grid.letterCounts[idx] > 0) {
				Grid.letterCounts[idx]--;
			}
			else {
				keyLetters[qIdx][k] = '@';
			}
		}

		// The grid's key array was changed in place; the trimmed bit and the save keep that change
		// with the level.
		game.trimmedMask |= 1 << game.selectedQuestion;
		// The trimmed keys are kept with the level's progress, so they stay removed on reopening.
		game.save();
		game.inputButtons.reset();
		game.inputButtons.setLetters(
			keyLetters[game.selectedQuestion]
		);
		game.inputButtons.invalidate();
	}

	public void OnUseHint(@Nullable View v) {
		if (game != null) {
			// For an unsolved question, "cHOC" counts hint requests, even when the window cannot
			// open. An ad is tried once the count exceeds "cNHA" (default 6) and the current time
			// is past both "cNAT" and "cNHAT" (defaults are launch time plus 420 s). After an ad
			// is shown, both times become now plus 420, and the limit becomes count plus 5.
			if ((game.solvedMask & (1 << game.selectedQuestion)) == 0) {
				final LetterCellsState storage = LetterCellsState.getInstance(this);
				final int hintsOpened = storage.getInt("cHOC", 0) + 1;
				storage.setString("cHOC", Integer.toString(hintsOpened));
				final long now = AppUtils.nowSeconds();
				final LetterCellsState requestStorage = storage;
				final int overLimit = hintsOpened - requestStorage.getInt("cNHA", 6);
				final String nextAdTime = ((FontLoader) requestStorage.store).get("cNAT");
				final long adTime = nextAdTime == null ? AppUtils.launchTime + 420 : Long.parseLong(nextAdTime);
				final String nextHintAdTime = ((FontLoader) requestStorage.store).get("cNHAT");
				final long sinceAd = now - Math.max(adTime,
					nextHintAdTime == null ? AppUtils.launchTime + 420 : Long.parseLong(nextHintAdTime));
				// Show an ad once enough hints were opened and the waiting time has passed.
				if (overLimit > 0 && sinceAd > 0L && AdManager.tryShowAd(this)) {
					final long next = AppUtils.nowSeconds() + 420;
					final int nextLimit = requestStorage.getInt("cHOC", 0) + 5;
					requestStorage.setString("cNHAT", Long.toString(next));
					requestStorage.setString("cNAT", Long.toString(next));
					requestStorage.setString("cNHA", Integer.toString(nextLimit));
				}
			}
		}

		// The hint window only opens from the plain board state and marks the game as state 2.
		if (game == null || game.state != 1) { return; }
		game.state = 2;

		final Grid grid = game.grid;
		final int qIdx = game.selectedQuestion;
		final WordRange range = grid.ranges[qIdx];
		final LetterCellsState gameStorage = game.storage;

		HelpWindowLayout hw = (HelpWindowLayout) game.helpWindow.content;
		hw.cellsState = gameStorage;
		hw.questionText.setText(grid.questions[qIdx]);
		final HelpWindowCellsView cells = hw.cellsView;
		cells.puzzle = range;
		cells.cells = game.inputButtons.slots;
		cells.letterRenderer = game.crosswordView.letterRenderer;
		// The word length is the larger span plus one: (3,2) to (3,6) gives 5 cells. The first
		// selectable cell is preselected, and index 0 is used if none is selectable.
		cells.cellCount = Math.max(range.endRow - range.startRow, range.endCol - range.startCol) + 1;
		cells.selectedIndex = 0;
		for (int k = 0; k < cells.cellCount; k++) {
			if (cells.isCellSelectable(k)) {
				cells.selectedIndex = k;
				break;
			}
		}
		// The hand hint is offered until the "cHAND" key has been stored.
		final boolean handShown = ((FontLoader) gameStorage.store).get("cHAND") != null;
		hw.showHand = !handShown;
		hw.handView.setVisibility(!handShown ? View.VISIBLE : View.GONE);
		// Once the window has been laid out, the question text is re-measured at the content width
		// so the new text fits before redrawing.
		if (hw.lastWidth > 0) {
			hw.questionText.measure(
				View.MeasureSpec.makeMeasureSpec(hw.contentWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(hw.lastHeight, View.MeasureSpec.AT_MOST));
			hw.invalidate();
		}

		// A solved question shows only the already-done text, without the three action buttons.
		if ((game.solvedMask & (1 << game.selectedQuestion)) != 0) {
			hw.alreadyDoneText.setVisibility(View.VISIBLE);
			hw.openLettersButton.setVisibility(View.GONE);
			hw.removeLettersButton.setVisibility(View.GONE);
			hw.showAnswerButton.setVisibility(View.GONE);
		}
		else {
			hw.alreadyDoneText.setVisibility(View.GONE);
			hw.openLettersButton.setVisibility(View.VISIBLE);
			hw.removeLettersButton.setVisibility(View.VISIBLE);
			hw.showAnswerButton.setVisibility(View.VISIBLE);
		}

		game.updateControls(false);
		hw = (HelpWindowLayout) game.helpWindow.content;
		hw.setVisibility(View.VISIBLE);
		final View cellsView = hw.cellsView;
		if (cellsView != null) {
			cellsView.invalidate();
		}
		// Animate the hand only when the word has more than one selectable cell.
		if (hw.showHand && hw.handView != null) {
			final HelpWindowCellsView helpCells = hw.cellsView;
			if (helpCells != null) {
				int selectable = 0;
				for (int k = 0; k < helpCells.cellCount; k++) {
					// When a second selectable cell is found, "cHAND" is stored so the hand
					// appears only this once. The hand then fades in after 1 s over 200 ms and the
					// method returns.
					if (helpCells.isCellSelectable(k) && ++selectable > 1) {
						hw.showHand = false;
						final LetterCellsState hwStorage = hw.cellsState;
						if (hwStorage != null) {
							hwStorage.setString("cHAND", "y");
						}
						hw.handView.setAlpha(0.0F);
						hw.handView.animate().alpha(1.0F).setStartDelay(1000L).setDuration(200L)
							.setListener(new HandFadeListener(hw));
						return;
					}
				}
			}
		}
		final View hand = hw.handView;
		if (hand != null) {
			// If the hand was not yet seen but the word has at most one selectable cell, it stays
			// visible but transparent, and "cHAND" is not stored, so it is offered again next
			// time.
			if (hw.showHand) {
				hand.setAlpha(0.0F);
				return;
			}
			hand.setVisibility(View.GONE);
		}
	}

	public void OnRequestShowAnswer(@Nullable View v) {
		if (game != null) { game.showAnswer(); }
	}

	public void OnContactUs(@Nullable View v) {
		AppUtils.contactUs(this);
	}

	public void OnOpenShareDialog(@Nullable View v) {
		AppUtils.share(this);
	}
}
