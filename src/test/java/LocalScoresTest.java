/*
 * Checks the No answer after a finished game, the top five that saveDetails keeps, and the record
 * that ScoreStore saves and reads back. Every test starts from the same finished game: nine gutter
 * frames, then 3 and 4, for a total of 7. Each test overwrites the top five before choosing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** The No path after a game, the local top five and the saved details. */
public class LocalScoresTest {

    private Bowling240 midlet;
    private GameScreen screen;

    @Before
    public void finishGameOfSeven() {
        midlet = MidletDriver.start();
        screen = midlet.gameScreen;
        MidletDriver.startGame(midlet);
        for (int i = 0; i < 9; i++) {
            MidletDriver.roll(midlet, 0);
            MidletDriver.roll(midlet, 0);
        }
        MidletDriver.roll(midlet, 3);
        MidletDriver.roll(midlet, 4);
        assertEquals(29, screen.state);
    }

    /**
     * Writes into the arrays the store already holds, the same ones saveDetails reads and shifts.
     */
    private void setTopFive(int[] scores) {
        System.arraycopy(scores, 0, midlet.scoreStore.topScores, 0, 5);
        String[] names = {"amy", "ben", "cal", "dan", "eve"};
        System.arraycopy(names, 0, midlet.scoreStore.topNames, 0, 5);
    }

    /** Types a name and an email into the details form and presses its OK. */
    static void fillFormAndOk(Bowling240 midlet) {
        // Runs on the event thread through serially. get(0) and get(1) are the name and email
        // fields, in the order the constructor appends them, and commandAction is called directly
        // in place of the OK softkey.
        MidletDriver.serially(midlet, () -> {
            ((TextField) midlet.userForm.get(0)).setString("ann lee");
            ((TextField) midlet.userForm.get(1)).setString("ann@example.com");
            midlet.userForm.commandAction(midlet.userForm.okCommand, midlet.userForm);
        });
    }

    @Test
    public void noPathKeepsQualifyingTotalInOrder() {
        // saveDetails with a total of 7: it beats neither 100 nor 50 but beats 5 at place 2. So 5
        // and 3 shift down to places 3 and 4, the 0 and eve drop out, and ann lee takes place 2.
        setTopFive(new int[]{100, 50, 5, 3, 0});
        MidletDriver.press(midlet, MidletDriver.POUND);
        assertSame(midlet.userForm, midlet.display.getCurrent());
        assertFalse(midlet.userForm.submitGlobally);
        fillFormAndOk(midlet);
        assertEquals(60, screen.state);
        // RIGHT, DOWN and then FIRE on the country picker choose the country saved in playerRecord
        // and call saveDetails.
        MidletDriver.press(midlet, MidletDriver.RIGHT, MidletDriver.DOWN, MidletDriver.FIRE);
        assertEquals(2, screen.state);
        assertArrayEquals(new int[]{100, 50, 7, 5, 3}, midlet.scoreStore.topScores);
        assertArrayEquals(new String[]{"amy", "ben", "ann lee", "cal", "dan"}, midlet.scoreStore.topNames);
        assertEquals("ann lee::ann@example.com::Bangladesh::", midlet.scoreStore.playerRecord);
        MidletDriver.openMenuEntry(midlet, 3);
        assertEquals(13, screen.state);
        MidletDriver.repaint(midlet);
    }

    @Test
    public void totalBeatingNoneGoesToMenuAndStoresNothing() {
        // 7 is not greater than the lowest entry, 7, so no place qualifies and POUND goes straight
        // to the menu.
        setTopFive(new int[]{90, 80, 70, 9, 7});
        MidletDriver.press(midlet, MidletDriver.POUND);
        assertEquals(2, screen.state);
        assertArrayEquals(new int[]{90, 80, 70, 9, 7}, midlet.scoreStore.topScores);
    }

    @Test
    public void savedScoresAndDetailsComeBack() {
        setTopFive(new int[]{100, 50, 5, 3, 0});
        midlet.scoreStore.playerRecord = "ann::ann@example.com::Bangladesh::";
        midlet.scoreStore.save();
        // A new ScoreStore reads record 1 back from RMS. The UserForm built on it splits the saved
        // record at its three "::" marks, here at 3, 20 and 32.
        ScoreStore reread = new ScoreStore();
        assertArrayEquals(midlet.scoreStore.topScores, reread.topScores);
        assertArrayEquals(midlet.scoreStore.topNames, reread.topNames);
        midlet.scoreStore = reread;
        UserForm form = new UserForm(midlet);
        assertEquals("ann", form.userName);
        assertEquals("ann@example.com", form.email);
        assertEquals("ann", ((TextField) form.get(0)).getString());
    }
}
