/*
 * Holds shared static int arrays and tables, plus two helpers that zero an array or every row of a
 * table in place, without making new ones.
 */
package work;

/** Work arrays the game shares between its steps; it makes each on first use. */
public final class Buffers {
    public static int[] consoleOrder;
    public static int[] consoleWeights;
    public static int[] eventFlags;
    public static int[] eventParams;
    public static int[] deskSlots;
    public static int[] genreCounts;
    public static int[] typeCounts;
    public static int[][] genreEntries;
    public static int[][] typeEntries;
    public static int[] rankingOrder;
    public static int[] partnerCandidates;
    public static int[] paramCandidates;
    public static int[] seatKinds;
    public static int[] visitCandidates;

    private Buffers() {
    }

    /**
     * Zeroes in place, so every holder of this same array sees the cleared values; a null array
     * throws NullPointerException.
     */
    public static void clear(int[] values) {
        java.util.Arrays.fill(values, 0);
    }

    /**
     * Only the contents of each row are cleared; the number of rows and their lengths stay the
     * same, and a null row throws.
     */
    public static void clearTable(int[][] table) {
        for (int[] row : table) {
            java.util.Arrays.fill(row, 0);
        }
    }
}
