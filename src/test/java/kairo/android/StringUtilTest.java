/*
 * Checks that format fills %1, %2, … from tab-separated values, and that split keeps empty parts.
 */
package kairo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import kairo.android.util.StringUtil;
import org.junit.Test;

public class StringUtilTest {
    @Test
    public void formatFillsTheNumberedPlacesWithTheTabbedValues() {
        assertEquals("Ada's Star Quest sold 1,200!", StringUtil.format("%1's %2 sold %3!", "Ada\tStar Quest\t1,200"));
        // With one value only %1 is filled; the "50% " and the unmatched %2 stay as written.
        assertEquals("Year 3: 50% %2", StringUtil.format("Year %1: 50% %2", "3"));
    }

    @Test
    public void splitKeepsEmptyParts() {
        assertArrayEquals(new String[] {"a", "", "b", ""}, StringUtil.split("a||b|", "|"));
    }
}
