package kairo.android.ui;

/** The game's variables that the framework reads and sets, keyed by (n << 16). */
public interface VariableStore {
    int getValue(int id);

    void setValue(int id, int value);
}
