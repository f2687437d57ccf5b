package net.pelratra.android.gamedev3en;

import game.AppHost;
import java.io.IOException;

import kairo.android.ui.Font;
import kairo.android.ui.IApplication;
import kairo.android.ui.VariableStore;
import kairo.android.util.StringUtil;
import kairo.core.config.AppConfig;

/**
 * All game state is static, so every Main instance and screen reads and writes the same fields.
 */
public class Main extends IApplication implements Runnable, VariableStore {
	static int remainingSeconds;
	static int endShown;
	static int selectMode;
	static int tallyA;
	static int tallyB;
	static int labelCount;
	static int itemCount;
	static int memberCount;
	static String statusHint;
	static int sceneFlag;
	static int offerPrice;
	static int baseBonus;
	static int targetStat;
	static int progressLevel;
	static int selectedIndex;
	static int pendingFlag;
	static int listCount;
	static int slotCount;
	static int baseCost;
	static int baseHp;
	static int currentScore2;
	static int difficultyLevel;
	static int parentId;
	static int stageIndex;
	static String dialogText;
	static int slotCount2;
	static int extraCost;
	static int currentStage;
	static int difficulty;
	static int currentIndex;
	static int lastOutcome;
	static int burstLeft;
	static int phaseCount;
	static String resultTitle;
	static int eventCount;
	static int frameCount;
	static int lastUnitIndex;
	static int counterA;
	static int counterB;
	static Font defaultFont;
	static int scrollPos;
	static int cursor;
	static int candidateCount;
	static int focusIndex;
	static int actionArg;
	static int dirtyFlag;
	public static int frame;
	static int transitionStep;
	static int scrollBase;
	static int listScroll;
	static int returnStep;
	public static int overlayState;
	private static int initialTurn;
	private static int statMode;
	private static int activeCount2;
	private static int listPos;
	private static int nextState;
	private static int bonusA;
	private static int bonusB;
	private static int specialEvent;
	private static long seedValue;
	private static int staffPoolSize;
	private static int lastRound;
	private static int offerCount;
	private static int menuDepth;
	private static int contractIndex;
	private static int currentTown;
	private static int tactic;
	private static int burstGap;
	private static int burstCooldown;
	private static int hitCount;
	private static int roundTimer;
	private static int resultType;
	private static int power;
	private static int selectedGenre;
	private static int naiyoIndex;
	private static int statusIndex;
	private static int actionValue;
	private static int resetFlag;
	private static int resultIndex;
	private static int penaltyA;
	private static int penaltyB;
	private static int popupTimer;
	private static int popupType;
	private static int actorN;
	private static int pendingAction2;
	public static GameSystem gameSystem;
	public static Main instance = null;
	public static final String appKey = AppConfig.platform == 0 ? "YOUR_APP_ID"
			: "YOUR_ALT_APP_ID";
	public static final String imageNames[];
	public static final String dataFileNames[];
	static int sharedCounter;
	static int sharedFlag;
	private static int bufferA24[];
	private static int bufferB96[];
	static String textTable[];
	static int layoutGap;
	private static int maxCount;
	private static String nameSlots[];
	private static int noteX[];
	private static int noteY[];
	private static int columnCount;
	static int rankCounts[];
	private static int rankBonuses[];
	static int staffSkills[];
	static int staffTraits[];
	static int staffPatterns[];
	static int activeList[];
	static String bosyuTitles[];
	private static int dialogTimers[];
	static String dialogTexts[];
	private static int staffUnlocked[];
	static int dialogFlags[];
	static byte dialogBytesA[];
	static byte dialogBytesB[];
	static int dialogSizes[];
	private static int dialogGroups[];
	static int staffJobIndexes[];
	private static int slotTable[][];
	static int jobIds[];
	private static int jobLevels[];
	static int jobPay[];
	static int jobTimes[];
	static int jobStates[];
	static int jobRanks[];
	static int activeUnits[];
	static int cardGrid[][];
	static int moodLimits[][];
	static String itemNames[];
	static int itemIds[];
	private static int itemSlot[];
	private static int labelFlags[];
	static int cardStats[];
	static int targetStats[];
	private static int dialogA[];
	static int dialogC[];
	static String itemDescriptions[];
	static String ankenNames[];
	static int offerCounts[];
	static int offerStates[];
	static int dialogCols[];
	static int questRewards[][];
	static String rankHistoryNames[][];
	static int rankHistoryValues[][];
	static int rankWinCounts[];
	private static int championEntries[];
	private static int candidateEntries[];
	static String entryNames[];
	static int entryCounts[];
	static int entryFlags[];
	static int entrySlots[];
	static int entryClasses[];
	static int entrySubtypes[];
	static String entryTitles[];
	static int entryOrder[];
	private static int entryDepth[];
	private static String entryRootNames[];
	private static int entryStats[][];
	static int rivalEntries[];
	private static int rivalTiers[];
	static int rivalTableA[][];
	static int rivalTableB[][];
	static byte packetBufA[][];
	static String eventTitles[];
	static int classTerrain[];
	static int cellState[];
	static String naiyoNames[];
	static int naiyoToIndex[];
	static int noticeWeights[];
	static String eventNames[];
	static int contractCosts[];
	static int contractRanksB[];
	static int contractSlots[];
	private static int actorIds[];
	private static int actorNameIndexes[];
	private static int actorCounts[];
	private static short softKeyMask[];
	static int eventFlags[];
	private static int effectActiveList[];
	private static int effectXList[];
	private static int effectYList[];
	static int resultKind;
	static int currentScore;
	static int candidateList[];
	String playerName;
	public AppHost appHost;

