package net.pelratra.android.gamedev3en;
import java.io.IOException;

import kairo.android.ui.VariableStore;
import kairo.android.ui.IApplication;
import kairo.android.util.StringUtil;

public class Main extends IApplication implements Runnable, VariableStore {
	static int baseBonus;
	static int statMode;
	static int rateValue;
	static int selectedIndex;
	static int bufferSize;
	static int listCount;
	static int slotCount;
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
	static int bonusFlag;
	static int slotCount2;
	static int extraCost;
	static int currentStage;
	static int pendingBonus;
	static int menuCount;
	static int difficulty;
	static int currentIndex;
	static int sortedCount;
	static int entryLimit;
	static int scrollPos;
	static int cursor;
	static int candidateCount;
	private static int resetRoll;
	public static int screenId;
	static int subScreenId;
	static int scrollOffset;
	static int scrollBase;
	private static int currentMode2;
	private static int itemCount2;
	private static int currentTown;
	private static int lastTown;
	private static int battleTurn;
	private static int resultIndex;
	private static int popupType;
	private static int logIndex;

	/** file names */
	public static final String[] dataFileNames;

	static int gameState;
	static int gameSubState;
	static String[] textTable;
	static int layoutGap;
	private static int rivalBase;

	static int[]
		slotOwners,
		activeList,
		itemTypes;
	private static int[] dialogIds;
	static String[] dialogTexts;
	static int[] dialogFlags;
	static byte[] dialogBytesA;
	static byte[] dialogBytesB;
	static int[] dialogSizes;
	private static int[] dialogTargets;
	static int[] dialogPriorities;
	private static int[] unitSlots;
	static int[][] dialogParams;
	private static int[][] dialogSteps;
	private static int[][] statTable;
	static int[] dialogCounts;
	private static int[] gaichuValues;
	static int[] activeUnits;
	static int[][] cardGrid;
	private static int[] itemSlot;
	static int[] cardStats;
	private static int[]
		monthPrevA,
		labelStyle,
		eraPrevA;
	static int maxMoves;
	static int[] deckCounts;
	private static int[] dialogA;
	static int[] dialogC;
	private static int[] dialogCounts2;
	static String[] entryNames;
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
	static String[] entryTitles;
	static int[]
		entryIcons,
		entryOrder,
		entryHeld;
	private static int[] entryDepth;
	private static String[] entryRootNames;
	private static int[]
		entryParents,
		entryChildCount,
		entryTowns;
	private static int[][] entryStats;
	static int[] flagValues;
	private static int[]
		rivalFunds,
		rivalScores,
		rivalMoods,
		rivalTiers;
	static int[][]
		rivalTableA,
		rivalTableB;
	private static int[][] attributes;
	static int[] ledgerIds;
	static String[] ledgerNames;
	static byte[][] packetBufA;
	static int[]
		classTerrain,
		classPower,
		classBonus,
		naiyoToIndex,
		naiyoWages,
		naiyoBonus;
	static String[] contractNames;
	static int[]
		contractStates,
		contractDeadlines,
		contractIcons,
		contractLinks;
	private static int[]
		contractBonuses,
		logSlots,
		logTypes;
	static int[] scratch;
	static int resultKind;
	static int[] candidateList;

	String playerName;

