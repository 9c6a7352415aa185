/**
 * Runs a memory mini-game. Up to five slot tiles in a cross are shuffled, shown briefly and then
 * hidden, and the player moves a highlight to the slot whose frame matches the target tile beside
 * the "Find" label. All state is static and is driven through handleEvent, which the host calls
 * with event codes to load, reset, update, read input, draw and release. updateMode steps the mode
 * and subState machine on timers, checkSelection moves the selection and records a pick, and tick
 * draws what the current subState shows. The level decides whether three, four or five slots are
 * active.
 */
public final class GameScreen implements LayoutConstants{
	/**
	 * Result of the last pick. It is set in checkSelection, then used and cleared in subState 3.
	 */
	private static boolean correct = false;

	/**
	 * Slot tiles indexed by position: 0 centre (64,62), 1 above, 2 below, 3 left, 4 right. The
	 * level uses the first 3, 4 or 5 of them.
	 */
	private static Tile[] cells;

	/**
	 * Target tile drawn at (81,118). The player must find the cell whose frame equals its frame.
	 */
	private static Tile cursor;
	/**
	 * Step inside mode 2: 0 wait, 1 shuffle, 6 show cells, 2 choose, 7 show pick, 3 score, 4 next
	 * round, 5 wait for ready. Release sets -1, which matches no step.
	 */
	private static int subState;

	/**
	 * Strip from "/16" shared by every tile. Frame 0 is drawn at (64,118), frame 2 at each active
	 * slot and frame 1 as the selection highlight.
	 */
	private static Sprite tileLayer;
	// 0 = waiting to start, 1/3 = time ran out, 2 = playing, 4 = showing the result
	private static int mode;

	/**
	 * Countdown for modes 1 and 3, armed with 1000 by setMode.
	 */
	private static int phaseTimer;
	/**
	 * Length of the shuffle in subState 1, reset to 1500 at the start of each round.
	 */
	private static int stepTimer = 0;

	/**
	 * Time the cells stay face-up in subState 6. It is restored to 2500 once it runs out, so every
	 * round gets the full time.
	 */
	private static int waitTimer = 2500;

	private static int blinkTimer = 500;

	/**
	 * Level 0 to 2, taken from Settings.difficulty. At -1 the level switches draw and shuffle
	 * nothing.
	 */
	private static int level = -1;

	/**
	 * Slot index of the highlight. It is reset to 0 (centre) on init and on each new round.
	 */
	private static int selection = 0;

	/**
	 * Correct picks outside demo mode, pushed to the controller as the score.
	 */
	private static int attempts = 0;

	/**
	 * Always draws the board. In mode 2 it then draws the target and highlight (subState 2), the
	 * target and the picked cell (7), or all active cells face-up (1 and 6).
	 */
	private static void tick()
	{
		drawBoard();

		if (mode == 2) {
			if (subState == 2) {
				drawFindLabel();
				cursor.paint();
				paintCursor();
			}
			if (subState == 7) {
				paintPick();
			}
			if ((subState != 1) && (subState != 6)) 
		{
				return;
			}
			switch (level)
			{
			case 0:
				// Level 0 paints cells 0-2, level 1 cells 0-3 and level 2 all five, matching the
				// slots drawn by drawBoard.
				for (int i = 0; i < cells.length - 2; i++)
					cells[i].paint();
				break;
			case 1:
				for (int i = 0; i < cells.length - 1; i++)
					cells[i].paint();
				break;
			case 2:
				for (int i = 0; i < cells.length; i++)
					cells[i].paint();
				break;
			}
		}
	}

	/**
	 * Draws highlight frame 1 at the selected slot's coordinates, which are the same ones
	 * initLevel gives the cells.
	 */
	private static void paintCursor()
	{
		switch (selection) {
		case 0:
			tileLayer.drawFrame(MainCanvas.graphics, 1, 64, 62, 0);
			break;
		case 1:
			tileLayer.drawFrame(MainCanvas.graphics, 1, 64, 35, 0);
			break;
		case 2:
			tileLayer.drawFrame(MainCanvas.graphics, 1, 64, 89, 0);
			break;
		case 3:
			tileLayer.drawFrame(MainCanvas.graphics, 1, 37, 62, 0);
			break;
		case 4:
			tileLayer.drawFrame(MainCanvas.graphics, 1, 91, 62, 0);
		}
	}

