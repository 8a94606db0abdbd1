import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * The game: a board of 9 x 9 cells with pieces of up to five kinds (3 in chapter 0, 4 in chapter
 * 1, 5 in chapter 2). A piece moves to an empty cell that a path of empty cells reaches (up, down,
 * left, right). Five or more pieces of one kind in a row, column or diagonal vanish and score 2
 * points each; a move that makes no such line drops three new pieces. The level ends when the
 * board is full or the score reaches three stars.
 */
public final class Arena {
    /**
     * Cell i is at column i % SIZE and row i / SIZE, so the board holds 81 cells and cell 40 is
     * the centre.
     */
    static final int SIZE = 9;
    /** The kind in each cell (1..5), 0 when empty. */
    static int[] cells = new int[SIZE * SIZE];
    static Random random = new Random();
    public static ButtonPair resultScreen;
    private static int chapter;
    private static int level;
    private static int cursor;
    private static int picked;
    static boolean ended;
    private static long shownScore;

    public static void start(int chapter, int level) {
        Arena.chapter = chapter;
        Arena.level = level;
        for (int i = 0; i < cells.length; i++) {
            cells[i] = 0;
        }
        Score.total = 0;
        // 81 / 2 = 40, the centre cell (row 4, column 4).
        cursor = SIZE * SIZE / 2;
        picked = -1;
        ended = false;
        resultScreen = null;
        // The five opening pieces can already make a line, which clears and scores at once.
        drop(5);
    }

    public static int chapter() {
        return chapter;
    }

    public static int level() {
        return level;
    }

    /** 1 when the score reached one star, else 0. */
    public static int result() {
        return Score.total >= Score.threshold(1) ? 1 : 0;
    }

    public static void left() {
        if (cursor % SIZE > 0) {
            cursor--;
        }
    }

    public static void right() {
        if (cursor % SIZE < SIZE - 1) {
            cursor++;
        }
    }

    public static void up() {
        if (cursor >= SIZE) {
            cursor -= SIZE;
        }
    }

    public static void down() {
        if (cursor < SIZE * (SIZE - 1)) {
            cursor += SIZE;
        }
    }

    /** Picks the piece under the cursor, or moves the picked piece to the empty cell there. */
    public static void fire() {
        if (ended) {
            return;
        }

        // Firing on any piece picks it instead, so the player can switch pieces before moving.
        if (cells[cursor] != 0) {
            picked = cursor;
        } else if (picked >= 0 && move(picked, cursor)) {
            picked = -1;
        }
    }

    /** Picks the piece at the press point and moves the cursor under the finger. */
    public static void drag(int x, int y, int startX, int startY) {
        int start = cellAt(startX, startY);
        if (start >= 0 && cells[start] != 0) {
            picked = start;
        }
        int cell = cellAt(x, y);
        if (cell >= 0) {
            cursor = cell;
        }
    }

    /** Puts the cursor under the finger and fires there; a release off the board does nothing. */
    public static void release(int x, int y) {
        int cell = cellAt(x, y);
        if (cell >= 0) {
            cursor = cell;
            fire();
        }
    }

    /**
     * Moves the piece in cell from to the empty cell to when a path of empty cells joins them.
     * Without a line made, three new pieces drop. Returns whether the piece moved.
     */
    static boolean move(int from, int to) {
        // This also rejects a move onto the picked cell itself, since that cell holds the piece.
        if (cells[to] != 0 || !reachable(from, to)) {
            return false;
        }

        cells[to] = cells[from];
        cells[from] = 0;
        if (!clearLines(to)) {
            drop(3);
        }
        // Checked after the drop, so three new pieces that fill the board end the level.
        if (isFull() || Score.total >= Score.threshold(3)) {
            ended = true;
        }
        return true;
    }

