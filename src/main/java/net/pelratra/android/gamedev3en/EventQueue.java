package net.pelratra.android.gamedev3en;

import java.io.IOException;
import java.util.Vector;
import java.util.function.IntFunction;

import app.TouchRegions;
import kairo.android.resource.ResourceLoader;
import kairo.android.ui.Graphics;
import kairo.android.ui.Image;
import kairo.android.ui.InputManager;
import kairo.android.ui.UiStyle;
import kairo.android.util.Logger;

/**
 * The game's screen and its input queue. Each frame run() hands it the locked Graphics to draw the
 * screen the game's state calls for, and updateFrame takes the key and touch events of the frame from
 * it: begin, events, dispatch for each, flush and end.
 */
public class EventQueue {
    /** The events of this frame, int[]{type, code}: 3 press, 2 release, anything else a tap. */
    public Vector events = new Vector();

    /**
     * A tap on a row this painter draws sends ROW + the row: dispatch makes it the row of the screen's
     * own cursor (the main menu's menuIndex, the office's selectedIndex, a side list's scrollPos,
     * else cursor) and then a confirm (7).
     */
    static final int ROW = 200;

    private final Main main;
    /** The office's layers that no other screen loads: desks, chairs, computers, the balloons. */
    private Image desk, chair, pc, balloons, hall;
    private String lastError;

    public EventQueue(Main main) {
        this.main = main;
    }

    /**
     * Draws the screen for the game's state: the loading screen while the start loads (a step a
     * frame), the saving screen, then the scene (title, office, ceremony, show) and over it the open
     * screen of gameMode.
     */
    public void draw(Graphics g) {
        try {
            if (Main.loadProgress < 7) {
                main.loadStart();
                main.drawLoadingScreen(g);
                return;
            }
            Main.drawPart(g, 0, 0, 240, 240);
            if (Main.gameMode == 15 && (Main.loadingStep == 50 || Main.loadingStep == 51)) {
                drawSaving(g);
                return;
            }
            if (Main.scene == 5) {
                drawTitle(g);
            } else if (Main.scene == 3) {
                drawCeremony(g);
            } else if (Main.scene == 4) {
                drawShow(g);
            } else {
                drawOffice(g);
            }
            if (Main.scene != 5 || Main.gameMode != 0) {
                drawScreen(g);
            }
        } catch (IOException | RuntimeException e) {
            // a screen whose tables are not filled yet shows what it drew so far
            if (!String.valueOf(e).equals(lastError)) {
                lastError = String.valueOf(e);
                Logger.log("draw: " + e);
            }
        }
    }

    // ------------------------------------------------------------------ scenes

    /** The title: the intro over the title picture, and the three entries with the cursor. */
    private void drawTitle(Graphics g) {
        fill(g, 255, 255, 255, 0, 0, 240, 240);
        main.drawIntro(g, 0);
        if (Main.gameMode != 0) {
            return;
        }
        String[] entries = {"New game", "Continue", "Transfer"};
        for (int i = 0; i < entries.length; i++) {
            int y = 166 + i * 22;
            Main.setColor(g, i == Main.cursor ? 160 : 230, i == Main.cursor ? 180 : 234, 250);
            Main.drawClipped(g, 70, y, 100, 20);
            Main.setColor(g, 23, 40, 91);
            Main.drawBox(g, 70, y, 100, 20);
            Main.drawAlignedText(g, entries[i], 120, y + 16, -1);
            // a tap on an entry moves the cursor there and confirms it; the new game takes the
            // name entry's code
            TouchRegions.set(i == 0 ? 107 : 7, 70, y, 100, 20, i, UiStyle.get(8));
        }
    }

    /**
     * The office: the floor, then every sprite of the office's table from back to front (desks,
     * chairs, computers, the staff in their poses with their balloons), the buttons of the main
     * view, the news line and the status bar (date, money, the project's progress).
     */
    private void drawOffice(Graphics g) throws IOException {
        if (desk == null) {
            desk = load(26);
            chair = load(25);
            pc = load(77);
            balloons = load(43);
        }
        if (main.bgImageZero != null) {
            Main.drawSprite(g, main.bgImageZero, 0, 0, 0, 0, 240, 240);
        } else {
            fill(g, 222, 205, 165, 0, 0, 240, 240);
        }
        // the sprites in order of their feet: the anchor is how far down the feet are
        int[] order = new int[Main.pageCount];
        int count = 0;
        for (int i = 0; i < Main.pageCount; i++) {
            if (Main.hotspotFlag[i] == 1 && Main.pageExtraA[i] != 0) {
                int j = count++;
                for (; j > 0 && depth(order[j - 1]) > depth(i); j--) {
                    order[j] = order[j - 1];
                }
                order[j] = i;
            }
        }
        for (int n = 0; n < count; n++) {
            int i = order[n];
            int kind = Main.pageExtraC[i];
            if (kind == 1) {
                drawMember(g, i);
                continue;
            }
            Image image = kind == 2 ? desk : kind == 3 ? chair : kind == 4 ? pc : main.bgImageOne;
            if (image != null) {
                Main.drawSprite(g, image, Main.spriteX[i] + Main.pageStartG[i], Main.spriteY[i] + Main.pageStartH[i],
                        Main.spriteWidth[i], Main.pageStartD[i], Main.pageStartE[i], Main.pageStartF[i]);
            }
        }
        if (Main.gameMode != 0 || Main.menuOpen != 0) {
            drawStatus(g);
            return;
        }
        // the buttons of the main view: the project, each game on sale, the market, the own console
        String[] kinds = {"Project", "On sale", "Market", "Console"};
        for (int b = 0; b < Main.buttonCount; b++) {
            int x = 4 + b * 47;
            boolean on = b == Main.selectedIndex;
            fill(g, on ? 255 : 230, on ? 230 : 234, on ? 140 : 250, x, 196, 45, 16);
            Main.setColor(g, 23, 40, 91);
            Main.drawBox(g, x, 196, 45, 16);
            String label = kinds[Main.portraitIds[b] & 3];
            if (Main.portraitIds[b] == 1) {
                label = name(Main.gameTitles, Main.gameSlots[Main.portraitFlags[b]]);
            }
            Main.drawAlignedText(g, clip(label, 7), x + 22, 209, -1);
            TouchRegions.set(ROW + b, x, 196, 45, 16, b, UiStyle.get(8));
        }
        if (Main.messageTimers[0] > 0 && Main.messageTexts[0] != null) {
            fill(g, 255, 255, 230, 0, 22, 240, 17);
            Main.setColor(g, 23, 40, 91);
            Main.drawText(g, Main.messageTexts[0], 4, 36);
        }
        drawStatus(g);
    }

