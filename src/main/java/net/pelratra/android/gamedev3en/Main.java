package net.pelratra.android.gamedev3en;

import game.AppHost;
import game.GameEngine;
import java.util.Random;
import kairo.android.ui.IApplication;
import kairo.android.ui.Font;
import kairo.android.ui.Image;
import kairo.android.ui.VariableStore;
import kairo.android.ui.UiRoot;
import kairo.android.ui.UiScreen;

/**
 * Nearly all state lives in static fields, so it is shared by every Main object and lasts as long
 * as the class stays loaded. A second Main would read and overwrite the same modes, tables and
 * images as the first. As a Runnable, this class can also serve as a thread body, so these fields
 * may be touched from more than one thread.
 */
public class Main extends IApplication implements Runnable, VariableStore {
    /**
     * Static fields without an initializer start at 0, false or null when the class loads. Every
     * mode, timer, index and counter here therefore begins at 0, and every array, string, image
     * and object reference begins at null until something assigns it. Code that can run before
     * setup has to allow for those values.
     */
    static int mainMode;
    static int subMode;
    static int nextMode;
    static int prevMode;
    static int mainPhase;
    static int subPhase;
    static int mainStep;
    static int subStep;
    static int mainTimer;
    static int subTimer;
    static int waitTimer;
    static int frameCounter;
    static int cursorIndex;
    static int cursorMax;
    static int scrollOffset;
    static int scrollMax;
    static int pageIndex;
    static int pageCount;
    static int touchX;
    static int touchY;
    static int touchState;
    static int selectIndex;
    static int selectCount;
    static int listTop;
    static int listCount;
    static int listCursor;
    static int menuIndex;
    static int menuCount;
    static int menuTop;
    static int popupState;
    static int popupTimer;
    static int popupIndex;
    static int popupType;
    static String popupText;
    static int dialogState;
    static int dialogIndex;
    static int dialogTimer;
    static int dialogType;
    static int dialogCount;
    static String dialogText;
    static int eventIndex;
    static int eventStep;
    static int eventTimer;
    static int eventType;
    static int eventFlag;
    static int eventTarget;
    static int eventValue;
    static int eventCount;
    static int eventPhase;
    static int eventResult;
    static int eventDelay;
    static int messageIndex;
    static int messageCount;
    static int messageTimer;
    static int messageLine;
    static int messageState;
    static int messageSpeed;
    static int messageType;
    static int sceneState;
    static int sceneTimer;
    static int sceneIndex;
    static int sceneStep;
    static int sceneType;
    static int sceneFlag;
    static int scenePhase;
    static int sceneValue;
    static int sceneCount;
    static int animFrame;
    static int animTimer;
    static int animIndex;
    static int animCount;
    static int animState;
    static int animSpeed;
    static int animType;
    static String titleText;
    static int saveSlot;
    static int drawX;
    static int drawY;
    static int drawWidth;
    static int drawHeight;
    static int drawOffsetX;
    static int drawOffsetY;
    static int drawColor;
    static int drawFlag;
    static int drawMode;
    static int drawScale;
    static int inputKey;
    static int inputState;
    static int inputTimer;
    static int inputX;
    static int inputY;
    static int inputCount;
    static int resultValue;
    static int resultIndex;
    static String resultText;
    static int resultState;
    static int resultCount;
    static int resultType;
    static int effectX;
    static int effectY;
    static int effectTimer;
    static int effectIndex;
    static int effectState;
    static int effectCount;
    static Font defaultFont;
    static int fontSize;
    static int fontColor;
    static int lineHeight;
    static int textWidth;
    static int textHeight;
    static int textX;
    static int textY;
    static int textColor;
    static int textIndex;
    static int textCount;
    static Image backImage;
    public static Image mainImage;
    static Image subImage;
    static Image frameImage;
    public static Image iconImage;
    static Image faceImage;
    static Image panelImage;
    static int clockValue;
    static int clockStep;
    static int clockState;
    /**
     * Both time fields are longs and start at 0 until assigned. A difference taken before
     * assignment is measured from 0, not from a real starting point.
     */
    static long startTime;
    static int tickCount;
    static int tickStep;
    static long lastTime;
    static int elapsedFrames;
    static int frameWait;
    static int frameSkip;
    static int frameRate;
    static int frameLimit;
    static int frameState;
    static int frameIndex;
    static int frameCount;
    static int frameTotal;
    public static String statusText;
    private static int loadState;
    private static int loadStep;
    private static int loadIndex;
    private static int loadCount;
    /**
     * screenWidth, viewWidth and viewHeight are public while screenHeight and the view offsets are
     * package-private. Code outside this package can reach only the public ones.
     */
    public static int screenWidth;
    static int screenHeight;
    static int screenX;
    static int screenY;
    static int screenMode;
    static int screenScale;
    public static int viewWidth;
    static int viewX;
    static int viewY;
    public static int viewHeight;
    static int viewState;
    public static Image screenImage;
    private static int workValue;
    private static int workIndex;
    private static int workCount;
    private static int workState;
    private static int workStep;
    private static int workTimer;
    private static int workFlag;
    private static int workType;
    private static int workTarget;
    private static int workResult;
    private static int workLimit;
    private static int workTotal;
    private static int workOffset;
    private static int tempValue;
    private static int tempIndex;
    private static int tempCount;
    private static int tempState;
    private static int tempX;
    private static int tempY;
    private static int tempWidth;
    private static int tempHeight;
    private static int tempFlag;
    private static int tempType;
    private static int tempTotal;
    private static int savedValue;
    private static int savedIndex;
    private static int savedState;
    private static int savedCount;
    private static long savedTime;
    private static int savedMode;
    private static int savedPage;
    private static int savedCursor;
    private static int savedScroll;
    private static int savedFlag;
    private static int savedType;
    private static int targetIndex;
    private static int targetValue;
    private static int targetState;
    private static int targetX;
    private static int targetY;
    private static int itemIndex;
    private static int itemCount;
    private static int itemType;
    private static int itemValue;
    private static int itemState;
    private static int itemCursor;
    private static int itemTop;
    private static int itemPage;
    private static int unitIndex;
    private static int unitCount;
    private static int unitType;
    private static int unitState;
    private static int unitValue;
    private static int unitX;
    private static int unitY;
    private static int unitTimer;
    private static int unitStep;
    private static int unitFlag;
    private static int memberIndex;
    private static int memberCount;
    private static int memberState;
    private static int memberType;
    private static int memberValue;
    private static int entryIndex;
    private static int entryCount;
    private static int entryType;
    private static int entryState;
    private static int entryValue;
    private static int recordIndex;
    private static int recordCount;
    private static int recordType;
    private static int recordState;
    private static int recordValue;
    private static int recordPage;
    private static int recordCursor;
    private static int rankIndex;
    private static int rankValue;
    private static boolean pauseFlag;
    private static int rankCount;
    private static int rankState;
    private static int scoreValue;
    private static int scoreIndex;
    private static int scoreCount;
    private static int scoreState;
    private static int scoreTimer;
    private static int scoreTarget;
    private static int scoreStep;
    private static int stateValue;
    private static int stateIndex;
    private static int stateTimer;
    /**
     * One generator is shared by the whole class. It stays null until created, so a draw before
     * that point throws NullPointerException.
     */
    private static Random random;
    private static int soundIndex;
    private static int soundState;
    private static int soundTimer;
    private static int soundVolume;
    private static int musicIndex;
    private static int musicState;
    private static int musicTimer;
    private static int musicVolume;
    private static int soundType;
    private static int musicType;
    private static int soundFlag;
    /**
     * Public and static, so any code can replace the shared game data. It starts null until
     * assigned.
     */
    public static GameData gameData;
    static int originX;
    static int originY;
    static String nameText;
    static int baseX;
    static int baseY;
    static int baseWidth;
    static int baseHeight;
    static int baseState;
    /**
     * Static, so at most one thread is recorded here for the whole class, separate from the
     * per-object loopThread. It starts null, meaning no thread has been stored yet.
     */
    private static Thread runThread = null;
    /**
     * Stays null until it is assigned, so any code that reaches Main through this field before
     * that point has to handle null. Being static, it holds at most one Main at a time; assigning
     * a new one replaces the old reference.
     */
    public static Main instance = null;
    // Each id pair is selected by the build flavor
    public static final String appKeyB = kairo.core.config.AppConfig.variant == 0 ? "YOUR_APP_ID_1" : "YOUR_APP_ID_2";
    /**
     * Both keys are fixed when Main's static initialization runs, so a later change to
     * AppConfig.flavor does not change them. Only flavor 0 selects the first id of each pair;
     * every other value, including a negative one, selects the second.
     */
    public static final String appKey = kairo.core.config.AppConfig.variant == 0 ? "YOUR_APP_ID_3" : "YOUR_APP_ID_4";
    private static int[] loadTable;
    private static int[] loadSizes;
    /**
     * imageNames, dataFileNames, messageTexts and the layout tables are blank static finals. Java
     * requires each to be assigned exactly once during this class's static initialization, and the
     * reference can never be reassigned afterward. The array elements are still writable, so final
     * protects only the reference, not the contents.
     */
    public static final String[] imageNames;
    public static final String[] dataFileNames;
    private static String loadPath;
    static int layoutX;
    static int layoutY;
    static int layoutMode;
    /**
     * Each row is its own array, so rows may differ in length. Loops should bound the inner index
     * by that row's length.
     */
    private static int[][] tileGrid;
    static int[] valueTable;
    static int[] valueList;
    static String[] nameList;
    static int[] nameIndices;
    private static int[] workTable;
    private static int[] workList;
    private static int[] workFlags;
    static String[] labelList;
    private static String headerText;
    private static String footerText;
    static int[] paramTable;
    static int[] paramList;
    static int[] paramFlags;
    static int paramIndex;
    static int paramCount;
    static int paramState;
    private static int tableIndex;
    private static int tableCount;
    private static String[] tableNames;
    private static int[] tableValues;
    private static int[] tableFlags;
    private static int tableState;
    static String[] itemNames;
    static int[] itemValues;
    static int[] itemCosts;
    static int[] itemFlags;
    static int[] itemLevels;
    static int[] itemTypes;
    static int[] itemCounts;
    static int[] itemStates;
    static int[] itemPrices;
    static int[] itemRanks;
    static int[] itemOrder;
    static int[] itemIcons;
    static int[] itemLimits;
    static int[] itemScores;
    static int[] itemTimes;
    static int[] itemOwners;
    private static int[] unitValues;
    private static int[] unitFlags;
    private static int[] unitLevels;
    private static int[] unitTypes;
    private static int[] unitStates;
    private static int[] unitOrder;
    static final String[] messageTexts;
    private static int messagePos;
    static int[] memberValues;
    static int[] memberFlags;
    private static int[] memberOrder;
    static String[] memberNames;
    static String[] memberTitles;
    private static int[] memberLevels;
    static int[] memberStats;
    static int[] memberCosts;
    private static int[] memberStates;
    private static int[] memberTypes;
    static int[] staffValues;
    static int[] staffFlags;
    private static int[] staffOrder;
    static int[] staffLevels;
    static int[] staffStats;
    static int[] staffCosts;
    private static int[] staffStates;
    static int[] staffTypes;
    private static int[] staffCounts;
    static int[] staffRanks;
    static int[] staffScores;
    private static int[] staffTimes;
    static int[] staffIcons;
    private static int[] staffLimits;
    static int[] staffPositions;
    /**
     * final fixes only the outer reference. Every inner array at each depth can still be replaced
     * or edited, and the inner arrays need not share one length.
     */
    static final int[][][] layoutTables;
    static final int[][] layoutRects;
    static final int[][] layoutPoints;
    static final int[][] layoutSizes;
    static int[] rankValues;
    static int[] rankFlags;
    static int[] rankScores;
    static String[] rankNames;
    static String[] rankTitles;
    private static int[] rankOrder;
    static int[] rankCounts;
    private static int[] rankStates;
    static String[] genreNames;
    static int[] genreValues;
    static int[][] genreTable;
    private static int[][] genreMatrix;
    private static int[][][] genreData;
    static int[] genreFlags;
    private static int[] genreLevels;
    private static int[] genreCounts;
    static String[] typeNames;
    static String[] typeTitles;
    static String[] typeTexts;
    private static int[] typeValues;
    private static int[] typeFlags;
    static int[] typeLevels;
    /**
     * Java bytes are signed, from -128 to 127. A stored 200 reads back as -56 (200 - 256) unless
     * it is masked with & 0xFF, so comparisons and indexing need that mask for values above 127.
     */
    static byte[] typeBytes;
    static byte[] flagBytes;
    private static int[] typeCounts;
    static int[] typeOrder;
    private static int[] typeStates;
    static int[] platformValues;
    static int[] platformFlags;
    private static int[] platformStates;
    static int[] platformShares;
    static int[] platformPrices;
    private static int[] platformCounts;
    private static int[] platformOrder;
    static int[][] platformTable;
    private static int[] platformLevels;
    private static int[][] platformMatrix;
    private static int[][] platformRanges;
    static int[] salesValues;
    static int[] salesCounts;
    private static int[] salesFlags;
    static int[] salesTotals;
    static int[] salesRanks;
    static int[] salesWeeks;
    static int[] salesScores;
    private static int[] salesStates;
    static String[] salesNames;
    private static int[] salesOrder;
    private static int[] salesLevels;
    private static int[] salesTypes;
    static String[] awardNames;
    static int[] awardValues;
    private static int[] awardFlags;
    private static int[] awardCounts;
    private static int[] awardOrder;
    private static int[] awardStates;
    static int[][] awardTable;
    static int[][] awardMatrix;
    private static int[][][] awardData;
    private static int[] awardLevels;
    private static String awardText;
    static String[] eventNames;
    static int[] eventValues;
    private static int[] eventFlags;
    private static int[] eventOrder;
    static int[] eventCounts;
    static String[] eventTitles;
    static String[] eventTexts;
    static int[] eventStates;
    static String[] reviewNames;
    static int[] reviewValues;
    private static int[] reviewFlags;
    private static int[] reviewOrder;
    static String[] reviewTexts;
    static int[] reviewScores;
    private static int[] reviewStates;
    private static int[] reviewCounts;
    static String[] contractNames;
    static int[] contractValues;
    private static int[] contractFlags;
    private static int[] contractOrder;
    static int contractIndex;
    static int[] contractCosts;
    private static int[] contractStates;
    private static int[] contractCounts;
    static int[] contractLevels;
    static int[][] contractTable;
    static int[][] contractMatrix;
    static int[] contractTypes;
    private static int[] contractTimes;
    static String[] officeNames;
    static String[] officeTitles;
    static String[] officeTexts;
    private static int[] officeValues;
    private static int[] officeFlags;
    private static int[] officeOrder;
    private static int[] officeLevels;
    private static int[] officeCounts;
    private static int[] officeStates;
    private static int[] officeTypes;
    static int[] officeCosts;
    static int[] officeSizes;
    private static int[] officeLimits;
    private static int[][] officeTable;
    private static int[] officeRanks;
    static String[] researchNames;
    private static int[] researchValues;
    private static int[] researchFlags;
    static int[] researchCosts;
    private static int[] researchLevels;
    private static int[] researchOrder;
    private static int[] researchStates;
    private static int[][][] researchData;
    private static int[][][] researchTables;
    static String researchText;
    static String[] trainingNames;
    private static int[] trainingValues;
    private static int[] trainingFlags;
    static int[] trainingCosts;
    static int[] trainingLevels;
    private static int[] trainingOrder;
    static int[][] trainingTable;
    private static int[][] trainingMatrix;
    static String[] hireNames;
    static String[] hireTexts;
    static int[] hireValues;
    private static int[] hireFlags;
    static int[] hireCosts;
    private static int[] hireOrder;
    static int[] hireLevels;
    private static int[] hireStates;
    private static int[] hireCounts;
    private static int[] hireTypes;
    static int[] fanValues;
    static int[] fanCounts;
    static int[] fanFlags;
    private static int[] fanOrder;
    private static int[] fanLevels;
    static int[][] fanTable;
    static String[][] fanTexts;
    static int[][] fanMatrix;
    static int[] fanStates;
    static int fanIndex;
    private static int[] fanRanks;
    private static int[] fanTypes;
    static String[] consoleNames;
    static int[] consoleValues;
    static int[] consoleFlags;
    static int[] consolePrices;
    static int[] consoleShares;
    static int[] consoleLevels;
    static int[] consoleCounts;
    private static int[] consoleOrder;
    private static int[] consoleStates;
    static int[] consoleTypes;
    static int[] consoleRanks;
    static String[] budgetNames;
    static int[] budgetValues;
    static int[] budgetFlags;
    static int[] budgetCosts;
    private static int[] budgetOrder;
    private static String[] budgetTexts;
    private static int[] budgetLevels;
    private static int[] budgetStates;
    private static int[] budgetCounts;
    private static int[][] budgetTable;
    static int[] adValues;
    private static int[] adFlags;
    private static int[] adCosts;
    private static int[] adOrder;
    private static int[] adLevels;
    private static int[] adStates;
    static int[][] adTable;
    static int[][] adMatrix;
    private static int[][] adRanges;
    static int[] adCounts;
    static String[] adNames;
    /**
     * Each row of these two-level byte arrays is its own array, so rows can differ in length or be
     * null. Size checks must use the row's own length, not the length of another row.
     */
    static byte[][] saveBlocks;
    static byte[][] loadBlocks;
    private static int[] saveFlags;
    private static int[] saveOrder;
    static String[] saveNames;
    static int[] saveValues;
    static int[] saveSizes;
    static int[] saveStates;
    static int[] saveCounts;
    private static int[] saveLevels;
    static int[] saveTypes;
    private static int[] saveTimes;
    static int[] saveIndices;
    private static int[] scoreValues;
    private static int[] scoreFlags;
    private static int[] scoreOrder;
    private static int[][] scoreTable;
    private static int[] scoreLevels;
    static String[] scoreNames;
    static int[] scoreCounts;
    static int[] scoreRanks;
    static int[] scoreStates;
    static int[] scoreTotals;
    private static int[] scoreTypes;
    static int[] scoreLimits;
    private static int[] scoreTimes;
    private static int[] scoreSteps;
    private static int[][] scoreMatrix;
    private static int[][] scoreRanges;
    static int[] scorePositions;
    private static int[] scoreIcons;
    private static String[] helpTexts;
    static String[] helpTitles;
    private static String[] helpNames;
    static int[] helpValues;
    static int[] helpFlags;
    private static int[] helpOrder;
    static int[] mapValues;
    static int[] mapFlags;
    static int[] mapX;
    static int[] mapY;
    static int[] mapWidths;
    static int[] mapHeights;
    static int[] mapTypes;
    private static int[] mapOrder;
    private static int[] mapStates;
    private static int[] mapCounts;
    static int[] mapLevels;
    static int[] mapCosts;
    private static int[] mapRanks;
    private static int[] mapTimes;
    static int[] mapIcons;
    private static int[] drawValues;
    private static int[] drawFlags;
    private static int[] drawOrder;
    private static int[] drawPositionsX;
    private static int[] drawPositionsY;
    private static int[] drawWidths;
    private static int[] drawHeights;
    private static int[] drawColors;
    private static int[] drawTypes;
    private static int[] drawStates;
    static int[] animValues;
    static int[] animFlags;
    private static int[] animOrder;
    private static int[] animStates;
    static int[] animFrames;
    private static int[] animTimes;
    private static int[] animSpeeds;
    private static int[] animCounts;
    private static int[] animTypes;
    static int[] animIndices;
    private static int[] animLimits;
    static int[] animOffsets;
    private static int[] effectValues;
    private static int[] effectFlags;
    private static int[] effectOrder;
    private static int[] effectStates;
    static int[] effectXs;
    static int[] effectYs;
    static int[] effectTimes;
    static int[] effectTypes;
    static int[] effectCounts;
    private static int[] soundValues;
    private static int[] soundFlags;
    private static int[] soundOrder;
    private static int[] soundStates;
    static int[] musicValues;
    static int[] musicFlags;
    private static int[] musicOrder;
    private static int[] musicStates;
    private static int[][] soundTable;
    private static int[][] musicTable;
    private static int[] inputValues;
    private static int[] inputFlags;
    /**
     * Public and starting null. The array must be allocated before any key index is written, and
     * its length limits which key indexes are valid.
     */
    public static int[] keyStates;
    static String versionText;
    static String infoText;
    /**
     * Java shorts are signed, from -32768 to 32767. A stored 40000 reads back as -25536 (40000 -
     * 65536), so values above 32767 must be read with & 0xFFFF to get back 0 to 65535.
     */
    private static short[] colorValues;
    private static short[] paletteValues;
    static int[] touchValues;
    private static int[] touchFlags;
    private static int[] touchOrder;
    private static int[] touchStates;
    static int touchIndex;
    static int touchCount;
    private static int[] touchTimes;
    static int gridIndex;
    static int[][][] gridData;
    static int[] gridValues;
    static int[] gridFlags;
    private static int[] gridOrder;
    private static int[] gridStates;
    private static int[] gridCounts;
    private static int[] gridTypes;
    static int[] panelValues;
    static int[] panelFlags;
    /**
     * These image arrays start null. Each element stays null until an image is stored in it, so
     * drawing code must skip or fill empty slots.
     */
    public static Image[] iconImages;
    static Image[] faceImages;
    public static Image[] partImages;
    static Image[] panelImages;
    private static int panelIndex;
    private static int panelCount;
    private static int panelState;
    static int windowIndex;
    static int windowState;
    static int[] windowValues;
    static int[] windowFlags;
    static String[] windowTexts;
    static int[] windowXs;
    static int[] windowYs;
    static int[] windowWidths;
    static int[] windowHeights;
    static int[] windowTypes;
    static int[][] windowTable;
    private static String[] menuNames;
    private static String[] menuTexts;
    private static int[] menuValues;
    private static int menuState;
    private static int[] menuFlags;
    /**
     * A long, so large running totals do not wrap the way an int would after 2,147,483,647. It is
     * public and static, so one value is shared by all code that uses Main.
     */
    public static long playTime;
    String config;
    /**
     * Instance fields from here on belong to one Main object. Those without an initializer start
     * as null references, 0 or false, like the statics above.
     */
    private UiRoot uiRoot;
    /**
     * Belongs to a single Main, unlike the static runThread, so two Main objects would each keep
     * their own value here.
     */
    private Thread loopThread;
    private UiScreen uiScreen;
    private int viewLeft;
    private int viewTop;
    private int viewRight;
    private int viewBottom;
    private long lastTick;
    private int tickCounter;
    private long nextTick;
    private int tickState;
    GameEngine gameDataLoader;
    public AppHost appHost;
    /**
     * Kept as a long, like elapsedMillis. A millisecond count held in an int would pass
     * Integer.MAX_VALUE (2,147,483,647) after about 24.8 days and wrap to a negative number.
     */
    public long startMillis;
    private int runState;
    boolean running;
    Image loadingSprite;
    Image overlayImage;
    Image bufferImage;
    public long elapsedMillis;
    /**
     * Starts false and is public, so outside code can read or set it. Anything that waits on it
     * stays blocked until it is set to true.
     */
    public boolean ready = false;
    /**
     * This per-object flag is separate from the static pauseFlag. Setting one leaves the other
     * unchanged.
     */
    private boolean paused = false;
    /**
     * Starts null, so readers must check it before use. It is public, so code outside this class
     * can also replace or read the array.
     */
    public int[] pixels = null;
    /**
     * Starts null and is private. Only code in this class can allocate it or copy into it.
     */
    private int[] backupPixels = null;
    private boolean dirty = false;
    /**
     * Sized for exactly five entries, all starting at -1. Valid indexes run from 0 to 4, and any
     * code that checks a slot against -1 will see every slot as -1 until it is written.
     */
    private int[] assetMaskAry = {-1, -1, -1, -1, -1};
    private int[][] rectTable;
    private int[][] clipTable;
    private int[] rowValues;
    int[] keyMap;
    private int pointerX;
    private int pointerY;
    private long pointerTime;
    private int pointerState;
    private int pointerCount;
    private int pointerIndex;
}
