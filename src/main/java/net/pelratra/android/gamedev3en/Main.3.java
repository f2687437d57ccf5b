package net.pelratra.android.gamedev3en;

import java.util.Vector;

import kairo.android.data.DataUtil;
import kairo.android.ui.Font;
import kairo.android.ui.Graphics;
import kairo.android.ui.IApplication;
import kairo.android.ui.Image;
import kairo.android.ui.VariableStore;
import kairo.android.util.Checksum;
import kairo.android.util.StringUtil;
import kairo.core.config.AppConfig;

// This file is one section of the Main class. It sets up the fixed tables, adds unit, item and
// sprite entries, formats numbers, queues notices, wraps message text and draws frames, popups and gauges.
// Members used here but declared in other sections:
//   public static void drawClipped(Graphics g, int x, int y, int width, int height)
//   public static void drawBox(Graphics g, int x, int y, int width, int height)
//   private static String formatDecimal(long amount)
public class Main extends IApplication implements Runnable, VariableStore {
	static int labelCount;
	static int lineCount;
	static int messageScroll;
	static int speakerIcon;
	static int speakerIconFrame;
	static String speakerName;
	static int pageCount;
	static int pendingFlag;
	static int selectedIndex;
	static int statusCode;
	static int entryLimit;
	static int lastUnitIndex;
	static int messageCursor;
	static Font defaultFont;
	public static Image spriteSheet;
	public static int gameMode;
	private static int messageMode;
	private static int emptyIndex;
	private static int itemCount2;
	private static int noticeCount;
	private static int extraCountA;
	public static final String CHECK_CODE = AppConfig.edition == 0 ? "661073076" : "3843675231";
	static int sceneCounter;
	static String[] textTable;
	private static int selectedChoice;
	static String[] messageLines;
	static int[] spriteX;
	static int[] spriteY;
	static int[] spriteWidth;
	static int[] pageStartD;
	static int[] pageStartE;
	static int[] pageStartF;
	static int[] pageStartG;
	static int[] pageStartH;
	static int[] pageStartI;
	static int[] hotspotFlag;
	static int[] pageExtraA;
	static int[] pageExtraC;
	static String[] labelNames;
	static String[] labelValues;
	static int[] itemTypes;
	private static int[][] jobTypeBonuses;
	private static int[] dialogIds;
	private static int[] dialogTimers;
	static String[] dialogTexts;
	static String[] dialogSpeakers;
	static String[] dialogTitles;
	private static int[] cellState;
	static int[] dialogFlags;
	static byte[] dialogBytesA;
	static byte[] dialogBytesB;
	private static int[] dialogColors;
	static int[] dialogSizes;
	private static int[] dialogTargets;
	static int[] dialogLinks;
	static int[] dialogPriorities;
	private static int[] dialogGroups;
	static int[] dialogRows;
	private static int[] dialogOffsets;
	static int[][] dialogParams;
	private static int[][] dialogSteps;
	private static int[][] dialogBranches;
	private static String[] notices;
	static String[] contractNames;
	static int[] contractCosts;
	private static int[] contractRewards;
	static int[] contractTiers;
	static int[] contractStates;
	static int[] contractScores;
	static int[] contractOwners;
	static int[] contractFlags;
	static int[] contractLinks;
	private static int[] contractMeters;
	private static int[] contractLimits;
	private static int[] contractPenalties;
	private static int[] contractWeights;
	static int[] contractSlots;
	private static int[] contractStartsA;
	private static int[] contractStartsB;
	private static int[] contractStartsC;
	private static int[] actorIds;
	static int[] actorF;
	static int[] actorG;
	static int currentScore;
	static int[][][] moneyLedger;
	static String[] toastTexts;
	static int[] toastTimers;
	static int[] toastDurations;
	static int[] toastTypes;
	private static int[] gaugeResult;

	public int[] bitmapData = null;

	private int[][] extraTiles = new int[][] {{-1, 11, 48, 0, 17, 16, 0, 0, 0, 0, 16, 15, 0, 0},
											  { 1,  7, 48, 16, 17, 18, 0, 0, 64, 0, 16, 15, 0, 0}};

