/*
 * Checks Boggle's word search and its dice dealing. One test lays a 3x3 board of single-face dice,
 * runs the search and compares the sorted word list. The other expects dealing an 11x11 board to
 * throw with the given message.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

public class BoggleTest {
    
    @Test
    public void searchFindsEachTraceableWordOnceSorted() throws Exception {
        Boggle boggle = new Boggle(3, TrieAlgTest.trie("cat\nact\ntact\nca\ncad\ndog\n"));
        String[] rows = {"cax", "atx", "xxd"};
        for(int r = 0; r < 3; r++) {
            for(int c = 0; c < 3; c++) {
                boggle.cup[r][c] = new Die(new char[] {rows[r].charAt(c)});
            }
        }
        // findWordsOnBoard is private, so it is looked up and made accessible before being invoked
        // on this board.
        Method search = Boggle.class.getDeclaredMethod("findWordsOnBoard");
        search.setAccessible(true);
        search.invoke(boggle);
        //"cat" has two paths, "tact" needs a die twice, "ca" is short, "cad" is not adjacent, "dog" is absent
        assertEquals(List.of("act", "cat"), boggle.wordsOnBoard);
    }
    
    @Test
    public void boardTooBigForDiceRefused() throws Exception {
        Boggle boggle = new Boggle(11, TrieAlgTest.trie("cat\n"));
        boggle.genChars();
        try {
            boggle.genDice();
            fail("11x11 board dealt from 104 characters");
        } catch(Exception e) {
            assertEquals("Board too big for max character on die usage", e.getMessage());
        }
    }
}
