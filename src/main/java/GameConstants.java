/**
 * Holds fixed lookup tables that any implementing class can use unqualified. The seven spriteNames
 * arrays each hold two name strings, and the seven frameRange arrays each list five consecutive
 * numbers. The offset tables hold x,y pairs. neighborOffsets is built once by
 * createNeighborOffsets and gives the eight unit steps around a cell in rotational order, starting
 * at {1,0}. ringOffsets walks the border of the 5x5 square around the origin, from {2,-1} round to
 * {2,1}. In adjacency, even row k holds only k and odd row k holds k-1, k and k+1, with row 7
 * wrapping to 0. amounts holds ten rising values and indices holds 0 to 9.
 */
public interface GameConstants {
  public static final String[] spriteNamesA = new String[] {
    "213","203"
  };
  public static final String[] spriteNamesB = new String[] {
    "212","202"
  };
  public static final String[] spriteNamesC = new String[] {
    "215","205"
  };
  public static final String[] spriteNamesD = new String[] {
    "217","207"
  };
  public static final String[] spriteNamesE = new String[] {
    "216","206"
  };
  public static final String[] spriteNamesF = new String[] {
    "214","204"
  };
  public static final String[] spriteNamesG = new String[] {
    "218","208"
  };
  public static final int[] frameRangeH = new int[] {242,243,244,245,246};
  public static final int[] frameRangeI = new int[] {227,228,229,230,231};
  public static final int[] frameRangeJ = new int[] {232,233,234,235,236};
  public static final int[] frameRangeK = new int[] {237,238,239,240,241};
  public static final int[] frameRangeL = new int[] {247,248,249,250,251};
  public static final int[] frameRangeM = new int[] {252,253,254,255,256};
  public static final int[] frameRangeN = new int[] {216,217,218,219,220};
  public static final int[][] knightOffsets = new int[][] {{1,3},{3,1},{2,-3},{-3,-2},{-3,2}};
  public static final int[][] pairOffsets = new int[][] {{-2,-2},{2,2},{0,-2},{0,2},{2,-2},{-2,2}};
  public static final int[][] ringOffsets = new int[][] {
    {2,-1},{2,-2},{1,-2},{0,-2},{-1,-2},
    {-2,-2},{-2,-1},{-2,0},{-2,1},{-2,2},
    {-1,2},{0,2},{1,2},{2,2},{2,1}
  };
  public static final int[] amounts = new int[] {5,10,25,50,100,250,500,1000,2500,5000};
  public static final int[] indices = new int[] {0,1,2,3,4,5,6,7,8,9};
  public static final int[][] neighborOffsets = createNeighborOffsets();
  public static final int[][] adjacency = new int[][] {
    {0},{0,1,2},{2},{2,3,4},{4},{4,5,6},{6},{6,7,0}
  };
  public static final int[] cycleOrder = new int[] {6,7,3,4,5};
  public static final int[] packedValues = new int[] {42,0,0,35};
  
  static int[][] createNeighborOffsets() {
  	// Build the eight-direction unit offset table
    return new int[][] {{1,0},{1,-1},{0,-1},{-1,-1},{-1,0},{-1,1},{0,1},{1,1}};
  }
}