	/**
	 * Reveals only the target and the chosen cell, so the two can be compared during subState 7.
	 */
	private static void paintPick()
	{
		cursor.paint();

		switch (selection) {
		case 0:
			cells[0].paint();
			break;
		case 1:
			cells[1].paint();
			break;
		case 2:
			cells[2].paint();
			break;
		case 3:
			cells[3].paint();
			break;
		case 4:
			cells[4].paint();
		}
	}

	private static void drawFindLabel()
	{
		TextRenderer.getInstance().setStyle(0);
		TextRenderer.getInstance().drawString(MainCanvas.graphics, "Find", 51, 118, 3);
	}

	/**
	 * Draws frame 0, then one empty slot frame for each active slot of the level.
	 */
	private static void drawBoard()
	{
		tileLayer.drawFrame(MainCanvas.graphics, 0, 64, 118, 0);
		switch (level) {
		case 0:
			tileLayer.drawFrame(MainCanvas.graphics, 2, 64, 62, 0);
			tileLayer.drawFrame(MainCanvas.graphics, 2, 64, 35, 0);
			tileLayer.drawFrame(MainCanvas.graphics, 2, 64, 89, 0);
			break;
		case 1:
			tileLayer.drawFrame(MainCanvas.graphics, 2, 64, 62, 0);
			tileLayer.drawFrame(MainCanvas.graphics, 2, 64, 35, 0);
			tileLayer.drawFrame(MainCanvas.graphics, 2, 64, 89, 0);
			tileLayer.drawFrame(MainCanvas.graphics, 2, 37, 62, 0);
			break;
		case 2:
			tileLayer.drawFrame(MainCanvas.graphics, 2, 64, 62, 0);
			tileLayer.drawFrame(MainCanvas.graphics, 2, 64, 35, 0);
			tileLayer.drawFrame(MainCanvas.graphics, 2, 64, 89, 0);
			tileLayer.drawFrame(MainCanvas.graphics, 2, 37, 62, 0);
			tileLayer.drawFrame(MainCanvas.graphics, 2, 91, 62, 0);
		}
	}

	/**
	 * Only modes 1 and 3 arm phaseTimer, which gives a 1000 pause before the result screen.
	 */
	private static void setMode(int n) {
		mode = n;
		switch (mode)
		{
		case 3:
		case 1:
			phaseTimer = 1000;
		}
	}

	private static void shuffleCells()
	{
		switch (level) {
		case 0:
			// With five tiles, cells.length - 2 is 3, so on level 0 only slots 0-2 get frames.
			int[] off0 = RandomUtil.permutation(0, cells.length - 2, 3);
			for (int i = 0; i < cells.length - 2; i++)
				cells[i].setFrame(off0[i]);
			break;
		case 1:
			int[] off1 = RandomUtil.permutation(0, cells.length - 1, 4);
			for (int i = 0; i < cells.length - 1; i++)
				cells[i].setFrame(off1[i]);
			break;
		case 2:
			int[] off2 = RandomUtil.permutation(0, cells.length, 5);
			for (int i = 0; i < cells.length; i++)
				cells[i].setFrame(off2[i]);
		}
	}

	/**
	 * The target's bound matches the active cell count, e.g. nextInt(3) on level 0.
	 */
	private static void shuffleCursor()
	{
		switch (level) {
		case 0:
			cursor.setFrame(RandomUtil.nextInt(cells.length - 2));
			break;
		case 1:
			cursor.setFrame(RandomUtil.nextInt(cells.length - 1));
			break;
		case 2:
			cursor.setFrame(RandomUtil.nextInt(cells.length));
		}
	}

