/*
 * Drives the real MIDlet through MidletDriver, with its timer stopped, and checks the flows a
 * player sees: intro to main menu, menu wrapping, the instructions, about, sound and exit entries,
 * the ball choice, one thrown ball and the pause menu. The @Before method starts a fresh MIDlet
 * for each test. State numbers, menu indexes and canvas fields are then read straight off the
 * objects after each key, tick or repaint that the driver has waited for.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start, the menus, the ball choice, a throw and the pause menu. */
public class GameFlowTest {

    /**
     * Key codes shared with MidletDriver: the negative ones are the game keys it sends, and 42 and
     * 35 are the MIDP star and pound keys.
     */
    private static final int FIRE = MidletDriver.FIRE;
    private static final int UP = MidletDriver.UP;
    private static final int DOWN = MidletDriver.DOWN;
    private static final int STAR = MidletDriver.STAR;
    private static final int POUND = MidletDriver.POUND;

    private Bowling240 midlet;
    private GameScreen screen;

    @Before
    public void startMidlet() {
        midlet = MidletDriver.start();
        screen = midlet.gameScreen;
    }

    @Test
    public void loadingBarLeadsToIntroAndFireToMainMenu() {
        assertEquals(1, screen.state);
        MidletDriver.press(midlet, FIRE);
        assertEquals(2, screen.state);
    }

    @Test
    public void mainMenuWrapsBothWays() {
        // From the intro, FIRE reaches the menu at entry 0. UP from there wraps to the last entry,
        // 6, and DOWN from 6 wraps back to 0.
        MidletDriver.press(midlet, FIRE, UP);
        assertEquals(6, screen.menuIndex);
        MidletDriver.press(midlet, DOWN);
        assertEquals(0, screen.menuIndex);
    }

    @Test
    public void instructionsAndAboutGoBackOnFire() {
        // Each pair is a main menu entry and the state it opens: entry 1 gives 11 and entry 5
        // gives 15. FIRE returns to the menu (state 2), so the next pass of the loop can open its
        // entry from there.
        for (int[] entry : new int[][]{{1, 11}, {5, 15}}) {
            MidletDriver.openMenuEntry(midlet, entry[0]);
            assertEquals(entry[1], screen.state);
            MidletDriver.press(midlet, FIRE);
            assertEquals(2, screen.state);
        }
    }

    @Test
    public void soundEntryTogglesLabelAndSound() {
        MidletDriver.openMenuEntry(midlet, 2);
        // The repaint runs before the checks. The menu stays open at state 2, and a second FIRE on
        // the same entry turns the sound back on.
        MidletDriver.repaint(midlet);
        assertEquals(1, screen.soundOff);
        assertEquals("Sound OFF", screen.mainMenuItems[2]);
        assertEquals(2, screen.state);
        MidletDriver.press(midlet, FIRE);
        MidletDriver.repaint(midlet);
        assertEquals(0, screen.soundOff);
        assertEquals("Sound ON", screen.mainMenuItems[2]);
    }

