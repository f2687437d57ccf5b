package net.pelratra.android.gamedev3en;
import android.content.Intent;
import android.net.Uri;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.Links;
import app.TouchRegions;
import kairo.android.resource.ResourceLoader;
import kairo.android.storage.SaveStore;
import kairo.android.ui.Font;
import kairo.android.ui.GameView;
import kairo.android.ui.Graphics;
import kairo.android.ui.IApplication;
import kairo.android.ui.Image;
import kairo.android.ui.SoundManager;
import kairo.android.ui.UiStyle;
import kairo.android.ui.VariableStore;
import kairo.android.util.Logger;
import kairo.core.config.AppConfig;

/**
 * Script variables are read and written through getValue and setValue, keyed by the upper 16 bits
 * of an id.
 */
public class Main extends IApplication implements Runnable, VariableStore
{
    static int scriptArg;

    /** フレームカウンタ */
    static int frameCounter;

    static int cursor;

    /** フォント */
    static Font defaultFont;

    /** ロードの進み具合 */
    static int loadProgress;

    static int menuRow;
    static int menuColumn;

    /** ロード画面の画像 */
    static Image loadingImage;

    public static Image spriteSheet;

    /** 再生中のBGM */
    static int bgmId;

    /** 画面ID */
    public static int screenId;

    static int eventParam;
    static int subScreenId;
    static int eventState;

    /** リストボックスの拡大段階 */
    private static int menuScale;

    public static EventQueue renderer;

    static int pendingAction;

    /** カーソル位置X座標 */
    static int cursorX;
    /** カーソル位置Y座標 */
    static int cursorY;

    /** 画像情報 */
    public static final String[] imageNames;

    /** データ情報 */
    public static final String[] dataFileNames;

    static int loadMode;

    /** キャラに表情コマを重ねるフラグ */
    static int overlayOn;

    static int scrollPos;

    private static int[][] bodyFaceTable;

    static int[] entryStates;

    /** テキスト */
    static String[] textTable;

    static int[] workValues;

    private static int[][] layoutTable;

    /** 音量 0:BGM 1:SE */
    public static int[] volumes;

    static int eventResult;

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

    /** 画像使いまわし用一時メモリ倉庫 */
    public int[] bitmapData = null;

    /** 最近読み込んだ画像番号（古い順） */
    private int[] recentImageIds = { -1, -1, -1, -1, -1 };

    private int[][] extraTiles;

    /**
     * セーブデータ送信画面を描画
     */
    private void drawSendScreen()
    {
        GameView canvas = GameView.getInstance();
        // Phase 0 waits for the select key and then moves to phase 1. Nothing in this method
        // leaves phase 1.
        if (phase == 0)
        {
            Graphics g = canvas.getGraphics();
            Font font = g.getFont();
            g.setColor(Graphics.getColor(0, 0, 64));
            g.fillRect(0, 0, 240, 240);
            g.setColor(Graphics.getColor(255, 255, 255));
            // Text is centred on the 240-pixel screen by subtracting half its width from 120.
            g.drawString("\u6c7a\u5b9a\u30ad\u30fc\u3092\u62bc\u3059\u3068\u9001\u4fe1\u3092\u958b\u59cb\u3057\u307e\u3059\u3002",
                    120
                    - font.stringWidth("\u6c7a\u5b9a\u30ad\u30fc\u3092\u62bc\u3059\u3068\u9001\u4fe1\u3092\u958b\u59cb\u3057\u307e\u3059\u3002")
                    / 2, 100);
            canvas.repaint();
            if (canvas.isSelectPressed())
            {
                phase = 1;
            }
        }
        else if (phase == 1)
        {
            Graphics g = canvas.getGraphics();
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
            canvas.repaint();
        }
    }

