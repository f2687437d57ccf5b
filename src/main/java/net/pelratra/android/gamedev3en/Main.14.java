package net.pelratra.android.gamedev3en;

import android.view.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import kairo.android.storage.SaveStore;
import kairo.android.ui.Font;
import kairo.android.ui.GameView;
import kairo.android.ui.Graphics;
import kairo.android.ui.IApplication;
import kairo.android.ui.Image;
import kairo.android.ui.VariableStore;
import kairo.android.ui.SoundBank;
import kairo.android.ui.SoundManager;
import kairo.core.config.AppConfig;

/**
 * Application entry that also holds the shared game state, intro drawing, sound switching, saving
 * and soft key labels.
 */
public class Main extends IApplication implements Runnable, VariableStore {
    static int dataVersion;
    static int playCount;
    static int pendingEvents;
    static int initialFunds;
    static int currentUnit;
    static int dialogStep;
    static int totalStat;
    static int slotCount;
    static int areaIndex;
    static int speedSetting;
    static Font defaultFont;
    static int loadRequestCount;
    static int candidateCount;
    static int currentBgm;
    static int highScoreRank;
    static int highScoreValue;
    static long highScoreTime;
    static int lastScoreRank;
    static int lastScoreValue;
    static long lastScoreTime;
    static int scoreFlags;
    static int bounceSpeed;
    /**
     * Tenths of a pixel for the type 0 hop, and a frame phase for the type 1 drops.
     */
    static int bounceOffset;
    public static int screenId;
    static int screenStep;
    public static int subScreenId;
    static int loadingStep;
    public static int gameMode;
    static int rankingTab;
    private static int funds;
    private static int savedFlags;
    private static int messageCount;
    private static int lastSpriteIndex;
    private static int unitCount;
    private static int introVariant;
    private static int currentActor;
    private static int saveProgress;
    private static int rankingView;
    public static EventQueue renderer;
    static int starLevel;
    public static Main instance = null;

    public static final String appKey = (AppConfig.marketType == 0) ? "YOUR_APP_ID_1" : "YOUR_APP_ID_2";
    private static int[] bgmIds;
    public static final String[] imageNames;
    public static final String[] dataFileNames;
    static int layerCount;
    static String[] profileNames;
    static int[] recordIds;
    private static int[] recordValues;
    private static int[] bufferA24;
    private static int[] bufferB96;
    static String[] texts;
    private static String lastLeftSoftKey;
    private static String lastRightSoftKey;
    static int baseCapacity;
    private static String[] messageTexts;
    private static int[] messageX;
    private static int[] messageY;
    static int[] spriteSlots;
    static final String[] categoryNames;
    static int[] slotLevels;
    static int[] slotUnits;
    private static int[] slotSprites;
    static int[] baseSprites;
    private static int[] overlaySprites;
    static int[] propSprites;
    static final int[][][] slotPositions;
    static int[] typeGroups;
    private static int[] unitAvailable;
    private static int[] unitAssigned;
    static int[] unitRoles;
    static int[] unitTypes;
    private static int[] unitStatus;
    static int[] unitCosts;
    private static int[] unitSlots;
    private static int[][] unitParams;
    static int[] placedItems;
    private static int[] guestActors;
    static int[][] baseStats;
    private static String companyName;
    static String[] gameTitles;
    static int[] gameScores;
    private static int[] gameGenres;
    private static int[] capacityLimits;
    static String[] rankNames;
    private static int[] itemIndices;
    static int[] itemUnlocked;
    static String[][] historyTexts;
    static int[] historyIds;
    private static String[] nameList;
    static int[] platformIds;
    static int[] platformStates;
    private static int[] actorGuestIndex;
    static int[] actorStates;
    private static int[] actorTargets;
    private static int[] actorMoving;
    private static int[] actorDirections;
    public static int[] inputEnabled;
    static String highScoreName;
    static String lastScoreName;
    private static short[] menuFlags;
    /**
     * One timer per intro piece, indexing bounceCurves[0].
     */
    private static int[] pieceTimers;
    static int[] candidateList;

