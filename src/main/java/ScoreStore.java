import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The local top five and the saved player record, kept in one RMS record: read when created,
 * written by save().
 */
public final class ScoreStore {

    private static final String STORE_NAME = "BowlingScores";

    /**
     * Five entries, highest first; an empty place holds 0 and the name "-".
     */
    int[] topScores = {0, 0, 0, 0, 0};
    String[] topNames = {"-", "-", "-", "-", "-"};
    /**
     * "name::email::country::" once the player has given details, else empty.
     */
    String playerRecord = "";

    public ScoreStore() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            // An empty store leaves the defaults: five zero scores named "-" and an empty player
            // record.
            if (store.getNumRecords() > 0) {
                // Record 1 holds five name and score pairs in place order, then the player record;
                // save writes the same order, so both must change together.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < 5; i++) {
                    topNames[i] = in.readUTF();
                    topScores[i] = in.readInt();
                }
                playerRecord = in.readUTF();
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            // A short or unreadable record keeps the entries read so far and the defaults for the
            // rest.
            ex.printStackTrace();
        }
    }

    final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < 5; i++) {
                out.writeUTF(topNames[i]);
                out.writeInt(topScores[i]);
            }
            out.writeUTF(playerRecord);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            // The first save adds the record, which in a new store gets id 1; later saves
            // overwrite it.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
