package net.pelratra.android.gamedev3en;
import java.io.IOException;
import kairo.android.file.FileManager;
import kairo.android.resource.ResourceLoader;
import kairo.android.ui.IApplication;
import kairo.android.ui.Image;
import kairo.android.ui.VariableStore;
import kairo.core.config.AppConfig;

/**
 * Holds the game tables, loaded from comma-separated data files into static arrays, and the
 * background images currently shown.
 */
public class Main extends IApplication implements Runnable, VariableStore {
	public int[]	bitmapData = null;
	
	/**
	 * Picked once at class initialization from AppConfig.variant.
	 */
	public static final String APP_KEY = AppConfig.variant == 0 ? "661073076" : "3843675231";
	// 图片文件名
	public static final String[] imageNames;

	// 数据文件
 	public static final String[] dataFileNames;
	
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
	private static int   naiyoIndex;			// 内容索引
	
 	static int tickCount;
 	static int frameCount;					// 内容计数
 	static int bufferSize;
	static int eventCount;					// 事件计数
	// 体和脸的数据tbl
	private static int[][] bodyFaceTable;
 	
 	static int[] sceneIndex;
 	static int[] entryKinds;
 	static int[] entryStates;
	static int[] entryTimers;
	private static int[] baseX;
	private static int[] baseY;
	
	// 招募关联
	static String bosyuTitles[];	// 招募标题
	static String bosyuDescs[];	// 招募说明
	private static int bosyuLevels[];
	static int bosyuCosts[];
	private static int bosyuLimits[];
	
	// 工作相关类型
	static int jobTypeCount;				// 栏目计数
	static int selectedRow;					// 选中行
	static int scrollSpeed;
	static int scrollOffset2;
	static String[] jobTypeNames;	// 栏目名
	static int[] itemTypes;	// 栏目编号
	static int[][] jobTypeStats;	// 栏目效果
	private static int[][] jobTypeBonuses;	// 栏目等级调整
	private static int[][][] jobLevelTable;	// 工作等级
	
	// 合作厂商的相关
	private static int gaichuKinds[];	// 合作厂商栏目关联	
	static String gaichuNames[];	// 合作厂商名
	static String gaichuDescs[];	// 合作厂商说明
	private static int gaichuValues[];
	private static int gaichuRates[];
	private static int gaichuLimits[];
	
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
	private static int[] ankenTimes;
	private static int[] ankenMoney;
	private static int[] ankenFame;
	private static int[] ankenDays;
	static int[] ankenTypes;
	static int[] ankenClasses;
	private static int[][] ankenReqs;
	private static int[] ankenPenalties;
	
	// 宣传相关 (AddSenden / AddSdKouka)
	static String personNames[];
	private static int[] personAges;
	private static int[] personSkills;
	static int[] personTraits;
	private static int[] personMorale;
	private static int[] personSalary;
	private static int[] personHealth;
	private static int[][][] personSchedules;
	private static int[][][] personRoutes;
	
	// 教育
	static String[] eduNames;	// 教育名
	private static int[] eduIds;	// 教育编号
	private static int[] eduKinds;
	private static int[] eduEffects;
	static int[] eduCosts;
	static int[] eduDurations;
	static int[][] eduStats;
	private static int[][] eduStatBonuses;

	// 柜台资料
	static String coachNames[];
	static String coachTitles[];
	static int coachSkills[];	// index－编号对应
	private static int coachRates[];	// 编号－index对应
	private static int coachBonuses[];
	static int[] coachExperience;
	private static int basePrice[];
	private static int coachSalaryTable[];
	
	// 事件相关
	static String eventTitles[];	// 标题名
	static int eventUsed[];
	static int skillCosts[];	// 编号－index对应
	static int skillGains[];
	static int classPower[];
	private static int skillTiers[];
	private static int skillXp[];
	private static int eventNeedType[];
	private static int eventNeedAmount[];
	static int[] classTerrain;	// index－编号对应
	private static int[][] skillRequirements;

