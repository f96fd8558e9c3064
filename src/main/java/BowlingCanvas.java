/*
 * Runs a ten-pin bowling game on a 240 by 320 MIDP GameCanvas. Code outside the class calls
 * tick(), which advances the game and repaints, while keyPressed() moves the player through power,
 * aim and spin choices and then releases the ball. A roll starts in an approach view, where the
 * ball is drawn smaller as it climbs the lane. It then moves to a lane view where ball and pins
 * collide. Once the ball leaves the top of the screen, scoring fills the rolls and frameScores
 * arrays and a scrolling score sheet is shown. Positions are kept twice, as pixels and as
 * fixed-point values scaled by 1000, and the pixel copy is derived by dividing the fixed one.
 * loadImages() must run before the first paint, and releaseImages() drops the images again when
 * control goes back to the menu screen.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * All game state lives in package-visible fields of this one canvas. The stage of a roll is spread
 * over phase, laneView, resultTimer and showScore. tick() tests them in the order resultTimer,
 * showScore, laneView, and otherwise the approach phase, so each call advances only one of these
 * stages.
 */
public final class BowlingCanvas extends GameCanvas {

    /**
     * Set when the player leaves for the menu in the middle of a game; this class only writes it.
     */
    boolean gameContinued;
    /**
     * When true, tick() advances nothing and paint() draws only the pause bar, which uses no
     * images; it is also set when control is handed back to the menu.
     */
    boolean paused;
    /**
     * Only read here: when true, tick() skips all game logic but still repaints.
     */
    boolean halted;
    /**
     * True while the ball is among the pins; drawBall() sets it during paint once the ball passes
     * y 155, and the end of the result banner clears it.
     */
    boolean laneView;
    /**
     * Set by the scoring code for strikes, spares and completed frames; a first ball that leaves
     * pins standing does not set it, so those pins stay down for the second ball.
     */
    boolean showScore;
    /**
     * Zero when idle; scoring sets it to 1 and tick() counts it up to 28 and then clears it, which
     * times the strike, spare or missed banner.
     */
    int resultTimer;
    // 1 = strike, 2 = spare
    int resultType;
    /**
     * scrollX1 and scrollX2 place two copies of scrollImage 546 pixels apart; both move left 4
     * pixels per tick, and the two counters track how far each has moved so it can jump behind the
     * other.
     */
    int scrollX1;
    int scrollX2;
    int scrollCount1;
    int scrollCount2;
    /**
     * Counts ticks so the aim arrow steps only on every second tick.
     */
    int arrowDelay;
    /**
     * Pins counted on the current ball only; resetState() clears it between balls, and pins
     * already marked -1 are not counted again.
     */
    int pinsDown;
    /**
     * Grows only when a frame's value becomes final; frames still waiting for a bonus add nothing
     * until they are resolved.
     */
    int totalScore;
    /**
     * Zero after a reset, then swings between 1 and 10 in phase 0; later it scales ball speed and
     * pin impulse as power + 2.
     */
    int power;
    /**
     * 0 power meter, 1 aim, 2 wait, 3 spin, 4 ball rolling in the approach view; FIRE advances 0
     * to 1, 1 to 2 and 3 to 4, while 2 to 3 happens on a timer.
     */
    int phase;
    int powerDir;
    /**
     * Direction from 0 (far left) to 6 (far right), with 3 straight; each step away from 3 adds
     * 1000 fixed units, one pixel, of sideways drift per tick.
     */
    int aimIndex;
    int aimDir;
    /**
     * Counts ticks in phase 2; at 30 the spin phase starts, and the arrow is drawn only for the
     * first 15 of them.
     */
    int phaseTimer;
    /**
     * X of the spin line, with 80 as centre; it moves in steps of 8 between 8 and 152, so the spin
     * term (spinX - 80) * 20 ranges from -1440 to +1440 fixed units per tick, for example +800 at
     * 120.
     */
    int spinX;
    int spinDir;
    /**
     * In the approach view ballY starts at 280 and decreases; in the lane view drawBall() restarts
     * it at 320 and scoring begins once it reaches -50.
     */
    int ballX;
    int ballY;
    int ballXFixed;
    int ballYFixed;
    // 0 = on the lane, 1 and 2 = in one of the gutters
    int gutter;
    /**
     * Next slot in rolls: two per frame for frames 1 to 9, slots 18 to 20 for the tenth, and 21
     * means the game is over; a strike in frames 1 to 9 advances it by two.
     */
    int rollIndex;
    Image gameBg;
    Image powerBg;
    Image arrow1;
    Image arrow2;
    Image arrow3;
    Image arrow4;
    Image arrow5;
    Image arrow6;
    Image arrow7;
    Image spinBar;
    Image spinLine;
    Image spinImage;
    Image pinImage0;
    Image pinImage1;
    Image pinImage2;
    Image pinImage3;
    Image pinImage4;
    Image pinImage5;
    Image pinImage6;
    Image pinImage7;
    Image pinImage8;
    Image ballImage5;
    Image ballImage1;
    Image ballImage3;
    Image bottleImage1;
    Image bottleImage2;
    Image bottleImage3;
    Image bottleImage4;
    Image topBg;
    Image scoreBg;
    Image missedImage;
    Image spareImage;
    Image strikeImage;
    Image scrollImage;
    /**
     * Indexed by digit value; drawNumber() and the total display look up each decimal digit here.
     */
    Image[] digits = new Image[10];
    /**
     * Created and realized once in the constructor and only started or stopped afterwards, through
     * playSound().
     */
    Player hitSound;
    Player missSound;
    Player rollSound;
    Player strikeSound;
    /**
     * Owning midlet; this class reads gameScreen, timerTask and display from it to hand control
     * back to the menu.
     */
    Bowling240 midlet;
    /**
     * Per pin: 0 standing, 1 to 8 falling (the value also picks the sprite), -1 counted after a
     * roll and no longer drawn, moved or hit.
     */
    int[] pinState = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Pixel centres of the pins, drawn with a top-centre anchor; index 0 is the head pin at the
     * bottom (y 230), followed by rows of 2, 3 and 4, each row 35 pixels higher with pins 40
     * apart.
     */
    int[] pinX = {120, 100, 140, 80, 120, 160, 60, 100, 140, 180};
    int[] pinY = {230, 195, 195, 160, 160, 160, 125, 125, 125, 125};
    /**
     * Per-pin velocity: tick() multiplies pinDx by power + 2 before adding it to pinXFixed, and
     * subtracts pinDy from pinYFixed as it stands.
     */
    int[] pinDx = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] pinDy = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * The same rack positions scaled by 1000; they must match pinX and pinY, because tick()
     * rewrites the pixel values from these.
     */
    int[] pinXFixed = {120000, 100000, 140000, 80000, 120000, 160000, 60000, 100000, 140000, 180000};
    int[] pinYFixed = {230000, 195000, 195000, 160000, 160000, 160000, 125000, 125000, 125000, 125000};
    // per frame: -1 not scored yet, -10 strike and -20 double strike awaiting bonus, -11 spare awaiting bonus
    int[] frameScores = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    // per roll: -5 not rolled, -1 strike marker, -2 spare, -3 miss
    int[] rolls = {-5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5, -5};
    /**
     * Only used to give pins knocked by another pin a random sprite and velocity.
     */
    Random rng = new Random();

    /**
     * super(false) leaves key events enabled so keyPressed() receives them. The four players are
     * created and realized up front. An IOException or MediaException stops the remaining ones
     * from being created and leaves them null; playSound() catches the exception such a player
     * then throws. Images are not loaded here.
     */
    public BowlingCanvas(final Bowling240 midlet) {
        super(false);
        this.midlet = midlet;
        try {
            this.hitSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/bottle_hit.mid"), "audio/midi");
            this.hitSound.realize();
            this.missSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/missed.mid"), "audio/midi");
            this.missSound.realize();
            this.rollSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/roll.mid"), "audio/midi");
            this.rollSound.realize();
            this.strikeSound = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/strike.mid"), "audio/midi");
            this.strikeSound.realize();
        }
        catch (IOException ex) {
            System.out.println("" + ex);
        }
        catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0 is the hit sound, 1 miss, 2 roll, 3 strike, and 4 stops all four. Each case stops
     * the other three before starting its own, so one call never leaves two of them started.
     * Nothing happens when gameScreen.soundOff is nonzero, and any exception is swallowed so sound
     * never interrupts play.
     */
    private void playSound(final int sound) {
        try {
            if (this.midlet.gameScreen.soundOff != 0) {
                return;
            }
            switch (sound) {
                case 0: {
                    this.missSound.stop();
                    this.rollSound.stop();
                    this.strikeSound.stop();
                    this.hitSound.start();
                    break;
                }
                case 1: {
                    this.hitSound.stop();
                    this.rollSound.stop();
                    this.strikeSound.stop();
                    this.missSound.start();
                    break;
                }
                case 2: {
                    this.hitSound.stop();
                    this.missSound.stop();
                    this.strikeSound.stop();
                    this.rollSound.start();
                    break;
                }
                case 3: {
                    this.hitSound.stop();
                    this.missSound.stop();
                    this.rollSound.stop();
                    this.strikeSound.start();
                    break;
                }
                case 4: {
                    this.hitSound.stop();
                    this.missSound.stop();
                    this.rollSound.stop();
                    this.strikeSound.stop();
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Starts a fresh ball with all ten pins standing at their rack positions, using newly
     * allocated arrays rather than overwriting the old ones. Unlike resetState() alone, it also
     * clears showScore. Here it is called when FIRE is pressed on the score sheet and the game is
     * not over.
     */
    public final void resetRound() {
        this.resetState();
        this.showScore = false;
        this.pinState = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.pinX = new int[]{120, 100, 140, 80, 120, 160, 60, 100, 140, 180};
        this.pinY = new int[]{230, 195, 195, 160, 160, 160, 125, 125, 125, 125};
        this.pinDx = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.pinDy = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.pinXFixed = new int[]{120000, 100000, 140000, 80000, 120000, 160000, 60000, 100000, 140000, 180000};
        this.pinYFixed = new int[]{230000, 195000, 195000, 160000, 160000, 160000, 125000, 125000, 125000, 125000};
    }

    /**
     * Returns to phase 0 for a new ball but leaves the pin arrays alone. Used by itself after a
     * first ball that leaves pins standing, so the pins marked -1 stay down. The ball restarts at
     * fixed 62000, 280000, which gives pixels 62, 280.
     */
    private void resetState() {
        this.resultTimer = 0;
        this.resultType = 0;
        this.scrollX1 = 144;
        this.scrollX2 = 690;
        this.scrollCount1 = 0;
        this.scrollCount2 = 0;
        this.laneView = false;
        this.phase = 0;
        this.power = 0;
        this.arrowDelay = 0;
        this.aimIndex = 0;
        this.pinsDown = 0;
        this.powerDir = 0;
        this.aimDir = 0;
        this.spinDir = 0;
        this.gutter = 0;
        this.phaseTimer = 0;
        this.spinX = 80;
        this.ballX = 62;
        this.ballY = 280;
        this.ballXFixed = 62000;
        this.ballYFixed = 280000;
    }

    /**
     * Must run before the first paint, after gameScreen.ballChoice is set; choices 0 to 3 pick the
     * black, blue, green or red ball folder. An exception on any image ends the method and leaves
     * the remaining fields null.
     */
    final void loadImages() {
        try {
            this.gameBg = Image.createImage("/gamebg.png");
            this.powerBg = Image.createImage("/powerbg.png");
            this.arrow1 = Image.createImage("/arr1.png");
            this.arrow2 = Image.createImage("/arr2.png");
            this.arrow3 = Image.createImage("/arr3.png");
            this.arrow4 = Image.createImage("/arr4.png");
            this.arrow5 = Image.createImage("/arr5.png");
            this.arrow6 = Image.createImage("/arr6.png");
            this.arrow7 = Image.createImage("/arr7.png");
            this.spinBar = Image.createImage("/spinBar.png");
            this.spinLine = Image.createImage("/spinLine.png");
            this.spinImage = Image.createImage("/spin.png");
            this.bottleImage1 = Image.createImage("/bottle/1.png");
            this.bottleImage2 = Image.createImage("/bottle/2.png");
            this.bottleImage3 = Image.createImage("/bottle/3.png");
            this.bottleImage4 = Image.createImage("/bottle/4.png");
            this.pinImage0 = Image.createImage("/bot/0.png");
            this.pinImage1 = Image.createImage("/bot/1.png");
            this.pinImage2 = Image.createImage("/bot/2.png");
            this.pinImage3 = Image.createImage("/bot/3.png");
            this.pinImage4 = Image.createImage("/bot/4.png");
            this.pinImage5 = Image.createImage("/bot/5.png");
            this.pinImage6 = Image.createImage("/bot/6.png");
            this.pinImage7 = Image.createImage("/bot/7.png");
            this.pinImage8 = Image.createImage("/bot/8.png");
            this.topBg = Image.createImage("/topbg.png");
            this.scoreBg = Image.createImage("/sbg.png");
            this.digits[0] = Image.createImage("/big/0.png");
            this.digits[1] = Image.createImage("/big/1.png");
            this.digits[2] = Image.createImage("/big/2.png");
            this.digits[3] = Image.createImage("/big/3.png");
            this.digits[4] = Image.createImage("/big/4.png");
            this.digits[5] = Image.createImage("/big/5.png");
            this.digits[6] = Image.createImage("/big/6.png");
            this.digits[7] = Image.createImage("/big/7.png");
            this.digits[8] = Image.createImage("/big/8.png");
            this.digits[9] = Image.createImage("/big/9.png");
            this.missedImage = Image.createImage("/missed.png");
            this.spareImage = Image.createImage("/spare.png");
            this.strikeImage = Image.createImage("/strike.png");
            this.scrollImage = Image.createImage("/scroll.png");
            switch (this.midlet.gameScreen.ballChoice) {
                case 0: {
                    this.ballImage1 = Image.createImage("/black/ball1.png");
                    this.ballImage3 = Image.createImage("/black/ball3.png");
                    this.ballImage5 = Image.createImage("/black/ball5.png");
                    break;
                }
                case 1: {
                    this.ballImage1 = Image.createImage("/blue/ball1.png");
                    this.ballImage3 = Image.createImage("/blue/ball3.png");
                    this.ballImage5 = Image.createImage("/blue/ball5.png");
                    break;
                }
                case 2: {
                    this.ballImage1 = Image.createImage("/green/ball1.png");
                    this.ballImage3 = Image.createImage("/green/ball3.png");
                    this.ballImage5 = Image.createImage("/green/ball5.png");
                    break;
                }
                case 3: {
                    this.ballImage1 = Image.createImage("/red/ball1.png");
                    this.ballImage3 = Image.createImage("/red/ball3.png");
                    this.ballImage5 = Image.createImage("/red/ball5.png");
                    break;
                }
                default:
                    break;
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Drops every image reference when control returns to the menu; loadImages() must run again
     * before this canvas is painted outside the pause state.
     */
    private void releaseImages() {
        this.gameBg = null;
        this.powerBg = null;
        this.arrow1 = null;
        this.arrow2 = null;
        this.arrow3 = null;
        this.arrow4 = null;
        this.arrow5 = null;
        this.arrow6 = null;
        this.arrow7 = null;
        this.spinBar = null;
        this.spinLine = null;
        this.spinImage = null;
        this.bottleImage1 = null;
        this.bottleImage2 = null;
        this.bottleImage3 = null;
        this.bottleImage4 = null;
        this.pinImage0 = null;
        this.pinImage1 = null;
        this.pinImage2 = null;
        this.pinImage3 = null;
        this.pinImage4 = null;
        this.pinImage5 = null;
        this.pinImage6 = null;
        this.pinImage7 = null;
        this.pinImage8 = null;
        this.topBg = null;
        this.scoreBg = null;
        this.digits[0] = null;
        this.digits[1] = null;
        this.digits[2] = null;
        this.digits[3] = null;
        this.digits[4] = null;
        this.digits[5] = null;
        this.digits[6] = null;
        this.digits[7] = null;
        this.digits[8] = null;
        this.digits[9] = null;
        this.missedImage = null;
        this.spareImage = null;
        this.strikeImage = null;
        this.scrollImage = null;
        this.ballImage1 = null;
        this.ballImage3 = null;
        this.ballImage5 = null;
    }

    // Draws the rolling ball; once it is far enough down the lane, switches to the pin view.
    private void drawBall(final Graphics graphics, final int x, final int y) {
        // Two sprites stand for distance: ballImage3 for y 170 and below the screen, ballImage5
        // for y 155 to 169, drawn with x offsets of 5 and 8.
        if (y >= 170) {
            graphics.drawImage(this.ballImage3, x + 5, y, 20);
            return;
        }
        if (y < 170 && y >= 155) {
            graphics.drawImage(this.ballImage5, x + 8, y, 20);
            return;
        }
        // Past y 155 no ball is drawn in this frame; instead the ball is mapped into lane-view
        // coordinates. Because this happens inside paint, the switch waits for a paint after the
        // ball crosses that line.
        this.laneView = true;
        if (this.gutter == 1) {
            this.ballX = 192;
            this.ballXFixed = 192000;
        }
        else if (this.gutter == 2) {
            this.ballX = 14;
            this.ballXFixed = 14000;
        }
        else {
            // Maps approach-view x to lane-view x: ballX 75 gives 44 * 2759 = 121396, which is
            // pixel 121, and ballX 31 gives 0.
            this.ballXFixed = (this.ballX - 31) * 2759;
            this.ballX = this.ballXFixed / 1000;
        }
        // The ball re-enters the lane view at its bottom edge and climbs from there.
        this.ballYFixed = 320000;
        this.ballY = 320;
    }

    /**
     * Both gutter edges move inward as the ball climbs, because 286 - ballY grows. At ballY 280
     * the ball goes into gutter 1 once ballXFixed exceeds 128116, and at ballY 160 once it exceeds
     * 90436. Gutter 2 starts below -4272 at y 280 and below 30288 at y 160. On entry the ball is
     * pushed 16 pixels outward and the miss sound plays.
     */
    private void checkGutter() {
        if (this.ballXFixed + 21000 > 151000 - 314 * (286 - this.ballY)) {
            this.gutter = 1;
            this.playSound(1);
            this.ballXFixed += 16000;
            this.ballX = this.ballXFixed / 1000;
            return;
        }
        if (this.ballXFixed + 21000 < 15000 + 288 * (286 - this.ballY)) {
            this.gutter = 2;
            this.playSound(1);
            this.ballXFixed -= 16000;
            this.ballX = this.ballXFixed / 1000;
        }
    }

    // Ball-to-pin and pin-to-pin collisions in the pin view.
    private void updatePins() {
        // A lane-view gutter check runs first: below x 22 the ball becomes gutter 1 and is pinned
        // at x 14, above 184 gutter 2 at x 192. tick() calls this method only while gutter is 0,
        // so once a gutter is set the ball touches no more pins.
        if (this.ballX < 22) {
            this.gutter = 1;
            this.playSound(1);
            this.ballX = 14;
            this.ballXFixed = 14000;
        }
        else if (this.ballX > 184) {
            this.gutter = 2;
            this.playSound(1);
            this.ballX = 192;
            this.ballXFixed = 192000;
        }
        // A standing pin is tested against the ball and a falling pin against the other standing
        // pins. The return on the first knock-on allows only one knock-on per call, and later pins
        // wait for the next tick.
        for (int i = 0; i < this.pinState.length; ++i) {
            switch (this.pinState[i]) {
                case 0: {
                    // The pin covers y pinY to pinY + 21 and x pinX ± 11, and the ball covers y
                    // ballY to ballY + 26 and x ballX + 5 to ballX + 31. Because the test requires
                    // ballY >= pinY - 26, the divisor below is at least 2.
                    if (this.pinY[i] + 21 >= this.ballY && this.pinY[i] <= this.ballY + 26 && this.pinX[i] - 11 <= this.ballX + 31 && this.pinX[i] + 11 >= this.ballX + 5) {
                        // Operator precedence makes this (pinX - ballX + 28) * 1000 / (ballY -
                        // pinY + 28). For example, pin 94, ball 100 and ballY = pinY + 21 give
                        // 22000 / 49 = 448, state 1; pin 120, ball 100, ballY 218 and pinY 230
                        // give 48000 / 16 = 3000, state 2.
                        this.pinDx[i] = (this.pinX[i] + 11 - this.ballX + 17) * 1000 / (this.ballY + 17 - this.pinY[i] + 11);
                        // The pin is knocked upward with (power + 2) * 1200, so at power 5 it
                        // rises 8400 fixed units, 8.4 pixels, per tick.
                        this.pinDy[i] = (this.power + 2) * 1200;
                        this.playSound(0);
                        // The slope value chooses the falling state and sprite: above 500 state 2,
                        // below 400 state 8, anything between state 1.
                        if (this.pinDx[i] > 500) {
                            this.pinState[i] = 2;
                            break;
                        }
                        if (this.pinDx[i] < 400) {
                            this.pinState[i] = 8;
                            break;
                        }
                        this.pinState[i] = 1;
                    }
                    break;
                }
                case 1: {
                    for (int j = 0; j < this.pinState.length; ++j) {
                        // States 1 and 5 use a narrow zone: the other pin's box, x pinX[j] to
                        // pinX[j] + 21 and y pinY[j] to pinY[j] + 21, must overlap x pinX[i] + 1
                        // to + 17 and y pinY[i] to + 25.
                        if (j != i && this.pinState[j] == 0 && this.pinY[j] + 21 >= this.pinY[i] && this.pinY[j] <= this.pinY[i] + 25 && this.pinX[j] <= this.pinX[i] + 17 && this.pinX[j] + 21 >= this.pinX[i] + 1) {
                            // Math.abs of nextInt() % 7 is 0 to 6, so the knocked pin gets state 1
                            // to 7, pinDx 0 to 4200 in steps of 300 and pinDy 0 to 4750 in steps
                            // of 250.
                            this.pinState[j] = Math.abs(this.rng.nextInt() % 7) + 1;
                            this.pinDx[j] = Math.abs(this.rng.nextInt() % 15) * 300;
                            this.pinDy[j] = Math.abs(this.rng.nextInt() % 20) * 250;
                            return;
                        }
                    }
                    break;
                }
                case 2: {
                    for (int j = 0; j < this.pinState.length; ++j) {
                        // States 2, 4 and 8 reach further right, up to pinX[i] + 51, and require
                        // the other pin's bottom to be at or below pinY[i] + 10.
                        if (j != i && this.pinState[j] == 0 && this.pinY[j] + 21 >= this.pinY[i] + 10 && this.pinY[j] <= this.pinY[i] + 25 && this.pinX[j] <= this.pinX[i] + 51 && this.pinX[j] + 21 >= this.pinX[i] + 2) {
                            this.pinState[j] = Math.abs(this.rng.nextInt() % 7) + 1;
                            this.pinDx[j] = Math.abs(this.rng.nextInt() % 15) * 300;
                            this.pinDy[j] = Math.abs(this.rng.nextInt() % 20) * 250;
                            return;
                        }
                    }
                    break;
                }
                case 3: {
                    for (int j = 0; j < this.pinState.length; ++j) {
                        // States 3 and 7 have the widest x reach, up to pinX[i] + 57, but a
                        // shallower y band, only down to pinY[i] + 18.
                        if (j != i && this.pinState[j] == 0 && this.pinY[j] + 21 >= this.pinY[i] && this.pinY[j] <= this.pinY[i] + 18 && this.pinX[j] <= this.pinX[i] + 57 && this.pinX[j] + 21 >= this.pinX[i] + 1) {
                            this.pinState[j] = Math.abs(this.rng.nextInt() % 7) + 1;
                            this.pinDx[j] = Math.abs(this.rng.nextInt() % 15) * 300;
                            this.pinDy[j] = Math.abs(this.rng.nextInt() % 20) * 250;
                            return;
                        }
                    }
                    break;
                }
                case 4: {
                    for (int j = 0; j < this.pinState.length; ++j) {
                        if (j != i && this.pinState[j] == 0 && this.pinY[j] + 21 >= this.pinY[i] + 10 && this.pinY[j] <= this.pinY[i] + 25 && this.pinX[j] <= this.pinX[i] + 51 && this.pinX[j] + 21 >= this.pinX[i] + 2) {
                            this.pinState[j] = Math.abs(this.rng.nextInt() % 7) + 1;
                            this.pinDx[j] = Math.abs(this.rng.nextInt() % 15) * 300;
                            this.pinDy[j] = Math.abs(this.rng.nextInt() % 20) * 250;
                            return;
                        }
                    }
                    break;
                }
                case 5: {
                    for (int j = 0; j < this.pinState.length; ++j) {
                        if (j != i && this.pinState[j] == 0 && this.pinY[j] + 21 >= this.pinY[i] && this.pinY[j] <= this.pinY[i] + 25 && this.pinX[j] <= this.pinX[i] + 17 && this.pinX[j] + 21 >= this.pinX[i] + 1) {
                            this.pinState[j] = Math.abs(this.rng.nextInt() % 7) + 1;
                            this.pinDx[j] = Math.abs(this.rng.nextInt() % 15) * 300;
                            this.pinDy[j] = Math.abs(this.rng.nextInt() % 20) * 250;
                            return;
                        }
                    }
                    break;
                }
                case 6: {
                    for (int j = 0; j < this.pinState.length; ++j) {
                        // State 6 matches states 2, 4 and 8 except that its left limit is pinX[i]
                        // + 1 instead of + 2.
                        if (j != i && this.pinState[j] == 0 && this.pinY[j] + 21 >= this.pinY[i] + 10 && this.pinY[j] <= this.pinY[i] + 25 && this.pinX[j] <= this.pinX[i] + 51 && this.pinX[j] + 21 >= this.pinX[i] + 1) {
                            this.pinState[j] = Math.abs(this.rng.nextInt() % 7) + 1;
                            this.pinDx[j] = Math.abs(this.rng.nextInt() % 15) * 300;
                            this.pinDy[j] = Math.abs(this.rng.nextInt() % 20) * 250;
                            return;
                        }
                    }
                    break;
                }
                case 7: {
                    for (int j = 0; j < this.pinState.length; ++j) {
                        if (j != i && this.pinState[j] == 0 && this.pinY[j] + 21 >= this.pinY[i] && this.pinY[j] <= this.pinY[i] + 18 && this.pinX[j] <= this.pinX[i] + 57 && this.pinX[j] + 21 >= this.pinX[i] + 1) {
                            this.pinState[j] = Math.abs(this.rng.nextInt() % 7) + 1;
                            this.pinDx[j] = Math.abs(this.rng.nextInt() % 15) * 300;
                            this.pinDy[j] = Math.abs(this.rng.nextInt() % 20) * 250;
                            return;
                        }
                    }
                    break;
                }
                case 8: {
                    for (int j = 0; j < this.pinState.length; ++j) {
                        if (j != i && this.pinState[j] == 0 && this.pinY[j] + 21 >= this.pinY[i] + 10 && this.pinY[j] <= this.pinY[i] + 25 && this.pinX[j] <= this.pinX[i] + 51 && this.pinX[j] + 21 >= this.pinX[i] + 2) {
                            this.pinState[j] = Math.abs(this.rng.nextInt() % 7) + 1;
                            this.pinDx[j] = Math.abs(this.rng.nextInt() % 15) * 300;
                            this.pinDy[j] = Math.abs(this.rng.nextInt() % 20) * 250;
                            return;
                        }
                    }
                    break;
                }
                // Pins already counted (-1) neither hit nor get hit.
                default:
                    break;
            }
        }
    }

    /**
     * Anchor 17 is Graphics.TOP | HCENTER, so pinX is the pin's centre; state -1 falls to the
     * default and draws nothing.
     */
    private void drawPin(final Graphics graphics, final int state, final int x, final int y) {
        final Image image;
        switch (state) {
            case 0: {
                image = this.pinImage0;
                break;
            }
            case 1: {
                image = this.pinImage1;
                break;
            }
            case 2: {
                image = this.pinImage2;
                break;
            }
            case 3: {
                image = this.pinImage3;
                break;
            }
            case 4: {
                image = this.pinImage4;
                break;
            }
            case 5: {
                image = this.pinImage5;
                break;
            }
            case 6: {
                image = this.pinImage6;
                break;
            }
            case 7: {
                image = this.pinImage7;
                break;
            }
            case 8: {
                image = this.pinImage8;
                break;
            }
            default:
                return;
        }
        graphics.drawImage(image, x, y, 17);
    }

    /**
     * Splits n into decimal digits and centres them in a box that starts at x; for example 147
     * draws 1 at x + 5, 4 at x + 12 and 7 at x + 19. Values outside 0 to 999, including pending
     * negative scores, draw nothing.
     */
    private void drawNumber(final Graphics graphics, final int n, final int x, final int y) {
        if (n >= 0 && n < 10) {
            graphics.drawImage(this.digits[n], x + 12, y, 20);
            return;
        }
        if (n >= 10 && n < 100) {
            final String value = String.valueOf(n);
            graphics.drawImage(this.digits[Integer.parseInt(value.substring(0, 1))], x + 9, y, 20);
            graphics.drawImage(this.digits[Integer.parseInt(value.substring(1))], x + 16, y, 20);
            return;
        }
        if (n >= 100 && n < 1000) {
            final String value = String.valueOf(n);
            graphics.drawImage(this.digits[Integer.parseInt(value.substring(0, 1))], x + 5, y, 20);
            graphics.drawImage(this.digits[Integer.parseInt(value.substring(1, 2))], x + 12, y, 20);
            graphics.drawImage(this.digits[Integer.parseInt(value.substring(2))], x + 19, y, 20);
        }
    }

    /**
     * Picks one screen in priority order (pause, lane view, score sheet, approach view), and each
     * branch returns when done.
     */
    public final void paint(final Graphics graphics) {
        if (this.paused) {
            // Only the bar and its text are drawn in this state, so no images are needed; this is
            // what lets the code release images right after setting paused.
            graphics.setColor(158, 158, 158);
            graphics.fillRect(5, 150, 230, 20);
            TextPainter.drawText(graphics, "PAUSA", 120, 156, 20, TextPainter.pauseStyle);
            return;
        }
        if (this.laneView) {
            graphics.drawImage(this.topBg, 0, 0, 20);
            // The banner shows on resultTimer 2 to 6, 13 to 17 and 23 to 27, blinking three times
            // during the 28-tick count. Strike wins over spare, spare over missed, and an ordinary
            // roll on the lane shows nothing.
            if ((this.resultTimer >= 2 && this.resultTimer < 7) || (this.resultTimer >= 13 && this.resultTimer < 18) || (this.resultTimer >= 23 && this.resultTimer < 28)) {
                if (this.resultType == 1) {
                    graphics.drawImage(this.strikeImage, 25, 31, 20);
                }
                else if (this.resultType == 2) {
                    graphics.drawImage(this.spareImage, 36, 31, 20);
                }
                else if (this.gutter != 0) {
                    graphics.drawImage(this.missedImage, 17, 11, 20);
                }
            }
            // Drawing is clipped to y 112 and below, so pins and ball moving upward vanish under
            // the top background instead of covering it.
            graphics.setClip(0, 112, 240, 208);
            for (int i = 0; i < this.pinState.length; ++i) {
                this.drawPin(graphics, this.pinState[i], this.pinX[i], this.pinY[i]);
            }
            graphics.drawImage(this.ballImage1, this.ballX, this.ballY, 20);
            return;
        }
        if (this.showScore) {
            graphics.drawImage(this.topBg, 0, 0, 20);
            // The two strip copies are drawn inside a fixed window, then the clip is opened to the
            // full screen for the sheet.
            graphics.setClip(14, 6, 214, 83);
            graphics.drawImage(this.scrollImage, this.scrollX1, 32, 20);
            graphics.drawImage(this.scrollImage, this.scrollX2, 32, 20);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(this.scoreBg, 120, 93, 17);
            // First-ball slots for frames 1 to 9 use even indices and show only 0 to 9, so a
            // strike's stored 10 leaves this slot blank while the X appears in the second slot.
            // Frames 1 to 6 sit on the top row from x 26 in steps of 34, frames 7 to 9 on the
            // second row.
            if (this.rolls[0] >= 0 && this.rolls[0] < 10) {
                TextPainter.drawText(graphics, "" + this.rolls[0], 26, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[2] >= 0 && this.rolls[2] < 10) {
                TextPainter.drawText(graphics, "" + this.rolls[2], 60, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[4] >= 0 && this.rolls[4] < 10) {
                TextPainter.drawText(graphics, "" + this.rolls[4], 94, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[6] >= 0 && this.rolls[6] < 10) {
                TextPainter.drawText(graphics, "" + this.rolls[6], 128, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[8] >= 0 && this.rolls[8] < 10) {
                TextPainter.drawText(graphics, "" + this.rolls[8], 162, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[10] >= 0 && this.rolls[10] < 10) {
                TextPainter.drawText(graphics, "" + this.rolls[10], 196, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[12] >= 0 && this.rolls[12] < 10) {
                TextPainter.drawText(graphics, "" + this.rolls[12], 26, 158, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[14] >= 0 && this.rolls[14] < 10) {
                TextPainter.drawText(graphics, "" + this.rolls[14], 60, 158, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[16] >= 0 && this.rolls[16] < 10) {
                TextPainter.drawText(graphics, "" + this.rolls[16], 94, 158, 20, TextPainter.scoreStyle);
            }
            // Second-ball slot: -1 draws X, -2 draws /, -3 draws a dash, any count draws its
            // digit, and -5 (not rolled) draws nothing.
            if (this.rolls[1] == -1) {
                TextPainter.drawText(graphics, "X", 42, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[1] == -2) {
                TextPainter.drawText(graphics, "/", 42, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[1] == -3) {
                TextPainter.drawText(graphics, "-", 42, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[1] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[1], 42, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[3] == -1) {
                TextPainter.drawText(graphics, "X", 76, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[3] == -2) {
                TextPainter.drawText(graphics, "/", 76, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[3] == -3) {
                TextPainter.drawText(graphics, "-", 76, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[3] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[3], 76, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[5] == -1) {
                TextPainter.drawText(graphics, "X", 110, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[5] == -2) {
                TextPainter.drawText(graphics, "/", 110, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[5] == -3) {
                TextPainter.drawText(graphics, "-", 110, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[5] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[5], 110, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[7] == -1) {
                TextPainter.drawText(graphics, "X", 144, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[7] == -2) {
                TextPainter.drawText(graphics, "/", 144, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[7] == -3) {
                TextPainter.drawText(graphics, "-", 144, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[7] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[7], 144, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[9] == -1) {
                TextPainter.drawText(graphics, "X", 178, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[9] == -2) {
                TextPainter.drawText(graphics, "/", 178, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[9] == -3) {
                TextPainter.drawText(graphics, "-", 178, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[9] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[9], 178, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[11] == -1) {
                TextPainter.drawText(graphics, "X", 210, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[11] == -2) {
                TextPainter.drawText(graphics, "/", 210, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[11] == -3) {
                TextPainter.drawText(graphics, "-", 210, 122, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[11] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[11], 210, 122, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[13] == -1) {
                TextPainter.drawText(graphics, "X", 42, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[13] == -2) {
                TextPainter.drawText(graphics, "/", 42, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[13] == -3) {
                TextPainter.drawText(graphics, "-", 42, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[13] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[13], 42, 158, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[15] == -1) {
                TextPainter.drawText(graphics, "X", 76, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[15] == -2) {
                TextPainter.drawText(graphics, "/", 76, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[15] == -3) {
                TextPainter.drawText(graphics, "-", 76, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[15] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[15], 76, 158, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[17] == -1) {
                TextPainter.drawText(graphics, "X", 110, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[17] == -2) {
                TextPainter.drawText(graphics, "/", 110, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[17] == -3) {
                TextPainter.drawText(graphics, "-", 110, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[17] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[17], 110, 158, 20, TextPainter.scoreStyle);
            }
            // The tenth frame's three slots store a strike as 10 rather than -1, so 10 is tested
            // here; rolls[18] is always a first ball and so never holds -2 or -3.
            if (this.rolls[18] == 10) {
                TextPainter.drawText(graphics, "X", 128, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[18] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[18], 128, 158, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[19] == 10) {
                TextPainter.drawText(graphics, "X", 144, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[19] == -2) {
                TextPainter.drawText(graphics, "/", 144, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[19] == -3) {
                TextPainter.drawText(graphics, "-", 144, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[19] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[19], 144, 158, 20, TextPainter.scoreStyle);
            }
            if (this.rolls[20] == 10) {
                TextPainter.drawText(graphics, "X", 160, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[20] == -2) {
                TextPainter.drawText(graphics, "/", 160, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[20] == -3) {
                TextPainter.drawText(graphics, "-", 160, 158, 20, TextPainter.scoreStyle);
            }
            else if (this.rolls[20] >= 0) {
                TextPainter.drawText(graphics, "" + this.rolls[20], 160, 158, 20, TextPainter.scoreStyle);
            }
            // Each frame box shows the running total of frameScores[0] through [k], drawn once
            // frame k itself is non-negative; frames scored 9, 17 and 20 show 9, 26 and 46.
            if (this.frameScores[0] >= 0) {
                this.drawNumber(graphics, this.frameScores[0], 17, 138);
            }
            if (this.frameScores[1] >= 0) {
                this.drawNumber(graphics, this.frameScores[0] + this.frameScores[1], 51, 138);
            }
            if (this.frameScores[2] >= 0) {
                this.drawNumber(graphics, this.frameScores[0] + this.frameScores[1] + this.frameScores[2], 85, 138);
            }
            if (this.frameScores[3] >= 0) {
                this.drawNumber(graphics, this.frameScores[0] + this.frameScores[1] + this.frameScores[2] + this.frameScores[3], 119, 138);
            }
            if (this.frameScores[4] >= 0) {
                this.drawNumber(graphics, this.frameScores[0] + this.frameScores[1] + this.frameScores[2] + this.frameScores[3] + this.frameScores[4], 153, 138);
            }
            if (this.frameScores[5] >= 0) {
                this.drawNumber(graphics, this.frameScores[0] + this.frameScores[1] + this.frameScores[2] + this.frameScores[3] + this.frameScores[4] + this.frameScores[5], 187, 138);
            }
            if (this.frameScores[6] >= 0) {
                this.drawNumber(graphics, this.frameScores[0] + this.frameScores[1] + this.frameScores[2] + this.frameScores[3] + this.frameScores[4] + this.frameScores[5] + this.frameScores[6], 17, 174);
            }
            if (this.frameScores[7] >= 0) {
                this.drawNumber(graphics, this.frameScores[0] + this.frameScores[1] + this.frameScores[2] + this.frameScores[3] + this.frameScores[4] + this.frameScores[5] + this.frameScores[6] + this.frameScores[7], 51, 174);
            }
            if (this.frameScores[8] >= 0) {
                this.drawNumber(graphics, this.frameScores[0] + this.frameScores[1] + this.frameScores[2] + this.frameScores[3] + this.frameScores[4] + this.frameScores[5] + this.frameScores[6] + this.frameScores[7] + this.frameScores[8], 85, 174);
            }
            if (this.frameScores[9] >= 0) {
                this.drawNumber(graphics, this.frameScores[0] + this.frameScores[1] + this.frameScores[2] + this.frameScores[3] + this.frameScores[4] + this.frameScores[5] + this.frameScores[6] + this.frameScores[7] + this.frameScores[8] + this.frameScores[9], 128, 174);
            }
            // The game total is drawn in large digits with its own offsets; like drawNumber(), it
            // handles only 0 to 999, which covers the maximum game of 300.
            if (this.totalScore >= 0 && this.totalScore < 10) {
                graphics.drawImage(this.digits[this.totalScore], 191, 168, 20);
                return;
            }
            if (this.totalScore >= 10 && this.totalScore < 100) {
                final String value = String.valueOf(this.totalScore);
                graphics.drawImage(this.digits[Integer.parseInt(value.substring(0, 1))], 190, 168, 20);
                graphics.drawImage(this.digits[Integer.parseInt(value.substring(1))], 199, 168, 20);
                return;
            }
            if (this.totalScore >= 100 && this.totalScore < 1000) {
                final String value = String.valueOf(this.totalScore);
                graphics.drawImage(this.digits[Integer.parseInt(value.substring(0, 1))], 182, 168, 20);
                graphics.drawImage(this.digits[Integer.parseInt(value.substring(1, 2))], 191, 168, 20);
                graphics.drawImage(this.digits[Integer.parseInt(value.substring(2))], 200, 168, 20);
                return;
            }
            return;
        }
        else {
            // Approach view: background, scrolling strip, power gauge, a small rack of standing
            // pins, then one element for the current phase.
            graphics.drawImage(this.gameBg, 0, 0, 20);
            graphics.setClip(25, 4, 110, 79);
            graphics.drawImage(this.scrollImage, this.scrollX1, 30, 20);
            graphics.drawImage(this.scrollImage, this.scrollX2, 30, 20);
            // The gauge fills from the bottom: the clip spans y 293 - power * 11 to 293, so power
            // 10 shows y 183 to 293 and power 0 gives a zero-height clip that shows nothing.
            graphics.setClip(203, 293 - this.power * 11, 30, this.power * 11);
            graphics.drawImage(this.powerBg, 203, 184, 20);
            graphics.setClip(0, 0, 240, 320);
            // The small rack is drawn back row first and head pin last, so nearer pins overlap
            // those behind; only pins with state 0 appear.
            if (this.pinState[6] == 0) {
                graphics.drawImage(this.bottleImage4, 57, 124, 20);
            }
            if (this.pinState[7] == 0) {
                graphics.drawImage(this.bottleImage4, 70, 124, 20);
            }
            if (this.pinState[8] == 0) {
                graphics.drawImage(this.bottleImage4, 83, 124, 20);
            }
            if (this.pinState[9] == 0) {
                graphics.drawImage(this.bottleImage4, 96, 124, 20);
            }
            if (this.pinState[3] == 0) {
                graphics.drawImage(this.bottleImage3, 63, 126, 20);
            }
            if (this.pinState[4] == 0) {
                graphics.drawImage(this.bottleImage3, 76, 126, 20);
            }
            if (this.pinState[5] == 0) {
                graphics.drawImage(this.bottleImage3, 90, 126, 20);
            }
            if (this.pinState[1] == 0) {
                graphics.drawImage(this.bottleImage2, 69, 127, 20);
            }
            if (this.pinState[2] == 0) {
                graphics.drawImage(this.bottleImage2, 82, 127, 20);
            }
            if (this.pinState[0] == 0) {
                graphics.drawImage(this.bottleImage1, 75, 131, 20);
            }
            // The arrow shows while aiming and for the first 15 ticks after FIRE locks the aim;
            // each aimIndex has its own sprite and position.
            if (this.phase == 1 || (this.phase == 2 && this.phaseTimer < 15)) {
                switch (this.aimIndex) {
                    case 0: {
                        graphics.drawImage(this.arrow1, 23, 282, 20);
                        return;
                    }
                    case 1: {
                        graphics.drawImage(this.arrow2, 40, 272, 20);
                        return;
                    }
                    case 2: {
                        graphics.drawImage(this.arrow3, 57, 265, 20);
                        return;
                    }
                    case 3: {
                        graphics.drawImage(this.arrow4, 74, 264, 20);
                        return;
                    }
                    case 4: {
                        graphics.drawImage(this.arrow5, 91, 264, 20);
                        return;
                    }
                    case 5: {
                        graphics.drawImage(this.arrow6, 103, 271, 20);
                        return;
                    }
                    case 6: {
                        graphics.drawImage(this.arrow7, 114, 282, 20);
                        return;
                    }
                    default:
                        return;
                }
            }
            else {
                // Phase 3 shows the spin bar with its line at spinX; phase 4 calls drawBall(),
                // which can switch the game to the lane view.
                if (this.phase == 3) {
                    graphics.drawImage(this.spinImage, 69, 258, 20);
                    graphics.drawImage(this.spinBar, 8, 278, 20);
                    graphics.drawImage(this.spinLine, this.spinX, 275, 20);
                    return;
                }
                if (this.phase == 4) {
                    this.drawBall(graphics, this.ballX, this.ballY);
                }
                return;
            }
        }
    }

    public final void keyPressed(final int keyCode) {
        // Direction keys are consumed with no effect; only FIRE or 5 and the raw key codes in the
        // default branch do anything.
        switch (this.getGameAction(keyCode)) {
            case UP:
            case KEY_NUM2: {
                return;
            }
            case LEFT:
            case KEY_NUM4: {
                return;
            }
            case RIGHT:
            case KEY_NUM6: {
                return;
            }
            case DOWN:
            case KEY_NUM8: {
                return;
            }
            case FIRE:
            case KEY_NUM5: {
                // On the score sheet FIRE either sets up the next ball or, once rollIndex reaches
                // 21, ends the game and sends the menu screen to state 29 with its first item
                // reading "Start Game".
                if (this.showScore) {
                    if (this.rollIndex < 21) {
                        this.resetRound();
                        return;
                    }
                    // paused is set before the images are released, so a repaint in between takes
                    // the pause branch, which draws no images; timerTask.taskId is set to 0 before
                    // the display switches.
                    this.paused = true;
                    this.releaseImages();
                    this.midlet.gameScreen.loadImages();
                    this.midlet.gameScreen.mainMenuItems[0] = "Start Game";
                    this.midlet.gameScreen.state = 29;
                    this.midlet.timerTask.taskId = 0;
                    this.midlet.display.setCurrent(this.midlet.gameScreen);
                    return;
                }
                // FIRE locks power (0 to 1), locks aim (1 to 2) or releases the ball with the roll
                // sound (3 to 4); it is ignored in phase 2 and while the ball rolls.
                if (this.phase == 0) {
                    this.phase = 1;
                    return;
                }
                if (this.phase == 1) {
                    this.phase = 2;
                    return;
                }
                if (this.phase == 3) {
                    this.phase = 4;
                    this.playSound(2);
                    return;
                }
                break;
            }
            default: {
                // Key codes 21, -21 or star leave for the menu in the middle of a game: item 0
                // becomes "Continue Game", menuIndex 0 and state 3. The game fields here are not
                // reset.
                if (keyCode == 21 || keyCode == -21 || keyCode == KEY_STAR) {
                    this.gameContinued = true;
                    this.paused = true;
                    this.releaseImages();
                    this.midlet.gameScreen.loadImages();
                    this.midlet.gameScreen.mainMenuItems[0] = "Continue Game";
                    this.midlet.gameScreen.menuIndex = 0;
                    this.midlet.gameScreen.state = 3;
                    this.midlet.timerTask.taskId = 0;
                    this.midlet.display.setCurrent(this.midlet.gameScreen);
                    return;
                }
                // Key codes 22, -22 or pound toggle the pause; the repaint shows or clears the bar
                // at once.
                if (keyCode == 22 || keyCode == -22 || keyCode == KEY_POUND) {
                    this.paused = !this.paused;
                    this.repaint();
                }
                break;
            }
        }
    }

    public final void tick() {
        // When paused or halted no state changes, but the repaint at the end still runs.
        if (!this.paused && !this.halted) {
            if (this.resultTimer > 0) {
                ++this.resultTimer;
                // At 28 the banner ends. With no sheet pending, resetState() prepares the second
                // ball and keeps the knocked pins down; otherwise the lane view closes and the
                // sheet strip restarts at x 235 and 781.
                if (this.resultTimer == 28) {
                    this.resultTimer = 0;
                    if (!this.showScore) {
                        this.resetState();
                    }
                    else {
                        this.laneView = false;
                        this.scrollX1 = 235;
                        this.scrollX2 = 781;
                        this.scrollCount1 = 0;
                        this.scrollCount2 = 0;
                    }
                }
            }
            else if (this.showScore) {
                // Example from 235 and 781: after 189 ticks count1 is 756, x1 is -521 and x2 is
                // 25, so copy 1 jumps to 25 + 546 = 571 and count1 becomes -756, which puts its
                // next jump 378 ticks later. Copy 2 jumps when count2 reaches 1512.
                this.scrollCount1 += 4;
                this.scrollX1 -= 4;
                this.scrollCount2 += 4;
                this.scrollX2 -= 4;
                if (this.scrollCount1 == 756) {
                    this.scrollX1 = this.scrollX2 + 546;
                    this.scrollCount1 = -756;
                }
                else if (this.scrollCount2 == 1512) {
                    this.scrollX2 = this.scrollX1 + 546;
                    this.scrollCount2 = 0;
                }
            }
            else if (this.laneView) {
                // Scoring runs once, on the tick the ball reaches y -50, because setting
                // resultTimer to 1 sends the following ticks into the banner branch.
                if (this.ballY <= -50 && !this.showScore && this.resultTimer == 0) {
                    // the ball has left the lane: count fallen pins and score the roll
                    this.resultTimer = 1;
                    // Only falling pins (state above 0) are counted and marked -1. Standing pins
                    // and pins counted on an earlier ball are skipped, so pinsDown holds this
                    // ball's pins alone.
                    for (int i = 0; i < this.pinState.length; ++i) {
                        if (this.pinState[i] > 0) {
                            this.pinState[i] = -1;
                            ++this.pinsDown;
                        }
                    }
                    // The raw count is stored first; the branches below may replace it with a
                    // strike, spare or miss marker.
                    this.rolls[this.rollIndex] = this.pinsDown;
                    if (this.rollIndex < 18) {
                        // Odd indices in frames 1 to 9 are second balls, so rolls[rollIndex - 1]
                        // is the same frame's first ball.
                        if (this.rollIndex % 2 != 0) {
                            // Spare, for example 7 then 3. A pending strike (-10) becomes 20, ten
                            // plus both balls of this frame; a pending -20 becomes 30. This frame
                            // waits at -11 for its bonus.
                            if (this.rolls[this.rollIndex] + this.rolls[this.rollIndex - 1] == 10) {
                                this.resultType = 2;
                                this.rolls[this.rollIndex] = -2;
                                for (int j = 0; j < this.rollIndex / 2; ++j) {
                                    if (this.frameScores[j] == -10) {
                                        this.frameScores[j] = 20;
                                        this.totalScore += 20;
                                    }
                                    else if (this.frameScores[j] == -20) {
                                        this.frameScores[j] = 30;
                                        this.totalScore += 30;
                                    }
                                }
                                this.frameScores[this.rollIndex / 2] = -11;
                                this.showScore = true;
                                ++this.rollIndex;
                            }
                            else if (this.rolls[this.rollIndex] == 0) {
                                this.rolls[this.rollIndex] = -3;
                                this.frameScores[this.rollIndex / 2] = this.rolls[this.rollIndex - 1];
                                for (int k = 0; k < this.rollIndex / 2; ++k) {
                                    if (this.frameScores[k] == -10) {
                                        this.frameScores[k] = 10 + this.frameScores[this.rollIndex / 2];
                                        this.totalScore += 10 + this.frameScores[this.rollIndex / 2];
                                    }
                                    else if (this.frameScores[k] == -20) {
                                        this.frameScores[k] = 20 + this.frameScores[this.rollIndex / 2];
                                        this.totalScore += 20 + this.frameScores[this.rollIndex / 2];
                                    }
                                }
                                this.totalScore += this.frameScores[this.rollIndex / 2];
                                this.showScore = true;
                                ++this.rollIndex;
                            }
                            else {
                                // Open frame, for example 3 + 4 = 7; a pending strike becomes 17,
                                // and both values are added to totalScore.
                                this.frameScores[this.rollIndex / 2] = this.rolls[this.rollIndex] + this.rolls[this.rollIndex - 1];
                                for (int l = 0; l < this.rollIndex / 2; ++l) {
                                    if (this.frameScores[l] == -10) {
                                        this.frameScores[l] = 10 + this.frameScores[this.rollIndex / 2];
                                        this.totalScore += 10 + this.frameScores[this.rollIndex / 2];
                                    }
                                    else if (this.frameScores[l] == -20) {
                                        this.frameScores[l] = 20 + this.frameScores[this.rollIndex / 2];
                                        this.totalScore += 20 + this.frameScores[this.rollIndex / 2];
                                    }
                                }
                                this.totalScore += this.frameScores[this.rollIndex / 2];
                                this.showScore = true;
                                ++this.rollIndex;
                            }
                        }
                        else if (this.pinsDown == 10) {
                            this.resultType = 1;
                            this.playSound(3);
                            this.rolls[this.rollIndex] = 10;
                            this.rolls[this.rollIndex + 1] = -1;
                            for (int j = 0; j < this.rollIndex / 2; ++j) {
                                if (this.frameScores[j] == -10) {
                                    this.frameScores[j] = -20;
                                }
                                else if (this.frameScores[j] == -20) {
                                    this.frameScores[j] = 30;
                                    this.totalScore += 30;
                                }
                                else if (this.frameScores[j] == -11) {
                                    this.frameScores[j] = 20;
                                    this.totalScore += 20;
                                }
                            }
                            this.frameScores[this.rollIndex / 2] = -10;
                            this.rollIndex += 2;
                            this.showScore = true;
                        }
                        else {
                            // A first ball that leaves pins pays bonuses that need only one ball:
                            // a spare becomes 10 + pins (6 after a spare gives 16) and -20 becomes
                            // 20 + pins. A pending -10 waits for the frame's second ball, and
                            // without showScore the pins stay down.
                            for (int j = 0; j < this.rollIndex / 2; ++j) {
                                if (this.frameScores[j] == -11) {
                                    this.frameScores[j] = 10 + this.pinsDown;
                                    this.totalScore += 10 + this.pinsDown;
                                }
                                else if (this.frameScores[j] == -20) {
                                    this.frameScores[j] = 20 + this.pinsDown;
                                    this.totalScore += 20 + this.pinsDown;
                                }
                            }
                            ++this.rollIndex;
                        }
                    }
                    else if (this.rollIndex == 18) {
                        // Tenth-frame strike: frameScores[9] waits at -10 and showScore sends FIRE
                        // through resetRound() to rack the pins again; rolls[18] keeps 10 with no
                        // -1 marker.
                        if (this.pinsDown == 10) {
                            this.resultType = 1;
                            this.playSound(3);
                            for (int j = 0; j < this.rollIndex / 2; ++j) {
                                if (this.frameScores[j] == -10) {
                                    this.frameScores[j] = -20;
                                }
                                else if (this.frameScores[j] == -20) {
                                    this.frameScores[j] = 30;
                                    this.totalScore += 30;
                                }
                                else if (this.frameScores[j] == -11) {
                                    this.frameScores[j] = 20;
                                    this.totalScore += 20;
                                }
                            }
                            this.frameScores[9] = -10;
                            this.showScore = true;
                            ++this.rollIndex;
                        }
                        else {
                            // A non-strike first ball in the tenth pays one-ball bonuses as in
                            // frames 1 to 9, and the pins stay for the second ball.
                            for (int j = 0; j < this.rollIndex / 2; ++j) {
                                if (this.frameScores[j] == -11) {
                                    this.frameScores[j] = 10 + this.pinsDown;
                                    this.totalScore += 10 + this.pinsDown;
                                }
                                else if (this.frameScores[j] == -20) {
                                    this.frameScores[j] = 20 + this.pinsDown;
                                    this.totalScore += 20 + this.pinsDown;
                                }
                            }
                            ++this.rollIndex;
                        }
                    }
                    else if (this.rollIndex == 19) {
                        // After a first-ball strike the pins were racked again. A second strike
                        // leaves frame 9 at -20 and resolves earlier frames as usual. Otherwise
                        // earlier bonuses are paid, frame 9 stays -10 and no sheet is shown, so
                        // the pins stay for the bonus ball.
                        if (this.rolls[18] == 10) {
                            if (this.pinsDown == 10) {
                                this.resultType = 1;
                                this.playSound(3);
                                for (int j = 0; j < this.rollIndex / 2; ++j) {
                                    if (this.frameScores[j] == -10) {
                                        this.frameScores[j] = -20;
                                    }
                                    else if (this.frameScores[j] == -20) {
                                        this.frameScores[j] = 30;
                                        this.totalScore += 30;
                                    }
                                }
                                this.frameScores[9] = -20;
                                ++this.rollIndex;
                                this.showScore = true;
                            }
                            else {
                                for (int j = 0; j < this.rollIndex / 2; ++j) {
                                    if (this.frameScores[j] == -11) {
                                        this.frameScores[j] = 10 + this.pinsDown;
                                        this.totalScore += 10 + this.pinsDown;
                                    }
                                    else if (this.frameScores[j] == -20) {
                                        this.frameScores[j] = 20 + this.pinsDown;
                                        this.totalScore += 20 + this.pinsDown;
                                    }
                                }
                                ++this.rollIndex;
                            }
                        }
                        else if (this.rolls[19] + this.rolls[18] == 10) {
                            this.resultType = 2;
                            this.rolls[19] = -2;
                            for (int j = 0; j < this.rollIndex / 2; ++j) {
                                if (this.frameScores[j] == -10) {
                                    this.frameScores[j] = 20;
                                    this.totalScore += 20;
                                }
                                else if (this.frameScores[j] == -20) {
                                    this.frameScores[j] = 30;
                                    this.totalScore += 30;
                                }
                            }
                            this.frameScores[9] = -11;
                            this.showScore = true;
                            ++this.rollIndex;
                        }
                        else if (this.rolls[19] == 0) {
                            // No bonus ball is earned, so rollIndex jumps to 21 and the next FIRE
                            // on the sheet ends the game; frameScores[rollIndex / 2] is
                            // frameScores[9] here, since 19 / 2 = 9.
                            this.rolls[19] = -3;
                            this.frameScores[9] = this.rolls[18];
                            for (int j = 0; j < this.rollIndex / 2; ++j) {
                                if (this.frameScores[j] == -10) {
                                    this.frameScores[j] = 10 + this.frameScores[this.rollIndex / 2];
                                    this.totalScore += 10 + this.frameScores[this.rollIndex / 2];
                                }
                                else if (this.frameScores[j] == -20) {
                                    this.frameScores[j] = 20 + this.frameScores[this.rollIndex / 2];
                                    this.totalScore += 20 + this.frameScores[this.rollIndex / 2];
                                }
                            }
                            this.totalScore += this.frameScores[9];
                            this.showScore = true;
                            this.rollIndex = 21;
                        }
                        else {
                            // Open tenth frame, for example 5 + 3 = 8; earlier pending strikes are
                            // paid with it and the game ends.
                            this.frameScores[9] = this.rolls[19] + this.rolls[18];
                            for (int j = 0; j < this.rollIndex / 2; ++j) {
                                if (this.frameScores[j] == -10) {
                                    this.frameScores[j] = 10 + this.frameScores[this.rollIndex / 2];
                                    this.totalScore += 10 + this.frameScores[this.rollIndex / 2];
                                }
                                else if (this.frameScores[j] == -20) {
                                    this.frameScores[j] = 20 + this.frameScores[this.rollIndex / 2];
                                    this.totalScore += 20 + this.frameScores[this.rollIndex / 2];
                                }
                            }
                            this.totalScore += this.frameScores[9];
                            this.showScore = true;
                            this.rollIndex = 21;
                        }
                    }
                    else if (this.rollIndex == 20) {
                        // Two strikes left frame 9 at -20, so negating it gives 20 + pins, 30 for
                        // three strikes; the strike banner shows only if this ball clears all ten.
                        if (this.rolls[19] == 10) {
                            if (this.pinsDown == 10) {
                                this.resultType = 1;
                                this.playSound(3);
                            }
                            this.frameScores[9] = -this.frameScores[9] + this.pinsDown;
                            this.totalScore += this.frameScores[9];
                            this.showScore = true;
                            ++this.rollIndex;
                        }
                        else if (this.frameScores[9] == -11) {
                            // After a tenth-frame spare the bonus ball adds its count to 10, so 7
                            // gives 17.
                            this.frameScores[9] = 10 + this.pinsDown;
                            this.totalScore += this.frameScores[9];
                            this.showScore = true;
                            ++this.rollIndex;
                        }
                        else if (this.rolls[20] + this.rolls[19] == 10) {
                            this.resultType = 2;
                            this.rolls[20] = -2;
                            // A spare made on the two bonus rolls counts both: -(-10) + rolls[19]
                            // + pinsDown, so a strike, 4 and a spare gives 10 + 4 + 6 = 20 while
                            // rolls[20] shows "/".
                            this.frameScores[9] = -this.frameScores[9] + this.rolls[19] + this.pinsDown;
                            // Every third-ball branch leaves rollIndex at 21, so the following
                            // FIRE on the sheet returns to the menu.
                            this.totalScore += this.frameScores[9];
                            this.showScore = true;
                            ++this.rollIndex;
                        }
                        else if (this.rolls[20] == 0) {
                            // Zero on the bonus ball: X 4 - scores 10 + 4 = 14.
                            this.rolls[20] = -3;
                            this.frameScores[9] = -this.frameScores[9] + this.rolls[19];
                            this.totalScore += this.frameScores[9];
                            this.showScore = true;
                            this.rollIndex = 21;
                        }
                        else {
                            // Open bonus balls: X 4 3 scores 10 + 4 + 3 = 17.
                            this.frameScores[9] = -this.frameScores[9] + this.rolls[20] + this.rolls[19];
                            this.totalScore += this.frameScores[9];
                            this.showScore = true;
                            this.rollIndex = 21;
                        }
                    }
                }
                else {
                    // A ball in a gutter only climbs, 4 pixels per tick, and never reaches
                    // updatePins().
                    if (this.gutter == 1) {
                        this.ballYFixed -= 4000;
                        this.ballY = this.ballYFixed / 1000;
                    }
                    else if (this.gutter == 2) {
                        this.ballYFixed -= 4000;
                        this.ballY = this.ballYFixed / 1000;
                    }
                    else {
                        // Collisions are tested against the positions from the previous tick,
                        // before the ball moves in this one.
                        this.updatePins();
                        // The lane-view speed is (power + 2) * 800 fixed units, so power 5 climbs
                        // 5.6 pixels per tick and power 10 climbs 9.6, faster than the approach
                        // view's factor of 300.
                        this.ballYFixed -= (this.power + 2) * 800;
                        this.ballY = this.ballYFixed / 1000;
                        // The sideways drift matches the approach view, but here spin applies for
                        // the whole run and not only past y 220.
                        switch (this.aimIndex) {
                            case 0: {
                                this.ballXFixed -= 3000 - (this.spinX - 80) * 20;
                                this.ballX = this.ballXFixed / 1000;
                                break;
                            }
                            case 1: {
                                this.ballXFixed -= 2000 - (this.spinX - 80) * 20;
                                this.ballX = this.ballXFixed / 1000;
                                break;
                            }
                            case 2: {
                                this.ballXFixed -= 1000 - (this.spinX - 80) * 20;
                                this.ballX = this.ballXFixed / 1000;
                                break;
                            }
                            case 3: {
                                this.ballXFixed += (this.spinX - 80) * 20;
                                this.ballX = this.ballXFixed / 1000;
                                break;
                            }
                            case 4: {
                                this.ballXFixed += 1000 + (this.spinX - 80) * 20;
                                this.ballX = this.ballXFixed / 1000;
                                break;
                            }
                            case 5: {
                                this.ballXFixed += 2000 + (this.spinX - 80) * 20;
                                this.ballX = this.ballXFixed / 1000;
                                break;
                            }
                            case 6: {
                                this.ballXFixed += 3000 + (this.spinX - 80) * 20;
                                this.ballX = this.ballXFixed / 1000;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // Only falling pins move; standing and counted pins stay put.
                    for (int i = 0; i < this.pinState.length; ++i) {
                        if (this.pinState[i] > 0) {
                            // A pin drifts sideways only while its pixel x is inside 30..210;
                            // y movement is bounded by the view.
                            if (this.pinX[i] > 30 && this.pinX[i] < 210) {
                                // At power 5 a pin with pinDx 2000 moves (5 + 2) * 2000 = 14000
                                // fixed units, 14 pixels, per tick.
                                this.pinXFixed[i] += (this.power + 2) * this.pinDx[i];
                                this.pinX[i] = this.pinXFixed[i] / 1000;
                            }
                            // pinDy is subtracted as it stands, so pins rise out of the clipped
                            // area; a knocked pin given pinDy 0 keeps its height.
                            this.pinYFixed[i] -= this.pinDy[i];
                            this.pinY[i] = this.pinYFixed[i] / 1000;
                        }
                    }
                }
            }
            else {
                // Example from the reset values 144 and 690: after 164 ticks count1 is 656, x1 is
                // -512 and x2 is 34, so copy 1 jumps to 34 + 546 = 580.
                this.scrollCount1 += 4;
                this.scrollX1 -= 4;
                this.scrollCount2 += 4;
                this.scrollX2 -= 4;
                if (this.scrollCount1 == 656) {
                    this.scrollX1 = this.scrollX2 + 546;
                    this.scrollCount1 = -656;
                }
                else if (this.scrollCount2 == 1312) {
                    this.scrollX2 = this.scrollX1 + 546;
                    this.scrollCount2 = 0;
                }
                switch (this.phase) {
                    case 0: {
                        // power meter swings between 1 and 10
                        if (this.powerDir == 0) {
                            // Power starts at 0, so the first tick shows 1. It reaches 10 on the
                            // tenth tick, then falls back to 1, and it does not return to 0 until
                            // the next reset.
                            ++this.power;
                            if (this.power == 10) {
                                this.powerDir = 1;
                            }
                        }
                        else if (this.powerDir == 1) {
                            --this.power;
                            if (this.power == 1) {
                                this.powerDir = 0;
                            }
                        }
                        break;
                    }
                    case 1: {
                        // aim arrow swings between 0 and 6
                        if (this.aimDir == 0) {
                            // The arrow steps every second tick, so a full sweep from 0 to 6 takes
                            // 12 ticks.
                            ++this.arrowDelay;
                            if (this.arrowDelay == 2) {
                                ++this.aimIndex;
                                if (this.aimIndex == 6) {
                                    this.aimDir = 1;
                                }
                                this.arrowDelay = 0;
                            }
                        }
                        else if (this.aimDir == 1) {
                            ++this.arrowDelay;
                            if (this.arrowDelay == 2) {
                                --this.aimIndex;
                                if (this.aimIndex == 0) {
                                    this.aimDir = 0;
                                }
                                this.arrowDelay = 0;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Phase 2 is a 30-tick pause between locking the aim and showing the spin
                        // bar.
                        ++this.phaseTimer;
                        if (this.phaseTimer == 30) {
                            this.phase = 3;
                        }
                        break;
                    }
                    case 3: {
                        // From 80 the line needs 9 steps of 8 to reach 152, then 18 steps to reach
                        // 8, and the direction flips at each end.
                        if (this.spinDir == 0) {
                            this.spinX += 8;
                            if (this.spinX >= 152) {
                                this.spinDir = 1;
                            }
                        }
                        else if (this.spinDir == 1) {
                            this.spinX -= 8;
                            if (this.spinX <= 8) {
                                this.spinDir = 0;
                            }
                        }
                        break;
                    }
                    case 4: {
                        // A ball in a gutter slides sideways 1.5 pixels per tick, left for gutter
                        // 1 and right for gutter 2, and climbs 4 pixels, with no further checks.
                        if (this.gutter == 1) {
                            this.ballXFixed -= 1500;
                            this.ballYFixed -= 4000;
                            this.ballY = this.ballYFixed / 1000;
                        }
                        else if (this.gutter == 2) {
                            this.ballXFixed += 1500;
                            this.ballYFixed -= 4000;
                            this.ballY = this.ballYFixed / 1000;
                        }
                        else {
                            // The gutter test uses the position from the previous tick; if it sets
                            // a gutter, this tick still finishes with the normal lane move.
                            this.checkGutter();
                            // At power 10 the ball climbs (10 + 2) * 300 = 3600 fixed units, 3.6
                            // pixels, per tick, so going from 280 to below 155 takes about 35
                            // ticks.
                            this.ballYFixed -= (this.power + 2) * 300;
                            this.ballY = this.ballYFixed / 1000;
                            // spin only bends the ball once it is past the foul line area
                            if (this.aimIndex == 0) {
                                if (this.ballY < 220) {
                                    this.ballXFixed -= 3000 - (this.spinX - 80) * 20;
                                }
                                else {
                                    this.ballXFixed -= 3000;
                                }
                            }
                            else if (this.aimIndex == 1) {
                                if (this.ballY < 220) {
                                    this.ballXFixed -= 2000 - (this.spinX - 80) * 20;
                                }
                                else {
                                    this.ballXFixed -= 2000;
                                }
                            }
                            else if (this.aimIndex == 2) {
                                if (this.ballY < 220) {
                                    this.ballXFixed -= 1000 - (this.spinX - 80) * 20;
                                }
                                else {
                                    this.ballXFixed -= 1000;
                                }
                            }
                            else if (this.aimIndex == 3) {
                                // Aim 3 has no base drift, so below y 220 the ball does not move
                                // sideways at all.
                                if (this.ballY < 220) {
                                    this.ballXFixed += (this.spinX - 80) * 20;
                                }
                            }
                            else if (this.aimIndex == 4) {
                                if (this.ballY < 220) {
                                    this.ballXFixed += 1000 + (this.spinX - 80) * 20;
                                }
                                else {
                                    this.ballXFixed += 1000;
                                }
                            }
                            else if (this.aimIndex == 5) {
                                if (this.ballY < 220) {
                                    this.ballXFixed += 2000 + (this.spinX - 80) * 20;
                                }
                                else {
                                    this.ballXFixed += 2000;
                                }
                            }
                            else if (this.aimIndex == 6) {
                                if (this.ballY < 220) {
                                    this.ballXFixed += 3000 + (this.spinX - 80) * 20;
                                }
                                else {
                                    this.ballXFixed += 3000;
                                }
                            }
                        }
                        // ballX is refreshed once here for every branch, including the gutter
                        // slides, which change only ballXFixed.
                        this.ballX = this.ballXFixed / 1000;
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // Runs on every call, even while paused or halted, so the screen follows any state change
        // made by keyPressed().
        this.repaint();
    }
}
