/*
 * Runs the game's menu screens as a state machine keyed by the int field state. paint draws the
 * screen for the current state, and for some states it also acts and moves on: the splash
 * progress, the sound toggle, exit, the pause-menu actions and new-game setup. keyPressed and
 * handleSelect change state and the cursor fields. A menu choice becomes a state by adding its
 * cursor index to 10 for the main menu or 20 for the pause menu, so the order of the item arrays
 * fixes what each item opens. The global scorecard is fetched over HTTP on its own thread, which
 * fills globalScores and switches to the list state; keys are ignored until the fetch ends.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameScreen extends GameCanvas {

    Bowling240 midlet;

    /**
     * Screen code read by paint and handleSelect: 0 splash, 1 intro picture, 2 main menu, 3 pause
     * menu, 10 to 16 the main-menu targets, 20 to 23 the pause-menu targets, 28 global list, 29
     * submit prompt, 40 new-game setup, 60 country picker. Codes 12, 16, 20 to 23 and 40 draw
     * nothing of their own; paint acts on them, so they take effect on the next paint.
     */
    int state;
    /**
     * Width in pixels of the black part of the splash bar; paint adds 5 to it on each call while
     * state is 0.
     */
    int introProgress;
    /**
     * Cursor shared by the main and pause menus; only state 22 resets it to 0, so switching menus
     * keeps the old index.
     */
    int menuIndex;
    /**
     * 0 means music plays and 1 means muted; only paint case 12 flips it, together with the label
     * of menu item 2.
     */
    int soundOff;
    /**
     * Index of the first global entry shown; the keys keep it within 0 to 5, so with five rows the
     * list reaches entry 9 at most.
     */
    int scrollOffset;
    /**
     * Ball grid position: 0 top left, 1 top right, 2 bottom left, 3 bottom right, matching the
     * image positions drawn in paint case 10.
     */
    int ballChoice;
    int scoreCount;

    /**
     * Volatile because the event thread reads it while the fetch thread clears it.
     */
    volatile boolean inputLocked;

    /**
     * Stays null if the MIDI player could not be created; every later call on it sits inside a try
     * that catches any exception.
     */
    Player music;

    /**
     * Null until a fetch parses successfully; state 28, the only state that reads it, is set only
     * after it is assigned.
     */
    String[] globalScores;
    /**
     * Raw response; parseScores cuts entries off its front, so it is consumed as it is parsed.
     */
    private String responseText;

    Image introImage;
    Image menuImage;
    Image logoImage;

    Image greenBall;
    Image redBall;
    Image blackBall;
    Image blueBall;
    Image pressImage;

    /**
     * Order matters: handleSelect maps index i to state i + 10, so "Start Game" opens 10 and
     * "Exit" opens 16. Entry 2 is overwritten by the sound toggle.
     */
    String[] mainMenuItems = {
            "Start Game", "Instructions", "Sound ON", "Top Score", "Global Scorecard", "About Acmegames", "Exit"
    };

    /**
     * Index i maps to state i + 20: Continue 20, New Game 21, Main menu 22, Exit 23.
     */
    String[] pauseMenuItems = {
            "Continue Game", "New Game", "Main menu", "Exit"
    };

    String[] globalInfoLines = {
            "Retrieval of Global", "Scorecard will depend", "on carrier networks", "and handset compatibility"
    };

    String[] submitInfoLines = {
            "Submit your score to", "compete with gamers", "all round the globe.", "(This feature will",
            "depend on carrier ", "networks and handset", "compatibility.)"
    };

    String[] factLines = {
            "Did you know that Fugu", "is a fatal delicacy?", "Now experience the same",
            "heart pounding but yet", "deliciously prepared", "menu of games @",
            "www.acmegames.example.", "What r u waiting for?", "Get Hooked!"
    };

    String[] instructionLines = {
            "Simple one key play.", "Press joystick / 5", "to select power,",
            "press it again to", "aim and finally press", "once more to set the", "spin on the ball."
    };

    /**
     * One letter per row of countries, 26 in all; the picker wraps its group index between 0 and
     * 25.
     */
    String[] letters;
    int countryGroup;
    int countryItem;
    /**
     * Row i holds the entries for letters[i]; each row ends with "other", so no row is empty and
     * countryItem 0 is always valid.
     */
    String[][] countries;

    public GameScreen(Bowling240 game) {
        // false keeps key events flowing to keyPressed instead of suppressing them for polling.
        super(false);

        this.letters = new String[]{
                "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n",
                "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
        };

        // countries grouped by initial letter, one group per entry of letters
        this.countries = new String[][]{
                {"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"},
                {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"},
                {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"},
                {"Denmark", "other"},
                {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"},
                {"Finland", "France", "other"},
                {"Germany", "Ghana", "Greece", "other"},
                {"Hong Kong", "Hungary", "other"},
                {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},
                {"Jamaica", "Japan", "Jordan", "other"},
                {"Kazakhstan", "Kenya", "Kuwait", "other"},
                {"Latvia", "Lebanon", "Libya", "Lithuania", "other"},
                {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"},
                {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"},
                {"Oman", "other"},
                {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"},
                {"Qatar", "other"},
                {"Romania", "Russia", "other"},
                {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"},
                {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
                {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"},
                {"Venezuela", "Vietnam", "other"},
                {"other"},
                {"other"},
                {"Yemen", "other"},
                {"Zambia", "Zimbabwe", "other"}
        };

        this.midlet = game;

        try {
            // If the resource or the player fails, the exception is printed and music stays null;
            // the images still load below.
            InputStream midiStream = getClass().getResourceAsStream("/sound/intro.mid");
            music = Manager.createPlayer(midiStream, "audio/midi");
            music.realize();
        } catch (IOException ioException) {
            System.out.println("" + ioException);
        } catch (MediaException mediaException) {
            mediaException.printStackTrace();
        }

        loadImages();
    }

    /**
     * Loads the images one after another inside one try, so a failure leaves that image and every
     * later one null, silently. It runs from the constructor and must run again after
     * releaseImages before this screen paints any state that draws an image.
     */
    final void loadImages() {
        try {
            logoImage = Image.createImage("/fuguLogo.png");
            introImage = Image.createImage("/intro.png");
            menuImage = Image.createImage("/menu.png");
            greenBall = Image.createImage("/green/ball.png");
            redBall = Image.createImage("/red/ball.png");
            blackBall = Image.createImage("/black/ball.png");
            blueBall = Image.createImage("/blue/ball.png");
            pressImage = Image.createImage("/pess.png");
        } catch (Exception ex) {
        }
    }

    /**
     * Drops the menu images before the display moves to the bowling canvas, so the two screens do
     * not hold their images at once.
     */
    private void releaseImages() {
        logoImage = null;
        introImage = null;
        menuImage = null;
        greenBall = null;
        redBall = null;
        blackBall = null;
        blueBall = null;
        pressImage = null;
    }

    /**
     * Draws one line of text per row, lineHeight pixels apart; 20 is the Graphics TOP|LEFT anchor
     * value. With lineHeight 14 and startY 130, the seven instruction lines land at y = 130 to
     * 214.
     */
    private void drawLines(Graphics g, String[] lines, int x, int startY, int lineHeight) {
        for (int i = 0; i < lines.length; i++) {
            TextPainter.drawText(g, lines[i], x, startY + (i * lineHeight), 20, TextPainter.menuFont);
        }
    }

    /**
     * Rows are 25 pixels apart and only the row equal to selectedIndex uses the highlight font;
     * the seven main items starting at 110 occupy y = 110 to 260.
     */
    private void drawMenu(Graphics g, String[] items, int selectedIndex, int startY) {
        for (int i = 0; i < items.length; i++) {
            if (i == selectedIndex) {
                TextPainter.drawText(g, items[i], 100, startY + (i * 25), 20, TextPainter.menuHighlightFont);
            } else {
                TextPainter.drawText(g, items[i], 100, startY + (i * 25), 20, TextPainter.menuFont);
            }
        }
    }

    /**
     * Draws according to state; several cases change state instead of drawing, and the new screen
     * appears on the following paint.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, 240, 300);
                introProgress += 5;
                // Anchor 3 (HCENTER|VCENTER) centres the logo on (120, 150).
                g.drawImage(logoImage, 120, 150, 3);
                g.setColor(255, 0, 0);
                g.fillRect(70, 250, 100, 8);
                g.setColor(0, 0, 0);
                g.fillRect(70, 250, introProgress, 8);
                // Starting from 0 in steps of 5, the width hits exactly 100 on the 20th paint,
                // filling the 100-pixel red bar, and the intro picture follows.
                if (introProgress == 100) {
                    state = 1;
                    introProgress = 0;
                    return;
                }
                return;
            case 1:
                g.drawImage(introImage, 0, 0, 20);
                return;
            case 2:
                g.drawImage(menuImage, 0, 0, 20);
                drawMenu(g, mainMenuItems, menuIndex, 110);
                return;
            case 3:
                g.drawImage(menuImage, 0, 0, 20);
                drawMenu(g, pauseMenuItems, menuIndex, 110);
                return;
            case 10:
                // Set when Continue was chosen from the pause menu (state 20 leads here); the ball
                // selection is skipped and play resumes on the bowling canvas.
                if (midlet.bowlingCanvas.gameContinued) {
                    releaseImages();
                    midlet.bowlingCanvas.loadImages();
                    midlet.bowlingCanvas.gameContinued = false;
                    midlet.bowlingCanvas.paused = false;
                    // Task id 1 makes the timer tick the bowling canvas instead of repainting this
                    // screen.
                    midlet.timerTask.taskId = 1;
                    midlet.display.setCurrent(midlet.bowlingCanvas);
                    return;
                }
                g.drawImage(menuImage, 0, 0, 20);
                TextPainter.drawText(g, "Select Ball", 100, 110, 20, TextPainter.menuFont);
                g.drawImage(blackBall, 48, 130, 20);
                g.drawImage(blueBall, 116, 130, 20);
                g.drawImage(greenBall, 48, 198, 20);
                g.drawImage(redBall, 116, 198, 20);
                g.setColor(255, 255, 255);
                // corner brackets around the chosen ball
                switch (ballChoice) {
                    // Each case draws four 5-pixel corner ticks around a ball's box; for ball 0
                    // the box runs from x 48 to 90 and y 130 to 173, and the other cases shift it
                    // by 68 across and 68 down.
                    case 0:
                        g.drawLine(48, 130, 48, 135);
                        g.drawLine(48, 130, 53, 130);
                        g.drawLine(90, 130, 90, 135);
                        g.drawLine(90, 130, 85, 130);
                        g.drawLine(48, 173, 48, 168);
                        g.drawLine(48, 173, 53, 173);
                        g.drawLine(90, 173, 90, 168);
                        g.drawLine(90, 173, 85, 173);
                        return;
                    case 1:
                        g.drawLine(116, 130, 116, 135);
                        g.drawLine(116, 130, 121, 130);
                        g.drawLine(158, 130, 158, 135);
                        g.drawLine(158, 130, 153, 130);
                        g.drawLine(116, 173, 116, 168);
                        g.drawLine(116, 173, 121, 173);
                        g.drawLine(158, 173, 158, 168);
                        g.drawLine(158, 173, 153, 173);
                        return;
                    case 2:
                        g.drawLine(48, 198, 48, 203);
                        g.drawLine(48, 198, 53, 198);
                        g.drawLine(90, 198, 90, 203);
                        g.drawLine(90, 198, 85, 198);
                        g.drawLine(48, 241, 48, 236);
                        g.drawLine(48, 241, 53, 241);
                        g.drawLine(90, 241, 90, 236);
                        g.drawLine(90, 241, 85, 241);
                        return;
                    case 3:
                        g.drawLine(116, 198, 116, 203);
                        g.drawLine(116, 198, 121, 198);
                        g.drawLine(158, 198, 158, 203);
                        g.drawLine(158, 198, 153, 198);
                        g.drawLine(116, 241, 116, 236);
                        g.drawLine(116, 241, 121, 241);
                        g.drawLine(158, 241, 158, 236);
                        g.drawLine(158, 241, 153, 241);
                        return;
                    default:
                        return;
                }
            case 11:
                g.drawImage(menuImage, 0, 0, 20);
                drawLines(g, instructionLines, 100, 130, 14);
                return;
            case 12:
                // Toggles between playing and muted; either call on the player may fail, which is
                // ignored, and the flag and label change regardless.
                if (soundOff == 0) {
                    try {
                        music.stop();
                    } catch (Exception ex) {
                    }
                    soundOff = 1;
                    mainMenuItems[2] = "Sound OFF";
                } else {
                    try {
                        music.start();
                    } catch (Exception ex) {
                    }
                    soundOff = 0;
                    mainMenuItems[2] = "Sound ON";
                }
                state = 2;
                // Queues a new paint so the menu appears with the updated Sound label.
                repaint();
                return;
            case 13:
                g.drawImage(menuImage, 0, 0, 20);
                // Row 0 of each array is a header, so the table shows a header plus the five
                // stored top entries.
                String[] titles = {"Top5", "1", "2", "3", "4", "5"};
                String[] names = {
                        "Name",
                        midlet.scoreStore.topNames[0],
                        midlet.scoreStore.topNames[1],
                        midlet.scoreStore.topNames[2],
                        midlet.scoreStore.topNames[3],
                        midlet.scoreStore.topNames[4]
                };
                String[] scores = {
                        "Score",
                        "" + midlet.scoreStore.topScores[0],
                        "" + midlet.scoreStore.topScores[1],
                        "" + midlet.scoreStore.topScores[2],
                        "" + midlet.scoreStore.topScores[3],
                        "" + midlet.scoreStore.topScores[4]
                };
                // Six rows 25 pixels apart from y = 117, each with a red rule 18 pixels below; 17
                // is the TOP|HCENTER anchor, so each column is centred on its x.
                for (int i = 0; i < names.length; i++) {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.setColor(255, 255, 255);
                    g.drawString(titles[i], 47, 117 + (i * 25), 17);
                    g.drawString(names[i], 95, 117 + (i * 25), 17);
                    g.drawString(scores[i], 152, 117 + (i * 25), 17);
                    g.setColor(255, 0, 0);
                    g.drawLine(15, 135 + (i * 25), 180, 135 + (i * 25));
                }
                return;
            case 14:
                g.drawImage(menuImage, 0, 0, 20);
                drawLines(g, globalInfoLines, 100, 130, 14);
                // Hints for the soft keys handled in keyPressed: left or * fetches, right or #
                // goes back.
                TextPainter.drawText(g, "(#)Back", 160, 260, 20, TextPainter.menuFont);
                TextPainter.drawText(g, "Continue(*)", 50, 260, 20, TextPainter.menuFont);
                return;
            case 15:
                g.drawImage(menuImage, 0, 0, 20);
                drawLines(g, factLines, 100, 120, 14);
                return;
            case 16:
                // Main-menu Exit (index 6, state 16) and pause-menu Exit (state 23, which forwards
                // here) both end the MIDlet.
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                return;
            case 20:
                // Continue: on the next paint, case 10 sees gameContinued and returns straight to
                // the bowling canvas.
                state = 10;
                return;
            case 21:
                // New Game: clearing gameContinued makes case 10 show ball selection instead of
                // resuming.
                midlet.bowlingCanvas.gameContinued = false;
                state = 10;
                return;
            case 22:
                // Back to the main menu with the cursor on its first item, since the pause-menu
                // index may exceed nothing useful there.
                menuIndex = 0;
                state = 2;
                return;
            case 23:
                state = 16;
                return;
            case 28:
                g.drawImage(menuImage, 0, 0, 20);
                TextPainter.drawText(g, "GLOBAL SCORECARD", 100, 117, 20, TextPainter.menuFont);
                for (int i = 0; i < 5; i++) {
                    g.setColor(255, 0, 0);
                    g.drawLine(15, 160 + (i * 25), 180, 160 + (i * 25));
                    // Row i shows entry i + scrollOffset only if it exists; e.g. 3 entries with
                    // offset 2 fill row 0 only.
                    if (i + scrollOffset < globalScores.length && globalScores[i + scrollOffset] != null) {
                        TextPainter.drawText(g, globalScores[i + scrollOffset], 100, 142 + (i * 25), 20, TextPainter.menuFont);
                    }
                }
                // Scroll hints: one when earlier entries exist, one while the offset can still
                // grow to 5.
                if (scrollOffset > 0) {
                    TextPainter.drawText(g, "{", 100, 280, 20, TextPainter.menuFont);
                }
                if (scrollOffset < 5) {
                    TextPainter.drawText(g, "}", 100, 274, 20, TextPainter.menuFont);
                }
                return;
            case 29:
                g.drawImage(menuImage, 0, 0, 20);
                drawLines(g, submitInfoLines, 100, 140, 14);
                TextPainter.drawText(g, "(#)No", 170, 260, 20, TextPainter.menuFont);
                TextPainter.drawText(g, "Yes(*)", 40, 260, 20, TextPainter.menuFont);
                return;
            case 40:
                // Starting a game: music stops, this screen's images are freed, and the bowling
                // canvas gets its own images and a fresh round.
                try {
                    music.stop();
                } catch (Exception ex) {
                }
                releaseImages();
                midlet.bowlingCanvas.loadImages();
                midlet.bowlingCanvas.resetRound();
                // A new game starts on an empty sheet.
                midlet.bowlingCanvas.frameScores = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
                // 21 slots fit the most rolls a ten-frame game can take: two in each of nine
                // frames and three in the tenth.
                midlet.bowlingCanvas.rolls = new int[]{-5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5};
                midlet.bowlingCanvas.totalScore = 0;
                midlet.bowlingCanvas.rollIndex = 0;
                // The timer switches to ticking the bowling canvas before it becomes the current
                // screen.
                midlet.timerTask.taskId = 1;
                midlet.bowlingCanvas.paused = false;
                midlet.bowlingCanvas.gameContinued = false;
                midlet.display.setCurrent(midlet.bowlingCanvas);
                return;
            case 60:
                g.setColor(233, 233, 233);
                g.fillRect(0, 0, 240, 320);
                // Here the background fills 320 rows and text is drawn through drawTextSpaced with
                // the list fonts.
                TextPainter.drawTextSpaced(g, "select your country", 120, 10, 20, 0, TextPainter.listFont);
                TextPainter.drawTextSpaced(g, "{", 42, 30, 20, 0, TextPainter.listFont);
                TextPainter.drawTextSpaced(g, "}", 199, 30, 20, 0, TextPainter.listFont);
                // only 15 letters fit; past the 15th the strip scrolls so the chosen one stays last
                for (int i = 0; i < 15; i++) {
                    // Trace: group 20 ("u") gives a shift of 20 - 14 = 6, so slots 0 to 14 show
                    // letters 6 to 20 ("g" to "u") with "u" highlighted in the last slot.
                    if (countryGroup < 15) {
                        if (i == countryGroup) {
                            TextPainter.drawTextSpaced(g, letters[i], 50 + (i * 10), 30, 20, 0, TextPainter.listHighlightFont);
                        } else {
                            TextPainter.drawTextSpaced(g, letters[i], 50 + (i * 10), 30, 20, 0, TextPainter.listFont);
                        }
                    } else if (i == 14) {
                        TextPainter.drawTextSpaced(g, letters[i + (countryGroup - 14)], 50 + (i * 10), 30, 20, 0, TextPainter.listHighlightFont);
                    } else {
                        TextPainter.drawTextSpaced(g, letters[i + (countryGroup - 14)], 50 + (i * 10), 30, 20, 0, TextPainter.listFont);
                    }
                }
                // Entries of the chosen letter, 10 pixels apart from y = 50; the longest row, 12
                // entries, ends at y = 160.
                for (int i = 0; i < countries[countryGroup].length; i++) {
                    if (i == countryItem) {
                        TextPainter.drawTextSpaced(g, countries[countryGroup][i], 120, 50 + (i * 10), 20, 0, TextPainter.listHighlightFont);
                    } else {
                        TextPainter.drawTextSpaced(g, countries[countryGroup][i], 120, 50 + (i * 10), 20, 0, TextPainter.listFont);
                    }
                }
                // 17 is TOP|HCENTER, so the prompt image is centred on x 120.
                g.drawImage(pressImage, 120, 280, 17);
                return;
            default:
                return;
        }
    }

    /**
     * Moves cursors on direction keys and dispatches select and soft keys by state; any exception
     * thrown while handling a key is caught and ignored.
     */
    public final void keyPressed(int keyCode) {
        try {
            // Keys are dropped while a global fetch runs so state cannot change under it.
            if (inputLocked) {
                return;
            }
            // Each game action is paired with the digit key for the same direction.
            switch (getGameAction(keyCode)) {
                case UP:
                case KEY_NUM2:
                    if (state == 2) {
                        // Wraps: at index 0 up goes to 0 + 6 = 6, the last of the seven main
                        // items.
                        menuIndex = menuIndex <= 0 ? menuIndex + (mainMenuItems.length - 1) : menuIndex - 1;
                        return;
                    }
                    if (state == 3) {
                        menuIndex = menuIndex <= 0 ? menuIndex + (pauseMenuItems.length - 1) : menuIndex - 1;
                        return;
                    }
                    if (state == 28) {
                        if (scrollOffset > 0) {
                            scrollOffset--;
                            return;
                        }
                        return;
                    }
                    if (state == 10) {
                        // Up moves from the bottom row to the top row of the ball grid; the top
                        // row stays put, with no wrapping.
                        if (ballChoice == 2) {
                            ballChoice = 0;
                            return;
                        }
                        if (ballChoice == 3) {
                            ballChoice = 1;
                            return;
                        }
                        return;
                    }
                    if (state == 60) {
                        // Wraps: at entry 0 up goes to the last entry of the current letter's row.
                        countryItem = countryItem <= 0 ? countryItem + (countries[countryGroup].length - 1) : countryItem - 1;
                        return;
                    }
                    return;
                case LEFT:
                case KEY_NUM4:
                    if (state == 10) {
                        if (ballChoice == 1) {
                            ballChoice = 0;
                            return;
                        }
                        if (ballChoice == 3) {
                            ballChoice = 2;
                            return;
                        }
                        return;
                    }
                    if (state == 60) {
                        // Wraps from "a" (0) to "z" (25); countryItem resets because rows differ
                        // in length, e.g. "d" has only two entries.
                        countryGroup = countryGroup <= 0 ? countryGroup + 25 : countryGroup - 1;
                        countryItem = 0;
                        return;
                    }
                    return;
                case RIGHT:
                case KEY_NUM6:
                    if (state == 10) {
                        if (ballChoice == 0) {
                            ballChoice = 1;
                            return;
                        }
                        if (ballChoice == 2) {
                            ballChoice = 3;
                            return;
                        }
                        return;
                    }
                    if (state == 60) {
                        // Wraps from "z" (25) back to "a" (0), again resetting the entry index.
                        countryGroup = countryGroup >= 25 ? 0 : countryGroup + 1;
                        countryItem = 0;
                        return;
                    }
                    return;
                case DOWN:
                case KEY_NUM8:
                    if (state == 2) {
                        menuIndex = menuIndex >= mainMenuItems.length - 1 ? 0 : menuIndex + 1;
                        return;
                    }
                    if (state == 3) {
                        menuIndex = menuIndex >= pauseMenuItems.length - 1 ? 0 : menuIndex + 1;
                        return;
                    }
                    if (state == 28) {
                        // Stops at 5, the largest offset the list screen uses.
                        if (scrollOffset < 5) {
                            scrollOffset++;
                            return;
                        }
                        return;
                    }
                    if (state == 10) {
                        if (ballChoice == 0) {
                            ballChoice = 2;
                            return;
                        }
                        if (ballChoice == 1) {
                            ballChoice = 3;
                            return;
                        }
                        return;
                    }
                    if (state == 60) {
                        countryItem = countryItem >= countries[countryGroup].length - 1 ? 0 : countryItem + 1;
                        return;
                    }
                    return;
                case FIRE:
                case KEY_NUM5:
                    handleSelect();
                    return;
                default:
                    break;
            }
            // soft keys: left (21, -21, *) and right (22, -22, #)
            if (keyCode == 21 && state == 14 || keyCode == -21 && state == 14 || keyCode == KEY_STAR && state == 14) {
                // The fetch waits on the network, so it runs beside the event thread; keys stay
                // locked until it ends.
                inputLocked = true;
                // The thread clears inputLocked once fetchGlobalScores returns, whether it
                // switched to the list, fell back to the menu, or stayed here.
                new Thread() {
                    public void run() {
                        fetchGlobalScores();
                        inputLocked = false;
                    }
                }.start();
                return;
            }
            if (keyCode == 22 && state == 14 || keyCode == -22 && state == 14 || keyCode == KEY_POUND && state == 14) {
                state = 2;
                return;
            }
            // Yes: the form opens with global submission on; the country picker later reads this
            // flag.
            if (keyCode == 21 && state == 29 || keyCode == -21 && state == 29 || keyCode == KEY_STAR && state == 29) {
                midlet.userForm.submitGlobally = true;
                midlet.display.setCurrent(midlet.userForm);
                return;
            }
            if (keyCode == 22 && state == 29 || keyCode == -22 && state == 29 || keyCode == KEY_POUND && state == 29) {
                // Only a score that beats at least one stored top entry opens the form. With tops
                // 150, 140, 130, 120, 110, a total of 115 beats 110 and opens it; a total of 110
                // beats none and returns to the menu.
                if (midlet.scoreStore.topScores[0] >= midlet.bowlingCanvas.totalScore && midlet.scoreStore.topScores[1] >= midlet.bowlingCanvas.totalScore && midlet.scoreStore.topScores[2] >= midlet.bowlingCanvas.totalScore && midlet.scoreStore.topScores[3] >= midlet.bowlingCanvas.totalScore && midlet.scoreStore.topScores[4] >= midlet.bowlingCanvas.totalScore) {
                    state = 2;
                    return;
                }
                // The form still opens, with global submission off.
                midlet.userForm.submitGlobally = false;
                midlet.display.setCurrent(midlet.userForm);
                return;
            }
            // In any other state the left soft key acts like select.
            if (keyCode == 21 || keyCode == -21 || keyCode == KEY_STAR) {
                handleSelect();
            }
        } catch (Exception ex) {
        }
    }

    // percent-encodes a query parameter value; null becomes "null" as in plain concatenation
    static String encodeParam(String value) {
        // Letters, digits, '-', '_' and '.' pass through; every other character becomes '%' and
        // two hex digits of its low byte, e.g. a space (0x20) gives "%20" and '@' (0x40) gives
        // "%40".
        String text = String.valueOf(value);
        String hex = "0123456789ABCDEF";
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '-' || ch == '_' || ch == '.') {
                out.append(ch);
            } else {
                out.append('%').append(hex.charAt((ch >> 4) & 0xF)).append(hex.charAt(ch & 0xF));
            }
        }
        return out.toString();
    }

    /**
     * Requests the global scores for the stored user name and email and collects the reply as text
     * before handing it to parseScores. Any exception sends the screen back to the main menu.
     */
    private void fetchGlobalScores() {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            // Cleared first because parseScores reads and trims this field.
            responseText = "";
            conn = (HttpConnection) Connector.open(
                    "http://www.acmegames.example/backend/globalhighscore1.asp?game=Bowling&name="
                            + encodeParam(midlet.userForm.userName) + "&email=" + encodeParam(midlet.userForm.email));
            in = conn.openInputStream();
            // getLength gives -1 when the server sends no length, in which case the else branch
            // reads until end of stream.
            int length = (int) conn.getLength();
            conn.getResponseCode();
            if (length > 0) {
                int remaining = length;
                int next;
                while (remaining > 0 && (next = in.read()) != -1) {
                    // Each byte becomes one char, so multi-byte text is not decoded.
                    responseText += (char) next;
                    remaining--;
                }
            } else {
                int chunk;
                while ((chunk = in.read()) != -1) {
                    responseText += (char) chunk;
                }
            }
            parseScores();
        } catch (Exception ex) {
            // A network or read failure returns to the main menu; exceptions inside parseScores
            // are caught there and do not reach here.
            state = 2;
            ex.printStackTrace();
        } finally {
            // The stream is closed before the connection; a failure while closing is ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    // response holds entries separated by "~~", with the entry count after the last '{'
    private void parseScores() {
        try {
            // Takes the number after the first '{' to the end of the text; e.g. "A 300~~B 250~~{2"
            // gives 2. With no '{' the whole text is parsed, which throws, and the state stays
            // unchanged.
            scoreCount = Integer.parseInt(responseText.substring(responseText.indexOf('{') + 1, responseText.length()));
            // The count must be at least 1 and no more than the number of "~~" separators,
            // otherwise nothing changes; "A 300~~B 250~~{2" has two separators and passes.
            if (scoreCount < 1 || scoreCount > countEntries(responseText)) {
                return;
            }
            globalScores = new String[scoreCount];
            int index = 0;
            // Cuts one entry before each "~~": the example stores "A 300" then "B 250", leaving
            // "{2". The index stops at scoreCount - 1, so entries beyond the count each land in
            // the last slot, which keeps the final one.
            while (responseText.indexOf("~~") != -1) {
                globalScores[index] = responseText.substring(0, responseText.indexOf("~~"));
                responseText = responseText.substring(responseText.indexOf("~~") + 2);
                if (index < scoreCount - 1) {
                    index++;
                }
            }
            // The list screen is shown once the entries are read, whatever their count.
            state = 28;
            midlet.display.setCurrent(midlet.gameScreen);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts non-overlapping "~~" pairs by resuming two characters past each match, so "~~~~"
     * counts 2 and "~~~" counts 1.
     */
    private static int countEntries(String text) {
        int count = 0;
        int pos = text.indexOf("~~");
        while (pos != -1) {
            count++;
            pos = text.indexOf("~~", pos + 2);
        }
        return count;
    }

    /**
     * Acts on select in the current state; states with no case ignore it.
     */
    private void handleSelect() {
        switch (state) {
            case 1:
                state = 2;
                return;
            case 2:
                // Turns the main cursor into a target state, e.g. "Top Score" at index 3 becomes
                // 13.
                state = menuIndex + 10;
                return;
            case 3:
                // Turns the pause cursor into a target, e.g. "New Game" at index 1 becomes 21.
                state = menuIndex + 20;
                return;
            case 10:
                state = 40;
                return;
            case 11:
            case 13:
            case 15:
            case 28:
                state = 2;
                return;
            case 60:
                // The chosen country is stored on the form before its details are saved and the
                // record below is built from them.
                midlet.userForm.country = countries[countryGroup][countryItem];
                midlet.userForm.saveDetails();
                // Record layout is name, email and country, each followed by "::".
                midlet.scoreStore.playerRecord = midlet.userForm.userName + "::" + midlet.userForm.email + "::" + midlet.userForm.country + "::";
                midlet.scoreStore.save();
                if (midlet.userForm.submitGlobally) {
                    // Task id 3 makes the timer drive the submit screen's update while it shows.
                    midlet.timerTask.taskId = 3;
                    midlet.submitScreen.startSubmission(midlet.userForm.submitData, midlet.userForm.userName);
                    midlet.display.setCurrent(midlet.submitScreen);
                    return;
                }
                state = 2;
                return;
            default:
                return;
        }
    }

    /**
     * Called on each timer run while the task id is 0; it restarts music unless muted, on the
     * splash, or during new-game setup, and always repaints, which is what advances the
     * paint-driven states.
     */
    public final void resumeMusic() {
        try {
            if (soundOff == 0 && state != 0 && state != 40) {
                music.start();
            }
        } catch (Exception ex) {
        }
        repaint();
    }
}