    /** Date, money and, while a project runs, its progress and points; the hints of the soft keys. */
    private void drawStatus(Graphics g) {
        int week = Main.weekCount;
        fill(g, 23, 40, 91, 0, 0, 240, 20);
        Main.setColor(g, 255, 255, 255);
        Main.drawText(g, "Y" + (week / 48 + 1) + " M" + (week / 4 - week / 48 * 12 + 1) + " W" + (week % 4 + 1), 4, 16);
        Main.drawAlignedText(g, Main.formatMoney(Main.money, true), 236, 16, 1);
        if (Main.workProgress > 0 && Main.gameMode == 0 && Main.menuOpen == 0) {
            int percent = Main.workGoal > 0 ? Main.workProgress * 100 / Main.workGoal : 0;
            if (Main.workMode == 5) {
                // a contract: its four stats toward the client's targets, which end it once all are met
                int done = 0;
                int goal = 0;
                for (int p = 0; p < 4; p++) {
                    done += Math.min(Main.db[p], Main.questTargets[Main.contractIndex][p]);
                    goal += Main.questTargets[Main.contractIndex][p];
                }
                percent = goal > 0 ? done * 100 / goal : 100;
            }
            fill(g, 240, 242, 250, 0, 214, 240, 26);
            Main.setColor(g, 23, 40, 91);
            Main.drawText(g, "Progress " + percent + "%", 4, 228);
            Main.drawText(g, "Fun " + Main.db[0] + "  Idea " + Main.db[1] + "  Art " + Main.db[2] + "  Snd " + Main.db[3]
                    + "  Bug " + Main.db[4], 4, 240);
            fill(g, 255, 160, 60, 100, 218, Math.min(percent, 100) * 136 / 100, 6);
        }
    }

    /** A staff member's sprite: body and face from the member's looks, in the sprite's pose. */
    private void drawMember(Graphics g, int sprite) {
        for (int s = 0; s < Main.characterActive.length; s++) {
            if (Main.characterActive[s] > 0 && Main.staffSprite[s] == sprite) {
                int unit = Main.staffSlots[s];
                int body = Main.charStyles[unit] & 0xff;
                int x = Main.spriteX[sprite];
                int y = Main.spriteY[sprite];
                main.drawTile(g, x, y + 8, (Main.charColors[unit] & 0xff) % Main.partSprites.length,
                        body % 25, Main.pageExtraB[sprite] % 42);
                // a balloon shows over the head for its time (showBalloon), counted down here
                if (Main.actorF[s] > 0 && balloons != null) {
                    Main.actorF[s]--;
                    int icon = Main.actorG[s];
                    Main.drawSprite(g, balloons, x, y - 14, Main.entryStates[icon], Main.entryTimers[icon], 16, 16);
                }
                return;
            }
        }
    }

    private static int depth(int sprite) {
        return Main.spriteY[sprite] + Main.pageStartI[sprite];
    }

    /** The ceremony: the stage picture with the host's line; confirm goes on once it has shown. */
    private void drawCeremony(Graphics g) {
        fill(g, 60, 30, 80, 0, 0, 240, 240);
        if (main.backgroundImage != null) {
            main.drawIntro(g, 2);
        }
        String line = Main.ceremonyText == null ? "" : Main.ceremonyText;
        window(g, Main.eventPlan == 0 ? "Hardware news" : "Game Awards", wrap(line, 4), 160);
        okRegion();
        // the frames the host's line has shown: handleInput goes on from 7
        Main.remainingSeconds++;
    }

    /** The show: the hall, the visitors walking between the booths, and the count of visitors. */
    private void drawShow(Graphics g) throws IOException {
        if (hall == null) {
            hall = load(75);
        }
        Main.drawSprite(g, hall, 0, 0, 0, 0, 240, 240);
        for (int b = 0; b < 4; b++) {
            fill(g, 200, 120, 60, new int[] {22, 52, 183, 213}[b] - 10, 166, 20, 10);
        }
        for (int v = 0; v < Main.showCrowd && v < Main.visitorX.length; v++) {
            main.drawTile(g, Main.visitorX[v] / 10 - 8, Main.visitorY[v] / 10 - 22, v % 3, v % 25,
                    Main.visitorFrame[v] % 42);
        }
        fill(g, 23, 40, 91, 0, 0, 240, 20);
        Main.setColor(g, 255, 255, 255);
        Main.drawText(g, "Game show   visitors " + Main.formatNumber(Main.showVisitors), 4, 16);
    }

