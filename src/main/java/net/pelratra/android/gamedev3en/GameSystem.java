package net.pelratra.android.gamedev3en;

/** The type of Main.gameSystem, which no section uses. */
public class GameSystem {
}