    @Test
    public void exitEndsTheMidlet() {
        MidletDriver.openMenuEntry(midlet, 6);
        MidletDriver.repaint(midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void chosenBallIsTheOneRolled() throws Exception {
        MidletDriver.openMenuEntry(midlet, 0);
        assertEquals(10, screen.state);
        // RIGHT then DOWN moves the choice from ball 0 to ball 3. The checks below compare the
        // first pixel of the loaded ball image with /red/ball1.png, so ball 3 rolls the red set.
        MidletDriver.press(midlet, MidletDriver.RIGHT, DOWN);
        assertEquals(3, screen.ballChoice);
        MidletDriver.press(midlet, FIRE);
        MidletDriver.repaint(midlet);
        BowlingCanvas canvas = midlet.bowlingCanvas;
        assertSame(canvas, midlet.display.getCurrent());
        assertEquals(1, midlet.timerTask.taskId);
        assertNotNull(canvas.gameBg);
        int[] pixel = new int[1];
        canvas.ballImage1.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        int[] red = new int[1];
        Image.createImage("/red/ball1.png").getRGB(red, 0, 1, 0, 0, 1, 1);
        assertEquals(red[0], pixel[0]);
    }

    @Test
    public void straightThrowKnocksPinsOntoTheSheet() {
        BowlingCanvas canvas = MidletDriver.startGame(midlet);
        int[] start = canvas.pinX.clone();
        // Seeding the canvas's random source makes the throw repeatable, so the pin results
        // checked below stay the same from run to run.
        canvas.rng.setSeed(7);
        // Ten ticks leave power at 10 and FIRE fixes it. Six more ticks bring aimIndex to 3 and
        // FIRE fixes the aim. After 30 further ticks the canvas waits in phase 3 for the FIRE that
        // releases the ball.
        MidletDriver.tick(midlet, 10);
        assertEquals(10, canvas.power);
        MidletDriver.press(midlet, FIRE);
        MidletDriver.tick(midlet, 6);
        assertEquals(3, canvas.aimIndex);
        MidletDriver.press(midlet, FIRE);
        MidletDriver.tick(midlet, 30);
        assertEquals(3, canvas.phase);
        MidletDriver.press(midlet, FIRE);
        assertEquals(4, canvas.phase);
        // Ticks until the result timer starts, at most 200 times, so a throw that never ends fails
        // the checks below instead of hanging.
        for (int i = 0; i < 200 && canvas.resultTimer == 0; i++) {
            MidletDriver.tick(midlet, 1);
        }
        assertTrue(canvas.laneView);
        assertEquals(0, canvas.gutter);
        assertTrue(canvas.pinsDown > 0);
        assertEquals(canvas.pinsDown, canvas.rolls[0]);
        // struck pins drift sideways as well as back
        boolean drifted = false;
        for (int i = 0; i < start.length; i++) {
            drifted |= canvas.pinX[i] != start[i];
        }
        assertTrue(drifted);
    }

    @Test
    public void pauseKeysAndPauseMenuKeepTheFrame() {
        BowlingCanvas canvas = MidletDriver.startGame(midlet);
        // Four then three make one open frame: rollIndex 2 and a total of 7. The checks after each
        // menu trip expect these to survive.
        MidletDriver.roll(midlet, 4);
        MidletDriver.roll(midlet, 3);
        MidletDriver.press(midlet, POUND);
        assertTrue(canvas.paused);
        MidletDriver.press(midlet, POUND);
        assertFalse(canvas.paused);

        // Continue Game
        MidletDriver.press(midlet, STAR);
        // STAR opens the pause menu (state 3) and sets the timer task to 0. FIRE on its first
        // entry brings the canvas back with task 1.
        assertEquals(3, screen.state);
        assertEquals(0, midlet.timerTask.taskId);
        MidletDriver.press(midlet, FIRE);
        // Repainted twice so that the screen change and a paint of the canvas both finish before
        // the checks.
        MidletDriver.repaint(midlet);
        MidletDriver.repaint(midlet);
        assertSame(canvas, midlet.display.getCurrent());
        assertEquals(1, midlet.timerTask.taskId);
        assertFalse(canvas.paused);
        assertEquals(2, canvas.rollIndex);
        assertEquals(7, canvas.totalScore);
        assertNotNull(canvas.gameBg);

        // Main menu, where the first entry now continues the same game
        MidletDriver.press(midlet, STAR, DOWN, DOWN, FIRE);
        MidletDriver.repaint(midlet);
        assertEquals(2, screen.state);
        assertEquals("Continue Game", screen.mainMenuItems[0]);
        MidletDriver.press(midlet, FIRE);
        MidletDriver.repaint(midlet);
        assertSame(canvas, midlet.display.getCurrent());
        assertEquals(7, canvas.totalScore);

        // New Game: ball choice, then an empty sheet
        MidletDriver.press(midlet, STAR, DOWN, FIRE);
        MidletDriver.repaint(midlet);
        assertEquals(10, screen.state);
        MidletDriver.press(midlet, FIRE);
        MidletDriver.repaint(midlet);
        assertEquals(0, canvas.rollIndex);
        assertEquals(0, canvas.totalScore);
        // A fresh sheet holds -5 in the first roll slot and -1 in the first frame, the values that
        // ScoringTest also expects for a ball not yet thrown and a frame not yet scored.
        assertEquals(-5, canvas.rolls[0]);
        assertEquals(-1, canvas.frameScores[0]);
    }

    @Test
    public void pauseMenuExitEndsTheMidlet() {
        MidletDriver.startGame(midlet);
        // UP from the pause menu's first entry reaches its exit entry. Two repaints follow before
        // the check, as in the main menu exit test.
        MidletDriver.press(midlet, STAR, UP, FIRE);
        MidletDriver.repaint(midlet);
        MidletDriver.repaint(midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