    /** The saving screen: saving (step 50), then saved (51) until a key. */
    private void drawSaving(Graphics g) {
        fill(g, 0, 0, 64, 0, 0, 240, 240);
        Main.drawFrame(g, 40, 100, 200, 140);
        Main.setColor(g, 23, 40, 91);
        Main.drawAlignedText(g, Main.loadingStep == 50 ? "Saving..." : "Saved.", 120, 126, -1);
        okRegion();
    }

    // ------------------------------------------------------------------ the open screen

    /** The screen of gameMode (and its listMode) over the scene. */
    private void drawScreen(Graphics g) throws IOException {
        int mode = Main.gameMode;
        int sub = Main.listMode;
        int cursor = Main.cursor;
        if (mode == 0) {
            if (Main.menuOpen == 1) {
                String[] rows = {"Develop", "Staff", "Manage", "Info", "System"};
                main.drawListBox(g, rows, 40, Main.menuIndex, 120);
                for (int i = 0; i < rows.length; i++) {
                    TouchRegions.set(ROW + i, 85, 41 + i * 25, 118, 26, i, UiStyle.get(8));
                }
            }
        } else if (mode == 5) {
            main.drawListBox(g, new String[] {"Training", "Level up", "Recruit", "Dismiss"}, 40, cursor, 120);
        } else if (mode == 6) {
            main.drawListBox(g, new String[] {"Save", "Options", "Help", "Online", "Quit"}, 40, cursor, 120);
        } else if (mode == 8) {
            int count = Main.officeLevel >= 2 ? 4 : Main.hitCount > 0 ? 3 : 2;
            String[] rows = new String[count];
            System.arraycopy(new String[] {"New game", "Contracts", "Sequel", "Console"}, 0, rows, 0, count);
            main.drawListBox(g, rows, 40, cursor, 120);
        } else if (mode == 18) {
            main.drawListBox(g, new String[] {"Games", "Staff", "Market", "Data"}, 40, cursor, 120);
        } else if (mode == 29) {
            main.drawListBox(g, new String[] {"Promotion", "Items", "Seating"}, 40, cursor, 120);
        } else if (mode == 7) {
            window(g, "Help " + (Main.helpPage + 1) + "/29", new String[] {"Left and right turn the pages.",
                    "Back closes the help."}, 90);
            side(g);
        } else if (mode == 9) {
            rows(g, "Options", new String[] {"Speed  " + (Main.gameSpeed == 0 ? "normal" : "slow"),
                    "Music  " + Main.volumeLevels[0], "Sound  " + Main.volumeLevels[1]}, cursor);
            side(g);
        } else if (mode == 11) {
            String[] rows = new String[Math.min(6, Main.listLength)];
            for (int r = 0; r < rows.length; r++) {
                rows[r] = member(Main.activeUnits[Main.listItems[Main.scrollTop + r]]);
            }
            rows(g, "Staff", rows, cursor);
        } else if (mode == 13 || mode == 45) {
            drawSetup(g, mode, cursor);
        } else if (mode == 14) {
            drawMessage(g);
        } else if (mode == 15) {
            drawConfirm(g);
        } else if (mode == 16) {
            drawPagedList(g, sub, cursor);
        } else if (mode == 17) {
            drawProject(g);
        } else if (mode == 19) {
            drawStaff(g, sub);
        } else if (mode == 21) {
            int c = Main.platformList[Main.scrollPos];
            item(g, "Platform", Main.scrollPos, Main.platformCount, new String[] {name(Main.consoleNames, c),
                    "Share " + Main.consoleShares[c], Main.consoleLicensed[c] == 1 ? "Licensed" : "No licence"});
        } else if (mode == 22) {
            animate();
            window(g, "Release", new String[] {name(Main.gameTitles, Main.currentGame), "Score " + Main.gameScores[Math.max(Main.currentGame, 0)]}, 90);
            okRegion();
        } else if (mode == 23) {
            int game = Main.listItems[Main.scrollPos];
            // copies sold, the best weekly rank and, while it sells, last week's sales and rank
            int slot = Main.gameSlot[game];
            item(g, sub == 1 ? "Original game" : "Games", Main.scrollPos, Main.listLength, new String[] {
                    name(Main.gameTitles, game), "Score " + Main.gameScores[game], "Sold " + Main.formatNumber(Main.gameSales[game]),
                    "Best rank " + rank(Main.bestRank[game]), Main.gameStatus[game] != 2 ? "Not on sale"
                            : "Last week " + Main.formatNumber(Main.salesHistory[slot][1]) + ", rank " + rank(Main.rankHistory[slot][1])});
        } else if (mode == 25) {
            drawEvent(g);
        } else if (mode == 26) {
            String[] rows = new String[Math.min(6, Main.optionCount)];
            for (int r = 0; r < rows.length; r++) {
                rows[r] = name(Main.jobTypeNames, Main.optionList[Main.scrollTop + r]);
            }
            rows(g, "New job", rows, cursor);
        } else if (mode == 49) {
            // the hype and the fans, each with the rise that confirm adds
            animate();
            fans(g, "Popularity", "Hype " + Main.db[6], 50);
            okRegion();
        } else if (mode == 27 || mode == 37 || mode == 53) {
            animate();
            window(g, mode == 27 ? "Level up!" : "", new String[] {
                    mode == 27 ? member(Main.selectedStaff) : ""}, 100);
            okRegion();
        } else if (mode == 28) {
            String[] rows = new String[Math.min(5, Main.listLength)];
            for (int r = 0; r < rows.length; r++) {
                rows[r] = name(Main.contractTitles, Main.contractClient[Main.listItems[Main.scrollTop + r]]);
            }
            rows(g, "Contracts", rows, cursor);
        } else if (mode == 20 || mode == 32 || mode == 50) {
            drawMarket(g, mode, cursor);
        } else if (mode == 33) {
            // a row a pair of desks; left and right move between the two
            String[] rows = new String[(Main.staffCapacity - 1) / 2];
            for (int r = 0; r < rows.length; r++) {
                rows[r] = desk(r * 2) + "  " + desk(r * 2 + 1);
            }
            rows(g, "Seating", rows, cursor);
            side(g);
        } else if (mode == 35) {
            page(g, "Report", 6);
        } else if (mode == 40) {
            int item = Main.listLength > 0 ? Main.listItems[Main.scrollPos] : -1;
            item(g, sub == 0 ? "Items" : "Shop", Main.scrollPos, Main.listLength, new String[] {name(Main.itemTitles, item),
                    item < 0 ? "" : sub == 0 ? "Stock " + Main.itemStock[item] : "Price " + Main.formatMoney(Main.getItemPrice(item), true)});
        } else if (mode == 41) {
            String[] rows = new String[Math.max(0, Math.min(6, Main.listLength - Main.pageIndex * 6))];
            for (int r = 0; r < rows.length; r++) {
                rows[r] = name(Main.housinNames, Main.listItems[Main.pageIndex * 6 + r]);
            }
            rows(g, "Policy", rows, cursor);
        } else if (mode == 42) {
            int c = Main.listItems[Main.scrollPos];
            item(g, "Contract", Main.scrollPos, Main.listLength, new String[] {name(Main.contractTitles, Main.contractClient[c]),
                    name(Main.clientNames, Main.contractClient[c]),
                    Main.formatMoney(Main.contractPayments[c], true) + ", " + Main.contractWeeks[c] + " weeks"});
        } else if (mode == 43 && sub <= 1) {
            // a member's offer of extra work on a stat: what it charges (money, then research points of
            // those held), yes or no (either side key flips it); then the points to spend (the side
            // keys), and OK rolls
            animate();
            String stat = name(new String[] {"Fun", "Idea", "Art", "Sound", "Bugs"}, Main.trainStat);
            String cost = "Cost " + Main.formatMoney(Main.statMode, true);
            window(g, "Extra work", new String[] {stat + " " + Main.db[Main.trainStat], cost, sub == 0
                    ? "Research points " + Main.researchPoints
                    : "Research points < " + Main.rateValue + " > of " + Main.researchPoints}, 70);
            // a tap elsewhere takes the choice, or the points
            okRegion();
            if (sub == 0) {
                button(g, "Yes", 40, 166, Main.scrollPos == 0, Main.scrollPos == 0 ? 7 : 2, Main.cursor);
                button(g, "No", 130, 166, Main.scrollPos == 1, Main.scrollPos == 1 ? 7 : 2, Main.cursor);
            } else {
                side(g);
            }
        } else if (mode == 43) {
            animate();
            window(g, "Project", new String[] {"Fun " + Main.db[0] + "  Idea " + Main.db[1],
                    "Art " + Main.db[2] + "  Sound " + Main.db[3], "Bugs " + Main.db[4]}, 90);
            okRegion();
        } else if (mode == 44) {
            String[] plans = {"Skip", "Small booth", "Medium booth", "Large booth", "Main stage"};
            for (int i = 1; i < plans.length; i++) {
                plans[i] += "  " + Main.formatMoney(Main.planCosts[i], true);
            }
            rows(g, "Game show", plans, cursor);
        } else if (mode == 47 && sub == 0) {
            // the courses of the office's level, six a page, each with the fee it charges
            animate();
            pages(g, "Training  " + name(Main.charNames, Main.selectedStaff),
                    course -> name(Main.eduNames, course) + "  " + Main.formatMoney(Main.trainingCosts[course], true), cursor);
        } else if (mode == 47) {
            animate();
            rows(g, "Training", new String[] {member(Main.selectedStaff)}, 0);
        } else if (mode == 51) {
            String[] rows = new String[9];
            for (int r = 0; r < 8; r++) {
                rows[r] = name(Main.categoryNames, r) + "  " + Main.bonusLevels[r];
            }
            rows[8] = "Start (" + Main.pointsLeft + " left)";
            rows(g, "Bonus points", rows, cursor);
            side(g);
        } else if (mode == 52) {
            window(g, "Payment", new String[] {"Research points +" + Main.remainingSeconds}, 100);
            okRegion();
        } else if (mode == 55) {
            rows(g, "Console", new String[] {"Case  " + name(Main.consolePartNames[0], Main.caseOption),
                    "Spec  " + name(Main.consolePartNames[1], Main.specOption),
                    "Media  " + name(Main.consolePartNames[2], Main.mediaOption), "Start"}, cursor);
        } else if (mode == 56) {
            window(g, "The end", new String[] {"Thank you for playing!"}, 100);
            okRegion();
        } else if (mode == 57) {
            // left and right choose: naming (its tap once chosen opens the name entry, 107) or the release
            window(g, "Our console", new String[] {name(Main.consoleNames, Main.currentConsole)}, 60);
            button(g, "Name it", 40, 130, Main.scrollPos == 0, Main.scrollPos == 0 ? 107 : ROW, 0);
            button(g, "Release", 130, 130, Main.scrollPos == 1, ROW + 1, 1);
        } else if (mode == 100) {
            drawTransfer(g, cursor);
        } else if (mode == 101) {
            // row 0 loads slot 2 (the finished game's), row 1 slot 1
            rows(g, "Load", new String[] {"Slot 2: " + Main.cloudToken, "Slot 1: " + Main.saveName}, Main.scrollPos);
        } else {
            window(g, "Screen " + mode, new String[] {}, 100);
            okRegion();
        }
    }