	private int[][] growthTable = new int[][] {
			{10,9,8,7,6,5,4,3,2,1, 0,0,0,0,0,0, 1,2,3,4,4,3,2,1, 0},
			{0,0, 1,1,2,2,3,4,4,5,5,6,6,7,7,6,5,4,3,2,1,1,1,2,3,3,3,3,2,2,1,1, 0,0}
			  };
	private int[] tierCounts = new int[] {0, 1, 0, 2};
	int[] moneyThresholds = new int[] {0, 1500, 6000, 25000, 70000};
	private int maxTurns = 78;
	private int turnsLeft = 26;
	private long elapsedTime = 0;
	private int eventCount2 = 0;
	private int eventIndex = 0;
	private int eventFlag = 0;

	public static int calcAttack(int x, int style, int weapon) {
		return calcAttackWithBonus(x, style, weapon, 0);
	}
	/**
	 * Scales the base step by the weapon's percent bonus, adds a bonus only when the unit's offset
	 * type equals the weapon's item type, and clamps to 1..999. With step 80, bonus 150 and
	 * matching type 1 on style 0: 80*150/100 = 120, plus 80*20/100 = 16, gives 136. Style must be
	 * 0..3 because weaponBonus has four slots.
	 */
	public static int calcAttackWithBonus(int x, int style, int weapon, int extra) {
		int ret = dialogSteps[x][style] * jobTypeBonuses[weapon][style] / 100;
		int[] weaponBonus = new int[] {0, 0, 0, 0};
		if (dialogOffsets[x] == itemTypes[weapon]) {
			if (dialogOffsets[x] == 1) weaponBonus[0] = dialogSteps[x][0] * 20 / 100;
			if (dialogOffsets[x] == 2) weaponBonus[1] = dialogSteps[x][1] * 20 / 100;
			if (dialogOffsets[x] == 3) weaponBonus[2] = dialogSteps[x][2] * 20 / 100;
			if (dialogOffsets[x] == 4) weaponBonus[3] = dialogSteps[x][3] * 20 / 100;
			if (dialogOffsets[x] == 5) weaponBonus[2] = dialogSteps[x][3] * 30 / 100;
			if (dialogOffsets[x] == 6) {
				weaponBonus[0] = dialogSteps[x][0] * 20 / 100;
				weaponBonus[1] = dialogSteps[x][1] * 20 / 100;
			}
			if (dialogOffsets[x] == 7) {
				weaponBonus[0] = dialogSteps[x][0] * 10 / 100;
				weaponBonus[1] = dialogSteps[x][1] * 10 / 100;
				weaponBonus[2] = dialogSteps[x][2] * 10 / 100;
				weaponBonus[3] = dialogSteps[x][3] * 10 / 100;
			}
			if (dialogOffsets[x] == 8) weaponBonus[0] = dialogSteps[x][0] * 30 / 100;
			if (dialogOffsets[x] == 9) weaponBonus[0] = dialogSteps[x][0] * 50 / 100;
		}
		ret = ret + weaponBonus[style] + dialogBranches[x][style] + extra;
		if (ret <= 0) ret = 1;
		if (ret > 999) ret = 999;
		return ret;
	}

	private static int addSprite(
							int cycle,
							int offX, int offY,
							int width,
							int frames, int xFrames, int yFrames, int cycle2) {
		// A slot is free when its hotspotFlag is 0. A negative cycle still returns the free index,
		// but the slot stays unclaimed.
		emptyIndex = -1;
		for (int n = 0; n < hotspotFlag.length; n++) {
			if (hotspotFlag[n] == 0) {
				emptyIndex = n;
				break;
			}
		}
		int ret = emptyIndex;
		if (emptyIndex >= 0 && cycle >= 0) {
			pageExtraC[emptyIndex] = cycle;
			hotspotFlag[emptyIndex] = 1;
			pageExtraA[emptyIndex] = 1;
			spriteX[emptyIndex] = offX;
			spriteY[emptyIndex] = offY;
			spriteWidth[emptyIndex] = width;
			pageStartD[emptyIndex] = frames;
			pageStartE[emptyIndex] = xFrames;
			pageStartF[emptyIndex] = yFrames;
			pageStartG[emptyIndex] = 0;
			pageStartH[emptyIndex] = 0;
			pageStartI[emptyIndex] = cycle2;
			// pageCount tracks one past the highest slot ever used. It does not shrink when slots
			// are freed.
			if (emptyIndex + 1 > pageCount) pageCount = emptyIndex + 1;
		}
		// pendingFlag is set on every call, even when no slot was taken.
		pendingFlag = 1;
		return ret;
	}