	// 内容相关
	static String naiyoNames[]; // 内容名
	static int naiyoKinds[];	// 内容栏目关联
	static int naiyoToIndex[];	// 内容编号－index对应
	static int naiyoIndexOf[];	// index－内容编号对应			
	static int naiyoCosts[];
	private static int naiyoSalaries[];
	static int naiyoWages[];
	private static int naiyoEffects[];
	private static int[][] naiyoStatsHigh;
	private static int[][] naiyoStatsLow;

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
	private static void loadData(int param) throws IOException {
		// Loads one data file and appends its rows to the static tables. loadStep moves from 0 to
		// 4, so if an exception escapes, it shows the stage reached.
		AppConfig.loadStep = 0;
		int datId;
		if (param >= 0)
			datId = param + 100;
		else
			datId = 99;
		AppConfig.loadStep = 1;
		IApplication curUi = IApplication.current;
		FileManager fileManager = new FileManager(curUi);		// 文件管理
		// datId - 98 turns 99 into file 1 and param + 100 into file param + 2. For example, param
		// 3 reads dataFileNames[5]. Index 0 is never read here.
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
					addUnitEntry(Integer.parseInt(rowData[1]), Integer.parseInt(rowData[2]),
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
				// 房产
				if (rowData[0].equals("AddHousin")) {
					String param1 = rowData[1];					
					int param2 = Integer.parseInt(rowData[2]);
					String param3 = rowData[3];
					housinNames[housinCount] = param1;
					housinPrices[housinCount] = param2;
					housinDescs[housinCount] = param3;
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
					int param1 = Integer.parseInt(rowData[1]);
					String param0 = rowData[2];
					String param2 = rowData[5];
					int param3 = Integer.parseInt(rowData[3]);
					int param4 = Integer.parseInt(rowData[4]);					
					bosyuTitles[bosyuCount] = param0;
					bosyuLevels[bosyuCount] = param1;
					bosyuCosts[bosyuCount] = param3;
					bosyuLimits[bosyuCount] = param4;
					bosyuDescs[bosyuCount] = param2;					
					bosyuCount++;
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
					int param2 = Integer.parseInt(rowData[2]);
					String param3 = rowData[3];					
					int param5 = Integer.parseInt(rowData[5]);
					int param4 = Integer.parseInt(rowData[4]);
					int param6 = Integer.parseInt(rowData[6]);
					String paramTitle = rowData[7];
					gaichuKinds[gaichuCount] = param2;
					gaichuNames[gaichuCount] = param3;
					gaichuValues[gaichuCount] = param4;
					gaichuRates[gaichuCount]   = param5;
					gaichuLimits[gaichuCount] = param6;
					gaichuDescs[gaichuCount] = paramTitle;
					gaichuCount++;
				}				
				// 工作相关
				if (rowData[0].equals("AddJobType")) {
					// 栏目编号
					int param1 = Integer.parseInt(rowData[1]);

					// 栏目编号(空栏)
					int param2 = Integer.parseInt(rowData[2]);

					// 栏目名
					String param3 = rowData[3];

					// 栏目效果
					int param4 = Integer.parseInt(rowData[4]);
					int param5 = Integer.parseInt(rowData[5]);
					int param6 = Integer.parseInt(rowData[6]);
					int param7 = Integer.parseInt(rowData[7]);
					int param8 = Integer.parseInt(rowData[8]);
					int param9 = Integer.parseInt(rowData[9]);

					// 栏目等级调整
					int param10 = Integer.parseInt(rowData[10]);
					int param11 = Integer.parseInt(rowData[11]);
					int param12 = Integer.parseInt(rowData[12]);
					int param13 = Integer.parseInt(rowData[13]);

					// 栏目要素设置
					itemTypes[jobTypeCount] = param1;
					// Field 2 is parsed only as a number check and is not stored.
					jobTypeNames[jobTypeCount] = param3;
						
					jobTypeStats[jobTypeCount][0] = param4;
					jobTypeStats[jobTypeCount][1] = param5;
					jobTypeStats[jobTypeCount][2] = param6;
					jobTypeStats[jobTypeCount][3] = param7;
					jobTypeStats[jobTypeCount][4] = param8;
					jobTypeStats[jobTypeCount][5] = param9;
					// 栏目等级设定
					jobTypeBonuses[jobTypeCount][0] = param10;
					jobTypeBonuses[jobTypeCount][1] = param11;
					jobTypeBonuses[jobTypeCount][2] = param12;
					jobTypeBonuses[jobTypeCount][3] = param13;
					// 加法
					jobTypeCount++;
				}			

				// 工作等级
				if (rowData[0].equals("AddJobLevel")) {
					int param1 = Integer.parseInt(rowData[1]);
					int param2 = Integer.parseInt(rowData[2]);
					int param3 = Integer.parseInt(rowData[3]);
					int param4 = Integer.parseInt(rowData[4]);
					// Rows fill groups of four: row n goes to [n / 4][n % 4]. For example, the
					// sixth row (n = 5) lands in [1][1].
					jobLevelTable[jobLevelCount / 4][jobLevelCount % 4][0] = param1;
					jobLevelTable[jobLevelCount / 4][jobLevelCount % 4][1] = param2;
					jobLevelTable[jobLevelCount / 4][jobLevelCount % 4][2] = param3;
					jobLevelTable[jobLevelCount / 4][jobLevelCount % 4][3] = param4;
					jobLevelCount++;
				}
				
				// 教育
				if (rowData[0].equals("AddEdu")) {
					int param1 = Integer.parseInt(rowData[1]);
					int param2 = Integer.parseInt(rowData[2]);
					String param3 = rowData[3];
					int param4 = Integer.parseInt(rowData[4]);
					int param5 = Integer.parseInt(rowData[5]);
					int param6 = Integer.parseInt(rowData[6]);
					int param7 = Integer.parseInt(rowData[7]);
					int param8 = Integer.parseInt(rowData[8]);
					int param9 = Integer.parseInt(rowData[9]);
					int param10 = Integer.parseInt(rowData[10]);
					int param11 = Integer.parseInt(rowData[11]);
					int param12 = Integer.parseInt(rowData[12]);
					int param13 = Integer.parseInt(rowData[13]);
					int param14 = Integer.parseInt(rowData[14]);
					int param15 = Integer.parseInt(rowData[15]);
					int param16 = Integer.parseInt(rowData[16]);
					eduIds[eduCount] = param1;
					eduKinds[eduCount]	= param2;
					eduNames[eduCount] = param3;
					eduCosts[eduCount]	= param4;
					eduDurations[eduCount] = param5;
					eduEffects[eduCount] = param6;
					eduStats[eduCount][0] = param7;
					eduStatBonuses[eduCount][0] = param8;
					eduStats[eduCount][1] = param9;
					eduStatBonuses[eduCount][1] = param10;
					eduStats[eduCount][2] = param11;
					eduStatBonuses[eduCount][2] = param12;
					eduStats[eduCount][3] = param13;
					eduStatBonuses[eduCount][3] = param14;
					eduStats[eduCount][4] = param15;
					eduStatBonuses[eduCount][4] = param16;											
					eduCount++;
				}				
				
		
				// 环节
				if (rowData[0].equals("AddAnken")) {
					// 环节编号
					int param1 = Integer.parseInt(rowData[1]);
					// 环节名字
					String param2 = rowData[2];
					int param3 = Integer.parseInt(rowData[3]);
					int param4 = Integer.parseInt(rowData[4]);
					int param5 = Integer.parseInt(rowData[5]);
					int param6 = Integer.parseInt(rowData[6]);
					int param7 = Integer.parseInt(rowData[7]);
					int param8 = Integer.parseInt(rowData[8]);
					int param9 = Integer.parseInt(rowData[9]);
					int param10 = Integer.parseInt(rowData[10]);
					int param11 = Integer.parseInt(rowData[11]);
					int param12 = Integer.parseInt(rowData[12]);
					int param13 = Integer.parseInt(rowData[13]);
					int param14 = Integer.parseInt(rowData[14]);
					// 环节说明
					String param15 = rowData[15];
					// ankenIndexes maps an id to its position and ankenIds maps back. A repeated
					// id points at the later row. The id itself must fit inside ankenIndexes.
					ankenIndexes[param1] = ankenCount;
					ankenIds[ankenCount] = param1;
					ankenNames[ankenCount] = param2;
					ankenRewards[ankenCount] = param3;
					ankenDays[ankenCount] = param4;
					ankenMoney[ankenCount] = param5;
					ankenFame[ankenCount] = param6;					
					ankenPenalties[ankenCount] = param7;										
					ankenTypes[ankenCount] = param8;					
					ankenClasses[ankenCount]  = param9;					
					ankenReqs[ankenCount][0]  = param10;
					ankenReqs[ankenCount][1]  = param11;
					ankenReqs[ankenCount][2]  = param12;
					ankenReqs[ankenCount][3]  = param13;
					ankenTimes[ankenCount] = param14;					
					ankenDescs[ankenCount] = param15;					
					ankenCount++;
				}


				// 人员
				if (rowData[0].equals("AddSyain")) {
					int param1 = Integer.parseInt(rowData[1]);
					int param2 = Integer.parseInt(rowData[2]);
					// 名字
					String param3 = rowData[3];
					String param4 = rowData[4];
					int param5 = Integer.parseInt(rowData[5]);
					int param6 = Integer.parseInt(rowData[6]);
					int param7 = Integer.parseInt(rowData[7]);
					int param8 = Integer.parseInt(rowData[8]);
					int param9 = Integer.parseInt(rowData[9]);
					int param10 = Integer.parseInt(rowData[10]);
					int param11 = Integer.parseInt(rowData[11]);
					int param12 = Integer.parseInt(rowData[12]);
					int param13 = Integer.parseInt(rowData[13]);
					int param14 = Integer.parseInt(rowData[14]);
					int param15 = Integer.parseInt(rowData[15]);
					int param16 = Integer.parseInt(rowData[16]);
					int param17 = Integer.parseInt(rowData[17]);
					int param18 = Integer.parseInt(rowData[18]);
					int param19 = Integer.parseInt(rowData[19]);
					int param20 = Integer.parseInt(rowData[20]);
					int param21 = Integer.parseInt(rowData[21]);
					int param22 = Integer.parseInt(rowData[22]);
					int param23 = Integer.parseInt(rowData[23]);
					int param24 = Integer.parseInt(rowData[24]);
					int param25 = Integer.parseInt(rowData[25]);
					int param26 = Integer.parseInt(rowData[26]);
					// Passes 26 numbers plus rowData[27] as text. Fields 3 and 4 stay strings.
					addItemEntry(param1, param2, param3,	param4, param5, param6, param7, param8,param9, param10, param11, param12,
								param13, param14, param15, param16, param17, param18, param19, param20, param21, param22, param23, param24,
								param25, param26, rowData[27]);
				}		

				// 内容tbl
				if (rowData[0].equals("AddNaiyo")) {
					// 内容编号
					int param1 = Integer.parseInt(rowData[1]);
					// 内容栏目
					int param2 = Integer.parseInt(rowData[2]);
					// 内容名字
					String param3 = rowData[3];
					int param4 = Integer.parseInt(rowData[4]);
					int param5 = Integer.parseInt(rowData[5]);
					int param6 = Integer.parseInt(rowData[6]);
					int param7 = Integer.parseInt(rowData[7]);
					int param8 = Integer.parseInt(rowData[8]);
					int param9 = Integer.parseInt(rowData[9]);
					int param10 = Integer.parseInt(rowData[10]);
					int param11 = Integer.parseInt(rowData[11]);
					int param12 = Integer.parseInt(rowData[12]);
					
					// frameCount is the AddNaiyo counter. naiyoToIndex maps id to position, and
					// naiyoIndexOf maps position to id.
					naiyoIndex = frameCount;
					naiyoToIndex[param1] = naiyoIndex;
					naiyoIndexOf[naiyoIndex] = param1;		
					naiyoNames[naiyoIndex] = param3;
					naiyoKinds[naiyoIndex]  = param2;
					naiyoCosts[naiyoIndex] = param4;					
					naiyoSalaries[naiyoIndex] = param5;					
					// Field 5 fills both naiyoSalaries and naiyoWages.
					naiyoWages[naiyoIndex]    = param5;																						
					naiyoEffects[naiyoIndex] = param6;					
					naiyoStatsLow[naiyoIndex][0] = param7;
					naiyoStatsLow[naiyoIndex][1] = param8;
					naiyoStatsLow[naiyoIndex][2] = param9;
					naiyoStatsHigh[naiyoIndex][0] = param10;
					naiyoStatsHigh[naiyoIndex][1] = param11;
					naiyoStatsHigh[naiyoIndex][2] = param12;
					frameCount++;	
				}

				// 事件
				if (rowData[0].equals("AddZyanru")) {				
					int param1 = Integer.parseInt(rowData[1]);
					int param2 = Integer.parseInt(rowData[2]);
					// 事件名字
					String param3 = rowData[3];
					int param4 = Integer.parseInt(rowData[4]);
					int param5 = Integer.parseInt(rowData[5]);				
					int param6 = Integer.parseInt(rowData[6]);
					int param7 = Integer.parseInt(rowData[7]);		
					int param8 = Integer.parseInt(rowData[8]);
					int param9 = Integer.parseInt(rowData[9]);
					int param10 = Integer.parseInt(rowData[10]);
					int param11 = Integer.parseInt(rowData[11]);
					// eventCount is the AddZyanru counter. skillCosts maps id to position, and
					// classTerrain maps position back to id.
					zyanruIndex = eventCount;
					skillCosts[param1] = zyanruIndex;
					classTerrain[zyanruIndex] = param1;					
					eventTitles[zyanruIndex] = param3;				
					eventUsed[zyanruIndex] = param2;
					skillGains[zyanruIndex] = param4;					
					skillTiers[zyanruIndex] = param5;
					// Field 5 fills both skillTiers and classPower.
					classPower[zyanruIndex] = param5;
					skillXp[zyanruIndex] = param6;
					eventNeedType[zyanruIndex] = param7;
					eventNeedAmount[zyanruIndex] = param8;				
					skillRequirements[zyanruIndex][0]  = param9;
					skillRequirements[zyanruIndex][1]  = param10;
					skillRequirements[zyanruIndex][2]  = param11;
					eventCount++;
					}				
				//////////////////////////////////////////
				// 宣传
				if (rowData[0].equals("AddSenden")) {
					int param1 = Integer.parseInt(rowData[1]);
					int param2 = Integer.parseInt(rowData[2]);
					String param3 = rowData[3];
					int param4 = Integer.parseInt(rowData[4]);
					int param5 = Integer.parseInt(rowData[5]);
					int param6 = Integer.parseInt(rowData[6]);
					int param7 = Integer.parseInt(rowData[7]);
					personAges[sendenCount] = param1;
					personSkills[sendenCount] = param2;
					personNames[sendenCount] = param3;
					personTraits[sendenCount] = param4;
					personMorale[sendenCount] = param5;
					personSalary[sendenCount] = param6;
					personHealth[sendenCount] = param7;
					sendenCount++;
				}
				// 宣传效果
				if (rowData[0].equals("AddSdKouka")) {
					int param0 = Integer.parseInt(rowData[1]);
					int param1 = Integer.parseInt(rowData[2]);
					int param2 = Integer.parseInt(rowData[3]);
					int param3 = Integer.parseInt(rowData[4]);
					int param4 = Integer.parseInt(rowData[5]);
					int param5 = Integer.parseInt(rowData[6]);
					int param6 = Integer.parseInt(rowData[7]);
					int param7 = Integer.parseInt(rowData[8]);
					int param8 = Integer.parseInt(rowData[9]);
					int param9 = Integer.parseInt(rowData[10]);
					int param10 = Integer.parseInt(rowData[11]);
					int param11 = Integer.parseInt(rowData[12]);
					int param12 = Integer.parseInt(rowData[13]);
					int param13 = Integer.parseInt(rowData[14]);
					int param14 = Integer.parseInt(rowData[15]);
					int param15 = Integer.parseInt(rowData[16]);
					int param16 = Integer.parseInt(rowData[17]);
					int param17 = Integer.parseInt(rowData[18]);
					int param18 = Integer.parseInt(rowData[19]);
					int param19 = Integer.parseInt(rowData[20]);
					int param20 = Integer.parseInt(rowData[21]);
					// Field 1 picks the person row. The next 20 fields come in route/schedule
					// pairs over five slots of two. For example, fields 2 and 3 go to [p][0][0],
					// and fields 20 and 21 go to [p][4][1]. No counter moves, so a repeated person
					// overwrites.
					personRoutes[param0][0][0] = param1;
					personSchedules[param0][0][0] = param2;
					personRoutes[param0][0][1] = param3;
					personSchedules[param0][0][1] = param4;
					personRoutes[param0][1][0] = param5;
					personSchedules[param0][1][0] = param6;
					personRoutes[param0][1][1] = param7;
					personSchedules[param0][1][1] = param8;					
					personRoutes[param0][2][0] = param9;
					personSchedules[param0][2][0] = param10;
					personRoutes[param0][2][1] = param11;
					personSchedules[param0][2][1] = param12;
					personRoutes[param0][3][0] = param13;
					personSchedules[param0][3][0] = param14;
					personRoutes[param0][3][1] = param15;
					personSchedules[param0][3][1] = param16;					
					personRoutes[param0][4][0] = param17;
					personSchedules[param0][4][0] = param18;
					personRoutes[param0][4][1] = param19;
					personSchedules[param0][4][1] = param20;					
				}

				// 柜台
				if (rowData[0].equals("AddItem")) {
					int param1 = Integer.parseInt(rowData[1]);
					int param2 = Integer.parseInt(rowData[2]);
					int param3 = Integer.parseInt(rowData[3]);
					int param4 = Integer.parseInt(rowData[4]);
					int param5 = Integer.parseInt(rowData[5]);
					String param6 = rowData[6];
					String param7 = rowData[7];
					// coachRates maps id to position, and coachSkills maps position back to id.
					// The id must fit inside coachRates.
					coachRates[param1] = itemCount3;
					coachSkills[itemCount3] = param1;
					coachBonuses[itemCount3] = param2;
					coachExperience[itemCount3] = param3;
					basePrice[itemCount3] = param4;
					coachSalaryTable[itemCount3] = param5;
					coachNames[itemCount3] = param6;
					coachTitles[itemCount3] = param7;
					itemCount3++;
				}

			}
		}
		// Reached only when every line parsed without throwing.
		AppConfig.loadStep = 4;
	}

	// 加载图片
	synchronized private void updateImage(int type, int imgIndex) throws IOException {
		// Replaces the image for slot type 0, 1 or 4; any other type does nothing. The method is
		// synchronized on this instance, so two callers cannot dispose and replace a slot at the
		// same time.
		boolean changed = false;
		
		// 判断是否需要重新加载图片
		if (type == 0) {
			if (bgSlotZero != imgIndex) {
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
	
}