    /** New game (13) or sequel (45): platform, genre and type or the original, policy, start. */
    private void drawSetup(Graphics g, int mode, int cursor) {
        String platform = "Platform  " + name(Main.consoleNames, Main.selectedPlatform);
        String policy = "Policy  " + name(Main.housinNames, Main.devPolicy);
        String[] rows = mode == 13
                ? new String[] {platform, "Genre  " + name(Main.genreNames, Main.selectedGenre),
                        "Type  " + name(Main.typeNames, Main.selectedType), policy, "Start"}
                : new String[] {platform, "Original  " + name(Main.gameTitles, Main.sequelSource), policy, "Start"};
        rows(g, mode == 13 ? "New game" : "Sequel", rows, cursor);
    }

    /** A list of six rows a page: platforms, genres, types, games, ads, promotions, console parts. */
    private void drawPagedList(Graphics g, int sub, int cursor) {
        String[] titles = {"", "Platform", "Genre", "Type", "", "Games", "Recruit", "Promotion", "Case", "Spec", "Media"};
        String[][] names = {null, Main.consoleNames, Main.genreNames, Main.typeNames, null, Main.gameTitles,
                Main.bosyuTitles, Main.promoNames, Main.consolePartNames[0], Main.consolePartNames[1], Main.consolePartNames[2]};
        String[] table = sub < names.length ? names[sub] : null;
        pages(g, sub < titles.length ? titles[sub] : "", id -> table != null ? name(table, id) : "Option " + (id + 1), cursor);
    }

