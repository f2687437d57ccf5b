package net.pelratra.android.gamedev3en;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import kairo.android.util.StringUtil;
import kairo.android.ui.IApplication;
import kairo.android.ui.InputDialog;
import kairo.android.ui.Image;
import kairo.android.ui.SoundManager;
import kairo.android.ui.VariableStore;

public class Main extends IApplication implements Runnable, VariableStore {
	static int gameYear;
	static int gameMonth;
	static int dialogMode;
	static int jobTypeCount;
	static int slotCount2;
	static int currentStage;
	static int currentIndex;
	static int eventCount;
	static int frameCount;
	static int ankenKijiIndex;
	static int cashBalance;
	static int loanAmount;
	static long loanStartTime;
	static int headcount;
	static int scoreValue;
	static long lastUpdateTime;
	static int fundCount;
	public static int gameMode;
	public static int screenId;
	private static int checksumA;
	private static int activeCount;
	private static int ankenCount;
	private static boolean initialized;
	public static GameView gameView;
	static int menuState;
	static int menuCursor;
	static int updateCount;
	/** The Key for this game */
	public static final String appKey = kairo.core.config.AppConfig.variant == 0 ? "661073076" : "3843675231";
	public static final String[] imageNames;
	public static final String[] dataFileNames;
	static int subMenuState;
	static int scrollY;
	static String[] labelsA;
	static int[] scoreValues;
	private static int[] counterPairB;
	private static int[] bufferA24;
	private static int[] bufferB96;
	/** The text strings array for this application */
	static String[] texts;
	static int NUM_DATA;
	private static int mochiExtraMax;
	static int[][] dialogParams;
	private static int[][] unitParams;
	static int[] activeUnits;
	private static int[] ankenRewards;
	private static int[] ankenTimes;
	private static int[] ankenMoney;
	private static int[] ankenFame;
	private static int[][] ankenReqs;
	static String lastMessage;
	private static int[] questFlags;
	static int[] questA;
	static int[] questB;
	static int[] questC;
	private static int[] questE;
	static int[][] questRewards;
	static String[] entryNames;
	static int[] entryCounts;
	static int[] entryFlags;
	static String[] eventTitles;
	static int[] eventUsed;
	private static int[] eventNeedType;
	private static int[] eventNeedAmount;
	static String[] naiyoNames;
	static int[] naiyoKinds;
	static String[] rankEntryNames;
	public static int[] inputEnabled;
	static String saveName;
	static String cloudToken;
	static int currentScore;
	static int keyA;
	static int[] gridState;
    /**Playername 				*/
	String playerName;
	private int autoCycleA;
	private long autoCycleAStart;
	private int autoCycleB;
	private long autoCycleBStart;
	Image bgImageZero;
	Image bgImageOne;
	public long startTime;
	public int[] bitmapData = null; 
	//------------------------------------------------------------------
	
