package net.pelratra.android.gamedev3en;

/** The type of Main.gameData, which no section uses. */
public class GameData {
}
