package net.pelratra.android.gamedev3en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import kairo.core.config.AppConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's data files as the start and a new game load them: the text table, whose name-entry
 * caption the title's new game shows, and the commands of zz_data.dat and the offices' walking
 * points, each row in its table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataTest {
    private final GameDriver game = new GameDriver();

    @After
    public void stop() {
        game.stop();
    }

    @Test
    public void theStartAndANewGameLoadEveryDataFileIntoItsTables() throws Exception {
        game.start();
        List<String> text = lines("z_text0.dat");
        assertEquals(text, Arrays.asList(Main.textTable).subList(0, text.size()));
        // the title's new game asks for the name under the file's caption
        game.tap(160, 230);
        AlertDialog entry = GameDriver.dialog();
        assertEquals(text.get(26), shadowOf(entry).getTitle().toString());
        ((EditText) entry.findViewById(android.R.id.edit)).setText("Ada");
        entry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameDriver.waitFor(() -> Main.scene == 0, 400);

        Map<String, List<String[]>> data = commands("zz_data.dat");
        Object[][] counts = {{"AddHousin", "housinCount"}, {"AddBodyFace", "bodyFaceCount"}, {"AddFuki", "fukiCount"},
                {"AddBosyu", "bosyuCount"}, {"AddTaisyoCorp", "initialTurn"}, {"AddGaichu", "gaichuCount"},
                {"AddJobType", "jobTypeCount"}, {"AddJobLevel", "jobLevelCount"}, {"AddEdu", "eduCount"},
                {"AddAnken", "ankenCount"}, {"AddNaiyo", "typeCount"}, {"AddZyanru", "genreCount"},
                {"AddSenden", "sendenCount"}, {"AddItem", "itemCount3"}, {"AddHard", "consoleCount"}};
        for (Object[] count : counts) {
            assertEquals(count[0].toString(), data.get(count[0]).size(), GameDriver.field(count[1].toString()));
        }
        assertEquals(data.get("AddSyain").size(), Arrays.stream(Main.charNames).filter(n -> n != null).count());
        for (String[] row : data.get("AddSdKouka")) {
            int[][] targets = ((int[][][]) GameDriver.field("promoTarget"))[Integer.parseInt(row[1])];
            assertEquals(Integer.parseInt(row[20]), targets[4][1]);
        }
        // each office's walking points, as setting up the office loads them
        Method load = Main.class.getDeclaredMethod("loadData", int.class);
        load.setAccessible(true);
        for (int office = 0; office < 3; office++) {
            load.invoke(null, office);
            assertEquals(4, AppConfig.loadStep);
            for (String[] row : commands("zz_target" + office + ".dat").get("AddTarget")) {
                int point = Integer.parseInt(row[1]);
                assertArrayEquals(new int[] {Integer.parseInt(row[2]), Integer.parseInt(row[3])},
                        new int[] {((int[]) GameDriver.field("baseX"))[point], ((int[]) GameDriver.field("baseY"))[point]});
            }
        }
        load.invoke(null, Main.currentStage);
    }

    /** The file's lines (Shift_JIS, CRLF). */
    private List<String> lines(String file) throws Exception {
        try (InputStream in = game.activity.getAssets().open(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            // the text after the last CRLF is no line (the loaders stop there)
            List<String> lines = Arrays.asList(new String(bytes.toByteArray(), "SJIS").split("\r\n", -1));
            return lines.subList(0, lines.size() - 1);
        }
    }

    /** The file's command rows by command: the fields of AddX(a,b,...) after the comments go. */
    private Map<String, List<String[]>> commands(String file) throws Exception {
        Map<String, List<String[]>> rows = new TreeMap<>();
        for (String line : lines(file)) {
            String row = line.replaceAll("//.*", "").trim();
            if (row.startsWith("Add")) {
                String[] fields = row.replace("(", ",").replace(")", "").split(",");
                rows.computeIfAbsent(fields[0], k -> new ArrayList<>()).add(fields);
            }
        }
        return rows;
    }
}
