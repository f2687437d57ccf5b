package kairo.android;

import android.os.Bundle;
import android.view.Window;
import kairo.android.storage.Storage;
import kairo.android.ui.GameView;
import kairo.android.ui.IApplication;
import kairo.android.ui.VariableStore;

/** For the tests: an activity that sets the framework up as the game does, and keeps its variables. */
public class FrameworkActivity extends IApplication implements VariableStore {
    public final int[] values = new int[16];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GameView.getInstance().attach(this);
        GameView.getInstance().setReady(true);
        Storage.init("devstudio/gamedev3");
    }

    @Override
    public int getValue(int id) {
        return values[id >> 16];
    }

    @Override
    public void setValue(int id, int value) {
        values[id >> 16] = value;
    }
}
