/*
 * Drives a GUIMain on a real Stage by firing synthetic mouse clicks and window close requests,
 * then reads its static fields through reflection to check game state. A fresh window opens before
 * each test and is hidden after it. Stage work and field reads go through fx, which runs them on
 * the JavaFX thread and waits for them. Clicks on dice land at die centres worked out from the
 * border and die size fields. enter finds a path that spells a word by backtracking, then clicks
 * along it.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The player's jobs, through a real GUIMain on a Stage, driven by mouse and window events. */
public class GUIMainTest {
    
    private Stage stage;
    
    /**
     * The toolkit is started once for the class, and implicit exit is turned off so that hiding a
     * window between tests does not end the JavaFX platform.
     */
    @BeforeClass
    public static void startToolkit() {
        Platform.startup(() -> {});
        Platform.setImplicitExit(false);
    }
    
    @Before
    public void openWindow() throws Exception {
        stage = fx(() -> {
            Stage s = new Stage();
            new GUIMain().start(s);
            return s;
        });
    }
    
    @After
    public void closeWindow() throws Exception {
        fx(() -> {
            // The timer is stopped only when the field holds one.
            if(get("timer") != null) GUIMain.stopTimer();
            stage.hide();
            return null;
        });
    }
    
    @Test
    public void startShowsOpener() throws Exception {
        assertTrue(stage.isShowing());
        assertEquals("Boggle -(Jane Doe)-", stage.getTitle());
        assertEquals(true, get("startUp"));
    }
    
    @Test
    public void openerHalvesStartFourAndFiveBoards() throws Exception {
        // A click a quarter of the way across deals a 4x4 board; three quarters across deals a 5x5
        // board below.
        Boggle boggle = startGameWithWords(0.25);
        assertEquals(false, get("startUp"));
        assertEquals(4, boggle.cup.length);
        assertEquals(4, boggle.cup[3].length);
        assertFalse(boggle.wordsOnBoard.isEmpty());
        assertTrue(boggle.wordsGuessed.isEmpty());
        
        // Reopening gives a fresh opener, so the other half can be clicked.
        closeWindow();
        openWindow();
        boggle = startGameWithWords(0.75);
        assertEquals(5, boggle.cup.length);
        assertNotNull(boggle.cup[4][4]);
        assertFalse(boggle.wordsOnBoard.isEmpty());
    }
    
    @Test
    public void leftClicksPickAdjacentDiceAndTakeBackTheLast() throws Exception {
        Boggle boggle = startGame(0.25);
        String first = "" + boggle.cup[0][0].getFace(), second = first + boggle.cup[1][1].getFace();
        clickDie(0, 0, MouseButton.PRIMARY);
        assertEquals(first, get("currentWord"));
        clickDie(2, 2, MouseButton.PRIMARY);          //not adjacent
        assertEquals(first, get("currentWord"));
        clickDie(1, 1, MouseButton.PRIMARY);
        assertEquals(second, get("currentWord"));
        clickDie(0, 0, MouseButton.PRIMARY);          //already picked
        assertEquals(second, get("currentWord"));
        clickDie(1, 1, MouseButton.PRIMARY);          //last picked: back
        assertEquals(first, get("currentWord"));
        assertFalse(boggle.cup[1][1].checked);
        assertTrue(boggle.cup[0][0].checked);
    }
    
    @Test
    public void rightClickEntersWord() throws Exception {
        Boggle boggle = startGameWithWords(0.25);
        clickDie(0, 0, MouseButton.SECONDARY);        //no die picked
        assertEquals(0, get("score"));
        assertTrue(boggle.wordsGuessed.isEmpty());
        
        // Any word the search found can be traced on the board. Its score is the length minus two,
        // so a 5-letter word adds 3.
        String word = boggle.wordsOnBoard.getLast();
        enter(boggle, word);
        assertEquals(List.of(word), boggle.wordsGuessed);
        assertEquals(word.length() - 2, get("score"));
        assertEquals("", get("currentWord"));
        
        // Entering the same word again adds neither a guess nor any score.
        enter(boggle, word);
        assertEquals(1, boggle.wordsGuessed.size());
        assertEquals(word.length() - 2, get("score"));
        
        // A one-die word is not playable, so the message quotes its single face and the pick is
        // cleared.
        clickDie(0, 0, MouseButton.PRIMARY);
        clickDie(0, 0, MouseButton.SECONDARY);
        assertEquals("Not a playable word: \"" + boggle.cup[0][0].getFace() + "\"", get("message"));
        assertEquals(word.length() - 2, get("score"));
        assertFalse(boggle.cup[0][0].checked);
    }
    
    @Test
    public void timeUpEndsGame() throws Exception {
        startGame(0.25);
        // The remaining time is set to zero so the running timer ends the game. The loop then
        // polls up to 50 times at 100 ms each, about five seconds.
        fx(() -> { set("timeLeft", 0); return null; });
        for(int i = 0; i < 50 && get("gameOver").equals(false); i++) Thread.sleep(100);
        assertEquals(true, get("gameOver"));
        assertTrue(((String) get("message")).startsWith("Time's up!"));
    }
    