    /** The list's page of six rows (listItems), each as row names it, under the title and the page's number. */
    private void pages(Graphics g, String title, IntFunction<String> row, int cursor) {
        int first = Main.pageIndex * 6;
        String[] rows = new String[Math.max(0, Math.min(6, Main.listLength - first))];
        for (int r = 0; r < rows.length; r++) {
            rows[r] = row.apply(Main.listItems[first + r]);
        }
        rows(g, title + "  " + (Main.pageIndex + 1) + "/" + ((Main.listLength - 1) / 6 + 1), rows, cursor);
        side(g);
    }

    /**
     * The market (32: the top ten and the accounts, behind OK on page 1 (20); the fans by age and
     * sex; the consoles on sale) and the data pages (50: genres, types, the goals, the studio).
     */
    private void drawMarket(Graphics g, int mode, int cursor) {
        int page = mode == 50 ? 3 + Main.scrollPos : mode == 20 ? 8 + Main.scrollPos : Main.pageIndex;
        String title = mode == 50 ? "Data " + (Main.scrollPos + 1) + "/5" : "Market " + (Main.pageIndex + 1) + "/3";
        if (page == 0) {
            rows(g, title, new String[] {"Top ten", "Accounts"}, cursor);
        } else if (page == 1) {
            fans(g, title + "  Fans", null, 60);
        } else if (page == 2) {
            String[] rows = new String[Math.max(0, Math.min(6, Main.platformCount - Main.scrollTop))];
            for (int r = 0; r < rows.length; r++) {
                int c = Main.platformList[Main.scrollTop + r];
                rows[r] = name(Main.consoleNames, c) + "  " + Main.formatNumber(Main.consoleShares[c]);
            }
            rows(g, title, rows, cursor);
        } else if (page == 3 || page == 4 || page == 5) {
            // a level a genre, then a type (12 a page), from its grade
            String[] names = page == 3 ? Main.genreNames : Main.typeNames;
            int[] grades = page == 3 ? Main.genreGrades : Main.typeGrades;
            int count = page == 3 ? Main.genreCount : Main.typeCount;
            int top = window(g, title + (page == 3 ? "  Genres" : "  Types"), new String[6], 40);
            for (int i = page == 5 ? 12 : 0, n = 0; i < count && n < 12; i++, n++) {
                Main.drawText(g, name(names, i) + "  " + grades[i] / 10, 16 + n % 2 * 110, top + 42 + n / 2 * 16);
            }
        } else if (page == 6) {
            String[] lines = new String[Main.goalCount];
            System.arraycopy(Main.goalTexts, 0, lines, 0, lines.length);
            window(g, title + "  Goals", lines, 30);
        } else if (page == 7) {
            window(g, title + "  Studio", new String[] {"Games released  " + Main.releasedCount,
                    "Fans  " + Main.formatNumber(Main.cardSum), "Sales this year  " + Main.formatNumber(Main.salesTotals[0]),
                    "Research points  " + Main.researchPoints}, 60);
        } else if (page == 8) {
            // the all-time ten, the best selling first
            Integer[] order = new Integer[Main.slotCount];
            for (int i = 0; i < order.length; i++) {
                order[i] = i;
            }
            java.util.Arrays.sort(order, (a, b) -> Main.rankingSales[b] - Main.rankingSales[a]);
            String[] lines = new String[order.length];
            String[] figures = new String[order.length];
            for (int i = 0; i < order.length; i++) {
                lines[i] = (i + 1) + " " + Main.rankingTitles[order[i]];
                figures[i] = Main.formatNumber(Main.rankingSales[order[i]]);
            }
            figures(g, window(g, "Top ten", lines, 30), 226, figures);
        } else {
            // income and spending of each kind (the text table's names), this year, month or week
            String[] lines = new String[8];
            String[] figures = new String[8];
            for (int k = 0; k < 7; k++) {
                lines[k] = Main.textTable[650 + k];
                figures[k] = "+" + Main.formatMoney(Main.moneyLedger[k][0][Main.scrollTop], true) + "  -"
                        + Main.formatMoney(Main.moneyLedger[k][1][Main.scrollTop], true);
            }
            lines[7] = "Copies sold";
            figures[7] = Main.formatNumber(Main.salesTotals[Main.scrollTop]);
            figures(g, window(g, "Accounts  " + new String[] {"year", "month", "week"}[Main.scrollTop], lines, 30), 226, figures);
        }
        side(g);
    }

