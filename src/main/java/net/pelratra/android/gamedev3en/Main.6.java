package net.pelratra.android.gamedev3en;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import kairo.android.storage.SaveStore;
import kairo.android.ui.IApplication;
import kairo.android.ui.VariableStore;

public class Main extends IApplication implements Runnable, VariableStore {
    static int gameYear;
    static int screenState;
    static int itemCount;
    static int itemSlotCount;
    static int pageCount;
    static int bufferSize;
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
    static int rankPoints;
    static int pendingBonus;
    static int menuCount;
    static int difficulty;
    static int eventCount;
    static int frameCount;
    private static int groupCountA;
    private static int bosyuCount;
    private static int groupCountC;
    private static int groupCountD;
    private static int currentMode2;
    private static long seedValue;
    private static int bonusValue;
    private static int bonusCount;
    private static int itemCount2;
    private static int itemCount3;
    private static int activeCount;
    private static int currentTown;
    private static int lastTown;
    private static int maxLevel;
    private static int battleTurn;
    private static int tickLimit;
    private static int tickStep;
    private static int ankenCount;
    private static int turnCount;
    private static int totalSales;
    private static int fanCount;
    private static int hitCount;
    private static int awardCount;
    private static int trendGenre;
    private static int trendType;
    private static int resetFlag;
    private static int extraCountA;
    private static int extraCountB;
    public static final String[] medianame;
    static int cursorX;
    static int layoutGap;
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
    private static int[] costTable;
    private static int columnCount;
    static int[] bonusLevels;
    static int[] slotOwners;
    private static int[] eventTimers;
    static int[] buttonIds;
    private static int[] eventDelays;
    static int[] cardIds;
    static String[] dialogTexts;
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
    private static int[] storyFlags;
    private static String modeTitle;
    static String[] itemNames;
    static int[] itemIds;
    private static int[] itemSlot;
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
    static String[] entryNames;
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
    private static int[] rivalFunds;
    private static int[] rivalScores;
    private static int[] rivalMoods;
    private static int[] rivalStreaks;
    private static int[] rivalTiers;
    static int[][] rivalTableA;
    static int[][] rivalTableB;
    private static int[][] attributes;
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
    private static int[] promoCounts;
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
    private static int[] actorT;
    private static int[] actorU;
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
    private static int[][] tradeTableA;
    private static int[][] tradeTableB;