    String playerName;
    private GameView canvasView;
    private Thread gameThread;
    private SoundBank mapController;
    private int currentMode;
    private int currentFocus;
    private int autoCycleA;
    private long autoCycleAStart;
    private int autoCycleB;
    private long autoCycleBStart;
    private int loadStage;
    Image backgroundImage;
    public int[] bitmapData = null;
    private boolean backKeyPressed = false;
    private int[][] bounceCurves;

    /** Draws one frame of the intro animation; type selects the variant. */
    public final void drawIntro(Graphics g, int type) {
        // Redrawing the 200x80 backdrop first covers the previous frame. The clip then keeps every
        // piece inside that area until it is reset to the full 240x240 at the end.
        drawImage(g, backgroundImage, 20, 72, 0, 0, 200, 80);
        setClip(g, 20, 72, 200, 80);
        if (type == 0) {
            bounceOffset += bounceSpeed;
            bounceSpeed += 3;
            // bounceOffset is in tenths of a pixel and climbs while the speed is negative. From a
            // reset (speed -40, offset 0), the speeds -40, -37 … -1 add up to -287. So the top of
            // the hop is drawn 28 pixels up, and the +3 per frame then brings it back to 0.
            if (bounceOffset >= 0) {
                bounceSpeed = -40;
                bounceOffset = 0;
            }
            drawImage(g, backgroundImage, 80, bounceOffset / 10 + 117, 153, 126, 44, 35);
            for (int piece = 0; piece < 4; piece++) {
                // vertical lift of the piece, taken from the bounce curve by its timer
                int lift;
                // A negative timer holds the piece at the first curve entry, so a timer started
                // below zero delays its rise. Timers count up every frame. Past the end of the
                // curve the last entry is held. The index is timer * 30 / 100, so timer 10 reads
                // entry 3.
                if (pieceTimers[piece] >= 0) {
                    if (bounceCurves[0].length > pieceTimers[piece] * 30 / 100) {
                        lift = bounceCurves[0][pieceTimers[piece] * 30 / 100];
                    } else {
                        lift = bounceCurves[0][bounceCurves[0].length - 1];
                    }
                } else {
                    lift = bounceCurves[0][0];
                }
                if (piece == 0) {
                    // The source height shrinks by the lift, so the bottom edge stays at 107 + 45
                    // = 152 whatever the lift. The lift must stay below 45 for the strip to have
                    // any height.
                    drawImage(g, backgroundImage, 20, lift + 107, 0, 80, 35, 45 - lift);
                }
                if (piece == 1) {
                    drawImage(g, backgroundImage, 55, lift + 107, 35, 80, 62, 45 - lift);
                }
                if (piece == 2) {
                    drawImage(g, backgroundImage, 117, lift + 107, 97, 80, 64, 45 - lift);
                }
                if (piece == 3) {
                    drawImage(g, backgroundImage, 181, lift + 107, 161, 80, 39, 45 - lift);
                }
                pieceTimers[piece]++;
            }
        } else if (type == 1) {
            for (int piece = 0; piece < 4; piece++) {
                int lift;
                if (pieceTimers[piece] >= 0) {
                    if (bounceCurves[0].length > pieceTimers[piece] * 30 / 100) {
                        lift = bounceCurves[0][pieceTimers[piece] * 30 / 100];
                    } else {
                        lift = bounceCurves[0][bounceCurves[0].length - 1];
                    }
                } else {
                    lift = bounceCurves[0][0];
                }
                if (piece == 0) {
                    // The bottom edge stays at 111 + 45 = 156 here for any lift.
                    drawImage(g, backgroundImage, 20, lift + 111, 0, 80, 47, 45 - lift);
                    // Four 3x5 drops cycle over 30 frames. The phases 0 and 15 in one column and 7
                    // and 22 in the other keep each pair half a cycle apart.
                    drawImage(g, backgroundImage, 42, bounceOffset % 30 + (lift + 111 + 27), 197, 80, 3, 5);
                    drawImage(g, backgroundImage, 42, (bounceOffset + 15) % 30 + (lift + 111 + 27), 197, 80, 3, 5);
                    drawImage(g, backgroundImage, 36, (bounceOffset + 7) % 30 + (lift + 111 + 29), 197, 80, 3, 5);
                    drawImage(g, backgroundImage, 36, (bounceOffset + 22) % 30 + (lift + 111 + 29), 197, 80, 3, 5);
                }
                if (piece == 1) {
                    drawImage(g, backgroundImage, 67, lift + 111, 47, 80, 50, 45 - lift);
                }
                if (piece == 2) {
                    drawImage(g, backgroundImage, 117, lift + 111, 97, 80, 53, 45 - lift);
                }
                if (piece == 3) {
                    drawImage(g, backgroundImage, 170, lift + 111, 150, 80, 47, 45 - lift);
                }
                pieceTimers[piece]++;
            }
            // Only type 1 advances the drop phase this way. Type 0 uses bounceOffset for the hop,
            // so the value carries over when the type changes.
            bounceOffset++;
        } else if (type == 2) {
            // Any other variant draws only the backdrop.
            if (introVariant == 1) {
                drawImage(g, backgroundImage, 48, 115, 0, 80, 200, 16);
            } else if (introVariant == 2) {
                drawImage(g, backgroundImage, 48, 113, 0, 96, 200, 18);
            }
        }
        setClip(g, 0, 0, 240, 240);
    }