	private static void updateMode()
	{
		switch (mode) {
		case 0:
			// In demo mode a round starts only when the tick count is 128 modulo 256; otherwise it
			// starts on the next update.
			if (GameState.demoMode && GameState.getTicks() % 256 == 128) {
				setMode(2);
				subState = 0;
			}
			if (!GameState.demoMode) {
				setMode(2);
				subState = 0;
			}
			break;
		case 4:
			RoundController.updateResult();
			break;
		case 3:
		case 1:
			// Once phaseTimer drops below zero the result opens: mode 1 passes true to showResult
			// and mode 3 passes false.
			phaseTimer -= MainCanvas.frameTime;
			if (phaseTimer < 0) {
				RoundController.showResult(mode == 1);

				phaseTimer = 6000;
				RoundController.stopTimer();
				setMode(4);
				return;
			}break;
		case 2:
			switch (subState)
			{
			case 0:
				if ((!GameState.paused) && (RoundController.isReady()))
				{
					subState = 1;
					stepTimer = 1500;
					shuffleCursor();
				}
				break;
			case 1:
				// Cells are reshuffled on every update for 1500. On the last pass only the cells
				// change, and that layout is what subState 6 shows.
				shuffleCells();

				stepTimer -= MainCanvas.frameTime;
				if (stepTimer < 0)
					subState = 6;
				else {
					shuffleCursor();
				}break;
			case 5:
				if (RoundController.isReady()) {
					subState = 0;
				}
				break;
			case 6:
				waitTimer -= MainCanvas.frameTime;
				if (waitTimer < 0) {
					subState = 2;
					waitTimer = 2500;
				}
				break;
			case 7:
				blinkTimer -= MainCanvas.frameTime;
				if (blinkTimer < 0) {
					subState = 3;
					blinkTimer = 500;
				}
				break;
			case 2:
			default:
				break;
			case 3:
				// A correct demo pick sets mode 0 here. When mode 0 restarts it sets subState 0,
				// so subState 4 is not reached.
				if (correct) {
					RoundController.onCorrect();
					if (!GameState.demoMode)
					{
						attempts += 1;
						RoundController.setScore(attempts);
					}

					if (GameState.demoMode) {
						GameState.nextDemoStep();
						mode = 0;
					}
				}
				else {
					RoundController.onWrong();
				}

				correct = false;
				subState = 4;
				break;
			case 4:
				RoundController.nextRound();
				selection = 0;
				subState = 5;
				break;
			}
			// Time-out is checked only while playing outside demo mode. Once getTimeLeft reaches 0
			// the game enters mode 3.
			if ((mode == 3) || (mode == 1) || (GameState.demoMode)) break;
			if (RoundController.getTimeLeft() <= 0L) {
				setMode(3);
				return;
			}break;
		}
	}

	/**
	 * Acts only in mode 2, subState 2. A pair of direction flags, from two held keys or from key
	 * 7, 9, 15 or 13, moves between outer slots and returns before single keys are read. Keys 5
	 * and 11 record the pick.
	 */
	private static void checkSelection()
	{
		switch (mode) {
		case 2:
			if (subState != 2) break;
			int key = MainCanvas.getKeyCode();
			boolean left = MainCanvas.isKeyDown(1);
			boolean top = MainCanvas.isKeyDown(2);
			boolean right = MainCanvas.isKeyDown(3);
			boolean bottom = MainCanvas.isKeyDown(4);

			// diagonal keys count as two directions pressed together
			if (MainCanvas.isKeyDown(7)) {
				left = true;
				right = true;
			} else if (MainCanvas.isKeyDown(9)) {
				left = true;
				bottom = true;
			} else if (MainCanvas.isKeyDown(15)) {
				top = true;
				bottom = true;
			} else if (MainCanvas.isKeyDown(13)) {
				top = true;
				right = true;
			}

			// For example, on level 1 holding keys 1 and 3 together while on slot 2 moves to slot
			// 3. Any pair returns, even when the selection stays the same.
			if (level == 1) {
				if ((left) && (right)) {
					if (selection == 2) {
						selection = 3;
					}
					return;
				}if ((left) && (bottom))
				{
					if (selection == 3) {
						selection = 1;
					}
					return;
				}if ((top) && (bottom))
				{
					if (selection == 3) {
						selection = 2;
					}
					return;
				}if ((top) && (right))
				{
					if (selection == 1) {
						selection = 3;
					}
					return;
				}
			}
			else if (level == 2) {
				if ((left) && (right)) {
					if (selection == 2)
						selection = 3;
					else if (selection == 4) {
						selection = 1;
					}return;
				}if ((left) && (bottom))
				{
					if (selection == 3)
						selection = 1;
					else if (selection == 2) {
						selection = 4;
					}return;
				}if ((top) && (bottom))
				{
					if (selection == 1)
						selection = 4;
					else if (selection == 3) {
						selection = 2;
					}return;
				}if ((top) && (right))
				{
					if (selection == 1)
						selection = 3;
					else if (selection == 4) {
						selection = 2;
					}return;
				}
			}

			// Each move toggles through the centre. Key 2 or 14 goes from 1 back to 0, and a
			// second press goes on to 2.
			switch (key) {
			case 8:
			case 1:
				if (selection == 2) {
					selection = 0;
				} else {
					selection = 1;
				}return;
			case 14:
			case 2:
				if (selection == 1) {
					selection = 0;
				} else {
					selection = 2;
				}return;
			case 10:
			case 3:
				// Slots 3 and 4 exist only on levels 1 and 2, so level 0 ignores this key.
				if ((level == 2) || (level == 1)) {
					if (selection == 4) {
						selection = 0;
					} else {
						selection = 3;
					}
					return;
				}break;
			case 12:
			case 4:
				// Level 1 has no slot 4, so this key only returns to the centre.
				if (level == 1)
					selection = 0;
				if (level == 2) {
					if (selection == 3) {
						selection = 0;
					} else {
						selection = 4;
					}return;
				}break;
			case 11:
			case 5:
				// Frames are compared as ints. No move on a level reaches a slot beyond its active
				// ones.
				correct = cursor.frame == cells[selection].frame;

				subState = 7;
				break;
			}

			break;
		}
	}

