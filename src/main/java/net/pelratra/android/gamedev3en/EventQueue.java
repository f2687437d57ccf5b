package net.pelratra.android.gamedev3en;

import java.io.IOException;
import java.util.Vector;

import app.TouchRegions;
import kairo.android.ui.Graphics;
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

    private final Main main;

    public EventQueue(Main main) {
        this.main = main;
    }

    /**
     * Draws the screen for the game's state: the loading screen while the start loads (a step a
     * frame), then the title screen (scene 5).
     */
    public void draw(Graphics g) {
        try {
            if (Main.loadProgress < 7) {
                main.loadStart();
                main.drawLoadingScreen(g);
            } else if (Main.scene == 5 && Main.gameMode == 0) {
                drawTitle(g);
            }
        } catch (IOException e) {
            Logger.log("draw: " + e);
        }
    }

    /** The title: the intro over the title picture, and the three entries with the cursor. */
    private void drawTitle(Graphics g) {
        Main.setColor(g, 255, 255, 255);
        Main.drawClipped(g, 0, 0, 240, 240);
        main.drawIntro(g, 0);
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
     * frame; a release (2) of that key ends it. The name-entry code 107 is handled at once.
     */
    public void dispatch(int type, int code) throws IOException, InterruptedException {
        if (type == 3) {
            Main.loopState = code;
            Main.loopCounter = 0;
            if (code == 107) {
                main.handleInput();
                Main.loopState = 0;
            }
        } else if (type == 2 && Main.loopState == code) {
            Main.loopState = 0;
            Main.loopCounter = 0;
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
