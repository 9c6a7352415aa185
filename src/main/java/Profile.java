/*
 * Keeps the player's name as UTF-8 in record 1 of the record store "profile". load gives null on
 * any failure, and GameCanvas reads that as no profile. edit shows a form whose field holds at
 * most 12 characters, prefilled with the current name. The form's OK command saves the trimmed
 * name, sets Characters.playerName, moves GameCanvas to state 100 and shows the canvas again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The player's profile: the name, kept in the record store "profile".
 */
final class Profile implements CommandListener {
    private static final String STORE = "profile";
    private static TextField nameField;

    /** The saved name, or null when there is no profile. */
    static String load() {
        try {
            // Passing false does not create the store, so a first launch throws here and gets
            // null.
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            try {
                byte[] data = store.getRecord(1);
                return new String(data, "UTF-8");
            } finally {
                // The store is closed even when reading record 1 fails.
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    static boolean exists() {
        return load() != null;
    }

    static void save(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(STORE, true);
        byte[] data = name.getBytes("UTF-8");
        // The first save adds the store's first record, id 1. Later saves overwrite record 1.
        if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
        else store.setRecord(1, data, 0, data.length);
        store.closeRecordStore();
    }

    /** Shows the form that asks for the name (state 10). */
    static void edit() {
        Form form = new Form(GameCanvas.getString(194));
        nameField = new TextField(GameCanvas.getString(194), Characters.playerName, 12, TextField.ANY);
        form.append(nameField);
        form.addCommand(new Command(GameCanvas.getString(195), Command.OK, 1));
        form.setCommandListener(new Profile());
        Display.getDisplay(GameMIDlet.instance).setCurrent(form);
    }

    public void commandAction(Command c, Displayable d) {
        String name = nameField.getString().trim();
        // A blank name leaves the form open. A failed save prints the error and also leaves it
        // open.
        if (name.length() == 0) return;
        try {
            save(name);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Characters.playerName = name;
        // The screens state starts on the next frame.
        GameCanvas.nextState = 100;
        Display.getDisplay(GameMIDlet.instance).setCurrent(GameCanvas.instance);
    }
}