	private static int addUnitEntry(
										int x, int completeId, String name,
										int unitArea, int elapsed,
										int areaRows, int areaCols,
										int areaRowsB, int areaColsB,
										int sales, int meter, int meterB,
										int ySpacing, int scorePer,
										int gainScore,
										int completionMessage, int landColor, int trucks) {
		// A slot is free while contractCosts is 0, so completeId must be nonzero or the slot will
		// be reused. The return value is -1 when the table is full.
		lastUnitIndex = -1;
		for (int n = 0; n < contractCosts.length; n++) {
			if (contractCosts[n] == 0) {
				lastUnitIndex = n;
				break;
			}
		}
		if (lastUnitIndex >= 0) {
			// contractTiers maps the id to its slot, and contractRewards maps back.
			contractTiers[x] = lastUnitIndex;
			contractRewards[lastUnitIndex] = x;
			contractNames[lastUnitIndex] = name;
			contractSlots[lastUnitIndex] = unitArea;
			contractCosts[lastUnitIndex] = completeId;
			// With rows 2 and cols 3 this gives 48 + 8 = 56.
			contractPenalties[lastUnitIndex] = (areaRows - 1) * 48 + (areaCols - 1) * 4 + 0;
			// An areaRowsB of -1 means there is no second area, and the weight is set to -1.
			if (areaRowsB == -1) {
				contractWeights[lastUnitIndex] = -1;
			} else {
				contractWeights[lastUnitIndex] = (areaRowsB - 1) * 48 + (areaColsB - 1) * 4 + 0;
			}
			contractLimits[lastUnitIndex] = sales;
			contractMeters[lastUnitIndex] = meter;
			contractFlags[lastUnitIndex] = ySpacing;
			contractStates[lastUnitIndex] = elapsed;
			contractLinks[lastUnitIndex] = meterB;
			contractScores[lastUnitIndex] = scorePer;
			contractOwners[lastUnitIndex] = gainScore;
			contractStartsA[lastUnitIndex] = completionMessage;
			contractStartsB[lastUnitIndex] = landColor;
			contractStartsC[lastUnitIndex] = trucks;
			if (lastUnitIndex + 1 > entryLimit) entryLimit = lastUnitIndex + 1;
		}
		return lastUnitIndex;
	}

	private static int addItemEntry(
										int id, int kind,
										String name, String namePlusB, int count, int countB,
										int pointPrice,
										int newPrice, int price2,
										int ATK,
										int ATKup,
										int monster,
										int maxATK,
										int ATKb, int ATKc,
										int price,
										int ATKd,
										int x,
										int counterVSSoldier,
										int counterVSCavalry,
										int counterVSNavy,
										int counterVSCommander1,
										int counterVSCommander2,
										int defend,
										int cavalryDefend,
										int elite,
										String ATKname) {
		// A slot is free while cellState is -1. Claiming it sets cellState to 1, and -1 is
		// returned when no slot is free.
		selectedIndex = -1;
		for (int n = 0; n < cellState.length; n++) {
			if (cellState[n] == -1) {
				selectedIndex = n;
				break;
			}
		}
		if (selectedIndex >= 0) {
			dialogTimers[id] = selectedIndex;
			dialogIds[selectedIndex] = id;
			dialogFlags[selectedIndex] = kind;
			dialogTexts[selectedIndex] = name;
			dialogSpeakers[selectedIndex] = namePlusB;
			cellState[selectedIndex] = 1;
			// The casts keep only the low byte, so counts outside -128..127 wrap.
			dialogBytesA[selectedIndex] = (byte)count;
			dialogBytesB[selectedIndex] = (byte)countB;
			dialogGroups[selectedIndex] = pointPrice;
			dialogColors[selectedIndex] = price;
			dialogSizes[selectedIndex] = newPrice;
			dialogRows[selectedIndex] = price2;
			dialogTargets[selectedIndex] = ATK;
			// ATKup is stored multiplied by ten.
			dialogLinks[selectedIndex] = ATKup * 10;
			dialogSteps[selectedIndex][0] = monster;
			dialogSteps[selectedIndex][1] = maxATK;
			dialogSteps[selectedIndex][2] = ATKb;
			dialogSteps[selectedIndex][3] = ATKc;
			dialogSteps[selectedIndex][4] = 50;
			dialogPriorities[selectedIndex] = ATKd;
			dialogOffsets[selectedIndex] = x;
			dialogParams[selectedIndex][0] = counterVSSoldier;
			dialogParams[selectedIndex][1] = counterVSCavalry;
			dialogParams[selectedIndex][2] = counterVSNavy;
			dialogParams[selectedIndex][3] = counterVSCommander1;
			dialogParams[selectedIndex][4] = counterVSCommander2;
			dialogParams[selectedIndex][5] = defend;
			dialogParams[selectedIndex][6] = cavalryDefend;
			dialogParams[selectedIndex][7] = elite;
			dialogTitles[selectedIndex] = ATKname;
			// ATKd indexes dialogParams, so it must be 0..7. The entry it selects is raised to at
			// least 1 when it is 0.
			if (dialogParams[selectedIndex][dialogPriorities[selectedIndex]] == 0) {
				dialogParams[selectedIndex][dialogPriorities[selectedIndex]] = 1;
			}
			if (selectedIndex + 1 > itemCount2) itemCount2 = selectedIndex + 1;
		}

		return selectedIndex;
	}

