/**
 * Holds shared layout numbers and lookup tables as interface constants, reached by classes that
 * implement the interface, such as HudRenderer, HelpScreen and MenuScreen. Many values come from
 * static helpers, and some are derived from earlier fields, so the fields initialize in textual
 * order: hintY must come before screenLeftEdge and panelY, and sizeTable must come before
 * frameRects. menuTop reads GameCanvas.getViewHeight() once, when the interface initializes, so
 * later changes to the view height are not seen. The array references are final, but their
 * elements are not.
 */
interface LayoutConstants {
    int zeroOffset = begin$zeroOffset();
    int offsetA = begin$offsetA();
    int offsetB = begin$offsetB();
    int offsetC = begin$offsetC();
    int offsetD = begin$offsetD();
    int offsetE = begin$offsetE();
    int offsetF = begin$offsetF();
    int offsetG = begin$offsetG();
    int offsetH = begin$offsetH();
    int pauseMenuY = begin$pauseMenuY();
    int pauseMenuX = begin$pauseMenuX();
    /**
     * Takes 60/82 of the view height, rounded down; a 128-pixel view gives 7680 / 82 = 93.
     */
    int menuTop = (GameCanvas.getViewHeight() * 60) / 82;
    int menuBottom = begin$menuBottom();
    int hintY = begin$hintY();
    /**
     * 126 − 51 = 75 with the current hintY.
     */
    int screenLeftEdge = hintY - 51;
    int panelX = begin$panelX();
    /**
     * hintY − 10, which is 116 here; together with panelX it sets the top-left corner of the 44 ×
     * 11 area that drawResultPanel blanks before drawing the hint at hintY.
     */
    int panelY = (hintY - 11) + 1;

    /* ── Additional layout offsets ───────────────────────────── */
    int offsetQ = begin$offsetQ();
    int offsetR = begin$offsetR();
    int offsetS = begin$offsetS();
    int offsetT = begin$offsetT();
    int offsetU = begin$offsetU();
    int offsetV = begin$offsetV();
    int offsetW = begin$offsetW();

    /* ── Preset arrays ────────────────────────────────────────── */
    int[] iconOffsets = {-12, -3, 9, 18};
    int[] iconSizes = {2, 9, 5, 9};
    int[] pathPoints = begin$pathPoints();
    int[][] speedTable = {
        {250, 500},
        {150, 400},
        {150, 300}
    };
    int[] speedSteps = {75, 180, 180};
    int[] yOffsets = {0, -50};
    int[] effectFlags = {131072, 262144, 8192};
    int[] angleTable = {23040, -23040, 0};
    int[] gridSizes = {19, 23, 31, 15};
    int[][] colorTable = {
            {230, 200, 200},
            {1024, 230, 230},
            {1024, 230, 230}
    };
    int[][] radiusTable = {
            {18, 14, 14},
            {110, 44, 44},
            {110, 44, 44}
    };
    int[][] weightTable = {
            {500, 0, 0},
            {700, 0, 0},
            {500, 0, 0}
    };
    int[] scoreLimits = begin$scoreLimits();
    int[] bonusValues = {1300, 0, 0};
    int[] widthTable = {10, 18, 18};
    int[] heightTable = {64, 64, 64};
    int[] widthTable2 = {124, 124, 124};
    int[] stepTable = {0, -1, 0};
    int[] tileIds = begin$tileIds();
    int[] glyphIds = {164, 165, 166, 167, 168, 169, 170, 171};
    int[] marginTable = {50, 30};
    int[] colorPalette = begin$colorPalette();
    int[] highlightColors = {0xA8E0F8, 0x100838, 0x102080, 0x54A0D7};
    int[] shadowColors = {0x588030, 0x000000, 0xA09050, 0x588030};
    int[] indexTable = {10, 11, 12, 13};
    int[] sizeTable = {0x03000, 0x14800, 0x00400};
    /**
     * The third column of every row is sizeTable[2] doubled: 0x400 << 1 = 0x800, or 2048.
     */
    int[][] frameRects = {
            {0x31800, 0x20800, sizeTable[2] << 1},
            {0x2E800, 0x20800, sizeTable[2] << 1},
            {0x24000, 0x1E000, sizeTable[2] << 1},
            {0x24000, 0x20800, sizeTable[2] << 1}
    };
    /**
     * Equals the shared third column, 0x800.
     */
    int frameWidth = frameRects[0][2];
    int[] tintA = {68, 68, 68};
    int[] tintB = {110, 95, 95};
    int[] tintC = {78, 78, 78};
    int[] zeroTable = {0, 0, 0};
    int[] negativeOffsets = {-15, -30, -35};
    int[] paddingTable = begin$paddingTable();
    int[] thresholdTable = {100, 100, 100};
    int[] unlockIds = begin$unlockIds();

