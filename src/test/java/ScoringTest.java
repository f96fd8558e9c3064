/*
 * Checks the score sheet through whole frames, with each ball thrown by MidletDriver.roll and a
 * chosen count of pins down. Every test starts a new game with ball 0. rolls holds each ball by
 * slot, frameScores each frame, and totalScore the sum of the frames scored so far. Negative
 * values in rolls and frameScores are the codes the game keeps for marked balls and for frames
 * still waiting on bonus balls.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** The scoring rules: whole frames thrown with chosen pins down. */
public class ScoringTest {

    private Bowling240 midlet;
    private BowlingCanvas canvas;

    @Before
    public void startGame() {
        midlet = MidletDriver.start();
        canvas = MidletDriver.startGame(midlet);
    }

    /**
     * Each value is one ball: roll knocks down that many standing pins and fires past the sheet
     * when it shows.
     */
    private void play(int... pins) {
        for (int i = 0; i < pins.length; i++) {
            MidletDriver.roll(midlet, pins[i]);
        }
    }

    private void gutterFrames(int frames) {
        for (int i = 0; i < frames; i++) {
            play(0, 0);
        }
    }

    @Test
    public void openFramesSparesAndMisses() {
        play(3, 4);
        assertEquals(7, canvas.frameScores[0]);
        assertEquals(4, canvas.rolls[1]);
        play(6, 4);
        assertEquals(-2, canvas.rolls[3]);
        // The spare holds -11 while it waits for its bonus ball. After the 5 it becomes 10 + 5 =
        // 15, and the frame of 5 and 0 adds 5, so the total is 7 + 15 + 5 = 27.
        assertEquals(-11, canvas.frameScores[1]);
        play(5, 0);
        assertEquals(15, canvas.frameScores[1]);
        assertEquals(-3, canvas.rolls[5]);
        assertEquals(5, canvas.frameScores[2]);
        assertEquals(27, canvas.totalScore);
        MidletDriver.repaint(midlet);
    }

    @Test
    public void strikeBonuses() {
        // Traced: the first strike is 10 + 3 + 4 = 17, followed by 7 for the open frame. The next
        // strike is 10 + 6 + 4 = 20, and the spare is 6 + 4 + 10 = 20. The first of the last three
        // strikes scores 30, while the second still waits on one more ball, so the total is 94.
        play(10, 3, 4);
        assertEquals(-1, canvas.rolls[1]);
        assertEquals(17, canvas.frameScores[0]);
        play(10, 6, 4);
        assertEquals(20, canvas.frameScores[2]);
        play(10, 10, 10);
        assertEquals(30, canvas.frameScores[4]);
        assertEquals(-20, canvas.frameScores[5]);
        assertEquals(17 + 7 + 20 + 20 + 30, canvas.totalScore);
    }

    @Test
    public void gutterGameScoresZeroAndEnds() {
        gutterFrames(10);
        assertEquals(0, canvas.totalScore);
        // Twenty zero balls, yet rollIndex ends at 21, one past slot 20, which holds the tenth
        // frame's bonus ball.
        assertEquals(21, canvas.rollIndex);
        assertEquals(29, midlet.gameScreen.state);
    }

    @Test
    public void perfectGameScores300() {
        // Twelve strikes: ten frames of 30 each.
        play(10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10);
        assertEquals(300, canvas.totalScore);
        assertEquals(29, midlet.gameScreen.state);
    }

    @Test
    public void tenthFrameStrikeStrikeThenPins() {
        gutterFrames(9);
        // The tenth frame scores 10 + 10 + 7 = 27, after nine frames of 0.
        play(10, 10, 7);
        assertEquals(27, canvas.frameScores[9]);
        assertEquals(27, canvas.totalScore);
    }

    @Test
    public void tenthFrameStrikeThenSpareOnTheBonusBalls() {
        for (int i = 0; i < 9; i++) {
            play(1, 1);
        }
        // Nine frames of 1 and 1 make 18. The tenth is 10 + 4 + 6 = 20, and slot 20 holds -2
        // because the 6 completes a spare on the bonus balls.
        play(10, 4, 6);
        assertEquals(-2, canvas.rolls[20]);
        assertEquals(20, canvas.frameScores[9]);
        assertEquals(18 + 20, canvas.totalScore);
    }

    @Test
    public void tenthFrameSpareThenBonusBall() {
        gutterFrames(9);
        // 6 + 4 + 5 = 15: the spare earns the third ball.
        play(6, 4, 5);
        assertEquals(15, canvas.frameScores[9]);
        assertEquals(15, canvas.totalScore);
        assertEquals(21, canvas.rollIndex);
    }

    @Test
    public void tenthFrameOpenEndsTheGame() {
        gutterFrames(9);
        // An open tenth frame gets no third ball, yet rollIndex still ends at 21.
        play(3, 4);
        assertEquals(7, canvas.totalScore);
        assertEquals(21, canvas.rollIndex);
        assertEquals(29, midlet.gameScreen.state);
    }

    @Test
    public void nextGameAfterAFinishedOneStartsOnAnEmptySheet() {
        gutterFrames(10);
        GameScreen screen = midlet.gameScreen;
        // POUND on the finished game leads to the menu here, and two FIREs start a new game with
        // ball 0.
        MidletDriver.press(midlet, MidletDriver.POUND);
        assertEquals(2, screen.state);
        MidletDriver.press(midlet, MidletDriver.FIRE, MidletDriver.FIRE);
        MidletDriver.repaint(midlet);
        assertEquals(0, canvas.totalScore);
        play(3);
        // After one ball of 3, the next slot still holds -5, the value of a ball not yet thrown.
        assertEquals(3, canvas.rolls[0]);
        assertEquals(-5, canvas.rolls[1]);
        assertEquals(1, canvas.rollIndex);
    }
}
