package net.pelratra.android.gamedev3en;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import kairo.android.ui.VariableStore;
import kairo.android.ui.IApplication;

public class Main extends IApplication implements Runnable, VariableStore {
    static int gameYear;
    static int screenState;
    static int itemSlotCount;
    static int bufferSize;
    static int pageCount;
    static int bosyuCount;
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
    static int slotCount2;
    static int extraCost;
    static int currentStage;
    static int stageTypeA;
    static int stageTypeB;
    static int stageTypeC;
    static int bonusPoints;
    static int bonusRank;
    static int pendingBonus;
    static int menuCount;
    static int difficulty;
    static int eventCount;
    static int frameCount;
    public static int gameMode;
    public static int menuPage;
    private static int groupCountA;
    private static int groupCountC;
    private static int groupCountD;
    private static int itemCount2;
    private static int currentMode2;
    private static long seedValue;
    private static int bonusValue;
    private static int bonusCount;
    private static int itemCount;
    private static int itemCount3;
    private static int activeCount;
    private static int bonusRate;
    private static int bonusLimit;
    private static int maxLevel;
    private static int battleTurn;
    private static int tickLimit;
    private static int tickStep;
    private static int ankenCount;
    private static int menuFlags;
    private static int menuOptionA;
    private static int menuOptionB;
    private static int menuOptionC;
    private static int menuOptionD;
    private static int menuOptionE;
    private static int menuOptionF;
    private static int loadState;
    private static int resetFlag;
    private static int extraCountA;
    private static int extraCountB;
    public static final String[] dataFileNames;
    static int displayMode;
    static int layoutGap;
    static int layoutOffset;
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
    static int[] pageExtraB;
    static int[] pageExtraC;
    static int[] pageExtraD;
    static int[] pageExtraE;
    private static int[] costTable;
    private static int columnCount;
    static int[] bonusLevels;
    static int[] slotOwners;
    private static int[] eventTimers;
    static int[] buttonIds;
    private static int[] eventDelays;
    static int[] cardIds;
    static String[] unitNames;
    private static int[] cellState;
    private static int[] cellLevel;
    static int[] dialogFlags;
    static byte[] dialogBytesA;
    static byte[] dialogBytesB;
    private static int[] dialogColors;
    static int[] dialogSizes;
    static int[] dialogPriorities;
    static int[] dialogCols;
    private static int[] dialogLimits;
    static int[][] dialogParams;
    private static int[] dialogMarks;
    private static int[][] dialogSteps;
    private static int[][] dialogBranches;
    static int[] activeUnits;
    private static int[] badgeLevels;
    private static int[] cellGroup;
    private static int[] pairLimits;
    private static int[] pairStates;
    static int[][] cardGrid;
    private static int[] itemIds;
    private static String modeTitle;
    static String[] itemNames;
    static int[] itemSlot;
    private static int[] itemOrder;
    private static int[] labelFlags;
    static int maxMoves;
    static int[] deckCounts;
    private static int[] dialogA;
    private static int[] dialogB;
    static int[] dialogC;
    static int[][] dialogGrid;
    private static int[] dialogCounts2;
    private static int[] bannerPhase;
    static int[] coachLevels;
    private static int[] questFlags;
    static int[] questA;
    static int[] questB;
    static int[] questC;
    private static int[] questD;
    private static int[] questE;
    static int[][] questRewards;
    static String[][] eventNames;
    static int[][] eventValues;
    static int[] eventCounts;
    static int studioMaxSlots;
    static String[] dialogTexts;
    static int[] entryCounts;
    static int[] entryFlags;
    static int[] entryLevels;
    static int[] entryTurns;
    static int[] entrySlots;
    static int[] entryRating;
    private static int[] entryCost;
    private static int[] entryItems;
    static int[] entryClasses;
    static int[] entrySubtypes;
    static String[] entryTitles;
    static int[] entryIcons;
    static int[] entryOrder;
    static int[] entryHeld;
    private static int[] entryDepth;
    private static String[] entryRootNames;
    private static int[] entryParents;
    private static int[] entryChildCount;
    private static int[] entryTowns;
    private static int[][] entryStats;
    static int[] flagValues;
    private static int[] flagKinds;
    private static int[] flagTargets;
    private static int[] flagLevels;
    private static int[] flagTimers;
    private static int[] flagCosts;
    static int[][] flagLinkIds;
    static int[][] flagLinkValues;
    private static int[][] flagLinkTurns;
    static byte[][] packetBufB;
    static int[] eventUsed;
    static int[] classPower;
    static int[] classDefense;
    private static int[] scriptC;
    private static int[] scoreBoard;
    static int[] naiyoKinds;
    static int[] naiyoWages;
    private static int[] noticeCols;
    static int[] noticeWeights;
    private static int[] scoreRanks;
    static String[] contractNames;
    static int[] contractCosts;
    static int[] contractTiers;
    static int[] contractStates;
    static int[] contractTurns;
    static int[] contractLinks;
    private static int[] contractLimits;
    private static int[] contractBonuses;
    static int[] contractRanksA;
    static int[] contractRanksB;
    private static int[] actorIds;
    private static int[] actorA;
    private static int[] actorB;
    private static int[] actorC;
    private static int[] actorNameIndex;
    private static int[] actorD;
    private static int[] actorE;
    static int[] actorF;
    static int[] actorG;
    private static int[] actorH;
    private static int[] actorI;
    static int[] unitSpeed;
    private static int[] actorK;
    private static int[] actorL;
    private static int[] actorM;
    private static int[] actorN;
    static int[] actorO;
    private static int[] actorP;
    static int[] actorQ;
    private static int[] actorR;
    private static int[] actorS;
    private static int[] actorU;
    private static int[] actorT;
    static int[] actorV;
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
            layoutGap = dataStream.readInt();
            layoutOffset = dataStream.readInt();
            pageCount = dataStream.readInt();
            // pageCount comes from the data and bounds this loop, so every page array must have at
            // least that many elements. Otherwise an ArrayIndexOutOfBoundsException escapes
            // instead of an IOException.
            for (int i1 = 0; i1 < pageCount; i1++) {
                hotspotFlag[i1] = dataStream.readInt();
                // A zero flag means no record follows for this page, and the page's other arrays
                // keep their earlier values.
                if (hotspotFlag[i1] != 0) {
                    spriteX[i1] = dataStream.readInt();
                    spriteY[i1] = dataStream.readInt();
                    spriteWidth[i1] = dataStream.readInt();
                    pageStartD[i1] = dataStream.readInt();
                    pageStartE[i1] = dataStream.readInt();
                    pageStartF[i1] = dataStream.readInt();
                    pageStartG[i1] = dataStream.readInt();
                    pageStartH[i1] = dataStream.readInt();
                    pageStartI[i1] = dataStream.readInt();
                    // The record holds its own copy of the flag, which replaces the value read at
                    // the start of this iteration.
                    hotspotFlag[i1] = dataStream.readInt();
                    pageExtraA[i1] = dataStream.readInt();
                    pageExtraB[i1] = dataStream.readInt();
                    pageExtraC[i1] = dataStream.readInt();
                    pageExtraD[i1] = dataStream.readInt();
                    pageExtraE[i1] = dataStream.readInt();
                }
            }
            groupCountA = dataStream.readInt();
            // groupCountA comes from the data, so costTable must hold that many entries.
            for (int i = 0; i < groupCountA; i++) {
                costTable[i] = dataStream.readInt();
            }
            columnCount = dataStream.readInt();
            // From here, loops bounded by an array's length read a fixed count, so these array
            // lengths are part of the data layout and must match the writer.
            for (int i2 = 0; i2 < bonusLevels.length; i2++) {
                bonusLevels[i2] = dataStream.readInt();
            }
            // Each slot stores five interleaved ints, so eventTimers, buttonIds, eventDelays and
            // cardIds must be at least as long as slotOwners.
            for (int i3 = 0; i3 < slotOwners.length; i3++) {
                slotOwners[i3] = dataStream.readInt();
                eventTimers[i3] = dataStream.readInt();
                buttonIds[i3] = dataStream.readInt();
                eventDelays[i3] = dataStream.readInt();
                cardIds[i3] = dataStream.readInt();
            }
            itemSlotCount = dataStream.readInt();
            bufferSize = dataStream.readInt();
            bosyuCount = dataStream.readInt();
            groupCountC = dataStream.readInt();
            groupCountD = dataStream.readInt();
            itemCount2 = dataStream.readInt();
            itemCount = dataStream.readInt();
            for (int i4 = 0; i4 < itemCount; i4++) {
                // dialogFlags is not read from this stream, so its current in-memory value decides
                // which records are present. A slot whose flag is above 2 takes up no bytes, and a
                // mismatch with the data shifts every later field.
                if (dialogFlags[i4] <= 2) {
                    cellState[i4] = dataStream.readInt();
                    cellLevel[i4] = dataStream.readInt();
                    dialogSizes[i4] = dataStream.readInt();
                    dialogColors[i4] = dataStream.readInt();
                    dialogPriorities[i4] = dataStream.readInt();
                    dialogCols[i4] = dataStream.readInt();
                    dialogLimits[i4] = dataStream.readInt();
                    // The dialogParams row length sets how many ints this record carries. The
                    // dialogSteps row length likewise sets the number of step and branch pairs.
                    for (int i10 = 0; i10 < dialogParams[i4].length; i10++) {
                        dialogParams[i4][i10] = dataStream.readInt();
                    }
                    dialogMarks[i4] = dataStream.readInt();
                    for (int k1 = 0; k1 < dialogSteps[i4].length; k1++) {
                        dialogSteps[i4][k1] = dataStream.readInt();
                        dialogBranches[i4][k1] = dataStream.readInt();
                    }
                }
            }
            for (int i5 = 0; i5 < activeUnits.length; i5++) {
                activeUnits[i5] = dataStream.readInt();
                badgeLevels[i5] = dataStream.readInt();
            }
            // Exactly two pair records are stored, whatever the array lengths.
            for (int i6 = 0; i6 < 2; i6++) {
                cellGroup[i6] = dataStream.readInt();
                pairLimits[i6] = dataStream.readInt();
                pairStates[i6] = dataStream.readInt();
            }
            totalRating = dataStream.readInt();
            for (int i7 = 0; i7 < 10; i7++) {
                // Fills the grid column-major: entries 0–4 go to column 0 and entries 5–9 to
                // column 1, e.g. i7 = 7 lands in cardGrid[2][1]. cardGrid needs at least 5 rows of
                // at least 2 columns.
                cardGrid[i7 % 5][i7 / 5] = dataStream.readInt();
            }
            // readUTF expects a two-byte length followed by modified UTF-8 bytes.
            playerName = dataStream.readUTF();
            slotCount2 = dataStream.readInt();
            currentMode2 = dataStream.readInt();
            extraCost = dataStream.readInt();
            currentStage = dataStream.readInt();
            stageTypeA = dataStream.readInt();
            stageTypeB = dataStream.readInt();
            stageTypeC = dataStream.readInt();
            bonusPoints = dataStream.readInt();
            bonusRank = dataStream.readInt();
            // The seed is stored as an eight-byte long, not an int.
            seedValue = dataStream.readLong();
            for (int i8 = 0; i8 < itemIds.length; i8++) {
                itemIds[i8] = dataStream.readInt();
            }
            bonusValue = dataStream.readInt();
            pendingBonus = dataStream.readInt();
            modeTitle = dataStream.readUTF();
            bonusCount = dataStream.readInt();
            // The loop bound is itemSlot.length, so itemNames and itemOrder must be at least that
            // long.
            for (int i13 = 0; i13 < itemSlot.length; i13++) {
                itemNames[i13] = dataStream.readUTF();
                itemSlot[i13] = dataStream.readInt();
                itemOrder[i13] = dataStream.readInt();
            }
            for (int i14 = 0; i14 < labelFlags.length; i14++) {
                labelFlags[i14] = dataStream.readInt();
            }
            baseSpeed = dataStream.readInt();
            baseRange = dataStream.readInt();
            baseCost = dataStream.readInt();
            baseHp = dataStream.readInt();
            baseMp = dataStream.readInt();
            baseAttack = dataStream.readInt();
            baseDefense = dataStream.readInt();
            baseMagic = dataStream.readInt();
            maxMoves = dataStream.readInt();
            bonusRate = dataStream.readInt();
            bonusLimit = dataStream.readInt();
            difficultyLevel = dataStream.readInt();
            parentId = dataStream.readInt();
            stageIndex = dataStream.readInt();
            maxLevel = dataStream.readInt();
            bonusFlag = dataStream.readInt();
            battleTurn = dataStream.readInt();
            for (int i15 = 0; i15 < deckCounts.length; i15++) {
                deckCounts[i15] = dataStream.readInt();
            }
            for (int i16 = 0; i16 < dialogA.length; i16++) {
                dialogA[i16] = dataStream.readInt();
            }
            for (int i17 = 0; i17 < dialogB.length; i17++) {
                dialogB[i17] = dataStream.readInt();
            }
            for (int i18 = 0; i18 < dialogC.length; i18++) {
                dialogC[i18] = dataStream.readInt();
            }
            for (int i19 = 0; i19 < dialogGrid.length; i19++) {
                dialogGrid[i19][0] = dataStream.readInt();
                dialogGrid[i19][1] = dataStream.readInt();
                dialogGrid[i19][2] = dataStream.readInt();
            }
            tickLimit = dataStream.readInt();
            tickStep = dataStream.readInt();
            for (int i20 = 0; i20 < dialogCounts2.length; i20++) {
                dialogCounts2[i20] = dataStream.readInt();
            }
            ankenCount = dataStream.readInt();
            // ankenCount, and itemCount3 below, are read from the data and bound their loops.
            // bannerPhase and coachLevels must be large enough for any stored count.
            for (int i21 = 0; i21 < ankenCount; i21++) {
                bannerPhase[i21] = dataStream.readInt();
            }
            itemCount3 = dataStream.readInt();
            for (int i22 = 0; i22 < itemCount3; i22++) {
                coachLevels[i22] = dataStream.readInt();
            }
            activeCount = dataStream.readInt();
            for (int i23 = 0; i23 < questFlags.length; i23++) {
                questFlags[i23] = dataStream.readInt();
                // A zero flag means the quest has no record and keeps its earlier values.
                if (questFlags[i23] != 0) {
                    questA[i23] = dataStream.readInt();
                    questB[i23] = dataStream.readInt();
                    questC[i23] = dataStream.readInt();
                    questD[i23] = dataStream.readInt();
                    questE[i23] = dataStream.readInt();
                    for (int i24 = 0; i24 < questRewards[i23].length; i24++) {
                        questRewards[i23][i24] = dataStream.readInt();
                    }
                }
            }
            // Each of the 5 rows holds five name and value pairs followed by that row's count.
            for (int i25 = 0; i25 < 5; i25++) {
                for (int i30 = 0; i30 < 5; i30++) {
                    eventNames[i25][i30] = dataStream.readUTF();
                    eventValues[i25][i30] = dataStream.readInt();
                }
                eventCounts[i25] = dataStream.readInt();
            }
            menuFlags = dataStream.readInt();
            menuCount = dataStream.readInt();
            menuOptionA = dataStream.readInt();
            menuOptionB = dataStream.readInt();
            menuOptionC = dataStream.readInt();
            menuOptionD = dataStream.readInt();
            menuOptionE = dataStream.readInt();
            menuOptionF = dataStream.readInt();
            difficulty = dataStream.readInt();
            for (int i26 = 0; i26 < entryCounts.length; i26++) {
                entryCounts[i26] = dataStream.readInt();
                // A zero count means the entry has no record and its other fields keep earlier
                // values.
                if (entryCounts[i26] != 0) {
                    dialogTexts[i26] = dataStream.readUTF();
                    entryFlags[i26] = dataStream.readInt();
                    entryLevels[i26] = dataStream.readInt();
                    entryTurns[i26] = dataStream.readInt();
                    entrySlots[i26] = dataStream.readInt();
                    entryRating[i26] = dataStream.readInt();
                    entryCost[i26] = dataStream.readInt();
                    entryItems[i26] = dataStream.readInt();
                    entryClasses[i26] = dataStream.readInt();
                    entrySubtypes[i26] = dataStream.readInt();
                    entryTitles[i26] = dataStream.readUTF();
                    entryIcons[i26] = dataStream.readInt();
                    entryOrder[i26] = dataStream.readInt();
                    entryHeld[i26] = dataStream.readInt();
                    entryDepth[i26] = dataStream.readInt();
                    entryRootNames[i26] = dataStream.readUTF();
                    entryParents[i26] = dataStream.readInt();
                    entryChildCount[i26] = dataStream.readInt();
                    entryTowns[i26] = dataStream.readInt();
                    for (int i31 = 0; i31 < entryStats[i26].length; i31++) {
                        entryStats[i26][i31] = dataStream.readInt();
                    }
                }
            }
            for (int i27 = 0; i27 < flagValues.length; i27++) {
                flagValues[i27] = dataStream.readInt();
                // Here a missing record is marked by a negative value, not zero; a zero value
                // still has a record following it.
                if (flagValues[i27] >= 0) {
                    flagKinds[i27] = dataStream.readInt();
                    flagTargets[i27] = dataStream.readInt();
                    flagLevels[i27] = dataStream.readInt();
                    flagTimers[i27] = dataStream.readInt();
                    flagCosts[i27] = dataStream.readInt();
                    for (int i47 = 0; i47 < flagLinkIds[i27].length; i47++) {
                        flagLinkIds[i27][i47] = dataStream.readInt();
                        flagLinkValues[i27][i47] = dataStream.readInt();
                        flagLinkTurns[i27][i47] = dataStream.readInt();
                    }
                }
            }
            // eventCount and frameCount are not read here either. The block is eventCount ×
            // frameCount single bytes, e.g. 3 × 40 = 120 bytes, so both must match the values in
            // force when the data was written.
            for (int i28 = 0; i28 < eventCount; i28++) {
                for (int i32 = 0; i32 < frameCount; i32++) {
                    packetBufB[i28][i32] = dataStream.readByte();
                }
            }
            for (int i29 = 0; i29 < eventUsed.length; i29++) {
                eventUsed[i29] = dataStream.readInt();
                classDefense[i29] = dataStream.readInt();
                scriptC[i29] = dataStream.readInt();
                classPower[i29] = dataStream.readInt();
            }
            for (int i33 = 0; i33 < naiyoKinds.length; i33++) {
                naiyoKinds[i33] = dataStream.readInt();
                noticeWeights[i33] = dataStream.readInt();
                noticeCols[i33] = dataStream.readInt();
                naiyoWages[i33] = dataStream.readInt();
            }
            for (int i34 = 0; i34 < scoreBoard.length; i34++) {
                scoreBoard[i34] = dataStream.readInt();
                scoreRanks[i34] = dataStream.readInt();
            }
            for (int i35 = 0; i35 < contractCosts.length; i35++) {
                contractCosts[i35] = dataStream.readInt();
                contractTurns[i35] = dataStream.readInt();
                contractLinks[i35] = dataStream.readInt();
                contractLimits[i35] = dataStream.readInt();
                contractBonuses[i35] = dataStream.readInt();
                contractRanksA[i35] = dataStream.readInt();
                contractRanksB[i35] = dataStream.readInt();
            }
            // The index comes from contractTiers and studioMaxSlots, neither of which this method
            // reads. Exactly one name and one state are restored, into whichever slot those
            // current values select.
            contractNames[contractTiers[studioMaxSlots]] = dataStream.readUTF();
            contractStates[contractTiers[studioMaxSlots]] = dataStream.readInt();
            extraCountA = dataStream.readInt();
            extraCountB = dataStream.readInt();
            for (int i36 = 0; i36 < actorIds.length; i36++) {
                actorIds[i36] = dataStream.readInt();
                // A nonzero id means 35 ints follow in exactly this order, with actorT before
                // actorU, then the tradeTableA and tradeTableB pairs.
                if (actorIds[i36] != 0) {
                    actorA[i36] = dataStream.readInt();
                    actorB[i36] = dataStream.readInt();
                    actorC[i36] = dataStream.readInt();
                    actorNameIndex[i36] = dataStream.readInt();
                    actorD[i36] = dataStream.readInt();
                    actorE[i36] = dataStream.readInt();
                    actorF[i36] = dataStream.readInt();
                    actorG[i36] = dataStream.readInt();
                    actorH[i36] = dataStream.readInt();
                    actorI[i36] = dataStream.readInt();
                    unitSpeed[i36] = dataStream.readInt();
                    actorK[i36] = dataStream.readInt();
                    actorL[i36] = dataStream.readInt();
                    actorM[i36] = dataStream.readInt();
                    actorN[i36] = dataStream.readInt();
                    actorO[i36] = dataStream.readInt();
                    actorP[i36] = dataStream.readInt();
                    actorQ[i36] = dataStream.readInt();
                    actorR[i36] = dataStream.readInt();
                    actorS[i36] = dataStream.readInt();
                    actorT[i36] = dataStream.readInt();
                    actorU[i36] = dataStream.readInt();
                    actorV[i36] = dataStream.readInt();
                    actorW[i36] = dataStream.readInt();
                    actorX[i36] = dataStream.readInt();
                    actorY[i36] = dataStream.readInt();
                    actorZ[i36] = dataStream.readInt();
                    actorAa[i36] = dataStream.readInt();
                    actorAb[i36] = dataStream.readInt();
                    actorAc[i36] = dataStream.readInt();
                    actorAd[i36] = dataStream.readInt();
                    actorAe[i36] = dataStream.readInt();
                    actorAf[i36] = dataStream.readInt();
                    actorAg[i36] = dataStream.readInt();
                    actorAh[i36] = dataStream.readInt();
                    // The tradeTableA row length sets the pair count, so tradeTableB rows must be
                    // at least as long.
                    for (int i40 = 0; i40 < tradeTableA[i36].length; i40++) {
                        tradeTableA[i36][i40] = dataStream.readInt();
                        tradeTableB[i36][i40] = dataStream.readInt();
                    }
                }
            }
            for (int i37 = 0; i37 < softKeyMask.length; i37++) {
                // Shorts are two bytes each, so these arrays take half the bytes of int arrays of
                // the same length.
                softKeyMask[i37] = dataStream.readShort();
            }
            for (int i38 = 0; i38 < tradeShortsB.length; i38++) {
                tradeShortsB[i38] = dataStream.readShort();
            }
            for (int i39 = 0; i39 < scratch.length; i39++) {
                scratch[i39] = dataStream.readInt();
            }
            resetFlag = dataStream.readInt();
            for (int i41 = 0; i41 < effectActive.length; i41++) {
                effectActive[i41] = dataStream.readInt();
                effectX[i41] = dataStream.readInt();
                effectY[i41] = dataStream.readInt();
            }
            currentScore = dataStream.readInt();
            for (int i42 = 0; i42 < moneyLedger.length; i42++) {
                // The inner bounds come from the first row and its first cell, so every row must
                // share that shape. The block is length × [0].length × [0][0].length ints, e.g. 2
                // × 3 × 4 = 24.
                for (int i44 = 0; i44 < moneyLedger[0].length; i44++) {
                    for (int i45 = 0; i45 < moneyLedger[0][0].length; i45++) {
                        moneyLedger[i42][i44][i45] = dataStream.readInt();
                    }
                }
            }
            for (int i43 = 0; i43 < tradeTriple.length; i43++) {
                tradeTriple[i43] = dataStream.readInt();
            }
            for (int i46 = 0; i46 < 2; i46++) {
                // The index chain uses cellGroup from the two pair records and actorNameIndex from
                // the actor block, so both blocks must be read before this loop. An actor whose id
                // is 0 keeps its earlier actorNameIndex.
                unitNames[actorNameIndex[cellGroup[i46]]] = dataStream.readUTF();
                dialogBytesA[actorNameIndex[cellGroup[i46]]] = dataStream.readByte();
                dialogBytesB[actorNameIndex[cellGroup[i46]]] = dataStream.readByte();
            }
            // 読み込み後は効果の状態を初期化する。
            resetFlag = 0;
            for (int i48 = 0; i48 < effectActive.length; i48++) {
                effectActive[i48] = 0;
            }
            // currentStage here is the value just loaded, so the rebuild has to come after every
            // read.
            updateImage(0, currentStage);
            updateImage(1, 42);
            buildStageLayout(currentStage, 0);
            changeScene(0, -1);
            // gameMode and menuPage go back to 0, and loadState is cleared last to mark a complete
            // load.
            gameMode = 0;
            menuPage = 0;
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
}
