/*
 * One tilt-maze level read from its text rows: '#' is a wall, 'S' the start cell, 'G' the goal
 * cell, anything else open floor. MazeView draws it and FrameDispatcher rolls the ball through it.
 */
package unnamed;

public final class TileMap {
    /**
     * The three levels, all 11 columns by 15 rows, so a new level fits the board already laid
     * out. Each has one start and one goal joined by open cells.
     */
    public static final String[][] LEVELS = {
            {
                    "###########",
                    "#S....#...#",
                    "#.###.#.#.#",
                    "#.#...#.#.#",
                    "#.#.###.#.#",
                    "#.#.....#.#",
                    "#.#######.#",
                    "#.........#",
                    "#######.###",
                    "#.....#...#",
                    "#.###.###.#",
                    "#...#.....#",
                    "###.#####.#",
                    "#.....#..G#",
                    "###########"
            },
            {
                    "###########",
                    "#...#....G#",
                    "#.#.#.#####",
                    "#.#...#...#",
                    "#.#####.#.#",
                    "#.....#.#.#",
                    "#####.#.#.#",
                    "#...#...#.#",
                    "#.#.#####.#",
                    "#.#.....#.#",
                    "#.#####.#.#",
                    "#.#...#...#",
                    "#.#.#.#####",
                    "#S..#.....#",
                    "###########"
            },
            {
                    "###########",
                    "#.......#.#",
                    "#.#####.#.#",
                    "#.#...#...#",
                    "#.#.#.#####",
                    "#...#.#...#",
                    "#####.#.#.#",
                    "#G..#...#.#",
                    "###.#####.#",
                    "#...#.....#",
                    "#.###.###.#",
                    "#.#...#...#",
                    "#.#.###.#.#",
                    "#...#..S#.#",
                    "###########"
            }
    };

    public final int columns;
    public final int rows;
    /**
     * Indexed column first, then row, as MazeView and FrameDispatcher read it.
     */
    public final boolean[][] walls;
    public int startX;
    public int startY;
    public int goalX;
    public int goalY;

    public TileMap(String[] level) {
        rows = level.length;
        columns = level[0].length();
        walls = new boolean[columns][rows];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                char c = level[y].charAt(x);
                walls[x][y] = c == '#';
                if (c == 'S') {
                    startX = x;
                    startY = y;
                } else if (c == 'G') {
                    goalX = x;
                    goalY = y;
                }
            }
        }
    }
}
