package net.pelratra.android.gamedev3en;

import java.io.IOException;

import kairo.android.ui.VariableStore;
import kairo.android.ui.AppManager;
import kairo.android.ui.GameView;
import kairo.android.ui.Graphics;
import kairo.android.ui.IApplication;
import kairo.android.ui.SoundManager;
import kairo.android.util.StringUtil;

public class Main extends IApplication implements Runnable, VariableStore {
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
 static int dialogMode;
 static int confirmClosed;
 static int remainingSeconds;
 static int animTimer;
 static int animDone;
 static int pointsLeft;
 static int eventPlan;
 static int eventTimer;
 static int awardIndex;
 static int awardPhase;
 static int awardAnim;
 static int eventPhase;
 static int lineIndex;
 static int textProgress;
 static int scrollOffset;
 static int jobTypeCount;
 static int baseBonus;
 static int statMode;
 static int rateValue;
 static int trainStat;
 static int trainSuccess;
 static int trainRate;
 static int selectedIndex2;
 static int bufferSize;
 static int listSize;
 static int moveTimer;
 static int busyFlag;
 static int moveDir;
 static int selectedIndex;
 static int listCount;
 static int rivalCount;
 static int devCost;
 static int selectedPlatform;
 static int selectedGenre;
 static int selectedType;
 static int caseOption;
 static int specOption;
 static int mediaOption;
 static int devActive;
 static int devKind;
 static int sequelSource;
 static int contractIndex;
 static int devPolicy;
 static int resultType;
 static int trainSource;
 static int resultNextMode;
 static String resultText;
 static int staffCapacity;
 static int fanScore;
 static int officeLevel;
 static int researchPoints;
 static int yearCount;
 static int fanCount;
 static int hitCount;
 static int newSlotIndex;
 static int releasedCount;
 static int currentGame;
 static int resultStat;
 static int resultAmount;
 static int selectedTraining;
 static int selectedItem;
 static String ceremonyText;
 static int platformCount;
 static int genreCount;
 static int typeCount;
 static int consoleCount;
 static int currentConsole;
 static int ceremonyShowTitle;
 static int ceremonyHighlight;
 static int lineCounter;
 static int fadeLevel;
 static int fadeStep;
 static int scrollPos;
 static int cursor;
 static int listLength;
 static int optionCount;
 static int focusIndex;
 static int cashBalance;
 static int savedDate;
 static long loanStartTime;
 static int headcount;
 static int helpPage;
 static int textTimer;
 static int textFlag;
 static int loopState;
 static int resetTick;
 private static int debugOverlay;
 private static int debugUnlock;
 public static int gameMode;
 static int listMode;
 static int pageIndex;
 static int scrollTop;
 static int menuIndex;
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
 private static int staffPoolSize;
 private static int effectTimer;
 private static int promoCount;
 private static int selectedPromo;
 private static int trainingCount;
 private static int itemCount;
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
 private static int pendingAction2;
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
 public static EventQueue eventQueue;
 static int reportRequest;
 static int requestCode;
 static int debugExtraValue;
 static int debugRow1Value;
 static int debugRow0Value;
 static int debugRow4Switch;
 static int debugRow5Switch;
 public static Main instance = null;
 public static final String appId = kairo.core.config.AppConfig.storeType == 0 ? "YOUR_APP_ID" : "YOUR_ALT_APP_ID";
 public static final String[] primaryResources;
 public static final String[] sharedResources;
 static int stateValue;
 static int debugRow3Switch;
 static int debugRow2Value;
 static int[] slotCounts;
 static int[] slotLimits;
 static String[] textTable;
 static int layoutGap;
 private static String[] nameSlots;
 private static int[] noteX;
 private static int[] noteY;
 private static int talkIndex;
 static String[] messageTable;
 private static int[] goalAmounts;
 private static int pointPool;
 static int[] bonusLevels;
 static int[] rankCounts;
 static String[] labelKeys;
 private static int[] statBuffer;
 static int[] staffIds;
 static int[] staffLevels;
 static int[] staffSkills;
 static int[] staffTraits;
 static int[] projectOwners;
 static int[] slotOwners;
 static int[] portraitIds;
 static int[] portraitFlags;
 static int[] activeList;
 private static int[] bosyuLevels;
 static int[] bosyuCosts;
 private static int[] bosyuLimits;
 static String[] jobTypeNames;
 static int[] itemTypes;
 static int[][] jobTypeStats;
 private static int[][][] jobLevelTable;
 static int[] tabCounts;
 private static int[] dialogIds;
 private static int[] dialogTimers;
 static String[] dialogTexts;
 private static int[] cellState;
 static int[] dialogFlags;
 static byte[] dialogBytesA;
 static byte[] dialogBytesB;
 private static int[] dialogColors;
 static int[] dialogSizes;
 static int[] dialogLinks;
 static int[] dialogPriorities;
 static int[] dialogRows;
 static int[] dialogCols;
 private static int[] dialogLimits;
 static int[][] dialogParams;
 private static int[] dialogMarks;
 private static int[][] dialogSteps;
 private static int[][] dialogBranches;
 static int[] dialogCounts;
 static int[] jobStates;
 private static int[] gaichuRates;
 private static int[] gaichuLimits;
 static int[] activeUnits;
 private static int[] unitFlags;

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
  if (loopState == 6 && (gameMode == 0 && menuOpen == 1 || gameMode > 0) && gameMode != 0 && gameMode != 2 && gameMode != 4 && gameMode != 5 && gameMode != 6 && gameMode != 14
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
      // opens. Otherwise the game loads directly, with argument 2 when headcount is set and 1 when
      // only cashBalance is. Every save here sets cashBalance to 1.
      if (cashBalance == 0 && headcount == 0) {
       pendingAction2 = 0;
       gameMode = 15;
       confirmType = 4;
      }
      else if (cashBalance != 0 && headcount != 0) {
       scrollPos = 0;
       gameMode = 101;
      }
      else if (headcount != 0) {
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
      boolean enabled;
      if (kairo.core.config.AppConfig.optionEnabled) {
       enabled = false;
      }
      else {
       enabled = true;
      }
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
      byte[][] saveParts = splitSaveData(kairo.android.io.HttpLoader.download(new StringBuilder(String.valueOf(app.Links.saveServer)).append("save.bin")
        .toString(), null, false));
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
      // With listSize 0 this sets -1, and the check below brings it back to 0. moveDir and
      // moveTimer (7) start only when the index really changed.
      if (++selectedIndex > listSize - 1) {
       selectedIndex = listSize - 1;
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
      // cashBalance is set to 1 on every save, and the scene 5 load checks rely on that. The name,
      // money and date copies are set before prepareSave and the writes to slots 0 and 1.
      cashBalance = 1;
      savedCompanyName = companyName;
      loanStartTime = money;
      savedDate = layoutGap;
      prepareSave();
      saveData(0);
      saveData(1);
     }
     if (loopState == 6) {
      if (kairo.core.config.AppConfig.legacyMode && AppManager.getInstance().getSdkVersion() < 20) {
       if (slotCounts[0] == 1) {
        boolean enabled;
        if (kairo.core.config.AppConfig.optionEnabled) {
         enabled = false;
        }
        else {
         enabled = true;
        }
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
       if (devKind != 7 && devKind != 8) {
        scrollPos = 1;
        gameMode = 17;
       }
       else {
        pendingAction2 = 0;
        gameMode = 15;
        confirmType = 60;
       }
      }
      else {
       if (portraitIds[selectedIndex] == 1) {
        applyAction(2, 0);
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
        pendingAction2 = 0;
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
        ceremonyText = StringUtil.format(textTable[1518], formatNumber((long) (consoleShares[currentConsole] / 10000)));
       }
       if (ceremonyStep == 6) {
        remainingSeconds = 999;
        String fallback = textTable[1834];
        // Makers up to 24 have their own text at 2300 + maker (maker 3 uses 2303); higher makers
        // share the fallback.
        showMessage(consoleMakers[currentConsole] <= 24 ? textTable[consoleMakers[currentConsole] + 2300] : fallback, 0);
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
         ceremonyText = new StringBuilder(String.valueOf(labelKeys[-rankCounts[awardIndex] - 1])).append(textTable[1514]).toString();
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
         ceremonyText = new StringBuilder(String.valueOf(labelKeys[-rankCounts[awardIndex] - 1])).append(textTable[1514]).toString();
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
       cashBalance = 1;
       savedCompanyName = companyName;
       loanStartTime = money;
       savedDate = layoutGap;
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
       pendingAction2 = 0;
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
       if (devActive > 0) {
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
        setImage(4, 7);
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
        for (int j = 0; j < contractStates.length; j++) {
         if (contractStates[j] == 1) {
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
        if (devActive > 0) {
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
         setImage(4, 7);
         sequelSource = -1;
         cursor = 0;
         gameMode = 45;
        }
       }
       else if (cursor == 3) {
        int qualified = 0;
        for (int j = 1; j < staffCapacity; j++) {
         if (activeUnits[j] >= 0 && dialogPriorities[activeUnits[j]] == 6) {
          qualified = 1;
         }
        }
        if (devActive > 0) {
         showMessage(textTable[1431], 0);
         return;
        }
        if (qualified == 0) {
         showMessage(textTable[2191], 0);
         return;
        }
        setImage(4, 7);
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
       gameSpeed = ++gameSpeed % 2;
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
         playSound(0, focusIndex);
        }
       }
       if (loopState == 4) {
        volumeLevels[cursor - 1]--;
        if (volumeLevels[cursor - 1] < 0) {
         volumeLevels[cursor - 1] = 5;
        }
        if (cursor - 1 == 0 && volumeLevels[cursor - 1] == 5) {
         playSound(0, focusIndex);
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
       pageIndex = ++pageIndex % 2;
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
        // moves on. The last page is (lineIndex-1)/4, so 9 lines give pages 0..2.
        if (messageTable[scrollOffset * 4 + 0].length() + messageTable[scrollOffset * 4 + 1].length() + messageTable[scrollOffset * 4 + 2].length()
          + messageTable[scrollOffset * 4 + 3].length() > textProgress) {
         textProgress = messageTable[scrollOffset * 4 + 0].length() + messageTable[scrollOffset * 4 + 1].length() + messageTable[scrollOffset * 4 + 2].length()
           + messageTable[scrollOffset * 4 + 3].length();
        }
        else {
         textProgress = 0;
         if (scrollOffset < (lineIndex - 1) / 4) {
          scrollOffset++;
         }
         else {
          scrollOffset = 0;
          gameMode = nextModeAfterText;
          if (pendingMoney != 0) {
           addMoney((long) pendingMoney, pendingMoneyKind);
          }
          pendingMoney = 0;
          // actionCode is cleared before dispatch so that an action can queue the next one, as
          // action 9 does with 10.
          if (actionCode > 0) {
           int action = actionCode;
           actionCode = 0;
           if (action == 1) {
            consoleLicensed[currentConsole] = 1;
            addMoney((long) -licenseFees[currentConsole], 2);
            playSound(1, 1);
            showEvent(StringUtil.format(textTable[1835], consoleNames[currentConsole]), 14, 3);
            resultKind = 0;
            setImage(4, resultKind);
            nextModeAfterEvent = 21;
            eventAction = 5;
            gameMode = 25;
           }
           if (action == 2) {
            startScene(6);
           }
           if (action == 3) {
            int roll = random(3);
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
            remainingSeconds = clientPointRewards[contractClient[contractIndex]] + random(5);
            setImage(4, 7);
            showTalk(message, 52, 1, 14, 4, textTable[63], clientImageX[contractClient[contractIndex]], clientImageY[contractClient[contractIndex]]);
           }
           if (action == 4) {
            playSound(1, 2);
            showEvent(textTable[1435], 14, 3);
            resultKind = 1;
            setImage(4, resultKind);
            nextModeAfterEvent = 21;
            eventAction = 5;
            gameMode = 25;
           }
           if (action == 5) {
            addMoney((long) -dialogRows[hireCandidate], 5);
            applyAction(1, hireCandidate);
           }
           if (action == 6) {
            playSound(0, 4);
            setImage(4, 5);
            scene = 3;
           }
           if (action == 7) {
            playSound(0, -1);
            scene = 0;
           }
           if (action == 9) {
            String message = textTable[2275];
            if ((fanScore -= 12) < 0) {
             fanScore = 0;
            }
            showTalk(message, 0, 1, 14, 4, textTable[63], clientImageX[contractClient[contractIndex]], clientImageY[contractClient[contractIndex]]);
            // Action 9 queues action 10, which runs after this talk closes.
            actionCode = 10;
            for (int i = 0; i < characterCount; i++) {
             if (characterActive[i] > 0) {
              setCharacterState(i, 2);
             }
            }
            contractStates[contractIndex] = 0;
            devActive = 0;
            devKind = 0;
            if (portraitIds[selectedIndex] == 0) {
             selectedIndex = 0;
            }
           }
           if (action == 10) {
            playSound(1, 2);
            showEvent(textTable[2276], 14, 3);
            resultKind = 1;
            setImage(4, resultKind);
            nextModeAfterEvent = 0;
            gameMode = 25;
           }
           if (action == 11) {
            busyFlag = 1;
            scrollPos = 0;
            setImage(4, 6);
            remainingSeconds = 0;
            listMode = 0;
            trainSource = 0;
            gameMode = 43;
           }
           if (action == 13) {
            listLength = 0;
            for (int i = 0; i < itemCount; i++) {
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
            setImage(4, resultKind);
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
             // Each slot gets random values. If random(n) yields 0..n-1, as the roll checks
             // elsewhere treat it, staffIds falls in -500..-110 or 2900..3290 and staffLevels in
             // 1760..1980, all multiples of 10. projectOwners is cleared to -1 for every slot.
             staffIds[i] = (random(2) * 340 - 50 + random(40)) * 10;
             staffLevels[i] = (random(23) + 176) * 10;
             projectOwners[i] = -1;
             int pick = random(50) + 1;
             staffSkills[i] = dialogBytesA[dialogTimers[pick]];
             staffTraits[i] = dialogBytesB[dialogTimers[pick]];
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
            focusIndex = 5;
            playSound(0, focusIndex);
            eventTimer = 0;
            eventPhase = 0;
            gameMode = 0;
           }
           if (action == 16) {
            playSound(0, -1);
            scene = 0;
            gameMode = 0;
           }
           if (action == 17) {
            showEvent(StringUtil.format(textTable[1513], formatMoney((long) goalAmounts[officeLevel])), 14, 3);
            eventChoice = 0;
            resultKind = 2;
            eventAction = 2;
            setImage(4, resultKind);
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
            setImage(4, resultKind);
            nextModeAfterEvent = 0;
            gameMode = 25;
           }
           if (action == 24) {
            for (int i = 1; i < staffCapacity; i++) {
             if (activeUnits[i] >= 0) {
              addMoney((long) -dialogSizes[activeUnits[i]], 5);
             }
            }
            showNotice(textTable[1838]);
            gameMode = 0;
           }
           if (action == 25) {
            playSound(1, 1);
            showEvent(textTable[1512], 14, 3);
            resultKind = 0;
            setImage(4, resultKind);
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
            long baseCost = 2000000L + extra;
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
            long partsCost = baseCost + extra + fanCount * 700;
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
               skillTotal += dialogParams[activeUnits[j]][m];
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
               // This is (layoutGap / 4) modulo 12, plus one. It equals 12 when layoutGap is
               // 44..47 past a multiple of 48.
               if (layoutGap / 4 - layoutGap / 48 * 12 + 1 == 12) {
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
            consoleNames[currentConsole] = new StringBuilder(String.valueOf(textTable[6])).append(yearCount)
              .toString();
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
            consoleReleaseDates[currentConsole] = layoutGap;
            consoleShares[currentConsole] = 0;
            devActive = 0;
            devKind = 0;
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
            pendingAction2 = gameMode;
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
        // only on confirm with choice 0; every other close returns to pendingAction2.
        if (loopState == 6 && confirmType < 150 || loopState == 7) {
         if (confirmType >= 150 && loopState == 7 && confirmChoice == 0) {
          if (confirmType == 150) {
           instance.restartApp();
          }
          else if (confirmType == 151) {
           // If openUrl throws, confirmClosed is still set but gameMode stays 15.
           try {
            AppManager.openUrl(app.Links.homePage);
            gameMode = pendingAction2;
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
             staffStamina[dialogCols[activeUnits[i]]] = 0;
            }
           }
           devActive = 0;
           devKind = 0;
           if (portraitIds[selectedIndex] == 0) {
            selectedIndex = 0;
           }
           showMessage(textTable[1839], 0);
           actionCode = 23;
          }
          else if (confirmType == 154) {
           gameMode = 0;
           triggerEvent(1, 0, 0);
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
           removeStaff(1, selectedIndex2, 0);
           // The farewell line is one of entries 1990..1994.
           showTalk(textTable[random(5) + 1990], 0, 1, 14, 4, dialogTexts[selectedIndex2], dialogBytesA[selectedIndex2], dialogBytesB[selectedIndex2]);
           // hireMode 1 means this dismissal made room for hireCandidate; action 5 then charges
           // dialogRows and hires.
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
            body = new StringBuilder(String.valueOf(header)).append(textTable[2278]).toString();
            tooExpensive = 1;
           }
           else {
            body = new StringBuilder(String.valueOf(header)).append(textTable[2279]).toString();
           }
           String message;
           if (tooExpensive == 0) {
            String full = new StringBuilder(String.valueOf(body)).append(textTable[2280])
              .toString();
            actionCode = 1;
            message = full;
           }
           else {
            String full = new StringBuilder(String.valueOf(body)).append(textTable[2184])
              .toString();
            actionCode = 4;
            message = full;
           }
           showTalk(message, 21, 1, 14, 4, textTable[7], 0, 0);
          }
         }
         else {
          gameMode = pendingAction2;
          resetTick = -999;
         }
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
          pendingAction2 = 16;
          gameMode = 23;
         }
         else if (listMode == 6) {
          adPick = listItems[pageIndex * 6 + cursor];
          if (money < bosyuCosts[adPick]) {
           pendingAction2 = 16;
           gameMode = 15;
           confirmType = 52;
          }
          else {
           addMoney((long) -bosyuCosts[adPick], 5);
           activeAd = adPick;
           // mode 5 offers ads again only once adTimer drops to 0 or below.
           adTimer = bosyuLimits[activeAd];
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
            addMoney((long) -promoCosts[selectedPromo], 4);
            if (promoTypes[selectedPromo] == 2 && eventFlags[1] == 0) {
             eventFlags[1] = 1;
            }
            int hype = promoHype[selectedPromo];
            // Hype rises only while it is below the promo's cap and is then clamped to 100, so one
            // promo can pass its cap by up to its own hype.
            if (Main.db[6] < promoHypeCaps[selectedPromo]) {
             int[] stats = Main.db;
             stats[6] = hype + stats[6];
            }
            if (Main.db[6] > 100) {
             Main.db[6] = 100;
            }
            if (devKind <= 1) {
             // Only devKind 0 or 1 projects gain db[5], and only when the result stays under half
             // the promo cap.
             int gain = (genreRanks[selectedGenre] + typeRanks[selectedType]) / 10;
             if (Main.db[5] + gain < promoHypeCaps[selectedPromo] / 2) {
              int[] stats = Main.db;
              stats[5] = gain + stats[5];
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
                 popularityDelta[j][k] = promoBoost[selectedPromo][j][k] + random(2);
                }
                else {
                 popularityDelta[j][k] = promoBoost[selectedPromo][j][k] - 1
                   + random(promoBoost[selectedPromo][j][k] / 5);
                }
               }
               else if (popularity[j][k] * 100 / promoTarget[selectedPromo][j][k] < 95) {
                if (promoBoost[selectedPromo][j][k] < 5) {
                 popularityDelta[j][k] = promoBoost[selectedPromo][j][k] / 2 + random(2);
                }
                else {
                 popularityDelta[j][k] = promoBoost[selectedPromo][j][k] / 2 - 1 + random(3);
                }
               }
               else if (popularity[j][k] * 100 / promoTarget[selectedPromo][j][k] < 105
                 && random(2) == 0) {
                popularityDelta[j][k] = random(promoBoost[selectedPromo][j][k]);
               }
              }
              else {
               popularityDelta[j][k] = promoBoost[selectedPromo][j][k];
              }
             }
            }
            String message = StringUtil.format(textTable[64], promoNames[selectedPromo]);
            showMessage(devActive > 0 && devKind <= 2
              ? new StringBuilder(String.valueOf(message)).append(StringUtil.format(textTable[2181], companyName))
              .toString()
              : new StringBuilder(String.valueOf(message)).append(StringUtil.format(textTable[2182], companyName))
              .toString(), 19);
            actionCode = 19;
            return;
           }
           pendingAction2 = gameMode;
           gameMode = 15;
           confirmType = 52;
          }
         }
         else if (listMode <= 10) {
          if (listMode == 8) {
           // These option lists are indexed by cursor alone, so they must fit on one page of 6.
           caseOption = listItems[cursor];
          }
          else if (listMode == 9) {
           specOption = listItems[cursor];
          }
          else if (listMode == 10) {
           mediaOption = listItems[cursor];
          }
          cursor = listMode - 8;
          gameMode = 55;
         }
        }
       }
       else if (gameMode == 17) {
        if (loopState == 2 || loopState == 4) {
         scrollPos = ++scrollPos % 2;
        }
        if (devKind == 2) {
         if (loopState == 107 && scrollPos == 0) {
          dialogMode = 2;
          openDialog();
         }
         if (loopState == 7 && scrollPos == 1) {
          startScene(9);
          remainingSeconds = 0;
          animTimer = 0;
          setImage(4, 8);
          gameMode = 22;
         }
        }
        else if (devKind == 5) {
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
           pendingAction2 = gameMode;
           gameMode = 15;
           confirmType = 153;
          }
          else if (scrollPos == 1) {
           if (devKind == 0) {
            showMessage(textTable[1840], gameMode);
           }
           else {
            confirmChoice = 0;
            pendingAction2 = gameMode;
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
          applyAction(2, 0);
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
           dialogParams[selectedIndex2][i] = 5;
          }
          dialogPriorities[selectedIndex2] = 6;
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
          if (jobTypeStats[dialogPriorities[selectedIndex2]].length - 1 <= dialogParams[selectedIndex2][dialogPriorities[selectedIndex2]]) {
           showMessage(StringUtil.format(textTable[2179], jobTypeNames[dialogPriorities[selectedIndex2]]), gameMode);
          }
          else if (researchPoints >= jobTypeStats[dialogPriorities[selectedIndex2]][dialogParams[selectedIndex2][dialogPriorities[selectedIndex2]]]) {
           researchPoints -= jobTypeStats[dialogPriorities[selectedIndex2]][dialogParams[selectedIndex2][dialogPriorities[selectedIndex2]]];
           baseBonus = 0;
           for (int i = 0; i < 4; i++) {
            // Row level-1 of the level table is read, so the job level must be at least 1 here.
            tabCounts[i] = jobLevelTable[itemTypes[dialogPriorities[selectedIndex2]]][dialogParams[selectedIndex2][dialogPriorities[selectedIndex2]] - 1][i];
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
           pendingAction2 = gameMode;
           gameMode = 15;
           confirmType = 7;
          }
          else {
           confirmChoice = 1;
           pendingAction2 = gameMode;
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
          pendingAction2 = 19;
          gameMode = 15;
          confirmType = 152;
         }
         if (loopState == 7) {
          hireCandidate = selectedIndex2;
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
           showMessage(StringUtil.format(textTable[1980], dialogTexts[hireCandidate]), 19);
          }
          else if (money < dialogRows[hireCandidate]) {
           pendingAction2 = gameMode;
           gameMode = 15;
           confirmType = 52;
          }
          else {
           addMoney((long) -dialogRows[hireCandidate], 5);
           applyAction(1, hireCandidate);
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
          selectedIndex2 = activeList[scrollPos];
          if (itemKinds[selectedItem] == 7) {
           optionCount = 0;
           for (int i = 0; i < jobTypeCount; i++) {
            // A job change can target any job of item type 3 or less. Type 4 needs params 0 and 1
            // at 5, type 5 needs 2 and 3, type 6 needs 4 and 5, and type 7 needs 4, 5 and 6. The
            // current job is excluded.
            if (dialogPriorities[selectedIndex2] != i && (itemTypes[i] <= 3
              || itemTypes[i] == 4 && dialogParams[selectedIndex2][0] == 5 && dialogParams[selectedIndex2][1] == 5
              || itemTypes[i] == 5 && dialogParams[selectedIndex2][2] == 5 && dialogParams[selectedIndex2][3] == 5
              || itemTypes[i] == 6 && dialogParams[selectedIndex2][4] == 5 && dialogParams[selectedIndex2][5] == 5 || itemTypes[i] == 7
              && dialogParams[selectedIndex2][4] == 5 && dialogParams[selectedIndex2][5] == 5 && dialogParams[selectedIndex2][6] == 5)) {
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
             gainAmount = random(4) + 12;
            }
            else if (itemUseCounts[itemKinds[selectedItem]] == 2) {
             gainAmount = random(3) + 6;
            }
            else if (itemUseCounts[itemKinds[selectedItem]] == 3) {
             gainAmount = random(3) + 3;
            }
            else {
             gainAmount = random(3);
            }
            // The gain becomes 150% when the staff's job item type equals the stat kind, and 180%
            // for the second listed type (4, 5, 7, 7). Example: 14 at 180% is 25.
            if (itemKinds[selectedItem] == 0) {
             if (itemTypes[dialogPriorities[selectedIndex2]] == 0) {
              gainAmount = gainAmount * 150 / 100;
             }
             if (itemTypes[dialogPriorities[selectedIndex2]] == 4) {
              gainAmount = gainAmount * 180 / 100;
             }
            }
            else if (itemKinds[selectedItem] == 1) {
             if (itemTypes[dialogPriorities[selectedIndex2]] == 1) {
              gainAmount = gainAmount * 150 / 100;
             }
             if (itemTypes[dialogPriorities[selectedIndex2]] == 5) {
              gainAmount = gainAmount * 180 / 100;
             }
            }
            else if (itemKinds[selectedItem] == 2) {
             if (itemTypes[dialogPriorities[selectedIndex2]] == 2) {
              gainAmount = gainAmount * 150 / 100;
             }
             if (itemTypes[dialogPriorities[selectedIndex2]] == 7) {
              gainAmount = gainAmount * 180 / 100;
             }
            }
            else if (itemKinds[selectedItem] == 3) {
             if (itemTypes[dialogPriorities[selectedIndex2]] == 3) {
              gainAmount = gainAmount * 150 / 100;
             }
             if (itemTypes[dialogPriorities[selectedIndex2]] == 7) {
              gainAmount = gainAmount * 180 / 100;
             }
            }
            // Same caps as training: the contract target, the console target, or 999.
            if (devKind == 5) {
             if (Main.db[trainStat] + gainAmount > contractTargets[contractIndex][trainStat]) {
              gainAmount = contractTargets[contractIndex][trainStat] - Main.db[trainStat];
             }
            }
            else if (devKind != 7 && devKind != 8) {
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
             amount = Main.db[4] / 2 + random(5);
            }
            else if (itemUseCounts[itemKinds[selectedItem]] == 2) {
             amount = Main.db[4] / 4 + random(3);
            }
            else if (itemUseCounts[itemKinds[selectedItem]] == 3) {
             amount = random(3) + 2;
            }
            gainAmount = Main.db[4] < amount ? Main.db[4] : amount;
           }
           else if (itemKinds[selectedItem] == 5) {
            // Kind 5 makes 2 marking attempts on first use, 1 or 2 on the second, and 0 or 1
            // afterwards.
            int attempts = itemUseCounts[itemKinds[selectedItem]] == 1 ? 2 : itemUseCounts[itemKinds[selectedItem]] == 2 ? random(2) + 1 : random(2);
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
              unitFlags[listItems[random(listLength)]] = 1;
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
           dialogSteps[selectedIndex2][i] = 400;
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
          selectedIndex2 = activeList[scrollPos];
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
           devActive = 0;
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
           pendingAction2 = gameMode;
           gameMode = 15;
           confirmType = 153;
          }
         }
         if (loopState == 7) {
          selectedIndex2 = activeList[scrollPos];
          // A fee of zero or less is always allowed; otherwise money must cover it.
          if (dialogCounts[selectedIndex2] <= 0 || money >= dialogCounts[selectedIndex2]) {
           int candidateCount = 0;
           // Holds up to 32 emote candidates, so no more than 32 characters may match.
           int[] candidates = new int[32];
           for (int j = 0; j < characterCount; j++) {
            if (characterActive[j] > 0 && staffBusy[j] == 0 && staffEmotes[j] == 0 && staffWorking[j] == 1
              && staffDirections[j] >= 0 && staffDirections[j] <= 8 && dialogIds[activeUnits[staffSlots[j]]] > 0) {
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
           recentStaff[0][listMode - 5] = selectedIndex2;
           staffRepeat = 0;
           if (selectedIndex2 == recentStaff[1][listMode - 5] && selectedIndex2 == recentStaff[2][listMode - 5]) {
            staffRepeat = 2;
           }
           else if (selectedIndex2 == recentStaff[1][listMode - 5]) {
            staffRepeat = 1;
           }
           else if (selectedIndex2 == recentStaff[2][listMode - 5]) {
            staffRepeat = 3;
           }
           if (listMode == 5) {
            comboCounts[genreOrder[selectedGenre]][typeOrder[selectedType]]++;
            // Kept within 0..98.
            comboCounts[genreOrder[selectedGenre]][typeOrder[selectedType]] %= 99;
            if (candidateCount > 0) {
             showEmote(candidates[random(candidateCount)], 16, 40, 0, 1);
            }
            devTotal++;
            // devCost was already taken when mode 51 was entered. It is put back and charged again
            // through addMoney with kind 0, the same way as the staff fee that follows.
            money += devCost;
            addMoney((long) -devCost, 0);
            addMoney((long) -dialogCounts[selectedIndex2], 0);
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
             int roll = random(4);
             message = roll == 0 ? StringUtil.format(textTable[1960], genreNames[selectedGenre])
               : roll == 1 ? StringUtil.format(textTable[1962], typeNames[selectedType])
               : roll == 2 ? StringUtil.format(textTable[1963], genreNames[selectedGenre])
               : roll == 3 ? StringUtil.format(textTable[1965], genreNames[selectedGenre]) : "";
            }
            listMode = 3;
            remainingSeconds = 0;
            pageIndex = 0;
            showTalk(message, 43, 1, 14, 4, dialogTexts[selectedIndex2], dialogBytesA[selectedIndex2], dialogBytesB[selectedIndex2]);
           }
           else if (listMode == 6) {
            addMoney((long) -dialogCounts[selectedIndex2], 0);
            devCost += dialogCounts[selectedIndex2];
            String message;
            if (staffRepeat == 2) {
             message = textTable[1311];
            }
            else if (staffRepeat == 3) {
             message = StringUtil.format(textTable[1816], typeNames[selectedType]);
            }
            else if (dialogFlags[selectedIndex2] == 0) {
             int roll = random(3);
             if (roll == 0) {
              String detail = new StringBuilder(String.valueOf(companyName)).append("\t")
                .append(typeNames[selectedType]).toString();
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
            showTalk(message, 43, 1, 14, 4, dialogTexts[selectedIndex2], dialogBytesA[selectedIndex2], dialogBytesB[selectedIndex2]);
           }
           else if (listMode == 7) {
            addMoney((long) -dialogCounts[selectedIndex2], 0);
            devCost += dialogCounts[selectedIndex2];
            String message = staffRepeat == 2 ? textTable[1312]
              : staffRepeat == 3 ? StringUtil.format(textTable[1817], typeNames[selectedType])
              : dialogFlags[selectedIndex2] == 0 ? StringUtil.format(textTable[1974], typeNames[selectedType]) : StringUtil.format(textTable[1976], typeNames[selectedType]);
            listMode = 3;
            remainingSeconds = 0;
            pageIndex = 2;
            showTalk(message, 43, 1, 14, 4, dialogTexts[selectedIndex2], dialogBytesA[selectedIndex2], dialogBytesB[selectedIndex2]);
           }
          }
          else {
           pendingAction2 = gameMode;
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
            pendingAction2 = gameMode;
            gameMode = 15;
            confirmType = 52;
           }
           else {
            confirmChoice = 0;
            pendingAction2 = gameMode;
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
           pendingAction2 = gameMode;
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
         if (gameStates.length == releasedCount && tutorialFlags[4] == 0) {
          tutorialFlags[4] = 1;
         }
         eventFlags[19] = layoutGap;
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
          setImage(4, resultKind);
          nextModeAfterEvent = 0;
          eventAction = 3;
          gameMode = 25;
          return;
         }
         String message = "";
         if (sequelSource == -1) {
          // Score bands end at 10, 16, 20, 24, 28, 30 and 31; sequels always use 1321.
          if (gameScores[currentGame] <= 10) {
           message = new StringBuilder(String.valueOf("")).append(textTable[1314]).toString();
          }
          else if (gameScores[currentGame] <= 16) {
           message = new StringBuilder(String.valueOf("")).append(textTable[1315]).toString();
          }
          else if (gameScores[currentGame] <= 20) {
           message = new StringBuilder(String.valueOf("")).append(textTable[1316]).toString();
          }
          else if (gameScores[currentGame] <= 24) {
           message = new StringBuilder(String.valueOf("")).append(textTable[1317]).toString();
          }
          else if (gameScores[currentGame] <= 28) {
           message = new StringBuilder(String.valueOf("")).append(textTable[1318]).toString();
          }
          else if (gameScores[currentGame] <= 30) {
           message = new StringBuilder(String.valueOf("")).append(textTable[1319]).toString();
          }
          else if (gameScores[currentGame] <= 32) {
           message = new StringBuilder(String.valueOf("")).append(textTable[1320]).toString();
          }
         }
         else {
          message = new StringBuilder(String.valueOf("")).append(textTable[1321]).toString();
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
         // gameMode is assigned from pendingAction2 inside the test. When that mode is 16 the list
         // goes back to listMode 5.
         if ((loopState == 6 || loopState == 7) && (gameMode = pendingAction2) == 16) {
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
        if ((loopState == 2 || loopState == 4) && scrollOffset >= (lineIndex - 1) / 3 && eventChoice >= 0) {
         eventChoice = ++eventChoice % 2;
        }
        if (loopState == 7 && textTimer >= 17) {
         if (scrollOffset >= (lineIndex - 1) / 3) {
          textFlag = 0;
          eventFacePage = 0;
          scrollOffset = 0;
          if (eventMoney != 0) {
           addMoney((long) eventMoney, eventMoneyKind);
          }
          eventMoney = 0;
          if (eventAction == 0) {
           gameMode = nextModeAfterEvent;
           if (pendingBgm > 0) {
            focusIndex = pendingBgm;
            pendingBgm = 0;
            playSound(0, focusIndex);
           }
           eventAction = 0;
          }
          else if (eventAction == 1) {
           if (eventChoice == 0) {
            staffActions[dialogCols[selectedIndex2]] = 10;
            staffTimers[dialogCols[selectedIndex2]] = 8;
            staffOffsetX[staffDesks[dialogCols[selectedIndex2]]] = 0;
            staffOffsetY[staffDesks[dialogCols[selectedIndex2]]] = 0;
            gameMode = 0;
           }
           else {
            showEmote(dialogCols[selectedIndex2], 23, 40, 0, 1);
            gameMode = 0;
           }
          }
          else if (eventAction == 2) {
           if (eventChoice == 0) {
            addMoney((long) -goalAmounts[officeLevel], 6);
            // Office level runs 0..2 and wraps from 2 back to 0.
            officeLevel = ++officeLevel % 3;
            setImage(0, officeLevel);
            setupOffice(officeLevel, 1);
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
           setImage(4, 7);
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
           setImage(4, resultKind);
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
         if (dialogPriorities[selectedIndex2] == optionList[scrollTop + cursor]) {
          showMessage(StringUtil.format(textTable[1510], jobTypeNames[dialogPriorities[selectedIndex2]]), gameMode);
         }
         else {
          if (itemConsumable[selectedItem] == 1) {
           itemStock[selectedItem]--;
          }
          dialogPriorities[selectedIndex2] = optionList[scrollTop + cursor];
          // A job never held before starts at level 1.
          if (dialogParams[selectedIndex2][dialogPriorities[selectedIndex2]] == 0) {
           dialogParams[selectedIndex2][dialogPriorities[selectedIndex2]] = 1;
          }
          showTalk(StringUtil.format(textTable[2281], jobTypeNames[dialogPriorities[selectedIndex2]]), 0, 1, 14, 4, dialogTexts[selectedIndex2], dialogBytesA[selectedIndex2], dialogBytesB[selectedIndex2]);
         }
        }
       }
       else if (gameMode == 27) {
        if (loopState == 7 && remainingSeconds != 0 && animDone == 1) {
         for (int i = 0; i < 4; i++) {
          dialogSteps[selectedIndex2][i] += tabCounts[i];
         }
         dialogParams[selectedIndex2][dialogPriorities[selectedIndex2]]++;
         // dialogSizes grows by 20% per level, truncated: 250 becomes 300.
         dialogSizes[selectedIndex2] = dialogSizes[selectedIndex2] * 120 / 100;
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
          for (int i = 0; i < itemCount; i++) {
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
            dialogMarks[activeUnits[i]] = 0;
            // dialogMarks flags the units whose staffActions equal their seat in dialogLimits.
            if (staffActions[dialogCols[activeUnits[i]]] == dialogLimits[activeUnits[i]]) {
             dialogMarks[activeUnits[i]] = 1;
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
         debugPage = ++debugPage % 2;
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
          scrollPos = 0;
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
         scrollPos = ++scrollPos % 2;
        }
        if (loopState == 4) {
         scrollPos = ++scrollPos % 2;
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
          // The second pick swaps the owners of the two seats and points each owner's dialogLimits
          // back at its new seat. An empty seat (owner below 0) gets no back-reference. Picking
          // the same seat twice only clears the pick.
          if (bufferSize != swapTarget) {
           int swap = slotOwners[listItems[bufferSize]];
           slotOwners[listItems[bufferSize]] = slotOwners[listItems[swapTarget]];
           slotOwners[listItems[swapTarget]] = swap;
           if (slotOwners[listItems[bufferSize]] >= 0) {
            dialogLimits[slotOwners[listItems[bufferSize]]] = listItems[bufferSize];
           }
           if (slotOwners[listItems[swapTarget]] >= 0) {
            dialogLimits[slotOwners[listItems[swapTarget]]] = listItems[swapTarget];
           }
          }
          remainingSeconds = 0;
          animTimer = 10;
         }
        }
       }
       else if (gameMode == 35) {
        // Confirm on the last page is turned into the cancel code, so the closing branch below
        // runs in this same call. Pages hold 6 lines and the last is (lineIndex-1)/6.
        if ((loopState == 2 || loopState == 7) && ++scrollOffset > (lineIndex - 1) / 6) {
         scrollOffset = 0;
         if (loopState == 7) {
          loopState = 6;
         }
        }
        if (loopState == 4 && --scrollOffset < 0) {
         scrollOffset = (lineIndex - 1) / 6;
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
          setImage(4, resultKind);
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
          int active = devActive > 0 ? 0 + 1 : 0;
          if (itemNeedsProject[selectedItem] == 1 && active == 0) {
           showMessage(textTable[2177], 40);
          }
          else if (itemKinds[selectedItem] >= 0 && itemKinds[selectedItem] <= 5 || itemKinds[selectedItem] == 7) {
           int blocked = 0;
           if (itemKinds[selectedItem] <= 5 && researchPoints < getItemPointCost(selectedItem)) {
            blocked = 1;
           }
           if (devKind == 5) {
            if (itemKinds[selectedItem] <= 3 && Main.db[itemKinds[selectedItem]] >= contractTargets[contractIndex][itemKinds[selectedItem]]) {
             blocked = 2;
            }
            if (itemKinds[selectedItem] == 4) {
             blocked = 2;
            }
           }
           else if (devKind == 7 || devKind == 8) {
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
           String message = StringUtil.format(textTable[1509], itemNames[selectedItem]);
           if (itemKinds[selectedItem] != 5 && itemKinds[selectedItem] == 6) {
            // Kind 6 refills each working unit's stamina to dialogLinks and queues action 14.
            for (int j = 0; j < staffCapacity; j++) {
             if (activeUnits[j] >= 0) {
              staffStamina[dialogCols[activeUnits[j]]] = dialogLinks[activeUnits[j]];
             }
            }
            actionCode = 14;
           }
           showMessage(message, 0);
          }
         }
         else if (listMode == 1) {
          if (money < getItemPrice(selectedItem)) {
           pendingAction2 = gameMode;
           gameMode = 15;
           confirmType = 52;
          }
          else if (itemStock[selectedItem] >= 99) {
           showTalk(StringUtil.format(textTable[2174], itemNames[selectedItem]), gameMode, 1, 14, 4, nameSlots[shopkeeper], noteX[shopkeeper], noteY[shopkeeper]);
          }
          else {
           addMoney((long) -getItemPrice(selectedItem), 3);
           shopStock--;
           itemStock[selectedItem]++;
           showTalk(StringUtil.format(textTable[2173], itemNames[selectedItem]), 0, 1, 14, 4, nameSlots[shopkeeper], noteX[shopkeeper], noteY[shopkeeper]);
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
         if (pendingAction2 == 13) {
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
         if (pendingAction2 == 13) {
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
         if (devActive <= 0) {
          // The index comes from the scrollTop + cursor left by mode 28, not from scrollPos.
          selectedContract = listItems[scrollTop + cursor];
          contractStates[selectedContract] = 2;
          devActive = 1;
          sequelSource = -1;
          devKind = 5;
          devProgress = 0;
          contractIndex = selectedContract;
          // A contract resets the project stats and item counters and starts with 5000 devPoints.
          for (int i = 0; i < Main.db.length; i++) {
           Main.db[i] = 0;
          }
          devPoints = 5000;
          for (int i = 0; i < itemUseCounts.length; i++) {
           itemUseCounts[i] = 0;
          }
          devStartWeek = layoutGap;
          devStartCount = devTotal;
          selectedIndex = 1;
          String detail = new StringBuilder(String.valueOf(clientNames[contractClient[selectedContract]])).append("\t")
            .append(contractTitles[selectedContract]).toString();
          showMessage(StringUtil.format(textTable[2171], detail), 0);
          return;
         }
         showMessage(textTable[1431], 0);
        }
       }
       else if (gameMode == 43) {
        if (listMode == 0) {
         if (loopState == 2 || loopState == 4) {
          scrollPos = ++scrollPos % 2;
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
         showEmote(dialogCols[selectedIndex2], 23, 40, 0, 1);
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
            addMoney((long) -statMode, 0);
            researchPoints -= rateValue;
            for (int i = 0; i < 5; i++) {
             jobStates[i] = 0;
            }
            // trainRate drifts by -5..+5 on each attempt and is kept between calls. Success needs
            // a random(100) draw below it.
            trainRate += random(11) - 5;
            if (random(100) < trainRate) {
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
             skill = getStaffStat(selectedIndex2, 0) * 66 / 100 + getStaffStat(selectedIndex2, 1) * 33 / 100;
            }
            else if (trainStat == 1) {
             skill = getStaffStat(selectedIndex2, 0) * 33 / 100 + getStaffStat(selectedIndex2, 1) * 66 / 100;
            }
            else if (trainStat == 2) {
             skill = getStaffStat(selectedIndex2, 2) * 80 / 100 + getStaffStat(selectedIndex2, 0) * 20 / 100;
            }
            else if (trainStat == 3) {
             skill = getStaffStat(selectedIndex2, 3) * 80 / 100 + getStaffStat(selectedIndex2, 1) * 20 / 100;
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
             int previousGain = gainAmount;
             gainAmount = skill / 5 + previousGain;
            }
            gainAmount += Main.db[trainStat] / 10;
            if (rateValue >= 40) {
             gainAmount += 20;
            }
            else {
             gainAmount += rateValue / 2;
            }
            gainAmount += random(11) - 5;
            if (random(5) == 0) {
             gainAmount = gainAmount * 130 / 100;
            }
            // Low results are raised into 11..16, and a failed attempt at 18 or more is redrawn
            // into 18..22, so a failure never costs more than 22.
            if (gainAmount < 12) {
             gainAmount = random(6) + 11;
            }
            if (trainSuccess == 0 && gainAmount >= 18) {
             gainAmount = random(5) + 18;
            }
            // On a contract (devKind 5) or console project (7, 8), success is trimmed to reach the
            // target exactly. Failure is trimmed to the current stat so the later subtraction
            // stops at 0. Other projects only cap the total at 999.
            if (devKind == 5) {
             if (trainSuccess == 1) {
              if (Main.db[trainStat] + gainAmount > contractTargets[contractIndex][trainStat]) {
               gainAmount = contractTargets[contractIndex][trainStat] - Main.db[trainStat];
              }
             }
             else if (Main.db[trainStat] - gainAmount < 0) {
              gainAmount = Main.db[trainStat];
             }
            }
            else if (devKind != 7 && devKind != 8) {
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
             showEmote(dialogCols[selectedIndex2], 21, 40, 0, 1);
            }
            resultAmount = gainAmount;
            resultIcon = 4;
            // Success shows the result screen and then returns to the item list (mode 40).
            if (trainSuccess == 1) {
             resultType = 0;
             resultNextMode = 40;
             String detail = new StringBuilder(String.valueOf(statNames[trainStat])).append("\t")
               .append(gainAmount).toString();
             resultText = StringUtil.format(textTable[68], detail);
             return;
            }
            // Failure on a contract or console project shows an event whose eventAction 7 takes
            // gainAmount back off the stat. Other projects use the result screen and return to
            // mode 43.
            if (devKind == 5) {
             String message = StringUtil.format(textTable[2168], statNames[trainStat]);
             if (gainAmount > 0) {
              String detail = new StringBuilder(String.valueOf(statNames[trainStat]))
                .append("\t").append(gainAmount).toString();
              resultText = StringUtil.format(textTable[69], detail);
             }
             showEvent(message, 16, 3);
             resultKind = 1 - trainSuccess;
             setImage(4, resultKind);
             nextModeAfterEvent = 0;
             gameMode = 25;
             eventAction = 7;
             return;
            }
            if (devKind != 7 && devKind != 8) {
             resultType = 1;
             resultNextMode = 43;
             resultText = StringUtil.format(textTable[70], String.valueOf(gainAmount));
             return;
            }
            String message = StringUtil.format(textTable[2167], statNames[trainStat]);
            if (gainAmount > 0) {
             String detail = new StringBuilder(String.valueOf(statNames[trainStat])).append("\t")
               .append(gainAmount).toString();
             resultText = StringUtil.format(textTable[69], detail);
            }
            showEvent(message, 16, 3);
            resultKind = 1 - trainSuccess;
            setImage(4, resultKind);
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
              String detail = new StringBuilder(String.valueOf(statNames[trainStat]))
                .append("\t").append(gainAmount).toString();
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
             message = new StringBuilder(String.valueOf(""))
               .append(StringUtil.format(textTable[2164], String.valueOf(gainAmount))).toString();
             eventAction = 8;
            }
           }
           else if (gainAmount == 0) {
            playSound(1, 2);
            resultKind = 1;
            message = new StringBuilder(String.valueOf("")).append(textTable[2161]).toString();
           }
           else {
            playSound(1, 1);
            resultKind = 2;
            eventSparkle = 1;
            message = new StringBuilder(String.valueOf(""))
              .append(StringUtil.format(textTable[2162], String.valueOf(gainAmount))).toString();
           }
           if (message != null) {
            showEvent(message, 15, 3);
            setImage(4, resultKind);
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
          if (dialogFlags[selectedIndex2] != 0) {
           // Units with a nonzero dialogFlags add table amounts to db[5] and db[6], each capped at
           // 100. jobStates is then added to stats 0..4.
           Main.db[5] += gaichuRates[dialogSizes[selectedIndex2]];
           Main.db[6] += gaichuLimits[dialogSizes[selectedIndex2]];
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
            // db[5], up to 100. Failure adds the gain to db[4] instead, and a devKind 0 project
            // loses 15 of db[5], down to 0.
            if (trainStat >= 0 && trainStat <= 3) {
             Main.db[trainStat] += gainAmount;
            }
            String prefix = textTable[2158];
            if (devKind != 5 && devKind != 7 && devKind != 8) {
             Main.db[5] += 20;
             if (Main.db[5] > 100) {
              Main.db[5] = 100;
             }
             message = new StringBuilder(String.valueOf(prefix)).append(textTable[2160]).toString();
            }
            else {
             message = new StringBuilder(String.valueOf(prefix)).append(textTable[2159]).toString();
            }
           }
           else {
            if (trainStat >= 0 && trainStat <= 3) {
             Main.db[4] += gainAmount;
             if (devKind == 0) {
              Main.db[5] -= 15;
              if (Main.db[5] < 0) {
               Main.db[5] = 0;
              }
             }
            }
            message = textTable[random(3) + 2155];
           }
           showTalk(message, 0, 1, 14, 4, dialogTexts[selectedIndex2], dialogBytesA[selectedIndex2], dialogBytesB[selectedIndex2]);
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
          pendingAction2 = gameMode;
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
          addMoney((long) -planCosts[eventPlan], 4);
          String prefix = textTable[1371];
          String message = new StringBuilder(String.valueOf(prefix)).append(textTable[eventPlan + 1372]).toString();
          if (eventPlan == 4) {
           planBonus = 0;
           message = new StringBuilder(String.valueOf(message)).append(StringUtil.format(textTable[planBonus + 1820], companyName))
             .toString();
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
           pendingAction2 = gameMode;
           gameMode = 15;
           confirmType = 52;
          }
          else {
           // Training needs more than 20 stamina.
           if (staffStamina[dialogCols[selectedIndex2]] > 20) {
            unlockMessage = "";
            for (int i = 0; i < typeCount; i++) {
             // Type unlock rules hold [0] the training kind, [1] the required job and [2] the
             // minimum level in that job. A matching locked type (state 0) moves to state 1.
             if (typeStates[i] == 0 && typeUnlockRules[i][0] >= 0 && trainingKinds[selectedTraining] == typeUnlockRules[i][0]
               && typeUnlockRules[i][1] == dialogPriorities[selectedIndex2] && typeUnlockRules[i][2] <= dialogParams[selectedIndex2][dialogPriorities[selectedIndex2]]) {
              typeStates[i] = 1;
             }
            }
            checkUnlocks();
            baseBonus = 0;
            addMoney((long) -trainingCosts[selectedTraining], 6);
            redrawFlag = -1;
            int roll = random(100);
            eventFlags[18]++;
            // The triple-gain chance applies only when no unlock message was produced, the
            // training is not kind 8, and the staff has a dialogColors charge left. It then needs
            // random(trainingChance) to be 0 or the training counter to be exactly 3, and it uses
            // up one charge.
            if (unlockMessage.equals("") && trainingKinds[selectedTraining] != 8 && (random(trainingChance[selectedTraining]) == 0 || eventFlags[18] == 3)
              && dialogColors[selectedIndex2] > 0) {
             dialogColors[selectedIndex2]--;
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
              if (dialogBranches[selectedIndex2][i] < trainingCaps[selectedTraining][i]) {
               gain = trainingGains[selectedTraining][i];
              }
             }
             else {
              gain = trainingGains[selectedTraining][i] * 3;
             }
             if (dialogBranches[selectedIndex2][i] + gain > 999) {
              gain = 999 - dialogBranches[selectedIndex2][i];
             }
             // tabCounts holds the change in calcStat caused by the gain, not the raw gain. That
             // change is what is added to dialogBranches once the animation ends.
             tabCounts[i] = calcStatWithGain(selectedIndex2, i, dialogPriorities[selectedIndex2], gain) - calcStat(selectedIndex2, i, dialogPriorities[selectedIndex2]);
            }
            listMode = 1;
            remainingSeconds = 0;
            animTimer = 0;
            return;
           }
           showTalk(textTable[1440], gameMode, 1, 14, 4, dialogTexts[selectedIndex2], dialogBytesA[selectedIndex2], dialogBytesB[selectedIndex2]);
          }
         }
        }
        else if (listMode == 1 && loopState == 7 && animDone == 1) {
         animDone = 0;
         listMode = 0;
         for (int i = 0; i < 4; i++) {
          dialogBranches[selectedIndex2][i] += tabCounts[i];
         }
         // The stamina cost is column 4 of the gain table, floored at 0.
         staffStamina[dialogCols[selectedIndex2]] -= trainingGains[selectedTraining][4];
         if (staffStamina[dialogCols[selectedIndex2]] <= 0) {
          staffStamina[dialogCols[selectedIndex2]] = 0;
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
          devActive = 1;
          devKind = 0;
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
          devPoints = 0;
          // devPoints = (platform + genre + type base) * 100, then 75% for policy 1 or 115% for
          // policy 2. Bases 10, 20 and 15 give 4500, or 5175 with policy 2.
          devPoints = (devPoints = (devPoints = (devPoints = consoleDevBase[selectedPlatform] + 0) + genreDevBase[selectedGenre]) + typeDevBase[selectedType]) * 100;
          if (devPolicy == 1) {
           devPoints = devPoints * 75 / 100;
          }
          if (devPolicy == 2) {
           devPoints = devPoints * 115 / 100;
          }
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
             unitFlags[listItems[random(listLength)]] = 1;
            }
           }
          }
          devStartWeek = layoutGap;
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
            String detail = new StringBuilder(String.valueOf(releasedCount + 1)).append("\t")
              .append(typeNames[selectedType]).append("\t").append(genreNames[selectedGenre]).toString();
            message = StringUtil.format(textTable[2153], detail);
           }
          }
          else {
           String detail = new StringBuilder(String.valueOf(gameTitles[sequelSource])).append("\t")
             .append(typeNames[selectedType]).append("\t").append(genreNames[selectedGenre]).toString();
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
         addMoney((long) contractPayments[contractIndex], 1);
         contractStates[contractIndex] = 0;
         devActive = 0;
         devKind = 0;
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
           if (activeUnits[j] >= 0 && dialogPriorities[activeUnits[j]] == 6) {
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
          pendingAction2 = gameMode;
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
         scrollPos = ++scrollPos % 2;
        }
        if (loopState == 107 && scrollPos == 0) {
         dialogMode = 3;
         openDialog();
        }
        if (loopState == 7 && scrollPos == 1) {
         playSound(1, 1);
         String detail = new StringBuilder(String.valueOf(yearCount)).append("\t").append(consoleNames[currentConsole])
           .toString();
         showEvent(StringUtil.format(textTable[1506], detail), 14, 3);
         resultKind = 2;
         eventSparkle = 1;
         setImage(4, resultKind);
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
            cursor = ++cursor % 2;
           }
           if (loopState == 2 || loopState == 4) {
            scrollPos = ++scrollPos % 2;
           }
           if (loopState == 6) {
            gameMode = 0;
            cursor = 2;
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
            eventQueue.render(graphics);
            GameView.getInstance().flushGraphics();
            cursor = 0;
            transferPage = -1;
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
            eventQueue.render(graphics);
            GameView.getInstance().flushGraphics();
           }
           if (loopState == 3 && transferNextPage > 0) {
            transferPage = transferNextPage;
            transferBusy = 1;
            Graphics graphics = GameView.getInstance().lockGraphics();
            eventQueue.render(graphics);
            GameView.getInstance().flushGraphics();
           }
           if (loopState == 5) {
            transferConfirm = 1;
            transferBusy = 1;
            Graphics graphics = GameView.getInstance().lockGraphics();
            eventQueue.render(graphics);
            GameView.getInstance().flushGraphics();
           }
           if (loopState == 6) {
            redrawFlag = -1;
            transferStep = 1;
            cursor = transferSlot;
            return;
           }
          }
          if (transferStep != 3 || loopState != 6) {
           return;
          }
          transferStep = 0;
          return;
         } catch (Exception e) {
          pendingAction2 = gameMode;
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
          // headcount choice in scene 5.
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
             line = new StringBuilder(String.valueOf(line)).append(comboRatings[j][row])
               .toString();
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
             eventQueue.reset();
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
             focusIndex = slotLimits[debugRow] - 1;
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
              if (cellState[i] == 1 && dialogFlags[i] == 0) {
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
              setImage(4, resultKind);
              nextModeAfterEvent = 0;
              gameMode = 25;
             }
             else if (debugEventIndex == 1) {
              playSound(1, 2);
              showEvent("\u60b2\u3057\u307f\u30a4\u30d9\u30f3\u30c8\u306e\u8868\u793a\u30c6\u30b9\u30c8\u3067\u3059\u2026/\uff12\u30da\u30fc\u30b8\u76ee",
                14, 3);
              resultKind = 1;
              setImage(4, resultKind);
              nextModeAfterEvent = 0;
              gameMode = 25;
             }
             else if (debugEventIndex == 2) {
              triggerEvent(2, 3, 0);
              gameMode = debugReturnMode;
             }
             else if (debugEventIndex == 3) {
              int character = -1;
              for (int j = 1; j < staffCapacity; j++) {
               if (activeUnits[j] > 0) {
                character = dialogCols[activeUnits[j]];
                break;
               }
              }
              if (character >= 0) {
               triggerEvent(5, character, 0);
              }
              gameMode = 0;
             }
             else if (debugEventIndex == 4) {
              debugOverlay = ++debugOverlay % 2;
              gameMode = 0;
             }
             else if (debugEventIndex == 5) {
              triggerEvent(7, 0, 0);
              gameMode = 0;
             }
             else if (debugEventIndex == 6) {
              triggerEvent(8, 0, 0);
              gameMode = 0;
             }
             else if (debugEventIndex == 7) {
              triggerEvent(10, 0, 0);
              gameMode = 0;
             }
             else if (debugEventIndex == 8) {
              eventFlags[3] = 1;
              gameMode = 0;
             }
             else if (debugEventIndex != 9 && debugEventIndex != 10) {
              if (debugEventIndex == 11) {
               triggerEvent(19, 3, firstGame);
               gameMode = 0;
              }
              else if (debugEventIndex == 12) {
               triggerEvent(2, 0, 1);
               gameMode = 0;
              }
              else if (debugEventIndex == 13) {
               triggerEvent(20, 0, 0);
               gameMode = 0;
              }
              else if (debugEventIndex == 14) {
               triggerEvent(22, 0, 0);
               gameMode = 0;
              }
              else if (debugEventIndex == 15) {
               triggerEvent(9, 10, 0);
               gameMode = 0;
              }
              else if (debugEventIndex == 16) {
               triggerEvent(30, 0, 0);
               gameMode = 0;
              }
             }
             else {
              triggerEvent(18, debugEventIndex - 9, firstGame);
              gameMode = 0;
             }
            }
            if (debugRow == 10) {
             officeLevel = debugOfficeLevel;
             setImage(0, officeLevel);
             setupOffice(officeLevel, 1);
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
            Main.db[0] = random(50) + 610 + releasedCount;
            Main.db[1] = random(50) + 611 + releasedCount;
            Main.db[2] = random(50) + 610 + releasedCount;
            Main.db[3] = random(50) + 611 + releasedCount;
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
              staffWorking[dialogCols[activeUnits[i]]] = 0;
              staffActions[dialogCols[activeUnits[i]]] = 100;
              staffMoveModes[dialogCols[activeUnits[i]]] = 2;
              staffMoveX[dialogCols[activeUnits[i]]] = 0;
              staffMoveY[dialogCols[activeUnits[i]]] = 0;
             }
            }
           }
           if (debugRow == 2) {
            for (int i = 0; i < staffCapacity; i++) {
             if (activeUnits[i] >= 0) {
              staffWorking[dialogCols[activeUnits[i]]] = 0;
              staffActions[dialogCols[activeUnits[i]]] = dialogLimits[activeUnits[i]];
              staffMoveModes[dialogCols[activeUnits[i]]] = 1;
              staffMoveX[dialogCols[activeUnits[i]]] = 0;
              staffMoveY[dialogCols[activeUnits[i]]] = 0;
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
        pendingAction2 = 0;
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
        // pendingAction2 records whether the policy list came from mode 13 or mode 45, so mode 41
        // returns to the right row.
        pendingAction2 = gameMode;
        gameMode = 41;
        return;
       }
       if (gameMode == 13 && cursor == 4 || gameMode == 45 && cursor == 3) {
        // Genre and type costs are multiplied by consoleCostRate/100 in whole steps, so a rate of
        // 250 counts as 2 and a rate under 100 drops those terms. Example: base 1000, genre 300,
        // type 200 with rank 4, rate 200 and policy rate 10 give (1000+600+440)*110/100 = 2244.
        int cost = (consoleBaseCost[selectedPlatform] + 0 + genreCosts[selectedGenre] * (consoleCostRate[selectedPlatform] / 100) + (typeCosts[selectedType] + typeRanks[selectedType] * 5) * (consoleCostRate[selectedPlatform] / 100))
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
          pointsLeft = pointPool;
          for (int j = 0; j < bonusLevels.length; j++) {
           pointsLeft -= bonusLevels[j];
          }
          cursor = 0;
          gameMode = 51;
          return;
         }
         pendingAction2 = gameMode;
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
}
