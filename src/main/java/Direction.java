/**
 * The eight directions from a die to its neighbours on the grid.
 */
public enum Direction {
    /**
     * Rows grow downward, so north lowers the row; every offset is -1, 0 or 1.
     */
    NORTH(-1,0), NORTHEAST(-1,1), EAST(0,1), SOUTHEAST(1,1),
    SOUTH(1,0), SOUTHWEST(1,-1), WEST(0,-1), NORTHWEST(-1,-1);
    
    final int dRow, dCol;
    
    Direction(int dRow, int dCol) {
        this.dRow = dRow;
        this.dCol = dCol;
    }
    
    int stepR(int r) {
        return r + dRow;
    }
    
    int stepC(int c) {
        return c + dCol;
    }
}
