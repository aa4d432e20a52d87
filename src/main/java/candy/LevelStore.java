package candy;

import javax.microedition.rms.RecordStore;

/**
 * Which levels of each game mode are open, kept in a RecordStore; level 1 of each mode is open
 * from the start.
 */
public final class LevelStore {

    private static final String STORE_NAME = "candylevels";
    // unlocked[mode][level]: 0 locked, 1 open
    byte[][] unlocked = new byte[3][100];

    // Reads back the open levels kept by an earlier game
    public LevelStore() {
        for (int mode = 0; mode < this.unlocked.length; mode++) {
            // Set first so that a new store still opens level 1; a stored record overwrites these.
            this.unlocked[mode][0] = 1;
        }
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            // Only record 1 is used; the first record added to a new RecordStore gets id 1.
            if (store.getNumRecords() > 0) {
                byte[] data = store.getRecord(1);
                for (int mode = 0; mode < this.unlocked.length; mode++) {
                    System.arraycopy(data, mode * 100, this.unlocked[mode], 0, 100);
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end constructor

    // Writes the open levels of every mode to the record store
    final void save() {
        byte[] data = new byte[this.unlocked.length * 100];
        for (int mode = 0; mode < this.unlocked.length; mode++) {
            System.arraycopy(this.unlocked[mode], 0, data, mode * 100, 100);
        }
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                // Record 1 is overwritten, so the store keeps a single record.
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end method save
} // end class LevelStore
