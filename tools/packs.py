#!/usr/bin/env python3
"""Writes the resource packs under src/main/resources (run from the repository root).

A pack is a count, the end offset of each entry, then the entries' bytes (big-endian ints).
An entry starts with its kind: 1 an int table, 2 a sprite. A sprite is its frames (width,
height, origin x, origin y, fill, border; -1 draws nothing), a label for each frame, its
palettes and its point sets. Text entries are string tables, as HelpScreen.readStringTable
reads them. The art is a blank placeholder of the right size.
"""
import struct
import zlib

OUT = "src/main/resources/"
NONE = -1


def ints(values):
    return b"".join(struct.pack(">i", v) for v in values)


def pack(entries):
    ends, pos = [], 0
    for e in entries:
        pos += len(e)
        ends.append(pos)
    return ints([len(entries)] + ends) + b"".join(entries)


def strings(table):
    return pack([s.encode("latin-1") for s in table])


def table(values):
    return b"\x01" + ints([len(values)] + values)


def sprite(frames, palettes, points=None):
    """frames: index -> (w, h, ox, oy, fill, border, label)."""
    count = max(frames) + 1
    out = [ints([count])]
    for i in range(count):
        out.append(ints(list(frames.get(i, (0, 0, 0, 0, NONE, NONE, None))[:6])))
    for i in range(count):
        label = frames.get(i, (0, 0, 0, 0, NONE, NONE, None))[6]
        text = (label or "").encode("latin-1")
        out.append(ints([len(text)]) + text)
    out.append(ints([len(palettes)] + palettes))
    points = points or {}
    sets = max(points) + 1 if points else 0
    out.append(ints([sets]))
    for i in range(sets):
        p = points.get(i, [])
        out.append(ints([len(p)] + p))
    return b"\x02" + b"".join(out)


def write(name, data):
    with open(OUT + name, "wb") as f:
        f.write(data)