    /**
     * レコード0と1を長さ付きで1つの配列にまとめる
     */
    private static byte[] packBlocks()
    {
        SaveStore store = SaveStore.getInstance();
        byte[] chunk1 = store.getRecord(0);
        byte[] chunk2 = store.getRecord(1);
        // Layout is [length of record 0, 4 bytes][record 0][length of record 1, 4 bytes][record
        // 1], so the result is 8 bytes longer than both records together.
        byte[] chunk = new byte[chunk1.length + 4 + 4 + chunk2.length];

        // データのサイズを下位バイトから4バイトで格納する
        for (int i = 0; i < 4; i++)
        {
            // Little-endian: a length of 2048 (0x800) is stored as 00 08 00 00.
            chunk[i + 0] = (byte) ((chunk1.length >>> (i * 8)) & 0xff);
        }
        System.arraycopy(chunk1, 0, chunk, 4, chunk1.length);

        // Offset of the second length field, just past record 0 and its 4-byte prefix.
        int next = chunk1.length + 4;
        for (int i = 0; i < 4; i++)
        {
            chunk[next + i] = (byte) ((chunk2.length >>> (i * 8)) & 0xff);
        }
        next += 4;
        System.arraycopy(chunk2, 0, chunk, next, chunk2.length);
        return chunk;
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
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(Links.getSiteUrl()));
            intent.setFlags(268435456);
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
                value = menuRow;
                break;
            case 196608:
                value = menuColumn;
                break;
            // This id reads back only menuRow, even though setting it writes both row and column.
            case 262144:
                value = menuRow;
                break;
            case 327680:
                value = eventParam;
                break;
            case 393216:
                value = eventResult;
                break;
            case 458752:
                value = screenId;
                break;
            case 524288:
                value = subScreenId;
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
                menuRow = value;
                break;
            case 196608:
                menuColumn = value;
                break;
            case 262144:
                // 上位8ビットが行、下位8ビットが列
                menuRow = (0xff00 & value) >> 8;
                menuColumn = value & 0xff;
                break;
            case 327680:
                eventParam = value;
                break;
            case 393216:
                eventResult = value;
                break;
            case 458752:
                screenId = value;
                break;
            case 524288:
                subScreenId = value;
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
                    SoundManager.getInstance().setVolume(0, volumes[menuColumn - 1] * 51);
                    SoundManager.getInstance().setMute(0, volumes[menuColumn - 1] == 0);
                    // Restarts the current BGM so the new level takes effect at once.
                    playSound(0, bgmId);
                }
                break;
            case 786432:
                if (volumes[1] != value)
                {
                    volumes[1] = value;
                    SoundManager.getInstance().setVolume(1, volumes[menuColumn - 1] * 51);
                    SoundManager.getInstance().setMute(1, volumes[menuColumn - 1] == 0);
                    playSound(1, 3);
                }
                break;
            default:
                break;
        }
    }

    public final void showText(String str, int x, int y)
    {
        wrapText(str, 0, 0, x, y, "", -1, -1);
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
        int bptr = recentImageIds[0];
        if (bptr != -1 && imageCache[bptr] != null) {
            imageCache[bptr].dispose();
            imageCache[bptr] = null;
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
                        x + bodyFaceTable[pose][6] + dx + 0,
                        y + 1 + bodyFaceTable[pose][7] + dy + 0,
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
                            x + extraTiles[pose - 16][6] + dx + 0, 
                            y + extraTiles[pose - 16][7] + dy + 0,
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
                        x + bodyFaceTable[pose][6] + dx + 0,
                        y + bodyFaceTable[pose][7] + dy + 0,
                        bodyFaceTable[pose][8],
                        bodyFaceTable[pose][9],
                        bodyFaceTable[pose][10], bodyFaceTable[pose][11]);
            }
        }

        // コマ番号を表示する
        if (cursorX == 1)
        {
            setColor(g, 255, 255, 255);
            drawText(g, new StringBuilder(String.valueOf(pose)).toString(),
                    x - 1,
                    y + 12);
            setColor(g, 255, 255, 255);
            drawText(g, new StringBuilder(String.valueOf(pose)).toString(),
                    x + 1,
                    y + 12);
            setColor(g, 255, 30, 30);
            drawText(g, new StringBuilder(String.valueOf(pose)).toString(), x,
                    y + 12);
        }
    }

    /**
     * リストボックスを表示
     */
    public final void drawListBox(Graphics g, String[] strarr, int top, int selected, int width)
    {
        // タッチ操作を受け付ける画面では、処理待ちのイベントがあれば表示しない
        if (screenId == 5 || screenId == 18 || screenId == 6 || screenId == 8
                || screenId == 29)
        {
            for (int i = 0; i < 5; i++)
            {
                int touchX = canvasView.getTouchX();
                int touchY = canvasView.getTouchY();
                int y0 = 26 + i * 25;
                int x1 = scaleFactors[0] * 76 / 3;
                int y2 = scaleFactors[0] * 26 / 3;
                boolean touched = false;
                if (6 < touchX && touchX < x1 + 6 && y0 < touchY && touchY < y0 + y2)
                {
                    EventQueue queue = Main.renderer;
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
        int size = strarr.length * itemHeight + 3;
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
        for (int i = 0; i < strarr.length; i++)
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

        for (int i = 0; i < strarr.length; i++)
        {
            // This reduces to top + 20 + 25 * i; with top 50, row 1 lands at y 95.
            int textY = top + 20 - 19 + 3 + i * itemHeight + 12 + 4;
            if (AppConfig.getLanguage() == 0)
            {
            	drawText(g, strarr[i], 94, textY);
            }
			else if (strarr[i] != textTable[1774] && strarr[i] != textTable[1566]
					&& strarr[i] != textTable[1567])
			{
				drawAlignedText(g, strarr[i], 121, textY, -1);
			}
			else
			{
				drawAlignedString(g, strarr[i], 121, textY, -1);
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
	public final void sendData(int mode, int id) throws IOException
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

			ByteArrayOutputStream bais = null;
			DataOutputStream ds = null;

			try
			{
				bais = new ByteArrayOutputStream();
				ds = new DataOutputStream(bais);

				ds.writeInt(0);
				ds.writeInt(0);
				ds.writeInt(0);
				ds.writeUTF("");
				ds.writeInt(0);
				ds.writeLong(0);
				ds.writeInt(0);
				ds.writeUTF("");
				ds.writeInt(0);
				ds.writeLong(0);
				ds.writeInt(0);
				ds.writeInt(0);

				byte[] bytes = bais.toByteArray();
				// The serialized header goes at the start of the 2048-byte buffer, and the
				// remaining bytes stay zero. A header longer than 2048 bytes would make arraycopy
				// throw.
				System.arraycopy(bytes, 0, buf, 0, bytes.length);

			}
			finally
			{
				if (bais != null)
				{
					bais.close();
				}
				if (ds != null)
				{
					ds.close();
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
            fillBox(g, 60, i + 95, 120, 1);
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
            fillBox(g, 76, 131, loadProgress * 72 / total, 4);
            setColor(g, 234, 63, 60);
            fillBox(g, 76, 130, loadProgress * 72 / total, 1);
            setColor(g, 235, 82, 80);
            fillBox(g, 76, 131, loadProgress * 72 / total, 1);
            setColor(g, 235, 110, 107);
            fillBox(g, 76, 132, loadProgress * 72 / total, 1);
            setColor(g, 237, 139, 138);
            fillBox(g, 76, 133, loadProgress * 72 / total, 1);
        }
        drawSprite(g, loadingImage, 154, 106, 0, 0, 15, 27);
        // The dots cycle from 0 to 3 and advance once per drawn frame.
        loadingDots = (loadingDots + 1) % 4;
        String loading = getResources().getString(net.pelratra.android.gamedev3en.R.string.LOADING);
        // Stage 2 shows the licensing label instead of the loading one.
        String label = stage == 2 ? getResources().getString(net.pelratra.android.gamedev3en.R.string.LICENSING) : loading;
        for (int i = 0; i < loadingDots; i++)
        {
            label = new StringBuilder(String.valueOf(label)).append(".").toString();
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
}