    /** A window of the fans by age and sex (the text table's words), each with its rise to come, under a first line. */
    private static void fans(Graphics g, String title, String first, int top) {
        int head = first == null ? 0 : 1;
        String[] ages = new String[head + 6];
        String[][] fans = {new String[head + 6], new String[head + 6]};
        ages[0] = first;
        fans[0][head] = Main.textTable[40];
        fans[1][head] = Main.textTable[41];
        for (int i = 0; i < 10; i++) {
            int delta = Main.popularityDelta[i % 5][i / 5];
            ages[head + 1 + i % 5] = Main.textTable[45 + i % 5];
            fans[i / 5][head + 1 + i % 5] = Main.formatNumber(Main.popularity[i % 5][i / 5])
                    + (delta > 0 ? " +" + delta : delta < 0 ? " " + delta : "");
        }
        top = window(g, title, ages, top);
        figures(g, top, 150, fans[0]);
        figures(g, top, 226, fans[1]);
    }

    /** A chart rank, none (0) or off the chart (above 30) as a dash. */
    private static String rank(int rank) {
        return rank > 0 && rank <= 30 ? String.valueOf(rank) : "-";
    }

    /** Figures right-aligned at x beside a titled window's lines (its top as window gave it). */
    private static void figures(Graphics g, int top, int x, String[] figures) {
        for (int i = 0; i < figures.length; i++) {
            Main.drawAlignedText(g, figures[i] == null ? "" : figures[i], x, top + 42 + i * 16, 1);
        }
    }

    /** The project panel: its points and the two choices (name or release, or stop or finish). */
    private void drawProject(Graphics g) {
        String[] choices = Main.workMode == 2 ? new String[] {"Name it", "Release"}
                : Main.workMode == 5 ? new String[] {"Contract work"} : new String[] {"Stop", "Finish now"};
        window(g, "Project", new String[] {"Fun " + Main.db[0] + "  Idea " + Main.db[1],
                "Art " + Main.db[2] + "  Sound " + Main.db[3] + "  Bugs " + Main.db[4]}, 60);
        for (int i = 0; i < choices.length; i++) {
            button(g, choices[i], 40 + i * 90, 130, i == Main.scrollPos,
                    Main.workMode == 2 && i == 0 ? 107 : ROW + i, i);
        }
    }

    /** The staff screens: one member at a time (left and right), with the job, level and skills. */
    private void drawStaff(Graphics g, int sub) {
        String[] titles = {"Level up", "Dismiss", "Hire", "Use item", "Training", "Phase 1", "Phase 2", "Phase 3", "Dismiss"};
        int count;
        int unit;
        if (sub == 0 || sub == 1 || sub == 8) {
            count = Main.listLength;
            unit = count > 0 ? Main.activeUnits[Main.listItems[Main.scrollPos]] : -1;
        } else {
            count = Main.listCount;
            unit = count > 0 ? Main.activeList[Main.scrollPos] : -1;
        }
        // the member on show is the one the screen's confirm acts on
        if (unit >= 0) {
            Main.selectedStaff = unit;
        }
        String[] lines = unit < 0 ? new String[] {"Nobody"} : new String[] {member(unit),
                "Skills " + Main.getStatValue(unit, 0) + " / " + Main.getStatValue(unit, 1) + " / "
                        + Main.getStatValue(unit, 2) + " / " + Main.getStatValue(unit, 3),
                sub == 2 ? "Cost " + Main.formatMoney(Main.staffHireFee[unit], true)
                        // a phase's pick is charged its fee (an outside studio's; nothing for the own staff)
                        : sub >= 5 && sub <= 7 ? "Fee " + Main.formatMoney(Main.staffGaichuFee[unit], true)
                        : "Salary " + Main.formatMoney(Main.staffSalary[unit], true)};
        item(g, sub < titles.length ? titles[sub] : "Staff", Main.scrollPos, count, lines);
        if (unit >= 0) {
            main.drawTile(g, 208, 72, (Main.charColors[unit] & 0xff) % Main.partSprites.length,
                    (Main.charStyles[unit] & 0xff) % 25, 4);
        }
    }

    /** The message window (showTalk): the speaker, the page's four lines as far as they are shown. */
    private void drawMessage(Graphics g) {
        int first = Main.scrollOffset * 4;
        int total = 0;
        for (int l = 0; l < 4; l++) {
            total += text(first + l).length();
        }
        // the text runs in two letters a frame; confirm shows the page at once
        if (Main.textProgress < total) {
            Main.textProgress = Math.min(total, Main.textProgress + 2);
        }
        String[] lines = new String[4];
        int left = Main.textProgress;
        for (int l = 0; l < 4; l++) {
            String line = text(first + l);
            lines[l] = line.substring(0, Math.max(0, Math.min(line.length(), left)));
            left -= line.length();
        }
        String speaker = Main.speakerName == null ? "" : Main.speakerName;
        int top = window(g, speaker, lines, 150);
        if (Main.speakerIcon >= 0 && speaker.length() > 0) {
            main.drawTile(g, 208, top + 12, (Main.speakerIconFrame & 0xff) % Main.partSprites.length,
                    (Main.speakerIcon & 0xff) % 25, 4);
        }
        if (Main.scrollOffset < (Main.lineCount - 1) / 4 && Main.frameCounter / 9 % 2 == 0) {
            Main.drawSprite(g, Main.spriteSheet, 220, 224, 66, 0, 16, 10);
        }
        okRegion();
    }