def png(w, h):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    raw = b"".join(b"\x00" + b"\x00\x00\x00" * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


BAR, EDGE, GOLD = 0x202840, 0x8098C0, 0xF0B040
WHITE = [0xFFFFFF, 0xFFFFFF, 0xFFFF40]


def digits(first, w, h):
    return {first + d: (w, h, w // 2, h // 2, NONE, NONE, str(d)) for d in range(10)}


# "/1": 0 the HUD, 1 the menu background and result bar, 2 the font with its icons
hud = digits(7, 7, 10)
hud.update({
    1: (4, 128, 0, 0, EDGE, NONE, None),
    17: (3, 10, 1, 5, NONE, NONE, ":"),
    19: (128, 16, 0, 0, BAR, EDGE, None),
    20: (128, 16, 0, -112, BAR, EDGE, None),
    22: (128, 16, 0, 0, 0x604000, EDGE, None),
    23: (128, 16, 0, 0, NONE, NONE, None),
    24: (128, 16, 0, 0, NONE, NONE, None),
    27: (128, 128, 0, 0, NONE, 0xFF0000, None),
})
slots = lambda y: [10, y, 22, y, 30, y, 16, y, 118, y, 110, y, 102, y, 94, y]
menu = {2: (128, 8, 0, 4, 0x40C040, EDGE, None), 4: (128, 128, 0, 0, 0x101828, NONE, None)}
font = {0: (8, 8, 4, 4, NONE, NONE, None)}
for i, icon in ((2, "^"), (3, ">"), (4, "v"), (5, "<")):
    font[i] = (8, 8, 4, 4, NONE, NONE, icon)
write("1", pack([sprite(hud, WHITE, {19: slots(8), 20: slots(120)}),
                 sprite(menu, WHITE),
                 sprite(font, [0xFFFFFF, 0xC8D8F0, GOLD])]))

# "/4": 1 the alarm layout (13 values a mode), 2 the digit sheet
layout = [1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 45000, 60000,
          1, 0, 1, 0, 2000, 1, 1, 1, 0, 1, 0, 45000, 60000,
          1, 0, 0, 1, 2500, 1, 1, 1, 1, 1, 0, 45000, 60000]
sheet = digits(1, 8, 12)
sheet.update({0: (48, 24, 24, 12, NONE, NONE, None), 11: (4, 12, 2, 6, NONE, NONE, ":"),
              12: (8, 12, 4, 6, NONE, NONE, "+"), 13: (8, 12, 4, 6, NONE, NONE, "-"),
              15: (8, 12, 4, 6, NONE, GOLD, None)})
write("4", pack([table([]), table(layout), sprite(sheet, WHITE)]))

# "/16": 1 the find game's strip (0 bar, 1 cursor mark, 2 cell, 3 to 7 the tiles); "/14" empty
strip = {0: (128, 20, 64, 10, BAR, EDGE, None), 1: (27, 27, 13, 13, NONE, GOLD, None),
         2: (25, 25, 12, 12, 0x303848, EDGE, None)}
for i, c in enumerate((0xE04040, 0x40C040, 0x4060F0, 0xF0E040, 0xC040C0)):
    strip[3 + i] = (17, 17, 8, 8, c, 0xFFFFFF, None)
write("16", pack([table([]), sprite(strip, WHITE, {0: [3]})]))
write("14", pack([]))

# "/17": 3 the ranking table (0 table, 3 to 6 a colour for each place, point sets 2 to 4)
rank = {0: (112, 40, 56, 0, BAR, EDGE, None)}
for i, c in enumerate((0xF0B040, 0xC0C0C0, 0xC08040, 0x6080A0)):
    rank[3 + i] = (7, 7, 3, 3, c, NONE, None)
rows = lambda x, y: sum(([x, y + 9 * r] for r in range(4)), [])
write("17", pack([table([]), table([]), table([]),
                  sprite(rank, WHITE, {2: rows(-48, 5), 3: rows(-40, 11), 4: rows(44, 5)})]))

# "/23": the title image
write("23", pack([png(128, 128)]))

# "/EN": 0 the UI strings, 1 the tutorial hints, 2 the help lines, 3 the guide texts
ui = {
    1: "Start", 2: "Back", 27: "Below the target", 29: "Target reached!",
    40: "Quit this game? Its score is lost.", 53: "HELP", 55: "TUTORIAL",
    98: "MINI GAMES\n\nTwo quick games for a sharp mind: set the alarm and find the tile.",
    150: "Alarm: Easy", 152: "Alarm: Normal", 153: "Alarm: Hard",
    154: "Find: Easy", 155: "Find: Normal", 157: "Find: Hard",
    158: "ALARM CLOCK", 159: "FIND IT", 160: "CONTROLS", 161: "SCORING", 162: "MATCHES",
    163: "TIPS", 172: "s", 173: " hour", 174: "Thirty minutes", 175: " minute",
    177: "earlier", 178: "later", 179: "Remember this time", 180: "Set the alarm",
    181: "Alarm Clock", 182: "Find It", 183: "Match", 184: "Tutorial", 185: "Guide", 186: "Help",
    187: "Easy", 188: "Normal", 189: "Hard", 190: "Continue", 191: "Restart", 192: "Quit",
    193: "Yes, quit", 194: "Your name", 195: "OK", 196: "Robin", 197: "Kim", 198: "Lee",
    199: "Max", 200: "Next: ", 201: "Final ranking",
}
hints = ["Add 30 minutes to 21:00 and type the time.", "Well done! Again, 30 minutes later.",
         "", "Not quite: 21:00 and 30 minutes. Again.",
         "Find the tile shown below.", "Right! Once more.", "One more to go.", ""]
help_lines = ["^MINI GAMES", "Two short games", "to keep you sharp.", "", "Pick a game in the menu,",
              "then its level.", "", "^ALARM CLOCK", "A time is shown.", "Move it as the line",
              "at the top says and", "type the new time.", "A right time: 2 points.", "",
              "^ABOUT", "Mini Games", "", "Version"]
while len(help_lines) < 144:
    help_lines.append("")
help_lines[21:36] = ["^FIND IT", "Tiles shuffle, then hide.", "Move to the tile that", "matches the one below",
                     "and press fire.", "A right pick: 1 point.", "", "^KEYS", "Arrows or 2 4 6 8: move",
                     "5 or fire: choose", "Digits: type a time", "Left soft key: pause", "Right soft key: back",
                     "1: hint (Find, easy)", ""]
help_lines[120:128] = ["^CREDITS", "", "Game design", "", "Programming", "", "Art", ""]
# 150 lines: HelpScreen puts the credit names at 144 and 145 and moves these two to 148 and 149
help_lines += ["Thank you", "for playing!", "", "", "", ""]
guide = ["Set the alarm: read the time and the line at the top, then type the shifted time.",
         "Normal: the time shows first, then hides. Keep it in mind.",
         "Easy: the start time stays beside your entry.",
         "Hard: the time shows mirrored, and shifts can go back.",
         "Find: remember where each tile is before they hide.",
         "Normal: four cells; the diagonals 1 3 7 9 move too.",
         "Hard: five cells to keep in mind.",
         "Type the four digits of the new time. The delete key takes one back.",
         "Up, down, left and right, or 2 8 4 6, move between cells.",
         "5 or fire picks the cell. The right soft key goes back.",
         "The tile at the bottom is one of the cells: recall where it was.", "",
         "The score counts your right answers until the time runs out.", "", "",
         "Four players share the phone and play the same game in turn.",
         "The ranking shows after every turn.",
         "Take your time to read before you type: a wrong entry costs the round."]
table_en = [""] * 202
for k, v in ui.items():
    table_en[k] = v
write("EN", pack([strings(table_en), strings(hints), strings(help_lines), strings(guide)]))
