/**
 * Holds one die's letters, which face is up, and a checked flag that the board's word search and
 * the click handler set and clear so that one path never uses a die twice.
 */
public class Die {
    
    static final int DIE_SIDES = 1;
    char[] side;
    int faceUp;
    boolean checked;
    
    Die(char[] face) throws Exception {
        if(face.length != DIE_SIDES) {
            throw new Exception(this + " not provided with proper array of chars, expected " 
                    + DIE_SIDES + " got " + face.length);
        }
        // Copies the letters, because Boggle.genDice refills one shared array for every die it
        // builds.
        side = new char[DIE_SIDES];
        for(int i = 0; i < DIE_SIDES; i++) {
            side[i] = face[i];
        }
        faceUp = 0;
        checked = false;
    }
    
    Die shake() {
        // With DIE_SIDES at 1 the product is below 1, so faceUp is always 0.
        faceUp = (int) (Math.random() * DIE_SIDES);
        return this;
    }
    
    char getFace(int i) {
        return side[i];
    }
    
    char getFace() {
        return side[faceUp];
    }
    
    Die checked() {
        this.checked = true;
        return this;
    }
    
    Die unchecked() {
        this.checked = false;
        return this;
    }
    
    public char toChar() {
        return getFace();
    }
    
    @Override
    public String toString() {
        String out = "";
        for(int i = 0; i < DIE_SIDES; i++) {
            out += side[i];
        } return out;
    }
    
}
