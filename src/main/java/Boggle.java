import java.util.Collections;
import java.util.LinkedList;

/**
 * Holds one game: a square grid of dice, the words that can be formed on it, and the words the
 * player has found so far.
 */
public class Boggle {  
    
    static final int DEFAULT_BOARD_SIZE = 4;
    static final int MAX_CHAR_USAGE = 4;
    static final int MIN_WORD_LENGTH = 3;
    
    private final int BOARDSIZE;
    Die[][] cup;
    private static final Character[] alphabet = {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z'};
    private LinkedList<Character> availableChars;
    LinkedList<String> wordsOnBoard, wordsGuessed;
    
    private final TrieAlg WORDS;
    
    /**
     * The board is BOARDSIZE by BOARDSIZE dice. Both word lists stay null until startNewGame
     * builds them.
     */
    public Boggle(int boardSize, TrieAlg alg) {
        BOARDSIZE = boardSize;
        cup = new Die[BOARDSIZE][BOARDSIZE];
        WORDS = alg;
        wordsOnBoard = null;
        wordsGuessed = null;
    }
    
    /** Constructor with default board size */
    public Boggle(TrieAlg alg) {
        this(DEFAULT_BOARD_SIZE, alg);
    }
    
    /**
     * The order matters. genDice needs the pool from genChars, and dice must be unchecked before
     * the search because addWords skips checked dice. The 'u' adjustment runs before the search so
     * the listed words match the final faces. If genDice fails, the method returns with the cup
     * cleared and the word lists left as they were.
     */
    void startNewGame() {
        for(int r = 0; r < BOARDSIZE; r++) {
            for(int c = 0; c < BOARDSIZE; c++) {
                cup[r][c] = null;
            }
        }
        
        genChars();
        try {
            genDice();
        } catch(Exception e) {
            e.printStackTrace();
            return;
        }
        uncheckAll();
        adjustProbability();
        findWordsOnBoard();
        if(wordsGuessed != null) wordsGuessed.clear();
        else wordsGuessed = new LinkedList<>();
    }
    
    /**
     * Generate and populate list of available characters for game board, probably
     * could be exported elsewhere as it has no dependencies on current object state.
     * @return LinkedList of available characters for game board.
     */
    LinkedList<Character> genChars() {
        if(availableChars != null) availableChars.clear();
        else availableChars = new LinkedList<>();
        // 26 letters, 4 copies each, gives a pool of 104 characters.
        for(int i = 0; i < alphabet.length; i++) {
            for(int j = 0; j < MAX_CHAR_USAGE; j++) {
                availableChars.addLast(alphabet[i]);        //populate with each character exactly four times
            }
        }
        Collections.shuffle(availableChars);
        return availableChars;
    }
    
    /**
     * Generate and initialize Die objects for game board based on available characters
     * and size of the board.
     * @throws Exception if the board is too big for the available characters or the
     * characters have not been generated yet
     */
    void genDice() throws Exception {
        // Each die takes DIE_SIDES characters from the pool of 104. With one side, the largest
        // board is 10 by 10 (100 characters); 11 by 11 would need 121.
        if((Die.DIE_SIDES * BOARDSIZE * BOARDSIZE) > MAX_CHAR_USAGE * alphabet.length) {  //not enough dice
            throw new Exception("Board too big for max character on die usage");
        }
        if(availableChars == null || availableChars.isEmpty()) {      //characters have not been counted yet!
            throw new Exception("AvailableChars not yet initialized or is empty");
        }
        
        // This array is reused for every die; Die copies the faces into its own array.
        char[] newFaces = new char[Die.DIE_SIDES];
        
        for(int r = 0; r < cup.length; r++) {           //for each row of the grid...
            for(int c = 0; c < cup[r].length; c++) {     //for each position in that row...
                Collections.shuffle(availableChars);    //shuffle
                for(int i = 0; i < Die.DIE_SIDES; i++) {                 //for each side of the die
                    // The pool cannot run dry here, because the size check above keeps the total
                    // draw within it.
                    newFaces[i] = availableChars.removeFirst();  //get popped character
                }
                cup[r][c] = new Die(newFaces);          //create the die at current position with random characters
                cup[r][c].shake();
            }
        }
    }
    
    /**
     * For every 'q' on the board that has no adjacent 'u', turn a random neighbouring
     * die into a 'u' with a 15% chance.
     */
    void adjustProbability() {
        for(int r = 0; r < BOARDSIZE; r++) {
            for(int c = 0; c < BOARDSIZE; c++) {
                if(cup[r][c].toChar() == 'q') {
                    evalAroundQ(r,c);
                }
            }
        }
    }
    
    /**
     * Returns as soon as any neighbour already shows 'u'. Otherwise one random neighbour becomes
     * 'u' with a chance of 15 in 100.
     */
    void evalAroundQ(int r, int c) {
        for(Direction d : Direction.values()) {
            if(dirOnBoard(r,c,d)) {
                if(cup[r + d.dRow][c + d.dCol].toChar() == 'u') return;
            }
        }
        // Yields 1 to 100, so 15 of the 100 values pass.
        if((int) (Math.random() * 100) + 1 <= 15) {
            Direction d;
            // Retries random directions until one stays on the board. This ends only if the die
            // has a neighbour, which every board of size 2 or more provides.
            do {
                d = Direction.values()[(int)(Math.random() * Direction.values().length)];
            } while(!dirOnBoard(r,c,d));
            // Overwrites the face currently up, so toChar on that die returns 'u' from now on. The
            // letter replaced may itself have been a 'q'.
            int f = cup[d.stepR(r)][d.stepC(c)].faceUp;
            cup[d.stepR(r)][d.stepC(c)].side[f] = 'u';
            System.out.println("Added U to (" + (r+d.dRow) + "," + (c+d.dCol) + ") Q(" + r + "," + c + ")");
        }
    }
    
    /**
     * Determine words on the board using contiguously adjacent dice and words as presented 
     * by the open-source dictionary OpenEnglishWordList.txt.
     */
    private void findWordsOnBoard() {
        if(wordsOnBoard != null) wordsOnBoard.clear();
        else wordsOnBoard = new LinkedList<>();
        System.out.println("Finding possible words on board");
        for(int r = 0; r < BOARDSIZE; r ++) {
            // Progress advances by whole rows: a 4 by 4 board prints 0, 25, 50 and 75 percent.
            System.out.printf("    %.0f%%\n",((float)r/BOARDSIZE * 100));
            for(int c = 0; c < BOARDSIZE; c++) {
                addWords(r,c,"");
            }
        } 
        // Kept sorted so the word lists display alphabetically.
        Collections.sort(wordsOnBoard);
        System.out.println("Done finding possible words on board");
    }
    
    /**
     * Returns the first of several equally long words, and "" when no word was found.
     */
    String getLongestString() {
        String ret = "";
        for(String s : wordsOnBoard) {
            if(s.length() > ret.length()) ret = s;
        }
        return ret;
    }
    
    /**
     * Add all valid words to wordsOnBoard.
     * @param r row of character in cup to process.
     * @param c column of character in cup to process.
     * @param word String of previously processed characters to add characters at (r,c) 
     * on to for validating.
     */
    private void addWords(int r, int c, String word) {
        // The checked flag marks dice on the current path, so no die is used twice within one
        // word.
        if(cup[r][c].checked)  return;          //die already checked, exit
        String potWord = word + cup[r][c].toChar(); //add input character to potential word
        cup[r][c].checked();                    //this is a character we care about, so set it to checked for this search
        // Stops this path as soon as containsKey rejects the prefix. The die is released so other
        // paths may still use it.
        if(!WORDS.containsKey(potWord)) {       //the given word does not begin with these characters...
            cup[r][c].unchecked();                //... re-uncheck the character and return
            return;
        }
        if(WORDS.isWord(potWord)) {             //The potential word at this die is a dictionary word...
            // The same word can be traced along several paths or from several starts, so
            // duplicates are dropped here.
            if(!wordsOnBoard.contains(potWord)) { //... and does not currently contain this word...
                if(potWord.length() >= MIN_WORD_LENGTH) wordsOnBoard.add(potWord); //... add it if it's three or more characters
            }
        }
        for(Direction d : Direction.values()) {   //check surrounding dice
            if(dirOnBoard(r,c,d)) {              //if not off the board...
                addWords(d.stepR(r), d.stepC(c), potWord);        //... recursively extend the word through the neighbouring die
            }
        }
        // Backtracking: the die is released so searches along other paths can pass through it
        // again.
        cup[r][c].unchecked();           //reset the given die
    }
    
    /**
     * Method to pretty print the board on which the game is being played, mostly used for 
     * testing and developer console output and probably will not be exported outside the 
     * class.
     */
    String printBoard() {
        if(BOARDSIZE == 0) {    //then we are playing with an empty board
            return "[Board of size 0 contains no dice.]";
        }
        String board = "";
        for(int row = 0; row < BOARDSIZE; row++) {
            for(int col = 0; col < BOARDSIZE; col++) {
                board = board + "[" + cup[row][col].toChar() + "]";
            }
            board = board + "\n";
        }
        return board;
    }
    
    /**
     * Validate dice position in reference to the board up to an extreme case of one die.
     * @param r current row
     * @param c current column
     * @param dir direction of die relative to given position
     * @return true if given array position in given direction exists on board, false
     * otherwise
     */
    boolean dirOnBoard(int r, int c, Direction dir) {
        // Tests the neighbour's coordinates, not (r,c) itself. On a 1 by 1 board every direction
        // is off the board.
        return dir.stepR(r) >= 0 && dir.stepR(r) < BOARDSIZE && dir.stepC(c) >= 0 && dir.stepC(c) < BOARDSIZE;
    }
    
    void printValidWords() {
        for(String s : wordsOnBoard) {
            if(s.length() >= MIN_WORD_LENGTH) System.out.println("    " + s);
        }
    }
    
    /**
     * Requires every cell of cup to hold a die.
     */
    void uncheckAll() {
        for(Die[] a : cup) {
            for(Die d : a) {
                d.unchecked();
            }
        }
    }

}
