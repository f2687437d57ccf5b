package net.pelratra.android.gamedev3en;

import java.io.IOException;
import java.util.Random;

import kairo.android.util.StringUtil;
import kairo.android.ui.IApplication;
import kairo.android.ui.InputManager;
import kairo.android.ui.VariableStore;
import kairo.core.config.AppConfig;
import work.Buffers;

/**
 * Application entry and main loop state. Most game state lives in static arrays indexed by game,
 * slot, console, character or staff member.
 */
public class Main extends IApplication implements Runnable, VariableStore {
    static int screenState;
    static int dialogMode;
    static int frameCounter;
    static int newRecordFlag;
    static int showTick;
    static int showVisitors;
    static int showRecord;
    static int showCrowd;
    static int buttonCount;
    static int blinkTimer;
    static int selectedButton;
    static int selectedIndex;
    static int currentGenre;
    static int currentType;
    static int workProgress;
    static int workMode;
    static int questIndex;
    static int officeStyle;
    static int totalRating;
    static int deskCount;
    static int buzz;
    static int officeLevel;
    static int bonusPoints;
    static int cardSum;
    static int ownConsoleSlot;
    static int gameCount;
    static int genreCount;
    static int typeCount;
    static int consoleCount;
    static int lineCounter;
    static int stepCounter;
    static int drawState;
    static int menuMode;
    static int loopState;
    static int loopCounter;
    public static int screenId;
    static int subScreenId;
    public static int menuActive;
    public static int gameMode;
    private static int boothLevel;
    private static int showLength;
    private static int boothSize;
    private static int boothStaff;
    private static int eventCountdown;
    private static int noticeTimer;
    private static long totalSales;
    private static int bestSales;
    private static int visitorFlag;
    private static int milestoneWait;
    private static int workingCount;
    private static int directorState;
    private static int producerState;
    private static int refreshFlag;
    private static int ownConsoleState;
    private static int consoleBuzz;
    private static int consoleBoost;
    private static int consolePower;
    private static int consoleLife;
    private static int consoleRoyalty;
    private static int consoleTarget;
    private static int resetFlag;
    private static int staffCount;
    private static int restCooldown;
    private static Random random;
    public static InputQueue inputQueue;
    static int sharedCounter;
    static String platform;
    static int sharedIndex;
    static int sharedValue;
    public static Main instance = null;
    /**
     * The application id depends on the store type.
     */
    public static final String appKey = AppConfig.storeType == 0 ? "YOUR_APP_ID_1" : "YOUR_APP_ID_2";
    public static final String[] imageNames;
    public static final String[] dataFileNames;
    static int sharedState;
    static int sharedFlag;
    static int[] gameOptions;
    static String[] textTable;
    static int weekCount;
    static int weekTick;
    static int weekLength;
    private static int salesSteps;
    private static int targetYear;
    private static String[] visitorNames;
    private static int[] visitorStyles;
    private static int[] visitorColors;
    static int[] spriteX;
    static int[] spriteY;
    static int[] spriteSrcX;
    static int[] spriteSrcY;
    static int[] spriteWidth;
    static int[] spriteHeight;
    static int[] spriteShiftX;
    static int[] spriteShiftY;
    static int[] spriteAnchorY;
    static int[] spriteVisible;
    static int[] spriteFrame;
    static int[] spotOccupant;
    private static int[] moveCosts;
    private static int[] seasonRates;
    private static int[] boothUsed;
    static int[] visitorX;
    static int[] visitorY;
    private static int[] visitorTargetX;
    private static int[] visitorTargetY;
    private static int[] visitorState;
    static int[] visitorTime;
    static int[] visitorIcon;
    static int[] visitorIconTime;
    private static int[] visitorAngle;
    static int[] visitorFrame;
    private static int[] visitorWalkFrame;
    static int[] visitorBooth;
    static int[] spotSprite;
    private static int[] spotSubSprite;
    static int[] buttonKinds;
    static int[] buttonValues;
    static int[] jobTypes;
    private static int[] charAssigned;
    private static int[] researchIndex;
    static String[] charNames;
    private static int[] researchState;
    static byte[] charStyles;
    static byte[] charColors;
    private static int[] charSpeed;
    static int[] charMaxStamina;
    static int[] charJob;
    static int[] charStaff;
    private static int[] charSpot;
    static int[][] charParams;
    private static int[][] charStats;
    private static int[][] sharedTable;
    static int[] deskStaff;
    private static int[] deskForceHit;
    private static int[] visitorSlots;
    private static int[] visitCounts;
    static int[][] cardGrid;
    private static int[] statTotals;
    private static String bestTitle;
    static String[] rankingTitles;
    static int[] rankingSales;
    private static int[] rankingIds;
    static int workGoal;
    static int[] contestTargets;
    private static int[] devFlags;
    private static int[] devTimers;
    static int[] devParams;
    static int[] workedParams;
    private static int[] contractStatus;
    static int[] contractWeeks;
    static int[][] questTargets;
    static int[] awardCounts;
    static int ownConsoleIndex;
    private static int[] salesOrder;
    private static int[] releaseOrder;
    static String[] gameTitles;
    static int[] gameStatus;
    static int[] gameSales;
    static int[] gamePaid;
    static int[] gameSlot;
    static int[] gameScore;
    private static int[] gameAppeal;
    private static int[] gamePlatform;
    static int[] gameGenre;
    static int[] gameType;
    static int[] releaseWeek;
    static int[] bestRank;
    private static int[] gameIds;
    static int[] slotGame;
    private static int[] slotEndTimer;
    private static int[] slotBoost;
    private static int[] slotLife;
    private static int[] slotHype;
    static int[][] salesHistory;
    static int[][] rankHistory;
    private static int[][] slotFlags;
    static byte[][] comboTable;
    private static int[] genreThresholds;
    private static int[] typeThresholds;
    static int[] genreLevels;
    static int[] genreIndex;
    static int[] genreGrades;
    private static int[] genreExperience;
    static int[] typeLevels;
    static int[] typeIndex;
    private static int[] typeExperience;
    static int[] typeGrades;
    static String[] consoleNames;
    static int[] consoleStatus;
    private static int[] consoleMaker;
    static int[] consoleIndex;
    static int[] consoleShare;
    private static int[] consoleBase;
    private static int[] consoleBonus;
    static int[] selectedLevels;
    private static int[] consoleReleaseWeek;
    private static int[] consoleEndWeek;
    private static int[] staffActive;
    private static int[] staffAngle;
    private static int[] staffSprite;
    private static int[] staffDesk;
    private static int[] staffChar;
    private static int[] staffType;
    private static int[] staffVisitSlot;
    static int[] staffWait;
    private static int[] staffAction;
    private static int[] staffActionTime;
    static int[] staffSeated;
    private static int[] staffWalkTime;
    private static int[] staffLastSpot;
    private static int[] staffReply;
    private static int[] staffIconTimer;
    static int[] staffSpot;
    private static int[] staffGoal;
    static int[] staffStamina;
    private static int[] staffNeedsRest;
    private static int[] staffTask;
    private static int[] staffPartner;
    private static int[] staffVisitors;
    static int[] staffWorkTime;
    static int[] staffWorkKind;
    static int[] staffWorkParam;
    static int[] staffWorkPoints;
    static int[] staffWorkProgress;
    private static int[] staffX;
    static int money;

