package net.pelratra.android.gamedev3en;

/** The type of Main.gameSystem, a field that nothing reads or sets. */
public class GameSystem {
}