	private void dialogResult() {		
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
				screenId = 0;
				gameMode = 0;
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
		updateSoftKeys();
	}
	private synchronized void updateHighScores() throws IOException {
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
		if (mochiExtraMax>=NUM_DATA/48+1 && scoreValues[1]<currentScore) {
			labelsA[1]=playerName;
			scoreValues[1]=currentScore;
			counterPairB[1]=0;
			updated = true;			
		}
		
		if (updated==true) {
			switchPhase(0);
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
		headcount=1;
		cloudToken=playerName;
		lastUpdateTime=currentScore;
		scoreValue=NUM_DATA;
		updateHighScores();
		saveGame();
		saveRecord(2);
	}
	/**
	 * Load the save data. This includes gameplay data.
	 * 
	 * @throws IOException
	 */
	static private void loadGame() throws IOException {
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
			cashBalance = dataStream.readInt();
			saveName = dataStream.readUTF();
			loanAmount = dataStream.readInt();
			loanStartTime = dataStream.readLong();
			headcount = dataStream.readInt();
			cloudToken = dataStream.readUTF();
			scoreValue = dataStream.readInt();
			lastUpdateTime = dataStream.readLong(); 
			fundCount = dataStream.readInt();
			initialized = dataStream.readInt()==1;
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
				bufferA24[x] = dataStream.readInt(); 
			}
			for (int x=0; x<96; x++) {
				bufferB96[x] = dataStream.readInt(); 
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
	private static void rollDeals() {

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
		
		
		// A deal is excluded when it already sits in a slot or its ankenTimes value is above
		// currentStage.
		int[] isAnkenRolled = new int[ankenCount];
		for (int i=0; i<questFlags.length; i++) {
			if (questFlags[i]>0) {
			isAnkenRolled[questA[i]]++;
			}
		}
		for (int i=0; i<ankenCount; i++) {
			if (ankenTimes[i]>currentStage)	{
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
			int[] arg;
			int numerNA = 0;
			arg = new int[ankenCount];
			for (int j=0; j<arg.length; j++) {
				if (isAnkenRolled[j]==0) {
					arg[numerNA] = j;
					numerNA++;
				}			
			}
			int newAnken;
			if (numerNA>0) {
				newAnken = arg[randomInt(numerNA)];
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
				questC[index] = ankenMoney[questA[index]];
				questE[index] = ankenFame[questA[index]];
				questRewards[index][0] = ankenReqs[questA[index]][0];
				questRewards[index][1] = ankenReqs[questA[index]][1];
				questRewards[index][2] = ankenReqs[questA[index]][2];
				questRewards[index][3] = ankenReqs[questA[index]][3];
			}
		}
	}
	
	// Restore the sound settings once the delay has passed
	private void updateSoundTimers() { 
		if (autoCycleA==1&&System.currentTimeMillis()-autoCycleAStart>8*1000+560) {
			autoCycleA=0;
			// Volume is inputEnabled[0] times 51, so a setting of 5 gives 255 and 0 mutes.
			SoundManager.getInstance().setVolume(0,inputEnabled[0]*51);
			SoundManager.getInstance().setMute(0,inputEnabled[0]==0);
			}
		if (autoCycleB==1&&System.currentTimeMillis()-autoCycleBStart>6*1000+60) {
			autoCycleBStart=0;
			SoundManager.getInstance().setVolume(0,inputEnabled[0]*51);
			SoundManager.getInstance().setMute(0,inputEnabled[0]==0);
		}		
	}
	/**
	 * Only one new event is announced per call, because the loop stops at the first match.
	 */
	private static void checkNewEvents() {
		// Get attribute levels
		int[] isEventTriggered = new int[eventCount];
		int len=10;
		// Holds the highest level per job type among units in slots 1 to slotCount2-1; slot 0 is
		// skipped and a negative unit means an empty slot. jobTypeCount and every eventNeedType
		// must stay below 10.
		int[] atributeLevels=new int[len];

		for (int t=1; t<slotCount2; t++) {
			if (activeUnits[t]>=0) {
				for (int j=0; j<jobTypeCount; j++) {
					if (dialogParams[activeUnits[t]][j]>0) {
						if (atributeLevels[j]<dialogParams[activeUnits[t]][j]) {
							atributeLevels[j] = dialogParams[activeUnits[t]][j];					
						}
					}
				}				
			}
		}

		int numerET = 0;
		for (int i=0; i<eventCount; i++) {
			// An event needing type 0 at amount 0 qualifies regardless of levels.
			boolean isTriggered = eventNeedType[i]==0 && eventNeedAmount[i]==0 ? true : atributeLevels[eventNeedType[i]]>=eventNeedAmount[i];			
			if (eventUsed[i]<=1 && isTriggered) {
				isEventTriggered[numerET] = i;
				numerET++;
				// Turn on an interaction for this
				eventUsed[i] = 2;
				break;
			}
		}
		

		if (numerET>0) {
			for (int k=0; k<numerET; k++) {	
				queueMessage(StringUtil.format(texts[50],eventTitles[isEventTriggered[k]]),1);
			}
		}
	}
	private static void checkEndedEvents() {
		// Only the first entry of kind 1 within the first frameCount entries is handled per call.
		int[] isGirlEvent = new int[frameCount];
		int numerGE = 0;
		for (int i=0; i<isGirlEvent.length; i++) {
			if (naiyoKinds[i]==1) {
				// Turn the interaction off
				isGirlEvent[numerGE] = i;
				naiyoKinds[i] = 2;
				numerGE++;
				break;
			}
		}

		
		
		if (numerGE>0) {
			for (int k=0; k<numerGE; k++) {
				queueMessage(StringUtil.format(texts[51],naiyoNames[isGirlEvent[k]]),2);
			}
			lastMessage = StringUtil.format(texts[52],naiyoNames[isGirlEvent[0]]);
		}
	}
}