	// Handles the first queued event, then advances the mode 43 sequence.
	private void processEvents() throws IOException {
		for (int i = 0; i < effectActiveList.length; i++) {
			// Queued effects wait while frame or overlayState is non-zero.
			if (effectActiveList[i] > 0 && frame == 0 && overlayState == 0) {
				actionArg = effectXList[i];
				actionValue = effectYList[i];
				if (effectActiveList[i] == 1) {
					for (int j = 0; j < actorN; j++) {
						if (actorIds[j] > 0) {
							applyReward(j, 2);
						}
					}

					if (difficultyLevel == 5) {
						showTextAt(StringUtil.format(
								textTable[2148], ankenNames[dialogCols[stageIndex]]), 0);
						nextState = 3;
					} else if (difficultyLevel == 7) {
						showTextAt(textTable[2292], 0);
						nextState = 30;
					} else if (difficultyLevel == 8) {
						showTextAt(textTable[2293], 0);
						nextState = 27;
					} else {
						currentIndex = -1;
						// This takes the first entry slot whose entryCounts is 0.
						for (int j = 0; j < entryCounts.length; j++) {
							if (entryCounts[j] == 0) {
								currentIndex = j;
								break;
							}
						}

						// no free slot: reuse the one with the lowest order
						if (currentIndex == -1) {
							candidateCount = 0;
							for (int j = 0; j < entryCounts.length; j++) {
								candidateList[candidateCount++] = j;
							}

							// This is an insertion sort of all slots by entryOrder, lowest first;
							// on ties the lower slot number stays ahead. candidateList must hold
							// entryCounts.length items.
							for (int j = 0; j < candidateCount; j++) {
								for (int k = j; k > 0
										&& entryOrder[candidateList[k]] < entryOrder[candidateList[k - 1]]; k--) {
									int swap = candidateList[k - 1];
									candidateList[k - 1] = candidateList[k];
									candidateList[k] = swap;
								}

							}

							currentIndex = candidateList[0];
							// The reused slot starts from a count of 0, as a free one would.
							entryCounts[currentIndex] = 0;
						}
						if (parentId != -1) {
							String name = entryRootNames[parentId];
							// The number shown after the name is entryDepth + 2, so depth 0 gives
							// 2.
							int suffix = entryDepth[parentId] + 2;
							if (name == null) {
								name = textTable[87];
								if (entryTitles[parentId] == null) {
									entryTitles[parentId] = textTable[88];
								}
								if (entryRootNames[parentId] == null) {
									entryRootNames[parentId] = textTable[89];
								}
							}
							// shorten the name until it fits together with its number
							for (int j = 0; j < name.length(); j++) {
								if (defaultFont.stringWidth((new StringBuilder()).append(name
										.substring(0, name.length() - j))
										.append(suffix).toString()) <= 84) {
									name = (new StringBuilder()).append(name.substring(0,
											name.length() - j)).append(suffix).toString();
									break;
								}
							}

							entryNames[currentIndex] = name;
						} else {
							entryNames[currentIndex] = StringUtil.format(textTable[85],
									String.valueOf(currentTown + 1));
						}
						int textMode = 17;
						scrollPos = 1;
						String msg;
						// A zero dialogC[4] forces level 1 here, so the rating branch is taken
						// instead of the one below.
						if (dialogC[4] == 0 && difficultyLevel == 0) {
							difficultyLevel = 1;
						}
						if (difficultyLevel != 0) {
							if (parentId == -1) {
								if (difficulty == 0) {
									msg = textTable[2144];
								} else {
									msg = StringUtil.format(textTable[2143],
                                            String.valueOf(difficulty + 1));
								}
							} else {
								msg = StringUtil.format(textTable[2141], entryNames[parentId]);
							}
							// cardStats is replaced by a fresh 7-slot array. labelFlags keeps the
							// highest dialogC value seen, and a new high marks cardStats only when
							// difficulty is above 0. labelFlags.length must not exceed 7 or
							// dialogC.length.
							cardStats = new int[7];
							for (int j = 0; j < labelFlags.length; j++) {
								if (labelFlags[j] < dialogC[j]) {
									labelFlags[j] = dialogC[j];
									if (difficulty > 0) {
										cardStats[j] = 1;
									}
								}
							}

							// Slot 0 is skipped, and a negative activeUnits entry marks an empty
							// slot.
							for (int j = 1; j < slotCount2; j++) {
								if (activeUnits[j] >= 0) {
									actorCounts[staffJobIndexes[activeUnits[j]]] = 40;
								}
							}

							// This finds the highest of the first four dialogC values; ties keep
							// the lower index.
							int best = 0;
							for (int j = 0; j < 4; j++) {
								if (dialogC[j] > dialogC[best]) {
									best = j;
								}
							}

							// The bands are up to 30, 31 to 60, 61 to 100, and above 100.
							if (dialogC[best] <= 30) {
								msg = (new StringBuilder()).append(msg)
										.append(StringUtil.format(textTable[1900],
                                                itemDescriptions[best])).toString();
							} else if (dialogC[best] <= 60) {
								msg = (new StringBuilder()).append(msg)
										.append(StringUtil.format(textTable[1901],
                                                itemDescriptions[best])).toString();
							} else if (dialogC[best] <= 100) {
								msg = (new StringBuilder()).append(msg)
										.append(StringUtil.format(textTable[1902],
                                                itemDescriptions[best])).toString();
							} else {
								msg = (new StringBuilder()).append(msg)
										.append(StringUtil.format(textTable[1903],
                                                itemDescriptions[best])).toString();
							}
							byte fit = packetBufA[classTerrain[baseCost]][naiyoToIndex[baseHp]];
							// fit 1, fit 3 and any value outside 1 to 5 add no extra text.
							switch (fit) {
							case 1:
								break;

							case 2:
								msg = (new StringBuilder()).append(msg)
										.append(textTable[1904]).toString();
								break;

							case 3:
								break;

							case 4:
								msg = (new StringBuilder()).append(msg)
										.append(textTable[1905]).toString();
								break;

							case 5:
								msg = (new StringBuilder()).append(msg)
										.append(textTable[1906]).toString();
								break;
							}
							difficultyLevel = 2;
						} else {
							if (parentId == -1) {
								msg = textTable[2147];
							} else {
								msg = StringUtil.format(textTable[2146], entryNames[parentId]);
							}
							if (dialogC[4] > 0) {
								difficultyLevel = 1;
								textMode = 0;
								// softKeyMask entries act as one-shot flags: the extra line shows
								// on the first pass only, then the flag is set.
								if (softKeyMask[5] == 0) {
									softKeyMask[5] = 1;
									msg = (new StringBuilder()).append(msg)
											.append(textTable[1335]).toString();
								} else {
									msg = (new StringBuilder()).append(msg)
											.append(textTable[2145]).toString();
								}
							}
						}
						showTextAt(msg, textMode);
					}
				}
				if (effectActiveList[i] == 2) {
					remainingSeconds = 0;
					statusIndex = 0;
					counterA = 0;
					counterB = 0;
					tallyA = 0;
					tallyB = 0;
					resultTitle = textTable[91];
					if (actionValue == 0) {
						selectMode = 0;
						lastUnitIndex = actionArg;
						contractCosts[lastUnitIndex] = 2;
						contractRanksB[lastUnitIndex] = layoutGap;
						showTextAt(StringUtil.format(textTable[2140],
                                getLabel(contractSlots[lastUnitIndex])), 0);
						nextState = 6;
					} else if (actionValue == 1) {
						selectMode = 1;
						// Unfilled ranks stay negative, and the history loop below skips them for
						// that reason. A winner overwrites the value with its entry number.
						for (int j = 0; j < 5; j++) {
							rankCounts[j] = -(randomInt(initialTurn) + 1);
						}

						candidateCount = 0;
						for (int j = 0; j < entryCounts.length; j++) {
							// Only active entries in the same 48-wide bucket of entryOrder as
							// layoutGap take part. For example, layoutGap 100 matches entryOrder
							// 96 to 143.
							if (entryCounts[j] > 0
									&& (layoutGap / 48 + 1) == (entryOrder[j] / 48 + 1)) {
								candidateList[candidateCount++] = j;
							}
						}
						int awarded[] = new int[32];
						labelCount = initialTurn;
						for (int j = 0; j < candidateCount; j++) {
							addLabelPair(entryNames[candidateList[j]], playerName);
						}

						// award the ranks from the top down; an entry wins at most one
						for (int rank = 4; rank >= 0; rank--) {
							int found = 0;
							int picks[] = new int[32];
							int scores[] = new int[32];
							for (int j = 0; j < candidateCount; j++) {
								if (awarded[candidateList[j]] != 0) {
									continue;
								}
								byte fit = packetBufA[classTerrain[entryClasses[candidateList[j]]]][naiyoToIndex[entrySubtypes[candidateList[j]]]];
								if (rank == 4
										&& entryStats[candidateList[j]][0] >= 160
										&& entryStats[candidateList[j]][1] >= 160
										&& entryStats[candidateList[j]][2] >= 150
										&& entryStats[candidateList[j]][3] >= 150
										&& (fit == 1 || fit == 2 || fit == 5)) {
									scores[candidateList[j]] = entryStats[candidateList[j]][0]
											+ entryStats[candidateList[j]][1];
									picks[found] = j;
									found++;
								}
								if (rank == 3
										&& entryStats[candidateList[j]][0] >= 100
										&& (entryStats[candidateList[j]][1] >= 90
												|| entryStats[candidateList[j]][2] >= 90 || entryStats[candidateList[j]][3] >= 90)) {
									scores[candidateList[j]] = entryStats[candidateList[j]][0]
											+ entryStats[candidateList[j]][1];
									picks[found] = j;
									found++;
								}
								// Rank 2 opens only after the first run, because eventFlags[23] is
								// incremented at the end of this block. Its score is negated so
								// the weakest entry sorts first.
								if (eventFlags[23] > 0
										&& rank == 2
										&& ((fit == 3 && (entryStats[candidateList[j]][0] <= 25 || entryStats[candidateList[j]][1] <= 25)) || (fit == 4 && (entryStats[candidateList[j]][0] <= 40
												|| entryStats[candidateList[j]][1] <= 40 || randomInt(10) == 0)))) {
									scores[candidateList[j]] = -(entryStats[candidateList[j]][0] + entryStats[candidateList[j]][1]);
									picks[found] = j;
									found++;
								}
								if (rank == 1
										&& entryStats[candidateList[j]][1] >= 30
										&& entryStats[candidateList[j]][3] >= 50) {
									scores[candidateList[j]] = entryStats[candidateList[j]][1]
											+ entryStats[candidateList[j]][3];
									picks[found] = j;
									found++;
								}
								if (rank == 0
										&& entryStats[candidateList[j]][0] >= 30
										&& entryStats[candidateList[j]][2] >= 50) {
									scores[candidateList[j]] = entryStats[candidateList[j]][0]
											+ entryStats[candidateList[j]][2];
									picks[found] = j;
									found++;
								}
							}

							// This is a stable insertion sort by score, highest first. Equal
							// scores keep candidate order, so picks[0] is the winner.
							if (found > 0) {
								for (int j = 0; j < found; j++) {
									for (int k = j; k > 0
											&& scores[candidateList[picks[k]]] > scores[candidateList[picks[k - 1]]]; k--) {
										int swap = picks[k - 1];
										picks[k - 1] = picks[k];
										picks[k] = swap;
									}

								}

								awarded[candidateList[picks[0]]] = 1;
								rankCounts[rank] = candidateList[picks[0]];
							}
						}

						// Each awarded rank pushes its five-slot history back by one (slot 3 to 4,
						// down to 0 to 1), dropping the oldest. The bucket number and entry name
						// go into slot 0; layoutGap 100 stores 3.
						for (int rank = 0; rank < 5; rank++) {
							if (rankCounts[rank] >= 0) {
								bonusA += rankBonuses[rank];
								bonusB = 0;
								for (int j = 0; j < 4; j++) {
									rankHistoryValues[rank][5 - j - 1] = rankHistoryValues[rank][5 - j - 2];
									rankHistoryNames[rank][5 - j - 1] = rankHistoryNames[rank][5 - j - 2];
								}

								rankHistoryValues[rank][0] = layoutGap / 48 + 1;
								rankHistoryNames[rank][0] = entryNames[rankCounts[rank]];
								rankWinCounts[rank]++;
							}
						}

						eventFlags[23]++;
						String msg = textTable[1830];
						// With no candidates, nextState is left as it was.
						if (candidateCount == 0) {
							msg = (new StringBuilder()).append(msg)
									.append(textTable[1831]).toString();
						} else {
							String args = (new StringBuilder()).append(playerName)
									.append("\t").append(candidateCount).toString();
							msg = (new StringBuilder()).append(msg)
									.append(StringUtil.format(textTable[1832], args))
									.toString();
							nextState = 6;
						}
						showTextAt(msg, 0);
					}
				}
				if (effectActiveList[i] == 3) {
					int pool[] = new int[staffPoolSize];
					int taken[] = new int[staffPoolSize];
					int hireCount;
					int level;
					// statMode sets how many hires are drawn and the group level they centre on.
					// For example, mode 4 draws 6 plus randomInt(3) at level 3 or 4. Modes outside
					// 0 to 5 draw none.
					if (statMode == 0) {
						hireCount = randomInt(2) + 2;
						level = 0;
					} else if (statMode == 1) {
						hireCount = randomInt(2) + 4;
						level = 0;
					} else if (statMode == 2) {
						hireCount = randomInt(2) + 4;
						level = 1;
					} else if (statMode == 3) {
						hireCount = randomInt(2) + 5;
						level = randomInt(2) + 2;
					} else if (statMode == 4) {
						hireCount = randomInt(3) + 6;
						level = randomInt(2) + 3;
					} else if (statMode == 5) {
						hireCount = randomInt(3) + 7;
						level = randomInt(2) + 4;
					} else {
						hireCount = 0;
						level = 0;
					}
					listCount = 0;
					for (int j = 0; j < hireCount; j++) {
						int found = 0;
						// A candidate must be unlocked, unflagged and not yet taken, with group 5
						// or lower. Its group must be level or level - 1, or level + 1 on a
						// randomInt(10) == 0 roll. It must also fit the stage cap: stage 0 up to
						// group 1, stage 1 up to 3, stage 2 up to 5, and any other stage admits
						// nobody. For example, level 3 on stage 1 admits groups 2 and 3.
						for (int k = 0; k < staffPoolSize; k++) {
							if (taken[k] != 0
									|| staffUnlocked[k] != 1
									|| dialogFlags[k] != 0)
								continue;
							int eligible = 0;
							if (dialogGroups[k] <= 5
									&& (dialogGroups[k] <= level
											&& dialogGroups[k] >= level - 1 || (dialogGroups[k] == level + 1 && randomInt(10) == 0))
									&& ((currentStage == 0 && dialogGroups[k] <= 1)
											|| (currentStage == 1 && dialogGroups[k] <= 3) || (currentStage == 2 && dialogGroups[k] <= 5))) {
								eligible = 1;
							}
							if (eligible == 1) {
								pool[found] = k;
								found++;
							}
						}

						// A draw with no eligible candidate is skipped, so listCount can end below
						// hireCount. taken keeps one unit from being drawn twice.
						if (found > 0) {
							int picked = pool[randomInt(found)];
							activeList[listCount++] = picked;
							taken[picked] = 1;
						}
					}

					// Fixed units are appended after the random draws when their flag is 2 and the
					// mode is high enough. activeList needs room for hireCount + 5.
					if (eventFlags[70] == 2 && statMode >= 3
							&& staffUnlocked[dialogTimers[90]] == 1) {
						activeList[listCount++] = dialogTimers[90];
					}
					if (eventFlags[71] == 2 && statMode >= 4
							&& staffUnlocked[dialogTimers[91]] == 1) {
						activeList[listCount++] = dialogTimers[91];
					}
					if (eventFlags[72] == 2 && statMode >= 5
							&& staffUnlocked[dialogTimers[92]] == 1) {
						activeList[listCount++] = dialogTimers[92];
					}
					if (eventFlags[73] == 2 && statMode >= 5
							&& staffUnlocked[dialogTimers[93]] == 1) {
						activeList[listCount++] = dialogTimers[93];
					}
					if (eventFlags[74] == 2 && statMode >= 5
							&& staffUnlocked[dialogTimers[94]] == 1) {
						activeList[listCount++] = dialogTimers[94];
					}
					// A non-empty list opens the selection view (text mode 19) from the top.
					int textMode = 0;
					if (listCount > 0) {
						scrollPos = 0;
						cursor = 0;
						listScroll = 0;
						transitionStep = 2;
						textMode = 19;
					}
					String msg = StringUtil
							.format(textTable[1441], bosyuTitles[statMode]);
					if (listCount == 0) {
						(new StringBuilder())
								.append(msg).append(textTable[1442]).toString();
					}
					msg = StringUtil.format(textTable[1441],
							bosyuTitles[statMode]);
					if (listCount == 0) {
						msg = (new StringBuilder()).append(msg)
								.append(textTable[1442]).toString();
					} else {
						msg = (new StringBuilder())
								.append(msg)
								.append(StringUtil.format(textTable[1443],
                                        String.valueOf(listCount)))
								.toString();
						if (softKeyMask[16] == 0) {
							softKeyMask[16] = 1;
							msg = (new StringBuilder()).append(msg)
									.append(textTable[1444]).toString();
						}
					}
					showTextAt(msg, textMode);
				}
				if (effectActiveList[i] == 4) {
					contractIndex = actionArg;
					showTextAt(StringUtil.format(
							textTable[2139], ankenNames[dialogCols[contractIndex]]), 0);
					nextState = 9;
				}
				if (effectActiveList[i] == 5) {
					selectedIndex = actorNameIndexes[actionArg];
					progressLevel = 0;
					// Level 5 picks a random stat that is still below the quest's reward. If none
					// is below it, targetStat keeps its earlier value.
					if (difficultyLevel == 5) {
						int found = 0;
						int stats[] = new int[4];
						for (int j = 0; j < 4; j++) {
							if (questRewards[stageIndex][j] - dialogC[j] > 0) {
								stats[found] = j;
								found++;
							}
						}

						if (found > 0) {
							targetStat = stats[randomInt(found)];
						}
					} else if (difficultyLevel == 7 || difficultyLevel == 8) {
						int found = 0;
						int stats[] = new int[4];
						for (int j = 0; j < 4; j++) {
							if (targetStats[j] - dialogC[j] > 0) {
								stats[found] = j;
								found++;
							}
						}

						targetStat = stats[randomInt(found)];
					} else {
						targetStat = randomInt(4);
					}
					baseBonus = 20;
					// The price is currentScore / 200 rounded down to tens, kept within 500 to
					// 8000. For example, 123456 / 20 = 6172, / 10 = 617, * 10 = 6170; a score of
					// 50000 gives 2500.
					offerPrice = (currentScore / 20 / 10) * 10;
					if (offerPrice < 500) {
						offerPrice = 500;
					}
					if (offerPrice > 8000) {
						offerPrice = 8000;
					}
					String msg;
					if (difficultyLevel == 5) {
						String args = (new StringBuilder()).append(
								ankenNames[dialogCols[stageIndex]]).append("\t").append(
								itemDescriptions[targetStat]).toString();
						msg = StringUtil.format(textTable[2136], args);
					} else if (difficultyLevel == 7 || difficultyLevel == 8) {
						msg = StringUtil.format(textTable[2137],
								itemDescriptions[targetStat]);
					} else {
						msg = StringUtil.format(textTable[2138],
								itemDescriptions[targetStat]);
					}
					drawTextWithSpeaker(msg, 0, 1, 14, 4, dialogTexts[selectedIndex],
							dialogBytesA[selectedIndex],
							dialogBytesB[selectedIndex]);
					nextState = 11;
				}
				if (effectActiveList[i] == 7) {
					menuDepth = 3;
					candidateCount = 0;
					// Listed offers are those in state 0 with a zero count, or in state 1.
					for (int j = 0; j < offerCount; j++) {
						if ((offerStates[j] == 0 && offerCounts[j] == 0)
								|| offerStates[j] == 1) {
							candidateList[candidateCount++] = j;
						}
					}

					listPos = 0;
					String msg;
					if (softKeyMask[1] == 0) {
						softKeyMask[1] = 1;
						msg = textTable[1380];
					} else {
						msg = textTable[1386];
					}
					drawTextWithSpeaker(msg, 40, 1, 14, 4, nameSlots[listPos],
							noteX[listPos], noteY[listPos]);
					scrollPos = 0;
					transitionStep = 1;
				}
				if (effectActiveList[i] == 8) {
					itemCount = 0;
					cursor = 0;
					updateImage(4, 4);
					String msg;
					if (softKeyMask[2] == 0) {
						softKeyMask[2] = 1;
						msg = textTable[1381];
					} else {
						msg = textTable[1382];
					}
					showTextAt(msg, 44);
				}
				if (effectActiveList[i] == 9) {
					memberCount = actionArg;
					// Members 9 and 10 take fixed dialogTimers entries, and every other member
					// takes a random one.
					for (int j = 0; j < memberCount; j++) {
						staffPatterns[j] = randomInt(12);
						int pick = randomInt(50) + 1;
						if (j == 10) {
							staffSkills[j] = dialogBytesA[dialogTimers[94]];
							staffTraits[j] = dialogBytesB[dialogTimers[94]];
						} else if (j == 9) {
							staffSkills[j] = dialogBytesA[dialogTimers[93]];
							staffTraits[j] = dialogBytesB[dialogTimers[93]];
						} else {
							staffSkills[j] = dialogBytesA[dialogTimers[pick]];
							staffTraits[j] = dialogBytesB[dialogTimers[pick]];
						}
					}

					// With twelve or more members, all of them get the dialogTimers[94] values and
					// the count is cut to 11.
					if (memberCount >= 12) {
						for (int j = 0; j < memberCount; j++) {
							staffSkills[j] = dialogBytesA[dialogTimers[94]];
							staffTraits[j] = dialogBytesB[dialogTimers[94]];
						}

						memberCount = 11;
					}
					drawText(StringUtil.format(textTable[1504],
							itemDescriptions[actionValue]), 15, 3);
					onSelect(1, 1);
					updateImage(4, 3);
					sceneFlag = 1;
					frame = 37;
				}
				if (effectActiveList[i] == 10) {
					showTextAt(textTable[1847], 0);
					nextState = 17;
				}
				if (effectActiveList[i] == 11) {
					currentIndex = rivalEntries[actionArg];
					String msg = (new StringBuilder()).append(
							entryNames[currentIndex]).append(textTable[2134]).append(
							formatNumber((long) rivalTableA[actionArg][0])).append(
							textTable[2135]).toString();
					// The bands for rivalTableB are 1, 2 and 3 with their own text, then up to 10,
					// 11 to 15, 16 to 20, 21 to 25, 26 to 30, and above 30. Values of 0 or below
					// fall into the up-to-10 band.
					if (rivalTableB[actionArg][0] == 1) {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1400]).toString();
					} else if (rivalTableB[actionArg][0] == 2) {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1401]).toString();
					} else if (rivalTableB[actionArg][0] == 3) {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1402]).toString();
					} else if (rivalTableB[actionArg][0] <= 10) {
						msg = (new StringBuilder())
								.append(msg)
								.append(StringUtil.format(textTable[1403],
                                        String.valueOf(rivalTableB[actionArg][0])))
								.toString();
					} else if (rivalTableB[actionArg][0] <= 15) {
						msg = (new StringBuilder())
								.append(msg)
								.append(StringUtil.format(textTable[1404],
                                        String.valueOf(rivalTableB[actionArg][0])))
								.toString();
					} else if (rivalTableB[actionArg][0] <= 20) {
						msg = (new StringBuilder())
								.append(msg)
								.append(StringUtil.format(textTable[1405],
                                        String.valueOf(rivalTableB[actionArg][0])))
								.toString();
					} else if (rivalTableB[actionArg][0] <= 25) {
						msg = (new StringBuilder())
								.append(msg)
								.append(StringUtil.format(textTable[1406],
                                        String.valueOf(rivalTableB[actionArg][0])))
								.toString();
					} else if (rivalTableB[actionArg][0] <= 30) {
						msg = (new StringBuilder())
								.append(msg)
								.append(StringUtil.format(textTable[1407],
                                        String.valueOf(rivalTableB[actionArg][0])))
								.toString();
					} else {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1408]).toString();
					}
					showTextAt(msg, 0);
					nextState = 18;
				}
				if (effectActiveList[i] == 12) {
					pendingFlag = 1;
					String msg = textTable[1325];
					if (difficulty == 0) {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1327]).toString();
					}
					showTextAt(msg, 0);
					nextState = 21;
				}
				if (effectActiveList[i] == 13) {
					pendingFlag = 1;
					String msg = textTable[1326];
					if (difficulty == 0) {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1328]).toString();
					}
					showTextAt(msg, 0);
					nextState = 22;
				}
				if (effectActiveList[i] == 14) {
					String msg = "";
					if (actionArg == 0) {
						updateImage(0, currentStage);
						updateImage(1, 42);
						// This restores the larger of each stored high-water mark, mirroring
						// effect 30.
						if (columnCount < activeCount2) {
							columnCount = activeCount2;
						}
						for (int j = 0; j < eventCount; j++) {
							if (cellState[j] < bufferA24[j]) {
								cellState[j] = bufferA24[j];
							}
						}

						for (int j = 0; j < frameCount; j++) {
							if (noticeWeights[j] < bufferB96[j]) {
								noticeWeights[j] = bufferB96[j];
							}
						}

						msg = StringUtil.format(textTable[1329], playerName);
						if (AppConfig.extrasEnabled) {
							msg = (new StringBuilder()).append(msg).append(
									textTable[1525]).toString();
						}
					} else if (actionArg == 4) {
						msg = StringUtil.format(textTable[1502],
                                String.valueOf(difficulty));
					} else if (actionArg == 9) {
						msg = textTable[1480];
					} else if (actionArg == 11) {
						msg = textTable[2132];
					} else if (actionArg == 13) {
						msg = textTable[2133];
					} else if (actionArg == 15) {
						msg = textTable[1500];
					}
					showTextAt(msg, 0);
				}
				if (effectActiveList[i] == 15) {
					onSelect(1, 1);
					String msg = textTable[actionArg + 1500];
					if (actionArg == 1) {
						msg = textTable[1501];
						moodLimits[0][0] = 5;
						moodLimits[0][1] = 5;
						moodLimits[1][0] = 5;
						moodLimits[1][1] = 5;
						moodLimits[2][0] = 5;
						moodLimits[2][1] = 5;
						moodLimits[3][0] = 5;
						moodLimits[3][1] = 5;
						moodLimits[4][0] = 5;
						moodLimits[4][1] = 5;
					} else if (actionArg == 15) {
						moodLimits[0][0] = 10;
						moodLimits[0][1] = 9;
						moodLimits[1][0] = 25;
						moodLimits[1][1] = 23;
						moodLimits[2][0] = 8;
						moodLimits[2][1] = 6;
					} else if (actionArg == 16) {
						moodLimits[2][0] = 8;
						moodLimits[2][1] = 7;
						moodLimits[3][0] = 27;
						moodLimits[3][1] = 21;
						moodLimits[4][0] = 10;
						moodLimits[4][1] = 8;
					} else if (actionArg == 30) {
						moodLimits[2][0] = 8;
						moodLimits[2][1] = 7;
						moodLimits[3][0] = 27;
						moodLimits[3][1] = 21;
						moodLimits[4][0] = 10;
						moodLimits[4][1] = 8;
					} else if (actionArg == 31) {
						moodLimits[0][0] = 5;
						moodLimits[0][1] = 9;
						moodLimits[1][0] = 3;
						moodLimits[1][1] = 15;
						moodLimits[2][0] = 7;
						moodLimits[2][1] = 7;
						moodLimits[3][0] = 0;
						moodLimits[3][1] = 3;
						moodLimits[4][0] = 2;
						moodLimits[4][1] = 0;
					} else if (actionArg == 32) {
						moodLimits[0][0] = 2;
						moodLimits[0][1] = 1;
						moodLimits[1][0] = 6;
						moodLimits[1][1] = 4;
						moodLimits[2][0] = 8;
						moodLimits[2][1] = 8;
						moodLimits[3][0] = 8;
						moodLimits[3][1] = 13;
						moodLimits[4][0] = 3;
						moodLimits[4][1] = 2;
					} else if (actionArg == 33) {
						moodLimits[0][0] = 0;
						moodLimits[0][1] = 0;
						moodLimits[1][0] = 9;
						moodLimits[1][1] = 7;
						moodLimits[2][0] = 12;
						moodLimits[2][1] = 11;
						moodLimits[3][0] = 3;
						moodLimits[3][1] = 2;
						moodLimits[4][0] = 1;
						moodLimits[4][1] = 0;
					} else if (actionArg == 34) {
						moodLimits[0][0] = 0;
						moodLimits[0][1] = 0;
						moodLimits[1][0] = 2;
						moodLimits[1][1] = 3;
						moodLimits[2][0] = 12;
						moodLimits[2][1] = 1;
						moodLimits[3][0] = 20;
						moodLimits[3][1] = 8;
						moodLimits[4][0] = 3;
						moodLimits[4][1] = 0;
					}
					drawText(msg, 14, 3);
					resultKind = 0;
					updateImage(4, resultKind);
					resultIndex = 0;
					frame = 25;
				}
				if (effectActiveList[i] == 16) {
					onSelect(1, 2);
					if (actionArg == 0) {
						if (currentScore2 > 0
								&& (difficultyLevel == 0 || difficultyLevel == 1)) {
							for (int j = 0; j < 4; j++) {
								// Each of the first four dialogC values keeps 70 - randomInt(20)
								// percent; 100 with a roll of 5 becomes 65.
								dialogC[j] = (dialogC[j] * (70 - randomInt(20))) / 100;
							}

							drawText(textTable[1383], 14, 3);
						} else {
							drawText(textTable[1384], 14, 3);
						}
						popupTimer = 6;
					}
					resultKind = 1;
					updateImage(4, resultKind);
					resultIndex = 0;
					frame = 25;
				}
				if (effectActiveList[i] == 17) {
					onSelect(1, 1);
					currentIndex = actionArg;
					int amount = 0;
					// Any other actionValue gives an amount of 0.
					if (actionValue == 4) {
						amount = 10;
					} else if (actionValue == 5) {
						amount = 25;
					} else if (actionValue == 6) {
						amount = 50;
					} else if (actionValue == 7) {
						amount = 100;
					} else if (actionValue == 8) {
						amount = 200;
					} else if (actionValue == 9) {
						amount = 500;
					} else if (actionValue == 10) {
						amount = 1000;
					} else if (actionValue == 11) {
						amount = 2000;
					}
					String msg = (new StringBuilder()).append(
							entryNames[currentIndex]).append("\t").append(amount)
							.toString();
					msg = StringUtil.format(textTable[2131], msg);
					drawText(msg, 14, 3);
					resultKind = 0;
					updateImage(4, resultKind);
					resultIndex = 0;
					frame = 25;
				}
				if (effectActiveList[i] == 18) {
					currentIndex = actionValue;
					onSelect(1, 2);
					String msg;
					if (actionArg == 0) {
						msg = StringUtil.format(textTable[2129],
								entryNames[currentIndex]);
						drawText(msg, 14, 3);
						extraCost -= 5;
						// j % 5 and j / 5 walk all ten cells, rows 0 to 4 in column 0 and then in
						// column 1; j = 7 is [2][1]. moodLimits needs 5 rows of 2.
						for (int j = 0; j < 10; j++) {
							moodLimits[j % 5][j / 5] = -(randomInt(3) + 12);
						}

					} else {
						msg = StringUtil.format(textTable[2130],
								entryNames[currentIndex]);
						drawText(msg, 14, 3);
						extraCost -= 8;
						showText(StringUtil.format(
								textTable[82], entryNames[currentIndex]));
						entryCounts[currentIndex] = 3;
						// This is 12% of entryFlags, rounded toward zero and negated; 2500 gives
						// -300.
						penaltyA = -((entryFlags[currentIndex] * 1200) / 10000);
						penaltyB = 0;
						for (int j = 0; j < 10; j++) {
							moodLimits[j % 5][j / 5] = -(randomInt(5) + 15);
						}
					}
					resultKind = 1;
					updateImage(4, resultKind);
					resultIndex = 0;
					frame = 25;
				}
				if (effectActiveList[i] == 19) {
					currentIndex = actionValue;
					int costGain = 0;
					resultKind = 0;
					onSelect(1, 1);
					boostAttribute(entrySlots[currentIndex], 10);
					int tierGain = 0;
					int moodBase = 0;
					int costCap = 0;
					int threshold = 0;
					String msg;
					if (actionArg == 0) {
						msg = StringUtil
								.format(textTable[2124],
										entryNames[currentIndex]);
						tierGain = 3;
						costGain = 4;
						moodBase = 5;
						costCap = 30;
						threshold = 40;
					} else if (actionArg == 1) {
						msg = StringUtil
								.format(textTable[2125],
										entryNames[currentIndex]);
						tierGain = 6;
						costGain = 6;
						moodBase = 8;
						costCap = 30;
						threshold = 60;
					} else if (actionArg == 2) {
						msg = StringUtil
								.format(textTable[2126],
										entryNames[currentIndex]);
						tierGain = 9;
						costGain = 6;
						moodBase = 10;
						costCap = 40;
						threshold = 90;
					} else if (actionArg == 3) {
						msg = StringUtil
								.format(textTable[2127],
										entryNames[currentIndex]);
						tierGain = 15;
						costGain = 6;
						moodBase = 15;
						costCap = 50;
						threshold = 140;
					} else if (actionArg == 4) {
						msg = StringUtil
								.format(textTable[2128],
										entryNames[currentIndex]);
						tierGain = 20;
						costGain = 6;
						moodBase = 17;
						costCap = 60;
						threshold = 200;
					} else {
						msg = "";
					}
					// Only cells whose cardGrid is below the threshold are raised. The rest keep
					// their previous moodLimits.
					for (int j = 0; j < 10; j++) {
						if (threshold > cardGrid[j % 5][j / 5]) {
							moodLimits[j % 5][j / 5] = randomInt(4) + moodBase;
						}
					}

					rivalTiers[entrySlots[currentIndex]] += tierGain;
					// The cap is checked before adding, so extraCost can pass it: 28 with cap 30
					// and gain 4 ends at 32.
					if (extraCost < costCap) {
						extraCost += costGain;
					}
					drawText(msg, 14, 3);
					updateImage(4, resultKind);
					resultIndex = 0;
					frame = 25;
				}
				if (effectActiveList[i] == 20) {
					int total = 0;
					// This sums dialogSizes over occupied slots from slot 1 up.
					for (int j = 1; j < slotCount2; j++) {
						if (activeUnits[j] >= 0) {
							total += dialogSizes[activeUnits[j]];
						}
					}

					String msg;
					// softKeyMask[7] steps from 0 to 1 and from 2 to 3 with one-time messages.
					// Only other states show the total and set nextState to 24.
					if (softKeyMask[7] == 0) {
						softKeyMask[7] = 1;
						msg = textTable[1330];
					} else if (softKeyMask[7] == 2) {
						softKeyMask[7] = 3;
						msg = textTable[1331];
					} else {
						if (AppConfig.getLanguage() == 0) {
							msg = StringUtil.format(textTable[1907],
									formatNumber((long) total));
						} else {
							msg = StringUtil.format(textTable[1907],
									formatNumberAlt((long) total));
						}
						nextState = 24;
					}
					showTextAt(msg, 0);
				}
				if (effectActiveList[i] == 21) {
					handleAction(2, 0);
					String msg = "";
					// A limit of 0 means no cap in the adjustment loop at the end.
					int limit = 0;
					if (actionArg == 0) {
						statusHint = textTable[2199];
						msg = textTable[1476];
					}
					if (actionArg == 1) {
						moodLimits[0][0] = 8;
						moodLimits[0][1] = 2;
						moodLimits[1][0] = 10;
						moodLimits[1][1] = 6;
						moodLimits[2][0] = 15;
						moodLimits[2][1] = 2;
						statusHint = textTable[2200];
						String args = (new StringBuilder()).append(playerName)
								.append("\t").append(dialogTexts[actionValue])
								.toString();
						msg = StringUtil.format(textTable[2198], args);
					}
					if (actionArg == 2) {
						statusHint = textTable[2201];
						msg = StringUtil.format(textTable[2202],
								eventNames[actionValue]);
					}
					if (actionArg == 3) {
						moodLimits[0][0] = 5;
						moodLimits[0][1] = 2;
						moodLimits[1][0] = 5;
						moodLimits[1][1] = 3;
						moodLimits[2][0] = 4;
						moodLimits[2][1] = 4;
						statusHint = textTable[2203];
						String args = (new StringBuilder()).append(
								entryNames[actionValue]).append("\t").append(
								eventTitles[entryClasses[actionValue]]).toString();
						msg = StringUtil.format(textTable[2204], args);
					}
					if (actionArg == 4) {
						moodLimits[0][0] = 10;
						moodLimits[0][1] = 7;
						moodLimits[1][0] = 8;
						moodLimits[1][1] = 5;
						moodLimits[2][0] = 7;
						moodLimits[2][1] = 3;
						statusHint = textTable[2207];
						String args = (new StringBuilder()).append(
								entryNames[actionValue]).append("\t").append(
								playerName).append("\t").append(
								eventTitles[entryClasses[actionValue]]).toString();
						msg = StringUtil.format(textTable[2208], args);
					}
					if (actionArg == 5) {
						statusHint = textTable[2212];
						msg = StringUtil.format(textTable[2213], playerName);
					}
					if (actionArg == 6) {
						moodLimits[0][0] = 5;
						moodLimits[0][1] = 5;
						moodLimits[1][0] = 4;
						moodLimits[1][1] = 4;
						moodLimits[2][0] = 3;
						moodLimits[2][1] = 3;
						moodLimits[3][0] = 2;
						moodLimits[3][1] = 2;
						moodLimits[4][0] = 1;
						moodLimits[4][1] = 1;
						statusHint = textTable[2215];
						String args = (new StringBuilder()).append(playerName)
								.append("\t").append(dialogTexts[actionValue])
								.toString();
						msg = StringUtil.format(textTable[2216], args);
					}
					if (actionArg == 7) {
						moodLimits[0][0] = 7;
						moodLimits[0][1] = 7;
						moodLimits[1][0] = 6;
						moodLimits[1][1] = 6;
						moodLimits[2][0] = 5;
						moodLimits[2][1] = 5;
						moodLimits[3][0] = 4;
						moodLimits[3][1] = 4;
						moodLimits[4][0] = 2;
						moodLimits[4][1] = 2;
						statusHint = textTable[2219];
						msg = StringUtil.format(textTable[2220], playerName);
					}
					if (actionArg == 8) {
						statusHint = textTable[2222];
						msg = textTable[2223];
					}
					if (actionArg == 9) {
						moodLimits[0][0] = 8;
						moodLimits[0][1] = 7;
						moodLimits[1][0] = 8;
						moodLimits[1][1] = 7;
						moodLimits[2][0] = 8;
						moodLimits[2][1] = 7;
						moodLimits[3][0] = 8;
						moodLimits[3][1] = 7;
						moodLimits[4][0] = 8;
						moodLimits[4][1] = 7;
						limit = 250;
						statusHint = textTable[2224];
						// actionValue 1 maps to textTable[1350].
						String args = (new StringBuilder())
								.append(playerName)
								.append("\t")
								.append(
										textTable[(actionValue + 1350) - 1])
								.toString();
						msg = StringUtil.format(textTable[2225], args);
					}
					if (actionArg == 10) {
						moodLimits[0][0] = 12;
						moodLimits[0][1] = 10;
						moodLimits[1][0] = 12;
						moodLimits[1][1] = 10;
						moodLimits[2][0] = 12;
						moodLimits[2][1] = 10;
						moodLimits[3][0] = 12;
						moodLimits[3][1] = 10;
						moodLimits[4][0] = 12;
						moodLimits[4][1] = 10;
						limit = 500;
						statusHint = textTable[2228];
						msg = StringUtil.format(textTable[2229], playerName);
					}
					if (actionArg == 11) {
						statusHint = textTable[2233];
						msg = textTable[2234];
					}
					if (actionArg == 12) {
						statusHint = textTable[2235];
						msg = textTable[2236];
					}
					if (actionArg == 13) {
						statusHint = textTable[2237];
						msg = textTable[2238];
					}
					if (actionArg == 14) {
						statusHint = textTable[2239];
						msg = textTable[2240];
					}
					if (actionArg == 15) {
						statusHint = textTable[2241];
						msg = textTable[2242];
					}
					if (actionArg == 18) {
						statusHint = textTable[1909];
						msg = StringUtil.format(textTable[1910], playerName);
					}
					if (actionArg == 19) {
						statusHint = textTable[1497];
						msg = textTable[1498];
					}
					if (actionArg == 40) {
						moodLimits[1][0] = 10;
						statusHint = textTable[2243];
						String args = (new StringBuilder()).append(playerName)
								.append("\t").append(
										entryNames[candidateList[0]]).toString();
						msg = StringUtil.format(textTable[2244], args);
					}
					if (actionArg == 41) {
						moodLimits[2][1] = 10;
						moodLimits[4][1] = 5;
						statusHint = textTable[2246];
						msg = textTable[2247];
					}
					if (actionArg == 42) {
						moodLimits[3][0] = 10;
						moodLimits[3][1] = 2;
						statusHint = textTable[2248];
						msg = textTable[2249];
					}
					if (actionArg == 43) {
						moodLimits[4][0] = 10;
						statusHint = textTable[2250];
						msg = textTable[2251];
					}
					if (actionArg == 44) {
						moodLimits[3][0] = 10;
						statusHint = textTable[2252];
						msg = StringUtil.format(textTable[2253],
								naiyoNames[entrySubtypes[actionValue]]);
					}
					if (actionArg == 45) {
						int sideSpread = 0;
						byte fit = packetBufA[classTerrain[entryClasses[candidateEntries[0]]]][naiyoToIndex[entrySubtypes[candidateEntries[0]]]];
						int bestStat = 0;
						int worstStat = 0;
						// Ties go to the later stat: <= moves bestStat and >= moves worstStat onto
						// each equal value, so with all four equal both end at 3.
						for (int j = 0; j < 4; j++) {
							if (entryStats[candidateEntries[0]][bestStat] <= entryStats[candidateEntries[0]][j]) {
								bestStat = j;
							}
							if (entryStats[candidateEntries[0]][worstStat] >= entryStats[candidateEntries[0]][j]) {
								worstStat = j;
							}
						}

						statusHint = "";
						int roll = randomInt(100);
						int row;
						if (roll < 25) {
							statusHint = textTable[1492];
							row = 0;
						} else if (roll < 50) {
							statusHint = textTable[1492];
							row = 1;
						} else if (roll < 70) {
							statusHint = textTable[1494];
							row = 2;
						} else if (roll < 90) {
							statusHint = textTable[1495];
							row = 3;
						} else {
							statusHint = textTable[1496];
							row = 4;
						}
						String review;
						int column;
						if (randomInt(2) == 0) {
							if (row <= 2) {
								if (randomInt(2) == 0) {
									review = StringUtil.format(textTable[1490],
											playerName);
								} else {
									review = StringUtil.format(textTable[1488],
											playerName);
								}
							} else {
								review = StringUtil.format(textTable[1486], playerName);
							}
							column = 0;
						} else {
							if (randomInt(2) == 0) {
								review = StringUtil.format(textTable[1484], playerName);
							} else {
								review = StringUtil.format(textTable[1482], playerName);
							}
							column = 1;
						}
						int opening = randomInt(100);
						if (opening < 43) {
							review = (new StringBuilder())
									.append(review)
									.append(StringUtil.format(textTable[1468],
                                            entryNames[candidateEntries[0]])).toString();
						} else if (opening < 86) {
							review = (new StringBuilder())
									.append(review)
									.append(StringUtil.format(textTable[1466],
                                            entryNames[candidateEntries[0]])).toString();
						} else {
							review = (new StringBuilder())
									.append(review)
									.append(StringUtil.format(textTable[1464],
                                            entryNames[candidateEntries[0]]))
									.toString();
						}
						// Every branch below sets cap and spread before they are read. cap becomes
						// limit, which zeroes gains in cells whose cardGrid is above it.
						int cap;
						int spread;
						int delta = 0;
						// && binds tighter than ||, so fit 3 needs a roll under 25 and fit 4 a
						// roll under 40.
						if (fit == 3 && randomInt(100) < 25
								|| fit == 4 && randomInt(100) < 40) {
							// This branch and the 25% one below are skipped when the reviewed
							// entry is championEntries[0] itself.
							if (randomInt(100) < 20
									&& candidateEntries[0] != championEntries[0]) {
								String args = (new StringBuilder())
										.append(eventTitles[entryClasses[candidateEntries[0]]])
										.append("\t")
										.append(naiyoNames[entrySubtypes[candidateEntries[0]]])
										.toString();
								review = (new StringBuilder())
										.append(review)
										.append(StringUtil.format(textTable[1878],
												args)).toString();
								review = (new StringBuilder())
										.append(review)
										.append(textTable[1877]).toString();
								cap = 600;
								spread = 1;
								delta += 15;
							} else {
								String args = (new StringBuilder())
										.append(eventTitles[entryClasses[candidateEntries[0]]])
										.append("\t")
										.append(naiyoNames[entrySubtypes[candidateEntries[0]]])
										.toString();
								review = (new StringBuilder())
										.append(review)
										.append(StringUtil.format(textTable[1879],
												args)).toString();
								if (fit == 4 && randomInt(100) <= 30) {
									if (randomInt(100) <= 20) {
										review = (new StringBuilder())
												.append(review)
												.append(textTable[1876])
												.toString();
										cap = 600;
										spread = 0;
										delta -= 15;
									} else {
										review = (new StringBuilder())
												.append(review)
												.append(textTable[1875])
												.toString();
										delta -= 15;
										spread = 1;
										cap = 600;
									}
								} else if (entryStats[candidateEntries[0]][0] >= 50) {
									review = (new StringBuilder())
											.append(review)
											.append(textTable[1874])
											.toString();
									cap = 600;
									spread = 0;
									delta -= 8;
								} else {
									review = (new StringBuilder())
											.append(review)
											.append(textTable[1873])
											.toString();
									if (randomInt(2) == 0) {
										delta -= 3;
										spread = 1;
										cap = 600;
									} else {
										spread = 1;
										cap = 600;
									}
								}
							}
						} else if (randomInt(100) < 25 && fit != 2
								&& candidateEntries[0] != championEntries[0]) {
							review = (new StringBuilder())
									.append(review)
									.append(StringUtil.format(textTable[1872],
											naiyoNames[entrySubtypes[candidateEntries[0]]]))
									.toString();
							if (randomInt(3) == 0) {
								review = (new StringBuilder()).append(review)
										.append(textTable[1871])
										.toString();
								sideSpread = 1;
							}
							review = (new StringBuilder())
									.append(review)
									.append(StringUtil.format(textTable[1870],
											itemDescriptions[worstStat]))
									.toString();
							review = (new StringBuilder())
									.append(review)
									.append(StringUtil.format(textTable[1869],
											entryNames[championEntries[0]]))
									.toString();
							cap = 600;
							spread = sideSpread;
							delta -= 10;
						} else {
							cap = 500;
							String args;
							if (fit == 5) {
								args = (new StringBuilder())
										.append(eventTitles[entryClasses[candidateEntries[0]]])
										.append("\t").append(
												naiyoNames[entrySubtypes[candidateEntries[0]]])
										.toString();
								review = (new StringBuilder())
										.append(review)
										.append(StringUtil.format(textTable[1868],
												args)).toString();
							} else {
								args = (new StringBuilder())
										.append(eventTitles[entryClasses[candidateEntries[0]]])
										.append("\t").append(
												naiyoNames[entrySubtypes[candidateEntries[0]]])
										.toString();
								review = (new StringBuilder())
										.append(review)
										.append(StringUtil.format(textTable[1866],
												args)).toString();
							}
							delta += 10;
							if (randomInt(3) == 0) {
								cap = 999;
								review = (new StringBuilder())
										.append(review)
										.append(StringUtil.format(textTable[1865],
												itemDescriptions[bestStat]))
										.toString();
								delta += 5;
							}
							if (randomInt(3) <= 1) {
								review = (new StringBuilder()).append(review)
										.append(textTable[1864])
										.toString();
								spread = 1;
							} else {
								review = (new StringBuilder()).append(review)
										.append(textTable[1863])
										.toString();
								spread = 0;
							}
						}
						// delta goes into the rolled cell. With spread, the other column of the
						// same row gets 50%. The rows above and below wrap around, so row 0's
						// neighbours are rows 4 and 1; they get 60% and 40% in the same column and
						// 30% and 25% in the other. For row 0, column 1 and delta 15 this gives
						// [0][0]=7, [4][1]=9, [1][1]=6, [4][0]=4 and [1][0]=3. Negative deltas
						// round toward zero the same way.
						moodLimits[row][column] = delta;
						// spill part of the change into the neighbouring cells
						if (spread == 1) {
							moodLimits[row][(column + 1) % 2] = (delta * 50) / 100;
							moodLimits[((row + 5) - 1) % 5][(column + 1) % 2] = (delta * 30) / 100;
							moodLimits[((row + 5) + 1) % 5][(column + 1) % 2] = (delta * 25) / 100;
							moodLimits[((row + 5) - 1) % 5][column] = (delta * 60) / 100;
							moodLimits[((row + 5) + 1) % 5][column] = (delta * 40) / 100;
						}
						limit = cap;
						msg = review;
					}
					if (actionArg == 46) {
						for (int j = 0; j < 10; j++) {
							// This subtracts 30% of each cell's cardGrid from the current
							// moodLimits, so earlier values carry into the result.
							moodLimits[j % 5][j / 5] -= (cardGrid[j % 5][j / 5] * 30) / 100;
						}

						statusHint = textTable[1912];
						msg = StringUtil.format(textTable[1913], playerName);
					}
					if (actionArg == 60) {
						moodLimits[1][0] = 6;
						moodLimits[2][0] = 10;
						moodLimits[2][1] = 8;
						moodLimits[3][0] = 8;
						statusHint = textTable[2255];
						msg = StringUtil.format(textTable[2256], playerName);
					}
					if (actionArg == 61) {
						moodLimits[2][1] = 3;
						moodLimits[3][1] = 10;
						statusHint = textTable[2259];
						msg = StringUtil.format(textTable[2260], playerName);
					}
					drawText(msg, 13, 6);
					// Actions from 40 up are marked special and return to step 61 instead of 8.
					specialEvent = 0;
					if (actionArg >= 40) {
						specialEvent = 1;
					}
					// Only positive cells are touched here. Each gets a jitter of randomInt(4) - 2
					// and is kept at least 1. It is zeroed when a limit is set and that cell's
					// cardGrid is above it. Negative cells keep their exact values.
					for (int j = 0; j < 10; j++) {
						if (moodLimits[j % 5][j / 5] == 0
								|| moodLimits[j % 5][j / 5] <= 0) {
							continue;
						}
						moodLimits[j % 5][j / 5] += randomInt(4) - 2;
						if (moodLimits[j % 5][j / 5] <= 0) {
							moodLimits[j % 5][j / 5] = 1;
						}
						if (limit > 0 && limit < cardGrid[j % 5][j / 5]) {
							moodLimits[j % 5][j / 5] = 0;
						}
					}

					pendingAction2 = 35;
					frame = 15;
					if (actionArg < 40) {
						returnStep = 8;
					} else {
						returnStep = 61;
					}
				}
				if (effectActiveList[i] == 22) {
					// cardGrid needs at least 6 rows. The shift copies rows 4..0 into rows 5..1,
					// so row 5 keeps the old row 4 and row 1 the old row 0. The old row 4 is saved
					// first because row 0 is rebuilt from it.
					int oldest[] = {
							cardGrid[4][0], cardGrid[4][1]
					};
					for (int j = 0; j < 5; j++) {
						cardGrid[6 - j - 1][0] = cardGrid[6 - j - 2][0];
						cardGrid[6 - j - 1][1] = cardGrid[6 - j - 2][1];
					}

					// The rate is 65 on a roll of 5 or less, 50 up to 15, and otherwise 40.
					int rate = 40;
					int roll = randomInt(100);
					if (roll <= 5) {
						rate = 65;
					} else if (roll <= 15) {
						rate = 50;
					}
					// The new row 0 is the average of the old rows 4 and 0 times the rate, and
					// column 1 uses 5 points less. For example, old [4][0] = 200, old [0][0] = 100
					// and rate 40 give (300 / 2) * 40 / 100 = 60.
					cardGrid[0][0] = (((oldest[0] + cardGrid[1][0]) / 2) * rate) / 100;
					cardGrid[0][1] = (((oldest[1] + cardGrid[1][1]) / 2) * (rate - 5)) / 100;
					int total = cardGrid[0][0] + cardGrid[0][1];
					String msg = textTable[1337];
					if (softKeyMask[8] == 0) {
						softKeyMask[8] = 1;
						msg = (new StringBuilder()).append(msg).append(
								textTable[1336]).toString();
					}
					msg = (new StringBuilder()).append(msg).append(
							textTable[1470]).toString();
					if (total < 50) {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1471]).toString();
					} else if (total < 200) {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1472]).toString();
					} else if (total < 350) {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1473]).toString();
					} else if (total < 500) {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1474]).toString();
					} else {
						msg = (new StringBuilder()).append(msg).append(
								textTable[1475]).toString();
					}
					showTextAt(msg, 0);
					nextState = 26;
				}
				if (effectActiveList[i] == 23) {
					onSelect(1, 1);
					String msg = "";
					if (actionArg == 0) {
						selectedGenre = actionValue;
						String args = (new StringBuilder())
								.append(eventTitles[selectedGenre]).append("\t")
								.append(cellState[selectedGenre] / 10).toString();
						msg = StringUtil.format(textTable[2121], args);
						// columnCount rises by 2 while it is below 80, when cellState / 10 is 2 or
						// 5 (cellState 20 to 29 or 50 to 59).
						if (columnCount < 80
								&& (cellState[selectedGenre] / 10 == 2 || cellState[selectedGenre] / 10 == 5)) {
							columnCount += 2;
							msg = (new StringBuilder()).append(msg).append(
									textTable[2120]).toString();
						}
					} else {
						naiyoIndex = actionValue;
						String args = (new StringBuilder()).append(
								naiyoNames[naiyoIndex]).append("\t").append(
								noticeWeights[naiyoIndex] / 10).toString();
						msg = StringUtil.format(textTable[2118], args);
					}
					drawText(msg, 14, 3);
					resultKind = 0;
					updateImage(4, resultKind);
					resultIndex = 0;
					frame = 25;
				}
				if (effectActiveList[i] == 24) {
					onSelect(1, 2);
					String msg = "";
					if (actionArg <= 3) {
						resultKind = 1;
						onSelect(1, 2);
						msg = textTable[1420];
						msg = (new StringBuilder()).append(msg).append(
								textTable[(actionArg + 1421) - 1]).toString();
						if (actionArg == 1) {
							for (int j = 0; j < 10; j++) {
								// Each cell loses 10% of its cardGrid value, rounded toward zero;
								// cardGrid 55 gives -5.
								moodLimits[j % 5][j / 5] = -((cardGrid[j % 5][j / 5] * 10) / 100);
							}

						} else if (actionArg == 2) {
							for (int j = 0; j < 10; j++) {
								moodLimits[j % 5][j / 5] = -((cardGrid[j % 5][j / 5] * 5) / 100);
							}

						} else if (actionArg == 3) {
							for (int j = 0; j < 10; j++) {
								moodLimits[j % 5][j / 5] = -((cardGrid[j % 5][j / 5] * 5) / 100);
							}

						}
					} else if (actionArg == 4) {
						resultKind = 1;
						onSelect(1, 2);
						msg = textTable[2117];
						for (int j = 0; j < 10; j++) {
							moodLimits[j % 5][j / 5] = -((cardGrid[j % 5][j / 5] * 6) / 100);
						}

					}
					drawText(msg, 14, 3);
					dirtyFlag = 1;
					updateImage(4, resultKind);
					resultIndex = 0;
					frame = 25;
				}
				if (effectActiveList[i] == 25) {
					dialogA[9] = actionArg;
					onSelect(1, 0);
					drawText(StringUtil.format(textTable[2110],
							itemDescriptions[actionArg]), 14, 3);
					resultKind = 2;
					popupType = 1;
					updateImage(4, resultKind);
					resultIndex = 0;
					frame = 25;
				}
				if (effectActiveList[i] == 26) {
					String msg = StringUtil.format(textTable[2115],
							eventNames[actionArg]);
					if (softKeyMask[10] == 0) {
						softKeyMask[10] = 1;
						msg = (new StringBuilder()).append(msg).append(
								textTable[1387]).toString();
					}
					showTextAt(msg, 0);
				}
				if (effectActiveList[i] == 27) {
					String msg = textTable[1385];
					bonusA = 1500;
					bonusB = 6;
					showTextAt(msg, 0);
				}
				if (effectActiveList[i] == 28) {
					for (int j = 0; j < 10; j++) {
						moodLimits[j % 5][j / 5] = randomInt(5);
					}

					moodLimits[0][0] += randomInt(5) + 1;
					moodLimits[1][0] += randomInt(5) + 1;
					String msg = textTable[2114];
					nextState = 28;
					showTextAt(msg, 0);
				}
				if (effectActiveList[i] == 30) {
					// This counts the leading used slots. The first -1 ends the count, and later
					// entries are ignored.
					slotCount = 0;
					for (int j = 0; j < 10; j++) {
						if (itemSlot[j] == -1) {
							break;
						}
						slotCount++;
					}

					int order[] = new int[10];
					for (int j = 0; j < slotCount; j++) {
						order[j] = j;
					}

					// order ranks slots by itemIds, highest first. With slotCount 0, order stays
					// all zero and slot 0 is reported.
					for (int j = 0; j < slotCount; j++) {
						for (int k = j; k > 0
								&& itemIds[order[k]] > itemIds[order[k - 1]]; k--) {
							int swap = order[k - 1];
							order[k - 1] = order[k];
							order[k] = swap;
						}

					}

					// The high-water marks are stored into activeCount2, bufferA24 and bufferB96.
					// Effect 14 with actionArg 0 copies them back the other way, and both
					// directions keep the larger value.
					if (activeCount2 < columnCount) {
						activeCount2 = columnCount;
					}
					for (int j = 0; j < 24; j++) {
						if (bufferA24[j] < cellState[j]) {
							bufferA24[j] = cellState[j];
						}
					}

					for (int j = 0; j < 96; j++) {
						if (bufferB96[j] < noticeWeights[j]) {
							bufferB96[j] = noticeWeights[j];
						}
					}

					chooseTopScore();
					switchPhase(0);
					String args = (new StringBuilder())
							.append(maxCount)
							.append("\t")
							.append(playerName)
							.append("\t")
							.append(difficulty)
							.append("\t")
							.append(formatNumber(seedValue))
							.append("\t")
							.append(itemNames[order[0]])
							.append("\t")
							.append(formatNumber((long) itemIds[order[0]]))
									.toString();
					showTextAt(StringUtil.format(textTable[2294],
					args), 56);
				}
				if (effectActiveList[i] == 31) {
					String msg = "";
					if (actionArg == 7) {
						resultKind = 1;
						if (actionValue == 1) {
							msg = textTable[2094];
						} else if (actionValue == 2) {
							msg = textTable[2095];
						}
					} else if (actionArg == 8) {
						resultKind = 0;
						if (actionValue == 1) {
							msg = textTable[2104];
						} else if (actionValue == 2) {
							msg = textTable[2105];
						} else if (actionValue == 3) {
							msg = textTable[2106];
						}
					}
					drawText(msg, 14, 3);
					if (resultKind == 0) {
						onSelect(1, 1);
					} else if (resultKind == 1) {
						onSelect(1, 2);
					}
					updateImage(4, resultKind);
					resultIndex = 0;
					frame = 25;
				}
				// Effect 32 only does anything when extras are enabled; otherwise it is just
				// cleared.
				if (AppConfig.extrasEnabled && effectActiveList[i] == 32) {
					showTextAt(textTable[1527], 0);
					nextState = 31;
				}
				// The handled effect is cleared and resetFlag recounts those still queued. The
				// break means at most one effect runs per call.
				effectActiveList[i] = 0;
				resetFlag = 0;
				for (int j = 0; j < effectActiveList.length; j++) {
					if (effectActiveList[j] > 0) {
						resetFlag++;
					}
				}

				break;
			}
		}

		if (frame == 43) {
			if (transitionStep == 3) {
				// remainingSeconds doubles as a setup guard. Zero means this sequence is not set
				// up yet; once set to 1 it is advanced on every call at the end of the frame 43
				// block.
				if (remainingSeconds == 0) {
					remainingSeconds = 1;
					progressLevel = 0;
					phaseCount = 0;
					hitCount = 0;
					lastRound = 0;
					if (scrollBase == 0) {
						// Power mixes two stats by percentages that add up to 100. For example,
						// stat 0 = 50 and stat 1 = 100 give 15 + 70 = 85. Any other scrollBase
						// keeps the previous power.
						power = (getStatValue(selectedIndex, 0) * 30) / 100
								+ (getStatValue(selectedIndex, 1) * 70)
								/ 100;
					} else if (scrollBase == 1) {
						power = (getStatValue(selectedIndex, 2) * 80) / 100
								+ (getStatValue(selectedIndex, 1) * 20)
								/ 100;
					} else if (scrollBase == 2) {
						power = (getStatValue(selectedIndex, 3) * 80) / 100
								+ (getStatValue(selectedIndex, 0) * 20)
								/ 100;
					}
					// Tactics 1 and 3 mostly raise power, tactic 2 only lowers or keeps it, and
					// any other tactic leaves it unchanged.
					if (tactic == 1) {
						if (randomInt(2) == 0) {
							power = (power * 120) / 100;
						} else if (randomInt(6) == 0) {
							power = (power * 50) / 100;
						} else {
							power = (power * 80) / 100;
						}
					} else if (tactic == 2) {
						if (randomInt(2) == 0) {
							power = (power * 70) / 100;
						} else if (randomInt(6) == 0) {
							power = (power * 100) / 100;
						} else {
							power = (power * 50) / 100;
						}
					} else if (tactic == 3) {
						if (randomInt(2) == 0) {
							power = (power * 120) / 100;
						} else if (randomInt(6) == 0) {
							power = (power * 150) / 100;
						} else {
							power = (power * 130) / 100;
						}
					}
					for (int j = 0; j < jobIds.length; j++) {
						jobLevels[j] = 0;
						jobPay[j] = 0;
					}

					focusIndex = 6;
					onSelect(0, focusIndex);
				}
				// The phase text is cleared 10 calls before the phase ends, unless this is the
				// last round.
				if (roundTimer == 10 && lastRound == 0) {
					dialogText = "";
				}
				// A new phase starts only when roundTimer hits 0 and the last round has not been
				// reached. Once lastRound is set, the timer stays at 0 and no further phase is
				// chosen.
				if (roundTimer == 0) {
					if (lastRound != 1) {
						byte fit = packetBufA[classTerrain[baseCost]][naiyoToIndex[baseHp]];
						// From the second phase on, each new phase also calls onSelect(1, 0).
						if (++phaseCount >= 2) {
							onSelect(1, 0);
						}
						if (phaseCount == 1) {
							dialogText = StringUtil.format(textTable[2098],
									eventTitles[baseCost]);
							resultType = 1;
						}
						if (phaseCount == 2) {
							// Power of 16 or less can end the sequence already in phase 2.
							if (power <= 16 && randomInt(2) <= 0) {
								if (randomInt(2) == 0) {
									dialogText = textTable[2082];
									resultType = 1;
								} else {
									dialogText = textTable[2083];
									resultType = 2;
								}
								lastRound = 1;
							} else if (randomInt(2) == 0) {
								dialogText = StringUtil.format(
										textTable[2099],
										naiyoNames[baseHp]);
								resultType = 1;
							} else if (fit == 1 || fit == 2) {
								dialogText = StringUtil.format(
										textTable[2100],
										naiyoNames[baseHp]);
								resultType = 3;
							} else if (fit == 3 || fit == 4) {
								dialogText = StringUtil.format(
										textTable[2101],
										naiyoNames[baseHp]);
								resultType = 2;
								lastRound = 1;
							} else {
								dialogText = StringUtil.format(
										textTable[2100],
										naiyoNames[baseHp]);
								resultType = 2;
							}
						}
						// Phase 5 always sets lastRound, and phases 2 to 4 may set it earlier, so
						// at most five phases run.
						if (phaseCount >= 3) {
							if (phaseCount == 3) {
								if (power <= 50 && randomInt(3) <= 1 || randomInt(9) == 0) {
									if (randomInt(2) == 0) {
										dialogText = textTable[2084];
										lastRound = 1;
										resultType = 1;
									} else {
										dialogText = textTable[2085];
										lastRound = 1;
										resultType = 2;
									}
								} else if (randomInt(2) == 0) {
									dialogText = textTable[2086];
									resultType = 2;
								} else {
									dialogText = textTable[2087];
									resultType = 3;
								}
							} else if (phaseCount == 4) {
								// Phase 4 continues only with power above 120 and a randomInt(12)
								// roll other than 0; otherwise the sequence ends here.
								if (power > 120 && randomInt(12) != 0) {
									if (randomInt(2) == 0) {
										dialogText = textTable[2089];
										resultType = 2;
									} else {
										dialogText = textTable[2090];
										resultType = 3;
									}
								} else {
									dialogText = textTable[2088];
									lastRound = 1;
									resultType = 2;
								}
							} else if (phaseCount == 5) {
								if (randomInt(2) == 0) {
									dialogText = textTable[2091];
									resultType = 2;
									lastRound = 1;
								} else {
									dialogText = textTable[2092];
									resultType = 3;
									lastRound = 1;
								}
							}
						}
						if (resultType == 1) {
							if (power > 30 && randomInt(3) > 1) {
								burstGap = 5;
								burstLeft = randomInt(2) + 4;
							} else {
								burstGap = 6;
								burstLeft = randomInt(2) + 3;
							}
							lastOutcome = 0;
						}
						if (resultType == 2) {
							if (power > 60 && randomInt(3) > 1) {
								if (power > 100) {
									burstGap = 4;
									burstLeft = randomInt(4) + 6;
								} else {
									burstGap = 3;
									burstLeft = randomInt(8) + 8;
								}
							} else {
								burstGap = 4;
								burstLeft = randomInt(3) + 5;
							}
							lastOutcome = 0;
						}
						if (resultType == 3) {
							if (power < 100) {
								burstGap = 3;
								burstLeft = randomInt(6) + 9;
							} else {
								burstGap = 3;
								if (power < 230) {
									// Large bursts grow with power: power 200 adds 200 / 25 = 8.
									// From 230 up the growth slows; power 470 adds (240 * 25) /
									// 600 = 10 on top of the base 22.
									burstLeft = (randomInt(6) + 10)
											+ power / 25;
								} else {
									burstLeft = (randomInt(6) + 22)
											+ ((power - 230) * 25)
											/ 600;
								}
							}
							lastOutcome = 0;
						}
						// The phase length covers the whole burst plus slack. For example,
						// burstLeft 5 and burstGap 4 in phase 2 give 5 * 4 + 20 + 10 = 50 calls
						// before the next phase.
						roundTimer = (burstLeft * burstGap + 20) + phaseCount * 5;
					}
				} else {
					roundTimer--;
				}
				// This finds the first slot with jobPay 0. It stays -1 when all are busy, which
				// drops this call's spawn.
				int freeSlot = -1;
				for (int j = 0; j < jobIds.length; j++) {
					if (jobPay[j] == 0) {
						freeSlot = j;
						break;
					}
				}

				int spawn = 0;
				int lane = 0;
				// There is one spawn per burstGap + 1 calls: after a spawn the cooldown is set to
				// burstGap and counted down to 0. After the last spawn of a burst the cooldown
				// stays 0, so a new burst spawns on its first call. burstLeft is spent even when
				// no slot is free, and that spawn is lost.
				if (burstLeft > 0) {
					if (burstCooldown == 0) {
						spawn = 1;
						int roll = randomInt(8);
						// scrollBase picks the main lane. Six of the eight roll values go to lane
						// 0, 2 or 3 and the rest to lane 0 or 1. Any other scrollBase spawns into
						// lane 0.
						if (scrollBase == 0) {
							if (roll <= 5) {
								lane = 0;
							} else {
								lane = 1;
							}
						} else if (scrollBase == 1) {
							if (roll <= 5) {
								lane = 2;
							} else if (roll == 6) {
								lane = 0;
							} else if (roll == 7) {
								lane = 1;
							}
						} else if (scrollBase == 2) {
							if (roll <= 5) {
								lane = 3;
							} else if (roll == 6) {
								lane = 0;
							} else if (roll == 7) {
								lane = 1;
							}
						}
						if (--burstLeft > 0) {
							burstCooldown = burstGap;
						}
					} else {
						burstCooldown--;
					}
				}
				if (freeSlot >= 0 && spawn == 1) {
					jobLevels[freeSlot] = 0;
					jobPay[freeSlot] = 1;
					jobTimes[freeSlot] = lane;
				}
				// Each occupied job slot moves one step per call. State 1 counts jobLevels up,
				// state 2 counts it down, and jobIds is -3 * jobLevels. Starting from 0, state 1
				// reaches -51 after 17 steps and flips to state 2. State 2 then takes 18 more
				// steps until jobIds turns positive at level -1, which frees the slot.
				for (int j = 0; j < jobIds.length; j++) {
					if (jobPay[j] == 0) {
						continue;
					}
					if (jobPay[j] == 1) {
						jobLevels[j]++;
					} else {
						jobLevels[j]--;
					}
					jobIds[j] = -jobLevels[j] * 3;
					if (jobPay[j] == 1 && jobIds[j] < -50) {
						jobPay[j] = 2;
					}
					// A finished slot bumps jobStates for its lane only if that lane's jobRanks is
					// already 1 to 3, then sets the lane's rank to 1. jobRanks and jobStates are
					// indexed by lane (jobTimes), not by slot, so they need at least four entries.
					if (jobPay[j] == 2 && jobIds[j] > 0) {
						jobPay[j] = 0;
						if (jobRanks[jobTimes[j]] > 0
								&& jobRanks[jobTimes[j]] <= 3) {
							jobStates[jobTimes[j]]++;
						}
						jobRanks[jobTimes[j]] = 1;
					}
				}

				// The closing text is shown once. It needs every jobPay to be 0 and no jobRanks
				// entry below jobIds.length to be positive, and endShown guards it.
				if (lastRound == 1) {
					int busy = 0;
					for (int j = 0; j < jobIds.length; j++) {
						if (jobPay[j] != 0 || jobRanks[j] > 0) {
							busy++;
						}
					}

					if (busy == 0 && endShown == 0) {
						onSelect(0, -1);
						endShown = 1;
						if (phaseCount <= 2) {
							// The closing line depends on how many phases ran.
							dialogText = textTable[randomInt(2) + 2074];
						} else if (phaseCount == 3) {
							dialogText = textTable[randomInt(2) + 2077];
						} else if (phaseCount >= 4) {
							dialogText = textTable[2080];
						}
					}
				}
			}
			// Step 4 starts with lastRound already 1, so no phases are picked here. Only a burst
			// still pending from before keeps spawning.
			if (transitionStep == 4) {
				if (remainingSeconds == 0) {
					progressLevel = 0;
					remainingSeconds = 1;
					phaseCount = 0;
					hitCount = 0;
					lastRound = 1;
					for (int j = 0; j < jobIds.length; j++) {
						jobLevels[j] = 0;
						jobPay[j] = 0;
					}

					focusIndex = 6;
					onSelect(0, focusIndex);
				}
				int freeSlot = -1;
				for (int j = 0; j < jobIds.length; j++) {
					if (jobPay[j] == 0) {
						freeSlot = j;
						break;
					}
				}

				int spawn = 0;
				if (burstLeft > 0) {
					if (burstCooldown == 0) {
						spawn = 1;
						if (--burstLeft > 0) {
							burstCooldown = burstGap;
						}
					} else {
						burstCooldown--;
					}
				}
				if (freeSlot >= 0 && spawn == 1) {
					// Entries here start already descending from level 15 (jobIds -45), so they
					// clear in 16 steps instead of the full rise and fall.
					jobLevels[freeSlot] = 15;
					jobPay[freeSlot] = 2;
					jobTimes[freeSlot] = lastOutcome;
				}
				for (int j = 0; j < jobIds.length; j++) {
					if (jobPay[j] == 0) {
						continue;
					}
					if (jobPay[j] == 1) {
						jobLevels[j]++;
					} else {
						jobLevels[j]--;
					}
					jobIds[j] = -jobLevels[j] * 3;
					if (jobPay[j] == 1 && jobIds[j] < -50) {
						jobPay[j] = 2;
					}
					if (jobPay[j] == 2 && jobIds[j] > 0) {
						jobPay[j] = 0;
						if (jobRanks[jobTimes[j]] > 0
								&& jobRanks[jobTimes[j]] <= 3) {
							jobStates[jobTimes[j]]++;
						}
						jobRanks[jobTimes[j]] = 1;
					}
				}

				if (lastRound == 1) {
					int busy = 0;
					for (int j = 0; j < jobIds.length; j++) {
						if (jobPay[j] != 0 || jobRanks[j] > 0) {
							busy++;
						}
					}

					if (busy == 0 && endShown == 0) {
						onSelect(0, -1);
						endShown = 1;
					}
				}
			}
			// This counts calls since setup for both transition steps 3 and 4.
			if (remainingSeconds > 0) {
				remainingSeconds++;
			}
		}
	}

}