	static String formatAmount(int amount, boolean isDollar) {
		String ret = "";
		if (AppConfig.getLanguage() == 0) {
			ret = new StringBuffer(String.valueOf(amount)).toString();
			ret += "\u4e07";
		} else {
			// Outside language 0, a non-dollar amount is multiplied by ten, so 12 shows as "120K".
			// A dollar amount is read as tenths, so 1234 becomes "$123.4K", 7 becomes "$0.7K" and
			// -25 becomes "$-2.5K".
			if (!isDollar) amount *= 10;
			int val = amount;
			if (amount < 0) val = val * -1;
			StringBuffer temp = new StringBuffer(String.valueOf(val));
			if (isDollar) {
				if (val < 10) {
					temp.insert(0, "0.");
				} else {
					temp.insert(temp.length() - 1, ".");
				}
				if (amount < 0) temp.insert(0, "-");
				temp.insert(0, "$");
			} else {
				if (amount < 0) temp.insert(0, "-");
			}
			ret = temp.toString() + "K";
		}
		return ret;
	}
	public static String formatNumber(long amount) {
		String ret = "";
		if (amount >= 0) {
			StringBuffer temp = new StringBuffer(String.valueOf(amount));
			// The bound re-reads the growing length, and "- x1" skips commas already placed. For
			// 1234567, a comma goes in at 4 and then at 1, giving "1,234,567".
			for (int x1 = 0; x1 < temp.length() / 4; x1++) {
				temp.insert(temp.length() - (x1 + 1) * 3 - x1, ",");
			}
			ret = temp.toString();
		} else {
			StringBuffer temp2 = new StringBuffer(String.valueOf(-amount));
			for (int x2 = 0; x2 < temp2.length() / 4; x2++) {
				temp2.insert(temp2.length() - (x2 + 1) * 3 - x2, ",");
			}
			ret = "-" + temp2.toString();
		}
		return ret;
	}
	public static String formatMoney(long amount, boolean isDollar) {
		String ret = "";
		// Language 0 shows a comma-grouped number with the 万 suffix. Other languages use
		// formatDecimal, an optional "$" and a "K" suffix.
		if (AppConfig.getLanguage() == 0) {
			ret = formatNumber(amount);
			ret += "\u4e07";
		} else {
			String val = formatDecimal(amount);
			if (isDollar) val = "$" + val;
			ret = val + "K";
		}
		return ret;
	}
	private static void updateRanking(int x, int nowTurn, int gain, int minActors, int scoreId) {
		int playing = 0;
		for (int n = 0; n < extraCountA; n++) {
			if (actorIds[n] > 0) {
				if (actorF[n] > 0) playing++;
			}
		}
		// No new record is made once minActors is nonzero and that many actors already hold a
		// gain. scoreId 1 overwrites the slot regardless.
		boolean genEvent = !(minActors != 0 && minActors <= playing);
		if ((genEvent && actorF[x] == 0) || scoreId == 1) {
			actorF[x] = gain;
			actorG[x] = nowTurn;
		}
	}
	private static void addFunds(long money, int id) {
		// Income goes into row 0 and spending into row 1, stored as a positive amount. All three
		// columns get the same sum.
		if (money >= 0) { 
			moneyLedger[id][0][0] += money;
			moneyLedger[id][0][1] += money;
			moneyLedger[id][0][2] += money;
			currentScore += money;
		} else {
			moneyLedger[id][1][0] += -money;
			moneyLedger[id][1][1] += -money;
			moneyLedger[id][1][2] += -money;
			currentScore += money;
		}
	}

