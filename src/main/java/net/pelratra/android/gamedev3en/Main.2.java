package net.pelratra.android.gamedev3en;

import java.lang.reflect.Array;
import kairo.android.ui.IApplication;
import kairo.android.ui.Image;
import kairo.android.ui.VariableStore;

/**
 * Almost all state lives in static tables that size their related arrays alike. For example, every
 * unit array has 128 entries and every title array has 96. A loop bounded by one array's length
 * stays in bounds on its siblings only while those lengths stay equal.
 */
public class Main extends IApplication implements Runnable, VariableStore {
    /**
     * lowIndices (0–6) and highIndices (7–16) together list 0 to 16 once each, with no gap and no
     * overlap.
     */
    private static int[] lowIndices = {0, 1, 2, 3, 4, 5, 6};

    private static int[] highIndices = {7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    /**
     * This table holds 80 names, the same count as imageOrder. The 29 names hard00 to hard28 match
     * the 29 slots of hardwareImages.
     */
    public static final String[] imageNames = {"body0", "body1", "body2", "body3", "body4", "body5", "body6", "body7", "body8", "body9", "body10", "body11", "body12", "body13", "body14", "body15", "body16", "body17", "body18", "body19", "body20", "body21", "body22", "body23", "body24", "chair", "desk0", "event0", "event1", "event2", "event3", "event4", "event5", "event6", "event7", "event8", "face0", "face1", "face2", "floor0", "floor1", "floor2", "floorparts0", "fukidasi", "hard00", "hard01", "hard02", "hard03", "hard04", "hard05", "hard06", "hard07", "hard08", "hard09", "hard10", "hard11", "hard12", "hard13", "hard14", "hard15", "hard16", "hard17", "hard18", "hard19", "hard20", "hard21", "hard22", "hard23", "hard24", "hard25", "hard26", "hard27", "hard28", "interface0", "jobtype", "main00", "main01", "pc", "title0", "title1"};
    public static final String[] dataFileNames = {"z_text0.dat", "zz_data.dat", "zz_target0.dat", "zz_target1.dat", "zz_target2.dat"};
    private static String currentMessage = "";
    static int stepRate = 1;
    static int tickRate = 1;
    static int zoomRate = 1;
    /**
     * Array.newInstance with a dimension array builds a rectangular array with every element zero.
     * This is the same as new int[64][14].
     */
    private static int[][] recordTable = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{64, 14}));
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
    static int[] unitCount = new int[128];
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
    static int[] memberCount = new int[32];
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
    static int[][] rankDetails = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{10, 6}));
    private static int[][] rankParams = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{10, 4}));
    /**
     * This builds eight 4 by 4 blocks, all zero.
     */
    private static int[][][] blockPatterns = ((int[][][]) Array.newInstance(Integer.TYPE, new int[]{8, 4, 4}));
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
    static int[][] titleDetails = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{96, 8}));
    private static int[] titleRank = new int[96];
    private static int[][] titleHistory = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{96, 5}));
    static int[] titleLink = new int[96];
    static int[] slotValue = new int[32];
    private static int[] slotParam = new int[32];
    static int[] slotState = new int[32];
    static int[] slotKind = new int[32];
    static int[] slotFlag = new int[32];
    static int[] slotCount = new int[32];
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
    static int[][] tabPositions = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{6, 2}));
    static int[][] tabSizes = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{6, 2}));
    /**
     * The shape is 32 by 5 by 2. The first dimension matches the 32-entry slot arrays.
     */
    private static int[][][] slotHistory = ((int[][][]) Array.newInstance(Integer.TYPE, new int[]{32, 5, 2}));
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
    static int[][] matrixValues = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{3, 3}));
    static int[][] weekDetails = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{7, 3}));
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
    private static int[][] productScores = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{64, 4}));
    private static int[] productMark = new int[64];
    static String[] projectName = new String[16];
    private static int[] projectValue = new int[16];
    private static int[] projectParam = new int[16];
    static int[] projectState = new int[16];
    private static int[] projectKind = new int[16];
    private static int[] projectFlag = new int[16];
    private static int[] projectCount = new int[16];
    private static int[][][] projectHistory = ((int[][][]) Array.newInstance(Integer.TYPE, new int[]{16, 5, 2}));
    private static int[][][] projectTargets = ((int[][][]) Array.newInstance(Integer.TYPE, new int[]{16, 5, 2}));
    static String projectTitle = "";
    static String[] rivalName = new String[16];
    private static int[] rivalValue = new int[16];
    private static int[] rivalParam = new int[16];
    static int[] rivalState = new int[16];
    static int[] rivalKind = new int[16];
    private static int[] rivalFlag = new int[16];
    static int[][] rivalScores = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{16, 5}));
    private static int[][] rivalTargets = ((int[][]) Array.newInstance(Integer.TYPE, new int[]{16, 5}));
    static String[] contractName = new String[16];
    static String[] contractNote = new String[16];
    static int[] contractValue = new int[16];
    private static int[] contractParam = new int[16];
    static int[] contractState = new int[16];
    static int baseRate = 25;

    // Initial contents of the tables that are declared in the other sections of Main.
    static {
        // Static initializers and field initializers run in source order when the class is first
        // initialized. An earlier initializer that reads these fields sees null or 0. A field
        // initializer placed later in the source would replace the value assigned here.
        titleRecords = (int[][]) Array.newInstance(Integer.TYPE, new int[]{96, 5});
        contractKind = new int[16];
        contractFlag = new int[16];
        contractCount = new int[16];
        contractTimer = new int[16];
        workerValue = new int[32];
        workerParam = new int[32];
        workerState = new int[32];
        workerKind = new int[32];
        workerFlag = new int[32];
        workerCount = new int[32];
        workerScores = (int[][]) Array.newInstance(Integer.TYPE, new int[]{32, 5});
        categoryLabels = (String[][]) Array.newInstance(String.class, new int[]{5, 5});
        categoryTable = (int[][]) Array.newInstance(Integer.TYPE, new int[]{5, 5});
        categoryCounts = new int[5];
        personValue = new int[32];
        personParam = new int[32];
        personName = new String[32];
        personState = new int[32];
        personKind = new int[32];
        personFlag = new int[32];
        personCount = new int[32];
        personTimer = new int[32];
        personLevel = new int[32];
        personIndex = new int[32];
        personOrder = new int[32];
        personMode = new int[32];
        personStep = new int[32];
        personTitle = new String[32];
        personMark = new int[32];
        personBase = new int[32];
        personLimit = new int[32];
        personExtra = new int[32];
        personNote = new String[32];
        personRank = new int[32];
        personLink = new int[32];
        personTotal = new int[32];
        // Each of the 32 persons gets a row of six zeroed values.
        personStats = (int[][]) Array.newInstance(Integer.TYPE, new int[]{32, 6});
        teamValue = new int[8];
        teamParam = new int[8];
        teamState = new int[8];
        teamKind = new int[8];
        teamFlag = new int[8];
        teamCount = new int[8];
        // teamMembers, teamSlots and teamMarks all have 8 rows of 16. The 8 rows match the 8-entry
        // team arrays.
        teamMembers = (int[][]) Array.newInstance(Integer.TYPE, new int[]{8, 16});
        teamSlots = (int[][]) Array.newInstance(Integer.TYPE, new int[]{8, 16});
        teamMarks = (int[][]) Array.newInstance(Integer.TYPE, new int[]{8, 16});
        modeValues = new int[4];
        modeNames = new String[4];
        // primaryBuffer and backupBuffer have the same 32 by 128 shape, which is 4096 bytes each.
        // Copying one into the other row by row needs no resizing.
        primaryBuffer = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{32, 128});
        backupBuffer = (byte[][]) Array.newInstance(Byte.TYPE, new int[]{32, 128});
        // Both threshold lists have five entries, start at 0 and rise strictly. Any value of 0 or
        // more therefore meets at least the first entry.
        levelThresholds = new int[]{0, 4, 12, 20, 38};
        rankThresholds = new int[]{0, 3, 10, 16, 32};
        deviceName = new String[24];
        deviceValue = new int[24];
        deviceParam = new int[24];
        deviceState = new int[24];
        deviceKind = new int[24];
        deviceFlag = new int[24];
        deviceCount = new int[24];
        deviceTimer = new int[24];
        deviceLevel = new int[24];
        deviceIndex = new int[24];
        deviceOrder = new int[24];
        deviceMode = new int[24];
        // Each of the 24 devices gets a row of three values. deviceTotals has 5 entries, not 24.
        deviceDetails = (int[][]) Array.newInstance(Integer.TYPE, new int[]{24, 3});
        deviceTotals = new int[5];
        saleName = new String[96];
        saleValue = new int[96];
        saleParam = new int[96];
        saleState = new int[96];
        saleKind = new int[96];
        saleFlag = new int[96];
        saleCount = new int[96];
        saleTimer = new int[96];
        saleLevel = new int[96];
        // saleHistory and saleTargets share the 96 by 3 shape.
        saleHistory = (int[][]) Array.newInstance(Integer.TYPE, new int[]{96, 3});
        saleTargets = (int[][]) Array.newInstance(Integer.TYPE, new int[]{96, 3});
        saleMark = new int[96];
        saleTotals = new int[5];
        messageLog = new String[16];
        jobName = new String[30];
        jobNote = new String[30];
        jobValue = new int[30];
        jobParam = new int[30];
        jobState = new int[30];
        jobKind = new int[30];
        jobFlag = new int[30];
        jobCount = new int[30];
        jobTimer = new int[30];
        jobLevel = new int[30];
        jobIndex = new int[30];
        jobOrder = new int[30];
        jobMode = new int[30];
        jobStep = new int[30];
        jobMark = new int[30];
        jobBase = new int[30];
        jobLimit = new int[30];
        jobExtra = new int[30];
        jobRank = new int[30];
        jobLink = new int[30];
        jobTotal = new int[30];
        jobCost = new int[30];
        jobBonus = new int[30];
        candidateValue = new int[20];
        candidateParam = new int[20];
        candidateState = new int[20];
        candidateKind = new int[20];
        candidateFlag = new int[20];
        candidateCount = new int[20];
        candidateTimer = new int[20];
        candidateLevel = new int[20];
        candidateIndex = new int[20];
        candidateOrder = new int[20];
        candidateMode = new int[20];
        candidateStep = new int[20];
        candidateMark = new int[20];
        candidateBase = new int[20];
        candidateLimit = new int[20];
        candidateExtra = new int[20];
        candidateRank = new int[20];
        candidateLink = new int[20];
        candidateTotal = new int[20];
        candidateCost = new int[20];
        candidateBonus = new int[20];
        candidateScore = new int[20];
        candidateRate = new int[20];
        candidatePower = new int[20];
        candidateSpeed = new int[20];
        candidateWait = new int[20];
        candidateDelay = new int[20];
        candidateTarget = new int[20];
        candidateSource = new int[20];
        candidateGroup = new int[20];
        candidateColor = new int[20];
        candidateFrame = new int[20];
        candidateWeight = new int[20];
        candidateRange = new int[20];
        candidatePhase = new int[20];
        candidateShare = new int[20];
        // candidateHistory and candidateTargets share the 20 by 3 shape, matching the 20-entry
        // candidate arrays.
        candidateHistory = (int[][]) Array.newInstance(Integer.TYPE, new int[]{20, 3});
        candidateTargets = (int[][]) Array.newInstance(Integer.TYPE, new int[]{20, 3});
        // Only the second and fourth entries are non-zero.
        bonusSteps = new int[]{0, 2, 0, 3};
        // Both entries start at -1, which is not a valid array index. pickFlags, beside it, starts
        // at zero.
        lastPicks = new int[]{-1, -1};
        pickFlags = new int[2];
        inputText = "";
        statusText = "";
        // A short holds up to 32767, which is more than enough for positions among 30 jobs.
        jobSortOrder = new short[30];
        // There are 80 entries, one per name in imageNames.
        imageOrder = new short[80];
        // There are 200 slots, all zero at start.
        historyValues = new int[200];
        queueValues = new int[32];
        queueFlags = new int[32];
        queueOrder = new int[32];
        focusIndex = -1;
        frameTick = 0;
        cornerStates = new int[4];
        // This is the only non-zero starting scalar in this block besides the -1 selections and
        // nextEventTime.
        startingValue = 5000;
        // The shape is 7 by 2 by 3. The first dimension matches the seven week arrays.
        weekTable = (int[][][]) Array.newInstance(Integer.TYPE, new int[]{7, 2, 3});
        levelValues = new int[3];
        digitBuffer = new int[10];
        // The four sort arrays have 64 entries each, matching the 64-entry list and product
        // arrays.
        sortKeys = new int[64];
        sortValues = new int[64];
        sortIndices = new int[64];
        sortFlags = new int[64];
        // There are 256 entries, one per unsigned byte value. A Java byte is signed, so it must be
        // masked with 0xFF before it is used as an index here.
        lookupTable = new int[256];
        reverseTable = new int[256];
        baseImages = new Image[3];
        // This array starts null, unlike the other image arrays. It must be assigned before any
        // element is read, or the read throws NullPointerException.
        overlayImages = null;
        // This has 26 slots, which is one more than the 25 body names.
        characterImages = new Image[26];
        hardwareImages = new Image[29];
        // All selection and hover indices start at -1, outside every array range. Each must be
        // tested before it is used as an index.
        selectedRow = -1;
        selectedColumn = -1;
        selectedItem = -1;
        hoverRow = -1;
        hoverColumn = -1;
        attributeLimits = new int[8];
        reviewValues = new int[5];
        popupNames = new String[16];
        popupValues = new int[16];
        popupParams = new int[16];
        popupFlags = new int[16];
        // mapCells and mapFlags have 240 entries, while mapGrid holds 16 by 16, which is 256. The
        // sizes differ, so one cannot be walked by the other's bounds.
        mapCells = new int[240];
        mapFlags = new int[240];
        mapGrid = (int[][]) Array.newInstance(Integer.TYPE, new int[]{16, 16});
        choiceLabels = new String[6];
        choiceNotes = new String[6];
        scrollPositions = new int[2];
        scrollIndex = 0;
        workBuffer = new int[128];
        // No real time compares as at or past Long.MAX_VALUE, so a check against this stays false
        // until it is set. Adding any positive amount to it overflows to a negative number.
        nextEventTime = Long.MAX_VALUE;
    }
}
