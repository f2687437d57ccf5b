package net.pelratra.android.gamedev3en;

/** The type of Main.gameData, a field that nothing reads or sets. */
public class GameData {
}