	/**
	 * Callers must keep noticeCount below notices.length.
	 */
	private static void addNotice(String text) {
		notices[noticeCount] = text;
		noticeCount++;
	}
	// Puts the text into the first free toast slot.
	private static void showToast(String text, int type) {
		for (int n = 0; n < toastTimers.length; n++) {
			if (toastTimers[n] == 0) {
				toastTexts[n] = text;
				// The duration keeps the starting timer value. When every slot is busy, the toast
				// is dropped.
				toastTimers[n] = 96;
				toastDurations[n] = toastTimers[n];
				toastTypes[n] = type;
				break;
			}
		}
	}
	// Splits the text into display lines: '|' breaks a line, '/' pads up to the next page.
	private synchronized void setMessage(String text, int mode, int openWindow, int columns, int pageLines, String speaker, int icon, int iconFrame) {
		boolean done = false;
		lineCount = 0;
		messageCursor = 0;
		selectedChoice = -1;
		speakerName = speaker;
		// The speaker "-2" is replaced with textTable[5].
		if (speaker.equals("-2")) {
			speakerName = textTable[5];
		}
		speakerIcon = icon;
		speakerIconFrame = iconFrame;
		// Only 80 lines are available, and they must hold the text, the page padding and the
		// pageLines blank lines added at the end.
		messageLines = new String[80];
		if (AppConfig.getLanguage() == 0) {
			int pos = 0;
			int start = 0;
			while (!done) {
				if (pos >= text.length()) {
					messageLines[lineCount++] = text.substring(start, pos);
					done = true;
				} else if (text.substring(pos, pos + 1).equals("|")) {
					messageLines[lineCount++] = text.substring(start, pos);
					start = pos + 1;
				} else if (text.substring(pos, pos + 1).equals("/")) {
					messageLines[lineCount++] = text.substring(start, pos);
					if (lineCount % pageLines != 0) {
						int pad = pageLines - lineCount % pageLines;
						for (int k = 0; k < pad; k++) {
							messageLines[lineCount++] = "";
						}
					}
					start = pos + 1;
				} else if (defaultFont.stringWidth(text.substring(start, pos)) >= columns * 12) {
					if (defaultFont.stringWidth(text.substring(start, pos)) > columns * 12) {
						messageLines[lineCount++] = text.substring(start, pos - 1);
						start = pos - 1;
					} else {
						messageLines[lineCount++] = text.substring(start, pos);
						start = pos;
					}
				}
				pos++;
			}
		} else {
			// The font is set to size -10 only for measuring and is restored afterwards, so
			// measuring leaves the caller's font unchanged.
			int savedSize = defaultFont.getSize();
			defaultFont.setSize(-10);
			String[] words = StringUtil.split(text.replace(" ", "\t"), "\t");
			Vector<String> pieces = new Vector<>();
			for (int n = 0; n < words.length; n++) {
				String[] parts = StringUtil.split(words[n], "|");
				for (int k = 0; k < parts.length; k++) {
					pieces.addElement(parts[k]);
					pieces.addElement("|");
				}
				// Drops the marker added after the last part, so markers only sit between parts.
				// The '/' pass below works the same way.
				pieces.removeElementAt(pieces.size() - 1);
			}
			Vector<String> tokens = new Vector<>();
			for (int n = 0; n < pieces.size(); n++) {
				String[] parts = StringUtil.split(pieces.elementAt(n), "/");
				for (int k = 0; k < parts.length; k++) {
					tokens.addElement(parts[k]);
					tokens.addElement("/");
				}
				tokens.removeElementAt(tokens.size() - 1);
			}
			int lineWidth = 0;
			for (int n = 0; n < tokens.size(); n++) {
				String word = tokens.elementAt(n);
				if (word.equals("|")) {
					lineCount++;
					lineWidth = 0;
				} else if (word.equals("/")) {
					// The '/' ends the current line and then pads to the next page boundary. With
					// pageLines 3, a '/' that brings lineCount to 4 adds two blank lines, ending
					// at 6.
					if (++lineCount % pageLines != 0) {
						int pad = pageLines - lineCount % pageLines;
						for (int k = 0; k < pad; k++) {
							messageLines[lineCount++] = "";
						}
					}
					lineWidth = 0;
				} else {
					int nextWidth = lineWidth + defaultFont.stringWidth(word);
					// The check leaves out the trailing space, but each stored line ends with one.
					if (nextWidth > columns * 12) {
						lineCount++;
						messageLines[lineCount] = word + " ";
						lineWidth = defaultFont.stringWidth(word + " ");
					} else {
						if (messageLines[lineCount] == null) {
							messageLines[lineCount] = "";
						}
						messageLines[lineCount] = messageLines[lineCount] + word + " ";
						lineWidth = nextWidth + defaultFont.stringWidth(" ");
					}
				}
			}
			// Counts the last open line, which no marker closed.
			lineCount++;
			defaultFont.setSize(savedSize);
		}
		for (int n = 0; n < pageLines; n++) {
			messageLines[lineCount + n] = "";
		}
		messageScroll = 0;
		messageMode = mode;
		// openWindow 1 switches gameMode to 14, and any other value leaves the mode as it is.
		if (openWindow == 1) {
			gameMode = 14;
		}
	}
	private static void addLabel(String name, String value) {
		labelNames[labelCount] = name;
		labelValues[labelCount] = value;
		labelCount++;
	}