    String[] creditNames = {"ALEX MORGAN", "SAM RIVERS"};

    /**
     * Each begin$ helper returns a fixed literal; because a method call is not a compile-time
     * constant, fields set this way are not inlined by the compiler and are read when the
     * interface initializes.
     */
    static int begin$zeroOffset() {
        return 64;
    }

    static int begin$offsetA() {
        return 64;
    }

    static int begin$offsetB() {
        return 54;
    }

    static int begin$offsetC() {
        return 64;
    }

    static int begin$offsetD() {
        return 87;
    }

    static int begin$offsetE() {
        return 108;
    }

    static int begin$offsetF() {
        return 68;
    }

    static int begin$offsetG() {
        return 108;
    }

    static int begin$offsetH() {
        return 79;
    }

    static int begin$pauseMenuY() {
        return 138;
    }

    static int begin$pauseMenuX() {
        return 153;
    }

    static int begin$menuBottom() {
        return 121;
    }

    static int begin$hintY() {
        return 126;
    }

    static int begin$panelX() {
        return 42;
    }

    static int begin$offsetQ() {
        return 80;
    }

    static int begin$offsetR() {
        return 64;
    }

    static int begin$offsetS() {
        return 48;
    }

    static int begin$offsetT() {
        return 23;
    }

    static int begin$offsetU() {
        return 112;
    }

    static int begin$offsetV() {
        return 64;
    }

    static int begin$offsetW() {
        int[] leftBounds = {23, 144, 20, 142};
        int[] rightBounds = {160, 210, 50, 125};
        return 76;
    }

    static int[] begin$pathPoints() {
        int[][][] obstacles = {
                {{35, 83}, {35, 58}, {61, 82}},
                {{42, 57}, {67, 57}, {43, 83}},
                {{68, 64}, {68, 89}, {42, 65}},
                {{61, 90}, {36, 90}, {60, 64}}
        };
        int[][] approachOffsets = {
                {0, 0, -7}, {0, 0, 7}, {7, 0, 0}, {0, 0, 1}, {6, 1, -6}, {1, -6, 6}
        };
        int[][] departureOffsets = {
                {0, -7, 0}, {7, 0, 0}, {0, 7, 0}, {6, -6, 1}, {0, 1, 0}, {1, 0, 0}
        };
        return new int[]{0, 127, 640, 640, 127, 0, 127, 640, 640};
    }

    static int[] begin$scoreLimits() {
        int[] scorePositions = {0, 1, 2, 3, 4};
        return new int[]{300, 0, 0};
    }

    static int[] begin$tileIds() {
        int[] tileTypes = {0, 1, 0};
        return new int[]{14, 8, 10, 12, 11, 6, 16, -1};
    }

    static int[] begin$colorPalette() {
        boolean[] colorFlags = {true, false, true, true};
        return new int[]{0xFFFFFF, 0x3D3B71, 0x9E5612, 0xFFFFFF};
    }

    static int[] begin$paddingTable() {
        int[] paddingLeft = {-46, -43, -43};
        int[] paddingRight = {25, 30, 30};
        return new int[]{64, 64, 64};
    }

    static int[] begin$unlockIds() {
        int[][] safeZones = {
                {27, 110, 20, 20}, {27, 113, 20, 20}, {27, 113, 20, 20}
        };
        int[] safeRadii = {60, 40, 40};
        return new int[]{1, 2, 3, 4, 5, 6, 7, 11, 12, 14, 20};
    }
}
