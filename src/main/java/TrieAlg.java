/*
 * Stores a word list as a map from each prefix to the letters that can follow it, with '#' marking
 * a prefix that is itself a word. The constructor trims and lowercases each line before passing it
 * to addWord, so all keys are lowercase. Later lookups ask which letters come next and whether a
 * prefix is a word.
 */
import java.io.BufferedReader;
import java.util.HashMap;
import java.util.LinkedList;

public class TrieAlg {
    private HashMap<String, LinkedList<Character>> trie;
    private static Character TERMINATOR = '#';//Any unique value will work
    
    TrieAlg(BufferedReader wordList) throws Exception
    {
        System.out.println("Inputting words to map");
        // Seeding the empty prefix lets lookups of "" succeed; an empty line passes the letter
        // check and marks "" as a word.
        trie= new HashMap<>();
        trie.put("",new LinkedList<>());
        String word;
        while((word=wordList.readLine())!=null) 
        {
            if(onlyLetters(word.trim().toLowerCase()))
            {
                addWord(word.trim().toLowerCase());//If all letters add word
            }
            else throw new Exception("Invalid word in Trie with Scanner In: \"" + word + "\"");
        }        
    }
    void addWord(String word)//Assumes lowercase
    {
        String trieKey="";
        // Runs until i equals the length so the whole word becomes a key holding '#'; for example,
        // adding "at" after "a" appends 't' to "a" and creates "at" with only '#'.
        for(int i=0;i<=word.length();i++)
        {
            trieKey=word.substring(0, i);
            if(trie.containsKey(trieKey))
            {
                    if(i == word.length()) {
                        if(!trie.get(trieKey).contains(TERMINATOR))
                        {
                            trie.get(trieKey).add(TERMINATOR);
                        }
                        return;
                    }
                    else if(!trie.get(trieKey).contains(word.charAt(i)))
                    {
                        trie.get(trieKey).add(word.charAt(i));
                    }
            }
            else
            {
                trie.put(trieKey, new LinkedList<>());
                if(i >= word.length())//If end of word
                {
                    trie.get(trieKey).add(TERMINATOR);
                    return;
                }
                else
                {
                    if(!trie.get(trieKey).contains(word.charAt(i)))
                    {
                        trie.get(trieKey).add(word.charAt(i));
                    }
                }
            }    
        }
    }
    LinkedList<Character> getNextChars(String word)//Assumes lowercase
    {
        if(trie.containsKey(word))
        {
            LinkedList<Character> nextChars = new LinkedList<>();
            nextChars.addAll(trie.get(word));
            // Removing from the copy leaves the stored list intact; null means an unknown prefix,
            // an empty list a word nothing extends.
            nextChars.remove(TERMINATOR);
            return nextChars;
        }
        else return null;
    }
    boolean isWord(String word)//Assumes lowercase
    {
        if(trie.containsKey(word)){
            return trie.get(word).contains(TERMINATOR);
        }
        else return false;
    }
    boolean containsKey(String word)//Assumes lowercase
    {
        return trie.containsKey(word);
    }
    boolean onlyWord(String word)
    {
        // True only when '#' is the sole entry, meaning no longer word extends this one.
        return trie.get(word).contains(TERMINATOR) && trie.get(word).size()==1;
    }
    static boolean onlyLetters(String word)
    {
        for(int i=0;i<word.length();i++) if(!Character.isLetter(word.charAt(i))) return false;
        return true;
    }
}
