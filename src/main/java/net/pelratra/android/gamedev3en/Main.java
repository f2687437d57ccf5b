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
import java.util.Vector;
import kairo.android.data.DataUtil;
import kairo.android.ui.Graphics;
import kairo.android.util.Checksum;
import kairo.android.util.StringUtil;
import kairo.core.config.AppConfig;
import java.io.IOException;
import kairo.android.file.FileManager;
import kairo.android.resource.ResourceLoader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import kairo.android.storage.SaveStore;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import kairo.android.ui.InputDialog;
import kairo.android.ui.SoundManager;
import kairo.android.ui.InputManager;
import work.Buffers;
import android.content.Intent;
import android.net.Uri;
import app.Links;
import app.TouchRegions;
import kairo.android.ui.GameView;
import kairo.android.ui.UiStyle;
import kairo.android.util.Logger;
import android.view.KeyEvent;
import kairo.android.ui.SoundBank;
import kairo.android.ui.AppManager;
import game.Startup;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import java.io.File;
import kairo.android.resource.ResourceArchive;
import kairo.android.storage.Storage;
import kairo.android.ui.MessageDialog;
import kairo.android.ui.Sound;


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
    /** フレームカウンタ */
    static int frameCounter;
    static int cursorIndex;
    static int cursorMax;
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
    static int eventStep;
    static int eventTimer;
    static int eventType;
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
    private static int[] savedPage;
    private static int[] savedCursor;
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
    private static int itemCursor;
    private static int itemTop;
    private static int itemPage;
    private static int unitX;
    private static int unitY;
    private static int memberType;
    private static int entryIndex;
    private static int entryCount;
    private static int entryType;
    private static int entryState;
    private static int entryValue;
    private static int recordIndex;
    private static int recordCount;
    private static int recordType;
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
    /** The Key for this game */
    /**
     * The application id depends on the store type.
     */
    /**
     * AppConfig.variant selects which of the two app ids is used.
     */
    /**
     * Both keys are fixed when Main's static initialization runs, so a later change to
     * AppConfig.flavor does not change them. Only flavor 0 selects the first id of each pair;
     * every other value, including a negative one, selects the second.
     */
    public static final String appKey = kairo.core.config.AppConfig.variant == 0 ? "YOUR_APP_ID_3" : "YOUR_APP_ID_4";
    private static int[] loadTable;
    private static int[] loadSizes;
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
    static int[] itemCounts;
    static int[] itemStates;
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
    static final String[] messageTexts;
    private static int messagePos;
    static int[] memberValues;
    static int[] memberFlags;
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
    static String[] rankTitles;
    private static int[] rankOrder;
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
    private static int[] eventFlags;
    private static int[] eventOrder;
    // 事件相关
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
    static int[] contractValues;
    private static int[] contractFlags;
    private static int[] contractOrder;
    static int contractIndex;
    static int[] contractCosts;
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
    private static int menuState;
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

    /**
     * Almost all state lives in static tables that size their related arrays alike. For example, every
     * unit array has 128 entries and every title array has 96. A loop bounded by one array's length
     * stays in bounds on its siblings only while those lengths stay equal.
     */
    /**
     * lowIndices (0–6) and highIndices (7–16) together list 0 to 16 once each, with no gap and no
     * overlap.
     */
    private static int[] lowIndices = {0, 1, 2, 3, 4, 5, 6};

    private static int[] highIndices = {7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    /**
     * imageNames, dataFileNames, messageTexts and the layout tables are blank static finals. Java
     * requires each to be assigned exactly once during this class's static initialization, and the
     * reference can never be reassigned afterward. The array elements are still writable, so final
     * protects only the reference, not the contents.
     */
    // 图片文件名
    /** 画像情報 */
    /**
     * This table holds 80 names, the same count as imageOrder. The 29 names hard00 to hard28 match
     * the 29 slots of hardwareImages.
     */
    public static final String[] imageNames = {"body0", "body1", "body2", "body3", "body4", "body5", "body6", "body7", "body8", "body9", "body10", "body11", "body12", "body13", "body14", "body15", "body16", "body17", "body18", "body19", "body20", "body21", "body22", "body23", "body24", "chair", "desk0", "event0", "event1", "event2", "event3", "event4", "event5", "event6", "event7", "event8", "face0", "face1", "face2", "floor0", "floor1", "floor2", "floorparts0", "fukidasi", "hard00", "hard01", "hard02", "hard03", "hard04", "hard05", "hard06", "hard07", "hard08", "hard09", "hard10", "hard11", "hard12", "hard13", "hard14", "hard15", "hard16", "hard17", "hard18", "hard19", "hard20", "hard21", "hard22", "hard23", "hard24", "hard25", "hard26", "hard27", "hard28", "interface0", "jobtype", "main00", "main01", "pc", "title0", "title1"};
    // 数据文件
    /** file names */
    /** データ情報 */
    public static final String[] dataFileNames = {"z_text0.dat", "zz_data.dat", "zz_target0.dat", "zz_target1.dat", "zz_target2.dat"};
    private static String currentMessage = "";
    static int stepRate = 1;
    static int tickRate = 1;
    static int zoomRate = 1;
    private static int[][] recordTable = new int[64][14];
    static int[] summaryValues = new int[5];
    static int[] counterValues = new int[10];
    /**
     * Both entries are the same string.
     */
    static String[] emptyLabels = {"なし", "なし"};
    static int[] pairValues = new int[2];
    private static int[] pairFlags = new int[2];
    private static int[] scheduleSlots = new int[24];
    private static int[] titleSelection = new int[96];
    /** テキスト */
    /**
     * All 3250 slots are null until filled, so reading a slot before loading gives null, not an
     * empty string.
     */
    static String[] textTable = new String[3250];
    private static String headerText = "";
    private static String footerText = "";
    static int[] listValues = new int[64];
    static int[] listParams = new int[64];
    static int[] listFlags = new int[64];
    static int rowSpacing = 12;
    static int scrollOffset = 0;
    static int panelWidth = 140;
    private static int marginX = 10;
    private static int marginY = 20;
    private static String[] menuLabels = new String[16];
    private static int[] menuValues = new int[16];
    private static int[] menuFlags = new int[16];
    /**
     * The value -1 is outside 0–15, so it must be checked before it is used to index the 16-entry
     * menu arrays.
     */
    private static int selectedMenu = -1;
    static String[] listLabels = new String[64];
    static int[] unitValue = new int[128];
    static int[] unitParam = new int[128];
    static int[] unitState = new int[128];
    static int[] unitKind = new int[128];
    static int[] unitFlag = new int[128];
    static int[] unitTimer = new int[128];
    static int[] unitLevel = new int[128];
    static int[] unitIndex = new int[128];
    static int[] unitOrder = new int[128];
    static int[] unitMode = new int[128];
    static int[] unitStep = new int[128];
    static int[] unitMark = new int[128];
    static int[] unitBase = new int[128];
    static int[] unitLimit = new int[128];
    private static int[] unitExtra = new int[128];
    private static int[] unitLink = new int[128];
    /**
     * The values rise strictly: 5, 7, 9.
     */
    private static int[] stepThresholds = {5, 7, 9};
    private static int[] costThresholds = {6000, 25000, 0};
    private static int[] listMarks = new int[64];
    /**
     * There are 12 entries, matching periodCount and the 12-entry monthValues.
     */
    private static int[] periodRates = {120, 110, 100, 90, 90, 80, 130, 110, 90, 80, 70, 120};
    /**
     * There are eight names, the same count as attributeValues, attributeFlags and
     * attributeLimits.
     */
    static final String[] attributeNames = {"可愛さ", "親しみ", "手軽さ", "世界観", "ﾘｱﾙさ", "ﾏﾆｱｯｸ", "斬新さ", "作り込み"};
    private static int periodCount = 12;
    static int[] attributeValues = new int[8];
    static int[] categoryValues = new int[5];
    /**
     * One amount is negative, so code that adds these entries can lower a total. All five together
     * sum to 14000.
     */
    private static int[] categoryAmounts = {1000, 1000, -3000, 5000, 10000};
    static String[] captionTexts = new String[64];
    static String[] captionNotes = new String[64];
    private static int[] sideValues = new int[4];
    static int[] memberValue = new int[32];
    static int[] memberParam = new int[32];
    private static int[] memberState = new int[32];
    private static int[] memberKind = new int[32];
    static int[] memberFlag = new int[32];
    private static int[] memberTimer = new int[32];
    static int[] memberLevel = new int[32];
    static int[] memberIndex = new int[32];
    static int[] memberOrder = new int[32];
    private static int[] memberMode = new int[32];
    static int[] memberStep = new int[32];
    private static int[] memberMark = new int[32];
    static int[] memberBase = new int[32];
    static int[] itemValue = new int[50];
    private static int[] itemParam = new int[50];
    static int[] itemState = new int[50];
    private static int[] itemKind = new int[50];
    static int[] itemFlag = new int[50];
    /**
     * There are three groups, each holding nine two-element pairs. The group count matches the
     * three rows of layoutOffsets, layoutSizes and layoutMargins.
     */
    static final int[][][] layoutPoints = {new int[][]{new int[]{46, 68}, new int[]{113, 92}, new int[]{77, 110}, new int[]{129, 100}, new int[]{93, 118}, new int[]{1450, 108}, new int[]{1090, 126}, new int[]{1610, 116}, new int[]{1250, 134}}, new int[][]{new int[]{82, 45}, new int[]{121, 82}, new int[]{85, 100}, new int[]{137, 90}, new int[]{101, 108}, new int[]{199, 121}, new int[]{163, 139}, new int[]{1610, 1160}, new int[]{1250, 1340}}, new int[][]{new int[]{113, 36}, new int[]{53, 62}, new int[]{17, 80}, new int[]{69, 70}, new int[]{33, 88}, new int[]{145, 108}, new int[]{109, 126}, new int[]{161, 116}, new int[]{125, 134}}};
    /**
     * Each row has 17 entries, and some are negative.
     */
    static final int[][] layoutOffsets = {new int[]{56, 0, 30, 27, 26, 9, -7, 11, -7, 38, 32, 11, 6, 11, 0, 11, 12}, new int[]{0, 0, 28, 28, 23, 9, -4, 11, -9, 34, 38, 4, 5, 0, 0, 11, 12}, new int[]{28, 0, 28, 28, 23, 9, -4, 11, -9, 34, 38, 4, 5, 0, 0, 11, 12}};
    /**
     * Each row has 14 entries.
     */
    static final int[][] layoutSizes = {new int[]{0, 50, 46, 50, 50, 0, 0, 0, 0, 0, 0, 37, 30, 0}, new int[]{46, 48, 48, 46, 48, 0, 0, 0, 0, 0, 0, 39, 34, 0}, new int[]{94, 50, 49, 50, 50, 0, 0, 0, 0, 0, 0, 39, 34, 0}};
    /**
     * Each row has 14 entries, some negative. That is the same width as layoutSizes, not
     * layoutOffsets.
     */
    static final int[][] layoutMargins = {new int[]{0, 14, 27, 15, 9, 15, 5, 4, 35, -7, 4, -10, 29, 11}, new int[]{27, 19, 25, 17, 12, 16, 7, 2, 37, -6, 1, -7, 29, 12}, new int[]{52, 21, 27, 20, 16, 20, 5, 2, 35, -6, 1, -7, 29, 12}};
    static int[] poolValues = new int[32];
    static int[] poolFlags = new int[32];
    static int[] listOrder = new int[64];
    static String[] rankNames = new String[10];
    static String[] rankNotes = new String[10];
    private static int[] rankValues = new int[10];
    static int[] rankScores = new int[10];
    private static int[] rankFlags = new int[10];
    static String[] rankLabels = new String[10];
    static int[] rankCounts = new int[10];
    static int[][] rankDetails = new int[10][6];
    private static int[][] rankParams = new int[10][4];
    /**
     * This builds eight 4 by 4 blocks, all zero.
     */
    private static int[][][] blockPatterns = new int[8][4][4];
    static int[] tabValues = new int[6];
    private static int[] titleValue = new int[96];
    private static int[] titleParam = new int[96];
    static String[] titleName = new String[96];
    static String[] titleCaption = new String[96];
    static String[] titleNote = new String[96];
    private static int[] titleState = new int[96];
    private static int[] titleKind = new int[96];
    static int[] titleFlag = new int[96];
    /**
     * A byte holds only -128 to 127. A code above 127 wraps negative when stored here.
     */
    static byte[] titleTypeCode = new byte[96];
    static byte[] titleSubCode = new byte[96];
    private static int[] titleCount = new int[96];
    static int[] titleTimer = new int[96];
    private static int[] titleLevel = new int[96];
    static int[] titleIndex = new int[96];
    static int[] titleOrder = new int[96];
    private static int[] titleMode = new int[96];
    static int[] titleStep = new int[96];
    static int[] titleBase = new int[96];
    private static int[] titleLimit = new int[96];
    private static int[] titleExtra = new int[96];
    static int[][] titleDetails = new int[96][8];
    private static int[] titleRank = new int[96];
    private static int[][] titleHistory = new int[96][5];
    static int[] titleLink = new int[96];
    static int[] slotValue = new int[32];
    private static int[] slotParam = new int[32];
    static int[] slotState = new int[32];
    static int[] slotKind = new int[32];
    static int[] slotFlag = new int[32];
    private static int[] recordValue = new int[96];
    static String[] recordName = new String[96];
    private static int[] recordParam = new int[96];
    private static int[] recordState = new int[96];
    private static int[] recordKind = new int[96];
    static String[] recordNote = new String[96];
    static int[] monthValues = new int[12];
    private static int[] monthFlags = new int[12];
    private static int[] pairState = new int[2];
    private static int[] pairCount = new int[2];
    private static int[] pairTimer = new int[2];
    static int[][] tabPositions = new int[6][2];
    static int[][] tabSizes = new int[6][2];
    /**
     * The shape is 32 by 5 by 2. The first dimension matches the 32-entry slot arrays.
     */
    private static int[][][] slotHistory = new int[32][5][2];
    private static int[] attributeFlags = new int[8];
    private static String noReleaseLabel = "発売ｹﾞｰﾑなし";
    static String[] listingNames = new String[10];
    static int[] listingValues = new int[10];
    private static int[] listingFlags = new int[10];
    private static int[] weekValues = new int[7];
    static int[] weekFlags = new int[7];
    static String[] optionName = new String[6];
    static String[] optionNote = new String[6];
    static int[] optionValue = new int[6];
    static String[] firstChoiceName = new String[6];
    static int[] firstChoiceValue = new int[6];
    private static int[] firstChoiceParam = new int[6];
    private static int[] firstChoiceFlag = new int[6];
    static String[] secondChoiceName = new String[6];
    static int[] secondChoiceValue = new int[6];
    private static int[] secondChoiceParam = new int[6];
    private static int[] secondChoiceFlag = new int[6];
    static String[] thirdChoiceName = new String[6];
    static int[] thirdChoiceValue = new int[6];
    private static int[] thirdChoiceParam = new int[6];
    private static int[] thirdChoiceFlag = new int[6];
    static int pageNumber = 1;
    static int[] cornerFlags = new int[4];
    private static int[] noticeValues = new int[20];
    private static int[] noticeFlags = new int[20];
    static int[] groupValues = new int[16];
    static int[][] matrixValues = new int[3][3];
    static int[][] weekDetails = new int[7][3];
    static int[] weekCounts = new int[7];
    private static int[] groupFlags = new int[16];
    static String[] reviewCategoryNames = {"おもしろさ", "独創性", "グラフィック", "サウンド", "バグ"};
    static String[] productName = new String[64];
    static String[] productNote = new String[64];
    private static int[] productValue = new int[64];
    private static int[] productParam = new int[64];
    private static int[] productState = new int[64];
    private static int[] productKind = new int[64];
    private static int[] productFlag = new int[64];
    private static int[] productCount = new int[64];
    private static int[] productTimer = new int[64];
    static int[] productLevel = new int[64];
    static int[] productIndex = new int[64];
    private static int[] productOrder = new int[64];
    private static int[][] productScores = new int[64][4];
    private static int[] productMark = new int[64];
    static String[] projectName = new String[16];
    private static int[] projectValue = new int[16];
    private static int[] projectParam = new int[16];
    static int[] projectState = new int[16];
    private static int[] projectKind = new int[16];
    private static int[] projectFlag = new int[16];
    private static int[] projectCount = new int[16];
    private static int[][][] projectHistory = new int[16][5][2];
    private static int[][][] projectTargets = new int[16][5][2];
    static String projectTitle = "";
    static String[] rivalName = new String[16];
    private static int[] rivalValue = new int[16];
    private static int[] rivalParam = new int[16];
    static int[] rivalState = new int[16];
    static int[] rivalKind = new int[16];
    private static int[] rivalFlag = new int[16];
    private static int[][] rivalTargets = new int[16][5];
    static String[] contractName = new String[16];
    static String[] contractNote = new String[16];
    static int[] contractValue = new int[16];
    private static int[] contractParam = new int[16];
    static int[] contractState = new int[16];
    static int baseRate = 25;

    // Initial contents of tables declared elsewhere in Main.
    static {
        // Static initializers and field initializers run in source order when the class is first
        // initialized. An earlier initializer that reads these fields sees null or 0. A field
        // initializer placed later in the source would replace the value assigned here.
        platformRanges = new int[96][5];
        hireOrder = new int[16];
        hireLevels = new int[16];
        hireStates = new int[16];
        hireCounts = new int[16];
        questFlags = new int[32];
        questA = new int[32];
        questB = new int[32];
        questC = new int[32];
        questD = new int[32];
        questE = new int[32];
        questRewards = new int[32][5];
        eventNames = new String[5][5];
        eventValues = new int[5][5];
        eventCounts = new int[5];
        fanRanks = new int[32];
        fanTypes = new int[32];
        entryNames = new String[32];
        entryCounts = new int[32];
        entryFlags = new int[32];
        entryLevels = new int[32];
        entryTurns = new int[32];
        entrySlots = new int[32];
        entryRating = new int[32];
        entryCost = new int[32];
        entryItems = new int[32];
        entryClasses = new int[32];
        entrySubtypes = new int[32];
        entryTitles = new String[32];
        entryIcons = new int[32];
        entryOrder = new int[32];
        entryHeld = new int[32];
        entryDepth = new int[32];
        entryRootNames = new String[32];
        entryParents = new int[32];
        entryChildCount = new int[32];
        entryTowns = new int[32];
        // Each of the 32 persons gets a row of six zeroed values.
        entryStats = new int[32][6];
        flagValues = new int[8];
        rivalFunds = new int[8];
        rivalScores = new int[8];
        rivalMoods = new int[8];
        rivalStreaks = new int[8];
        rivalTiers = new int[8];
        // rivalTableA, rivalTableB and attributes all have 8 rows of 16. The 8 rows match the 8-entry
        // rival arrays.
        rivalTableA = new int[8][16];
        rivalTableB = new int[8][16];
        attributes = new int[8][16];
        adCounts = new int[4];
        adNames = new String[4];
        // packetBufB and loadBlocks have the same 32 by 128 shape, which is 4096 bytes each.
        // Copying one into the other row by row needs no resizing.
        packetBufB = new byte[32][128];
        loadBlocks = new byte[32][128];
        // Both threshold lists have five entries, start at 0 and rise strictly. Any value of 0 or
        // more therefore meets at least the first entry.
        levelThresholds = new int[]{0, 4, 12, 20, 38};
        saveOrder = new int[]{0, 3, 10, 16, 32};
        genreNames = new String[24];
        genreStates = new int[24];
        genreToIndex = new int[24];
        genreCosts = new int[24];
        genrePopularity = new int[24];
        genreRanks = new int[24];
        genreDevBase = new int[24];
        genreNeededJobs = new int[24];
        genreNeededLevels = new int[24];
        classTerrain = new int[24];
        classDefense = new int[24];
        scriptC = new int[24];
        // Each of the 24 genres gets a row of three values.
        genreBonusStats = new int[24][3];
        scoreLevels = new int[5];
        naiyoNames = new String[96];
        typeStates = new int[96];
        naiyoToIndex = new int[96];
        naiyoIndexOf = new int[96];
        naiyoCosts = new int[96];
        typeRanks = new int[96];
        typePopularity = new int[96];
        typeDevBase = new int[96];
        noticeCols = new int[96];
        // typeUnlockRules and typeBonusStats share the 96 by 3 shape.
        typeUnlockRules = new int[96][3];
        typeBonusStats = new int[96][3];
        noticeWeights = new int[96];
        scoreIcons = new int[5];
        helpTexts = new String[16];
        contractNames = new String[30];
        helpNames = new String[30];
        contractCosts = new int[30];
        contractRewards = new int[30];
        contractTiers = new int[30];
        contractStates = new int[30];
        contractScores = new int[30];
        contractOwners = new int[30];
        contractFlags = new int[30];
        contractLinks = new int[30];
        contractMeters = new int[30];
        contractLimits = new int[30];
        contractPenalties = new int[30];
        contractWeights = new int[30];
        contractSlots = new int[30];
        contractStartsA = new int[30];
        contractStartsB = new int[30];
        contractStartsC = new int[30];
        contractTurns = new int[30];
        contractBonuses = new int[30];
        contractRanksA = new int[30];
        contractRanksB = new int[30];
        contractDeadlines = new int[30];
        actorIds = new int[20];
        actorA = new int[20];
        actorB = new int[20];
        actorC = new int[20];
        actorNameIndex = new int[20];
        actorD = new int[20];
        actorE = new int[20];
        actorF = new int[20];
        actorG = new int[20];
        actorH = new int[20];
        actorI = new int[20];
        unitSpeed = new int[20];
        actorK = new int[20];
        actorL = new int[20];
        actorM = new int[20];
        actorN = new int[20];
        actorO = new int[20];
        actorP = new int[20];
        actorQ = new int[20];
        actorR = new int[20];
        actorS = new int[20];
        actorT = new int[20];
        actorU = new int[20];
        actorV = new int[20];
        actorW = new int[20];
        actorX = new int[20];
        actorY = new int[20];
        actorZ = new int[20];
        actorAa = new int[20];
        actorAb = new int[20];
        actorAc = new int[20];
        actorAd = new int[20];
        actorAe = new int[20];
        actorAf = new int[20];
        actorAg = new int[20];
        actorAh = new int[20];
        // tradeTableA and tradeTableB share the 20 by 3 shape, matching the 20-entry
        // actor arrays.
        tradeTableA = new int[20][3];
        tradeTableB = new int[20][3];
        // Only the second and fourth entries are non-zero.
        inputValues = new int[]{0, 2, 0, 3};
        // Both entries start at -1, which is not a valid array index. keyStates, beside it, starts
        // at zero.
        inputFlags = new int[]{-1, -1};
        keyStates = new int[2];
        versionText = "";
        statusText = "";
        // A short holds up to 32767, which is more than enough for positions among 30 jobs.
        colorValues = new short[30];
        // There are 80 entries, one per name in imageNames.
        paletteValues = new short[80];
        // There are 200 slots, all zero at start.
        touchValues = new int[200];
        touchFlags = new int[32];
        touchOrder = new int[32];
        touchStates = new int[32];
        bgmTrack = -1;
        touchCount = 0;
        touchTimes = new int[4];
        // This is the only non-zero starting scalar in this block besides the -1 selections and
        // playTime.
        money = 5000;
        // The shape is 7 by 2 by 3. The first dimension matches the seven week arrays.
        moneyLedger = new int[7][2][3];
        gridValues = new int[3];
        gridFlags = new int[10];
        // The four sort arrays have 64 entries each, matching the 64-entry list and product
        // arrays.
        gridOrder = new int[64];
        gridStates = new int[64];
        gridCounts = new int[64];
        gridTypes = new int[64];
        // There are 256 entries, one per unsigned byte value. A Java byte is signed, so it must be
        // masked with 0xFF before it is used as an index here.
        panelValues = new int[256];
        panelFlags = new int[256];
        partSprites = new Image[3];
        // This array starts null, unlike the other image arrays. It must be assigned before any
        // element is read, or the read throws NullPointerException.
        faceImages = null;
        // This has 26 slots, which is one more than the 25 body names.
        bodySprites = new Image[26];
        imageCache = new Image[29];
        // All selection and hover indices start at -1, outside every array range. Each must be
        // tested before it is used as an index.
        selectedRow = -1;
        panelCount = -1;
        selectedItem = -1;
        windowIndex = -1;
        windowState = -1;
        windowValues = new int[8];
        reviewValues = new int[5];
        toastTexts = new String[16];
        toastTimers = new int[16];
        toastDurations = new int[16];
        toastTypes = new int[16];
        // windowHeights and mapFlags have 240 entries, while windowTable holds 16 by 16, which is 256. The
        // sizes differ, so one cannot be walked by the other's bounds.
        windowHeights = new int[240];
        mapFlags = new int[240];
        windowTable = new int[16][16];
        menuNames = new String[6];
        menuTexts = new String[6];
        menuValues = new int[2];
        menuState = 0;
        menuFlags = new int[128];
        // No real time compares as at or past Long.MAX_VALUE, so a check against this stays false
        // until it is set. Adding any positive amount to it overflows to a negative number.
        playTime = Long.MAX_VALUE;
    }

	static int labelCount;
	static int lineCount;
	static int speakerIcon;
	static int speakerIconFrame;
	static String speakerName;
	static int pendingFlag;
	static int statusCode;
	static int entryLimit;
	static int lastUnitIndex;
	/** フォント */
	static Font defaultFont;
	public static Image spriteSheet;
	private static int emptyIndex;
	private static int itemCount2;
	private static int noticeCount;
	private static int extraCountA;
	public static final String CHECK_CODE = AppConfig.variant == 0 ? "661073076" : "3843675231";
	static int sceneCounter;
	static int eventChoice;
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
	static String[] jobTypeNames;	// 栏目名
	static int[] jobTypeGroups;
	static int[][] jobLevelUpPoints;	// 栏目效果
	private static int[][] jobTypeBonuses;
	private static int[] staffDataId;
	private static int[] staffIndex;
	static String[] staffShortNames;
	static String[] staffProfiles;
	private static int[] cellState;
	private static int[] staffTripleCharges;
	static int[] staffSalary;
	private static int[] staffLevelNeeded;
	private static int[] staffGroup;
	static int[] staffHireFee;
	private static int[] staffTalent;
	static int[][] staffJobLevels;
	private static int[][] staffTrainedSkills;
	private static String[] notices;
	static String[] contractNames;
	private static int[] contractRewards;
	static int[] contractTiers;
	static int[] contractScores;
	static int[] contractOwners;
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
	static int[][][] moneyLedger;
	static String[] toastTexts;
	static int[] toastTimers;
	static int[] toastDurations;
	static int[] toastTypes;
	private static int[] gaugeResult;

	/** The sound bank indexes of the sounds playing at a pause, started again on resume. */
	public int[] pausedSounds = null;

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
	private int eventCount2 = 0;
	private int eventIndex = 0;
	private int eventFlag = 0;

	public static int calcSkill(int staff, int skill, int jobType) {
		return calcSkillWithBonus(staff, skill, jobType, 0);
	}
	/**
	 * Scales the staff member's skill by the job type's percent for it, adds a talent bonus only
	 * when the staff member's talent equals the job type's type, and clamps to 1..999. With skill
	 * 80, percent 150 and matching talent 1 on skill 0: 80*150/100 = 120, plus 80*20/100 = 16,
	 * gives 136. Skill must be 0..3 because talentBonus has four slots.
	 */
	public static int calcSkillWithBonus(int staff, int skill, int jobType, int extra) {
		int ret = charStats[staff][skill] * jobTypeBonuses[jobType][skill] / 100;
		int[] talentBonus = new int[] {0, 0, 0, 0};
		if (staffTalent[staff] == jobTypeGroups[jobType]) {
			if (staffTalent[staff] == 1) talentBonus[0] = charStats[staff][0] * 20 / 100;
			if (staffTalent[staff] == 2) talentBonus[1] = charStats[staff][1] * 20 / 100;
			if (staffTalent[staff] == 3) talentBonus[2] = charStats[staff][2] * 20 / 100;
			if (staffTalent[staff] == 4) talentBonus[3] = charStats[staff][3] * 20 / 100;
			if (staffTalent[staff] == 5) talentBonus[3] = charStats[staff][3] * 30 / 100;
			if (staffTalent[staff] == 6) {
				talentBonus[0] = charStats[staff][0] * 20 / 100;
				talentBonus[1] = charStats[staff][1] * 20 / 100;
			}
			if (staffTalent[staff] == 7) {
				talentBonus[0] = charStats[staff][0] * 10 / 100;
				talentBonus[1] = charStats[staff][1] * 10 / 100;
				talentBonus[2] = charStats[staff][2] * 10 / 100;
				talentBonus[3] = charStats[staff][3] * 10 / 100;
			}
			if (staffTalent[staff] == 8) talentBonus[0] = charStats[staff][0] * 30 / 100;
			if (staffTalent[staff] == 9) talentBonus[0] = charStats[staff][0] * 50 / 100;
		}
		ret = ret + talentBonus[skill] + staffTrainedSkills[staff][skill] + extra;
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

	private static int addConsole(
										int id, int state, String name,
										int maker, int unitsSold,
										int releaseYear, int releaseMonth,
										int endYear, int endMonth,
										int licenceFee, int licenceFunds, int expectedUnits,
										int workBase, int marketWeight,
										int marketBonus,
										int baseCost, int costRate, int icon) {
		// A slot is free while contractCosts is 0, so state must be nonzero or the slot will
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
			contractTiers[id] = lastUnitIndex;
			contractRewards[lastUnitIndex] = id;
			contractNames[lastUnitIndex] = name;
			contractSlots[lastUnitIndex] = maker;
			contractCosts[lastUnitIndex] = state;
			// A release in year 2, month 3 gives week 48 + 8 = 56.
			contractPenalties[lastUnitIndex] = (releaseYear - 1) * 48 + (releaseMonth - 1) * 4 + 0;
			// An endYear of -1 means the console has no end date, and its end week is set to -1.
			if (endYear == -1) {
				contractWeights[lastUnitIndex] = -1;
			} else {
				contractWeights[lastUnitIndex] = (endYear - 1) * 48 + (endMonth - 1) * 4 + 0;
			}
			contractLimits[lastUnitIndex] = licenceFee;
			contractMeters[lastUnitIndex] = licenceFunds;
			contractFlags[lastUnitIndex] = workBase;
			contractStates[lastUnitIndex] = unitsSold;
			contractLinks[lastUnitIndex] = expectedUnits;
			contractScores[lastUnitIndex] = marketWeight;
			contractOwners[lastUnitIndex] = marketBonus;
			contractStartsA[lastUnitIndex] = baseCost;
			contractStartsB[lastUnitIndex] = costRate;
			contractStartsC[lastUnitIndex] = icon;
			if (lastUnitIndex + 1 > entryLimit) entryLimit = lastUnitIndex + 1;
		}
		return lastUnitIndex;
	}

	private static int addStaff(
										int id, int kind,
										String name, String shortName, int lookA, int lookB,
										int group,
										int salary, int hireCost,
										int levelNeeded,
										int stamina,
										int skill0,
										int skill1,
										int skill2, int skill3,
										int tripleCharges,
										int job,
										int talent,
										int jobLevel0,
										int jobLevel1,
										int jobLevel2,
										int jobLevel3,
										int jobLevel4,
										int jobLevel5,
										int jobLevel6,
										int jobLevel7,
										String profile) {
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
			staffIndex[id] = selectedIndex;
			staffDataId[selectedIndex] = id;
			unitRoles[selectedIndex] = kind;
			charNames[selectedIndex] = name;
			staffShortNames[selectedIndex] = shortName;
			cellState[selectedIndex] = 1;
			// The casts keep only the low byte, so looks outside -128..127 wrap.
			charStyles[selectedIndex] = (byte)lookA;
			charColors[selectedIndex] = (byte)lookB;
			staffGroup[selectedIndex] = group;
			staffTripleCharges[selectedIndex] = tripleCharges;
			staffSalary[selectedIndex] = salary;
			staffHireFee[selectedIndex] = hireCost;
			staffLevelNeeded[selectedIndex] = levelNeeded;
			// stamina is stored multiplied by ten.
			charMaxStamina[selectedIndex] = stamina * 10;
			charStats[selectedIndex][0] = skill0;
			charStats[selectedIndex][1] = skill1;
			charStats[selectedIndex][2] = skill2;
			charStats[selectedIndex][3] = skill3;
			charStats[selectedIndex][4] = 50;
			charJob[selectedIndex] = job;
			staffTalent[selectedIndex] = talent;
			staffJobLevels[selectedIndex][0] = jobLevel0;
			staffJobLevels[selectedIndex][1] = jobLevel1;
			staffJobLevels[selectedIndex][2] = jobLevel2;
			staffJobLevels[selectedIndex][3] = jobLevel3;
			staffJobLevels[selectedIndex][4] = jobLevel4;
			staffJobLevels[selectedIndex][5] = jobLevel5;
			staffJobLevels[selectedIndex][6] = jobLevel6;
			staffJobLevels[selectedIndex][7] = jobLevel7;
			staffProfiles[selectedIndex] = profile;
			// job indexes staffJobLevels, so it must be 0..7. The entry it selects is raised to at
			// least 1 when it is 0.
			if (staffJobLevels[selectedIndex][charJob[selectedIndex]] == 0) {
				staffJobLevels[selectedIndex][charJob[selectedIndex]] = 1;
			}
			if (selectedIndex + 1 > itemCount2) itemCount2 = selectedIndex + 1;
			staffPoolSize = itemCount2;
		}

		return selectedIndex;
	}

	static String formatAmount(int amount, boolean isDollar) {
		String ret = "";
		if (AppConfig.getLanguage() == 0) {
			ret = String.valueOf(amount);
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
			// The bound re-reads the growing length, and "- i" skips commas already placed. For
			// 1234567, a comma goes in at 4 and then at 1, giving "1,234,567".
			for (int i = 0; i < temp.length() / 4; i++) {
				temp.insert(temp.length() - (i + 1) * 3 - i, ",");
			}
			ret = temp.toString();
		} else {
			StringBuffer temp = new StringBuffer(String.valueOf(-amount));
			for (int i = 0; i < temp.length() / 4; i++) {
				temp.insert(temp.length() - (i + 1) * 3 - i, ",");
			}
			ret = "-" + temp.toString();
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
	private static void showBalloon(int x, int nowTurn, int gain, int minActors, int scoreId) {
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
	private static void addMoney(long money, int id) {
		// Income goes into row 0 and spending into row 1, stored as a positive amount. All three
		// columns get the same sum.
		if (money >= 0) { 
			moneyLedger[id][0][0] += money;
			moneyLedger[id][0][1] += money;
			moneyLedger[id][0][2] += money;
			Main.money += money;
		} else {
			moneyLedger[id][1][0] += -money;
			moneyLedger[id][1][1] += -money;
			moneyLedger[id][1][2] += -money;
			Main.money += money;
		}
	}

	/**
	 * Callers must keep noticeCount below notices.length.
	 */
	private static void addMoneyText(String text) {
		notices[noticeCount] = text;
		noticeCount++;
	}
	// Puts the text into the first free toast slot.
	private static void queueMessage(String text, int type) {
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
	private synchronized void showTalk(String text, int mode, int openWindow, int columns, int pageLines, String speaker, int icon, int iconFrame) {
		boolean done = false;
		lineCount = 0;
		textProgress = 0;
		eventChoice = -1;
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
		scrollOffset = 0;
		nextModeAfterText = mode;
		// openWindow 1 switches gameMode to 14, and any other value leaves the mode as it is.
		if (openWindow == 1) {
			gameMode = 14;
		}
	}
	private static void addLabelPair(String name, String value) {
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
	 * The popup is centred in a 240-pixel square and moved down by offsetY.
	 */
	public static void drawPopup(Graphics g, int width, int height, int offsetY, String title) {
		setColor(g, 70, 84, 79);
		drawClipped(g, 240 / 2 - width / 2 - 2, 240 / 2 - height / 2 - 2 + offsetY, width + 2 * 2 + 1, height + 2 * 2);
		setColor(g, 160, 177, 240);
		drawClipped(g, 240 / 2 - width / 2 - 1, 240 / 2 - height / 2 - 1 + offsetY, width + 1 * 2, height + 1 * 2 - 1);
		setColor(g, 240, 242, 250);
		drawClipped(g, 240 / 2 - width / 2, 240 / 2 - height / 2 + offsetY, width, height - 1);

		setColor(g, 146, 173, 213);
		drawClipped(g, 240 / 2 - width / 2, 240 / 2 - height / 2 + offsetY + 15 + 1, width + 1, 1);
		drawSprite(g, spriteSheet, 240 / 2 - width / 2, 240 / 2 - height / 2 + offsetY, 0, 52, width - 2, 15 + 1);
		// The title strip is drawn in two pieces when the popup is 121 pixels or wider. The second
		// piece starts 120 pixels to the right.
		if (width - 1 >= 240 / 2) drawSprite(g, spriteSheet, 240 / 2 - width / 2 + 240 / 2, 240 / 2 - height / 2 + offsetY, 0, 52, width - 240 / 2, 15 + 1);
		setColor(g, 0, 0, 100);
		drawText(g, title, 240 / 2 - defaultFont.stringWidth(title) / 2, 240 / 2 - height / 2 + offsetY + 15 - 1);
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
	public static void drawSprite(Graphics g, Image image, int x, int y, int sx, int sy, int w, int h) {
		// In debug mode, each image name is recorded once and its pixel area is added to
		// imageMemory.
		if (AppConfig.debugMode) {
			boolean flag = true;
			for (int i = 0; i < AppConfig.loadedImages.size(); i++) {
				flag = AppConfig.loadedImages.elementAt(i).equals(image.name) ? false : flag;
			}
			if (flag) {
				AppConfig.loadedImages.addElement(image.name);
				AppConfig.imageMemory += image.getWidth() * image.getHeight();
			}
		}
		g.drawRegion(image, x, y, sx, sy, w, h);
		if (AppConfig.debugMode) AppConfig.drawCount++;
	}
	public static void drawSpriteScaled(Graphics g, Image image, int x, int y, int w, int h, int sx, int sy, int sw, int sh) {
		g.drawScaledRegion(image, x, y, w, h, sx, sy, sw, sh);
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
	 * left and top place the track and height gives its length. thumb sets the thumb size,
	 * position its place and total
	 * the range. With height 101, total 50, thumb 10 and position 20, the thumb is drawn at top+40
	 * and is 20 pixels long.
	 */
	public static int[] drawGauge(Graphics g, int left, int top, int height, int thumb, int position, int total, boolean wideBar) {
		int length = height - 1;
		if (length <= 1) length = 1;
		g.setColor(Graphics.getColor(216, 230, 255));
		g.fillRect(left, top, 4 + 1, length);

		// The divisor is the larger of total and thumb, so the thumb never exceeds the
		// track.
		int last = total - 1;
		if (last < thumb - 1) {
			last = thumb - 1;
		}
		int thumbTop = position * length / ((last) + 1) + top;
		int thumbLength = (thumb) * length / ((last) + 1);
		if (thumbTop + thumbLength > top + length) thumbLength = top + length - thumbTop;
		// Returns null when the thumb rounds to zero pixels. Otherwise it returns the shared
		// gaugeResult array, which the next call overwrites.
		if (thumbLength <= 0) {
			return null;
		} else {
			g.setColor(Graphics.getColor(161, 210, 255));
			g.fillRect(left, thumbTop, 4 + 1, thumbLength);
			if (wideBar) {
				g.setColor(Graphics.getColor(47, 246, 95));
			} else {
				g.setColor(Graphics.getColor(121, 160, 255));
			}
			g.fillRect(left + 1, thumbTop, 3, thumbLength);
			g.fillRect(left, thumbTop + 1, 4 + 1, thumbLength - 2);
			gaugeResult[0] = thumbTop;
			gaugeResult[1] = thumbLength;
			return gaugeResult;
		}
	}


    static int slotCount2;
    /**
     * Selects the route table updateState uses; only 0, 1 and 2 have one.
     */
    static int currentStage;
    static int stageTypeA;
    static int stageTypeB;
    static int stageTypeC;
    private static int groupCountA;
    private static int[] baseX;
    private static int[] baseY;
    private static int[] levelThresholds;
    private static int[] costTable;
    static int[] buttonIds;
    private static int[] eventDelays;
    static final int[][][] frameOffsets;
    static final int[][] layoutTableB;
    static final int[][] spriteAnchors;
    static String bosyuDescs[];	// 招募说明
    private static int[] bosyuLevels;
    static int[] activeUnits;
    private static int[] actorD;
    private static int[] actorL;
    private static int[] actorM;
    static int[] actorO;
    private static int[] actorS;
    private static int[] actorT;
    private static int[] actorU;
    static int[] actorV;

    private static void setupSlotLayout(int variant, int mode) {
        int i;
        // Each of the nine buttons takes an anchor set by its kind: 2 reads anchors 8/9, 1 reads
        // 10/11 and 0 reads 12/13.
        for (i = 0; i < 9; i++) {
            int kind = 0;
            // slot kind per button: selects which anchor set of the mode is used
            int[] types = new int[9];
            // Buttons 0, 1, 2, 5 and 6 get a kind here. Buttons 3, 4, 7 and 8 stay 0 from the
            // array default.
            types[0] = 2;
            types[1] = 1;
            types[2] = 1;
            types[5] = 1;
            types[6] = 1;
            if (variant == 0 || variant == 1) {
                // Variants 0 and 1 treat button 0 like the other kind-1 buttons, so it gets the
                // narrower width.
                types[0] = 1;
            }
            kind = types[i];
            pageStartI[buttonIds[i]] = spriteAnchors[mode][2] - 6;
            if (kind == 0) {
                spriteX[buttonIds[i]] = frameOffsets[variant][i][0] + spriteAnchors[mode][12];
                spriteY[buttonIds[i]] = frameOffsets[variant][i][1] + spriteAnchors[mode][13];
            } else if (kind == 1) {
                spriteX[buttonIds[i]] = frameOffsets[variant][i][0] + spriteAnchors[mode][10];
                spriteY[buttonIds[i]] = frameOffsets[variant][i][1] + spriteAnchors[mode][11];
            } else if (kind == 2) {
                spriteX[buttonIds[i]] = frameOffsets[variant][i][0] + spriteAnchors[mode][8];
                spriteY[buttonIds[i]] = frameOffsets[variant][i][1] + spriteAnchors[mode][9];
            }
            if (kind == 0) {
                spriteWidth[buttonIds[i]] = 0;
            } else if (kind == 1) {
                spriteWidth[buttonIds[i]] = spriteAnchors[mode][1];
            } else if (kind == 2) {
                // Kind 2 spans both anchor widths. For example, anchors 1=40 and 3=8 give 48.
                spriteWidth[buttonIds[i]] = spriteAnchors[mode][1] + spriteAnchors[mode][3];
            }
            pageStartD[buttonIds[i]] = spriteAnchors[mode][0];
            if (kind == 0) {
                pageStartE[buttonIds[i]] = spriteAnchors[mode][1];
            } else if (kind == 1 || kind == 2) {
                pageStartE[buttonIds[i]] = spriteAnchors[mode][3];
            }
            pageStartF[buttonIds[i]] = spriteAnchors[mode][2];
            // Only kind-0 buttons place a second sprite at eventDelays[i], offset from the button.
            // Its width is anchors 1 plus twice anchor 3, so 40 and 8 give 56.
            if (kind == 0) {
                spriteX[eventDelays[i]] = spriteX[buttonIds[i]] + spriteAnchors[mode][6];
                spriteY[eventDelays[i]] = spriteY[buttonIds[i]] + spriteAnchors[mode][7];
                spriteWidth[eventDelays[i]] = spriteAnchors[mode][1] + spriteAnchors[mode][3] * 2;
                pageStartD[eventDelays[i]] = spriteAnchors[mode][0];
                pageStartE[eventDelays[i]] = spriteAnchors[mode][4];
                pageStartF[eventDelays[i]] = spriteAnchors[mode][5];
            }
        }
    }

    private static void buildStageLayout(int stage, int mode) throws IOException {
        int i;
        int slot;
        int actor;
        int unit;
        // Flags must be cleared while groupCountA still counts the previous stage's sprites.
        // Resetting the count first would leave those sprites flagged.
        for (i = 0; i < groupCountA; i++) {
            hotspotFlag[costTable[i]] = 0;
        }
        groupCountA = 0;
        // These are fresh zeroed arrays of the same length, so no positions carry over from the
        // last stage.
        baseX = new int[baseX.length];
        baseY = new int[baseY.length];
        loadData(stage);
        // Stages outside 0..2 add no sprites and keep the previous stageType and bosyuLevels
        // values.
        if (stage == 0) {
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 46, 61, 100, 0, 33, 46, 32);
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 79, 61, 133, 0, 17, 46, 22);
        } else if (stage == 1) {
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 82, 36, 96, 46, 30, 48, 39);
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 112, 36, 126, 46, 18, 48, 24);
            costTable[groupCountA++] = addSprite(0, 38, 145, 0, 0, 46, 46, 30);
            costTable[groupCountA++] = addSprite(0, 109, 162, 147, 0, 49, 34, 34);
        } else if (stage == 2) {
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 113, 27, 100, 94, 20, 49, 15);
            costTable[groupCountA++] = addSprite(layoutTableB[currentStage][13] + 5, 133, 27, 120, 94, 30, 49, 30);
            costTable[groupCountA++] = addSprite(0, 41, 147, 46, 0, 78, 55, 36);
        }
        // The slot limit comes from currentStage, not from the stage argument.
        slotCount2 = stepThresholds[currentStage];
        deskCount = slotCount2;
        staffCapacity = slotCount2;
        if (stage == 0) {
            stageTypeA = 0;
            stageTypeB = 0;
            stageTypeC = 0;
            // Stage 0 opens three recruit levels, stage 1 opens five and stage 2 opens all six.
            bosyuLevels[0] = 1;
            bosyuLevels[1] = 1;
            bosyuLevels[2] = 1;
            bosyuLevels[3] = 0;
            bosyuLevels[4] = 0;
            bosyuLevels[5] = 0;
        } else if (stage == 1) {
            stageTypeA = 1;
            stageTypeB = 1;
            stageTypeC = 1;
            bosyuLevels[0] = 1;
            bosyuLevels[1] = 1;
            bosyuLevels[2] = 1;
            bosyuLevels[3] = 1;
            bosyuLevels[4] = 1;
            bosyuLevels[5] = 0;
        } else if (stage == 2) {
            stageTypeA = 1;
            stageTypeB = 2;
            stageTypeC = 2;
            bosyuLevels[0] = 1;
            bosyuLevels[1] = 1;
            bosyuLevels[2] = 1;
            bosyuLevels[3] = 1;
            bosyuLevels[4] = 1;
            bosyuLevels[5] = 1;
        }
        if (mode == 1) {
            int arrangedUnitCount = 0;
            // Active units beyond the first slotCount2, counted in slot order, are moved out. With
            // slotCount2=3 and units in slots 0, 2, 4 and 5, only the unit in slot 5 is placed.
            for (slot = 0; slot < 9; slot++) {
                if (activeUnits[slot] >= 0) {
                    arrangedUnitCount++;
                    if (arrangedUnitCount > slotCount2) {
                        placeUnit(1, activeUnits[slot], 0);
                    }
                }
            }
            for (actor = 0; actor < 9; actor++) {
                // A unit whose stored value is at or past the limit is given the first free slot
                // below it. If no slot is free, its value is unchanged.
                if (activeUnits[actor] >= 0 && charSpot[activeUnits[actor]] >= slotCount2) {
                    for (unit = 0; unit < slotCount2; unit++) {
                        if (slotOwners[unit] == -1) {
                            slotOwners[unit] = activeUnits[actor];
                            charSpot[activeUnits[actor]] = unit;
                            staffDesk[charStaff[activeUnits[actor]]] = unit;
                            break;
                        }
                    }
                }
            }
            for (i = 0; i < extraCountA; i++) {
                if (actorIds[i] > 0) {
                    if (actorD[i] == 2) {
                        // copyUnitBase uses this value, 101 for actorD 2 and 100 otherwise.
                        actorO[i] = 101;
                    } else {
                        actorO[i] = 100;
                    }
                    actorM[i] = 0;
                    actorL[i] = 0;
                    actorU[i] = 0;
                    actorT[i] = 0;
                    actorS[i] = 0;
                    unitSpeed[i] = 1;
                    actorF[i] = 0;
                    actorV[i] = 0;
                    actorL[i] = -1;
                    copyUnitBase(actorO[i], i, 0);
                }
            }
            // Layouts are rebuilt only in mode 1. Other modes return with just the recruit levels
            // and sprites set.
            setupPartLayout(currentStage, stageTypeA);
            setupFrameLayout(currentStage, stageTypeB);
            setupSlotLayout(currentStage, stageTypeC);
            return;
        }
    }


    /**
     * Holds the game tables, loaded from comma-separated data files into static arrays, and the
     * background images currently shown.
     */
	
	/**
	 * Picked once at class initialization from AppConfig.variant.
	 */
	public static final String APP_KEY = AppConfig.variant == 0 ? "661073076" : "3843675231";

	
	// 关键的索引
	private static int   bodyFaceCount;			// 体和脸资料计数
	/**
	 * Each count is the next free slot of its table during loading. Nothing shown resets them, so
	 * a second loadData call appends after the first.
	 */
	private static int   bosyuCount;			// 招募计数
	private static int   fukiCount;
	private static int   housinCount;
	private static int   jobLevelCount;
	private static int   gaichuCount;
	private static int   sendenCount;
	private static int   eduCount;				// 教育计数
	private static int   itemCount3;				// 柜台计数
	private static int   ankenCount;			// 环节计数
	private static int   zyanruIndex;			// 事件编号
	
 	static int bufferSize;
	// 体和脸的数据tbl
	private static int[][] bodyFaceTable;
 	
 	static int[] sceneIndex;
 	static int[] entryKinds;
 	static int[] entryStates;
	static int[] entryTimers;
	
	// 招募关联
	static String bosyuTitles[];	// 招募标题
	static int bosyuCosts[];
	private static int bosyuLimits[];
	
	// 工作相关类型
	static int jobTypeCount;				// 栏目计数
	static int selectedRow;					// 选中行
	static int scrollSpeed;
	static int scrollOffset2;
	private static int[][][] jobLevelTable;	// 工作等级
	
	// 合作厂商的相关
	private static int gaichuKinds[];	// 合作厂商栏目关联	
	static String gaichuNames[];	// 合作厂商名
	static String gaichuDescs[];	// 合作厂商说明
	private static int gaichuFees[];
	private static int gaichuSpiritBonuses[];
	private static int gaichuHypeBonuses[];
	
	// 房产信息
	static String housinNames[]; // 房产名字
	static String housinDescs[]; // 房产介绍
	static int housinPrices[];
	
	// 环节相关 
	static String ankenNames[]; // 环节名
	static String ankenDescs[]; // 环节说明
	private static int[] ankenIds; // 环节编号
	private static int[] ankenIndexes; // 环节编号对应的index
	private static int[] ankenRewards;
	private static int[] ankenRanks;
	private static int[] ankenWeeks;
	private static int[] ankenOfferLife;
	private static int[] clientPointRewards;
	static int[] clientImageX;
	static int[] clientImageY;
	private static int[][] ankenReqs;
	private static int[] ankenPenalties;
	
	// 宣传相关 (AddSenden / AddSdKouka)
	static String promoNames[];
	private static int[] promoRanks;
	private static int[] promoTypes;
	static int[] promoCosts;
	private static int[] promoHype;
	private static int[] promoHypeCaps;
	static int[] promoEffects;
	private static int[][][] promoBoost;
	private static int[][][] promoTarget;
	
	// 教育
	static String[] eduNames;	// 教育名
	private static int[] eduIds;	// 教育编号
	private static int[] eduKinds;
	private static int[] trainingChance;
	static int[] eduCosts;
	static int[] trainingRanks;
	static int[][] trainingGains;
	private static int[][] trainingCaps;

	// 柜台资料
	static String itemTitles[];
	static String itemDescs[];
	static int itemRowIds[];	// index－编号对应
	private static int itemIndices[];	// 编号－index对应
	private static int itemKinds[];
	static int[] itemNeedsProject;
	private static int basePrice[];
	private static int itemPointCosts[];
	
	static int genreStates[];
	static int genreToIndex[];	// 编号－index对应
	static int genreCosts[];
	private static int genreRanks[];
	private static int genreDevBase[];
	private static int genreNeededJobs[];
	private static int genreNeededLevels[];
	private static int[][] genreBonusStats;

	// 内容相关
	static String naiyoNames[]; // 内容名
	static int naiyoIndexOf[];	// index－内容编号对应			
	static int naiyoCosts[];
	private static int typeRanks[];
	private static int typeDevBase[];
	private static int[][] typeUnlockRules;
	private static int[][] typeBonusStats;

	// etc
	private static int menuOffsets[];		// 菜单偏移

	// 已加载图片的索引和图片
	private static int bgSlotZero;
	private static int bgSlotFour;
	private static int bgSlotOne;
	Image bgImageZero;
	Image bgImageOne;
	Image backgroundImage;

	// 数据读入
	private static void loadData(int stage) throws IOException {
		// Loads one data file and appends its rows to the static tables. loadStep moves from 0 to
		// 4, so if an exception escapes, it shows the stage reached.
		AppConfig.loadStep = 0;
		int datId;
		if (stage >= 0)
			datId = stage + 100;
		else
			datId = 99;
		AppConfig.loadStep = 1;
		FileManager fileManager = new FileManager(IApplication.current);		// 文件管理
		// datId - 98 turns 99 into file 1 and stage + 100 into file stage + 2. For example, stage
		// 2 reads dataFileNames[4]. Index 0 is never read here.
		byte[] fileData   = fileManager.read(dataFileNames[datId - 98]);
		fileManager.close();

		AppConfig.loadStep = 2;
		// An unsupported charset name throws UnsupportedEncodingException, which is an
		// IOException, so callers see it like a read failure.
		String datString = new String(fileData, "SJIS"); // 字节转为字符串
		
		AppConfig.loadStep = 3;

		// 逐行解析文件内容
		int column = 0;

		while (true) {
			// Each pass parses the text up to the next CRLF, so text after the last CRLF is never
			// read. Everything from "//" onward is cut before splitting, so no field can contain
			// "//".
			if (datString.indexOf("\r\n", column) == -1)
				break;
			// 从data中读取1行
			String str = datString.substring(column, datString.indexOf("\r\n", column));
			
			// (当存在注释时，只得到要读的数据部分)
			if (str.indexOf("//") >= 0)
				str = str.substring(0, str.indexOf("//"));
			//column的下一行开头
			column = datString.indexOf("\r\n", column) + 2;
	
			// 从逗号分开的各字段得到
			str = str.replace('(', ',');
			// Since '(' became a comma, "AddX(a,b)" reads as "AddX,a,b". ')' and '"' become tabs
			// so the loop below removes them. ASCII spaces are kept, and a space inside a number
			// field makes Integer.parseInt throw.
			str = str.replace(')', '\t');
			str = str.replace('"', '\t');
			
			// 空白去除
			while (str.indexOf("\u3000") >= 0) {
				str = str.substring(0, str.indexOf("\u3000")) + str.substring(str.indexOf("\u3000") + 1, str.length());
			}
			while (str.indexOf("\t") >= 0) {
				str = str.substring(0, str.indexOf("\t")) + str.substring(str.indexOf("\t") + 1, str.length());
			}
			// Blank lines and comment-only lines end up empty and are skipped.
			if (str.length() > 0) {
				// 分割
				int num = 0;
				int columnConunt = 0;
		
				// A row holds at most 32 fields (31 commas); one more throws
				// ArrayIndexOutOfBoundsException. Unfilled slots stay null, so a row too short for
				// its command makes Integer.parseInt throw.
				String[] rowData   = new String[32]; // 各数据部分放此
				while (str.indexOf(",", num) >= 0) {
					rowData[columnConunt] = str.substring(num, str.indexOf(",", num));
					// "&sbquo;" is turned back into a comma only after the split, so text fields
					// can hold commas without adding a field.
					rowData[columnConunt] = rowData[columnConunt].replace("&sbquo;", ","); // 还原转义的逗号
					num = str.indexOf(",", num) + 1;
					columnConunt = columnConunt + 1;
				}
				// The last field has no trailing comma, so it is taken up to the end of the line.
				rowData[columnConunt] = str.substring(num, str.length());
				rowData[columnConunt] = rowData[columnConunt].replace("&sbquo;", ",");
				////////////////////////////////////////////////////////////////////////////////////
				if (rowData[0].equals("AddHard")) {
					// Each command is tested on its own, and a first field that matches none is
					// ignored. Every command writes into preallocated arrays, so more rows than a
					// table holds throws ArrayIndexOutOfBoundsException.
					addConsole(Integer.parseInt(rowData[1]), Integer.parseInt(rowData[2]),
							rowData[3], Integer.parseInt(rowData[4]),
							Integer.parseInt(rowData[5]), Integer.parseInt(rowData[6]),
							Integer.parseInt(rowData[7]), Integer.parseInt(rowData[8]),
							Integer.parseInt(rowData[9]), Integer.parseInt(rowData[10]),
							Integer.parseInt(rowData[11]), Integer.parseInt(rowData[12]),
							Integer.parseInt(rowData[13]), Integer.parseInt(rowData[14]),
							Integer.parseInt(rowData[15]), Integer.parseInt(rowData[16]),
							Integer.parseInt(rowData[17]), Integer.parseInt(rowData[18])
					);
				}
				// the own console's part: its name, and its target in the table of its list that the build adds up
				if (rowData[0].equals("AddConsolePart")) {
					int list = Integer.parseInt(rowData[1]);
					consolePartNames[list][Integer.parseInt(rowData[2])] = rowData[3];
					(list == 0 ? monthPrevA : list == 1 ? labelStyle : eraPrevA)[Integer.parseInt(rowData[2])] = Integer.parseInt(rowData[4]);
				}
				// 房产
				if (rowData[0].equals("AddHousin")) {
					String name = rowData[1];					
					int costRate = Integer.parseInt(rowData[2]);
					String desc = rowData[3];
					housinNames[housinCount] = name;
					housinPrices[housinCount] = costRate;
					housinDescs[housinCount] = desc;
					housinCount++;
				}				
				// 体和脸
				if (rowData[0].equals("AddBodyFace")) {				
					bodyFaceTable[bodyFaceCount][0] = Integer.parseInt(rowData[1]);
					bodyFaceTable[bodyFaceCount][1] = Integer.parseInt(rowData[2]);
					bodyFaceTable[bodyFaceCount][2] = Integer.parseInt(rowData[3]);
					bodyFaceTable[bodyFaceCount][3] = Integer.parseInt(rowData[4]);
					bodyFaceTable[bodyFaceCount][4] = Integer.parseInt(rowData[5]);
					bodyFaceTable[bodyFaceCount][5] = Integer.parseInt(rowData[6]);
					bodyFaceTable[bodyFaceCount][6] = Integer.parseInt(rowData[7]);
					bodyFaceTable[bodyFaceCount][7] = Integer.parseInt(rowData[8]);
					bodyFaceTable[bodyFaceCount][8] = Integer.parseInt(rowData[9]);
					bodyFaceTable[bodyFaceCount][9] = Integer.parseInt(rowData[10]);
					bodyFaceTable[bodyFaceCount][10] = Integer.parseInt(rowData[11]);
					bodyFaceTable[bodyFaceCount][11] = Integer.parseInt(rowData[12]);
					bodyFaceTable[bodyFaceCount][12] = Integer.parseInt(rowData[13]);
					bodyFaceTable[bodyFaceCount][13] = Integer.parseInt(rowData[14]);
					bodyFaceCount++;
				}

				////////////////////////////////////////////////////////////////////////
				if (rowData[0].equals("AddFuki")) {
					entryKinds[fukiCount] = Integer.parseInt(rowData[1]);
					entryStates[fukiCount] = Integer.parseInt(rowData[2]);
					entryTimers[fukiCount] = Integer.parseInt(rowData[3]);
					fukiCount++;
				}
				if (rowData[0].equals("AddTarget")) {
					// AddTarget writes at the index given in field 1 rather than at a counter, so
					// a repeated index overwrites the earlier point.
					baseX[Integer.parseInt(rowData[1])] = Integer.parseInt(rowData[2]);
					baseY[Integer.parseInt(rowData[1])] = Integer.parseInt(rowData[3]);
				}					
				//////////////////////////////////////////				
				// 招募
				if (rowData[0].equals("AddBosyu")) {
					// File field order is level, title, cost, limit, then description.
					int level = Integer.parseInt(rowData[1]);
					String title = rowData[2];
					String desc = rowData[5];
					int cost = Integer.parseInt(rowData[3]);
					int weeks = Integer.parseInt(rowData[4]);					
					bosyuTitles[bosyuCount] = title;
					bosyuLevels[bosyuCount] = level;
					bosyuCosts[bosyuCount] = cost;
					bosyuLimits[bosyuCount] = weeks;
					bosyuDescs[bosyuCount] = desc;					
					bosyuCount++;
					adCount = bosyuCount;
					}
			
				// 对应tbl
				if (rowData[0].equals("AddTaisyoCorp")) {
					addLabelPair(rowData[1], rowData[2]);
				}				

				//////////////////////////////////////////								
				// 合作厂商
				if (rowData[0].equals("AddGaichu")) {
					// Field 1 must still parse as an integer, or the row throws, but its value is
					// not kept.
					Integer.parseInt(rowData[1]);
					int staffKind = Integer.parseInt(rowData[2]);
					String name = rowData[3];					
					int spiritBonus = Integer.parseInt(rowData[5]);
					int fee = Integer.parseInt(rowData[4]);
					int hypeBonus = Integer.parseInt(rowData[6]);
					String desc = rowData[7];
					gaichuKinds[gaichuCount] = staffKind;
					gaichuNames[gaichuCount] = name;
					gaichuFees[gaichuCount] = fee;
					gaichuSpiritBonuses[gaichuCount]   = spiritBonus;
					gaichuHypeBonuses[gaichuCount] = hypeBonus;
					gaichuDescs[gaichuCount] = desc;
					gaichuCount++;
				}				
				// 工作相关
				if (rowData[0].equals("AddJobType")) {
					// 栏目编号
					int jobType = Integer.parseInt(rowData[1]);

					// 栏目编号(空栏)
					Integer.parseInt(rowData[2]);

					// 栏目名
					String name = rowData[3];

					// 栏目效果
					int levelUpPoints0 = Integer.parseInt(rowData[4]);
					int levelUpPoints1 = Integer.parseInt(rowData[5]);
					int levelUpPoints2 = Integer.parseInt(rowData[6]);
					int levelUpPoints3 = Integer.parseInt(rowData[7]);
					int levelUpPoints4 = Integer.parseInt(rowData[8]);
					int levelUpPoints5 = Integer.parseInt(rowData[9]);

					// 栏目等级调整
					int skillPercent0 = Integer.parseInt(rowData[10]);
					int skillPercent1 = Integer.parseInt(rowData[11]);
					int skillPercent2 = Integer.parseInt(rowData[12]);
					int skillPercent3 = Integer.parseInt(rowData[13]);

					// 栏目要素设置
					jobTypeGroups[jobTypeCount] = jobType;
					// Field 2 is parsed only as a number check and is not stored.
					jobTypeNames[jobTypeCount] = name;
						
					jobLevelUpPoints[jobTypeCount][0] = levelUpPoints0;
					jobLevelUpPoints[jobTypeCount][1] = levelUpPoints1;
					jobLevelUpPoints[jobTypeCount][2] = levelUpPoints2;
					jobLevelUpPoints[jobTypeCount][3] = levelUpPoints3;
					jobLevelUpPoints[jobTypeCount][4] = levelUpPoints4;
					jobLevelUpPoints[jobTypeCount][5] = levelUpPoints5;
					// 栏目等级设定
					jobTypeBonuses[jobTypeCount][0] = skillPercent0;
					jobTypeBonuses[jobTypeCount][1] = skillPercent1;
					jobTypeBonuses[jobTypeCount][2] = skillPercent2;
					jobTypeBonuses[jobTypeCount][3] = skillPercent3;
					// 加法
					jobTypeCount++;
				}			

				// 工作等级
				if (rowData[0].equals("AddJobLevel")) {
					int gain0 = Integer.parseInt(rowData[1]);
					int gain1 = Integer.parseInt(rowData[2]);
					int gain2 = Integer.parseInt(rowData[3]);
					int gain3 = Integer.parseInt(rowData[4]);
					// Rows fill groups of four: row n goes to [n / 4][n % 4]. For example, the
					// sixth row (n = 5) lands in [1][1].
					jobLevelTable[jobLevelCount / 4][jobLevelCount % 4][0] = gain0;
					jobLevelTable[jobLevelCount / 4][jobLevelCount % 4][1] = gain1;
					jobLevelTable[jobLevelCount / 4][jobLevelCount % 4][2] = gain2;
					jobLevelTable[jobLevelCount / 4][jobLevelCount % 4][3] = gain3;
					jobLevelCount++;
				}
				
				// 教育
				if (rowData[0].equals("AddEdu")) {
					int id = Integer.parseInt(rowData[1]);
					int kind = Integer.parseInt(rowData[2]);
					String name = rowData[3];
					int cost = Integer.parseInt(rowData[4]);
					int levelNeeded = Integer.parseInt(rowData[5]);
					int tripleChance = Integer.parseInt(rowData[6]);
					int gain0 = Integer.parseInt(rowData[7]);
					int cap0 = Integer.parseInt(rowData[8]);
					int gain1 = Integer.parseInt(rowData[9]);
					int cap1 = Integer.parseInt(rowData[10]);
					int gain2 = Integer.parseInt(rowData[11]);
					int cap2 = Integer.parseInt(rowData[12]);
					int gain3 = Integer.parseInt(rowData[13]);
					int cap3 = Integer.parseInt(rowData[14]);
					int staminaCost = Integer.parseInt(rowData[15]);
					int spare = Integer.parseInt(rowData[16]);
					eduIds[eduCount] = id;
					eduKinds[eduCount]	= kind;
					eduNames[eduCount] = name;
					eduCosts[eduCount]	= cost;
					trainingRanks[eduCount] = levelNeeded;
					trainingChance[eduCount] = tripleChance;
					trainingGains[eduCount][0] = gain0;
					trainingCaps[eduCount][0] = cap0;
					trainingGains[eduCount][1] = gain1;
					trainingCaps[eduCount][1] = cap1;
					trainingGains[eduCount][2] = gain2;
					trainingCaps[eduCount][2] = cap2;
					trainingGains[eduCount][3] = gain3;
					trainingCaps[eduCount][3] = cap3;
					trainingGains[eduCount][4] = staminaCost;
					trainingCaps[eduCount][4] = spare;											
					eduCount++;
				}				
				
		
				// 环节
				if (rowData[0].equals("AddAnken")) {
					// 环节编号
					int id = Integer.parseInt(rowData[1]);
					// 环节名字
					String client = rowData[2];
					int payment = Integer.parseInt(rowData[3]);
					int researchPoints = Integer.parseInt(rowData[4]);
					int weeks = Integer.parseInt(rowData[5]);
					int offerLife = Integer.parseInt(rowData[6]);
					int fanLoss = Integer.parseInt(rowData[7]);
					int portraitA = Integer.parseInt(rowData[8]);
					int portraitB = Integer.parseInt(rowData[9]);
					int target0 = Integer.parseInt(rowData[10]);
					int target1 = Integer.parseInt(rowData[11]);
					int target2 = Integer.parseInt(rowData[12]);
					int target3 = Integer.parseInt(rowData[13]);
					int levelNeeded = Integer.parseInt(rowData[14]);
					// 环节说明
					String jobTitle = rowData[15];
					// ankenIndexes maps an id to its position and ankenIds maps back. A repeated
					// id points at the later row. The id itself must fit inside ankenIndexes.
					ankenIndexes[id] = ankenCount;
					ankenIds[ankenCount] = id;
					ankenNames[ankenCount] = client;
					ankenRewards[ankenCount] = payment;
					clientPointRewards[ankenCount] = researchPoints;
					ankenWeeks[ankenCount] = weeks;
					ankenOfferLife[ankenCount] = offerLife;					
					ankenPenalties[ankenCount] = fanLoss;										
					clientImageX[ankenCount] = portraitA;					
					clientImageY[ankenCount]  = portraitB;					
					ankenReqs[ankenCount][0]  = target0;
					ankenReqs[ankenCount][1]  = target1;
					ankenReqs[ankenCount][2]  = target2;
					ankenReqs[ankenCount][3]  = target3;
					ankenRanks[ankenCount] = levelNeeded;					
					ankenDescs[ankenCount] = jobTitle;					
					ankenCount++;
				}


				// 人员
				if (rowData[0].equals("AddSyain")) {
					int id = Integer.parseInt(rowData[1]);
					int kind = Integer.parseInt(rowData[2]);
					// 名字
					String name = rowData[3];
					String shortName = rowData[4];
					int lookA = Integer.parseInt(rowData[5]);
					int lookB = Integer.parseInt(rowData[6]);
					int group = Integer.parseInt(rowData[7]);
					int salary = Integer.parseInt(rowData[8]);
					int hireCost = Integer.parseInt(rowData[9]);
					int levelNeeded = Integer.parseInt(rowData[10]);
					int stamina = Integer.parseInt(rowData[11]);
					int skill0 = Integer.parseInt(rowData[12]);
					int skill1 = Integer.parseInt(rowData[13]);
					int skill2 = Integer.parseInt(rowData[14]);
					int skill3 = Integer.parseInt(rowData[15]);
					int tripleCharges = Integer.parseInt(rowData[16]);
					int job = Integer.parseInt(rowData[17]);
					int talent = Integer.parseInt(rowData[18]);
					int jobLevel0 = Integer.parseInt(rowData[19]);
					int jobLevel1 = Integer.parseInt(rowData[20]);
					int jobLevel2 = Integer.parseInt(rowData[21]);
					int jobLevel3 = Integer.parseInt(rowData[22]);
					int jobLevel4 = Integer.parseInt(rowData[23]);
					int jobLevel5 = Integer.parseInt(rowData[24]);
					int jobLevel6 = Integer.parseInt(rowData[25]);
					int jobLevel7 = Integer.parseInt(rowData[26]);
					// Passes fields 1 to 26, of which 3 and 4 are text, and the profile in field 27.
					addStaff(id, kind, name,	shortName, lookA, lookB, group, salary,hireCost, levelNeeded, stamina, skill0,
								skill1, skill2, skill3, tripleCharges, job, talent, jobLevel0, jobLevel1, jobLevel2, jobLevel3, jobLevel4, jobLevel5,
								jobLevel6, jobLevel7, rowData[27]);
				}		

				// 内容tbl
				if (rowData[0].equals("AddNaiyo")) {
					// 内容编号
					int id = Integer.parseInt(rowData[1]);
					// 内容栏目
					int state = Integer.parseInt(rowData[2]);
					// 内容名字
					String name = rowData[3];
					int cost = Integer.parseInt(rowData[4]);
					int popularity = Integer.parseInt(rowData[5]);
					int workBase = Integer.parseInt(rowData[6]);
					int bonusField0 = Integer.parseInt(rowData[7]);
					int bonusField1 = Integer.parseInt(rowData[8]);
					int bonusField2 = Integer.parseInt(rowData[9]);
					int unlockKind = Integer.parseInt(rowData[10]);
					int unlockJob = Integer.parseInt(rowData[11]);
					int unlockLevel = Integer.parseInt(rowData[12]);
					
					// frameCount is the AddNaiyo counter. naiyoToIndex maps id to position, and
					// naiyoIndexOf maps position to id.
					naiyoIndex = frameCount;
					naiyoToIndex[id] = naiyoIndex;
					naiyoIndexOf[naiyoIndex] = id;		
					naiyoNames[naiyoIndex] = name;
					typeStates[naiyoIndex]  = state;
					naiyoCosts[naiyoIndex] = cost;					
					typeRanks[naiyoIndex] = popularity;					
					// Field 5 fills both typeRanks and typePopularity.
					typePopularity[naiyoIndex]    = popularity;																						
					typeDevBase[naiyoIndex] = workBase;					
					typeBonusStats[naiyoIndex][0] = bonusField0;
					typeBonusStats[naiyoIndex][1] = bonusField1;
					typeBonusStats[naiyoIndex][2] = bonusField2;
					typeUnlockRules[naiyoIndex][0] = unlockKind;
					typeUnlockRules[naiyoIndex][1] = unlockJob;
					typeUnlockRules[naiyoIndex][2] = unlockLevel;
					frameCount++;	
				}

				// 事件
				if (rowData[0].equals("AddZyanru")) {				
					int id = Integer.parseInt(rowData[1]);
					int state = Integer.parseInt(rowData[2]);
					// 事件名字
					String name = rowData[3];
					int cost = Integer.parseInt(rowData[4]);
					int popularity = Integer.parseInt(rowData[5]);				
					int workBase = Integer.parseInt(rowData[6]);
					int neededJob = Integer.parseInt(rowData[7]);		
					int neededLevel = Integer.parseInt(rowData[8]);
					int bonusField0 = Integer.parseInt(rowData[9]);
					int bonusField1 = Integer.parseInt(rowData[10]);
					int bonusField2 = Integer.parseInt(rowData[11]);
					// eventCount is the AddZyanru counter. genreToIndex maps id to position, and
					// classTerrain maps position back to id.
					zyanruIndex = eventCount;
					genreToIndex[id] = zyanruIndex;
					classTerrain[zyanruIndex] = id;					
					genreNames[zyanruIndex] = name;				
					genreStates[zyanruIndex] = state;
					genreCosts[zyanruIndex] = cost;					
					genreRanks[zyanruIndex] = popularity;
					// Field 5 fills both genreRanks and genrePopularity.
					genrePopularity[zyanruIndex] = popularity;
					genreDevBase[zyanruIndex] = workBase;
					genreNeededJobs[zyanruIndex] = neededJob;
					genreNeededLevels[zyanruIndex] = neededLevel;				
					genreBonusStats[zyanruIndex][0]  = bonusField0;
					genreBonusStats[zyanruIndex][1]  = bonusField1;
					genreBonusStats[zyanruIndex][2]  = bonusField2;
					eventCount++;
					}				
				// 相性: a genre's fit with each type, the types in their rows' order, as the readers
				// index packetBufA[genre id][type index] (0 none, 1 good, 2 perfect, 3 poor, 4 clash, 5 odd)
				if (rowData[0].equals("AddAisyou")) {
					for (int n = 2; n <= columnConunt; n++) {
						packetBufA[Integer.parseInt(rowData[1])][n - 2] = (byte) Integer.parseInt(rowData[n]);
					}
				}
				//////////////////////////////////////////
				// 宣传
				if (rowData[0].equals("AddSenden")) {
					int levelNeeded = Integer.parseInt(rowData[1]);
					int kind = Integer.parseInt(rowData[2]);
					String name = rowData[3];
					int cost = Integer.parseInt(rowData[4]);
					int hype = Integer.parseInt(rowData[5]);
					int hypeCap = Integer.parseInt(rowData[6]);
					int salesEffect = Integer.parseInt(rowData[7]);
					promoRanks[sendenCount] = levelNeeded;
					promoTypes[sendenCount] = kind;
					promoNames[sendenCount] = name;
					promoCosts[sendenCount] = cost;
					promoHype[sendenCount] = hype;
					promoHypeCaps[sendenCount] = hypeCap;
					promoEffects[sendenCount] = salesEffect;
					sendenCount++;
				}
				// 宣传效果
				if (rowData[0].equals("AddSdKouka")) {
					int campaign = Integer.parseInt(rowData[1]);
					int target00 = Integer.parseInt(rowData[2]);
					int gain00 = Integer.parseInt(rowData[3]);
					int target01 = Integer.parseInt(rowData[4]);
					int gain01 = Integer.parseInt(rowData[5]);
					int target10 = Integer.parseInt(rowData[6]);
					int gain10 = Integer.parseInt(rowData[7]);
					int target11 = Integer.parseInt(rowData[8]);
					int gain11 = Integer.parseInt(rowData[9]);
					int target20 = Integer.parseInt(rowData[10]);
					int gain20 = Integer.parseInt(rowData[11]);
					int target21 = Integer.parseInt(rowData[12]);
					int gain21 = Integer.parseInt(rowData[13]);
					int target30 = Integer.parseInt(rowData[14]);
					int gain30 = Integer.parseInt(rowData[15]);
					int target31 = Integer.parseInt(rowData[16]);
					int gain31 = Integer.parseInt(rowData[17]);
					int target40 = Integer.parseInt(rowData[18]);
					int gain40 = Integer.parseInt(rowData[19]);
					int target41 = Integer.parseInt(rowData[20]);
					int gain41 = Integer.parseInt(rowData[21]);
					// Field 1 picks the campaign row. The next 20 fields come in target/gain
					// pairs over five slots of two. For example, fields 2 and 3 go to [p][0][0],
					// and fields 20 and 21 go to [p][4][1]. No counter moves, so a repeated campaign
					// overwrites.
					promoTarget[campaign][0][0] = target00;
					promoBoost[campaign][0][0] = gain00;
					promoTarget[campaign][0][1] = target01;
					promoBoost[campaign][0][1] = gain01;
					promoTarget[campaign][1][0] = target10;
					promoBoost[campaign][1][0] = gain10;
					promoTarget[campaign][1][1] = target11;
					promoBoost[campaign][1][1] = gain11;					
					promoTarget[campaign][2][0] = target20;
					promoBoost[campaign][2][0] = gain20;
					promoTarget[campaign][2][1] = target21;
					promoBoost[campaign][2][1] = gain21;
					promoTarget[campaign][3][0] = target30;
					promoBoost[campaign][3][0] = gain30;
					promoTarget[campaign][3][1] = target31;
					promoBoost[campaign][3][1] = gain31;					
					promoTarget[campaign][4][0] = target40;
					promoBoost[campaign][4][0] = gain40;
					promoTarget[campaign][4][1] = target41;
					promoBoost[campaign][4][1] = gain41;					
				}

				// 柜台
				if (rowData[0].equals("AddItem")) {
					int id = Integer.parseInt(rowData[1]);
					int kind = Integer.parseInt(rowData[2]);
					int needsProject = Integer.parseInt(rowData[3]);
					int price = Integer.parseInt(rowData[4]);
					int researchCost = Integer.parseInt(rowData[5]);
					String name = rowData[6];
					String desc = rowData[7];
					// itemIndices maps id to position, and itemRowIds maps position back to id.
					// The id must fit inside itemIndices.
					itemIndices[id] = itemCount3;
					itemRowIds[itemCount3] = id;
					itemKinds[itemCount3] = kind;
					itemNeedsProject[itemCount3] = needsProject;
					basePrice[itemCount3] = price;
					itemPointCosts[itemCount3] = researchCost;
					itemTitles[itemCount3] = name;
					itemDescs[itemCount3] = desc;
					// a drink (kind 6) or a career guide (7) is used up; the others serve again
					itemConsumable[itemCount3] = kind >= 6 ? 1 : 0;
					itemCount3++;
				}

			}
		}
		// Reached only when every line parsed without throwing.
		AppConfig.loadStep = 4;
		// the counts under the names the office and the menus read; the rival studios are the first labels
		if (stage < 0) {
			genreCount = eventCount;
			typeCount = frameCount;
			initialTurn = labelCount;
			policyCount = housinCount;
			promoCount = sendenCount;
			trainingCount = eduCount;
			// addStaff kept its free slot in selectedIndex, the office's icon cursor: it starts on the first icon
			selectedIndex = 0;
		}
	}

	// 加载图片
	synchronized private void updateImage(int type, int imgIndex) throws IOException {
		// Replaces the image for slot type 0, 1 or 4; any other type does nothing. The method is
		// synchronized on this instance, so two callers cannot dispose and replace a slot at the
		// same time.
		boolean changed = false;
		
		// 判断是否需要重新加载图片
		if (type == 0) {
			if (bgSlotZero != imgIndex + 39) {
				changed = true;
			}
		} else if (type == 1) {
			if (bgSlotOne != imgIndex) {
				changed = true;
			}
		} else if (type == 4) {
			// Type 4 resets the row, the scroll state and the menu offsets to 0, -2, -4, -6 on
			// every call, even when the image is unchanged.
			selectedRow = 0;
			scrollOffset2 = 0;
			scrollSpeed = 0;
			menuOffsets[0] = 0;
			menuOffsets[1] = -2;
			menuOffsets[2] = -4;
			menuOffsets[3] = -6;
			if (bgSlotFour != imgIndex) {
				changed = true;
			}
		}

		// 指定类型的图像索引，当显示图像不相等的场合
		if (changed == true) {
			int index;                                                         			
			if (type == 0) {                                                   
				// Type 0 loads imageNames[imgIndex + 39] and records that shifted index. For
				// example, imgIndex 2 loads entry 41.
				index = imgIndex + 39;                                         	
				// The old image is disposed before the new one is created, so each slot holds at
				// most one image.
				if (bgImageZero != null) {                                               
					bgImageZero.dispose();                                                    
					bgImageZero = null;                                                 
				}                                                                  
				bgImageZero = Image.create(ResourceLoader.load(imageNames[index] + ".png"), imageNames[index]);
				bgSlotZero = index;                                                   
			} else if (type == 1) {
				if (bgImageOne != null) {
					bgImageOne.dispose();
					bgImageOne = null;
				}
				// bgSlotOne is recorded before the load. If the load throws, a later call with the
				// same index sees no change and does not retry.
				bgSlotOne = imgIndex;
				bgImageOne = Image.create(ResourceLoader.load(imageNames[imgIndex] + ".png"), imageNames[imgIndex]);				
			} else if (type == 4) {
				// bg
				index = imgIndex + 27;
				// Type 4 loads and records imageNames[imgIndex + 27]. For example, imgIndex 1
				// gives entry 28.
				bgSlotFour = index;
				if (backgroundImage != null) {
					backgroundImage.dispose();
					backgroundImage = null;
				}
				// event3 从应用资源加载
				if (imageNames[index] == "event3"){
					backgroundImage = Image.create(R.drawable.event3, imageNames[index]);
				}else{
					backgroundImage = Image.create(ResourceLoader.load(imageNames[index] + ".png"), imageNames[index]);
				}
			}
		}
	}
	

    static int gameYear;
    static int screenState;
    static int itemSlotCount;
    static int baseSpeed;
    static int baseRange;
    static int baseCost;
    static int baseHp;
    static int baseMp;
    static int baseAttack;
    static int baseDefense;
    static int baseMagic;
    static int difficultyLevel;
    static int parentId;
    static int stageIndex;
    static int bonusFlag;
    static int totalRating;
    static int extraCost;
    /**
     * Clamped to 999 at the end of every applyReward call.
     */
    static int bonusPoints;
    static int rankPoints;
    static int pendingBonus;
    static int difficulty;
    private static int groupCountC;
    private static int groupCountD;
    private static int currentMode2;
    private static long seedValue;
    private static int bonusValue;
    private static int bonusCount;
    private static int activeCount;
    private static int currentTown;
    private static int lastTown;
    private static int maxLevel;
    private static int battleTurn;
    private static int tickLimit;
    private static int turnCount;
    private static int totalSales;
    private static int fanCount;
    static int hitCount;
    private static int awardCount;
    private static int trendGenre;
    private static int trendType;
    private static int resetFlag;
    private static int extraCountB;
    public static final String[] medianame;
    /** When 1, drawTileFlagged draws each pose's number (nothing sets it). */
    static int showPoseNumbers;
    static int currentWeek;
    static int layoutOffset;
    static int[] pageKind;
    static int[] pageX;
    static int[] pageY;
    static int[] pageWidth;
    static int[] pageHeight;
    static int[] pageState;
    static int[] pageTimer;
    static int[] pageTarget;
    static int[] pageLevel;
    static int[] pageActive;
    static int[] pageValue;
    static int[] pageCost;
    static int[] pageOwner;
    static int[] pageFlag;
    static int[] pageLimit;
    private static int bonusPointPool;
    static int[] bonusLevels;
    private static int[] eventTimers;
    static int[] cardIds;
    private static int[] cellLevel;
    private static int[] staffAtSeat;
    private static int[] badgeLevels;
    private static int[] cellGroup;
    private static int[] pairLimits;
    private static int[] pairStates;
    static int[][] cardGrid;
    private static int[] storyFlags;
    private static String modeTitle;
    static int[] itemIds;
    private static int[] itemSlot;
    private static int[] labelFlags;
    static int maxMoves;
    /**
     * Upper bound on each stat, used when workMode is 7 or 8.
     */
    static int[] deckCounts;
    private static int[] dialogA;
    private static int[] dialogB;
    static int[] dialogC;
    static int[][] dialogGrid;
    private static int[] dialogCounts2;
    private static int[] bannerPhase;
    static int[] itemStock;
    private static int[] questFlags;
    static int[] questA;
    static int[] questB;
    static int[] questC;
    private static int[] questD;
    private static int[] questE;
    /**
     * Per-contractIndex upper bound on each stat, used when workMode is 5.
     */
    static int[][] questRewards;
    static String[][] eventNames;
    static int[][] eventValues;
    static int[] eventCounts;
    static int studioMaxSlots;
    static String[] entryNames;
    static String[] entryTitles;
    private static int[] entryDepth;
    private static String[] entryRootNames;
    private static int[][] entryStats;
    static int[] flagValues;
    private static int[] rivalScores;
    private static int[] rivalStreaks;
    private static int[][] attributes;
    static byte[][] packetBufB;
    static int[] classDefense;
    private static int[] scriptC;
    private static int[] scoreBoard;
    private static int[] noticeCols;
    static int[] noticeWeights;
    private static int[] promoCounts;
    static int[] contractTurns;
    static int[] contractRanksA;
    static int[] contractRanksB;
    private static int[] actorA;
    private static int[] actorB;
    private static int[] actorC;
    private static int[] actorNameIndex;
    private static int[] actorE;
    private static int[] actorH;
    private static int[] actorI;
    private static int[] actorK;
    private static int[] actorN;
    private static int[] actorP;
    static int[] actorQ;
    private static int[] actorR;
    static int[] actorW;
    static int[] actorX;
    static int[] actorY;
    static int[] actorZ;
    private static int[] actorAa;
    private static int[] actorAb;
    private static int[] actorAc;
    private static int[] actorAd;
    static int[] actorAe;
    static int[] actorAf;
    private static int[] actorAg;
    private static int[] actorAh;
    private static int[][] tradeTableA;
    private static int[][] tradeTableB;

    // Serializes the whole game state and stores it in the given save slot.
    private void saveGame(final int savePos) throws IOException {
        // The stream has no field names, tags or version marker, so a value is known only by its
        // position. Adding, removing or reordering any write, or changing a write's width, shifts
        // every value after it.
        ByteArrayOutputStream byteStream = null;
        DataOutputStream d = null;
        try {
            byteStream = new ByteArrayOutputStream();
            d = new DataOutputStream(byteStream);
            d.writeInt(gameYear);
            d.writeInt(screenState);
            d.writeInt(currentWeek);
            d.writeInt(layoutOffset);
            d.writeInt(pageCount);
            // Entries at or above pageCount are not saved, whatever they hold.
            for (int i = 0; i < pageCount; ++i) {
                d.writeInt(pageActive[i]);
                // An inactive page writes only its 0 flag. An active page writes 15 ints,
                // including pageActive a second time inside the record, so the record is 16 ints
                // in all.
                if (pageActive[i] != 0) {
                    d.writeInt(pageKind[i]);
                    d.writeInt(pageX[i]);
                    d.writeInt(pageY[i]);
                    d.writeInt(pageWidth[i]);
                    d.writeInt(pageHeight[i]);
                    d.writeInt(pageState[i]);
                    d.writeInt(pageTimer[i]);
                    d.writeInt(pageTarget[i]);
                    d.writeInt(pageLevel[i]);
                    d.writeInt(pageActive[i]);
                    d.writeInt(pageValue[i]);
                    d.writeInt(pageCost[i]);
                    d.writeInt(pageOwner[i]);
                    d.writeInt(pageFlag[i]);
                    d.writeInt(pageLimit[i]);
                }
            }
            // costTable is count-prefixed: the count comes first, then exactly that many entries.
            d.writeInt(groupCountA);
            for (int i = 0; i < groupCountA; ++i) {
                d.writeInt(costTable[i]);
            }
            d.writeInt(bonusPointPool);
            // Arrays looped over .length carry no length prefix. Resizing one at allocation
            // changes the save layout.
            for (int i = 0; i < bonusLevels.length; ++i) {
                d.writeInt(bonusLevels[i]);
            }
            // slotOwners.length also bounds eventTimers, buttonIds, eventDelays and cardIds, so
            // each must be at least that long.
            for (int i = 0; i < slotOwners.length; ++i) {
                d.writeInt(slotOwners[i]);
                d.writeInt(eventTimers[i]);
                d.writeInt(buttonIds[i]);
                d.writeInt(eventDelays[i]);
                d.writeInt(cardIds[i]);
            }
            d.writeInt(itemCount);
            d.writeInt(itemSlotCount);
            d.writeInt(bufferSize);
            d.writeInt(bosyuCount);
            d.writeInt(groupCountC);
            d.writeInt(groupCountD);
            d.writeInt(itemCount2);
            for (int i = 0; i < itemCount2; ++i) {
                // Only entries whose unitRoles value is at most 2 get a record, while the count
                // written above covers all itemCount2 entries. unitRoles is never written to
                // this stream, so which records are present depends on state outside the save
                // bytes.
                if (unitRoles[i] <= 2) {
                    d.writeInt(cellState[i]);
                    d.writeInt(cellLevel[i]);
                    d.writeInt(staffSalary[i]);
                    d.writeInt(staffTripleCharges[i]);
                    d.writeInt(charJob[i]);
                    d.writeInt(charStaff[i]);
                    d.writeInt(charSpot[i]);
                    // Each row of staffJobLevels can have its own length, and that length is not
                    // written.
                    for (int j = 0; j < staffJobLevels[i].length; ++j) {
                        d.writeInt(staffJobLevels[i][j]);
                    }
                    d.writeInt(staffAtSeat[i]);
                    // The charStats row length also bounds staffTrainedSkills. The two are
                    // interleaved, as skill then trained skill.
                    for (int j = 0; j < charStats[i].length; ++j) {
                        d.writeInt(charStats[i][j]);
                        d.writeInt(staffTrainedSkills[i][j]);
                    }
                }
            }
            for (int i = 0; i < activeUnits.length; ++i) {
                d.writeInt(activeUnits[i]);
                d.writeInt(badgeLevels[i]);
            }
            // Exactly 2 entries are written, so cellGroup, pairLimits and pairStates need at least
            // 2 elements each.
            for (int i = 0; i < 2; ++i) {
                d.writeInt(cellGroup[i]);
                d.writeInt(pairLimits[i]);
                d.writeInt(pairStates[i]);
            }
            d.writeInt(totalRating);
            // The 5 x 2 cardGrid is written column by column: i = 7 gives cardGrid[2][1], and
            // [0][0]..[4][0] come before [0][1]..[4][1].
            for (int i = 0; i < 10; ++i) {
                d.writeInt(cardGrid[i % 5][i / 5]);
            }
            // writeUTF throws NullPointerException on a null string. It throws
            // UTFDataFormatException when the modified UTF-8 form exceeds 65535 bytes. Either one
            // aborts the whole save.
            d.writeUTF(playerName);
            d.writeInt(slotCount2);
            d.writeInt(currentMode2);
            d.writeInt(extraCost);
            d.writeInt(currentStage);
            d.writeInt(stageTypeA);
            d.writeInt(stageTypeB);
            d.writeInt(stageTypeC);
            d.writeInt(researchPoints);
            d.writeInt(rankPoints);
            // seedValue is written as 8 bytes, unlike the 4-byte ints around it.
            d.writeLong(seedValue);
            for (int i = 0; i < storyFlags.length; ++i) {
                d.writeInt(storyFlags[i]);
            }
            d.writeInt(bonusValue);
            d.writeInt(pendingBonus);
            d.writeUTF(companyName);
            d.writeInt(bonusCount);
            for (int i = 0; i < itemIds.length; ++i) {
                d.writeUTF(itemNames[i]);
                d.writeInt(itemIds[i]);
                d.writeInt(itemSlot[i]);
            }
            for (int i = 0; i < labelFlags.length; ++i) {
                d.writeInt(labelFlags[i]);
            }
            d.writeInt(baseSpeed);
            d.writeInt(baseRange);
            d.writeInt(baseCost);
            d.writeInt(baseHp);
            d.writeInt(baseMp);
            d.writeInt(baseAttack);
            d.writeInt(baseDefense);
            d.writeInt(workProgress);
            d.writeInt(workGoal);
            d.writeInt(currentTown);
            d.writeInt(lastTown);
            d.writeInt(workMode);
            d.writeInt(parentId);
            d.writeInt(contractIndex);
            d.writeInt(maxLevel);
            d.writeInt(bonusFlag);
            d.writeInt(battleTurn);
            for (int i = 0; i < deckCounts.length; ++i) {
                d.writeInt(deckCounts[i]);
            }
            for (int i = 0; i < dialogA.length; ++i) {
                d.writeInt(dialogA[i]);
            }
            for (int i = 0; i < dialogB.length; ++i) {
                d.writeInt(dialogB[i]);
            }
            for (int i = 0; i < dialogC.length; ++i) {
                d.writeInt(dialogC[i]);
            }
            for (int i = 0; i < dialogGrid.length; ++i) {
                d.writeInt(dialogGrid[i][0]);
                d.writeInt(dialogGrid[i][1]);
                d.writeInt(dialogGrid[i][2]);
            }
            d.writeInt(tickLimit);
            d.writeInt(tickStep);
            for (int i = 0; i < dialogCounts2.length; ++i) {
                d.writeInt(dialogCounts2[i]);
            }
            d.writeInt(ankenCount);
            // bannerPhase is count-prefixed by ankenCount, so only its first ankenCount entries
            // are kept.
            for (int i = 0; i < ankenCount; ++i) {
                d.writeInt(bannerPhase[i]);
            }
            d.writeInt(itemCount3);
            for (int i = 0; i < itemCount3; ++i) {
                d.writeInt(itemStock[i]);
            }
            d.writeInt(activeCount);
            for (int i = 0; i < questFlags.length; ++i) {
                d.writeInt(questFlags[i]);
                // A zero quest flag writes the flag alone. A nonzero flag adds five ints and the
                // quest's questRewards row, whose length is not written.
                if (questFlags[i] != 0) {
                    d.writeInt(questA[i]);
                    d.writeInt(questB[i]);
                    d.writeInt(questC[i]);
                    d.writeInt(questD[i]);
                    d.writeInt(questE[i]);
                    for (int j = 0; j < questRewards[i].length; ++j) {
                        d.writeInt(questRewards[i][j]);
                    }
                }
            }
            // Each of the 5 rows writes 5 name/value pairs, then that row's eventCounts entry.
            for (int i = 0; i < 5; ++i) {
                for (int j = 0; j < 5; ++j) {
                    d.writeUTF(eventNames[i][j]);
                    d.writeInt(eventValues[i][j]);
                }
                d.writeInt(eventCounts[i]);
            }
            d.writeInt(turnCount);
            d.writeInt(menuCount);
            d.writeInt(totalSales);
            d.writeInt(fanCount);
            d.writeInt(hitCount);
            d.writeInt(awardCount);
            d.writeInt(trendGenre);
            d.writeInt(trendType);
            d.writeInt(difficulty);
            for (int i = 0; i < entryCounts.length; ++i) {
                d.writeInt(entryCounts[i]);
                // A zero count writes only the 0. A nonzero count writes the full entry, including
                // three strings that must be non-null.
                if (entryCounts[i] != 0) {
                    d.writeUTF(entryNames[i]);
                    d.writeInt(entryFlags[i]);
                    d.writeInt(entryLevels[i]);
                    d.writeInt(entryTurns[i]);
                    d.writeInt(entrySlots[i]);
                    d.writeInt(entryRating[i]);
                    d.writeInt(entryCost[i]);
                    d.writeInt(entryItems[i]);
                    d.writeInt(entryClasses[i]);
                    d.writeInt(entrySubtypes[i]);
                    d.writeUTF(entryTitles[i]);
                    d.writeInt(entryIcons[i]);
                    d.writeInt(entryOrder[i]);
                    d.writeInt(entryHeld[i]);
                    d.writeInt(entryDepth[i]);
                    d.writeUTF(entryRootNames[i]);
                    d.writeInt(entryParents[i]);
                    d.writeInt(entryChildCount[i]);
                    d.writeInt(entryTowns[i]);
                    for (int j = 0; j < entryStats[i].length; ++j) {
                        d.writeInt(entryStats[i][j]);
                    }
                }
            }
            for (int i = 0; i < flagValues.length; ++i) {
                d.writeInt(flagValues[i]);
                // Here presence is flagValues >= 0, so 0 counts as a present rival. Most other
                // records treat 0 as absent. A negative value writes the flag alone.
                if (flagValues[i] >= 0) {
                    d.writeInt(rivalFunds[i]);
                    d.writeInt(rivalScores[i]);
                    d.writeInt(rivalMoods[i]);
                    d.writeInt(rivalStreaks[i]);
                    d.writeInt(rivalTiers[i]);
                    // rivalTableA's row length also bounds rivalTableB and attributes, so their
                    // rows must be at least as long.
                    for (int j = 0; j < rivalTableA[i].length; ++j) {
                        d.writeInt(rivalTableA[i][j]);
                        d.writeInt(rivalTableB[i][j]);
                        d.writeInt(attributes[i][j]);
                    }
                }
            }
            // Neither eventCount nor frameCount is written, so this byte block has no length of
            // its own in the stream. Its size is eventCount * frameCount bytes, for example 4 * 30
            // = 120. writeByte keeps only the low 8 bits of each value.
            for (int i = 0; i < eventCount; ++i) {
                for (int j = 0; j < frameCount; ++j) {
                    d.writeByte(packetBufB[i][j]);
                }
            }
            for (int i = 0; i < genreStates.length; ++i) {
                d.writeInt(genreStates[i]);
                d.writeInt(classDefense[i]);
                d.writeInt(scriptC[i]);
                d.writeInt(genrePopularity[i]);
            }
            for (int i = 0; i < typeStates.length; ++i) {
                d.writeInt(typeStates[i]);
                d.writeInt(noticeWeights[i]);
                d.writeInt(noticeCols[i]);
                d.writeInt(typePopularity[i]);
            }
            for (int i = 0; i < scoreBoard.length; ++i) {
                d.writeInt(scoreBoard[i]);
                d.writeInt(promoCounts[i]);
            }
            for (int i = 0; i < contractCosts.length; ++i) {
                d.writeInt(contractCosts[i]);
                d.writeInt(contractTurns[i]);
                d.writeInt(contractLinks[i]);
                d.writeInt(contractLimits[i]);
                d.writeInt(contractBonuses[i]);
                d.writeInt(contractRanksA[i]);
                d.writeInt(contractRanksB[i]);
            }
            // Only one contract is saved here: the one at index contractTiers[studioMaxSlots].
            // studioMaxSlots must be a valid index into contractTiers, and the tier it yields must
            // be a valid index into contractNames and contractStates.
            d.writeUTF(contractNames[contractTiers[studioMaxSlots]]);
            d.writeInt(contractStates[contractTiers[studioMaxSlots]]);
            d.writeInt(extraCountA);
            d.writeInt(extraCountB);
            for (int i = 0; i < actorIds.length; ++i) {
                d.writeInt(actorIds[i]);
                // A zero actor id writes only the 0. A nonzero id writes 35 ints and then the
                // trade pairs, bounded by tradeTableA's row length.
                if (actorIds[i] != 0) {
                    d.writeInt(actorA[i]);
                    d.writeInt(actorB[i]);
                    d.writeInt(actorC[i]);
                    d.writeInt(actorNameIndex[i]);
                    d.writeInt(actorD[i]);
                    d.writeInt(actorE[i]);
                    d.writeInt(actorF[i]);
                    d.writeInt(actorG[i]);
                    d.writeInt(actorH[i]);
                    d.writeInt(actorI[i]);
                    d.writeInt(unitSpeed[i]);
                    d.writeInt(actorK[i]);
                    d.writeInt(actorL[i]);
                    d.writeInt(actorM[i]);
                    d.writeInt(actorN[i]);
                    d.writeInt(actorO[i]);
                    d.writeInt(actorP[i]);
                    d.writeInt(actorQ[i]);
                    d.writeInt(actorR[i]);
                    d.writeInt(actorS[i]);
                    // actorU is written before actorT, against the letter order of the other actor
                    // fields. The order is part of the layout, so sorting these lines changes the
                    // format.
                    d.writeInt(actorU[i]);
                    d.writeInt(actorT[i]);
                    d.writeInt(actorV[i]);
                    d.writeInt(actorW[i]);
                    d.writeInt(actorX[i]);
                    d.writeInt(actorY[i]);
                    d.writeInt(actorZ[i]);
                    d.writeInt(actorAa[i]);
                    d.writeInt(actorAb[i]);
                    d.writeInt(actorAc[i]);
                    d.writeInt(actorAd[i]);
                    d.writeInt(actorAe[i]);
                    d.writeInt(actorAf[i]);
                    d.writeInt(actorAg[i]);
                    d.writeInt(actorAh[i]);
                    for (int j = 0; j < tradeTableA[i].length; ++j) {
                        d.writeInt(tradeTableA[i][j]);
                        d.writeInt(tradeTableB[i][j]);
                    }
                }
            }
            // writeShort keeps only the low 16 bits of each value.
            for (int i = 0; i < softKeyMask.length; ++i) {
                d.writeShort(softKeyMask[i]);
            }
            for (int i = 0; i < tradeShortsB.length; ++i) {
                d.writeShort(tradeShortsB[i]);
            }
            for (int i = 0; i < scratch.length; ++i) {
                d.writeInt(scratch[i]);
            }
            d.writeInt(resetFlag);
            for (int i = 0; i < effectActiveList.length; ++i) {
                d.writeInt(effectActiveList[i]);
                d.writeInt(effectXList[i]);
                d.writeInt(effectYList[i]);
            }
            d.writeInt(money);
            // The inner bounds come from moneyLedger[0] and moneyLedger[0][0], so every row must
            // have the same shape as the first. A 3 x 4 x 12 ledger writes 144 ints.
            for (int i = 0; i < moneyLedger.length; ++i) {
                for (int j = 0; j < moneyLedger[0].length; ++j) {
                    for (int k = 0; k < moneyLedger[0][0].length; ++k) {
                        d.writeInt(moneyLedger[i][j][k]);
                    }
                }
            }
            for (int i = 0; i < tradeTriple.length; ++i) {
                d.writeInt(tradeTriple[i]);
            }
            for (int i = 0; i < 2; ++i) {
                // The text is saved, not an index. It is found through two lookups: cellGroup[i]
                // picks an actor, and that actor's actorNameIndex picks the charNames,
                // charStyles and charColors entry. Both must be in range or the save throws
                // ArrayIndexOutOfBoundsException.
                d.writeUTF(charNames[actorNameIndex[cellGroup[i]]]);
                d.writeByte(charStyles[actorNameIndex[cellGroup[i]]]);
                d.writeByte(charColors[actorNameIndex[cellGroup[i]]]);
            }
            // The bytes are taken only after the stream is flushed and closed, so the array holds
            // every write. If any write throws, setRecord is never reached and nothing is
            // handed to it.
            d.flush();
            d.close();
            SaveStore.getInstance().setRecord(savePos, byteStream.toByteArray());
        }
        finally {
            // This runs after the close in the try block as well. Closing a ByteArrayOutputStream
            // has no effect, and a second close on the data stream only closes the same in-memory
            // buffer again.
            if (byteStream != null) {
                byteStream.close();
            }
            if (d != null) {
                d.close();
            }
        }
    }

    static int bonusRank;
    private static int bonusRate;
    private static int bonusLimit;
    private static int menuOptionA;
    private static int menuOptionB;
    private static int menuOptionC;
    private static int menuOptionD;
    private static int menuOptionE;
    private static int menuOptionF;
    static int displayMode;
    static int[] pageExtraB;
    static int[] pageExtraD;
    static int[] pageExtraE;
    private static int[] flagKinds;
    private static int[] flagTargets;
    private static int[] flagLevels;
    private static int[] flagTimers;
    private static int[] flagCosts;
    static int[][] flagLinkIds;
    static int[][] flagLinkValues;
    private static int[][] flagLinkTurns;

    // メモリ上の byte[] を ByteArrayInputStream で開いてから DataInputStream で順番に消費する。
    private void loadGameData(int fileNumber) throws IOException {
        // Restores the whole game state from data file fileNumber by reading fields in one fixed
        // order. Nothing in the stream marks field boundaries, so every read must match the writer
        // in order and type. A short stream ends in EOFException, and extra trailing bytes are
        // ignored.
        ByteArrayInputStream byteStream = null;
        // loadState stays 1 if any read throws, because it is cleared only at the end. Fields
        // assigned before the failure keep their new values, so a failed load leaves old and new
        // state mixed.
        loadState = 1;
        DataInputStream dataStream = null;
        try {
            byte[] buffer = kairo.android.storage.SaveStore.getInstance().getRecord(fileNumber);
            // A null buffer makes this constructor throw NullPointerException before byteStream is
            // assigned, so the finally block has nothing to close.
            byteStream = new ByteArrayInputStream(buffer);
            dataStream = new DataInputStream(byteStream); // 先頭から固定順で読むバイナリ復元
            // readInt takes four big-endian bytes.
            gameYear = dataStream.readInt();
            screenState = dataStream.readInt();
            currentWeek = dataStream.readInt();
            weekCount = NUM_DATA = currentWeek;
            layoutOffset = dataStream.readInt();
            pageCount = dataStream.readInt();
            // pageCount comes from the data and bounds this loop, so every page array must have at
            // least that many elements. Otherwise an ArrayIndexOutOfBoundsException escapes
            // instead of an IOException.
            for (int i = 0; i < pageCount; i++) {
                hotspotFlag[i] = dataStream.readInt();
                // A zero flag means no record follows for this page, and the page's other arrays
                // keep their earlier values.
                if (hotspotFlag[i] != 0) {
                    spriteX[i] = dataStream.readInt();
                    spriteY[i] = dataStream.readInt();
                    spriteWidth[i] = dataStream.readInt();
                    pageStartD[i] = dataStream.readInt();
                    pageStartE[i] = dataStream.readInt();
                    pageStartF[i] = dataStream.readInt();
                    pageStartG[i] = dataStream.readInt();
                    pageStartH[i] = dataStream.readInt();
                    pageStartI[i] = dataStream.readInt();
                    // The record holds its own copy of the flag, which replaces the value read at
                    // the start of this iteration.
                    hotspotFlag[i] = dataStream.readInt();
                    pageExtraA[i] = dataStream.readInt();
                    pageExtraB[i] = dataStream.readInt();
                    pageExtraC[i] = dataStream.readInt();
                    pageExtraD[i] = dataStream.readInt();
                    pageExtraE[i] = dataStream.readInt();
                }
            }
            groupCountA = dataStream.readInt();
            // groupCountA comes from the data, so costTable must hold that many entries.
            for (int i = 0; i < groupCountA; i++) {
                costTable[i] = dataStream.readInt();
            }
            bonusPointPool = dataStream.readInt();
            // From here, loops bounded by an array's length read a fixed count, so these array
            // lengths are part of the data layout and must match the writer.
            for (int i = 0; i < bonusLevels.length; i++) {
                bonusLevels[i] = dataStream.readInt();
            }
            // Each slot stores five interleaved ints, so eventTimers, buttonIds, eventDelays and
            // cardIds must be at least as long as slotOwners.
            for (int i = 0; i < slotOwners.length; i++) {
                slotOwners[i] = dataStream.readInt();
                eventTimers[i] = dataStream.readInt();
                buttonIds[i] = dataStream.readInt();
                eventDelays[i] = dataStream.readInt();
                cardIds[i] = dataStream.readInt();
            }
            itemCount = dataStream.readInt();
            itemSlotCount = dataStream.readInt();
            bufferSize = dataStream.readInt();
            bosyuCount = dataStream.readInt();
            groupCountC = dataStream.readInt();
            groupCountD = dataStream.readInt();
            itemCount2 = dataStream.readInt();
            for (int i = 0; i < itemCount2; i++) {
                // unitRoles is not read from this stream, so its current in-memory value decides
                // which records are present. A slot whose flag is above 2 takes up no bytes, and a
                // mismatch with the data shifts every later field.
                if (unitRoles[i] <= 2) {
                    cellState[i] = dataStream.readInt();
                    cellLevel[i] = dataStream.readInt();
                    staffSalary[i] = dataStream.readInt();
                    staffTripleCharges[i] = dataStream.readInt();
                    charJob[i] = dataStream.readInt();
                    charStaff[i] = dataStream.readInt();
                    charSpot[i] = dataStream.readInt();
                    // The staffJobLevels row length sets how many ints this record carries. The
                    // charStats row length likewise sets the number of skill and trained skill pairs.
                    for (int j = 0; j < staffJobLevels[i].length; j++) {
                        staffJobLevels[i][j] = dataStream.readInt();
                    }
                    staffAtSeat[i] = dataStream.readInt();
                    for (int j = 0; j < charStats[i].length; j++) {
                        charStats[i][j] = dataStream.readInt();
                        staffTrainedSkills[i][j] = dataStream.readInt();
                    }
                }
            }
            for (int i = 0; i < activeUnits.length; i++) {
                activeUnits[i] = dataStream.readInt();
                badgeLevels[i] = dataStream.readInt();
            }
            // Exactly two pair records are stored, whatever the array lengths.
            for (int i = 0; i < 2; i++) {
                cellGroup[i] = dataStream.readInt();
                pairLimits[i] = dataStream.readInt();
                pairStates[i] = dataStream.readInt();
            }
            totalRating = dataStream.readInt();
            for (int i = 0; i < 10; i++) {
                // Fills the grid column-major: entries 0–4 go to column 0 and entries 5–9 to
                // column 1, e.g. i = 7 lands in cardGrid[2][1]. cardGrid needs at least 5 rows of
                // at least 2 columns.
                cardGrid[i % 5][i / 5] = dataStream.readInt();
            }
            // readUTF expects a two-byte length followed by modified UTF-8 bytes.
            playerName = dataStream.readUTF();
            slotCount2 = dataStream.readInt();
            deskCount = slotCount2;
            staffCapacity = slotCount2;
            currentMode2 = dataStream.readInt();
            extraCost = dataStream.readInt();
            currentStage = dataStream.readInt();
            officeLevel = currentStage;
            stageTypeA = dataStream.readInt();
            stageTypeB = dataStream.readInt();
            stageTypeC = dataStream.readInt();
            researchPoints = dataStream.readInt();
            rankPoints = dataStream.readInt();
            // The seed is stored as an eight-byte long, not an int.
            seedValue = dataStream.readLong();
            for (int i = 0; i < storyFlags.length; i++) {
                storyFlags[i] = dataStream.readInt();
            }
            bonusValue = dataStream.readInt();
            pendingBonus = dataStream.readInt();
            companyName = dataStream.readUTF();
            bonusCount = dataStream.readInt();
            // The loop bound is itemIds.length, so itemNames and itemSlot must be at least that
            // long.
            for (int i = 0; i < itemIds.length; i++) {
                itemNames[i] = dataStream.readUTF();
                itemIds[i] = dataStream.readInt();
                itemSlot[i] = dataStream.readInt();
            }
            for (int i = 0; i < labelFlags.length; i++) {
                labelFlags[i] = dataStream.readInt();
            }
            baseSpeed = dataStream.readInt();
            baseRange = dataStream.readInt();
            baseCost = dataStream.readInt();
            baseHp = dataStream.readInt();
            baseMp = dataStream.readInt();
            baseAttack = dataStream.readInt();
            baseDefense = dataStream.readInt();
            caseOption = baseMp; specOption = baseAttack; mediaOption = baseDefense;
            workProgress = dataStream.readInt();
            workGoal = dataStream.readInt();
            currentTown = dataStream.readInt();
            lastTown = dataStream.readInt();
            workMode = dataStream.readInt();
            parentId = dataStream.readInt();
            contractIndex = dataStream.readInt();
            sequelSource = parentId;
            selectedGenre = currentGenre = baseCost;
            selectedType = currentType = baseHp;
            selectedPlatform = baseRange;
            devCost = baseSpeed;
            maxLevel = dataStream.readInt();
            bonusFlag = dataStream.readInt();
            battleTurn = dataStream.readInt();
            for (int i = 0; i < deckCounts.length; i++) {
                deckCounts[i] = dataStream.readInt();
            }
            for (int i = 0; i < dialogA.length; i++) {
                dialogA[i] = dataStream.readInt();
            }
            for (int i = 0; i < dialogB.length; i++) {
                dialogB[i] = dataStream.readInt();
            }
            for (int i = 0; i < dialogC.length; i++) {
                dialogC[i] = dataStream.readInt();
            }
            for (int i = 0; i < dialogGrid.length; i++) {
                dialogGrid[i][0] = dataStream.readInt();
                dialogGrid[i][1] = dataStream.readInt();
                dialogGrid[i][2] = dataStream.readInt();
            }
            tickLimit = dataStream.readInt();
            tickStep = dataStream.readInt();
            for (int i = 0; i < dialogCounts2.length; i++) {
                dialogCounts2[i] = dataStream.readInt();
            }
            ankenCount = dataStream.readInt();
            // ankenCount, and itemCount3 below, are read from the data and bound their loops.
            // bannerPhase and itemStock must be large enough for any stored count.
            for (int i = 0; i < ankenCount; i++) {
                bannerPhase[i] = dataStream.readInt();
            }
            itemCount3 = dataStream.readInt();
            for (int i = 0; i < itemCount3; i++) {
                itemStock[i] = dataStream.readInt();
            }
            activeCount = dataStream.readInt();
            for (int i = 0; i < questFlags.length; i++) {
                questFlags[i] = dataStream.readInt();
                // A zero flag means the quest has no record and keeps its earlier values.
                if (questFlags[i] != 0) {
                    questA[i] = dataStream.readInt();
                    questB[i] = dataStream.readInt();
                    questC[i] = dataStream.readInt();
                    questD[i] = dataStream.readInt();
                    questE[i] = dataStream.readInt();
                    for (int j = 0; j < questRewards[i].length; j++) {
                        questRewards[i][j] = dataStream.readInt();
                    }
                }
            }
            // Each of the 5 rows holds five name and value pairs followed by that row's count.
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    eventNames[i][j] = dataStream.readUTF();
                    eventValues[i][j] = dataStream.readInt();
                }
                eventCounts[i] = dataStream.readInt();
            }
            turnCount = dataStream.readInt();
            menuCount = dataStream.readInt();
            totalSales = dataStream.readInt();
            fanCount = dataStream.readInt();
            hitCount = dataStream.readInt();
            awardCount = dataStream.readInt();
            trendGenre = dataStream.readInt();
            trendType = dataStream.readInt();
            difficulty = dataStream.readInt();
            gameCount = releasedCount = difficulty;
            for (int i = 0; i < entryCounts.length; i++) {
                entryCounts[i] = dataStream.readInt();
                // A zero count means the entry has no record and its other fields keep earlier
                // values.
                if (entryCounts[i] != 0) {
                    entryNames[i] = dataStream.readUTF();
                    entryFlags[i] = dataStream.readInt();
                    entryLevels[i] = dataStream.readInt();
                    entryTurns[i] = dataStream.readInt();
                    entrySlots[i] = dataStream.readInt();
                    entryRating[i] = dataStream.readInt();
                    entryCost[i] = dataStream.readInt();
                    entryItems[i] = dataStream.readInt();
                    entryClasses[i] = dataStream.readInt();
                    entrySubtypes[i] = dataStream.readInt();
                    entryTitles[i] = dataStream.readUTF();
                    entryIcons[i] = dataStream.readInt();
                    entryOrder[i] = dataStream.readInt();
                    entryHeld[i] = dataStream.readInt();
                    entryDepth[i] = dataStream.readInt();
                    entryRootNames[i] = dataStream.readUTF();
                    entryParents[i] = dataStream.readInt();
                    entryChildCount[i] = dataStream.readInt();
                    entryTowns[i] = dataStream.readInt();
                    for (int j = 0; j < entryStats[i].length; j++) {
                        entryStats[i][j] = dataStream.readInt();
                    }
                }
            }
            for (int i = 0; i < flagValues.length; i++) {
                flagValues[i] = dataStream.readInt();
                // Here a missing record is marked by a negative value, not zero; a zero value
                // still has a record following it.
                if (flagValues[i] >= 0) {
                    flagKinds[i] = dataStream.readInt();
                    flagTargets[i] = dataStream.readInt();
                    flagLevels[i] = dataStream.readInt();
                    flagTimers[i] = dataStream.readInt();
                    flagCosts[i] = dataStream.readInt();
                    for (int j = 0; j < flagLinkIds[i].length; j++) {
                        flagLinkIds[i][j] = dataStream.readInt();
                        flagLinkValues[i][j] = dataStream.readInt();
                        flagLinkTurns[i][j] = dataStream.readInt();
                    }
                }
            }
            // eventCount and frameCount are not read here either. The block is eventCount ×
            // frameCount single bytes, e.g. 3 × 40 = 120 bytes, so both must match the values in
            // force when the data was written.
            for (int i = 0; i < eventCount; i++) {
                for (int j = 0; j < frameCount; j++) {
                    packetBufB[i][j] = dataStream.readByte();
                }
            }
            for (int i = 0; i < genreStates.length; i++) {
                genreStates[i] = dataStream.readInt();
                classDefense[i] = dataStream.readInt();
                scriptC[i] = dataStream.readInt();
                genrePopularity[i] = dataStream.readInt();
            }
            for (int i = 0; i < typeStates.length; i++) {
                typeStates[i] = dataStream.readInt();
                noticeWeights[i] = dataStream.readInt();
                noticeCols[i] = dataStream.readInt();
                typePopularity[i] = dataStream.readInt();
            }
            for (int i = 0; i < scoreBoard.length; i++) {
                scoreBoard[i] = dataStream.readInt();
                scoreRanks[i] = dataStream.readInt();
            }
            for (int i = 0; i < contractCosts.length; i++) {
                contractCosts[i] = dataStream.readInt();
                contractTurns[i] = dataStream.readInt();
                contractLinks[i] = dataStream.readInt();
                contractLimits[i] = dataStream.readInt();
                contractBonuses[i] = dataStream.readInt();
                contractRanksA[i] = dataStream.readInt();
                contractRanksB[i] = dataStream.readInt();
            }
            // The index comes from contractTiers and studioMaxSlots, neither of which this method
            // reads. Exactly one name and one state are restored, into whichever slot those
            // current values select.
            contractNames[contractTiers[studioMaxSlots]] = dataStream.readUTF();
            contractStates[contractTiers[studioMaxSlots]] = dataStream.readInt();
            extraCountA = dataStream.readInt();
            extraCountB = dataStream.readInt();
            for (int i = 0; i < actorIds.length; i++) {
                actorIds[i] = dataStream.readInt();
                // A nonzero id means 35 ints follow in exactly this order, with actorU before
                // actorT, then the tradeTableA and tradeTableB pairs.
                if (actorIds[i] != 0) {
                    actorA[i] = dataStream.readInt();
                    actorB[i] = dataStream.readInt();
                    actorC[i] = dataStream.readInt();
                    actorNameIndex[i] = dataStream.readInt();
                    actorD[i] = dataStream.readInt();
                    actorE[i] = dataStream.readInt();
                    actorF[i] = dataStream.readInt();
                    actorG[i] = dataStream.readInt();
                    actorH[i] = dataStream.readInt();
                    actorI[i] = dataStream.readInt();
                    unitSpeed[i] = dataStream.readInt();
                    actorK[i] = dataStream.readInt();
                    actorL[i] = dataStream.readInt();
                    actorM[i] = dataStream.readInt();
                    actorN[i] = dataStream.readInt();
                    actorO[i] = dataStream.readInt();
                    actorP[i] = dataStream.readInt();
                    actorQ[i] = dataStream.readInt();
                    actorR[i] = dataStream.readInt();
                    actorS[i] = dataStream.readInt();
                    actorU[i] = dataStream.readInt();
                    actorT[i] = dataStream.readInt();
                    actorV[i] = dataStream.readInt();
                    actorW[i] = dataStream.readInt();
                    actorX[i] = dataStream.readInt();
                    actorY[i] = dataStream.readInt();
                    actorZ[i] = dataStream.readInt();
                    actorAa[i] = dataStream.readInt();
                    actorAb[i] = dataStream.readInt();
                    actorAc[i] = dataStream.readInt();
                    actorAd[i] = dataStream.readInt();
                    actorAe[i] = dataStream.readInt();
                    actorAf[i] = dataStream.readInt();
                    actorAg[i] = dataStream.readInt();
                    actorAh[i] = dataStream.readInt();
                    // The tradeTableA row length sets the pair count, so tradeTableB rows must be
                    // at least as long.
                    for (int j = 0; j < tradeTableA[i].length; j++) {
                        tradeTableA[i][j] = dataStream.readInt();
                        tradeTableB[i][j] = dataStream.readInt();
                    }
                }
            }
            for (int i = 0; i < softKeyMask.length; i++) {
                // Shorts are two bytes each, so these arrays take half the bytes of int arrays of
                // the same length.
                softKeyMask[i] = dataStream.readShort();
            }
            for (int i = 0; i < tradeShortsB.length; i++) {
                tradeShortsB[i] = dataStream.readShort();
            }
            for (int i = 0; i < scratch.length; i++) {
                scratch[i] = dataStream.readInt();
            }
            resetFlag = dataStream.readInt();
            for (int i = 0; i < effectActiveList.length; i++) {
                effectActiveList[i] = dataStream.readInt();
                effectXList[i] = dataStream.readInt();
                effectYList[i] = dataStream.readInt();
            }
            money = dataStream.readInt();
            for (int i = 0; i < moneyLedger.length; i++) {
                // The inner bounds come from the first row and its first cell, so every row must
                // share that shape. The block is length × [0].length × [0][0].length ints, e.g. 2
                // × 3 × 4 = 24.
                for (int j = 0; j < moneyLedger[0].length; j++) {
                    for (int k = 0; k < moneyLedger[0][0].length; k++) {
                        moneyLedger[i][j][k] = dataStream.readInt();
                    }
                }
            }
            for (int i = 0; i < tradeTriple.length; i++) {
                tradeTriple[i] = dataStream.readInt();
            }
            for (int i = 0; i < 2; i++) {
                // The index chain uses cellGroup from the two pair records and actorNameIndex from
                // the actor block, so both blocks must be read before this loop. An actor whose id
                // is 0 keeps its earlier actorNameIndex.
                charNames[actorNameIndex[cellGroup[i]]] = dataStream.readUTF();
                charStyles[actorNameIndex[cellGroup[i]]] = dataStream.readByte();
                charColors[actorNameIndex[cellGroup[i]]] = dataStream.readByte();
            }
            // 読み込み後は効果の状態を初期化する。
            resetFlag = 0;
            for (int i = 0; i < effectActiveList.length; i++) {
                effectActiveList[i] = 0;
            }
            // currentStage here is the value just loaded, so the rebuild has to come after every
            // read.
            updateImage(0, currentStage);
            updateImage(1, 42);
            buildStageLayout(currentStage, 0);
            changeScene(0, -1);
            // gameMode and menuPage go back to 0, and loadState is cleared last to mark a complete
            // load.
            scene = 0;
            menuOpen = 0;
            loadState = 0;
        } finally {
            // Closing a ByteArrayInputStream has no effect, and closing the DataInputStream closes
            // the same stream again, so the close order does not matter. A read exception still
            // propagates after this block.
            if (byteStream != null) {
                byteStream.close();
            }
            if (dataStream != null) {
                dataStream.close();
            }
        }
    }

	static int baseBonus;
	static int statMode;
	static int rateValue;
	static int slotCount;
	static int currentIndex;
	static int sortedCount;
	static int scrollPos;
	static int candidateCount;
	private static int resetRoll;
	static int scrollBase;
	private static int logIndex;


	static int gameState;
	static int gameSubState;
	private static int rivalBase;

	static int[]
		slotOwners,
		activeList;
	private static int[] unitSlots;
	private static int[][] statTable;
	static int[] staffGaichuFee;
	static int[] cardStats;
	private static int[]
		monthPrevA,
		labelStyle,
		eraPrevA;
	/** The own console's parts by option, in the order of the design lists: case, spec, media (AddConsolePart). */
	static String[][] consolePartNames = new String[3][12];
	static int[]
		entryCounts,
		entryFlags,
		entryLevels,
		entryTurns,
		entrySlots,
		entryRating;
	private static int[]
		entryCost,
		entryItems;
	static int[]
		entryClasses,
		entrySubtypes;
	static int[]
		entryIcons,
		entryOrder,
		entryHeld;
	private static int[]
		entryParents,
		entryChildCount,
		entryTowns;
	private static int[]
		rivalFunds,
		rivalMoods,
		rivalTiers;
	static int[][]
		rivalTableA,
		rivalTableB;
	static int[] ledgerIds;
	static String[] ledgerNames;
	static byte[][] packetBufA;
	static int[]
		classTerrain,
		genrePopularity,
		classBonus,
		naiyoToIndex,
		typePopularity,
		naiyoBonus;
	static int[]
		contractStates,
		contractDeadlines,
		contractIcons,
		contractLinks;
	private static int[]
		contractBonuses,
		logSlots,
		logTypes;
	/**
	 * scratch[25] is a count, spent one at a time by kind-5 rewards for an extra bonus point.
	 */
	static int[] scratch;
	static int resultKind;
	static int[] candidateList;

	/**Playername 				*/
	String playerName;

	private void handleAction(final int action, final int staff) throws IOException {
		switch (action) {
			case 1:
				if (placeUnit(0,staff,0)>=0) {
					// Takes the first slot whose owner is -1.
					int slot=0; while (slot<slotCount2&&slotOwners[slot]!=-1) slot++;
					// The fallback overwrites whatever owner slot 0 already has.
					if (slot>=slotCount2) slot=0;	// no free slot: fall back to the first one

					slotOwners[slot]=staff;
					unitSlots[staff]=slot;
					staffDesk[currentActor]=slot;

					logSlots[logIndex]=unitSlots[staff];
					logTypes[logIndex]=1;

					final int msgId=randomInt(5);
					final String s;
					if (msgId==1) {
						s=StringUtil.format(textTable[1951], playerName);
					}
					else if (msgId==4) {
						s=StringUtil.format(textTable[1954], playerName);
					} else {
						s=textTable[1950+msgId];
					}
					
					final int newSize=listCount;
					
					// The list is compacted in place, so it is read from a copy. Every occurrence
					// of staff is dropped, not just the first.
					final int[] t=new int[activeList.length];
					for (int c=0;c<newSize;c++) t[c]=activeList[c];
					
					// drop the placed unit from the list
					listCount=0;
					for (int c=0;c<newSize;c++) {
						if (t[c]!=staff) {
							activeList[listCount++]=t[c];
						}
					}

					// The list screen reopens with its scroll reset only while entries remain.
					final int nextScreen;
					if (listCount>0) {
						scrollPos=cursor=scrollBase=0;
						listMode=2;
						nextScreen=19;
					} else {
						nextScreen=0;
					}

					this.showTalk(s, nextScreen, 1,14,4,charNames[staff],charStyles[staff],charColors[staff]);
				}
				break;
			case 2:
				candidateCount=0;
				// candidateList must hold as many indices as entryCounts has entries.
				for (int c=0;c<entryCounts.length;c++) if (entryCounts[c]>0) candidateList[candidateCount++]=c;

				// insertion sort, highest order first
				for (int c=0;c<candidateCount;c++) {
					// Ties keep ascending index order, because swaps happen only on a strictly
					// greater order.
					int p=c; while (p>0&&entryOrder[candidateList[p]]>entryOrder[candidateList[p-1]]) {
						int temp=candidateList[p-1];
						candidateList[p-1]=candidateList[p];
						candidateList[p]=temp;
						p--;
					}
				}
				listLength=candidateCount;
				break;
			case 4:
				scrollPos=cursor=0; scrollOffset=scrollBase=0; sortedCount=0;
				for (int c=0;c<entryLimit;c++) {
					// contractDeadlines holds the indices of contracts in state 2, not deadlines.
					if (contractCosts[c]==2) {
						contractDeadlines[sortedCount++]=c;
					}
				}

				// insertion sort, highest link first
				for (int c=0;c<sortedCount;c++) {
					int p=c; while (p>0&&contractLinks[contractDeadlines[p]]>contractLinks[contractDeadlines[p-1]]) {
						int temp=contractDeadlines[p-1];
						contractDeadlines[p-1]=contractDeadlines[p];
						contractDeadlines[p]=temp;
						p--;
					}
				}

				// Counts leading used slots, up to 10, and stops at the first -1.
				platformCount=sortedCount;
				slotCount=0; for (int c=0;c<10&&itemSlot[c]!=-1;c++) slotCount++;
				gameMode=32;
				break;
			default:
				if (action>=6&&action<=8) {
					listCount=0;
					// Slot 0 is never listed.
					for (int c=1;c<slotCount2;c++) {
						if (activeUnits[c]>=0) {
							int ok=0;
							if (action==6&&staffJobLevels[activeUnits[c]][1]>0) ok=1;
							if (action==7&&staffJobLevels[activeUnits[c]][2]>0) ok=1;
							if (action==8&&staffJobLevels[activeUnits[c]][3]>0) ok=1;
							if (ok==1) {
								activeList[listCount++]=activeUnits[c];
								staffGaichuFee[activeUnits[c]]=0;
							}
						}
					}

					for (int c=0;c<itemCount2;c++) if ((action==6&&unitRoles[c]==3)||(action==7&&unitRoles[c]==4)||(action==8&&unitRoles[c]==5)) {
						// Staff ids 74, 80 and 86 are offered only at difficulty 2 or above.
						if (currentStage>=staffLevelNeeded[c]&&((staffDataId[c]!=74&&staffDataId[c]!=80&&staffDataId[c]!=86)||difficulty>=2)) {
							activeList[listCount++]=c;
							staffGaichuFee[c]=gaichuFees[staffSalary[c]];
						}
					}

					// Sub-screen becomes 5, 6 or 7 for actions 6, 7 or 8.
					scrollPos=cursor=scrollBase=0; listMode=action-1; gameMode=19;
					break;
				} else if (action==9) {
					for (int c=0;c<6;c++) entryStats[currentIndex][c]=dialogC[c];

					// The 999 marker is kept only at index menuCount.
					for (int c=0;c<flagValues.length;c++) if (flagValues[c]==999&&menuCount!=c) flagValues[c]=-1;

					// At least one flagValues entry must be -1 once the 999 markers are cleared,
					// since futureIndex is used as an array index further down.
					int futureIndex=-1; for (int c=0;c<flagValues.length;c++) if (flagValues[c]==-1) {
						futureIndex=c; break;
					}

					workProgress = 0;
					workMode = 0;
					
					if (parentId==-1) {
						entryDepth[currentIndex]=0; entryRootNames[currentIndex]=entryNames[currentIndex];
						entryParents[currentIndex]=currentIndex; entryChildCount[currentIndex]=0;
					} else {
						entryDepth[currentIndex]=entryDepth[parentId]+1; entryRootNames[currentIndex]=entryRootNames[parentId];
						entryParents[currentIndex]=parentId; entryChildCount[parentId]=1; entryChildCount[currentIndex]=0;
					}
					entryCounts[currentIndex]=1; entryOrder[currentIndex]=currentWeek+1; entryFlags[currentIndex]=0; entryTurns[currentIndex]=0;
					entryLevels[currentIndex]=baseSpeed; entryHeld[currentIndex]=0; entryItems[currentIndex]=baseRange;
					entryTitles[currentIndex]=contractNames[baseRange]; entryIcons[currentIndex]=contractIcons[baseRange];
					entryClasses[currentIndex]=baseCost; entrySubtypes[currentIndex]=baseHp; entryTowns[currentIndex]=currentTown;
					
					cardStats=new int[7];

					// fit selects the cost effect below. Values other than 1 to 5 leave the cost
					// unchanged.
					final byte fit=packetBufA[classTerrain[entryClasses[currentIndex]]][naiyoToIndex[entrySubtypes[currentIndex]]];
					entryCost[currentIndex]=0;
					// The *50/50 terms add their value unchanged and the *30/50 terms add 60% of
					// theirs. For example, genrePopularity 40, typePopularity 30, classBonus 20 and
					// naiyoBonus 10 give 40+30+12+6=88.
					entryCost[currentIndex]+=genrePopularity[baseCost]*50/50+typePopularity[baseHp]*50/50+classBonus[baseCost]*30/50+naiyoBonus[baseHp]*30/50;
					entryCost[currentIndex]+=extraCost;

					// Diminishing returns that join at the breakpoints: 100 gives 45, 200 gives 70
					// and 500 gives 90, so 300 adds 70+100/15=76.
					if (dialogC[0]<100) entryCost[currentIndex]+=dialogC[0]*45/100;
					else if (dialogC[0]<200) entryCost[currentIndex]+=45+(dialogC[0]-100)/4;
					else if (dialogC[0]<500) entryCost[currentIndex]+=70+(dialogC[0]-200)/15;
					else entryCost[currentIndex]+=90+(dialogC[0]-500)/50;

					if (dialogC[1]<100) entryCost[currentIndex]+=dialogC[1]*45/100;
					else if (dialogC[1]<200) entryCost[currentIndex]+=45+(dialogC[1]-100)/4;
					else if (dialogC[1]<500) entryCost[currentIndex]+=70+(dialogC[1]-200)/15;
					else entryCost[currentIndex]+=90+(dialogC[1]-500)/50;

					// Same shape with smaller weights: 100 gives 25, 200 gives 35 and 500 gives
					// 45.
					if (dialogC[2]<100) entryCost[currentIndex]+=dialogC[2]*25/100;
					else if (dialogC[2]<200) entryCost[currentIndex]+=25+(dialogC[2]-100)/10;
					else if (dialogC[2]<500) entryCost[currentIndex]+=35+(dialogC[2]-200)/30;
					else entryCost[currentIndex]+=45+(dialogC[2]-500)/100;

					if (dialogC[3]<100) entryCost[currentIndex]+=dialogC[3]*25/100;
					else if (dialogC[3]<200) entryCost[currentIndex]+=25+(dialogC[3]-100)/10;
					else if (dialogC[3]<500) entryCost[currentIndex]+=35+(dialogC[3]-200)/30;
					else entryCost[currentIndex]+=45+(dialogC[3]-500)/100;

					// Both multipliers apply above 100 and stack: 200 becomes 240, then 259.
					if (dialogC[0]>50) entryCost[currentIndex]=entryCost[currentIndex]*120/100;
					if (dialogC[0]>100) entryCost[currentIndex]=entryCost[currentIndex]*108/100;
					// Cuts the cost to 65% only when dialogC[1] is above 60 and dialogC[0] is
					// below three quarters of it.
					if (dialogC[1]>60) if (dialogC[0]<dialogC[1]*75/100) entryCost[currentIndex]=entryCost[currentIndex]*65/100;

					int baseGain=0;
					{
						int costEffect=0;
						if (fit==0) {
						} else if (fit==1) {
							costEffect+=25;
							baseGain+=15;
						} else if (fit==2) {
							costEffect+=50;
							baseGain+=20;
						} else if (fit==3) {
							if (randomInt(4)<=2) costEffect-=20;
						} else if (fit==4) {
							int i=randomInt(4); if (i==0) costEffect-=60; else costEffect-=40;
						} else if (fit==5) {
							final int level=entryStats[currentIndex][1];
							if (level<30) {
								baseGain+=10;
								final int i=randomInt(3); if (i==0) costEffect+=25;
								else costEffect-=10;
							} else if (level<80) {
								final int i=randomInt(3); if (i==0) costEffect+=30;
								else costEffect-=15;
							} else {
								final int i=randomInt(3); if (i==0) costEffect+=35; else if (i==1) costEffect+=10;
								else costEffect-=15;
							}
						}

						entryCost[currentIndex]+=baseGain;

						// pct is fixed at 100, so costEffect is added unchanged.
						int pct=100;
						entryCost[currentIndex]+=costEffect*pct/100;
					}

					if (dialogA[7]==1) entryCost[currentIndex]=entryCost[currentIndex]*50/100;

					if (dialogA[8]==1) entryCost[currentIndex]=entryCost[currentIndex]*130/100;
					else if (dialogA[8]==2) entryCost[currentIndex]=entryCost[currentIndex]*118/100;

					if (bonusFlag==1) {
						final int r=randomInt(3); if (r==0) entryCost[currentIndex]=entryCost[currentIndex]*70/100; else entryCost[currentIndex]=entryCost[currentIndex]*50/100;
					}

					// Floors the cost at 1 before rating, difficulty and random scaling are
					// applied.
					if (entryCost[currentIndex]<=0) entryCost[currentIndex]=1;

					// Case 10 must run here, before entryRating[currentIndex] is read below,
					// because it rolls the four ledgerIds and stores their sum as the rating.
					handleAction(10,0);

					// Rating feeds back into the shared tables, capped at 50 for contractBonuses
					// and 80 for genrePopularity and typePopularity.
					contractBonuses[baseRange]+=entryRating[currentIndex]/6;
					if (contractBonuses[baseRange]>50) contractBonuses[baseRange]=50;

					genrePopularity[baseCost]+=entryRating[currentIndex]/15;
					if (genrePopularity[baseCost]>80) genrePopularity[baseCost]=80;

					typePopularity[baseHp]+=entryRating[currentIndex]/15;
					if (typePopularity[baseHp]>80) typePopularity[baseHp]=80;

					// Higher ratings get a larger multiplier: 36 adds 144, 33 adds 99 and 20 adds
					// 40.
					int addRate=entryRating[currentIndex];
					if (entryRating[currentIndex]>=36) addRate*=4;
					else if (entryRating[currentIndex]>=32) addRate*=3;
					else addRate*=2;
					entryCost[currentIndex]+=addRate;

					// Only difficulties 0 to 2 scale the cost, and difficulties below 5 also add 5
					// per level. At difficulty 1, 200 becomes 180+5=185.
					if (difficulty==0) entryCost[currentIndex]=entryCost[currentIndex]*70/100;
					else if (difficulty==1) entryCost[currentIndex]=entryCost[currentIndex]*90/100;
					else if (difficulty==2) entryCost[currentIndex]=entryCost[currentIndex]*110/100;
					if (difficulty<5) entryCost[currentIndex]+=difficulty*5;

					if (entryCost[currentIndex]<300) {
						if (randomInt(4)==0) entryCost[currentIndex]=entryCost[currentIndex]*133/100;
					}

					entrySlots[currentIndex]=futureIndex; flagValues[futureIndex]=currentIndex;

					rivalFunds[futureIndex]=0;
					for (int c=0;c<rivalTableA[futureIndex].length;c++) { rivalTableA[futureIndex][c]=0; rivalTableB[futureIndex][c]=0; }
					for (int c=0;c<attributes[futureIndex].length;c++) {
						attributes[futureIndex][c]=0;
					}
					// Defaults to -1 and is only rolled when entryStats[currentIndex][4] is above
					// 3 and difficulty is above 1. A higher value of entryStats[currentIndex][4]
					// widens both outcome ranges.
					int i=randomInt(100); attributes[futureIndex][1]=-1;
					if (entryStats[currentIndex][4]>3) if (difficulty>1) {
						if (entryStats[currentIndex][4]<=10) {
							if (i<=2) attributes[futureIndex][1]=1;
							else if (i<=12) attributes[futureIndex][1]=0;
						} else if (entryStats[currentIndex][4]<=20) {
							if (i<=7) attributes[futureIndex][1]=1;
							else if (i<=22) attributes[futureIndex][1]=0;
						} else {
							if (i<=30) attributes[futureIndex][1]=1;
							else if (i<=50) attributes[futureIndex][1]=0;
						}
					}

					// The rating picks the multiplier applied to rivalBase. With rivalBase 10 and
					// rating 20 the mood is 75, the score is 75*7/10=52 and the tier is 75-30=45.
					scratch[0]=0;
					if (entryRating[currentIndex]<=4) {
						rivalMoods[futureIndex]=(rivalBase*60/10);
					} else if (entryRating[currentIndex]<=8) {
						rivalMoods[futureIndex]=(rivalBase*60/10);
					} else if (entryRating[currentIndex]<=12) {
						rivalMoods[futureIndex]=(rivalBase*65/10);
					} else if (entryRating[currentIndex]<=16) {
						rivalMoods[futureIndex]=(rivalBase*70/10);
					} else if (entryRating[currentIndex]<=20) {
						rivalMoods[futureIndex]=(rivalBase*75/10);
					} else if (entryRating[currentIndex]<=24) {
						rivalMoods[futureIndex]=(rivalBase*80/10);
					} else if (entryRating[currentIndex]<=28) {
						rivalMoods[futureIndex]=(rivalBase*85/10);
					} else if (entryRating[currentIndex]<=30) {
						rivalMoods[futureIndex]=(rivalBase*90/10);
					} else if (entryRating[currentIndex]<=32) {
						rivalMoods[futureIndex]=(rivalBase*100/10);
					} else if (entryRating[currentIndex]<=34) {
						rivalMoods[futureIndex]=(rivalBase*105/10);
					} else if (entryRating[currentIndex]<=36) {
						rivalMoods[futureIndex]=(rivalBase*110/10);
					} else if (entryRating[currentIndex]<=37) {
						rivalMoods[futureIndex]=(rivalBase*115/10);
					} else if (entryRating[currentIndex]<=40) {
						rivalMoods[futureIndex]=(rivalBase*120/10);
					}

					rivalScores[futureIndex]=rivalMoods[futureIndex]*7/10;

					// The tier never goes below 0.
					rivalTiers[futureIndex]=rivalMoods[futureIndex]-30;
					if (rivalTiers[futureIndex]<0) rivalTiers[futureIndex]=0;

					randomInt(100);

					// text base per ledger id; an id above 10 keeps the previous base
					for (int c=0;c<4;c++) {
						final int coin=ledgerIds[c];
						i = coin<=1 ? 1200
							: coin<=3 ? 1210
								: coin<=4 ? 1220
								: coin<=5 ? 1230
									: coin<=6 ? 1240
									: coin<=7 ? 1250
										: coin<=8 ? 1260
										: coin<=9 ? 1270
											: coin==10 ? 1280
											: i;
						// Picks one of nine consecutive texts starting at the base chosen for this
						// ledger id.
						ledgerNames[c]=textTable[i+randomInt(9)];
					}

					break;
				} else if (action==10) {
					// Each of the four ledger columns weights dialogC differently. The resulting v
					// is then bucketed into an id, where larger v gives a higher id.
					for (int c=0;c<4;c++) {
						int v;
						if (c==0) {
							v=0;
							v+=dialogC[0]*300/100;
							v+=dialogC[1]*200/100;
							v+=dialogC[2]*100/100;
							v+=dialogC[3]*100/100;
							// Multiplies the sum by (90+randomInt(21))/100. For dialogC
							// {50,40,20,10} the sum is 150+80+20+10=260 before that factor.
							v=v*(90+randomInt(21))/100;
						} else if (c==1) {
							v=0;
							v+=dialogC[0]*200/100;
							v+=dialogC[1]*300/100;
							v+=dialogC[2]*100/100;
							v+=dialogC[3]*100/100;
							if (randomInt(10)<=6) v=v*112/100;
						} else if (c==2) {
							v=0;
							v+=dialogC[0]*100/100;
							v+=dialogC[1]*100/100;
							v+=dialogC[2]*250/100;
							v+=dialogC[3]*250/100;
						} else if (c==3) {
							v=0;
							v+=dialogC[0]*200/100;
							v+=dialogC[1]*170/100;
							v+=dialogC[2]*160/100;
							if (randomInt(10)<=1) v+=dialogC[3]*170/100; else v+=dialogC[3]*250/100;

							if (randomInt(10)<=1) v=v*130/100;
							else v=v*90/100;
						} else {
							v=0;
						}

						if (difficulty==2) v=v*110/100;

						if (v<=40) ledgerIds[c]=1;
						else if (v<=100) ledgerIds[c]=2+randomInt(2);
						else if (v<=250) ledgerIds[c]=3+randomInt(3);
						else if (v<=300) ledgerIds[c]=4+randomInt(3);
						else if (v<=400) ledgerIds[c]=5+randomInt(2);
						else if (v<=500) ledgerIds[c]=6+randomInt(2);
						else if (v<=650) ledgerIds[c]=7+randomInt(2);
						else if (v<=1100) ledgerIds[c]=8+randomInt(2);
						else if (v<=1300) ledgerIds[c]=9+randomInt(4)/3;
						else ledgerIds[c]=9+randomInt(2);
					}

					// A one-shot override that clears itself and forces all four ids to 9, giving
					// a rating of 36.
					if (resetRoll==1) {
						resetRoll=0;
						ledgerIds[0]=9;
						ledgerIds[1]=9;
						ledgerIds[2]=9;
						ledgerIds[3]=9;
					}

					entryRating[currentIndex]=ledgerIds[0]+ledgerIds[1]+ledgerIds[2]+ledgerIds[3];
					break;
				} else if (action==11) {
					int r=0;
					if (statMode==0) {
						// The statMode selects how the two steps are weighted and which item type
						// earns a bonus or penalty. For example, steps 90 and 30 in mode 0 give
						// 59+9=68.
						r=charStats[selectedIndex][0]*66/100+charStats[selectedIndex][1]*33/100;
						if (jobTypeGroups[charJob[selectedIndex]]==0) r+=30;
						if (jobTypeGroups[charJob[selectedIndex]]==4) r+=50;
					}
					else if (statMode==1) {
						r=charStats[selectedIndex][0]*33/100+charStats[selectedIndex][1]*66/100;
						if (jobTypeGroups[charJob[selectedIndex]]==1) r+=30;
						if (jobTypeGroups[charJob[selectedIndex]]==5) r+=50;
					}
					else if (statMode==2) {
						r=charStats[selectedIndex][2]*80/100+charStats[selectedIndex][0]*20/100;
						if (jobTypeGroups[charJob[selectedIndex]]==2) r+=30;
						if (jobTypeGroups[charJob[selectedIndex]]==7) r-=50;
					}
					else if (statMode==3) {
						r=charStats[selectedIndex][3]*80/100+charStats[selectedIndex][1]*20/100;
						if (jobTypeGroups[charJob[selectedIndex]]==3) r+=30;
						if (jobTypeGroups[charJob[selectedIndex]]==7) r-=50;
					}

					if (r<=0) r = 1;

					// Piecewise squeeze of r plus the bonus, then clamped to 20..80. For r=45 and
					// baseBonus 5 the result is (15*15/30+20)+5=32.
					int bonus=baseBonus;
					if (r<15) r=r+bonus;
					else if (r<30) r=((r-15)*10/15+10)+bonus;
					else if (r<60) r=((r-30)*15/30+20)+bonus;
					else if (r<100) r=((r-60)*10/40+35)+bonus;
					else if (r<150) r=((r-100)*10/50+45)+bonus*2;
					else r=50+bonus*5;
					rateValue=r;
					if (rateValue>=80) rateValue=80;
					if (rateValue<=20) rateValue=20;
					break;
				} else if (action==12) {
					final int fit=packetBufA[classTerrain[baseCost]][naiyoToIndex[baseHp]];
					dialogC[5]=0;
					if (pendingBonus>0) {
						// The pending bonus adds 10 plus its value, capped at 20.
						int bonus=10+pendingBonus; if (bonus>20) bonus=20;
						dialogC[5]+=bonus;
					}
					int power=0;
					// Sums cardGrid[0..4][0] and cardGrid[0..4][1].
					for (int c=0;c<10;c++) power+=cardGrid[c%5][c/5];
					if (power<100) {
						// For example, a power of 250 yields 10+150/20=17 before the random
						// addition.
						dialogC[6]=power/10;
					} else if (power<500) {
						dialogC[6]=10+(power-100)/20;
					} else if (power<1500) {
						dialogC[6]=30+(power-500)/100;
					} else if (power<3000) {
						dialogC[6]=40+(power-1500)/150;
					} else {
						dialogC[6]=50;
					}
					dialogC[6]+=randomInt(3);

					// With a parent, 20% of each of its first four stats is inherited, and 30% of
					// stats 4 and 5. A gain of 50 or more is replaced by 45 plus a random amount.
					if (parentId!=-1) {
						gameMode=0;
						for (int c=0;c<4;c++) {
							int gain=entryStats[parentId][c]*20/100;
							if (gain>=50) gain=45+randomInt(10);
							dialogC[c]+=gain;
						}

						dialogC[4]+=entryStats[parentId][4]*30/100;
						dialogC[5]+=entryStats[parentId][5]*30/100;
					} else {
						// Without a parent, the fit value picks the bonus, the selection and
						// the result popup.
						if (fit==0) {
							resultKind=2; popupType=1;
						}
						else if (fit==1) { dialogC[5]+=10;playSound(1,1);resultKind=0; }
						else if (fit==2) { dialogC[5]+=20;playSound(1,1);resultKind=0; }
						else if (fit==3) { playSound(1,2);resultKind=1; }
						else if (fit==4) { playSound(1,2);resultKind=1; }
						else if (fit==5) { dialogC[5]+=5;resultKind=2; popupType=2; }
						
						this.showEvent(textTable[1140+fit+20],14,3);

						updateImage(4,resultKind);

						nextModeAfterEvent=0;
						gameMode=25;
					}
					// Stats 4 and 5 are capped at 80 after all bonuses.
					if (dialogC[4]>80) dialogC[4]=80;
					if (dialogC[5]>80) dialogC[5]=80;
					break;
				} else if (action==13) {
					// Unlike action 14, this charges baseSpeed and switches the town.
					addMoney(-baseSpeed,2);
					workProgress = 1;
					parentId=-1; workMode=7; battleTurn=0; for (int c=0;c<dialogC.length;c++) dialogC[c]=0;
					for (int i=0;i<4;i++) deckCounts[i]=0;
					// The same sum is written to deck 0 and deck 2. Action 14 uses decks 1 and 3
					// instead.
					deckCounts[0]=monthPrevA[baseMp]+labelStyle[baseAttack]+eraPrevA[baseDefense];
					deckCounts[2]=monthPrevA[baseMp]+labelStyle[baseAttack]+eraPrevA[baseDefense];

					workGoal=100; for (int i=0;i<dialogCounts2.length;i++) dialogCounts2[i]=0;

					lastTown=currentWeek;
					currentTown=currentMode2;
					bufferSize=1;
					showMessage(textTable[1995],0);
					break;
				} else if (action==14) {
					workProgress = 1;
					parentId=-1; workMode=8; battleTurn=0; for (int c=0;c<dialogC.length;c++) dialogC[c]=0;
					for (int i=0;i<4;i++) deckCounts[i]=0;
					deckCounts[1]=monthPrevA[baseMp]+labelStyle[baseAttack]+eraPrevA[baseDefense];
					deckCounts[3]=monthPrevA[baseMp]+labelStyle[baseAttack]+eraPrevA[baseDefense];

					workGoal=100; for (int i=0;i<dialogCounts2.length;i++) dialogCounts2[i]=0;

					bufferSize=1; gameMode=0;
					break;
				}
				break;
		}
	}


    /**
     * Unit state lives in parallel static arrays indexed by stateIndex. Reward state lives in parallel
     * arrays indexed by the reward index passed to applyReward.
     */

	/**
	 * One row per stat kind, with row 6 for kinds 5 and 6. Only column 0 is set here, and
	 * awardType 2 clears every entry.
	 */
	static int dirtyFlags[][];

	private static int[] targetNode, moveMode;
	/**
	 * rewardActive, rewardKind, rewardAmount and rewardState share one index; rewardActive above 0
	 * marks a pending reward.
	 */
	static int[] unitNode, rewardState, unitSpeed, rewardActive, rewardKind, rewardAmount;
	private static int[] posX;
	private static int[] posY;
	private static int[] destX;
	private static int[] destY;
	private static int[] unitType;

	
	
	public AppHost resources;
	/**
	 * Raised stats are clamped to 999. Index 4 is lowered by kind-5 rewards and floored at 0.
	 */
	static int statValues[];
	public long sessionStart;
	

	private void startScene(int action)throws IOException {
		handleAction(action, 0);
	}

	// awardType 0 and 2 apply the pending reward, 2 also clears the dirty flags,
	// 1 and 2 drop the pending reward afterwards
	private static void applyReward(int rewardIndex, int awardType) {
		if( awardType == 0 || awardType == 2 ) {
			if( rewardActive[rewardIndex] > 0 ) {
				if( rewardKind[rewardIndex] == 5 ) {
					// Kind 5 spends from statValues[4], floored at 0, and grants one bonus point.
					// A second point is granted while scratch[25] still has a count to use up.
					// Dirty row 6 is shared by kinds 5 and 6.
					statValues[4] -= rewardAmount[rewardIndex];
					if( statValues[ 4 ] < 0 ) statValues[ 4 ] = 0;
					researchPoints++;
					if( scratch[25] > 0 ) {
						scratch[25]--;
						researchPoints++;
					}
					dirtyFlags[ 6 ][ 0 ] = 1;
				}
				else if( rewardKind[rewardIndex] == 6 ) {
					researchPoints += rewardAmount[rewardIndex];
					dirtyFlags[ 6 ][ 0 ] = 1;
				}
				else {
					// Other kinds use rewardKind as an index into statValues, dirtyFlags,
					// questRewards[contractIndex] and deckCounts, so the value must be valid for all
					// four.
					statValues[ rewardKind[rewardIndex] ] += rewardAmount[rewardIndex];
					dirtyFlags[ rewardKind[rewardIndex] ][ 0 ] = 1;
					
					// The 999 clamp runs first. The difficulty caps can only lower the value
					// further, so a cap above 999 has no effect. Example: on difficulty 5, 950 +
					// 100 becomes 999, then the stage cap if that is smaller.
					if( statValues[ rewardKind[rewardIndex] ] > 999 )  statValues[ rewardKind[rewardIndex] ]=999;
					if( workMode == 5 ) {
						if( statValues[ rewardKind[rewardIndex] ] > questRewards[ contractIndex ][ rewardKind[rewardIndex] ] ) {
							statValues[ rewardKind[rewardIndex] ] = questRewards[ contractIndex ][ rewardKind[rewardIndex] ];
						}
					}
					else if( workMode == 7 || workMode == 8 )  {
						if( statValues[ rewardKind[rewardIndex] ] > deckCounts[ rewardKind[rewardIndex] ] ) {
							statValues[ rewardKind[rewardIndex] ] = deckCounts[ rewardKind[rewardIndex] ];
						}
					}
				}
			}
		}

		if( awardType == 2 ) {
			// This clear runs after the reward was applied, so with awardType 2 the dirty flag set
			// above is wiped in the same call. Every row is walked with the length of row 0, so no
			// row may be shorter than dirtyFlags[0].
			for( int i = 0; i < dirtyFlags.length; i++ ) {
				for( int j = 0; j < dirtyFlags[ 0 ].length; j++ ) {
					dirtyFlags[ i ][ j ] = 0;
				}
			}
		}
		// Runs for every awardType, including 1, where nothing is applied. Example: 998 plus the
		// two points of a kind-5 reward gives 1000, kept as 999.
		if( researchPoints > 999 ) researchPoints = 999;
		// awardType 1 discards the pending reward without applying it. Any awardType other than 0,
		// 1 and 2 changes nothing but this clamp.
		if( awardType == 1 || awardType == 2 ) {
			rewardActive[rewardIndex]=0; 
			rewardState[rewardIndex]=0;
		}
	}
	
	 /**
	  * Scores an entity for a target type. Type 0 leans on stat 0; types 1, 2 and 3 lean on stat
	  * 1, 2 or 3, with stat 0 as the minor part.
	  */
	 private static int weightedScore(int entityIndex, int targetType) {
	        int result = 0;
	        if (targetType == 0) {
	            // Weights 80/200 and 20/200 are 40% and 10%, and each term is truncated on its
	            // own. Example: stats 150 and 50 give 60 + 5 = 65; two stats of 999 give 399 + 99
	            // = 498. Target types other than 0–3 score 0.
	            result += (getStatValue(entityIndex, 0) * 80) / 200;
	            result += (getStatValue(entityIndex, 1) * 20) / 200;
	        } else if (targetType == 1) {
	            result += (getStatValue(entityIndex, 0) * 20) / 200;
	            result += (getStatValue(entityIndex, 1) * 80) / 200;
	        } else if (targetType == 2) {
	            result += (getStatValue(entityIndex, 0) * 20) / 200;
	            result += (getStatValue(entityIndex, 2) * 80) / 200;
	        } else if (targetType == 3) {
	            result += (getStatValue(entityIndex, 0) * 20) / 200;
	            result += (getStatValue(entityIndex, 3) * 80) / 200;
	        }
	        return result;
	    }
	 
	// Steps the unit one node toward its target node on the current map's route graph.
	private static void updateState(int unit) {
		// One step per call. A branch sets unitNode to the target itself when the target is a
		// neighbour, otherwise to the next node of the route for the current stage. A currentStage
		// other than 0, 1 or 2, or a node with no branch, leaves unitNode unchanged.
		int target =  targetNode[unit];
		
		// Arrival is checked before any routing. A unit already on its target node never steps,
		// even while its distance is still above 40.
		if( unitNode[unit] == target ) {
			int distance ;
			distance = manhattanDistance(posX[unit], posY[unit], destX[unit], destY[unit]); 

			// Every call within 40 sets speed back to 1 and ends moves of mode 1 or 2. Other modes
			// are kept.
			if( distance <= 40 ) {
				if( moveMode[unit] == 1 || moveMode[unit] == 2 ) {
					moveMode[unit] = 0;
				}
				unitSpeed[unit] = 1;
				// After this change unitNode (101) no longer equals the target (100), so later
				// calls take the stage branch. No stage has a branch for node 101, so the unit
				// stays there.
				if( unitNode[unit]==100 && unitType[unit]==2 ) 	   {
					unitNode[unit] = 101;
				}
			}
			
		}
		else if( currentStage == 0 ) {
			// Node 0 steps to 60 for every target but itself.
			if( unitNode[unit] == 0 ) { 
				unitNode[unit] = 60; 
			}
			else if( unitNode[unit] == 1 ) { 
				if( target == 10 ) unitNode[unit] = target; 
				else if( target == 3 || target == 100 ) unitNode[unit] = 54;
				else unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 2 ) { 
				if( target == 10 ) unitNode[unit] = target; 
				else if( target == 0 ) unitNode[unit] = 60;
				else if( target == 2 || target == 4 || target == 100 ) unitNode[unit] = 52;
				else unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 3 ) {
				if( target == 100 ) unitNode[unit] = 50;
				else if( target == 1 || target == 10 || target == 0 ) unitNode[unit] = 55;
				else unitNode[unit] = 57;
			}
			else if( unitNode[unit] == 4 ) { 
				if( target == 100 ) unitNode[unit] = 50;
				else if( target == 3) unitNode[unit] = 57;
				else unitNode[unit] = 51;
			}
			else if( unitNode[unit] == 10 ) {
				if( target == 1 || target == 2 ) unitNode[unit] = target;
				else if( target == 3 || target == 100 ) unitNode[unit] = 54; 
				else unitNode[unit] = 53;
			}
			else if( unitNode[unit] == 50 ) {
				if( target == 3 || target == 4 ) unitNode[unit] = target;
				else if( target == 1 || target == 10 ) unitNode[unit] = 55; 
				else  if( target == 100 ) {
					if( unitType[unit] == 0 ) {
						// Entering the node-100 area calls showBalloon with 17 plus a random
						// offset for unitType 0. The matching call with 0 is made when the unit
						// leaves again, so keep the two calls paired when editing routes.
						showBalloon(unit, 17+randomInt(4), 40, 1, 0);						
					}
					unitNode[unit] = 66;
				}
				else  unitNode[unit] = 51;
			}
			else if( unitNode[unit] == 51 ) { 
				if( target == 4 ) unitNode[unit] = target;
				else if( target == 3 || target == 100 ) unitNode[unit] = 50;
				else  unitNode[unit] = 52;
			}
			else if( unitNode[unit] == 52 ) { 
				if( target == 2 ) unitNode[unit] = target;
				else if( target == 0 ) unitNode[unit] = 60;
				else if( target == 3 || target == 4 || target == 100 ) unitNode[unit] = 51;
				else  unitNode[unit] = 53;
			}
			else if( unitNode[unit] == 53 ) { 
				if( target == 2 || target == 10 ) unitNode[unit] = target;
				else if( target == 1 || target == 3 ) unitNode[unit] = 56;
				else if( target == 0 ) unitNode[unit] = 60;
				else  unitNode[unit] = 52;
			}
			else if( unitNode[unit] == 54 ) { 
				if( target == 1 || target == 10 ) unitNode[unit] = target;
				else if( target == 0 || target == 2 ) unitNode[unit] = 56;
				else if( target == 4 ) unitNode[unit] = 53;
				else  unitNode[unit] = 55;
			}
			else if( unitNode[unit] == 55 ) { 
				if( target == 3 ) unitNode[unit] = target;
				else if( target == 4 ) unitNode[unit] = 57;
				else if( target == 100 ) unitNode[unit] = 50;
				else  unitNode[unit] = 54;
			}
			else if( unitNode[unit] == 56 ) { 
				if( target == 1 || target == 2 || target == 10 ) unitNode[unit] = target;
				else if( target == 3 ) unitNode[unit] = 54;
				else  unitNode[unit] = 53;
			}
			else if( unitNode[unit] == 57 ) { 
				if( target == 3 || target == 4 ) unitNode[unit] = target;
				else if( target == 100 ) unitNode[unit] = 50;
				else if( target == 1 ) unitNode[unit] = 55;
				else  unitNode[unit] = 51;
			}
			else if( unitNode[unit] == 60 ) { 
				if( target == 0 ) unitNode[unit] = target;
				else unitNode[unit] = 53;
			}
			else if( unitNode[unit] == 66 ) { 
				if( target == 100 ) unitNode[unit] = target;
				else {
					unitNode[unit] = 50;
					if( unitType[unit] == 0 ) {
						// In stage 0 the call with 0 happens on the step from 66 to 50, not on
						// leaving node 100. Both calls of the pair therefore sit on the 50–66
						// edge.
						showBalloon(unit, 0, 40, 1, 0);
					}
				}
			}
			else if( unitNode[unit] == 100 ) {
				// Targets 5, 6, 7, 8, 11, 12 and 101 keep the unit parked on node 100. Any other
				// target sends it back through 66, and this step makes no showBalloon call.
				if( target != 5 && target != 6 && target != 7 && target != 8 && target != 11 && target!= 12 && target != 101 ) {
					unitNode[unit] = 66;
				}
			}
		}
		else if( currentStage == 1 ) {
			if( unitNode[unit] == 0 ) { 
				if( target == 0 ) unitNode[unit] = target;
				else unitNode[unit] = 55;
			}
			else if( unitNode[unit] == 1 ) { 
				if( target == 10 ) unitNode[unit] = target;
				else if( target>=3 && target <=6 ) unitNode[unit] = 53;
				else unitNode[unit] = 54;
			}
			else if( unitNode[unit] == 2 ) { 
				if( target == 33 ) unitNode[unit] = target;
				else if( target == 1 || target == 0 || target == 10 ||  target == 3 || target == 5 ) unitNode[unit] = 54;
				else unitNode[unit] = 50;
			}
			else if( unitNode[unit] == 3 ) {
				if( target == 5 || target == 6 )  unitNode[unit] = target;
				else if( target == 0 || target == 1 || target == 10 ) unitNode[unit] = 57;
				else  unitNode[unit] = 60;
			}
			else if( unitNode[unit] == 4 ) {
				if( target == 5 || target == 6 ) unitNode[unit] = target;
				else if( target == 0 || target == 1 || target == 3 || target == 10 ) unitNode[unit] = 60;
				else  unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 5 ) {
				if( target == 3 || target == 4 ) unitNode[unit] = target;
				else if( target == 0 || target == 1 || target == 10 )  unitNode[unit] = 57;
				else unitNode[unit] = 60;
			}
			else if( unitNode[unit] == 6 ) {
				if( target == 3 || target == 4 ) unitNode[unit] = target;
				else if( target == 15 ||  target == 100 || target == 2 ) unitNode[unit] = 58;
				else if( target == 5 ||  target == 0 || target == 10 ||  target == 1 ) unitNode[unit] = 60;
				else unitNode[unit] = 51;
			}
			else if( unitNode[unit] == 8 ) {			// no transition from node 8
			}
			else if( unitNode[unit] == 10 ) {
				if( target == 1 ) unitNode[unit] = target;
				else if( target == 3 || target == 4 || target == 5 || target == 6) unitNode[unit] = 53;
				else  unitNode[unit] = 54;
			}
			else if( unitNode[unit] == 11 || unitNode[unit] == 12 ) {
				if( target == 4 ) unitNode[unit] = target;
				else if( target == 3 ||  target == 5 ||  target == 6 ) unitNode[unit] = 51;
				else unitNode[unit] = 58;
			}
			else if( unitNode[unit] == 15 ) {
				// Node 15 steps to 66 whatever the target.
				unitNode[unit] = 66;
			}
			else if( unitNode[unit] == 50 ) {
				if( target == 2 ) unitNode[unit] = target;
				else if( target == 1 || target == 10 || target == 0 ) unitNode[unit] = 54;
				else if( target == 100 ) {
					// Unlike stage 0, this stage enters node 100 straight from 50, and the call
					// with 0 is made on leaving node 100.
					if( unitType[unit] == 0 ) {
						showBalloon(unit, 17+randomInt(4), 40, 1, 0);						
					}
					unitNode[unit] = 100;
				}
				else if( target == 15 ) unitNode[unit] = 66;
				else unitNode[unit] = 58;
			}
			else if( unitNode[unit] == 51 ) {
				if( target == 4 || target == 6 || target == 11 || target == 12) unitNode[unit] = target;
				else if( target == 3 || target == 5 )  unitNode[unit] = 60;
				else if( target == 2 ||  target == 1 || target == 0 || target == 100 || target == 10 || target == 15 ) unitNode[unit] = 58;
				else unitNode[unit] = 50;
			}
			else if( unitNode[unit] == 52 ) {
				if( target == 3 || target == 5 ) unitNode[unit] = target;
				else if( target == 4 || target == 6 || target == 100 || target == 11 || target == 12) unitNode[unit] = 60;
				else  
					unitNode[unit] = 53;
			}
			else if( unitNode[unit] == 53 ) {
				if( target == 1 || target == 10 )  unitNode[unit] = target;
				else if( target == 3 || target == 4 || target == 5 || target == 6  ) unitNode[unit] = 57;
				else
					unitNode[unit] = 54;
			}
			else if( unitNode[unit] == 54 ) {
				if( target == 1 || target == 2 || target == 10 )  unitNode[unit] = target;
				else if( target == 0 ) unitNode[unit] = 55;
				else if( target == 3 || target == 5 ) unitNode[unit] = 53;
				else if( target == 15  ||  target == 100 ) unitNode[unit] = 50;
				else
					unitNode[unit] = 61;
			}
			else if( unitNode[unit] == 55 ) {
				if( target == 0 ) unitNode[unit] = target;
				else
					unitNode[unit] = 54;
			}
			else if( unitNode[unit] == 56 ) {
				if( target == 4 || target == 6 ) unitNode[unit] = target;
				else if( target == 3 ||  target == 5 ) unitNode[unit] = 60;
				else if( target == 15 ||  target == 100 ) unitNode[unit] = 58;
				else
					unitNode[unit] = 58;
			}
			else if( unitNode[unit] == 57 ) {
				if( target == 3 ||  target == 5 ) unitNode[unit] = target;
				else if( target == 4 || target == 6 || target == 11 || target == 12 || target == 100 || target == 15  ) 
					unitNode[unit] = 60;
				else  
					unitNode[unit] = 53;
			}
			else if( unitNode[unit] == 58 ) {
				if( target == 11 || target == 12 ) unitNode[unit] = target;
				else if( target == 1 ||  target == 0 || target == 10 ) unitNode[unit] = 61;
				else if( target == 100 ) {
					if( unitType[unit] == 0 ) showBalloon(unit, 17+randomInt(4), 40, 1, 0);
					unitNode[unit] = 100;
				}
				else if( target == 15  ) unitNode[unit] = 66;
				else if( target == 2  ||  target == 15  ||  target == 100 ) unitNode[unit] = 50;
				else if( target == 3 ||  target == 5 || target == 6 ) unitNode[unit] = 51;
				else
					unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 59 ) {
				if( target == 1  || target == 2 ||  target == 0 || target == 10 ) unitNode[unit] = 61;
				else
					unitNode[unit] = 50;
			}
			else if( unitNode[unit] == 60 ) {
				if( target >= 3 && target <= 6 ) unitNode[unit] = target;
				else if( target == 0 || target == 1 || target == 10) unitNode[unit] = 57;
				else
					unitNode[unit] = 51;
			}
			else if( unitNode[unit] == 61 ) {
				if( target == 2 ) unitNode[unit] = target;
				else if( target == 15 || target == 100  ) unitNode[unit] = 50;
				else if( target == 4 ||  target == 6 ||  target == 11 ||  target == 12 ) unitNode[unit] = 58;
				else
					unitNode[unit] = 54;
			}
			else if( unitNode[unit] == 66 ) {
				if( target == 15 || target == 100  ) unitNode[unit] = target;
				else
					unitNode[unit] = 50;
			}
			else if( unitNode[unit] == 100 ) {
				if( target == 15  ) {
					// Every exit from node 100 in this stage makes the call with 0 for unitType 0.
					// Targets 7, 8, 12 and 101 keep the unit on 100 without it.
					if( unitType[unit] == 0 ) showBalloon(unit, 0, 40, 1, 0);
					unitNode[unit] = 66;						
				}
				else if( target == 3 || target == 4 || target == 5  || target == 6  ||  target == 11 ) {
					if( unitType[unit] == 0 ) showBalloon(unit, 0, 40, 1, 0);
					unitNode[unit] = 58;						
				}
				else if( target != 7 && target != 8 && target!= 12 && target != 101 ) {
					if( unitType[unit] == 0 ) showBalloon(unit, 0, 40, 1, 0);
					unitNode[unit] = 50;
				}
			}
		}
		else if( currentStage == 2 ) {
			if( unitNode[unit] == 0 ) {
				if( target == 0 ) unitNode[unit] = target;
				else unitNode[unit] = 59;
			}
			else if( unitNode[unit] == 1 ) {
				if( target == 50 || target == 2 || target == 4 || target == 15  ||  target == 100 ) unitNode[unit] = 50;
				else 
					unitNode[unit] = 57;
			}
			else if( unitNode[unit] == 2 ) {
				if( target == 51 || target == 4 || target == 6 || target == 8 || target == 11 || target == 12 || target == 15  ||  target == 100 ) 
					unitNode[unit] = 51;
				else 
					unitNode[unit] = 50;
			}
			else if( unitNode[unit] == 3 ) {
				if( target == 5 || target == 6 ) unitNode[unit] = target;
				else if( target == 0 ) unitNode[unit] = 58;
				else if( target == 4 || target == 2 || target == 11 || target == 12) unitNode[unit] = 60;
				else if( target == 7 || target == 8 ) unitNode[unit] = 64;
				else if( target == 1 || target == 10 ) unitNode[unit] = 63;
				else if( target == 15  || target == 100 ) unitNode[unit] = 52;
				else
					unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 4 ) {
				if( target == 5 || target == 6 )  unitNode[unit] = target;
				else if( target == 1 || target == 2 ) unitNode[unit] = 62;
				else if( target == 8 || target == 11 || target == 12 ) unitNode[unit] = 61;
				else if( target == 15  || target == 100 ) unitNode[unit] = 52;
				else
					unitNode[unit] = 60;
			}
			else if( unitNode[unit] == 5 ) {
				if( target == 3 || target == 4 ) unitNode[unit] = target;
				else if( target == 1 || target == 10 )  unitNode[unit] = 63;
				else if( target == 2 ) unitNode[unit] = 62;
				else if( target == 33 ) unitNode[unit] = 64;
				else if( target == 31 ) unitNode[unit] = 58;
				else if( target == 6 || target == 11 || target == 12 ) unitNode[unit] = 60;
				else if( target == 7 || target == 8 ) unitNode[unit] = 64;
				else if( target == 2  || target == 15 ||  target == 100 ) unitNode[unit] = 52;
				else
					unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 6 ) {
				if( target == 3 || target == 4 ) unitNode[unit] = target;
				else if( target == 5 ) unitNode[unit] = 60;
				else if( target == 8 || target == 11 ||  target == 12  ) unitNode[unit] = 61;
				else if( target == 2  || target == 15 ||  target == 100 ) unitNode[unit] = 52;
				else if( target == 10 ) unitNode[unit] = 63;
				else
					unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 7 ) {
				if( target == 7 || target == 54 || target == 2 || target == 4 || target == 6 || target == 8 || target == 11 || target == 12 || target == 15 ||  target == 100 ) 
					unitNode[unit] = 54;
				else 
					unitNode[unit] = 55;
			}
			else if( unitNode[unit] == 8 ) {
				if( target == 8 || target == 53 || target == 2 || target == 4 || target == 6 || target == 11 || target == 12 || target == 15 ||  target == 100 ) 
					unitNode[unit] = 53;
				else 
					unitNode[unit] = 54;
			}
			else if( unitNode[unit] == 10 ) {
				if( target == 1 || target == 2 ) unitNode[unit] = 57;
				else if( target == 0 ) unitNode[unit] = 58;
				else
					unitNode[unit] = 63;
			}
			else if( unitNode[unit] == 11 || unitNode[unit] == 12 ) {
				// Nodes 11 and 12 step to 61 whatever the target.
				unitNode[unit] = 61;
			}
			else if( unitNode[unit] == 15 ) {
				unitNode[unit] = 66;
			}
			else if( unitNode[unit] == 50 ) {
				if( target == 1 || target == 2 )  unitNode[unit] = target;
				else if( target == 4 || target == 11 || target == 12 || target == 15 ||  target == 100 ) unitNode[unit] = 51;
				else
					unitNode[unit] = 57;
			}
			else if( unitNode[unit] == 51 ) {
				if( target == 2 ) unitNode[unit] = target;
				else if( target == 4 || target == 11 || target == 12 ) unitNode[unit] = 62;
				else if( target == 1 || (target>=30 && target<=49) ) unitNode[unit] = 50;
				else
					unitNode[unit] = 52;
			}
			else if( unitNode[unit] == 52 ) {
				if( target == 3 || target == 4 || target == 5 || target == 6 ) unitNode[unit] = target;
				else if( target == 0 || (target>=30 && target<=49) ) unitNode[unit] = 56;
				else if( target >= 7 && target <= 8 ) unitNode[unit] = 53;
				else if( target == 10 ) unitNode[unit] = 60;
				else if( target == 11 || target == 12 ) unitNode[unit] = 61;
				else if( target == 15 ) unitNode[unit] = 66;
				else if( target == 100 ) {
					if( unitType[unit] == 0 ) {
						showBalloon(unit, 17+randomInt(4), 40, 1, 0);						
					}
					unitNode[unit] = 100;
				}
				else
					unitNode[unit] = 51;
			}
			else if( unitNode[unit] == 53 ) {
				if( target == 8 ) unitNode[unit] = target;
				else if( target == 6 || target == 10 || target == 11 || target == 12 ) unitNode[unit] = 61;
				else if( (target>0 && target<=5) || target == 15 || target == 100 ) unitNode[unit] = 52;
				else
					unitNode[unit] = 54;
			}
			else if( unitNode[unit] == 54 ) {
				if( target == 7 || target == 8 )  unitNode[unit] = target;
				else if( target == 2 || target == 4 || target == 6 || target == 11 || target == 12 || target == 15 ||  target == 100 ) unitNode[unit] = 53;
				else
					unitNode[unit] = 55;
			}
			else if( unitNode[unit] == 55 ) {
				if( target == 7 ) unitNode[unit] = target;
				else if( target == 3 || target == 5 ) unitNode[unit] = 64;
				else if( target == 8 || target == 11 || target == 12 || target == 15 ||  target == 100 ) unitNode[unit] = 54; 
				else
					unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 56 ) {
				if( target == 3 || target == 5 || target == 6 || target == 10 ) unitNode[unit] = target;
				else if( target == 4 || target == 11 || target == 12  ) unitNode[unit] = 60;
				else if( target == 1 || target == 2 ) unitNode[unit] = 57;
				else if( target == 0 ) unitNode[unit] = 58;
				else if( target == 7 || target == 8) unitNode[unit] = 55;
				else
					unitNode[unit] = 52;
			}
			else if( unitNode[unit] == 57 ) {
				if( target == 1 || target == 10 ) unitNode[unit] = target;
				else if( target == 3 || target == 6 || target == 11 || target == 12 ) unitNode[unit] = 63;
				else if( target == 0 ) unitNode[unit] = 58;
				else if( target == 2 ) unitNode[unit] = 50;
				else
					unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 58 ) {
				if( target == 3 || target == 10 ) unitNode[unit] = target;
				else if( target == 0 ) unitNode[unit] = 59;
				else if( target == 1 || target == 2 ) unitNode[unit] = 57;
				else if( target == 4 || target == 6 || target == 11 || target == 12 ) unitNode[unit] = 60;
				else
					unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 59 ) {
				if( target == 0 ) unitNode[unit] = target;
				else unitNode[unit] = 58;
			}
			else if( unitNode[unit] == 60 ) {
				if( target >= 3 && target <= 6 ) unitNode[unit] = target;
				else if( target == 2 ) unitNode[unit] = 62;
				else if( target == 0 ) unitNode[unit] = 58;
				else if( target == 8 || target == 15 || target == 100 ) unitNode[unit] = 52;
				else if( target == 10 ) unitNode[unit] = 63;
				else if( target == 11 || target == 12 ) unitNode[unit] = 61;
				else
					unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 61 ) {
				if( target == 6 || target == 11 || target == 12 ) unitNode[unit] = target;
				else if( target == 7 || target == 8 ) unitNode[unit] = 53;
				else if( target == 10 ) unitNode[unit] = 60;
				else
					unitNode[unit] = 52;
			}
			else if( unitNode[unit] == 62 ) {
				if( target == 4 ) unitNode[unit] = target;
				else if( target == 1 || target == 2 ) unitNode[unit] = 51;
				else if( target == 11 || target == 12 ) unitNode[unit] = 61;
				else
					unitNode[unit] = 52;
			}
			else if( unitNode[unit] == 63 ) {
				if( target == 3 || target == 10 ) unitNode[unit] = target;
				else if( target == 4 || target == 6 || target == 11 || target == 12 ) unitNode[unit] = 60;
				else if( target == 1 || target == 2 ) unitNode[unit] = 57;
				else
					unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 64 ) {
				if( target == 3 || target == 5 ) unitNode[unit] = target;
				else if( target == 7 || target == 8 ) unitNode[unit] = 55;
				else
					unitNode[unit] = 56;
			}
			else if( unitNode[unit] == 65 ) {
				if( target == 7 || target == 8 ) unitNode[unit] = 55;
				else
					unitNode[unit] = 64;
			}
			else if( unitNode[unit] == 66 ) {
				if( target == 15 ) unitNode[unit] = target;
				else
					unitNode[unit] = 52;
			}
			else if( unitNode[unit] == 100 ) {
				// In this stage only target 101 holds the unit on node 100. Any other target makes
				// the call with 0 for unitType 0 and exits to 66 or 52.
				if( target != 101 ) {
					if( target == 15 || target == 66 ) {
						if( unitType[unit] == 0 ) showBalloon(unit, 0, 40, 1, 0);
						unitNode[unit] = 66;						
					}
					else {
						if( unitType[unit] == 0 ) showBalloon(unit, 0, 40, 1, 0);
						unitNode[unit] = 52;
					}
				}
			}
		}
		
		// Runs on every call, also when unitNode did not change.
		copyUnitBase(unitNode[unit], unit, 1); 
	}


	static int gameMonth;
	static int dialogMode;
	static int ankenKijiIndex;
	static int gameSaved;
	static int loanAmount;
	static long loanStartTime;
	static int endSaved;
	static long lastUpdateTime;
	static int fundCount;
	private static int checksumA;
	private static boolean initialized;
	public static GameView gameView;
	static int menuCursor;
	static int updateCount;
	static int subMenuState;
	static int scrollY;
	static String[] labelsA;
	private static int[] counterPairB;
	private static int[] bestGenreGrades;
	private static int[] bestTypeGrades;
	/** The text strings array for this application */
	static String[] texts;
	static int NUM_DATA;
	private static int mochiExtraMax;
	private static int[][] unitParams;
	static String lastMessage;
	static String[] rankEntryNames;
	public static int[] inputEnabled;
	static String saveName;
	static String cloudToken;
	static int keyA;
	static int[] gridState;
	private int autoCycleA;
	private long autoCycleAStart;
	private int autoCycleB;
	private long autoCycleBStart;
	//------------------------------------------------------------------
	
	private void openDialog() {		
		String caption = "", defaultText = "";
		if (dialogMode==1) {
			caption = texts[26];
			defaultText = playerName;
		} else if (dialogMode==2) {
			caption = texts[27];
			defaultText = entryNames[currentIndex];
		} else if (dialogMode==3) {
			caption = texts[28];
			defaultText = rankEntryNames[ankenKijiIndex];
		} 
		// Show a dialog box for the user to enter a name
		InputDialog dialog = new InputDialog(defaultText, caption);
		// A null result means the dialog was cancelled; keyA is then set to -1 and no name
		// changes.
		if (dialog.show()!=null) {
			if (dialogMode==1) {
				playerName = dialog.text;
				// Accepting the player name returns to screen 0 and releases both background
				// images.
				gridState[1]=10;
				gameMode = 0;
				scene = 0;
				if (bgImageZero!=null) {
					bgImageZero.dispose();
					bgImageZero=null;
				}
				if (bgImageOne!=null) {
					bgImageOne.dispose();
					bgImageOne=null;
				}									
			} else if (dialogMode==2) {
				entryNames[currentIndex]= dialog.text;
			} else if (dialogMode==3) {
				rankEntryNames[ankenKijiIndex] = dialog.text;
			} 
		} else {
			keyA = -1;
			dialogMode = 0;
		}
		dialogMode = 0;
		refresh();
	}
	private synchronized void prepareSave() throws IOException {
		boolean updated = false;
		// Record the best score among the finished entries
		for (int i=0; i<entryCounts.length; i++) {
				if (entryCounts[i]==2 || entryCounts[i]==3 
						|| entryCounts[i]==4) {
					// The strict comparison keeps the existing holder on a tie.
					if (scoreValues[0]<entryFlags[i]) {
						labelsA[0]=entryNames[i];
						scoreValues[0]=entryFlags[i];
						counterPairB[0] = 0;
						updated = true;
					} 
				}
			}
		
		// Check if the player has a high score
		if (mochiExtraMax>=NUM_DATA/48+1 && scoreValues[1]<money) {
			labelsA[1]=playerName;
			scoreValues[1]=money;
			counterPairB[1]=0;
			updated = true;			
		}
		
		if (updated==true) {
			saveData(0);
		}
	}
	/**
	 * Store the final result, update the high scores and save.
	 * 
	 * @throws IOException
	 */
	private synchronized void recordFinalScore() throws IOException  {
		// These fields are set before the high score update and save so the stored data includes
		// them.
		endSaved=1;
		cloudToken=playerName;
		lastUpdateTime=money;
		scoreValue=NUM_DATA;
		prepareSave();
		saveSystemData();
		saveGame(2);
	}
	/**
	 * Load the save data. This includes gameplay data.
	 * 
	 * @throws IOException
	 */
	static private void readSaveData() throws IOException {
		ByteArrayInputStream byteStream = null;
		DataInputStream dataStream = null;
		byte[] saveData;
		try {
			// Fields are read in a fixed order, so this must match the order in which the save
			// data is written; a short record ends in an IOException.
			saveData = kairo.android.storage.SaveStore.getInstance().getRecord(0); 
			byteStream = new ByteArrayInputStream (saveData);
			dataStream = new DataInputStream(byteStream);
			// Load the data
			gameYear = dataStream.readInt();
			gameMonth = dataStream.readInt();
			gameSaved = dataStream.readInt();
			saveName = dataStream.readUTF();
			savedDate = dataStream.readInt();
			loanStartTime = dataStream.readLong();
			endSaved = dataStream.readInt();
			cloudToken = dataStream.readUTF();
			scoreValue = dataStream.readInt();
			lastUpdateTime = dataStream.readLong(); 
			fundCount = dataStream.readInt();
			displaySetting.setEnabled(dataStream.readInt()==1);
			inputEnabled[0] = dataStream.readInt();   
			inputEnabled[1] = dataStream.readInt();
			labelsA[0] = dataStream.readUTF(); 
			labelsA[1] = dataStream.readUTF();
			// counterPairB sets the count, so scoreValues must be at least as long.
			for (int x=0; x<counterPairB.length; x++) {
				scoreValues[x] = dataStream.readInt(); 
				counterPairB[x] = dataStream.readInt(); 
			}		
			
			checksumA = dataStream.readInt(); 
			for (int x=0; x<24; x++) {
				bestGenreGrades[x] = dataStream.readInt(); 
			}
			for (int x=0; x<96; x++) {
				bestTypeGrades[x] = dataStream.readInt(); 
			}
		} finally {
			// クローズ処理
			if (byteStream != null) { 
				byteStream.close();
			}
			if (dataStream != null) {
				dataStream.close();
			}
		}
	}
	/**
	 * Generates a new set of deal missions
	 */
	private static void updateNotices() {

		activeCount = 0;
		for (int i=0; i<questFlags.length; i++) {
			if (questFlags[i]==1 && questE[i]>0) {
				questE[i]--;
				questFlags[i] = 0;
			}		
		}
		// Check if there is room for new deals
		activeCount = 0;
		for (int i=0; i<questFlags.length; i++) {
			if (questFlags[i]!=0) {
				activeCount++;
			}
		}
		int max;
		// Decide how many deals we want to roll
		if (activeCount<2) {
			max = 3;
		} else if (activeCount<4) {
			max = randomInt(2)+1;
		} else if (activeCount<6) {
			max = randomInt(2);
		} else {
			max = 0;
		}
		
		
		// A deal is excluded when it already sits in a slot or its ankenRanks value is above
		// currentStage.
		int[] isAnkenRolled = new int[ankenCount];
		for (int i=0; i<questFlags.length; i++) {
			if (questFlags[i]>0) {
			isAnkenRolled[questA[i]]++;
			}
		}
		for (int i=0; i<ankenCount; i++) {
			if (ankenRanks[i]>currentStage)	{
				isAnkenRolled[i]++;
				}
		}
		
		for (int i=0; i<max; i++) {
			// Find an empty slot in the deals array
			int index = -1;
			for (int k=0; k<questFlags.length; k++) {
				if (questFlags[k]==0) {
					index = k;
					break;
				}
			}
			
			// Randomly choose a deal that isn't already in the list of active missions
			int[] eligible;
			int eligibleCount = 0;
			eligible = new int[ankenCount];
			for (int j=0; j<eligible.length; j++) {
				if (isAnkenRolled[j]==0) {
					eligible[eligibleCount] = j;
					eligibleCount++;
				}			
			}
			int newAnken;
			if (eligibleCount>0) {
				newAnken = eligible[randomInt(eligibleCount)];
			} else {
				newAnken = -1;
			}
			
			
			// With no free slot or no eligible deal left, this pass adds nothing, so fewer than
			// max deals may be added.
			if (index>=0 && newAnken>=0) {
				isAnkenRolled[newAnken]++;
				questFlags[index] = 1;
				questA[index] = newAnken;
				// 案件ごとにランダムで報酬を設定
				questB[index] = ankenRewards[questA[index]]+randomInt(3)*100;
				// 一定確率で報酬を増額
				if (randomInt(10)==0) {
					questB[index] = ankenRewards[questA[index]]*200/100;
				} else if (randomInt(5)==0) {
					questB[index] = ankenRewards[questA[index]]*160/100;
				} else if (randomInt(5)==0) {
					questB[index] = ankenRewards[questA[index]]*130/100;
				}
				questC[index] = ankenWeeks[questA[index]];
				questE[index] = ankenOfferLife[questA[index]];
				questRewards[index][0] = ankenReqs[questA[index]][0];
				questRewards[index][1] = ankenReqs[questA[index]][1];
				questRewards[index][2] = ankenReqs[questA[index]][2];
				questRewards[index][3] = ankenReqs[questA[index]][3];
			}
		}
	}
	
	// Restore the sound settings once the delay has passed
	private void checkTimedEvents() { 
		if (autoCycleA==1&&System.currentTimeMillis()-autoCycleAStart>8*1000+560) {
			autoCycleA=0;
			// Volume is inputEnabled[0] times 51, so a setting of 5 gives 255 and 0 mutes.
			SoundManager.getInstance().setVolume(0,inputEnabled[0]*51);
			SoundManager.getInstance().setMute(0,inputEnabled[0]==0);
			}
		if (autoCycleB==1&&System.currentTimeMillis()-autoCycleBStart>6*1000+60) {
			autoCycleB=0;
			SoundManager.getInstance().setVolume(0,inputEnabled[0]*51);
			SoundManager.getInstance().setMute(0,inputEnabled[0]==0);
		}		
	}
	/**
	 * Only one new event is announced per call, because the loop stops at the first match.
	 */
	private static void queueFirstEvent() {
		// Get attribute levels
		int[] unlockedGenres = new int[eventCount];
		int len=10;
		// Holds the highest level per job type among units in slots 1 to slotCount2-1; slot 0 is
		// skipped and a negative unit means an empty slot. jobTypeCount and every genreNeededJobs
		// must stay below 10.
		int[] highestLevels=new int[len];

		for (int t=1; t<slotCount2; t++) {
			if (activeUnits[t]>=0) {
				for (int j=0; j<jobTypeCount; j++) {
					if (staffJobLevels[activeUnits[t]][j]>0) {
						if (highestLevels[j]<staffJobLevels[activeUnits[t]][j]) {
							highestLevels[j] = staffJobLevels[activeUnits[t]][j];					
						}
					}
				}				
			}
		}

		int unlockedCount = 0;
		for (int i=0; i<eventCount; i++) {
			// An event needing type 0 at amount 0 qualifies regardless of levels.
			boolean isTriggered = genreNeededJobs[i]==0 && genreNeededLevels[i]==0 ? true : highestLevels[genreNeededJobs[i]]>=genreNeededLevels[i];			
			if (genreStates[i]<=1 && isTriggered) {
				unlockedGenres[unlockedCount] = i;
				unlockedCount++;
				// Turn on an interaction for this
				genreStates[i] = 2;
				break;
			}
		}
		

		if (unlockedCount>0) {
			for (int k=0; k<unlockedCount; k++) {	
				queueMessage(StringUtil.format(texts[50],genreNames[unlockedGenres[k]]),1);
			}
		}
	}
	private static void queueSecondEvent() {
		// Only the first entry of kind 1 within the first frameCount entries is handled per call.
		int[] unlockedTypes = new int[frameCount];
		int unlockedCount = 0;
		for (int i=0; i<unlockedTypes.length; i++) {
			if (typeStates[i]==1) {
				// Turn the interaction off
				unlockedTypes[unlockedCount] = i;
				typeStates[i] = 2;
				unlockedCount++;
				break;
			}
		}

		
		
		if (unlockedCount>0) {
			for (int k=0; k<unlockedCount; k++) {
				queueMessage(StringUtil.format(texts[51],naiyoNames[unlockedTypes[k]]),2);
			}
			lastMessage = StringUtil.format(texts[52],naiyoNames[unlockedTypes[0]]);
		}
	}

    /**
     * Application entry and main loop state. Most game state lives in static arrays indexed by game,
     * slot, console, character or staff member.
     */
    static int newRecordFlag;
    static int showTick;
    static int showVisitors;
    static int showRecord;
    static int showCrowd;
    static int buttonCount;
    static int blinkTimer;
    static int selectedButton;
    static int currentGenre;
    static int currentType;
    static int workProgress;
    static int workMode;
    static int questIndex;
    static int officeStyle;
    static int deskCount;
    static int buzz;
    static int officeLevel;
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
    private static int boothLevel;
    private static int showLength;
    private static int boothSize;
    private static int boothStaff;
    private static int eventCountdown;
    private static int noticeTimer;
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
    private static int staffCount;
    private static int restCooldown;
    public static EventQueue inputQueue;
    static int sharedCounter;
    static String platform;
    static int sharedIndex;
    static int sharedValue;
    static int sharedState;
    static int sharedFlag;
    static int[] gameOptions;
    static int weekCount;
    static int weekTick;
    static int weekLength;
    private static int salesSteps;
    private static int targetYear;
    private static String[] visitorNames;
    private static int[] visitorStyles;
    private static int[] visitorColors;
    static int[] spriteSrcX;
    static int[] spriteSrcY;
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
    private static int[][] charStats;
    private static int[][] sharedTable;
    static int[] deskStaff;
    private static int[] deskForceHit;
    private static int[] visitorSlots;
    private static int[] visitCounts;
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
    static int ownConsoleIndex;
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
    static int[] genreIndex;
    static int[] genreGrades;
    private static int[] genreExperience;
    static int[] typeIndex;
    private static int[] typeExperience;
    static int[] typeGrades;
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
    static int[] staffSprite;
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
        if (screenState == 1 && gameMode == 0 && scene == 0 && menuOpen == 0) {
            frameWait = 30;
        } else {
            frameWait = 50;
        }

        if (menuOpen == 1) {
            frameWait = 40;
        } else if (gameMode == 14 || gameMode == 25 || gameMode == 27 || gameMode == 43 || (gameMode == 47 && listMode == 1) || gameMode == 49) {
            frameWait = 50;
        } else if (gameMode > 0) {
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

        elapsedTime = System.currentTimeMillis();
        if (drawState == 1) {
            // && binds tighter than ||, so menuOpen only matters for screen 0. Screens 8, 5, 6,
            // 18 and 29 count as menu screens whatever menuOpen is.
            boolean menuScreen = menuOpen == 1 && gameMode == 0 || gameMode == 8 || gameMode == 5 || gameMode == 6 || gameMode == 18 || gameMode == 29;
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

            // the game runs behind its scenes, not behind the title
            if (menuMode == 1 && scene != 5 && gameMode == 0 && menuOpen == 0 && dialogMode == 0) {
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

                if (scene == 0 && resetFlag == 0) {
                    // The snapshot is saved on the last tick before the week rolls over.
                    if (weekTick + 1 >= weekLength) {
                        prepareSave();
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
                    if (tipFlags[9] == 0 && researchPoints >= 40) {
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
                    fanCount = Main.cardSum;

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
                            if (menuOpen == 0 && gameMode == 0) {
                                messageTimers[i]--;
                            }
                        } else {
                            if (i == 0 && menuOpen == 0 && gameMode == 0) {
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
                        if (menuOpen == 0 && gameMode == 0 && messageDurations[i] - messageTimers[i] == 1) {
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
                        // the date under the name that the save, the menus and the events read
                        currentWeek = NUM_DATA = weekCount;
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
                            startScene(5);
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
                        int marketSize = officeLevel == 0 ? 4000 : officeLevel == 1 ? 8000 : officeLevel == 2 ? 12000 : 0;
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
                                    if (staffJobLevels[deskStaff[d]][p] >= 5) {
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
                                    // a full ranking takes a new title only in place of a lower seller
                                    if (found != -1 || rankingIds[ranked] == -1 || rankingSales[ranked] < gameSales[g]) {
                                        rankingTitles[ranked] = gameTitles[g];
                                        rankingSales[ranked] = gameSales[g];
                                        rankingIds[ranked] = gameIds[g];
                                    }
                                } else {
                                    rankingTitles[0] = gameTitles[g];
                                    rankingSales[0] = gameSales[g];
                                    rankingIds[0] = gameIds[g];
                                }
                                totalSales += gained;
                                seedValue = totalSales;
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
                                addMoney(royalty - gamePaid[g], 0);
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
                                    if (buttonKinds[selectedIndex] == 1 && slotGame[buttonValues[selectedIndex]] == g) {
                                        selectedIndex = 0;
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
                            } else if (consoleTarget * 80L / 100L < Main.consoleShare[consoleIndex[ownConsoleIndex]]) {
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
                            addMoney(royalty - consoleRoyalty, 0);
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
                                pageStartE[staffSprite[s]] = 16;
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
                                    Main.spriteFrame[staffSprite[s]] = tierCounts[staffWalkFrame[s] / 4] + (360 - staffAngle[s] + 90 + 45) % 360 / 90 * 4;
                                }
                                spriteSrcX[staffSprite[s]] = tierCounts[staffWalkFrame[s] / 4] * 16;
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
                            spriteX[staffSprite[s]] = sumX / staffTrailX[0].length;
                            spriteY[staffSprite[s]] = sumY / staffTrailY[0].length;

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
                                                                        if (questTargets[contractIndex][p] - devParams[p] > 0) {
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
                                                                        || workMode == 5 && questTargets[contractIndex][staffWorkParam[s]] - devParams[staffWorkParam[s]] > 0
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
                                                                // stat 0 beats researchPoints, or beats it by 120% on a
                                                                // coin flip. Non-kind-2 tasks then earn 1 to 3
                                                                // points plus stat, office-style and job bonuses.
                                                                // Job types 0 and 5 get a further 1.5x on a 50%
                                                                // roll.
                                                                if (randomInt(100) < 10 && staffWorkParam[s] <= 3) {
                                                                    int special = getStatValue(staffChar[s], 0) > researchPoints ? 1
                                                                            : getStatValue(staffChar[s], 0) * 120 / 100 > researchPoints && randomInt(2) == 1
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
                                                                                researchPoints += 2;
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
                                    // to 12, otherwise 4 to 6. researchPoints over 50, 75 and 100 cut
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
                                    if (researchPoints > 100) {
                                        points = points * 50 / 100;
                                    } else if (researchPoints > 75) {
                                        points = points * 70 / 100;
                                    } else if (researchPoints > 50) {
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
                        if (questTargets[contractIndex][0] <= devParams[0] && questTargets[contractIndex][1] <= devParams[1] && questTargets[contractIndex][2] <= devParams[2] && questTargets[contractIndex][3] <= devParams[3]) {
                            queueEffect(1, 0, 0);
                        }
                    } else if ((workMode == 7 || workMode == 8) && contestTargets[0] <= devParams[0] && contestTargets[1] <= devParams[1] && contestTargets[2] <= devParams[2]
                            && contestTargets[3] <= devParams[3]) {
                        queueEffect(1, 0, 0);
                    }
                } else if (scene == 4) {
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
                            visitorAngle[v] = angleTo(visitorX[v], visitorY[v], visitorTargetX[v], visitorTargetY[v]);
                            visitorAngle[v] = (visitorAngle[v] + 360) % 360;
                            visitorWalkFrame[v]++;
                            if (visitorWalkFrame[v] >= 16) {
                                visitorWalkFrame[v] = 0;
                            }
                            visitorFrame[v] = tierCounts[visitorWalkFrame[v] / 4] + (360 - visitorAngle[v] + 90) % 360 / 90 * 4;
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
                            showMessage(message + textTable[2291], 0);
                            actionCode = 16;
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
                    sortedSlots[j] = tmp;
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
            refresh();
        }
        // The input queue is flushed and closed on every frame, including frames that skip the
        // update.
        inputQueue.flush();
        inputQueue.end();
    }

    /**
     * All game state is static, so every Main instance and screen reads and writes the same fields.
     */
	static int remainingSeconds;
	static int endShown;
	static int selectMode;
	static int memberCount;
	static String statusHint;
	static int offerPrice;
	static int targetStat;
	static int lastOutcome;
	static int burstLeft;
	static int phaseCount;
	static String resultTitle;
	static int counterA;
	static int counterB;
	static int bgmTrack;
	static int actionArg;
	public static int overlayState;
	private static int initialTurn;
	private static int bestBonusPoints;
	private static int listPos;
	private static int nextState;
	private static int staffPoolSize;
	private static int lastRound;
	private static int offerCount;
	private static int menuDepth;
	private static int tactic;
	private static int burstGap;
	private static int burstCooldown;
	private static int roundTimer;
	private static int power;
	static int selectedGenre;
	private static int statusIndex;
	private static int actionValue;
	static int backMode;
	public static GameSystem gameSystem;
	private static int maxCount;
	private static String nameSlots[];
	private static int noteX[];
	private static int noteY[];
	static int staffSkills[];
	static int staffTraits[];
	static int staffPatterns[];
	private static int staffUnlocked[];
	static int staffJobIndexes[];
	static int jobIds[];
	private static int jobLevels[];
	static int jobPay[];
	static int jobTimes[];
	static int jobStates[];
	static int jobRanks[];
	static int moodLimits[][];
	static int targetStats[];
	static String itemDescriptions[];
	static int offerCounts[];
	static int offerStates[];
	static int contractClient[];
	private static int championEntries[];
	private static int candidateEntries[];
	static int rivalEntries[];
	private static int actorNameIndexes[];
	private static int actorCounts[];
	private static short softKeyMask[];
	private static int effectActiveList[];
	private static int effectXList[];
	private static int effectYList[];

	// Handles the first queued event, then advances the mode 43 sequence.
	private void processEvents() throws IOException {
		for (int i = 0; i < effectActiveList.length; i++) {
			// Queued effects wait while gameMode or overlayState is non-zero.
			if (effectActiveList[i] > 0 && gameMode == 0 && overlayState == 0) {
				actionArg = effectXList[i];
				actionValue = effectYList[i];
				if (effectActiveList[i] == 1) {
					for (int j = 0; j < extraCountA; j++) {
						if (actorIds[j] > 0) {
							applyReward(j, 2);
						}
					}

					if (workMode == 5) {
						showMessage(StringUtil.format(
								textTable[2148], ankenNames[contractClient[contractIndex]]), 0);
						nextState = 3;
					} else if (workMode == 7) {
						showMessage(textTable[2292], 0);
						nextState = 30;
					} else if (workMode == 8) {
						showMessage(textTable[2293], 0);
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
						currentGame = currentIndex;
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
								if (defaultFont.stringWidth(name.substring(0, name.length() - j) + suffix) <= 84) {
									name = name.substring(0, name.length() - j) + suffix;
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
						if (dialogC[4] == 0 && workMode == 0) {
							workMode = 1;
						}
						if (workMode != 0) {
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
								msg += StringUtil.format(textTable[1900], itemDescriptions[best]);
							} else if (dialogC[best] <= 60) {
								msg += StringUtil.format(textTable[1901], itemDescriptions[best]);
							} else if (dialogC[best] <= 100) {
								msg += StringUtil.format(textTable[1902], itemDescriptions[best]);
							} else {
								msg += StringUtil.format(textTable[1903], itemDescriptions[best]);
							}
							byte fit = packetBufA[classTerrain[baseCost]][naiyoToIndex[baseHp]];
							// fit 1, fit 3 and any value outside 1 to 5 add no extra text.
							switch (fit) {
							case 1:
								break;

							case 2:
								msg += textTable[1904];
								break;

							case 3:
								break;

							case 4:
								msg += textTable[1905];
								break;

							case 5:
								msg += textTable[1906];
								break;
							}
							workMode = 2;
						} else {
							if (parentId == -1) {
								msg = textTable[2147];
							} else {
								msg = StringUtil.format(textTable[2146], entryNames[parentId]);
							}
							if (dialogC[4] > 0) {
								workMode = 1;
								textMode = 0;
								// softKeyMask entries act as one-shot flags: the extra line shows
								// on the first pass only, then the flag is set.
								if (softKeyMask[5] == 0) {
									softKeyMask[5] = 1;
									msg += textTable[1335];
								} else {
									msg += textTable[2145];
								}
							}
						}
						showMessage(msg, textMode);
					}
				}
				if (effectActiveList[i] == 2) {
					remainingSeconds = 0;
					statusIndex = 0;
					counterA = 0;
					counterB = 0;
					resultTitle = textTable[91];
					if (actionValue == 0) {
						selectMode = 0;
						lastUnitIndex = actionArg;
						contractCosts[lastUnitIndex] = 2;
						contractRanksB[lastUnitIndex] = currentWeek;
						showMessage(StringUtil.format(textTable[2140],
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
							// currentWeek take part. For example, currentWeek 100 matches entryOrder
							// 96 to 143.
							if (entryCounts[j] > 0
									&& (currentWeek / 48 + 1) == (entryOrder[j] / 48 + 1)) {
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
						// go into slot 0; currentWeek 100 stores 3.
						for (int rank = 0; rank < 5; rank++) {
							if (rankCounts[rank] >= 0) {
								for (int j = 0; j < 4; j++) {
									eventValues[rank][5 - j - 1] = eventValues[rank][5 - j - 2];
									eventNames[rank][5 - j - 1] = eventNames[rank][5 - j - 2];
								}

								eventValues[rank][0] = currentWeek / 48 + 1;
								eventNames[rank][0] = entryNames[rankCounts[rank]];
								eventCounts[rank]++;
							}
						}

						eventFlags[23]++;
						String msg = textTable[1830];
						// With no candidates, nextState is left as it was.
						if (candidateCount == 0) {
							msg += textTable[1831];
						} else {
							String args = playerName + "\t" + candidateCount;
							msg += StringUtil.format(textTable[1832], args);
							nextState = 6;
						}
						showMessage(msg, 0);
					}
					// the ceremony (handleInput's scene 3) reads this under its own names
					eventPlan = selectMode;
					currentConsole = lastUnitIndex;
					ceremonyStep = statusIndex;
					ceremonyText = resultTitle;
					ceremonyShowTitle = counterA;
					ceremonyHighlight = counterB;
				}
				if (effectActiveList[i] == 3) {
					statMode = activeAd;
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
									|| unitRoles[k] != 0)
								continue;
							int eligible = 0;
							if (staffGroup[k] <= 5
									&& (staffGroup[k] <= level
											&& staffGroup[k] >= level - 1 || (staffGroup[k] == level + 1 && randomInt(10) == 0))
									&& ((currentStage == 0 && staffGroup[k] <= 1)
											|| (currentStage == 1 && staffGroup[k] <= 3) || (currentStage == 2 && staffGroup[k] <= 5))) {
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
							&& staffUnlocked[staffIndex[90]] == 1) {
						activeList[listCount++] = staffIndex[90];
					}
					if (eventFlags[71] == 2 && statMode >= 4
							&& staffUnlocked[staffIndex[91]] == 1) {
						activeList[listCount++] = staffIndex[91];
					}
					if (eventFlags[72] == 2 && statMode >= 5
							&& staffUnlocked[staffIndex[92]] == 1) {
						activeList[listCount++] = staffIndex[92];
					}
					if (eventFlags[73] == 2 && statMode >= 5
							&& staffUnlocked[staffIndex[93]] == 1) {
						activeList[listCount++] = staffIndex[93];
					}
					if (eventFlags[74] == 2 && statMode >= 5
							&& staffUnlocked[staffIndex[94]] == 1) {
						activeList[listCount++] = staffIndex[94];
					}
					// A non-empty list opens the selection view (text mode 19) from the top.
					int textMode = 0;
					if (listCount > 0) {
						scrollPos = 0;
						cursor = 0;
						listMode = 2;
						textMode = 19;
					}
					String msg = StringUtil
							.format(textTable[1441], bosyuTitles[statMode]);
					if (listCount == 0) {
						msg += textTable[1442];
					} else {
						msg += StringUtil.format(textTable[1443], String.valueOf(listCount));
						if (softKeyMask[16] == 0) {
							softKeyMask[16] = 1;
							msg += textTable[1444];
						}
					}
					showMessage(msg, textMode);
				}
				if (effectActiveList[i] == 4) {
					contractIndex = actionArg;
					showMessage(StringUtil.format(
							textTable[2139], ankenNames[contractClient[contractIndex]]), 0);
					nextState = 9;
				}
				if (effectActiveList[i] == 5) {
					selectedStaff = actorNameIndexes[actionArg];
					// Work mode 5 picks a random stat that is still below the quest's reward. If none
					// is below it, targetStat keeps its earlier value.
					if (workMode == 5) {
						int found = 0;
						int stats[] = new int[4];
						for (int j = 0; j < 4; j++) {
							if (questRewards[contractIndex][j] - dialogC[j] > 0) {
								stats[found] = j;
								found++;
							}
						}

						if (found > 0) {
							targetStat = stats[randomInt(found)];
						}
					} else if (workMode == 7 || workMode == 8) {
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
					trainStat = targetStat;
					baseBonus = 20;
					// The price is money / 20 rounded down to tens, kept within 500 to
					// 8000. For example, 123456 / 20 = 6172, / 10 = 617, * 10 = 6170; money of
					// 50000 gives 2500.
					offerPrice = (money / 20 / 10) * 10;
					if (offerPrice < 500) {
						offerPrice = 500;
					}
					if (offerPrice > 8000) {
						offerPrice = 8000;
					}
					String msg;
					if (workMode == 5) {
						String args = ankenNames[contractClient[contractIndex]] + "\t"
								+ itemDescriptions[targetStat];
						msg = StringUtil.format(textTable[2136], args);
					} else if (workMode == 7 || workMode == 8) {
						msg = StringUtil.format(textTable[2137],
								itemDescriptions[targetStat]);
					} else {
						msg = StringUtil.format(textTable[2138],
								itemDescriptions[targetStat]);
					}
					showTalk(msg, 0, 1, 14, 4, charNames[selectedStaff],
							charStyles[selectedStaff],
							charColors[selectedStaff]);
					nextState = 11;
				}
				if (effectActiveList[i] == 7) {
					menuDepth = 3;
					shopStock = menuDepth;
					offerCount = itemCount3;
					candidateCount = 0;
					// Listed offers are those in state 0 with a zero count, or in state 1.
					for (int j = 0; j < offerCount; j++) {
						if ((offerStates[j] == 0 && offerCounts[j] == 0)
								|| offerStates[j] == 1) {
							candidateList[candidateCount++] = j;
						}
					}

					listLength = candidateCount;
					listPos = 0;
					String msg;
					if (softKeyMask[1] == 0) {
						softKeyMask[1] = 1;
						msg = textTable[1380];
					} else {
						msg = textTable[1386];
					}
					showTalk(msg, 40, 1, 14, 4, nameSlots[listPos],
							noteX[listPos], noteY[listPos]);
					scrollPos = 0;
					listMode = 1;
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
					showMessage(msg, 44);
				}
				if (effectActiveList[i] == 9) {
					memberCount = actionArg;
					// Members 9 and 10 take fixed staffIndex entries, and every other member
					// takes a random one.
					for (int j = 0; j < memberCount; j++) {
						staffPatterns[j] = randomInt(12);
						int pick = randomInt(50) + 1;
						if (j == 10) {
							staffSkills[j] = charStyles[staffIndex[94]];
							staffTraits[j] = charColors[staffIndex[94]];
						} else if (j == 9) {
							staffSkills[j] = charStyles[staffIndex[93]];
							staffTraits[j] = charColors[staffIndex[93]];
						} else {
							staffSkills[j] = charStyles[staffIndex[pick]];
							staffTraits[j] = charColors[staffIndex[pick]];
						}
					}

					// With twelve or more members, all of them get the staffIndex[94] values and
					// the count is cut to 11.
					if (memberCount >= 12) {
						for (int j = 0; j < memberCount; j++) {
							staffSkills[j] = charStyles[staffIndex[94]];
							staffTraits[j] = charColors[staffIndex[94]];
						}

						memberCount = 11;
					}
					showEvent(StringUtil.format(textTable[1504],
							itemDescriptions[actionValue]), 15, 3);
					playSound(1, 1);
					updateImage(4, 3);
					sceneFlag = 1;
					gameMode = 37;
				}
				if (effectActiveList[i] == 10) {
					showMessage(textTable[1847], 0);
					nextState = 17;
				}
				if (effectActiveList[i] == 11) {
					currentIndex = rivalEntries[actionArg];
					currentGame = currentIndex;
					String msg = entryNames[currentIndex] + textTable[2134]
							+ formatNumber(rivalTableA[actionArg][0]) + textTable[2135];
					// The bands for rivalTableB are 1, 2 and 3 with their own text, then up to 10,
					// 11 to 15, 16 to 20, 21 to 25, 26 to 30, and above 30. Values of 0 or below
					// fall into the up-to-10 band.
					if (rivalTableB[actionArg][0] == 1) {
						msg += textTable[1400];
					} else if (rivalTableB[actionArg][0] == 2) {
						msg += textTable[1401];
					} else if (rivalTableB[actionArg][0] == 3) {
						msg += textTable[1402];
					} else if (rivalTableB[actionArg][0] <= 10) {
						msg += StringUtil.format(textTable[1403],
								String.valueOf(rivalTableB[actionArg][0]));
					} else if (rivalTableB[actionArg][0] <= 15) {
						msg += StringUtil.format(textTable[1404],
								String.valueOf(rivalTableB[actionArg][0]));
					} else if (rivalTableB[actionArg][0] <= 20) {
						msg += StringUtil.format(textTable[1405],
								String.valueOf(rivalTableB[actionArg][0]));
					} else if (rivalTableB[actionArg][0] <= 25) {
						msg += StringUtil.format(textTable[1406],
								String.valueOf(rivalTableB[actionArg][0]));
					} else if (rivalTableB[actionArg][0] <= 30) {
						msg += StringUtil.format(textTable[1407],
								String.valueOf(rivalTableB[actionArg][0]));
					} else {
						msg += textTable[1408];
					}
					showMessage(msg, 0);
					nextState = 18;
				}
				if (effectActiveList[i] == 12) {
					pendingFlag = 1;
					String msg = textTable[1325];
					if (difficulty == 0) {
						msg += textTable[1327];
					}
					showMessage(msg, 0);
					nextState = 21;
				}
				if (effectActiveList[i] == 13) {
					pendingFlag = 1;
					String msg = textTable[1326];
					if (difficulty == 0) {
						msg += textTable[1328];
					}
					showMessage(msg, 0);
					nextState = 22;
				}
				if (effectActiveList[i] == 14) {
					String msg = "";
					if (actionArg == 0) {
						updateImage(0, currentStage);
						updateImage(1, 42);
						// This restores the larger of each stored high-water mark, mirroring
						// effect 30.
						if (bonusPointPool < bestBonusPoints) {
							bonusPointPool = bestBonusPoints;
						}
						for (int j = 0; j < eventCount; j++) {
							if (genreGrades[j] < bestGenreGrades[j]) {
								genreGrades[j] = bestGenreGrades[j];
							}
						}

						for (int j = 0; j < frameCount; j++) {
							if (noticeWeights[j] < bestTypeGrades[j]) {
								noticeWeights[j] = bestTypeGrades[j];
							}
						}

						msg = StringUtil.format(textTable[1329], playerName);
						if (AppConfig.extrasEnabled) {
							msg += textTable[1525];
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
					showMessage(msg, 0);
				}
				if (effectActiveList[i] == 15) {
					playSound(1, 1);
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
					showEvent(msg, 14, 3);
					resultKind = 0;
					updateImage(4, resultKind);
					nextModeAfterEvent = 0;
					gameMode = 25;
				}
				if (effectActiveList[i] == 16) {
					playSound(1, 2);
					if (actionArg == 0) {
						if (workProgress > 0
								&& (workMode == 0 || workMode == 1)) {
							for (int j = 0; j < 4; j++) {
								// Each of the first four dialogC values keeps 70 - randomInt(20)
								// percent; 100 with a roll of 5 becomes 65.
								dialogC[j] = (dialogC[j] * (70 - randomInt(20))) / 100;
							}

							showEvent(textTable[1383], 14, 3);
						} else {
							showEvent(textTable[1384], 14, 3);
						}
						popupTimer = 6;
					}
					resultKind = 1;
					updateImage(4, resultKind);
					nextModeAfterEvent = 0;
					gameMode = 25;
				}
				if (effectActiveList[i] == 17) {
					playSound(1, 1);
					currentIndex = actionArg;
					currentGame = currentIndex;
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
					String msg = entryNames[currentIndex] + "\t" + amount;
					msg = StringUtil.format(textTable[2131], msg);
					showEvent(msg, 14, 3);
					resultKind = 0;
					updateImage(4, resultKind);
					nextModeAfterEvent = 0;
					gameMode = 25;
				}
				if (effectActiveList[i] == 18) {
					currentIndex = actionValue;
					currentGame = currentIndex;
					playSound(1, 2);
					String msg;
					if (actionArg == 0) {
						msg = StringUtil.format(textTable[2129],
								entryNames[currentIndex]);
						showEvent(msg, 14, 3);
						extraCost -= 5;
						// j % 5 and j / 5 walk all ten cells, rows 0 to 4 in column 0 and then in
						// column 1; j = 7 is [2][1]. moodLimits needs 5 rows of 2.
						for (int j = 0; j < 10; j++) {
							moodLimits[j % 5][j / 5] = -(randomInt(3) + 12);
						}

					} else {
						msg = StringUtil.format(textTable[2130],
								entryNames[currentIndex]);
						showEvent(msg, 14, 3);
						extraCost -= 8;
						showText(StringUtil.format(
								textTable[82], entryNames[currentIndex]));
						entryCounts[currentIndex] = 3;
						for (int j = 0; j < 10; j++) {
							moodLimits[j % 5][j / 5] = -(randomInt(5) + 15);
						}
					}
					resultKind = 1;
					updateImage(4, resultKind);
					nextModeAfterEvent = 0;
					gameMode = 25;
				}
				if (effectActiveList[i] == 19) {
					currentIndex = actionValue;
					currentGame = currentIndex;
					int costGain = 0;
					resultKind = 0;
					playSound(1, 1);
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
					showEvent(msg, 14, 3);
					updateImage(4, resultKind);
					nextModeAfterEvent = 0;
					gameMode = 25;
				}
				if (effectActiveList[i] == 20) {
					int total = 0;
					// This sums staffSalary over occupied slots from slot 1 up.
					for (int j = 1; j < slotCount2; j++) {
						if (activeUnits[j] >= 0) {
							total += staffSalary[activeUnits[j]];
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
									formatNumber(total));
						} else {
							msg = StringUtil.format(textTable[1907],
									formatDecimal(total));
						}
						nextState = 24;
					}
					showMessage(msg, 0);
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
						String args = playerName + "\t" + charNames[actionValue];
						msg = StringUtil.format(textTable[2198], args);
					}
					if (actionArg == 2) {
						statusHint = textTable[2201];
						msg = StringUtil.format(textTable[2202],
								contractNames[actionValue]);
					}
					if (actionArg == 3) {
						moodLimits[0][0] = 5;
						moodLimits[0][1] = 2;
						moodLimits[1][0] = 5;
						moodLimits[1][1] = 3;
						moodLimits[2][0] = 4;
						moodLimits[2][1] = 4;
						statusHint = textTable[2203];
						String args = entryNames[actionValue] + "\t" + genreNames[entryClasses[actionValue]];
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
						String args = entryNames[actionValue] + "\t" + playerName + "\t" + genreNames[entryClasses[actionValue]];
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
						String args = playerName + "\t" + charNames[actionValue];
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
						String args = playerName + "\t" + textTable[(actionValue + 1350) - 1];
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
						String args = playerName + "\t" + entryNames[candidateList[0]];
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
							statusHint = textTable[1493];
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
							review += StringUtil.format(textTable[1468], entryNames[candidateEntries[0]]);
						} else if (opening < 86) {
							review += StringUtil.format(textTable[1466], entryNames[candidateEntries[0]]);
						} else {
							review += StringUtil.format(textTable[1464], entryNames[candidateEntries[0]]);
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
								String args = genreNames[entryClasses[candidateEntries[0]]] + "\t" + naiyoNames[entrySubtypes[candidateEntries[0]]];
								review += StringUtil.format(textTable[1878], args);
								review += textTable[1877];
								cap = 600;
								spread = 1;
								delta += 15;
							} else {
								String args = genreNames[entryClasses[candidateEntries[0]]] + "\t" + naiyoNames[entrySubtypes[candidateEntries[0]]];
								review += StringUtil.format(textTable[1879], args);
								if (fit == 4 && randomInt(100) <= 30) {
									if (randomInt(100) <= 20) {
										review += textTable[1876];
										cap = 600;
										spread = 0;
										delta -= 15;
									} else {
										review += textTable[1875];
										delta -= 15;
										spread = 1;
										cap = 600;
									}
								} else if (entryStats[candidateEntries[0]][0] >= 50) {
									review += textTable[1874];
									cap = 600;
									spread = 0;
									delta -= 8;
								} else {
									review += textTable[1873];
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
							review += StringUtil.format(textTable[1872], naiyoNames[entrySubtypes[candidateEntries[0]]]);
							if (randomInt(3) == 0) {
								review += textTable[1871];
								sideSpread = 1;
							}
							review += StringUtil.format(textTable[1870], itemDescriptions[worstStat]);
							review += StringUtil.format(textTable[1869], entryNames[championEntries[0]]);
							cap = 600;
							spread = sideSpread;
							delta -= 10;
						} else {
							cap = 500;
							String args;
							if (fit == 5) {
								args = genreNames[entryClasses[candidateEntries[0]]] + "\t" + naiyoNames[entrySubtypes[candidateEntries[0]]];
								review += StringUtil.format(textTable[1868], args);
							} else {
								args = genreNames[entryClasses[candidateEntries[0]]] + "\t" + naiyoNames[entrySubtypes[candidateEntries[0]]];
								review += StringUtil.format(textTable[1866], args);
							}
							delta += 10;
							if (randomInt(3) == 0) {
								cap = 999;
								review += StringUtil.format(textTable[1865], itemDescriptions[bestStat]);
								delta += 5;
							}
							if (randomInt(3) <= 1) {
								review += textTable[1864];
								spread = 1;
							} else {
								review += textTable[1863];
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
					showEvent(msg, 13, 6);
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

					backMode = 35;
					gameMode = 15;
					// a notice, not a question: the last question's type (a licence, quitting) must not answer it
					confirmType = 0;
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
						msg += textTable[1336];
					}
					msg += textTable[1470];
					if (total < 50) {
						msg += textTable[1471];
					} else if (total < 200) {
						msg += textTable[1472];
					} else if (total < 350) {
						msg += textTable[1473];
					} else if (total < 500) {
						msg += textTable[1474];
					} else {
						msg += textTable[1475];
					}
					showMessage(msg, 0);
					nextState = 26;
				}
				if (effectActiveList[i] == 23) {
					playSound(1, 1);
					String msg = "";
					if (actionArg == 0) {
						selectedGenre = actionValue;
						String args = genreNames[selectedGenre] + "\t"
								+ genreGrades[selectedGenre] / 10;
						msg = StringUtil.format(textTable[2121], args);
						// bonusPointPool rises by 2 while it is below 80, when the genre's grade / 10 is 2 or
						// 5 (grade 20 to 29 or 50 to 59).
						if (bonusPointPool < 80
								&& (genreGrades[selectedGenre] / 10 == 2 || genreGrades[selectedGenre] / 10 == 5)) {
							bonusPointPool += 2;
							msg += textTable[2120];
						}
					} else {
						naiyoIndex = actionValue;
						String args = naiyoNames[naiyoIndex] + "\t" + noticeWeights[naiyoIndex] / 10;
						msg = StringUtil.format(textTable[2118], args);
					}
					showEvent(msg, 14, 3);
					resultKind = 0;
					updateImage(4, resultKind);
					nextModeAfterEvent = 0;
					gameMode = 25;
				}
				if (effectActiveList[i] == 24) {
					playSound(1, 2);
					String msg = "";
					if (actionArg <= 3) {
						resultKind = 1;
						playSound(1, 2);
						msg = textTable[1420];
						msg += textTable[(actionArg + 1421) - 1];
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
						playSound(1, 2);
						msg = textTable[2117];
						for (int j = 0; j < 10; j++) {
							moodLimits[j % 5][j / 5] = -((cardGrid[j % 5][j / 5] * 6) / 100);
						}

					}
					showEvent(msg, 14, 3);
					updateImage(4, resultKind);
					nextModeAfterEvent = 0;
					gameMode = 25;
				}
				if (effectActiveList[i] == 25) {
					dialogA[9] = actionArg;
					playSound(1, 0);
					showEvent(StringUtil.format(textTable[2110],
							itemDescriptions[actionArg]), 14, 3);
					resultKind = 2;
					popupType = 1;
					updateImage(4, resultKind);
					nextModeAfterEvent = 0;
					gameMode = 25;
				}
				if (effectActiveList[i] == 26) {
					String msg = StringUtil.format(textTable[2115],
							contractNames[actionArg]);
					if (softKeyMask[10] == 0) {
						softKeyMask[10] = 1;
						msg += textTable[1387];
					}
					showMessage(msg, 0);
				}
				if (effectActiveList[i] == 27) {
					showMessage(textTable[1385], 0);
				}
				if (effectActiveList[i] == 28) {
					for (int j = 0; j < 10; j++) {
						moodLimits[j % 5][j / 5] = randomInt(5);
					}

					moodLimits[0][0] += randomInt(5) + 1;
					moodLimits[1][0] += randomInt(5) + 1;
					nextState = 28;
					showMessage(textTable[2114], 0);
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

					// The high-water marks are stored into bestBonusPoints, bestGenreGrades and bestTypeGrades.
					// Effect 14 with actionArg 0 copies them back the other way, and both
					// directions keep the larger value.
					if (bestBonusPoints < bonusPointPool) {
						bestBonusPoints = bonusPointPool;
					}
					for (int j = 0; j < 24; j++) {
						if (bestGenreGrades[j] < genreGrades[j]) {
							bestGenreGrades[j] = genreGrades[j];
						}
					}

					for (int j = 0; j < 96; j++) {
						if (bestTypeGrades[j] < noticeWeights[j]) {
							bestTypeGrades[j] = noticeWeights[j];
						}
					}

					recordFinalScore();
					String args = maxCount + "\t" + playerName + "\t" + difficulty + "\t"
							+ formatNumber(seedValue) + "\t" + itemNames[order[0]] + "\t"
							+ formatNumber(itemIds[order[0]]);
					showMessage(StringUtil.format(textTable[2294],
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
					showEvent(msg, 14, 3);
					if (resultKind == 0) {
						playSound(1, 1);
					} else if (resultKind == 1) {
						playSound(1, 2);
					}
					updateImage(4, resultKind);
					nextModeAfterEvent = 0;
					gameMode = 25;
				}
				// Effect 32 only does anything when extras are enabled; otherwise it is just
				// cleared.
				if (AppConfig.extrasEnabled && effectActiveList[i] == 32) {
					showMessage(textTable[1527], 0);
					nextState = 31;
				}
				// nextState is handleInput's actionCode: the action that runs once the effect's message is read
				if (nextState > 0) {
					actionCode = nextState;
					nextState = 0;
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

		if (gameMode == 43) {
			if (listMode == 3) {
				// remainingSeconds doubles as a setup guard. Zero means this sequence is not set
				// up yet; once set to 1 it is advanced on every call at the end of the gameMode 43
				// block.
				if (remainingSeconds == 0) {
					remainingSeconds = 1;
					phaseCount = 0;
					lastRound = 0;
					if (scrollBase == 0) {
						// Power mixes two stats by percentages that add up to 100. For example,
						// stat 0 = 50 and stat 1 = 100 give 15 + 70 = 85. Any other scrollBase
						// keeps the previous power.
						power = (getStatValue(selectedStaff, 0) * 30) / 100
								+ (getStatValue(selectedStaff, 1) * 70)
								/ 100;
					} else if (scrollBase == 1) {
						power = (getStatValue(selectedStaff, 2) * 80) / 100
								+ (getStatValue(selectedStaff, 1) * 20)
								/ 100;
					} else if (scrollBase == 2) {
						power = (getStatValue(selectedStaff, 3) * 80) / 100
								+ (getStatValue(selectedStaff, 0) * 20)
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

					bgmTrack = 6;
					playSound(0, bgmTrack);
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
						// From the second phase on, each new phase also calls playSound(1, 0).
						if (++phaseCount >= 2) {
							playSound(1, 0);
						}
						if (phaseCount == 1) {
							dialogText = StringUtil.format(textTable[2098],
									genreNames[baseCost]);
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
						playSound(0, -1);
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
			if (listMode == 4) {
				if (remainingSeconds == 0) {
					remainingSeconds = 1;
					phaseCount = 0;
					lastRound = 1;
					for (int j = 0; j < jobIds.length; j++) {
						jobLevels[j] = 0;
						jobPay[j] = 0;
					}

					bgmTrack = 6;
					playSound(0, bgmTrack);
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
						playSound(0, -1);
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


    /**
     * Script variables are read and written through getValue and setValue, keyed by the upper 16 bits
     * of an id.
     */
    static int scriptArg;




    /** ロードの進み具合 */
    static int loadProgress;

    static int menuColumn;

    /** ロード画面の画像 */
    static Image loadingImage;


    /** 再生中のBGM */
    static int bgmId;


    static int eventParam;
    static int eventState;

    /** リストボックスの拡大段階 */
    private static int menuScale;



    static int loadMode;

    /** キャラに表情コマを重ねるフラグ */
    static int overlayOn;





    /** 音量 0:BGM 1:SE */
    public static int[] volumes;


    static Image[] partSprites;
    public static Image[] bodySprites;

    /** 読み込み済み画像 */
    static Image[] imageCache;

    /** 画像の縮尺係数 */
    static int[] scaleFactors;

    private static int loadingDots;

    private GameView canvasView;

    /** ロード画面のエリアID */
    private int loadStage;

    private int phase;

    boolean dataReady;


    /** 最近読み込んだ画像番号（古い順） */
    private int[] recentImageIds = { -1, -1, -1, -1, -1 };


    /**
     * セーブデータ送信画面を描画
     */
    private void drawSendScreen()
    {
        GameView view = GameView.getInstance();
        // Phase 0 waits for the select key and then moves to phase 1. Nothing in this method
        // leaves phase 1.
        if (phase == 0)
        {
            Graphics g = view.getGraphics();
            Font font = g.getFont();
            g.setColor(Graphics.getColor(0, 0, 64));
            g.fillRect(0, 0, 240, 240);
            g.setColor(Graphics.getColor(255, 255, 255));
            // Text is centred on the 240-pixel screen by subtracting half its width from 120.
            g.drawString("\u6c7a\u5b9a\u30ad\u30fc\u3092\u62bc\u3059\u3068\u9001\u4fe1\u3092\u958b\u59cb\u3057\u307e\u3059\u3002",
                    120
                    - font.stringWidth("\u6c7a\u5b9a\u30ad\u30fc\u3092\u62bc\u3059\u3068\u9001\u4fe1\u3092\u958b\u59cb\u3057\u307e\u3059\u3002")
                    / 2, 100);
            view.repaint();
            if (view.isSelectPressed())
            {
                phase = 1;
            }
        }
        else if (phase == 1)
        {
            Graphics g = view.getGraphics();
            Font font = g.getFont();
            g.setColor(Graphics.getColor(0, 0, 64));
            g.fillRect(0, 0, 240, 240);
            g.setColor(Graphics.getColor(255, 255, 255));
            g.drawString("\u30bb\u30fc\u30d6\u30c7\u30fc\u30bf\u306e\u9001\u4fe1\u4e2d...",
                    120 - font.stringWidth("\u30bb\u30fc\u30d6\u30c7\u30fc\u30bf\u306e\u9001\u4fe1\u4e2d...") / 2, 100);
            g.drawString("\u96fb\u6e90\u30ad\u30fc\u3092\u62bc\u3055\u306a\u3044\u3067\u304f\u3060\u3055\u3044\u3002",
                    120
                    - font.stringWidth("\u96fb\u6e90\u30ad\u30fc\u3092\u62bc\u3055\u306a\u3044\u3067\u304f\u3060\u3055\u3044\u3002")
                    / 2, 116);
            view.repaint();
        }
    }

    /**
     * レコード0と1を長さ付きで1つの配列にまとめる
     */
    private static byte[] packBlocks()
    {
        SaveStore store = SaveStore.getInstance();
        byte[] record0 = store.getRecord(0);
        byte[] record1 = store.getRecord(1);
        // Layout is [length of record 0, 4 bytes][record 0][length of record 1, 4 bytes][record
        // 1], so the result is 8 bytes longer than both records together.
        byte[] packed = new byte[record0.length + 4 + 4 + record1.length];

        // データのサイズを下位バイトから4バイトで格納する
        for (int i = 0; i < 4; i++)
        {
            // Little-endian: a length of 2048 (0x800) is stored as 00 08 00 00.
            packed[i] = (byte) ((record0.length >>> (i * 8)) & 0xff);
        }
        System.arraycopy(record0, 0, packed, 4, record0.length);

        // Offset of the second length field, just past record 0 and its 4-byte prefix.
        int next = record0.length + 4;
        for (int i = 0; i < 4; i++)
        {
            packed[next + i] = (byte) ((record1.length >>> (i * 8)) & 0xff);
        }
        next += 4;
        System.arraycopy(record1, 0, packed, next, record1.length);
        return packed;
    }

    /**
     * ブラウザを起動する
     */
    private static void openBrowser()
    {
        // Any failure to start the view activity is only logged; the caller is not told.
        try
        {
            IApplication application = IApplication.current;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Links.getSiteUrl()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
        catch (Exception e)
        {
            Logger.log("\u30d6\u30e9\u30a6\u30b6\u306e\u8d77\u52d5\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002");
        }
    }

    /**
     * IDの上位ビットに対応する値を返す
     */
    @Override
    public final int getValue(int id)
    {
        int value;
        // Only the upper 16 bits of id choose the variable; the lower 16 are ignored. The cases
        // run from 1 << 16 (65536) to 12 << 16 (786432), and 65536 + 7 reads the same value as
        // 65536. Unknown ids read as 0.
        switch (~0xffff & id)
        {
            case 65536:
                value = Main.eventState;
                break;
            case 131072:
                value = cursor;
                break;
            case 196608:
                value = menuColumn;
                break;
            // This id reads back only cursor, even though setting it writes both row and column.
            case 262144:
                value = cursor;
                break;
            case 327680:
                value = eventParam;
                break;
            case 393216:
                value = eventResult;
                break;
            case 458752:
                value = gameMode;
                break;
            case 524288:
                value = listMode;
                break;
            case 589824:
                value = dataReady ? 1 : 0;
                break;
            case 655360:
                value = scriptArg;
                break;
            case 720896:
                value = volumes[0];
                break;
            case 786432:
                value = volumes[1];
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }

    /**
     * IDの上位ビットに対応する値を設定する
     */
    @Override
    public final void setValue(int id, int value)
    {
        switch (~0xffff & id)
        {
            case 65536:
                Main.eventState = value;
                break;
            case 131072:
                cursor = value;
                break;
            case 196608:
                menuColumn = value;
                break;
            case 262144:
                // 上位8ビットが行、下位8ビットが列
                cursor = (0xff00 & value) >> 8;
                menuColumn = value & 0xff;
                break;
            case 327680:
                eventParam = value;
                break;
            case 393216:
                eventResult = value;
                break;
            case 458752:
                gameMode = value;
                break;
            case 524288:
                listMode = value;
                break;
            case 589824:
                // Only exactly 1 counts as true; every other value clears the flag.
                dataReady = value == 1;
                break;
            case 655360:
                scriptArg = value;
                break;
            case 720896:
                // Sound settings are touched only when the value really changes. The level read is
                // scaled by 51, so level 5 gives 255, and a level of 0 mutes the channel.
                if (volumes[0] != value)
                {
                    volumes[0] = value;
                    SoundManager.getInstance().setVolume(0, volumes[0] * 51);
                    SoundManager.getInstance().setMute(0, volumes[0] == 0);
                    // Restarts the current BGM so the new level takes effect at once.
                    playSound(0, bgmId);
                }
                break;
            case 786432:
                if (volumes[1] != value)
                {
                    volumes[1] = value;
                    SoundManager.getInstance().setVolume(1, volumes[1] * 51);
                    SoundManager.getInstance().setMute(1, volumes[1] == 0);
                    playSound(1, 3);
                }
                break;
            default:
                break;
        }
    }

    public final void showEvent(String text, int x, int y)
    {
        showTalk(text, 0, 0, x, y, "", -1, -1);
    }

    /**
     * 画像が未読み込みなら読み込み、最も古い画像を解放する
     */
    public final void loadImageSlot(Image img, int imgNum) throws IOException {
        // Callers pass the current cache entry; a non-null image means it is already loaded and
        // the history is left unchanged.
        if (img != null) {
            return;
        }

        // Cache slot imgNum maps to imageNames[imgNum + 44].
        imageCache[imgNum] = Image.create(ResourceLoader.load(imageNames[imgNum + 44] + ".png"),
                imageNames[imgNum + 44]);

        // The history holds the last five ids, oldest first. The oldest entry is freed after the
        // new image is loaded. Until five loads have happened its head is -1 and nothing is freed.
        int oldest = recentImageIds[0];
        if (oldest != -1 && imageCache[oldest] != null) {
            imageCache[oldest].dispose();
            imageCache[oldest] = null;
        }

        // Shift the history left by one and put the new id last.
        for (int i = 0; i < recentImageIds.length - 1; i++) {
            recentImageIds[i] = recentImageIds[i + 1];
        }
        recentImageIds[recentImageIds.length - 1] = imgNum;
    }

    public final void drawMenu(Graphics g)
    {
        drawFrame(g, 18, 85, 220, 195);
        drawPart(g, 0, 88, 240, 17);
        drawTile(g, 82, 88, 23, 8, 4);
        drawTile(g, 148, 88, 10, 2, 4);

        drawPart(g, 0, 0, 240, 240);

        setColor(g, 60, 100, 200);

        drawText(g, textTable[40], 109, 103);
        drawText(g, textTable[41], 175, 103);

        // メニュー項目
        setColor(g, 60, 100, 200);
        // Language 0 draws left-aligned at x 32. Other languages align at x 64 and add a heading
        // row at y 103. Rows are 17 pixels apart from y 119.
        if(AppConfig.getLanguage() == 0){
	        drawText(g, textTable[45], 32, 103 + 16);
	        drawText(g, textTable[46], 32, 103 + 17 + 16);
	        drawText(g, textTable[47], 32, 103 + 17 + 17 + 16);
	        drawText(g, textTable[48], 32, 103 + 17 + 17 + 17 + 16);
	        drawText(g, textTable[49], 32, 103 + 17 + 17 + 17 + 17 + 16);
            
        }else{
        	drawAlignedText(g, "Age", 64, 103, 1);
	        drawAlignedText(g, textTable[45], 64, 103 + 16, 1);
	        drawAlignedText(g, textTable[46], 64, 103 + 17 + 16, 1);
	        drawAlignedText(g, textTable[47], 64, 103 + 17 + 17 + 16, 1);
	        drawAlignedText(g, textTable[48], 64, 103 + 17 + 17 + 17 + 16, 1);
	        drawAlignedText(g, textTable[49], 64, 103 + 17 + 17 + 17 + 17 + 16, 1);
        }
        
    }

    /**
     * キャラクターを表示する
     * @param partSheet 重ねる部品の画像番号
     * @param bodySheet 体の画像番号
     * @param pose 表示するコマ
     * */
    public final void drawTile(Graphics g, int x, int y, int partSheet, int bodySheet, int pose)
    {
        drawTileFlagged(g, x, y, partSheet, bodySheet, pose, 1);
    }

    public final void drawTileFlagged(Graphics g, int x, int y, int partSheet, int bodySheet, int pose, int charFlag)
    {

        boolean isMonster = bodySheet == 25;
        int dx = 0;
        int dy = 0;

        // The face overlay is drawn only when overlayOn is 1 and the caller passes charFlag 1;
        // drawTile always passes 1.
        if (overlayOn == 1 && charFlag == 1)
        {
            // If columns 12 and 13 of the pose row are both 0, there is no overlay. Monster poses
            // from 16 take these offsets from extraTiles instead.
            if ((isMonster && pose >= 16) || (bodyFaceTable[pose][12] == 0
                    && bodyFaceTable[pose][13] == 0))
            {
                // Monster poses past the end of extraTiles get no overlay.
                if (isMonster && pose >= 16 && extraTiles.length > pose - 16
                        && (extraTiles[pose - 16][12] != 0
                        || extraTiles[pose - 16][13] != 0))
                {
                    drawSprite(g, spriteSheet, x + extraTiles[pose - 16][12], y
                            + extraTiles[pose - 16][13], 101, 0, 14, 4);
                }
            }
            else
            {
                drawSprite(
                        g,
                        spriteSheet,
                        x + bodyFaceTable[pose][12],
                        y + bodyFaceTable[pose][13],
                        101, 0, 14, 4);
            }
        }

        // 部品の表示位置の補正
        if (partSheet == 32)
        {
            if (pose >= 0 && pose <= 7)
            {
                dx = -1;
            }
            if (pose >= 8 && pose <= 15)
            {
                dx = 1;
            }
            if (pose >= 0 && pose <= 15)
            {
                dy = 1;
            }
            if (pose >= 25 && pose <= 31)
            {
                dy = 1;
            }
            if (pose == 16 || pose == 17)
            {
                dx = 1;
                dy = 1;
            }
            if (pose == 18)
            {
                dx = 1;
            }
            if (pose == 19)
            {
                dx = 1;
                dy -= 5;
            }
            if (pose == 22 || pose == 37)
            {
                dx = 1;
            }
            if (pose == 28 || pose == 36)
            {
                dx = -1;
            }
            if (pose == 30 || pose == 32 || pose == 33)
            {
                dy = 2;
            }
            if (pose >= 34 && pose <= 37)
            {
                dy = 1;
            }
            if (pose == 34)
            {
                dx = 2;
            }
            if (pose == 24)
            {
                dx = -1;
            }
        }

        if (partSheet == 33)
        {
            if (pose >= 0 && pose <= 15)
            {
                dy = 4;
            }
            if (pose >= 16 && pose <= 17)
            {
                dy = 4;
            }
            if (pose >= 20 && pose <= 24)
            {
                dy = 1;
            }
            if (pose == 18)
            {
                dx = 1;
                dy = 4;
            }
            if (pose == 24)
            {
                dx = -1;
            }
            if (pose >= 25 && pose <= 28)
            {
                dx = -1;
                dy = 1;
            }
            if (pose == 29)
            {
                dx = 0;
                dy = 1;
            }
            if (pose == 30 || pose == 32 || pose == 33)
            {
                dy = 1;
            }
            if (pose == 31)
            {
                dx = 1;
                dy = 1;
            }
            if (pose >= 34 && pose <= 41)
            {
                dy = 4;
            }
        }

        if (partSheet == 40)
        {
            if (pose >= 0 && pose <= 15)
            {
                dy = 3;
            }
            if (pose >= 0 && pose <= 7)
            {
                dx = 0;
            }
            if (pose >= 8 && pose <= 15)
            {
                dx = 0;
            }
            if (pose >= 16 && pose <= 17)
            {
                dy = 3;
            }
            if (pose == 18)
            {
                dy = 2;
            }
            if (pose == 24)
            {
                dy = 1;
            }
            if (pose >= 25 && pose <= 28)
            {
                dx = -1;
                dy = 1;
            }
            if (pose == 29)
            {
                dx = 1;
                dy = 1;
            }
            if (pose >= 34 && pose <= 41)
            {
                dy = 3;
            }
            else if (pose >= 30 && pose <= 33)
            {
                dy = 1;
            }
            // Sheet 40 takes its own offsets but is drawn from part sheet 34. This happens after
            // the 41 check below can see it, so 40 never falls through to 35.
            partSheet = 34;
        }

        // Sheet 41 is drawn from sheet 35 with no offset correction.
        if (partSheet == 41)
        {
            partSheet = 35;
        }

        // Poses 1, 5, 9 and 13 are drawn in two pieces. The top piece comes from this pose's
        // frame, one pixel lower. The rest comes from frame pose - 1, starting
        // bodyFaceTable[pose][5] rows down and shortened by that many rows. pose % 4 == 1 keeps
        // pose - 1 at 0 or above.
        if (pose < 16 && pose % 4 == 1)
        {
            if (!AppConfig.layerToggle || !AppConfig.hiddenLayers[1])
            {
                drawSprite(
                        g,
                        bodySprites[bodySheet],
                        x + bodyFaceTable[pose][0],
                        y + 1 + bodyFaceTable[pose][1],
                        bodyFaceTable[pose][2],
                        bodyFaceTable[pose][3],
                        bodyFaceTable[pose][4], bodyFaceTable[pose][5]);

                drawSprite(
                        g,
                        bodySprites[bodySheet],
                        x + bodyFaceTable[pose - 1][0],
                        y + bodyFaceTable[pose - 1][1] + bodyFaceTable[pose][5],
                        bodyFaceTable[pose - 1][2],
                        bodyFaceTable[pose - 1][3] + bodyFaceTable[pose][5],
                        bodyFaceTable[pose - 1][4],
                        bodyFaceTable[pose - 1][5] - bodyFaceTable[pose][5]);
            }

            if (!AppConfig.layerToggle || !AppConfig.hiddenLayers[2])
            {
                drawSprite(
                        g,
                        partSprites[partSheet],
                        x + bodyFaceTable[pose][6] + dx,
                        y + 1 + bodyFaceTable[pose][7] + dy,
                        bodyFaceTable[pose][8],
                        bodyFaceTable[pose][9],
                        bodyFaceTable[pose][10], bodyFaceTable[pose][11]);
            }
        }
        else if (pose >= 16 && isMonster)
        {
            // For monster poses from 16, rows come from extraTiles at index pose - 16. Poses
            // beyond its length draw nothing.
            if (pose - 16 < extraTiles.length)
            {
                if (!AppConfig.layerToggle || !AppConfig.hiddenLayers[1])
                {
                    drawSprite(
                            g,
                            bodySprites[bodySheet],
                            x + extraTiles[pose - 16][0],
                            y + extraTiles[pose - 16][1],
                            extraTiles[pose - 16][2],
                            extraTiles[pose - 16][3],
                            extraTiles[pose - 16][4],
                            extraTiles[pose - 16][5]);
                }

                if (!AppConfig.layerToggle || !AppConfig.hiddenLayers[2])
                {
                    drawSprite(
                            g,
                            partSprites[partSheet],
                            x + extraTiles[pose - 16][6] + dx, 
                            y + extraTiles[pose - 16][7] + dy,
                            extraTiles[pose - 16][8],
                            extraTiles[pose - 16][9],
                            extraTiles[pose - 16][10],
                            extraTiles[pose - 16][11]);
                }
            }
        }
        else
        {
            // This also covers non-monster poses from 16, which read bodyFaceTable directly.
            if (!AppConfig.layerToggle || !AppConfig.hiddenLayers[1])
            {
                drawSprite(
                        g,
                        bodySprites[bodySheet],
                        x + bodyFaceTable[pose][0],
                        y + bodyFaceTable[pose][1],
                        bodyFaceTable[pose][2],
                        bodyFaceTable[pose][3],
                        bodyFaceTable[pose][4], bodyFaceTable[pose][5]);
            }

            if (!AppConfig.layerToggle || !AppConfig.hiddenLayers[2])
            {
                drawSprite(
                        g,
                        partSprites[partSheet],
                        x + bodyFaceTable[pose][6] + dx,
                        y + bodyFaceTable[pose][7] + dy,
                        bodyFaceTable[pose][8],
                        bodyFaceTable[pose][9],
                        bodyFaceTable[pose][10], bodyFaceTable[pose][11]);
            }
        }

        // コマ番号を表示する
        if (showPoseNumbers == 1)
        {
            setColor(g, 255, 255, 255);
            drawText(g, String.valueOf(pose),
                    x - 1,
                    y + 12);
            setColor(g, 255, 255, 255);
            drawText(g, String.valueOf(pose),
                    x + 1,
                    y + 12);
            setColor(g, 255, 30, 30);
            drawText(g, String.valueOf(pose), x,
                    y + 12);
        }
    }

    /**
     * リストボックスを表示
     */
    public final void drawListBox(Graphics g, String[] items, int top, int selected, int width)
    {
        // タッチ操作を受け付ける画面では、処理待ちのイベントがあれば表示しない
        if (gameMode == 5 || gameMode == 18 || gameMode == 6 || gameMode == 8
                || gameMode == 29)
        {
            for (int i = 0; i < 5; i++)
            {
                int touchX = canvasView.getTouchX();
                int touchY = canvasView.getTouchY();
                int rowY = 26 + i * 25;
                int rowWidth = scaleFactors[0] * 76 / 3;
                int rowHeight = scaleFactors[0] * 26 / 3;
                boolean touched = false;
                if (6 < touchX && touchX < rowWidth + 6 && rowY < touchY && touchY < rowY + rowHeight)
                {
                    EventQueue queue = Main.inputQueue;
                	for(int j= 0; j < queue.events.size(); j++){
                		int event[] = (int[])queue.events.elementAt(j);
                		// Any queued event with id 0x10000 whose first field is not 2 cancels
                		// drawing for this frame.
                		if(event[0] != 2 && event[1] == 0x10000){
                			return;
                		}
                	}
                    touched = true;
                }
                // The scan stops at the first row hit with no blocking event, and drawing goes on.
                if (touched)
                {
                    break;
                }
            }
        }        
        // The box opens over three calls at 1/3, 2/3 and then full height. With 4 items, size is
        // 103, giving heights 34, 68 and 103.
        menuScale++;
        if (menuScale > 3){
        	menuScale = 3;
        }
        int itemHeight = 25;
        int size = items.length * itemHeight + 3;
        setColor(g, 72, 76, 79);
        
        drawBox(g, 84, 
        		top, 
        		scaleFactors[0] * width / 3,
        		menuScale * size / 3);
        
        setColor(g, 135, 147, 156);
                
        drawBox(g, 85, 
        		top + 1, 
        		(width - 2) * scaleFactors[0] / 3,
        		(size - 2) * menuScale / 3);
        for (int i = 0; i < items.length; i++)
        {
            // リストボックス項目背景描画                
            drawSpriteScaled(
            		g, 
            		spriteSheet, 
            		85, 
                    i * itemHeight + (top + 1), 
                    (width - 2) * menuScale / 3, 
                    menuScale * 26 / 3,
                    58, 10 , menuScale * 73 / 3, menuScale * 20 / 3);

            // 項目のタッチ領域
            TouchRegions.set(7, 85, top + 1 + i * itemHeight,
                    (width - 2) * menuScale / 3, menuScale * 26 / 3, i, UiStyle.get(8));
        }

        setColor(g, 159, 189, 255);

        // 選択中の項目背景
        drawSpriteScaled(g, spriteSheet, 85, 
        		selected * itemHeight + (top + 1), 
        		width - 2,
        		26,
        		58, 30, 73, 20);

        setColor(g, 23, 40, 91);

        for (int i = 0; i < items.length; i++)
        {
            // This reduces to top + 20 + 25 * i; with top 50, row 1 lands at y 95.
            int textY = top + 20 - 19 + 3 + i * itemHeight + 12 + 4;
            if (AppConfig.getLanguage() == 0)
            {
            	drawText(g, items[i], 94, textY);
            }
			else if (items[i] != textTable[1774] && items[i] != textTable[1566]
					&& items[i] != textTable[1567])
			{
				drawAlignedText(g, items[i], 121, textY, -1);
			}
			else
			{
				drawAlignedString(g, items[i], 121, textY, -1);
			}
        }
        
        // 点滅するカーソル
        drawSprite(g, spriteSheet, width - 75 + (frameCounter / 9 % 2 + 152), 
        		top + 1 + selected * 25 + 4, 
        		66, 
        		0, 
        		16, 
        		10);
    }

	/**
	 * セーブ領域が無ければ作成し、セーブデータを読み込む
	 */
	public final void loadGame(int mode, int id) throws IOException
	{
		// A sync result of 0 is treated as no save yet. Three records are then created with sizes
		// 2048, 39600 and 39600.
		boolean newSaveData = SaveStore.getInstance().sync() == 0;
		if (newSaveData)
		{
			SaveStore store = SaveStore.getInstance();
			store.addRecord(2048);
			store.addRecord(39600);
			store.addRecord(39600);

			byte[] buf = new byte[2048];

			ByteArrayOutputStream stream = null;
			DataOutputStream out = null;

			try
			{
				stream = new ByteArrayOutputStream();
				out = new DataOutputStream(stream);

				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(0);
				out.writeUTF("");
				out.writeInt(0);
				out.writeLong(0);
				out.writeInt(0);
				out.writeUTF("");
				out.writeInt(0);
				out.writeLong(0);
				out.writeInt(0);
				out.writeInt(0);

				byte[] bytes = stream.toByteArray();
				// The serialized header goes at the start of the 2048-byte buffer, and the
				// remaining bytes stay zero. A header longer than 2048 bytes would make arraycopy
				// throw.
				System.arraycopy(bytes, 0, buf, 0, bytes.length);

			}
			finally
			{
				if (stream != null)
				{
					stream.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			store.setRecord(0, buf);

			// Records 1 and 2 start zero-filled. The second sync stores everything before the mode
			// dispatch below reads it.
			store.setRecord(2, new byte[39600]);
			store.setRecord(1, new byte[39600]);
			store.sync();
		}

		// Mode 0 reads save data, and mode 1 loads game data for id. Any other mode only makes
		// sure the store exists.
		if (mode == 0)
		{
			readSaveData();
		}
		if (mode == 1)
		{
			// The slot holds no data tables (staff kinds, genre and content counts) and no office
			// (its desks' and props' sprites): continuing sets them up first, once, as a new game does.
			if (eventCount == 0)
			{
				initNewGame();
			}
			loadGameData(id);
		}

	}

    /**
     * ロード画面を描画
     */
    public final void drawLoadingScreen(Graphics g)
    {
        int stage = this.loadStage;
        g.setFont(defaultFont);
        drawPart(g, 0, 0, 240, 240);
        g.setColor(Graphics.getColor(255, 255, 255));
        g.fillRect(0, 0, 240, 240);
        // 枠内のグラデーション
        for (int i = 0; i <= 50; i++)
        {
            // The gradient has 51 rows, from (125, 142, 168) at i = 0 to (20, 60, 120) at i = 50.
            setColor(g, 125 - i * 105 / 50, 142 - i * 82 / 50, 168 - i * 48 / 50);
            drawClipped(g, 60, i + 95, 120, 1);
        }
        setColor(g, 10, 30, 70);
        drawBox(g, 60, 95, 121, 51);
        setColor(g, 125, 145, 185);
        drawBox(g, 61, 96, 118, 48);
        setColor(g, 225, 225, 255);
        drawBox(g, 60, 95, 120, 50);

        // 進捗の最大値
        int total;
        // The bar's maximum depends on the stage: 7 or 102 at stage 0 depending on loadMode, and
        // 65 otherwise.
        if (stage == 0)
        {
            if (Main.loadMode == 0)
            {
                total = 7;
            }
            else
            {
                total = 102;
            }
        }
        else
        {
            total = 65;
        }
        // Stage 2 shows no bar. The bar is 72 pixels at full scale; 51 of 102 gives 36.
        if (stage <= 1)
        {
            setColor(g, 64, 40, 50);
            drawClipped(g, 76, 131, loadProgress * 72 / total, 4);
            setColor(g, 234, 63, 60);
            drawClipped(g, 76, 130, loadProgress * 72 / total, 1);
            setColor(g, 235, 82, 80);
            drawClipped(g, 76, 131, loadProgress * 72 / total, 1);
            setColor(g, 235, 110, 107);
            drawClipped(g, 76, 132, loadProgress * 72 / total, 1);
            setColor(g, 237, 139, 138);
            drawClipped(g, 76, 133, loadProgress * 72 / total, 1);
        }
        drawSprite(g, loadingImage, 154, 106, 0, 0, 15, 27);
        // The dots cycle from 0 to 3 and advance once per drawn frame.
        loadingDots = (loadingDots + 1) % 4;
        String loading = getResources().getString(R.string.LOADING);
        // Stage 2 shows the licensing label instead of the loading one.
        String label = stage == 2 ? getResources().getString(R.string.LICENSING) : loading;
        for (int i = 0; i < loadingDots; i++)
        {
            label += ".";
        }
        if (stage == 0)
        {
            setColor(g, 20, 60, 120);
            drawText(g, label, 76, 119);
            setColor(g, 240, 240, 240);
            drawText(g, label, 76, 120);
        }
        else if (stage == 1)
        {
            setColor(g, 20, 60, 120);
            drawText(g, label, 76, 119);
            setColor(g, 240, 240, 240);
            drawText(g, label, 76, 120);
        }
        else if (stage == 2)
        {
            setColor(g, 20, 60, 120);
            drawText(g, label, 76, 119);
            setColor(g, 240, 240, 240);
            drawText(g, label, 76, 120);
        }
    }

    static int pendingEvents;
    static int initialFunds;
    static int currentUnit;
    static int dialogStep;
    static int totalStat;
    static int areaIndex;
    static int startingBonusPoints;
    static int loadRequestCount;
    static int currentBgm;
    static int bounceSpeed;
    /**
     * Tenths of a pixel for the type 0 hop, and a frame phase for the type 1 drops.
     */
    static int bounceOffset;
    static int loadingStep;
    private static int lastSpriteIndex;
    private static int unitCount;
    private static int introVariant;
    private static int currentActor;
    private static int rankingView;
    static int starLevel;

    private static int[] bgmIds;
    static String[] profileNames;
    static int[] recordIds;
    private static int[] recordValues;
    private static String lastLeftSoftKey;
    private static String lastRightSoftKey;
    static int baseCapacity;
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
    private static int[] unitAvailable;
    private static int[] unitAssigned;
    static int[] unitRoles;
    private static int[] unitStatus;
    static int[] unitCosts;
    static int[] placedItems;
    private static int[] guestActors;
    static int[][] baseStats;
    private static String companyName;
    static int[] gameScores;
    private static int[] gameGenres;
    private static int[] capacityLimits;
    static int[] itemUnlocked;
    static String[][] historyTexts;
    static int[] historyIds;
    static int[] platformIds;
    private static int[] actorGuestIndex;
    static int[] actorStates;
    private static int[] actorTargets;
    private static int[] actorMoving;
    private static int[] actorDirections;
    /**
     * One timer per intro piece, indexing bounceCurves[0].
     */
    private static int[] pieceTimers;

    private Thread gameThread;
    private SoundBank soundBank;
    private boolean backKeyPressed = false;
    private int[][] bounceCurves;

    /** Draws one frame of the intro animation; type selects the variant. */
    public final void drawIntro(Graphics g, int type) {
        // Redrawing the 200x80 backdrop first covers the previous frame. The clip then keeps every
        // piece inside that area until it is reset to the full 240x240 at the end.
        drawSprite(g, backgroundImage, 20, 72, 0, 0, 200, 80);
        drawPart(g, 20, 72, 200, 80);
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
            drawSprite(g, backgroundImage, 80, bounceOffset / 10 + 117, 153, 126, 44, 35);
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
                    drawSprite(g, backgroundImage, 20, lift + 107, 0, 80, 35, 45 - lift);
                }
                if (piece == 1) {
                    drawSprite(g, backgroundImage, 55, lift + 107, 35, 80, 62, 45 - lift);
                }
                if (piece == 2) {
                    drawSprite(g, backgroundImage, 117, lift + 107, 97, 80, 64, 45 - lift);
                }
                if (piece == 3) {
                    drawSprite(g, backgroundImage, 181, lift + 107, 161, 80, 39, 45 - lift);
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
                    drawSprite(g, backgroundImage, 20, lift + 111, 0, 80, 47, 45 - lift);
                    // Four 3x5 drops cycle over 30 frames. The phases 0 and 15 in one column and 7
                    // and 22 in the other keep each pair half a cycle apart.
                    drawSprite(g, backgroundImage, 42, bounceOffset % 30 + (lift + 111 + 27), 197, 80, 3, 5);
                    drawSprite(g, backgroundImage, 42, (bounceOffset + 15) % 30 + (lift + 111 + 27), 197, 80, 3, 5);
                    drawSprite(g, backgroundImage, 36, (bounceOffset + 7) % 30 + (lift + 111 + 29), 197, 80, 3, 5);
                    drawSprite(g, backgroundImage, 36, (bounceOffset + 22) % 30 + (lift + 111 + 29), 197, 80, 3, 5);
                }
                if (piece == 1) {
                    drawSprite(g, backgroundImage, 67, lift + 111, 47, 80, 50, 45 - lift);
                }
                if (piece == 2) {
                    drawSprite(g, backgroundImage, 117, lift + 111, 97, 80, 53, 45 - lift);
                }
                if (piece == 3) {
                    drawSprite(g, backgroundImage, 170, lift + 111, 150, 80, 47, 45 - lift);
                }
                pieceTimers[piece]++;
            }
            // Only type 1 advances the drop phase this way. Type 0 uses bounceOffset for the hop,
            // so the value carries over when the type changes.
            bounceOffset++;
        } else if (type == 2) {
            // Any other variant draws only the backdrop.
            if (introVariant == 1) {
                drawSprite(g, backgroundImage, 48, 115, 0, 80, 200, 16);
            } else if (introVariant == 2) {
                drawSprite(g, backgroundImage, 48, 113, 0, 96, 200, 18);
            }
        }
        drawPart(g, 0, 0, 240, 240);
    }

    /** Plays a sound; kind 0 is background music (index -1 means the area's music), kind 1 a sound effect. */
    public final void playSound(int kind, int index) {
        if (kind == 0 && index == -1) {
            // Only the -1 form records the music in currentBgm.
            index = areaIndex;
            currentBgm = index;
        }
        if (kind == 0) {
            // Effects sit after the seven music entries, so kind 1 with index 2 plays sound 9.
            int soundIndex = index + kind * 7;
            // The trace steps record how far the music switch got.
            AppConfig.traceStep = 2801;
            // A track already in state 2 is not restarted. Otherwise every music track in state 2
            // is stopped first, so only one plays at a time.
            if (soundBank.sounds[soundIndex].getState() != 2) {
                AppConfig.traceStep = 2802;
                for (int n = 0; n < bgmIds.length; n++) {
                    if (soundBank.sounds[bgmIds[n]].getState() == 2) {
                        soundBank.sounds[bgmIds[n]].stop();
                    }
                }
                AppConfig.traceStep = 2803;
                SoundManager.getInstance().play(soundBank.sounds[soundIndex]);
                AppConfig.traceStep = 2804;
                return;
            }
        } else if (kind == 1) {
            int soundIndex = index + kind * 7;
            SoundManager.getInstance().play(soundBank.sounds[soundIndex]);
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
        // the canvas before and after the write, so it shows while saving runs. gameMode is left
        // at 15 afterwards. If saveGame throws, loadingStep stays at 50. Other types do nothing.
        if (type == 1) {
            // the saving screen closes as a confirm does: back to the office, acting on no earlier confirm
            backMode = 0;
            confirmType = 0;
            gameMode = 15;
            loadingStep = 50;
            Graphics g = GameView.getInstance().lockGraphics();
            g.setFont(defaultFont);
            inputQueue.draw(g);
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
            inputQueue.draw(g);
            GameView.getInstance().flushGraphics();
        }
    }

    public final void setLoadStage(int stage) {
        // Every request is counted, even one that repeats the current stage.
        loadRequestCount++;
        loadStage = stage;
    }

    /** Returns the name at the index, or the player's name for -1. */
    public final String getLabel(int index) {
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
        unitCount = itemCount2;
        consoleCount = entryLimit;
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
                if (unitAvailable[unit] == 1 && unitRoles[unit] == 0 && jobTypeGroups[unitTypes[unit]] == i % 2
                        && unitStatus[unit] == 0 && unitCosts[unit] <= 400) {
                    candidateList[candidateCount++] = unit;
                }
            }
            if (placeUnit(0, candidateList[randomInt(candidateCount)], 0) >= 0) {
                int slot = 0;
                // Free slots are taken in the order 0, 1, 3, 2, 4, 5, 7, 6, 8, limited to the
                // first slotCount2.
                for (int n = 0; n < slotCount2; n++) {
                    int[] slotOrder = {0, 1, 3, 2, 4, 5, 7, 6, 8};
                    if (slotUnits[slotOrder[n]] == -1) {
                        slot = slotOrder[n];
                        break;
                    }
                }
                slotUnits[slot] = currentUnit;
                unitSlots[currentUnit] = slot;
                staffDesk[currentActor] = slot;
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
        money = initialFunds;
        messageTexts[messageCount] = texts[4];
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
        startingBonusPoints = 10;
        // the bonus points to share: 10, all handed out below
        bonusPointPool = startingBonusPoints;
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
        buildStageLayout(currentStage, 0);
        updateNotices();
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
            out.writeInt(gameYear);
            out.writeInt(gameMonth);
            out.writeInt(gameSaved);
            // writeUTF throws on null, so missing score names are written as empty strings.
            // profileNames get no such guard and must be set.
            out.writeUTF(saveName == null ? "" : saveName);
            out.writeInt(savedDate);
            out.writeLong(loanStartTime);
            out.writeInt(endSaved);
            out.writeUTF(cloudToken == null ? "" : cloudToken);
            out.writeInt(scoreValue);
            out.writeLong(lastUpdateTime);
            out.writeInt(fundCount);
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
            out.writeInt(checksumA);
            for (int i = 0; i < 24; i++) {
                out.writeInt(bestGenreGrades[i]);
            }
            for (int i = 0; i < 96; i++) {
                out.writeInt(bestTypeGrades[i]);
            }
            out.flush();
            out.close();
            // Nothing reaches SaveStore until the whole buffer is built, so a failure while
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
    public final void refresh() {
        // No soft keys in game modes 3 and 4, or on screens 14, 22, 25, 27, 37, 44, 49, 52, 53, 56
        // and 57. The same holds for screen 15 below loading step 150, 17 at dialog step 2, 43 at
        // steps 0, 2, 3, 4 (or step 1 with pending events), and 47 at step 1. left starts empty
        // because some branches set only right.
        String left = "";
        String right;
        if (scene == 0 && gameMode == 0 && menuOpen == 0) {
            // The title screen shows save and menu only once softKeyMask[0] is 1.
            if (softKeyMask[0] == 1) {
                left = getResources().getString(R.string.SOFTKEY_SAVE);
                right = getResources().getString(R.string.SOFTKEY_MENU);
            } else {
                left = "";
                right = "";
            }
        } else if (scene != 3 && scene != 4 && gameMode != 14 && (gameMode != 15 || loadingStep < 150)
                && (gameMode != 17 || dialogStep != 2) && gameMode != 22
                && gameMode != 25 && gameMode != 27 && gameMode != 37
                && (gameMode != 43 || listMode != 0 && (listMode != 1 || pendingEvents <= 0) && listMode != 2
                        && listMode != 3 && listMode != 4)
                && gameMode != 49 && gameMode != 44
                && gameMode != 52 && gameMode != 53 && gameMode != 56 && gameMode != 57
                && (gameMode != 47 || listMode != 1)) {
            if (scene == 5 && gameMode == 0) {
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
            } else if (gameMode == 6) {
                left = getResources().getString(R.string.SOFTKEY_SITE);
                right = getResources().getString(R.string.SOFTKEY_BACK);
            } else if (gameMode == 9) {
                left = canvasView.isPadVisible() ? getResources().getString(R.string.SOFTKEY_PADOFF)
                        : getResources().getString(R.string.SOFTKEY_PADON);
                right = getResources().getString(R.string.SOFTKEY_BACK);
            } else if (gameMode == 19 && listMode == 2) {
                left = getResources().getString(R.string.SOFTKEY_ZISYA);
                right = getResources().getString(R.string.SOFTKEY_BACK);
            } else if (gameMode == 19 && (listMode == 6 || listMode == 7)) {
                right = getResources().getString(R.string.SOFTKEY_CHUSHI);
                left = "";
            } else {
                if (gameMode == 30) {
                    left = getResources().getString(R.string.SOFTKEY_KIRIKAE);
                } else if (gameMode == 51) {
                    left = getResources().getString(R.string.SOFTKEY_HELP);
                } else if (gameMode == 100 && transferStep == 2) {
                    left = rankingView == 0 ? getResources().getString(R.string.SOFTKEY_ZYOUI)
                            : getResources().getString(R.string.SOFTKEY_ZIBUN);
                } else if (AppConfig.siteLinkEnabled && scene == 0 && gameMode == 0 && menuOpen == 1) {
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

 static int debugPage;
 static int debugMode;
 static int gameSpeed;
 static int debugReturnMode;
 static int debugEventIndex;
 static int debugOfficeLevel;
 static int debugMenuPage;
 static int debugRow;
 static int debugCheatIndex;
 static int debugColumn;
 static int debugRowCursor;
 static int debugRowOffset;
 static int confirmClosed;
 static int animDone;
 static int pointsLeft;
 static int eventPlan;
 static int awardIndex;
 static int awardPhase;
 static int awardAnim;
 static int textProgress;
 static int trainStat;
 static int trainSuccess;
 static int trainRate;
 static int selectedStaff;
 static int moveTimer;
 static int busyFlag;
 static int moveDir;
 static int selectedIndex;
 static int rivalCount;
 static int devCost;
 static int selectedPlatform;
 static int selectedType;
 static int caseOption;
 static int specOption;
 static int mediaOption;
 static int sequelSource;
 static int devPolicy;
 static int trainSource;
 static int resultNextMode;
 static int staffCapacity;
 static int fanScore;
 static int researchPoints;
 static int yearCount;
 static int newSlotIndex;
 static int releasedCount;
 static int currentGame;
 static int resultStat;
 static int resultAmount;
 static int selectedTraining;
 static int selectedItem;
 static String ceremonyText;
 static int platformCount;
 static int currentConsole;
 static int ceremonyShowTitle;
 static int ceremonyHighlight;
 static int fadeLevel;
 static int fadeStep;
 static int cursor;
 static int listLength;
 static int optionCount;
 static int savedDate;
 static int helpPage;
 static int textTimer;
 static int textFlag;
 static int resetTick;
 private static int debugOverlay;
 private static int debugUnlock;
 /** 画面ID */
 public static int gameMode;
 static int listMode;
 static int scrollTop;
 public static int menuOpen;
 static int confirmType;
 static int confirmChoice;
 public static int scene;
 static int transferStep;
 private static int planBonus;
 private static int maxHeat;
 private static int audienceScore;
 private static int hypeScore;
 private static int swapTarget;
 private static int hireMode;
 private static int hireCandidate;
 private static int adCount;
 private static int adPick;
 private static int activeAd;
 private static int adTimer;
 private static int reportIndex;
 private static int reportCount;
 private static int shopkeeper;
 private static int nextModeAfterText;
 private static int actionCode;
 private static int pendingMoney;
 private static int pendingMoneyKind;
 private static int returnMode;
 private static int reportType;
 private static int devTotal;
 private static int policyCount;
 private static int caseOptionCount;
 private static int specOptionCount;
 private static int mediaOptionCount;
 private static int gainAmount;
 private static int promoCount;
 private static int selectedPromo;
 private static int trainingCount;
 private static int shopStock;
 private static int selectedContract;
 private static int devStartCount;
 private static int devStartWeek;
 private static int devProgress;
 private static int genreRepeat;
 private static int typeRepeat;
 private static int staffRepeat;
 private static int resultIcon;
 private static int contractDone;
 private static int ceremonyStep;
 private static int consoleProject;
 private static int consoleQuality;
 private static int consoleLevel;
 private static int consoleRangeMin;
 private static int consoleRangeMax;
 private static int consoleUnitsSold;
 private static int consoleCost;
 private static int pendingBgm;
 private static int nextModeAfterEvent;
 private static int eventFaceLater;
 private static int eventMoney;
 private static int eventMoneyKind;
 private static int eventFacePage;
 private static int eventAction;
 private static int eventSparkle;
 private static int characterCount;
 private static int menuSub;
 private static int transferBusy;
 private static int transferSlot;
 private static int transferPage;
 private static int transferNextPage;
 private static int transferResult;
 private static int transferConfirm;
 private static int savedTransferPage;
 private static int savedTransferNext;
 private static int savedTransferConfirm;
 static int reportRequest;
 static int debugRow1Value;
 static int debugRow0Value;
 static int debugRow4Switch;
 static int debugRow5Switch;
 public static final String appId = kairo.core.config.AppConfig.variant == 0 ? "YOUR_APP_ID" : "YOUR_ALT_APP_ID";
 static int debugRow3Switch;
 static int debugRow2Value;
 static int[] slotCounts;
 static int[] slotLimits;
 private static int talkIndex;
 private static int[] goalAmounts;
 static String[] labelKeys;
 private static int[] statBuffer;
 static int[] staffIds;
 static int[] projectOwners;
 static int[] portraitIds;
 static int[] portraitFlags;
 static int[] tabCounts;

 /**
  * Handles one input code held in loopState, for the current scene, gameMode and menuOpen. Codes 1
  * and 3 move the cursor, 2 and 4 step a value or page, 7 confirms, and 6 (often with 4) cancels;
  * 5 and 107 are extra keys. IOException can come from the save download and InterruptedException
  * from the sleep in action 31.
  */
 public final synchronized void handleInput() throws IOException, InterruptedException {
  // Cancel (code 6) in any positive mode not listed here drops straight back to mode 0 with the
  // menu closed. A mode that handles cancel itself must be added to this list, or its own branch
  // never sees code 6.
  if (loopState == 6 && gameMode > 0 && gameMode != 2 && gameMode != 4 && gameMode != 5 && gameMode != 6 && gameMode != 14
    && gameMode != 15 && gameMode != 16 && gameMode != 17 && gameMode != 19 && gameMode != 20 && gameMode != 21 && gameMode != 22 && gameMode != 23
    && gameMode != 24 && gameMode != 25 && gameMode != 26 && gameMode != 27 && gameMode != 31 && gameMode != 33 && gameMode != 34 && gameMode != 35
    && gameMode != 37 && gameMode != 39 && gameMode != 40 && gameMode != 41 && gameMode != 42 && gameMode != 43 && gameMode != 44 && gameMode != 47
    && gameMode != 49 && gameMode != 51 && gameMode != 52 && gameMode != 53 && gameMode != 56 && gameMode != 57 && gameMode != 99 && gameMode != 100) {
   gameMode = 0;
   menuOpen = 0;
   resetTick = -999;
  }
  else {
   // Cleared before sending so that each request is sent once.
   if (reportRequest == 1) {
    reportRequest = 0;
    sendReport("\u30e6\u30fc\u30b6\u30fc\u306b\u3088\u308b\u9001\u4fe1");
   }
   if (scene == 5 && gameMode == 0) {
    if (loopState == 1) {
     cursor--;
    }
    if (loopState == 3) {
     cursor++;
    }
    // On legacy builds below SDK 20, confirm does nothing here and code 107 toggles optionEnabled
    // instead.
    if (loopState == 7 && (!kairo.core.config.AppConfig.legacyMode || AppManager.getInstance().getSdkVersion() >= 20)) {
     if (cursor == 1) {
      // When both are zero, confirm type 4 opens; when both are set, the choice screen (mode 101)
      // opens. Otherwise the game loads directly, with argument 2 when endSaved is set and 1 when
      // only gameSaved is. Every save here sets gameSaved to 1.
      if (gameSaved == 0 && endSaved == 0) {
       backMode = 0;
       gameMode = 15;
       confirmType = 4;
      }
      else if (gameSaved != 0 && endSaved != 0) {
       scrollPos = 0;
       gameMode = 101;
      }
      else if (endSaved != 0) {
       loadGame(1, 2);
      }
      else {
       loadGame(1, 1);
      }
      resetTick = -999;
     }
     else if (cursor == 2) {
      if (kairo.core.config.AppConfig.externalTransfer) {
       confirmChoice = 0;
       startDataTransfer();
      }
      else {
       gameMode = 100;
       scrollPos = 0;
       cursor = 0;
      }
     }
    }
    if (loopState == 107) {
     if (kairo.core.config.AppConfig.legacyMode && AppManager.getInstance().getSdkVersion() < 20) {
      boolean enabled = !kairo.core.config.AppConfig.optionEnabled;
      kairo.core.config.AppConfig.optionEnabled = enabled;
      if (!enabled) {
       AppManager.getInstance().refreshOverlay();
      }
     }
     else {
      if (cursor == 0) {
       dialogMode = 1;
       openDialog();
       return;
      }
      refresh();
     }
    }
    if (loopState == 5) {
     confirmChoice = 0;
     AppManager.openUrl(app.Links.homePage);
    }
    if (loopState == 6) {
     // the right soft key's Pad off or Pad on, as the options' left soft key turns the pad
     displaySetting.setEnabled(!displaySetting.isEnabled());
     refresh();
    }
    if (cursor < 0) {
     cursor = 2;
    }
    if (cursor > 2) {
     cursor = 0;
    }
    lineCounter = 0;
    if (receiveRequest == 1) {
     receiveRequest = 0;
     kairo.android.ui.MessageDialog dialog = new kairo.android.ui.MessageDialog(3, "\u78ba\u8a8d");
     dialog.setMessage("\u30bb\u30fc\u30d6\u30c7\u30fc\u30bf\u3092\u53d7\u4fe1\u3057\u307e\u3059");
     if (dialog.show() == 4) {
      // Runs only when show() returns 4. The downloaded save is split and parts 0 and 1 go to
      // slots 0 and 1, so splitSaveData must yield at least two parts. The restart then starts
      // from them.
      byte[][] saveParts = splitSaveData(kairo.android.io.HttpLoader.download(app.Links.saveServer + "save.bin", null, false));
      kairo.android.storage.SaveStore store = kairo.android.storage.SaveStore.getInstance();
      store.setRecord(0, saveParts[0]);
      store.setRecord(1, saveParts[1]);
      kairo.android.ui.MessageDialog doneDialog = new kairo.android.ui.MessageDialog(0, "\u30c7\u30fc\u30bf\u53d7\u4fe1");
      doneDialog.setMessage("\u53d7\u4fe1\u5b8c\u4e86\u3057\u307e\u3057\u305f\u3002\u30a2\u30d7\u30ea\u3092\u518d\u8d77\u52d5\u3057\u307e\u3059\u3002");
      doneDialog.show();
      restartApp();
     }
    }
   }
   else {
    if (kairo.core.config.AppConfig.externalTransfer && scene == 0 && gameMode == 0 && menuOpen == 1 && loopState == 5) {
     confirmChoice = 0;
     startDataTransfer();
    }
    if (scene == 0 && gameMode == 0 && menuOpen == 0) {
     if (loopState == 1) {
      int previous = selectedIndex;
      if (--selectedIndex < 0) {
       selectedIndex = 0;
      }
      if (previous != selectedIndex) {
       moveDir = 1;
       moveTimer = 7;
      }
     }
     if (loopState == 3) {
      int previous = selectedIndex;
      // With buttonCount 0 this sets -1, and the check below brings it back to 0. moveDir and
      // moveTimer (7) start only when the index really changed.
      if (++selectedIndex > buttonCount - 1) {
       selectedIndex = buttonCount - 1;
      }
      if (previous != selectedIndex) {
       moveDir = 3;
       moveTimer = 7;
      }
     }
     if (selectedIndex < 0) {
      selectedIndex = 0;
     }
     if (loopState == 5) {
      // gameSaved is set to 1 on every save, and the scene 5 load checks rely on that. The name,
      // money and date copies are set before prepareSave and the writes to slots 0 and 1.
      gameSaved = 1;
      saveName = companyName;
      loanStartTime = money;
      savedDate = currentWeek;
      prepareSave();
      saveData(0);
      saveData(1);
     }
     if (loopState == 6) {
      if (kairo.core.config.AppConfig.legacyMode && AppManager.getInstance().getSdkVersion() < 20) {
       if (slotCounts[0] == 1) {
        boolean enabled = !kairo.core.config.AppConfig.optionEnabled;
        kairo.core.config.AppConfig.optionEnabled = enabled;
        if (!enabled) {
         AppManager.getInstance().refreshOverlay();
        }
       }
      }
      else {
       menuCursors[0] = 0;
       menuOpen = 1;
      }
     }
     if (loopState == 7) {
      if (portraitIds[selectedIndex] == 0) {
       if (workMode != 7 && workMode != 8) {
        scrollPos = 1;
        gameMode = 17;
       }
       else {
        backMode = 0;
        gameMode = 15;
        confirmType = 60;
       }
      }
      else {
       if (portraitIds[selectedIndex] == 1) {
        handleAction(2, 0);
        scrollPos = 0;
        for (int i = 0; i < listLength; i++) {
         if (listItems[i] == gameSlots[portraitFlags[selectedIndex]]) {
          scrollPos = i;
         }
        }
        cursor = 0;
        pageIndex = 0;
        scrollTop = 0;
        listMode = 0;
        backMode = 0;
        gameMode = 23;
        return;
       }
       if (portraitIds[selectedIndex] == 2) {
        startScene(4);
       }
       else if (portraitIds[selectedIndex] == 3) {
        platformCount = 0;
        for (int i = 0; i < consoleCount; i++) {
         if (consoleStates[i] == 2) {
          platformList[platformCount++] = i;
         }
        }
        for (int i = 0; i < platformCount; i++) {
         // Insertion sort by consoleShares, highest first; equal shares keep console order. The
         // cursor then goes to the player's own console, and the last match wins.
         for (int j = i; j > 0 && consoleShares[platformList[j]] > consoleShares[platformList[j - 1]]; j--) {
          int swap = platformList[j - 1];
          platformList[j - 1] = platformList[j];
          platformList[j] = swap;
         }
        }
        for (int i = 0; i < platformCount; i++) {
         if (consoleMakers[platformList[i]] == ownConsoleId) {
          scrollPos = i;
         }
        }
        listMode = 3;
        gameMode = 21;
        return;
       }
      }
     }
    }
    else if (scene == 3 && gameMode == 0 && menuOpen == 0) {
     // remainingSeconds is zeroed on every step, so the next press needs it back at 7 or more.
     if (loopState == 7 && remainingSeconds >= 7) {
      remainingSeconds = 0;
      ceremonyStep++;
      if (eventPlan == 0) {
       if (ceremonyStep == 1) {
        ceremonyText = textTable[1522];
       }
       if (ceremonyStep == 2) {
        ceremonyShowTitle = 1;
        ceremonyText = StringUtil.format(textTable[1523], consoleNames[currentConsole]);
       }
       if (ceremonyStep == 3) {
        ceremonyHighlight = 0;
        ceremonyText = textTable[1521];
       }
       if (ceremonyStep == 4) {
        ceremonyText = textTable[1520];
       }
       if (ceremonyStep == 5) {
        // The share is shown in units of 10,000, so 1,250,000 shows as 125.
        ceremonyText = StringUtil.format(textTable[1518], formatNumber(consoleShares[currentConsole] / 10000));
       }
       if (ceremonyStep == 6) {
        remainingSeconds = 999;
        // Makers up to 24 have their own text at 2300 + maker (maker 3 uses 2303); higher makers
        // share the fallback.
        showMessage(consoleMakers[currentConsole] <= 24 ? textTable[consoleMakers[currentConsole] + 2300] : textTable[1834], 0);
        actionCode = 7;
       }
      }
      else {
       // Awards are revealed in index order 0, 1, 3, 2, 4. Each one takes an intro step and a
       // reveal step that sets awardPhase 3.
       if (ceremonyStep == 1) {
        awardIndex = 0;
        awardPhase = 1;
        ceremonyText = textTable[2262];
       }
       if (ceremonyStep == 2) {
        awardPhase = 2;
        ceremonyText = textTable[2263];
       }
       if (ceremonyStep == 3) {
        awardPhase = 3;
        ceremonyHighlight = 1;
        awardAnim = 0;
        // rankCounts holds a game index when 0 or more, or a label as -(index+1): -1 is
        // labelKeys[0] and -3 is labelKeys[2].
        if (rankCounts[awardIndex] >= 0) {
         ceremonyText = StringUtil.format(textTable[1514], gameTitles[rankCounts[awardIndex]]);
        }
        else {
         ceremonyText = StringUtil.format(textTable[1514], labelKeys[-rankCounts[awardIndex] - 1]);
        }
       }
       if (ceremonyStep == 4) {
        awardPhase = 2;
        awardIndex = 1;
        ceremonyHighlight = 0;
        ceremonyText = textTable[2264];
       }
       if (ceremonyStep == 5) {
        awardPhase = 3;
        ceremonyHighlight = 1;
        awardAnim = 0;
        if (rankCounts[awardIndex] >= 0) {
         ceremonyText = StringUtil.format(textTable[1514], gameTitles[rankCounts[awardIndex]]);
        }
        else {
         ceremonyText = StringUtil.format(textTable[1514], labelKeys[-rankCounts[awardIndex] - 1]);
        }
       }
       if (ceremonyStep == 6) {
        awardPhase = 2;
        awardIndex = 3;
        ceremonyHighlight = 0;
        ceremonyText = textTable[2265];
       }
       if (ceremonyStep == 7) {
        awardPhase = 3;
        ceremonyHighlight = 1;
        awardAnim = 0;
        if (rankCounts[awardIndex] >= 0) {
         ceremonyText = StringUtil.format(textTable[1514], gameTitles[rankCounts[awardIndex]]);
        }
        else {
         ceremonyText = StringUtil.format(textTable[1514], labelKeys[-rankCounts[awardIndex] - 1]);
        }
       }
       if (ceremonyStep == 8) {
        awardPhase = 0;
        ceremonyHighlight = 0;
        ceremonyText = textTable[2266];
       }
       if (ceremonyStep == 9) {
        awardPhase = 2;
        awardIndex = 2;
        ceremonyText = textTable[2267];
       }
       if (ceremonyStep == 10) {
        awardPhase = 3;
        ceremonyHighlight = 1;
        awardAnim = 0;
        if (rankCounts[awardIndex] >= 0) {
         ceremonyText = StringUtil.format(textTable[1514], gameTitles[rankCounts[awardIndex]]);
        }
        else {
         ceremonyText = StringUtil.format(textTable[1514], labelKeys[-rankCounts[awardIndex] - 1]);
        }
       }
       if (ceremonyStep == 11) {
        ceremonyHighlight = 0;
        ceremonyText = textTable[2268];
       }
       if (ceremonyStep == 12) {
        awardPhase = 1;
        awardIndex = 4;
        ceremonyText = textTable[2269];
       }
       if (ceremonyStep == 13) {
        awardPhase = 2;
        ceremonyText = textTable[2270];
       }
       if (ceremonyStep == 14) {
        ceremonyHighlight = 1;
        ceremonyText = textTable[60];
       }
       if (ceremonyStep == 15) {
        awardPhase = 3;
        awardAnim = 0;
        if (rankCounts[awardIndex] >= 0) {
         ceremonyText = StringUtil.format(textTable[1514], gameTitles[rankCounts[awardIndex]]);
        }
        else {
         ceremonyText = StringUtil.format(textTable[1514], labelKeys[-rankCounts[awardIndex] - 1]);
        }
       }
       if (ceremonyStep == 16) {
        ceremonyHighlight = 0;
        ceremonyText = textTable[2271];
       }
       if (ceremonyStep == 17) {
        ceremonyText = textTable[2272];
       }
       if (ceremonyStep == 18) {
        ceremonyText = textTable[2273];
       }
       if (ceremonyStep == 19) {
        ceremonyText = textTable[2274];
       }
       if (ceremonyStep == 20) {
        remainingSeconds = 999;
        int normalCount = 0;
        int bestCount = 0;
        int worstCount = 0;
        // The tally counts index 4 and index 2 on their own and the rest together;
        // achievementFlags[9] keeps the first of the rest as index+1. The message goes by
        // priority: index 4 (+20 fanScore), else index 2 (-10), else 4 per remaining award, so
        // holding only indexes 0 and 3 gives +8.
        for (int i = 0; i < 5; i++) {
         if (rankCounts[i] >= 0) {
          if (i == 4) {
           bestCount++;
           if (achievementFlags[10] == 0) {
            achievementFlags[10] = 1;
           }
          }
          else if (i == 2) {
           worstCount++;
          }
          else {
           if (achievementFlags[9] == 0) {
            achievementFlags[9] = (short) (i + 1);
           }
           normalCount++;
          }
         }
        }
        String message;
        if (bestCount > 0) {
         message = textTable[2193];
         fanScore += 20;
        }
        else if (worstCount > 0) {
         message = textTable[2194];
         fanScore -= 10;
        }
        else if (normalCount > 0) {
         // Text 2197 replaces 2195 only when the language is not 0 and exactly one award counts.
         message = kairo.core.config.AppConfig.getLanguage() != 0 && normalCount == 1 ? StringUtil.format(textTable[2197], String.valueOf(normalCount))
           : StringUtil.format(textTable[2195], String.valueOf(normalCount));
         fanScore += normalCount * 4;
        }
        else {
         message = textTable[2196];
        }
        showMessage(message, 0);
        actionCode = 7;
        return;
       }
      }
     }
    }
    else if (menuOpen == 1 && gameMode == 0) {
     if (loopState == 1) {
      menuIndex--;
     }
     if (loopState == 3) {
      menuIndex++;
     }
     if (loopState == 4 || loopState == 6) {
      menuOpen = 0;
      lineCounter = 0;
     }
     if (loopState == 7 || loopState == 2) {
      menuSub = 0;
      cursor = 0;
      if (menuIndex == 0) {
       gameMode = 8;
      }
      if (menuIndex == 1) {
       gameMode = 5;
      }
      if (menuIndex == 2) {
       gameMode = 29;
      }
      if (menuIndex == 3) {
       gameMode = 18;
      }
      if (menuIndex == 4) {
       gameMode = 6;
      }
     }
     if (menuIndex < 0) {
      menuIndex = 4;
     }
     if (menuIndex > 4) {
      menuIndex = 0;
     }
    }
    else if (gameMode == 5) {
     if (loopState == 1 && --cursor < 0) {
      cursor = 3;
     }
     if (loopState == 3 && ++cursor > 3) {
      cursor = 0;
     }
     if (loopState == 6 || loopState == 4) {
      gameMode = 0;
      resetTick = -999;
     }
     if (loopState == 7 || loopState == 2) {
      menuOpen = 0;
      if (cursor == 0) {
       listCount = 0;
       for (int i = 1; i < staffCapacity; i++) {
        if (activeUnits[i] >= 0) {
         activeList[listCount++] = activeUnits[i];
        }
       }
       pageIndex = 0;
       scrollTop = 0;
       scrollPos = 0;
       cursor = 0;
       listMode = 4;
       gameMode = 19;
       return;
      }
      if (cursor == 1) {
       listLength = 0;
       for (int i = 1; i < staffCapacity; i++) {
        if (activeUnits[i] >= 0) {
         listItems[listLength++] = i;
        }
       }
       scrollPos = 0;
       cursor = 0;
       scrollTop = 0;
       listMode = 0;
       gameMode = 19;
       return;
      }
      if (cursor == 2) {
       adTimer = eventCountdown;
       if (adTimer <= 0) {
        pageIndex = 0;
        scrollTop = 0;
        scrollPos = 0;
        cursor = 0;
        listLength = 0;
        for (int i = 0; i < adCount; i++) {
         if (bosyuLevels[i] == 1) {
          listItems[listLength++] = i;
         }
        }
        listMode = 6;
        gameMode = 16;
        return;
       }
       showMessage(textTable[1430], 0);
      }
      else if (cursor == 3) {
       pageIndex = 0;
       scrollTop = 0;
       scrollPos = 0;
       cursor = 0;
       listMode = 1;
       hireMode = 0;
       listLength = 0;
       for (int i = 1; i < staffCapacity; i++) {
        if (activeUnits[i] >= 0) {
         listItems[listLength++] = i;
        }
       }
       gameMode = 19;
       return;
      }
     }
    }
    else if (gameMode == 6) {
     if (loopState == 1 && --cursor < 0) {
      cursor = 4;
     }
     if (loopState == 3 && ++cursor > 4) {
      cursor = 0;
     }
     if (loopState == 5) {
      menuOpen = 1;
      AppManager.openUrl(app.Links.homePage);
     }
     if (loopState == 6 || loopState == 4) {
      gameMode = 0;
      resetTick = -999;
     }
     if (loopState == 7 || loopState == 2) {
      if (cursor == 0) {
       gameSaved = 1;
       saveName = companyName;
       loanStartTime = money;
       savedDate = currentWeek;
       prepareSave();
       saveData(0);
       saveData(1);
      }
      else if (cursor == 1) {
       cursor = 0;
       gameMode = 9;
      }
      else if (cursor == 2) {
       helpPage = 0;
       gameMode = 7;
      }
      else if (cursor == 3) {
       if (kairo.core.config.AppConfig.externalTransfer) {
        showMessage(textTable[1526], 0);
       }
       else {
        prepareSave();
        gameMode = 100;
        scrollPos = 0;
        cursor = 0;
       }
      }
      else if (cursor == 4) {
       confirmChoice = 1;
       backMode = 0;
       gameMode = 15;
       confirmType = 150;
      }
      menuOpen = 0;
     }
    }
    else if (gameMode == 7) {
     if (loopState == 2 || loopState == 7) {
      helpPage++;
     }
     if (loopState == 4) {
      helpPage--;
     }
     // There are 29 help pages, 0..28, wrapping both ways.
     if (helpPage > 28) {
      helpPage = 0;
     }
     if (helpPage < 0) {
      helpPage = 28;
     }
    }
    else if (gameMode == 8) {
     int entryCount = 2;
     if (hitCount > 0) {
      entryCount = 3;
     }
     // Rows are 2 by default, 3 once a hit exists, and 4 from office level 2 even without hits.
     if (officeLevel >= 2) {
      entryCount = 4;
     }
     if (loopState == 1 && --cursor < 0) {
      cursor = entryCount - 1;
     }
     if (loopState == 3 && ++cursor > entryCount - 1) {
      cursor = 0;
     }
     if (loopState == 6 || loopState == 4) {
      gameMode = 0;
      resetTick = -999;
     }
     if (loopState == 7 || loopState == 2) {
      menuOpen = 0;
      if (cursor == 0) {
       if (workProgress > 0) {
        showMessage(textTable[1431], 0);
       }
       else {
        // A genre or type that is no longer available falls back to the first one at state 2 or
        // above; if there is none, it stays. The platform falls back to 0 with no check.
        if (genreStates[selectedGenre] <= 1) {
         for (int j = 0; j < genreCount; j++) {
          if (genreStates[j] >= 2) {
           selectedGenre = j;
           break;
          }
         }
        }
        if (typeStates[selectedType] <= 0) {
         for (int j = 0; j < typeCount; j++) {
          if (typeStates[j] >= 2) {
           selectedType = j;
           break;
          }
         }
        }
        if (consoleStates[selectedPlatform] != 2) {
         selectedPlatform = 0;
        }
        updateImage(4, 7);
        sequelSource = -1;
        cursor = 0;
        if (tutorialFlags[12] == 0) {
         tutorialFlags[12] = 1;
         showMessage(textTable[2192], 13);
        }
        else {
         gameMode = 13;
        }
       }
      }
      else {
       if (cursor == 1) {
        listLength = 0;
        for (int j = 0; j < questFlags.length; j++) {
         if (questFlags[j] == 1) {
          listItems[listLength++] = j;
         }
        }
        if (listLength == 0) {
         showMessage(textTable[1432], 0);
         return;
        }
        scrollTop = 0;
        cursor = 0;
        gameMode = 28;
        return;
       }
       if (cursor == 2) {
        if (workProgress > 0) {
         showMessage(textTable[1431], 0);
        }
        else {
         if (genreStates[selectedGenre] <= 1) {
          for (int j = 0; j < genreCount; j++) {
           if (genreStates[j] >= 2) {
            selectedGenre = j;
            break;
           }
          }
         }
         if (typeStates[selectedType] <= 0) {
          for (int j = 0; j < typeCount; j++) {
           if (typeStates[j] >= 2) {
            selectedType = j;
            break;
           }
          }
         }
         if (consoleStates[selectedPlatform] != 2) {
          selectedPlatform = 0;
         }
         updateImage(4, 7);
         sequelSource = -1;
         cursor = 0;
         gameMode = 45;
        }
       }
       else if (cursor == 3) {
        int qualified = 0;
        for (int j = 1; j < staffCapacity; j++) {
         if (activeUnits[j] >= 0 && charJob[activeUnits[j]] == 6) {
          qualified = 1;
         }
        }
        if (workProgress > 0) {
         showMessage(textTable[1431], 0);
         return;
        }
        if (qualified == 0) {
         showMessage(textTable[2191], 0);
         return;
        }
        updateImage(4, 7);
        cursor = 0;
        gameMode = 55;
        return;
       }
      }
     }
    }
    else {
     if (gameMode == 9) {
      if (loopState == 1 && --cursor < 0) {
       cursor = 2;
      }
      if (loopState == 3 && ++cursor > 2) {
       cursor = 0;
      }
      if (cursor <= 0 && (loopState == 2 || loopState == 4)) {
       // Speed toggles between 0 and 1 on either side key.
       gameSpeed = (gameSpeed + 1) % 2;
       // the frame's wait reads the speed as gameOptions[1] (1: five times the wait)
       gameOptions[1] = gameSpeed;
      }
      if (cursor == 1 || cursor == 2) {
       if (loopState == 2) {
        // Volume levels cycle 0..5 in both directions.
        volumeLevels[cursor - 1]++;
        if (volumeLevels[cursor - 1] > 5) {
         volumeLevels[cursor - 1] = 0;
        }
        // Music restarts when channel 0 leaves mute, either from 0 to 1 or by wrapping from 0 to
        // 5.
        if (cursor - 1 == 0 && volumeLevels[cursor - 1] == 1) {
         playSound(0, bgmTrack);
        }
       }
       if (loopState == 4) {
        volumeLevels[cursor - 1]--;
        if (volumeLevels[cursor - 1] < 0) {
         volumeLevels[cursor - 1] = 5;
        }
        if (cursor - 1 == 0 && volumeLevels[cursor - 1] == 5) {
         playSound(0, bgmTrack);
        }
       }
       if (loopState == 2 || loopState == 4) {
        if (cursor - 1 == 0) {
         // Level times 51 maps 0..5 onto 0..255 (3 gives 153), and level 0 also mutes.
         SoundManager.getInstance().setVolume(0, volumeLevels[cursor - 1] * 51);
         SoundManager.getInstance().setMute(0, volumeLevels[cursor - 1] == 0);
        }
        else if (cursor - 1 == 1) {
         SoundManager.getInstance().setVolume(1, volumeLevels[cursor - 1] * 51);
         SoundManager.getInstance().setMute(1, volumeLevels[cursor - 1] == 0);
        }
        if (cursor == 2) {
         playSound(1, 3);
        }
       }
      }
      if (loopState == 7) {
       lineCounter = 0;
       gameMode = 0;
       menuOpen = 0;
      }
      else if (loopState == 5) {
       displaySetting.setEnabled(!displaySetting.isEnabled());
       applySettings();
       refresh();
       displaySetting.apply();
      }
     }
     if (gameMode == 11) {
      if (loopState == 2 || loopState == 4) {
       pageIndex = (pageIndex + 1) % 2;
      }
      // A window of 6 rows scrolls over listLength items and wraps at both ends. scrollTop =
      // listLength-6 shows the last 6 (top 4 for 10 items). Lists shorter than 6 keep scrollTop at
      // 0, and the confirm test guards rows past the end.
      if (loopState == 1 && --cursor < 0) {
       cursor = 0;
       if (--scrollTop < 0) {
        cursor = 5;
        if ((scrollTop = listLength - 5 - 1) < 0) {
         scrollTop = 0;
        }
       }
      }
      if (loopState == 3 && ++cursor > 5) {
       cursor = 5;
       if (++scrollTop > listLength - 5 - 1) {
        cursor = 0;
        scrollTop = 0;
       }
      }
      if (loopState == 7 && scrollTop + cursor < listLength) {
       savedCursor[11] = cursor;
       savedScrollTop[11] = scrollTop;
       scrollPos = scrollTop + cursor;
       cursor = 0;
       scrollTop = 0;
       listMode = 0;
       gameMode = 19;
      }
     }
     else if (gameMode != 13 && gameMode != 45) {
      if (gameMode == 14) {
       if (loopState == 7) {
        // Message pages are 4 lines. The first confirm reveals the whole page and the next one
        // moves on. The last page is (lineCount-1)/4, so 9 lines give pages 0..2.
        if (messageLines[scrollOffset * 4 + 0].length() + messageLines[scrollOffset * 4 + 1].length() + messageLines[scrollOffset * 4 + 2].length()
          + messageLines[scrollOffset * 4 + 3].length() > textProgress) {
         textProgress = messageLines[scrollOffset * 4 + 0].length() + messageLines[scrollOffset * 4 + 1].length() + messageLines[scrollOffset * 4 + 2].length()
           + messageLines[scrollOffset * 4 + 3].length();
        }
        else {
         textProgress = 0;
         if (scrollOffset < (lineCount - 1) / 4) {
          scrollOffset++;
         }
         else {
          scrollOffset = 0;
          gameMode = nextModeAfterText;
          if (pendingMoney != 0) {
           addMoney(pendingMoney, pendingMoneyKind);
          }
          pendingMoney = 0;
          // actionCode is cleared before dispatch so that an action can queue the next one, as
          // action 9 does with 10.
          if (actionCode > 0) {
           int action = actionCode;
           actionCode = 0;
           if (action == 1) {
            consoleLicensed[currentConsole] = 1;
            addMoney(-licenseFees[currentConsole], 2);
            playSound(1, 1);
            showEvent(StringUtil.format(textTable[1835], consoleNames[currentConsole]), 14, 3);
            resultKind = 0;
            updateImage(4, resultKind);
            nextModeAfterEvent = 21;
            eventAction = 5;
            gameMode = 25;
           }
           if (action == 2) {
            startScene(6);
           }
           if (action == 3) {
            int roll = randomInt(3);
            remainingSeconds = 0;
            String message = "";
            if (roll == 0) {
             message = textTable[2188];
            }
            else if (roll == 1) {
             message = textTable[2189];
            }
            else if (roll == 2) {
             message = StringUtil.format(textTable[2190], companyName);
            }
            // This overwrites the zero above with the client's reward plus 0..4; mode 52 later
            // adds it to researchPoints.
            remainingSeconds = clientPointRewards[contractClient[contractIndex]] + randomInt(5);
            updateImage(4, 7);
            showTalk(message, 52, 1, 14, 4, textTable[63], clientImageX[contractClient[contractIndex]], clientImageY[contractClient[contractIndex]]);
           }
           if (action == 4) {
            playSound(1, 2);
            showEvent(textTable[1435], 14, 3);
            resultKind = 1;
            updateImage(4, resultKind);
            nextModeAfterEvent = 21;
            eventAction = 5;
            gameMode = 25;
           }
           if (action == 5) {
            addMoney(-staffHireFee[hireCandidate], 5);
            handleAction(1, hireCandidate);
           }
           if (action == 6) {
            playSound(0, 4);
            updateImage(4, 5);
            scene = 3;
           }
           if (action == 7) {
            playSound(0, -1);
            scene = 0;
           }
           if (action == 9) {
            if ((fanScore -= 12) < 0) {
             fanScore = 0;
            }
            showTalk(textTable[2275], 0, 1, 14, 4, textTable[63], clientImageX[contractClient[contractIndex]], clientImageY[contractClient[contractIndex]]);
            // Action 9 queues action 10, which runs after this talk closes.
            actionCode = 10;
            for (int i = 0; i < characterCount; i++) {
             if (characterActive[i] > 0) {
              setCharacterState(i, 2);
             }
            }
            questFlags[contractIndex] = 0;
            workProgress = 0;
            workMode = 0;
            if (portraitIds[selectedIndex] == 0) {
             selectedIndex = 0;
            }
           }
           if (action == 10) {
            playSound(1, 2);
            showEvent(textTable[2276], 14, 3);
            resultKind = 1;
            updateImage(4, resultKind);
            nextModeAfterEvent = 0;
            gameMode = 25;
           }
           if (action == 11) {
            busyFlag = 1;
            scrollPos = 0;
            updateImage(4, 6);
            remainingSeconds = 0;
            listMode = 0;
            trainSource = 0;
            gameMode = 43;
           }
           if (action == 13) {
            listLength = 0;
            for (int i = 0; i < itemCount3; i++) {
             // The shop lists non-consumables not owned yet and every consumable; with shopStock
             // at 0 the shop closes.
             if (itemConsumable[i] == 0 && itemStock[i] == 0 || itemConsumable[i] == 1) {
              listItems[listLength++] = i;
             }
            }
            if (shopStock == 0) {
             showTalk(textTable[1436], 0, 1, 14, 4, nameSlots[shopkeeper], noteX[shopkeeper], noteY[shopkeeper]);
             startScene(3);
            }
            else {
             scrollPos = 0;
             listMode = 1;
             showTalk(textTable[2187], 40, 1, 14, 4, nameSlots[shopkeeper], noteX[shopkeeper], noteY[shopkeeper]);
            }
           }
           if (action == 14) {
            playSound(1, 1);
            // Adding 5 and then clamping at 5 leaves eventFlags[25] at exactly 5 from any start of
            // 0 or more.
            eventFlags[25] += 5;
            if (eventFlags[25] >= 5) {
             eventFlags[25] = 5;
            }
            showEvent(textTable[2277], 14, 3);
            resultKind = 0;
            updateImage(4, resultKind);
            nextModeAfterEvent = 0;
            gameMode = 25;
           }
           if (action == 15) {
            rivalCount = 0;
            // Rivals are counted up to the first -1 in rivalIds, at most 10. order is then
            // insertion-sorted by rivalSales, highest first, so order[0] is the top seller.
            for (int i = 0; i < 10 && rivalIds[i] != -1; i++) {
             rivalCount++;
            }
            int[] order = new int[10];
            for (int i = 0; i < rivalCount; i++) {
             order[i] = i;
            }
            for (int i = 0; i < rivalCount; i++) {
             for (int j = i; j > 0 && rivalSales[order[j]] > rivalSales[order[j - 1]]; j--) {
              int swap = order[j - 1];
              order[j - 1] = order[j];
              order[j] = swap;
             }
            }
            for (int i = 0; i < staffIds.length; i++) {
             // Each slot gets random values. If randomInt(n) yields 0..n-1, as the roll checks
             // elsewhere treat it, staffIds falls in -500..-110 or 2900..3290 and staffLevels in
             // 1760..1980, all multiples of 10. projectOwners is cleared to -1 for every slot.
             staffIds[i] = (randomInt(2) * 340 - 50 + randomInt(40)) * 10;
             staffLevels[i] = (randomInt(23) + 176) * 10;
             projectOwners[i] = -1;
             int pick = randomInt(50) + 1;
             staffSkills[i] = charStyles[staffIndex[pick]];
             staffTraits[i] = charColors[staffIndex[pick]];
            }
            scene = 4;
            // Audience score is built from four parts. It starts at twice fanScore plus 10 per
            // plan level, then adds the hit count (only a fifth of it from 20 hits up), a band
            // bonus from the top rival's sales, and 25 per year up to 3 years or a flat 100 after
            // that. Example: fanScore 30, plan 2, 25 hits, top rival at 2,000,000 and year 2 give
            // 60+20+5+40+50 = 175.
            audienceScore = fanScore * 2 + eventPlan * 10;
            if (hitCount < 20) {
             audienceScore += hitCount;
            }
            else {
             audienceScore += hitCount / 5;
            }
            // Top rival bands: up to 500,000 adds nothing, then 30, 40, 100, 150, and 200 above
            // 15,000,000. With no rivals order[0] is still 0, so rivalSales[0] is read.
            if (rivalSales[order[0]] > 500000) {
             if (rivalSales[order[0]] <= 1000000) {
              audienceScore += 30;
             }
             else if (rivalSales[order[0]] <= 3000000) {
              audienceScore += 40;
             }
             else if (rivalSales[order[0]] <= 8000000) {
              audienceScore += 100;
             }
             else if (rivalSales[order[0]] <= 15000000) {
              audienceScore += 150;
             }
             else {
              audienceScore += 200;
             }
            }
            if (yearCount <= 3) {
             audienceScore += yearCount * 25;
            }
            else {
             audienceScore += 100;
            }
            // Piecewise-linear in fanCount and continuous at each band edge: 0→10, 300→30,
            // 1000→50, 2000→70, 3000→100, 5000→130, then 10 more per 1000 fans. Example: 1500 fans
            // gives 500*20/1000+50 = 60, plus 10 per event plan level. Integer division truncates
            // inside each band.
            hypeScore = (fanCount < 300 ? (fanCount - 0) * 20 / 300 + 10
              : fanCount < 1000 ? (fanCount - 300) * 20 / 700 + 30
              : fanCount < 2000 ? (fanCount - 1000) * 20 / 1000 + 50
              : fanCount < 3000 ? (fanCount - 2000) * 30 / 1000 + 70
              : fanCount < 5000 ? (fanCount - 3000) * 30 / 2000 + 100
              : (fanCount - 5000) * 50 / 5000 + 130) + eventPlan * 10;
            // Award contributions are capped. awardCounts[0] and [1] give 10 each up to 5 awards,
            // then 60. [3] gives 15 each up to 5, then 80. [4] gives 15 each up to 3, then 80.
            if (awardCounts[0] <= 5) {
             hypeScore += awardCounts[0] * 10;
            }
            else {
             hypeScore += 60;
            }
            if (awardCounts[1] <= 5) {
             hypeScore += awardCounts[1] * 10;
            }
            else {
             hypeScore += 60;
            }
            if (awardCounts[3] <= 5) {
             hypeScore += awardCounts[3] * 15;
            }
            else {
             hypeScore += 80;
            }
            if (awardCounts[4] <= 3) {
             hypeScore += awardCounts[4] * 15;
            }
            else {
             hypeScore += 80;
            }
            maxHeat = 300;
            for (int i = 0; i < 4; i++) {
             statBuffer[i] = 0;
            }
            bgmTrack = 5;
            playSound(0, bgmTrack);
            eventTimer = 0;
            eventPhase = 0;
            // the office tick's names for the show: its booth, its length, its crowd, its clock and count
            boothLevel = planBonus; showLength = maxHeat; boothSize = audienceScore; boothStaff = hypeScore;
            showTick = eventTimer; showVisitors = eventPhase;
            gameMode = 0;
           }
           if (action == 16) {
            playSound(0, -1);
            scene = 0;
            gameMode = 0;
           }
           if (action == 17) {
            showEvent(StringUtil.format(textTable[1513], formatMoney(goalAmounts[officeLevel], true)), 14, 3);
            eventChoice = 0;
            resultKind = 2;
            eventAction = 2;
            updateImage(4, resultKind);
            gameMode = 25;
           }
           if (action == 18) {
            eventFlags[0] = 1;
           }
           if (action == 19) {
            int total = 0;
            for (int j = 0; j < 10; j++) {
             // Deltas are trimmed so no popularity goes past 999. If nothing is left to add, the
             // popularity animation is skipped.
             if (popularity[j % 5][j / 5] + popularityDelta[j % 5][j / 5] > 999) {
              popularityDelta[j % 5][j / 5] = 999 - popularity[j % 5][j / 5];
             }
             total += popularityDelta[j % 5][j / 5];
            }
            savedPage[16] = pageIndex;
            if (total == 0) {
             if (tutorialFlags[14] == 0) {
              tutorialFlags[14] = 1;
              showMessage(textTable[1437], 16);
             }
             else {
              gameMode = 16;
             }
            }
            else {
             remainingSeconds = 0;
             pageIndex = 0;
             returnMode = 16;
             gameMode = 49;
            }
           }
           if (action == 21) {
            startScene(7);
           }
           if (action == 22) {
            startScene(8);
           }
           if (action == 23) {
            playSound(1, 2);
            if (devEvents[0] > 0) {
             achievementFlags[46] = 1;
            }
            showEvent(textTable[1837], 14, 3);
            resultKind = 1;
            updateImage(4, resultKind);
            nextModeAfterEvent = 0;
            gameMode = 25;
           }
           if (action == 24) {
            for (int i = 1; i < staffCapacity; i++) {
             if (activeUnits[i] >= 0) {
              addMoney(-staffSalary[activeUnits[i]], 5);
             }
            }
            showText(textTable[1838]);
            gameMode = 0;
           }
           if (action == 25) {
            playSound(1, 1);
            showEvent(textTable[1512], 14, 3);
            resultKind = 0;
            updateImage(4, resultKind);
            nextModeAfterEvent = 0;
            gameMode = 25;
           }
           if (action == 26) {
            remainingSeconds = 0;
            returnMode = gameMode;
            gameMode = 53;
           }
           if (action == 27) {
            // Any earlier 999 marker is dropped before the first free slot is taken and marked
            // 999, so at most one slot carries the marker.
            for (int i = 0; i < gameSlots.length; i++) {
             if (gameSlots[i] == 999) {
              gameSlots[i] = -1;
             }
            }
            int freeSlot = -1;
            for (int j = 0; j < gameSlots.length; j++) {
             if (gameSlots[j] == -1) {
              freeSlot = j;
              break;
             }
            }
            newSlotIndex = freeSlot;
            gameSlots[freeSlot] = 999;
            gameWeeks[freeSlot] = 0;
            for (int j = 0; j < gameSalesHistory[freeSlot].length; j++) {
             gameSalesHistory[freeSlot][j] = 0;
             gameRankHistory[freeSlot][j] = 0;
            }
            for (int j = 0; j < gameFanHistory[freeSlot].length; j++) {
             gameFanHistory[freeSlot][j] = 0;
            }
            // Case option adds 0, 1,500,000, 4,000,000 or 5,000,000 to a 2,000,000 base; any other
            // value adds nothing. Spec option then adds 0 to 5,000,000 the same way.
            int extra = 0;
            if (caseOption == 0) {
             extra = 0;
            }
            else if (caseOption == 1) {
             extra = 1500000;
            }
            else if (caseOption == 2) {
             extra = 4000000;
            }
            else if (caseOption == 3) {
             extra = 5000000;
            }
            long caseCost = 2000000L + extra;
            if (specOption == 0) {
             extra = 0;
            }
            else if (specOption == 1) {
             extra = 1000000;
            }
            else if (specOption == 2) {
             extra = 2000000;
            }
            else if (specOption == 3) {
             extra = 4000000;
            }
            else if (specOption == 4) {
             extra = 5000000;
            }
            long partsCost = caseCost + extra + fanCount * 700;
            int genreTotal = 0;
            for (int j = 0; j < genreCount; j++) {
             if (genreStates[j] >= 2) {
              genreTotal += genreLevels[j];
             }
            }
            // Each term divides before multiplying by 100, so it is rounded down to a multiple of
            // 100. Example: genreCount 20 and genreTotal 400 give 400*30000/1000*100 = 1,200,000.
            // genreCount and typeCount must be nonzero here.
            long genreCost = partsCost + genreTotal * 30000 / (genreCount * 50) * 100;
            int typeTotal = 0;
            for (int j = 0; j < typeCount; j++) {
             if (typeStates[j] >= 2) {
              typeTotal += typeLevels[j];
             }
            }
            long typeCost = genreCost + typeTotal * 30000 / (typeCount * 50) * 100;
            int skillTotal = 0;
            for (int j = 1; j < 9; j++) {
             if (activeUnits[j] >= 0) {
              for (int m = 0; m < 8; m++) {
               skillTotal += staffJobLevels[activeUnits[j]][m];
              }
             }
            }
            // The skill term sums all 8 params of the units in slots 1..8 only. Example:
            // skillTotal 160 gives 160*30000/320*100 = 1,500,000.
            long totalCost = typeCost + skillTotal * 30000 / 320 * 100;
            // Media option 0 keeps the total. Option 1 costs 60% in the first two years and the
            // full total in years 3 to 6. From year 7 on it costs (years*2+80)%, or (years*4+80)%
            // when the month check gives 12, so year 8 gives 96% or 112%.
            if (mediaOption == 0) {
             totalCost = totalCost * 100L / 100L;
            }
            else if (mediaOption == 1) {
             if (yearCount <= 2) {
              totalCost = totalCost * 60L / 100L;
             }
             else {
              int years = yearCount;
              if (years > 6) {
               // This is (currentWeek / 4) modulo 12, plus one. It equals 12 when currentWeek is
               // 44..47 past a multiple of 48.
               if (currentWeek / 4 - currentWeek / 48 * 12 + 1 == 12) {
                totalCost = totalCost * (years * 4 + 80) / 100L;
               }
               else {
                totalCost = totalCost * (years * 2 + 80) / 100L;
               }
              }
             }
            }
            consoleCost = (int) totalCost;
            consoleProject = 1;
            consoleQuality = 100;
            // Level and both range ends come from the cost in steps of 15,000. A cost of 9,000,000
            // gives level 600 and a range of 800 to 800.
            consoleLevel = consoleCost / 15000;
            consoleRangeMin = consoleCost / 15000 + 200;
            consoleRangeMax = consoleCost / 15000 + 200;
            consoleUnitsSold = 0;
            // yearCount is raised only after the cost above has used its old value; the console
            // name takes the new one.
            yearCount++;
            currentConsole = ownConsoleSlots[ownConsoleId];
            consoleStates[currentConsole] = 2;
            consoleNames[currentConsole] = textTable[6] + yearCount;
            consoleIcons[currentConsole] = mediaOption + 25;
            // The icon is 25 plus the media option. It is replaced by 28 or 27 when the top case
            // and top spec are combined with media 0 or 1.
            if (caseOption == 3 && specOption == 4 && mediaOption == 0) {
             consoleIcons[currentConsole] = 28;
            }
            if (caseOption == 3 && specOption == 4 && mediaOption == 1) {
             consoleIcons[currentConsole] = 27;
            }
            consoleLicensed[currentConsole] = 1;
            consoleReleaseDates[currentConsole] = currentWeek;
            consoleShares[currentConsole] = 0;
            // the office tick's names for the console just built and its sales slot, openDialog's for its name
            ownConsoleState = consoleProject; consoleBuzz = consoleQuality; consoleBoost = consoleLevel; consolePower = consoleRangeMin;
            consoleLife = consoleRangeMax; consoleRoyalty = consoleUnitsSold; consoleTarget = consoleCost; ownConsoleSlot = newSlotIndex;
            ankenKijiIndex = currentConsole;
            workProgress = 0;
            workMode = 0;
            if (portraitIds[selectedIndex] == 0) {
             selectedIndex = 0;
            }
            scrollPos = 1;
            gameMode = 57;
           }
           if (action == 28) {
            remainingSeconds = 0;
            pageIndex = 0;
            returnMode = 0;
            gameMode = 49;
           }
           if (action == 29) {
            confirmChoice = 0;
            backMode = gameMode;
            gameMode = 15;
            confirmType = 155;
           }
           if (action == 30) {
            startScene(14);
           }
           if (action == 31) {
            startDataTransfer();
            Thread.sleep(1000L);
            instance.restartApp();
           }
          }
          talkIndex = -1;
          resetTick = -999;
         }
        }
       }
      }
      else {
       if (gameMode == 15) {
        // Either side key flips the choice between 0 and 1.
        if ((loopState == 2 || loopState == 4) && ++confirmChoice > 1) {
         confirmChoice = 0;
        }
        // Confirm closes any dialog, but cancel closes only types below 150. Types 150 and up act
        // only on confirm with choice 0; every other close returns to backMode.
        if (loopState == 6 && confirmType < 150 || loopState == 7) {
         if (confirmType >= 150 && loopState == 7 && confirmChoice == 0) {
          if (confirmType == 150) {
           instance.restartApp();
          }
          else if (confirmType == 151) {
           // If openUrl throws, confirmClosed is still set but gameMode stays 15.
           try {
            AppManager.openUrl(app.Links.homePage);
            gameMode = backMode;
            resetTick = -999;
           } catch (Exception e) {}
          }
          else if (confirmType == 152) {
           gameMode = 0;
          }
          else if (confirmType == 153) {
           for (int i = 0; i < characterCount; i++) {
            if (characterActive[i] > 0) {
             setCharacterState(i, 2);
            }
           }
           for (int i = 1; i < staffCapacity; i++) {
            if (activeUnits[i] >= 0) {
             staffStamina[charStaff[activeUnits[i]]] = 0;
            }
           }
           workProgress = 0;
           workMode = 0;
           if (portraitIds[selectedIndex] == 0) {
            selectedIndex = 0;
           }
           showMessage(textTable[1839], 0);
           actionCode = 23;
          }
          else if (confirmType == 154) {
           gameMode = 0;
           queueEffect(1, 0, 0);
          }
          else if (confirmType == 155) {
           startScene(13);
          }
          else if (confirmType == 156) {
           if (kairo.core.config.AppConfig.externalTransfer) {
            startDataTransfer();
           }
          }
          else if (confirmType == 200) {
           placeUnit(1, selectedStaff, 0);
           // The farewell line is one of entries 1990..1994.
           showTalk(textTable[randomInt(5) + 1990], 0, 1, 14, 4, charNames[selectedStaff], charStyles[selectedStaff], charColors[selectedStaff]);
           // hireMode 1 means this dismissal made room for hireCandidate; action 5 then charges
           // staffHireFee and hires.
           if (hireMode == 1) {
            actionCode = 5;
           }
          }
          else if (confirmType == 201) {
           tutorialFlags[13] = 1;
           int tooExpensive = 0;
           String header = StringUtil.format(textTable[2185], consoleNames[currentConsole]);
           String body;
           // The text depends on licenseRequirements against money. actionCode 1 pays licenseFees
           // in action 1, and actionCode 4 shows the refusal event.
           if (licenseRequirements[currentConsole] > money) {
            body = header + textTable[2278];
            tooExpensive = 1;
           }
           else {
            body = header + textTable[2279];
           }
           String message;
           if (tooExpensive == 0) {
            message = body + textTable[2280];
            actionCode = 1;
           }
           else {
            message = body + textTable[2184];
            actionCode = 4;
           }
           showTalk(message, 21, 1, 14, 4, textTable[7], 0, 0);
          }
         }
         else {
          gameMode = backMode;
          resetTick = -999;
         }
         // a closed saving screen is done
         loadingStep = 0;
         confirmClosed = 1;
         return;
        }
       }
       if (gameMode == 16) {
        if (loopState == 1 && --cursor < 0) {
         cursor = 5;
        }
        if (loopState == 3 && ++cursor > 5) {
         cursor = 0;
        }
        // Pages hold 6 rows and run 0..(listLength-1)/6, so 13 items give 3 pages. An empty list
        // gives -1/6 = 0 in Java, which is a single page.
        if (loopState == 2 && ++pageIndex > (listLength - 1) / 6) {
         pageIndex = 0;
        }
        if (loopState == 4 && --pageIndex < 0) {
         pageIndex = (listLength - 1) / 6;
        }
        if (loopState == 6) {
         if (listMode >= 0 && listMode <= 3) {
          // Cancel goes back to the mode 13 row that matches listMode; listMode 8..10 go back to
          // mode 55 rows 0..2.
          cursor = listMode - 1;
          gameMode = 13;
         }
         else if (listMode == 8) {
          gameMode = 55;
          cursor = 0;
         }
         else if (listMode == 9) {
          gameMode = 55;
          cursor = 1;
         }
         else if (listMode == 10) {
          gameMode = 55;
          cursor = 2;
         }
         else {
          gameMode = 0;
         }
        }
        if (loopState == 7 && pageIndex * 6 + cursor < listLength) {
         if (listMode <= 3) {
          if (listMode != 0) {
           if (listMode == 1) {
            selectedPlatform = listItems[pageIndex * 6 + cursor];
           }
           else if (listMode == 2) {
            selectedGenre = listItems[pageIndex * 6 + cursor];
           }
           else if (listMode == 3) {
            selectedType = listItems[pageIndex * 6 + cursor];
           }
          }
          cursor = listMode - 1;
          gameMode = 13;
         }
         else if (listMode == 5) {
          scrollTop = 0;
          scrollPos = pageIndex * 6 + cursor;
          listMode = 0;
          backMode = 16;
          gameMode = 23;
         }
         else if (listMode == 6) {
          adPick = listItems[pageIndex * 6 + cursor];
          if (money < bosyuCosts[adPick]) {
           backMode = 16;
           gameMode = 15;
           confirmType = 52;
          }
          else {
           addMoney(-bosyuCosts[adPick], 5);
           activeAd = adPick;
           // mode 5 offers ads again only once adTimer drops to 0 or below.
           adTimer = bosyuLimits[activeAd];
           eventCountdown = adTimer;
           showMessage(textTable[activeAd + 1300], 0);
          }
         }
         else if (listMode == 7) {
          selectedPromo = listItems[pageIndex * 6 + cursor];
          if (releasedCount == 0) {
           showMessage(textTable[2183], 0);
          }
          else {
           if (money >= promoCosts[selectedPromo]) {
            addMoney(-promoCosts[selectedPromo], 4);
            if (promoTypes[selectedPromo] == 2 && eventFlags[1] == 0) {
             eventFlags[1] = 1;
            }
            int hype = promoHype[selectedPromo];
            // Hype rises only while it is below the promo's cap and is then clamped to 100, so one
            // promo can pass its cap by up to its own hype.
            if (Main.db[6] < promoHypeCaps[selectedPromo]) {
             Main.db[6] += hype;
            }
            if (Main.db[6] > 100) {
             Main.db[6] = 100;
            }
            if (workMode <= 1) {
             // Only workMode 0 or 1 projects gain db[5], and only when the result stays under half
             // the promo cap.
             int gain = (genreRanks[selectedGenre] + typeRanks[selectedType]) / 10;
             if (Main.db[5] + gain < promoHypeCaps[selectedPromo] / 2) {
              Main.db[5] += gain;
             }
            }
            if (Main.db[5] > 100) {
             Main.db[5] = 100;
            }
            for (int j = 0; j < gameSalesHistory.length; j++) {
             if (gameSlots[j] >= 0) {
              applyPromo(j, promoEffects[selectedPromo]);
             }
            }
            for (int j = 0; j < 5; j++) {
             for (int k = 0; k < 2; k++) {
              // Only positive boosts are scaled; a boost of zero or less is copied straight into
              // the delta.
              if (promoBoost[selectedPromo][j][k] > 0) {
               // Boost depends on popularity as a percentage of the target. Below 70% it is the
               // full boost (plus 0..1, or from 5 up minus 1 plus up to a fifth of it). Below 95%
               // it is about half, and below 105% a coin flip for 0..boost-1. From 105% the
               // pending delta is left unchanged. Example: boost 10, popularity 60 and target 100
               // give 9 or 10. promoTarget must be nonzero where the boost is positive.
               if (popularity[j][k] * 100 / promoTarget[selectedPromo][j][k] < 70) {
                if (promoBoost[selectedPromo][j][k] < 5) {
                 popularityDelta[j][k] = promoBoost[selectedPromo][j][k] + randomInt(2);
                }
                else {
                 popularityDelta[j][k] = promoBoost[selectedPromo][j][k] - 1
                   + randomInt(promoBoost[selectedPromo][j][k] / 5);
                }
               }
               else if (popularity[j][k] * 100 / promoTarget[selectedPromo][j][k] < 95) {
                if (promoBoost[selectedPromo][j][k] < 5) {
                 popularityDelta[j][k] = promoBoost[selectedPromo][j][k] / 2 + randomInt(2);
                }
                else {
                 popularityDelta[j][k] = promoBoost[selectedPromo][j][k] / 2 - 1 + randomInt(3);
                }
               }
               else if (popularity[j][k] * 100 / promoTarget[selectedPromo][j][k] < 105
                 && randomInt(2) == 0) {
                popularityDelta[j][k] = randomInt(promoBoost[selectedPromo][j][k]);
               }
              }
              else {
               popularityDelta[j][k] = promoBoost[selectedPromo][j][k];
              }
             }
            }
            String message = StringUtil.format(textTable[64], promoNames[selectedPromo]);
            showMessage(workProgress > 0 && workMode <= 2
              ? message + StringUtil.format(textTable[2181], companyName)
              : message + StringUtil.format(textTable[2182], companyName), 19);
            actionCode = 19;
            return;
           }
           backMode = gameMode;
           gameMode = 15;
           confirmType = 52;
          }
         }
         else if (listMode <= 10) {
          if (listMode == 8) {
           // These option lists are indexed by cursor alone, so they must fit on one page of 6.
           caseOption = listItems[cursor];
           baseMp = caseOption;
          }
          else if (listMode == 9) {
           specOption = listItems[cursor];
           baseAttack = specOption;
          }
          else if (listMode == 10) {
           mediaOption = listItems[cursor];
           baseDefense = mediaOption;
          }
          cursor = listMode - 8;
          gameMode = 55;
         }
        }
       }
       else if (gameMode == 17) {
        if (loopState == 2 || loopState == 4) {
         scrollPos = (scrollPos + 1) % 2;
        }
        if (workMode == 2) {
         if (loopState == 107 && scrollPos == 0) {
          dialogMode = 2;
          openDialog();
         }
         if (loopState == 7 && scrollPos == 1) {
          startScene(9);
          remainingSeconds = 0;
          animTimer = 0;
          updateImage(4, 8);
          gameMode = 22;
         }
        }
        else if (workMode == 5) {
         if (loopState == 6) {
          gameMode = 0;
         }
        }
        else {
         if (loopState == 6) {
          gameMode = 0;
         }
         if (loopState == 7) {
          if (scrollPos == 0) {
           confirmChoice = 1;
           backMode = gameMode;
           gameMode = 15;
           confirmType = 153;
          }
          else if (scrollPos == 1) {
           if (workMode == 0) {
            showMessage(textTable[1840], gameMode);
           }
           else {
            confirmChoice = 0;
            backMode = gameMode;
            gameMode = 15;
            confirmType = 154;
           }
          }
         }
        }
       }
       else if (gameMode == 18) {
        if (loopState == 1 && --cursor < 0) {
         cursor = 3;
        }
        if (loopState == 3 && ++cursor > 3) {
         cursor = 0;
        }
        if (loopState == 6 || loopState == 4) {
         gameMode = 0;
         resetTick = -999;
        }
        if (loopState == 7 || loopState == 2) {
         menuOpen = 0;
         if (cursor == 0) {
          handleAction(2, 0);
          if (listLength == 0) {
           showMessage(textTable[1841], 0);
          }
          else {
           scrollPos = 0;
           cursor = 0;
           pageIndex = 0;
           scrollTop = 0;
           listMode = 5;
           gameMode = 16;
          }
         }
         else {
          if (cursor == 1) {
           listLength = 0;
           for (int i = 1; i < staffCapacity; i++) {
            if (activeUnits[i] >= 0) {
             listItems[listLength++] = i;
            }
           }
           pageIndex = 0;
           scrollTop = 0;
           scrollPos = 0;
           cursor = 0;
           gameMode = 11;
           return;
          }
          if (cursor == 2) {
           startScene(4);
          }
          else if (cursor == 3) {
           scrollPos = 0;
           gameMode = 50;
          }
         }
        }
       }
       else if (gameMode == 19) {
        if (listMode == 0) {
         if (slotCounts[0] == 1 && loopState == 5) {
          for (int i = 0; i < 8; i++) {
           staffJobLevels[selectedStaff][i] = 5;
          }
          charJob[selectedStaff] = 6;
         }
         if (loopState == 2 && ++scrollPos > listLength - 1) {
          scrollPos = 0;
         }
         if (loopState == 4 && --scrollPos < 0) {
          scrollPos = listLength - 1;
         }
         if (loopState == 1) {
          cursor--;
          if (scrollTop == 0) {
           if (cursor < 0) {
            cursor = 0;
           }
          }
          else if (scrollTop == 1) {
           if (cursor < 0) {
            cursor = 0;
            scrollTop = 0;
           }
          }
          else if (scrollTop == 2 && cursor < 0) {
           cursor = 0;
           scrollTop = 1;
          }
         }
         if (loopState == 3) {
          cursor++;
          if (scrollTop == 0) {
           if (cursor > 0) {
            cursor = 0;
            scrollTop++;
           }
          }
          else if (scrollTop == 1 && cursor > 0) {
           cursor = 0;
          }
         }
         if (loopState == 6) {
          gameMode = 0;
         }
         if (loopState == 7 && scrollTop == 0 && cursor == 0) {
          // Level is capped at the cost table's length minus 1, so a table of 6 entries stops at
          // level 5. The cost is the entry at the current level.
          if (jobLevelUpPoints[charJob[selectedStaff]].length - 1 <= staffJobLevels[selectedStaff][charJob[selectedStaff]]) {
           showMessage(StringUtil.format(textTable[2179], jobTypeNames[charJob[selectedStaff]]), gameMode);
          }
          else if (researchPoints >= jobLevelUpPoints[charJob[selectedStaff]][staffJobLevels[selectedStaff][charJob[selectedStaff]]]) {
           researchPoints -= jobLevelUpPoints[charJob[selectedStaff]][staffJobLevels[selectedStaff][charJob[selectedStaff]]];
           baseBonus = 0;
           for (int i = 0; i < 4; i++) {
            // Row level-1 of the level table is read, so the job level must be at least 1 here.
            tabCounts[i] = jobLevelTable[jobTypeGroups[charJob[selectedStaff]]][staffJobLevels[selectedStaff][charJob[selectedStaff]] - 1][i];
           }
           redrawFlag = -1;
           savedScrollPos[19] = scrollPos;
           remainingSeconds = 1;
           animTimer = 0;
           animDone = 0;
           scrollPos = 0;
           gameMode = 27;
          }
          else {
           showMessage(textTable[2180], gameMode);
          }
         }
        }
        else if (listMode == 1) {
         if (loopState == 2 && ++scrollPos > listLength - 1) {
          scrollPos = 0;
         }
         if (loopState == 4 && --scrollPos < 0) {
          scrollPos = listLength - 1;
         }
         if (loopState == 1) {
          cursor--;
          if (scrollTop == 0) {
           if (cursor < 0) {
            cursor = 0;
           }
          }
          else if (scrollTop == 1 && cursor < 0) {
           cursor = 0;
           scrollTop = 0;
          }
         }
         if (loopState == 3) {
          cursor++;
          if (scrollTop == 0) {
           if (cursor > 0) {
            cursor = 0;
            scrollTop++;
           }
          }
          else if (scrollTop == 1 && cursor > 0) {
           cursor = 0;
          }
         }
         if (loopState == 6) {
          if (hireMode == 1) {
           for (int i = 0; i < listCount; i++) {
            if (activeList[i] == hireCandidate) {
             scrollPos = i;
            }
           }
           cursor = 0;
           scrollTop = 0;
           listMode = 2;
           showMessage(textTable[2178], 19);
          }
          else {
           gameMode = 0;
          }
         }
         if (loopState == 7 && (scrollTop == 0 || scrollTop == 1)) {
          int staffCount = 0;
          // This count includes slot 0, while the staff lists start at slot 1. A count of 2 or
          // fewer refuses the dismissal through confirm type 7.
          for (int j = 0; j < staffCapacity; j++) {
           if (activeUnits[j] >= 0) {
            staffCount++;
           }
          }
          if (staffCount <= 2) {
           backMode = gameMode;
           gameMode = 15;
           confirmType = 7;
          }
          else {
           confirmChoice = 1;
           backMode = gameMode;
           gameMode = 15;
           confirmType = 200;
          }
         }
        }
        else if (listMode == 2) {
         if (loopState == 2 && ++scrollPos > listCount - 1) {
          scrollPos = 0;
         }
         if (loopState == 4 && --scrollPos < 0) {
          scrollPos = listCount - 1;
         }
         if (loopState == 1) {
          cursor--;
          if (scrollTop == 0) {
           if (cursor < 0) {
            cursor = 0;
           }
          }
          else if (scrollTop == 1 && cursor < 0) {
           cursor = 0;
           scrollTop = 0;
          }
         }
         if (loopState == 3) {
          cursor++;
          if (scrollTop == 0 && cursor > 0) {
           cursor = 0;
           scrollTop++;
          }
          if (scrollTop == 1) {
           cursor = 0;
          }
         }
         if (loopState == 5) {
          pageIndex = 0;
          scrollTop = 0;
          scrollPos = 0;
          cursor = 0;
          listMode = 8;
          listLength = 0;
          for (int i = 1; i < staffCapacity; i++) {
           if (activeUnits[i] >= 0) {
            listItems[listLength++] = i;
           }
          }
          showMessage(textTable[2020], gameMode);
         }
         if (loopState == 6) {
          confirmChoice = 0;
          backMode = 19;
          gameMode = 15;
          confirmType = 152;
         }
         if (loopState == 7) {
          hireCandidate = selectedStaff;
          int staffCount = 0;
          for (int j = 0; j < staffCapacity; j++) {
           if (activeUnits[j] >= 0) {
            staffCount++;
           }
          }
          // The office is full when the count, slot 0 included, reaches staffCapacity. The
          // dismissal list then opens with hireMode 1, so confirm 200 carries on into the hire
          // through action 5.
          if (staffCapacity <= staffCount) {
           pageIndex = 0;
           scrollTop = 0;
           scrollPos = 0;
           cursor = 0;
           listMode = 1;
           hireMode = 1;
           listLength = 0;
           for (int j = 1; j < staffCapacity; j++) {
            if (activeUnits[j] >= 0) {
             listItems[listLength++] = j;
            }
           }
           showMessage(StringUtil.format(textTable[1980], charNames[hireCandidate]), 19);
          }
          else if (money < staffHireFee[hireCandidate]) {
           backMode = gameMode;
           gameMode = 15;
           confirmType = 52;
          }
          else {
           addMoney(-staffHireFee[hireCandidate], 5);
           handleAction(1, hireCandidate);
          }
         }
        }
        else if (listMode == 3) {
         if (loopState == 2 && ++scrollPos > listCount - 1) {
          scrollPos = 0;
         }
         if (loopState == 4 && --scrollPos < 0) {
          scrollPos = listCount - 1;
         }
         if (loopState == 1) {
          cursor--;
          if (scrollTop == 0) {
           if (cursor < 0) {
            cursor = 0;
           }
          }
          else if (scrollTop == 1 && cursor < 0) {
           cursor = 0;
           scrollTop = 0;
          }
         }
         if (loopState == 3) {
          cursor++;
          if (scrollTop == 0) {
           if (cursor > 0) {
            cursor = 0;
            scrollTop++;
           }
          }
          else if (scrollTop == 1 && cursor > 0) {
           cursor = 0;
          }
         }
         if (loopState == 6) {
          scrollPos = savedScrollPos[40];
          scrollTop = savedScrollTop[40];
          listMode = 0;
          gameMode = 40;
         }
         if (loopState == 7) {
          selectedStaff = activeList[scrollPos];
          if (itemKinds[selectedItem] == 7) {
           optionCount = 0;
           for (int i = 0; i < jobTypeCount; i++) {
            // A job change can target any job of item type 3 or less. Type 4 needs params 0 and 1
            // at 5, type 5 needs 2 and 3, type 6 needs 4 and 5, and type 7 needs 4, 5 and 6. The
            // current job is excluded.
            if (charJob[selectedStaff] != i && (jobTypeGroups[i] <= 3
              || jobTypeGroups[i] == 4 && staffJobLevels[selectedStaff][0] == 5 && staffJobLevels[selectedStaff][1] == 5
              || jobTypeGroups[i] == 5 && staffJobLevels[selectedStaff][2] == 5 && staffJobLevels[selectedStaff][3] == 5
              || jobTypeGroups[i] == 6 && staffJobLevels[selectedStaff][4] == 5 && staffJobLevels[selectedStaff][5] == 5 || jobTypeGroups[i] == 7
              && staffJobLevels[selectedStaff][4] == 5 && staffJobLevels[selectedStaff][5] == 5 && staffJobLevels[selectedStaff][6] == 5)) {
             optionList[optionCount++] = i;
            }
           }
           scrollTop = 0;
           cursor = 0;
           gameMode = 26;
          }
          else {
           researchPoints -= getItemPointCost(selectedItem);
           listMode = 2;
           remainingSeconds = 1;
           gameMode = 43;
           trainStat = itemKinds[selectedItem];
           trainSource = 1;
           itemUseCounts[itemKinds[selectedItem]]++;
           for (int i = 0; i < 5; i++) {
            jobStates[i] = 0;
           }
           // Stat items weaken with each use on the same project: first use 12..15, second 6..8,
           // third 3..5, then 0..2. itemUseCounts is reset whenever a project starts.
           if (itemKinds[selectedItem] <= 3) {
            if (itemUseCounts[itemKinds[selectedItem]] == 1) {
             gainAmount = randomInt(4) + 12;
            }
            else if (itemUseCounts[itemKinds[selectedItem]] == 2) {
             gainAmount = randomInt(3) + 6;
            }
            else if (itemUseCounts[itemKinds[selectedItem]] == 3) {
             gainAmount = randomInt(3) + 3;
            }
            else {
             gainAmount = randomInt(3);
            }
            // The gain becomes 150% when the staff's job item type equals the stat kind, and 180%
            // for the second listed type (4, 5, 7, 7). Example: 14 at 180% is 25.
            if (itemKinds[selectedItem] == 0) {
             if (jobTypeGroups[charJob[selectedStaff]] == 0) {
              gainAmount = gainAmount * 150 / 100;
             }
             if (jobTypeGroups[charJob[selectedStaff]] == 4) {
              gainAmount = gainAmount * 180 / 100;
             }
            }
            else if (itemKinds[selectedItem] == 1) {
             if (jobTypeGroups[charJob[selectedStaff]] == 1) {
              gainAmount = gainAmount * 150 / 100;
             }
             if (jobTypeGroups[charJob[selectedStaff]] == 5) {
              gainAmount = gainAmount * 180 / 100;
             }
            }
            else if (itemKinds[selectedItem] == 2) {
             if (jobTypeGroups[charJob[selectedStaff]] == 2) {
              gainAmount = gainAmount * 150 / 100;
             }
             if (jobTypeGroups[charJob[selectedStaff]] == 7) {
              gainAmount = gainAmount * 180 / 100;
             }
            }
            else if (itemKinds[selectedItem] == 3) {
             if (jobTypeGroups[charJob[selectedStaff]] == 3) {
              gainAmount = gainAmount * 150 / 100;
             }
             if (jobTypeGroups[charJob[selectedStaff]] == 7) {
              gainAmount = gainAmount * 180 / 100;
             }
            }
            // Same caps as training: the contract target, the console target, or 999.
            if (workMode == 5) {
             if (Main.db[trainStat] + gainAmount > contractTargets[contractIndex][trainStat]) {
              gainAmount = contractTargets[contractIndex][trainStat] - Main.db[trainStat];
             }
            }
            else if (workMode != 7 && workMode != 8) {
             if (Main.db[trainStat] + gainAmount > 999) {
              gainAmount = 999 - Main.db[trainStat];
             }
            }
            else if (Main.db[trainStat] + gainAmount > consoleTargets[trainStat]) {
             gainAmount = consoleTargets[trainStat] - Main.db[trainStat];
            }
           }
           else if (itemKinds[selectedItem] == 4) {
            int amount = 0;
            if (itemUseCounts[itemKinds[selectedItem]] == 1) {
             // Kind 4 takes half of db[4] plus 0..4 on first use, a quarter plus 0..2 on the
             // second, 2..4 on the third and nothing afterwards. It never takes more than db[4]
             // holds.
             amount = Main.db[4] / 2 + randomInt(5);
            }
            else if (itemUseCounts[itemKinds[selectedItem]] == 2) {
             amount = Main.db[4] / 4 + randomInt(3);
            }
            else if (itemUseCounts[itemKinds[selectedItem]] == 3) {
             amount = randomInt(3) + 2;
            }
            gainAmount = Main.db[4] < amount ? Main.db[4] : amount;
           }
           else if (itemKinds[selectedItem] == 5) {
            // Kind 5 makes 2 marking attempts on first use, 1 or 2 on the second, and 0 or 1
            // afterwards.
            int attempts = itemUseCounts[itemKinds[selectedItem]] == 1 ? 2 : itemUseCounts[itemKinds[selectedItem]] == 2 ? randomInt(2) + 1 : randomInt(2);
            gainAmount = 0;
            for (int j = 0; j < attempts; j++) {
             listLength = 0;
             for (int k = 1; k < staffCapacity; k++) {
              // Unlike most staff scans, this one needs activeUnits above 0, so unit 0 is never
              // picked. Each pick marks one unit not yet marked in unitFlags, and gainAmount
              // counts the picks that found one.
              if (activeUnits[k] > 0 && unitFlags[k] == 0) {
               listItems[listLength++] = k;
              }
             }
             if (listLength > 0) {
              unitFlags[listItems[randomInt(listLength)]] = 1;
              gainAmount++;
             }
            }
           }
          }
         }
        }
        else if (listMode == 4) {
         if (slotCounts[0] == 1 && loopState == 5) {
          for (int i = 0; i < 4; i++) {
           charStats[selectedStaff][i] = 400;
          }
         }
         if (loopState == 2 && ++scrollPos > listCount - 1) {
          scrollPos = 0;
         }
         if (loopState == 4 && --scrollPos < 0) {
          scrollPos = listCount - 1;
         }
         if (loopState == 1) {
          cursor--;
          if (scrollTop == 0) {
           if (cursor < 0) {
            cursor = 0;
           }
          }
          else if (scrollTop == 1 && cursor < 0) {
           cursor = 0;
           scrollTop = 0;
          }
         }
         if (loopState == 3) {
          cursor++;
          if (scrollTop == 0) {
           if (cursor > 0) {
            cursor = 0;
            scrollTop++;
           }
          }
          else if (scrollTop == 1 && cursor > 0) {
           cursor = 0;
          }
         }
         if (loopState == 6) {
          gameMode = 0;
         }
         if (loopState == 7) {
          selectedStaff = activeList[scrollPos];
          savedScrollPos[19] = scrollPos;
          savedCursor[19] = cursor;
          savedScrollTop[19] = scrollTop;
          listLength = 0;
          for (int i = 0; i < trainingCount; i++) {
           if (trainingRanks[i] <= officeLevel) {
            listItems[listLength++] = i;
           }
          }
          pageIndex = 0;
          listMode = 0;
          scrollPos = 0;
          cursor = 0;
          gameMode = 47;
         }
        }
        else if (listMode != 5 && listMode != 6 && listMode != 7) {
         if (listMode == 8) {
          if (loopState == 2 && ++scrollPos > listLength - 1) {
           scrollPos = 0;
          }
          if (loopState == 4 && --scrollPos < 0) {
           scrollPos = listLength - 1;
          }
          if (loopState == 1) {
           cursor--;
           if (scrollTop == 0) {
            if (cursor < 0) {
             cursor = 0;
            }
           }
           else if (scrollTop == 1 && cursor < 0) {
            cursor = 0;
            scrollTop = 0;
           }
          }
          if (loopState == 3) {
           cursor++;
           if (scrollTop == 0) {
            if (cursor > 0) {
             cursor = 0;
             scrollTop++;
            }
           }
           else if (scrollTop == 1 && cursor > 0) {
            cursor = 0;
           }
          }
          if (loopState == 6) {
           scrollPos = 0;
           cursor = 0;
           scrollTop = 0;
           listMode = 2;
           showMessage(textTable[2178], 19);
          }
         }
        }
        else {
         if (loopState == 2 && ++scrollPos > listCount - 1) {
          scrollPos = 0;
         }
         if (loopState == 4 && --scrollPos < 0) {
          scrollPos = listCount - 1;
         }
         if (loopState == 1) {
          cursor--;
          if (scrollTop == 0) {
           if (cursor < 0) {
            cursor = 0;
           }
          }
          else if (scrollTop == 1 && cursor < 0) {
           cursor = 0;
           scrollTop = 0;
          }
         }
         if (loopState == 3) {
          cursor++;
          if (scrollTop == 0) {
           if (cursor > 0) {
            cursor = 0;
            scrollTop++;
           }
          }
          else if (scrollTop == 1 && cursor > 0) {
           cursor = 0;
          }
         }
         if (loopState == 6) {
          if (listMode == 5) {
           money += devCost;
           workProgress = 0;
           selectedIndex = 0;
           if (sequelSource == -1) {
            gameMode = 13;
           }
           else {
            gameMode = 45;
           }
          }
          else {
           confirmChoice = 1;
           backMode = gameMode;
           gameMode = 15;
           confirmType = 153;
          }
         }
         if (loopState == 7) {
          selectedStaff = activeList[scrollPos];
          // A fee of zero or less is always allowed; otherwise money must cover it.
          if (staffGaichuFee[selectedStaff] <= 0 || money >= staffGaichuFee[selectedStaff]) {
           int candidateCount = 0;
           // Holds up to 32 emote candidates, so no more than 32 characters may match.
           int[] candidates = new int[32];
           for (int j = 0; j < characterCount; j++) {
            if (characterActive[j] > 0 && staffBusy[j] == 0 && staffEmotes[j] == 0 && staffWorking[j] == 1
              && staffDirections[j] >= 0 && staffDirections[j] <= 8 && staffDataId[activeUnits[staffSlots[j]]] > 0) {
             candidates[candidateCount] = j;
             candidateCount++;
            }
           }
           for (int j = 0; j < 5; j++) {
            jobStates[j] = 0;
           }
           // recentStaff row 0 holds this project's pick per phase (column listMode-5), and rows 1
           // and 2 hold the two previous projects. staffRepeat is 2 when the pick matches both, 1
           // when it matches the last, and 3 when it matches only the one before.
           recentStaff[0][listMode - 5] = selectedStaff;
           staffRepeat = 0;
           if (selectedStaff == recentStaff[1][listMode - 5] && selectedStaff == recentStaff[2][listMode - 5]) {
            staffRepeat = 2;
           }
           else if (selectedStaff == recentStaff[1][listMode - 5]) {
            staffRepeat = 1;
           }
           else if (selectedStaff == recentStaff[2][listMode - 5]) {
            staffRepeat = 3;
           }
           if (listMode == 5) {
            comboCounts[genreOrder[selectedGenre]][typeOrder[selectedType]]++;
            // Kept within 0..98.
            comboCounts[genreOrder[selectedGenre]][typeOrder[selectedType]] %= 99;
            if (candidateCount > 0) {
             showBalloon(candidates[randomInt(candidateCount)], 16, 40, 0, 1);
            }
            devTotal++;
            // devCost was already taken when mode 51 was entered. It is put back and charged again
            // through addMoney with kind 0, the same way as the staff fee that follows.
            money += devCost;
            addMoney(-devCost, 0);
            addMoney(-staffGaichuFee[selectedStaff], 0);
            startScene(2);
            genreRepeat = 0;
            typeRepeat = 0;
            if (releasedCount >= 2) {
             // Compares with the genre and type of the games in listItems[0] and [1], using the
             // staffRepeat codes (2 both, 1 first, 3 second only). The check runs only once two
             // games are released.
             if (selectedGenre == gameGenres[listItems[0]] && selectedGenre == gameGenres[listItems[1]]) {
              genreRepeat = 2;
             }
             else if (selectedGenre == gameGenres[listItems[0]]) {
              genreRepeat = 1;
             }
             else if (selectedGenre == gameGenres[listItems[1]]) {
              genreRepeat = 3;
             }
             if (selectedType == gameTypes[listItems[0]] && selectedType == gameTypes[listItems[1]]) {
              typeRepeat = 2;
             }
             else if (selectedType == gameTypes[listItems[0]]) {
              typeRepeat = 1;
             }
             else if (selectedType == gameTypes[listItems[1]]) {
              typeRepeat = 3;
             }
            }
            String message;
            if (staffRepeat == 2) {
             message = textTable[1310];
            }
            else if (staffRepeat == 3) {
             message = StringUtil.format(textTable[1815], typeNames[selectedType]);
            }
            else {
             int roll = randomInt(4);
             message = roll == 0 ? StringUtil.format(textTable[1960], genreNames[selectedGenre])
               : roll == 1 ? StringUtil.format(textTable[1962], typeNames[selectedType])
               : roll == 2 ? StringUtil.format(textTable[1963], genreNames[selectedGenre])
               : roll == 3 ? StringUtil.format(textTable[1965], genreNames[selectedGenre]) : "";
            }
            listMode = 3;
            remainingSeconds = 0;
            pageIndex = 0;
            showTalk(message, 43, 1, 14, 4, charNames[selectedStaff], charStyles[selectedStaff], charColors[selectedStaff]);
           }
           else if (listMode == 6) {
            addMoney(-staffGaichuFee[selectedStaff], 0);
            devCost += staffGaichuFee[selectedStaff];
            baseSpeed = devCost;
            String message;
            if (staffRepeat == 2) {
             message = textTable[1311];
            }
            else if (staffRepeat == 3) {
             message = StringUtil.format(textTable[1816], typeNames[selectedType]);
            }
            else if (unitRoles[selectedStaff] == 0) {
             int roll = randomInt(3);
             if (roll == 0) {
              String detail = companyName + "\t" + typeNames[selectedType];
              message = StringUtil.format(textTable[1967], detail);
             }
             else {
              message = roll == 1 ? StringUtil.format(textTable[1970], typeNames[selectedType])
                : roll == 2 ? StringUtil.format(textTable[1971], typeNames[selectedType]) : "";
             }
            }
            else {
             message = StringUtil.format(textTable[1972], typeNames[selectedType]);
            }
            listMode = 3;
            remainingSeconds = 0;
            pageIndex = 1;
            showTalk(message, 43, 1, 14, 4, charNames[selectedStaff], charStyles[selectedStaff], charColors[selectedStaff]);
           }
           else if (listMode == 7) {
            addMoney(-staffGaichuFee[selectedStaff], 0);
            devCost += staffGaichuFee[selectedStaff];
            baseSpeed = devCost;
            String message = staffRepeat == 2 ? textTable[1312]
              : staffRepeat == 3 ? StringUtil.format(textTable[1817], typeNames[selectedType])
              : unitRoles[selectedStaff] == 0 ? StringUtil.format(textTable[1974], typeNames[selectedType]) : StringUtil.format(textTable[1976], typeNames[selectedType]);
            listMode = 3;
            remainingSeconds = 0;
            pageIndex = 2;
            showTalk(message, 43, 1, 14, 4, charNames[selectedStaff], charStyles[selectedStaff], charColors[selectedStaff]);
           }
          }
          else {
           backMode = gameMode;
           gameMode = 15;
           confirmType = 52;
          }
         }
        }
        refresh();
       }
       else if (gameMode == 20) {
        if (scrollPos == 1) {
         // scrollTop cycles 0..2 only on row 1.
         if (loopState == 2 && ++scrollTop > 2) {
          scrollTop = 0;
         }
         if (loopState == 4 && --scrollTop < 0) {
          scrollTop = 2;
         }
        }
        if (loopState == 6) {
         gameMode = 32;
         cursor = scrollPos;
        }
       }
       else if (gameMode == 21) {
        if (loopState == 2 && ++scrollPos > platformCount - 1) {
         scrollPos = 0;
        }
        if (loopState == 4 && --scrollPos < 0) {
         scrollPos = platformCount - 1;
        }
        if (listMode == 0) {
         if (loopState == 6) {
          gameMode = 13;
          cursor = 0;
         }
         if (loopState == 7) {
          currentConsole = platformList[scrollPos];
          if (consoleLicensed[currentConsole] == 0) {
           // Licensing needs at least one released game. The fee is checked here; confirm 201
           // checks the requirement.
           if (releasedCount == 0) {
            showMessage(textTable[1313], gameMode);
           }
           else if (licenseFees[currentConsole] > money) {
            backMode = gameMode;
            gameMode = 15;
            confirmType = 52;
           }
           else {
            confirmChoice = 0;
            backMode = gameMode;
            gameMode = 15;
            confirmType = 201;
           }
          }
          else {
           selectedPlatform = platformList[scrollPos];
           cursor = 0;
           gameMode = 13;
          }
         }
        }
        else if (listMode == 1) {
         if (loopState == 6) {
          gameMode = 32;
         }
        }
        else if (listMode == 2) {
         if (loopState == 6) {
          gameMode = 45;
          cursor = 0;
         }
         if (loopState == 7) {
          currentConsole = platformList[scrollPos];
          if (consoleLicensed[currentConsole] == 0) {
           confirmChoice = 0;
           backMode = gameMode;
           gameMode = 15;
           confirmType = 201;
          }
          else {
           selectedPlatform = platformList[scrollPos];
           cursor = 0;
           gameMode = 45;
          }
         }
        }
        else if (listMode == 3 && loopState == 6) {
         gameMode = 0;
        }
       }
       else if (gameMode == 22) {
        if (loopState == 7 && animDone == 1) {
         animDone = 0;
         releasedCount++;
         gameCount = difficulty = releasedCount;
         if (gameStates.length == releasedCount && tutorialFlags[4] == 0) {
          tutorialFlags[4] = 1;
         }
         eventFlags[19] = currentWeek;
         eventFlags[20] = 0;
         for (int i = 0; i < 8; i++) {
          totalBonusPoints[i] += bonusLevels[i];
         }
         // A score of 32 or more counts as a hit and shows the hit event instead of a message.
         if (gameScores[currentGame] >= 32) {
          playSound(1, 1);
          hitCount++;
          showEvent(textTable[1438], 14, 3);
          resultKind = 0;
          updateImage(4, resultKind);
          nextModeAfterEvent = 0;
          eventAction = 3;
          gameMode = 25;
          return;
         }
         String message = "";
         if (sequelSource == -1) {
          // Score bands end at 10, 16, 20, 24, 28, 30 and 31; sequels always use 1321.
          if (gameScores[currentGame] <= 10) {
           message = textTable[1314];
          }
          else if (gameScores[currentGame] <= 16) {
           message = textTable[1315];
          }
          else if (gameScores[currentGame] <= 20) {
           message = textTable[1316];
          }
          else if (gameScores[currentGame] <= 24) {
           message = textTable[1317];
          }
          else if (gameScores[currentGame] <= 28) {
           message = textTable[1318];
          }
          else if (gameScores[currentGame] <= 30) {
           message = textTable[1319];
          }
          else if (gameScores[currentGame] <= 32) {
           message = textTable[1320];
          }
         }
         else {
          message = textTable[1321];
         }
         showMessage(message, 0);
         return;
        }
       }
       else if (gameMode == 23) {
        if (loopState == 2 && ++scrollPos > listLength - 1) {
         scrollPos = 0;
        }
        if (loopState == 4 && --scrollPos < 0) {
         scrollPos = listLength - 1;
        }
        if (listMode == 0) {
         // gameMode is assigned from backMode inside the test. When that mode is 16 the list
         // goes back to listMode 5.
         if ((loopState == 6 || loopState == 7) && (gameMode = backMode) == 16) {
          listMode = 5;
         }
        }
        else if (listMode == 1) {
         if (loopState == 6) {
          cursor = 1;
          gameMode = 45;
         }
         if (loopState == 7) {
          sequelSource = listItems[scrollPos];
          selectedGenre = gameGenres[sequelSource];
          selectedType = gameTypes[sequelSource];
          cursor = 1;
          gameMode = 45;
         }
        }
       }
       else if (gameMode == 25) {
        // Event pages hold 3 lines, not 4 like message pages. The choice toggles only on the last
        // page and only when eventChoice is 0 or more (-1 means there is no choice). Confirm waits
        // until textTimer reaches 17.
        if ((loopState == 2 || loopState == 4) && scrollOffset >= (lineCount - 1) / 3 && eventChoice >= 0) {
         eventChoice = (eventChoice + 1) % 2;
        }
        if (loopState == 7 && textTimer >= 17) {
         if (scrollOffset >= (lineCount - 1) / 3) {
          textFlag = 0;
          eventFacePage = 0;
          scrollOffset = 0;
          if (eventMoney != 0) {
           addMoney(eventMoney, eventMoneyKind);
          }
          eventMoney = 0;
          if (eventAction == 0) {
           gameMode = nextModeAfterEvent;
           if (pendingBgm > 0) {
            bgmTrack = pendingBgm;
            pendingBgm = 0;
            playSound(0, bgmTrack);
           }
           eventAction = 0;
          }
          else if (eventAction == 1) {
           if (eventChoice == 0) {
            staffActions[charStaff[selectedStaff]] = 10;
            staffTimers[charStaff[selectedStaff]] = 8;
            staffOffsetX[staffDesks[charStaff[selectedStaff]]] = 0;
            staffOffsetY[staffDesks[charStaff[selectedStaff]]] = 0;
            gameMode = 0;
           }
           else {
            showBalloon(charStaff[selectedStaff], 23, 40, 0, 1);
            gameMode = 0;
           }
          }
          else if (eventAction == 2) {
           if (eventChoice == 0) {
            addMoney(-goalAmounts[officeLevel], 6);
            // Office level runs 0..2 and wraps from 2 back to 0.
            officeLevel = (officeLevel + 1) % 3;
            currentStage = officeLevel;
            updateImage(0, officeLevel);
            buildStageLayout(officeLevel, 1);
            showMessage(textTable[1511], 0);
            actionCode = 25;
           }
           else {
            gameMode = 0;
           }
          }
          else if (eventAction == 3) {
           showMessage(textTable[1439], 0);
          }
          else if (eventAction == 5) {
           updateImage(4, 7);
           gameMode = 21;
          }
          else if (eventAction == 6) {
           eventFlags[3] = 0;
           gameMode = 0;
          }
          else if (eventAction == 7) {
           Main.db[trainStat] -= gainAmount;
           busyFlag = 0;
          }
          else if (eventAction == 8) {
           Main.db[4] -= gainAmount;
          }
          eventAction = 0;
          eventChoice = -1;
          eventSparkle = 0;
          int pending = 0;
          for (int j = 0; j < 10; j++) {
           if (popularityDelta[j % 5][j / 5] != 0) {
            pending = 1;
           }
          }
          if (pending == 1) {
           remainingSeconds = 0;
           returnMode = gameMode;
           pageIndex = 0;
           gameMode = 49;
          }
         }
         else {
          textTimer = 0;
          scrollOffset++;
          if (eventFacePage == scrollOffset) {
           resultKind = eventFaceLater;
           updateImage(4, resultKind);
          }
         }
         resetTick = -999;
        }
       }
       else if (gameMode == 26) {
        if (loopState == 1 && --cursor < 0) {
         cursor = 0;
         if (--scrollTop < 0) {
          cursor = 5;
          if ((scrollTop = optionCount - 5 - 1) < 0) {
           scrollTop = 0;
          }
         }
        }
        if (loopState == 3 && ++cursor > 5) {
         cursor = 5;
         if (++scrollTop > optionCount - 5 - 1) {
          cursor = 0;
          scrollTop = 0;
         }
        }
        if (loopState == 6) {
         listMode = 3;
         gameMode = 19;
         scrollTop = 0;
         cursor = 0;
        }
        if (loopState == 7 && scrollTop + cursor < optionCount) {
         if (charJob[selectedStaff] == optionList[scrollTop + cursor]) {
          showMessage(StringUtil.format(textTable[1510], jobTypeNames[charJob[selectedStaff]]), gameMode);
         }
         else {
          if (itemConsumable[selectedItem] == 1) {
           itemStock[selectedItem]--;
          }
          charJob[selectedStaff] = optionList[scrollTop + cursor];
          // A job never held before starts at level 1.
          if (staffJobLevels[selectedStaff][charJob[selectedStaff]] == 0) {
           staffJobLevels[selectedStaff][charJob[selectedStaff]] = 1;
          }
          showTalk(StringUtil.format(textTable[2281], jobTypeNames[charJob[selectedStaff]]), 0, 1, 14, 4, charNames[selectedStaff], charStyles[selectedStaff], charColors[selectedStaff]);
         }
        }
       }
       else if (gameMode == 27) {
        if (loopState == 7 && remainingSeconds != 0 && animDone == 1) {
         for (int i = 0; i < 4; i++) {
          charStats[selectedStaff][i] += tabCounts[i];
         }
         staffJobLevels[selectedStaff][charJob[selectedStaff]]++;
         // staffSalary grows by 20% per level, truncated: 250 becomes 300.
         staffSalary[selectedStaff] = staffSalary[selectedStaff] * 120 / 100;
         animDone = 0;
         listMode = 0;
         scrollPos = savedScrollPos[19];
         gameMode = 19;
         if (tutorialFlags[6] == 0) {
          tutorialFlags[6] = 1;
          showMessage(textTable[1332], gameMode);
         }
         return;
        }
       }
       else if (gameMode == 28) {
        if (loopState == 1 && --cursor < 0) {
         cursor = 0;
         if (--scrollTop < 0) {
          cursor = 4;
          if ((scrollTop = listLength - 4 - 1) < 0) {
           scrollTop = 0;
          }
         }
        }
        if (loopState == 3 && ++cursor > 4) {
         cursor = 4;
         if (++scrollTop > listLength - 4 - 1) {
          cursor = 0;
          scrollTop = 0;
         }
        }
        if (loopState == 7 && scrollTop + cursor < listLength) {
         scrollPos = scrollTop + cursor;
         gameMode = 42;
        }
       }
       else if (gameMode == 29) {
        if (loopState == 1 && --cursor < 0) {
         cursor = 2;
        }
        if (loopState == 3 && ++cursor > 2) {
         cursor = 0;
        }
        if (loopState == 6 || loopState == 4) {
         gameMode = 0;
         resetTick = -999;
        }
        if (loopState == 7 || loopState == 2) {
         menuOpen = 0;
         if (cursor == 0) {
          pageIndex = 0;
          scrollTop = 0;
          scrollPos = 0;
          cursor = 0;
          listLength = 0;
          for (int i = 0; i < promoCount; i++) {
           if (promoRanks[i] <= officeLevel) {
            listItems[listLength++] = i;
           }
          }
          gameMode = 16;
          listMode = 7;
          return;
         }
         if (cursor == 1) {
          listLength = 0;
          for (int i = 0; i < itemCount3; i++) {
           if (itemStock[i] > 0) {
            listItems[listLength++] = i;
           }
          }
          if (listLength == 0) {
           showMessage(textTable[1842], 0);
           return;
          }
          scrollPos = 0;
          listMode = 0;
          gameMode = 40;
          return;
         }
         if (cursor == 2) {
          for (int i = 0; i < staffCapacity; i++) {
           if (activeUnits[i] >= 0) {
            staffAtSeat[activeUnits[i]] = 0;
            // staffAtSeat flags the units whose staffActions equal their seat in charSpot.
            if (staffActions[charStaff[activeUnits[i]]] == charSpot[activeUnits[i]]) {
             staffAtSeat[activeUnits[i]] = 1;
            }
           }
          }
          listLength = 0;
          // Every seat from 1 to staffCapacity-1 is listed, empty ones included, so a unit can be
          // moved onto an empty seat.
          for (int i = 1; i < staffCapacity; i++) {
           listItems[listLength++] = i;
          }
          scrollTop = 0;
          scrollPos = 0;
          cursor = 0;
          remainingSeconds = 0;
          animTimer = 0;
          gameMode = 33;
          return;
         }
        }
       }
       else if (gameMode == 30) {
        // On page 0, row 0 cycles 0..47, row 1 cycles 0..24, row 2 cycles 0..3, and rows 3..5
        // toggle 0/1. Code 5 flips between the two pages.
        if (debugPage == 0) {
         if (loopState == 1 && --debugRow < 0) {
          debugRow = 5;
         }
         if (loopState == 3 && ++debugRow > 5) {
          debugRow = 0;
         }
         if (debugRow == 0) {
          if (loopState == 2 && ++debugRow0Value >= 48) {
           debugRow0Value = 0;
          }
          if (loopState == 4 && --debugRow0Value < 0) {
           debugRow0Value = 47;
          }
         }
         if (debugRow == 1) {
          if (loopState == 2 && ++debugRow1Value >= 25) {
           debugRow1Value = 0;
          }
          if (loopState == 4 && --debugRow1Value < 0) {
           debugRow1Value = 24;
          }
         }
         if (debugRow == 2) {
          if (loopState == 2 && ++debugRow2Value >= 4) {
           debugRow2Value = 0;
          }
          if (loopState == 4 && --debugRow2Value < 0) {
           debugRow2Value = 3;
          }
         }
         if (debugRow == 3 && (loopState == 2 || loopState == 4) && ++debugRow3Switch >= 2) {
          debugRow3Switch = 0;
         }
         if (debugRow == 4 && (loopState == 2 || loopState == 4) && ++debugRow4Switch >= 2) {
          debugRow4Switch = 0;
         }
         if (debugRow == 5 && (loopState == 2 || loopState == 4) && ++debugRow5Switch >= 2) {
          debugRow5Switch = 0;
         }
        }
        else if (debugPage == 1) {
         if (loopState == 2) {
          scrollPos++;
         }
         if (loopState == 4) {
          scrollPos--;
         }
         if (loopState == 1) {
          cursor--;
         }
         if (loopState == 3) {
          cursor++;
         }
        }
        if (loopState == 5) {
         debugPage = (debugPage + 1) % 2;
         debugRow = 0;
        }
       }
       else if (gameMode == 32) {
        if (loopState == 2) {
         pageIndex++;
         cursor = 0;
         if (pageIndex > 2) {
          pageIndex = 0;
         }
        }
        if (loopState == 4) {
         pageIndex--;
         cursor = 0;
         if (pageIndex < 0) {
          pageIndex = 2;
         }
        }
        if (pageIndex == 0) {
         if (loopState == 1 && --cursor < 0) {
          cursor = 1;
         }
         if (loopState == 3 && ++cursor > 1) {
          cursor = 0;
         }
         if (loopState == 7) {
          scrollTop = 0;
          scrollPos = cursor;
          gameMode = 20;
         }
        }
        if (pageIndex == 2) {
         if (loopState == 1 && --cursor < 0) {
          cursor = 0;
          if (--scrollTop < 0) {
           cursor = 5;
           if ((scrollTop = platformCount - 5 - 1) < 0) {
            scrollTop = 0;
           }
          }
         }
         if (loopState == 3 && ++cursor > 5) {
          cursor = 5;
          if (++scrollTop > platformCount - 5 - 1) {
           cursor = 0;
           scrollTop = 0;
          }
         }
         if (loopState == 7 && scrollTop + cursor < platformCount) {
          scrollPos = scrollTop + cursor;
          listMode = 1;
          gameMode = 21;
         }
        }
       }
       else if (gameMode == 33) {
        if (loopState == 2) {
         // There are only two columns, so both side keys just flip scrollPos.
         scrollPos = (scrollPos + 1) % 2;
        }
        if (loopState == 4) {
         scrollPos = (scrollPos + 1) % 2;
        }
        if (loopState == 1 && --cursor < 0) {
         cursor = (staffCapacity - 1) / 2 - 1;
        }
        if (loopState == 3 && ++cursor > (staffCapacity - 1) / 2 - 1) {
         cursor = 0;
        }
        if (loopState == 6) {
         // Cancel first drops a pending seat pick; it leaves the screen only when no pick is
         // pending.
         if (remainingSeconds == 0) {
          gameMode = 0;
         }
         else {
          remainingSeconds = 0;
         }
        }
        // Seats form two columns at index 1 - scrollPos + cursor*2. Column 0 maps to odd slots and
        // column 1 to even ones; cursor 2 in column 0 is index 5. There are (staffCapacity-1)/2
        // rows.
        if (loopState == 7 && 1 - scrollPos + cursor * 2 < listLength) {
         if (remainingSeconds == 0) {
          bufferSize = 1 - scrollPos + cursor * 2;
          remainingSeconds = 1;
          animTimer = 0;
         }
         else if (remainingSeconds == 1) {
          swapTarget = 1 - scrollPos + cursor * 2;
          // The second pick swaps the owners of the two seats and points each owner's charSpot
          // back at its new seat. An empty seat (owner below 0) gets no back-reference. Picking
          // the same seat twice only clears the pick.
          if (bufferSize != swapTarget) {
           int swap = slotOwners[listItems[bufferSize]];
           slotOwners[listItems[bufferSize]] = slotOwners[listItems[swapTarget]];
           slotOwners[listItems[swapTarget]] = swap;
           if (slotOwners[listItems[bufferSize]] >= 0) {
            charSpot[slotOwners[listItems[bufferSize]]] = listItems[bufferSize];
            staffDesk[charStaff[slotOwners[listItems[bufferSize]]]] = listItems[bufferSize];
           }
           if (slotOwners[listItems[swapTarget]] >= 0) {
            charSpot[slotOwners[listItems[swapTarget]]] = listItems[swapTarget];
            staffDesk[charStaff[slotOwners[listItems[swapTarget]]]] = listItems[swapTarget];
           }
          }
          remainingSeconds = 0;
          animTimer = 10;
         }
        }
       }
       else if (gameMode == 35) {
        // Confirm on the last page is turned into the cancel code, so the closing branch below
        // runs in this same call. Pages hold 6 lines and the last is (lineCount-1)/6.
        if ((loopState == 2 || loopState == 7) && ++scrollOffset > (lineCount - 1) / 6) {
         scrollOffset = 0;
         if (loopState == 7) {
          loopState = 6;
         }
        }
        if (loopState == 4 && --scrollOffset < 0) {
         scrollOffset = (lineCount - 1) / 6;
        }
        if (loopState == 6) {
         // With reports left gameMode stays as it is, but the report counters are cleared either
         // way.
         if (reportCount <= 0) {
          gameMode = 0;
         }
         reportIndex = 0;
         reportCount = 0;
         scrollOffset = 0;
         resetTick = -999;
         int changed = 0;
         int sum = 0;
         for (int j = 0; j < 10; j++) {
          if (popularityDelta[j % 5][j / 5] != 0) {
           sum = popularityDelta[j % 5][j / 5] + sum;
           changed = 1;
          }
         }
         if (changed == 1) {
          if (reportType == 0) {
           if (sum < 0) {
            playSound(1, 2);
            resultKind = 1;
            showEvent(StringUtil.format(textTable[1844], companyName), 14, 3);
           }
           else {
            playSound(1, 1);
            resultKind = 0;
            showEvent(StringUtil.format(textTable[1845], companyName), 14, 3);
           }
          }
          else if (reportType == 1) {
           if (sum < 0) {
            playSound(1, 2);
            resultKind = 1;
            showEvent(StringUtil.format(textTable[2284], companyName), 14, 3);
           }
           else {
            playSound(1, 1);
            resultKind = 0;
            showEvent(StringUtil.format(textTable[2285], companyName), 14, 3);
           }
          }
          reportType = 0;
          updateImage(4, resultKind);
          nextModeAfterEvent = 0;
          gameMode = 25;
         }
         return;
        }
       }
       else if (gameMode == 37) {
        if (loopState == 7 && animDone == 1) {
         animDone = 0;
         gameMode = 0;
        }
       }
       else if (gameMode == 40) {
        if (loopState == 2 && ++scrollPos > listLength - 1) {
         scrollPos = 0;
        }
        if (loopState == 4 && --scrollPos < 0) {
         scrollPos = listLength - 1;
        }
        if (loopState == 6) {
         if (listMode == 0) {
          gameMode = 0;
         }
         else {
          showTalk(textTable[1846], 0, 1, 14, 4, nameSlots[shopkeeper], noteX[shopkeeper], noteY[shopkeeper]);
          startScene(3);
         }
        }
        if (loopState == 7) {
         selectedItem = listItems[scrollPos];
         if (listMode == 0) {
          // blocked 1 means there are not enough research points. blocked 2 means the stat is
          // already at the contract or console target, or item kind 4 is used on such a project.
          int active = workProgress > 0 ? 1 : 0;
          if (itemNeedsProject[selectedItem] == 1 && active == 0) {
           showMessage(textTable[2177], 40);
          }
          else if (itemKinds[selectedItem] >= 0 && itemKinds[selectedItem] <= 5 || itemKinds[selectedItem] == 7) {
           int blocked = 0;
           if (itemKinds[selectedItem] <= 5 && researchPoints < getItemPointCost(selectedItem)) {
            blocked = 1;
           }
           if (workMode == 5) {
            if (itemKinds[selectedItem] <= 3 && Main.db[itemKinds[selectedItem]] >= contractTargets[contractIndex][itemKinds[selectedItem]]) {
             blocked = 2;
            }
            if (itemKinds[selectedItem] == 4) {
             blocked = 2;
            }
           }
           else if (workMode == 7 || workMode == 8) {
            if (itemKinds[selectedItem] <= 3 && Main.db[itemKinds[selectedItem]] >= consoleTargets[itemKinds[selectedItem]]) {
             blocked = 2;
            }
            if (itemKinds[selectedItem] == 4) {
             blocked = 2;
            }
           }
           if (blocked == 1) {
            showMessage(textTable[2175], gameMode);
           }
           else {
            if (blocked != 2) {
             listCount = 0;
             for (int j = 1; j < staffCapacity; j++) {
              if (activeUnits[j] >= 0) {
               activeList[listCount++] = activeUnits[j];
              }
             }
             savedScrollPos[40] = scrollPos;
             savedScrollTop[40] = scrollTop;
             pageIndex = 0;
             scrollTop = 0;
             scrollPos = 0;
             cursor = 0;
             listMode = 3;
             gameMode = 19;
             return;
            }
            showMessage(textTable[2176], gameMode);
           }
          }
          else {
           itemUseCounts[itemKinds[selectedItem]]++;
           if (itemConsumable[selectedItem] == 1) {
            itemStock[selectedItem]--;
           }
           String message = StringUtil.format(textTable[1509], itemTitles[selectedItem]);
           if (itemKinds[selectedItem] == 6) {
            // Kind 6 refills each working unit's stamina to charMaxStamina and queues action 14.
            for (int j = 0; j < staffCapacity; j++) {
             if (activeUnits[j] >= 0) {
              staffStamina[charStaff[activeUnits[j]]] = charMaxStamina[activeUnits[j]];
             }
            }
            actionCode = 14;
           }
           showMessage(message, 0);
          }
         }
         else if (listMode == 1) {
          if (money < getItemPrice(selectedItem)) {
           backMode = gameMode;
           gameMode = 15;
           confirmType = 52;
          }
          else if (itemStock[selectedItem] >= 99) {
           showTalk(StringUtil.format(textTable[2174], itemTitles[selectedItem]), gameMode, 1, 14, 4, nameSlots[shopkeeper], noteX[shopkeeper], noteY[shopkeeper]);
          }
          else {
           addMoney(-getItemPrice(selectedItem), 3);
           shopStock--;
           itemStock[selectedItem]++;
           showTalk(StringUtil.format(textTable[2173], itemTitles[selectedItem]), 0, 1, 14, 4, nameSlots[shopkeeper], noteX[shopkeeper], noteY[shopkeeper]);
           actionCode = 13;
          }
         }
        }
       }
       else if (gameMode == 41) {
        if (loopState == 1 && --cursor < 0) {
         cursor = 4;
        }
        if (loopState == 3 && ++cursor > 4) {
         cursor = 0;
        }
        if (loopState == 2 && ++pageIndex > (listLength - 1) / 6) {
         pageIndex = 0;
        }
        if (loopState == 4 && --pageIndex < 0) {
         pageIndex = (listLength - 1) / 6;
        }
        if (loopState == 6) {
         if (backMode == 13) {
          cursor = 3;
          gameMode = 13;
         }
         else {
          cursor = 2;
          gameMode = 45;
         }
        }
        if (loopState == 7 && pageIndex * 6 + cursor < listLength) {
         devPolicy = listItems[pageIndex * 6 + cursor];
         if (backMode == 13) {
          cursor = 3;
          gameMode = 13;
         }
         else {
          cursor = 2;
          gameMode = 45;
         }
        }
       }
       else if (gameMode == 42) {
        if (loopState == 2 && ++scrollPos > listLength - 1) {
         scrollPos = 0;
        }
        if (loopState == 4 && --scrollPos < 0) {
         scrollPos = listLength - 1;
        }
        if (loopState == 6) {
         gameMode = 28;
        }
        if (loopState == 7) {
         if (workProgress <= 0) {
          selectedContract = listItems[scrollPos];
          questFlags[selectedContract] = 2;
          workProgress = 1;
          sequelSource = -1;
          parentId = sequelSource;
          workMode = 5;
          devProgress = 0;
          contractIndex = selectedContract;
          // A contract resets the project stats and item counters and starts with 5000 workGoal.
          for (int i = 0; i < Main.db.length; i++) {
           Main.db[i] = 0;
          }
          workGoal = 5000;
          for (int i = 0; i < itemUseCounts.length; i++) {
           itemUseCounts[i] = 0;
          }
          devStartWeek = currentWeek;
          devStartCount = devTotal;
          selectedIndex = 1;
          String detail = clientNames[contractClient[selectedContract]] + "\t" + contractTitles[contractClient[selectedContract]];
          showMessage(StringUtil.format(textTable[2171], detail), 0);
          return;
         }
         showMessage(textTable[1431], 0);
        }
       }
       else if (gameMode == 43) {
        if (listMode == 0) {
         if (loopState == 2 || loopState == 4) {
          scrollPos = (scrollPos + 1) % 2;
         }
         if (loopState != 7) {
          return;
         }
         if (scrollPos == 0) {
          if (researchPoints == 0) {
           showMessage(textTable[2169], 43);
           return;
          }
          if (money < statMode) {
           showMessage(textTable[2170], 43);
           return;
          }
          rateValue = 20;
          // The rate starts at 20, or at researchPoints when fewer remain.
          if (20 > researchPoints) {
           rateValue = researchPoints;
          }
          startScene(11);
          scrollPos = 1;
          listMode = 1;
          return;
         }
         showBalloon(charStaff[selectedStaff], 23, 40, 0, 1);
         gameMode = 0;
        }
        else {
         if (listMode == 1) {
          // Codes 3 and 4 lower the rate down to 1; codes 1 and 2 raise it up to researchPoints.
          if (loopState != 1 && loopState != 2) {
           if (loopState != 3 && loopState != 4) {
            if (loopState == 6) {
             scrollPos = 0;
             listMode = 0;
            }
           }
           else {
            if (--rateValue <= 0) {
             rateValue = 1;
            }
            startScene(11);
           }
          }
          else {
           if (++rateValue > researchPoints) {
            rateValue = researchPoints;
           }
           startScene(11);
          }
          // Confirm works in two presses. The first (remainingSeconds 0) rolls the result and
          // starts the animation; the press after animDone shows it.
          if (loopState == 7) {
           if (remainingSeconds == 0) {
            addMoney(-statMode, 0);
            researchPoints -= rateValue;
            for (int i = 0; i < 5; i++) {
             jobStates[i] = 0;
            }
            // trainRate drifts by -5..+5 on each attempt and is kept between calls. Success needs
            // a randomInt(100) draw below it.
            trainRate += randomInt(11) - 5;
            if (randomInt(100) < trainRate) {
             trainSuccess = 1;
            }
            else {
             trainSuccess = 0;
            }
            // Each trained stat blends two staff stats. Stats 0 and 1 use 66/33 or 33/66 of stats
            // 0 and 1; stats 2 and 3 use 80% of the matching stat plus 20% of stat 0 or 1. Each
            // part truncates separately.
            int skill = 0;
            if (trainStat == 0) {
             skill = getStatValue(selectedStaff, 0) * 66 / 100 + getStatValue(selectedStaff, 1) * 33 / 100;
            }
            else if (trainStat == 1) {
             skill = getStatValue(selectedStaff, 0) * 33 / 100 + getStatValue(selectedStaff, 1) * 66 / 100;
            }
            else if (trainStat == 2) {
             skill = getStatValue(selectedStaff, 2) * 80 / 100 + getStatValue(selectedStaff, 0) * 20 / 100;
            }
            else if (trainStat == 3) {
             skill = getStatValue(selectedStaff, 3) * 80 / 100 + getStatValue(selectedStaff, 1) * 20 / 100;
            }
            // Gain is 20 at skill 100 or more, else skill/5. To that it adds a tenth of the
            // current stat, half the rate (capped at 20 from rate 40) and -5..+5, then a 1 in 5
            // chance of 130%. Example: skill 60, stat 150, rate 20, no swing and no boost give
            // 12+15+10 = 37.
            gainAmount = 0;
            if (skill >= 100) {
             gainAmount += 20;
            }
            else {
             gainAmount += skill / 5;
            }
            gainAmount += Main.db[trainStat] / 10;
            if (rateValue >= 40) {
             gainAmount += 20;
            }
            else {
             gainAmount += rateValue / 2;
            }
            gainAmount += randomInt(11) - 5;
            if (randomInt(5) == 0) {
             gainAmount = gainAmount * 130 / 100;
            }
            // Low results are raised into 11..16, and a failed attempt at 18 or more is redrawn
            // into 18..22, so a failure never costs more than 22.
            if (gainAmount < 12) {
             gainAmount = randomInt(6) + 11;
            }
            if (trainSuccess == 0 && gainAmount >= 18) {
             gainAmount = randomInt(5) + 18;
            }
            // On a contract (workMode 5) or console project (7, 8), success is trimmed to reach the
            // target exactly. Failure is trimmed to the current stat so the later subtraction
            // stops at 0. Other projects only cap the total at 999.
            if (workMode == 5) {
             if (trainSuccess == 1) {
              if (Main.db[trainStat] + gainAmount > contractTargets[contractIndex][trainStat]) {
               gainAmount = contractTargets[contractIndex][trainStat] - Main.db[trainStat];
              }
             }
             else if (Main.db[trainStat] - gainAmount < 0) {
              gainAmount = Main.db[trainStat];
             }
            }
            else if (workMode != 7 && workMode != 8) {
             if (Main.db[trainStat] + gainAmount > 999) {
              gainAmount = 999 - Main.db[trainStat];
             }
            }
            else if (trainSuccess == 1) {
             if (Main.db[trainStat] + gainAmount > consoleTargets[trainStat]) {
              gainAmount = consoleTargets[trainStat] - Main.db[trainStat];
             }
            }
            else if (Main.db[trainStat] - gainAmount < 0) {
             gainAmount = Main.db[trainStat];
            }
            remainingSeconds = 1;
            redrawFlag = -1;
            return;
           }
           if (animDone == 1) {
            animDone = 0;
            remainingSeconds = 0;
            listMode = 4;
            resultStat = trainStat;
            if (trainSuccess == 0) {
             resultStat = 4;
            }
            else {
             showBalloon(charStaff[selectedStaff], 21, 40, 0, 1);
            }
            resultAmount = gainAmount;
            resultIcon = 4;
            // Success shows the result screen and then returns to the item list (mode 40).
            if (trainSuccess == 1) {
             resultType = 0;
             resultNextMode = 40;
             String detail = statNames[trainStat] + "\t" + gainAmount;
             resultText = StringUtil.format(textTable[68], detail);
             return;
            }
            // Failure on a contract or console project shows an event whose eventAction 7 takes
            // gainAmount back off the stat. Other projects use the result screen and return to
            // mode 43.
            if (workMode == 5) {
             String message = StringUtil.format(textTable[2168], statNames[trainStat]);
             if (gainAmount > 0) {
              String detail = statNames[trainStat] + "\t" + gainAmount;
              resultText = StringUtil.format(textTable[69], detail);
             }
             showEvent(message, 16, 3);
             resultKind = 1 - trainSuccess;
             updateImage(4, resultKind);
             nextModeAfterEvent = 0;
             gameMode = 25;
             eventAction = 7;
             return;
            }
            if (workMode != 7 && workMode != 8) {
             resultType = 1;
             resultNextMode = 43;
             resultText = StringUtil.format(textTable[70], String.valueOf(gainAmount));
             return;
            }
            String message = StringUtil.format(textTable[2167], statNames[trainStat]);
            if (gainAmount > 0) {
             String detail = statNames[trainStat] + "\t" + gainAmount;
             resultText = StringUtil.format(textTable[69], detail);
            }
            showEvent(message, 16, 3);
            resultKind = 1 - trainSuccess;
            updateImage(4, resultKind);
            nextModeAfterEvent = 0;
            gameMode = 25;
            eventAction = 7;
            return;
           }
          }
          return;
         }
         if (listMode == 2) {
          if (loopState == 7 && animDone == 1) {
           animDone = 0;
           String message;
           if (itemKinds[selectedItem] <= 4) {
            if (itemKinds[selectedItem] <= 3) {
             message = null;
             remainingSeconds = 0;
             listMode = 4;
             resultStat = trainStat;
             resultAmount = gainAmount;
             resultIcon = 4;
             resultType = 0;
             if (resultAmount == 0) {
              resultNextMode = 43;
              resultText = StringUtil.format(textTable[2166], statNames[trainStat]);
             }
             else {
              resultNextMode = 40;
              String detail = statNames[trainStat] + "\t" + gainAmount;
              resultText = StringUtil.format(textTable[68], detail);
             }
            }
            else if (gainAmount == 0) {
             playSound(1, 2);
             resultKind = 1;
             message = textTable[2165];
            }
            else {
             playSound(1, 1);
             resultKind = 0;
             message = StringUtil.format(textTable[2164], String.valueOf(gainAmount));
             eventAction = 8;
            }
           }
           else if (gainAmount == 0) {
            playSound(1, 2);
            resultKind = 1;
            message = textTable[2161];
           }
           else {
            playSound(1, 1);
            resultKind = 2;
            eventSparkle = 1;
            message = StringUtil.format(textTable[2162], String.valueOf(gainAmount));
           }
           if (message != null) {
            showEvent(message, 15, 3);
            updateImage(4, resultKind);
            nextModeAfterEvent = 0;
            gameMode = 25;
            return;
           }
          }
          return;
         }
         if (listMode == 3) {
          // Each of these list modes acts only on confirm after its animation has finished.
          if (loopState != 7 || animDone != 1) {
           return;
          }
          animDone = 0;
          effectTimer = 0;
          if (unitRoles[selectedStaff] != 0) {
           // Units with a nonzero unitRoles add table amounts to db[5] and db[6], each capped at
           // 100. jobStates is then added to stats 0..4.
           Main.db[5] += gaichuSpiritBonuses[staffSalary[selectedStaff]];
           Main.db[6] += gaichuHypeBonuses[staffSalary[selectedStaff]];
           if (Main.db[5] > 100) {
            Main.db[5] = 100;
           }
           if (Main.db[6] > 100) {
            Main.db[6] = 100;
           }
          }
          // pageIndex carries the phase (0, 1, 2) set by the staff pick; only phase 0 goes on into
          // scene 12.
          if (pageIndex == 0) {
           startScene(12);
          }
          else {
           gameMode = 0;
          }
          for (int i = 0; i < 5; i++) {
           Main.db[i] += jobStates[i];
          }
         }
         else {
          if (listMode != 4 || loopState != 7 || animDone != 1) {
           return;
          }
          animDone = 0;
          effectTimer = 0;
          if (trainSource == 0) {
           String message;
           if (trainSuccess == 1) {
            // Success adds the gain to the trained stat, and on regular projects also adds 20 to
            // db[5], up to 100. Failure adds the gain to db[4] instead, and a workMode 0 project
            // loses 15 of db[5], down to 0.
            if (trainStat >= 0 && trainStat <= 3) {
             Main.db[trainStat] += gainAmount;
            }
            if (workMode != 5 && workMode != 7 && workMode != 8) {
             Main.db[5] += 20;
             if (Main.db[5] > 100) {
              Main.db[5] = 100;
             }
             message = textTable[2158] + textTable[2160];
            }
            else {
             message = textTable[2158] + textTable[2159];
            }
           }
           else {
            if (trainStat >= 0 && trainStat <= 3) {
             Main.db[4] += gainAmount;
             if (workMode == 0) {
              Main.db[5] -= 15;
              if (Main.db[5] < 0) {
               Main.db[5] = 0;
              }
             }
            }
            message = textTable[randomInt(3) + 2155];
           }
           showTalk(message, 0, 1, 14, 4, charNames[selectedStaff], charStyles[selectedStaff], charColors[selectedStaff]);
          }
          else {
           Main.db[trainStat] += gainAmount;
           gameMode = 0;
          }
         }
        }
        busyFlag = 0;
       }
       else if (gameMode == 44) {
        if (loopState == 1 && --cursor < 0) {
         cursor = 4;
        }
        if (loopState == 3 && ++cursor > 4) {
         cursor = 0;
        }
        if (loopState == 7) {
         if (cursor > 0 && money < planCosts[cursor]) {
          backMode = gameMode;
          gameMode = 15;
          confirmType = 52;
         }
         else if (cursor == 0) {
          showMessage(textTable[1370], 0);
         }
         else {
          // Plans 1..3 grant achievement 60; plan 4 grants 61 only when 60 already holds 2.
          if ((eventPlan = cursor) < 4) {
           if (achievementFlags[60] == 0) {
            achievementFlags[60] = 1;
           }
          }
          else if (achievementFlags[61] == 0 && achievementFlags[60] == 2) {
           achievementFlags[61] = 1;
          }
          addMoney(-planCosts[eventPlan], 4);
          String message = textTable[1371] + textTable[eventPlan + 1372];
          if (eventPlan == 4) {
           planBonus = 0;
           message += StringUtil.format(textTable[planBonus + 1820], companyName);
          }
          showMessage(message, 0);
          actionCode = 15;
         }
        }
       }
       else if (gameMode == 47) {
        if (listMode == 0) {
         if (loopState == 1 && --cursor < 0) {
          cursor = 5;
         }
         if (loopState == 3 && ++cursor > 5) {
          cursor = 0;
         }
         if (loopState == 2 && ++pageIndex > (listLength - 1) / 6) {
          pageIndex = 0;
         }
         if (loopState == 4 && --pageIndex < 0) {
          pageIndex = (listLength - 1) / 6;
         }
         if (loopState == 6) {
          scrollPos = savedScrollPos[19];
          cursor = savedCursor[19];
          scrollTop = savedScrollTop[19];
          listMode = 4;
          gameMode = 19;
         }
         if (loopState == 7 && pageIndex * 6 + cursor < listLength) {
          selectedTraining = listItems[pageIndex * 6 + cursor];
          if (money < trainingCosts[selectedTraining]) {
           backMode = gameMode;
           gameMode = 15;
           confirmType = 52;
          }
          else {
           // Training needs more than 20 stamina.
           if (staffStamina[charStaff[selectedStaff]] > 20) {
            lastMessage = "";
            for (int i = 0; i < typeCount; i++) {
             // Type unlock rules hold [0] the training kind, [1] the required job and [2] the
             // minimum level in that job. A matching locked type (state 0) moves to state 1.
             if (typeStates[i] == 0 && typeUnlockRules[i][0] >= 0 && trainingKinds[selectedTraining] == typeUnlockRules[i][0]
               && typeUnlockRules[i][1] == charJob[selectedStaff] && typeUnlockRules[i][2] <= staffJobLevels[selectedStaff][charJob[selectedStaff]]) {
              typeStates[i] = 1;
             }
            }
            queueSecondEvent();
            baseBonus = 0;
            addMoney(-trainingCosts[selectedTraining], 6);
            redrawFlag = -1;
            int roll = randomInt(100);
            eventFlags[18]++;
            // The triple-gain chance applies only when no unlock message was produced, the
            // training is not kind 8, and the staff has a staffTripleCharges charge left. It then needs
            // randomInt(trainingChance) to be 0 or the training counter to be exactly 3, and it uses
            // up one charge.
            if (lastMessage.equals("") && trainingKinds[selectedTraining] != 8 && (randomInt(trainingChance[selectedTraining]) == 0 || eventFlags[18] == 3)
              && staffTripleCharges[selectedStaff] > 0) {
             staffTripleCharges[selectedStaff]--;
             baseBonus = 1;
            }
            for (int i = 0; i < 4; i++) {
             int gain = 0;
             // Kind 8 costs three times its gain on a roll of 0..30 (31 in 100) and gives nothing
             // otherwise. Normal training gains only while the stat is below the training's cap;
             // the tripled bonus ignores the cap. The result is clamped so the stat stays at most
             // 999.
             if (trainingKinds[selectedTraining] == 8) {
              if (roll <= 30) {
               gain = -trainingGains[selectedTraining][i] * 3;
              }
             }
             else if (baseBonus == 0) {
              if (staffTrainedSkills[selectedStaff][i] < trainingCaps[selectedTraining][i]) {
               gain = trainingGains[selectedTraining][i];
              }
             }
             else {
              gain = trainingGains[selectedTraining][i] * 3;
             }
             if (staffTrainedSkills[selectedStaff][i] + gain > 999) {
              gain = 999 - staffTrainedSkills[selectedStaff][i];
             }
             // tabCounts holds the change in calcSkill caused by the gain, not the raw gain. That
             // change is what is added to staffTrainedSkills once the animation ends.
             tabCounts[i] = calcSkillWithBonus(selectedStaff, i, charJob[selectedStaff], gain) - calcSkill(selectedStaff, i, charJob[selectedStaff]);
            }
            listMode = 1;
            remainingSeconds = 0;
            animTimer = 0;
            return;
           }
           showTalk(textTable[1440], gameMode, 1, 14, 4, charNames[selectedStaff], charStyles[selectedStaff], charColors[selectedStaff]);
          }
         }
        }
        else if (listMode == 1 && loopState == 7 && animDone == 1) {
         animDone = 0;
         listMode = 0;
         for (int i = 0; i < 4; i++) {
          staffTrainedSkills[selectedStaff][i] += tabCounts[i];
         }
         // The stamina cost is column 4 of the gain table, floored at 0.
         staffStamina[charStaff[selectedStaff]] -= trainingGains[selectedTraining][4];
         if (staffStamina[charStaff[selectedStaff]] <= 0) {
          staffStamina[charStaff[selectedStaff]] = 0;
         }
         return;
        }
       }
       else if (gameMode == 49) {
        if (loopState == 7 && animDone == 1) {
         animDone = 0;
         for (int i = 0; i < 10; i++) {
          // Pending popularity deltas are folded into popularity and cleared; the 10 entries map
          // to [i%5][i/5].
          popularity[i % 5][i / 5] += popularityDelta[i % 5][i / 5];
          popularityDelta[i % 5][i / 5] = 0;
         }
         if (returnMode == 16) {
          listMode = 7;
         }
         // pageIndex comes back from savedPage[16] whatever returnMode is.
         pageIndex = savedPage[16];
         gameMode = returnMode;
         return;
        }
       }
       else if (gameMode == 50) {
        if (loopState == 2 && ++scrollPos > 4) {
         scrollPos = 0;
        }
        if (loopState == 4 && --scrollPos < 0) {
         scrollPos = 4;
        }
       }
       else if (gameMode == 51) {
        if (loopState == 1 && --cursor < 0) {
         cursor = 8;
        }
        if (loopState == 3 && ++cursor > 8) {
         cursor = 0;
        }
        if (loopState == 5) {
         showMessage(textTable[1333], gameMode);
        }
        if (loopState == 6) {
         money += devCost;
         if (sequelSource == -1) {
          cursor = 4;
          gameMode = 13;
         }
         else {
          cursor = 3;
          gameMode = 45;
         }
        }
        if (cursor <= 7) {
         // Eight sliders of 0..10 draw from pointsLeft, and lowering one returns a point.
         if (loopState == 2 && bonusLevels[cursor] < 10 && pointsLeft > 0) {
          pointsLeft--;
          bonusLevels[cursor]++;
         }
         if (loopState == 4 && bonusLevels[cursor] > 0) {
          bonusLevels[cursor]--;
          pointsLeft++;
         }
        }
        if (loopState == 7) {
         if (cursor == 8) {
          workProgress = 1;
          workMode = 0;
          contractIndex = 0;
          devProgress = 0;
          for (int i = 0; i < Main.db.length; i++) {
           Main.db[i] = 0;
          }
          // Shifts the recentStaff rows down by one, dropping the oldest, then clears row 0 for
          // this project.
          for (int i = 0; i < recentStaff.length - 1; i++) {
           recentStaff[recentStaff.length - i - 1][0] = recentStaff[recentStaff.length - i - 2][0];
           recentStaff[recentStaff.length - i - 1][1] = recentStaff[recentStaff.length - i - 2][1];
           recentStaff[recentStaff.length - i - 1][2] = recentStaff[recentStaff.length - i - 2][2];
          }
          recentStaff[0][0] = 0;
          recentStaff[0][1] = 0;
          recentStaff[0][2] = 0;
          for (int i = 0; i < devEvents.length; i++) {
           devEvents[i] = 0;
          }
          devEvents[9] = -1;
          // workGoal = (platform + genre + type base) * 100, then 75% for policy 1 or 115% for
          // policy 2. Bases 10, 20 and 15 give 4500, or 5175 with policy 2.
          workGoal = (consoleDevBase[selectedPlatform] + genreDevBase[selectedGenre] + typeDevBase[selectedType]) * 100;
          if (devPolicy == 1) {
           workGoal = workGoal * 75 / 100;
          }
          if (devPolicy == 2) {
           workGoal = workGoal * 115 / 100;
          }
          // The office tick, the release and the effects read the project under their names.
          parentId = sequelSource;
          baseCost = currentGenre = selectedGenre;
          baseHp = currentType = selectedType;
          baseRange = selectedPlatform;
          baseSpeed = devCost;
          // Makes staffCapacity/2 picks, each marking a random unmarked slot whose unit is above
          // 0. Once none is left, the remaining picks do nothing.
          if (devPolicy == 4) {
           for (int i = 0; i < staffCapacity / 2; i++) {
            listLength = 0;
            for (int j = 1; j < staffCapacity; j++) {
             if (activeUnits[j] > 0 && unitFlags[j] == 0) {
              listItems[listLength++] = j;
             }
            }
            if (listLength > 0) {
             unitFlags[listItems[randomInt(listLength)]] = 1;
            }
           }
          }
          devStartWeek = currentWeek;
          devStartCount = devTotal;
          consoleGameCounts[selectedPlatform]++;
          if (genreLevels[selectedGenre] < 10) {
           genreLevels[selectedGenre] = 10;
          }
          else {
           for (int i = 0; i < 3; i++) {
            // A genre below level 10 is raised to 10. Otherwise up to three linked bonus stats add
            // their points, each capped by genreBonusCaps[level/10], and only while level/10 is at
            // most 4. Types follow the same rule below.
            if (genreBonusStats[selectedGenre][i] >= 0 && genreLevels[selectedGenre] / 10 <= 4) {
             genreBonus[selectedGenre] += bonusLevels[genreBonusStats[selectedGenre][i]];
             if (genreBonus[selectedGenre] > genreBonusCaps[genreLevels[selectedGenre] / 10]) {
              genreBonus[selectedGenre] = genreBonusCaps[genreLevels[selectedGenre] / 10];
             }
            }
           }
          }
          if (typeLevels[selectedType] < 10) {
           typeLevels[selectedType] = 10;
          }
          else {
           for (int i = 0; i < 3; i++) {
            if (typeBonusStats[selectedType][i] >= 0 && typeLevels[selectedType] / 10 <= 4) {
             typeBonus[selectedType] += bonusLevels[typeBonusStats[selectedType][i]];
             if (typeBonus[selectedType] > typeBonusCaps[typeLevels[selectedType] / 10]) {
              typeBonus[selectedType] = typeBonusCaps[typeLevels[selectedType] / 10];
             }
            }
           }
          }
          for (int i = 0; i < itemUseCounts.length; i++) {
           itemUseCounts[i] = 0;
          }
          selectedIndex = 1;
          String message;
          if (sequelSource == -1) {
           if (releasedCount == 0) {
            message = textTable[1334];
           }
           else {
            String detail = (releasedCount + 1) + "\t" + typeNames[selectedType] + "\t" + genreNames[selectedGenre];
            message = StringUtil.format(textTable[2153], detail);
           }
          }
          else {
           String detail = gameTitles[sequelSource] + "\t" + typeNames[selectedType] + "\t" + genreNames[selectedGenre];
           message = StringUtil.format(textTable[2154], detail);
          }
          showMessage(message, 0);
          actionCode = 2;
          return;
         }
         // Confirm on a slider row moves the cursor to the start row 8.
         cursor = 8;
        }
       }
       else if (gameMode == 52) {
        if (loopState == 7) {
         contractDone = 1;
         // remainingSeconds holds the client reward plus 0..4 set in action 3. It is added to
         // researchPoints, capped at 999.
         if ((researchPoints += remainingSeconds) > 999) {
          researchPoints = 999;
         }
         addMoney(contractPayments[contractIndex], 1);
         questFlags[contractIndex] = 0;
         workProgress = 0;
         workMode = 0;
         if (portraitIds[selectedIndex] == 0) {
          selectedIndex = 0;
         }
         gameMode = 0;
        }
       }
       else if (gameMode == 53) {
        if (loopState == 7 && animDone == 1) {
         animDone = 0;
         gameMode = 0;
        }
       }
       else if (gameMode == 55) {
        if (loopState == 1) {
         cursor--;
        }
        if (loopState == 3) {
         cursor++;
        }
        if (cursor < 0) {
         cursor = 3;
        }
        if (cursor > 3) {
         cursor = 0;
        }
        if (loopState == 7) {
         if (cursor <= 2) {
          int qualifiedCount = 0;
          for (int j = 1; j < staffCapacity; j++) {
           if (activeUnits[j] >= 0 && charJob[activeUnits[j]] == 6) {
            qualifiedCount++;
           }
          }
          listMode = cursor + 8;
          listLength = 0;
          if (cursor == 0) {
           cursor = 0;
           for (int j = 0; j < caseOptionCount; j++) {
            // Case option 3 needs at least 4 staff with job 6, and spec option 4 needs 6. The
            // cursor starts on the current choice's position in the filtered list.
            if (j <= 2 || j == 3 && qualifiedCount >= 4) {
             if (caseOption == j) {
              cursor = listLength;
             }
             listItems[listLength++] = j;
            }
           }
          }
          else if (cursor == 1) {
           cursor = 0;
           for (int j = 0; j < specOptionCount; j++) {
            if (j <= 3 || j == 4 && qualifiedCount >= 6) {
             if (specOption == j) {
              cursor = listLength;
             }
             listItems[listLength++] = j;
            }
           }
          }
          else if (cursor == 2) {
           cursor = 0;
           for (int j = 0; j < mediaOptionCount; j++) {
            if (mediaOption == j) {
             cursor = listLength;
            }
            listItems[listLength++] = j;
           }
          }
          pageIndex = 0;
          scrollTop = 0;
          scrollPos = 0;
          gameMode = 16;
          return;
         }
         if (money < devCost) {
          backMode = gameMode;
          gameMode = 15;
          confirmType = 52;
         }
         else if (consoleProject > 0) {
          // An existing console project is confirmed first: action 29 opens confirm 155, which
          // starts scene 13.
          showMessage(StringUtil.format(textTable[2151], consoleNames[ownConsoleSlots[ownConsoleId]]), 0);
          actionCode = 29;
         }
         else {
          startScene(13);
         }
        }
       }
       else if (gameMode == 56) {
        if (loopState == 7) {
         showMessage(textTable[2298], 0);
        }
       }
       else if (gameMode == 57) {
        if (loopState == 2 || loopState == 4) {
         scrollPos = (scrollPos + 1) % 2;
        }
        if (loopState == 107 && scrollPos == 0) {
         dialogMode = 3;
         openDialog();
        }
        if (loopState == 7 && scrollPos == 1) {
         playSound(1, 1);
         String detail = yearCount + "\t" + consoleNames[currentConsole];
         showEvent(StringUtil.format(textTable[1506], detail), 14, 3);
         resultKind = 2;
         eventSparkle = 1;
         updateImage(4, resultKind);
         nextModeAfterEvent = 0;
         gameMode = 25;
         selectedIndex = 1;
        }
       }
       else {
        // Each transfer request sets transferBusy, and input here is ignored until it is cleared.
        if (gameMode == 100 && transferBusy == 0) {
         try {
          if (transferStep == 0) {
           if (loopState == 1 || loopState == 3) {
            cursor = (cursor + 1) % 2;
           }
           if (loopState == 2 || loopState == 4) {
            scrollPos = (scrollPos + 1) % 2;
           }
           if (loopState == 6) {
            gameMode = 0;
            cursor = 2;
           }
           // Confirm: row 0 transfers the save, sent (scrollPos 0) or received (1: the title takes
           // the save the server holds); row 1 opens the ranking, after the player's report.
           if (loopState == 7 && cursor == 1) {
            reportRequest = 1;
            transferStep = 1;
            cursor = 0;
            return;
           }
           if (loopState == 7 && scrollPos == 0) {
            startDataTransfer();
            transferStep = 3;
            return;
           }
           if (loopState == 7) {
            splitSaveData(kairo.android.io.HttpLoader.download(app.Links.saveServer + "save.bin", null, false));
            receiveRequest = 1;
            gameMode = 0;
            cursor = 2;
            return;
           }
          }
          if (transferStep == 1) {
           if (loopState == 1 && --cursor < 0) {
            cursor = 3;
           }
           if (loopState == 3 && ++cursor > 3) {
            cursor = 0;
           }
           if (loopState == 6) {
            transferStep = 0;
            cursor = 1;
            return;
           }
           if (loopState == 7) {
            transferSlot = cursor;
            transferBusy = 1;
            transferResult = 0;
            Graphics graphics = GameView.getInstance().lockGraphics();
            inputQueue.draw(graphics);
            GameView.getInstance().flushGraphics();
            cursor = 0;
            transferPage = -1;
            transferRequest();
            return;
           }
          }
          if (transferStep == 2) {
           savedTransferPage = transferPage;
           savedTransferNext = transferNextPage;
           savedTransferConfirm = transferConfirm;
           if (loopState == 1 && transferPage > 0) {
            transferPage--;
            transferBusy = 1;
            Graphics graphics = GameView.getInstance().lockGraphics();
            inputQueue.draw(graphics);
            GameView.getInstance().flushGraphics();
           }
           if (loopState == 3 && transferNextPage > 0) {
            transferPage = transferNextPage;
            transferBusy = 1;
            Graphics graphics = GameView.getInstance().lockGraphics();
            inputQueue.draw(graphics);
            GameView.getInstance().flushGraphics();
           }
           if (loopState == 5) {
            transferConfirm = 1;
            transferBusy = 1;
            Graphics graphics = GameView.getInstance().lockGraphics();
            inputQueue.draw(graphics);
            GameView.getInstance().flushGraphics();
           }
           if (loopState == 6) {
            redrawFlag = -1;
            transferStep = 1;
            cursor = transferSlot;
            return;
           }
          }
          // The request runs once the screen shows that it waits.
          if (transferBusy == 1) {
           transferRequest();
          }
          if (transferStep != 3 || loopState != 6) {
           return;
          }
          transferStep = 0;
          return;
         } catch (Exception e) {
          backMode = gameMode;
          gameMode = 15;
          confirmType = 3;
          transferBusy = 0;
          lineCounter = 0;
         }
        }
        if (gameMode == 101) {
         if (loopState == 1 && --scrollPos < 0) {
          scrollPos = 1;
         }
         if (loopState == 3 && ++scrollPos > 1) {
          scrollPos = 0;
         }
         if (loopState == 7) {
          gameMode = 0;
          // scrollPos 0 loads with argument 2 and scrollPos 1 with argument 1, matching the
          // endSaved choice in scene 5.
          loadGame(1, (scrollPos + 1) % 2 + 1);
         }
         lineCounter = 0;
        }
        else if (gameMode == 99) {
         if (debugMenuPage == 99) {
          if (loopState == 1) {
           if (debugRowOffset > 0) {
            debugRowOffset--;
           }
           else if (--debugRowCursor < 0) {
            debugRowCursor = 0;
           }
          }
          if (loopState == 3 && ++debugRowCursor > 47) {
           debugRowCursor = 47;
           debugRowOffset++;
          }
          if (loopState == 2 && ++debugColumn > genreCount - 1) {
           debugColumn = genreCount - 1;
          }
          if (loopState == 4 && --debugColumn < 0) {
           debugColumn = 0;
          }
          if (loopState == 6) {
           debugMenuPage = 0;
          }
          if (loopState == 5) {
           String dump = "";
           int row = 0;
           while (row < typeCount) {
            String line = dump;
            for (int j = 0; j < genreCount; j++) {
             line += comboRatings[j][row];
            }
            row++;
            dump = line;
           }
           return;
          }
         }
         else {
          // Each page has rows 0..10. Moving past either end moves to the other page, and there is
          // no wrap beyond pages 0 and 1.
          if (loopState == 1 && --debugRow < 0) {
           debugRow = 10;
           if (--debugMenuPage < 0) {
            debugRow = 10;
            debugMenuPage = 0;
           }
          }
          if (loopState == 3 && ++debugRow > 10) {
           debugRow = 0;
           if (++debugMenuPage > 1) {
            debugMenuPage = 1;
           }
          }
          if (debugMenuPage == 0) {
           if (debugRow > 0 && debugRow <= 2 && (loopState == 2 || loopState == 4)) {
            // slotLimits[0..1] toggle 0/1, [3] cycles 0..7 and [4] cycles 0..11. Confirm on rows 3
            // and 4 plays entry value-1, so 0 asks for -1.
            slotLimits[debugRow - 1]++;
            if (slotLimits[debugRow - 1] > 1) {
             slotLimits[debugRow - 1] = 0;
            }
           }
           if (debugRow == 3) {
            if (loopState == 2) {
             slotLimits[debugRow]++;
             if (slotLimits[debugRow] > 7) {
              slotLimits[debugRow] = 0;
             }
            }
            if (loopState == 4) {
             slotLimits[debugRow]--;
             if (slotLimits[debugRow] < 0) {
              slotLimits[debugRow] = 7;
             }
            }
           }
           if (debugRow == 4) {
            if (loopState == 2) {
             slotLimits[debugRow]++;
             if (slotLimits[debugRow] > 11) {
              slotLimits[debugRow] = 0;
             }
            }
            if (loopState == 4) {
             slotLimits[debugRow]--;
             if (slotLimits[debugRow] < 0) {
              slotLimits[debugRow] = 11;
             }
            }
           }
           if (debugRow == 7) {
            if (loopState == 2 && ++debugCheatIndex > 6) {
             debugCheatIndex = 0;
            }
            if (loopState == 4 && --debugCheatIndex < 0) {
             debugCheatIndex = 6;
            }
           }
           if (debugRow == 9) {
            if (loopState == 2 && ++debugEventIndex > 16) {
             debugEventIndex = 0;
            }
            if (loopState == 4 && --debugEventIndex < 0) {
             debugEventIndex = 16;
            }
           }
           if (debugRow == 10) {
            if (loopState == 2 && ++debugOfficeLevel > 2) {
             debugOfficeLevel = 0;
            }
            if (loopState == 4 && --debugOfficeLevel < 0) {
             debugOfficeLevel = 2;
            }
           }
           if (loopState == 7) {
            if (debugRow == 0) {
             debugMode = 0;
             saveData(0);
             fadeLevel = 0;
             fadeStep = 1;
             inputQueue.reset();
            }
            if (debugRow == 3) {
             if (volumeLevels[0] == 0) {
              volumeLevels[0] = 3;
             }
             if (slotLimits[debugRow] == 0) {
              volumeLevels[0] = 0;
             }
             SoundManager.getInstance().setVolume(0, volumeLevels[0] * 51);
             SoundManager.getInstance().setMute(0, volumeLevels[0] == 0);
             bgmTrack = slotLimits[debugRow] - 1;
             playSound(0, slotLimits[debugRow] - 1);
            }
            if (debugRow == 4) {
             if (volumeLevels[1] == 0) {
              volumeLevels[1] = 4;
             }
             if (slotLimits[4] == 0) {
              volumeLevels[1] = 0;
             }
             SoundManager.getInstance().setVolume(1, volumeLevels[1] * 51);
             SoundManager.getInstance().setMute(1, volumeLevels[1] == 0);
             playSound(1, slotLimits[4] - 1);
            }
            if (debugRow == 5) {
             debugMenuPage = 99;
            }
            if (debugRow == 6) {
             gameMode = 30;
            }
            if (debugRow == 7) {
             if (debugCheatIndex == 0) {
              money += 100000;
             }
             else if (debugCheatIndex == 1) {
              researchPoints = 999;
             }
             else if (debugCheatIndex == 2) {
              for (int i = 0; i < itemCount; i++) {
               itemStock[i] = 99;
              }
             }
             else if (debugCheatIndex == 3) {
              debugUnlock = 1;
             }
             else if (debugCheatIndex == 4) {
              money -= 10000;
             }
             else if (debugCheatIndex == 5) {
              for (int i = 0; i < genreCount; i++) {
               genreStates[i] = 2;
              }
              for (int i = 0; i < typeCount; i++) {
               typeStates[i] = 2;
              }
             }
             else if (debugCheatIndex == 6) {
              for (int i = 0; i < consoleCount; i++) {
               if ((consoleStates[i] == 1 || consoleStates[i] == 3) && consoleMakers[i] != 15) {
                consoleStates[i] = 2;
               }
              }
             }
            }
            if (debugRow == 8) {
             listCount = 0;
             for (int i = 0; i < staffPoolSize; i++) {
              if (cellState[i] == 1 && unitRoles[i] == 0) {
               activeList[listCount++] = i;
              }
             }
             scrollPos = 0;
             cursor = 0;
             listMode = 2;
             gameMode = 19;
            }
            if (debugRow == 9) {
             int firstGame = 0;
             for (int j = 0; j < gameStates.length; j++) {
              if (gameStates[j] == 2) {
               firstGame = j;
               break;
              }
             }
             if (debugEventIndex == 0) {
              playSound(1, 1);
              showEvent("\u559c\u3073\u30a4\u30d9\u30f3\u30c8\u306e\u8868\u793a\u30c6\u30b9\u30c8\u3067\u3059!!/\uff12\u30da\u30fc\u30b8\u76ee",
                14, 3);
              resultKind = 0;
              updateImage(4, resultKind);
              nextModeAfterEvent = 0;
              gameMode = 25;
             }
             else if (debugEventIndex == 1) {
              playSound(1, 2);
              showEvent("\u60b2\u3057\u307f\u30a4\u30d9\u30f3\u30c8\u306e\u8868\u793a\u30c6\u30b9\u30c8\u3067\u3059\u2026/\uff12\u30da\u30fc\u30b8\u76ee",
                14, 3);
              resultKind = 1;
              updateImage(4, resultKind);
              nextModeAfterEvent = 0;
              gameMode = 25;
             }
             else if (debugEventIndex == 2) {
              queueEffect(2, 3, 0);
              gameMode = debugReturnMode;
             }
             else if (debugEventIndex == 3) {
              int character = -1;
              for (int j = 1; j < staffCapacity; j++) {
               if (activeUnits[j] > 0) {
                character = charStaff[activeUnits[j]];
                break;
               }
              }
              if (character >= 0) {
               queueEffect(5, character, 0);
              }
              gameMode = 0;
             }
             else if (debugEventIndex == 4) {
              debugOverlay = (debugOverlay + 1) % 2;
              gameMode = 0;
             }
             else if (debugEventIndex == 5) {
              queueEffect(7, 0, 0);
              gameMode = 0;
             }
             else if (debugEventIndex == 6) {
              queueEffect(8, 0, 0);
              gameMode = 0;
             }
             else if (debugEventIndex == 7) {
              queueEffect(10, 0, 0);
              gameMode = 0;
             }
             else if (debugEventIndex == 8) {
              eventFlags[3] = 1;
              gameMode = 0;
             }
             else if (debugEventIndex != 9 && debugEventIndex != 10) {
              if (debugEventIndex == 11) {
               queueEffect(19, 3, firstGame);
               gameMode = 0;
              }
              else if (debugEventIndex == 12) {
               queueEffect(2, 0, 1);
               gameMode = 0;
              }
              else if (debugEventIndex == 13) {
               queueEffect(20, 0, 0);
               gameMode = 0;
              }
              else if (debugEventIndex == 14) {
               queueEffect(22, 0, 0);
               gameMode = 0;
              }
              else if (debugEventIndex == 15) {
               queueEffect(9, 10, 0);
               gameMode = 0;
              }
              else if (debugEventIndex == 16) {
               queueEffect(30, 0, 0);
               gameMode = 0;
              }
             }
             else {
              queueEffect(18, debugEventIndex - 9, firstGame);
              gameMode = 0;
             }
            }
            if (debugRow == 10) {
             officeLevel = debugOfficeLevel;
             updateImage(0, officeLevel);
             buildStageLayout(officeLevel, 1);
             showMessage(textTable[1511], 0);
             actionCode = 25;
            }
            // Rows that open another screen keep their mode; the rest return to debugReturnMode.
            if (debugRow != 3 && debugRow != 4 && debugRow != 5 && debugRow != 6 && debugRow != 8 && debugRow != 9 && debugRow != 10
              && debugRow != 99) {
             gameMode = debugReturnMode;
             resetTick = -999;
            }
           }
          }
          else if (debugMenuPage == 1 && loopState == 7) {
           if (debugRow == 0) {
            currentGame = -1;
            // Uses the first game slot at state 0, or reuses the earliest release when all 32 are
            // taken.
            for (int i = 0; i < 32; i++) {
             if (gameStates[i] == 0) {
              currentGame = i;
              break;
             }
            }
            if (currentGame == -1) {
             listLength = 0;
             for (int i = 0; i < 32; i++) {
              listItems[listLength++] = i;
             }
             for (int i = 0; i < listLength; i++) {
              for (int j = i; j > 0 && gameReleaseOrder[listItems[j]] < gameReleaseOrder[listItems[j - 1]]; j--) {
               int swap = listItems[j - 1];
               listItems[j - 1] = listItems[j];
               listItems[j] = swap;
              }
             }
             currentGame = listItems[0];
             gameStates[currentGame] = 0;
            }
            selectedGenre = 3;
            selectedType = 5;
            selectedPlatform = ownConsoleSlots[ownConsoleId];
            devStartCount = releasedCount;
            Main.db[0] = randomInt(50) + 610 + releasedCount;
            Main.db[1] = randomInt(50) + 611 + releasedCount;
            Main.db[2] = randomInt(50) + 610 + releasedCount;
            Main.db[3] = randomInt(50) + 611 + releasedCount;
            gameTitles[currentGame] = "\u3066\u3059\u3068\u3046" + (releasedCount + 1);
            gameMakers[currentGame] = "tt";
            startScene(9);
            releasedCount++;
            if (32 == releasedCount && tutorialFlags[4] == 0) {
             tutorialFlags[4] = 1;
            }
           }
           if (debugRow == 1) {
            for (int i = 0; i < staffCapacity; i++) {
             if (activeUnits[i] >= 0) {
              staffWorking[charStaff[activeUnits[i]]] = 0;
              staffActions[charStaff[activeUnits[i]]] = 100;
              staffMoveModes[charStaff[activeUnits[i]]] = 2;
              staffMoveX[charStaff[activeUnits[i]]] = 0;
              staffMoveY[charStaff[activeUnits[i]]] = 0;
             }
            }
           }
           if (debugRow == 2) {
            for (int i = 0; i < staffCapacity; i++) {
             if (activeUnits[i] >= 0) {
              staffWorking[charStaff[activeUnits[i]]] = 0;
              staffActions[charStaff[activeUnits[i]]] = charSpot[activeUnits[i]];
              staffMoveModes[charStaff[activeUnits[i]]] = 1;
              staffMoveX[charStaff[activeUnits[i]]] = 0;
              staffMoveY[charStaff[activeUnits[i]]] = 0;
             }
            }
           }
           gameMode = debugReturnMode;
           resetTick = -999;
          }
          if (loopState == 6) {
           gameMode = 0;
           resetTick = -999;
          }
         }
        }
       }
      }
     }
     else {
      if (loopState == 1) {
       cursor--;
       if (gameMode == 13) {
        if (cursor < 0) {
         cursor = 4;
        }
       }
       else if (cursor < 0) {
        cursor = 3;
       }
      }
      if (loopState == 3) {
       cursor++;
       if (gameMode == 13) {
        if (cursor > 4) {
         cursor = 0;
        }
       }
       else if (cursor > 3) {
        cursor = 0;
       }
      }
      if (loopState == 6) {
       gameMode = 0;
      }
      if (loopState == 7) {
       if (cursor == 0) {
        platformCount = 0;
        for (int i = 0; i < consoleCount; i++) {
         if (consoleStates[i] == 2) {
          if (selectedPlatform == i) {
           scrollPos = platformCount;
          }
          platformList[platformCount++] = i;
         }
        }
        if (gameMode == 13) {
         listMode = 0;
        }
        else {
         listMode = 2;
        }
        gameMode = 21;
        return;
       }
       if (gameMode == 13 && cursor == 1) {
        pageIndex = 0;
        scrollTop = 0;
        scrollPos = 0;
        cursor = 0;
        listLength = 0;
        for (int i = 0; i < genreCount; i++) {
         if (genreStates[i] >= 2) {
          if (selectedGenre == i) {
           // The cursor lands on the current selection: position 8 becomes page 1, row 2.
           pageIndex = listLength / 6;
           cursor = listLength % 6;
          }
          listItems[listLength++] = i;
         }
        }
        gameMode = 16;
        listMode = 2;
        return;
       }
       if (gameMode == 13 && cursor == 2) {
        pageIndex = 0;
        scrollTop = 0;
        scrollPos = 0;
        cursor = 0;
        listLength = 0;
        for (int i = 0; i < typeCount; i++) {
         if (typeStates[i] >= 2) {
          if (selectedType == i) {
           pageIndex = listLength / 6;
           cursor = listLength % 6;
          }
          listItems[listLength++] = i;
         }
        }
        gameMode = 16;
        listMode = 3;
        return;
       }
       if (gameMode == 45 && cursor == 1) {
        listLength = 0;
        for (int i = 0; i < gameStates.length; i++) {
         // Sequel sources are released games (state above 0) scoring 32 or more that have not been
         // used for a sequel yet.
         if (gameStates[i] > 0 && gameScores[i] >= 32 && gameSequelUsed[i] == 0) {
          listItems[listLength++] = i;
         }
        }
        if (listLength == 0) {
         showMessage(textTable[1433], 45);
         return;
        }
        // Sorted by release order, oldest first; scrollPos starts on the last entry, the most
        // recent release.
        for (int i = 0; i < listLength; i++) {
         for (int j = i; j > 0 && gameReleaseOrder[listItems[j]] < gameReleaseOrder[listItems[j - 1]]; j--) {
          int swap = listItems[j - 1];
          listItems[j - 1] = listItems[j];
          listItems[j] = swap;
         }
        }
        scrollPos = listLength - 1;
        cursor = 0;
        pageIndex = 0;
        scrollTop = 0;
        listMode = 1;
        backMode = 0;
        gameMode = 23;
        return;
       }
       if (gameMode == 13 && cursor == 3 || gameMode == 45 && cursor == 2) {
        pageIndex = 0;
        scrollTop = 0;
        scrollPos = 0;
        cursor = 0;
        listLength = 0;
        for (int i = 0; i < policyCount; i++) {
         if (devPolicy == i) {
          pageIndex = listLength / 6;
          cursor = listLength % 6;
         }
         listItems[listLength++] = i;
        }
        // backMode records whether the policy list came from mode 13 or mode 45, so mode 41
        // returns to the right row.
        backMode = gameMode;
        gameMode = 41;
        return;
       }
       if (gameMode == 13 && cursor == 4 || gameMode == 45 && cursor == 3) {
        // Genre and type costs are multiplied by consoleCostRate/100 in whole steps, so a rate of
        // 250 counts as 2 and a rate under 100 drops those terms. Example: base 1000, genre 300,
        // type 200 with rank 4, rate 200 and policy rate 10 give (1000+600+440)*110/100 = 2244.
        int cost = (consoleBaseCost[selectedPlatform] + genreCosts[selectedGenre] * (consoleCostRate[selectedPlatform] / 100) + (typeCosts[selectedType] + typeRanks[selectedType] * 5) * (consoleCostRate[selectedPlatform] / 100))
          * (policyCostRates[devPolicy] + 100) / 100;
        // A sequel setup needs a chosen source game.
        if (gameMode == 45 && sequelSource == -1) {
         showMessage(textTable[1434], gameMode);
        }
        else {
         if (money >= cost) {
          devCost = cost;
          // The cost leaves money here, before the points screen. Cancelling mode 51 or the staff
          // pick adds devCost back, and the phase 0 staff pick charges it again through addMoney.
          money -= cost;
          // Points left are the pool minus what bonusLevels still hold from the last project, so
          // earlier allocations carry over.
          pointsLeft = bonusPointPool;
          for (int j = 0; j < bonusLevels.length; j++) {
           pointsLeft -= bonusLevels[j];
          }
          cursor = 0;
          gameMode = 51;
          return;
         }
         backMode = gameMode;
         gameMode = 15;
         confirmType = 52;
        }
       }
      }
     }
    }
   }
  }
 }

	private static int[] finalIndices;
	private static int[] fixedSlots;
	private static int   naiyoIndex;			// 内容索引
	private static int tickCount;
	public static long apkSize;
	GameEngine engine;
	/**
	 * This per-object flag is separate from the static pauseFlag. Setting one leaves the other
	 * unchanged.
	 */
	public boolean paused = false;
	private boolean keyguardLocked = false;
	private int[] pendingIndices = null;

	private long elapsedTime;
	static int[] frameTimers;
	static int lastKey;
	public static String userAgent;

	public final void cacheApkSize() {
		// Size in bytes of the installed APK file.
		apkSize = new File(getApplicationInfo().publicSourceDir).length();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IApplication.current = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE); // Action Bar無しの状態にする

		try {
			Log.println(Log.INFO, "Main", "onCreate");
			// The WebView is created only to read the device's default user-agent string.
			userAgent = (new WebView(getApplication())).getSettings()
					.getUserAgentString();

			AppConfig.downloadUrl = "http://downloads.example/appli/gamedev3/bin/gamedev3_sb.jar";
			instance = this;
			Startup.init();
			inputQueue = new EventQueue(this);
			canvasView = GameView.getInstance();
			canvasView.attach(instance);
			Storage.init("devstudio/gamedev3");
			SoundManager.init();
			// The game thread starts last, after the view, storage and sound setup it uses.
			gameThread = new Thread(this);
			gameThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Any setup failure closes the app instead of leaving it half started.
			exitApp();
		}
	}

	@Override
	public void onDestroy() {
		Log.println(Log.INFO, "Main", "onDestroy");
		super.onDestroy();
		Thread thread = gameThread;
		// Clearing the field before interrupting ends the game loop in run(), which keeps going
		// only while gameThread is non-null; the interrupt wakes it from any sleep, and the
		// activity waits for the loop's end (a restart then finds the game's state still).
		gameThread = null;
		try {
			thread.interrupt();
			thread.join(1000);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyUp(int keycode, KeyEvent event) {
		boolean ret=super.onKeyUp(keycode, event);		
		if ((keycode == KeyEvent.KEYCODE_VOLUME_DOWN || keycode == KeyEvent.KEYCODE_VOLUME_UP)) {
			updateIndicators();
		}
		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.println(Log.INFO, "Main", "onPause");

		paused = true;
		SoundManager manager = SoundManager.getInstance();
		this.pausedSounds = null;
		this.pendingIndices = null;

		// Records which sounds were playing as indices into soundBank.sounds, matched by
		// reference with the first match kept, so onResume or the game loop can replay them after
		// release. If there are no sounds, pausedSounds stays null and nothing is stopped.
		try {
			if (soundBank.sounds == null)
				return;

			// remember which sounds were active so they can be restarted on resume
			Vector playing = new Vector();
			Vector active = manager.getActive();
			if (active != null) {
				for (int i = 0; i < active.size(); i++) {
					Sound sound = (Sound) active.elementAt(i);
					if (soundBank.sounds != null) {
						for (int j = 0; j < soundBank.sounds.length; j++) {
							if (sound == soundBank.sounds[j]) {
								playing.add(new Integer(j));
								break;
							}
						}
					}
				}
			}

			this.pausedSounds = new int[playing.size()];
			for (int index = 0; index < playing.size(); index++) {
				this.pausedSounds[index] = ((Integer) playing.elementAt(index))
						.intValue();
			}
			manager.stopAll();
			for (int index = 0; index < soundBank.sounds.length; index++) {
				try {
					if (soundBank.sounds[index] != null) {
						soundBank.sounds[index].release();
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.println(Log.INFO, "Main", "onRestart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.println(Log.INFO, "Main", "onResume");
		lastKey = -1;

		for (int index = 0; index < 10; index++) {
			frameTimers[index] = 0;
		}
		SoundManager manager = SoundManager.getInstance();
		// The sound bank is loaded only once; later resumes reuse it.
		if (soundBank == null) {
			try {
				SoundManager.getInstance();
				ResourceArchive archive = null;
				try {
					archive = new ResourceArchive("raw");
					soundBank = new SoundBank();
					soundBank.load(archive);
					// Sounds in fixedSlots loop forever (loops = -1) in mode 0; sounds in
					// finalIndices use mode 1.
					for (int index = 0; index < fixedSlots.length; index++) {
						soundBank.sounds[fixedSlots[index]].loops = -1;
						soundBank.sounds[fixedSlots[index]].mode = 0;
					}
					for (int index = 0; index < finalIndices.length; index++) {
						soundBank.sounds[finalIndices[index]].mode = 1;
					}
				} finally {
					if (archive != null) {
						archive.close();
					}
				}
			} catch (Exception e) {
			}
		}

		keyguardLocked = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE))
				.inKeyguardRestrictedInputMode();
		// While the lock screen is up, both channels stay muted and the saved sounds are held
		// until run() sees the unlock.
		if (keyguardLocked) {
			SoundManager.getInstance().setMute(0, true);
			SoundManager.getInstance().setMute(1, true);
		} else if (!keyguardLocked) {
			int index;
			if (pausedSounds != null && pausedSounds.length > 0) {
				pendingIndices = pausedSounds;
				pausedSounds = null;
			}

			if (pendingIndices != null && pendingIndices.length > 0) {
				for (index = 0; index < pendingIndices.length; index++) {
					try {
						manager.play(soundBank.sounds[pendingIndices[index]]);
					} catch (Exception e) {
					}
				}
				pendingIndices = null;
			}
		}
		// ResumeTask is posted only when onPause ran before this resume, not on the first start.
		if (paused) {
			instance.handler.post(new ResumeTask(this));
		}
		paused = false;
		Log.println(Log.INFO, "Main", "onResume end");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.println(Log.INFO, "Main", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.println(Log.INFO, "Main", "onStop");
	}

	@Override
	public void run() {
		random = new Random();
		defaultFont = new Font();

		if (AppConfig.fontMode() != 0) {
			defaultFont.setSize(1);
			defaultFont.setStyle(2);
		}

		engine = GameEngine.getInstance();
		GameView display = GameView.getInstance();
		initialized = true;

		try {
			loadGame(0, -1);
		} catch (Exception e) {
		}
		// the start: loading (a step a frame, EventQueue.draw), then the title
		loadProgress = 0;
		drawState = 1;

		display.setReady(initialized);
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		int frameMod = -1;
		while (gameThread != null) {
			if (paused) {
				try {
					Thread.sleep(40);
				} catch (Exception e) {
				}
			} else {
				// Once unlocked, mute follows inputEnabled (0 means muted) and the sounds saved in
				// onPause are replayed once.
				if (keyguardLocked) {					
					if (keyguardManager.inKeyguardRestrictedInputMode()) {
						// still locked: skip the frame
						continue;
					} else {
						keyguardLocked = false;
						SoundManager.getInstance().setMute(0, inputEnabled[0] == 0);
						SoundManager.getInstance().setMute(1, inputEnabled[1] == 0);

						if (pausedSounds != null && pausedSounds.length > 0) {
							pendingIndices = pausedSounds;
							pausedSounds = null;
						}
						if (pendingIndices != null && pendingIndices.length > 0) {
							int index;
							for (index = 0; index < pendingIndices.length; index++) {
								try {
									SoundManager.getInstance().play(soundBank.sounds[pendingIndices[index]]);
								} catch (Exception e) {
								}
							}
							pendingIndices = null;
						}
					}
				}

				try {
					tickCount = 0;
					Runtime rt = Runtime.getRuntime();
					display.update();
					int numFrame;
					if (AppConfig.debugMode && AppConfig.debugFlags[8]) {
						numFrame = 2;
					} else {
						numFrame = 1;
					}

					// This mode runs 8 updates per loop with a 40 ms minimum loop period.
					if (frameTimers[4] == 1) {
						frameWait = 40;
						numFrame = 8;
					}

					// Throttles updates while menuOpen is 1: with gameMode > 0 they run every
					// third loop, with loopState 1 or 3 every second loop, and otherwise every
					// loop.
					if (menuOpen == 1) {
						if (gameMode > 0) {
							frameMod = (frameMod + 1) % 3; // 0->1->2->0->1
						} else if (loopState != 1 && loopState != 3) {
							frameMod = 0; // 0->0->0 (1と3以外なら)
						} else {
							frameMod = (frameMod + 1) % 2; // 0->1->0->1
						}
					} else {
						frameMod = 0;
					}
					
					if (frameMod == 0) {
						for (int index = 0; index < numFrame; index++) { // n = 1 default
							// The drop in free memory across updateFrame is kept in
							// AppConfig.updateMemory; drawMemory below is measured the same way.
							AppConfig.updateMemory = rt.freeMemory();
							updateFrame();
							AppConfig.updateMemory -= rt.freeMemory();
						}
					}
					
					if (scene != 5 && menuMode != 0 && resources == null) {
						display.setEnabled(false);
					} else {
						display.setEnabled(true);
					}
					
					if (pendingIndices != null && pendingIndices.length > 0) {
						SoundManager manager = SoundManager.getInstance();
						for (int index = 0; index < pendingIndices.length; index++) {
							try {
								manager.play(soundBank.sounds[pendingIndices[index]]);
							} catch (Exception e) {
							}
						}
						pendingIndices = null;
					}

					GameEngine.beginFrame();
					if (drawState == 1) {
						// The counter wraps to stay in 0..99999.
						frameCounter = ++frameCounter % 100000;
						AppConfig.drawMemory = rt.freeMemory();
						Graphics g = display.lockGraphics();
						g.setFont(defaultFont);
						inputQueue.draw(g);
						engine.draw(g);
						display.flushGraphics();
						AppConfig.drawMemory -= rt.freeMemory();
						tickCount = 0;
					}
					GameEngine.endFrame();
					
					// Keeps loops at least frameWait ms apart: with elapsedTime 1000,
					// frameWait 40 and a current time of 1025, the thread sleeps 15 ms.
					if (System.currentTimeMillis() < elapsedTime + frameWait) {
						Thread.sleep(elapsedTime + frameWait - System.currentTimeMillis());
					}

					elapsedTime = System.currentTimeMillis();

					// The quit dialog is shown from the game thread; result 4 ends the loop and
					// exits, and any other result resumes the game.
					if (backKeyPressed) {
						backKeyPressed = false;
						int ret;
						MessageDialog messageDialog = new MessageDialog(3, getResources().getString(
								R.string.MESSAGE));
						messageDialog
								.setMessage(getResources().getString(
								R.string.MESSAGE_QUIT));
						ret = messageDialog.show();
						switch (ret) {
						case 4: // quit confirmed
							gameThread = null;
							exitApp();
							return;
						}						
					}
				} catch (InterruptedException e) {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The loop is reached only after gameThread is cleared, so the app exits whenever the game
		// thread finishes.
		gameThread = null;
		exitApp();
	}


    // Shared game state and tables; the static block below allocates the tables.

    static DisplaySetting displaySetting = new DisplaySetting();
    static int[] progressFlags;
    static int[] staffY;
    static int[] staffWalkFrame;
    static int[] messageTimers;
    static int[] sortedSlots;
    static int[] staffTargetX;
    static int[] staffTargetY;
    static int[] staffSitState;
    static int[] messageKinds;
    static int[] sinTable;
    static int[] cosTable;
    static int[] imageReloads;
    static int[] messageDurations;
    static int[][] staffTrailX;
    static int[][] staffTrailY;
    static int[][][] ledger;
    static short[] tipFlags;
    static short[] newsFlags;
    static byte[] staffStyle;
    static byte[] staffColor;
    static int[] listItems;
    static int[] db;
    static int[] volumeLevels;
    static int[] itemUseCounts;
    static int[] platformList;
    static int[] gameSlots;
    static int[] rivalSales;
    static int[] gameStates;
    static int[] savedScrollPos;
    static int[] savedScrollTop;
    static int[] gameTypes;
    static int[] consoleTargets;
    static int[] staffActions;
    static int[] itemConsumable;
    static int[] gameReleaseOrder;
    static int[] devEvents;
    static int[] consoleMakers;
    static int[] consoleLicensed;
    static int[] typeBonus;
    static int[] trainingKinds;
    static int[] staffWorking;
    static int[] ownConsoleSlots;
    static int[] optionList;
    static int[] genreBonus;
    static int[] consoleIcons;
    static int[] characterActive;
    static int[] typeBonusCaps;
    static int[] staffMoveY;
    static int[] staffMoveX;
    static int[] staffMoveModes;
    static int[] staffDirections;
    static int[] staffDesks;
    static int[] planCosts;
    static int[] licenseFees;
    static int[] genreOrder;
    static int[] genreBonusCaps;
    static int[] consoleCostRate;
    static int[] typeCosts;
    static int[] totalBonusPoints;
    static int[] staffTimers;
    static int[] staffSlots;
    static int[] staffOffsetY;
    static int[] staffOffsetX;
    static int[] staffEmotes;
    static int[] staffBusy;
    static int[] rivalIds;
    static int[] policyCostRates;
    static int[] menuCursors;
    static int[] licenseRequirements;
    static int[] gameWeeks;
    static int[] gameSequelUsed;
    static int[] consoleReleaseDates;
    static int[] consoleGameCounts;
    static int[] consoleDevBase;
    static int[] consoleBaseCost;
    static int[] contractPayments;
    static int[][] recentStaff;
    static int[][] popularityDelta;
    static int[][] popularity;
    static int[][] contractTargets;
    static int[][] gameSalesHistory;
    static int[][] gameFanHistory;
    static int[][] gameRankHistory;
    static byte[][] comboCounts;
    static byte[][] comboRatings;
    static short[] tutorialFlags;
    static short[] achievementFlags;
    static String[] statNames;
    static String[] gameMakers;
    static String[] contractTitles;
    static String[] clientNames;
    static int redrawFlag;
    static int ownConsoleId;
    static int receiveRequest;
    static int goalCount;
    static int[] goalKinds;
    static int[] goalTargets;
    static int[] goalRewards;
    static String[] goalTexts;
    static int[] tradeTriple;
    static short[] tradeShortsB;

    /**
     * Allocates the tables that the first static block leaves, once, when the class loads: each as
     * large as the table of its kind there or as the bounds its users need. Where one table goes by
     * several names, the names share it.
     */
    static {
        // ticks in a week of the office (30 ms each), and how often in a week the titles on sale sell
        weekLength = 100;
        salesSteps = 1;
        // the term: the game ends after its 20th year, and the player's money counts as a high score
        // until then
        targetYear = mochiExtraMax = 20;
        // action 9's base for a title's life, hype and boost on sale
        rivalBase = 10;
        // a new game's funds: the money the first static block starts with
        initialFunds = money;
        // the office's actors: staff, guests and visitors (20, as actorIds)
        staffActive = characterActive = actorIds;
        staffSpot = unitNode = actorStates = staffDirections = actorO;
        staffType = unitType = actorD;
        staffSeated = staffWorking = unitSpeed;
        staffChar = staffSlots = actorNameIndexes = actorNameIndex;
        staffTrailX = tradeTableA;
        staffTrailY = tradeTableB;
        staffGoal = targetNode = actorTargets = new int[20];
        staffX = posX = new int[20];
        staffY = posY = new int[20];
        staffTargetX = destX = new int[20];
        staffTargetY = destY = new int[20];
        staffSitState = actorDirections = new int[20];
        staffDesk = staffDesks = new int[20];
        staffAction = staffActions = new int[20];
        staffActionTime = staffTimers = new int[20];
        staffIconTimer = staffEmotes = new int[20];
        staffAngle = new int[20];
        staffSprite = new int[20];
        staffWait = new int[20];
        staffWalkTime = new int[20];
        staffReply = new int[20];
        staffNeedsRest = new int[20];
        staffTask = new int[20];
        staffPartner = new int[20];
        staffVisitors = new int[20];
        // the task in hand: applyReward pays it and ends it
        staffWorkTime = rewardActive = new int[20];
        staffWorkKind = rewardState = new int[20];
        staffWorkParam = rewardKind = new int[20];
        staffWorkPoints = rewardAmount = new int[20];
        staffWorkProgress = new int[20];
        staffStamina = new int[20];
        staffVisitSlot = new int[20];
        staffWalkFrame = new int[20];
        staffLastSpot = new int[20];
        staffBusy = new int[20];
        staffMoveModes = new int[20];
        staffMoveX = new int[20];
        staffMoveY = new int[20];
        actorMoving = new int[20];
        actorGuestIndex = new int[20];
        actorCounts = new int[20];
        moveMode = new int[20];
        staffStyle = new byte[20];
        staffColor = new byte[20];
        // sprites (128, as the unit tables); saveGame and loadGameData use their page names
        pageActive = hotspotFlag = new int[128];
        pageKind = spriteX = new int[128];
        pageX = spriteY = new int[128];
        pageY = spriteSrcX = spriteWidth = new int[128];
        pageWidth = spriteSrcY = pageStartD = new int[128];
        pageHeight = pageStartE = new int[128];
        pageState = spriteHeight = pageStartF = new int[128];
        pageTimer = spriteShiftX = pageStartG = new int[128];
        pageTarget = spriteShiftY = pageStartH = new int[128];
        pageLevel = spriteAnchorY = pageStartI = new int[128];
        pageValue = spriteVisible = pageExtraA = new int[128];
        pageCost = spriteFrame = pageExtraB = new int[128];
        pageOwner = pageExtraC = new int[128];
        pageFlag = pageExtraD = new int[128];
        pageLimit = pageExtraE = new int[128];
        spriteSlots = new int[128];
        spotOccupant = new int[128];
        // desks and seats (9 desks; up to 38 seats, as levelThresholds)
        baseX = new int[128];
        baseY = new int[128];
        staffOffsetX = new int[9];
        staffOffsetY = new int[9];
        deskForceHit = new int[9];
        // a desk's sprites; the save writes them with slotOwners, as many
        buttonIds = new int[40];
        eventDelays = new int[40];
        slotSprites = new int[9];
        // the seats at the desk spots (spotOccupant keeps who sits on each), and the seats' backs
        spotSprite = baseSprites = new int[9];
        spotSubSprite = overlaySprites = new int[9];
        propSprites = new int[9];
        // one desk -> member table under all its names (-1 a free desk)
        deskStaff = activeUnits = slotOwners = slotUnits = new int[40];
        eventTimers = new int[40];
        cardIds = new int[40];
        badgeLevels = new int[40];
        costTable = new int[40];
        capacityLimits = new int[40];
        placedItems = new int[40];
        cellGroup = new int[2];
        pairLimits = new int[2];
        pairStates = new int[2];
        // the two guests, whom the office tick looks for as visitorSlots (the travelling merchant)
        guestActors = visitorSlots = new int[2];
        // the staff pool (96, as the title tables; filled from AddSyain)
        cellState = staffUnlocked = unitAvailable = new int[96];
        charNames = new String[96];
        charStyles = new byte[96];
        charColors = new byte[96];
        unitRoles = new int[96];
        charJob = unitTypes = new int[96];
        charSpot = unitSlots = new int[96];
        staffDataId = new int[96];
        staffIndex = new int[96];
        cellLevel = new int[96];
        staffSalary = new int[96];
        staffTripleCharges = new int[96];
        staffLevelNeeded = new int[96];
        charMaxStamina = new int[96];
        staffGroup = new int[96];
        staffHireFee = new int[96];
        charStaff = new int[96];
        staffTalent = new int[96];
        staffAtSeat = new int[96];
        staffGaichuFee = new int[96];
        dialogCounts2 = new int[96];
        unitAssigned = new int[96];
        unitStatus = new int[96];
        unitCosts = new int[96];
        // the office tick's names for the members' columns (charAssigned: every member works)
        charAssigned = cellState;
        charSpeed = staffSalary;
        researchIndex = new int[96];
        researchState = new int[96];
        staffJobIndexes = new int[96];
        activeList = new int[96];
        statBuffer = new int[96];
        staffShortNames = new String[96];
        staffProfiles = new String[96];
        unitFlags = new int[96];
        staffJobLevels = new int[96][8];
        charStats = new int[96][5];
        staffTrainedSkills = new int[96][5];
        dialogGrid = new int[96][3];
        // genres (24, as genreNames; AddZyanru fills them: id, state, name, cost, popularity, work base, needed job and level, bonus fields)
        genreIndex = genreOrder = classTerrain;
        classBonus = new int[24];
        // a genre's and a type's level (10 a step) and experience toward the next: the save's columns
        genreGrades = genreLevels = classDefense;
        genreExperience = genreBonus = scriptC;
        bestGenreGrades = new int[24];
        genreCounts = new int[24];
        // types (96, as naiyoNames; AddNaiyo fills them: id, state, name, cost, popularity, work base, bonus fields, unlock rule)
        typeNames = naiyoNames;
        typeIndex = typeOrder = naiyoToIndex;
        typeCosts = naiyoCosts;
        naiyoBonus = new int[96];
        typeGrades = typeLevels = noticeWeights;
        typeExperience = typeBonus = noticeCols;
        bestTypeGrades = new int[96];
        typeCounts = new int[96];
        comboTable = comboRatings = packetBufA = new byte[24][96];
        comboCounts = packetBufB;
        // consoles (30, as contractNames; AddHard fills them: id, state, name, maker, units sold, release and end dates, licence fee and funds, units sold, work base, market weight and bonus, base cost, cost rate, icon)
        consoleNames = rankEntryNames = contractNames;
        platformList = contractDeadlines;
        consoleStatus = consoleStates = contractCosts;
        consoleMaker = consoleMakers = contractSlots;
        consoleReleaseWeek = consoleReleaseDates = contractPenalties;
        consoleEndWeek = contractWeights;
        licenseFees = contractLimits;
        licenseRequirements = contractMeters;
        consoleShare = consoleShares = contractLinks;
        consoleDevBase = contractFlags;
        consoleBase = contractScores;
        consoleBonus = contractOwners;
        consoleBaseCost = contractStartsA;
        consoleCostRate = contractStartsB;
        consoleIcons = contractStartsC;
        // a console's id -> its slot, as AddHard fills contractTiers; the own console is AddHard's row 25, its own
        // maker (the consoles' icons 25 to 28 are the own console's)
        consoleIndex = ownConsoleSlots = platformIds = contractTiers;
        ownConsoleId = ownConsoleIndex = 25;
        // the console's case, spec and media options, as handleInput's action 27 prices them
        caseOptionCount = 4;
        specOptionCount = 5;
        mediaOptionCount = 2;
        contractIcons = new int[30];
        consoleOrder = new int[30];
        // a console's licence: initNewGame marks the studio's first console licensed
        consoleLicensed = platformStates = new int[30];
        consoleGameCounts = new int[30];
        selectedLevels = new int[30];
        // games (32, as the entry tables) and their sales slots (8, as the rival tables)
        gameStatus = gameStates = entryCounts;
        gameReleaseOrder = entryOrder;
        gameSequelUsed = entryChildCount;
        gameType = gameTypes = entrySubtypes;
        gameGenre = gameGenres = entryClasses;
        // the office's sales read the entry table that action 9 fills at release and the save writes
        gameTitles = entryNames;
        gameScore = gameScores = entryRating;
        gameSales = entryFlags;
        gamePaid = entryTurns;
        gameSlot = entrySlots;
        gameAppeal = entryCost;
        gamePlatform = entryItems;
        releaseWeek = entryOrder;
        bestRank = entryHeld;
        // a title's id in the all-time chart: its release week (one title a week)
        gameIds = entryOrder;
        releaseOrder = new int[32];
        salesOrder = new int[32];
        gameWeeks = new int[32];
        championEntries = new int[32];
        candidateEntries = new int[32];
        gameMakers = new String[32];
        // initNewGame frees the sales slots as historyIds (-1 = free)
        slotGame = gameSlots = rivalEntries = historyIds = flagValues;
        salesHistory = gameSalesHistory = rivalTableA;
        rankHistory = gameRankHistory = rivalTableB;
        slotFlags = gameFanHistory = attributes;
        flagKinds = rivalFunds;
        flagTargets = rivalScores;
        flagLevels = rivalMoods;
        flagTimers = rivalStreaks;
        flagCosts = rivalTiers;
        flagLinkIds = rivalTableA;
        flagLinkValues = rivalTableB;
        flagLinkTurns = attributes;
        // the sales slots' columns that action 9 sets at release
        slotEndTimer = rivalFunds;
        slotBoost = rivalScores;
        slotLife = rivalMoods;
        slotHype = rivalTiers;
        sortedSlots = new int[8];
        rankingIds = rivalIds = itemSlot = new int[10];
        rankingSales = rivalSales = itemIds = new int[10];
        rankingTitles = itemNames = new String[10];
        // the charts start empty: no title (-1), no name
        java.util.Arrays.fill(itemSlot, -1);
        java.util.Arrays.fill(itemNames, "");
        itemOrder = new int[10];
        storyFlags = new int[10];
        historyTexts = eventNames;
        // contracts: offers (32, as the quest tables) and their kinds (64; AddAnken fills them: id, client, payment, research points, weeks, offer life, fan loss, portrait, targets, office level, job title)
        questTargets = contractTargets = questRewards;
        contractClient = questA;
        contractPayments = questB;
        ankenNames = clientNames = new String[64];
        ankenDescs = contractTitles = new String[64];
        clientPointRewards = new int[64];
        clientImageX = new int[64];
        clientImageY = new int[64];
        ankenIds = new int[64];
        ankenIndexes = new int[64];
        ankenRewards = new int[64];
        ankenWeeks = new int[64];
        ankenOfferLife = new int[64];
        ankenPenalties = new int[64];
        ankenRanks = new int[64];
        bannerPhase = new int[64];
        ankenReqs = new int[64][4];
        // the office tick counts the accepted offers' weeks down (questC = the weeks, AddAnken's column)
        contractStatus = questFlags;
        contractWeeks = questC;
        // recruiting, job types, outsourcing, policies, training, promotions and items (AddBosyu, AddJobType, AddJobLevel, AddGaichu, AddHousin, AddEdu, AddSenden, AddSdKouka, AddItem)
        bosyuLevels = new int[10];
        bosyuCosts = new int[10];
        bosyuLimits = new int[10];
        jobTypeGroups = new int[10];
        jobTypes = new int[10];
        bosyuTitles = new String[10];
        bosyuDescs = new String[10];
        jobTypeNames = new String[10];
        jobLevelUpPoints = new int[10][6];
        jobTypeBonuses = new int[10][4];
        jobLevelTable = new int[8][4][4];
        housinPrices = policyCostRates = new int[16];
        gaichuKinds = new int[16];
        gaichuFees = new int[16];
        gaichuSpiritBonuses = new int[16];
        gaichuHypeBonuses = new int[16];
        gaichuNames = new String[16];
        gaichuDescs = new String[16];
        housinNames = new String[16];
        housinDescs = new String[16];
        eduKinds = trainingKinds = new int[16];
        eduCosts = trainingCosts = new int[16];
        trainingRanks = new int[16];
        trainingChance = new int[16];
        trainingGains = new int[16][5];
        trainingCaps = new int[16][5];
        eduIds = new int[16];
        eduNames = new String[16];
        promoRanks = new int[16];
        promoTypes = new int[16];
        promoNames = new String[16];
        promoCosts = new int[16];
        promoHype = new int[16];
        promoHypeCaps = new int[16];
        promoEffects = new int[16];
        promoTarget = new int[16][5][2];
        promoBoost = new int[16][5][2];
        itemKinds = new int[50];
        itemNeedsProject = new int[50];
        itemRowIds = new int[50];
        basePrice = new int[50];
        itemPointCosts = new int[50];
        itemIndices = new int[50];
        // the items in stock: the save's item block, initNewGame's first item, processEvents' shop
        itemStock = itemUnlocked = offerCounts = new int[50];
        itemConsumable = offerStates = new int[50];
        itemTitles = new String[50];
        itemDescs = new String[50];
        goalKinds = new int[16];
        goalTargets = new int[16];
        goalRewards = new int[16];
        goalTexts = new String[16];
        itemUseCounts = new int[8];
        totalBonusPoints = new int[8];
        optionList = new int[8];
        tabCounts = new int[8];
        jobIds = new int[8];
        jobLevels = new int[8];
        jobPay = new int[8];
        jobTimes = new int[8];
        jobRanks = new int[8];
        jobStates = new int[8];
        // the project in development: its stats (4), bugs and bonuses, events, and its progress flags
        devParams = db = dialogC = statValues = new int[8];
        contestTargets = consoleTargets = targetStats = deckCounts = new int[4];
        progressFlags = eventFlags = scratch = new int[80];
        devFlags = devEvents = dialogA = new int[10];
        devTimers = new int[4];
        dirtyFlags = new int[8][2];
        // the 8 fields' bonus points: initNewGame hands out the first ones as slotLevels
        slotLevels = bonusLevels = new int[8];
        listItems = candidateList = new int[128];
        statTotals = new int[8];
        dialogB = new int[8];
        labelFlags = new int[8];
        // the four stats and the bugs by name: the review's category names
        statNames = itemDescriptions = reviewCategoryNames;
        recentStaff = new int[3][3];
        // the market, popularity and the yearly tables
        popularity = baseStats = cardGrid = new int[5][2];
        // the fans' change that the events set and mode 49 adds to the fans
        popularityDelta = moodLimits = new int[5][2];
        seasonRates = periodRates;
        moveCosts = goalAmounts = costThresholds;
        scoreBoard = new int[5];
        awardCounts = new int[5];
        staffPatterns = new int[12];
        // the show's plans (skip, small, medium and large booth, main stage): their costs
        planCosts = new int[] {0, 300, 800, 2000, 5000};
        genreThresholds = genreBonusCaps = new int[5];
        typeThresholds = typeBonusCaps = new int[5];
        scoreRanks = promoCounts = new int[16];
        salesTotals = new int[32];
        // the game show's visitors (up to 31)
        visitorX = staffIds = new int[32];
        visitorY = staffLevels = new int[32];
        visitorBooth = projectOwners = new int[32];
        staffSkills = new int[32];
        staffTraits = new int[32];
        visitorTargetX = new int[32];
        visitorTargetY = new int[32];
        visitorState = new int[32];
        visitorTime = new int[32];
        visitorIcon = new int[32];
        visitorIconTime = new int[32];
        visitorAngle = new int[32];
        visitorFrame = new int[32];
        visitorWalkFrame = new int[32];
        boothUsed = new int[4];
        visitCounts = new int[10];
        visitorNames = nameSlots = new String[4];
        visitorStyles = noteX = new int[4];
        visitorColors = noteY = new int[4];
        // hints, news, messages and the main view's buttons
        tipFlags = tutorialFlags = softKeyMask = new short[32];
        newsFlags = achievementFlags = tradeShortsB = new short[64];
        messageTexts = toastTexts;
        messageTimers = toastTimers;
        messageKinds = toastTypes;
        messageDurations = toastDurations;
        buttonKinds = portraitIds = new int[16];
        buttonValues = portraitFlags = new int[16];
        effectActiveList = new int[16];
        effectXList = new int[16];
        effectYList = new int[16];
        notices = new String[16];
        labelNames = labelKeys = nameList = new String[64];
        labelValues = new String[64];
        texts = textTable;
        inputEnabled = volumes = volumeLevels = new int[2];
        ledger = moneyLedger;
        gaugeResult = new int[2];
        imageReloads = new int[2];
        gameOptions = new int[2];
        tradeTriple = new int[2];
        savedScrollPos = new int[101];
        savedScrollTop = new int[101];
        savedPage = new int[101];
        savedCursor = new int[101];
        menuCursors = new int[8];
        slotCounts = new int[64];
        slotLimits = new int[64];
        recordIds = scoreValues = new int[2];
        recordValues = counterPairB = new int[2];
        profileNames = labelsA = new String[2];
        // the name entry asks the office to load its pictures again
        gridState = imageReloads;
        ledgerIds = new int[12];
        monthPrevA = new int[12];
        eraPrevA = new int[12];
        labelStyle = new int[12];
        logSlots = new int[12];
        logTypes = new int[12];
        ledgerNames = new String[12];
        // the sound bank (assets/raw): playSound's seven music tracks, 0 to 6, loop on the music
        // channel and are stopped when the music changes; its effects, 7 on, play on the effects channel
        fixedSlots = bgmIds = new int[] {0, 1, 2, 3, 4, 5, 6};
        finalIndices = new int[] {7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
        frameTimers = new int[10];
        pieceTimers = new int[4];
        menuOffsets = new int[4];
        // images and poses
        bodyFaceTable = new int[64][14];
        messageX = new int[26];
        messageY = new int[26];
        entryKinds = new int[64];
        entryStates = new int[64];
        entryTimers = new int[64];
        // the layout tables under the names the office layout code uses
        frameOffsets = slotPositions = layoutTables = layoutPoints;
        layoutTableB = layoutRects = layoutOffsets;
        spriteAnchors = layoutSizes;
        categoryNames = attributeNames;
        medianame = new String[4];
        // the list box is drawn at three thirds of its size
        scaleFactors = new int[] {3};
        // Walking steps: the callers index both tables by (angle + 90) * 2 / 3, 240 entries of 1.5
        // degrees, and take hundredths.
        cosTable = new int[240];
        sinTable = new int[240];
        for (int i = 0; i < 240; i++) {
            double angle = Math.toRadians(i * 1.5 - 90);
            cosTable[i] = (int) Math.round(Math.cos(angle) * 100);
            sinTable[i] = (int) Math.round(Math.sin(angle) * 100);
        }
    }

    /** A random number from 0 to n - 1, from the game's Random (made in run()). */
    static int randomInt(int n) {
        return Math.abs(random.nextInt() % n);
    }

    /**
     * Queues an effect for processEvents, which handles one queued effect a frame on the main view: its
     * type and two arguments take the first free slot. resetFlag counts the effects waiting; the
     * office's week waits while it is not 0.
     */
    static void queueEffect(int type, int x, int y) {
        for (int i = 0; i < effectActiveList.length; i++) {
            if (effectActiveList[i] == 0) {
                effectActiveList[i] = type;
                effectXList[i] = x;
                effectYList[i] = y;
                resetFlag++;
                return;
            }
        }
    }

    /** Opens the message window with the text; once it is read the game goes on to screen next. */
    void showMessage(String text, int next) {
        showTalk(text, next, 1, 14, 4, "", -1, -1);
    }

    /** Adds a line to the news that the main view shows a while each. */
    static void showText(String text) {
        queueMessage(text, 0);
    }

    /** Stat 0 to 3 of staff member unit, in the job the member holds now. */
    static int getStatValue(int unit, int stat) {
        return calcSkill(unit, stat, charJob[unit]);
    }

    /** Distance along the axes, as the walking code measures arrival. */
    static int manhattanDistance(int x1, int y1, int x2, int y2) {
        return Math.abs(x2 - x1) + Math.abs(y2 - y1);
    }

    /** Direction from the first point to the second, in degrees 0..359 as the sine tables count them. */
    static int angleTo(int x1, int y1, int x2, int y2) {
        return ((int) Math.round(Math.toDegrees(Math.atan2(y2 - y1, x2 - x1))) + 360) % 360;
    }

    /** Fills the rectangle in the current colour. */
    public static void drawClipped(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    /** Draws the rectangle's one-pixel outline in the current colour. */
    public static void drawBox(Graphics g, int x, int y, int width, int height) {
        g.fillRect(x, y, width, 1);
        g.fillRect(x, y + height - 1, width, 1);
        g.fillRect(x, y, 1, height);
        g.fillRect(x + width - 1, y, 1, height);
    }

    /** Limits drawing to the rectangle; (0, 0, 240, 240) draws everywhere again. */
    public static void drawPart(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    /** drawAlignedText for the list entries that stand out. */
    public static void drawAlignedString(Graphics g, String value, int x, int y, int align) {
        drawAlignedText(g, value, x, y, align);
    }

    /** Money in thousands of dollars with one decimal, for languages other than Japanese. */
    private static String formatDecimal(long amount) {
        return formatNumber(amount / 10) + "." + Math.abs(amount % 10);
    }

    /**
     * Puts staff member unit (mode 0) into the office as the first free actor, of kind 0 (staff) or 2
     * (guest), and returns the actor, also left in currentActor; -1 when every actor is taken. Mode 1
     * takes the member's actor out of the office again.
     */
    static int placeUnit(int mode, int unit, int kind) {
        for (int i = 0; i < actorIds.length; i++) {
            if (mode == 0 && actorIds[i] == 0) {
                actorIds[i] = 1;
                actorNameIndex[i] = unit;
                charStaff[unit] = i;
                actorD[i] = kind;
                unitSpeed[i] = 0;
                staffTask[i] = 0;
                currentActor = i;
                // initNewGame seats currentUnit after placing a starting member
                currentUnit = unit;
                // the member's figure in the office's sprite table (layer 1, a 16x32 body cell)
                staffSprite[i] = addSprite(1, 0, 0, 0, 0, 16, 32, 30);
                if (extraCountA < i + 1) {
                    extraCountA = i + 1;
                }
                staffCount = extraCountA;
                return i;
            }
            if (mode == 1 && actorIds[i] > 0 && actorNameIndex[i] == unit) {
                actorIds[i] = 0;
                hotspotFlag[staffSprite[i]] = 0;
                // a dismissed member's desk is free for the next hire
                if (activeUnits[charSpot[unit]] == unit) {
                    activeUnits[charSpot[unit]] = -1;
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends actor toward the walking point spot (AddTarget), the next point of its way (its goal,
     * actorTargets, stays); mode 0 also puts it there at once.
     */
    static void copyUnitBase(int spot, int actor, int mode) {
        destX[actor] = baseX[spot];
        destY[actor] = baseY[spot];
        if (mode == 0) {
            actorO[actor] = spot;
            posX[actor] = baseX[spot];
            posY[actor] = baseY[spot];
        }
    }

    /** The office's chair sprites at the nine desks, placed as setupSlotLayout places the desks. */
    private static void setupPartLayout(int variant, int mode) {
        for (int i = 1; i < 9; i++) {
            if (propSprites[i] > 0) {
                spriteX[propSprites[i]] = frameOffsets[variant][i][0] + layoutMargins[mode][8];
                spriteY[propSprites[i]] = frameOffsets[variant][i][1] + layoutMargins[mode][9];
            }
        }
    }

    /** The office's computer sprites at the nine desks, placed as setupSlotLayout places the desks. */
    private static void setupFrameLayout(int variant, int mode) {
        for (int i = 1; i < 9; i++) {
            if (baseSprites[i] > 0) {
                spriteX[baseSprites[i]] = frameOffsets[variant][i][0] + layoutOffsets[mode][8];
                spriteY[baseSprites[i]] = frameOffsets[variant][i][1] + layoutOffsets[mode][9];
            }
        }
    }

    /** Adds a goal of kind 0 (sales), 1 (funds) or 2 (fans): its text, the amount to reach and its reward. */
    private static void addGoal(int kind, String text, int target, int reward) {
        goalKinds[goalCount] = kind;
        goalTexts[goalCount] = text;
        goalTargets[goalCount] = target;
        goalRewards[goalCount] = reward;
        goalCount++;
    }

    private static void queueText(String text, int target, int reward) {
        addGoal(0, text, target, reward);
    }

    private static void queueLabel(String text, int target, int reward) {
        addGoal(1, text, target, reward);
    }

    private static void queueNote(String text, int target, int reward) {
        addGoal(2, text, target, reward);
    }

    /** Sets what worker actor does next (2: leave the desk and rest). */
    static void setCharacterState(int actor, int state) {
        staffTask[actor] = state;
    }

    /** The shop price of the item (AddItem). */
    static int getItemPrice(int item) {
        return basePrice[item];
    }

    /** The research points that using the item costs (AddItem). */
    static int getItemPointCost(int item) {
        return itemPointCosts[item];
    }

    /** An award makes the game in sales slot slot sell better for a while. */
    static void boostAttribute(int slot, int amount) {
        slotBoost[slot] += amount;
    }

    /** A promotion with the sales effect effect reaches the game in sales slot slot. */
    static void applyPromo(int slot, int effect) {
        slotHype[slot] += effect;
    }

    /** Takes over the options screen's settings: the pad. */
    void applySettings() {
        displaySetting.apply();
    }

    /** The volume keys: the game's volumes follow the device's. */
    void updateIndicators() {
        SoundManager.getInstance().setMute(0, inputEnabled[0] == 0);
        SoundManager.getInstance().setMute(1, inputEnabled[1] == 0);
    }

    /** Goes to scene s (0 office) with its music (-1: the office's). */
    void changeScene(int s, int music) {
        scene = s;
        menuMode = 1;
        playSound(0, music);
    }

    /**
     * One step of the start, a frame each while the loading screen shows loadProgress of 7: the text
     * table (z_text0.dat, Shift_JIS lines like loadData's files), the images the loading, title and
     * office screens draw from, then the title screen. A file that is missing leaves its table empty.
     */
    final void loadStart() throws IOException {
        if (loadProgress == 0) {
            // the title's scene from the first step: a game from before (a restart) stays still
            scene = 5;
            loadingImage = Image.create(ResourceLoader.load(imageNames[0] + ".png"), imageNames[0]);
            try {
                String text = new String(new FileManager(IApplication.current).read(dataFileNames[0]), "SJIS");
                String[] lines = StringUtil.split(text, "\r\n");
                for (int i = 0; i < lines.length && i < textTable.length; i++) {
                    textTable[i] = lines[i];
                }
            } catch (IOException e) {
                Logger.log("no text table: " + e);
            }
            for (int i = 0; i < textTable.length; i++) {
                if (textTable[i] == null) {
                    textTable[i] = "";
                }
            }
            // the travelling merchant, the guest whose visit opens the shop (processEvents' effect 7)
            visitorNames[0] = textTable[8];
        } else if (loadProgress == 1) {
            spriteSheet = Image.create(ResourceLoader.load(imageNames[73] + ".png"), imageNames[73]);
        } else if (loadProgress <= 3) {
            // bodies 0..24 and the faces 36..38
            for (int i = (loadProgress - 2) * 13; i < (loadProgress - 1) * 13 && i < 25; i++) {
                bodySprites[i] = Image.create(ResourceLoader.load(imageNames[i] + ".png"), imageNames[i]);
            }
            for (int i = 0; i < 3 && loadProgress == 3; i++) {
                partSprites[i] = Image.create(ResourceLoader.load(imageNames[36 + i] + ".png"), imageNames[36 + i]);
            }
        } else if (loadProgress == 4) {
            // the title picture, title0, is the intro's backdrop; its pieces rise in along the curve
            // (the part of a piece still hidden, 45 = all of it), with a small bounce at the end
            updateImage(4, 51);
            bounceCurves = new int[][] {{45, 42, 36, 28, 18, 8, 0, 4, 6, 4, 0}};
        } else if (loadProgress == 5) {
            // the first office: its walking points and seat count, which a new game's setup reads
            buildStageLayout(currentStage, 0);
        } else if (loadProgress == 6) {
            scene = 5;
            gameMode = 0;
            cursor = 0;
            menuMode = 1;
            refresh();
        }
        loadProgress++;
    }

    /** Sends the system record and the first game (packBlocks) to the game's server, for receiving them back. */
    void startDataTransfer() throws IOException {
        kairo.android.io.HttpLoader.download(Links.saveServer + "save.bin", packBlocks(), false);
    }

    /**
     * Sends the player's report to the game's server: its reason, then a line for each of the
     * player's records (the best game and the company, as prepareSave keeps them): name, tab, value.
     */
    void sendReport(String reason) throws IOException {
        StringBuilder report = new StringBuilder(reason);
        for (int i = 0; i < scoreValues.length; i++) {
            report.append('\n').append(labelsA[i]).append('\t').append(scoreValues[i]);
        }
        kairo.android.io.HttpLoader.download(Links.saveServer + "report", report.toString().getBytes("UTF-8"), false);
    }

    /** The ranking page that the online screen shows (transferStep 2): a line a record, name, tab, value. */
    static String[] transferLines = new String[8];

    /**
     * The online screen's request, made once the screen shows that it waits (transferBusy): page
     * transferPage (-1: the page of the ranking's row that was chosen, transferSlot) of the records
     * that the game's server keeps from the reports, or (transferConfirm) the page of the player's
     * own record, or the first again (rankingView).
     * A failure gives the page back as it was and goes on to the code's transfer error.
     */
    void transferRequest() throws IOException {
        String[] lines;
        try {
            lines = StringUtil.split(new String(kairo.android.io.HttpLoader.download(Links.saveServer + "report", null, false), "UTF-8"), "\n");
        } catch (IOException e) {
            transferPage = savedTransferPage;
            transferNextPage = savedTransferNext;
            transferConfirm = savedTransferConfirm;
            throw e;
        }
        int page = transferPage < 0 ? transferSlot : transferPage;
        if (transferConfirm == 1) {
            rankingView = 1 - rankingView;
            page = 0;
            for (int i = 1; i < lines.length && rankingView == 1; i++) {
                if (lines[i].startsWith(playerName + "\t")) {
                    page = (i - 1) / transferLines.length;
                }
            }
        }
        // line 0 is the report's reason
        for (int i = 0; i < transferLines.length; i++) {
            int line = 1 + page * transferLines.length + i;
            transferLines[i] = line < lines.length ? lines[line] : "";
        }
        transferPage = page;
        transferNextPage = lines.length > 1 + (page + 1) * transferLines.length ? page + 1 : 0;
        transferConfirm = 0;
        transferStep = 2;
        transferBusy = 0;
        refresh();
    }

    /** The records that packBlocks packed: each a 4-byte length, low byte first, then its bytes. */
    static byte[][] splitSaveData(byte[] data) {
        byte[][] parts = new byte[2][];
        int next = 0;
        for (int p = 0; p < 2; p++) {
            int length = 0;
            for (int i = 0; i < 4; i++) {
                length |= (data[next + i] & 0xff) << (i * 8);
            }
            parts[p] = new byte[length];
            System.arraycopy(data, next + 4, parts[p], 0, length);
            next += 4 + length;
        }
        return parts;
    }
}