    /** Plays a sound; kind 0 is background music (index -1 means the area's music), kind 1 a sound effect. */
    public final void playSound(int kind, int index) {
        if (kind == 0 && index == -1) {
            // Only the -1 form records the music in currentBgm.
            index = areaIndex;
            currentBgm = index;
        }
        currentMode = kind;
        currentFocus = index;
        if (kind == 0) {
            // Effects sit after the seven music entries, so kind 1 with index 2 plays sound 9.
            int soundIndex = index + kind * 7;
            // The trace steps record how far the music switch got.
            AppConfig.traceStep = 2801;
            // A track already in state 2 is not restarted. Otherwise every music track in state 2
            // is stopped first, so only one plays at a time.
            if (mapController.sounds[soundIndex].getState() != 2) {
                AppConfig.traceStep = 2802;
                for (int n = 0; n < bgmIds.length; n++) {
                    if (mapController.sounds[bgmIds[n]].getState() == 2) {
                        mapController.sounds[bgmIds[n]].stop();
                    }
                }
                AppConfig.traceStep = 2803;
                SoundManager.getInstance().play(mapController.sounds[soundIndex]);
                AppConfig.traceStep = 2804;
                return;
            }
        } else if (kind == 1) {
            int soundIndex = index + kind * 7;
            SoundManager.getInstance().play(mapController.sounds[soundIndex]);
            // Effects 8 and 9 silence channel 0 and start their own timer. Any other effect clears
            // both timers and restores channel 0 from the setting times 51, so 5 gives 255 and 0
            // mutes it.
            if (soundIndex != 8 && soundIndex != 9) {
                autoCycleA = 0;
                autoCycleB = 0;
                SoundManager.getInstance().setVolume(0, inputEnabled[0] * 51);
                SoundManager.getInstance().setMute(0, inputEnabled[0] == 0);
            } else {
                SoundManager.getInstance().setVolume(0, 0);
                SoundManager.getInstance().setMute(0, true);
                autoCycleA = 0;
                autoCycleB = 0;
                if (soundIndex == 8) {
                    autoCycleA = 1;
                    autoCycleAStart = System.currentTimeMillis();
                } else if (soundIndex == 9) {
                    autoCycleB = 1;
                    autoCycleBStart = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only sets the flag, which is never cleared here. The event still goes on to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!backKeyPressed) {
                backKeyPressed = true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public final void quit() {
        gameThread = null;
        // System.exit ends the process right after finish, so nothing is saved here.
        finish();
        System.exit(0);
    }

    /** Type 0 saves the system data, type 1 saves the game while showing the saving screen. */
    public final synchronized void saveData(int type) throws IOException {
        // Synchronized so two saves never interleave. Type 1 draws the saving screen straight to
        // the canvas before and after the write, so it shows while saving runs. screenId is left
        // at 15 afterwards. If saveGame throws, loadingStep stays at 50. Other types do nothing.
        if (type == 1) {
            saveProgress = 0;
            screenId = 15;
            loadingStep = 50;
            Graphics g = GameView.getInstance().lockGraphics();
            g.setFont(defaultFont);
            renderer.draw(g);
            GameView.getInstance().flushGraphics();
        }
        if (type == 0) {
            saveSystemData();
        }
        if (type == 1) {
            saveGame(1);
        }
        if (type == 1) {
            loadingStep = 51;
            Graphics g = GameView.getInstance().lockGraphics();
            g.setFont(defaultFont);
            renderer.draw(g);
            GameView.getInstance().flushGraphics();
        }
    }

    public final void setLoadStage(int stage) {
        // Every request is counted, even one that repeats the current stage.
        loadRequestCount++;
        loadStage = stage;
    }

    /** Returns the name at the index, or the player's name for -1. */
    public final String getName(int index) {
        // Any other index must lie inside nameList.
        return index == -1 ? playerName : nameList[index];
    }

    /** Sets up the state of a new game. */
    public final void initNewGame() throws IOException {
        // initStep records how far setup got. Unit, slot, history and genre tables use -1 for
        // empty entries.
        AppConfig.initStep = 1;
        for (int i = 0; i < placedItems.length; i++) {
            placedItems[i] = -1;
        }
        for (int i = 0; i < unitAvailable.length; i++) {
            unitAvailable[i] = -1;
            unitAssigned[i] = -1;
        }
        for (int i = 0; i < slotUnits.length; i++) {
            slotUnits[i] = -1;
        }
        for (int i = 0; i < historyIds.length; i++) {
            historyIds[i] = -1;
        }
        for (int i = 0; i < gameScores.length; i++) {
            gameTitles[i] = "";
            gameGenres[i] = -1;
        }
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                historyTexts[i][j] = "";
            }
        }
        AppConfig.initStep = 2;
        baseSprites[0] = addSprite(4, 204, 49, 29, 0, 15, 27, 23);
        // spriteSlots maps a sprite to the slot it serves, and -1 marks scenery sprites with no
        // slot. Overlay sprites get no entry. Slot sprites take their position from
        // slotPositions[area][slot] as {x, y}.
        spriteSlots[lastSpriteIndex] = 0;
        slotSprites[1] = addSprite(2, slotPositions[areaIndex][1][0], slotPositions[areaIndex][1][1], 120, 0, 50, 40, 25);
        spriteSlots[slotSprites[1]] = 1;
        slotSprites[2] = addSprite(2, slotPositions[areaIndex][2][0], slotPositions[areaIndex][2][1], 120, 0, 50, 40, 25);
        spriteSlots[slotSprites[2]] = 2;
        slotSprites[3] = addSprite(2, slotPositions[areaIndex][3][0], slotPositions[areaIndex][3][1], 120, 0, 50, 40, 25);
        spriteSlots[slotSprites[3]] = 3;
        slotSprites[4] = addSprite(2, slotPositions[areaIndex][4][0], slotPositions[areaIndex][4][1], 120, 0, 50, 40, 25);
        spriteSlots[slotSprites[4]] = 4;
        baseSprites[1] = addSprite(4, 57, 52, 14, 0, 15, 27, 25);
        spriteSlots[baseSprites[1]] = -1;
        baseSprites[2] = addSprite(4, 20, 70, 14, 0, 15, 27, 25);
        spriteSlots[baseSprites[2]] = -1;
        baseSprites[3] = addSprite(4, 98, 81, 0, 0, 14, 27, 25);
        spriteSlots[baseSprites[3]] = -1;
        overlaySprites[3] = addSprite(4, 103, 85, 44, 0, 9, 15, 25);
        baseSprites[4] = addSprite(4, 62, 99, 0, 0, 14, 27, 25);
        spriteSlots[baseSprites[4]] = -1;
        overlaySprites[4] = addSprite(4, 67, 103, 44, 0, 9, 15, 25);
        AppConfig.initStep = 3;
        slotSprites[5] = addSprite(2, slotPositions[areaIndex][5][0], slotPositions[areaIndex][5][1], 120, 0, 50, 40, 25);
        spriteSlots[slotSprites[5]] = 5;
        slotSprites[6] = addSprite(2, slotPositions[areaIndex][6][0], slotPositions[areaIndex][6][1], 120, 0, 50, 40, 25);
        spriteSlots[slotSprites[6]] = 6;
        slotSprites[7] = addSprite(2, slotPositions[areaIndex][7][0], slotPositions[areaIndex][7][1], 120, 0, 50, 40, 25);
        spriteSlots[slotSprites[7]] = 7;
        slotSprites[8] = addSprite(2, slotPositions[areaIndex][8][0], slotPositions[areaIndex][8][1], 120, 0, 50, 40, 25);
        spriteSlots[slotSprites[8]] = 8;
        AppConfig.initStep = 4;
        baseSprites[5] = addSprite(4, 149, 98, 14, 0, 15, 27, 25);
        spriteSlots[baseSprites[5]] = -1;
        baseSprites[6] = addSprite(4, 112, 116, 14, 0, 15, 27, 25);
        spriteSlots[baseSprites[6]] = -1;
        AppConfig.initStep = 5;
        baseSprites[7] = addSprite(4, 190, 127, 0, 0, 14, 27, 25);
        spriteSlots[baseSprites[7]] = -1;
        overlaySprites[7] = addSprite(4, 195, 131, 44, 0, 9, 15, 25);
        AppConfig.initStep = 6;
        baseSprites[8] = addSprite(4, 154, 145, 0, 0, 14, 27, 25);
        spriteSlots[baseSprites[8]] = -1;
        overlaySprites[8] = addSprite(4, 159, 149, 44, 0, 9, 15, 25);
        AppConfig.initStep = 7;
        propSprites[1] = addSprite(3, 62, 58, 0, 70, 27, 23, 34);
        spriteSlots[lastSpriteIndex] = 1;
        propSprites[2] = addSprite(3, 26, 76, 0, 70, 27, 23, 34);
        spriteSlots[lastSpriteIndex] = 2;
        propSprites[3] = addSprite(3, 80, 61, 0, 42, 28, 28, 38);
        spriteSlots[lastSpriteIndex] = 3;
        propSprites[4] = addSprite(3, 44, 79, 0, 42, 28, 28, 38);
        spriteSlots[lastSpriteIndex] = 4;
        AppConfig.initStep = 8;
        propSprites[5] = addSprite(3, 154, 104, 0, 70, 27, 23, 34);
        spriteSlots[lastSpriteIndex] = 5;
        propSprites[6] = addSprite(3, 118, 122, 0, 70, 27, 23, 34);
        spriteSlots[lastSpriteIndex] = 6;
        propSprites[7] = addSprite(3, 172, 107, 0, 42, 28, 28, 38);
        spriteSlots[lastSpriteIndex] = 7;
        propSprites[8] = addSprite(3, 136, 125, 0, 42, 28, 28, 38);
        spriteSlots[lastSpriteIndex] = 8;
        AppConfig.initStep = 9;
        handleAction(areaIndex, 1);
        setupPartLayout(areaIndex, 0);
        setupFrameLayout(areaIndex, 0);
        setupSlotLayout(areaIndex, 0);
        AppConfig.initStep = 10;
        loadData(-1);
        AppConfig.initStep = 11;
        // Texts are read only after loadData(-1) has run.
        playerName = texts[3];
        companyName = texts[2];
        for (int i = 0; i < 8; i++) {
            categoryNames[i] = texts[i + 10];
        }
        for (int i = 0; i < 5; i++) {
            rankNames[i] = texts[i + 20];
        }
        currentUnit = 0;
        placeUnit(0, currentUnit, 0);
        slotUnits[0] = currentUnit;
        unitSlots[currentUnit] = 0;
        AppConfig.initStep = 12;
        actorStates[currentActor] = 100;
        actorMoving[currentActor] = 1;
        actorTargets[currentActor] = unitSlots[currentUnit];
        copyUnitBase(actorStates[currentActor], currentActor, 0);
        AppConfig.initStep = 13;
        // two guests picked at random from the available units of role 2
        for (int i = 0; i < 2; i++) {
            // The pick draws from candidateCount entries, so at least one available role-2 unit
            // must exist.
            candidateCount = 0;
            for (int unit = 0; unit < unitCount; unit++) {
                if (unitAvailable[unit] == 1 && unitRoles[unit] == 2) {
                    candidateList[candidateCount++] = unit;
                }
            }
            currentUnit = candidateList[randomInt(candidateCount)];
            placeUnit(0, currentUnit, 2);
            unitSlots[currentUnit] = 10;
            guestActors[i] = currentActor;
            actorGuestIndex[currentActor] = i;
            actorStates[currentActor] = 101;
            actorMoving[currentActor] = 1;
            actorTargets[currentActor] = unitSlots[currentUnit];
        }
        AppConfig.initStep = 14;
        // two starting units, one of each type group, seated in the first free slot
        for (int i = 0; i < 2; i++) {
            candidateCount = 0;
            for (int unit = 0; unit < unitCount; unit++) {
                // The two passes alternate type group 0, then 1. Only role-0 units with status 0
                // and a cost of at most 400 qualify.
                if (unitAvailable[unit] == 1 && unitRoles[unit] == 0 && typeGroups[unitTypes[unit]] == i % 2
                        && unitStatus[unit] == 0 && unitCosts[unit] <= 400) {
                    candidateList[candidateCount++] = unit;
                }
            }
            if (placeUnit(0, candidateList[randomInt(candidateCount)], 0) >= 0) {
                int slot = 0;
                // Free slots are taken in the order 0, 1, 3, 2, 4, 5, 7, 6, 8, limited to the
                // first slotCount.
                for (int n = 0; n < slotCount; n++) {
                    int[] slotOrder = {0, 1, 3, 2, 4, 5, 7, 6, 8};
                    if (slotUnits[slotOrder[n]] == -1) {
                        slot = slotOrder[n];
                        break;
                    }
                }
                slotUnits[slot] = currentUnit;
                unitSlots[currentUnit] = slot;
                actorStates[currentActor] = unitSlots[currentUnit];
                actorTargets[currentActor] = unitSlots[currentUnit];
                actorMoving[currentActor] = 1;
                // The target was just set to this same slot, so the actor always ends stopped,
                // facing direction 2.
                if (actorTargets[currentActor] == unitSlots[currentUnit]) {
                    actorDirections[currentActor] = 2;
                    actorMoving[currentActor] = 0;
                }
                copyUnitBase(actorStates[currentActor], currentActor, 0);
            }
        }
        AppConfig.initStep = 15;
        funds = initialFunds;
        String text = texts[4];
        messageTexts[messageCount] = text;
        messageX[messageCount] = 22;
        messageY[messageCount] = 9;
        messageCount++;
        addMoneyText(texts[650]);
        addMoneyText(texts[651]);
        addMoneyText(texts[652]);
        addMoneyText(texts[653]);
        addMoneyText(texts[654]);
        addMoneyText(texts[655]);
        addMoneyText(texts[656]);
        itemUnlocked[itemIndices[6]] = 1;
        speedSetting = 10;
        platformStates[platformIds[0]] = 1;
        platformStates[platformIds[2]] = 0;
        queueText(texts[720], 10000, 50);
        queueText(texts[721], 100000, 100);
        queueText(texts[722], 500000, 200);
        queueText(texts[723], 900000, 249);
        queueLabel(texts[725], 30000, 50);
        queueLabel(texts[726], 50000, 100);
        queueLabel(texts[727], 150000, 150);
        queueLabel(texts[728], 350000, 250);
        queueLabel(texts[729], 939999, 350);
        queueNote(texts[730], 60000, 200);
        queueNote(texts[731], 40000, 100);
        AppConfig.initStep = 16;
        slotLevels[1] = 4;
        slotLevels[2] = 2;
        slotLevels[6] = 3;
        slotLevels[7] = 1;
        totalStat = 0;
        for (int i = 0; i < 10; i++) {
            // Sums the first two columns of the five stat rows, so i = 7 reads baseStats[2][1].
            totalStat += baseStats[i % 5][i / 5];
        }
        buildStageLayout(5, 0);
        rollUnitSlots();
        // The starting capacity is twice the base.
        capacityLimits[0] = baseCapacity * 2;
        AppConfig.initStep = 17;
    }

    /** Writes the system data (records, settings and tables) to record 0. */
    public final void saveSystemData() throws IOException {
        ByteArrayOutputStream stream = null;
        DataOutputStream out = null;
        try {
            stream = new ByteArrayOutputStream();
            out = new DataOutputStream(stream);
            // The field order and types here are the record format, and a reader must take them
            // back in exactly this order.
            out.writeInt(dataVersion);
            out.writeInt(playCount);
            out.writeInt(highScoreRank);
            // writeUTF throws on null, so missing score names are written as empty strings.
            // profileNames get no such guard and must be set.
            out.writeUTF(highScoreName == null ? "" : highScoreName);
            out.writeInt(highScoreValue);
            out.writeLong(highScoreTime);
            out.writeInt(lastScoreRank);
            out.writeUTF(lastScoreName == null ? "" : lastScoreName);
            out.writeInt(lastScoreValue);
            out.writeLong(lastScoreTime);
            out.writeInt(scoreFlags);
            out.writeInt(canvasView.isPadVisible() ? 1 : 0);
            out.writeInt(inputEnabled[0]);
            out.writeInt(inputEnabled[1]);
            out.writeUTF(profileNames[0]);
            out.writeUTF(profileNames[1]);
            // The loop runs over recordValues.length, so recordIds must be at least as long. The
            // two buffers below need at least 24 and 96 entries.
            for (int i = 0; i < recordValues.length; i++) {
                out.writeInt(recordIds[i]);
                out.writeInt(recordValues[i]);
            }
            out.writeInt(savedFlags);
            for (int i = 0; i < 24; i++) {
                out.writeInt(bufferA24[i]);
            }
            for (int i = 0; i < 96; i++) {
                out.writeInt(bufferB96[i]);
            }
            out.flush();
            out.close();
            // Nothing reaches RecordStore until the whole buffer is built, so a failure while
            // serialising leaves record 0 untouched by this call.
            SaveStore.getInstance().setRecord(0, stream.toByteArray());
        } catch (Throwable e) {
            if (stream != null) {
                stream.close();
            }
            if (out != null) {
                out.close();
            }
            throw e;
        }
        stream.close();
        out.close();
    }

    public final boolean isActive() {
        return true;
    }

    /** Updates the soft key labels for the current screen. */
    public final void updateSoftKeys() {
        // No soft keys in game modes 3 and 4, or on screens 14, 22, 25, 27, 37, 44, 49, 52, 53, 56
        // and 57. The same holds for screen 15 below loading step 150, 17 at dialog step 2, 43 at
        // steps 0, 2, 3, 4 (or step 1 with pending events), and 47 at step 1. left starts empty
        // because some branches set only right.
        String left = "";
        String right;
        if (gameMode == 0 && screenId == 0 && subScreenId == 0) {
            // The title screen shows save and menu only once menuFlags[0] is 1.
            if (menuFlags[0] == 1) {
                left = getResources().getString(R.string.SOFTKEY_SAVE);
                right = getResources().getString(R.string.SOFTKEY_MENU);
            } else {
                left = "";
                right = "";
            }
        } else if (gameMode != 3 && gameMode != 4 && screenId != 14 && (screenId != 15 || loadingStep < 150)
                && (screenId != 17 || dialogStep != 2) && screenId != 22
                && screenId != 25 && screenId != 27 && screenId != 37
                && (screenId != 43 || screenStep != 0 && (screenStep != 1 || pendingEvents <= 0) && screenStep != 2
                        && screenStep != 3 && screenStep != 4)
                && screenId != 49 && screenId != 44
                && screenId != 52 && screenId != 53 && screenId != 56 && screenId != 57
                && (screenId != 47 || screenStep != 1)) {
            if (gameMode == 5 && screenId == 0) {
                if (starLevel == 5) {
                    left = getResources().getString(R.string.SOFTKEY_SITE);
                    right = "\u2605";
                } else if (starLevel == 10) {
                    left = getResources().getString(R.string.SOFTKEY_SITE);
                    right = "\u2605\u2605";
                } else {
                    left = getResources().getString(R.string.SOFTKEY_SITE);
                    right = canvasView.isPadVisible() ? getResources().getString(R.string.SOFTKEY_PADOFF)
                            : getResources().getString(R.string.SOFTKEY_PADON);
                }
            } else if (screenId == 6) {
                left = getResources().getString(R.string.SOFTKEY_SITE);
                right = getResources().getString(R.string.SOFTKEY_BACK);
            } else if (screenId == 9) {
                left = canvasView.isPadVisible() ? getResources().getString(R.string.SOFTKEY_PADOFF)
                        : getResources().getString(R.string.SOFTKEY_PADON);
                right = getResources().getString(R.string.SOFTKEY_BACK);
            } else if (screenId == 19 && screenStep == 2) {
                left = getResources().getString(R.string.SOFTKEY_ZISYA);
                right = getResources().getString(R.string.SOFTKEY_BACK);
            } else if (screenId == 19 && (screenStep == 6 || screenStep == 7)) {
                right = getResources().getString(R.string.SOFTKEY_CHUSHI);
                left = "";
            } else {
                if (screenId == 30) {
                    left = getResources().getString(R.string.SOFTKEY_KIRIKAE);
                } else if (screenId == 51) {
                    left = getResources().getString(R.string.SOFTKEY_HELP);
                } else if (screenId == 100 && rankingTab == 2) {
                    left = rankingView == 0 ? getResources().getString(R.string.SOFTKEY_ZYOUI)
                            : getResources().getString(R.string.SOFTKEY_ZIBUN);
                } else if (AppConfig.siteLinkEnabled && gameMode == 0 && screenId == 0 && subScreenId == 1) {
                    left = getResources().getString(R.string.SOFTKEY_SITE);
                }
                right = getResources().getString(R.string.SOFTKEY_BACK);
            }
        } else {
            left = "";
            right = "";
        }
        // Labels are sent only when they change. The cached labels start as null, so the first
        // call always sends.
        if (!left.equals(lastLeftSoftKey) || !right.equals(lastRightSoftKey)) {
            GameView.getInstance().setSoftKeyLabels(left, right);
        }
        lastLeftSoftKey = left;
        lastRightSoftKey = right;
    }
}