    /** Whether a path of empty cells, step by step up, down, left or right, leads from from to to. */
    static boolean reachable(int from, int to) {
        // Breadth-first search. The start cell holds the piece but is seeded anyway; only empty
        // cells are entered. Each cell is queued at most once, so a queue of cells.length never
        // overflows.
        boolean[] seen = new boolean[cells.length];
        int[] queue = new int[cells.length];
        int head = 0;
        int tail = 0;
        queue[tail++] = from;
        seen[from] = true;
        while (head < tail) {
            int cell = queue[head++];
            if (cell == to) {
                return true;
            }

            int x = cell % SIZE;
            // Left and right are -1 at the row edges, or cell 8 + 1 would wrap to cell 9 on the
            // next row. Up and down off the board are dropped by the range check below.
            int[] next = {x > 0 ? cell - 1 : -1, x < SIZE - 1 ? cell + 1 : -1, cell - SIZE, cell + SIZE};
            for (int i = 0; i < next.length; i++) {
                int n = next[i];
                if (n >= 0 && n < cells.length && !seen[n] && cells[n] == 0) {
                    seen[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        return false;
    }

    /**
     * Removes every line of five or more pieces of the kind in cell at that passes through it,
     * scoring 2 points a piece. Returns whether any line vanished.
     */
    static boolean clearLines(int at) {
        int kind = cells[at];
        // Horizontal, vertical, down-right and up-right; run() also walks each one backwards, so
        // all eight neighbours are covered.
        int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        boolean[] remove = new boolean[cells.length];
        int removed = 0;
        for (int d = 0; d < directions.length; d++) {
            int dx = directions[d][0];
            int dy = directions[d][1];
            int before = run(at, -dx, -dy, kind);
            int after = run(at, dx, dy, kind);
            // The moved piece counts once: 2 before + 1 + 2 after = 5, which clears.
            if (before + after + 1 >= 5) {
                for (int i = -before; i <= after; i++) {
                    // Step i moves i columns and i rows (i * dy * SIZE); run() already kept every
                    // one of these cells on the board.
                    remove[at + i * dx + i * dy * SIZE] = true;
                }
            }
        }

        // A cell in two crossing lines is marked once and scores once. A row of 5 and a column of
        // 5 that cross here remove 9 pieces for 18 points.
        for (int i = 0; i < cells.length; i++) {
            if (remove[i]) {
                cells[i] = 0;
                removed++;
            }
        }
        Score.total += removed * 2;
        return removed > 0;
    }

    /** How many pieces of the kind follow cell at in direction (dx, dy). */
    private static int run(int at, int dx, int dy, int kind) {
        int count = 0;
        // Counting starts at the neighbour, so the cell at itself is never counted.
        int x = at % SIZE + dx;
        int y = at / SIZE + dy;
        while (x >= 0 && y >= 0 && x < SIZE && y < SIZE && cells[y * SIZE + x] == kind) {
            count++;
            x += dx;
            y += dy;
        }
        return count;
    }

    static boolean isFull() {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == 0) {
                return false;
            }
        }
        return true;
    }

    /** Drops n random pieces on random empty cells; a dropped piece may complete a line. */
    private static void drop(int n) {
        // Stopping when full keeps the do-while below from looping for ever on a board with no
        // empty cell.
        for (int i = 0; i < n && !isFull(); i++) {
            int cell;
            do {
                cell = random.nextInt(cells.length);
            } while (cells[cell] != 0);
            // Kinds run from 1 to 3 + chapter: 1..3 in chapter 0 and 1..5 in chapter 2. They index
            // Assets.sheets as kind - 1.
            cells[cell] = 1 + random.nextInt(3 + chapter);
            // A line completed by a dropped piece scores like a moved one, and the remaining drops
            // still happen.
            clearLines(cell);
        }
    }

    /** True once the level has ended; the result dialog is ready then. */
    public static boolean update(int ms) {
        // The dialog is built only once. Resetting shownScore here starts the count-up from 0.
        if (ended && resultScreen == null) {
            shownScore = 0;
            resultScreen = new ButtonPair(resultText(), new Button(GameState.yesImage, 0, 26), new Button(GameState.backButton, 1, 26));
            Popup.show(null);
        }
        return ended;
    }

    private static String resultText() {
        return Texts.text[31] + ": " + shownScore;
    }

    /** Counts the shown score up to the total, in about a second. */
    public static void updateResult(int ms) {
        if (shownScore < Score.total) {
            // A step of total * ms / 1000 reaches the total in about a second: with a total of 60
            // and 50 ms frames it is 3 a frame, 20 frames. The minimum of 1 keeps small totals
            // moving.
            shownScore = Math.min(Score.total, shownScore + Math.max(1, Score.total * ms / 1000));
            // The dialog text is fixed when built, so it is rebuilt with the same two buttons.
            resultScreen = new ButtonPair(resultText(), resultScreen.prev, resultScreen.next);
        }
    }

    private static int cellSize() {
        // Square cells fit the smaller of the width and the height left under the score line and
        // above the pause button.
        return Math.min(Screen.width, Screen.height - top() - GameState.pauseImage.getHeight()) / SIZE;
    }

    private static int top() {
        return Assets.textFont.glyphs.getHeight() << 1;
    }

    private static int boardX() {
        // Minus binds tighter than the shift, so this halves the spare width. A width of 240 with
        // 26-pixel cells gives (240 - 234) >> 1 = 3.
        return Screen.width - cellSize() * SIZE >> 1;
    }

    /** The cell under a point, or -1 off the board. */
    static int cellAt(int x, int y) {
        int size = cellSize();
        int column = (x - boardX()) / size;
        int row = (y - top()) / size;
        // Division truncates toward zero, so a point just left of or above the board gives column
        // or row 0. The explicit checks reject it.
        if (x < boardX() || y < top() || column >= SIZE || row >= SIZE) {
            return -1;
        }
        return row * SIZE + column;
    }

    public static void draw(Graphics g) {
        int size = cellSize();
        int left = boardX();
        int top = top();
        g.setColor(0x203040);
        g.fillRect(0, 0, Screen.width, Screen.height);
        for (int i = 0; i < cells.length; i++) {
            int x = left + i % SIZE * size;
            int y = top + i / SIZE * size;
            GameCanvas.drawRectOutline(g, x, y, size - 1, size - 1, 0x506070, false);
            if (cells[i] != 0) {
                // the picked piece steps through its frames
                int frame = i == picked ? (int) (System.currentTimeMillis() / 150 % 1000) : 0;
                Assets.sheets[cells[i] - 1].draw(g, frame, x + (size >> 1), y + (size >> 1), Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        GameCanvas.drawFramedRect(g, left + cursor % SIZE * size, top + cursor / SIZE * size, size - 1, size - 1,
                0xFFFF00, 0x000000, 0xFFFF00, false);
        Assets.textFont.drawString(g, Texts.text[31] + ": " + Score.total, 2, 2, Graphics.LEFT | Graphics.TOP);
        Assets.textFont.drawString(g, Texts.text[32] + ": " + Score.threshold(1), Screen.width - 2, 2, Graphics.RIGHT | Graphics.TOP);
    }

    /** The board under the result dialog, with the stars won above it. */
    public static void drawResult(Graphics g) {
        draw(g);
        // Centres the dialog vertically, using the same precedence as boardX().
        int y = Screen.height - resultScreen.height >> 1;
        resultScreen.draw(g, y, true);
        long score = Score.total;
        int stars = score >= Score.threshold(3) ? 3 : score >= Score.threshold(2) ? 2 : score >= Score.threshold(1) ? 1 : 0;
        int starWidth = Assets.star.getWidth();
        for (int i = 0; i < stars; i++) {
            // The stars are centred as a group and anchored by their bottom edge to the dialog's
            // top.
            g.drawImage(Assets.star, (Screen.width - stars * starWidth >> 1) + i * starWidth, y, Graphics.LEFT | Graphics.BOTTOM);
        }
    }
}