    // Serializes the whole game state and stores it in the given save slot.
    private void saveGame(final int savePos) throws IOException {
        // The stream has no field names, tags or version marker, so a value is known only by its
        // position. Adding, removing or reordering any write, or changing a write's width, shifts
        // every value after it.
        ByteArrayOutputStream b2 = null;
        DataOutputStream d = null;
        try {
            b2 = new ByteArrayOutputStream();
            d = new DataOutputStream(b2);
            d.writeInt(gameYear);
            d.writeInt(screenState);
            d.writeInt(layoutGap);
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
            for (int i2 = 0; i2 < groupCountA; ++i2) {
                d.writeInt(costTable[i2]);
            }
            d.writeInt(columnCount);
            // Arrays looped over .length carry no length prefix. Resizing one at allocation
            // changes the save layout.
            for (int i3 = 0; i3 < bonusLevels.length; ++i3) {
                d.writeInt(bonusLevels[i3]);
            }
            // slotOwners.length also bounds eventTimers, buttonIds, eventDelays and cardIds, so
            // each must be at least that long.
            for (int i4 = 0; i4 < slotOwners.length; ++i4) {
                d.writeInt(slotOwners[i4]);
                d.writeInt(eventTimers[i4]);
                d.writeInt(buttonIds[i4]);
                d.writeInt(eventDelays[i4]);
                d.writeInt(cardIds[i4]);
            }
            d.writeInt(itemCount);
            d.writeInt(itemSlotCount);
            d.writeInt(bufferSize);
            d.writeInt(bosyuCount);
            d.writeInt(groupCountC);
            d.writeInt(groupCountD);
            d.writeInt(itemCount2);
            for (int i5 = 0; i5 < itemCount2; ++i5) {
                // Only entries whose dialogFlags value is at most 2 get a record, while the count
                // written above covers all itemCount2 entries. dialogFlags is never written to
                // this stream, so which records are present depends on state outside the save
                // bytes.
                if (dialogFlags[i5] <= 2) {
                    d.writeInt(cellState[i5]);
                    d.writeInt(cellLevel[i5]);
                    d.writeInt(dialogSizes[i5]);
                    d.writeInt(dialogColors[i5]);
                    d.writeInt(dialogPriorities[i5]);
                    d.writeInt(dialogCols[i5]);
                    d.writeInt(dialogLimits[i5]);
                    // Each row of dialogParams can have its own length, and that length is not
                    // written.
                    for (int i6 = 0; i6 < dialogParams[i5].length; ++i6) {
                        d.writeInt(dialogParams[i5][i6]);
                    }
                    d.writeInt(dialogMarks[i5]);
                    // The dialogSteps row length also bounds dialogBranches. The two are
                    // interleaved, as step then branch.
                    for (int i6 = 0; i6 < dialogSteps[i5].length; ++i6) {
                        d.writeInt(dialogSteps[i5][i6]);
                        d.writeInt(dialogBranches[i5][i6]);
                    }
                }
            }
            for (int i5 = 0; i5 < activeUnits.length; ++i5) {
                d.writeInt(activeUnits[i5]);
                d.writeInt(badgeLevels[i5]);
            }
            // Exactly 2 entries are written, so cellGroup, pairLimits and pairStates need at least
            // 2 elements each.
            for (int i5 = 0; i5 < 2; ++i5) {
                d.writeInt(cellGroup[i5]);
                d.writeInt(pairLimits[i5]);
                d.writeInt(pairStates[i5]);
            }
            d.writeInt(totalRating);
            // The 5 x 2 cardGrid is written column by column: i5 = 7 gives cardGrid[2][1], and
            // [0][0]..[4][0] come before [0][1]..[4][1].
            for (int i5 = 0; i5 < 10; ++i5) {
                d.writeInt(cardGrid[i5 % 5][i5 / 5]);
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
            d.writeInt(bonusPoints);
            d.writeInt(rankPoints);
            // seedValue is written as 8 bytes, unlike the 4-byte ints around it.
            d.writeLong(seedValue);
            for (int i5 = 0; i5 < storyFlags.length; ++i5) {
                d.writeInt(storyFlags[i5]);
            }
            d.writeInt(bonusValue);
            d.writeInt(pendingBonus);
            d.writeUTF(modeTitle);
            d.writeInt(bonusCount);
            for (int i5 = 0; i5 < itemIds.length; ++i5) {
                d.writeUTF(itemNames[i5]);
                d.writeInt(itemIds[i5]);
                d.writeInt(itemSlot[i5]);
            }
            for (int i5 = 0; i5 < labelFlags.length; ++i5) {
                d.writeInt(labelFlags[i5]);
            }
            d.writeInt(baseSpeed);
            d.writeInt(baseRange);
            d.writeInt(baseCost);
            d.writeInt(baseHp);
            d.writeInt(baseMp);
            d.writeInt(baseAttack);
            d.writeInt(baseDefense);
            d.writeInt(baseMagic);
            d.writeInt(maxMoves);
            d.writeInt(currentTown);
            d.writeInt(lastTown);
            d.writeInt(difficultyLevel);
            d.writeInt(parentId);
            d.writeInt(stageIndex);
            d.writeInt(maxLevel);
            d.writeInt(bonusFlag);
            d.writeInt(battleTurn);
            for (int i5 = 0; i5 < deckCounts.length; ++i5) {
                d.writeInt(deckCounts[i5]);
            }
            for (int i5 = 0; i5 < dialogA.length; ++i5) {
                d.writeInt(dialogA[i5]);
            }
            for (int i5 = 0; i5 < dialogB.length; ++i5) {
                d.writeInt(dialogB[i5]);
            }
            for (int i5 = 0; i5 < dialogC.length; ++i5) {
                d.writeInt(dialogC[i5]);
            }
            for (int i5 = 0; i5 < dialogGrid.length; ++i5) {
                d.writeInt(dialogGrid[i5][0]);
                d.writeInt(dialogGrid[i5][1]);
                d.writeInt(dialogGrid[i5][2]);
            }
            d.writeInt(tickLimit);
            d.writeInt(tickStep);
            for (int i5 = 0; i5 < dialogCounts2.length; ++i5) {
                d.writeInt(dialogCounts2[i5]);
            }
            d.writeInt(ankenCount);
            // bannerPhase is count-prefixed by ankenCount, so only its first ankenCount entries
            // are kept.
            for (int i5 = 0; i5 < ankenCount; ++i5) {
                d.writeInt(bannerPhase[i5]);
            }
            d.writeInt(itemCount3);
            for (int i5 = 0; i5 < itemCount3; ++i5) {
                d.writeInt(coachLevels[i5]);
            }
            d.writeInt(activeCount);
            for (int i5 = 0; i5 < questFlags.length; ++i5) {
                d.writeInt(questFlags[i5]);
                // A zero quest flag writes the flag alone. A nonzero flag adds five ints and the
                // quest's questRewards row, whose length is not written.
                if (questFlags[i5] != 0) {
                    d.writeInt(questA[i5]);
                    d.writeInt(questB[i5]);
                    d.writeInt(questC[i5]);
                    d.writeInt(questD[i5]);
                    d.writeInt(questE[i5]);
                    for (int i6 = 0; i6 < questRewards[i5].length; ++i6) {
                        d.writeInt(questRewards[i5][i6]);
                    }
                }
            }
            // Each of the 5 rows writes 5 name/value pairs, then that row's eventCounts entry.
            for (int i5 = 0; i5 < 5; ++i5) {
                for (int i6 = 0; i6 < 5; ++i6) {
                    d.writeUTF(eventNames[i5][i6]);
                    d.writeInt(eventValues[i5][i6]);
                }
                d.writeInt(eventCounts[i5]);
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
            for (int i5 = 0; i5 < entryCounts.length; ++i5) {
                d.writeInt(entryCounts[i5]);
                // A zero count writes only the 0. A nonzero count writes the full entry, including
                // three strings that must be non-null.
                if (entryCounts[i5] != 0) {
                    d.writeUTF(entryNames[i5]);
                    d.writeInt(entryFlags[i5]);
                    d.writeInt(entryLevels[i5]);
                    d.writeInt(entryTurns[i5]);
                    d.writeInt(entrySlots[i5]);
                    d.writeInt(entryRating[i5]);
                    d.writeInt(entryCost[i5]);
                    d.writeInt(entryItems[i5]);
                    d.writeInt(entryClasses[i5]);
                    d.writeInt(entrySubtypes[i5]);
                    d.writeUTF(entryTitles[i5]);
                    d.writeInt(entryIcons[i5]);
                    d.writeInt(entryOrder[i5]);
                    d.writeInt(entryHeld[i5]);
                    d.writeInt(entryDepth[i5]);
                    d.writeUTF(entryRootNames[i5]);
                    d.writeInt(entryParents[i5]);
                    d.writeInt(entryChildCount[i5]);
                    d.writeInt(entryTowns[i5]);
                    for (int i6 = 0; i6 < entryStats[i5].length; ++i6) {
                        d.writeInt(entryStats[i5][i6]);
                    }
                }
            }
            for (int i5 = 0; i5 < flagValues.length; ++i5) {
                d.writeInt(flagValues[i5]);
                // Here presence is flagValues >= 0, so 0 counts as a present rival. Most other
                // records treat 0 as absent. A negative value writes the flag alone.
                if (flagValues[i5] >= 0) {
                    d.writeInt(rivalFunds[i5]);
                    d.writeInt(rivalScores[i5]);
                    d.writeInt(rivalMoods[i5]);
                    d.writeInt(rivalStreaks[i5]);
                    d.writeInt(rivalTiers[i5]);
                    // rivalTableA's row length also bounds rivalTableB and attributes, so their
                    // rows must be at least as long.
                    for (int i6 = 0; i6 < rivalTableA[i5].length; ++i6) {
                        d.writeInt(rivalTableA[i5][i6]);
                        d.writeInt(rivalTableB[i5][i6]);
                        d.writeInt(attributes[i5][i6]);
                    }
                }
            }
            // Neither eventCount nor frameCount is written, so this byte block has no length of
            // its own in the stream. Its size is eventCount * frameCount bytes, for example 4 * 30
            // = 120. writeByte keeps only the low 8 bits of each value.
            for (int i5 = 0; i5 < eventCount; ++i5) {
                for (int i6 = 0; i6 < frameCount; ++i6) {
                    d.writeByte(packetBufB[i5][i6]);
                }
            }
            for (int i5 = 0; i5 < eventUsed.length; ++i5) {
                d.writeInt(eventUsed[i5]);
                d.writeInt(classDefense[i5]);
                d.writeInt(scriptC[i5]);
                d.writeInt(classPower[i5]);
            }
            for (int i5 = 0; i5 < naiyoKinds.length; ++i5) {
                d.writeInt(naiyoKinds[i5]);
                d.writeInt(noticeWeights[i5]);
                d.writeInt(noticeCols[i5]);
                d.writeInt(naiyoWages[i5]);
            }
            for (int i5 = 0; i5 < scoreBoard.length; ++i5) {
                d.writeInt(scoreBoard[i5]);
                d.writeInt(promoCounts[i5]);
            }
            for (int i5 = 0; i5 < contractCosts.length; ++i5) {
                d.writeInt(contractCosts[i5]);
                d.writeInt(contractTurns[i5]);
                d.writeInt(contractLinks[i5]);
                d.writeInt(contractLimits[i5]);
                d.writeInt(contractBonuses[i5]);
                d.writeInt(contractRanksA[i5]);
                d.writeInt(contractRanksB[i5]);
            }
            // Only one contract is saved here: the one at index contractTiers[studioMaxSlots].
            // studioMaxSlots must be a valid index into contractTiers, and the tier it yields must
            // be a valid index into contractNames and contractStates.
            d.writeUTF(contractNames[contractTiers[studioMaxSlots]]);
            d.writeInt(contractStates[contractTiers[studioMaxSlots]]);
            d.writeInt(extraCountA);
            d.writeInt(extraCountB);
            for (int i5 = 0; i5 < actorIds.length; ++i5) {
                d.writeInt(actorIds[i5]);
                // A zero actor id writes only the 0. A nonzero id writes 35 ints and then the
                // trade pairs, bounded by tradeTableA's row length.
                if (actorIds[i5] != 0) {
                    d.writeInt(actorA[i5]);
                    d.writeInt(actorB[i5]);
                    d.writeInt(actorC[i5]);
                    d.writeInt(actorNameIndex[i5]);
                    d.writeInt(actorD[i5]);
                    d.writeInt(actorE[i5]);
                    d.writeInt(actorF[i5]);
                    d.writeInt(actorG[i5]);
                    d.writeInt(actorH[i5]);
                    d.writeInt(actorI[i5]);
                    d.writeInt(unitSpeed[i5]);
                    d.writeInt(actorK[i5]);
                    d.writeInt(actorL[i5]);
                    d.writeInt(actorM[i5]);
                    d.writeInt(actorN[i5]);
                    d.writeInt(actorO[i5]);
                    d.writeInt(actorP[i5]);
                    d.writeInt(actorQ[i5]);
                    d.writeInt(actorR[i5]);
                    d.writeInt(actorS[i5]);
                    // actorU is written before actorT, against the letter order of the other actor
                    // fields. The order is part of the layout, so sorting these lines changes the
                    // format.
                    d.writeInt(actorU[i5]);
                    d.writeInt(actorT[i5]);
                    d.writeInt(actorV[i5]);
                    d.writeInt(actorW[i5]);
                    d.writeInt(actorX[i5]);
                    d.writeInt(actorY[i5]);
                    d.writeInt(actorZ[i5]);
                    d.writeInt(actorAa[i5]);
                    d.writeInt(actorAb[i5]);
                    d.writeInt(actorAc[i5]);
                    d.writeInt(actorAd[i5]);
                    d.writeInt(actorAe[i5]);
                    d.writeInt(actorAf[i5]);
                    d.writeInt(actorAg[i5]);
                    d.writeInt(actorAh[i5]);
                    for (int i6 = 0; i6 < tradeTableA[i5].length; ++i6) {
                        d.writeInt(tradeTableA[i5][i6]);
                        d.writeInt(tradeTableB[i5][i6]);
                    }
                }
            }
            // writeShort keeps only the low 16 bits of each value.
            for (int i5 = 0; i5 < softKeyMask.length; ++i5) {
                d.writeShort(softKeyMask[i5]);
            }
            for (int i5 = 0; i5 < tradeShortsB.length; ++i5) {
                d.writeShort(tradeShortsB[i5]);
            }
            for (int i5 = 0; i5 < scratch.length; ++i5) {
                d.writeInt(scratch[i5]);
            }
            d.writeInt(resetFlag);
            for (int i5 = 0; i5 < effectActive.length; ++i5) {
                d.writeInt(effectActive[i5]);
                d.writeInt(effectX[i5]);
                d.writeInt(effectY[i5]);
            }
            d.writeInt(currentScore);
            // The inner bounds come from moneyLedger[0] and moneyLedger[0][0], so every row must
            // have the same shape as the first. A 3 x 4 x 12 ledger writes 144 ints.
            for (int i5 = 0; i5 < moneyLedger.length; ++i5) {
                for (int i6 = 0; i6 < moneyLedger[0].length; ++i6) {
                    for (int i7 = 0; i7 < moneyLedger[0][0].length; ++i7) {
                        d.writeInt(moneyLedger[i5][i6][i7]);
                    }
                }
            }
            for (int i5 = 0; i5 < tradeTriple.length; ++i5) {
                d.writeInt(tradeTriple[i5]);
            }
            for (int i5 = 0; i5 < 2; ++i5) {
                // The text is saved, not an index. It is found through two lookups: cellGroup[i5]
                // picks an actor, and that actor's actorNameIndex picks the dialogTexts,
                // dialogBytesA and dialogBytesB entry. Both must be in range or the save throws
                // ArrayIndexOutOfBoundsException.
                d.writeUTF(dialogTexts[actorNameIndex[cellGroup[i5]]]);
                d.writeByte(dialogBytesA[actorNameIndex[cellGroup[i5]]]);
                d.writeByte(dialogBytesB[actorNameIndex[cellGroup[i5]]]);
            }
            // The bytes are taken only after the stream is flushed and closed, so the array holds
            // every write. If any write throws, SaveData.save is never reached and nothing is
            // handed to it.
            d.flush();
            d.close();
            SaveStore.getInstance().setRecord(savePos, b2.toByteArray());
        }
        finally {
            // This runs after the close in the try block as well. Closing a ByteArrayOutputStream
            // has no effect, and a second close on the data stream only closes the same in-memory
            // buffer again.
            if (b2 != null) {
                b2.close();
            }
            if (d != null) {
                d.close();
            }
        }
    }
}