    /** The event window: its picture, three lines a page, and yes or no on the last page. */
    private void drawEvent(Graphics g) {
        Main.textTimer++;
        if (main.backgroundImage != null) {
            main.drawIntro(g, Main.resultKind);
        }
        int first = Main.scrollOffset * 3;
        window(g, "", new String[] {text(first), text(first + 1), text(first + 2)}, 160);
        if (Main.eventChoice >= 0 && Main.scrollOffset >= (Main.lineCount - 1) / 3) {
            button(g, "Yes", 40, 214, Main.eventChoice == 0, 4, Main.cursor);
            button(g, "No", 130, 214, Main.eventChoice == 1, 2, Main.cursor);
        }
        okRegion();
    }

    /**
     * The confirm dialog: what it asks, and yes or no for those that act. A news item (processEvents)
     * opens it with its headline first, then its report (35).
     */
    private void drawConfirm(Graphics g) {
        if (Main.backMode == 35 && Main.statusHint != null) {
            window(g, "News", new String[] {Main.statusHint}, 100);
            okRegion();
            return;
        }
        int type = Main.confirmType;
        String text = type == 3 ? "The transfer failed." : type == 4 ? "There is no saved game."
                : type == 7 ? "We need at least two staff." : type == 52 ? "We cannot afford it."
                : type == 60 ? "Work on the console goes on." : type == 150 ? "Quit the game?"
                : type == 151 ? "Open the homepage?" : type == 152 ? "Stop hiring?"
                : type == 153 ? "Drop the project?" : type == 154 ? "Finish the project now?"
                : type == 155 ? "Start building the console?" : type == 156 ? "Send the save data?"
                : type == 200 ? "Let " + member(Main.selectedStaff) + " go?" : type == 201 ? "Ask for a licence?" : "";
        window(g, "", new String[] {text}, 100);
        if (type >= 150) {
            // either side key flips the choice
            button(g, "Yes", 40, 130, Main.confirmChoice == 0, Main.confirmChoice == 0 ? 7 : 2, Main.cursor);
            button(g, "No", 130, 130, Main.confirmChoice == 1, Main.confirmChoice == 1 ? 7 : 2, Main.cursor);
        } else {
            okRegion();
        }
    }

    /** The online screen: what to do, the slot, the pages of the ranking. */
    private void drawTransfer(Graphics g, int cursor) {
        int step = Main.transferStep;
        if (step == 0) {
            // row 0 sends or receives the save (left and right pick which), row 1 the ranking
            rows(g, "Online", new String[] {Main.scrollPos == 0 ? "< Send the save >" : "< Receive a save >", "Ranking"}, cursor);
        } else if (step == 1) {
            rows(g, "Ranking", new String[] {"1", "2", "3", "4"}, cursor);
        } else if (step == 2) {
            window(g, "Ranking", Main.transferLines, 30);
            okRegion();
        } else {
            window(g, "Online", new String[] {"The save was sent."}, 100);
            okRegion();
        }
    }

    /** A page of a report (lines of six), turned with left and right. */
    private void page(Graphics g, String title, int size) {
        String[] lines = new String[size];
        for (int l = 0; l < size; l++) {
            lines[l] = text(Main.scrollOffset * size + l);
        }
        window(g, title, lines, 40);
        side(g);
        okRegion();
    }

    // ------------------------------------------------------------------ drawing helpers

    /** A framed window with a title and lines, from top down (less if it would leave the frame); its top. */
    private static int window(Graphics g, String title, String[] lines, int top) {
        int height = 22 + lines.length * 16 + (title.length() > 0 ? 18 : 0);
        int y = Math.min(top, 236 - height);
        Main.drawFrame(g, 8, y, 232, y + height);
        int line = y + 24;
        if (title.length() > 0) {
            Main.setColor(g, 60, 100, 200);
            Main.drawText(g, title, 16, line);
            line += 18;
        }
        Main.setColor(g, 23, 40, 91);
        for (String text : lines) {
            Main.drawText(g, text == null ? "" : text, 16, line);
            line += 16;
        }
        return y;
    }

    /** A framed list with a title; the cursor's row stands out; a tap on a row picks it. */
    private static void rows(Graphics g, String title, String[] rows, int selected) {
        int y = 30;
        Main.drawFrame(g, 16, y, 224, y + 30 + rows.length * 20);
        Main.setColor(g, 60, 100, 200);
        Main.drawText(g, title, 24, y + 20);
        for (int r = 0; r < rows.length; r++) {
            int ry = y + 26 + r * 20;
            if (r == selected) {
                fill(g, 159, 189, 255, 20, ry, 200, 19);
                Main.drawSprite(g, Main.spriteSheet, 200, ry + 5, 66, 0, 16, 10);
            }
            Main.setColor(g, 23, 40, 91);
            Main.drawText(g, rows[r] == null ? "" : rows[r], 28, ry + 16);
            TouchRegions.set(ROW + r, 20, ry, 200, 19, r, UiStyle.get(8));
        }
    }

    /** One entry of a list turned with left and right: its lines, its place in the list and arrows. */
    private static void item(Graphics g, String title, int index, int count, String[] lines) {
        window(g, title + "  " + (count > 0 ? index + 1 : 0) + "/" + count, lines, 60);
        side(g);
        okRegion();
    }