	/**
	 * Event 1 polls loading and builds the tiles, 9 resets, 2 starts a 60000 round timer, 3
	 * updates, 4 reads input, 5 draws and 6 releases. Events 0 and 7 reach the loading request
	 * after the switch.
	 */
	public static void handleEvent(int event)
	{
		switch (event)
		{
		case 2:
			RoundController.startTimer(60000, true);
			RoundController.setTimerVisible(true);
			return;
		case 5:
			tick();
			return;
		case 4:
			checkSelection();
			return;
		case 3:
			updateMode();
			return;
		case 6:
			release();
			return;
		case 0:
			break;
		case 9:
			for (int i = 0; i < cells.length; i++) {
				cells[i].setAnimation(0, -1);
			}
			cells[0].setPosition(64, 62);
			cells[1].setPosition(64, 35);
			cells[2].setPosition(64, 89);
			cells[3].setPosition(37, 62);
			cells[4].setPosition(91, 62);

			cursor.setAnimation(0, -1);
			cursor.setPosition(81, 118);
			mode = 0;
			RoundController.stopTimer();

			return;
		case 1:
			// Polled until ResourceManager stops loading. initLevel runs before level is set, and
			// a difficulty outside 0-2 leaves level unchanged.
			if (!ResourceManager.isLoading())
			{
				initLevel();
				switch (Settings.difficulty) {
				case 0:
					level = 0;
					break;
				case 1:
					level = 1;
					break;
				case 2:
					level = 2;
				}

				ResourceManager.finishLoading();
			}
			return;
		case 7:
			if (GameState.demoMode)
			{
				Hints.clear();
				GameState.setDemoStep(0);
				Hints.show(0);
			}
			RoundController.stopTimer();
			RoundController.setScore(0);
			release();
			break;
		default:
			return;
		}
		// Reached only from events 0 and 7. It queues "/16" and "/14" under ids 2 and 3 and starts
		// a zero-length hidden timer.
		byte[] types = { 8, 8 };
		String[] names = { "/16", "/14" };
		int[] ids = { 2, 3 };
		ResourceManager.beginLoad(8);
		ResourceManager.request(types, names, ids, 2);
		RoundController.startTimer(0, false);
	}

	/**
	 * Drops the tiles and the strip, and sets subState to a value that no update step matches.
	 */
	private static void release()
	{
		cells = null;
		cursor = null;
		tileLayer = null;

		subState = -1;
	}

	private static void initLevel()
	{
		if (ImageCache.background != null) {
			ImageCache.background = null;
		}
		attempts = 0;

		// Cells and target share this strip, so their frame numbers index the same images.
		tileLayer = (Sprite)ResourceManager.load("/16", 1);
		cells = new Tile[5];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Tile();
			cells[i].setStrip(tileLayer);
			cells[i].setAnimation(0, -1);
		}
		cells[0].setPosition(64, 62);
		cells[1].setPosition(64, 35);
		cells[2].setPosition(64, 89);
		cells[3].setPosition(37, 62);
		cells[4].setPosition(91, 62);

		cursor = new Tile();
		cursor.setStrip(tileLayer);
		cursor.setAnimation(0, -1);
		cursor.setPosition(81, 118);
		selection = 0;

		// Mode 0 makes the next update start a round, or wait for the demo tick.
		mode = 0;
	}
}
