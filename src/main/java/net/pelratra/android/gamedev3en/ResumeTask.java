package net.pelratra.android.gamedev3en;

import kairo.android.ui.GameView;

/** Run on the main thread when the game comes back from a pause: shows the last frame again. */
public class ResumeTask implements Runnable {
    public ResumeTask(Main main) {
    }

    @Override
    public void run() {
        GameView.getInstance().repaint();
    }
}
