package kairo.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's activity: the framework reaches the running game through {@link #current}. */
public class IApplication extends Activity {
    /** The activity the game runs in; set by the activity's onCreate. */
    public static IApplication current;

    /** Each activity class's static state as its first start found it, which a restart puts back. */
    private static final Map<Class<?>, Start> starts = new HashMap<>();
    /** A restart is under way: the next instance puts the state back. */
    private static boolean restarting;

    /** Runs work on the main thread. */
    public Handler handler = new Handler(Looper.getMainLooper());

    /** Ends the game and the activity; onDestroy then stops the game thread. */
    public void exitApp() {
        handler.post(this::finish);
    }

    /**
     * Keys go to the game's view even while it holds no focus (the game disables it in some
     * screens, and a disabled view can't hold the focus).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View content = findViewById(android.R.id.content);
        if (getCurrentFocus() == null && content != null) {
            View view = ((android.view.ViewGroup) content).getChildAt(0);
            if (view instanceof GameView && view.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Starts the game again from its start, in a new instance of the activity, as a new process
     * would: the game keeps its state in static fields, which the new instance finds as the class
     * set them up.
     */
    public void restartApp() {
        restarting = true;
        handler.post(this::recreate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Start start = starts.get(getClass());
        if (start == null) {
            starts.put(getClass(), new Start(getClass()));
        } else if (restarting) {
            restarting = false;
            start.restore();
        }
    }

    /** A class's static fields and the arrays they reach, with what each held. */
    private static final class Start {
        private final List<Field> fields = new ArrayList<>();
        private final List<Object> values = new ArrayList<>();
        private final List<Object> arrays = new ArrayList<>();
        private final List<Object> contents = new ArrayList<>();

        Start(Class<?> type) {
            try {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                        values.add(field.get(null));
                        keep(field.get(null));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private void keep(Object array) {
            if (array == null || !array.getClass().isArray()) {
                return;
            }
            int length = Array.getLength(array);
            Object copy = Array.newInstance(array.getClass().getComponentType(), length);
            System.arraycopy(array, 0, copy, 0, length);
            arrays.add(array);
            contents.add(copy);
            for (int i = 0; array instanceof Object[] && i < length; i++) {
                keep(((Object[]) array)[i]);
            }
        }

        /** Puts the same arrays back in the fields, holding what they held. */
        void restore() {
            try {
                for (int i = 0; i < arrays.size(); i++) {
                    System.arraycopy(contents.get(i), 0, arrays.get(i), 0, Array.getLength(arrays.get(i)));
                }
                for (int i = 0; i < fields.size(); i++) {
                    if (!Modifier.isFinal(fields.get(i).getModifiers())) {
                        fields.get(i).set(null, values.get(i));
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