    /** Arrows at the sides: a tap sends left (4) or right (2). */
    private static void side(Graphics g) {
        Main.setColor(g, 23, 40, 91);
        Main.drawAlignedText(g, "<", 4, 232, 0);
        Main.drawAlignedText(g, ">", 236, 232, 1);
        TouchRegions.set(4, 0, 200, 40, 40, Main.cursor, UiStyle.get(8));
        TouchRegions.set(2, 200, 200, 40, 40, Main.cursor, UiStyle.get(8));
    }

    /** A tap anywhere else confirms (7), the cursor unchanged. */
    private static void okRegion() {
        TouchRegions.set(7, 0, 20, 240, 180, Main.cursor, UiStyle.get(8));
    }

    private static void button(Graphics g, String label, int x, int y, boolean on, int code, int value) {
        fill(g, on ? 159 : 230, on ? 189 : 234, 255, x, y, 70, 20);
        Main.setColor(g, 23, 40, 91);
        Main.drawBox(g, x, y, 70, 20);
        Main.drawAlignedText(g, label, x + 35, y + 16, -1);
        TouchRegions.set(code, x, y, 70, 20, value, UiStyle.get(8));
    }

    private static void fill(Graphics g, int r, int gr, int b, int x, int y, int w, int h) {
        Main.setColor(g, r, gr, b);
        Main.drawClipped(g, x, y, w, h);
    }

    /** Advances the screen's animation; confirm closes it once it has run (animDone). */
    private static void animate() {
        if (Main.animDone == 0 && ++Main.animTimer >= 20) {
            Main.animDone = 1;
        }
    }

    /** A desk of the seating (its row in listItems): who sits there, [at the cursor], * the first pick. */
    private static String desk(int row) {
        int unit = Main.activeUnits[Main.listItems[row]];
        String text = (Main.remainingSeconds == 1 && Main.bufferSize == row ? "*" : "") + Main.listItems[row] + " "
                + (unit >= 0 ? name(Main.charNames, unit) : "empty");
        return row == 1 - Main.scrollPos + Main.cursor * 2 ? "[" + text + "]" : text;
    }

    /** A staff member's name and job. */
    private static String member(int unit) {
        if (unit < 0) {
            return "";
        }
        return name(Main.charNames, unit) + "  " + name(Main.jobTypeNames, Main.charJob[unit]);
    }

    private static String text(int line) {
        String[] lines = Main.messageLines;
        return lines == null || line >= lines.length || lines[line] == null ? "" : lines[line];
    }

    private static String name(String[] table, int index) {
        return table == null || index < 0 || index >= table.length || table[index] == null ? "-" : table[index];
    }

    private static String clip(String text, int letters) {
        return text.length() > letters ? text.substring(0, letters) : text;
    }

    /** Lines of about 32 letters, at most count of them. */
    private static String[] wrap(String text, int count) {
        String[] lines = new String[count];
        for (int l = 0; l < count; l++) {
            int end = Math.min(text.length(), 32);
            if (end < text.length() && text.lastIndexOf(' ', end) > 0) {
                end = text.lastIndexOf(' ', end);
            }
            lines[l] = text.substring(0, end);
            text = text.substring(end).trim();
        }
        return lines;
    }

    private static Image load(int index) throws IOException {
        String file = Main.imageNames[index];
        return Image.create(ResourceLoader.load(file + ".png"), file);
    }

    // ------------------------------------------------------------------ input

    /** Forgets the frame's events and the touch areas, as when the screen starts over. */
    public void reset() {
        events = new Vector();
        TouchRegions.clear();
    }

    /** Takes the events that InputManager polled for this frame. */
    public void begin() {
        events = InputManager.getInstance().getEvents();
    }

    /**
     * A press (3) makes code the key that handleInput reads (loopState), counted from its first
     * frame; a release (2) of that key ends it. A row's tap (ROW + row) picks the row and confirms.
     * The name-entry code 107 is handled at once; on the title's new game it first sets up the new
     * game.
     */
    public void dispatch(int type, int code) throws IOException, InterruptedException {
        if (code >= ROW) {
            if (type == 3) {
                pick(code - ROW);
            }
            // the options' rows are only picked: their OK closes them, left and right set the row
            code = Main.gameMode == 9 ? 0 : 7;
        }
        if (type == 3 && code == 107 && Main.gameMode == 17) {
            // the project's Name it is its row 0: a tap on it names the game, whichever row was lit
            pick(0);
        }
        if (type == 3) {
            Main.loopState = code;
            Main.loopCounter = 0;
            if (code == 107) {
                // New game on the title: the game is set up (once: the tables it reads in stay)
                // before the name entry, whose default is the new game's player name
                if (Main.scene == 5 && Main.gameMode == 0 && Main.cursor == 0 && Main.eventCount == 0) {
                    main.initNewGame();
                }
                main.handleInput();
                Main.loopState = 0;
            }
        } else if (type == 2 && Main.loopState == code) {
            Main.loopState = 0;
            Main.loopCounter = 0;
        }
    }

    /** The tapped row becomes the row of the screen's cursor. */
    private static void pick(int row) {
        if (Main.gameMode == 0 && Main.menuOpen == 1) {
            Main.menuIndex = row;
        } else if (Main.gameMode == 0) {
            Main.selectedIndex = row;
        } else if (Main.gameMode == 17 || Main.gameMode == 57 || Main.gameMode == 101) {
            Main.scrollPos = row;
        } else {
            Main.cursor = row;
        }
    }

    /** The frame's events are handled: later draws of this frame see none. */
    public void flush() {
        events = new Vector();
    }

    /** Ends the frame's input. */
    public void end() {
        flush();
    }
}
