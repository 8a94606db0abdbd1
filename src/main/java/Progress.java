/*
 * Holds progress in static arrays and copies them to and from one 131-byte record: 64 open flags,
 * 64 star counts, then the 3 pending values. load overwrites the arrays only when a record exists,
 * so on first run only cell 0 is open. save replaces record 1 when the store has records and adds
 * the record otherwise. Both methods swallow store errors.
 */
import javax.microedition.rms.RecordStore;

/**
 * The player's progress, kept in the record store "progress": which levels are open (cell chapter
 * * 21 + level), their stars, and the last unlock (pending: flag, chapter, level).
 */
public final class Progress {
    public static int[] cells = new int[64];
    public static int[] levels = new int[64];
    public static int[] pending = new int[3];

    static {
        cells[0] = 1;
    }

    public void load() {
        try {
            RecordStore store = RecordStore.openRecordStore("progress", true);
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                for (int i = 0; i < 64; i++) {
                    cells[i] = data[i];
                    levels[i] = data[64 + i];
                }
                for (int i = 0; i < 3; i++) {
                    pending[i] = data[128 + i];
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public void save() {
        // Each value is stored as a single byte.
        byte[] data = new byte[131];
        for (int i = 0; i < 64; i++) {
            data[i] = (byte) cells[i];
            data[64 + i] = (byte) levels[i];
        }
        for (int i = 0; i < 3; i++) {
            data[128 + i] = (byte) pending[i];
        }

        try {
            RecordStore store = RecordStore.openRecordStore("progress", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
