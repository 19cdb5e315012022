/*
 * Checks a TrieAlg built from newline-separated text. Words match in lower case with trailing
 * spaces dropped, and prefixes are keys but not words. getNextChars gives ['t','r'] after "ca", an
 * empty list at a leaf and null for an unknown prefix. A line holding other than letters must
 * throw.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;

public class TrieAlgTest {
    
    /**
     * BoggleTest also uses this to build its dictionary from an inline string.
     */
    static TrieAlg trie(String lines) throws Exception {
        return new TrieAlg(new BufferedReader(new StringReader(lines)));
    }
    
    @Test
    public void wordsPrefixesAndNextChars() throws Exception {
        TrieAlg words = trie("cat\nCar \ncats\n");
        assertTrue(words.isWord("cat"));
        assertTrue(words.isWord("car"));
        assertFalse(words.isWord("ca"));
        assertTrue(words.containsKey("ca"));
        assertFalse(words.containsKey("cb"));
        assertFalse(words.isWord("dog"));
        assertEquals(List.of('t', 'r'), words.getNextChars("ca"));
        assertEquals(List.of('s'), words.getNextChars("cat"));
        assertTrue(words.getNextChars("cats").isEmpty());
        assertNull(words.getNextChars("dog"));
    }
    
    @Test(expected = Exception.class)
    public void lineNotOnlyLettersRefused() throws Exception {
        trie("cat\nit's\n");
    }
}