    /**
     * Runs one frame. It sets the frame wait, reads input and, on the main view, advances the
     * simulation by one tick: calendar, sales, events, staff and the game show. It then rebuilds
     * the title list and buttons.
     */
    private void updateFrame() throws IOException, InterruptedException {
        checkTimedEvents();

        // wait time of one frame in milliseconds
        frameWait = 50;
        // Each later branch overrides the earlier ones. An open menu waits 40 ms, the listed
        // screens 50 ms, and any other non-zero screen 100 ms, whatever the 30 ms main-view case
        // set.
        if (screenState == 1 && screenId == 0 && gameMode == 0 && menuActive == 0) {
            frameWait = 30;
        } else {
            frameWait = 50;
        }

        if (menuActive == 1) {
            frameWait = 40;
        } else if (screenId == 14 || screenId == 25 || screenId == 27 || screenId == 43 || (screenId == 47 && subScreenId == 1) || screenId == 49) {
            frameWait = 50;
        } else if (screenId > 0) {
            frameWait = 100;
        }

        // The property can be null off the listed platforms. Replacing it with "" keeps the equals
        // calls below from throwing.
        platform = System.getProperty("microedition.platform");
        if (platform == null) platform = "";
        // Only the exact 50 and 100 ms waits are shortened on these platforms. Waits already
        // changed above are left alone.
        if (platform.equals("X900i") || platform.equals("DOJA_INET_CLIENT")) {
            if (frameWait == 50) frameWait = 47;
            if (frameWait == 100) frameWait = 94;
        }
        // Option 1 makes every wait five times longer (50 -> 250 ms). Option 2 removes waits of 50
        // ms or less and leaves longer ones.
        if (gameOptions[1] == 1) {
            frameWait = frameWait * 500 / 100;
        } else if (gameOptions[1] == 2) {
            if (frameWait <= 50) frameWait = 0;
        }
        if (AppConfig.debugMode && AppConfig.debugFlags[9]) frameWait = 0;

        frameStartTime = System.currentTimeMillis();
        if (drawState == 1) {
            // && binds tighter than ||, so menuActive only matters for screen 0. Screens 8, 5, 6,
            // 18 and 29 count as menu screens whatever menuActive is.
            boolean menuScreen = menuActive == 1 && screenId == 0 || screenId == 8 || screenId == 5 || screenId == 6 || screenId == 18 || screenId == 29;
            InputManager.getInstance().poll();

            inputQueue.begin();

            int pending = InputManager.getInstance().pendingCount();
            // With two or more inputs waiting on a menu screen, all of them are dropped and key
            // repeat is stopped instead of being dispatched.
            if (menuScreen && pending >= 2) {
                InputManager.getInstance().clear();
                loopState = 0;
            } else {
                for (int i = 0; i < inputQueue.events.size(); i++) {
                    int[] event = (int[]) inputQueue.events.elementAt(i);
                    int type = event[0];
                    int value = event[1];
                    if (type == 3) {
                        inputQueue.dispatch(3, value);
                    } else if (type == 2) {
                        inputQueue.dispatch(2, value);
                    }
                }
            }

            // key repeat while a key is held
            if (loopState > 0 && loopState != 107 && dialogMode == 0) {
                loopCounter++;
                if (loopCounter == 1 || loopCounter >= 10 && loopState != 5 && loopState != 6 && loopState != 7) {
                    stepCounter++;
                    handleInput();
                }
                if (lineCounter <= 0 && stepCounter > 0) {
                    loopState = 0;
                    loopCounter = 0;
                }
            }

            // Events that are neither press (3) nor release (2) are treated as a tap: a press, one
            // repeat step, and a release in the same frame.
            for (int i = 0; i < inputQueue.events.size(); i++) {
                int[] event = (int[]) inputQueue.events.elementAt(i);
                int type = event[0];
                int value = event[1];
                if (type != 3 && type != 2) {
                    inputQueue.dispatch(3, value);
                    if (loopState > 0 && loopState != 107 && dialogMode == 0) {
                        loopCounter++;
                        if (loopCounter == 1 || loopCounter >= 10 && loopState != 5 && loopState != 6 && loopState != 7) {
                            stepCounter++;
                            handleInput();
                        }
                        if (lineCounter <= 0 && stepCounter > 0) {
                            loopState = 0;
                            loopCounter = 0;
                        }
                    }
                    inputQueue.dispatch(2, value);
                }
            }

            if (menuMode == 1 && screenId == 0 && menuActive == 0 && dialogMode == 0) {
                if (money >= 999999999) {
                    money = 999999999;
                }
                // Only the first 32 games are ordered. Both order arrays are valid only up to that
                // count.
                int count = Main.gameCount;
                if (count > 32) {
                    count = 32;
                }
                for (int i = 0; i < count; i++) {
                    salesOrder[i] = i;
                    releaseOrder[i] = i;
                }
                // Insertion sorts, highest first. Equal values keep their index order.
                for (int i = 0; i < count; i++) {
                    for (int j = i; j > 0 && gameSales[salesOrder[j]] > gameSales[salesOrder[j - 1]]; j--) {
                        int tmp = salesOrder[j - 1];
                        salesOrder[j - 1] = salesOrder[j];
                        salesOrder[j] = tmp;
                    }
                }
                for (int i = 0; i < count; i++) {
                    for (int j = i; j > 0 && releaseWeek[releaseOrder[j]] > releaseWeek[releaseOrder[j - 1]]; j--) {
                        int tmp = releaseOrder[j - 1];
                        releaseOrder[j - 1] = releaseOrder[j];
                        releaseOrder[j] = tmp;
                    }
                }

                if (gameMode == 0 && resetFlag == 0) {
                    // The snapshot is saved on the last tick before the week rolls over.
                    if (weekTick + 1 >= weekLength) {
                        saveSnapshot();
                    }
                    if (imageReloads[1] > 0) {
                        imageReloads[1]--;
                        updateImage(0, officeLevel);
                        updateImage(1, 42);
                    }
                    if (buttonCount > 0 && blinkTimer > 0) {
                        blinkTimer--;
                    }
                    // visitorFlag lasts one tick. It is set only on the 30% tick of week 1, month
                    // 5, from year 2 on.
                    visitorFlag = 0;
                    if (tipFlags[0] == 0) {
                        tipFlags[0] = 1;
                        playSound(0, -1);
                        queueEffect(14, 0, 0);
                    }
                    if (tipFlags[9] == 0 && bonusPoints >= 40) {
                        tipFlags[9] = 1;
                        queueEffect(14, 9, 0);
                    }
                    if (tipFlags[15] == 0 && money >= 12000) {
                        tipFlags[15] = 1;
                        queueEffect(14, 15, 0);
                    }
                    if (money > 5000 && Main.gameCount >= 2 && tipFlags[13] == 0) {
                        tipFlags[13] = 1;
                        queueEffect(14, 13, 0);
                    }

                    // cardSum adds cardGrid[0..4][0..1]: i % 5 walks the first index and i / 5 the
                    // second.
                    Main.cardSum = 0;
                    for (int i = 0; i < 10; i++) {
                        Main.cardSum += cardGrid[i % 5][i / 5];
                    }

                    // Once a member leaves the rest spot, restCooldown counts 1..9 over nine
                    // frames before returning to 0. Only one member can end a rest in that window.
                    if (restCooldown > 0 && ++restCooldown >= 10) {
                        restCooldown = 0;
                    }
                    for (int i = 0; i < staffCount; i++) {
                        if (staffActive[i] > 0 && staffWait[i] > 0) {
                            staffWait[i]--;
                        }
                    }

                    // Message queue. The loop stops at the first empty timer. Queued entries above
                    // 16 count down on their own, but only while the main view is showing. When
                    // the head entry reaches 0, every entry moves up one place and the last slot
                    // is emptied, with null texts read as "". The sound plays on the first tick an
                    // entry is shown.
                    for (int i = 0; i < messageTimers.length && messageTimers[i] > 0; i++) {
                        if (i > 0 && messageTimers[i] > 16) {
                            if (menuActive == 0 && screenId == 0) {
                                messageTimers[i]--;
                            }
                        } else {
                            if (i == 0 && menuActive == 0 && screenId == 0) {
                                messageTimers[i]--;
                            }
                            if (i == 0 && messageTimers[i] == 0) {
                                for (int j = 0; j < messageTimers.length - 1; j++) {
                                    if (messageTexts[j + 1] == null) {
                                        messageTexts[j + 1] = "";
                                    }
                                    messageTexts[j] = messageTexts[j + 1];
                                    messageTimers[j] = messageTimers[j + 1];
                                    messageKinds[j] = messageKinds[j + 1];
                                }
                                messageTexts[messageTimers.length - 1] = "";
                                messageTimers[messageTimers.length - 1] = 0;
                                messageKinds[messageTimers.length - 1] = 0;
                            }
                        }
                        if (menuActive == 0 && screenId == 0 && messageDurations[i] - messageTimers[i] == 1) {
                            playSound(1, 3);
                        }
                    }

                    // Cached images are released on every tick of the main view, and the recent-id
                    // list is reset to -1 to match.
                    if (backgroundImage != null) {
                        backgroundImage.release();
                        backgroundImage = null;
                    }
                    for (int i = 0; i < imageCache.length; i++) {
                        if (imageCache[i] != null) {
                            imageCache[i].release();
                            imageCache[i] = null;
                        }
                    }
                    for (int i = 0; i < recentImageIds.length; i++) {
                        recentImageIds[i] = -1;
                    }

                    // start of a new week
                    if (++weekTick >= weekLength) {
                        weekTick = 0;
                        weekCount++;
                        // Each row of history moves one place toward the old end, copying from the
                        // back so nothing is overwritten, and index 0 restarts at 0 for the new
                        // week. All rows must be as long as row 0. Slots holding a negative game
                        // are not shifted.
                        for (int slot = 0; slot < salesHistory.length; slot++) {
                            if (slotGame[slot] >= 0) {
                                for (int j = 0; j < salesHistory[0].length - 1; j++) {
                                    salesHistory[slot][salesHistory[slot].length - j - 1] = salesHistory[slot][salesHistory[slot].length - j - 2];
                                    rankHistory[slot][salesHistory[slot].length - j - 1] = rankHistory[slot][salesHistory[slot].length - j - 2];
                                }
                                salesHistory[slot][0] = 0;
                                rankHistory[slot][0] = 0;
                            }
                        }
                        // Ledger column 2 and salesTotals[2] reset every week, column 1 every
                        // fourth week, and column 0 every 48 weeks.
                        for (int i = 0; i < ledger.length; i++) {
                            ledger[i][0][2] = 0;
                            ledger[i][1][2] = 0;
                        }
                        salesTotals[2] = 0;
                        if (weekCount % 4 + 1 == 1) {
                            for (int i = 0; i < ledger.length; i++) {
                                ledger[i][0][1] = 0;
                                ledger[i][1][1] = 0;
                            }
                            salesTotals[1] = 0;
                            // At the start of each month, buzz above 30 falls by 1 with a
                            // one-in-three chance.
                            if (buzz > 30 && randomInt(3) == 0) {
                                buzz--;
                            }
                        }
                        if (weekCount % 48 + 1 == 1) {
                            for (int i = 0; i < ledger.length; i++) {
                                ledger[i][0][0] = 0;
                                ledger[i][1][0] = 0;
                            }
                            salesTotals[0] = 0;
                            // The yearly rating uses the same ten card cells as cardSum.
                            totalRating = 0;
                            for (int i = 0; i < 10; i++) {
                                totalRating += cardGrid[i % 5][i / 5];
                            }
                        }
                        if (weekCount / 4 - weekCount / 48 * 12 + 1 == 7 && weekCount % 4 + 1 == 1 && officeLevel > 0) {
                            queueEffect(8, 0, 0);
                        }
                        if (weekCount / 4 - weekCount / 48 * 12 + 1 == 12 && weekCount % 4 + 1 == 3 && officeLevel > 0) {
                            queueEffect(2, 0, 1);
                        }
                        if ((weekCount / 4 - weekCount / 48 * 12 + 1 == 1 || weekCount / 4 - weekCount / 48 * 12 + 1 == 7) && weekCount % 4 + 1 == 1) {
                            handleReward(5);
                        }
                        if (weekCount / 4 - weekCount / 48 * 12 + 1 == 1 && weekCount % 4 + 1 == 2 && tipFlags[7] == 1) {
                            tipFlags[7] = 2;
                            queueEffect(20, 1, 0);
                        }
                        // The week term is true for every week, so this is queued on every
                        // rollover once the year is 3 or later and the month is 4 or later.
                        if (AppConfig.extrasEnabled && weekCount / 48 + 1 >= 3 && weekCount / 4 - weekCount / 48 * 12 + 1 >= 4 && weekCount % 4 + 1 > 0) {
                            queueEffect(32, 0, 0);
                        }

                        // A title announced for this week (status 1) goes on sale (status 2).
                        for (int g = 0; g < gameStatus.length; g++) {
                            if (gameStatus[g] == 1 && releaseWeek[g] == weekCount) {
                                if (progressFlags[21] == 0) {
                                    progressFlags[21] = 1;
                                }
                                gameStatus[g] = 2;
                                showText(StringUtil.format(textTable[80], gameTitles[g]));
                                // While the own console is on sale, a release replaces (not adds
                                // to) boost and buzz, and only when they are under 30 and 50.
                                if (ownConsoleState == 2) {
                                    if (consoleBoost < 30) {
                                        consoleBoost = gameScore[g];
                                    }
                                    if (Main.consoleBuzz < 50) {
                                        Main.consoleBuzz = gameScore[g] * 3;
                                    }
                                }
                            }
                        }
                        if (ownConsoleState == 1) {
                            ownConsoleState = 2;
                            showText(StringUtil.format(textTable[80], consoleNames[consoleIndex[ownConsoleIndex]]));
                        }

                        // weekly share of each console on sale
                        int marketSize = officeLevel == 0 ? 4000 : officeLevel == 1 ? 8000 : officeLevel == 2 ? 1200 : 0;
                        // Shared buffers are reallocated only when their length no longer matches
                        // consoleCount; otherwise they are zeroed and reused.
                        if (Buffers.consoleOrder != null && Buffers.consoleOrder.length == consoleCount) {
                            Buffers.clear(Buffers.consoleOrder);
                        } else {
                            Buffers.consoleOrder = new int[consoleCount];
                        }
                        if (Buffers.consoleWeights != null && Buffers.consoleWeights.length == consoleCount) {
                            Buffers.clear(Buffers.consoleWeights);
                        } else {
                            Buffers.consoleWeights = new int[consoleCount];
                        }
                        int activeConsoles = 0;
                        int totalWeight = 0;
                        for (int c = 0; c < consoleCount; c++) {
                            if (consoleStatus[c] == 2) {
                                totalWeight += consoleBase[c] + consoleBonus[c];
                                Buffers.consoleWeights[c] = consoleBase[c] + consoleBonus[c];
                                Buffers.consoleOrder[activeConsoles] = c;
                                activeConsoles++;
                            }
                        }
                        for (int i = 0; i < activeConsoles; i++) {
                            for (int j = i; j > 0
                                    && consoleBase[Buffers.consoleOrder[j]] + consoleBonus[Buffers.consoleOrder[j]] > consoleBase[Buffers.consoleOrder[j - 1]] + consoleBonus[Buffers.consoleOrder[j - 1]]; j--) {
                                int tmp = Buffers.consoleOrder[j - 1];
                                Buffers.consoleOrder[j - 1] = Buffers.consoleOrder[j];
                                Buffers.consoleOrder[j] = tmp;
                            }
                        }
                        // Reweighting by rank: the top console gets 120%, the last 50%, the second
                        // to last 70% and the third to last 85%. With a single console on sale it
                        // is both first and last, so a weight of 100 becomes 120 and then 60. The
                        // guards stop the tail indexes going below zero when fewer than three
                        // consoles are on sale.
                        Buffers.consoleWeights[Buffers.consoleOrder[0]] = Buffers.consoleWeights[Buffers.consoleOrder[0]] * 120 / 100;
                        if (activeConsoles - 1 >= 0) {
                            Buffers.consoleWeights[Buffers.consoleOrder[activeConsoles - 1]] = Buffers.consoleWeights[Buffers.consoleOrder[activeConsoles - 1]] * 50 / 100;
                        }
                        if (activeConsoles - 2 >= 0) {
                            Buffers.consoleWeights[Buffers.consoleOrder[activeConsoles - 2]] = Buffers.consoleWeights[Buffers.consoleOrder[activeConsoles - 2]] * 70 / 100;
                        }
                        if (activeConsoles - 3 >= 0) {
                            Buffers.consoleWeights[Buffers.consoleOrder[activeConsoles - 3]] = Buffers.consoleWeights[Buffers.consoleOrder[activeConsoles - 3]] * 85 / 100;
                        }
                        for (int c = 0; c < consoleCount; c++) {
                            if (consoleStatus[c] == 2 && consoleMaker[c] != ownConsoleIndex) {
                                // Weekly share gain of a rival console. Integer division happens
                                // after each factor, so the order changes the result. For weight
                                // 120, market 4000, total weight 300, bonus 10 and season rate
                                // 100: 120 * 4000 / 300 = 1600, then * 120 / 100 = 1920, then *
                                // 100 / 100 = 1920. Consoles whose maker equals ownConsoleIndex
                                // are skipped here; they gain share only in the own-console sales
                                // step.
                                int gain = Buffers.consoleWeights[c] * marketSize / totalWeight * (consoleBonus[c] * 2 + 100) / 100 * seasonRates[weekCount / 4 - weekCount / 48 * 12]
                                        / 100;
                                consoleShare[c] += gain;
                                // Console share is capped at 500,000,000 so the later royalty and
                                // sales math stays in range.
                                if (consoleShare[c] > 500000000) {
                                    consoleShare[c] = 500000000;
                                }
                            }
                        }
                        for (int c = 0; c < consoleCount; c++) {
                            if (consoleStatus[c] == 1 && consoleReleaseWeek[c] <= weekCount) {
                                queueEffect(2, c, 0);
                            }
                        }
                        for (int i = 0; i < contractStatus.length; i++) {
                            if (contractStatus[i] == 2) {
                                contractWeeks[i]--;
                                if (contractWeeks[i] <= 0) {
                                    queueEffect(4, i, 0);
                                }
                            }
                        }
                        updateNotices();
                        if (targetYear < weekCount / 48 + 1 && progressFlags[22] == 0) {
                            progressFlags[22] = 1;
                            queueEffect(30, 0, 0);
                        }
                    }

                    // Halfway through the week, consoles with an end week warn 12 weeks ahead and
                    // leave sale (status 3) on that week.
                    if (weekTick == weekLength * 50 / 100) {
                        for (int c = 0; c < consoleCount; c++) {
                            if (consoleStatus[c] == 2 && consoleEndWeek[c] > 0) {
                                if (consoleEndWeek[c] - 12 == weekCount) {
                                    queueEffect(26, c, 0);
                                }
                                if (consoleEndWeek[c] == weekCount) {
                                    showText(StringUtil.format(textTable[81], consoleNames[c]));
                                    consoleStatus[c] = 3;
                                }
                            }
                        }
                    }

                    if (weekTick == weekLength * 70 / 100) {
                        if (eventCountdown > 0 && --eventCountdown == 0) {
                            queueEffect(3, 0, 0);
                        }
                        if (tipFlags[4] == 1) {
                            tipFlags[4] = 2;
                            queueEffect(14, 4, 0);
                        }
                        // Once per project, past 60% progress, an effect is queued for the
                        // director and producer states. Both at 2 gives 1, only the director gives
                        // 2, only the producer gives 3, and neither queues nothing.
                        if ((workMode == 0 || workMode == 1) && Main.workProgress > 0 && Main.workProgress * 100 / workGoal >= 60 && devFlags[5] == 0) {
                            devFlags[5] = 1;
                            int combo;
                            if (directorState == 2 && producerState == 2) {
                                combo = 1;
                            } else if (directorState == 2) {
                                combo = 2;
                            } else if (producerState == 2) {
                                combo = 3;
                            } else {
                                combo = 0;
                            }
                            if (combo > 0) {
                                queueEffect(24, combo, 0);
                            }
                        }
                    }

                    if ((workMode == 0 || workMode == 1) && Main.workProgress > 0) {
                        // While progress is in the 20-22% window, a genre at level 2+ with grade
                        // tier 1..4 (grade / 10) moves up one tier when its experience meets that
                        // tier's threshold. The window spans several ticks, so a genre can move up
                        // again on a later tick if the next threshold is already met.
                        if (Main.workProgress * 100 / workGoal >= 20 && Main.workProgress * 100 / workGoal <= 22) {
                            for (int g = 0; g < genreCount; g++) {
                                if (genreLevels[g] >= 2 && genreGrades[g] / 10 > 0 && genreGrades[g] / 10 <= 4 && genreThresholds[genreGrades[g] / 10] <= genreExperience[g]) {
                                    genreGrades[g] += 10;
                                    queueEffect(23, 0, g);
                                }
                            }
                        }
                        // Same for types in the 30-32% window. Here experience is set to the
                        // threshold just passed before the grade rises.
                        if (Main.workProgress * 100 / workGoal >= 30 && Main.workProgress * 100 / workGoal <= 32) {
                            for (int t = 0; t < typeCount; t++) {
                                if (typeLevels[t] >= 2 && typeGrades[t] / 10 > 0 && typeGrades[t] / 10 <= 4 && typeThresholds[typeGrades[t] / 10] <= typeExperience[t]) {
                                    typeExperience[t] = typeThresholds[typeGrades[t] / 10];
                                    typeGrades[t] += 10;
                                    queueEffect(23, 1, t);
                                }
                            }
                        }
                    }

                    if (weekTick == weekLength * 30 / 100) {
                        for (int g = 0; g < gameStatus.length; g++) {
                            if (gameStatus[g] == 2) {
                                // Only one such event per pass: the break also skips the award
                                // checks for every later title.
                                if (weekCount - releaseWeek[g] >= 5 && randomInt(2) == 0 && slotFlags[gameSlot[g]][1] >= 0) {
                                    queueEffect(18, slotFlags[gameSlot[g]][1], g);
                                    slotFlags[gameSlot[g]][1] = -1;
                                    break;
                                }
                                if (slotFlags[gameSlot[g]][4] == 0 && gameScore[g] >= 18) {
                                    // Award tier from score, on a one-in-four roll. For example,
                                    // score 22 gives randomInt(5) / 2 + 1, so tier 1 to 3. The
                                    // tier is then kept on a 56% roll (0..55 of 100). Scores above
                                    // 40 get no tier. The slot stores tier + 1, so 0 means no
                                    // award yet.
                                    int award = -1;
                                    if (randomInt(4) == 0) {
                                        if (gameScore[g] <= 18) {
                                            award = 0;
                                        } else if (gameScore[g] <= 20) {
                                            award = randomInt(4) / 2;
                                        } else if (gameScore[g] <= 25) {
                                            award = randomInt(5) / 2 + 1;
                                        } else if (gameScore[g] <= 30) {
                                            award = randomInt(5) / 2 + 2;
                                        } else if (gameScore[g] <= 35) {
                                            award = randomInt(4) / 2 + 3;
                                        } else if (gameScore[g] <= 40) {
                                            award = 4;
                                        }
                                        if (award >= 0 && randomInt(100) <= 55) {
                                            slotFlags[gameSlot[g]][4] = award + 1;
                                            queueEffect(19, award, g);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (weekTick == weekLength * 15 / 100 && progressFlags[21] == 1) {
                        progressFlags[21] = 2;
                        queueEffect(28, 0, 0);
                    }

                    if (weekTick == weekLength * 60 / 100) {
                        // Event buffers are allocated once at 80 entries and zeroed on later
                        // passes.
                        if (Buffers.eventFlags == null) {
                            Buffers.eventFlags = new int[80];
                        } else {
                            Buffers.clear(Buffers.eventFlags);
                        }
                        if (Buffers.eventParams == null) {
                            Buffers.eventParams = new int[80];
                        } else {
                            Buffers.clear(Buffers.eventParams);
                        }
                        int topSales = 0;
                        for (int r = 0; r < 10; r++) {
                            if (topSales < rankingSales[r]) {
                                topSales = rankingSales[r];
                            }
                        }
                        if (progressFlags[70] == 0 && topSales >= 300000) {
                            progressFlags[70] = 1;
                        }
                        if (progressFlags[71] == 0 && topSales >= 1000000) {
                            progressFlags[71] = 1;
                        }
                        if (progressFlags[72] == 0 && topSales >= 5000000 && awardCounts[4] > 0) {
                            progressFlags[72] = 1;
                        }
                        if (progressFlags[73] == 0 && topSales >= 10000000 && awardCounts[4] >= 3) {
                            progressFlags[73] = 1;
                        }
                        if (progressFlags[74] == 0 && topSales >= 20000000 && weekCount / 48 + 1 >= 14 && awardCounts[4] >= 5 && showRecord >= 50000) {
                            progressFlags[74] = 1;
                        }
                        if (topSales >= 16000000 && awardCounts[4] >= 2 && consoleStatus[consoleIndex[24]] == 3) {
                            consoleStatus[consoleIndex[24]] = 1;
                        }
                        if (topSales >= 20000000 && awardCounts[4] >= 5 && showRecord >= 50000 && consoleStatus[consoleIndex[23]] == 3) {
                            consoleStatus[consoleIndex[23]] = 1;
                        }
                        int onSale = 0;
                        for (int c = 0; c < consoleCount; c++) {
                            if (consoleStatus[c] == 2) {
                                onSale++;
                            }
                        }
                        if (onSale >= 4) {
                            Buffers.eventFlags[0] = 1;
                        }
                        if (weekCount >= 16) {
                            Buffers.eventFlags[5] = 1;
                        }
                        if (weekCount >= 65) {
                            Buffers.eventFlags[8] = 1;
                        }
                        if (weekCount >= 262) {
                            Buffers.eventFlags[19] = 1;
                        }
                        if (Buffers.deskSlots == null) {
                            Buffers.deskSlots = new int[10];
                        } else {
                            Buffers.clear(Buffers.deskSlots);
                        }
                        if (Buffers.genreCounts == null) {
                            Buffers.genreCounts = new int[24];
                        } else {
                            Buffers.clear(Buffers.genreCounts);
                        }
                        if (Buffers.typeCounts == null) {
                            Buffers.typeCounts = new int[96];
                        } else {
                            Buffers.clear(Buffers.typeCounts);
                        }
                        if (Buffers.genreEntries == null) {
                            Buffers.genreEntries = new int[24][64];
                        } else {
                            Buffers.clearTable(Buffers.genreEntries);
                        }
                        if (Buffers.typeEntries == null) {
                            Buffers.typeEntries = new int[96][64];
                        } else {
                            Buffers.clearTable(Buffers.typeEntries);
                        }
                        int staffed = 0;
                        // Desk 0 is skipped. deskSlots holds up to 10 staffed desks, which
                        // randomInt(staffed) picks from below.
                        for (int d = 1; d < deskCount; d++) {
                            if (deskStaff[d] >= 0) {
                                Buffers.deskSlots[staffed++] = d;
                                int highParams = 0;
                                for (int p = 0; p < 8; p++) {
                                    if (charParams[deskStaff[d]][p] >= 5) {
                                        highParams++;
                                    }
                                }
                                if (highParams >= 3 && Buffers.eventFlags[1] == 0) {
                                    Buffers.eventFlags[1] = 1;
                                    Buffers.eventParams[1] = deskStaff[d];
                                }
                            }
                        }
                        for (int c = 0; c < consoleCount; c++) {
                            if (consoleStatus[c] == 2 && Main.consoleShare[c] >= 1000000) {
                                Buffers.eventFlags[2] = 1;
                                Buffers.eventParams[2] = c;
                            }
                        }
                        for (int g = 0; g < gameStatus.length; g++) {
                            if (gameStatus[g] == 2) {
                                // Titles on sale are grouped by genre and type index, with at most
                                // 64 entries per group.
                                Buffers.genreEntries[genreIndex[gameGenre[g]]][Buffers.genreCounts[genreIndex[gameGenre[g]]]++] = g;
                                Buffers.typeEntries[typeIndex[gameType[g]]][Buffers.typeCounts[typeIndex[gameType[g]]]++] = g;
                                if (gameSales[g] >= 1000000) {
                                    Buffers.eventFlags[3] = 1;
                                    Buffers.eventParams[3] = g;
                                }
                                if (gameSales[g] >= 2000000) {
                                    Buffers.eventFlags[4] = 1;
                                    Buffers.eventParams[4] = g;
                                }
                            }
                        }
                        if (workMode == 7) {
                            Buffers.eventFlags[18] = 1;
                        }
                        // Each of the sales milestones 70..74 is reported once through event flags
                        // 11..15. Setting the flag to 2 keeps it from being reported again.
                        for (int i = 0; i < 5; i++) {
                            if (progressFlags[i + 70] > 0) {
                                progressFlags[i + 70] = 2;
                                Buffers.eventFlags[i + 11] = 1;
                            }
                        }
                        if (officeLevel > 0) {
                            Buffers.eventFlags[6] = 1;
                            Buffers.eventParams[6] = deskStaff[Buffers.deskSlots[randomInt(staffed)]];
                        }
                        if (officeLevel >= 2) {
                            Buffers.eventFlags[7] = 1;
                            Buffers.eventParams[7] = deskStaff[Buffers.deskSlots[randomInt(staffed)]];
                        }
                        // set once a notice has been shown in this pass
                        boolean noticed = false;
                        if (randomInt(4) == 0 && Main.gameCount >= 3) {
                            Buffers.eventFlags[40] = 1;
                            if (Buffers.typeCounts[11] > 0) {
                                Buffers.eventFlags[41] = 1;
                            }
                            if (Buffers.genreCounts[7] > 0) {
                                Buffers.eventFlags[42] = 1;
                            }
                            if (Buffers.genreCounts[5] > 0) {
                                Buffers.eventFlags[43] = 1;
                                Buffers.eventParams[43] = Buffers.genreEntries[5][randomInt(Buffers.genreCounts[5])];
                            }
                            if (Buffers.genreCounts[10] > 0) {
                                Buffers.eventFlags[44] = 1;
                                Buffers.eventParams[44] = Buffers.genreEntries[10][randomInt(Buffers.genreCounts[10])];
                            }
                            if (newsFlags[60] == 1) {
                                newsFlags[60] = 2;
                                queueEffect(21, 60, 0);
                                noticed = true;
                            }
                        }
                        if (newsFlags[46] == 1) {
                            newsFlags[46] = 2;
                            queueEffect(21, 46, 0);
                            noticed = true;
                        }
                        if (newsFlags[9] > 0 && newsFlags[9] < 10) {
                            queueEffect(21, 9, newsFlags[9]);
                            newsFlags[9] = 10;
                            noticed = true;
                        }
                        if (newsFlags[10] == 1) {
                            newsFlags[10] = 2;
                            queueEffect(21, 10, 0);
                            noticed = true;
                        }
                        if (progressFlags[20] == 0 && Main.gameCount > 0 && weekCount - progressFlags[19] > 32) {
                            progressFlags[20]++;
                            queueEffect(24, 4, 0);
                        }
                        if (progressFlags[20] == 1 && Main.gameCount > 0 && weekCount - progressFlags[19] > 44) {
                            progressFlags[20]++;
                            queueEffect(24, 4, 0);
                        }
                        progressFlags[24]++;
                        if (Main.gameCount > 4 && weekCount - progressFlags[19] < 8 && progressFlags[24] >= 140) {
                            // The counter restarts between -9 and 0, so the next such notice needs
                            // 140 to 149 more passes.
                            progressFlags[24] = -randomInt(10);
                            queueEffect(21, 45, 0);
                        }
                        if (!noticed && progressFlags[1] > 0 && progressFlags[1] <= 3) {
                            progressFlags[1]++;
                            if (progressFlags[1] == 4) {
                                queueEffect(15, 1, 0);
                                noticed = true;
                            }
                        }
                        if (!noticed && progressFlags[15] == 0 && (cardGrid[1][0] >= 100 || cardGrid[1][1] >= 100)) {
                            progressFlags[15] = 1;
                            queueEffect(15, 15, 0);
                        }
                        if (!noticed && progressFlags[16] == 0 && (cardGrid[3][0] >= 100 || cardGrid[3][1] >= 100)) {
                            progressFlags[16] = 1;
                            queueEffect(15, 16, 0);
                        }
                        if (randomInt(3) == 0 && !noticed) {
                            if (progressFlags[30] == 0 && statTotals[5] >= 120) {
                                progressFlags[30] = 1;
                                queueEffect(15, 30, 0);
                            } else if (progressFlags[31] == 0 && statTotals[0] >= 100) {
                                progressFlags[31] = 1;
                                queueEffect(15, 31, 0);
                            } else if (progressFlags[32] == 0 && statTotals[2] >= 50) {
                                progressFlags[32] = 1;
                                queueEffect(15, 32, 0);
                            } else if (progressFlags[33] == 0 && statTotals[3] >= 80) {
                                progressFlags[33] = 1;
                                queueEffect(15, 33, 0);
                            } else if (progressFlags[34] == 0 && statTotals[7] >= 100) {
                                progressFlags[34] = 1;
                                queueEffect(15, 34, 0);
                            }
                        }
                        if (progressFlags[17] == 0 && money <= 500) {
                            progressFlags[17] = 1;
                            queueEffect(27, 0, 0);
                        }
                        // At most one pending news item from flags 0..63 is queued per pass.
                        // Marking it 1 keeps each item from repeating.
                        for (int i = 0; i < 64; i++) {
                            if (!noticed && Buffers.eventFlags[i] == 1 && newsFlags[i] == 0) {
                                newsFlags[i] = 1;
                                queueEffect(21, i, Buffers.eventParams[i]);
                                break;
                            }
                        }
                    }

                    // Every fourth year, in week 3 of month 4.
                    if (weekTick == weekLength * 70 / 100 && (weekCount / 48 + 1) % 4 == 0 && weekCount / 4 - weekCount / 48 * 12 + 1 == 4
                            && weekCount % 4 + 1 == 3) {
                        queueEffect(22, 0, 0);
                    }

                    // Once per project, at 80% of the week, a parameter may break through. The
                    // genre/type combo first adjusts the threshold by +10, +30, -40 or -100; combo
                    // 5 gives +20 only when parameter 1 is at least 100, otherwise -30.
                    if (weekTick == weekLength * 80 / 100 && (workMode == 0 || workMode == 1) && Main.workProgress > 0 && devFlags[0] == 0) {
                        int param = -1;
                        byte combo = comboTable[genreIndex[currentGenre]][typeIndex[currentType]];
                        int bonus;
                        if (combo == 1) {
                            bonus = 10;
                        } else if (combo == 2) {
                            bonus = 30;
                        } else if (combo == 3) {
                            bonus = -40;
                        } else if (combo == 4) {
                            bonus = -100;
                        } else if (combo == 5) {
                            if (devParams[1] >= 100) {
                                bonus = 20;
                            } else {
                                bonus = -30;
                            }
                        } else {
                            bonus = 0;
                        }
                        // At 90% progress or more, the first parameter reaching 120 with the bonus
                        // wins. In work mode 1, each parameter at 80+ has a 1/40 chance, and the
                        // last hit wins.
                        if (Main.workProgress * 100 / workGoal >= 90) {
                            for (int p = 0; p < 4; p++) {
                                if (devParams[p] + bonus >= 120) {
                                    param = p;
                                    break;
                                }
                            }
                        } else if (workMode == 1) {
                            for (int p = 0; p < 4; p++) {
                                if (devParams[p] + bonus >= 80 && randomInt(40) == 0) {
                                    param = p;
                                }
                            }
                        }
                        if (param >= 0) {
                            // The level uses the raw value without the bonus, clamped to 5..11.
                            // For example, 150 gives 7. At 11 a researched item gives a
                            // one-in-three chance of 12.
                            int level = (devParams[param] - 80) / 10;
                            if (level < 5) {
                                level = 5;
                            }
                            if (level >= 11) {
                                level = 11;
                                if (researchState[researchIndex[94]] == 2 && randomInt(3) == 0) {
                                    level = 12;
                                }
                            }
                            devFlags[0] = level;
                            queueEffect(9, devFlags[0], param);
                        }
                    }

                    if (weekTick == weekLength * 30 / 100 && weekCount / 48 + 1 >= 2 && weekCount / 4 - weekCount / 48 * 12 + 1 == 5 && weekCount % 4 + 1 == 1) {
                        visitorFlag = 1;
                    }

                    if (weekCount / 48 + 1 >= 4 && weekTick == weekLength * 40 / 100 && officeLevel < 2 && Main.gameCount > 0 && weekCount % 4 + 1 == 3) {
                        if (progressFlags[14] > 0) {
                            progressFlags[14]--;
                        }
                        int awards = 0;
                        if (awardCounts[0] > 0) {
                            awards++;
                        }
                        if (awardCounts[1] > 0) {
                            awards++;
                        }
                        if (awardCounts[2] > 0) {
                            awards++;
                        }
                        // An office move is offered from office level 0, or from level 1 with two
                        // of the three awards, and only if money covers 120% of the move cost.
                        // Setting the flag to 7 blocks the offer for the next seven qualifying
                        // checks (week 3 of each month from year 4).
                        if ((officeLevel == 0 || officeLevel == 1 && awards >= 2) && moveCosts[officeLevel] * 120 / 100 <= money && progressFlags[14] == 0) {
                            progressFlags[14] = 7;
                            queueEffect(10, 0, 0);
                        }
                    }

                    // Queued events are refreshed every 50 ticks or on request.
                    if (weekTick % 50 == 0 || refreshFlag == 1) {
                        refreshFlag = 0;
                        queueFirstEvent();
                        queueSecondEvent();
                    }

                    if (weekCount / 4 - weekCount / 48 * 12 + 1 == 3 && weekCount % 4 + 1 == 4 && weekTick == weekLength - 1) {
                        queueEffect(20, 0, 0);
                    }

                    // weekly ranking of every title on sale
                    if (weekTick == weekLength - 1) {
                        for (int slot = 0; slot < salesHistory.length; slot++) {
                            // Slots holding 999 are left out of the ranking, as they are from the
                            // title list below.
                            if (slotGame[slot] >= 0 && slotGame[slot] != 999) {
                                int sales = salesHistory[slot][0];
                                int rank;
                                if (sales < 15000) {
                                    rank = 31;
                                } else if (sales < 40000) {
                                    // Weekly rank from that week's sales. For example, 30000 sales
                                    // gives (40000 - 30000) * 20 / 25000 + 10 = 18, plus 0..2, so
                                    // rank 18 to 20. Anything under 15000 is rank 31, which is
                                    // also the ceiling applied below. Anything from 310000 up is
                                    // rank 1.
                                    rank = (40000 - sales) * 20 / 25000 + 10 + randomInt(3);
                                } else if (sales < 55000) {
                                    rank = randomInt(4) + 9;
                                } else if (sales < 75000) {
                                    rank = randomInt(3) + 8;
                                } else if (sales < 90000) {
                                    rank = randomInt(2) + 6;
                                } else if (sales < 120000) {
                                    rank = randomInt(2) + 5;
                                } else if (sales < 160000) {
                                    rank = randomInt(3) + 3;
                                } else if (sales < 230000) {
                                    rank = randomInt(2) + 3;
                                } else if (sales < 310000) {
                                    rank = randomInt(2) + 2;
                                } else {
                                    rank = 1;
                                }
                                if (rank > 31) {
                                    rank = 31;
                                }
                                // A rank is recorded only from the release week onward. bestRank
                                // uses 0 for "none yet", so the first recorded rank always
                                // replaces it.
                                if (weekCount - releaseWeek[slotGame[slot]] >= 0) {
                                    rankHistory[slot][0] = rank;
                                }
                                if (bestRank[slotGame[slot]] == 0 || bestRank[slotGame[slot]] > rankHistory[slot][0]) {
                                    bestRank[slotGame[slot]] = rankHistory[slot][0];
                                }
                                // The title's first week on sale also queues an effect for its
                                // slot.
                                if (weekCount - releaseWeek[slotGame[slot]] == 0) {
                                    queueEffect(11, slot, 0);
                                }
                            }
                        }
                    }

                    // Sales run salesSteps times per week. weekLength / salesSteps must be at
                    // least 1, or the modulo divides by zero.
                    if (weekTick % (weekLength / salesSteps) == 0) {
                        for (int g = 0; g < gameStatus.length; g++) {
                            if (gameStatus[g] == 2) {
                                int hype = slotHype[gameSlot[g]];
                                if (hype <= 0) {
                                    hype = 1;
                                }
                                // Weekly sales of one title before the popularity and season
                                // factors. With hype 10, no boost, appeal 100 and a platform share
                                // under 10000: base = (0 + 10) * 10 = 100, sales = (10 + 100 + 10)
                                // * 100 / 200 = 60, then 60 * 150 / 100 = 90. Hype is raised to 1
                                // above so a worn-out title never multiplies by zero.
                                int base = (slotBoost[gameSlot[g]] * 2 + hype) * 10;
                                int sales = (hype * hype / 10 + base + gameAppeal[g] / 10) * gameAppeal[g] / 200
                                        * (Main.consoleShare[gamePlatform[g]] / 10000 + 150) / 100;
                                int popularity = Main.cardSum;
                                // In months 7 to 12 the game-show crowd adds to popularity: 10000
                                // visitors add 100, 50000 add 150 and 100000 add 200. In months 1
                                // to 6 only the card sum counts.
                                if (weekCount / 4 - weekCount / 48 * 12 + 1 >= 7 && weekCount / 4 - weekCount / 48 * 12 + 1 <= 12) {
                                    popularity += showVisitors <= 10000 ? showVisitors * 100 / 10000
                                            : showVisitors <= 50000 ? (showVisitors - 10000) * 50 / 40000 + 100
                                            : (showVisitors - 50000) * 50 / 50000 + 150;
                                }
                                // Popularity becomes a percentage multiplier, one straight line
                                // per band. At the start of each band it gives 0 -> 100%, 300 ->
                                // 120%, 1000 -> 140%, 2000 -> 180%, 3000 -> 230%, 5000 -> 270%,
                                // and 10000 -> 310%. With the 90 from above and popularity 0, the
                                // weekly figure stays 90.
                                int weekly = sales * (popularity < 300 ? popularity * 20 / 300 + 100
                                        : popularity < 1000 ? (popularity - 300) * 40 / 700 + 120
                                        : popularity < 2000 ? (popularity - 1000) * 40 / 1000 + 140
                                        : popularity < 3000 ? (popularity - 2000) * 50 / 1000 + 180
                                        : popularity < 5000 ? (popularity - 3000) * 40 / 2000 + 230 : (popularity - 5000) * 40 / 5000 + 270)
                                        / 100;
                                // Titles near the end of their life sell far less. Life 24 divides
                                // by 1, life 20 by 5, and life 0 by 25. Life 25 or more leaves the
                                // figure as it is.
                                if (slotLife[gameSlot[g]] < 25) {
                                    weekly /= 25 - slotLife[gameSlot[g]];
                                }
                                int gained = weekly * seasonRates[weekCount / 4 - weekCount / 48 * 12] / 100;
                                // Every title on sale gains at least one unit per sales step, even
                                // when rounding or the season rate gives zero or less.
                                if (gained <= 0) {
                                    gained = 1;
                                }
                                gameSales[g] += gained;
                                // Each sales milestone fires once, for the first title to reach
                                // it.
                                if (progressFlags[4] == 0 && gameSales[g] >= 100000) {
                                    progressFlags[4] = 1;
                                    queueEffect(17, g, 4);
                                }
                                if (progressFlags[5] == 0 && gameSales[g] >= 250000) {
                                    progressFlags[5] = 1;
                                    queueEffect(17, g, 5);
                                }
                                if (progressFlags[6] == 0 && gameSales[g] >= 500000) {
                                    progressFlags[6] = 1;
                                    queueEffect(17, g, 6);
                                }
                                if (progressFlags[7] == 0 && gameSales[g] >= 1000000) {
                                    progressFlags[7] = 1;
                                    queueEffect(17, g, 7);
                                }
                                if (progressFlags[8] == 0 && gameSales[g] >= 2000000) {
                                    progressFlags[8] = 1;
                                    queueEffect(17, g, 8);
                                }
                                if (progressFlags[9] == 0 && gameSales[g] >= 5000000) {
                                    progressFlags[9] = 1;
                                    queueEffect(17, g, 9);
                                }
                                if (progressFlags[10] == 0 && gameSales[g] >= 10000000) {
                                    progressFlags[10] = 1;
                                    queueEffect(17, g, 10);
                                }
                                if (progressFlags[11] == 0 && gameSales[g] >= 20000000) {
                                    progressFlags[11] = 1;
                                    queueEffect(17, g, 11);
                                }

                                // all-time ranking of titles
                                if (Buffers.rankingOrder == null) {
                                    Buffers.rankingOrder = new int[10];
                                } else {
                                    Buffers.clear(Buffers.rankingOrder);
                                }
                                int ranked = 0;
                                int r = 0;
                                while (r < 10 && rankingIds[r] != -1) {
                                    Buffers.rankingOrder[ranked] = r;
                                    r++;
                                    ranked++;
                                }
                                for (int j = 0; j < ranked; j++) {
                                    for (int k = j; k > 0 && rankingSales[Buffers.rankingOrder[k]] > rankingSales[Buffers.rankingOrder[k - 1]]; k--) {
                                        int tmp = Buffers.rankingOrder[k - 1];
                                        Buffers.rankingOrder[k - 1] = Buffers.rankingOrder[k];
                                        Buffers.rankingOrder[k] = tmp;
                                    }
                                }
                                if (ranked != 0) {
                                    int found = -1;
                                    for (int j = 0; j < ranked; j++) {
                                        if (rankingIds[Buffers.rankingOrder[j]] == gameIds[g]) {
                                            found = Buffers.rankingOrder[j];
                                        }
                                    }
                                    if (found == -1) {
                                        if (ranked >= 10) {
                                            ranked = Buffers.rankingOrder[9];
                                        }
                                    } else {
                                        ranked = found;
                                    }
                                    rankingTitles[ranked] = gameTitles[g];
                                    rankingSales[ranked] = gameSales[g];
                                    rankingIds[ranked] = gameIds[g];
                                } else {
                                    rankingTitles[0] = gameTitles[g];
                                    rankingSales[0] = gameSales[g];
                                    rankingIds[0] = gameIds[g];
                                }
                                totalSales += gained;
                                if (bestSales < gameSales[g]) {
                                    bestTitle = gameTitles[g];
                                    bestSales = gameSales[g];
                                    if (Main.gameCount > 1 && slotFlags[gameSlot[g]][0] == 0) {
                                        slotFlags[gameSlot[g]][0] = 1;
                                        showText(textTable[2150]);
                                    }
                                }
                                salesTotals[0] += gained;
                                salesTotals[1] += gained;
                                salesTotals[2] += gained;
                                salesHistory[gameSlot[g]][0] += gained;
                                // The royalty rate falls as the platform's share grows: 7% up to
                                // 5,000,000, 5% up to 8,500,000, and 3% above that. The total is
                                // recomputed from lifetime sales, and only the difference from
                                // gamePaid is credited. For example, 100,000 sales at 7% is 7000;
                                // if 6000 was already paid, 1000 is added. After a rate step the
                                // recomputed total can be below gamePaid, so the credited
                                // difference can be negative. The long math keeps sales * rate
                                // from overflowing an int (20,000,000 * 700 is about 1.4e10).
                                int royaltyRate = Main.consoleShare[gamePlatform[g]] <= 5000000 ? 700 : Main.consoleShare[gamePlatform[g]] <= 8500000 ? 500 : 300;
                                long royalty = (long) gameSales[g] * royaltyRate / 10000L;
                                addFunds(royalty - gamePaid[g], 0);
                                gamePaid[g] = (int) royalty;
                                if (slotBoost[gameSlot[g]] > 0) {
                                    slotBoost[gameSlot[g]]--;
                                }
                                // Hype falls by 1 on 41 of 42 steps and never drops below 10.
                                if (slotHype[gameSlot[g]] > 0 && randomInt(42) != 0) {
                                    slotHype[gameSlot[g]]--;
                                }
                                if (slotHype[gameSlot[g]] < 10) {
                                    slotHype[gameSlot[g]] = 10;
                                }
                                // When life runs out, the title leaves sale (status 3) and its
                                // final sales are shown.
                                if (slotLife[gameSlot[g]] > 0) {
                                    slotLife[gameSlot[g]]--;
                                    if (slotLife[gameSlot[g]] <= 0) {
                                        showText(StringUtil.format(textTable[82], gameTitles[g]));
                                        showText(StringUtil.format(textTable[83], formatNumber(gameSales[g])));
                                        slotEndTimer[gameSlot[g]] = 0;
                                        gameStatus[g] = 3;
                                    }
                                }
                            } else if (gameStatus[g] == 3) {
                                // Eleven sales steps after leaving sale, the slot is freed and the
                                // title is marked status 4. A selected button that still points at
                                // it is moved back to button 0, which is always present.
                                slotEndTimer[gameSlot[g]]++;
                                if (slotEndTimer[gameSlot[g]] > 10) {
                                    slotEndTimer[gameSlot[g]] = 0;
                                    if (buttonKinds[selectedButton] == 1 && slotGame[buttonValues[selectedButton]] == g) {
                                        selectedButton = 0;
                                    }
                                    slotGame[gameSlot[g]] = -1;
                                    gameSlot[g] = -1;
                                    gameStatus[g] = 4;
                                }
                            }
                        }

                        // sales of the company's own console
                        if (ownConsoleState == 2) {
                            int hype = Main.consoleBuzz;
                            int base = (consoleBoost * 2 + hype) * 10;
                            int power = (hype * consolePower / 10 + base + consolePower) * consolePower / 200 + 100;
                            // Own-console weekly sales. The power figure is divided by (25 - life)
                            // once life is under 25. It is then scaled by the card sum, band by
                            // band: 0 -> 100%, 300 -> 120%, 1000 -> 140%, 2000 -> 200%, 3000 ->
                            // 250%, 5000 -> 300%. Life never drops below 10 (see below), so the
                            // divisor is at most 15.
                            int weekly = (consoleLife < 25 ? power / (25 - consoleLife) : power) * (Main.cardSum < 300 ? Main.cardSum * 20 / 300 + 100
                                    : Main.cardSum < 1000 ? (Main.cardSum - 300) * 40 / 700 + 120
                                    : Main.cardSum < 2000 ? (Main.cardSum - 1000) * 100 / 1000 + 140
                                    : Main.cardSum < 3000 ? (Main.cardSum - 2000) * 150 / 1000 + 200
                                    : Main.cardSum < 5000 ? (Main.cardSum - 3000) * 200 / 2000 + 250
                                    : (Main.cardSum - 5000) * 250 / 5000 + 300) / 100;
                            // The share is measured against consoleTarget. Above 110% of the
                            // target no more is sold. Between 100% and 110% only a small random
                            // amount plus twice boost and buzz is sold.
                            if (consoleTarget * 110L / 100L < Main.consoleShare[consoleIndex[ownConsoleIndex]]) {
                                weekly = 0;
                            } else if (consoleTarget < Main.consoleShare[consoleIndex[ownConsoleIndex]]) {
                                weekly = randomInt(30) + (consoleBoost + Main.consoleBuzz) * 2;
                            } else if (consoleTarget * 80L < Main.consoleShare[consoleIndex[ownConsoleIndex]]) {
                                weekly = weekly * 50 / 100;
                            }
                            int gained = weekly * seasonRates[weekCount / 4 - weekCount / 48 * 12] / 100;
                            if (gained <= 0) {
                                gained = 1;
                            }
                            Main.consoleShare[consoleIndex[ownConsoleIndex]] += gained;
                            salesHistory[ownConsoleSlot][0] += gained;
                            // The own-console royalty is 1.2% of its total share, paid as the
                            // difference from consoleRoyalty in the same way as title royalties.
                            // The long math avoids overflow near the 500,000,000 cap.
                            long royalty = Main.consoleShare[consoleIndex[ownConsoleIndex]] * 120L / 10000L;
                            addFunds(royalty - consoleRoyalty, 0);
                            consoleRoyalty = (int) royalty;
                            if (consoleBoost > 0) {
                                consoleBoost--;
                            }
                            if (Main.consoleBuzz > 20 && randomInt(42) != 0) {
                                Main.consoleBuzz--;
                            }
                            if (Main.consoleBuzz < 20) {
                                Main.consoleBuzz = 20;
                            }
                            // Life stops falling at 10, so own-console sales never drop to the
                            // size a title reaches near the end of its life.
                            if (consoleLife > 10) {
                                consoleLife--;
                            }
                        }
                    }

                    workingCount = 0;
                    if (Main.workProgress > 0) {
                        if (devFlags[6] == 0 && workMode == 0) {
                            int[] candidates = new int[4];
                            int n = 0;
                            for (int p = 0; p < 4; p++) {
                                if (devParams[p] >= 50) {
                                    candidates[n] = p;
                                    n++;
                                }
                            }
                            if (n > 0) {
                                queueEffect(25, candidates[randomInt(n)], 0);
                                devFlags[6] = 1;
                            }
                        }
                        // devTimers[0] is capped at 48 weeks of ticks. devTimers[3] fires every 7
                        // weeks and then restarts at 0 to -4 ticks, so later rolls drift slightly.
                        devTimers[0]++;
                        if (devTimers[0] > weekLength * 48) {
                            devTimers[0] = weekLength * 48;
                        }
                        devTimers[1]++;
                        devTimers[2]++;
                        devTimers[3]++;
                        if (devTimers[3] >= weekLength * 7) {
                            devTimers[3] = -randomInt(5);
                            if (Main.workProgress * 100 / workGoal >= 20) {
                                int roll = randomInt(100);
                                if (randomInt(2) == 0) {
                                    if (devFlags[7] == 0) {
                                        if (roll <= 15) {
                                            if (workMode <= 2 && Main.gameCount >= 5) {
                                                devFlags[7] = 1;
                                                devParams[5] -= 10;
                                                if (devParams[5] < 0) {
                                                    devParams[5] = 0;
                                                }
                                            }
                                        } else if (roll <= 25 && Main.gameCount >= 10) {
                                            devFlags[7] = 2;
                                            for (int p = 0; p < 4; p++) {
                                                // Each of the four parameters keeps 61% to 70% of
                                                // its value.
                                                devParams[p] = devParams[p] * (70 - randomInt(10)) / 100;
                                            }
                                        }
                                        if (devFlags[7] > 0) {
                                            queueEffect(31, 7, devFlags[7]);
                                        }
                                    }
                                } else if (devFlags[8] == 0) {
                                    if (roll <= 15) {
                                        if (devParams[0] > 80 && Main.gameCount >= 5) {
                                            if (selectedLevels[selectedIndex] >= 3 && selectedLevels[selectedIndex] <= 6 && randomInt(100) <= 90) {
                                                devFlags[8] = 1;
                                            } else if (selectedLevels[selectedIndex] >= 7 && randomInt(100) <= 90) {
                                                devFlags[8] = 1;
                                            }
                                        }
                                    } else if (roll <= 25) {
                                        if (Main.gameCount >= 8 && devParams[0] > 50) {
                                            devFlags[8] = 2;
                                            devParams[5] += 20;
                                            if (devParams[5] > 100) {
                                                devParams[5] = 100;
                                            }
                                            devParams[6] += 10;
                                            if (devParams[6] > 100) {
                                                devParams[6] = 100;
                                            }
                                        }
                                    } else if (roll <= 33 && devParams[0] > 30 && workMode <= 0 && Main.gameCount >= 5) {
                                        devFlags[8] = 3;
                                        for (int p = 0; p < 4; p++) {
                                            if (devParams[p] < 30) {
                                                devParams[p] += randomInt(5) + 10;
                                            } else {
                                                // Low parameters (under 30) gain 10 to 14; others
                                                // are scaled to 115% to 144%.
                                                devParams[p] = devParams[p] * (randomInt(30) + 115) / 100;
                                            }
                                        }
                                    }
                                    if (devFlags[8] > 0) {
                                        queueEffect(31, 8, devFlags[8]);
                                    }
                                }
                            }
                        }
                    }

                    // After 64 weeks' worth of ticks between 20% and 90% progress, each tick has a
                    // one-in-three chance to start the progressFlags[3] count.
                    if (Main.gameCount >= 3 && Main.workProgress > 0 && Main.workProgress * 100 / workGoal >= 20 && Main.workProgress * 100 / workGoal < 90) {
                        progressFlags[2]++;
                        if (progressFlags[2] > weekLength * 64 && randomInt(3) == 0) {
                            progressFlags[2] = 0;
                            if (devFlags[4] == 0) {
                                devFlags[4] = 1;
                            }
                            progressFlags[3] = 1;
                        }
                    }
                    // Once the count passes 30, the effect is queued on every tick while the flag
                    // stays above zero.
                    if (progressFlags[3] > 0) {
                        progressFlags[3]++;
                        if (progressFlags[3] > 30) {
                            queueEffect(16, 0, 0);
                        }
                    }

                    int visitor = -1;
                    for (int v = 0; v < 2; v++) {
                        if (staffSpot[visitorSlots[v]] == 101) {
                            visitor = visitorSlots[v];
                            break;
                        }
                    }
                    if (visitor >= 0 && visitorFlag == 1) {
                        charNames[staffChar[visitor]] = visitorNames[0];
                        charStyles[staffChar[visitor]] = (byte) visitorStyles[0];
                        charColors[staffChar[visitor]] = (byte) visitorColors[0];
                        staffStyle[visitor] = charStyles[staffChar[visitor]];
                        staffColor[visitor] = charColors[staffChar[visitor]];
                        staffSeated[visitor] = 1;
                        staffTask[visitor] = 8;
                        staffSpot[visitor] = 100;
                        staffGoal[visitor] = 10;
                        copyUnitBase(staffSpot[visitor], visitor, 0);
                    }

                    // Parameters worked on this tick (indexes 0..6) are collected fresh each tick.
                    if (workedParams == null) {
                        workedParams = new int[7];
                    } else {
                        Buffers.clear(workedParams);
                    }

                    // staff behaviour in the office
                    for (int s = 0; s < staffCount; s++) {
                        if (staffActive[s] > 0) {
                            if (staffIconTimer[s] > 0) {
                                staffIconTimer[s]--;
                            }
                            // A member marked for rest leaves only after the current task ends,
                            // walking to spot 100.
                            if (staffNeedsRest[s] == 1 && staffWorkTime[s] == 0) {
                                staffNeedsRest[s] = 0;
                                staffSeated[s] = 0;
                                staffGoal[s] = 100;
                                staffTask[s] = 2;
                                staffWalkTime[s] = 0;
                                staffActionTime[s] = 0;
                            }
                            // Type 0 members are sent back to the spot of their own desk whenever
                            // the goal differs from it.
                            if (staffType[s] == 0 && (staffTask[s] == 1 || staffSeated[s] == 1 && staffSpot[s] >= 0 && staffSpot[s] <= 8 && staffWorkTime[s] == 0)
                                    && staffGoal[s] != charSpot[deskStaff[staffDesk[s]]]) {
                                staffGoal[s] = charSpot[deskStaff[staffDesk[s]]];
                                staffAction[s] = 0;
                                staffTask[s] = 1;
                                staffWalkTime[s] = 0;
                                staffActionTime[s] = 0;
                                staffSeated[s] = 0;
                            }
                            // If the chat partner has left the seat, the member gives up. A desk
                            // visit (task 3) returns to the desk; an outside visit (task 7) goes
                            // to spot 100.
                            if ((staffTask[s] == 3 || staffTask[s] == 7) && spotOccupant[spotSprite[staffGoal[s]]] != charStaff[staffPartner[s]]) {
                                staffWalkTime[s] = 0;
                                staffSeated[s] = 0;
                                staffWait[s] = 0;
                                if (staffTask[s] == 3) {
                                    staffGoal[s] = charSpot[deskStaff[staffDesk[s]]];
                                    staffTask[s] = 1;
                                } else {
                                    staffGoal[s] = 100;
                                    staffTask[s] = 2;
                                }
                                staffAction[s] = 0;
                                staffActionTime[s] = 0;
                                if (manhattanDistance(staffX[s], staffY[s], staffTargetX[s], staffTargetY[s]) <= 40) {
                                    updateState(s);
                                }
                            }
                            if (staffSeated[s] == 0) {
                                if (staffSitState[s] == 2) {
                                    if (staffLastSpot[s] >= 0 && staffAction[s] == 0) {
                                        staffAction[s] = 5;
                                    }
                                    staffSitState[s] = 1;
                                }
                                int walking;
                                int moving;
                                // Within 40 units the member snaps onto the target.
                                if (manhattanDistance(staffX[s], staffY[s], staffTargetX[s], staffTargetY[s]) <= 40) {
                                    staffX[s] = staffTargetX[s];
                                    staffY[s] = staffTargetY[s];
                                    walking = 0;
                                    moving = 0;
                                } else {
                                    int walk;
                                    // Close to an occupied seat that is the goal, the member stops
                                    // walking and starts the chat matching the task.
                                    if (manhattanDistance(staffX[s], staffY[s], staffTargetX[s], staffTargetY[s]) <= 500 && staffSpot[s] == staffGoal[s]
                                            && staffGoal[s] >= 0 && staffGoal[s] <= 8 && spotOccupant[spotSprite[staffGoal[s]]] >= 0) {
                                        if (staffTask[s] == 3 && staffAction[s] == 0) {
                                            staffAction[s] = 3;
                                            staffActionTime[s] = 0;
                                            showBalloon(s, 4, 25, 0, 1);
                                        }
                                        if (staffTask[s] == 7 && staffAction[s] == 0) {
                                            staffAction[s] = 9;
                                            staffActionTime[s] = 0;
                                            showBalloon(s, 24, 25, 0, 1);
                                        }
                                        walk = 0;
                                    } else {
                                        walk = 1;
                                    }
                                    if (walk == 1) {
                                        // turn gradually toward the target and step forward
                                        int angle = angleTo(staffX[s], staffY[s], staffTargetX[s], staffTargetY[s]);
                                        staffWalkTime[s]++;
                                        if (staffWalkTime[s] == 1) {
                                            staffAngle[s] = angle;
                                        }
                                        int current = (staffAngle[s] + 360) % 360;
                                        angle += 360;
                                        int target = angle % 360;
                                        int wrapped;
                                        if (current < target) {
                                            current += 360;
                                            wrapped = current - target;
                                        } else {
                                            wrapped = 0;
                                        }
                                        int diff;
                                        if (current > target) {
                                            target += 360;
                                            diff = target - current;
                                        } else {
                                            diff = wrapped;
                                        }
                                        int turned = staffAngle[s];
                                        int back;
                                        if (diff < 180) {
                                            int step = diff / 3;
                                            if (step >= 65) {
                                                step = 65;
                                            }
                                            turned = step + turned;
                                            back = 0;
                                        } else {
                                            int step = (360 - diff) / 3;
                                            if (step >= 65) {
                                                step = 65;
                                            }
                                            back = -step;
                                        }
                                        int result = back + turned;
                                        if (result < -90) {
                                            result += 360;
                                        } else if (result >= 270) {
                                            result -= 360;
                                        }
                                        staffAngle[s] = result;
                                        staffAngle[s] = staffAngle[s] % 360;
                                        // The trig tables have 240 entries per full turn, so an
                                        // angle in degrees is mapped with * 2 / 3. Adding 360
                                        // keeps the index positive for headings down to -90. Staff
                                        // move 15% of the table value per frame; show visitors
                                        // below move 8%.
                                        staffX[s] += cosTable[(staffAngle[s] + 90 + 360) * 2 / 3 % 240] * 15 / 100;
                                        staffY[s] += sinTable[(staffAngle[s] + 90 + 360) * 2 / 3 % 240] * 15 / 100;
                                        moving = walk;
                                        walking = 1;
                                    } else {
                                        moving = walk;
                                        walking = 0;
                                    }
                                }
                                if (manhattanDistance(staffX[s], staffY[s], staffTargetX[s], staffTargetY[s]) <= 40) {
                                    updateState(s);
                                }
                                // Moving cancels any task in progress.
                                if (staffWorkTime[s] > 0) {
                                    staffWorkTime[s] = 0;
                                }
                                spriteWidth[staffSprite[s]] = 16;
                                spriteHeight[staffSprite[s]] = 32;
                                spriteAnchorY[staffSprite[s]] = 30;
                                if (walking == 1) {
                                    staffWalkFrame[s]++;
                                    if (staffWalkFrame[s] >= 16) {
                                        staffWalkFrame[s] = 0;
                                    }
                                } else {
                                    staffWalkFrame[s] = 0;
                                }
                                if (moving == 0) {
                                    // (360 - angle + 135) % 360 / 90 picks one of four facing rows
                                    // (0..3), with four frames per row. Heading 0 gives row 1, so
                                    // frames 4 to 7.
                                    Main.spriteFrame[staffSprite[s]] = frameCounter / 8 % 2 + (360 - staffAngle[s] + 90 + 45) % 360 / 90 * 4;
                                } else {
                                    Main.spriteFrame[staffSprite[s]] = walkFrames[staffWalkFrame[s] / 4] + (360 - staffAngle[s] + 90 + 45) % 360 / 90 * 4;
                                }
                                spriteSrcX[staffSprite[s]] = walkFrames[staffWalkFrame[s] / 4] * 16;
                                spriteSrcY[staffSprite[s]] = (360 - staffAngle[s] + 90 + 45) % 360 / 90 * 32;
                            }

                            // smooth the drawn position over the last few frames
                            for (int t = 0; t < staffTrailX[0].length - 1; t++) {
                                staffTrailX[s][t] = staffTrailX[s][t + 1];
                                staffTrailY[s][t] = staffTrailY[s][t + 1];
                            }
                            // Isometric projection of the world position to the screen. For x =
                            // 1200 and y = 0 this gives (60 - 0 - 8, 30 + 0 - 30) = (52, 0). Each
                            // term divides separately, so small steps round away.
                            staffTrailX[s][staffTrailX[0].length - 1] = staffX[s] * 60 / 12 / 100 - staffY[s] * 60 / 12 / 100 - 8;
                            staffTrailY[s][staffTrailX[0].length - 1] = staffX[s] * 30 / 12 / 100 + staffY[s] * 30 / 12 / 100 - 30;
                            // A jump of more than 50 pixels on either axis refills the whole trail
                            // with the new point. Teleports (snapping to a seat or a spot) then
                            // show at once instead of gliding across the screen.
                            if (staffTrailX[s][staffTrailX[0].length - 1] - 50 > staffTrailX[s][staffTrailX[0].length - 2]
                                    || staffTrailX[s][staffTrailX[0].length - 1] + 50 < staffTrailX[s][staffTrailX[0].length - 2]
                                    || staffTrailY[s][staffTrailX[0].length - 1] - 50 > staffTrailY[s][staffTrailX[0].length - 2]
                                    || staffTrailY[s][staffTrailX[0].length - 1] + 50 < staffTrailY[s][staffTrailX[0].length - 2]) {
                                for (int t = 0; t < staffTrailX[0].length - 1; t++) {
                                    staffTrailX[s][t] = staffTrailX[s][staffTrailX[0].length - 1];
                                    staffTrailY[s][t] = staffTrailY[s][staffTrailX[0].length - 1];
                                }
                            }
                            // The drawn position is the mean of the trail, which smooths walking
                            // by one or two pixels per frame.
                            int sumY = 0;
                            int sumX = 0;
                            for (int t = 0; t < staffTrailX[0].length; t++) {
                                sumX += staffTrailX[s][t];
                                sumY += staffTrailY[s][t];
                            }
                            int averageX = sumX / staffTrailX[0].length;
                            int averageY = sumY / staffTrailY[0].length;
                            spriteX[staffSprite[s]] = averageX;
                            spriteY[staffSprite[s]] = averageY;

                            if (staffSeated[s] == 1) {
                                if (staffSpot[s] >= 0 && staffSpot[s] <= 8) {
                                    staffLastSpot[s] = staffSpot[s];
                                    updateState(s);
                                    staffX[s] = staffTargetX[s];
                                    staffY[s] = staffTargetY[s];
                                    if (staffSitState[s] == 0) {
                                        staffSitState[s] = 1;
                                        showBalloon(s, 6, 40, 0, 1);
                                    }
                                    if (staffSitState[s] == 1) {
                                        staffSitState[s] = 2;
                                        if (staffAction[s] == 0) {
                                            staffAction[s] = 5;
                                        }
                                    }
                                    // Seat facing: spot 0 faces 270 in office level 2 and 0
                                    // otherwise. Spots 1-2 and 5-6 face 0; spots 3-4 and 7-8 face
                                    // 180.
                                    if (staffSpot[s] == 0) {
                                        if (officeLevel == 2) {
                                            staffAngle[s] = 270;
                                        } else {
                                            staffAngle[s] = 0;
                                        }
                                    } else {
                                        staffAngle[s] = (staffSpot[s] - 1) / 2 % 2 * 180;
                                    }
                                    spotOccupant[spotSprite[staffSpot[s]]] = s;
                                    int working;
                                    // Breaking out of this block marks the member as working this
                                    // tick. Falling through to the end marks them idle.
                                    decide: {
                                        if (charAssigned[deskStaff[staffDesk[s]]] > 0 && staffSpot[s] == charSpot[deskStaff[staffDesk[s]]] && milestoneWait == 0) {
                                            // About once in 100 ticks an idle seated member picks
                                            // an action: 11% go to chat, 20% take action 1, and
                                            // the rest take action 2.
                                            if (staffAction[s] == 0 && randomInt(100) == 0 && staffWorkTime[s] == 0) {
                                                staffActionTime[s] = 0;
                                                int roll = randomInt(100);
                                                if (roll <= 10) {
                                                    // go and chat with another seated member
                                                    if (staffVisitors[s] == 0) {
                                                        if (Buffers.partnerCandidates != null && Buffers.partnerCandidates.length == deskCount) {
                                                            Buffers.clear(Buffers.partnerCandidates);
                                                        } else {
                                                            Buffers.partnerCandidates = new int[deskCount];
                                                        }
                                                        int n = 0;
                                                        for (int d = 1; d < deskCount; d++) {
                                                            if (deskStaff[d] >= 0 && staffDesk[s] != d) {
                                                                Buffers.partnerCandidates[n] = d;
                                                                n++;
                                                            }
                                                        }
                                                        if (n > 0) {
                                                            int partnerChar = deskStaff[Buffers.partnerCandidates[randomInt(n)]];
                                                            int partner = charStaff[partnerChar];
                                                            if (staffSeated[partner] == 1 && staffSpot[partner] >= 0 && staffSpot[partner] <= 8
                                                                    && staffVisitors[partner] == 0) {
                                                                staffWalkTime[s] = 0;
                                                                staffSeated[s] = 0;
                                                                staffWait[s] = 0;
                                                                staffPartner[s] = partnerChar;
                                                                staffGoal[s] = staffSpot[partner];
                                                                staffTask[s] = 3;
                                                                staffVisitors[partner]++;
                                                                updateState(s);
                                                            }
                                                        }
                                                    }
                                                } else if (roll <= 30) {
                                                    staffAction[s] = 1;
                                                    if (Main.workProgress == 0 && randomInt(3) <= 0) {
                                                        showBalloon(s, 15, 40, 0, 1);
                                                    }
                                                } else {
                                                    staffAction[s] = 2;
                                                }
                                            }
                                            if (Main.workProgress > 0 && staffAction[s] == 0) {
                                                int leaving;
                                                // A member leaves for spot 10 only if nobody else is
                                                // already on that task. With office style 3 this
                                                // happens on a 40% roll.
                                                if (Main.gameCount > 0 && (workMode == 0 && Main.workProgress * 100 / workGoal <= 95
                                                        && Main.workProgress * 100 / workGoal >= 20 || workMode == 5) && staffWorkTime[s] == 0
                                                        && devTimers[0] > weekLength * 8 && randomInt(100) < 4) {
                                                    int visiting = 0;
                                                    for (int o = 0; o < staffCount; o++) {
                                                        if (staffActive[o] == 1 && staffTask[o] == 5) {
                                                            visiting++;
                                                        }
                                                    }
                                                    if (visiting == 0) {
                                                        devTimers[0] = 0;
                                                        if (officeStyle != 3 || officeStyle == 3 && randomInt(10) <= 3) {
                                                            staffGoal[s] = 10;
                                                            staffAction[s] = 0;
                                                            staffTask[s] = 5;
                                                            staffWalkTime[s] = 0;
                                                            staffActionTime[s] = 0;
                                                            staffSeated[s] = 0;
                                                            leaving = 1;
                                                        } else {
                                                            leaving = 0;
                                                        }
                                                    } else {
                                                        leaving = 0;
                                                    }
                                                } else {
                                                    leaving = 0;
                                                }
                                                if (leaving == 0) {
                                                    // While working, stamina drops by 1 on one tick in
                                                    // six.
                                                    if (randomInt(6) == 0) {
                                                        staffStamina[s]--;
                                                    }
                                                    if (staffStamina[s] < 0) {
                                                        staffStamina[s] = 0;
                                                    }
                                                    if (staffStamina[s] == 20 && (staffWorkTime[s] <= 0 || staffWorkKind[s] != 2)) {
                                                        showBalloon(s, 2, 40, 0, 1);
                                                    }
                                                    // A member at 5% of max stamina or less is marked
                                                    // for rest, but only with no task progress in hand.
                                                    if (staffStamina[s] * 100 / charMaxStamina[staffChar[s]] <= 5 && staffWorkProgress[s] == 0 && staffIconTimer[s] == 0) {
                                                        staffNeedsRest[s] = 1;
                                                    }
                                                    workingCount++;
                                                    if (staffWorkTime[s] == 0) {
                                                        if (workMode != 0 && workMode != 5 && workMode != 7 && workMode != 8) {
                                                            if (workMode == 1) {
                                                                // Math.abs(random.nextInt() % 50) lies in 0..49.
                                                                // Progress accrues when parameter 4 plus 5 reaches
                                                                // the roll, and always once parameter 4 is 15 or
                                                                // more.
                                                                if (devParams[4] + 5 >= Math.abs(random.nextInt() % 50)
                                                                        || devParams[4] >= 15) {
                                                                    staffWorkProgress[s] += charSpeed[staffChar[s]] * 2;
                                                                }
                                                                if (staffWorkProgress[s] >= 1000) {
                                                                    staffWorkProgress[s] = 0;
                                                                    staffWorkTime[s] = 1;
                                                                    staffWorkParam[s] = 5;
                                                                    staffWorkKind[s] = 0;
                                                                    staffWorkPoints[s] = 1;
                                                                    working = 1;
                                                                    break decide;
                                                                }
                                                            }
                                                        } else {
                                                            // 1000 progress units make one task. A speed of 20
                                                            // per tick needs 50 ticks.
                                                            staffWorkProgress[s] += charSpeed[staffChar[s]];
                                                            int valid;
                                                            if (staffWorkProgress[s] >= 1000) {
                                                                staffWorkProgress[s] = 0;
                                                                staffWorkTime[s] = 1;
                                                                if (workMode == 0) {
                                                                    staffWorkParam[s] = randomInt(4);
                                                                    // When devFlags[9] names a parameter, one task in
                                                                    // eight works on it.
                                                                    if (devFlags[9] >= 0 && randomInt(8) == 0) {
                                                                        staffWorkParam[s] = devFlags[9];
                                                                        valid = 1;
                                                                    } else {
                                                                        valid = 1;
                                                                    }
                                                                } else if (workMode == 5) {
                                                                    int[] candidates = new int[4];
                                                                    int n = 0;
                                                                    for (int p = 0; p < 4; p++) {
                                                                        // Only parameters still short of the quest target
                                                                        // are picked. With none left, no task starts.
                                                                        if (questTargets[questIndex][p] - devParams[p] > 0) {
                                                                            candidates[n] = p;
                                                                            n++;
                                                                        }
                                                                    }
                                                                    if (n > 0) {
                                                                        staffWorkParam[s] = candidates[randomInt(n)];
                                                                        valid = 1;
                                                                    } else {
                                                                        valid = 0;
                                                                    }
                                                                } else if (workMode == 7 || workMode == 8) {
                                                                    // The candidate buffer is allocated once at four
                                                                    // entries and zeroed on later uses.
                                                                    if (Buffers.paramCandidates == null) {
                                                                        Buffers.paramCandidates = new int[4];
                                                                    } else {
                                                                        Buffers.clear(Buffers.paramCandidates);
                                                                    }
                                                                    int n = 0;
                                                                    for (int p = 0; p < 4; p++) {
                                                                        if (contestTargets[p] - devParams[p] > 0) {
                                                                            Buffers.paramCandidates[n] = p;
                                                                            n++;
                                                                        }
                                                                    }
                                                                    if (n > 0) {
                                                                        staffWorkParam[s] = Buffers.paramCandidates[randomInt(n)];
                                                                        valid = 1;
                                                                    } else {
                                                                        valid = 0;
                                                                    }
                                                                } else {
                                                                    valid = 1;
                                                                }
                                                                // The task outcome is rolled against the worker's
                                                                // skill for the chosen parameter.
                                                                int roll = randomInt(100);
                                                                int skill = weightedScore(deskStaff[staffDesk[s]], staffWorkParam[s]);
                                                                if (valid == 1 && (workMode == 0
                                                                        || workMode == 5 && questTargets[questIndex][staffWorkParam[s]] - devParams[staffWorkParam[s]] > 0
                                                                        || workMode == 7 && contestTargets[staffWorkParam[s]] - devParams[staffWorkParam[s]] > 0
                                                                        || workMode == 8 && contestTargets[staffWorkParam[s]] - devParams[staffWorkParam[s]] > 0)) {
                                                                    if (skill <= 15) {
                                                                        staffWorkKind[s] = 0;
                                                                        staffWorkPoints[s] = 1;
                                                                        if (roll <= 20) {
                                                                            staffWorkPoints[s] = 2;
                                                                        }
                                                                    } else if (skill <= 25) {
                                                                        if (roll <= 50) {
                                                                            staffWorkKind[s] = 0;
                                                                            staffWorkPoints[s] = 1;
                                                                        } else if (roll <= 93) {
                                                                            staffWorkKind[s] = 1;
                                                                            staffWorkPoints[s] = 2;
                                                                        } else {
                                                                            staffWorkKind[s] = 2;
                                                                            staffWorkPoints[s] = 0;
                                                                        }
                                                                    } else if (skill <= 70) {
                                                                        if (roll <= 20) {
                                                                            staffWorkKind[s] = 0;
                                                                            staffWorkPoints[s] = randomInt(2) + 1;
                                                                        } else if (roll <= 85) {
                                                                            staffWorkKind[s] = 1;
                                                                            staffWorkPoints[s] = randomInt((skill - 25) / 8 + 1) + 2;
                                                                        } else {
                                                                            staffWorkKind[s] = 2;
                                                                            staffWorkPoints[s] = 0;
                                                                        }
                                                                    } else if (roll <= 20) {
                                                                        staffWorkKind[s] = 0;
                                                                        staffWorkPoints[s] = randomInt(3) + 1;
                                                                    } else if (roll <= 80) {
                                                                        staffWorkKind[s] = 1;
                                                                        staffWorkPoints[s] = randomInt((skill - 70) / 10 + 1) + 5;
                                                                    } else {
                                                                        staffWorkKind[s] = 2;
                                                                        staffWorkPoints[s] = 0;
                                                                    }
                                                                    // After 400 sales ticks without a kind 2 task, or
                                                                    // when the desk is flagged, the next task is forced
                                                                    // to kind 2. devTimers[1] is reset when a kind 2
                                                                    // task starts (see below).
                                                                    if (devTimers[1] >= 400 || deskForceHit[staffDesk[s]] == 1) {
                                                                        deskForceHit[staffDesk[s]] = 0;
                                                                        staffWorkKind[s] = 2;
                                                                        staffWorkPoints[s] = 0;
                                                                    }
                                                                } else {
                                                                    staffWorkTime[s] = 0;
                                                                    staffWorkParam[s] = 0;
                                                                    valid = 0;
                                                                }
                                                            } else {
                                                                valid = 0;
                                                            }
                                                            if (valid == 1) {
                                                                int roll = randomInt(100);
                                                                int chance;
                                                                // Chance in percent that the task turns into
                                                                // parameter 4 instead. It falls from 15 to 7 as the
                                                                // character's first stat grows. Stamina under 60
                                                                // adds a quarter of the shortfall, so stamina 20
                                                                // adds 10. This applies only in work mode 0, and
                                                                // points are then capped at 6.
                                                                if (charStats[staffChar[s]][0] <= 25) {
                                                                    chance = 15;
                                                                } else if (charStats[staffChar[s]][0] <= 50) {
                                                                    chance = 13;
                                                                } else if (charStats[staffChar[s]][0] <= 100) {
                                                                    chance = 10;
                                                                } else if (charStats[staffChar[s]][0] <= 250) {
                                                                    chance = 8;
                                                                } else {
                                                                    chance = 7;
                                                                }
                                                                if (staffStamina[s] < 60) {
                                                                    chance += (60 - staffStamina[s]) / 4;
                                                                }
                                                                if (roll < chance && workMode == 0) {
                                                                    if (staffWorkPoints[s] > 6) {
                                                                        staffWorkPoints[s] = 6;
                                                                    }
                                                                    staffWorkParam[s] = 4;
                                                                }
                                                                // A 10% roll turns a parameter 0..3 task into
                                                                // parameter 6. Kind 2 tasks always qualify on that
                                                                // roll. Other tasks qualify when the character's
                                                                // stat 0 beats bonusPoints, or beats it by 120% on a
                                                                // coin flip. Non-kind-2 tasks then earn 1 to 3
                                                                // points plus stat, office-style and job bonuses.
                                                                // Job types 0 and 5 get a further 1.5x on a 50%
                                                                // roll.
                                                                if (randomInt(100) < 10 && staffWorkParam[s] <= 3) {
                                                                    int special = getStatValue(staffChar[s], 0) > bonusPoints ? 1
                                                                            : getStatValue(staffChar[s], 0) * 120 / 100 > bonusPoints && randomInt(2) == 1
                                                                            ? 1 : 0;
                                                                    if (staffWorkKind[s] == 2) {
                                                                        special = 1;
                                                                    }
                                                                    if (special == 1) {
                                                                        staffWorkParam[s] = 6;
                                                                        if (staffWorkKind[s] != 2) {
                                                                            staffWorkPoints[s] = randomInt(3) + 1;
                                                                            if (getStatValue(staffChar[s], 1) >= 120) {
                                                                                staffWorkPoints[s] += randomInt(6) + 5;
                                                                            } else if (getStatValue(staffChar[s], 1) >= 60) {
                                                                                staffWorkPoints[s] += randomInt(4) + 3;
                                                                            } else if (getStatValue(staffChar[s], 1) >= 30) {
                                                                                staffWorkPoints[s] += randomInt(4) + 2;
                                                                            }
                                                                            if (officeStyle == 3 || officeStyle == 4) {
                                                                                staffWorkPoints[s] += randomInt(3) + 2;
                                                                            }
                                                                            if ((jobTypes[charJob[staffChar[s]]] == 0 || jobTypes[charJob[staffChar[s]]] == 5)
                                                                                    && randomInt(4) <= 1) {
                                                                                staffWorkPoints[s] = staffWorkPoints[s] * 150 / 100;
                                                                            }
                                                                            if (progressFlags[25] > 0) {
                                                                                progressFlags[25]--;
                                                                                bonusPoints += 2;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                if (staffWorkKind[s] == 2) {
                                                                    playSound(1, 7);
                                                                    devTimers[1] = 0;
                                                                    working = 1;
                                                                    break decide;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    working = 1;
                                                    break decide;
                                                }
                                            } else if (Main.workProgress == 0) {
                                                staffWorkProgress[s] = 0;
                                                staffStamina[s] += randomInt(2);
                                                if (staffStamina[s] > charMaxStamina[staffChar[s]]) {
                                                    staffStamina[s] = charMaxStamina[staffChar[s]];
                                                }
                                                if (staffStamina[s] <= 10 && staffIconTimer[s] == 0) {
                                                    staffNeedsRest[s] = 1;
                                                }
                                            }
                                        }
                                        working = 0;
                                    }
                                    if (staffWorkTime[s] > 0) {
                                        staffWorkTime[s]++;
                                        if (staffWorkKind[s] == 2) {
                                            workedParams[staffWorkParam[s]] = 1;
                                            if (staffWorkTime[s] >= 25 && staffWorkTime[s] <= 75) {
                                                int skill = weightedScore(deskStaff[staffDesk[s]], staffWorkParam[s]);
                                                if (deskCount == 4) {
                                                    skill += 10;
                                                }
                                                if (staffWorkPoints[s] <= 2) {
                                                    skill += 30;
                                                } else if (staffWorkPoints[s] <= 5) {
                                                    skill += 15;
                                                }
                                                int roll = randomInt(100);
                                                // Chance per tick, from tick 25 to 75 of a kind 2
                                                // task, that it gains a point. The chance rises with
                                                // skill in bands: skill 20 -> 9%, 45 -> 16%, 100 ->
                                                // 23%, 150 -> 29%, 230 -> 39%, above -> 40%. Four
                                                // desks add 10 to skill, and tasks still at 2 or
                                                // fewer points add 30 (15 up to 5 points). Points
                                                // are capped at 50.
                                                if (skill <= 20) {
                                                    if (roll < skill / 5 + 5) {
                                                        staffWorkPoints[s]++;
                                                    }
                                                } else if (skill <= 45) {
                                                    if (roll < (skill - 20) * 6 / 25 + 10) {
                                                        staffWorkPoints[s]++;
                                                    }
                                                } else if (skill <= 100) {
                                                    if (roll < (skill - 45) * 7 / 55 + 16) {
                                                        staffWorkPoints[s]++;
                                                    }
                                                } else if (skill <= 150) {
                                                    if (roll < (skill - 100) * 6 / 50 + 23) {
                                                        staffWorkPoints[s]++;
                                                    }
                                                } else if (skill <= 230) {
                                                    if (roll < (skill - 150) * 10 / 80 + 29) {
                                                        staffWorkPoints[s]++;
                                                    }
                                                } else if (roll < 40) {
                                                    staffWorkPoints[s]++;
                                                }
                                                if (staffWorkPoints[s] > 50) {
                                                    staffWorkPoints[s] = 50;
                                                }
                                            }
                                        }
                                        // Task timing: kinds 0 and 1 pay at tick 15 and finish
                                        // after tick 25. Kind 2 pays at tick 105 and finishes
                                        // after tick 110. applyReward is called with 0 at the pay
                                        // tick and 1 at the finish.
                                        if (staffWorkKind[s] <= 1 && staffWorkTime[s] == 15 || staffWorkKind[s] == 2 && staffWorkTime[s] == 105) {
                                            applyReward(s, 0);
                                        }
                                        if (staffWorkKind[s] <= 1 && staffWorkTime[s] > 25 || staffWorkKind[s] == 2 && staffWorkTime[s] > 110) {
                                            if (staffWorkKind[s] == 2) {
                                                if (staffWorkParam[s] <= 3) {
                                                    if (randomInt(2) == 0) {
                                                        showBalloon(s, 40, 40, 0, 1);
                                                    } else {
                                                        showBalloon(s, 42, 40, 0, 1);
                                                    }
                                                }
                                                staffIconTimer[s] = 40;
                                            }
                                            applyReward(s, 1);
                                            if (workMode == 1) {
                                                if (devParams[4] == 30) {
                                                    showBalloon(s, 41, 40, 0, 1);
                                                }
                                                if (devParams[4] == 20) {
                                                    showBalloon(s, 41, 40, 0, 1);
                                                }
                                                if (devParams[4] == 3) {
                                                    showBalloon(s, randomInt(2) + 38, 40, 0, 1);
                                                    staffIconTimer[s] = 40;
                                                }
                                            }
                                            if (workMode == 0 && Main.workProgress > 0 && tipFlags[11] == 0) {
                                                tipFlags[11] = 1;
                                                queueEffect(14, 11, 0);
                                            }
                                        }
                                    }
                                    // Work animation speed: kinds 0 and 1 change frame every 5
                                    // ticks. Kind 2 under 20 points changes every 2 ticks, and at
                                    // 20 or more points every tick.
                                    int frame;
                                    if (working == 1) {
                                        staffWalkFrame[s]++;
                                        if (staffWorkKind[s] <= 1) {
                                            if (staffWalkFrame[s] >= 10) {
                                                staffWalkFrame[s] = 0;
                                            }
                                            frame = staffWalkFrame[s] / 5;
                                        } else if (staffWorkPoints[s] < 20) {
                                            if (staffWalkFrame[s] >= 4) {
                                                staffWalkFrame[s] = 0;
                                            }
                                            frame = staffWalkFrame[s] / 2;
                                        } else {
                                            if (staffWalkFrame[s] >= 2) {
                                                staffWalkFrame[s] = 0;
                                            }
                                            frame = staffWalkFrame[s] / 1;
                                        }
                                    } else {
                                        frame = 0;
                                    }
                                    if (staffAngle[s] == 0) {
                                        if (staffAction[s] == 1 && staffActionTime[s] >= 10 && staffActionTime[s] <= 40) {
                                            Main.spriteFrame[staffSprite[s]] = 24;
                                            spriteAnchorY[staffSprite[s]] = 36;
                                        } else if (staffAction[s] == 2) {
                                            if (staffActionTime[s] <= 15) {
                                                Main.spriteFrame[staffSprite[s]] = 22;
                                            } else if (staffActionTime[s] <= 30) {
                                                Main.spriteFrame[staffSprite[s]] = 20;
                                            } else if (staffActionTime[s] <= 45) {
                                                Main.spriteFrame[staffSprite[s]] = 23;
                                            }
                                        } else if (staffAction[s] == 4) {
                                            if (angleTo(staffX[s], staffY[s], staffX[charStaff[staffPartner[s]]], staffY[charStaff[staffPartner[s]]]) < 180) {
                                                Main.spriteFrame[staffSprite[s]] = 23;
                                            } else {
                                                Main.spriteFrame[staffSprite[s]] = 22;
                                            }
                                            spriteAnchorY[staffSprite[s]] = 40;
                                        } else {
                                            Main.spriteFrame[staffSprite[s]] = frame + 20;
                                            spriteAnchorY[staffSprite[s]] = 40;
                                        }
                                    } else if (staffAngle[s] == 180) {
                                        if (staffAction[s] == 1 && staffActionTime[s] >= 10 && staffActionTime[s] <= 40) {
                                            Main.spriteFrame[staffSprite[s]] = 29;
                                            spriteAnchorY[staffSprite[s]] = 36;
                                        } else if (staffAction[s] == 2) {
                                            if (staffActionTime[s] <= 15) {
                                                Main.spriteFrame[staffSprite[s]] = 27;
                                            } else if (staffActionTime[s] <= 30) {
                                                Main.spriteFrame[staffSprite[s]] = 25;
                                            } else if (staffActionTime[s] <= 45) {
                                                Main.spriteFrame[staffSprite[s]] = 28;
                                            }
                                        } else if (staffAction[s] == 4) {
                                            if (angleTo(staffX[s], staffY[s], staffX[charStaff[staffPartner[s]]], staffY[charStaff[staffPartner[s]]]) < 180) {
                                                Main.spriteFrame[staffSprite[s]] = 28;
                                            } else {
                                                Main.spriteFrame[staffSprite[s]] = 27;
                                            }
                                            spriteAnchorY[staffSprite[s]] = 36;
                                        } else {
                                            Main.spriteFrame[staffSprite[s]] = frame + 25;
                                            spriteAnchorY[staffSprite[s]] = 36;
                                        }
                                    } else if (staffAngle[s] == 270) {
                                        if (staffAction[s] == 4) {
                                            if (angleTo(staffX[s], staffY[s], staffX[charStaff[staffPartner[s]]], staffY[charStaff[staffPartner[s]]]) > 180) {
                                                Main.spriteFrame[staffSprite[s]] = 32;
                                            } else {
                                                Main.spriteFrame[staffSprite[s]] = 33;
                                            }
                                            spriteAnchorY[staffSprite[s]] = 36;
                                        } else {
                                            Main.spriteFrame[staffSprite[s]] = 30;
                                            spriteAnchorY[staffSprite[s]] = 30;
                                        }
                                    }
                                } else if (staffSpot[s] == 10) {
                                    updateState(s);
                                    staffX[s] = staffTargetX[s];
                                    staffY[s] = staffTargetY[s];
                                    if (staffAction[s] == 0) {
                                        if (officeLevel == 2) {
                                            staffAngle[s] = 90;
                                            Main.spriteFrame[staffSprite[s]] = frameCounter / 8 % 2;
                                        } else {
                                            staffAngle[s] = 180;
                                            Main.spriteFrame[staffSprite[s]] = frameCounter / 8 % 2 + 12;
                                        }
                                    }
                                    if (staffAction[s] == 0 && staffTask[s] == 5) {
                                        staffAction[s] = 6;
                                        staffActionTime[s] = 0;
                                    }
                                    if (staffAction[s] == 0 && staffTask[s] == 6) {
                                        staffAction[s] = 7;
                                        staffActionTime[s] = 0;
                                    }
                                    if (staffAction[s] == 0 && staffTask[s] == 8) {
                                        staffAction[s] = 10;
                                        staffActionTime[s] = 0;
                                    }
                                }
                                // At spot 100 stamina rises 2 per tick. A fully rested member
                                // leaves only when no one else has just left.
                                if (staffSpot[s] == 100) {
                                    staffStamina[s] += 2;
                                    int rested;
                                    if (staffStamina[s] >= charMaxStamina[staffChar[s]]) {
                                        staffStamina[s] = charMaxStamina[staffChar[s]];
                                        rested = 1;
                                    } else {
                                        rested = 0;
                                    }
                                    if (rested == 1 && restCooldown == 0) {
                                        restCooldown = 1;
                                        staffSeated[s] = 0;
                                        staffWalkTime[s] = 0;
                                        staffActionTime[s] = 0;
                                        if (staffType[s] == 2) {
                                            staffGoal[s] = 10;
                                        } else {
                                            staffTask[s] = 1;
                                            staffGoal[s] = charSpot[staffChar[s]];
                                        }
                                    }
                                }
                            }

                            if (staffAction[s] == 1) {
                                staffActionTime[s]++;
                                if (staffActionTime[s] >= 50) {
                                    staffAction[s] = 0;
                                    staffActionTime[s] = 0;
                                }
                            }
                            if (staffAction[s] == 2) {
                                staffActionTime[s]++;
                                if (staffActionTime[s] >= 50) {
                                    staffAction[s] = 0;
                                    staffActionTime[s] = 0;
                                }
                            }
                            // Chat sequence led by the visiting member. At tick 1 the seated
                            // partner switches to listening (action 4). At tick 30 the partner
                            // answers: one in three says no, the rest yes. At tick 55 a yes starts
                            // the partner's task. At tick 60 the visitor walks back to their own
                            // seat. The partner index is read before tick 1 so the same member is
                            // used throughout.
                            if (staffAction[s] == 3) {
                                int partner = spotOccupant[spotSprite[staffGoal[s]]];
                                staffActionTime[s]++;
                                if (staffActionTime[s] == 1) {
                                    staffAction[spotOccupant[spotSprite[staffGoal[s]]]] = 4;
                                    staffActionTime[spotOccupant[spotSprite[staffGoal[s]]]] = 0;
                                    staffPartner[spotOccupant[spotSprite[staffGoal[s]]]] = staffChar[s];
                                }
                                if (staffActionTime[s] == 30) {
                                    if (randomInt(3) == 0) {
                                        staffReply[partner] = 0;
                                        showBalloon(partner, 5, 25, 0, 1);
                                    } else {
                                        staffReply[partner] = 1;
                                        showBalloon(partner, 9, 25, 0, 1);
                                    }
                                }
                                // The task starts only if the partner is idle, so a task already
                                // under way is not overwritten.
                                if (staffActionTime[s] == 55 && staffReply[partner] == 1 && staffWorkTime[partner] == 0) {
                                    playSound(1, 0);
                                    staffWorkTime[partner] = 1;
                                    staffWorkParam[partner] = 6;
                                    staffWorkKind[partner] = 0;
                                    // A chat that gets a yes starts a parameter 6 task for the
                                    // listener. Its points come from both members' stat 1: over
                                    // 200 gives 14 to 22, over 100 gives 12 to 16, over 50 gives 8
                                    // to 12, otherwise 4 to 6. bonusPoints over 50, 75 and 100 cut
                                    // this to 85%, 70% and 50%. The result is never below 1.
                                    int skills = getStatValue(staffChar[s], 1) + getStatValue(staffChar[partner], 1);
                                    int points;
                                    if (skills > 200) {
                                        points = randomInt(9) + 14;
                                    } else if (skills > 100) {
                                        points = randomInt(5) + 12;
                                    } else if (skills > 50) {
                                        points = randomInt(5) + 8;
                                    } else {
                                        points = randomInt(3) + 4;
                                    }
                                    if (progressFlags[25] > 0) {
                                        progressFlags[25]--;
                                        points += 3;
                                    }
                                    if (bonusPoints > 100) {
                                        points = points * 50 / 100;
                                    } else if (bonusPoints > 75) {
                                        points = points * 70 / 100;
                                    } else if (bonusPoints > 50) {
                                        points = points * 85 / 100;
                                    }
                                    if (points <= 0) {
                                        points = 1;
                                    }
                                    staffWorkPoints[partner] = points;
                                }
                                if (staffActionTime[s] == 60) {
                                    staffAction[s] = 0;
                                    staffGoal[s] = charSpot[staffChar[s]];
                                    staffTask[s] = 1;
                                    staffWalkTime[s] = 0;
                                    staffActionTime[s] = 0;
                                    staffSeated[s] = 0;
                                    updateState(s);
                                }
                            }
                            // The listener stops listening as soon as the partner is no longer
                            // chatting (action 3 or 9).
                            if (staffAction[s] == 4) {
                                staffActionTime[s]++;
                                if (staffAction[charStaff[staffPartner[s]]] != 3 && staffAction[charStaff[staffPartner[s]]] != 9) {
                                    staffAction[s] = 0;
                                    staffActionTime[s] = 0;
                                }
                            }
                            // Seat shake on sitting down: the seat sprite moves on ticks 1-3,
                            // returns to its place on tick 4, and the action ends on tick 5.
                            if (staffAction[s] == 5) {
                                // seat shake when sitting down
                                staffActionTime[s]++;
                                if (staffLastSpot[s] >= 0 && staffLastSpot[s] <= 8) {
                                    // The seat-kind table is built once: spot 0 is kind 2, spots
                                    // 1, 2, 5 and 6 are kind 1, and the rest are kind 0. Kind 0
                                    // also moves the sub sprite. In office levels 0 and 1, spot 0
                                    // uses kind 1.
                                    if (Buffers.seatKinds == null) {
                                        int[] kinds = new int[9];
                                        kinds[0] = 2;
                                        kinds[1] = 1;
                                        kinds[2] = 1;
                                        kinds[5] = 1;
                                        kinds[6] = 1;
                                        Buffers.seatKinds = kinds;
                                    }
                                    int kind = Buffers.seatKinds[staffLastSpot[s]];
                                    if ((officeLevel == 0 || officeLevel == 1) && staffLastSpot[s] == 0) {
                                        kind = 1;
                                    }
                                    if (kind == 0) {
                                        if (staffActionTime[s] == 1) {
                                            spriteShiftX[spotSprite[staffLastSpot[s]]] = 3;
                                            spriteShiftY[spotSprite[staffLastSpot[s]]] = 1;
                                            spriteShiftX[spotSubSprite[staffLastSpot[s]]] = 3;
                                            spriteShiftY[spotSubSprite[staffLastSpot[s]]] = 1;
                                        }
                                        if (staffActionTime[s] == 2) {
                                            spriteShiftX[spotSprite[staffLastSpot[s]]] = 2;
                                            spriteShiftY[spotSprite[staffLastSpot[s]]] = 1;
                                            spriteShiftX[spotSubSprite[staffLastSpot[s]]] = 2;
                                            spriteShiftY[spotSubSprite[staffLastSpot[s]]] = 1;
                                        }
                                        if (staffActionTime[s] == 3) {
                                            spriteShiftX[spotSprite[staffLastSpot[s]]] = 1;
                                            spriteShiftY[spotSprite[staffLastSpot[s]]] = 1;
                                            spriteShiftX[spotSubSprite[staffLastSpot[s]]] = 1;
                                            spriteShiftY[spotSubSprite[staffLastSpot[s]]] = 1;
                                        }
                                    } else if (kind == 1) {
                                        if (staffActionTime[s] == 1) {
                                            spriteShiftX[spotSprite[staffLastSpot[s]]] = -3;
                                            spriteShiftY[spotSprite[staffLastSpot[s]]] = -1;
                                        }
                                        if (staffActionTime[s] == 2) {
                                            spriteShiftX[spotSprite[staffLastSpot[s]]] = -2;
                                            spriteShiftY[spotSprite[staffLastSpot[s]]] = -1;
                                        }
                                        if (staffActionTime[s] == 3) {
                                            spriteShiftX[spotSprite[staffLastSpot[s]]] = -1;
                                            spriteShiftY[spotSprite[staffLastSpot[s]]] = -1;
                                        }
                                    } else if (kind == 2) {
                                        if (staffActionTime[s] == 1) {
                                            spriteShiftX[spotSprite[staffLastSpot[s]]] = 3;
                                            spriteShiftY[spotSprite[staffLastSpot[s]]] = -1;
                                        }
                                        if (staffActionTime[s] == 2) {
                                            spriteShiftX[spotSprite[staffLastSpot[s]]] = 2;
                                            spriteShiftY[spotSprite[staffLastSpot[s]]] = -1;
                                        }
                                        if (staffActionTime[s] == 3) {
                                            spriteShiftX[spotSprite[staffLastSpot[s]]] = 1;
                                            spriteShiftY[spotSprite[staffLastSpot[s]]] = -1;
                                        }
                                    }
                                    if (staffActionTime[s] == 4) {
                                        spriteShiftX[spotSprite[staffLastSpot[s]]] = 0;
                                        spriteShiftY[spotSprite[staffLastSpot[s]]] = 0;
                                        if (kind == 0) {
                                            spriteShiftX[spotSubSprite[staffLastSpot[s]]] = 0;
                                            spriteShiftY[spotSubSprite[staffLastSpot[s]]] = 0;
                                        }
                                    }
                                }
                                if (staffActionTime[s] >= 5) {
                                    staffAction[s] = 0;
                                    staffActionTime[s] = 0;
                                }
                            }
                            // Actions at spot 10 wait 15 ticks and then need spot 0 occupied;
                            // action 6 also needs work in progress. Without that the member plays
                            // the four-phase animation and gives up at tick 55.
                            if (staffAction[s] == 6 || staffAction[s] == 7 || staffAction[s] == 10) {
                                staffActionTime[s]++;
                                if (staffActionTime[s] >= 15) {
                                    int done;
                                    if (spotOccupant[spotSprite[0]] >= 0) {
                                        if (staffAction[s] == 6) {
                                            if (Main.workProgress > 0) {
                                                queueEffect(5, s, 0);
                                                staffGoal[s] = charSpot[deskStaff[staffDesk[s]]];
                                                staffTask[s] = 1;
                                                done = 1;
                                            } else {
                                                done = 0;
                                            }
                                        } else if (staffAction[s] == 7) {
                                            queueEffect(6, s, 0);
                                            staffGoal[s] = 100;
                                            staffTask[s] = 2;
                                            done = 1;
                                        } else if (staffAction[s] == 10) {
                                            queueEffect(7, 0, 0);
                                            staffGoal[s] = 100;
                                            staffTask[s] = 2;
                                            done = 1;
                                        } else {
                                            done = 0;
                                        }
                                        if (done == 1) {
                                            staffAction[s] = 0;
                                            staffActionTime[s] = 0;
                                            staffWalkTime[s] = 0;
                                            staffActionTime[s] = 0;
                                            staffSeated[s] = 0;
                                        }
                                    } else {
                                        done = 0;
                                    }
                                    if (done == 0) {
                                        if (staffActionTime[s] >= 15 && staffActionTime[s] < 25) {
                                            Main.spriteFrame[staffSprite[s]] = (360 - staffAngle[s] + 90 + 45) % 360 / 90 * 2 + 34;
                                        }
                                        if (staffActionTime[s] >= 25 && staffActionTime[s] < 35) {
                                            Main.spriteFrame[staffSprite[s]] = (360 - staffAngle[s] + 90 + 45) % 360 / 90 * 4;
                                        }
                                        if (staffActionTime[s] >= 35 && staffActionTime[s] < 45) {
                                            Main.spriteFrame[staffSprite[s]] = (360 - staffAngle[s] + 90 + 45) % 360 / 90 * 2 + 34 + 1;
                                        }
                                        if (staffActionTime[s] >= 45) {
                                            Main.spriteFrame[staffSprite[s]] = (360 - staffAngle[s] + 90 + 45) % 360 / 90 * 4;
                                        }
                                        if (staffActionTime[s] >= 55) {
                                            if (staffAction[s] == 6) {
                                                staffGoal[s] = charSpot[deskStaff[staffDesk[s]]];
                                                staffTask[s] = 1;
                                            } else {
                                                staffGoal[s] = 100;
                                                staffTask[s] = 2;
                                            }
                                            staffAction[s] = 0;
                                            staffWalkTime[s] = 0;
                                            staffActionTime[s] = 0;
                                            staffSeated[s] = 0;
                                        }
                                    }
                                }
                            }
                            // A visiting outsider calls on at most two seated members (visitCounts
                            // 1 and 2) and then heads to spot 100. A target is used only when its
                            // staff index is above 0.
                            if (staffAction[s] == 8) {
                                visitCounts[staffVisitSlot[s]]++;
                                int target = -1;
                                if (visitCounts[staffVisitSlot[s]] <= 2) {
                                    if (Buffers.visitCandidates == null) {
                                        Buffers.visitCandidates = new int[10];
                                    } else {
                                        Buffers.clear(Buffers.visitCandidates);
                                    }
                                    int n = 0;
                                    for (int d = 1; d < deskCount; d++) {
                                        if (deskStaff[d] >= 0 && staffSeated[charStaff[deskStaff[d]]] == 1 && staffGoal[s] != charSpot[deskStaff[d]]
                                                && staffSpot[charStaff[deskStaff[d]]] >= 0 && staffSpot[charStaff[deskStaff[d]]] <= 8) {
                                            Buffers.visitCandidates[n] = d;
                                            n++;
                                        }
                                    }
                                    if (n > 0) {
                                        target = charStaff[deskStaff[Buffers.visitCandidates[randomInt(n)]]];
                                    }
                                }
                                if (target > 0) {
                                    staffGoal[s] = charSpot[staffChar[target]];
                                    staffPartner[s] = staffChar[target];
                                    staffTask[s] = 7;
                                } else {
                                    staffGoal[s] = 100;
                                    staffTask[s] = 2;
                                }
                                staffAction[s] = 0;
                                staffActionTime[s] = 0;
                                staffWalkTime[s] = 0;
                                staffActionTime[s] = 0;
                                staffSeated[s] = 0;
                                updateState(s);
                            }
                            // Same chat sequence for a visitor from outside. A yes always gives 5
                            // points, and at tick 60 the visitor moves to action 8 to pick the
                            // next desk.
                            if (staffAction[s] == 9) {
                                int partner = spotOccupant[spotSprite[staffGoal[s]]];
                                staffActionTime[s]++;
                                if (staffActionTime[s] == 1) {
                                    staffAction[spotOccupant[spotSprite[staffGoal[s]]]] = 4;
                                    staffActionTime[spotOccupant[spotSprite[staffGoal[s]]]] = 0;
                                    staffPartner[spotOccupant[spotSprite[staffGoal[s]]]] = staffChar[s];
                                }
                                if (staffActionTime[s] == 30) {
                                    if (randomInt(3) == 0) {
                                        staffReply[partner] = 0;
                                        showBalloon(partner, 5, 25, 0, 1);
                                    } else {
                                        staffReply[partner] = 1;
                                        showBalloon(partner, 9, 25, 0, 1);
                                    }
                                }
                                if (staffActionTime[s] == 55 && staffReply[partner] == 1 && staffWorkTime[partner] == 0) {
                                    playSound(1, 0);
                                    staffWorkTime[partner] = 1;
                                    staffWorkParam[partner] = 6;
                                    staffWorkKind[partner] = 0;
                                    staffWorkPoints[partner] = 5;
                                }
                                if (staffActionTime[s] == 60) {
                                    staffAction[s] = 8;
                                }
                            }
                        }
                    }

                    // Sub sprites of spots 3, 4, 7 and 8 are hidden every tick and shown again
                    // only while their spot is occupied.
                    spriteVisible[spotSubSprite[3]] = 0;
                    spriteVisible[spotSubSprite[4]] = 0;
                    spriteVisible[spotSubSprite[7]] = 0;
                    spriteVisible[spotSubSprite[8]] = 0;
                    for (int d = 0; d < deskCount; d++) {
                        if (spotOccupant[spotSprite[d]] >= 0) {
                            int occupant = spotOccupant[spotSprite[d]];
                            int present = staffActive[occupant] == 1 && staffSeated[occupant] == 1 && staffSpot[occupant] >= 0 && staffSpot[occupant] <= 8 ? 1 : 0;
                            if (staffSpot[occupant] == 3 || staffSpot[occupant] == 4 || staffSpot[occupant] == 7 || staffSpot[occupant] == 8) {
                                spriteVisible[spotSubSprite[staffSpot[occupant]]] = 1;
                            }
                            // A spot is freed once its occupant is no longer seated at a desk
                            // spot.
                            if (present == 0) {
                                spotOccupant[spotSprite[d]] = -1;
                            }
                        }
                    }
                    // Visitor counts are rebuilt each tick from members still on a desk visit
                    // (task 3).
                    for (int i = 0; i < staffVisitors.length; i++) {
                        staffVisitors[i] = 0;
                    }
                    for (int d = 0; d < deskCount; d++) {
                        if (deskStaff[d] >= 0 && staffTask[charStaff[deskStaff[d]]] == 3) {
                            staffVisitors[charStaff[staffPartner[charStaff[deskStaff[d]]]]]++;
                        }
                    }
                    int busy = 0;
                    for (int d = 1; d < deskCount; d++) {
                        if (deskStaff[d] >= 0 && staffWorkTime[charStaff[deskStaff[d]]] > 0) {
                            busy++;
                        }
                    }
                    // milestoneWait freezes work progress. It counts up only on ticks when nobody
                    // at desk 1 or above is mid-task, and each milestone effect fires once it
                    // reaches 30. Example: reaching 40% sets it to 1; after the last open task
                    // ends it takes 29 idle ticks to fire.
                    if (milestoneWait > 0 && busy == 0) {
                        milestoneWait++;
                    }
                    if (workMode == 0 && Main.workProgress > 0) {
                        if (workingCount > 0) {
                            // Progress per tick from the number of working members: 1 or 2 give
                            // 10, 3 or 4 give 15, 5 or 6 give 20, and 7 or more give 25.
                            int gain = workingCount <= 2 ? 10 : workingCount <= 4 ? 15 : workingCount <= 6 ? 20 : 25;
                            if (milestoneWait == 0) {
                                Main.workProgress = gain * 100 / 100 + Main.workProgress;
                            }
                        }
                        if (Main.workProgress * 100 / workGoal >= 40 && devFlags[2] == 0) {
                            if (milestoneWait == 0) {
                                milestoneWait = 1;
                            }
                            if (milestoneWait >= 30) {
                                milestoneWait = 0;
                                devFlags[2] = 1;
                                queueEffect(12, 0, 0);
                            }
                        }
                        if (Main.workProgress * 100 / workGoal >= 80 && devFlags[3] == 0) {
                            if (milestoneWait == 0) {
                                milestoneWait = 1;
                            }
                            if (milestoneWait >= 30) {
                                milestoneWait = 0;
                                devFlags[3] = 1;
                                queueEffect(13, 0, 0);
                            }
                        }
                        // Progress is clamped to the goal so percentage checks never exceed 100
                        // while the finish effect waits.
                        if (Main.workProgress >= workGoal) {
                            Main.workProgress = workGoal;
                            if (milestoneWait == 0) {
                                milestoneWait = 1;
                            }
                            if (milestoneWait >= 30) {
                                milestoneWait = 0;
                                queueEffect(1, 0, 0);
                            }
                        }
                    } else if (workMode == 1) {
                        if (devParams[4] <= 0) {
                            queueEffect(1, 0, 0);
                        }
                    } else if (workMode == 5) {
                        if (questTargets[questIndex][0] <= devParams[0] && questTargets[questIndex][1] <= devParams[1] && questTargets[questIndex][2] <= devParams[2] && questTargets[questIndex][3] <= devParams[3]) {
                            queueEffect(1, 0, 0);
                        }
                    } else if ((workMode == 7 || workMode == 8) && contestTargets[0] <= devParams[0] && contestTargets[1] <= devParams[1] && contestTargets[2] <= devParams[2]
                            && contestTargets[3] <= devParams[3]) {
                        queueEffect(1, 0, 0);
                    }
                } else if (gameMode == 4) {
                    // game show: visitors walking between the booths
                    showTick++;
                    if (showVisitors <= 3000) {
                        showCrowd = 4;
                    } else if (showVisitors <= 20000) {
                        showCrowd = (showVisitors - 3000) * 12 / 17000 + 8;
                    } else if (showVisitors <= 50000) {
                        showCrowd = (showVisitors - 20000) * 11 / 30000 + 20;
                    } else {
                        showCrowd = 31;
                    }
                    // Visitors alternate between a booth and a wander. A free visitor takes the
                    // first free booth, one leaving a booth frees it and then wanders, and each
                    // booth holds one visitor at a time. Wander targets lie within x 0..2390 and y
                    // 1800..2020.
                    for (int v = 0; v < showCrowd; v++) {
                        if (visitorState[v] == 0) {
                            visitorState[v] = 1;
                            int booth = -1;
                            if (visitorBooth[v] < 0) {
                                for (int b = 0; b < 4; b++) {
                                    if (boothUsed[b] == 0) {
                                        boothUsed[b] = 1;
                                        booth = b;
                                        break;
                                    }
                                }
                            } else {
                                boothUsed[visitorBooth[v]] = 0;
                            }
                            if (booth == 0) {
                                visitorTargetX[v] = 220;
                                visitorTargetY[v] = 1760;
                                visitorBooth[v] = booth;
                            } else if (booth == 1) {
                                visitorTargetX[v] = 520;
                                visitorTargetY[v] = 1760;
                                visitorBooth[v] = booth;
                            } else if (booth == 2) {
                                visitorTargetX[v] = 1830;
                                visitorTargetY[v] = 1760;
                                visitorBooth[v] = booth;
                            } else if (booth == 3) {
                                visitorTargetX[v] = 2130;
                                visitorTargetY[v] = 1760;
                                visitorBooth[v] = booth;
                            } else {
                                visitorTargetX[v] = randomInt(240) * 10;
                                visitorTargetY[v] = (randomInt(23) + 180) * 10;
                                visitorBooth[v] = -1;
                            }
                        }
                        // At a booth a visitor stays 30 ticks and shows one icon from 27 to 34; a
                        // wanderer stays 20 ticks.
                        if (visitorState[v] == 2 && showTick < showLength) {
                            visitorTime[v]++;
                            if (visitorBooth[v] >= 0) {
                                if (visitorTime[v] == 1) {
                                    visitorIcon[v] = randomInt(8) + 27;
                                    visitorIconTime[v] = 30;
                                }
                                if (visitorTime[v] >= 30) {
                                    visitorTime[v] = 0;
                                    visitorState[v] = 0;
                                }
                            } else if (visitorTime[v] >= 20) {
                                visitorTime[v] = 0;
                                visitorState[v] = 0;
                            }
                        }
                        if (manhattanDistance(visitorX[v], visitorY[v], visitorTargetX[v], visitorTargetY[v]) <= 40) {
                            if (visitorState[v] == 1) {
                                visitorX[v] = visitorTargetX[v];
                                visitorY[v] = visitorTargetY[v];
                                visitorState[v] = 2;
                                // On arrival the visitor faces along the last heading. At a booth,
                                // rows 4 and 8 are swapped for 0 and 12.
                                visitorFrame[v] = (360 - visitorAngle[v] + 90) % 360 / 90 * 4;
                                if (visitorBooth[v] >= 0) {
                                    if (visitorFrame[v] == 4) {
                                        visitorFrame[v] = 0;
                                    }
                                    if (visitorFrame[v] == 8) {
                                        visitorFrame[v] = 12;
                                    }
                                }
                            }
                        } else {
                            int angle = angleTo(visitorX[v], visitorY[v], visitorTargetX[v], visitorTargetY[v]);
                            visitorAngle[v] = angle;
                            visitorAngle[v] = (visitorAngle[v] + 360) % 360;
                            visitorWalkFrame[v]++;
                            if (visitorWalkFrame[v] >= 16) {
                                visitorWalkFrame[v] = 0;
                            }
                            visitorFrame[v] = walkFrames[visitorWalkFrame[v] / 4] + (360 - visitorAngle[v] + 90) % 360 / 90 * 4;
                            visitorX[v] += cosTable[(visitorAngle[v] + 90 + 360) * 2 / 3 % 240] * 8 / 100;
                            visitorY[v] += sinTable[(visitorAngle[v] + 90 + 360) * 2 / 3 % 240] * 8 / 100;
                        }
                    }
                    if (showTick % 8 == 0 && showTick < showLength) {
                        // Visitors added every 8 ticks. For booth size 3, 2 staff and level 1: 3 *
                        // 3 + 2 * 2 = 13, plus 0..1 and 0..3, gives 13..17, times 110% gives
                        // 14..18.
                        showVisitors = (boothSize * 3 + boothStaff * 2 + randomInt((boothSize * 2 + boothStaff) / 5 + 1) + randomInt(4)) * (boothLevel * 10 + 100) / 100 + showVisitors;
                    }
                    if (showRecord < showVisitors && showRecord > 0 && newRecordFlag == 0) {
                        newRecordFlag = 1;
                    }
                    if (showTick > showLength) {
                        for (int v = 0; v < visitorX.length; v++) {
                            // After the show, each visitor not already leaving exits to x -300 or
                            // 2700 on a 1-in-14 roll per tick. Eighty ticks after the end, all of
                            // them leave at once.
                            if (visitorTargetX[v] >= -200 && visitorTargetX[v] < 2600 && (randomInt(14) == 0 || showTick > showLength + 80)) {
                                visitorState[v] = 1;
                                visitorTime[v] = 0;
                                visitorTargetX[v] = (randomInt(2) * 300 - 30) * 10;
                                visitorTargetY[v] = (randomInt(23) + 180) * 10;
                            }
                        }
                    }
                    // The result is shown once no visitor is left between -100 and 2500. The first
                    // show (record 0) always uses the plain message, and the record is updated
                    // only after the message is chosen.
                    if (showTick > showLength) {
                        int remaining = 0;
                        for (int v = 0; v < visitorX.length; v++) {
                            if (visitorX[v] > -100 && visitorX[v] < 2500) {
                                remaining++;
                            }
                        }
                        if (remaining == 0) {
                            String header = textTable[2286];
                            String detail = playerName + "\t" + formatNumber(showVisitors);
                            String message = showRecord < showVisitors && showRecord != 0
                                    ? header + StringUtil.format(textTable[2288], detail)
                                    : header + StringUtil.format(textTable[2290], detail);
                            if (showRecord < showVisitors) {
                                showRecord = showVisitors;
                            }
                            showTextAt(message + textTable[2291], 0);
                            noticeTimer = 16;
                        }
                    }
                }
            }
            processEvents();

            // list of titles on sale, newest first
            for (int i = 0; i < sortedSlots.length; i++) {
                sortedSlots[i] = 0;
            }
            int listed = 0;
            for (int slot = 0; slot < slotGame.length; slot++) {
                if (slotGame[slot] >= 0 && slotGame[slot] != 999) {
                    sortedSlots[listed] = slot;
                    listed++;
                }
            }
            for (int i = 0; i < listed; i++) {
                for (int j = i; j > 0 && releaseWeek[slotGame[sortedSlots[j]]] > releaseWeek[slotGame[sortedSlots[j - 1]]]; j--) {
                    int tmp = sortedSlots[j - 1];
                    sortedSlots[j - 1] = sortedSlots[j];
                    sortedSlots[j] = (short) tmp;
                }
            }
            // Button 0 is always kind 2. A kind 0 button follows while work is in progress, then
            // one kind 1 button per listed slot, then kind 3 while the own console exists.
            buttonCount = 0;
            buttonKinds[buttonCount] = 2;
            buttonValues[buttonCount] = 0;
            buttonCount++;
            if (Main.workProgress > 0) {
                buttonKinds[buttonCount] = 0;
                buttonValues[buttonCount] = 0;
                buttonCount++;
            }
            for (int i = 0; i < listed; i++) {
                buttonKinds[buttonCount] = 1;
                buttonValues[buttonCount] = sortedSlots[i];
                buttonCount++;
            }
            if (ownConsoleState > 0) {
                buttonKinds[buttonCount] = 3;
                buttonCount++;
            }
            // Buzz is kept within 0..100 after all of this frame's changes.
            if (buzz < 0) {
                buzz = 0;
            }
            if (buzz > 100) {
                buzz = 100;
            }
            updateSoftKeys();
        }
        // The input queue is flushed and closed on every frame, including frames that skip the
        // update.
        inputQueue.flush();
        inputQueue.end();
    }
}