    @Test
    public void closeRequestQuitsThenBoardReplaysAndOutsideCloses() throws Exception {
        startGame(0.25);
        // During play a close request leaves the window open and turns into a quit prompt.
        requestClose();
        assertTrue(stage.isShowing());
        assertEquals(true, get("gameOver"));
        assertTrue(((String) get("message")).startsWith("Quit?"));
        
        // A click on the board at that prompt returns to the opener instead of closing.
        clickDie(1, 1, MouseButton.PRIMARY);
        assertEquals(true, get("startUp"));
        assertEquals(false, get("gameOver"));
        
        startGame(0.25);
        requestClose();
        click(1, 1, MouseButton.PRIMARY);              //beside the board
        assertFalse(stage.isShowing());
    }
    
    //HELPERS ------------------------------------------------------------------
    
    /** Clicks the opener at the given fraction of its width, and returns the dealt game. */
    private Boggle startGame(double across) throws Exception {
        click(stage.getScene().getWidth() * across, stage.getScene().getHeight() / 2, MouseButton.PRIMARY);
        return (Boggle) get("boggle");
    }
    
    /** Deals again in a new window while the random board holds no word, as some do. */
    private Boggle startGameWithWords(double across) throws Exception {
        Boggle boggle = startGame(across);
        // After 50 redeals the last board is returned even if it is still empty.
        for(int i = 0; i < 50 && boggle.wordsOnBoard.isEmpty(); i++) {
            closeWindow();
            openWindow();
            boggle = startGame(across);
        }
        return boggle;
    }
    
    /** Picks the dice along a path that spells the word, then enters it. */
    private void enter(Boggle boggle, String word) throws Exception {
        int[] path = new int[word.length()];
        assertTrue(trace(boggle, word, path, 0));
        // Path entries are flat indices, row times n plus column, split back for each click. The
        // right click at (0,0) then enters the word whatever that die shows.
        for(int p : path) clickDie(p / boggle.cup.length, p % boggle.cup.length, MouseButton.PRIMARY);
        clickDie(0, 0, MouseButton.SECONDARY);
    }
    
    /**
     * Depth-first backtracking picks a square for letter i. The square must be absent from
     * path[0..i-1] and one step or less in both row and column from the previous square (any
     * square for the first letter), and it must show that letter. The method recurses until the
     * whole word is placed. On a 4x4 board, index 5 is row 1, column 1, which is adjacent to index
     * 0.
     */
    private static boolean trace(Boggle boggle, String word, int[] path, int i) {
        if(i == word.length()) return true;
        int n = boggle.cup.length;
        for(int p = 0; p < n * n; p++) {
            boolean free = true;
            for(int j = 0; j < i; j++) free &= path[j] != p;
            boolean adjacent = i == 0 || (Math.abs(p / n - path[i-1] / n) <= 1 && Math.abs(p % n - path[i-1] % n) <= 1);
            if(free && adjacent && boggle.cup[p / n][p % n].getFace() == word.charAt(i)) {
                path[i] = p;
                if(trace(boggle, word, path, i + 1)) return true;
            }
        }
        return false;
    }
    
    private void clickDie(int row, int col, MouseButton button) throws Exception {
        // The centre is the border offset plus half a die past col or row whole dice; for example,
        // column 2 at die size 60 lies 150 past borderW.
        double dieSize = (int) get("dieSize");
        click((double) get("borderW") + (col + 0.5) * dieSize, (double) get("borderH") + (row + 0.5) * dieSize, button);
    }
    
    private void click(double x, double y, MouseButton button) throws Exception {
        // One click with no modifier keys, fired at the scene with the same scene and screen
        // coordinates.
        MouseEvent e = new MouseEvent(MouseEvent.MOUSE_CLICKED, x, y, x, y, button, 1,
                false, false, false, false, false, false, false, false, false, true, null);
        fx(() -> { Event.fireEvent(stage.getScene(), e); return null; });
    }
    
    private void requestClose() throws Exception {
        fx(() -> { Event.fireEvent(stage, new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)); return null; });
    }
    
    /**
     * When already on the FX thread the action runs directly, avoiding a wait on itself. Otherwise
     * the action is queued and the call blocks until it has run, and any failure is rethrown
     * wrapped by FutureTask.get.
     */
    private static <T> T fx(Callable<T> action) throws Exception {
        if(Platform.isFxApplicationThread()) return action.call();
        FutureTask<T> task = new FutureTask<>(action);
        Platform.runLater(task);
        return task.get();
    }
    
    /**
     * Fields are read as statics with a null target, and on the FX thread so that values written
     * there are seen.
     */
    private static Object get(String name) throws Exception {
        Field f = GUIMain.class.getDeclaredField(name);
        f.setAccessible(true);
        return fx(() -> f.get(null));
    }
    
    /**
     * Unlike get, this writes from the calling thread, so timeUpEndsGame wraps it in fx.
     */
    private static void set(String name, Object value) throws Exception {
        Field f = GUIMain.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