	private void handleAction(final int a, final int b) throws IOException {
		switch (a) {
			case 1:
				if (placeUnit(0,b,0)>=0) {
					// Takes the first slot whose owner is -1.
					int ai=0; while (ai<slotCount2&&slotOwners[ai]!=-1) ai++;
					// The fallback overwrites whatever owner slot 0 already has.
					if (ai>=slotCount2) ai=0;	// no free slot: fall back to the first one

					slotOwners[ai]=b;
					unitSlots[b]=ai;

					logSlots[logIndex]=unitSlots[b];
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
					// of b is dropped, not just the first.
					final int[] t=new int[activeList.length];
					for (int c=0;c<newSize;c++) t[c]=activeList[c];
					
					// drop the placed unit from the list
					listCount=0;
					for (int c=0;c<newSize;c++) {
						if (t[c]!=b) {
							activeList[listCount++]=t[c];
						}
					}

					// The list screen reopens with its scroll reset only while entries remain.
					final int nextScreen;
					if (listCount>0) {
						scrollPos=cursor=scrollBase=0;
						subScreenId=2;
						nextScreen=19;
					} else {
						nextScreen=0;
					}

					this.wrapText(s, nextScreen, 1,14,4,dialogTexts[b],dialogBytesA[b],dialogBytesB[b]);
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
				break;
			case 4:
				scrollPos=cursor=0; scrollOffset=scrollBase=0; sortedCount=0;
				for (int c=0;c<entryLimit;c++) {
					// contractDeadlines holds the indices of contracts in state 2, not deadlines.
					if (contractStates[c]==2) {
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
				slotCount=0; for (int c=0;c<10&&itemSlot[c]!=-1;c++) slotCount++;
				screenId=32;
				break;
			default:
				if (a>=6&&a<=8) {
					listCount=0;
					// Slot 0 is never listed.
					for (int c=1;c<slotCount2;c++) {
						if (activeUnits[c]>=0) {
							int ok=0;
							if (a==6&&dialogParams[activeUnits[c]][1]>0) ok=1;
							if (a==7&&dialogParams[activeUnits[c]][2]>0) ok=1;
							if (a==8&&dialogParams[activeUnits[c]][3]>0) ok=1;
							if (ok==1) {
								activeList[listCount++]=activeUnits[c];
								dialogCounts[activeUnits[c]]=0;
							}
						}
					}

					for (int c=0;c<itemCount2;c++) if ((a==6&&dialogFlags[c]==3)||(a==7&&dialogFlags[c]==4)||(a==8&&dialogFlags[c]==5)) {
						// Dialog ids 74, 80 and 86 are offered only at difficulty 2 or above.
						if (currentStage>=dialogTargets[c]&&((dialogIds[c]!=74&&dialogIds[c]!=80&&dialogIds[c]!=86)||difficulty>=2)) {
							activeList[listCount++]=c;
							dialogCounts[c]=gaichuValues[dialogSizes[c]];
						}
					}

					// Sub-screen becomes 5, 6 or 7 for actions 6, 7 or 8.
					scrollPos=cursor=scrollBase=0; subScreenId=a-1; screenId=19;
					break;
				} else if (a==9) {
					for (int c=0;c<5;c++) entryStats[currentIndex][c]=dialogC[c];

					// The 999 marker is kept only at index menuCount.
					for (int c=0;c<flagValues.length;c++) if (flagValues[c]==999&&menuCount!=c) flagValues[c]=-1;

					// At least one flagValues entry must be -1 once the 999 markers are cleared,
					// since futureIndex is used as an array index further down.
					int futureIndex=-1; for (int c=0;c<flagValues.length;c++) if (flagValues[c]==-1) {
						futureIndex=c; break;
					}

					baseMagic=0;
					difficultyLevel=0;
					
					if (parentId==-1) {
						entryDepth[currentIndex]=0; entryRootNames[currentIndex]=entryNames[currentIndex];
						entryParents[currentIndex]=currentIndex; entryChildCount[currentIndex]=0;
					} else {
						entryDepth[currentIndex]=entryDepth[parentId]+1; entryRootNames[currentIndex]=entryRootNames[parentId];
						entryParents[currentIndex]=parentId; entryChildCount[parentId]=1; entryChildCount[currentIndex]=0;
					}
					entryCounts[currentIndex]=1; entryOrder[currentIndex]=layoutGap+1; entryFlags[currentIndex]=0; entryTurns[currentIndex]=0;
					entryLevels[currentIndex]=baseSpeed; entryHeld[currentIndex]=0; entryItems[currentIndex]=baseRange;
					entryTitles[currentIndex]=contractNames[baseRange]; entryIcons[currentIndex]=contractIcons[baseRange];
					entryClasses[currentIndex]=baseCost; entrySubtypes[currentIndex]=baseHp; entryTowns[currentIndex]=currentTown;
					
					cardStats=new int[7];

					// money selects the cost effect below. Values other than 1 to 5 leave the cost
					// unchanged.
					final byte money=packetBufA[classTerrain[entryClasses[currentIndex]]][naiyoToIndex[entrySubtypes[currentIndex]]];
					entryCost[currentIndex]=0;
					// The *50/50 terms add their value unchanged and the *30/50 terms add 60% of
					// theirs. For example, classPower 40, naiyoWages 30, classBonus 20 and
					// naiyoBonus 10 give 40+30+12+6=88.
					entryCost[currentIndex]+=classPower[baseCost]*50/50+naiyoWages[baseHp]*50/50+classBonus[baseCost]*30/50+naiyoBonus[baseHp]*30/50;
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
						if (money==0) {
						} else if (money==1) {
							costEffect+=25;
							baseGain+=15;
						} else if (money==2) {
							costEffect+=50;
							baseGain+=20;
						} else if (money==3) {
							if (randomInt(4)<=2) costEffect-=20;
						} else if (money==4) {
							int i=randomInt(4); if (i==0) costEffect-=60; else costEffect-=40;
						} else if (money==5) {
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
					// and 80 for classPower and naiyoWages.
					contractBonuses[baseRange]+=entryRating[currentIndex]/6;
					if (contractBonuses[baseRange]>50) contractBonuses[baseRange]=50;

					classPower[baseCost]+=entryRating[currentIndex]/15;
					if (classPower[baseCost]>80) classPower[baseCost]=80;

					naiyoWages[baseHp]+=entryRating[currentIndex]/15;
					if (naiyoWages[baseHp]>80) naiyoWages[baseHp]=80;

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

					{
						final int mp=rivalMoods[futureIndex]*7/10;
						rivalScores[futureIndex]=mp;
					}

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
				} else if (a==10) {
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
				} else if (a==11) {
					int r=0;
					if (statMode==0) {
						// The statMode selects how the two steps are weighted and which item type
						// earns a bonus or penalty. For example, steps 90 and 30 in mode 0 give
						// 59+9=68.
						r=dialogSteps[selectedIndex][0]*66/100+dialogSteps[selectedIndex][1]*33/100;
						if (itemTypes[dialogPriorities[selectedIndex]]==0) r+=30;
						if (itemTypes[dialogPriorities[selectedIndex]]==4) r+=50;
					}
					else if (statMode==1) {
						r=dialogSteps[selectedIndex][0]*33/100+dialogSteps[selectedIndex][1]*66/100;
						if (itemTypes[dialogPriorities[selectedIndex]]==1) r+=30;
						if (itemTypes[dialogPriorities[selectedIndex]]==5) r+=50;
					}
					else if (statMode==2) {
						r=dialogSteps[selectedIndex][2]*80/100+dialogSteps[selectedIndex][0]*20/100;
						if (itemTypes[dialogPriorities[selectedIndex]]==2) r+=30;
						if (itemTypes[dialogPriorities[selectedIndex]]==7) r-=50;
					}
					else if (statMode==3) {
						r=dialogSteps[selectedIndex][3]*80/100+dialogSteps[selectedIndex][1]*20/100;
						if (itemTypes[dialogPriorities[selectedIndex]]==3) r+=30;
						if (itemTypes[dialogPriorities[selectedIndex]]==7) r-=50;
					}

					if (r<=0) r = 1;

					// Piecewise squeeze of r plus the bonus, then clamped to 20..80. For r=45 and
					// baseBonus 5 the result is (15*15/30+20)+5=32.
					int i=baseBonus/1;
					if (r<15) r=r+i;
					else if (r<30) r=((r-15)*10/15+10)+i;
					else if (r<60) r=((r-30)*15/30+20)+i;
					else if (r<100) r=((r-60)*10/40+35)+i*1;
					else if (r<150) r=((r-100)*10/50+45)+i*2;
					else r=50+i*5;
					rateValue=r;
					if (rateValue>=80) rateValue=80;
					if (rateValue<=20) rateValue=20;
					break;
				} else if (a==12) {
					final int terrain=packetBufA[classTerrain[baseCost]][naiyoToIndex[baseHp]];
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
						dialogC[6]=30+(power-1000)/50;
					} else if (power<3000) {
						dialogC[6]=40+(power-1500)/150;
					} else {
						dialogC[6]=50;
					}
					dialogC[6]+=randomInt(3);

					// With a parent, 20% of each of its first four stats is inherited, and 30% of
					// stats 4 and 5. A gain of 50 or more is replaced by 45 plus a random amount.
					if (parentId!=-1) {
						screenId=0;
						for (int c=0;c<4;c++) {
							int gain=entryStats[parentId][c]*20/100;
							if (gain>=50) gain=45+randomInt(10);
							dialogC[c]+=gain;
						}

						dialogC[4]+=entryStats[parentId][4]*30/100;
						dialogC[5]+=entryStats[parentId][5]*30/100;
					} else {
						// Without a parent, the terrain value picks the bonus, the selection and
						// the result popup.
						final int money=terrain;
						if (money==0) {
							resultKind=2; popupType=1;
						}
						else if (money==1) { dialogC[5]+=10;onSelect(1,1);resultKind=0; }
						else if (money==2) { dialogC[5]+=20;onSelect(1,1);resultKind=0; }
						else if (money==3) { onSelect(1,2);resultKind=1; }
						else if (money==4) { onSelect(1,2);resultKind=1; }
						else if (money==5) { dialogC[5]+=5;resultKind=2; popupType=2; }
						
						this.drawText(textTable[1140+money+20],14,3);

						updateImage(4,resultKind);

						resultIndex=0;
						screenId=25;
					}
					// Stats 4 and 5 are capped at 80 after all bonuses.
					if (dialogC[4]>80) dialogC[4]=80;
					if (dialogC[5]>80) dialogC[5]=80;
					break;
				} else if (a==13) {
					// Unlike action 14, this charges baseSpeed and switches the town.
					addFunds(-baseSpeed,2);
					baseMagic=1;
					parentId=-1; difficultyLevel=7; battleTurn=0; for (int c=0;c<dialogC.length;c++) dialogC[c]=0;
					for (int i=0;i<4;i++) deckCounts[i]=0;
					// The same sum is written to deck 0 and deck 2. Action 14 uses decks 1 and 3
					// instead.
					deckCounts[0]=monthPrevA[baseMp]+labelStyle[baseAttack]+eraPrevA[baseDefense];
					deckCounts[2]=monthPrevA[baseMp]+labelStyle[baseAttack]+eraPrevA[baseDefense];

					maxMoves=100; for (int i=0;i<dialogCounts2.length;i++) dialogCounts2[i]=0;

					lastTown=layoutGap;
					currentTown=currentMode2;
					bufferSize=1;
					showTextAt(textTable[1995],0);
					break;
				} else if (a==14) {
					baseMagic=1;
					parentId=-1; difficultyLevel=8; battleTurn=0; for (int c=0;c<dialogC.length;c++) dialogC[c]=0;
					for (int i=0;i<4;i++) deckCounts[i]=0;
					deckCounts[1]=monthPrevA[baseMp]+labelStyle[baseAttack]+eraPrevA[baseDefense];
					deckCounts[3]=monthPrevA[baseMp]+labelStyle[baseAttack]+eraPrevA[baseDefense];

					maxMoves=100; for (int i=0;i<dialogCounts2.length;i++) dialogCounts2[i]=0;

					bufferSize=1; screenId=0;
					break;
				}
				break;
		}
	}

}
