/*
 * Runs a timed Boggle game in a JavaFX window, drawing everything on one canvas. The opener screen
 * waits for a click, whose half of the window picks a 4x4 or 5x5 board. startGame then loads the
 * word list into a TrieAlg, builds a Boggle and starts a one-second timer. Left clicks build a
 * word from adjacent unused dice, and a right click submits it for points. Time running out or a
 * close request ends the game and shows every word on the board; a click on the board then
 * restarts and a click elsewhere closes. All state is static and shared by the click handler, the
 * timer task (run on the FX thread) and the drawing methods.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

public class GUIMain extends Application{
    
    static String dir = Paths.get("").toAbsolutePath().toString(); //get the absolute path of the working directory
    static Rectangle2D screenRes = Screen.getPrimary().getVisualBounds();
    /**
     * The window is two thirds of the primary screen's visual bounds in each direction.
     */
    private static double screenWidth  = 2*screenRes.getWidth()/3;
    private static double screenHeight = 2*screenRes.getHeight()/3;
    private static double borderH = screenHeight/12.0; //border is 1/12 of the height
    /**
     * This border makes the board square: cupSize = width - 2*borderW equals height - 2*borderH.
     * For example, 1280x720 gives borderH 60, borderW 280+60 = 340 and cupSize 600.
     */
    private static double borderW = ((screenWidth-screenHeight)/2.0) + borderH;
    private static double cupSize = screenWidth-2*borderW;
    private static Canvas canvas;
    private static GraphicsContext g;
    private static Group group;
    /**
     * Pixel side of one die cell, set in startGame as the board height divided by the board size
     * and truncated (600/5 = 120).
     */
    private static int dieSize;
    /**
     * Seconds remaining; the timer task counts it down past zero to -1, so readers clamp it.
     */
    private static int timeLeft;
    private static final Color BKGRND = Color.GRAY,                         //main background colour
                               DIE = Color.CADETBLUE,                       //the die border
                               DIE_FACE = Color.CORNFLOWERBLUE,             //the die terrain
                               DIE_SELECTED = Color.GAINSBORO,              //the die selected
                               TXT = Color.ALICEBLUE,
                               TXT_MISSED = Color.FIREBRICK,
                               TXT_FOUND = Color.DARKOLIVEGREEN;
    private static final int MAX_TIME = 180;
    /**
     * startUp is true while the opener is shown; gameOver is true once the final board with all
     * words is shown.
     */
    private static boolean startUp, gameOver;
    private static Timer timer;
    private static String message;
    /**
     * Stroke colour for the current message.
     */
    private static Color txt;
    
    private static Boggle boggle;
    private static String currentWord;
    /**
     * maxWords is the number of words found on the board and sizes the word-list font. score gains
     * length-2 for each accepted word.
     */
    private static int boggleSize, maxWords, score;
    /**
     * Column/row points of the selected dice in click order; the last one is the die a new click
     * must touch.
     */
    private static LinkedList<Point2D> lastVals;
    
    public static void main(String[] args) { 
        launch(args);
    }
      
    @Override
    public void start(final Stage stage) throws Exception {
        startUp = true;
        score = 0;
        gameOver = false;
        canvas = new Canvas(screenWidth,screenHeight);
        g = canvas.getGraphicsContext2D();
        g.setFill(BKGRND);
        g.fillRect(0,0,screenWidth,screenHeight);
        stage.setTitle("Boggle -(Jane Doe)-");
        group = new Group();
        group.getChildren().addAll(canvas);
        final Scene scene = new Scene(group, screenWidth, screenHeight);
        
        drawOpener();
        
        stage.setScene(scene);
        stage.setWidth(screenWidth);
        stage.setHeight(screenHeight);
        stage.setResizable(false);
        stage.show();
        
        currentWord = "";
        boggleSize = 0;
        lastVals = new LinkedList<>();
        
        scene.setOnMouseClicked(new EventHandler<MouseEvent>() { 
            @Override
            public void handle(MouseEvent mouseClick) {
                // After a game, the board rectangle from onBoard restarts at the opener and any
                // other spot closes the window.
                if(gameOver) {                                   //if current game over, clicking anywhere will start new game
                    if(onBoard(mouseClick.getSceneX(),mouseClick.getSceneY())) {       //if clicked on the board area...
                        startUp = true;
                        gameOver = false;
                        score = 0;
                        drawOpener();                           //redraw starting screen
                    } else {                                    //clicked outside of board area
                        stage.close();
                    }
                    return;
                }
                // The die indices are computed before the startUp check; the opener branch does
                // not use them.
                int xVal = (int) ((mouseClick.getSceneX()-borderW)/dieSize);      //x index position
                int yVal = (int) ((mouseClick.getSceneY()-borderH)/dieSize);      //y index position
                if(startUp) {                                   //if on first click of initial opener screen, start game
                    startUp = false;
                    // The left half picks 4x4 and the right half 5x5, matching where drawOpener
                    // places its two labels.
                    if(mouseClick.getSceneX() < scene.getWidth()/2) boggleSize = 4; //4x4
                    else boggleSize = 5;                                            //or 5x5
                    // startGame returns false only when importFiles yields no word list.
                    if(!startGame()) { //open up resources, probably optimisable
                        stage.close(); //if loading the word list fails, close the window
                    }
                } else {                                        //if game in progress, handle die selection or word submission
                    // Resetting the message on every click clears an earlier "Not a playable word"
                    // notice.
                    message = "Left click to select a die, right click to enter a selected word.";
                    txt = TXT;
                    if(mouseClick.getButton() == MouseButton.PRIMARY) {         //primary click to add to word
                        if(currentWord.equals("")) {                            //current word is empty, any die may start it
                            if(!inCup(xVal,yVal)) return;
                            lastVals.addLast(new Point2D(xVal,yVal));
                            currentWord = currentWord + getDie(xVal, yVal);    //add clicked on letter to word
                        } else {
                            // After the first letter, a die is accepted only if it is unchecked
                            // and next to the last selected die.
                            if(inCup(xVal,yVal) && validDie(xVal,yVal)) {       //if that character is contiguous...
                                lastVals.addLast(new Point2D(xVal,yVal));
                                currentWord = currentWord + getDie(xVal, yVal);     //... add clicked on letter to word
                            } else if(inCup(xVal,yVal) && ((xVal == lastVals.getLast().getX()) && (yVal == lastVals.getLast().getY()))) {
                                //then do the back button action
                                currentWord = currentWord.substring(0,currentWord.length() - 1);
                                // Clicking the last selected die again undoes it. That die is
                                // checked, so validDie rejected it above. Each die adds one
                                // character, so dropping one character and the last point reverses
                                // exactly that click.
                                lastVals.removeLast();
                                boggle.cup[yVal][xVal].unchecked();
                            }
                        }
                    } else {                                                    //right click submits a word
                        // An empty submission is ignored without a redraw.
                        if(currentWord.equals("")) return;
                        if(boggle.wordsOnBoard.contains(currentWord) && !boggle.wordsGuessed.contains(currentWord)) {
                            boggle.wordsGuessed.add(currentWord);
                            Collections.sort(boggle.wordsGuessed);
                            // Points are the word length minus 2: "cat" scores 1 and "stone"
                            // scores 3.
                            score += currentWord.length()-2;
                        } else {
                            // Guessing the same word again gives no points and no error message.
                            if(!boggle.wordsGuessed.contains(currentWord)) {
                                message = "Not a playable word: \"" + currentWord + "\"";
                                txt = TXT_MISSED;
                            }
                        }
                        // Every submission clears the selection, whether or not the word was
                        // accepted.
                        boggle.uncheckAll();
                        currentWord = "";
                        lastVals.clear();
                    }
                    drawBoggleBoard(message,txt,false);       //draw the game board with all relevant accoutrements
                }
            }
        });
        
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                // A close during play is consumed so the window stays open, and the game ends with
                // all words shown. On the opener or after a game ends, the close goes ahead.
                if(!gameOver && !startUp) {         //if game in progress, warn user
                    event.consume();                //consume this event to keep the window open
                    stopTimer();
                    message = "Quit? Click on the board to play again, anywhere else to close...";
                    txt = TXT;
                    gameOver = true;
                    drawBoggleBoard(message,txt,gameOver);
                }
            }
        });
    }
    
    //GAME STARTUP ------------------------------------------------------------
    
    static boolean startGame() {
        if(boggleSize == 0) dieSize = boggleSize; //then we are playing with empty board, this avoids dividing by 0
        else dieSize = (int) ((screenHeight-2*borderH)/boggleSize);
        BufferedReader in = null;   //to read text bank of words
        TrieAlg words = null;
        try {
            // importFiles is given null words and a null reader, and it opens its own reader on
            // the word list.
            words = importFiles(words,in);
            if(words == null) {
                return false;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        // Each game gets a new Boggle, so dice, found words and guesses start fresh.
        boggle = new Boggle(boggleSize,words);
        boggle.startNewGame();
        System.out.println(boggle.printBoard());
        // Captured once per game; drawWordsGuessed sizes its font from this total, not from the
        // list it shows.
        maxWords = boggle.wordsOnBoard.size();
        
        // Each game creates a new Timer; the previous one was cancelled when its game ended.
        startTimer();
        message = "Left click to select a die, right click to enter a selected word.";
        txt = TXT;
        drawBoggleBoard(message,txt,false);
        return true;
    }
    
    //VALIDITY CHECKING --------------------------------------------------------
    
    static boolean validDie(int xVal, int yVal) {
        // A die already in the current word can't be added again. It is adjacent when one of the
        // Direction offsets from it lands on the last selected point.
        if(boggle.cup[yVal][xVal].checked) return false;
        for(Direction d : Direction.values()) {
            if(((yVal + d.dRow == lastVals.getLast().getY()) && (xVal + d.dCol == lastVals.getLast().getX())) ) {
                return true;
            }
        } return false;
    }

    static boolean inCup(int xVal, int yVal) {
        // Bounds check in die-index space, so clicks in the borders are rejected.
        if(xVal < 0 || xVal >= boggleSize || yVal < 0 || yVal >= boggleSize) return false;
        else return true;
    }
    
    static boolean onBoard(double mouseX, double mouseY) {
        // Pixel test for the square board area inside the borders.
        if(mouseX < borderW
        || mouseX >= screenWidth-borderW
        || mouseY < borderH
        || mouseY >= screenHeight-borderH
        ) return false;
        else return true;
    }
    
    static char getDie(int xVal, int yVal) {
        // Marks the die checked as it reads it, so the die is drawn as selected and validDie
        // refuses it next time.
        return boggle.cup[yVal][xVal].checked().getFace();
    }
    
    //DRAWING ------------------------------------------------------------------
    
    static void drawBoggleBoard(String message, Color txt, boolean showAll) {
        // Every call repaints the whole canvas, so nothing from an earlier frame remains.
        g.setFill(BKGRND);
        g.fillRect(0,0,screenWidth,screenHeight);
        
        
        g.setTextAlign(TextAlignment.CENTER);
        g.setTextBaseline(VPos.TOP);
        g.setFont(new Font(3*borderH/4));
        g.setStroke(txt);
        // The message is centred at the top and squeezed to at most two thirds of the window
        // width.
        g.strokeText(message, screenWidth/2, 0, (2*screenWidth)/3);
        
        // timeLeft reaches -1 after the final tick, so it is clamped to show 0:00.
        drawTimer((timeLeft > 0 ? timeLeft : 0));
        drawScore(score);
        
        // For dieSize 120: inset 20, outer square 80 and text offset 50. The face square is
        // inset/2 smaller, leaving a border strip on the right and bottom edges.
        int inset = dieSize/6;
        int width = dieSize - 2*inset;
        int halfWidth = dieSize/2 - inset/2;
        
        double xVal = borderW;
        double yVal =borderH;
        
        g.setTextAlign(TextAlignment.LEFT);
        g.setTextBaseline(VPos.CENTER);
        g.setFont(new Font(dieSize/4));
        g.setStroke(TXT);
        for(int row = 0; row < boggleSize; row++) {
            for(int col = 0; col < boggleSize; col++) {
                // Selected dice get a lighter border colour.
                if(boggle.cup[row][col].checked) g.setFill(DIE_SELECTED);
                else g.setFill(DIE);
                g.fillRoundRect(xVal+inset, yVal+inset, width, width, inset, inset);
                g.setFill(DIE_FACE);
                g.fillRoundRect(xVal+inset, yVal+inset, width-inset/2, width-inset/2, inset, inset);
                g.strokeText(String.valueOf(boggle.cup[row][col].getFace()), xVal+halfWidth, yVal+halfWidth);
                xVal += dieSize;
            }
            xVal = borderW;
            yVal += dieSize;
        }
        
        // During play only guessed words are listed; on the final screen every board word is
        // listed.
        drawWordsGuessed(showAll,boggle.wordsGuessed,boggle.wordsOnBoard);
    }
    
    /**
     * Lists words in columns down the left margin and then the right margin. Found words are
     * coloured green and missed ones red when all are shown; otherwise the stroke stays TXT from
     * the board drawing.
     */
    static void drawWordsGuessed(boolean showAll, LinkedList<String> guessed, LinkedList<String> words) {
        LinkedList<String> dispWords;
        if(showAll) dispWords = words;
        else dispWords = guessed;
        
        // The font grows until the area for maxWords entries (line height 1.25*f by column width
        // longest+f) reaches twice a margin's usable area, then steps back one size. Because it
        // uses the longest board word and maxWords, the size stays the same as guesses accumulate.
        // With no words the left side stays 0, so the loop ends only when the margin width term
        // goes negative.
        double fontSize = 1.0;
        String longest = boggle.getLongestString();
        int sizeWords = dispWords.size();
        
        // grow the font until all words would no longer fit beside the board
        while((++fontSize)*1.25*(getLenString(longest,fontSize) + fontSize)*maxWords < 2*((borderW-4*fontSize)*(screenHeight-2*borderH-2*fontSize))) {
        }
        
        fontSize--;
        double len = getLenString(longest,fontSize);
        double incrementY = 1.25*fontSize;
        double incrementX = fontSize + len;
        
        g.setFont(new Font(fontSize));
        g.setTextAlign(TextAlignment.LEFT);
        g.setTextBaseline(VPos.TOP);
        
        int x = 0;
        int y = 0;
        int word = 0;
        // A left column is used only if its right edge stays inside borderW. Each column fills
        // until the next line would cross the bottom border.
        while(word < sizeWords && (fontSize + incrementX*(x+1) < borderW)) {
            while(word < sizeWords && (borderH + incrementY*(y+1) < screenHeight-borderH)) {
                if(showAll) {
                    if(guessed.contains(words.get(word))) {
                        g.setStroke(TXT_FOUND);
                    } else {
                        g.setStroke(TXT_MISSED);
                    }
                }
                g.strokeText(dispWords.get(word), fontSize + x*(fontSize + len), borderH + y*incrementY);
                y++;
                word++;
            }
            y = 0;
            x++;
        }
        // The word index carries on, so words that did not fit on the left continue in the right
        // margin.
        x = 0;
        y = 0;
        // A right column is started while its left edge is still inside the window.
        while(word < sizeWords && (screenWidth-borderW + fontSize + incrementX*x < screenWidth)) {
            while(word < sizeWords && (borderH + incrementY*(y+1) < screenHeight-borderH)) {
                if(showAll) { 
                    if(guessed.contains(words.get(word))) {
                        g.setStroke(TXT_FOUND);
                    } else {
                        g.setStroke(TXT_MISSED);
                    }
                }
                g.strokeText(dispWords.get(word), screenWidth-borderW + fontSize + x*(fontSize + len), borderH + y*incrementY);
                y++;
                word++;
            }
            y = 0;
            x++;
        }
    }
    
    /**
     * The labels sit at one quarter and three quarters of the width, inside the halves that the
     * first click tests.
     */
    static void drawOpener() {
        g.setFill(BKGRND);
        g.setStroke(TXT);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(new Font(screenHeight/20));
        g.setTextAlign(TextAlignment.CENTER);
        g.setTextBaseline(VPos.CENTER);
        g.strokeText("Welcome to Boggle!",Math.round(canvas.getWidth()/2),3*borderH);
        g.strokeText("Click here!\nPlay a game with 4x4!",Math.round(canvas.getWidth()/4),Math.round(canvas.getHeight()/2));
        g.strokeText("Click here!\nPlay a game with 5x5!",Math.round(3*canvas.getWidth()/4),Math.round(canvas.getHeight()/2));
    }
    
    static void drawTimer(int seconds) {
        g.setTextAlign(TextAlignment.CENTER);
        g.setTextBaseline(VPos.CENTER);
        g.setFont(new Font(borderH/2));
        g.setStroke(TXT);
        // Shows m:ss with the seconds padded: 75 gives "1:15" and 65 gives "1:05". The text sits
        // in the top-left sixth, and the score mirrors it at top right.
        g.strokeText(seconds/60 + ":" + (seconds%60 >= 10 ? seconds%60 : "0" + seconds%60),
                (1*screenWidth/6)/2,borderH/2, 1*screenWidth/6);
    }
    
    static void drawScore(int score) {
        g.setTextAlign(TextAlignment.CENTER);
        g.setTextBaseline(VPos.CENTER);
        g.setFont(new Font(borderH/2));
        g.setStroke(TXT);
        g.strokeText("Score: " + score,screenWidth - (1*screenWidth/6)/2,borderH/2, 1*screenWidth/6);
    }
    
    //MISC. FUNCTIONS ----------------------------------------------------------
    
    static double getLenString(String str, double fontSize) {
        // Measures the text width with a Text node that is never added to the scene.
        Text text = new Text(str);
        text.setFont(Font.font(fontSize));
        return text.getLayoutBounds().getWidth();
    }
    
    /**
     * Closes any reader passed in, then builds a TrieAlg from the word list read from the
     * classpath root. It returns null if the resource is missing or the TrieAlg constructor
     * throws, and closes the reader on each of those paths. The words argument is only
     * overwritten.
     */
    static TrieAlg importFiles(TrieAlg words, BufferedReader in) throws IOException {
        if(in != null) {
                    in.close();
                }
                try {
                    // Prints the result of a separate lookup of the same resource; the stream
                    // actually read is the next one.
                    System.out.println(GUIMain.class.getResourceAsStream("/OpenEnglishWordList.txt"));
                    InputStream wordStream = GUIMain.class.getResourceAsStream("/OpenEnglishWordList.txt");
                    if(wordStream == null) throw new FileNotFoundException("/OpenEnglishWordList.txt");
                    in = new BufferedReader(new InputStreamReader(wordStream));
                    
                    try {
                        words = new TrieAlg(in);
                    } catch (Exception ex) {
                        System.err.println(ex.getMessage());
                        in.close();
                        return null;
                    } 
                } catch (FileNotFoundException ex) {
                    System.err.println("FILE NOT FOUND:");
                    // The path printed is the working directory, while the lookup itself is on the
                    // classpath.
                    System.err.println(dir + "\\OpenEnglishWordList.txt");
                    if(in != null) in.close();
                    return null;
                }
                in.close();
                return words;
    }
    
    static void startTimer() {
        timer = new Timer();
        timeLeft = MAX_TIME;
        
        // The task runs on the Timer thread and hands its work to the FX thread with runLater, so
        // the canvas is only drawn there.
        TimerTask doAsyncTask = new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(() -> {
                    if(timeLeft >= 0) drawBoggleBoard(message, txt, false);
                    // Post-decrement: starting at 180, the first run draws 3:00 immediately. The
                    // run that finds 0 draws 0:00, drops timeLeft to -1 and ends the game. The
                    // gameOver check keeps a close-request ending from being overwritten by a tick
                    // that was already queued.
                    if(timeLeft-- <= 0) {
                        stopTimer();
                        if(!gameOver) {
                            message = "Time's up! Click on the board to play again, anywhere else to close...";
                            txt = TXT;
                            gameOver = true;
                            drawBoggleBoard(message,txt,gameOver);
                        }
                    }
                });
        
            }
        };
        // Zero delay, then a tick every 1000 ms.
        timer.schedule(doAsyncTask, 0,1000);        //runs the task every second
        
    }
    
    static void stopTimer() {
        // Stops future ticks; a tick already handed to runLater still runs, which the gameOver
        // check covers.
        timer.cancel();
    }
    
    
    
}
