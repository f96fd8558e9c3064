import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The player's details form, shown after a game: OK takes the name and email and opens the
 * country picker (gameScreen state 60), whose fire calls saveDetails.
 */
public final class UserForm extends Form implements CommandListener {

    Bowling240 midlet;
    String userName;
    String email;
    String country;
    /**
     * Set by the submit prompt: true for Yes, false for No.
     */
    boolean submitGlobally;
    /**
     * The score submission's query parameters after the name, set by saveDetails.
     */
    String submitData;

    private TextField nameField;
    private TextField emailField;
    Command okCommand = new Command("OK", Command.OK, 1);

    public UserForm(Bowling240 midlet) {
        super("Your details");
        this.midlet = midlet;
        // The saved record "name::email::country::" fills the form in.
        String record = midlet.scoreStore.playerRecord;
        // A record missing any of the three "::" marks leaves the fields null, and the text fields
        // start empty.
        int first = record.indexOf("::");
        int second = record.indexOf("::", first + 2);
        int third = record.indexOf("::", second + 2);
        if (first != -1 && second != -1 && third != -1) {
            // For "ann::a@b::X::", first is 3, second 8 and third 11, giving "ann", "a@b" and "X".
            userName = record.substring(0, first);
            email = record.substring(first + 2, second);
            country = record.substring(second + 2, third);
        }
        nameField = new TextField("Name", userName, 20, TextField.ANY);
        emailField = new TextField("Email", email, 50, TextField.EMAILADDR);
        append(nameField);
        append(emailField);
        addCommand(okCommand);
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        // The form adds only the OK command, so any command is taken as OK.
        userName = nameField.getString();
        email = emailField.getString();
        midlet.gameScreen.state = 60;
        midlet.display.setCurrent(midlet.gameScreen);
    }

    /**
     * Enters the finished game's total under userName in the top five when it beats an entry, and
     * sets submitData for the score server.
     */
    final void saveDetails() {
        int total = midlet.bowlingCanvas.totalScore;
        int[] scores = midlet.scoreStore.topScores;
        String[] names = midlet.scoreStore.topNames;
        for (int i = 0; i < scores.length; i++) {
            // Strictly greater: a tie stays below the existing entry, and a total beating none is
            // not entered.
            if (total > scores[i]) {
                // Shifts from the bottom up so each entry is copied before it is overwritten; the
                // fifth falls off. 7 into 100, 50, 5, 3, 0 gives 100, 50, 7, 5, 3.
                for (int j = scores.length - 1; j > i; j--) {
                    scores[j] = scores[j - 1];
                    names[j] = names[j - 1];
                }
                scores[i] = total;
                names[i] = userName;
                break;
            }
        }
        // The score is the raw total; email and country go through the same encoding as the name.
        submitData = "&email=" + GameScreen.encodeParam(email) + "&country=" + GameScreen.encodeParam(country)
                + "&score=" + total;
    }
}