	static void drawBadge(Graphics g, int y) {
		// The two overlapping fills round off the ends of the badge, which spans x 120..180.
		g.fillRect(120 + 1, y, 58, 4);
		g.fillRect(120, y + 1, 60, 2);
	}
	public static void setColor(Graphics g, int setRed, int setGreen, int setBlue) {
		g.setColor(Graphics.getColor(setRed, setGreen, setBlue));
	}
	public static void drawFrame(Graphics g, int x1, int y1, int x2, int y2) {
		setColor(g, 255, 255, 255);
		drawClipped(g, x1, y1, x2 - x1, y2 - y1);
		setColor(g, 202, 212, 244);
		drawBox(g, x1 + 1, y1 + 1, x2 - x1 - 3, y2 - y1 - 3);
		setColor(g, 240, 242, 250);
		// The corners are filled first, so the sprite corners from the sheet cover the white
		// frame.
		drawClipped(g, x1, y1, 3 + 1, 3 + 1);
		drawClipped(g, x2 - 3 - 1, y1, 3 + 1, 3 + 1);
		drawClipped(g, x2 - 3 - 1, y2 - 3 - 1, 3 + 1, 3 + 1);
		drawClipped(g, x1, y2 - 3 - 1, 3 + 1, 3 + 1);
		drawSprite(g, spriteSheet, x1, y1, 8, 0, 3 + 1, 3 + 1);
		drawSprite(g, spriteSheet, x2 - 3 - 1, y1, 12, 0, 3 + 1, 3 + 1);
		drawSprite(g, spriteSheet, x2 - 3 - 1, y2 - 3 - 1, 12, 3 + 1, 3 + 1, 3 + 1);
		drawSprite(g, spriteSheet, x1, y2 - 3 - 1, 8, 3 + 1, 3 + 1, 3 + 1);
	}
	/**
	 * The parameter named height is the horizontal extent and width is the vertical one. The popup
	 * is centred in a 240-pixel square and moved down by y2.
	 */
	public static void drawPopup(Graphics g, int height, int width, int y2, String title) {
		setColor(g, 70, 84, 79);
		drawClipped(g, 240 / 2 - height / 2 - 2, 240 / 2 - width / 2 - 2 + y2, height + 2 * 2 + 1, width + 2 * 2);
		setColor(g, 160, 177, 240);
		drawClipped(g, 240 / 2 - height / 2 - 1, 240 / 2 - width / 2 - 1 + y2, height + 1 * 2, width + 1 * 2 - 1);
		setColor(g, 240, 242, 250);
		drawClipped(g, 240 / 2 - height / 2, 240 / 2 - width / 2 + y2, height, width - 1);

		setColor(g, 146, 173, 213);
		drawClipped(g, 240 / 2 - height / 2, 240 / 2 - width / 2 + y2 + 15 + 1, height + 1, 1);
		drawSprite(g, spriteSheet, 240 / 2 - height / 2, 240 / 2 - width / 2 + y2, 0, 52, height - 2, 15 + 1);
		// The title strip is drawn in two pieces when the popup is 121 pixels or wider. The second
		// piece starts 120 pixels to the right.
		if (height - 1 >= 240 / 2) drawSprite(g, spriteSheet, 240 / 2 - height / 2 + 240 / 2, 240 / 2 - width / 2 + y2, 0, 52, height - 240 / 2, 15 + 1);
		setColor(g, 0, 0, 100);
		drawText(g, title, 240 / 2 - defaultFont.stringWidth(title) / 2, 240 / 2 - width / 2 + y2 + 15 - 1);
		setColor(g, 0, 0, 0);
	}
	public static void drawText(Graphics g, String value, int x, int y) {
		drawAlignedText(g, value, x, y, 0);
	}
	public static void drawAlignedText(Graphics g, String value, int x, int y, int align) {
		// An align of -1 centres the text, 0 aligns it left and 1 aligns it right, and any other
		// value draws nothing. The text is drawn 12 pixels above y.
		if (align == -1) {
			g.drawString(value, x - defaultFont.stringWidth(value) / 2, y - 12);
		} else if (align == 0) {
			g.drawString(value, x, y - 12);
		} else if (align == 1) {
			g.drawString(value, x - defaultFont.stringWidth(value), y - 12);
		}
	}
	public static void drawSprite(Graphics g, Image image, int ax, int ay, int sx, int sy, int a2, int a3) {
		// In debug mode, each image name is recorded once and its pixel area is added to
		// imageMemory.
		if (AppConfig.debugMode) {
			boolean flag = true;
			for (int i = 0; i < AppConfig.loadedImages.size(); i++) {
				flag = ((String)AppConfig.loadedImages.elementAt(i)).equals(image.name) ? false : flag;
			}
			if (flag) {
				AppConfig.loadedImages.addElement(image.name);
				AppConfig.imageMemory += image.getWidth() * image.getHeight();
			}
		}
		g.drawRegion(image, ax, ay, sx, sy, a2, a3);
		if (AppConfig.debugMode) AppConfig.drawCount++;
	}
	public static void drawSpriteScaled(Graphics g, Image image, int courtName, int courtMargin, int sx, int sy, int a2, int a3, int a4, int a5) {
		g.drawScaledRegion(image, courtName, courtMargin, sx, sy, a2, a3, a4, a5);
		if (AppConfig.debugMode) AppConfig.drawCount++;
	}
	public static boolean verifyChecksum(String bodyStr, long checksum) {
		boolean b = false;
		byte[] bodyData;
		try {
			bodyData = DataUtil.toBytes(bodyStr);
		} catch(Exception e) {
			return b;
		}
		long bodySum = Checksum.compute(bodyData);
		if (checksum == bodySum) {
			b = true;
		} else {
			b = false;
		}
		return b;
	}

	/**
	 * The x position comes from defaultBetStep, the top from defaultMaxBet and the track length
	 * from height. defaultBet sets the thumb size, defaultAvailable its position and defaultTotal
	 * the range. With height 101, total 50, thumb 10 and position 20, the thumb is drawn at top+40
	 * and is 20 pixels long.
	 */
	public static int[] drawGauge(Graphics g, int defaultBetStep, int defaultMaxBet, int height, int defaultBet, int defaultAvailable, int defaultTotal, boolean wideBar) {
		int x = height - 1;
		if (x <= 1) x = 1;
		g.setColor(Graphics.getColor(216, 230, 255));
		g.fillRect(defaultBetStep, defaultMaxBet, 4 + 1, x);

		// The divisor is the larger of defaultTotal and defaultBet, so the thumb never exceeds the
		// track.
		int b = defaultTotal - 1;
		if (b < defaultBet - 1) {
			b = defaultBet - 1;
		}
		int y = defaultAvailable * x / ((b) + 1) + defaultMaxBet;
		int z = (defaultBet) * x / ((b) + 1);
		if (y + z > defaultMaxBet + x) z = x - y;
		// Returns null when the thumb rounds to zero pixels. Otherwise it returns the shared
		// gaugeResult array, which the next call overwrites.
		if (z <= 0) {
			return null;
		} else {
			g.setColor(Graphics.getColor(161, 210, 255));
			g.fillRect(defaultBetStep, y, 4 + 1, z);
			if (wideBar) {
				g.setColor(Graphics.getColor(47, 246, 95));
			} else {
				g.setColor(Graphics.getColor(121, 160, 255));
			}
			g.fillRect(defaultBetStep + 1, y, 3, z);
			g.fillRect(defaultBetStep, y + 1, 4 + 1, z - 2);
			gaugeResult[0] = y;
			gaugeResult[1] = z;
			return gaugeResult;
		}
	}
}
